/*
 * Adapts Apache HttpClient's SSLSocketFactory so that sockets come from its own TLS SSLContext.
 * That context's trust decisions come from PlatformTrustManager. Sockets layered over an existing
 * connection are checked with the inherited hostname verifier right after creation.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class PlatformSSLSocketFactory extends SSLSocketFactory {
    /**
     * Field initializers run inside the constructor, so a NoSuchAlgorithmException from
     * getInstance is covered by its throws clause.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");
 
    public PlatformSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
 
        TrustManager tm = new PlatformTrustManager(this);
 
        // Null key managers mean no client certificate is offered; a null SecureRandom selects the
        // default source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }
 
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException on a host mismatch, so a socket for the wrong host is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
 
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
