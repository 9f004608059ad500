/*
 * Implements X509TrustManager by delegating every check to the first X509TrustManager produced by
 * the platform's default TrustManagerFactory. That factory is initialised with a null KeyStore, so
 * certificates are judged against the system's installed trust anchors. If no such delegate
 * exists, construction fails with KeyStoreException rather than leaving a null delegate.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager
{
    final PlatformSSLSocketFactory factory;

    // Platform trust manager that performs the actual certificate validation
    private final X509TrustManager defaultTrustManager;

    PlatformTrustManager(PlatformSSLSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException
    {
        this.factory = factory;
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore tells the factory to load the platform's default trust store.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
        {
            // Factories can return several manager types; only the first X509 one is kept.
            if (trustManager instanceof X509TrustManager)
            {
                found = (X509TrustManager) trustManager;
                break;
            }
        }
        if (found == null)
        {
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.defaultTrustManager = found;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return defaultTrustManager.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // A CertificateException from the delegate propagates and aborts the TLS handshake.
        defaultTrustManager.checkServerTrusted(chain, authType);
    }
}
