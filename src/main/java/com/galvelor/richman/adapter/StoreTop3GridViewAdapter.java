/*
 * Fills a grid of featured subcategories with each one's image and name. It reuses the product
 * grid's item layout and hides that layout's price line. A ShoppingCat2 built without a picture
 * URL passes null as the image URL.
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
import com.galvelor.richman.vo.ShoppingCat2;

import java.util.List;

/**
 * 首页推荐的三个分类
 */
public class StoreTop3GridViewAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<ShoppingCat2> shoppingCat2s = null;
	private ImageLoader imageLoader = null;

	public StoreTop3GridViewAdapter(Activity activity, List<ShoppingCat2> shoppingCat2s) {
		this.activity = activity;
		this.shoppingCat2s = shoppingCat2s;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return shoppingCat2s.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCat2s.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is shared with StoreTop10GridViewAdapter, and tv1 is the slot that
			// adapter uses for the price.
			convertView = LayoutInflater.from(activity).inflate(R.layout.store_top10_gridview_item, parent, false);
		}
		ShoppingCat2 shoppingCat2 = shoppingCat2s.get(position);
		imageLoader.DisplayImage(shoppingCat2.getPic_url(), activity, (ImageView) convertView.findViewById(R.id.iv),
				200, R.drawable.stub, "0");
		((TextView) convertView.findViewById(R.id.tv)).setText(shoppingCat2.getName());
		// tv1 is hidden on every bind. Since this adapter never shows it, a recycled view stays
		// consistent.
		convertView.findViewById(R.id.tv1).setVisibility(View.GONE);
		return convertView;
	}
}
