/*
 * Builds request strings from a stored template chosen by a type code. Type 1 is a String.format
 * pattern filled with the caller's arguments, and String arguments go through StringUtil.encode
 * unless encoding was turned off. A type 3 template of the form prefix + "parameter=" +
 * "{key1,key2}" is parsed once at construction into a prefix and a key list. Each call then pairs
 * the keys with the arguments in a JSON object, appends it to the prefix and runs the result
 * through UrlUtil.urlEncodeExtend. Other types return the template unchanged.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import android.text.TextUtils;

import com.dalbemex.logger.Logger;
import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Info {
    private static final Logger log = Logger.createOnlineDebugLogger(Info.class);
    private String m_strInfo = "";// 配置项
    private int m_iType = 0;// 配置项类型。1:格式化字符串, 3:parameter格式, 其他:原样返回
    private Content content = null;
    /**
     * Guards getStrInfo(List); content itself is only written during construction.
     */
    private final Object[] mLock = new Object[0];
    private boolean m_paramNoEncode;

    /**
     * Parsed type 3 template: the text up to and including "parameter=", and the key names in the
     * order they are written.
     */
    private static class Content {
        public String m_strPrefix;
        public List<String> m_lstKey;

        public Content() {
            m_lstKey = new ArrayList<>();
        }
    }

    public Info(String strInfo) {
        this.m_strInfo = strInfo;
        this.m_iType = 1;
    }

    public Info(String strInfo, int iType) {
        this(strInfo, iType, false);
    }

    public Info(String strInfo, int iType, boolean paramNoEncode) {
        this.m_iType = iType;
        this.m_strInfo = strInfo;
        this.m_paramNoEncode = paramNoEncode;
        check();
    }

    /**
     * Parses only text that starts with '{'. It keeps what comes before the first '}', or drops
     * the last character if there is none, then splits on commas and adds each non-empty piece
     * trimmed, so "{ a, b}" gives keys a and b.
     */
    private void setKey(String strKey) {
        if (strKey.charAt(0) != '{') {
            return;
        }
        String paramKeyString;
        int endpos = strKey.indexOf('}');
        if (endpos >= 0) {
            paramKeyString = strKey.substring(1, endpos);
        } else {
            paramKeyString = strKey.substring(1, strKey.length() - 1);
        }
        log.d("setKey paramKeyString = %s", paramKeyString);
        String[] keyArr = paramKeyString.split(",");

        if (content.m_lstKey == null) {
            content.m_lstKey = new ArrayList<>();
        }
        content.m_lstKey.clear();

        if (keyArr.length > 0) {
            for (String str : keyArr) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                } else {
                    content.m_lstKey.add(str.trim());
                }
            }
        }
    }

    /**
     * Without "parameter=" the prefix stays null, and getStrInfo then formats the template as it
     * does for type 1.
     */
    private void check() {
        switch (m_iType) {
            case 3:
                content = new Content();
                String str = "parameter=";
                int pos = m_strInfo.indexOf(str);
                if (pos != -1) {
                    content.m_strPrefix = m_strInfo.substring(0, pos + str.length());
                    setKey(m_strInfo.substring(pos + str.length()));
                }
                break;
        }
    }

    public String getStrInfo() {
        return m_strInfo;
    }

    /**
     * Key i takes argument i, and any surplus on either side is dropped: keys a, b, c with
     * arguments "x", 5 give an object holding only a and b.
     */
    private String createJsonString(List listParam) {
        // 要保证listParam和m_lstKey中元素的顺序
        if (content == null) {
            return "";
        }
        List<String> lstKey = content.m_lstKey;
        int len1, len2, len;
        len1 = lstKey.size();
        len2 = listParam.size();
        len = Math.min(len1, len2);

        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < len; i++) {
            jsonObject.put(lstKey.get(i), listParam.get(i));
        }
        return jsonObject.toJSONString();
    }

    private String getStrInfoP(List listParam) {
        String jsonString, result = "";
        if (m_iType != 3) {
            return m_strInfo;
        }

        // A failed build still yields a URL, with an empty object after the prefix.
        try {
            jsonString = createJsonString(listParam);
        } catch (Exception e) {
            log.e(e);
            jsonString = "{}";
        }

        result = content.m_strPrefix + jsonString;
        return UrlUtil.urlEncodeExtend(result);
    }

    public String getStrInfo(List listParam) {

        synchronized (mLock) {
            if (m_iType != 1 && m_iType != 3) {
                return m_strInfo;
            }
            // Type 3 takes the JSON path only with a prefix and at least one key; otherwise it
            // falls through to formatting.
            if (m_iType == 3 && (content != null && content.m_strPrefix != null)) {
                // parameter格式
                if (content.m_lstKey.size() > 0) {
                    return getStrInfoP(listParam);
                }
            }
            // Arguments are copied, so the caller's list is not changed. Non-String values and
            // nulls pass as they are, so numeric format specifiers still receive numbers.
            List list1 = new ArrayList();
            for (Object str : listParam) {
                if (!m_paramNoEncode) {
                    if (str != null && str instanceof String) {
                        list1.add(StringUtil.encode((String) str));
                    } else {
                        list1.add(str);
                    }
                } else {
                    list1.add(str);
                }
            }
            return String.format(m_strInfo, list1.toArray());
        }


    }

    public String getStrInfo(Object... value) {
        List listParam = new ArrayList();
        listParam.addAll(Arrays.asList(value));
        return getStrInfo(listParam);
    }
}
