/*
 * Drives the union download flow under Robolectric in five ways: a tap in the app list, a direct
 * UnionManager request, a bare DownloadCallback, a cancel broadcast and a direct
 * unionService.addDownload call. Each test checks the result from outside the download code,
 * through the started install intent, the file on external storage, the recorded HTTP requests,
 * notifier maps, the shadow NotificationManager or the latest toast. Tests that go through
 * UnionManager call connectUnionManager first, and waitFor polls until the asynchronous work shows
 * its effect.
 */
package com.qihoo360.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.R;
import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.ui.UnionAppListActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApkObject;
import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppNotifier;
import unnamed.DownloadCallback;
import unnamed.Md5Util;

public class UnionDownloadTest extends UnionTestBase {

	private static final String APK = "http://ads.example/apk/com.qihoo360.mobilesafe.apk";

	/**
	 * Where a download of a package is expected on the shadow external storage, named by package
	 * plus .apk; the tests use it both to hash the finished file and to check that a rejected one
	 * was deleted.
	 */
	private File apkFile(String pkg) {
		return new File(Environment.getExternalStorageDirectory(), "360union/360UnionDownload/" + pkg + ".apk");
	}

	@Test
	public void tappingAnAppDownloadsChecksAndAsksToInstall() throws Exception {
		UnionAppListActivity list = openAppList().get();
		ListView lv = appListView(list);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		// The row's map is read before the click so that its md5 can later be compared with the
		// hash of the downloaded file.
		HashMap<String, Object> row = (HashMap<String, Object>) lv.getAdapter().getItem(0);
		lv.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = apkFile("com.qihoo360.mobilesafe");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		// Equal hashes show that the whole file arrived, not only that some file exists at the
		// path.
		assertEquals(row.get("md5"), Md5Util.getFileMd5(apk.getAbsolutePath()));
		// The download report reaches the server as a GET to down.htm with an encrypted para
		// value, the form that SdkRulesTest decodes.
		waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET http://stats.example/union/down.htm?para=")));
		// A fresh row view is built from the adapter, so its button text is read as it stands
		// after the download and not as the row was first drawn.
		View view = lv.getAdapter().getView(0, null, lv);
		assertEquals("安装", ((TextView) view.findViewById(R.id.qihoo_item_download)).getText().toString());
	}

	@Test
	public void aWrongMd5IsDeletedAndRetriedTwice() throws Exception {
		AppInfo info = new AppInfo();
		info.setAppId(301);
		info.setPackageName("com.qihoo360.mobilesafe");
		AppDao.insertApp(app, info);
		// Observer callbacks add to this list while waitFor reads it, so a copy-on-write list
		// keeps the stream free of concurrent modification errors.
		List<Map<String, Integer>> changes = new CopyOnWriteArrayList<Map<String, Integer>>();
		AppNotifier.getInstance(app).addObserver((o, data) -> changes.add((Map<String, Integer>) data));
		ApkItem item = new ApkItem();
		item.id = 301;
		item.name = "360手机卫士";
		item.packageName = "com.qihoo360.mobilesafe";
		item.localFileName = item.packageName;
		item.url = APK;
		item.size = 24000;
		// The test relies on this md5 not matching the served bytes, so that every attempt fails
		// its check.
		item.md5 = "0123456789abcdef0123456789abcdef";
		connectUnionManager();
		// Only requests after this index are counted, which leaves out the requests made in setup
		// and by earlier tests.
		int before = server.requests.size();
		assertTrue(UnionManager.downloadPluginApk(item));
		waitFor(() -> changes.stream().anyMatch(m -> m.containsKey("error")));
		// Three GETs of the APK are the first attempt plus two retries, the same limit of two that
		// incrementRetryTimes shows in SdkRulesTest.
		assertEquals(3, server.requests.subList(before, server.requests.size()).stream().filter(("GET " + APK)::equals).count());
		assertFalse(apkFile(item.packageName).exists());
	}

	@Test
	public void aFinishedDownloadWhoseItemIsGoneTakesDownItsNotification() throws Exception {
		ApkObject apk = new ApkObject();
		apk.setTitle("360浏览器");
		apk.setFile(apkFile("com.qihoo.browser"));
		// Nothing was added to unionService under id 302, yet after onStart and onFinish the test
		// requires that no notification remains under that id.
		DownloadCallback callback = new DownloadCallback(unionService, app, 302);
		callback.onStart(apk);
		callback.onFinish(apk);
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(302));
	}

	@Test
	public void aCancelFromTheNotificationStopsTheDownload() throws Exception {
		ApkItem item = new ApkItem();
		item.id = 303;
		item.name = "开心消消乐";
		item.packageName = "com.happyelements.AndroidAnimal";
		item.localFileName = item.packageName;
		item.url = "http://ads.example/apk/com.happyelements.AndroidAnimal.apk";
		item.size = 30000;
		connectUnionManager();
		// Points the JVM's HTTP proxy at port 1 instead of the local test server, so the request
		// for this item's APK is not answered by that server.
		System.setProperty("http.proxyPort", "1");
		assertTrue(UnionManager.downloadPluginApk(item));
		assertTrue(unionService.isDownloading(303));
		// Sends the cancel action with the download id as an extra; the test then waits for the
		// service to drop id 303 and expects a toast that contains the item's name.
		app.sendBroadcast(new Intent(UnionManager.ACTION_DOWNLOAD_CANCEL).putExtra(UnionManager.EXTRA_KEY_DOWNLOAD_ID, 303));
		waitFor(() -> !unionService.isDownloading(303));
		assertEquals("已取消下载开心消消乐", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavePathOutsideTheDownloadFolderIsRefused() throws Exception {
		ApkItem item = new ApkItem();
		item.id = 302;
		item.name = "360浏览器";
		// Two parent steps would put the file outside the download folder; addDownload must refuse
		// it, show the failure toast and never register id 302.
		item.localFileName = "../../escape";
		item.url = "http://ads.example/apk/com.qihoo.browser.apk";
		item.size = 18000;
		assertFalse(unionService.addDownload(item));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(unionService.isDownloading(302));
	}
}
