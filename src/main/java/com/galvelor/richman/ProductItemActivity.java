/*
 * Shows one product passed in the launching Intent as a serialized ProductBean: its image, title,
 * price and original price. It also lets the user open the product page in WebActivity, keep or
 * drop it as a local favourite, and share it. onCreate must call init before getIntentData,
 * because getIntentData uses the views and app_oid that init sets up. setData and allListener come
 * after, because both need productBean. collectFlag tracks whether DataHelper holds a record for
 * the product's num_iid, and it decides what a tap on collect does.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.galvelor.richman.db.DataHelper;
import com.galvelor.richman.service.ImageLoader;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;

public class ProductItemActivity extends Activity {

	private ImageView back = null;

	private ImageView iv = null;
	private TextView tv1 = null;
	private TextView tv2 = null;
	private TextView tv3 = null;
	private TextView tv4 = null;

	private ProductBean productBean = null;

	private ImageLoader imageLoader = null;
	
	private String flag = null;
	
	
	private RelativeLayout rlrl1_1 = null;
	
	private ImageView share = null;
	private ImageView collect = null;
	
	/**
	 * True while the product is stored as a favourite; getIntentData replaces this initial value
	 * from the database.
	 */
	private Boolean collectFlag = true;
	
	/**
	 * init sets a short form; getIntentData overwrites it with the full share message.
	 */
	private String shareString = null;


	private DataHelper dataHelper;

	private TelephonyManager tm;
	/**
	 * Device ID from TelephonyManager, appended to the product page address as app_oid.
	 */
	private String app_oid;
	
	private String url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏程序标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_item);
		
		init();

		// Must follow init: it sets the collect icon and builds url from app_oid.
		getIntentData();
		setData();
		allListener();
	}


	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes title, url and the whole bean, so WebActivity needs no further lookup.
				Intent intent = new Intent(ProductItemActivity.this,
						WebActivity.class);
				intent.putExtra("flag","content");
				intent.putExtra("titleContent", productBean.getTitle());
				intent.putExtra("url", url);
				intent.putExtra("bean", productBean);
				startActivity(intent);
			}
		});
		
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a stored product deletes it by num_iid; otherwise the six bean fields
				// are inserted. The flag and icon switch only after the database call.
				if (collectFlag) {//取消收藏
					dataHelper.delete(productBean.getNum_iid());
					collectFlag = false;
					collect.setImageResource(R.drawable.collect);
					Toast.makeText(ProductItemActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				}else {
					dataHelper.insert(productBean.getNum_iid(), productBean.getTitle(), productBean.getPic_url(), productBean.getNow_price(), productBean.getOrigin_price(), productBean.getDiscount());
					collectFlag = true;
					collect.setImageResource(R.drawable.collect_s);
					Toast.makeText(ProductItemActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ProductItemActivity.this, "share");//友盟计数统计点击
				UMServiceFactory.shareTo(ProductItemActivity.this, shareString, null);
			}
		});
		
	}



	private void setData() {
		
		// The size suffix is appended to pic_url as it stands, so "a.jpg" becomes
		// "a.jpg_300x300.jpg".
		imageLoader.DisplayImage(productBean.getPic_url()+"_300x300.jpg", this,
				iv, 500, R.drawable.stub_largehight, "0");
		// Leading spaces indent the first line of the title.
		tv1.setText("        "+ productBean.getTitle());
		tv2.setText("售价:" + productBean.getNow_price());
		// An origin_price of "no" means there is no original price. In that case the whole rlrl1_1
		// row is hidden, not just tv3.
		if (!("no".equals(productBean.getOrigin_price()))) {
			tv3.setText("原价:" + productBean.getOrigin_price());
		}else {
			rlrl1_1.setVisibility(View.GONE);//没有原价时隐藏
		}
		
		
		
	}

	private void getIntentData() {
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		productBean = (ProductBean) intent.getSerializableExtra("bean");
		// For num_iid 123 this gives pItem + "123&app_oid=" + the device ID; the share text below
		// uses pItem + num_iid without app_oid.
		url = HttpUrl.pItem+productBean.getNum_iid()+"&app_oid="+app_oid;
		shareString = "刚刚在《"+getResources().getString(R.string.app_name)+"》看到了很漂亮的宝贝，只要"+productBean.getNow_price()+"元哦！分享给大家!"+productBean.getTitle()+HttpUrl.pItem+productBean.getNum_iid();
		dataHelper = new DataHelper(this);
		// A non-null result from select means a favourite record for this num_iid already exists.
		if (dataHelper.select(productBean.getNum_iid()) != null) {//已收藏
			collect.setImageResource(R.drawable.collect_s);
			collectFlag = true;
		}else {
			collect.setImageResource(R.drawable.collect);
			collectFlag = false;
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);

		iv = (ImageView) findViewById(R.id.iv);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		imageLoader = new ImageLoader(this);
		rlrl1_1 = (RelativeLayout) findViewById(R.id.rlrl1_1);
		collect = (ImageView) findViewById(R.id.collect);
		share = (ImageView) findViewById(R.id.share);
		
		shareString = "《"+getResources().getString(R.string.app_name)+"》";
		
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Read here so that app_oid is set before getIntentData builds url.
		app_oid = tm.getDeviceId();
	}
	
	
	//友盟―――――――――――――――――――――――――――――――――――
		@Override
		public void onResume() {
			super.onResume();
			// Paired with MobclickAgent.onPause so the analytics SDK can time each visit to this
			// screen.
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	
}
