/*
 * Category entry for the navigation strips, holding a display name, a category id and a selection
 * flag.
 */
package com.galvelor.richman.vo;

/**
 * 顶部导航的分类，flag为1时是当前选中的分类
 */
public class CatBean {
	private String name = null;
	private String cid = null;
	/**
	 * Starts at 0; NineGridViewAdapter highlights an item only when this is 1.
	 */
	private int flag = 0;

	public CatBean(String name, String cid) {
		super();
		this.name = name;
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public String getCid() {
		return cid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
