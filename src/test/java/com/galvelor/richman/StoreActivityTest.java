/*
 * Tests the store home screen. loadedStore() waits until both grids have adapters: gv1 with the
 * top-10 products and gv0 with the top-3 categories. The tests check that the refresh button
 * refetches, that the back key asks before quitting, and that each entry point starts its screen
 * with the expected extras: product page, category products, a channel and the app list, which is
 * also started to check its title.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;
import com.galvelor.richman.vo.ShoppingCat2;
import com.qihoo360.union.ui.UnionAppListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StoreActivityTest extends AppTestBase {

	private StoreActivity loadedStore() throws Exception {
		StoreActivity store = start(StoreActivity.class, new Intent(app, StoreActivity.class));
		waitFor(() -> ((GridView) store.findViewById(R.id.gv1)).getAdapter() != null
				&& ((GridView) store.findViewById(R.id.gv0)).getAdapter() != null);
		return store;
	}

	@Test
	public void storeHomeLoadsTop10AndTop3RefreshesAndAsksBeforeQuitting() throws Exception {
		StoreActivity store = loadedStore();
		GridView gv1 = store.findViewById(R.id.gv1);
		assertEquals(10, gv1.getAdapter().getCount());
		assertEquals(3, ((GridView) store.findViewById(R.id.gv0)).getAdapter().getCount());
		assertTrue(server.requests.contains("GET " + HttpUrl.store_top10_path));

		// Counting requests first separates the refresh's requests from the first load's.
		int before = server.requests.size();
		store.findViewById(R.id.cr).performClick();
		// The refresh is done when the progress layout is no longer VISIBLE, which is 0, and at
		// least two new requests arrived.
		waitFor(() -> store.findViewById(R.id.relativeLayoutPB).getVisibility() != 0 && server.requests.size() >= before + 2);
		assertTrue(server.requests.subList(before, server.requests.size()).contains("GET " + HttpUrl.store_top3_path));

		// onKeyDown consumes the back key and shows a confirmation dialog.
		assertTrue(store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出本程序吗？", shadowOf(dialog).getMessage());
	}

	@Test
	public void entriesOpenProductCategoryChannelAndAppList() throws Exception {
		StoreActivity store = loadedStore();
		GridView gv1 = store.findViewById(R.id.gv1);
		ProductBean top = (ProductBean) gv1.getAdapter().getItem(0);
		gv1.performItemClick(null, 0, 0);
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("content", web.getStringExtra("flag"));
		// The product page URL is HttpUrl.pItem followed by the product id, sent with flag
		// content.
		assertEquals(HttpUrl.pItem + top.getNum_iid(), web.getStringExtra("url"));
		assertEquals(top.getNum_iid(), ((ProductBean) web.getSerializableExtra("bean")).getNum_iid());

		GridView gv0 = store.findViewById(R.id.gv0);
		ShoppingCat2 cat = (ShoppingCat2) gv0.getAdapter().getItem(1);
		gv0.performItemClick(null, 1, 1);
		Intent category = nextStarted();
		assertEquals(ShoppingProductActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(cat.getCid(), category.getStringExtra("cid"));
		// A category opened from the store passes a single cid with flag store, unlike the names
		// and cids arrays the shopping screen passes.
		assertEquals("store", category.getStringExtra("flag"));

		store.findViewById(R.id.iv3).performClick();
		Intent channel = nextStarted();
		assertEquals(StoreChProductActivity.class.getName(), channel.getComponent().getClassName());
		// iv3 opens a fixed channel whose scid and title are constants, not loaded data.
		assertEquals("guide=1", channel.getStringExtra("scid"));
		assertEquals("五折封顶", channel.getStringExtra("title"));

		store.findViewById(R.id.tuijian).performClick();
		Intent apps = nextStarted();
		assertNotNull(apps);
		assertEquals(UnionAppListActivity.class.getName(), apps.getComponent().getClassName());
		UnionAppListActivity list = (UnionAppListActivity) start(UnionAppListActivity.class, apps);
		assertEquals("精品推荐", ((TextView) list.findViewById(R.id.qihoo_top_bar_title)).getText().toString());
	}
}
