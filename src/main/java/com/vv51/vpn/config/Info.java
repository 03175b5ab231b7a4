/*
 * Holds one request URL template and turns call arguments into a finished URL. At construction, a
 * type-3 template containing parameter= is split into the prefix up to parameter= and the key
 * names listed in braces. Calls then build a JSON object pairing keys and values by position and
 * append it to the prefix. Type-1 templates, and type-3 ones without keys, are used as format
 * strings, with String arguments encoded unless paramNoEncode is set. getStrInfo(Object...)
 * finally moves the host to the vv51.api.domain setting when that setting is present.
 */
package com.vv51.vpn.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Info {
    private static final Logger log = Logger.createOnlineDebugLogger(Info.class);
    // url
    private String m_strInfo = "";
    // 信息类型 1: url 请求地址 不带参数, 3: 带参数
    private int m_iType = 0;
    // 该属性是初始化时候计算出来的url前缀以及key的列表
    private Content content = null;

    private boolean m_paramNoEncode;

    /**
     * Zero-length array used only as the monitor for getStrInfo(List).
     */
    private final Object[] mLock = new Object[0];

    /**
     * Type 1 skips check(), so content stays null.
     */
    public Info(String strInfo) {
        this.m_strInfo = strInfo;
        this.m_iType = 1;
    }

    public Info(String strInfo, int iType, boolean paramNoEncode) {
        this.m_strInfo = strInfo;
        this.m_iType = iType;
        this.m_paramNoEncode = paramNoEncode;
        check();
    }

    public Info(String strInfo, int iType) {
        this(strInfo, iType, false);
    }

    private void setKey(String strKey) {
        // The key part must start with '{' right after parameter=; otherwise no keys are set and
        // content.m_lstKey stays empty.
        if (strKey.charAt(0) != '{') {
            return;
        }
        int nPos = strKey.indexOf('}');
        // Takes the text between '{' and the first '}'; for example, {tgId,deviceId} gives
        // tgId,deviceId.
        int nBegin = 1, nEnd = nPos < 0 ? strKey.length() - 1 : nPos;
        String strPart = strKey.substring(nBegin, nEnd);
        log.d("setKey paramKeyString = %s", strPart);
        String[] arrKey = strPart.split(",");

        if (content.m_lstKey == null) {
            content.m_lstKey = new ArrayList<>();
        }

        content.m_lstKey.clear();
        if (arrKey.length > 0) {
            for (String key : arrKey) {
                // Empty names from doubled commas are skipped and the rest are trimmed, so {a, b}
                // gives a and b.
                if (!TextUtils.isEmpty(key)) {
                    content.m_lstKey.add(key.trim());
                }
            }
        }
    }

    private void check() {
        if (m_iType == 3) {
            content = new Content();
            int pos = m_strInfo.indexOf("parameter=");
            if (pos != -1) {
                // pos + 10 adds the length of parameter=, so the prefix ends just after the '='.
                content.m_strPrefix = m_strInfo.substring(0, pos + 10);
                setKey(m_strInfo.substring(pos + 10));
            }
        }
    }

    public String getStrInfo() {
        return m_strInfo;
    }

    // 根据key来构建json字符串
    private String createJsonString(List<Object> lstVal) {
        if (content == null) {
            return "";
        }

        // 计算出key的集合
        List<String> lstKey = content.m_lstKey;
        // Values or keys beyond the shorter list are dropped; for example, three keys and two
        // values give two JSON entries.
        int nlen = Math.min(lstKey.size(), lstVal.size());
        JSONObject jsObj = new JSONObject();
        for (int i = 0; i < nlen; ++i) {
            jsObj.put(lstKey.get(i), lstVal.get(i));
        }
        return jsObj.toJSONString();
    }

    private String getStrInfoP(List<Object> lstVal) {
        if (m_iType != 3) {
            return m_strInfo;
        }

        String param = null;
        try {
            param = createJsonString(lstVal);
        } catch (Exception e) {
            log.e(e);
            // A failed JSON build still yields a URL, carrying an empty object.
            param = "{}";
        }

        String strRequestPrefix = content.m_strPrefix;
        // The prefix and the JSON are encoded together by UrlUtil.urlEncodeExtend; on this path
        // the String values were not encoded beforehand, unlike on the format path.
        return UrlUtil.urlEncodeExtend(strRequestPrefix + param);

    }

    public String getStrInfo(List<Object> lstVal) {
        synchronized (mLock) {
            if (m_iType == 1 || m_iType == 3) {
                // 如果是带参数类型 则需要进行相关处理
                if (m_iType == 3) {
                    // 判断content是否存在，以及是否含有相关的url前缀
                    if (content != null && content.m_strPrefix != null && content.m_lstKey.size() > 0) {
                        return getStrInfoP(lstVal);
                    }
                }

                List<Object> lstObj = new ArrayList<>();
                for (Object obj : lstVal) {
                    // Non-String values such as numbers pass through as they are; Strings go
                    // through StringUtil.encode unless paramNoEncode was set.
                    if (!m_paramNoEncode && obj != null && obj instanceof String) {
                        String value = StringUtil.encode((String) obj);
                        lstObj.add(value);
                    } else {
                        lstObj.add(obj);
                    }
                }
                // Locale.ENGLISH keeps numeric output in ASCII digits whatever the device locale.
                // A template without format specifiers comes back unchanged, with the arguments
                // ignored.
                return String.format(Locale.ENGLISH, m_strInfo, lstObj.toArray());
            }

            return m_strInfo;
        }
    }

    public String getStrInfo(Object... args) {
        // Only this varargs form applies the host override; getStrInfo() and getStrInfo(List)
        // return URLs with the host as written.
        return toSettingDomain(getStrInfo(Arrays.asList(args)));
    }

    /**
     * With the setting vv51.api.domain (host[:port]), an address of the API hosts goes to that
     * host, as the domain list does (ApiDomainHelper).
     */
    private static String toSettingDomain(String url) {
        String domain = System.getProperty("vv51.api.domain");
        return domain == null ? url : url.replaceFirst("^(https?://)[^/]+", "$1" + domain);
    }

    /**
     * Filled only by check() for type-3 templates; m_strPrefix stays null when parameter= is
     * absent.
     */
    private static class Content {
        // 请求前缀
        public String m_strPrefix;
        // 请求的字段key，按次序存放
        public List<String> m_lstKey = new ArrayList<>();
    }
}
