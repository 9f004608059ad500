// Stand-in for Umeng's social share SDK: hands the text to the system share sheet.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

public class UMServiceFactory {

	public static void shareTo(Activity activity, String text, Bitmap image) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
