/*
 * Tests WebActivity with a fixed device id and a bean from ProductItemActivityTest. open() fills
 * the flag, url, titleContent and bean extras, and webOf() returns the WebView's Robolectric
 * shadow, which records the URLs loaded. The tests check how the flag picks the loaded URL and the
 * visible buttons, the script loaded after a page finishes, reload, downloads, back and forward
 * history, tel links and the share text.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvelor.richman.util.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestBase {

	@Before
	public void setDeviceId() {
		// The tests expect this id in loaded URLs as app_oid, so it is set before each activity
		// starts.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	private WebActivity open(String flag, String url) {
		Intent intent = new Intent(app, WebActivity.class).putExtra("flag", flag).putExtra("url", url)
				.putExtra("titleContent", "韩版女装连衣裙雪纺长裙 1号").putExtra("bean", ProductItemActivityTest.bean("76.3"));
		return start(WebActivity.class, intent);
	}

	private static ShadowWebView webOf(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webView));
	}

	@Test
	public void productPageLoadsWithAppOidAndGetsTheScriptAfterLoading() {
		WebActivity web = open("content", HttpUrl.pItem + "20000037");
		// The title bar shows a fixed label and a shortened titleContent ending in an ellipsis.
		assertEquals("淘宝网 韩版女装连衣裙雪纺……", ((TextView) web.findViewById(R.id.title)).getText().toString());
		ShadowWebView webView = webOf(web);
		assertEquals(HttpUrl.pItem + "20000037&app_oid=860000000000001", webView.getLastLoadedUrl());

		WebView view = web.findViewById(R.id.webView);
		// onPageFinished is called by hand because the shadow WebView loads nothing; the app then
		// loads a javascript: URL and hides the progress bar.
		webView.getWebViewClient().onPageFinished(view, webView.getLastLoadedUrl());
		assertTrue(webView.getLastLoadedUrl().startsWith("javascript:var removead="));
		assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());

		web.findViewById(R.id.refresh).performClick();
		assertEquals(1, webView.getReloadInvocations());

		// A download is handed off by starting an intent whose data is the download URL.
		webView.getDownloadListener().onDownloadStart("http://dl.example/app.apk", "", "", "", 0);
		assertEquals("http://dl.example/app.apk", nextStarted().getDataString());
	}

	@Test
	public void eachFlagLoadsItsOwnUrl() {
		WebActivity search = open("search", HttpUrl.shopping_search_path + "abc");
		// Flag search loads its URL unchanged, without app_oid, and hides both share and collect.
		assertEquals(HttpUrl.shopping_search_path + "abc", webOf(search).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.share).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.collect).getVisibility());

		WebActivity other = open("ad", "http://cloud.backend.example/yunying/spzt.php?app_id=1");
		assertEquals("http://cloud.backend.example/yunying/spzt.php?app_id=1&app_oid=860000000000001",
				webOf(other).getLastLoadedUrl());
		assertEquals(View.VISIBLE, other.findViewById(R.id.share).getVisibility());
		assertEquals(View.INVISIBLE, other.findViewById(R.id.collect).getVisibility());
	}

	@Test
	public void backAndForwardFollowThePagesOpenedInside() {
		WebActivity web = open("me", HttpUrl.me_book_path);
		ShadowWebView webView = webOf(web);
		web.findViewById(R.id.backOne).performClick();
		assertEquals("不能再往后了！", ShadowToast.getTextOfLatestToast());
		web.findViewById(R.id.goOne).performClick();
		assertEquals("不能再往前了！", ShadowToast.getTextOfLatestToast());

		WebView view = web.findViewById(R.id.webView);
		// Returning true means the WebView itself loaded the link, so one step back is now
		// possible.
		assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.m.taobao.com/my/order.htm"));
		assertEquals("http://h5.m.taobao.com/my/order.htm", webView.getLastLoadedUrl());
		int toasts = ShadowToast.shownToastCount();
		web.findViewById(R.id.backOne).performClick();
		// The first back returns to the earlier page without a toast; the second has no history
		// left and toasts.
		assertEquals(toasts, ShadowToast.shownToastCount());
		web.findViewById(R.id.backOne).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("不能再往后了！", ShadowToast.getTextOfLatestToast());

		webView.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
		// A tel: link starts an intent with that URI and finishes the web screen.
		assertEquals("tel:10086", nextStarted().getDataString());
		assertTrue(web.isFinishing());
	}

	@Test
	public void shareHandsTheTextToTheShareSheet() {
		WebActivity web = open("content", HttpUrl.pItem + "20000037");
		web.findViewById(R.id.share).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text is a fixed phrase with the bean's price 29.0, then the titleContent
		// extra, then the page URL.
		assertEquals("刚刚在《省钱大富翁》看到了很漂亮的宝贝，只要29.0哦！分享给大家!韩版女装连衣裙雪纺长裙 1号" + HttpUrl.pItem
				+ "20000037", send.getStringExtra(Intent.EXTRA_TEXT));

		ProductItemActivity item = start(ProductItemActivity.class,
				new Intent(app, ProductItemActivity.class).putExtra("bean", ProductItemActivityTest.bean("76.3")));
		item.findViewById(R.id.share).performClick();
		send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		// ProductItemActivity builds its own share text, worded differently after the price and
		// ending with the id=20000037 link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("刚刚在《省钱大富翁》看到了很漂亮的宝贝，只要29.0元哦！"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=20000037"));
	}
}
