/*
 * Lists discounted products for one store, or a store's recommended products when no store id is
 * passed, loading one page at a time as the user scrolls to the bottom. onCreate picks the
 * endpoint from the intent extras and builds the first-page URL, then againLoadingData fetches it
 * on a worker thread and hands the result to handlerFirstLoadingData, which creates the adapter.
 * ScrollListener then rebuilds the shared url field with nextPage and fetches further pages;
 * handlerPage appends each page to the same productBeans list. Any fetch exception goes to
 * handlerError, which opens the no-connection screen and exits the process.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.mylistener.MyGestureListener;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.StoreBean;

import java.util.List;

public class DiscountProductActivity extends Activity {
	private ImageView back=null;
	private ListView lv=null;
	private TextView tv=null;
	private String suid=null;
	private String scid=null;
	private String title=null;
	private StoreBean storeBean=null;
	private StoreBean storeBeanAdd=null;
	private List<ProductBean> productBeans=null;
	private MyService myService=new MyService();
	private String url=null;
	private NineContentListViewAdapter nineContentListViewAdapter=null;
	private RelativeLayout relativeLayoutPB=null;
	private View footer=null;
	/**
	 * Page number for the next request: it starts at 1 and becomes 2 after the first load.
	 * Scrolling keeps loading while it is at most maxPage, which stays 0 until a response reports
	 * the total page count.
	 */
	private int nextPage=1;
	private int maxPage=0;
	/**
	 * Set once the user scrolls past the last page, so the "no more content" toast appears only
	 * the first time.
	 */
	private Boolean endFlag=false;
	private GestureDetector mGestureDetector;
	//0--折扣；1--店铺精彩推荐
	private int contentFlag=0;
	/**
	 * Runs on the UI thread after the first fetch; a null storeBean only shows a toast, leaving
	 * maxPage at 0 so paging never starts.
	 */
	Handler handlerFirstLoadingData = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			if(storeBean!= null){
				productBeans = storeBean.getProductBeans();
				nineContentListViewAdapter = new NineContentListViewAdapter(DiscountProductActivity.this,productBeans);
				maxPage=Integer.valueOf(storeBean.getTotalPage());
				// The footer is added before setAdapter and removed right after it, because older
				// Android versions only accept footers added after setAdapter if one was present
				// when the adapter was set.
				lv.addFooterView(footer); // 设置列表底部视图
				lv.setAdapter(nineContentListViewAdapter); // 设置列表适配器
				lv.removeFooterView(footer); // 移除列表底部视图
				nextPage++;
			}else{
				displayNoData();
			}
			relativeLayoutPB.setVisibility(View.GONE);
		}
	};
	/**
	 * Blocks a second page request while one is running: onScroll clears it before starting a
	 * thread, and handlerPage sets it back.
	 */
	private boolean loadfinish = true;
	Handler handlerPage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Appends the new page into the list the adapter already holds, so
			// notifyDataSetChanged is enough to redraw it; the footer is removed in both branches.
			if(storeBeanAdd!=null){
				productBeans.addAll(((StoreBean) msg.obj).getProductBeans());
				nineContentListViewAdapter.notifyDataSetChanged();
				maxPage=Integer.valueOf(storeBeanAdd.getTotalPage());
				nextPage++;
				if (lv.getCount() > 0) {
					lv.removeFooterView(footer); // 移除列表底部视图
				}
			}else{
				lv.removeFooterView(footer); // 移除列表底部视图
			}
			loadfinish=true;
		}
	};
	
	/**
	 * Used by both the first and the paged fetches; the message argument is not read.
	 */
	Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("flag", 1);
			intent.setClass(DiscountProductActivity.this, CannotConnectInternetActivity.class);
			startActivity(intent);
			System.exit(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_product);
		
		back=(ImageView)findViewById(R.id.back);
		lv=(ListView)findViewById(R.id.lv);
		tv=(TextView)findViewById(R.id.tv);
		footer = getLayoutInflater().inflate(R.layout.footer, null);
		relativeLayoutPB=(RelativeLayout)findViewById(R.id.relativeLayoutPB);
		
		//手势监听
		mGestureDetector=new GestureDetector(this,new MyGestureListener(this));
		
		//初始化参数值
		Intent intent = getIntent();
		suid=intent.getStringExtra("suid");
		scid=intent.getStringExtra("scid");
		title=intent.getStringExtra("title");
		tv.setText(title);
		// An empty or missing suid selects recommended content (contentFlag 1), keyed by scid
		// alone; otherwise the store discount URL combines suid and scid.
		if(suid==null||suid.length()==0){
			url=HttpUrl.store_ch_product_path+scid+"&page="+nextPage;	//精彩推荐
			contentFlag=1;
		}else{
			url=HttpUrl.store_product_path+"suid="+suid+"&scid="+scid+"&page="+nextPage;	//店铺折扣
			contentFlag=0;
		}
		// The listener is attached before any data arrives; its totalItemCount > 0 check keeps an
		// empty list from triggering paging.
		lv.setOnScrollListener(new ScrollListener());
		againLoadingData();
		allListener();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private void allListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		relativeLayoutPB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(DiscountProductActivity.this,"请稍后……", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	protected void againLoadingData() {
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		// The thread reads the url field, so url must be built before the thread starts.
		new Thread(new Runnable() {
			public void run() {
				try {
					if(contentFlag==0){
						storeBean = myService.getDiscountProductBean(url,"data",DiscountProductActivity.this);
					}else{
						storeBean = myService.getStoreProductBean(url,"data",DiscountProductActivity.this);
					}
					
					handlerFirstLoadingData.sendMessage(handlerFirstLoadingData.obtainMessage(100,0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(100,0));
				}
			}
		}).start();

	}
	
	// listView对象Scroll监听的内部类
	private final class ScrollListener implements AbsListView.OnScrollListener {
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			// 最后一条的代码(也就是最后一项可见到的数据项的编号)
			int lastItemid = lv.getLastVisiblePosition(); 
			// The list has been scrolled to the end: with 20 rows, the last visible position 19
			// gives 19 + 1 == 20.
			if (lastItemid + 1 == totalItemCount && totalItemCount > 0) {
				// With a total page count of 3, pages 2 and 3 load here; after that nextPage is 4
				// and the else branch shows the end toast.
				if(nextPage<=maxPage){
					if (loadfinish) {
						loadfinish = false;
						lv.addFooterView(footer); // 设置列表底部视图
						if(contentFlag==0){
							url=HttpUrl.store_product_path+"suid="+suid+"&scid="+scid+"&page="+nextPage;	//店铺折扣
						}else{
							url=HttpUrl.store_ch_product_path+scid+"&page="+nextPage;	//精彩推荐
						}
						
						ConnectInternet.testNetwork(DiscountProductActivity.this);
						new Thread(new Runnable() {
							public void run() {
								try {
									if(contentFlag==0){
										storeBeanAdd = myService.getDiscountProductBean(url,"data",DiscountProductActivity.this);
									}else{
										storeBeanAdd = myService.getStoreProductBean(url,"data",DiscountProductActivity.this);
									}
									handlerPage.sendMessage(handlerPage.obtainMessage(100,storeBeanAdd));
								} catch (Exception e) {
									handlerError.sendMessage(handlerError.obtainMessage(100,1));
								}
							}
						}).start();
					}
				}else{
					if(!endFlag){
						Toast.makeText(DiscountProductActivity.this, "亲！没有更多内容了！",Toast.LENGTH_LONG).show();
					}
					endFlag=true;
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
	
	protected void displayNoData() {
		Toast.makeText(DiscountProductActivity.this,"没有数据，请重试！", Toast.LENGTH_SHORT).show();
	}
	
	//友盟统计： 打开页面
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	//友盟统计： 关闭页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
