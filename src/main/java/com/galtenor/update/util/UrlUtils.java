/*
 * Appends a map of parameters to a URL as a query string.
 */
package com.galtenor.update.util;

import java.util.Map;

public class UrlUtils {

    /**
     * 构造请求URL
     * @param url baseUrl
     * @param params 请求参数
     * @return url附带请求参数
     */
    public static String buildUrl(String url, Map<String, String> params){
        StringBuilder sb = new StringBuilder(url);
        if (params != null && params.size() > 0){
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()){
                // Assumes url has no query yet. Example: "u" with a=1 and b=2 gives "u?a=1&b=2",
                // in the map's iteration order; keys and values are not escaped, and a null or
                // empty map leaves url unchanged.
                sb.append(first ? "?" : "&");
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                first = false;
            }
        }
        return sb.toString();
    }
}
