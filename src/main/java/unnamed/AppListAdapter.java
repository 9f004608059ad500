/*
 * Adapter that binds each app map in list to a row by pairing the from keys with the to view IDs.
 * It observes the AppNotifier singleton, so download and install events update rows. Observer
 * callbacks are reposted to the main looper before they touch list, and notifyDataSetChanged
 * follows every event. While rows are bound, each new appId is recorded in shown in first-seen
 * order and shownApps is rebuilt as an array copy of it; onDataLoaded resets both.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 应用列表的适配器，跟随AppNotifier更新下载和安装状态
 */
public class AppListAdapter extends BaseAdapter implements Observer {
    /**
     * Indexed by a row's download_status. onStatusChanged writes 4 on error, which shows the fifth
     * word, "重试" (retry).
     */
    private static final String[] STATUS_WORDS = { "安装", "下载中", "下载", "下载", "重试" };

    /**
     * Holds rows of { appId, pkgName, "1" } in first-shown order. It stays null after a reset
     * until a row is bound again.
     */
    public String[][] shownApps = null;
    private Context context;
    private List<HashMap<String, Object>> list;
    private int packageId;
    private int layout;
    private String[] from;
    private int[] to;
    private AppListResultListener listener;
    private LinkedHashMap<String, String[]> shown = new LinkedHashMap<String, String[]>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public AppListAdapter(Context context, List<HashMap<String, Object>> list, int packageId, int layout,
            String[] from, int[] to, AppListResultListener listener) {
        this.context = context;
        this.list = list;
        this.packageId = packageId;
        this.layout = layout;
        this.from = from;
        this.to = to;
        this.listener = listener;
        // Registering at construction means status events reach this adapter from the moment it
        // exists.
        AppNotifier.getInstance(context).addObserver(this);
    }

    public void setShownPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void onDataLoaded() {
        shown.clear();
        shownApps = null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        HashMap<String, Object> app = list.get(position);
        // from and to are parallel arrays, so to must be at least as long as from.
        for (int i = 0; i < from.length; i++) {
            View view = convertView.findViewById(to[i]);
            Object value = app.get(from[i]);
            // An ImageView takes the value as an image URL string. apkSize must be a Long count of
            // bytes shown in MB, e.g. 5242880 gives "5.00MB". download_status must be an Integer
            // index into STATUS_WORDS. Any other view must be a TextView.
            if (view instanceof ImageView) {
                ImageUtils.display(context, String.valueOf(value), (ImageView) view, true);
            } else if ("apkSize".equals(from[i])) {
                ((TextView) view).setText(String.format("%.2fMB", (Long) value / 1048576.0));
            } else if ("download_status".equals(from[i])) {
                ((TextView) view).setText(STATUS_WORDS[(Integer) value]);
            } else {
                ((TextView) view).setText(value == null ? "" : value.toString());
            }
        }
        String appId = app.get("appId").toString();
        // Only the first binding of an appId adds to shown, so scrolling back over rows adds no
        // duplicates.
        if (!shown.containsKey(appId)) {
            shown.put(appId, new String[] { appId, app.get("pkgName").toString(), "1" });
            shownApps = shown.values().toArray(new String[0][]);
        }
        return convertView;
    }

    @Override
    public void update(Observable observable, final Object data) {
        // update runs on whatever thread the notifier calls from. Posting keeps list changes and
        // notifyDataSetChanged on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires every notifier event to carry a Map.
                onStatusChanged((Map<String, Object>) data);
            }
        });
    }

    /**
     * An event with pkgName removes the first row with that package, and calls onNoApps if the
     * list is then empty. An event without pkgName sets download_status on the row with the
     * matching appId, using 4 when the event has an error key. Only the first match is handled.
     */
    private void onStatusChanged(Map<String, Object> data) {
        Object pkgName = data.get("pkgName");
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> app = list.get(i);
            if (pkgName != null && pkgName.equals(app.get("pkgName"))) {
                list.remove(i);
                if (list.isEmpty() && listener != null) {
                    listener.onNoApps();
                }
                break;
            } else if (pkgName == null && app.get("appId").toString().equals(String.valueOf(data.get("appId")))) {
                app.put("download_status", data.containsKey("error") ? 4 : data.get("download_status"));
                break;
            }
        }
        notifyDataSetChanged();
    }
}
