package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

public class StoreActivityTest extends AppTestBase {

	@Test
	public void storeHomeLoadsTop10AndTop3() throws Exception {
		StoreActivity store = start(StoreActivity.class, new Intent(app, StoreActivity.class));
		GridView gv1 = store.findViewById(R.id.gv1);
		GridView gv0 = store.findViewById(R.id.gv0);
		waitFor(() -> gv1.getAdapter() != null && gv0.getAdapter() != null);
		assertEquals(10, gv1.getAdapter().getCount());
		assertEquals(3, gv0.getAdapter().getCount());
		assertTrue(server.requests.toString().contains("outdata/data.php?page=1&limit=10"));
	}
}
