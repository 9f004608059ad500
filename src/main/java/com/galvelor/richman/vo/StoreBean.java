/*
 * Carries one shop record and, optionally, one page of its products. Every value is kept as a
 * String, including the page numbers and the end flag. Fields start as null and stay null unless a
 * constructor or setter fills them, so readers must expect null for anything the chosen
 * constructor skips. The four constructors cover the shop details alone, shop details with paging
 * and products, paging with products, or an end flag with products.
 */
package com.galvelor.richman.vo;

import java.util.List;

public class StoreBean {

	/**
	 * Shop fields stay raw strings; shop_low_discount, for example, is not parsed into a number
	 * here.
	 */
	private String suid = null;
	private String scid = null;
	private String shop_url = null;
	private String shop_title = null;
	private String shop_logo = null;
	private String shop_short_title = null;
	private String shop_desc = null;
	private String shop_img = null;
	private String shop_low_discount = null;
	private String shop_message = null;
	private String shop_date_message = null;

	/**
	 * Paging values are strings too, so comparing page with totalPage needs parsing first: as
	 * text, "2" sorts after "10".
	 */
	private String page = null;
	private String pageSize = null;
	private String totalPage = null;
	/**
	 * is_end is set only by the two-argument constructor or its setter; no other constructor
	 * touches it.
	 */
	private String is_end = null;

	/**
	 * The list reference is stored as given, not copied, so later changes to the caller's list
	 * show through getProductBeans.
	 */
	private List<ProductBean> productBeans = null;

	public StoreBean() {
		super();
	}

	/**
	 * Fills only the eleven shop fields; paging, is_end and productBeans stay null.
	 */
	public StoreBean(String suid, String scid, String shop_url, String shop_title, String shop_logo, String shop_short_title,
					 String shop_desc, String shop_img, String shop_low_discount, String shop_message, String shop_date_message) {
		super();
		this.suid = suid;
		this.scid = scid;
		this.shop_url = shop_url;
		this.shop_title = shop_title;
		this.shop_logo = shop_logo;
		this.shop_short_title = shop_short_title;
		this.shop_desc = shop_desc;
		this.shop_img = shop_img;
		this.shop_low_discount = shop_low_discount;
		this.shop_message = shop_message;
		this.shop_date_message = shop_date_message;
	}

	/**
	 * Sets every field except is_end, which stays null.
	 */
	public StoreBean(String suid, String scid, String shop_url, String shop_title, String shop_logo, String shop_short_title,
					 String shop_desc, String shop_img, String shop_low_discount, String shop_message, String shop_date_message, String page,
					 String pageSize, String totalPage, List<ProductBean> productBeans) {
		super();
		this.suid = suid;
		this.scid = scid;
		this.shop_url = shop_url;
		this.shop_title = shop_title;
		this.shop_logo = shop_logo;
		this.shop_short_title = shop_short_title;
		this.shop_desc = shop_desc;
		this.shop_img = shop_img;
		this.shop_low_discount = shop_low_discount;
		this.shop_message = shop_message;
		this.shop_date_message = shop_date_message;
		this.page = page;
		this.pageSize = pageSize;
		this.totalPage = totalPage;
		this.productBeans = productBeans;
	}

	/**
	 * Fills page, totalPage and productBeans only; pageSize and every shop field stay null.
	 */
	public StoreBean(String page, String totalPage, List<ProductBean> productBeans) {
		super();
		this.page = page;
		this.totalPage = totalPage;
		this.productBeans = productBeans;
	}

	/**
	 * Fills only is_end and the product list.
	 */
	public StoreBean(String is_end, List<ProductBean> productBeans) {
		super();
		this.is_end = is_end;
		this.productBeans = productBeans;
	}

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getShop_title() {
		return shop_title;
	}

	public void setShop_title(String shop_title) {
		this.shop_title = shop_title;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getShop_short_title() {
		return shop_short_title;
	}

	public void setShop_short_title(String shop_short_title) {
		this.shop_short_title = shop_short_title;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getShop_img() {
		return shop_img;
	}

	public void setShop_img(String shop_img) {
		this.shop_img = shop_img;
	}

	public String getShop_low_discount() {
		return shop_low_discount;
	}

	public void setShop_low_discount(String shop_low_discount) {
		this.shop_low_discount = shop_low_discount;
	}

	public String getShop_message() {
		return shop_message;
	}

	public void setShop_message(String shop_message) {
		this.shop_message = shop_message;
	}

	public String getShop_date_message() {
		return shop_date_message;
	}

	public void setShop_date_message(String shop_date_message) {
		this.shop_date_message = shop_date_message;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * Returns the stored list itself, or null if none was ever set.
	 */
	public List<ProductBean> getProductBeans() {
		return productBeans;
	}

	public void setProductBeans(List<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

}
