/*
 * Provides an X509 trust manager whose client and server checks all go to the platform default.
 * The default is found by initialising a TrustManagerFactory of the default algorithm with a null
 * KeyStore, which selects the system trust store, and taking the first X509TrustManager it
 * returns. The lookup is repeated on every call.
 */
package com.zalnera.sdk;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllCertManager implements X509TrustManager {
	// Checks are delegated to the platform's default trust manager.
	private X509TrustManager defaultManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// A factory failure is rethrown as CertificateException, so it comes out of the check
			// methods as a rejection of the chain.
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType)
			throws CertificateException {
		defaultManager().checkClientTrusted(cert, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType)
			throws CertificateException {
		defaultManager().checkServerTrusted(cert, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return defaultManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			return new X509Certificate[0];
		}
	}
}
