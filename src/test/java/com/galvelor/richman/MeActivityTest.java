/*
 * Tests the Me screen. Each of four background rows starts WebActivity in "me" mode with its own
 * HttpUrl path. The settings screen shows version 1.0 and clears the image file cache, after which
 * ImageLoader downloads the image again.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.richman.service.ImageLoader;
import com.galvelor.richman.util.HttpUrl;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeActivityTest extends AppTestBase {

	@Test
	public void theFourRowsOpenMyTaobaoPages() {
		MeActivity me = start(MeActivity.class, new Intent(app, MeActivity.class));
		int[] rows = { R.id.iv_bg1, R.id.iv_bg2, R.id.iv_bg3, R.id.iv_bg4 };
		String[] urls = { HttpUrl.me_book_path, HttpUrl.me_logistics_path, HttpUrl.me_shopping_cart_path,
				HttpUrl.me_history_product_path };
		// rows and urls are parallel arrays, and nextStarted takes one started Intent per click,
		// so each click is checked against its own URL.
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			Intent web = nextStarted();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("me", web.getStringExtra("flag"));
			assertEquals(urls[i], web.getStringExtra("url"));
		}
	}

	@Test
	public void settingsClearTheImageCacheAndShowTheVersion() throws Exception {
		MeActivity me = start(MeActivity.class, new Intent(app, MeActivity.class));
		me.findViewById(R.id.set).performClick();
		SetActivity set = (SetActivity) launchNext();
		assertEquals("当前版本：1.0", ((TextView) set.findViewById(R.id.tv)).getText().toString());
		String pic = "http://img.backend.example/pic/20000037.jpg";
		// The cache file is named by the URL's hashCode under a relative sdcard path, so it
		// resolves against the test's working directory.
		File cached = new File("sdcard/360union/imgCache/" + pic.hashCode());
		ImageView shown = new ImageView(set);
		// Waiting for a BitmapDrawable means the loaded image has replaced the stub placeholder
		// and the file has been written.
		new ImageLoader(set).DisplayImage(pic, set, shown, 200, R.drawable.stub, "0");
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertTrue(cached.exists());
		// rl1 is the clear-cache row, and clicking it must delete the cached file at once.
		set.findViewById(R.id.rl1).performClick();
		assertFalse(cached.exists());
		assertEquals("缓存已清除！", ShadowToast.getTextOfLatestToast());
		ImageView again = new ImageView(set);
		// Loading again after clearing downloads the image anew and recreates the file, so
		// clearing does not break later loads.
		new ImageLoader(set).DisplayImage(pic, set, again, 200, R.drawable.stub, "0");
		waitFor(() -> again.getDrawable() instanceof BitmapDrawable);
		assertTrue(cached.exists());
	}
}
