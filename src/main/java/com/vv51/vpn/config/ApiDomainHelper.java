/*
 * Keeps the list of API hosts the app may call, stored through MmKvManager.CONFIG, and chooses the
 * one in use. Each ApiDomain has a type and a stateType (1 available, 2 in use, 3 failed).
 * getApiDomainList seeds built-in hosts when the stored list is empty, appends fixed fallback
 * hosts, and writes the list back whenever it adds any. getApiDomainCanUse caches the host in
 * state 2, and findApiDomainCanUse moves on to the next available host after marking the current
 * one failed. handlerUrl rewrites a URL's host to the cached one, so getApiDomainCanUse must have
 * set it first.
 */
package com.vv51.vpn.config;

import android.net.Uri;

import com.vv51.vpn.config.entities.http.ApiDomain;
import com.vv51.vpn.config.mmkv.MmKvManager;
import com.draravio.kangaroo.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 管理Api域名
 */
public class ApiDomainHelper {
    private final Logger mLog = Logger.createOnlineDebugLogger(ApiDomainHelper.class);
    /**
     * Set by getApiDomainCanUse or findApiDomainCanUse and shared by every caller of the
     * singleton, without any locking.
     */
    private ApiDomain mApiDomainCurrent;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile ApiDomainHelper instance;

