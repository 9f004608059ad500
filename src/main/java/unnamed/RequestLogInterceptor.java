/*
 * Logs each outgoing request through the owning client's LogWrapper, using the text from
 * HttpClientWrapper.describeRequest.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * A HttpRequestInterceptor that logs requests.
 */
class RequestLogInterceptor implements HttpRequestInterceptor
{
    final HttpClientWrapper client;

    /** Creates a RequestLogInterceptor instance with a specified wrapped client. */
    RequestLogInterceptor(HttpClientWrapper client)
    {
        this.client = client;
    }

    @Override
    public void process(HttpRequest request, HttpContext context)
    {
        LogWrapper log = client.logWrapper;
        // logWrapper is read on each call. A null or disabled logger skips building the
        // description, and requests that are not HttpUriRequest are never logged.
        if (log != null && log.isEnabled() && request instanceof HttpUriRequest)
        {
            HttpUriRequest req = (HttpUriRequest) request;
            log.println(HttpClientWrapper.describeRequest(req, false));
        }
    }
}
