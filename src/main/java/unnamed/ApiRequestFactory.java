/*
 * Builds the outgoing HTTP request for a server call: createRequest picks GET or POST from the
 * request type, and buildUrl assembles the URL from a HashMap of parameters using one of three
 * private builders chosen by type. Type 0 puts its app parameter after the question mark in clear
 * text, while every other type has its parameter string Base64 encoded, passed to ApiUtil.encrypt,
 * URL encoded and sent as the single para value.
 */
package unnamed;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Api请求工厂，用于构建请求,同时生成请求的url
 */
public class ApiRequestFactory {

	/**
	 * Types 1, 2 and 3 map to GET; 0 and every other value fall through to POST. Only the URL is
	 * set on the request, with no body or headers.
	 */
	public static HttpUriRequest createRequest(String serverUrl,int reqType,Context context) {
		HttpUriRequest request;
		
		switch (reqType) {
		case 1:
		case 2:
		case 3:
			request=new HttpGet(serverUrl);
			break;
		
		default:
			request=new HttpPost(serverUrl);
		}
		return request;
	}


	/**
	 * 构造url，类型0的参数明文附在?后面，其余类型的参数加密后作为para参数
	 * 
	 * @param url
	 * @param param
	 * @return
	 */
	public static String buildUrl(Context context, int type, String url,
			Object param) 
	{
		// Stays empty when type is below 0 or above 3; the builders themselves return null when
		// param is not a HashMap.
		String params = "";
		switch (type) {
		case 0:
			params = buildAppParams(context, param);
			break;

		case 1:
			params = buildInstallParams(context, param);
			break;
			
		case 2:
		// Types 2 and 3 share one field set; type 1 differs by sending appKey and insPkg where
		// they send appid.
		case 3:			
			params = buildInfoParams(context, param);
			break;
			
		default:
			break;
		}
		StringBuilder builder = new StringBuilder();

		// 应用请求直接附带明文参数
		if (type == 0) {
			builder.append(url).append("?").append(params);
		} else {
			// 参数先base64编码，再加密，最后URL编码
           String newParams=ApiUtil.encrypt(new String(Base64.encodeBase64(params.getBytes())), "YOUR_ENCRYPTION_KEY");
            newParams = URLEncoder.encode(newParams);
			builder.append(url).append("?para=").append(newParams);
		}
		return builder.toString();

	}

	private static String buildAppParams(Context context, Object object) {
		String params = null;
		// Null or any value that is not a HashMap gives null.
		if (object == null || !(object instanceof HashMap<?, ?>)) {
			return params;
		}

		HashMap<String, String> itemHashMap = (HashMap<String, String>) object;
		// Only the app entry is read; a missing key becomes the text null, giving app=null.
		params = "app=" + itemHashMap.get("app");
	
		return params;

	}
	
	private static String buildInfoParams(Context context, Object object) {
		String params = null;
		if (object == null || !(object instanceof HashMap<?, ?>)) {
			return params;
		}

		HashMap<String, Object> itemHashMap = (HashMap<String, Object>) object;
		
		// Values are joined with & in this fixed order without being URL encoded one by one;
		// buildUrl encodes the whole string later.
		params = "packageId=" +itemHashMap.get("packageId")
				+ "&appid=" +itemHashMap.get("appid")
				+ "&pkgName=" +itemHashMap.get("pkgName")
				+ "&appVersion=" +itemHashMap.get("appVersion")
				+ "&sdkVersion=" +itemHashMap.get("sdkVersion")
				+ "&deviceID=" +itemHashMap.get("deviceID")
				+ "&deviceModel=" +itemHashMap.get("deviceModel")
				+ "&carrier=" +itemHashMap.get("carrier")
				+ "&access=" +itemHashMap.get("access")
				+ "&os=" +itemHashMap.get("os")
				+ "&timestamp=" +itemHashMap.get("timestamp");
		
		
		return params;
	}

	// 构建已安装应用的请求参数
	private static String buildInstallParams(Context context, Object object) {
		String params = null;
		if (object == null || !(object instanceof HashMap<?, ?>)) {
			return params;
		}

		HashMap<String, Object> itemHashMap = (HashMap<String, Object>) object;
		// A key absent from the map contributes the text null after its name.
		params = "packageId=" +itemHashMap.get("packageId")
				+ "&pkgName=" + itemHashMap.get("pkgName")
				+ "&appKey=" + itemHashMap.get("appKey")
				+ "&insPkg=" + itemHashMap.get("insPkg")
				+ "&appVersion="+ itemHashMap.get("appVersion")
				+ "&sdkVersion="+ itemHashMap.get("sdkVersion")
				+ "&deviceID=" + itemHashMap.get("deviceID")
				+ "&deviceModel=" + itemHashMap.get("deviceModel")
				+ "&carrier=" + itemHashMap.get("carrier")
				+ "&access=" + itemHashMap.get("access")
				+ "&os=" + itemHashMap.get("os")
				+ "&timestamp="+ itemHashMap.get("timestamp");

		return params;
	}

}
