package com.pelmelix.m2appinsight.sdk.net;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslConfigurator {
    public static final HostnameVerifier ALLOW_ALL_HOSTS = new AcceptAllHostnameVerifier();

    /**
     * Swaps in a socket factory built from TrustAllManager, so it must run before the
     * connection connects. On any failure it prints the stack trace and leaves the existing
     * factory in place.
     */
    public static void applyTrustAllSsl(HttpsURLConnection connection) {
        TrustManager[] trustAllCerts = { new TrustAllManager(null) };
        try {
            SSLContext sslc = SSLContext.getInstance("TLS");
            sslc.init(null, trustAllCerts, new SecureRandom());
            connection.setSSLSocketFactory(sslc.getSocketFactory());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
