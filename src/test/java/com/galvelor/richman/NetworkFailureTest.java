/*
 * Drives screens into a network failure and checks that the app exits to the no-network screen.
 * exitOn points the HTTP proxy at a port nobody listens on so requests fail, and installs a
 * SecurityManager that turns System.exit into a SecurityException; on catching it, it returns the
 * next launched activity. The finally block removes the manager and starts the stub server again,
 * so later steps have a network. The last test removes the active network instead and checks the
 * connectivity flag and the toast.
 */
package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.galvelor.richman.util.AppFlag;
import com.galvelor.richman.util.ConnectInternet;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class NetworkFailureTest extends AppTestBase {

	/** Runs the step with the network down; the app must exit to the no-network screen, which is returned. */
	@SuppressWarnings("removal")
	private CannotConnectInternetActivity exitOn(Runnable step) throws Exception {
		// Binding port 0 picks a free port; closing it right away leaves nothing listening there,
		// so proxied connections are refused.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			// The condition never holds, so the exit is expected to arrive while this wait runs.
			waitFor(() -> false);
			return null;
		} catch (SecurityException e) {
			return (CannotConnectInternetActivity) launchNext();
		} finally {
			System.setSecurityManager(null);
			StubServer.start();
		}
	}

	@Test
	public void aFailedLoadOpensTheNoNetworkScreenAndTryAgainRestartsTheTabs() throws Exception {
		// The first failure's screen is discarded; only the second one is driven further.
		exitOn(() -> start(DiscountActivity.class, new Intent(app, DiscountActivity.class)));
		CannotConnectInternetActivity failed = exitOn(() -> start(NineActivity.class, new Intent(app, NineActivity.class)));
		failed.findViewById(R.id.tryAgain).performClick();
		assertEquals(TabBottomActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aFailedNextPageOpensTheNoNetworkScreen() throws Exception {
		// Both paging screens get the same extras, so the same first page loads before the scroll
		// asks for a next page that fails.
		for (Class<? extends Activity> cls : List.of(DiscountProductActivity.class, StoreChProductActivity.class)) {
			Activity products = start(cls, new Intent(app, cls).putExtra("scid", "market=107").putExtra("title", "天天特价"));
			ListView lv = products.findViewById(R.id.lv);
			waitFor(() -> lv.getAdapter() != null);
			exitOn(() -> scrollToEnd(products, lv));
		}
	}

	@Test
	public void testNetworkWarnsWhenThereIsNoNetwork() {
		StoreActivity store = start(StoreActivity.class, new Intent(app, StoreActivity.class));
		assertTrue(AppFlag.getIsConnectInternet());
		// With no active network info, the shadow ConnectivityManager reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ConnectInternet.testNetwork(store);
		assertFalse(AppFlag.getIsConnectInternet());
		assertEquals("网络连接失败，请检查网络设置！", ShadowToast.getTextOfLatestToast());
	}
}
