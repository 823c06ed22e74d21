package com.galtenor.kxqp.net.url;

import android.net.Uri;

import java.util.Map;

/**
 * Appends query parameters (in the map's order, values as text, URL-encoded) to a URL.
 */
public class UrlBuilder {

    public static String build(String url, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return builder.build().toString();
    }
}
