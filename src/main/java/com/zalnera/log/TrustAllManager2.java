/*
 * Checks server certificate chains by delegating to the platform's default X509 trust manager,
 * which is looked up again on every check. The KeyStoreSocketFactory passed to the constructor is
 * stored, but no method here reads it.
 */
package com.zalnera.log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager2 implements X509TrustManager {
  final KeyStoreSocketFactory holder;

  TrustAllManager2(final KeyStoreSocketFactory keyStoreSocketFactory) {
    holder = keyStoreSocketFactory;
  }

  @Override
  public final void checkClientTrusted(X509Certificate[] certs, String authType)
    throws CertificateException {
  }

  @Override
  public final void checkServerTrusted(X509Certificate[] certs, String authType)
    throws CertificateException {
    // Validate the server chain against the platform's trusted CAs
    defaultTrustManager().checkServerTrusted(certs, authType);
  }

  @Override
  public final X509Certificate[] getAcceptedIssuers() {
    return null;
  }

  /**
   * Initializing the factory with a null KeyStore loads the system's default trusted CAs, and the
   * first X509TrustManager found is returned. Lookup errors are rethrown as CertificateException
   * to match checkServerTrusted's signature, and a list with no X509TrustManager also throws.
   */
  private static X509TrustManager defaultTrustManager() throws CertificateException {
    try {
      TrustManagerFactory factory =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      for (TrustManager trustManager : factory.getTrustManagers()) {
        if (trustManager instanceof X509TrustManager) {
          return (X509TrustManager) trustManager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new CertificateException(e);
    }
    throw new CertificateException("No default X509TrustManager available");
  }
}
