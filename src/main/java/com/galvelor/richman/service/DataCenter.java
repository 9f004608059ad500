/*
 * Holds the fixed category data used by the top navigation strips and the shopping category list.
 * Name and id arrays are paired by index and turned into CatBean lists with flag 0.
 */
package com.galvelor.richman.service;

import com.galvelor.richman.R;
import com.galvelor.richman.vo.CatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地固定的分类数据
 */
public class DataCenter {

	/**
	 * 九块九的分类，第一个为全部
	 */
	public List<CatBean> getRightFirstCat() {
		String[] names = { "全部", "女装", "男装", "女鞋", "居家", "母婴", "零食", "数码" };
		// Must be index-aligned with names and at least as long, because toCatBeans walks
		// names.length and reads cids at the same index.
		String[] cids = { "0", "16", "30", "50006843", "21", "35", "50002766", "14" };
		return toCatBeans(names, cids);
	}

	/**
	 * 频道商品的分类，cid作为c1_id
	 */
	public List<CatBean> getChCat() {
		String[] names = { "全部", "女装", "男装", "居家", "零食" };
		String[] cids = { "0", "16", "30", "21", "50002766" };
		return toCatBeans(names, cids);
	}

	/**
	 * 淘宝商品的一级分类
	 */
	public String[] getDiscountCat() {
		return new String[] { "服饰", "鞋包", "美妆", "居家", "母婴", "美食", "数码" };
	}

	/**
	 * Seven drawables, the same count as the getDiscountCat names, so both arrays can be read with
	 * the same index.
	 */
	public int[] getShoppingCatImg() {
		return new int[] { R.drawable.shopping_cat_01, R.drawable.shopping_cat_02, R.drawable.shopping_cat_03,
				R.drawable.shopping_cat_04, R.drawable.shopping_cat_05, R.drawable.shopping_cat_06,
				R.drawable.shopping_cat_07 };
	}

	private List<CatBean> toCatBeans(String[] names, String[] cids) {
		List<CatBean> catBeans = new ArrayList<CatBean>();
		// names drives the loop; each CatBean starts with flag 0, so no category is highlighted
		// until a caller sets one.
		for (int i = 0; i < names.length; i++) {
			catBeans.add(new CatBean(names[i], cids[i]));
		}
		return catBeans;
	}
}
