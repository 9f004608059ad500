/*
 * Shown when the app cannot reach the network; its one button restarts the tabbed main screen and
 * closes this page.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 无法联网时的提示页面
 */
public class CannotConnectInternetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar has to be turned off before setContentView, so this call comes before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannot_connect_internet);
		findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing right after starting the main screen takes this page off the back
				// stack, so pressing back there does not return here.
				startActivity(new Intent(CannotConnectInternetActivity.this, TabBottomActivity.class));
				finish();
			}
		});
	}
}
