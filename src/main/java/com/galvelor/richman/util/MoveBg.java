/*
 * Slides a view, such as the bottom navigation highlight, between positions.
 */
package com.galvelor.richman.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 底部导航的背景滑动
 */
public class MoveBg {

	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		// The four-value constructor uses absolute pixel offsets from the view's layout position,
		// e.g. 0→120 moves it 120 px right.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// fillAfter keeps the view drawn at the end point, but its layout position does not
		// change, so the next move should start from the previous toX.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
