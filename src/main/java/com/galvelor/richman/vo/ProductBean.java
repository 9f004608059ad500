/*
 * Serializable product record that can also carry a second product for a two-per-row list. The
 * first product lives in the plain fields, set only by the constructor. The second lives in the
 * fields ending in "2", set afterwards through setters, and is2 says whether it is present. The
 * bean is passed whole between screens as the "bean" Intent extra.
 */
package com.galvelor.richman.vo;

import java.io.Serializable;

/**
 * 商品；列表中一行两个商品，第二个放在带2的字段里
 */
public class ProductBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized beans readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String num_iid = null;
	private String title = null;
	private String pic_url = null;
	private String now_price = null;
	private String origin_price = null;
	private String discount = null;
	private String start_discount = null;
	private String is_onsale = null;
	private String total_love_number = null;

	/**
	 * The right-hand product of a row; these stay null unless a builder such as
	 * DataHelper.selectAll fills them.
	 */
	private String num_iid2 = null;
	private String title2 = null;
	private String pic_url2 = null;
	private String now_price2 = null;
	private String origin_price2 = null;
	private String discount2 = null;
	private String start_discount2 = null;
	private String is_onsale2 = null;
	private String total_love_number2 = null;
	/**
	 * True only when the "2" fields hold a product. Adapters unbox it, so it must not be set to
	 * null.
	 */
	private Boolean is2 = false;

	/**
	 * Sets only the first product; is2 stays false until setIs2 is called.
	 */
	public ProductBean(String num_iid, String title, String pic_url, String now_price, String origin_price,
			String discount, String start_discount, String is_onsale, String total_love_number) {
		super();
		this.num_iid = num_iid;
		this.title = title;
		this.pic_url = pic_url;
		this.now_price = now_price;
		this.origin_price = origin_price;
		this.discount = discount;
		this.start_discount = start_discount;
		this.is_onsale = is_onsale;
		this.total_love_number = total_love_number;
	}

	public String getNum_iid() {
		return num_iid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getNow_price() {
		return now_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTotal_love_number() {
		return total_love_number;
	}

	public String getNum_iid2() {
		return num_iid2;
	}

	public void setNum_iid2(String num_iid2) {
		this.num_iid2 = num_iid2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getPic_url2() {
		return pic_url2;
	}

	public void setPic_url2(String pic_url2) {
		this.pic_url2 = pic_url2;
	}

	public String getNow_price2() {
		return now_price2;
	}

	public void setNow_price2(String now_price2) {
		this.now_price2 = now_price2;
	}

	public String getOrigin_price2() {
		return origin_price2;
	}

	public void setOrigin_price2(String origin_price2) {
		this.origin_price2 = origin_price2;
	}

	public String getDiscount2() {
		return discount2;
	}

	public void setDiscount2(String discount2) {
		this.discount2 = discount2;
	}

	public String getStart_discount2() {
		return start_discount2;
	}

	public void setStart_discount2(String start_discount2) {
		this.start_discount2 = start_discount2;
	}

	public String getIs_onsale2() {
		return is_onsale2;
	}

	public void setIs_onsale2(String is_onsale2) {
		this.is_onsale2 = is_onsale2;
	}

	public String getTotal_love_number2() {
		return total_love_number2;
	}

	public void setTotal_love_number2(String total_love_number2) {
		this.total_love_number2 = total_love_number2;
	}

	public Boolean getIs2() {
		return is2;
	}

	public void setIs2(Boolean is2) {
		this.is2 = is2;
	}
}
