/*
 * Calls MyService.getProductBean directly for three category ids and checks how it packs products
 * two to a bean: an odd product count leaves the last bean half filled, an even count fills every
 * bean, and an unknown cid gives null.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvelor.richman.service.MyService;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

import org.junit.Test;

public class MyServiceTest extends AppTestBase {

	@Test
	public void productsArePairedTwoARow() throws Exception {
		MyService myService = new MyService();
		List<ProductBean> odd = myService.getProductBean(HttpUrl.today_path + "?cid=50008163", "list", app);
		// Three beans with the last one half empty means five products, 2 + 2 + 1.
		assertEquals(3, odd.size());
		assertTrue(odd.get(1).getIs2());
		assertFalse(odd.get(2).getIs2());
		assertEquals(null, odd.get(2).getNum_iid2());

		List<ProductBean> even = myService.getProductBean(HttpUrl.today_path + "?cid=50006843", "list", app);
		assertEquals(4, even.size());
		assertTrue(even.get(3).getIs2());
		assertTrue(even.get(3).getNum_iid2() != null && !even.get(3).getNum_iid2().equals(even.get(3).getNum_iid()));

		assertNull(myService.getProductBean(HttpUrl.today_path + "?cid=999", "list", app));
	}
}
