/*
 * Checks whether the device has a connected network and stores the result in AppFlag.
 */
package com.galvelor.richman.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 检测网络连接
 */
public class ConnectInternet {

	public static void testNetwork(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, both count as offline; the toast
		// then warns the user, but the method does not block or throw.
		AppFlag.setIsConnectInternet(info != null && info.isConnected());
		if (!AppFlag.getIsConnectInternet()) {
			Toast.makeText(activity, "网络连接失败，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
}
