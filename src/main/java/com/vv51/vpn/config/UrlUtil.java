/*
 * Percent-encodes only the double-quoted parts of a URL's query, and parses a plain query into a
 * map. urlEncodeExtend cuts the URL at '?' and passes the query to jsonSplit, which breaks it at
 * each unescaped double quote. It then encodes every odd piece with StringUtil.encode and joins
 * the pieces with the quotes restored. getUrlParams works on its own, splitting on '?', '&' and
 * '='.
 */
package com.vv51.vpn.config;

import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    private static final Logger sLog = Logger.createOnlineDebugLogger(UrlUtil.class);

    /** 将Json中的值分割出来
     * 解决 key值里面也有双引号的问题
     */
    private static String[] jsonSplit(String result_extend) {
        sLog.i("jsonSplit str = %s ",result_extend);

        if (StringUtil.isEmpty(result_extend))
        {
            return null;
        }

        // start marks the last backslash that escapes the next character. A quote at start+1 is
        // kept as text and not recorded. A backslash at start+1 is itself escaped and leaves start
        // unchanged, so a quote after a doubled backslash is a delimiter again.
        int start = -1;
        int arraySize = (result_extend.length() >> 1) + 1;
        int[] array = new int[arraySize];
        char c;
        int index = 0;

        for (int j = 0; j < result_extend.length(); j++)
        {
            c = result_extend.charAt(j);

            if (c == '\"')
            {
                if (j != start + 1)
                {
                    array[index] = j;
                    index++;
                }
            }
            else if (c == '\\')
            {
                if (j == start + 1)
                {
                    continue;
                }
                else
                {
                    start = j;
                }
            }
        }

        // With no unescaped quote there is nothing to encode, so null makes urlEncodeExtend return
        // the URL as is.
        if (index == 0)
        {
            return null;
        }

        // n quote positions give n + 1 pieces with the quotes dropped: for a="x"&b="y" the quotes
        // sit at 2, 4, 8 and 10, giving a=, x, &b=, y and an empty last piece.
        String[] stringArray = new String[index + 1];
        stringArray[0] = result_extend.substring(0, array[0]);
        int baseIndex = index - 1;

        for (int baseIndexIndex = 0; baseIndexIndex < baseIndex; ++baseIndexIndex)
        {
            stringArray[baseIndexIndex + 1] = result_extend.substring(array[baseIndexIndex] + 1,
                array[baseIndexIndex + 1]);
        }

        stringArray[baseIndex + 1] = result_extend.substring(array[baseIndex] + 1);
        return stringArray;
    }

    /**
     * 对url参数进行特殊处理（只对引号之间的部分进行编码，引号本身不编码）
     */
    public static String urlEncodeExtend(String url){
        sLog.i("urlEncodeExtend url = %s ",url);
        int index = url.indexOf('?');
        String params;
        StringBuilder StringBuilder;
        String path;
        if(index == -1){
            return url;
        }else{
            path = url.substring(0,index);
            params = url.substring(index+1);
        }

        String[] strings = jsonSplit(params);

        if(strings == null ){
            return url;
        }

        for (int i = 1; i < strings.length; i+=2) {
            strings[i] = StringUtil.encode(strings[i]);
        }
        StringBuilder = new StringBuilder(path + "?" + strings[0]);
        // Each piece after the first followed a quote in the input, so one quote is put back
        // before each.
        for(int i = 1;i<strings.length;i++){
            StringBuilder.append('\"').append(strings[i]);
        }

        return StringBuilder.toString();
    }

    /**
     * 获取网址参数
     * @return 返回一个Map
     */
    public static Map<String,String> getUrlParams(String url) {
        Map<String,String> map = new HashMap<String,String>();
        if(url==null) {
            return map;
        }

        url = url.trim();
        if(url.equals("")) {
            return map;
        }

        // Only the text between the first and second '?' is read; a URL ending in '?' splits into
        // one part and yields an empty map.
        String[] urlParts = url.split("\\?");
        if(urlParts.length==1) {
            return map;
        }

        String params = urlParts[1];
        String[] p = params.split("&");
        for(String s : p) {
            // A pair without '=' or with an empty value maps to an empty string, a=b=c keeps only
            // b, and a repeated key keeps its last value.
            String[] ss = s.split("=");
            map.put(ss[0], ss.length > 1 ? ss[1] : "");
        }
        return map;
    }
}
