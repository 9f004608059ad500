package com.galvelor.richman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galvelor.richman.util.AppFlag;
import com.galvelor.richman.util.ConnectInternet;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.List;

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
		CannotConnectInternetActivity failed = null;
		try {
			for (Class<? extends Activity> tab : List.of(DiscountActivity.class, NineActivity.class)) {
				boolean exited = false;
				try {
					start(tab, new Intent(app, tab));
					waitFor(() -> false);
				} catch (SecurityException e) {
					exited = true;
				}
				assertTrue(exited);
				failed = (CannotConnectInternetActivity) launchNext();
			}
		} finally {
			System.setSecurityManager(null);
		}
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
