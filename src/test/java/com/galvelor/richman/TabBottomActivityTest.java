/*
 * Checks the bottom tab bar: each of the five tags maps to its activity, and checking a radio
 * button switches the current tab and slides the highlight image. startLeft ends at the tab index
 * times tabWidth, so shopping at index 2 gives tabWidth * 2 and store gives 0. The slide is a
 * TranslateAnimation with fillAfter set, so the image stays where it stops.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

public class TabBottomActivityTest extends AppTestBase {

	@Test
	public void radioButtonsSwitchTabsAndSlideTheHighlight() {
		TabBottomActivity tabs = start(TabBottomActivity.class, new Intent(app, TabBottomActivity.class));
		// Shadow.extract gives the Robolectric shadow, whose tab specs expose the intent each tab
		// starts.
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		Class<?>[] screens = { StoreActivity.class, NineActivity.class, ShoppingActivity.class, DiscountActivity.class,
				MeActivity.class };
		String[] tags = { "store", "nine", "shopping", "discount", "me" };
		for (int i = 0; i < tags.length; i++) {
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag(tags[i]));
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		// The store tab is current right after start.
		assertEquals(StoreActivity.class.getName(), tabIntent(tabs).getComponent().getClassName());

		((RadioButton) tabs.findViewById(R.id.radio_shopping)).setChecked(true);
		assertEquals("shopping", tabs.getTabHost().getCurrentTabTag());
		assertEquals(ShoppingActivity.class.getName(), tabIntent(tabs).getComponent().getClassName());
		assertEquals(tabs.tabWidth * 2, tabs.startLeft);
		assertTrue(tabs.img.getAnimation() instanceof TranslateAnimation);
		assertTrue(tabs.img.getAnimation().getFillAfter());

		((RadioButton) tabs.findViewById(R.id.radio_me)).setChecked(true);
		assertEquals("me", tabs.getTabHost().getCurrentTabTag());
		assertEquals(tabs.tabWidth * 4, tabs.startLeft);
		((RadioButton) tabs.findViewById(R.id.radio_store)).setChecked(true);
		assertEquals("store", tabs.getTabHost().getCurrentTabTag());
		assertEquals(0, tabs.startLeft);
	}
}
