/*
 * Holds one process-wide Boolean flag, false until set, read and written through static accessors.
 */
package com.galvelor.richman.util;

public class AppFlag {
	private static Boolean isConnectInternet = false;

	public static Boolean getIsConnectInternet() {
		return isConnectInternet;
	}

	public static void setIsConnectInternet(Boolean isConnectInternet) {
		AppFlag.isConnectInternet = isConnectInternet;
	}
}
