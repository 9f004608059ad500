/*
 * Turns an HTTP response into plain maps: parseResponse reads the body text only for type 0 and
 * hands it to parseAppJson, which converts the JSON reply into a HashMap holding errno, errmsg
 * and, on success, timestamp, packageId and a data list of per-app maps. Any other type returns
 * null without reading the response. A JSON failure anywhere, including a single missing field,
 * yields null rather than a partial map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseFactory {
   
	    public static Object parseResponse(Context context, int type, HttpResponse response, String params) {
	        String responseDetail = null;
	        //获取response的字符串
	        if (type == 0) {
	        	responseDetail = ApiUtil.readResponse(response, context);
	            if (TextUtils.isEmpty(responseDetail)) {
	                return null;
	            }
	        }

	        Object result = null;
	        switch (type) {
	            case 0:
	                result = parseAppJson(context, responseDetail);
	                break;

	            default:
	                break;
	        }
	        return result;
	    }

	    private static HashMap<String, Object> parseAppJson(Context context, String data) {
	        if (data == null) {
	            return null;
	        }
	        
	        HashMap<String, Object> result = null;
	        try {
	            JSONObject jsonObject = new JSONObject(data);
	            // getInt throws JSONException when errno is missing or not numeric, so the catch
	            // below returns null.
	            int errno = jsonObject.getInt("errno");
	           		
	            result = new HashMap<String, Object>();
	            result.put("errno", errno);
	            // errno 0 carries the app list; any other value gives a map with just errno and
	            // errmsg, for example errno 3 yields {errno=3, errmsg=...} and no data key.
	            if (errno == 0) {	
	            	result.put("errmsg", jsonObject
	                        .getString("errmsg"));	            	
	            	result.put("timestamp", jsonObject
	                        .getString("timestamp"));
	            	result.put("packageId", jsonObject
	                        .getString("packageId"));
	            	
	                JSONArray dataArray = jsonObject
	                        .getJSONArray("data");
	                // An empty data array still yields an empty list under data, so callers on the
	                // success path always find that key.
	                List<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
	                int length = dataArray.length();
	                if (length > 0) {
	                    for (int i = 0; i < length; ++i) {
	                        HashMap<String, Object> app = new HashMap<String, Object>();
	                        JSONObject appJson = dataArray.getJSONObject(i);
	                        // Every listed field is required: getString throws on a missing key,
	                        // which drops the whole result, not just this app.
	                        app.put("appName",
	                                appJson.getString("appName"));
	                       
	                        // downloadCount arrives as a string, is turned into a number by
	                        // ApiUtil.parseCount and stored as whatever
	                        // ApiUtil.formatDownloadCount returns for it.
	                        String downloadCountString = appJson.getString("downloadCount");
	                        app.put("downloadCount", ApiUtil.formatDownloadCount(context, ApiUtil.parseCount(downloadCountString)));
	                        app.put("md5",
	                                appJson.getString("md5"));
	                        app.put("appType",
	                                appJson.getString("appType"));
	                        app.put("appDesp",
	                                appJson.getString("appDesp"));
	                        app.put("apkUrl",
	                                appJson.getString("apkUrl"));
	                        app.put("pkg_icon_url",
	                                appJson.getString("pkg_icon_url"));
	                        app.put("apkSize",appJson.getString("apkSize"));
	                        app.put("pkgName",appJson.getString("pkgName"));
	                        app.put("appVersion",appJson.getString("appVersion"));
	                        app.put("appId",appJson.getString("appId"));
	                        apps.add(app);	      
	                    }
	                }
	                
	                result.put("data", apps);

	            } else {
	            	result.put("errmsg", jsonObject
	                        .getString("errmsg"));
	            }
	        } catch (JSONException e) {
	            Log.d("ApiResponseFactory", "parseJsonAppData error :" + e);
	            // Discards any partly filled map so callers see either a complete result or null.
	            result = null;
	        }
	        return result;
	    }
	    
}
