/*
 * Same selectable category strip as NineGridViewAdapter, drawn with the product page's own item
 * layout.
 */
package com.galvelor.richman.adapter;

import android.content.Context;

import com.galvelor.richman.R;
import com.galvelor.richman.vo.CatBean;

import java.util.List;

/**
 * 商品页顶部的子分类导航
 */
public class ShoppingProductGridViewAdapter extends NineGridViewAdapter {

	public ShoppingProductGridViewAdapter(Context context, List<CatBean> catBeans) {
		super(context, catBeans);
		// Overrides the parent's default layout; it takes effect because the parent reads layout
		// only when inflating rows.
		layout = R.layout.shopping_product_title_gridview_item;
	}
}
