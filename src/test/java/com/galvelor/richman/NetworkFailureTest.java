package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galvelor.richman.util.AppFlag;
import com.galvelor.richman.util.ConnectInternet;

import java.net.ServerSocket;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NetworkFailureTest extends AppTestBase {

	@Test
	@SuppressWarnings("removal")
	public void aFailedLoadOpensTheNoNetworkScreenAndTryAgainRestartsTheTabs() throws Exception {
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
		boolean exited = false;
		try {
			start(DiscountActivity.class, new Intent(app, DiscountActivity.class));
			waitFor(() -> false);
		} catch (SecurityException e) {
			exited = true;
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(exited);
		CannotConnectInternetActivity failed = (CannotConnectInternetActivity) launchNext();
		failed.findViewById(R.id.tryAgain).performClick();
		assertEquals(TabBottomActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void testNetworkWarnsWhenThereIsNoNetwork() {
		StoreActivity store = start(StoreActivity.class, new Intent(app, StoreActivity.class));
		assertTrue(AppFlag.getIsConnectInternet());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ConnectInternet.testNetwork(store);
		assertFalse(AppFlag.getIsConnectInternet());
		assertEquals("网络连接失败，请检查网络设置！", ShadowToast.getTextOfLatestToast());
	}
}
