/*
 * Encodes only the quoted parts of a query string that may hold JSON. urlEncodeExtend splits the
 * text after the first '?' at unescaped double quotes through jsonSplit, encodes every second
 * piece (the text inside each quote pair) with StringUtil.encode, and rejoins the pieces with the
 * quotes put back.
 */
package com.valviza.unblock.free.accelerator.top.repository.datasource.http;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;

public class UrlUtil {

    private static final Logger sLog = Logger.createOnlineDebugLogger(UrlUtil.class);

    /**
     * Returns the pieces around each unescaped '"', or null for empty input or when there is no
     * quote. A quote right after a backslash is skipped, unless that backslash itself directly
     * followed an escaping backslash. Example: x\"y"z" gives x\"y, z and an empty last piece.
     */
    private static String[] jsonSplit(String str) {
        sLog.i("jsonSplit str = %s ", str);
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        int[] tempfiledArray = new int[(str.length() >> 1) + 1];
        int iPos = -1, count = 0, pre = -1;
        char comma, backslash;
        comma = '\"';
        backslash = '\\';
        char temp;
        for (iPos = 0; iPos < str.length(); iPos++) {
            temp = str.charAt(iPos);
            if (temp == comma) {
                if (iPos != pre + 1) {
                    tempfiledArray[count++] = iPos;
                }
            } else if (temp == backslash) {
                if (iPos != pre + 1) {
                    pre = iPos;
                }
            }
        }

        if (count == 0) {
            return null;
        }
        String[] result = new String[count + 1];
        result[0] = str.substring(0, tempfiledArray[0]);
        int i, last = count - 1;
        for (i = 0; i < last; i++) {
            result[i + 1] = str.substring(tempfiledArray[i] + 1, tempfiledArray[i + 1]);
        }
        result[last + 1] = str.substring(tempfiledArray[i] + 1);
        return result;
    }

    /**
     * 对url进行参数编码.
     * url格式要求如下:
     * 一般情况下url格式为: "......?key=value"
     * 但如果value中含有json格式,则变为: ......?key="{"key1":value1, "key2":value2..."
     * 以未转义的双引号分段, 奇数段进行编码.
     */
    public static String urlEncodeExtend(String url) {
        sLog.i("urlEncodeExtend url = %s ", url);
        if (url.indexOf('?') == -1) {
            return url;
        }
        int firstQuoIdx = url.indexOf('?');
        String header = url.substring(0, firstQuoIdx);
        String jsonurl = url.substring(firstQuoIdx + 1);
        String[] result = jsonSplit(jsonurl);
        // With no quotes there is nothing to encode, so the URL is returned as given.
        if (result == null) {
            return url;
        }

        // Odd indices hold the quoted texts: parameter={"a":"x"} splits into parameter={, a, :, x
        // and }, and only a and x are encoded.
        for (int i = 1; i < result.length; i += 2) {
            result[i] = StringUtil.encode(result[i]);
        }
        StringBuilder sb = new StringBuilder(header + "?" + result[0]);
        for (int i = 1; i < result.length; i++) {
            sb.append('\"').append(result[i]);
        }
        return sb.toString();
    }

}
