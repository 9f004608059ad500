/*
 * Lists discount stores fetched from the server. onCreate shows a loading overlay and starts
 * againLoadingData, which checks the network and then fetches the list on a worker thread. The
 * thread reports back through one of two Handlers: success binds the list to the ListView, and an
 * exception opens the no-network page. Tapping a row records an analytics event and opens the
 * store's products with its suid, scid and title. The back key asks for confirmation before
 * killing the process.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.DiscountContentListViewAdapter;
import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.ConnectInternet;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.StoreBean;

import java.util.List;

/**
 * 特价商铺
 */
public class DiscountActivity extends Activity {

	/**
	 * Assigned by the worker thread and read on the main thread by the handler and the row click
	 * listener; it stays null when the fetch returns nothing.
	 */
	private List<StoreBean> storeBeans = null;
	private ListView lv = null;
	private RelativeLayout relativeLayoutPB = null;
	private MyService myService = new MyService();

	/**
	 * Built while the activity is created on the main thread, so handleMessage runs there and may
	 * touch the views; the message's what and obj are ignored.
	 */
	Handler handlerFirstLoadingData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (storeBeans != null) {
				lv.setAdapter(new DiscountContentListViewAdapter(DiscountActivity.this, storeBeans));
			} else {
				displayNoData();
			}
			// The overlay is hidden on both paths, so an empty result still clears the spinner.
			relativeLayoutPB.setVisibility(View.GONE);
		}
	};

	/**
	 * Runs when the fetch throws: it opens the no-network page with flag 0 and then ends the
	 * process with System.exit.
	 */
	Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			intent.putExtra("flag", 0);
			intent.setClass(DiscountActivity.this, CannotConnectInternetActivity.class);
			startActivity(intent);
			System.exit(0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		lv = (ListView) findViewById(R.id.lv);
		relativeLayoutPB = (RelativeLayout) findViewById(R.id.relativeLayoutPB);
		// The views must already be looked up, because againLoadingData shows relativeLayoutPB at
		// once.
		againLoadingData();
		allListener();
	}

	private void allListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes storeBeans directly, because the adapter was built on this same
				// list.
				StoreBean storeBean = storeBeans.get(position);
				MobclickAgent.onEvent(DiscountActivity.this, "discount", storeBean.getShop_title());
				Intent intent = new Intent(DiscountActivity.this, DiscountProductActivity.class);
				intent.putExtra("suid", storeBean.getSuid());
				intent.putExtra("scid", storeBean.getScid());
				intent.putExtra("title", storeBean.getShop_title());
				startActivity(intent);
			}
		});
		// A click listener makes the overlay clickable, so taps on it are absorbed and shown as a
		// "please wait" toast instead of reaching the list underneath.
		relativeLayoutPB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(DiscountActivity.this, "请稍后……", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void againLoadingData() {
		relativeLayoutPB.setVisibility(View.VISIBLE);
		// Only records the connection state and may show a toast; the fetch below starts whether
		// or not a network was found.
		ConnectInternet.testNetwork(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception from the service, including network failure, goes to
					// handlerError instead of handlerFirstLoadingData.
					storeBeans = myService.getStoreBean(HttpUrl.store_path, DiscountActivity.this);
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Confirming kills the app process; cancelling only closes the dialog and leaves the
			// page as it was.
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
					}).show();
			// Returning true consumes the back key, so the activity is not finished while the
			// dialog is open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is resumed and paused together with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
