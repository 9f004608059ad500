/*
 * Switches the activity's screen between the list and its status views according to msg.what,
 * reaching each view through static accessors on the activity. Codes 0 to 4 each set the
 * visibility of all five views, so a state displays correctly whatever state came before. Any
 * other code changes nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo360.union.ui.UnionAppListActivity;

public class LoadingStateHandler extends Handler {

	final UnionAppListActivity activity;

	public LoadingStateHandler(UnionAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Handler's own handleMessage does nothing, so calling it first has no effect on the
		// views.
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: // 解析数据完成
			UnionAppListActivity.getProgressLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoDataText(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoNetLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getLoadingLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getListView(activity).setVisibility(View.VISIBLE);
			// The list is shown before the adapter is notified, and onDataLoaded is called only
			// after that notification.
			UnionAppListActivity.getAdapter(activity).notifyDataSetChanged();
			UnionAppListActivity.getAdapter(activity).onDataLoaded();
			break;
		case 1: // 没有数据
			UnionAppListActivity.getProgressLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoNetLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getListView(activity).setVisibility(View.GONE);
			UnionAppListActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
			// The message text is looked up by resource name at run time. Cases 3 and 4 use the
			// same layout and differ only in that name.
			UnionAppListActivity.getNoDataText(activity).setText(
					activity.getResources().getIdentifier("qihoo_loading_no_data", "string", activity.getPackageName()));
			UnionAppListActivity.getNoDataText(activity).setVisibility(View.VISIBLE);
			break;
		case 2: // 网络错误
			UnionAppListActivity.getProgressLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getListView(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoDataText(activity).setVisibility(View.GONE);
			UnionAppListActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
			// Unlike the empty-data cases, no text is set here; the no-network layout is shown in
			// place of the text view.
			UnionAppListActivity.getNoNetLayout(activity).setVisibility(View.VISIBLE);
			break;
		case 3: // 检索不到联盟市场中的应用
			UnionAppListActivity.getProgressLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoNetLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getListView(activity).setVisibility(View.GONE);
			UnionAppListActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
			UnionAppListActivity
					.getNoDataText(activity)
					.setText(
							activity.getResources().getIdentifier("qihoo_loading_not_in_union", "string",
									activity.getPackageName()));
			UnionAppListActivity.getNoDataText(activity).setVisibility(View.VISIBLE);
			break;
		case 4: // 已安装了全部的应用
			UnionAppListActivity.getProgressLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getNoNetLayout(activity).setVisibility(View.GONE);
			UnionAppListActivity.getListView(activity).setVisibility(View.GONE);
			UnionAppListActivity.getLoadingLayout(activity).setVisibility(View.VISIBLE);
			UnionAppListActivity.getNoDataText(activity).setText(
					activity.getResources().getIdentifier("qihoo_loading_installed_all", "string", activity.getPackageName()));
			UnionAppListActivity.getNoDataText(activity).setVisibility(View.VISIBLE);
			break;
		}
	}
}
