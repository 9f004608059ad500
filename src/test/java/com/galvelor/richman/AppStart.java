/*
 * Robolectric test that follows the app's launch. It resolves the launcher Intent, starts that
 * activity as a TabBottomActivity, starts StoreActivity from the current tab's Intent, and waits
 * until both grid views have adapters. It then lays the decor view out at 480 by 800, prints every
 * visible non-empty text in tree order, and draws the screen into target/store.png. Native
 * graphics mode makes the draw produce real pixels.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: the launcher activity, then the store tab as the device shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launcher);
		// The cast fails the test if the manifest's launcher activity is not a TabBottomActivity.
		TabBottomActivity tabs = (TabBottomActivity) start(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		TabHost tabHost = tabs.getTabHost();
		// StoreActivity is started from the Intent held by the current tab spec, the way the
		// device would launch that tab.
		StoreActivity store = start(StoreActivity.class, tabIntent(tabs));
		GridView gv1 = store.findViewById(R.id.gv1);
		// Both grids are filled asynchronously. waitFor runs the main looper until their adapters
		// are set.
		waitFor(() -> gv1.getAdapter() != null);
		waitFor(() -> ((GridView) store.findViewById(R.id.gv0)).getAdapter() != null);
		View root = store.getWindow().getDecorView();
		// The exact 480 by 800 specs match the bitmap below, so the drawing covers the whole
		// screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + app.getString(R.string.app_name) + ": tab " + tabHost.getCurrentTabTag());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/store.png");
		FileOutputStream out = new FileOutputStream(png);
		// The quality argument is ignored for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk in which an invisible view hides its whole subtree. Only TextViews with
	 * text print, and buttons count because they extend TextView.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
