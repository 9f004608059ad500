/*
 * Checks rules of the SDK helpers one at a time, without the UI: LogDao counters, AppDao retry and
 * upload flags, the image files cache, resumed downloads, response parsing by errno, plain and
 * encrypted request URLs, the single-run rule of AsyncTaskEx and the wording of download counts.
 * Each test calls the helpers directly and asserts on what they store or return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.galvelor.richman.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class SdkRulesTest extends AppTestBase {

	@Test
	public void logCountersAreSavedIncrementedAndReset() {
		LogDao.saveAppCounter(app, 301, 1, 88, "com.qihoo360.mobilesafe", "download");
		LogDao.incrementAppCounter(app, 88, 301, "com.qihoo360.mobilesafe", "click");
		LogDao.incrementAppCounter(app, 88, 301, "com.qihoo360.mobilesafe", "click");
		// This save passes packageId -1, yet the stored packageId stays 88, so -1 does not
		// overwrite an id saved earlier.
		LogDao.saveAppCounter(app, 301, 5, -1, "com.qihoo360.mobilesafe", "show");
		LogInfo log = LogDao.findByPackage(app, "com.qihoo360.mobilesafe");
		assertEquals(88, log.getPackageId());
		assertEquals(2, log.getClick());
		assertEquals(5, log.getShow());
		// The saves and increments for app 301 share one row, and that row is listed as pending.
		assertEquals(1, LogDao.listPendingLogs(app).size());

		LogDao.updatePackageCounter(app, "com.qihoo360.mobilesafe", 1, "install");
		LogDao.updatePackageCounter(app, "com.qihoo360.mobilesafe", 0, "download");
		log = LogDao.findByAppId(app, 301);
		assertEquals(1, log.getInstall());
		assertEquals(0, log.getDownload());
		assertEquals(0, log.getUploadStatus());
		// With install at 1 and download at 0, the row leaves the pending list while its upload
		// status is still 0.
		assertTrue(LogDao.listPendingLogs(app).isEmpty());
		LogDao.updatePackageCounter(app, "com.qihoo360.mobilesafe", 0, "install");
		// Once install is back to 0 as well, deleteFinishedLogs removes the row for app 301.
		LogDao.deleteFinishedLogs(app);
		assertNull(LogDao.findByAppId(app, 301));
	}

	@Test
	public void retriesStopAtTwoAndUploadsAndRetriesReset() {
		AppInfo info = new AppInfo();
		info.setAppId(302);
		info.setPackageName("com.qihoo.browser");
		AppDao.insertApp(app, info);
		assertTrue(AppDao.incrementRetryTimes(app, 302));
		assertTrue(AppDao.incrementRetryTimes(app, 302));
		// The third increment fails, so an app gets at most two retries.
		assertFalse(AppDao.incrementRetryTimes(app, 302));
		AppInfo other = new AppInfo();
		other.setAppId(303);
		other.setInstallStatus(1);
		AppDao.insertApp(app, other);
		AppDao.incrementRetryTimes(app, 303);
		AppDao.resetRetryTimes(app);
		// resetRetryTimes keeps the rows, including 303, which is marked installed, and gives 302
		// its retries back.
		assertTrue(AppDao.existsApp(app, 303));
		assertTrue(AppDao.incrementRetryTimes(app, 302));

		AppDao.markInstallPending(app, "com.qihoo.browser");
		List<AppInfo> uninstalled = AppDao.listUninstalled(app);
		// Only 302 is listed, because 303 was inserted with install status 1.
		assertEquals(1, uninstalled.size());
		assertEquals(1, uninstalled.get(0).getUploadStatus());
		AppDao.resetUploadStatus(app, "com.qihoo.browser");
		assertEquals(0, AppDao.listUninstalled(app).get(0).getUploadStatus());
	}

	@Test
	public void aPictureInTheFilesCacheIsReadBack() {
		String url = "http://ads.example/icon/files-cache.png";
		// Deletes any file that an earlier run left under the name the files cache is expected to
		// use (the URL's hashCode plus ".0"), so the read below can only find what writeCache just
		// stored.
		new File("sdcard/360union/filesCache", url.hashCode() + ".0").delete();
		ImageCache.getInstance(app).writeCache(app, url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertNotNull(ImageUtils.loadFromFilesCache(app, url));
	}

	@Test
	public void aPartDownloadResumesFromWhereItStopped() throws Exception {
		File file = new File(app.getCacheDir(), "browser.apk");
		ApkObject full = new ApkObject();
		full.setDownloadUrl("http://ads.example/apk/com.qihoo.browser.apk");
		full.setFileSize(18000);
		full.setFile(new File(app.getCacheDir(), "whole.apk"));
		// run is called directly, so the complete first fetch finishes on this thread before its
		// bytes are read.
		new DownloadThread(full, null, false).run();
		byte[] whole = java.nio.file.Files.readAllBytes(full.getFile().toPath());
		assertEquals(18000, whole.length);

		FileOutputStream out = new FileOutputStream(file);
		out.write(whole, 0, 5000);
		out.close();
		ApkObject part = new ApkObject();
		part.setDownloadUrl(full.getDownloadUrl());
		part.setFileSize(18000);
		part.setFile(file);
		// The file already holds the first 5000 of 18000 bytes; equal hashes afterwards show that
		// the thread fetched and appended the remaining 13000 instead of restarting or repeating
		// bytes.
		new DownloadThread(part, null).run();
		assertEquals(Md5Util.getFileMd5(full.getFile().getPath()), Md5Util.getFileMd5(file.getPath()));
	}

	@Test
	public void appListResponsesAreParsedByErrno() throws Exception {
		BasicHttpResponse ok = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		ok.setEntity(new StringEntity("{\"errno\":0,\"errmsg\":\"\",\"timestamp\":\"1\",\"packageId\":\"88\",\"data\":[{"
				+ "\"appName\":\"a\",\"downloadCount\":\"12345\",\"md5\":\"m\",\"appType\":\"soft\",\"appDesp\":\"d\","
				+ "\"apkUrl\":\"u\",\"pkg_icon_url\":\"i\",\"apkSize\":\"10\",\"pkgName\":\"p\",\"appVersion\":\"1\",\"appId\":\"7\"}]}",
				"UTF-8"));
		HashMap<String, Object> result = (HashMap<String, Object>) ApiResponseFactory.parseResponse(app, 0, ok, null);
		assertEquals(0, result.get("errno"));
		assertEquals("88", result.get("packageId"));
		HashMap<String, Object> first = ((List<HashMap<String, Object>>) result.get("data")).get(0);
		// The count 12345 is shown in units of ten thousand, 12345 / 10000 = 1, so the entry reads
		// 1 followed by the ten-thousand suffix.
		assertEquals("1万次下载", first.get("downloadCount"));

		BasicHttpResponse refused = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		refused.setEntity(new StringEntity("{\"errno\":2,\"errmsg\":\"no app\"}", "UTF-8"));
		result = (HashMap<String, Object>) ApiResponseFactory.parseResponse(app, 0, refused, null);
		assertEquals(2, result.get("errno"));
		assertEquals("no app", result.get("errmsg"));
		// A nonzero errno keeps errno and errmsg and adds no data list.
		assertFalse(result.containsKey("data"));
	}

	@Test
	public void appRequestsArePlainAndReportsEncrypted() throws Exception {
		HashMap<String, Object> appParams = new HashMap<String, Object>();
		appParams.put("app", "com.galvelor.richman");
		assertEquals("http://ads.example/getAdInfo?app=com.galvelor.richman",
				ApiRequestFactory.buildUrl(app, 0, ReportUrls.REPORT_URLS[0], appParams));

		HashMap<String, Object> report = new HashMap<String, Object>();
		report.put("packageId", 88);
		report.put("appid", 301);
		report.put("timestamp", 1234567890123L);
		String url = ApiRequestFactory.buildUrl(app, 2, ReportUrls.REPORT_URLS[2], report);
		assertTrue(url.startsWith("http://stats.example/union/down.htm?para="));
		// Undoes the steps the report went through: URL-decode, Base64-decode, AES/ECB decrypt
		// with a key that is the MD5 of the key text, then Base64-decode again to reach the query
		// string.
		String para = URLDecoder.decode(url.substring(url.indexOf("para=") + 5), "UTF-8");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
				MessageDigest.getInstance("MD5").digest("YOUR_ENCRYPTION_KEY".getBytes("UTF-8")), "AES"));
		String plain = new String(Base64.decodeBase64(cipher.doFinal(Base64.decodeBase64(para))), "UTF-8");
		// The plain text keeps the keys in order, adds pkgName as null because the map had none,
		// and puts timestamp last.
		assertTrue(plain.startsWith("packageId=88&appid=301&pkgName=null"));
		assertTrue(plain.endsWith("&timestamp=1234567890123"));
	}

	@Test
	public void aTaskRunsOnlyOnce() throws Exception {
		AsyncTaskEx<Void, Void, String> task = new AsyncTaskEx<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return "done";
			}
		};
		task.execute();
		try {
			task.execute();
			fail("a second execute");
		} catch (IllegalStateException e) {
			// The message depends on whether the first run was still going or had already finished
			// when execute was called again; either way a second run is refused.
			assertTrue(e.getMessage().contains("already running") || e.getMessage().contains("executed only once"));
		}
	}

	@Test
	public void downloadCountsAreWords() {
		assertEquals("8600次下载", ApiUtil.formatDownloadCount(app, ApiUtil.parseCount("8600")));
		// 35420000 is at least ten thousand, so it shows as 35420000 / 10000 = 3542 with the
		// ten-thousand suffix, while 8600 shows as it is.
		assertEquals("3542万次下载", ApiUtil.formatDownloadCount(app, ApiUtil.parseCount("35420000")));
		assertEquals("0次下载", ApiUtil.formatDownloadCount(app, ApiUtil.parseCount("many")));
		// Text that does not parse as a whole number, such as "many" or "1a", counts as 0 rather
		// than throwing.
		assertEquals(0, ApiUtil.parseLong("1a"));
	}
}
