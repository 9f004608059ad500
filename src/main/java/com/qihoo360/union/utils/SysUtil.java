/*
 * Static helpers that read app and device facts from a Context: package metadata and version
 * through PackageManager, model and OS release from Build, and network state through
 * ConnectivityManager and TelephonyManager. getStatInfo joins several of them into one query-style
 * string. isNetworkAvailable and getAccessType share the private active-network lookup. A failed
 * lookup of the app's own package gives an empty string rather than an exception.
 */
package com.qihoo360.union.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备和应用信息
 */
public class SysUtil {

	public static String getStatInfo(Context context) {
		// Values are joined without URL encoding, so an empty part just leaves its value blank,
		// e.g. "...&access=&os=Android4.4" when no network is active.
		return "app=" + context.getPackageName() + "&appVersion=" + getAppVersion(context) + "&deviceModel="
				+ getDeviceModel() + "&access=" + getAccessType(context) + "&os=" + getOsInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// String.valueOf turns a missing key into the text "null". Only a missing metaData
				// bundle falls through to "".
				return String.valueOf(info.metaData.get("UNION_APPKEY"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static String getAccessType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		// Every connected type other than Wi-Fi is reported as "mobile", and no active network
		// gives "".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getOsInfo() {
		return "Android" + Build.VERSION.RELEASE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This can be null when no network is active, and both callers check for that.
		return cm.getActiveNetworkInfo();
	}
}
