/*
 * Opens NineActivity against the stub server and checks its category grid, its two-a-row product
 * list and the reload for a chosen category. The first grid entry starts selected, and the list is
 * filled from the today path with no cid. Tapping grid item 1 must refetch with cid 16 and move
 * the selection flag from item 0 to item 1.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.CatBean;
import com.galvelor.richman.vo.ProductBean;

import org.junit.Test;

public class NineActivityTest extends AppTestBase {

	@Test
	public void listsTodayTwoARowAndReloadsACategoryWithItsCid() throws Exception {
		NineActivity nine = start(NineActivity.class, new Intent(app, NineActivity.class));
		ListView lv = nine.findViewById(R.id.lv);
		GridView gv = nine.findViewById(R.id.gv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(8, gv.getAdapter().getCount());
		assertEquals(1, ((CatBean) gv.getAdapter().getItem(0)).getFlag());
		assertTrue(server.requests.contains("GET " + HttpUrl.today_path));
		assertEquals(82, lv.getAdapter().getCount());
		layout(nine);
		TextView cat = (TextView) gv.getChildAt(1);
		// After layout, the category cell must be at least one text size wide per character of its
		// text.
		assertTrue(cat.getWidth() >= cat.getTextSize() * cat.length());
		int no = 0;
		// Finds the first row whose origin price is "no", whose origin field must then show as
		// empty.
		while (!"no".equals(((ProductBean) lv.getAdapter().getItem(no)).getOrigin_price())) {
			no++;
		}
		TextView origin = lv.getAdapter().getView(no, null, lv).findViewById(R.id.tv1_3);
		assertEquals("", origin.getText().toString());
		ProductBean row = (ProductBean) lv.getAdapter().getItem(0);
		assertTrue(row.getIs2());
		// ll2 is the row's second half, so the started intent must carry that row's second product
		// id and title.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll2).performClick();
		Intent item = nextStarted();
		assertEquals(ProductItemActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(row.getNum_iid2(), ((ProductBean) item.getSerializableExtra("bean")).getNum_iid());
		assertEquals(row.getTitle2(), ((ProductBean) item.getSerializableExtra("bean")).getTitle());

		gv.performItemClick(null, 1, 1);
		waitFor(() -> lv.getAdapter().getCount() == 35);
		assertTrue(server.requests.contains("GET " + HttpUrl.today_path + "?cid=16"));
		assertEquals(0, ((CatBean) gv.getAdapter().getItem(0)).getFlag());
		assertEquals(1, ((CatBean) gv.getAdapter().getItem(1)).getFlag());
	}
}
