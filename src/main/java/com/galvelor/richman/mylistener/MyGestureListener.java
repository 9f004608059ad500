/*
 * Closes its activity on a quick left-to-right horizontal fling.
 */
package com.galvelor.richman.mylistener;

import android.app.Activity;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * 从左向右滑动时关闭页面
 */
public class MyGestureListener extends SimpleOnGestureListener {
	private Activity activity = null;

	public MyGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 can be null, so it is checked first. The finger must move more than 120 px to the
		// right, e.g. from x=50 to x=200 is 150, and move faster than 200 px/s in either
		// horizontal direction. Returning true marks the fling as handled.
		if (e1 != null && e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
			activity.finish();
			return true;
		}
		return false;
	}
}
