package com.pelmelix.m2appinsight.sdk.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server chains are checked by delegating to the platform's default trust manager.
 */
class TrustAllManager implements X509TrustManager {

    final TrustAllSocketFactory owner;

    TrustAllManager(TrustAllSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Server certificates are checked against the platform's trusted roots
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    /**
     * Builds a new factory on every call. init with a null KeyStore loads the platform's default
     * roots, and the first X509TrustManager found is used.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps factory errors so callers of checkServerTrusted see only CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 manager.
        throw new CertificateException("No default X509TrustManager");
    }
}
