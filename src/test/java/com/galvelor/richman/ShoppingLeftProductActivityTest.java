/*
 * Opens the keyword product screen with a title and checks that it pages by page number. The first
 * load asks for page 1 with sort s and price 0,50, a scroll to the end asks for page 2, and a
 * further scroll at the end only toasts. Checking select5 and select7 and pressing sure reloads
 * page 1 with sort p and price 50,100.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShoppingLeftProductActivityTest extends AppTestBase {

	@Test
	public void keywordProductsPageByPageAndFollowTheMenu() throws Exception {
		ShoppingLeftProductActivity products = start(ShoppingLeftProductActivity.class,
				new Intent(app, ShoppingLeftProductActivity.class).putExtra("title", "连衣裙"));
		ListView lv = products.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		// The title extra is appended to the path percent-encoded as UTF-8.
		String base = "GET " + HttpUrl.shopping_cat_left_product_path + "%E8%BF%9E%E8%A1%A3%E8%A3%99";
		assertTrue(server.requests.contains(base + "&page=1&sort=s&price=0,50"));
		assertEquals(5, lv.getAdapter().getCount());

		scrollToEnd(products, lv);
		waitFor(() -> lv.getAdapter().getCount() == 7);
		assertTrue(server.requests.contains(base + "&page=2&sort=s&price=0,50"));
		scrollToEnd(products, lv);
		assertEquals("亲！没有更多内容了！", ShadowToast.getTextOfLatestToast());

		((RadioButton) products.findViewById(R.id.select5)).setChecked(true);
		((RadioButton) products.findViewById(R.id.select7)).setChecked(true);
		products.findViewById(R.id.sure).performClick();
		// The first row's price changing to 79.0 shows the reload has replaced the old rows.
		waitFor(() -> ((ProductBean) lv.getAdapter().getItem(0)).getNow_price().equals("79.0"));
		assertTrue(((ProductBean) lv.getAdapter().getItem(0)).getIs2());
		assertTrue(server.requests.contains(base + "&page=1&sort=p&price=50,100"));
	}
}
