/*
 * Shows a product list for a category title passed in the launching Intent, fetched page by page
 * from a URL built from that title, a sort code and a price range, with a left filter menu that
 * slides in and out. onCreate wires the views and starts the first fetch on a background thread;
 * handlerFirstLoadingData puts that result on screen on the UI thread. Later pages are fetched
 * when the list is scrolled to its end and are appended through handlerPage. The fields url,
 * nextPage, maxPage, query and loadfinish are shared between these paths. Any fetch exception is
 * routed to handlerError, which opens CannotConnectInternetActivity and then exits the process.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.mylistener.MyGestureListener;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.util.SomeUtil;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.StoreBean;

import java.util.List;

public class ShoppingLeftProductActivity extends Activity {

	/**
	 * 定义一个速度标准值（可修改）
	 */
	public static final int SNAP_VELOCITY = 200;
	/**
	 * 用于监听手指在屏幕滑动的手势
	 */
	private GestureDetector mGestureDetector;
	/**
	 * leftMargin at which the menu is fully shown; ScrollTask clamps to this value and to
	 * leftEdge.
	 */
	private int rightEdge = 0;
	/**
	 * menu完全显示时，留给content的宽度值
	 */
	private int menuPadding = 120;
	private Button bu = null;
	private Button back = null;
	/**
	 * 0 while the content is shown and 1 while the menu is shown; bu toggles it and the sure
	 * button resets it to 0.
	 */
	private int flag = 0;
	private ListView lv = null;
	private TextView tv = null;
	private String cid = "50024531";
	private String title = null;
	private String start = "0";
	/**
	 * Sent as &sort=, set by choose1; price is sent as &price= in "low,high" form and set by
	 * choose2. The defaults equal the values for select1 and select6.
	 */
	private String sort = "s";
	private String price = "0,50";
	private String is_end = "0";
	private int screenWidth = 0;
	private int leftEdge = 0;
	private View content;
	private View menu;
	private LinearLayout.LayoutParams menuParams;
	private LinearLayout.LayoutParams contentParams;
	private StoreBean storeBean = null;
	private StoreBean storeBeanAdd = null;
	private List<ProductBean> productBeans = null;
	private MyService myService = new MyService();
	private String url = null;
	private NineContentListViewAdapter nineContentListViewAdapter = null;
	private RelativeLayout relativeLayoutPB = null;
	private int position = 0;
	private View footer = null;
	/**
	 * Next page number to request: 1 before the first load, 2 once it arrives, and one more after
	 * each appended page; paging stops once it exceeds maxPage, which comes from the server's
	 * totalPage.
	 */
	private int nextPage = 1;
	private int maxPage = 0;
	/**
	 * Lets the "no more content" toast show only once per filter; the sure button clears it.
	 */
	private Boolean endFlag = false;
	// 每次重新请求第一页时加一，用于丢弃上一次筛选还在加载的下一页
	private int query = 0;
	private RadioGroup choose1 = null;
	private RadioGroup choose2 = null;
	private RadioButton select1 = null;
	private RadioButton select2 = null;
	private RadioButton select3 = null;
	private RadioButton select4 = null;
	private RadioButton select5 = null;
	private RadioButton select6 = null;
	private RadioButton select7 = null;
	private RadioButton select8 = null;
	private RadioButton select9 = null;
	private RadioButton select10 = null;
	/**
	 * View ids of the radio buttons, which the checked-change listeners compare against checkedId.
	 */
	private int s1 = 0;
	private int s2 = 0;
	private int s3 = 0;
	private int s4 = 0;
	private int s5 = 0;
	private int s6 = 0;
	private int s7 = 0;
	private int s8 = 0;
	private int s9 = 0;
	private int s10 = 0;
	private Button sure = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉顶部标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_left_product);
		// The detector only sees touches that no child view consumed, passed to it through
		// onTouchEvent.
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));
		// Must follow setContentView, since it looks up the content and menu views.
		initValues();
		bu = (Button) findViewById(R.id.bu);
		back = (Button) findViewById(R.id.back);
		bu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					scrollToMenu();
					flag = 1;
				} else {
					scrollToContent();
					flag = 0;
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		tv = (TextView) findViewById(R.id.tv);
		// Inflated once and reused; it is attached to the list only while a page is loading.
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		choose1 = (RadioGroup) findViewById(R.id.choose1);
		choose2 = (RadioGroup) findViewById(R.id.choose2);
		// 左边选中
		select1 = (RadioButton) findViewById(R.id.select1);
		s1 = select1.getId();
		select2 = (RadioButton) findViewById(R.id.select2);
		s2 = select2.getId();
		select3 = (RadioButton) findViewById(R.id.select3);
		s3 = select3.getId();
		select4 = (RadioButton) findViewById(R.id.select4);
		s4 = select4.getId();
		select5 = (RadioButton) findViewById(R.id.select5);
		s5 = select5.getId();
		// 右边选中
		select6 = (RadioButton) findViewById(R.id.select6);
		s6 = select6.getId();
		select7 = (RadioButton) findViewById(R.id.select7);
		s7 = select7.getId();
		select8 = (RadioButton) findViewById(R.id.select8);
		s8 = select8.getId();
		select9 = (RadioButton) findViewById(R.id.select9);
		s9 = select9.getId();
		select10 = (RadioButton) findViewById(R.id.select10);
		s10 = select10.getId();
		// 确定按钮
		sure = (Button) findViewById(R.id.sure);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);
		// The raw title is displayed first and only then URL-encoded for use in every request URL.
		title = this.getIntent().getStringExtra("title");
		tv.setText(title);
		// 把title转换为url编码方式
		title = SomeUtil.toUtf8String(title);
		// With the defaults this yields the path, then the encoded title, then
		// "&page=1&sort=s&price=0,50".
		url = HttpUrl.shopping_cat_left_product_path + title + "&page=" + nextPage + "&sort=" + sort + "&price=" + price;
		System.out.println("url--->" + url);
		lv.setOnScrollListener(new ScrollListener());
		// The scroll listener is already set, but it starts no request until nextPage exceeds 1,
		// so it waits for this first page.
		againLoadingData();
		allListener();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void allListener() {
		relativeLayoutPB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(ShoppingLeftProductActivity.this, "请稍后……", Toast.LENGTH_SHORT).show();
			}
		});
		// Checking a button only records the choice; nothing is fetched until sure is pressed. An
		// id that matches none leaves sort unchanged.
		choose1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == s1) {
					sort = "s";
				}
				if (checkedId == s2) {
					sort = "d";
				}
				if (checkedId == s3) {
					sort = "td";
				}
				if (checkedId == s4) {
					sort = "pd";
				}
				if (checkedId == s5) {
					sort = "p";
				}
			}
		});
		choose2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				if (checkedId == s6) {
					price = "0,50";
				}
				if (checkedId == s7) {
					price = "50,100";
				}
				if (checkedId == s8) {
					price = "100,150";
				}
				if (checkedId == s9) {
					price = "150,200";
				}
				if (checkedId == s10) {
					price = "200,10000";
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 记录友盟统计
				MobclickAgent.onEvent(ShoppingLeftProductActivity.this, "shoppingcat", sort);
				MobclickAgent.onEvent(ShoppingLeftProductActivity.this, "shoppingcat", price);
				// 重新筛选时从第一页开始加载
				nextPage = 1;
				endFlag = false;
				url = HttpUrl.shopping_cat_left_product_path + title + "&page=" + nextPage + "&sort=" + sort
						+ "&price=" + price;
				againLoadingData();
				scrollToContent();
				flag = 0;
			}
		});
	}

	protected void againLoadingData() {
		// Raising query first means any next-page request launched under the old filter carries a
		// stale number and is dropped by handlerPage.
		query++;
		// The overlay has a click listener, so it takes taps while loading and answers them with a
		// "please wait" toast.
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// Runs off the UI thread; storeBean is written here and read in
					// handlerFirstLoadingData after the message is posted.
					storeBean = myService.getShoppingLeftProductBean(url, ShoppingLeftProductActivity.this);
					handlerFirstLoadingData.sendMessage(handlerFirstLoadingData.obtainMessage(100, 0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread, so its messages are handled there.
	 */
	Handler handlerFirstLoadingData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (storeBean != null) {
				lv.setVisibility(View.VISIBLE);
				productBeans = storeBean.getProductBeans();
				// totalPage is parsed as an integer; a non-numeric value would throw on the UI
				// thread.
				maxPage = Integer.valueOf(storeBean.getTotalPage());
				nineContentListViewAdapter = new NineContentListViewAdapter(ShoppingLeftProductActivity.this,
						productBeans);
				// Adding the footer before setAdapter makes the list wrap the adapter with footer
				// support, so onScroll can add the footer again later. It is then removed until it
				// is needed.
				lv.addFooterView(footer);
				lv.setAdapter(nineContentListViewAdapter);
				lv.removeFooterView(footer);
				// nextPage becomes 2, which enables paging in ScrollListener.
				nextPage++;
			} else {
				// On a null result nextPage stays unchanged and the list is hidden, so no paging
				// follows.
				displayNoData();
				lv.setVisibility(View.GONE);
			}
			relativeLayoutPB.setVisibility(View.GONE);
		};
	};

	private final class ScrollListener implements OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last visible row is the last row. For example, with 20 rows and last
			// visible position 19, 19 + 1 equals 20.
			int lastItemid = lv.getLastVisiblePosition();
			if ((lastItemid + 1) == totalItemCount) {
				if (totalItemCount > 0) {
					// With maxPage 3, pages 2 and 3 are fetched; at nextPage 4 the toast shows
					// once.
					if (nextPage <= maxPage) {
						// loadfinish allows only one page request in flight at a time; nextPage >
						// 1 means the first page has arrived.
						if (loadfinish && nextPage > 1) {
							loadfinish = false;
							lv.addFooterView(footer);
							url = HttpUrl.shopping_cat_left_product_path + title + "&page=" + nextPage + "&sort="
									+ sort + "&price=" + price;
							ConnectInternet.testNetwork(ShoppingLeftProductActivity.this);
							// Captures the current query so the reply can be matched against the
							// filter that requested it.
							final int pageQuery = query;
							new Thread(new Runnable() {

								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									try {
										storeBeanAdd = myService.getShoppingLeftProductBean(url,
												ShoppingLeftProductActivity.this);
										// arg1 carries the captured query number and obj carries
										// the fetched bean.
										handlerPage.sendMessage(handlerPage.obtainMessage(100, pageQuery, 0, storeBeanAdd));
									} catch (Exception e) {
										handlerError.sendMessage(handlerError.obtainMessage(100, 1));
										e.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						if (!endFlag) {
							Toast.makeText(ShoppingLeftProductActivity.this, "亲！没有更多内容了！", Toast.LENGTH_LONG).show();
						}
						endFlag = true;
					}
				}
			}
		}
	}

	// 是否已经加载下一页
	private boolean loadfinish = true;
	Handler handlerPage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply from a superseded filter only removes the footer; the list is left
			// unchanged.
			if (msg.arg1 != query) {
				lv.removeFooterView(footer);
			} else if (storeBeanAdd != null) {
				// Appends to the same list the adapter holds, so notifyDataSetChanged is enough to
				// show the new rows.
				productBeans.addAll(((StoreBean) msg.obj).getProductBeans());
				maxPage = Integer.valueOf(storeBeanAdd.getTotalPage());
				nineContentListViewAdapter.notifyDataSetChanged();
				nextPage++;
				if (lv.getCount() > 0) {
					lv.removeFooterView(footer);
				}
			} else {
				lv.removeFooterView(footer);
			}
			// Paging is re-enabled whatever the outcome.
			loadfinish = true;
		};
	};

	// 加载失败时跳转到无法联网页面并退出
	Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's 0 or 1 argument is not read here; both failure paths behave the same
			// way.
			Intent intent = new Intent();
			intent.putExtra("flag", 1);
			intent.setClass(ShoppingLeftProductActivity.this, CannotConnectInternetActivity.class);
			startActivity(intent);
			// Ends the whole process right after the new activity is started.
			System.exit(0);
		};
	};

	protected void displayNoData() {
		Toast.makeText(this, "没有数据，请重试！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化menu和content的宽度及边距
	 */
	private void initValues() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		content = findViewById(R.id.content);
		menu = findViewById(R.id.cat);
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		// 将menu的宽度设置为屏幕宽度减去menuPadding
		menuParams.width = screenWidth - menuPadding;
		// 左边缘的值赋值为menu宽度的负数
		leftEdge = -menuParams.width;
		// 将menu的leftMargin设置为左边缘的值，这样初始化时menu就变为不可见
		menuParams.leftMargin = leftEdge;
		// 将content的宽度设置为屏幕宽度
		content.getLayoutParams().width = screenWidth;
	}

	/**
	 * 将屏幕滚动到menu界面。
	 */
	private void scrollToMenu() {
		// A positive speed moves 30 pixels per step toward rightEdge. From -600 the menu reaches 0
		// in 20 steps of about 10 ms each.
		new ScrollTask().execute(30);
	}

	/**
	 * 将屏幕滚动到content界面。
	 */
	private void scrollToContent() {
		// A negative speed moves the menu back toward leftEdge, hiding it.
		new ScrollTask().execute(-30);
	}

	/**
	 * 强制当前线程暂停一段时间，实现弹性滚动的效果
	 * 
	 * @param millis
	 *            暂停的毫秒数
	 */
	private void sleep(long millis) {
		try {
			// Called from ScrollTask's worker thread, so it never blocks the UI thread.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义ScrollTask，继承自AsyncTask
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starts from the current margin, so a scroll begun partway along continues from
			// there.
			int leftMargin = menuParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				leftMargin = leftMargin + speed[0];
				// The clamped final value is not published as progress; onPostExecute applies it.
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠10毫秒，这样肉眼才能够看到滚动动画。
				sleep(10);
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			// Runs on the UI thread, where changing the layout params is allowed.
			menuParams.leftMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so that each visible period of the screen is
		// counted.
		MobclickAgent.onResume(this);// 每次启动都友盟进行一次统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 每次关闭或切换时友盟进行统计
	}
}
