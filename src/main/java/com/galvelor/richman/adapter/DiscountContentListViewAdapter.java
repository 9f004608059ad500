/*
 * Binds each store's logo, title, description and lowest discount into a row of the discount list.
 * It reads the list it was given without copying it, and that list must be non-null.
 * DiscountActivity only creates the adapter when the fetch returned a list.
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
import com.galvelor.richman.vo.StoreBean;

import java.util.List;

/**
 * 特价商铺列表
 */
public class DiscountContentListViewAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<StoreBean> storeBeans = null;
	private ImageLoader imageLoader = null;

	/**
	 * One ImageLoader is created for the adapter and shared by every row it binds.
	 */
	public DiscountContentListViewAdapter(Activity activity, List<StoreBean> storeBeans) {
		this.activity = activity;
		this.storeBeans = storeBeans;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		// Reads the size of the caller's list directly, so a null list would fail here.
		return storeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return storeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused when one is passed in. Inflating with attachToRoot false
			// takes layout params from the list without adding the row to it twice.
			convertView = LayoutInflater.from(activity).inflate(R.layout.discount_content_lv_item, parent, false);
		}
		StoreBean storeBean = storeBeans.get(position);
		// Every field is reset on each bind, so a recycled row shows no data from the store it
		// showed before; tv2 gets "折起" appended, e.g. "3.5" shows as "3.5折起".
		imageLoader.DisplayImage(storeBean.getShop_logo(), activity, (ImageView) convertView.findViewById(R.id.iv),
				100, R.drawable.stub, "0");
		((TextView) convertView.findViewById(R.id.tv)).setText(storeBean.getShop_title());
		((TextView) convertView.findViewById(R.id.tv1)).setText(storeBean.getShop_desc());
		((TextView) convertView.findViewById(R.id.tv2)).setText(storeBean.getShop_low_discount() + "折起");
		return convertView;
	}
}
