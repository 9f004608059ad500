/*
 * Shows a paged product list for one category, with a slide-in menu for choosing sort order and
 * price range, and a top category strip unless the intent's flag is "store". onCreate reads the
 * intent, builds url from cid, start, sort and price, and calls againLoadingData, whose thread
 * fills storeBean and posts to handlerFirstLoadingData on the UI thread. Reaching the list bottom
 * fetches the next 30-item page on another thread into storeBeanAdd, delivered through
 * handlerPage; query and loadfinish keep stale or overlapping pages out. Any fetch exception goes
 * to handlerError, which opens CannotConnectInternetActivity and exits the process.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.adapter.ShoppingProductGridViewAdapter;
import com.galvelor.richman.mylistener.MyGestureListener;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.CatBean;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.StoreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	全部商品的展示界面
 * 
 */
public class ShoppingProductActivity extends Activity {
	private GestureDetector mGestureDetector;
	private View content;
	private View menu;
	private LinearLayout.LayoutParams menuParams;
	private int screenWidth;
	/**
	 * leftMargin bounds for the menu: leftEdge (minus the menu width) hides it fully off the left
	 * side, and rightEdge (0) shows it fully.
	 */
	private int leftEdge;
	private int rightEdge = 0;
	/**
	 * menu展开后右侧留出的宽度,单位pix
	 */
	private int menuPadding = 120;
	private LinearLayout.LayoutParams contentParams;
	public static final int SNAP_VELOCITY = 200;
	private Button bu = null;
	private Button back = null;
	/**
	 * 0 while the menu is hidden and 1 while it is shown; bu toggles it, and the sure button
	 * resets it to 0 after closing the menu.
	 */
	private int flag = 0;
	/**
	 * 用户展示商品信息的listView
	 */
	private ListView lv = null;
	/**
	 * 分类的标题
	 */
	private TextView tv = null;
	/**
	 * 分类的cid
	 */
	private String cid = "50024531";
	/**
	 * 商品分类的标题
	 */
	private String title = null;
	/**
	 * 规定请求的商品的起始位置
	 */
	private String start = "0";
	/**
	 * 商品的排序方式
	 */
	private String sort = "s";
	/**
	 * 默认商品的价格范围
	 */
	private String price = "0,50";
	/**
	 * 判断是否是最后一页的标志，默认不是最后一页
	 */
	private String is_end = "0";
	/**
	 * 定义一个首页加载数据的StoreBean用于加载商品数据
	 */
	private StoreBean storeBean = null;
	/**
	 * 定义一个动态加载数据的StoreBean用于加载更多的商品数据
	 */
	private StoreBean storeBeanAdd = null;
	/**
	 * 商品的基本内容
	 */
	private List<ProductBean> productBeans = null;
	private MyService myService = new MyService();
	/**
	 * Full request URL. It is rebuilt before every first-page and next-page fetch and read by the
	 * worker thread, so it must be set before that thread starts.
	 */
	private String url = null;
	private NineContentListViewAdapter nineContentListViewAdapter = null;
	private RelativeLayout relativeLayoutPB = null;
	/**
	 * 用于选择使用哪一个顶部导航栏
	 */
	private int catType = 0;
	/**
	 * gv, gv2 and gv3 sit inside hsv, hsv2 and hsv3; onCreate hides two of the scroll views so
	 * only one strip shows.
	 */
	private GridView gv = null;
	private GridView gv2 = null;
	private GridView gv3 = null;
	/**
	 * 用于标记当前GridView的对象
	 */
	private GridView gv4 = null;
	/**
	 * Built from the intent's names and cids arrays. The selected entry has flag 1, and catFlag
	 * holds its index.
	 */
	private List<CatBean> catBeans = new ArrayList<CatBean>();
	private HorizontalScrollView hsv = null;
	private HorizontalScrollView hsv2 = null;
	private HorizontalScrollView hsv3 = null;
	/**
	 * 记录当前的catFlag
	 */
	private int catFlag = 0;
	private View footer = null;
	/**
	 * Number of the page the next scroll fetch asks for, counting from 1. The first-page handler
	 * raises it to 2, and scroll loads require nextPage > 1, so they wait until page one is shown.
	 */
	private int nextPage = 1;
	/**
	 * Keeps the "no more content" toast to one showing per query; it is reset whenever a new first
	 * page is requested.
	 */
	private Boolean endFlag = false;
	/**
	 * 每次重新请求第一页时加一，用于丢弃上一次查询还在加载的下一页
	 */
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
	private Button sure = null;
	/**
	 * Ids of the sort and price radio buttons, captured in onCreate and compared in the two group
	 * listeners.
	 */
	private int sortId1;
	private int sortId2;
	private int sortId3;
	private int sortId4;
	private int sortId5;
	private int priceId1;
	private int priceId2;
	private int priceId3;
	private int priceId4;
	private int priceId5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_product);

		gv = (GridView) findViewById(R.id.gv);
		hsv = (HorizontalScrollView) findViewById(R.id.hsv);
		gv2 = (GridView) findViewById(R.id.gv2);
		hsv2 = (HorizontalScrollView) findViewById(R.id.hsv2);
		gv3 = (GridView) findViewById(R.id.gv3);
		/**
		 * 将GridVie对象指向gv,也可指向gv2和gv3
		 */
		gv4 = gv;
		hsv3 = (HorizontalScrollView) findViewById(R.id.hsv3);
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));
		// Needs the content and cat views, so it must run after setContentView. It sizes the menu
		// and parks it off screen.
		initValues();
		bu = (Button) findViewById(R.id.bu);
		back = (Button) findViewById(R.id.back);
		bu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens or closes the menu depending on flag. Taps during an animation start a
				// second ScrollTask.
				if (flag == 0) {
					scrollToMenu();
					flag = 1;
				} else {
					scrollToContent();
					flag = 0;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		tv = (TextView) findViewById(R.id.tv);
		// Inflated once and reused as the "loading more" row while a next page is fetched.
		footer = getLayoutInflater().inflate(R.layout.footer, null);

		choose1 = (RadioGroup) findViewById(R.id.choose1);
		choose2 = (RadioGroup) findViewById(R.id.choose2);
		select1 = (RadioButton) findViewById(R.id.select1);
		sortId1 = select1.getId();
		select2 = (RadioButton) findViewById(R.id.select2);
		sortId2 = select2.getId();
		select3 = (RadioButton) findViewById(R.id.select3);
		sortId3 = select3.getId();
		select4 = (RadioButton) findViewById(R.id.select4);
		sortId4 = select4.getId();
		select5 = (RadioButton) findViewById(R.id.select5);
		sortId5 = select5.getId();
		select6 = (RadioButton) findViewById(R.id.select6);
		priceId1 = select6.getId();
		select7 = (RadioButton) findViewById(R.id.select7);
		priceId2 = select7.getId();
		select8 = (RadioButton) findViewById(R.id.select8);
		priceId3 = select8.getId();
		select9 = (RadioButton) findViewById(R.id.select9);
		priceId4 = select9.getId();
		select10 = (RadioButton) findViewById(R.id.select10);
		priceId5 = select10.getId();

		sure = (Button) findViewById(R.id.sure);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);

		/**
		 * 接收传来的分类cid和标题
		 */
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		// Local variable shadowing the menu flag field. "store" means a single cid with no
		// category strip.
		String flag = intent.getStringExtra("flag");
		tv.setText(title);
		if (!"store".equals(flag)) {
			catType = intent.getIntExtra("arg2", 0);
			// catType 0 or 1 uses gv, 2 or 5 uses gv2, and any other value uses gv3; the other two
			// scroll views are hidden.
			if (catType == 0 || catType == 1) {
				hsv2.setVisibility(View.GONE);
				hsv3.setVisibility(View.GONE);
				gv4 = gv;
			} else if (catType == 2 || catType == 5) {
				hsv.setVisibility(View.GONE);
				hsv3.setVisibility(View.GONE);
				gv4 = gv2;
			} else {
				hsv.setVisibility(View.GONE);
				hsv2.setVisibility(View.GONE);
				gv4 = gv3;
			}

			String[] names = intent.getStringArrayExtra("names");
			String[] cids = intent.getStringArrayExtra("cids");
			// names and cids are parallel arrays. The first category starts selected, and its cid
			// becomes the first request, so names must not be empty.
			for (int i = 0; i < names.length; i++) {
				CatBean catBean = new CatBean(names[i], cids[i]);
				catBeans.add(catBean);
			}
			catBeans.get(0).setFlag(1);
			// Runs after gv4 is chosen, so the adapter is set on the visible strip.
			LaodingNavigation();
			cid = cids[0];
			url = HttpUrl.shopping_product_path + "cid=" + cid + "&start="
					+ start + "&sort=" + sort + "&price=" + price;
		} else {
			cid = intent.getStringExtra("cid");
			url = HttpUrl.shopping_product_path + "cid=" + cid + "&start="
					+ start + "&sort=" + sort + "&price=" + price;
			hsv.setVisibility(View.GONE);
			hsv2.setVisibility(View.GONE);
			hsv3.setVisibility(View.GONE);
		}

		lv.setOnScrollListener(new ScrollListener());

		/**第一次加载数据*/
		againLoadingData();
		// Must follow the choice of gv4, because the item click listener is registered on
		// whichever strip gv4 points to at this moment.
		allListener();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 顶部导航栏的加载展示
	 */
	protected void LaodingNavigation() {
		ShoppingProductGridViewAdapter shoppingProductGridViewAdapter = new ShoppingProductGridViewAdapter(
				this, catBeans);
		// One column per category puts them all in a single row, scrolled sideways by the
		// enclosing HorizontalScrollView.
		gv4.setNumColumns(catBeans.size());
		gv4.setAdapter(shoppingProductGridViewAdapter);
	}

	/**
	 * 监听器
	 */
	private void allListener() {
		// The progress overlay takes taps while loading, so the list underneath cannot be used; it
		// shows a wait toast.
		relativeLayoutPB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ShoppingProductActivity.this, "请稍后……",
						Toast.LENGTH_SHORT).show();
			}
		});
		// sort排序
		choose1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only records the sort code; nothing is requested until sure is pressed.
				if (checkedId == sortId1) {
					sort = "s";
				}
				if (checkedId == sortId2) {
					sort = "d";
				}
				if (checkedId == sortId3) {
					sort = "td";
				}
				if (checkedId == sortId4) {
					sort = "pd";
				}
				if (checkedId == sortId5) {
					sort = "p";
				}

			}
		});
		// price价格
		choose2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == priceId1) {
					price = "0,50";
				}
				if (checkedId == priceId2) {
					price = "50,100";
				}
				if (checkedId == priceId3) {
					price = "100,150";
				}
				if (checkedId == priceId4) {
					price = "150,200";
				}
				if (checkedId == priceId5) {
					price = "200,10000";
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the chosen sort and price as analytics events, then resets paging state
				// so the filter starts a fresh first-page query.
				MobclickAgent.onEvent(ShoppingProductActivity.this,
						"shoppingcat", sort);
				MobclickAgent.onEvent(ShoppingProductActivity.this,
						"shoppingcat", price);
				start = "0";
				is_end = "0";
				nextPage = 1;
				endFlag = false;
				url = HttpUrl.shopping_product_path + "cid=" + cid + "&start="
						+ start + "&sort=" + sort + "&price=" + price;
				againLoadingData();
				// Closes the menu; setting flag to 0 keeps bu's toggle in step.
				scrollToContent();
				flag = 0;
			}
		});
		/**
		 *
		 * GridView的item的点击监听,用于标记当前所在分类并且对当前分类请求数据进行展示
		 */
		gv4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cid = catBeans.get(position).getCid();
				MobclickAgent.onEvent(ShoppingProductActivity.this,
						"shoppingcat", catBeans.get(position).getName());
				// Clears the old selection before marking the new one. LaodingNavigation then
				// rebuilds the adapter so the highlight is redrawn.
				catBeans.get(catFlag).setFlag(0);
				catBeans.get(position).setFlag(1);
				catFlag = position;
				// 各种初始化
				start = "0";
				is_end = "0";
				nextPage = 1;
				endFlag = false;
				url = HttpUrl.shopping_product_path
						+ "cid="
						+ catBeans.get(position).getCid()
						+ "&start="
						+ start
						+ "&sort="
						+ sort
						+ "&price=" + price;
				LaodingNavigation();
				// 开始请求数据
				againLoadingData();
			}
		});
	}

	/**
	 * 重新加载数据
	 */
	protected void againLoadingData() {
		// Bumping query marks every next-page response still in flight as stale; handlerPage
		// compares each reply's arg1 with this value.
		query++;
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result travels through the storeBean field, not the message, and the
					// handler reads it after the message arrives.
					storeBean = myService.getShoppingProductBean(url, "list",
							ShoppingProductActivity.this);
					handlerFirstLoadingData.sendMessage(handlerFirstLoadingData
							.obtainMessage(100, 0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handlerFirstLoadingData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null result shows the retry toast and hides the list instead of showing an empty
			// one.
			if (storeBean != null) {
				lv.setVisibility(View.VISIBLE);
				productBeans = storeBean.getProductBeans();
				nineContentListViewAdapter = new NineContentListViewAdapter(
						ShoppingProductActivity.this, productBeans);
				// Adding a footer before setAdapter makes ListView wrap the adapter, so later
				// addFooterView calls during scroll loads work; the footer is then removed until a
				// load starts.
				lv.addFooterView(footer);
				lv.setAdapter(nineContentListViewAdapter);
				lv.removeFooterView(footer);
				nextPage++;
				
			} else {
				displayNoData();
				lv.setVisibility(View.GONE);
			}
			relativeLayoutPB.setVisibility(View.GONE);
		}
	};

	/**
	 * 显示没有数据的提示
	 */
	protected void displayNoData() {
		Toast.makeText(this, "没有数据，请重试！", Toast.LENGTH_SHORT).show();
	}

	private void initValues() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		content = findViewById(R.id.content);
		menu = findViewById(R.id.cat);
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		// 将menu的宽度设置为屏幕宽度 - menuPadding
		menuParams.width = screenWidth - menuPadding;
		// 左边缘的距离为menu宽度的负数
		leftEdge = -menuParams.width;
		// 设置menu的左边距为左边缘,这样初始化时menu就变为不可见
		menuParams.leftMargin = leftEdge;
		// 设置content(就是下面那个linear)的宽度为屏幕宽度
		content.getLayoutParams().width = screenWidth;
	}

	/**
	 * Animates the menu by changing its leftMargin by speed each 10 ms step until a bound is
	 * passed. Example: screen 720 gives menu width 600 and leftEdge -600; speed 30 reaches 0 after
	 * 20 steps, and the next step passes rightEdge, so 0 is returned.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			int leftMargin = menuParams.leftMargin;
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				// Layout changes must happen on the UI thread, so each step goes through
				// onProgressUpdate.
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠10毫秒，这样肉眼才能够看到滚动动画。
				sleep(10);
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			// Applies the clamped final margin, since the last in-range step may have stopped
			// short of the edge.
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);

		}
	}

	private void scrollToMenu() {
		new ScrollTask().execute(30);
	}

	private void scrollToContent() {
		new ScrollTask().execute(-30);
	}

	/**
	 * Swallows interruption so the animation loop continues.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 监听listView滚动到底部的状态，加载更多的数据
	 * 
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires on every scroll frame; the checks below keep a single bottom arrival from
			// starting more than one fetch.
			int lastItemid = lv.getLastVisiblePosition();
			/**
			 * 判断滚动到底部的时候
			 */
			if ((lastItemid + 1 == totalItemCount) && totalItemCount > 0) {
				/**
				 * 判断是否是最后一页
				 */
				if ("0".equals(is_end)) {
					/**
					 * 在这里判断是否还加载完毕上一页的数据，如果上一页数据还没加载完，是不能再加载数据
					 */
					if (loadfinish && nextPage > 1) {
						// Blocks further fetches until handlerPage sets it back to true, because
						// onScroll keeps firing while the list sits at the bottom.
						loadfinish = false;
						lv.addFooterView(footer);
						/**
						 * 这里的start相当于标志了当前listView最后一个item位置
						 * 即标志了当前listView里面有多少个商品
						 */
						start = String.valueOf((nextPage - 1) * 30);
						url = HttpUrl.shopping_product_path + "cid=" + cid
								+ "&start=" + start + "&sort=" + sort
								+ "&price=" + price;
						ConnectInternet.testNetwork(ShoppingProductActivity.this);
						// Captures the current query so the reply can be recognised as stale if a
						// new first page was requested meanwhile.
						final int pageQuery = query;
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									storeBeanAdd = myService
											.getShoppingProductBean(url,
													"list",
													ShoppingProductActivity.this);
									// The query snapshot goes in arg1 and the result in obj.
									handlerPage.sendMessage(handlerPage
											.obtainMessage(100, pageQuery, 0, storeBeanAdd));
								} catch (Exception e) {
									handlerError.sendMessage(handlerError
											.obtainMessage(100, 1));
									e.printStackTrace();
								}
							}
						}).start();
					}
				} else {
					// Shows the last-page toast only on the first bottom arrival after is_end
					// turns "1".
					if (endFlag != true) {
						Toast.makeText(ShoppingProductActivity.this, "亲！没有更多内容了！",
								Toast.LENGTH_LONG).show();
					}
					endFlag = true;
				}

			}
		}
	}

	/**
	 * 标志本页已经加载完毕
	 */
	private boolean loadfinish = true;

	Handler handlerPage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply belongs to an older query, so its products are dropped and only the footer
			// is removed.
			if (msg.arg1 != query) {
				lv.removeFooterView(footer);
			} else if (storeBeanAdd != null) {
				// Appends to the same list the adapter holds, so notifyDataSetChanged is enough to
				// show the new rows.
				productBeans.addAll(((StoreBean) msg.obj).getProductBeans());
				is_end = storeBeanAdd.getIs_end();
				nineContentListViewAdapter.notifyDataSetChanged();
				nextPage++;
				if (lv.getCount() > 0) {
					lv.removeFooterView(footer);
				}
			} else {
				lv.removeFooterView(footer);
				// A null page is treated as the end, which stops further fetches for this query.
				is_end = "1";
			}
			// Reset in every branch so the next bottom arrival may fetch again.
			loadfinish = true;
		}
	};
	/**
	 * Handles a failed first page or next page alike: starts CannotConnectInternetActivity with
	 * flag 1, then ends the whole process.
	 */
	Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("flag", 1);
			intent.setClass(ShoppingProductActivity.this,
					CannotConnectInternetActivity.class);
			startActivity(intent);
			System.exit(0);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below to mark this screen's analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
