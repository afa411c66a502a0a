package com.pelmelix.m2appinsight.sdk.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Each call asks for the default verifier current at that moment, so a later change to the default
 * applies here too.
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Host names are checked by the platform's default verifier
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
