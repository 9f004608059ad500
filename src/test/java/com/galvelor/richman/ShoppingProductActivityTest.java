/*
 * Tests the category product screen, which pages by a start offset in steps of 30 rather than by
 * page number. open() passes parallel names and cids arrays with arg2 0, so the first load uses
 * cid 16. The tests cover paging to the end, the sort and price menu, switching category through
 * the grid, dropping a page still loading when the category changes, and MyService returning null
 * past the last page.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.HttpUrl;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShoppingProductActivityTest extends AppTestBase {

	private ShoppingProductActivity open() {
		Intent intent = new Intent(app, ShoppingProductActivity.class).putExtra("names", new String[] { "女装", "男装" })
				.putExtra("cids", new String[] { "16", "30" }).putExtra("arg2", 0).putExtra("title", "服饰");
		return start(ShoppingProductActivity.class, intent);
	}

	@Test
	public void categoryProductsPageByStartAndFollowTheMenu() throws Exception {
		ShoppingProductActivity products = open();
		ListView lv = products.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(View.GONE, products.findViewById(R.id.hsv2).getVisibility());
		assertEquals(2, ((GridView) products.findViewById(R.id.gv)).getAdapter().getCount());
		assertTrue(server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=16&start=0&sort=s&price=0,50"));
		// The first response holds 15 rows; the next page adds 10, giving 25.
		assertEquals(15, lv.getAdapter().getCount());
		layout(products);
		TextView cat = (TextView) ((GridView) products.findViewById(R.id.gv)).getChildAt(1);
		assertTrue(cat.getWidth() >= cat.getTextSize() * cat.length());

		scrollToEnd(products, lv);
		waitFor(() -> lv.getAdapter().getCount() == 25);
		assertTrue(server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=16&start=30&sort=s&price=0,50"));
		scrollToEnd(products, lv);
		waitFor(() -> {
			layout(products);
			return "亲！没有更多内容了！".equals(ShadowToast.getTextOfLatestToast());
		});
		// Once the end is reached, another scroll must send no request and show no toast; the
		// sleep gives a stray background request time to arrive, and List.copyOf takes a fixed
		// snapshot while the server may still be adding requests.
		long asked = List.copyOf(server.requests).stream().filter(r -> r.contains(HttpUrl.shopping_product_path)).count();
		int toasts = ShadowToast.shownToastCount();
		scrollToEnd(products, lv);
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(asked, List.copyOf(server.requests).stream().filter(r -> r.contains(HttpUrl.shopping_product_path)).count());
		assertEquals(toasts, ShadowToast.shownToastCount());

		((RadioButton) products.findViewById(R.id.select4)).setChecked(true);
		((RadioButton) products.findViewById(R.id.select7)).setChecked(true);
		// select4 and select7 give sort pd and price 50,100, and the reload begins again at
		// start=0.
		products.findViewById(R.id.sure).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 6);
		assertTrue(server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=16&start=0&sort=pd&price=50,100"));
		scrollToEnd(products, lv);
		waitFor(() -> server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=16&start=30&sort=pd&price=50,100"));

		((GridView) products.findViewById(R.id.gv)).performItemClick(null, 1, 1);
		// The grid click switches to cid 30 and keeps the chosen sort and price.
		waitFor(() -> server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=30&start=0&sort=pd&price=50,100"));
	}

	@Test
	public void aPageStillLoadingWhenTheCategoryChangesIsDropped() throws Exception {
		ShoppingProductActivity products = open();
		ListView lv = products.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// Kept to tell when the category switch has replaced the adapter.
		ListAdapter shown = lv.getAdapter();
		scrollToEnd(products, lv);
		((GridView) products.findViewById(R.id.gv)).performItemClick(null, 1, 1);
		// A new adapter and no footer mean the switch finished; the count of 4 shows the cid 16
		// page asked for before the switch added nothing to the new list.
		waitFor(() -> lv.getAdapter() != shown && lv.getFooterViewsCount() == 0);
		assertEquals(4, lv.getAdapter().getCount());
		scrollToEnd(products, lv);
		waitFor(() -> server.requests.contains("GET " + HttpUrl.shopping_product_path + "cid=30&start=30&sort=s&price=0,50"));
	}

	@Test
	public void aPagePastTheEndGivesNoProducts() throws Exception {
		// start=60 is past the stub's last page, so no list comes back.
		assertNull(new MyService().getShoppingProductBean(
				HttpUrl.shopping_product_path + "cid=16&start=60&sort=s&price=0,50", "list", app));
	}
}
