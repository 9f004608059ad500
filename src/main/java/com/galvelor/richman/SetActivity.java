/*
 * Settings page that shows the version name from string resources, closes itself from the back
 * button and clears cached images when the first row is tapped.
 */
package com.galvelor.richman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import unnamed.ImageCache;

/**
 * 设置：清除缓存、版本
 */
public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		((TextView) findViewById(R.id.tv)).setText("当前版本：" + getString(R.string.version_name));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The in-memory/shared image cache is cleared first, then the cache files on disk
				// are removed.
				ImageCache.getInstance(SetActivity.this).clear(SetActivity.this);
				// The path has no leading slash, so it is resolved against the process working
				// directory.
				File[] files = new File("sdcard/360union/imgCache").listFiles();
				// listFiles returns null when the directory does not exist or cannot be read, and
				// then there is nothing to delete.
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
				Toast.makeText(SetActivity.this, "缓存已清除！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking follows onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
