/*
 * Shows a product page in an embedded web view, with its own title bar and buttons for back,
 * forward, refresh, share and favourite. The launching intent's flag extra decides the URL, the
 * share text and which buttons are visible. For "content" it also ties the favourite button to
 * DataHelper rows keyed by the product's num_iid. After each page finishes, a script from the
 * online config, or a built-in default, is injected. backNum counts navigations made inside the
 * activity. firstNum, captured three seconds after the first load, marks the point that the back
 * controls won't step past.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.galvelor.richman.db.DataHelper;
import com.galvelor.richman.myview.MyWebView;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.vo.ProductBean;

public class WebActivity extends Activity {
	private ImageView back = null;
	private ImageView refresh = null;
	private ImageView share = null;
	private ImageView collect = null;
	private ImageView goOne = null;
	private ImageView backOne = null;
	private TextView title = null;
	private MyWebView web = null;
	private String titleContent = null;
	private String url = null;
	private String flag = null;
	/**
	 * Count of navigations made here: incremented on link loads and forward, decremented on each
	 * back step.
	 */
	private int backNum = 0;
	/**
	 * Copy of backNum taken by handlerSleep about three seconds after launch; back navigation is
	 * allowed only while backNum is above it, so links followed before then count as part of the
	 * start page.
	 */
	private int firstNum = 0;
	private String shareString = null;
	private String app_name = null;
	private ProgressBar progressBar1 = null;
	private ProductBean productBean = null;
	/**
	 * Whether the product is saved as a favourite; only used when flag is "content", the only case
	 * where the button stays visible.
	 */
	private Boolean collectFlag = true;
	private DataHelper dataHelper;
	private TelephonyManager tm;
	private String app_oid;
	private String js_value = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		back = (ImageView) findViewById(R.id.back);
		refresh = (ImageView) findViewById(R.id.refresh);
		collect = (ImageView) findViewById(R.id.collect);
		share = (ImageView) findViewById(R.id.share);

		title = (TextView) findViewById(R.id.title);
		web = (MyWebView) findViewById(R.id.webView);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		goOne = (ImageView) findViewById(R.id.goOne);
		backOne = (ImageView) findViewById(R.id.backOne);
		
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        // The device id is appended to the page URL as the app_oid query parameter.
        app_oid = tm.getDeviceId();
		
		//记录点击量
		MobclickAgent.onEvent(this, "productclick");

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		titleContent = intent.getStringExtra("titleContent");
		app_name = this.getResources().getString(R.string.app_name);
		shareString = app_name;
		
		//友盟在线配置js_value
		MobclickAgent.updateOnlineConfig(this);
		// Falls back to the built-in script when the online parameter is null or empty, e.g.
		// before any config has been fetched.
		js_value = MobclickAgent.getConfigParams(this, "js_value");
		
		if (js_value == null || "".equals(js_value)) {
			js_value ="var removead=document.getElementById('J_smartFrame');removead.parentNode.removeChild(removead);document.getElementById(\"smartAd\").style.visibility=\"hidden\";document.title=document.title.replace(/折800|【天天特价】|一家网/g,'');var tb_title1=document.querySelector(\".d-info\").innerHTML;document.querySelector(\".d-info\").innerHTML=tb_title1.replace(/折800|【天天特价】|一家网/g,'');document.getElementById('J_NoArea').innerHTML='<span>宝贝已抢光</span>';var removetm=document.getElementById('-banner');removetm.parentNode.removeChild(removetm);";
		} 
		
		if ("content".equals(flag)) {
			// flag为content，打开商品内容

			productBean = (ProductBean) intent.getSerializableExtra("bean");

			// The parameter is appended with '&', so it forms a valid query parameter only if the
			// url extra already contains '?'.
			url = intent.getStringExtra("url")+"&app_oid="+app_oid;
			shareString = "刚刚在《" + app_name + "》看到了很漂亮的宝贝，只要"
					+ productBean.getNow_price() + "哦！分享给大家!" + titleContent + intent.getStringExtra("url");
			dataHelper = new DataHelper(WebActivity.this);  // 访问收藏记录的数据
			// A non-null row means the product is already saved, so the filled icon is shown and
			// the next click removes it.
			if (dataHelper.select(productBean.getNum_iid()) != null) {
				collect.setImageResource(R.drawable.collect_s);
				collectFlag = true;
			} else {
				collect.setImageResource(R.drawable.collect);
				collectFlag = false;
			}

		} else {
			// 其他来源的宝贝内容
			url = intent.getStringExtra("url")+"&app_oid="+app_oid;
			shareString = "刚刚在《" + app_name + "》看到了不错的宝贝:"
					+ titleContent + "，分享给大家!" + intent.getStringExtra("url");
			collect.setVisibility(View.INVISIBLE);
		}
		
		// Runs after the branch above and overrides its url with the plain extra, without app_oid,
		// and hides both favourite and share.
		if ("search".equals(flag) ||"store".equals(flag) || "me".equals(flag)) {
			// 这些来源直接打开原链接，不显示收藏和分享
			url = intent.getStringExtra("url");
			collect.setVisibility(View.INVISIBLE);
			share.setVisibility(View.INVISIBLE);
		}
		

		// 调整标题太长占用显示窗口的问题
		if (titleContent.length() >= 9) {
			// A title of 9 or more characters keeps its first 9 plus an ellipsis; e.g. 12
			// characters becomes 9 plus "……".
			titleContent = titleContent.substring(0, 9) + "……";
		}
		title.setText("淘宝网 " + titleContent);

		// 测试网络模块
		ConnectInternet.testNetwork(this);

		web.setDrawingCacheEnabled(true);  // 开启绘图缓存
		web.canGoBackOrForward(10);
		
		// 启动网页访问
		web.loadUrl(url);
		web.clearHistory();
		
		// 三秒后把当前位置记为回退的起点
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
					// The handler ignores the message contents; only its arrival on the main
					// thread matters.
					handlerSleep.sendMessage(handlerSleep.obtainMessage(100,
							1));

				} catch (Exception e) {

				}
			}
		}).start();
		
		allListener();
	}

	private void allListener() {

		// 监听
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar1.setVisibility(View.GONE);
				super.onPageFinished(view, url);
				
				// 注入js，去除广告信息
				web.loadUrl("javascript:"+js_value);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar1.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			// 重载此方法在内部打开网页
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// http and https links load inside this view and are counted in backNum, except
				// URLs containing "tel:" anywhere, which are dropped. Any other scheme goes to an
				// ACTION_VIEW intent and this activity closes. If nothing handles that intent, the
				// exception is swallowed and the page stays. Returning true stops the view from
				// loading the URL by itself.
				if (uri.getScheme().equals("http")
						|| uri.getScheme().equals("https")) {
					if (url.indexOf("tel:") < 0) {
						backNum++;
						view.loadUrl(url);
					}
				} else {
					// 启动系统浏览器打开
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(it);
						finish();
					} catch (Exception e) {
					}
				}
				return true;
			}
		});

		// Web View 下载监听
		web.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 启动系统浏览器打开
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Downloads are passed to another app through ACTION_VIEW instead of being fetched
				// here.
				startActivity(intent);
			}
		});

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebActivity.this.finish();
			}
		});

		// Title 刷新按钮
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 刷新页面
				web.reload();
			}
		});

		// 收藏按钮
		collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles between delete and insert keyed by num_iid, keeping collectFlag and the
				// icon in step with the stored row.
				if (collectFlag) {
					dataHelper.delete(productBean.getNum_iid());
					collectFlag = false;
					collect.setImageResource(R.drawable.collect);
					Toast.makeText(WebActivity.this, "取消收藏成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					dataHelper.insert(productBean.getNum_iid(), productBean.getTitle(),
							productBean.getPic_url(), productBean.getNow_price(),
							productBean.getOrigin_price(), productBean.getDiscount());
					collectFlag = true;
					collect.setImageResource(R.drawable.collect_s);
					Toast.makeText(WebActivity.this, "收藏成功", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// 分享按钮
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录点击量
				MobclickAgent.onEvent(WebActivity.this, "share");
				UMServiceFactory.shareTo(WebActivity.this, shareString, null);
			}
		});

		// 前进按钮
		goOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (web.canGoForward()) {
					web.goForward();
					backNum++;
				} else {
					Toast.makeText(WebActivity.this, "不能再往前了！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 后退按钮
		backOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// E.g. with firstNum 1 and backNum 3, two back steps are allowed before the toast
				// is shown.
				if (firstNum < backNum) {
					web.goBack();
					backNum--;
				} else {
					Toast.makeText(WebActivity.this, "不能再往后了！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	Handler handlerSleep = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, so it reads the same backNum that the click handlers
			// update.
			firstNum = backNum;
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 捕获返回键：能回退时执行webView回退，否则关闭页面
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Only the first press of the hardware back key is handled: step back through web
			// history while above the start point, otherwise close the activity.
			if (firstNum != backNum) {
				web.goBack(); // goBack()表示返回WebView的上一页面
				backNum--;
			} else {
				WebActivity.this.finish();
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}
}
