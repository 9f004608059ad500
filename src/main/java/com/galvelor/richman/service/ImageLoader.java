/*
 * Routes every image request through ImageUtils using the context given to the constructor.
 */
package com.galvelor.richman.service;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import unnamed.ImageUtils;

/**
 * 图片加载，交给ImageUtils的内存和文件缓存
 */
public class ImageLoader {
	private Context context = null;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView, int size, int stubId, String flag) {
		// Only url, imageView and stubId are forwarded; the stub drawable is passed as the
		// placeholder.
		ImageUtils.displayWithPlaceholder(context, url, imageView, stubId, true);
	}
}