    private ApiDomainHelper() {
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

    public List<ApiDomain> getApiDomainList() {
        // The setting vv51.api.domain (host[:port]) points every API call at that one host instead.
        String setting = System.getProperty("vv51.api.domain");
        if (setting != null) {
            // Wrapped in an ArrayList so callers can add and remove entries; this override list is
            // never written to storage.
            return new ArrayList<>(Collections.singletonList(createApiDomain(setting, 1, 2)));
        }
        List<ApiDomain> apiDomains = MmKvManager.CONFIG.getDomainList();
        // Only an empty stored list gets the two built-in hosts; once anything is stored, they are
        // not added again.
        if (apiDomains.isEmpty()) {
            insertApiDomainLocal(apiDomains);
        }

        // Each add step first checks for its own hosts, so repeated calls do not grow the list.
        // The resulting order is built-in hosts, then the second host, then the two IP hosts.
        addSecondDomain(apiDomains);

        addIpDomain(apiDomains);

        return apiDomains;
    }

    private void addIpDomain(List<ApiDomain> apiDomains) {
        for (ApiDomain apiDomain : apiDomains) {
            // If either IP is already present, neither one is added, even when only one of them
            // was stored.
            if (apiDomain.getDomain().equals("203.0.113.7") || apiDomain.getDomain().equals("203.0.113.8")) {
                return;
            }
        }
        apiDomains.add(createApiDomain("203.0.113.7", 1, 1));
        apiDomains.add(createApiDomain("203.0.113.8", 1, 1));
        // The list is written back only when something was added.
        MmKvManager.CONFIG.updateDomainList(apiDomains);
    }

    private void addSecondDomain(List<ApiDomain> apiDomains) {
        for (ApiDomain apiDomain : apiDomains) {
            if (apiDomain.getDomain().equals("cdn.beta-host.example")) {
                return;
            }
        }
        apiDomains.add(createApiDomain("cdn.beta-host.example", 1, 1));
        MmKvManager.CONFIG.updateDomainList(apiDomains);
    }

    private void insertApiDomainLocal(List<ApiDomain> apiDomains) {
        // Seeded with the first host already in use (state 2) and a type-2 host available.
        apiDomains.add(createApiDomain("api.alpha-host.example", 1, 2));
        apiDomains.add(createApiDomain("functions.gamma-host.example", 2, 1));
        MmKvManager.CONFIG.updateDomainList(apiDomains);
    }

    /**
     * 同步本地域名
     */
    public void syncApiDomainFirebase(JSONArray firebaseArray) {
        // With the override set, the stored hosts are left untouched, since getApiDomainList would
        // return only the override host.
        if (System.getProperty("vv51.api.domain") != null) {
            return;
        }
        List<ApiDomain> apiDomains = getApiDomainList();
        Iterator<ApiDomain> it = apiDomains.iterator();
        ApiDomain apiDomain;
        while (it.hasNext()) {
            apiDomain = it.next();
            // Drops only type-3 hosts that have failed; type-3 hosts from earlier syncs that still
            // work are kept.
            if (apiDomain.getType() == 3 && apiDomain.getStateType() == 3) {
                mLog.i("syncApiDomainFirebase remove" + apiDomain);
                it.remove();
            }
        }
        for (int i = 0; i < firebaseArray.length(); i++) {
            String domain = firebaseArray.optString(i);
            // Skips names already listed under any type, so a name equal to a built-in host keeps
            // that host's type and state.
            if (!isExistDomain(apiDomains, domain)) {
                mLog.i("syncApiDomainFirebase add" + domain);
                apiDomains.add(createApiDomain(firebaseArray.optString(i), 3, 1));
            }
        }
        MmKvManager.CONFIG.updateDomainList(apiDomains);
    }

    private boolean isExistDomain(List<ApiDomain> apiDomains, String domain) {
        for (ApiDomain apiDomain : apiDomains) {
            if (apiDomain.getDomain().equals(domain)) {
                return true;
            }
        }
        return false;
    }

    // stateType: 1 默认可用, 2 使用中, 3 已失败
    private ApiDomain createApiDomain(String domain, int type, int stateType) {
        ApiDomain apiDomain = new ApiDomain(domain, type);
        apiDomain.setStateType(stateType);
        return apiDomain;
    }


    public ApiDomain getApiDomainCanUse() {
        // Once a host is cached it is returned without rereading the list; only
        // findApiDomainCanUse replaces it.
        if (mApiDomainCurrent == null) {
            for (ApiDomain apiDomain : getApiDomainList()) {
                if (isApiDomainStateUse(apiDomain)) {
                    mLog.i("getApiDomainCanUse domain=" + apiDomain);
                    mApiDomainCurrent = apiDomain;
                    break;
                }
            }
            if (mApiDomainCurrent == null) {
                // Runs when no stored host is in state 2, for example on the first run; a host is
                // then picked and stored.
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

    public void findApiDomainCanUse() {
        List<ApiDomain> apiDomains = getApiDomainList();
        boolean find = false;
        ApiDomain apiDomainNew = null;
        // Walks the list in order. Every in-use host met before the first available one is marked
        // failed, and the first available one becomes in use. For example, states [2,1,1] become
        // [3,2,1].
        for (ApiDomain apiDomain : apiDomains) {
            if (isApiDomainStateUse(apiDomain)) {
                apiDomain.setStateType(3);
            } else if (isApiDomainStateDefault(apiDomain)) {
                apiDomain.setStateType(2);
                apiDomainNew = apiDomain;
                find = true;
                break;
            }
        }
        // When no host is available, the list is reset: every type-1 host is set in use and every
        // other host back to available. The last type-1 host in list order becomes current, for
        // example the fourth entry for types [1,2,1,1]; it is null when there is no type-1 host.
        if (!find) {
            for (ApiDomain apiDomain : apiDomains) {
                if (apiDomain.getType() == 1) {
                    apiDomain.setStateType(2);
                    apiDomainNew = apiDomain;
                    mLog.i("findApiDomainCanUse is can use " + apiDomain);
                } else {
                    apiDomain.setStateType(1);
                }
            }
        }
        // Stores the new states, so later calls to getApiDomainList read them back.
        MmKvManager.CONFIG.updateDomainList(apiDomains);
        mLog.i("findApiDomainCanUse result " + apiDomainNew);
        mApiDomainCurrent = apiDomainNew;
    }


    /**
     * topvpn请求
     */
    public String handlerUrl(String url) {
        // Reshapes the path for type-2 hosts first, then swaps the host. It reads
        // mApiDomainCurrent directly, so getApiDomainCanUse must already have run.
        return handlerUrlDomain(handlerFunctionUrl(url, null));
    }

    private String handlerUrlDomain(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme());
        // encodedAuthority takes a host:port value as given. Only scheme, path and query are
        // copied from the original URL; its fragment and user info are not.
        builder.encodedAuthority(mApiDomainCurrent.getDomain());
        builder.encodedPath(uri.getEncodedPath());
        builder.encodedQuery(uri.getEncodedQuery());
        return builder.build().toString();
    }

    /**
     * function请求
     */
    public String handlerFunctionUrl(String url, ApiDomain domain) {
        // The version-update JSON address is returned unchanged whatever the host type.
        if (url.contains("https://www.alpha-host.example/android_version_update.json")) {
            return url;
        }
        int currentType;
        if (domain != null) {
            currentType = domain.getType();
        } else {
            // Without a domain argument or a cached host, type 1 is assumed and the URL comes back
            // unchanged.
            currentType = mApiDomainCurrent != null ? mApiDomainCurrent.getType() : 1;
        }
        if (currentType == 2) {
            mLog.i("handlerFunctionUrl current api domain is function");
            Uri uri = Uri.parse(url);
            String lastPathSegment = uri.getLastPathSegment();
            mLog.i("handlerFunctionUrl lastPathSegment " + lastPathSegment);
            // Keeps only the last path segment up to its first dot and drops all earlier segments.
            // For example, /topvpn/tgconf/getAllTgConfig.htm becomes getAllTgConfig.
            String[] split = lastPathSegment.split("\\.");
            String last;
            if (split.length > 1) {
                last = split[0];
            } else {
                last = lastPathSegment;
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            builder.encodedAuthority(uri.getEncodedAuthority());
            builder.path(last);
            builder.encodedQuery(uri.getEncodedQuery());
            return builder.build().toString();
        }
        return url;
    }

}
