/*
 * Opens the product detail screen with a bean from bean() and checks its texts, the image request,
 * the buy button's web intent and the hiding of the origin price when it is "no".
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvelor.richman.vo.ProductBean;

import org.junit.Test;

public class ProductItemActivityTest extends AppTestBase {

	/**
	 * Builds a fixed product whose origin price is the argument; WebActivityTest builds its
	 * products here too.
	 */
	static ProductBean bean(String origin) {
		return new ProductBean("20000037", "韩版女装连衣裙 1号", "http://img.backend.example/pic/20000037.jpg", "29.0",
				origin, "3.8", null, null, null);
	}

	@Test
	public void detailShowsTheProductAndBuyOpensItsPage() throws Exception {
		ProductItemActivity item = start(ProductItemActivity.class,
				new Intent(app, ProductItemActivity.class).putExtra("bean", bean("76.3")));
		// The title is shown after eight leading spaces.
		assertEquals("        韩版女装连衣裙 1号", ((TextView) item.findViewById(R.id.tv1)).getText().toString());
		assertEquals("售价:29.0", ((TextView) item.findViewById(R.id.tv2)).getText().toString());
		assertEquals("原价:76.3", ((TextView) item.findViewById(R.id.tv3)).getText().toString());
		// The detail image is requested as the bean's picture URL with _300x300.jpg appended.
		waitFor(() -> server.requests.contains("GET http://img.backend.example/pic/20000037.jpg_300x300.jpg"));

		item.findViewById(R.id.tv4).performClick();
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("20000037", ((ProductBean) web.getSerializableExtra("bean")).getNum_iid());
		// The buy page URL carries the product id as its id parameter.
		assertTrue(web.getStringExtra("url").contains("id=20000037"));
		start(WebActivity.class, web);
	}

	@Test
	public void originalPriceIsHiddenWhenThereIsNone() {
		ProductItemActivity item = start(ProductItemActivity.class,
				new Intent(app, ProductItemActivity.class).putExtra("bean", bean("no")));
		assertEquals(View.GONE, item.findViewById(R.id.rlrl1_1).getVisibility());
	}
}
