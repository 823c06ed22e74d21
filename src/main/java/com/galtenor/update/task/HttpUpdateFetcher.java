/*
 * Fetches the update description over HTTP and hands the whole body to host.install as one string.
 * The request URL is the host's check URL with the host's header map appended as query parameters,
 * sent with the host's method. The call blocks, with 5 second connect and read timeouts, so it
 * must run off the main thread.
 */
package com.galtenor.update.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import com.galtenor.update.check.UpdateChecker;
import com.galtenor.update.util.UrlUtils;
import com.galtenor.update.host.UpdateHost;

/**
 * Http更新查询器
 */
public class HttpUpdateFetcher implements UpdateChecker {
    @Override
    public void check(UpdateHost host) {
        final String url = host.getCheckUrl();
        final Map<String, String> params = host.getHeaders();
        final String method = host.getMethod();
        // The entries of getHeaders become query parameters here, not HTTP headers.
        String requestUrl = UrlUtils.buildUrl(url, params);

        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            URL url2 = new URL(requestUrl);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod(method);
            is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, Charset.forName("UTF-8"));
            BufferedReader br = new BufferedReader(isr);
            String readLine;
            // readLine drops line breaks, so the lines are joined with no separator.
            while ((readLine = br.readLine())!=null) {
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        host.install(sb.toString());
    }
}
