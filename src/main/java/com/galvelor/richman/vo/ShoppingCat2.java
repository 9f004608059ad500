/*
 * Subcategory with a name, id, flag and an optional picture URL.
 */
package com.galvelor.richman.vo;

/**
 * 二级分类
 */
public class ShoppingCat2 {
	private String name = null;
	private String cid = null;
	private int flag = 0;
	private String pic_url = null;

	public ShoppingCat2(String name, String cid, int flag) {
		super();
		this.name = name;
		this.cid = cid;
		this.flag = flag;
	}

	/**
	 * Chains to the three-argument constructor and then adds the picture URL; the shorter form
	 * leaves pic_url null.
	 */
	public ShoppingCat2(String name, String cid, int flag, String pic_url) {
		this(name, cid, flag);
		this.pic_url = pic_url;
	}

	public String getName() {
		return name;
	}

	public String getCid() {
		return cid;
	}

	public String getPic_url() {
		return pic_url;
	}
}
