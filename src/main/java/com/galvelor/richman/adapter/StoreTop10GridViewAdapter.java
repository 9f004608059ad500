/*
 * Fills a grid of products, showing each one's image, title and current price prefixed with "￥".
 * Like the other adapters, it uses the caller's list as given, recycles item views, and loads
 * images through one shared ImageLoader.
 */
package com.galvelor.richman.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.richman.R;
import com.galvelor.richman.service.ImageLoader;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

/**
 * 首页top10商品
 */
public class StoreTop10GridViewAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<ProductBean> productBeans = null;
	private ImageLoader imageLoader = null;

	public StoreTop10GridViewAdapter(Activity activity, List<ProductBean> productBeans) {
		this.activity = activity;
		this.productBeans = productBeans;
		// Created once here so every cell's image request goes through the same loader instance.
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item view is inflated only when the grid has none to recycle; every field below is
		// rewritten each time.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.store_top10_gridview_item, parent, false);
		}
		ProductBean productBean = productBeans.get(position);
		// The stub drawable is handed over as the placeholder for the cell's image; the title and
		// price then overwrite whatever a recycled view showed.
		imageLoader.DisplayImage(productBean.getPic_url(), activity, (ImageView) convertView.findViewById(R.id.iv),
				200, R.drawable.stub, "0");
		((TextView) convertView.findViewById(R.id.tv)).setText(productBean.getTitle());
		((TextView) convertView.findViewById(R.id.tv1)).setText("￥" + productBean.getNow_price());
		return convertView;
	}
}
