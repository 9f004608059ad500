/*
 * Store home screen: onCreate binds views, starts the feedback and update agents, then starts two
 * background loads, top-10 products into gv1 and top-3 categories into gv0, and wires the click
 * handlers. Each load calls MyService on a new thread, stores its list in a field and posts to a
 * main-thread Handler. That Handler builds the grid adapter, or shows a no-data toast, and then
 * hides the shared progress overlay. Any exception in either load goes to handlerError, which
 * opens CannotConnectInternetActivity with flag 0 and ends the process. The grid item handlers
 * read the same lists by position.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo360.union.sdk.UnionManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.galvelor.richman.adapter.StoreTop10GridViewAdapter;
import com.galvelor.richman.adapter.StoreTop3GridViewAdapter;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.ShoppingCat2;

import java.io.Serializable;
import java.util.List;

public class StoreActivity extends Activity {
	
	MyService		myService				= new MyService();
	private ImageView		cr						= null;
	private ImageView		tuijian					= null;
	private GridView		gv1						= null;
	private GridView		gv0						= null;
	/**
	 * Written on a worker thread and read on the main thread by top10handlerFirstLoadingData and
	 * the gv1 item handler; gv1's adapter is built from this list, so grid positions index it
	 * directly.
	 */
	private List<ProductBean> top10Pbs				= null;
	private List<ShoppingCat2> top3Shs				= null;
	private StoreTop10GridViewAdapter storeTop10GridViewAdapter		= null;
	private StoreTop3GridViewAdapter storeTop3GridViewAdapter		= null;
	private RelativeLayout 	relativeLayoutPB 		= null;
	private UnionManager mUnionManager = null;
	private RelativeLayout	iv1						= null;
	private RelativeLayout	iv2						= null;
	private RelativeLayout	iv3						= null;
	private RelativeLayout	iv4						= null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // requestWindowFeature must run before setContentView; once content has been added the
		 // framework throws an AndroidRuntimeException.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		relativeLayoutPB = (RelativeLayout)findViewById(R.id.relativeLayoutPB);
		iv1 = (RelativeLayout)findViewById(R.id.iv1);
		iv2 = (RelativeLayout)findViewById(R.id.iv2);
		iv3 = (RelativeLayout)findViewById(R.id.iv3);
		iv4 = (RelativeLayout)findViewById(R.id.iv4);
		mUnionManager = UnionManager.getInstance(this);

		
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();  //意见反馈
		UmengUpdateAgent.update(this.getParent());
		
		gv1 = (GridView)findViewById(R.id.gv1);
		gv0 = (GridView)findViewById(R.id.gv0);
		cr = (ImageView)findViewById(R.id.cr);
		tuijian = (ImageView)findViewById(R.id.tuijian);
		// Both loads run at the same time and share one overlay; each handler hides it when its
		// own result arrives.
		top10LoadingData();
		top3LoadingData();
		allListener();
	}
	
	/**
	 * The worker thread only stores the list and posts a message, because views may only be
	 * changed on the main thread; the adapter is built later in top10handlerFirstLoadingData.
	 */
	protected void top10LoadingData() {
		relativeLayoutPB.setVisibility(View.VISIBLE);
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					top10Pbs = myService.getStoreTop10Product(StoreActivity.this);
					// The what code 100 and the boxed 0 in obj are not read by the handler; only
					// the message's arrival matters.
					top10handlerFirstLoadingData.sendMessage(top10handlerFirstLoadingData.obtainMessage(100, 0));
				}catch(Exception e){
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
				}
			}
		}).start();
		
	}
	
	/**
	 * Created during construction on the main thread, so this Handler is bound to the main Looper
	 * and handleMessage runs there.
	 */
	Handler top10handlerFirstLoadingData = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	// A null list shows the no-data toast and leaves the grid as it was; an empty non-null
	    	// list still gets a new, empty adapter.
	    	if(top10Pbs != null)
	    	{
	    		storeTop10GridViewAdapter = new StoreTop10GridViewAdapter(StoreActivity.this, top10Pbs);
	        	gv1.setAdapter(storeTop10GridViewAdapter);
	    	}else
	    	{
	    		displayNoData();
	    	}
	    	relativeLayoutPB.setVisibility(View.GONE);
	    }  
	};  
	
	protected void top3LoadingData() {
		
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					top3Shs = myService.getStoreTop3Bean(StoreActivity.this);
					top3handlerFirstLoadingData.sendMessage(top3handlerFirstLoadingData.obtainMessage(100, 0));
				}catch(Exception e){
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
				}
			}
		}).start();
		
	}
	
	Handler top3handlerFirstLoadingData = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	if(top3Shs != null)
	    	{
	    		storeTop3GridViewAdapter = new StoreTop3GridViewAdapter(StoreActivity.this, top3Shs);
	        	gv0.setAdapter(storeTop3GridViewAdapter);
	    	}else
	    	{
	    		displayNoData();
	    	}
	    	relativeLayoutPB.setVisibility(View.GONE);
	    }  
	};
	
	private void allListener() {
		// A click listener makes the overlay clickable, so it takes taps meant for the controls
		// beneath it while loading and shows a please-wait toast instead.
		relativeLayoutPB.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Toast.makeText(StoreActivity.this, "请稍后……", Toast.LENGTH_LONG).show();
			}
		});
		// Reloads both lists, replacing the fields and building new adapters when the results
		// arrive.
		cr.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				top10LoadingData();
				top3LoadingData();
			}});
		
		// The four shortcut tiles differ only in scid, title and analytics label;
		// StoreChProductActivity appends scid to its product URL, e.g. "market=107" becomes part
		// of the query string.
		iv1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this , StoreChProductActivity.class);
				intent.putExtra("scid", "market=107");
				intent.putExtra("title", "天天特价");
				MobclickAgent.onEvent(StoreActivity.this, "store", "天天特价");
				startActivity(intent);
			}});
		iv2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this , StoreChProductActivity.class);
				intent.putExtra("scid", "guide=3");
				intent.putExtra("title", "十元专区");
				MobclickAgent.onEvent(StoreActivity.this, "store", "十元专区");
				startActivity(intent);
			}});
		iv3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this , StoreChProductActivity.class);
				intent.putExtra("scid", "guide=1");
				intent.putExtra("title", "五折封顶");
				MobclickAgent.onEvent(StoreActivity.this, "store", "五折封顶");
				startActivity(intent);
			}});
		iv4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreActivity.this , StoreChProductActivity.class);
				intent.putExtra("scid", "market=106");
				intent.putExtra("title", "特价清仓");
				MobclickAgent.onEvent(StoreActivity.this, "store", "特价清仓");
				startActivity(intent);
			}});
		
		gv0.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(StoreActivity.this, ShoppingProductActivity.class);
				// gv0's adapter was built from top3Shs, so the clicked position indexes the same
				// entry.
				intent.putExtra("cid", top3Shs.get(position).getCid());
				intent.putExtra("title", top3Shs.get(position).getName());
				intent.putExtra("flag", "store");
				
				MobclickAgent.onEvent(StoreActivity.this, "store3", top3Shs.get(position).getName());
				
				startActivity(intent);
			}});
		
		gv1.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(StoreActivity.this, WebActivity.class);
				intent.putExtra("flag", "content");
				intent.putExtra("titleContent", top10Pbs.get(position).getTitle());
				// Product page URL is HttpUrl.pItem followed by the item's num_iid; the bean is
				// passed through the cast to Serializable, which throws ClassCastException if
				// ProductBean does not implement it.
				intent.putExtra("url", HttpUrl.pItem+top10Pbs.get(position).getNum_iid());
				intent.putExtra("bean", (Serializable) top10Pbs.get(position));
				
				MobclickAgent.onEvent(StoreActivity.this, "store10", top10Pbs.get(position).getNum_iid());
				
				startActivity(intent);
			}});
		
		
		tuijian.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(StoreActivity.this, "360_union_click");
				// If startAppList throws SecurityException the tap records only the analytics
				// event.
				try {
					UnionManager.startAppList();
				}catch(SecurityException e) {
					// 忽略：无法打开应用列表
				}
				
			}});
	}
	
	protected void displayNoData() {
		Toast.makeText(StoreActivity.this, "没有数据，请重试！", Toast.LENGTH_SHORT).show();
		
	}
	
	/**
	 * Returning true stops the default finish on Back; the dialog's confirm button kills the whole
	 * process and cancel just closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setTitle("温馨提示")
			.setMessage("您确定要退出本程序吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}

			}

			).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Shared by both loads, so a failure in either leaves the app: it starts the offline screen
	 * with flag 0 and then calls System.exit(0).
	 */
	Handler handlerError = new Handler() 
	{
	    @Override  
	    public void handleMessage(Message msg) {   
	    	Intent intent = new Intent();
	        intent.putExtra("flag", 0);
	        intent.setClass(StoreActivity.this, CannotConnectInternetActivity.class);
	        startActivity(intent);	
	        System.exit(0);
	    }  
	}; 
	/**
	 * MobclickAgent.onResume and onPause are paired so each visible period of this screen is timed
	 * for analytics.
	 */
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
