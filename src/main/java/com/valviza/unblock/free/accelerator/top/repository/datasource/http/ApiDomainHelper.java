/*
 * Manages the ordered list of API hosts, which is persisted through MmKvManagerXpn.CONFIG, and
 * picks which host requests go to. getApiDomainList returns the stored list after seeding a
 * primary host and appending any missing fixed fallback groups; a system property replaces the
 * whole list with one host. Each entry's state type marks it as default (1), in use (2), or passed
 * over (3, set by findApiDomainCanUse). getApiDomainCanUse caches the first in-use entry in
 * mApiDomainCurrent, findApiDomainCanUse advances to the next default entry after a failure, and
 * handlerUrl rewrites URLs onto the chosen host.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import android.net.Uri;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.repository.entities.ApiDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ApiDomainHelper {
    private final Logger mLog = Logger.createOnlineDebugLogger(ApiDomainHelper.class);

    /**
     * Holds the cached current host. It is set by getApiDomainCanUse, findApiDomainCanUse and
     * updateCanUseApiDomain, and read without a null check by handlerUrlDomain.
     */
    private ApiDomain mApiDomainCurrent;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ApiDomainHelper instance;

    private ApiDomainHelper() {
        // Runs once per process, because the constructor is only reached inside getInstance.
        checkDomainVersion();
    }

    private void checkDomainVersion() {
        // Only a stored version of exactly 0 passes the range check, so only then is the list
        // wiped and the version set to 1. A negative value, or 1 and above, leaves the list
        // untouched.
        if (isVersionUpdate()) {
            mLog.i("checkDomainVersion clean domain list");
            MmKvManagerXpn.CONFIG.updateDomainList(new ArrayList<>());
            MmKvManagerXpn.CONFIG.updateDomainVersion(1);
        }
    }

    private boolean isVersionUpdate() {
        int localVersion = MmKvManagerXpn.CONFIG.getDomainVersion();
        mLog.i("isVersionUpdate localVersion=%d,domainVersion=%d", localVersion, 1);
        return localVersion >= 0 && localVersion < 1;
    }

    public static ApiDomainHelper getInstance() {
        if (instance == null) {
            synchronized (ApiDomainHelper.class) {
                if (instance == null) {
                    instance = new ApiDomainHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Every method below that changes entries writes the list back with updateDomainList
     * afterwards. Example: on a first run the stored list is empty. It becomes the primary host
     * (type 1, state 2), then four edge hosts and two IP hosts (type 1, state 1), then two mirror
     * hosts (type 3, state 1): nine entries in that order.
     */
    public List<ApiDomain> getApiDomainList() {
        // The setting vpn.api.domain (host[:port]) points every API call at that one host instead.
        String setting = System.getProperty("vpn.api.domain");
        if (setting != null) {
            // The entry is type 1 and state 2, so getApiDomainCanUse picks it straight away.
            // Wrapping it in an ArrayList keeps the result mutable for callers that add or remove
            // entries.
            return new ArrayList<>(Collections.singletonList(createApiDomain(setting, 1, 2)));
        }
        List<ApiDomain> apiDomainList = MmKvManagerXpn.CONFIG.getDomainList();
        // Only an empty list receives the primary host, which is already marked in use.
        if (apiDomainList.isEmpty()) {
            insertApiDomainLocal(apiDomainList);
        }
        // Groups are appended in this order, and findApiDomainCanUse scans from the front. So
        // failover tries the edge hosts first, then the IP hosts, and the mirror hosts last.
        addSecondDomain(apiDomainList);
        addIpDomain(apiDomainList);
        addFirebaseDomain(apiDomainList);
        return apiDomainList;
    }

    private void addIpDomain(List<ApiDomain> apiDomainList) {
        // If either address is already present, the whole group is skipped. A list holding only
        // one of the pair therefore never gets the other.
        boolean isExist = false;
        for (ApiDomain apiDomain : apiDomainList) {
            if (apiDomain.getDomain().equals("203.0.113.7") || apiDomain.getDomain().equals("203.0.113.8")) {
                isExist = true;
            }
        }
        if (isExist) {
            return;
        }
        ApiDomain apiDomain = createApiDomain("203.0.113.7", 1, 1);
        apiDomainList.add(apiDomain);
        apiDomain = createApiDomain("203.0.113.8", 1, 1);
        apiDomainList.add(apiDomain);
        // The list is saved only when the group was added; a list that already had the group is
        // not rewritten here.
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    private void addSecondDomain(List<ApiDomain> apiDomainList) {
        // Finding any one of the four hosts counts as the whole group being present.
        boolean isExist = false;
        for (ApiDomain apiDomain : apiDomainList) {
            if (apiDomain.getDomain().equals("edge-one.example") || apiDomain.getDomain().equals("edge-two.example")
                    || apiDomain.getDomain().equals("edge-three.example") || apiDomain.getDomain().equals("edge-four.example")) {
                isExist = true;
            }
        }
        if (isExist) {
            return;
        }
        ApiDomain apiDomain = createApiDomain("edge-one.example", 1, 1);
        apiDomainList.add(apiDomain);
        apiDomain = createApiDomain("edge-two.example", 1, 1);
        apiDomainList.add(apiDomain);

        apiDomain = createApiDomain("edge-three.example", 1, 1);
        apiDomainList.add(apiDomain);

        apiDomain = createApiDomain("edge-four.example", 1, 1);
        apiDomainList.add(apiDomain);

        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    private void insertApiDomainLocal(List<ApiDomain> apiDomainList) {
        ApiDomain apiDomain = createApiDomain("api.primary.example", 1, 2);
        apiDomainList.add(apiDomain);
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    private void addFirebaseDomain(List<ApiDomain> apiDomainList) {
        boolean isExist = false;
        for (ApiDomain apiDomain : apiDomainList) {
            if (apiDomain.getDomain().equals("api.mirror-one.example") || apiDomain.getDomain().equals("api.mirror-two.example")) {
                isExist = true;
            }
        }
        if (isExist) {
            return;
        }
        // Mirror hosts get type 3, which is the type that syncApiDomainFirebase replaces. They
        // start in state 1, so they become eligible only after the earlier defaults.
        ApiDomain apiDomain = createApiDomain("api.mirror-one.example", 3, 1);
        apiDomainList.add(apiDomain);
        apiDomain = createApiDomain("api.mirror-two.example", 3, 1);
        apiDomainList.add(apiDomain);
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    /**
     * Returns early when the system property is set, because that one-host list is not the stored
     * one. Otherwise it drops type-3 entries in state 3, then appends each host from jsonArray
     * that is not already present as a type-3 default. Example: a stored mirror in state 3 that
     * also appears in jsonArray is removed and re-added in state 1, so it can be tried again.
     */
    public void syncApiDomainFirebase(JSONArray jsonArray) {
        if (System.getProperty("vpn.api.domain") != null) {
            return;
        }
        List<ApiDomain> apiDomainList = getApiDomainList();
        Iterator<ApiDomain> it = apiDomainList.iterator();
        while (it.hasNext()) {
            ApiDomain apiDomain = it.next();
            if (apiDomain.getType() == 3 && apiDomain.getStateType() == 3) {
                mLog.i("syncApiDomainFirebase remove" + apiDomain);
                it.remove();
            }
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String domain = jsonArray.optString(i);
            if (!isExistDomain(apiDomainList, domain)) {
                mLog.i("syncApiDomainFirebase add" + domain);
                apiDomainList.add(createApiDomain(jsonArray.optString(i), 3, 1));
            }
        }
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    private boolean isExistDomain(List<ApiDomain> apiDomainList, String domain) {
        for (ApiDomain apiDomain : apiDomainList) {
            if (apiDomain.getDomain().equals(domain)) {
                return true;
            }
        }
        return false;
    }

    private ApiDomain createApiDomain(String domain, int type, int stateType) {
        ApiDomain apiDomain = new ApiDomain(domain, type);
        apiDomain.setStateType(stateType);
        return apiDomain;
    }

    /**
     * Once a host is cached, it is returned without reading storage. Otherwise it takes the first
     * entry in state 2; if there is none, findApiDomainCanUse promotes one, and whatever that
     * method chose becomes the result.
     */
    public ApiDomain getApiDomainCanUse() {
        if (mApiDomainCurrent == null) {
            List<ApiDomain> apiDomainList = getApiDomainList();
            for (ApiDomain apiDomain : apiDomainList) {
                if (isApiDomainStateUse(apiDomain)) {
                    mLog.i("getApiDomainCanUse domain=" + apiDomain);
                    mApiDomainCurrent = apiDomain;
                    break;
                }
            }
            if (mApiDomainCurrent == null) {
                findApiDomainCanUse();
            }
        }
        return mApiDomainCurrent;
    }

    private boolean isApiDomainStateUse(ApiDomain apiDomain) {
        return apiDomain.getStateType() == 2;
    }

    private boolean isApiDomainStateDefault(ApiDomain apiDomain) {
        return apiDomain.getStateType() == 1;
    }

    /**
     * Walks the list in order, marking each in-use entry as passed over (3) until it reaches the
     * first default (1), which becomes in use and current. Entries already in state 3 are skipped.
     * Example: [A 2, B 1, C 1] becomes [A 3, B 2, C 1] with B current. If no default remains,
     * every type-1 entry is set to 2, every other entry goes back to 1, and the last type-1 entry
     * becomes current, which restarts the cycle.
     */
    public void findApiDomainCanUse() {
        List<ApiDomain> apiDomainList = getApiDomainList();
        Iterator<ApiDomain> it = apiDomainList.iterator();
        ApiDomain valuableApiDomain = null;
        boolean isFind = false;
        while (it.hasNext()) {
            ApiDomain apiDomain = it.next();
            if (isApiDomainStateUse(apiDomain)) {
                apiDomain.setStateType(3);
            } else if (isApiDomainStateDefault(apiDomain)) {
                valuableApiDomain = apiDomain;
                apiDomain.setStateType(2);
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            for (ApiDomain apiDomain : apiDomainList) {
                if (apiDomain.getType() == 1) {
                    apiDomain.setStateType(2);
                    valuableApiDomain = apiDomain;
                    mLog.i("findApiDomainCanUse is can use " + apiDomain);
                } else {
                    apiDomain.setStateType(1);
                }
            }
        }
        // The list is written even when nothing changed, so the state marks survive a restart.
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
        mLog.i("findApiDomainCanUse result " + valuableApiDomain);
        mApiDomainCurrent = valuableApiDomain;
    }

    /**
     * Marks the stored entry with the same host string as in use and makes the given object
     * current. Other entries keep their state, so more than one entry can end up in state 2. When
     * no host matches, mApiDomainCurrent keeps its earlier value.
     */
    public void updateCanUseApiDomain(ApiDomain apiDomain) {
        List<ApiDomain> apiDomainList = getApiDomainList();
        for (ApiDomain domain : apiDomainList) {
            if (domain.getDomain().equals(apiDomain.getDomain())) {
                domain.setStateType(2);
                mApiDomainCurrent = apiDomain;
                break;
            }
        }
        mLog.i("updateCanUseApiDomain " + mApiDomainCurrent.toString());
        MmKvManagerXpn.CONFIG.updateDomainList(apiDomainList);
    }

    /**
     * Applies the function-style path rewrite first, then swaps in the current host.
     * mApiDomainCurrent has to be set before this is called.
     */
    public String handlerUrl(String originUrl) {
        String newUrl = handlerFunctionUrl(originUrl, null);
        return handlerUrlDomain(newUrl);
    }

    private String handlerUrlDomain(String originUrl) {
        Uri uri = Uri.parse(originUrl);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        builder.encodedAuthority(mApiDomainCurrent.getDomain());
        builder.encodedPath(uri.getEncodedPath());
        builder.encodedQuery(uri.getEncodedQuery());
        return builder.build().toString();
    }

    public String handlerFunctionUrl(String originUrl, ApiDomain apiDomain) {
        String newUrl;
        if (originUrl.contains("https://www.update-host.example/android_version_update.json")) {
            return originUrl;
        }
        int currentDomainType = 1;
        if (apiDomain != null) {
            currentDomainType = apiDomain.getType();
        } else {
            if (mApiDomainCurrent != null) {
                currentDomainType = mApiDomainCurrent.getType();
            }
        }
        if (currentDomainType == 2) {
            mLog.i("handlerFunctionUrl current api domain is function");
            Uri uri = Uri.parse(originUrl);
            String lastSegment = uri.getLastPathSegment();
            mLog.i("handlerFunctionUrl lastPathSegment " + lastSegment);
            String pathName = lastSegment;
            String[] strArray = lastSegment.split("\\.");
            if (strArray.length > 1) {
                pathName = strArray[0];
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            builder.authority(uri.getAuthority());
            builder.path(pathName);
            builder.query(uri.getQuery());
            newUrl = builder.build().toString();
            try {
                newUrl = URLDecoder.decode(newUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            newUrl = originUrl;
        }
        return newUrl;
    }
}
