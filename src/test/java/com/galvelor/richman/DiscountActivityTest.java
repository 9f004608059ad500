/*
 * Tests the discount screens against the server's request log. A shop list of three rows opens a
 * shop's products, which load page 1 and fetch page 2 when scrolled to the end. A products screen
 * opened with only a channel query fetches the channel's products instead.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.util.HttpUrl;

import org.junit.Test;

public class DiscountActivityTest extends AppTestBase {

	@Test
	public void shopListOpensAShopsProductsWhichPage() throws Exception {
		DiscountActivity discount = start(DiscountActivity.class, new Intent(app, DiscountActivity.class));
		ListView shops = discount.findViewById(R.id.lv);
		waitFor(() -> shops.getAdapter() != null);
		assertEquals(3, shops.getAdapter().getCount());
		// Clicking row 0 makes the activity start the products screen, which launchNext takes from
		// the recorded started Intent.
		shops.performItemClick(null, 0, 0);
		DiscountProductActivity products = (DiscountProductActivity) launchNext();
		assertEquals("韩都衣舍旗舰店", ((TextView) products.findViewById(R.id.tv)).getText().toString());
		ListView lv = products.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		assertTrue(server.requests.contains("GET " + HttpUrl.store_product_path + "suid=1001&scid=1&page=1"));
		assertEquals(5, lv.getAdapter().getCount());
		// Scrolling to the last row triggers the next page, so the 5 rows grow to 10 once page 2
		// arrives.
		scrollToEnd(products, lv);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertTrue(server.requests.contains("GET " + HttpUrl.store_product_path + "suid=1001&scid=1&page=2"));
	}

	@Test
	public void withoutAShopTheChannelsProductsAreShown() throws Exception {
		DiscountProductActivity products = start(DiscountProductActivity.class,
				new Intent(app, DiscountProductActivity.class).putExtra("scid", "guide=1").putExtra("title", "五折封顶"));
		ListView lv = products.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		assertTrue(server.requests.contains("GET " + HttpUrl.store_ch_product_path + "guide=1&page=1"));
		assertEquals(5, lv.getAdapter().getCount());
	}
}
