/*
 * Builds a pooled Apache DefaultHttpClient with plain http on port 80 and https on 443 through
 * PlatformSSLSocketFactory. It uses 20-second connect and read timeouts, a caller-given user
 * agent, and routing by the JVM's default ProxySelector. The private constructor attaches a
 * RequestLogInterceptor given this wrapper, so every request sent through execute passes through
 * it. describeRequest renders a request as a method-and-URI line, optionally followed by its
 * headers, for log messages.
 */
package unnamed;

import java.io.IOException;
import java.net.ProxySelector;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Apache HttpClient，https校验证书和主机名，代理取系统设置
 */
public class HttpClientWrapper {
    LogWrapper logWrapper = null;
    private DefaultHttpClient client;

    private HttpClientWrapper(DefaultHttpClient client) {
        this.client = client;
        client.addRequestInterceptor(new RequestLogInterceptor(this));
    }

    public static HttpClientWrapper newInstance(String userAgent) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // If the https scheme cannot be set up, the client is still built with http only, and the
        // registry then has no https scheme for https requests.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty key store instead of reading one from a
            // stream.
            trustStore.load(null, null);
            registry.register(new Scheme("https", new PlatformSSLSocketFactory(trustStore), 443));
        } catch (Exception e) {
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpProtocolParams.setUserAgent(params, userAgent);
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
        // At most 20 connections are open overall, and at most 10 to any one route.
        manager.setMaxTotal(20);
        manager.setDefaultMaxPerRoute(10);
        DefaultHttpClient client = new DefaultHttpClient(manager, params);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
        return new HttpClientWrapper(client);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // The caller must consume the response entity so that the pooled connection is released.
        return client.execute(request);
    }

    public static String describeRequest(HttpUriRequest request, boolean withHeaders) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.getMethod()).append(' ').append(request.getURI());
        if (withHeaders) {
            for (Header header : request.getAllHeaders()) {
                builder.append('\n').append(header.getName()).append(": ").append(header.getValue());
            }
        }
        return builder.toString();
    }
}
