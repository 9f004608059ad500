/*
 * Gives every union test a mounted external storage with registered space. It also offers helpers
 * to mark a package installed through the shadow PackageManager, to reach the app list from the
 * store screen as a user would, and to find that list's ListView.
 */
package com.qihoo360.union;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.galvelor.richman.AppTestBase;
import com.galvelor.richman.R;
import com.galvelor.richman.StoreActivity;
import com.qihoo360.union.ui.UnionAppListActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device's storage, and the app list opened from the store tab's "tuijian". */
public abstract class UnionTestBase extends AppTestBase {

	@Before
	public void setUpStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks as total, free and available for the storage root, so space
		// checks on it see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	protected ActivityController<UnionAppListActivity> openAppList() throws Exception {
		StoreActivity store = start(StoreActivity.class, new Intent(app, StoreActivity.class));
		waitFor(() -> ((GridView) store.findViewById(R.id.gv1)).getAdapter() != null);
		store.findViewById(R.id.tuijian).performClick();
		// Robolectric only records the intent that the click started, so the list activity is
		// built from that intent and taken through setup here.
		return Robolectric.buildActivity(UnionAppListActivity.class, nextStarted()).setup();
	}

	protected static ListView appListView(UnionAppListActivity list) {
		return list.findViewById(R.id.qihoo_union_app_lv);
	}
}
