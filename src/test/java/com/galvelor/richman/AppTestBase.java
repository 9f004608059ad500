package com.galvelor.richman;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import stubs.StubServer;
import unnamed.AppNotifier;
import unnamed.DbHelper;

/** The device's part: the stand-in servers, a granted phone state, the bound UnionService, a fresh process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;
	protected UnionService unionService;

	@Before
	public void setUpDevice() throws Exception {
		// A new server per test. Its requests list is what the tests assert against.
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// Telephony calls need this permission on the device.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Clears the singletons so each test starts like a new process. This happens before the
		// service is created so that it sees fresh state.
		setStatic(UnionManager.class, "instance", null);
		setStatic(UnionManager.class, "service", null);
		setStatic(AppNotifier.class, "instance", null);
		DbHelper.instance = null;
		Intent bind = new Intent(app, UnionService.class);
		unionService = Robolectric.buildService(UnionService.class, bind).create().get();
		// Makes bindService for this Intent deliver the service's binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, UnionService.class), unionService.onBind(bind));
	}

	/** Creates the UnionManager and waits until the system has bound it to UnionService. */
	protected void connectUnionManager() throws Exception {
		UnionManager.getInstance(app);
		// The field is private static, so it is read by reflection.
		Field service = UnionManager.class.getDeclaredField("service");
		service.setAccessible(true);
		waitFor(() -> {
			try {
				return service.get(null) != null;
			} catch (IllegalAccessException e) {
				return false;
			}
		});
	}

	/**
	 * Sets a static field even when it is private. Passing null resets it.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, as the background loads post their results. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 20 s limit. Each pass runs queued main-looper work, then sleeps 20 ms so background
		// threads can post.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity the app started, launched as the device would. */
	protected Activity launchNext() throws Exception {
		// Consumes the queued intent, so the next call returns the one started after it.
		Intent intent = nextStarted();
		assertNotNull(intent);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The Intent the current tab holds: the device starts the tab's activity from it. */
	protected static Intent tabIntent(TabBottomActivity tabs) {
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
		return spec.getContentAsIntent();
	}

	/** Lays the screen out as the device would. */
	protected static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Scrolls the list to its last row. */
	protected static void scrollToEnd(Activity activity, ListView lv) {
		layout(activity);
		// Layout first gives the list a size to place rows. Laying out again after the selection
		// shows the last row, which starts the next page load.
		lv.setSelection(lv.getCount() - 1);
		layout(activity);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
