/*
 * Shows two shopping category lists from the server, with a tab switch, search box, exit prompt
 * and analytics hooks. onCreate finds the views and starts two background loads, one per list;
 * each worker thread stores its result in a field and then messages a Handler, which builds the
 * adapter on the main thread. The two lists share one loading overlay, and catFlag decides which
 * list is visible. Row taps use the row position as an index into the matching field list to build
 * the Intent for the next screen. Any load exception goes to handlerError, which opens the
 * no-connection screen and ends the process.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.ShoppingContentListViewAdapter;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.util.SomeUtil;
import com.galvelor.richman.vo.ShoppingCat1;
import com.galvelor.richman.vo.ShoppingCat2;

import java.util.List;

public class ShoppingActivity extends Activity{

	/**
	 * Written by the againLoadingData worker thread and read on the main thread; row positions in
	 * lv index directly into it.
	 */
	private List<ShoppingCat1> shoppingCat1s = null;
	/**
	 * Filled by againLoadingData2 for lv_l; lv_l row positions index into it the same way.
	 */
	private List<ShoppingCat1> shoppingCat1s2 = null;
	private List<ShoppingCat2> shoppingCat2s = null;
	private ListView lv = null;
	private ListView lv_l = null;
	MyService myService = new MyService();
	private String url = null;
	private String url2 = null;
	private ShoppingContentListViewAdapter shoppingContentListViewAdapter = null;
	private ShoppingContentListViewAdapter shoppingContentListViewAdapter2 = null;
	
	private RelativeLayout relativeLayoutPB = null;
	private LinearLayout llinp = null;
	private TextView cat_tv1 = null;
	private TextView cat_tv2 = null;
	/**
	 * 1 means lv is shown with cat_tv2 highlighted, 0 means lv_l with cat_tv1; each tab's listener
	 * acts only when the flag differs, so tapping the active tab again does nothing.
	 */
	private int catFlag = 1;
	
	private EditText et = null;
	private Button search = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);

		lv = (ListView) this.findViewById(R.id.lv);
		lv_l = (ListView) this.findViewById(R.id.lv_l);
		et = (EditText) this.findViewById(R.id.et);
		search = (Button) this.findViewById(R.id.bu);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);
		llinp = (LinearLayout) findViewById(R.id.llinp);
		cat_tv1 = (TextView) this.findViewById(R.id.cat_tv1);
		cat_tv2 = (TextView) this.findViewById(R.id.cat_tv2);
		
		url = HttpUrl.shopping_cat_path;
		url2 = HttpUrl.shopping_cat_left_path;
		// 再一次加载数据
		againLoadingData();
		againLoadingData2();
		// 所有的监听
		allListener();
	}

	/**
	 * 所有的监听
	 */
	protected void allListener() {
		cat_tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps background and text colours between the two tabs and shows lv_l in place
				// of lv.
				if(catFlag==1){
					cat_tv1.setBackgroundResource(R.drawable.shopping_tite_cat_bg_l);
					cat_tv1.setTextColor(Color.parseColor("#ffffff"));
					cat_tv2.setBackgroundResource(0);
					cat_tv2.setTextColor(Color.parseColor("#f0a30a"));
					lv.setVisibility(View.GONE);
					lv_l.setVisibility(View.VISIBLE);
					catFlag=0;
				}
			}
		});
		cat_tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(catFlag==0){
					cat_tv2.setBackgroundResource(R.drawable.shopping_tite_cat_bg_r);
					cat_tv2.setTextColor(Color.parseColor("#ffffff"));
					cat_tv1.setBackgroundResource(0);
					cat_tv1.setTextColor(Color.parseColor("#f0a30a"));
					lv.setVisibility(View.VISIBLE);
					lv_l.setVisibility(View.GONE);
					catFlag=1;
				}
			}
		});
		
		// Tapping the field shows the llinp overlay; the search button and a tap on llinp itself
		// hide it again.
		et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llinp.setVisibility(View.VISIBLE);
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row position, so adapter rows must stay in shoppingCat1s
				// order. For example, tapping the third row (arg2 = 2) sends the names and cids of
				// shoppingCat1s.get(2)'s children as two parallel arrays, where the same index
				// pairs a name with its cid.
				List<ShoppingCat2> list = shoppingCat1s.get(arg2).getList();
				String[] names = new String[list.size()];
				String[] cids = new String[list.size()];
				for(int i=0;i<list.size();i++){
					names[i] = list.get(i).getName();
					cids[i] = list.get(i).getCid();
				}
				MobclickAgent.onEvent(ShoppingActivity.this,
						"shopping",
						shoppingCat1s.get(arg2)
								.getCatName());
				Intent intent = new Intent(ShoppingActivity.this,ShoppingProductActivity.class);
				intent.putExtra("names", names);
				intent.putExtra("cids", cids);
				intent.putExtra("arg2", arg2);
				intent.putExtra("title", shoppingCat1s.get(arg2).getCatName());
				startActivity(intent);
			}
		});
		
		lv_l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Only the category title is passed, taken from shoppingCat1s2 at the tapped
				// position.
				Intent intent = new Intent(ShoppingActivity.this,ShoppingLeftProductActivity.class);
				intent.putExtra("title", shoppingCat1s2.get(arg2).getCatName());
				MobclickAgent.onEvent(ShoppingActivity.this,
						"shopping",
						shoppingCat1s2.get(arg2)
								.getCatName());
				startActivity(intent);
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llinp.setVisibility(View.GONE);
				String str = et.getText().toString();
				// Empty input only shows a toast. For input "shoes", the url is
				// shopping_search_path followed by SomeUtil.toUtf8String("shoes"), and the title
				// is "搜索：shoes".
				if(str!=null && !"".equals(str)){
					//友盟统计
					MobclickAgent.onEvent(ShoppingActivity.this, "search", et.getText().toString());
					Intent intent = new Intent(ShoppingActivity.this,WebActivity.class);
					intent.putExtra("flag", "search");
					intent.putExtra("url", HttpUrl.shopping_search_path+SomeUtil.toUtf8String(et.getText().toString()));
					intent.putExtra("titleContent", "搜索："+et.getText().toString());
					startActivity(intent);
				}else{
					Toast.makeText(ShoppingActivity.this, "请输入要搜索的内容！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Taps on the loading overlay are taken here and only show a toast, so the views beneath
		// cannot be used while it is visible.
		relativeLayoutPB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ShoppingActivity.this, "请稍后……", Toast.LENGTH_SHORT).show();
			}
		});
		
		llinp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses et's window token to close the soft keyboard before the overlay is hidden.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(et.getWindowToken(),0);  
				llinp.setVisibility(View.GONE);
			}
		});
	}

	// 显示加载的数据
	Handler handlerFirstLoadingData = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler was created on the main thread during field setup, so this runs there
			// and may touch views. A null list shows the no-data toast, and the overlay is hidden
			// in both cases.
			if (shoppingCat1s != null) {
				// 数据
				shoppingContentListViewAdapter = new ShoppingContentListViewAdapter(
						ShoppingActivity.this, shoppingCat1s,1);
				lv.setAdapter(shoppingContentListViewAdapter);
			} else {
				displayNoData();
			}
			relativeLayoutPB.setVisibility(View.GONE);
		}
	};
	
	// 显示加载的数据
		Handler handlerFirstLoadingData2 = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Same flow for the lv_l list; the adapter gets mode 0 here, while the lv adapter
				// gets 1.
				if (shoppingCat1s2 != null) {
					// 数据
					shoppingContentListViewAdapter2 = new ShoppingContentListViewAdapter(
							ShoppingActivity.this, shoppingCat1s2,0);
					lv_l.setAdapter(shoppingContentListViewAdapter2);
					// Applies the current tab choice, since the user may have switched tabs before
					// this data arrived.
					lv_l.setVisibility(catFlag == 0 ? View.VISIBLE : View.GONE);
				} else {
					displayNoData();
				}
				relativeLayoutPB.setVisibility(View.GONE);
			}
		};

	/**
	 * 再一次加载数据
	 */
	protected void againLoadingData() {
		// The overlay is shown before the thread starts. The message's what and obj values (100,
		// 0) are not read by the handler; it only signals completion.
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(ShoppingActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Any exception from the request skips the success message and goes to
					// handlerError instead.
					shoppingCat1s = myService.getDiscountCat(url,
							ShoppingActivity.this);
					handlerFirstLoadingData
							.sendMessage(handlerFirstLoadingData
									.obtainMessage(100, 0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(
							100, 0));
				}
			}
		}).start();
	}
	/**
	 * 再一次加载数据
	 */
	protected void againLoadingData2() {
		// Mirrors againLoadingData but calls getShoppingLeftCat with url2 and reports to
		// handlerFirstLoadingData2.
		relativeLayoutPB.setVisibility(View.VISIBLE);
		ConnectInternet.testNetwork(ShoppingActivity.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					shoppingCat1s2 = myService.getShoppingLeftCat(url2,
							ShoppingActivity.this);
					handlerFirstLoadingData2
							.sendMessage(handlerFirstLoadingData2
									.obtainMessage(100, 0));
				} catch (Exception e) {
					handlerError.sendMessage(handlerError.obtainMessage(
							100, 0));
				}
			}
		}).start();
	}

	/**
	 * 没有数据
	 */
	protected void displayNoData() {
		Toast.makeText(ShoppingActivity.this, "没有数据，请重试！", Toast.LENGTH_SHORT)
				.show();
	}

	Handler handlerError = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Requests the no-connection screen with flag 0, then System.exit(0) ends the process
			// right after that request.
			Intent intent = new Intent();
			intent.putExtra("flag", 0);
			intent.setClass(ShoppingActivity.this,
					CannotConnectInternetActivity.class);
			startActivity(intent);
			System.exit(0);
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by default; only
		// the confirm button kills the process, and cancel just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("您确定要退出本程序吗？")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									int pid = android.os.Process.myPid();
									android.os.Process.killProcess(pid);
								}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.cancel();
								}
					}).show();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
	    super.onResume();
	    // MobclickAgent.onResume here and MobclickAgent.onPause below are called as a pair, so the
	    // analytics library can track how long this screen is in the foreground.
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	
	
}
