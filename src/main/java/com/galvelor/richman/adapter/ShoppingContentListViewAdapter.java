/*
 * Adapter for the top-level shopping category list. Each row shows the ShoppingCat1 name. In type
 * 1 the row also shows the category's drawable and a line listing the names of its subcategories.
 * In any other type the image and that second line are hidden.
 */
package com.galvelor.richman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.richman.R;
import com.galvelor.richman.vo.ShoppingCat1;
import com.galvelor.richman.vo.ShoppingCat2;

import java.util.List;

/**
 * 淘宝分类列表；type为1时带分类图片和子分类名称，为0时只有名称
 */
public class ShoppingContentListViewAdapter extends BaseAdapter {
	private Context context = null;
	private List<ShoppingCat1> shoppingCat1s = null;
	private int type = 0;

	public ShoppingContentListViewAdapter(Context context, List<ShoppingCat1> shoppingCat1s, int type) {
		this.context = context;
		this.shoppingCat1s = shoppingCat1s;
		this.type = type;
	}

	@Override
	public int getCount() {
		return shoppingCat1s.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingCat1s.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shopping_content_lv_item, parent, false);
		}
		ShoppingCat1 shoppingCat1 = shoppingCat1s.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
		((TextView) convertView.findViewById(R.id.tv)).setText(shoppingCat1.getCatName());
		// type is fixed per adapter, so a recycled row never needs to switch between the two
		// layouts.
		if (type == 1) {
			iv.setImageResource(shoppingCat1.getResId());
			// The subcategory names are joined with single spaces.
			StringBuilder names = new StringBuilder();
			if (shoppingCat1.getList() != null) {
				for (ShoppingCat2 shoppingCat2 : shoppingCat1.getList()) {
					names.append(shoppingCat2.getName()).append(" ");
				}
			}
			// trim drops the trailing space, e.g. "T恤 " becomes "T恤"; a null or empty subcategory
			// list gives an empty line.
			tv1.setText(names.toString().trim());
		} else {
			// GONE removes the image and second line from the layout, so each row is only as tall
			// as the name.
			iv.setVisibility(View.GONE);
			tv1.setVisibility(View.GONE);
		}
		return convertView;
	}
}
