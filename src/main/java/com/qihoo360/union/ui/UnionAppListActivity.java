/*
 * Shows the apps that are not yet installed and starts downloads for them. onCreate sets up the
 * title bar, the list and the status views, then initAdapter binds AppListAdapter to appList and
 * sends the request through ReportUrls.reportAppInfo with this activity as callback. onResult
 * drops packages found in installedPackages, stores new apps through AppDao and posts a message
 * code to LoadingStateHandler. A row click logs a counter and hands an ApkItem to
 * UnionManager.downloadPluginApk, while clicks on the no-data and no-net views resend the request.
 * onPause and onDestroy write a "show" counter per entry of adapter.shownApps, and onPause and
 * onResume report foreground state to UnionManager.
 */
package com.qihoo360.union.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.sdk.UnionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.AppListResultListener;
import unnamed.AppListStatusListener;
import unnamed.AppNotifier;
import unnamed.ApkFileHelper;
import unnamed.Callback;
import unnamed.LoadingStateHandler;
import unnamed.LogDao;
import unnamed.ReportUrls;
import unnamed.TitleBarHelper;

public class UnionAppListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AppListResultListener, AppListStatusListener, Callback {
    private ArrayList<HashMap<String, Object>> appList = null;
    private List<String> installedPackages = null;
    private AppListAdapter adapter = null;
    private Context context = null;
    private ListView listView = null;
    /**
     * Host package name, sent as the request argument in initAdapter and by both retry clicks.
     */
    private String packageName = null;
    /**
     * Starts at -1 and is replaced by "packageId" from a successful result; counters logged before
     * a result arrives carry -1, and the adapter learns the real id through setShownPackageId.
     */
    private int packageId = -1;
    
    // loading提示
    private FrameLayout loadingLayout = null;
    private TextView noDataText = null;
    private TextView noNetText = null;
    private Button netConfigButton = null;
    private LinearLayout noNetLayout = null;
    private LinearLayout progressLayout = null;
    
    /**
     * Built with this activity and fed the what codes 0 to 4 posted by onResult, onNoApps and
     * onProgress.
     */
    Handler handler = new LoadingStateHandler(this);
    
    /**
     * Static accessors take the activity as argument and expose its private adapter and views to
     * code outside the class.
     */
    public static AppListAdapter getAdapter(UnionAppListActivity activity) {
        return activity.adapter;
    }
    
    public static ListView getListView(UnionAppListActivity activity) {
        return activity.listView;
    }
    
    public static FrameLayout getLoadingLayout(UnionAppListActivity activity) {
        return activity.loadingLayout;
    }
    
    public static TextView getNoDataText(UnionAppListActivity activity) {
        return activity.noDataText;
    }
    
    public static LinearLayout getNoNetLayout(UnionAppListActivity activity) {
        return activity.noNetLayout;
    }
    
    public static LinearLayout getProgressLayout(UnionAppListActivity activity) {
        return activity.progressLayout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        int layout = getResources().getIdentifier("qihoo_union_list", "layout", getPackageName());
        setContentView(layout);
        
        context = this;
        packageName = context.getPackageName();
        // Snapshot taken once here; onResult checks every returned package against it.
        installedPackages = ApkFileHelper.getInstalledPackages(this.context);
        
        // initViews must come first, since initAdapter calls listView.setAdapter and listView is
        // found in initViews.
        initViews();
        initAdapter();
    }
    
