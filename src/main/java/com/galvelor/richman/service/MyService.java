/*
 * Fetches JSON from a path through a new DataLoader built from the caller's Context, parses it
 * with StreamTool and org.json, and maps one named array into ProductBean, StoreBean, ShoppingCat1
 * or ShoppingCat2 objects. Most product methods pack two consecutive array items into one
 * ProductBean: the first fills the primary fields, the second fills the "2" fields and sets is2,
 * so n items give ceil(n/2) beans. The methods share no state and can be called in any order.
 * Every fetching method returns null when DataLoader yields no stream, and most also return null
 * when the array is empty.
 */
package com.galvelor.richman.service;

import android.content.Context;

import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.util.StreamTool;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.ShoppingCat1;
import com.galvelor.richman.vo.ShoppingCat2;
import com.galvelor.richman.vo.StoreBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyService {
	
	/**
	 * Reads the whole stream into bytes and decodes them with the platform default charset, since
	 * new String(byte[]) names none; a body that is not a JSON object makes the JSONObject
	 * constructor throw.
	 */
	public JSONObject inputStream2JSONObject(InputStream inputStream) throws Exception{
		 byte[] data = StreamTool.read(inputStream);  
	     String json = new String(data);
	     JSONObject jsonObj = new JSONObject(json);
	     return jsonObj;
	}
	
	/**
	 * Same as inputStream2JSONObject, but the body must be a top-level JSON array.
	 */
	public JSONArray inputStream2JSONArray(InputStream inputStream) throws Exception{
		 byte[] data = StreamTool.read(inputStream);   
	     String json = new String(data);
	     JSONArray jsonObj = new JSONArray(json);
	     return jsonObj;
	}
	
	public List<ProductBean> getComProductBean(String catId,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		// The request path is HttpUrl.com_path with catId appended directly, so any separator must
		// already be part of com_path or catId.
		inputStream = dataLoader.getData(HttpUrl.com_path+catId);
		
		if (inputStream != null) {
			JSONObject object = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = object.getJSONArray("data");
			JSONObject _jsonOb = null;
			int i=0;
			int _flag = 0;
			// items are paired two per ProductBean
			for(;i<_jsonArray.length();){
				_jsonOb = _jsonArray.getJSONObject(i);
				// Worked example for 5 items: i=0 creates bean A, i=1 fills A's second slot and
				// adds A, i=2 creates B, i=3 completes and adds B, and i=4 creates C, which the
				// last-item check adds; the result is 3 beans.
				if(_flag == 0){
					_flag = 1;
					productBean = new ProductBean(_jsonOb.getString("num_iid"), _jsonOb.getString("title"),
							_jsonOb.getString("pic_url"), _jsonOb.getString("now_price"), _jsonOb.getString("origin_price"), _jsonOb.getString("discount"), null, null,null);
					// A bean is normally added only when its partner arrives, so an odd last item
					// would be lost without this add; is2 false marks its second slot as empty.
					// Setting it after the add still works because the list holds the same
					// reference.
					if(i+1==_jsonArray.length()){
						products.add(productBean);
						productBean.setIs2(false);
					}
				}else{
					_flag = 0;
					
					productBean.setNum_iid2(_jsonOb.getString("num_iid"));
					productBean.setTitle2(_jsonOb.getString("title"));
					productBean.setPic_url2(_jsonOb.getString("pic_url"));
					productBean.setNow_price2(_jsonOb.getString("now_price"));
					productBean.setOrigin_price2(_jsonOb.getString("origin_price"));
					productBean.setDiscount2(_jsonOb.getString("discount"));
					productBean.setIs2(true);
					
					products.add(productBean);
				}
				i=i+1;
			}
			// productBean stays null only when the "data" array is empty, so an empty array gives
			// null rather than an empty list.
			if(productBean ==null){
				products=null;
			}
			return products;
		}else
			return null;
		
	}
	
	/**
	 * Uses the same pairing as getComProductBean, but with the keys id, pic, new_price and
	 * old_price, and wraps the list in a StoreBean that carries the page and total from "info".
	 */
	public StoreBean getShoppingLeftProductBean(String path,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		StoreBean storeBean = null;
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream != null) {
			JSONObject object = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = object.getJSONArray("data");
			JSONObject _jsonOb = null;
			int i=0;
			int _flag = 0;
			for(;i<_jsonArray.length();){
				_jsonOb = _jsonArray.getJSONObject(i);
				if(_flag == 0){
					_flag = 1;
					productBean = new ProductBean(_jsonOb.getString("id"), _jsonOb.getString("title"),
							_jsonOb.getString("pic"), _jsonOb.getString("new_price"), _jsonOb.getString("old_price"), _jsonOb.getString("discount"), null, null,null);
					if(i+1==_jsonArray.length()){
						products.add(productBean);
						productBean.setIs2(false);
					}
				}else{
					_flag = 0;
					
					productBean.setNum_iid2(_jsonOb.getString("id"));
					productBean.setTitle2(_jsonOb.getString("title"));
					productBean.setPic_url2(_jsonOb.getString("pic"));
					productBean.setNow_price2(_jsonOb.getString("new_price"));
					productBean.setOrigin_price2(_jsonOb.getString("old_price"));
					productBean.setDiscount2(_jsonOb.getString("discount"));
					productBean.setIs2(true);
					
					products.add(productBean);
				}
				i=i+1;
			}
			if(productBean ==null){
				storeBean=null;
			}else{
				// "info" is read only after at least one item has been parsed, so an empty "data"
				// array returns null even when "info" is absent.
				JSONObject _jsonOb2 = object.getJSONObject("info");
				storeBean = new StoreBean(_jsonOb2.getString("page"), _jsonOb2.getString("total"), products);
			}
			return storeBean;
		}else
			return null;
		
	}
	
	/**
	 * The item array is looked up by the caller's name. The is_end flag gates the whole parse:
	 * only the string "0" lets it proceed.
	 */
	public StoreBean getShoppingProductBean(String path,String name,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		StoreBean storeBean = null;
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream == null) {
			storeBean =null;
		} else {
			JSONObject object = inputStream2JSONObject(inputStream);
			// Any is_end other than "0" yields null, and getString throws if the key is missing
			// altogether.
			if(!"0".equals(object.getString("is_end"))){
				storeBean =null;
			}else{
				
				JSONArray _jsonArray = object.getJSONArray(name);
				JSONObject _jsonOb = null;
				int i=0;
				int _flag = 0;
				for(;i<_jsonArray.length();){
					_jsonOb = _jsonArray.getJSONObject(i);
					if(_flag == 0){
						_flag = 1;
						productBean = new ProductBean(_jsonOb.getString("item_id"), _jsonOb.getString("title"),
								_jsonOb.getString("pic_path"), _jsonOb.getString("price_with_rate"), _jsonOb.getString("price"), _jsonOb.getString("discount"), null, null,null);
						if(i+1==_jsonArray.length()){
							products.add(productBean);
							productBean.setIs2(false);
						}
					}else{
						_flag = 0;
						
						productBean.setNum_iid2(_jsonOb.getString("item_id"));
						productBean.setTitle2(_jsonOb.getString("title"));
						productBean.setPic_url2(_jsonOb.getString("pic_path"));
						productBean.setNow_price2(_jsonOb.getString("price_with_rate"));
						productBean.setOrigin_price2(_jsonOb.getString("price"));
						productBean.setDiscount2(_jsonOb.getString("discount"));
						productBean.setIs2(true);
						
						products.add(productBean);
					}
					i=i+1;
				}
				if(productBean ==null){
					storeBean=null;
				}else{
					// At this point is_end is always "0", so the StoreBean is built with that
					// value and the paired product list.
					storeBean = new StoreBean(object.getString("is_end"), products);
				}
			}
		}
		
		return storeBean;
		
	}
	
	/**
	 * Like getComProductBean, but each slot also copies start_discount, is_onsale and
	 * total_love_number. The second item's values go into the matching "2" setters.
	 */
	public List<ProductBean> getProductBean(String path,String name,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream != null) {
			JSONObject object = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = object.getJSONArray(name);
			JSONObject _jsonOb = null;
			int i=0;
			int _flag = 0;
			for(;i<_jsonArray.length();){
				_jsonOb = _jsonArray.getJSONObject(i);
				if(_flag == 0){
					_flag = 1;
					productBean = new ProductBean(_jsonOb.getString("num_iid"), _jsonOb.getString("title"),
							_jsonOb.getString("pic_url"), _jsonOb.getString("now_price"), _jsonOb.getString("origin_price"), _jsonOb.getString("discount"), _jsonOb.getString("start_discount"), _jsonOb.getString("is_onsale"),_jsonOb.getString("total_love_number"));
					if(i+1==_jsonArray.length()){
						products.add(productBean);
						productBean.setIs2(false);
					}
				}else{
					_flag = 0;
					
					productBean.setNum_iid2(_jsonOb.getString("num_iid"));
					productBean.setTitle2(_jsonOb.getString("title"));
					productBean.setPic_url2(_jsonOb.getString("pic_url"));
					productBean.setNow_price2(_jsonOb.getString("now_price"));
					productBean.setOrigin_price2(_jsonOb.getString("origin_price"));
					productBean.setDiscount2(_jsonOb.getString("discount"));
					productBean.setStart_discount2( _jsonOb.getString("start_discount"));
					productBean.setIs_onsale2( _jsonOb.getString("is_onsale"));
					productBean.setTotal_love_number2(_jsonOb.getString("total_love_number"));
					productBean.setIs2(true);
					
					products.add(productBean);
				}
				i=i+1;
			}
			if(productBean ==null){
				products=null;
			}
			return products;
		}else
			return null;
		
	}
	
	/**
	 * Pairs items from the array named by name using the keys new_price and old_price, then builds
	 * a StoreBean from the shop fields and paging values under "info".
	 */
	public StoreBean getDiscountProductBean(String url,String name,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		StoreBean storeBean = null;
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		inputStream = dataLoader.getData(url);
		
		// Logs the URL and the stream reference to standard output on every call, including when
		// the stream is null.
		System.out.println("url--->"+url+"  inputStream-->"+inputStream);
		
		if (inputStream != null) {
			JSONObject object = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = object.getJSONArray(name);
			JSONObject _jsonOb = null;
			int i=0;
			int _flag = 0;
			for(;i<_jsonArray.length();){
				_jsonOb = _jsonArray.getJSONObject(i);
				if(_flag == 0){
					_flag = 1;
					productBean = new ProductBean(_jsonOb.getString("num_iid"), _jsonOb.getString("title"),
							_jsonOb.getString("pic_url"), _jsonOb.getString("new_price"), _jsonOb.getString("old_price"), _jsonOb.getString("discount"), null, null,null);
					if(i+1==_jsonArray.length()){
						products.add(productBean);
						productBean.setIs2(false);
					}
				}else{
					_flag = 0;
					
					productBean.setNum_iid2(_jsonOb.getString("num_iid"));
					productBean.setTitle2(_jsonOb.getString("title"));
					productBean.setPic_url2(_jsonOb.getString("pic_url"));
					productBean.setNow_price2(_jsonOb.getString("new_price"));
					productBean.setOrigin_price2(_jsonOb.getString("old_price"));
					productBean.setDiscount2(_jsonOb.getString("discount"));
					productBean.setIs2(true);
					
					products.add(productBean);
				}
				i=i+1;
			}
			
			// "info" is read before the empty check, so unlike getShoppingLeftProductBean, a
			// missing "info" throws even when the item array is empty.
			JSONObject _jsonOb2 = object.getJSONObject("info");
			if(productBean ==null){
				storeBean=null;
			}else{
				storeBean = new StoreBean(_jsonOb2.getString("suid"), _jsonOb2.getString("scid"),
						_jsonOb2.getString("shop_url"), _jsonOb2.getString("shop_title"), _jsonOb2.getString("shop_logo"),
						_jsonOb2.getString("shop_short_title"), _jsonOb2.getString("shop_desc"), _jsonOb2.getString("shop_img"),
						_jsonOb2.getString("shop_low_discount"), null,null, _jsonOb2.getString("page"), _jsonOb2.getString("pageSize"),
						_jsonOb2.getString("totalPage"), products);
			}
			return storeBean;
		}else
			return null;
		
	}
	
	/**
	 * Uses the same pairing and keys as getDiscountProductBean, but the StoreBean carries only
	 * c3_id, page and total_page from "info"; all other shop fields are null.
	 */
	public StoreBean getStoreProductBean(String url,String name,Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		StoreBean storeBean = null;
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		inputStream = dataLoader.getData(url);
		
		if (inputStream != null) {
			JSONObject object = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = object.getJSONArray(name);
			JSONObject _jsonOb = null;
			int i=0;
			int _flag = 0;
			for(;i<_jsonArray.length();){
				_jsonOb = _jsonArray.getJSONObject(i);
				if(_flag == 0){
					_flag = 1;
					productBean = new ProductBean(_jsonOb.getString("num_iid"), _jsonOb.getString("title"),
							_jsonOb.getString("pic_url"), _jsonOb.getString("new_price"), _jsonOb.getString("old_price"), _jsonOb.getString("discount"), null, null,null);
					if(i+1==_jsonArray.length()){
						products.add(productBean);
						productBean.setIs2(false);
					}
				}else{
					_flag = 0;
					
					productBean.setNum_iid2(_jsonOb.getString("num_iid"));
					productBean.setTitle2(_jsonOb.getString("title"));
					productBean.setPic_url2(_jsonOb.getString("pic_url"));
					productBean.setNow_price2(_jsonOb.getString("new_price"));
					productBean.setOrigin_price2(_jsonOb.getString("old_price"));
					productBean.setDiscount2(_jsonOb.getString("discount"));
					productBean.setIs2(true);
					
					products.add(productBean);
				}
				i=i+1;
			}
			
			// As in getDiscountProductBean, "info" is required even when the item array is empty,
			// because it is read before the null check.
			JSONObject _jsonOb2 = object.getJSONObject("info");
			if(productBean ==null){
				storeBean=null;
			}else{
				storeBean = new StoreBean(null, _jsonOb2.getString("c3_id"),
						null, null, null,
						null, null, null,
						null, null,null, _jsonOb2.getString("page"), null,
						_jsonOb2.getString("total_page"), products);
			}
			return storeBean;
		}else
			return null;
		
	}
	
	/**
	 * Builds one StoreBean per element of "data" with eleven shop fields and no pairing. A missing
	 * key in any element throws and aborts the whole list.
	 */
	public List<StoreBean> getStoreBean(String path,Context context) throws Exception{
		List<StoreBean> stores = new ArrayList<StoreBean>();
		
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		StoreBean storeBean = null;
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream != null) {
			JSONObject _jsonOb = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = _jsonOb.getJSONArray("data");
			for(int i=0;i<_jsonArray.length();i++){
				_jsonOb = _jsonArray.getJSONObject(i);
			
				storeBean = new StoreBean(_jsonOb.getString("suid"), _jsonOb.getString("scid"),
						_jsonOb.getString("shop_url"), _jsonOb.getString("shop_title"), _jsonOb.getString("shop_logo"),
						_jsonOb.getString("shop_short_title"), _jsonOb.getString("shop_desc"), _jsonOb.getString("shop_img"),
						_jsonOb.getString("shop_low_discount"), _jsonOb.getString("shop_message"), _jsonOb.getString("shop_date_message"));
				
				stores.add(storeBean);
			}
			// storeBean is still null only when "data" was empty, and that case returns null
			// instead of an empty list.
			if(storeBean ==null){
				stores=null;
			}
			return stores;
		}else
			return null;
		
	}
	
	/**
	 * Category names come from DataCenter.getDiscountCat, and each name is used as a key into the
	 * response object. Images come from getShoppingCatImg, indexed in parallel by j, so that array
	 * needs at least as many entries as there are names.
	 */
	public List<ShoppingCat1> getDiscountCat(String path,Context context) throws Exception{
		DataCenter dataCenter = new DataCenter();
		String[] name = dataCenter.getDiscountCat();
		int[] resId = dataCenter.getShoppingCatImg();
		List<ShoppingCat1> catLs = new ArrayList<ShoppingCat1>();
		List<ShoppingCat2> cat2 = null;
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ShoppingCat2 shoppingCat2 = null;
		ShoppingCat1 shoppingCat1 = null;
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream != null) {
			JSONObject jsonObject = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = null;
			JSONObject _jsonOb = null;
			for(int j=0;j<name.length;j++){
				// getJSONArray throws if the response lacks any one of the names, so every
				// configured category must be present in the JSON.
				_jsonArray = jsonObject.getJSONArray(name[j]);
				cat2 = new ArrayList<ShoppingCat2>();
				for(int i=0;i<_jsonArray.length();i++){
					_jsonOb = _jsonArray.getJSONObject(i);
					// Each child keeps the server's name and cid, with 0 as the third argument.
					shoppingCat2 = new ShoppingCat2(_jsonOb.getString("name"),_jsonOb.getString("cid"), 0 );
					cat2.add(shoppingCat2);
				}
				// A category with no children stores null rather than an empty list, so consumers
				// must check for null.
				if(cat2.isEmpty()){
					cat2 = null;
				}
				// The parent id is the category's position as a string, for example "0" for the
				// first name, rather than any value from the server.
				shoppingCat1 = new ShoppingCat1(name[j], String.valueOf(j),cat2, 0,resId[j]);
				
				catLs.add(shoppingCat1);
			}
			// shoppingCat1 is null only when DataCenter returned no names. An empty response array
			// for a name still produces a parent.
			if(shoppingCat1 ==null){
				catLs = null;
			}
			return catLs;
		}else
			return null;
		
	}
	
	/**
	 * Reads the "menu" array as plain strings and makes one ShoppingCat1 per entry, with a null
	 * second argument and 0.
	 */
	public List<ShoppingCat1> getShoppingLeftCat(String path,Context context) throws Exception{
		List<ShoppingCat1> catLs = new ArrayList<ShoppingCat1>();
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ShoppingCat1 shoppingCat1 = null;
		
		inputStream = dataLoader.getData(path);
		
		if (inputStream == null) {
			catLs =null;
		} else {
			JSONObject _jsonOb = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = _jsonOb.getJSONArray("menu");
			for(int i=0;i<_jsonArray.length();i++){
				// The cast throws ClassCastException if a menu entry is not a JSON string, for
				// example a number.
				String j = (String) _jsonArray.get(i);
				
				shoppingCat1 = new ShoppingCat1(j,null, 0);
				
				catLs.add(shoppingCat1);
			}
		}
		// Unlike the other list methods, an empty "menu" returns an empty list, not null.
		return catLs;
		
	}
	
	/**
	 * Loads a fixed path and makes one ProductBean per item with no pairing, so is2 is never set
	 * here. The ninth constructor argument receives dayClicks, the same slot that getProductBean
	 * fills with total_love_number.
	 */
	public List<ProductBean> getStoreTop10Product(Context context) throws Exception{
		List<ProductBean> products = new ArrayList<ProductBean>();
		
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ProductBean productBean = null;
		
		inputStream = dataLoader.getData(HttpUrl.store_top10_path);
		
		if (inputStream != null) {
			JSONObject _jsonObject = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = _jsonObject.getJSONArray("data");
			JSONObject _jsonOb = null;
			for(int i=0;i<_jsonArray.length(); i++){
				_jsonOb = _jsonArray.getJSONObject(i);
				productBean = new ProductBean(_jsonOb.getString("num_iid"), _jsonOb.getString("title"),
						_jsonOb.getString("pic_url"), _jsonOb.getString("new_price"), _jsonOb.getString("old_price"), _jsonOb.getString("discount"), null, null,_jsonOb.getString("dayClicks"));
				products.add(productBean);
			}
			// Returns null for an empty "data" array, because productBean is assigned only inside
			// the loop.
			if(productBean ==null){
				products=null;
			}
			return products;
		}else
			return null;
		
	}
	
	/**
	 * Loads a fixed path and makes one ShoppingCat2 per item from name, cid and pic_url, with 0 as
	 * the third argument.
	 */
	public List<ShoppingCat2> getStoreTop3Bean(Context context) throws Exception{
		List<ShoppingCat2> catLs = new ArrayList<ShoppingCat2>();
		
		InputStream inputStream = null;
		
		DataLoader dataLoader = new DataLoader(context);
		ShoppingCat2 shoppingCat2 = null;
		
		inputStream = dataLoader.getData(HttpUrl.store_top3_path);
		
		if (inputStream == null) {
			catLs = null;
		} else {
			JSONObject _jsonObject = inputStream2JSONObject(inputStream);
			JSONArray _jsonArray = _jsonObject.getJSONArray("data");
			JSONObject _jsonOb = null;
			for(int i=0;i<_jsonArray.length();i++){
				_jsonOb = _jsonArray.getJSONObject(i);
				shoppingCat2 = new ShoppingCat2(_jsonOb.getString("name"),_jsonOb.getString("cid"), 0,_jsonOb.getString("pic_url") );
				catLs.add(shoppingCat2);
			}
			// shoppingCat2 stays null only for an empty "data" array, which returns null instead
			// of an empty list.
			if(shoppingCat2 ==null){
				catLs = null;
			}
		}
		return catLs;
		
	}
	
	
	
}
