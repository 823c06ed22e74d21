package com.galtenor.kxqp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Parses the version check's JSON answer {versionCode, versionName, url, md5, showDialog,
 * content, size}; null when it is not such an object.
 */
public class VersionParserFactory {

    public interface Parser {
        VersionInfo parse(InputStream in) throws IOException;
    }

    public static Parser getParser() {
        return in -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            try {
                JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                VersionInfo info = new VersionInfo();
                info.versionCode = json.optString("versionCode");
                info.versionName = json.optString("versionName");
                info.url = json.optString("url");
                info.md5 = json.optString("md5");
                info.showDialog = json.optString("showDialog");
                info.content = json.optString("content");
                info.size = json.optString("size");
                return info;
            } catch (JSONException e) {
                return null;
            }
        };
    }
}