    /**
     * 列表数据初始化
     */
    private void initAdapter() {
        // adapter init
        appList = new ArrayList<HashMap<String, Object>>();
        // Six keys pair with six view ids by position, adding "downloadCount"; this activity is
        // passed as the last argument.
        adapter = new AppListAdapter(this.context, appList,
                packageId,
                getResources().getIdentifier("qihoo_app_item", "layout", this.getPackageName()),
                new String[] { "pkg_icon_url", "appName", "appDesp", "apkSize", "download_status", "downloadCount" },
                new int[] { getResources().getIdentifier("qihoo_item_img", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_app_name", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_content", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_size", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_download", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_download_count", "id", this.getPackageName()) },
                this);
        listView.setAdapter(adapter);
        
        // report app pv begin
        ReportUrls.reportAppInfo(this, this, packageName);
        
        // reset loading times
        AppDao.resetRetryTimes(context);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Shown apps are reported on every pause as well as in onDestroy.
        reportShownApps();
        // Status 1 is sent on pause and 0 on resume; the timer is started only on pause.
        UnionManager.getInstance(context).changeActivityStatus(1); // 页面进入后台
        UnionManager.getInstance(context).startTimer();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        UnionManager.getInstance(context).changeActivityStatus(0); // 页面进入前台
    }
    
    private void initViews() {
        int[] titleIds = { getResources().getIdentifier("qihoo_top_bar_title", "id", this.getPackageName()),
                getResources().getIdentifier("qihoo_top_bar_back", "id", this.getPackageName()) };
        
        TitleBarHelper.setupTitleBar(getApplicationContext(), new View[] { findViewById(titleIds[0]),
                findViewById(titleIds[1]) }, new int[2], getString(getResources().getIdentifier(
                "qihoo_title", "string", this.getPackageName())), this);
        
        listView = (ListView) findViewById(getResources().getIdentifier("qihoo_union_app_lv", "id", this.getPackageName()));
        listView.setOnItemClickListener(this);
        // The list starts hidden, and initStatusViews makes only the progress layout visible.
        listView.setVisibility(View.GONE);
        initStatusViews();
    }
    
    /** 初始化状态提示组件 */
    private void initStatusViews() {
        loadingLayout = (FrameLayout) findViewById(getResources().getIdentifier("qihoo_loading", "id", this.getPackageName()));
        progressLayout = (LinearLayout) findViewById(getResources().getIdentifier("qihoo_progress_layout", "id", this.getPackageName()));
        noNetLayout = (LinearLayout) findViewById(getResources().getIdentifier("qihoo_no_net_layout", "id", this.getPackageName()));
        noDataText = (TextView) findViewById(getResources().getIdentifier("qihoo_no_data", "id", this.getPackageName()));
        noNetText = (TextView) findViewById(getResources().getIdentifier("qihoo_no_net", "id", this.getPackageName()));
        netConfigButton = (Button) findViewById(getResources().getIdentifier("qihoo_net_config", "id", this.getPackageName()));
        
        progressLayout.setVisibility(View.VISIBLE);
        
        noDataText.setOnClickListener(this);
        noNetText.setOnClickListener(this);
        netConfigButton.setOnClickListener(this);
    }
    
    @Override
    protected void onDestroy() {
        // report all shown apps
        reportShownApps();
        UnionManager.getInstance(context).onDestroy();
        super.onDestroy();
    }
    
    /**
     * report all shown apps on screen
     */
    private void reportShownApps() {
        // Each row is read as appId, package name and install status; the first and third are
        // parsed with Integer.valueOf, which throws NumberFormatException on non-numeric text, and
        // a null array means nothing is reported.
        String shownApps[][] = adapter.shownApps;
        if (shownApps == null) {
            return;
        }
        
        int length = shownApps.length;
        for (int i = 0; i < length; i++) {
            if (i >= 5) {
                // appID,packageName,installStatus
                LogDao.saveAppCounter(
                        context,
                        Integer.valueOf(shownApps[i][0]),
                        Integer.valueOf(shownApps[i][2]),
                        packageId,
                        shownApps[i][1],
                        "show"
                );
            } else {
                LogDao.saveAppCounter(
                        context,
                        Integer.valueOf(shownApps[i][0]),
                        Integer.valueOf(shownApps[i][2]),
                        packageId,
                        shownApps[i][1],
                        "show"
                );
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes appList directly, which is the list the adapter was built on.
        HashMap<String, Object> item = appList.get(position);
        // report app click and save pv
        LogDao. incrementAppCounter(
                context,
                packageId,
                Integer.valueOf(item.get("appId").toString()),
                item.get("pkgName").toString(),
                "click"
        );
        
        UnionManager.getInstance(context);
        ApkItem apkItem = new ApkItem();
        apkItem.name = item.get("appName").toString();
        apkItem.packageName = item.get("pkgName").toString();
        // apkSize was stored as a Long in onResult, so the toString and Long.valueOf round trip
        // gives back the same number.
        apkItem.size = Long.valueOf(item.get("apkSize").toString());
        apkItem.url = item.get("apkUrl").toString();
        apkItem.localFileName = item.get("pkgName").toString();
        apkItem.md5 = item.get("md5").toString();
        apkItem.id = Integer.valueOf(item.get("appId").toString());
        
        // equals with the Integer 1 means a row whose status is 1 does not start another download;
        // rows built by onResult start at 2, so their first click always downloads.
        if (!item.get("download_status").equals(1)) {
            AppNotifier.getInstance(context).notifyDownloadStatus(apkItem.id, 1);
            UnionManager.downloadPluginApk(apkItem);
        }
    }
    
    @Override
    public void onResult(int what, Object obj) {
        // The cast is unchecked; "errno" must be an Integer, and when it is 0 the map must also
        // hold "packageId" and "data".
        HashMap<String, Object> result = (HashMap<String, Object>) obj;
        int errno = (Integer) result.get("errno");
        if (errno == 0) {
            ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) result.get("data");
            // packageId is set before the empty check, so even an empty result updates the
            // adapter.
            packageId = Integer.valueOf(result.get("packageId").toString());
            adapter.setShownPackageId(packageId);
            // A null or empty data list posts code 1 and returns without touching appList.
            if (data == null || data.size() <= 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                return;
            }
            
            int size = data.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> map = data.get(i);
                HashMap<String, Object> node = new HashMap<String, Object>();
                // only apps that are not installed yet are listed and stored in the db
                if (!installedPackages.contains(map.get("pkgName").toString())) {
                    node.put("appName", map.get("appName"));
                    node.put("pkg_icon_url", map.get("pkg_icon_url"));
                    // Converted to Long so onItemClick can parse it back into ApkItem.size.
                    node.put("apkSize", Long.valueOf(map.get("apkSize").toString()));
                    node.put("apkUrl", map.get("apkUrl"));
                    node.put("appDesp", map.get("appDesp"));
                    node.put("apkUrl", map.get("apkUrl"));
                    node.put("md5", map.get("md5"));
                    node.put("downloadCount", map.get("downloadCount"));
                    node.put("pkgName", map.get("pkgName"));
                    int appId = Integer.valueOf(map.get("appId").toString());
                    node.put("appId", appId);
                    node.put("download_status", 2);
                    // A database row is written only for an appId not seen before, with install
                    // status 1 and download status 2; this path also needs "appVersion", which the
                    // list row does not keep.
                    if (!AppDao.existsApp(context, appId)) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setAppId(Integer.valueOf(map.get("appId").toString()));
                        appInfo.setAppName(map.get("appName").toString());
                        appInfo.setPackageName(map.get("pkgName").toString());
                        appInfo.setVersionName(map.get("appVersion").toString());
                        appInfo.setInstallStatus(1);
                        appInfo.setDownloadStatus(2);
                        AppDao.insertApp(context, appInfo);
                    }
                    // appList is only appended to in this class, so a later result after a retry
                    // adds rows after the existing ones.
                    appList.add(node);
                }
                
            }
            // The count covers every row in appList, including rows kept from earlier results.
            if (appList.size() > 0) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                // all apps has been installed, no apps refer to update
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } else {
            // Any non-zero errno posts code 3.
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Posts the same code 4 that onResult uses when every returned app is installed.
     */
    @Override
    public void onNoApps() {
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onProgress(int progress, int max) {
        // progress and max are ignored; each call posts code 2.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }
    
    @Override
    public void onTitleBack() {
        finish();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by name on each click and compared with v.getId().
        if (id == getResources().getIdentifier("qihoo_net_config", "id", this.getPackageName())) {
            Log.d("UnionAppListActivity", "onClick net_config");
            Intent settings = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(settings, 0);
        } else if (id == getResources().getIdentifier("qihoo_no_net", "id", this.getPackageName())) {
            Log.d("UnionAppListActivity", "onClick no_net");
            // Both retry views reset the same way: resend the request, hide the list, no-data text
            // and no-net layout, and show the progress layout.
            ReportUrls.reportAppInfo(this, this, packageName);
            listView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        } else if (id == getResources().getIdentifier("qihoo_no_data", "id", this.getPackageName())) {
            Log.d("UnionAppListActivity", "onClick no_data");
            ReportUrls.reportAppInfo(this, this, packageName);
            listView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        }
    }
}
