/*
 * Adapter for a category strip that shows each CatBean's name and highlights the selected one,
 * which has flag 1, with an underline background and orange text. The layout id is a protected
 * field so ShoppingProductGridViewAdapter can swap in its own item layout while keeping the same
 * binding logic.
 */
package com.galvelor.richman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvelor.richman.R;
import com.galvelor.richman.vo.CatBean;

import java.util.List;

/**
 * 顶部分类导航，选中的分类标出
 */
public class NineGridViewAdapter extends BaseAdapter {
	private Context context = null;
	private List<CatBean> catBeans = null;
	/**
	 * getView reads this field when it inflates a row, not in the constructor, so a subclass can
	 * still change it after calling super.
	 */
	protected int layout = R.layout.nine_title_gridview_item;

	public NineGridViewAdapter(Context context, List<CatBean> catBeans) {
		this.context = context;
		this.catBeans = catBeans;
	}

	@Override
	public int getCount() {
		return catBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return catBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(catBeans.get(position).getName());
		// Only flag 1 counts as selected; the caller must reset the old item's flag and refresh
		// the adapter to move the highlight.
		if (catBeans.get(position).getFlag() == 1) {
			tv.setBackgroundResource(R.drawable.nine_gv_item_line_s);
			tv.setTextColor(Color.parseColor("#f0a30a"));
		} else {
			// The unselected branch clears the background and restores the dark text, because a
			// recycled view may still carry the highlight.
			tv.setBackgroundResource(0);
			tv.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}
}
