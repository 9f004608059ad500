/*
 * SQLite store for the user's favourite products, kept in one table, collect, keyed by num_iid.
 * insert adds or overwrites a favourite, delete removes it, and select looks up one by id, for
 * example to tell whether a product is already saved. selectAll reads every favourite in rowid
 * order and packs them two per ProductBean, matching the paired-row shape
 * NineContentListViewAdapter expects. Only six product fields are stored, so beans read back have
 * null start_discount, is_onsale and like count.
 */
package com.galvelor.richman.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvelor.richman.vo.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的商品
 */
public class DataHelper extends SQLiteOpenHelper {

	public DataHelper(Context context) {
		// Schema version 1; raising it runs onUpgrade.
		super(context, "richman.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, so prices and discounts come back exactly as they were stored.
		db.execSQL("CREATE TABLE collect (num_iid TEXT PRIMARY KEY, title TEXT, pic_url TEXT,"
				+ " now_price TEXT, origin_price TEXT, discount TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, so saved favourites do not survive a
		// version change.
		db.execSQL("DROP TABLE IF EXISTS collect");
		onCreate(db);
	}

	public void insert(String num_iid, String title, String pic_url, String now_price, String origin_price,
			String discount) {
		ContentValues cv = new ContentValues();
		cv.put("num_iid", num_iid);
		cv.put("title", title);
		cv.put("pic_url", pic_url);
		cv.put("now_price", now_price);
		cv.put("origin_price", origin_price);
		cv.put("discount", discount);
		// CONFLICT_REPLACE deletes the existing row with the same num_iid and inserts a new one,
		// so saving again updates the data and also gives the item a new rowid, moving it to the
		// end of selectAll's order.
		getWritableDatabase().insertWithOnConflict("collect", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(String num_iid) {
		// Deleting an id that is not stored changes nothing.
		getWritableDatabase().delete("collect", "num_iid=?", new String[] { num_iid });
	}

	public ProductBean select(String num_iid) {
		Cursor c = getReadableDatabase().query("collect", null, "num_iid=?", new String[] { num_iid }, null, null,
				null);
		ProductBean productBean = null;
		// num_iid is the primary key, so at most one row matches; no match returns null.
		if (c.moveToNext()) {
			productBean = fromCursor(c);
		}
		c.close();
		return productBean;
	}

	/**
	 * 全部收藏，两个一行；没有收藏时为null
	 */
	public List<ProductBean> selectAll() {
		// Ordering by rowid lists favourites in the order they were saved.
		Cursor c = getReadableDatabase().query("collect", null, null, null, null, null, "rowid");
		List<ProductBean> products = new ArrayList<ProductBean>();
		ProductBean productBean = null;
		while (c.moveToNext()) {
			// Even cursor positions start a new bean. Odd positions fill the "2" fields of the
			// bean started just before, e.g. 3 rows give 2 beans: the first with is2 true, the
			// second with is2 false.
			if (c.getPosition() % 2 == 0) {
				productBean = fromCursor(c);
				productBean.setIs2(false);
				products.add(productBean);
			} else {
				ProductBean second = fromCursor(c);
				productBean.setNum_iid2(second.getNum_iid());
				productBean.setTitle2(second.getTitle());
				productBean.setPic_url2(second.getPic_url());
				productBean.setNow_price2(second.getNow_price());
				productBean.setOrigin_price2(second.getOrigin_price());
				productBean.setDiscount2(second.getDiscount());
				productBean.setIs2(true);
			}
		}
		c.close();
		// productBean stays null only when the cursor had no rows, so callers get null instead of
		// an empty list.
		if (productBean == null) {
			products = null;
		}
		return products;
	}

	private ProductBean fromCursor(Cursor c) {
		// Columns are looked up by name, so this does not depend on the column order in CREATE
		// TABLE.
		return new ProductBean(c.getString(c.getColumnIndex("num_iid")), c.getString(c.getColumnIndex("title")),
				c.getString(c.getColumnIndex("pic_url")), c.getString(c.getColumnIndex("now_price")),
				c.getString(c.getColumnIndex("origin_price")), c.getString(c.getColumnIndex("discount")), null, null,
				null);
	}
}
