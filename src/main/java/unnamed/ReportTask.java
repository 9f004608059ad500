/*
 * Background request for one report type. The URL comes from ApiRequestFactory using
 * REPORT_URLS[type] and params, and the request goes out through the shared client from
 * ClientCache. onPostExecute hands the outcome to callback on the main thread.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * 发送一个上报请求：类型0返回应用列表，其余返回状态码
 */
public class ReportTask extends AsyncTaskEx<Void, Void, Object> {
    private Context context;
    private int type;
    private Callback callback;
    private Object params;

    public ReportTask(Context context, int type, Callback callback, Object params) {
        this.context = context;
        this.type = type;
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // type indexes REPORT_URLS, so a value outside that array throws here, before the try
        // block.
        String url = ApiRequestFactory.buildUrl(context, type, ReportUrls.REPORT_URLS[type], params);
        HttpUriRequest request = ApiRequestFactory.createRequest(url, type, context);
        try {
            HttpResponse response = ClientCache.getInstance().getClient("qihoo_union").execute(request);
            if (type == 0) {
                return ApiResponseFactory.parseResponse(context, type, response, null);
            }
            // Consuming the body releases the pooled connection when only the status code is
            // needed.
            EntityUtils.consume(response.getEntity());
            return response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            // Any failure, including a parse error for type 0, is logged with the request line and
            // turns into null.
            StatLogger.log(context, "ReportTask", HttpClientWrapper.describeRequest(request, false) + " " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback == null) {
            return;
        }
        // A null result, whether from an exception or from a parse that returned null, is reported
        // as onProgress(0, 0) instead of onResult.
        if (result == null) {
            callback.onProgress(0, 0);
        } else {
            callback.onResult(type, result);
        }
    }
}
