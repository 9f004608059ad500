/*
 * Opens a channel product screen with scid market=107 and checks that it pages by page number with
 * c1_id 0, that grid item 2 reloads page 1 with c1_id 30, and that the short list for that
 * category ends at once with the no-more toast.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.util.HttpUrl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreChProductActivityTest extends AppTestBase {

	@Test
	public void channelListsPagesAndReloadsByCategory() throws Exception {
		Intent intent = new Intent(app, StoreChProductActivity.class).putExtra("scid", "market=107").putExtra("title",
				"天天特价");
		StoreChProductActivity ch = start(StoreChProductActivity.class, intent);
		ListView lv = ch.findViewById(R.id.lv);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("天天特价", ((TextView) ch.findViewById(R.id.tv)).getText().toString());
		assertEquals(5, ((GridView) ch.findViewById(R.id.gv)).getAdapter().getCount());
		// The scid extra goes into the query as it is, before c1_id and page.
		assertTrue(server.requests.contains("GET " + HttpUrl.store_ch_product_path + "market=107&c1_id=0&page=1"));
		assertEquals(5, lv.getAdapter().getCount());

		scrollToEnd(ch, lv);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		assertTrue(server.requests.contains("GET " + HttpUrl.store_ch_product_path + "market=107&c1_id=0&page=2"));

		GridView gv = ch.findViewById(R.id.gv);
		gv.performItemClick(null, 2, 2);
		waitFor(() -> server.requests.contains("GET " + HttpUrl.store_ch_product_path + "market=107&c1_id=30&page=1"));
		// Fewer than 5 rows shows the reload replaced the 10 paged rows instead of adding to them.
		waitFor(() -> lv.getAdapter().getCount() < 5);
		scrollToEnd(ch, lv);
		assertEquals("亲！没有更多内容了！", ShadowToast.getTextOfLatestToast());
	}
}
