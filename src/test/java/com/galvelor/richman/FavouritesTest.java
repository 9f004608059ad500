/*
 * Tests the favourites store and its screens: collecting from the product item screen and from a
 * web page, and listing favourites on the Me screen. It also checks the toast when there are none,
 * and DataHelper's rule that selectAll pairs rows two per ProductBean and returns null when empty.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvelor.richman.db.DataHelper;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestBase {

	@Test
	public void collectedProductsShowOnTheMeTabAndCollectingAgainRemovesThem() throws Exception {
		// first is expected later under id 20000037, both in the Me list and in DataHelper.
		ProductBean first = ProductItemActivityTest.bean("76.3");
		ProductItemActivity item = start(ProductItemActivity.class,
				new Intent(app, ProductItemActivity.class).putExtra("bean", first));
		item.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		ProductBean second = new ProductBean("20000074", "新款女装T恤 2号", "http://img.backend.example/pic/20000074.jpg",
				"19.9", "40.0", "5.0", null, null, null);
		// In content mode WebActivity collects the bean passed as an extra, so favourites can come
		// from a web page as well.
		WebActivity web = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("flag", "content")
				.putExtra("titleContent", second.getTitle()).putExtra("url", "http://cloud.backend.example/goto/item.php?id=20000074")
				.putExtra("bean", second));
		web.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		MeActivity me = start(MeActivity.class, new Intent(app, MeActivity.class));
		me.findViewById(R.id.collect).performClick();
		ListView lv = me.findViewById(R.id.lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// The two favourites form one row, the first as num_iid and the second as num_iid2.
		assertEquals(1, lv.getAdapter().getCount());
		ProductBean row = (ProductBean) lv.getAdapter().getItem(0);
		assertEquals("20000037", row.getNum_iid());
		assertEquals("20000074", row.getNum_iid2());

		item = start(ProductItemActivity.class, new Intent(app, ProductItemActivity.class).putExtra("bean", first));
		// Collecting an already saved product toggles it off: the toast reports the cancellation
		// and the row is deleted from the database.
		item.findViewById(R.id.collect).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertNull(new DataHelper(app).select("20000037"));
	}

	@Test
	public void theMeTabSaysWhenThereAreNoFavourites() {
		MeActivity me = start(MeActivity.class, new Intent(app, MeActivity.class));
		me.findViewById(R.id.collect).performClick();
		assertEquals("您还没有收藏哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesArePairedTwoARowAndNullWhenNone() {
		DataHelper dataHelper = new DataHelper(app);
		// An empty table yields null rather than an empty list.
		assertNull(dataHelper.selectAll());
		for (int i = 1; i <= 3; i++) {
			dataHelper.insert("id" + i, "title" + i, "pic" + i, i + ".0", "no", "5.0");
		}
		List<ProductBean> rows = dataHelper.selectAll();
		// Three items make two rows: id1 paired with id2, then id3 alone with getIs2 false.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getIs2());
		assertEquals("id2", rows.get(0).getNum_iid2());
		assertFalse(rows.get(1).getIs2());
		assertEquals("id3", rows.get(1).getNum_iid());
		assertNotNull(dataHelper.select("id2"));
		dataHelper.delete("id2");
		assertNull(dataHelper.select("id2"));
		// After id2 is deleted, id1 and id3 pair into a single row.
		assertEquals(1, dataHelper.selectAll().size());
	}
}
