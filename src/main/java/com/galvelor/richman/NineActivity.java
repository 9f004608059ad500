/*
 * Shows a horizontal category grid above a product list and reloads the list whenever a category
 * is picked. onCreate takes the categories from DataCenter, marks the first one selected, draws
 * the grid and fetches products for the unfiltered address. A tap on a category rebuilds dayUrl
 * with that category's cid, moves the selection flag, redraws the grid and fetches again. Each
 * fetch runs on a background thread that stores its result in productBeans and then messages one
 * of two Handlers. One handler binds the list or shows a no-data toast; the other opens the
 * offline screen and ends the process.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.adapter.NineGridViewAdapter;
import com.galvelor.richman.service.DataCenter;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.CatBean;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

public class NineActivity extends Activity {

	/**
	 * Written by the loader thread and read by handlerFirstLoadingData once its message arrives;
	 * null leads to the no-data toast instead of an adapter.
	 */
	private List<ProductBean> productBeans = null;
	private ListView lv = null;

	MyService myService = new MyService();

	/**
	 * Address the next fetch uses: grid position 0 maps to plain today_path, and any other
	 * position appends "?cid=" and that category's cid.
	 */
	private String dayUrl = null;
	
	NineContentListViewAdapter nineContentListViewAdapter = null;
	private RelativeLayout relativeLayoutPB = null;
	
	private GridView gv = null;
	private List<CatBean> catBeans = null;
	
	private HorizontalScrollView hsv = null;
	/**
	 * Index of the category flagged as selected, so the next tap can clear exactly that flag
	 * before setting the new one.
	 */
	private int catFlag = 0;

	Handler handlerFirstLoadingData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (productBeans != null) {
				nineContentListViewAdapter = new NineContentListViewAdapter(
						NineActivity.this, productBeans, 1);
				lv.setAdapter(nineContentListViewAdapter);
			} else {
				displayNoData();
			}
			// Runs after every successful fetch, data or not, and is the only place the progress
			// panel is hidden again.
			relativeLayoutPB.setVisibility(View.GONE);
		};
	};
	
	Handler handlerError = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any exception from the fetch lands here: it opens CannotConnectInternetActivity with
			// flag 0, then System.exit ends this process.
			Intent intent = new Intent();
			intent.putExtra("flag", 0);
			intent.setClass(NineActivity.this, CannotConnectInternetActivity.class);
			startActivity(intent);
			System.exit(0);
		};
	};
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏程序标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nine);
		
		
		
		gv = (GridView) findViewById(R.id.gv);
		hsv = (HorizontalScrollView) findViewById(R.id.hsv);
		lv = (ListView) findViewById(R.id.lv);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);
		
		DataCenter dataCenter = new DataCenter();
		catBeans = dataCenter.getRightFirstCat();
		// Assumes at least one category; index 0 starts selected to match catFlag 0 and the
		// unfiltered today_path.
		catBeans.get(0).setFlag(1);
		LaodingNavigation();
		
		dayUrl = HttpUrl.today_path;
		againLoadingData();
		
		AllListener();
	}

	private void AllListener() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					dayUrl = HttpUrl.today_path;
				}else {
					// For example, tapping position 3 fetches today_path + "?cid=" + the cid of
					// item 3.
					dayUrl = HttpUrl.today_path + "?cid="+catBeans.get(position).getCid();
				}
				
				MobclickAgent.onEvent(NineActivity.this, "nine", catBeans.get(position).getName());//友盟点击统计
				
				// Clear the old flag before setting the new one; if the same item is tapped twice,
				// both lines touch it and it still ends up flagged 1.
				catBeans.get(catFlag).setFlag(0);
				catBeans.get(position).setFlag(1);
				catFlag = position;
				// A fresh adapter is built so the grid redraws with the changed flags.
				LaodingNavigation();
				
				againLoadingData();
			}
		});
		
		relativeLayoutPB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress panel takes clicks while it is visible, so taps during a load show
				// a wait message.
				Toast.makeText(NineActivity.this,
						"请稍后……", Toast.LENGTH_SHORT).show();
				
			}
		});
		
		
		
		
	}

	protected void LaodingNavigation() {
		NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(NineActivity.this, catBeans);
		gv.setAdapter(nineGridViewAdapter);
	}
	
	protected void againLoadingData() {
		// Shown before the thread starts, so the panel covers the list until
		// handlerFirstLoadingData runs.
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(this);
		
		// Each call starts its own thread, so repeated taps can run several fetches at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					productBeans = myService.getProductBean(dayUrl, "list", NineActivity.this);
					// The handler ignores the message's what and obj; only the arrival of the
					// message matters.
					handlerFirstLoadingData.sendMessage(handlerFirstLoadingData.obtainMessage(100, 0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(100, 0));
				}
			}
		}).start();
	}


	protected void displayNoData() {
		Toast.makeText(this, "没有数据，请重试！", Toast.LENGTH_SHORT).show();
	}


	
	
	
	//友盟―――――――――――――――――――――――――――――――――――
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens a confirm dialog: confirming kills the process, cancelling just closes
			// the dialog.
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("您确定要退出本程序吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									android.os.Process.killProcess(android.os.Process.myPid());
									
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.cancel();
								}
							}).show();
			// Returning true stops the default back handling, so the activity stays open while the
			// dialog is shown.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics SDK can track each session of
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
