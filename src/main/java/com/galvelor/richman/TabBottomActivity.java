/*
 * Hosts five tabs, each running its own activity, and switches between them from a bottom radio
 * group rather than from the tab widget's own indicators. A highlight view one fifth of the screen
 * wide slides under the chosen button. startLeft remembers where the highlight sits, so each
 * animation runs from there to the newly chosen slot.
 */
package com.galvelor.richman;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvelor.richman.util.MoveBg;

public class TabBottomActivity extends TabActivity {
	RadioGroup radioGroup;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	TextView img;
	/**
	 * Width of one slot: the screen width divided by five with integer division, e.g. 1080 px
	 * gives 216.
	 */
	int tabWidth;
	/**
	 * X offset of the highlight's current slot; starts at 0, the first slot, and is updated after
	 * every move so the next animation starts where this one ended.
	 */
	int startLeft;
	
	RelativeLayout bottom_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		
		DisplayMetrics metric = new DisplayMetrics();      
		getWindowManager().getDefaultDisplay().getMetrics(metric);      
		tabWidth = metric.widthPixels / 5;
		bottom_layout = (RelativeLayout) findViewById(R.id.layout_bottom);
		img = (TextView) findViewById(R.id.img);
		// Sized to exactly one slot so that its offsets line up with multiples of tabWidth.
		img.setWidth(tabWidth);
		img.setBackgroundResource(R.drawable.tab_front_bg_a);
		

		tabHost = this.getTabHost();

		// These tags must match the ones the listener passes to setCurrentTabByTag; the order of
		// adding sets the tab indices.
		tabHost.addTab(tabHost.newTabSpec("store").setIndicator("store")
				.setContent(new Intent(this, StoreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("nine").setIndicator("nine")
				.setContent(new Intent(this, NineActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("shopping").setIndicator("shopping")
				.setContent(new Intent(this, ShoppingActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("discount").setIndicator("discount")
				.setContent(new Intent(this, DiscountActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me")
				.setContent(new Intent(this, MeActivity.class)));

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Each case shows the tab, animates from startLeft to the slot index times tabWidth
			// (e.g. radio_shopping on a 1080 px screen goes to 432), then stores that target as
			// the new start.
			case R.id.radio_store:
				tabHost.setCurrentTabByTag("store");
				MoveBg.moveFrontBg(img, startLeft, 0, 0, 0);
				startLeft = 0;
				break;
			case R.id.radio_nine:
				tabHost.setCurrentTabByTag("nine");
				MoveBg.moveFrontBg(img, startLeft,
						tabWidth, 0, 0);
				startLeft = tabWidth;
				break;
			case R.id.radio_shopping:
				tabHost.setCurrentTabByTag("shopping");
				MoveBg.moveFrontBg(img, startLeft, tabWidth * 2,
						0, 0);
				startLeft = tabWidth*2;
				break;
			case R.id.radio_discount:
				tabHost.setCurrentTabByTag("discount");
				MoveBg.moveFrontBg(img, startLeft, tabWidth * 3,
						0, 0);
				startLeft = tabWidth*3;
				break;
			case R.id.radio_me:
				tabHost.setCurrentTabByTag("me");
				MoveBg.moveFrontBg(img, startLeft, tabWidth * 4,
						0, 0);
				startLeft = tabWidth*4;
				break;
			}
		}
	};
}
