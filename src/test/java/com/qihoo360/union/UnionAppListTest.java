/*
 * Tests the app list screen and its SDK parts against the stub server, using UnionTestBase helpers
 * such as install, openAppList and appListView. The list leaves out apps whose packages are
 * installed and stores the apps it shows through AppDao. It falls back to no-data, retry and
 * no-network states, and caches icons across activities. It sends stats requests for a click, an
 * install and a pending check. It can also be opened before the service connects.
 */
package com.qihoo360.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.R;
import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.ui.UnionAppLazyloadActivity;
import com.qihoo360.union.ui.UnionAppListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppDao;
import unnamed.ImageCache;
import unnamed.LazyloadCancelReceiver;
import unnamed.PendingCheckTask;

public class UnionAppListTest extends UnionTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheAppsNotInstalledAndStoresThem() throws Exception {
		install("com.qihoo.browser");
		UnionAppListActivity list = openAppList().get();
		ListView lv = appListView(list);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		// With one package installed the list keeps two rows; AppDao then holds app 301 but not
		// 302.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(AppDao.existsApp(app, 301));
		assertFalse(AppDao.existsApp(app, 302));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("360手机卫士", text(row, R.id.qihoo_item_app_name));
		assertEquals("0.02MB", text(row, R.id.qihoo_item_size));
		assertEquals("下载", text(row, R.id.qihoo_item_download));
		assertEquals("3542万次下载", text(row, R.id.qihoo_item_download_count));
		assertEquals(View.GONE, list.findViewById(R.id.qihoo_progress_layout).getVisibility());

		list.findViewById(R.id.qihoo_top_bar_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void showsItsStatesAndRetries() throws Exception {
		install("com.qihoo360.mobilesafe");
		install("com.qihoo.browser");
		install("com.happyelements.AndroidAnimal");
		UnionAppListActivity list = openAppList().get();
		TextView noData = list.findViewById(R.id.qihoo_no_data);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// With all three packages installed nothing is left to list, so the no-data view shows
		// instead.
		assertEquals("您已安装了全部推荐的应用", noData.getText().toString());

		HashMap<String, Object> empty = new HashMap<String, Object>();
		empty.put("errno", 0);
		empty.put("packageId", "88");
		empty.put("data", new ArrayList<HashMap<String, Object>>());
		// onResult is fed by hand: errno 0 with an empty data list gives the empty-data retry
		// text, and errno 1 gives a different retry text.
		list.onResult(0, empty);
		waitFor(() -> "暂时没有数据，点击重试".equals(noData.getText().toString()));
		HashMap<String, Object> refused = new HashMap<String, Object>();
		refused.put("errno", 1);
		refused.put("errmsg", "app not in union");
		list.onResult(0, refused);
		waitFor(() -> "检索不到联盟中的应用，点击重试".equals(noData.getText().toString()));

		// Port 1 as proxy port makes the retry's request fail, which shows the no-network layout;
		// the server is started before retrying from that layout.
		System.setProperty("http.proxyPort", "1");
		noData.performClick();
		waitFor(() -> list.findViewById(R.id.qihoo_no_net_layout).getVisibility() == View.VISIBLE);
		server.start();
		int before = server.requests.size();
		list.findViewById(R.id.qihoo_no_net).performClick();
		// The progress layout shows at once on retry, before any answer.
		assertEquals(View.VISIBLE, list.findViewById(R.id.qihoo_progress_layout).getVisibility());
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// The first request after the retry is the POST to getAdInfo carrying this app's package.
		assertTrue(server.requests.get(before).startsWith("POST http://ads.example/getAdInfo?app=com.galvelor.richman"));

		list.findViewById(R.id.qihoo_net_config).performClick();
		// The net config view starts the system Wi-Fi settings action.
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the device's own decoder reads the cached files
	public void iconsAreDownloadedOnceThenServedFromTheCache() throws Exception {
		// the native decoder starts up here on the main thread: started first on the loader threads it can hang or abort the JVM
		File png = File.createTempFile("start", ".png");
		// A 1x1 PNG written with ImageIO gives the decoder a real file to read.
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		BitmapFactory.decodeFile(png.getPath());
		UnionAppListActivity list = openAppList().get();
		waitFor(() -> iconsShown(list));
		assertTrue(server.requests.contains("GET http://ads.example/icon/com.qihoo.browser.png"));
		int before = server.requests.size();
		// After the cache is released, the second list must still show every icon without sending
		// any icon request to the server.
		ImageCache.getInstance(app).release(app);
		UnionAppListActivity again = openAppList().get();
		waitFor(() -> iconsShown(again));
		assertFalse(server.requests.subList(before, server.requests.size()).stream()
				.anyMatch(r -> r.startsWith("GET http://ads.example/icon/")));
	}

	/** Lays the list out and tells whether every row shows its icon. */
	private static boolean iconsShown(UnionAppListActivity list) {
		layout(list);
		ListView lv = appListView(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			ImageView icon = lv.getChildAt(i).findViewById(R.id.qihoo_item_img);
			if (!(icon.getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		// An empty list counts as not shown, so a wait keeps going until rows exist.
		return lv.getChildCount() > 0;
	}

	@Test
	public void anInstalledAppIsReportedAndLeavesTheList() throws Exception {
		ActivityController<UnionAppListActivity> controller = openAppList();
		UnionAppListActivity list = controller.get();
		ListView lv = appListView(list);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		layout(list);
		// Clicking row 1 sends a download report to the stats server.
		lv.performItemClick(null, 1, 1);
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET http://stats.example/union/down.htm?para=")));

		install("com.qihoo.browser");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.qihoo.browser")));
		// The package-added broadcast brings the list to 2 rows and sends an install report.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET http://stats.example/union/install.htm?para=")));

		controller.pause();
		// With the activity paused, running PendingCheckTask by hand sends a report to other.htm.
		new PendingCheckTask(unionService).run();
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET http://stats.example/union/other.htm?para=")));
	}

	@Test(timeout = 10000) // a wait for the service would end only at this timeout's interrupt
	public void aTapBeforeTheServiceIsConnectedOpensTheList() throws Exception {
		UnionManager.getInstance(app);
		long start = System.currentTimeMillis();
		UnionManager.startAppList();
		// startAppList must return within five seconds and start the list activity instead of
		// waiting for the service.
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals(UnionAppListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theLazyloadListOpens() throws Exception {
		openAppList();
		// The lazyload screen gets an applist extra naming this app's package.
		ActivityController<UnionAppLazyloadActivity> controller = Robolectric.buildActivity(UnionAppLazyloadActivity.class,
				new Intent(app, UnionAppLazyloadActivity.class).putExtra("applist", "com.galvelor.richman")).setup();
		assertTrue(((ListView) controller.get().findViewById(R.id.qihoo_union_app_lv)).getAdapter() != null);
		controller.destroy();
		// Destroying the activity must leave no LazyloadCancelReceiver registered.
		assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof LazyloadCancelReceiver));
	}
}
