/*
 * Top-level shopping category with a name, optional id, its subcategories, a flag and a drawable
 * id for its image.
 */
package com.galvelor.richman.vo;

import java.util.List;

/**
 * 一级分类
 */
public class ShoppingCat1 {
	private String catName = null;
	private String catId = null;
	private List<ShoppingCat2> list = null;
	private int flag = 0;
	private int resId = 0;

	public ShoppingCat1(String catName, String catId, List<ShoppingCat2> list, int flag, int resId) {
		super();
		this.catName = catName;
		this.catId = catId;
		this.list = list;
		this.flag = flag;
		this.resId = resId;
	}

	/**
	 * Leaves catId null and resId 0; the drawable is only read by the category adapter in type 1.
	 */
	public ShoppingCat1(String catName, List<ShoppingCat2> list, int flag) {
		super();
		this.catName = catName;
		this.list = list;
		this.flag = flag;
	}

	public String getCatName() {
		return catName;
	}

	public List<ShoppingCat2> getList() {
		return list;
	}

	public int getResId() {
		return resId;
	}
}
