package com.mibelor.masteraid.ssl;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS socket factory of the app's HTTPS requests: the platform's, which checks certificates.
 */
public class SslHelper {
    public static SSLSocketFactory getSslSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
