/*
 * Product list for one store channel: scid and title come from the launching Intent, and a row of
 * category tabs from DataCenter.getChCat chooses the c1_id. The request URL is rebuilt from scid,
 * the selected category's cid and nextPage. againLoadingData fetches page 1 into a new adapter,
 * and ScrollListener fetches later pages when the last row is visible, appending them through
 * handlerPage. query counts first-page requests, so a page reply tagged with an older count is
 * dropped after a category switch. Failures go to handlerError, which opens the offline screen
 * with flag 1 and exits.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.adapter.ShoppingProductGridViewAdapter;
import com.galvelor.richman.mylistener.MyGestureListener;
import com.galvelor.richman.service.DataCenter;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.CatBean;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.StoreBean;

import java.util.List;

public class StoreChProductActivity extends Activity {

	private ImageView		back	= null;
	private ListView 		lv		= null;
	private TextView		tv		= null;
	private String 			scid	= null;
	private String 			title	= null;
	private StoreBean 		storeBean = null;
	private StoreBean 		storeBeanAdd = null;
	private List<ProductBean> productBeans = null;
	private MyService		myService = new MyService();
	private String 			url		= null;
	private NineContentListViewAdapter nineContentListViewAdapter = null;
	private RelativeLayout 	relativeLayoutPB = null;
	private View 			footer	= null;
	/**
	 * Page the next request asks for: starts at 1, goes up after each accepted reply and is reset
	 * to 1 on a category switch.
	 */
	private int 			nextPage = 1;
	/**
	 * 0 until the first reply sets it from getTotalPage.
	 */
	private int 			maxPage	 = 0;
	/**
	 * Makes the no-more-content toast show once per category; reset when a tab is clicked.
	 */
	private Boolean 		endFlag	 = false;
	private GridView		gv		= null;
	private List<CatBean> 	catBeans = null;
	private int 			catFlag	 = 0;
	private int 			query	 = 0;	// 每次重新请求第一页时加一，用于丢弃上一分类还在加载的下一页
	private GestureDetector mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_ch_product);
		back = (ImageView)findViewById(R.id.back);
		lv = (ListView)findViewById(R.id.lv);
		tv = (TextView)findViewById(R.id.tv);
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		relativeLayoutPB = (RelativeLayout)findViewById(R.id.relativeLayoutPB);
		gv =(GridView)findViewById(R.id.gv);
		// Touches that no child view consumes reach onTouchEvent and are passed to
		// MyGestureListener through this detector.
		mGestureDetector = new GestureDetector(this, new MyGestureListener(this));
		Intent intent = this.getIntent();
		scid = intent.getStringExtra("scid");
		title = intent.getStringExtra("title");
		tv.setText(title);
		lv.setOnScrollListener(new ScrollListener());
		DataCenter dataCenter = new DataCenter();
		catBeans = dataCenter.getChCat();
		
		// getChCat must return at least one category, or get(0) throws; the first tab starts
		// marked with flag 1.
		catBeans.get(catFlag).setFlag(1);
		// Example: scid "guide=3", cid C and page 1 give store_ch_product_path +
		// "guide=3&c1_id=C&page=1".
		url = HttpUrl.store_ch_product_path+scid+"&c1_id="+catBeans.get(catFlag).getCid()+"&page="+nextPage;
		LaodingNavigation();
		againLoadingData();
		allListener();
	}
	 @Override
     public boolean onTouchEvent(MotionEvent event) {
             return mGestureDetector.onTouchEvent(event);
     }
	
	private void allListener() {
		
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		gv.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Clears the old tab's flag before setting the new one, so only one entry stays
				// marked; paging state is then reset and the grid rebuilt to show the change.
				catBeans.get(catFlag).setFlag(0);
				catBeans.get(position).setFlag(1);
				catFlag = position;
				nextPage = 1;
				endFlag = false;
				url = HttpUrl.store_ch_product_path+scid+"&c1_id="+catBeans.get(catFlag).getCid()+"&page="+nextPage;
				LaodingNavigation();
				againLoadingData();
			}});
		
		relativeLayoutPB.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(StoreChProductActivity.this, "请稍后……", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void LaodingNavigation() {   
		ShoppingProductGridViewAdapter shoppingProductGridViewAdapter = new ShoppingProductGridViewAdapter
				(StoreChProductActivity.this,catBeans);
		// One column per category keeps all tabs on a single row.
		gv.setNumColumns(catBeans.size());
		gv.setAdapter(shoppingProductGridViewAdapter);
	}
	
	protected void againLoadingData() {
		// Raising query before the fetch makes any next-page reply still running for the previous
		// category carry a smaller number, so handlerPage drops it.
		query++;
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					storeBean = myService.getStoreProductBean(url, "data", StoreChProductActivity.this);
					handlerFirstLoadingData.sendMessage(handlerFirstLoadingData.obtainMessage(100, 0));
				}catch(Exception e){
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
				}
			}
		}).start();
		
	}
	
	Handler handlerFirstLoadingData = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	if(storeBean != null)
	    	{
	    		productBeans = storeBean.getProductBeans();
	    		nineContentListViewAdapter = 
	    				new NineContentListViewAdapter(StoreChProductActivity.this, productBeans);
	    		maxPage = Integer.valueOf(storeBean.getTotalPage());
	    		// Before API 19 a footer can be added after setAdapter only if one was present
	    		// when the adapter was set, so adding and removing it here lets onScroll add it
	    		// again later.
	    		lv.addFooterView(footer);
	    		lv.setAdapter(nineContentListViewAdapter);
	    		lv.removeFooterView(footer);
	    		// After page 1 nextPage becomes 2, which scroll loading needs because it checks
	    		// nextPage > 1.
	    		nextPage++;
	    	}else
	    	{
	    		displayNoData();
	    	}
	    	relativeLayoutPB.setVisibility(View.GONE);
	    }  
	};  
	
	protected void displayNoData() {
		Toast.makeText(StoreChProductActivity.this, "没有数据，请重试！", Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Stops a second page fetch from starting while one is running, since onScroll fires again and
	 * again while the last row is visible.
	 */
	private boolean loadfinish=true;
	/**
	 * 滚动监听，滚动到底部时加载下一页数据
	 */
	private final class ScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The last visible position plus one equals the item count when the bottom row is on
			// screen.
			int lastItemid = lv.getLastVisiblePosition();
			// 异步加载数据
			if (lastItemid + 1 == totalItemCount) {
				if (totalItemCount > 0) {
					// Example: with maxPage 3, the bottom of page 2 fetches page 3 and nextPage
					// becomes 4; since 4 > 3, the next time the bottom is reached the end toast
					// shows.
					if(nextPage <= maxPage)
					{
						if(loadfinish==true && nextPage > 1){
							loadfinish=false;
							lv.addFooterView(footer);
							url = HttpUrl.store_ch_product_path+scid+"&c1_id="+catBeans.get(catFlag).getCid()+"&page="+nextPage;
							ConnectInternet.testNetwork(StoreChProductActivity.this);
							// Saves the current request count so the reply can be checked against
							// query when it arrives.
							final int pageQuery = query;
							new Thread(new Runnable(){

								@Override
								public void run() {
									try{
										storeBeanAdd = myService.getStoreProductBean(url , "data", StoreChProductActivity.this);
										// obtainMessage(what, arg1, arg2, obj) puts the saved
										// count in arg1 and the bean in obj.
										handlerPage.sendMessage(handlerPage.obtainMessage(100, pageQuery, 0, storeBeanAdd));
									}catch(Exception e){
										handlerError.sendMessage(handlerError.obtainMessage(100, 1));
									}
								}
							}).start();
						}}else
						{
							if(endFlag == false)
							{
								Toast.makeText(StoreChProductActivity.this, "亲！没有更多内容了！", Toast.LENGTH_LONG).show();
							}
							endFlag = true;
						}
				}
			}
		}
	}
	Handler handlerPage = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	// A reply sent before the last category switch only removes the footer; its products
	    	// are not appended.
	    	if(msg.arg1 != query)
	    	{
	    		lv.removeFooterView(footer);
	    	}else if(storeBeanAdd != null)
	    	{
	    		StoreBean storeBean = (StoreBean)msg.obj;
	    		// Appends to productBeans, the list the adapter was built with, then
	    		// notifyDataSetChanged asks the ListView to redraw.
	    		productBeans.addAll(storeBean.getProductBeans());
	    		nineContentListViewAdapter.notifyDataSetChanged();
	    		maxPage = Integer.valueOf(storeBeanAdd.getTotalPage());
	    		nextPage++;
	    		if (lv.getCount() > 0) {
					lv.removeFooterView(footer);
				}
	    	}else{
	    		lv.removeFooterView(footer);
	    	}
	    	// Set in every branch, so scrolling can start the next fetch even after a stale or
	    	// empty reply.
	    	loadfinish = true;
	    }  
	};  
	
	/**
	 * Ends the app like the store screen does, but starts the offline screen with flag 1 instead
	 * of 0.
	 */
	Handler handlerError = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	Intent intent = new Intent();
	        intent.putExtra("flag", 1);
	        intent.setClass(StoreChProductActivity.this, CannotConnectInternetActivity.class);
	        startActivity(intent);	
	        System.exit(0);
	    }  
	}; 
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
