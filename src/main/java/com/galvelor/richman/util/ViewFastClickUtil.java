/*
 * Debounces clicks with one timestamp shared by all instances, so a click inside the window
 * returns true.
 */
package com.galvelor.richman.util;

public class ViewFastClickUtil {
	private static long lastClickTime;

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only accepted clicks move lastClickTime, and a gap of 0 ms counts as accepted.
		if (0 < timeD && timeD < 350) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public boolean isFastDoubleClick(float clickTime) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < clickTime) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
