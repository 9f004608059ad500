/*
 * Abstract list screen whose onCreate hands all setup to the subclass's onInit. The subclass must
 * assign listView before calling initLazyload, which sets the adapter from createAdapter and then
 * calls loadData.
 */
package com.qihoo360.union.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表页面：子类初始化界面，提供适配器和数据加载
 */
public abstract class LazyloadListActivity extends Activity {
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}

	public abstract boolean onInit(Bundle savedInstanceState);

	public abstract ListAdapter createAdapter();

	public abstract void loadData();

	protected void initLazyload() {
		listView.setAdapter(createAdapter());
		loadData();
	}
}
