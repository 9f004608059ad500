/*
 * Shows the user's page with two tabs: a favourites list read from the local database and a set of
 * shortcuts that open web pages or settings. The favourites panel (menu) starts pushed off the
 * left edge by its own width, and ScrollTask slides its left margin in 30-pixel steps between
 * leftEdge and rightEdge when the tabs switch. The falg field records the active tab; onResume
 * reloads the favourites each time the screen returns. The back key asks for confirmation and then
 * kills the process.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galvelor.richman.adapter.NineContentListViewAdapter;
import com.galvelor.richman.db.DataHelper;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

public class MeActivity extends Activity {
	// 滑动速度
	public static final int SNAP_VELOCITY = 200;
	// 屏幕宽度值。
	private int screenWidth;
	// 左侧边界值。
	private int leftEdge;
	// 右侧边界值。
	private int rightEdge = 0;
	// 菜单显示时离屏幕右边的距离
	private int menuPadding = 0;
	// 主内容的布局参数。
	private LinearLayout.LayoutParams contentParams;
	// 菜单的布局参数。
	private LinearLayout.LayoutParams menuParams;
	private TextView collect=null;
	private TextView mytmall=null;
	//标志变量：0--收藏页；1--我的页面
	private int falg=1;
	private View content;
	private View menu;
	private RelativeLayout iv_bg1=null;
	private RelativeLayout iv_bg2=null;
	private RelativeLayout iv_bg3=null;
	private RelativeLayout iv_bg4=null;
	private ImageView set=null;
	private ListView lv=null;
	private List<ProductBean> productBeans=null;
	private DataHelper dataHelper;
	private NineContentListViewAdapter nineContentListViewAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		// Must follow setContentView, because it looks up the two panels and changes their layout
		// parameters.
		initValues();
		collect=(TextView)findViewById(R.id.collect);
		mytmall=(TextView)findViewById(R.id.mytmall);
		iv_bg1=(RelativeLayout)findViewById(R.id.iv_bg1);
		iv_bg2=(RelativeLayout)findViewById(R.id.iv_bg2);
		iv_bg3=(RelativeLayout)findViewById(R.id.iv_bg3);
		iv_bg4=(RelativeLayout)findViewById(R.id.iv_bg4);
		set=(ImageView)findViewById(R.id.set);
		titleSelect();
		lv=(ListView)findViewById(R.id.lv);
	}
	
	private void titleSelect(){
		collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(falg==1){
						MobclickAgent.onEvent(MeActivity.this, "me", "collect");
						collect.setBackgroundResource(R.drawable.shopping_tite_cat_bg_l);
						collect.setTextColor(Color.parseColor("#ffffff"));
						mytmall.setBackgroundResource(0);
						mytmall.setTextColor(Color.parseColor("#f0a30a"));
						falg=0;
						scrollToMenu();
						// productBeans holds whatever the last againLoadingData read, which
						// onResume has already run by the time a tab can be tapped.
						if(productBeans==null){
							Toast.makeText(MeActivity.this, "您还没有收藏哦！", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			});
			
			mytmall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(falg==0){
						MobclickAgent.onEvent(MeActivity.this, "me", "mytmall");
						mytmall.setBackgroundResource(R.drawable.shopping_tite_cat_bg_r);
						mytmall.setTextColor(Color.parseColor("#ffffff"));
						collect.setBackgroundResource(0);
						collect.setTextColor(Color.parseColor("#f0a30a"));
						falg=1;
						scrollToContent();
					}
				}
			});
			
			// Each of the four shortcut rows opens WebActivity with its own URL and title and logs
			// a matching analytics event.
			iv_bg1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MeActivity.this,WebActivity.class);
					intent.putExtra("flag", "me");
					intent.putExtra("url", HttpUrl.me_book_path);
					intent.putExtra("titleContent", "我的淘宝订单");
					MobclickAgent.onEvent(MeActivity.this, "me", "我的淘宝订单");
					startActivity(intent);
				}
			});
			
			iv_bg2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MeActivity.this,WebActivity.class);
					intent.putExtra("flag", "me");
					intent.putExtra("url", HttpUrl.me_logistics_path);
					intent.putExtra("titleContent", "我的物流状态");
					MobclickAgent.onEvent(MeActivity.this, "me", "我的物流状态");
					startActivity(intent);
				}
			});
			
			iv_bg3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MeActivity.this,WebActivity.class);
					intent.putExtra("flag", "me");
					intent.putExtra("url", HttpUrl.me_shopping_cart_path);
					intent.putExtra("titleContent", "我的购物车");
					MobclickAgent.onEvent(MeActivity.this, "me", "我的购物车");
					startActivity(intent);
				}
			});
			
			iv_bg4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MeActivity.this,WebActivity.class);
					intent.putExtra("flag", "me");
					intent.putExtra("url", HttpUrl.me_history_product_path);
					intent.putExtra("titleContent", "最经浏览商品");
					MobclickAgent.onEvent(MeActivity.this, "me", "最经浏览商品");
					startActivity(intent);
				}
			});
			
			set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MeActivity.this,SetActivity.class);
					startActivity(intent);
				}
			});
	}
	
	//友盟统计： 打开页面
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here makes favourites added or removed on other screens appear when the user
		// comes back.
		againLoadingData();
	}

	//友盟统计： 关闭页面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void againLoadingData() {
		// A new DataHelper is created on every reload.
		dataHelper=new DataHelper(this);
		productBeans=dataHelper.selectAll();
		if(productBeans==null){
			// On the shortcuts tab (falg 1) a null result leaves the list unchanged; the empty
			// case is handled only while favourites are showing.
			if(falg==0){
				Toast.makeText(MeActivity.this, "您还没有收藏哦！", Toast.LENGTH_SHORT).show();
				lv.setVisibility(View.GONE);
			}
			
		}else{
			lv.setVisibility(View.VISIBLE);
			nineContentListViewAdapter = new NineContentListViewAdapter(MeActivity.this,productBeans);
			lv.setAdapter(nineContentListViewAdapter); // 设置列表适配器
		}
	}

	// 返回键弹出退出确认对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MeActivity.this)
					.setTitle("温馨提示")
					.setMessage("您确定要退出本程序吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process rather than just this activity.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressWarnings("deprecation")
	private void initValues() {
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = window.getDefaultDisplay().getWidth();

		content = findViewById(R.id.lv2);
		menu = findViewById(R.id.lv1);
		// With menuPadding 0 the panel is exactly one screen wide, so leftEdge = -screenWidth
		// hides it entirely; on a 480-pixel screen leftEdge is -480.
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		// 将菜单的宽度设置为屏幕宽度减去菜单显示时离右侧边界的距离
		
		menuParams.width = screenWidth - menuPadding;
		// 左边缘的值赋值为菜单宽度的负数
		leftEdge = -menuParams.width;
		// 将菜单的左边距设置为左边缘的值
		menuParams.leftMargin = leftEdge;
		// 将内容的宽度设置为屏幕宽度
		content.getLayoutParams().width = screenWidth;
	}
	
	/**
	 * A positive step moves the panel right until it reaches rightEdge (0), which shows it in
	 * full.
	 */
	private void scrollToMenu() {
		new ScrollTask().execute(30);
	}
	
	/**
	 * A negative step moves the panel left until it reaches leftEdge, which hides it again.
	 */
	private void scrollToContent() {
		new ScrollTask().execute(-30);
	}
	
	private void sleep(long millis){
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starting from the current margin means a slide begun in mid-motion continues from
			// wherever the panel is.
			int leftMargin = menuParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				// Example from -480 with step 30: the values -450 … 0 are published (16 steps,
				// about 160 ms of sleeps), then 30 exceeds rightEdge, is clamped to 0 and ends the
				// loop.
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				// Layout changes must happen on the UI thread, so each intermediate margin is
				// passed through onProgressUpdate.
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
			// Applies the clamped end value, which the loop returns without publishing it.
			menuParams.leftMargin = leftMargin;
			menu.setLayoutParams(menuParams);
		}
	}
}
