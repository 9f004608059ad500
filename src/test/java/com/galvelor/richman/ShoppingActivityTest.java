/*
 * Tests the shopping screen: its two category lists, the search box and the menu data behind them.
 * loaded() starts the activity and waits until both lists have adapters, since they fill in the
 * background. The tests switch lists with the two header tabs and check the extras each list
 * passes to its product screen. The last test compares MyService.getDiscountCat against the name
 * and image arrays in DataCenter and checks SomeUtil.toUtf8String.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvelor.richman.service.DataCenter;
import com.galvelor.richman.util.HttpUrl;
import com.galvelor.richman.util.SomeUtil;
import com.galvelor.richman.vo.ShoppingCat1;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShoppingActivityTest extends AppTestBase {

	private ShoppingActivity loaded() throws Exception {
		ShoppingActivity shopping = start(ShoppingActivity.class, new Intent(app, ShoppingActivity.class));
		waitFor(() -> ((ListView) shopping.findViewById(R.id.lv)).getAdapter() != null
				&& ((ListView) shopping.findViewById(R.id.lv_l)).getAdapter() != null);
		return shopping;
	}

	@Test
	public void bothCategoryListsSwitchAndOpenTheirProducts() throws Exception {
		ShoppingActivity shopping = loaded();
		ListView lv = shopping.findViewById(R.id.lv);
		ListView lv_l = shopping.findViewById(R.id.lv_l);
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals(5, lv_l.getAdapter().getCount());
		// lv_l starts hidden; cat_tv1 shows it and hides lv, and cat_tv2 switches back.
		assertEquals(View.GONE, lv_l.getVisibility());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("美妆", ((TextView) row.findViewById(R.id.tv)).getText().toString());
		// The second line joins the category's sub-category names with a space.
		assertEquals("彩妆 护肤", ((TextView) row.findViewById(R.id.tv1)).getText().toString());

		shopping.findViewById(R.id.cat_tv1).performClick();
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.VISIBLE, lv_l.getVisibility());
		lv_l.performItemClick(null, 0, 0);
		Intent keyword = nextStarted();
		assertEquals(ShoppingLeftProductActivity.class.getName(), keyword.getComponent().getClassName());
		assertEquals("连衣裙", keyword.getStringExtra("title"));

		shopping.findViewById(R.id.cat_tv2).performClick();
		assertEquals(View.VISIBLE, lv.getVisibility());
		lv.performItemClick(null, 2, 2);
		Intent category = nextStarted();
		assertEquals(ShoppingProductActivity.class.getName(), category.getComponent().getClassName());
		// Clicking row 2 passes its sub-category names and ids as parallel arrays, with the row
		// position as arg2 and the category name as title.
		assertArrayEquals(new String[] { "彩妆", "护肤" }, category.getStringArrayExtra("names"));
		assertArrayEquals(new String[] { "50010788", "1801" }, category.getStringArrayExtra("cids"));
		assertEquals(2, category.getIntExtra("arg2", -1));
		assertEquals("美妆", category.getStringExtra("title"));
	}

	@Test
	public void searchOpensTheSearchPageWithTheKeywordInUtf8() throws Exception {
		ShoppingActivity shopping = loaded();
		shopping.findViewById(R.id.bu).performClick();
		// With the box empty, clicking bu only shows a prompt toast.
		assertEquals("请输入要搜索的内容！", ShadowToast.getTextOfLatestToast());

		((EditText) shopping.findViewById(R.id.et)).setText("连衣裙");
		shopping.findViewById(R.id.bu).performClick();
		Intent web = nextStarted();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The keyword typed above is appended to the search path as percent-encoded UTF-8.
		assertEquals(HttpUrl.shopping_search_path + "%E8%BF%9E%E8%A1%A3%E8%A3%99", web.getStringExtra("url"));
		assertEquals("搜索：连衣裙", web.getStringExtra("titleContent"));
	}

	@Test
	public void shoppingMenuCategoriesAndImagesGoTogether() throws Exception {
		DataCenter dataCenter = new DataCenter();
		java.util.List<ShoppingCat1> cats = new com.galvelor.richman.service.MyService()
				.getDiscountCat(HttpUrl.shopping_cat_path, app);
		// Both DataCenter arrays must have one entry per parsed category and match it position by
		// position.
		assertEquals(dataCenter.getDiscountCat().length, cats.size());
		assertEquals(dataCenter.getShoppingCatImg().length, cats.size());
		for (int i = 0; i < cats.size(); i++) {
			assertEquals(dataCenter.getDiscountCat()[i], cats.get(i).getCatName());
			assertEquals(dataCenter.getShoppingCatImg()[i], cats.get(i).getResId());
		}
		// The space becomes '+', as in form encoding, and every other character becomes its
		// percent-escaped UTF-8 bytes.
		assertEquals("%E5%A5%B3%E8%A3%85+T%E6%81%A4", SomeUtil.toUtf8String("女装 T恤"));
	}
}
