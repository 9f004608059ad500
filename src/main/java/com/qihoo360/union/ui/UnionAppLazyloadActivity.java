/*
 * Builds a lazily loaded app list screen on top of LazyloadListActivity. onInit inflates the
 * layout by resource name, reads the "applist" extra, wires the list view, registers a receiver
 * for the download-cancel action and fills the shared fields, then calls initLazyload. loadData
 * passes the raw extra to ReportUrls.reportAppInfo with this activity as callback, and
 * createAdapter binds an AppListAdapter to appList. The static updateDownloadStatus lets code
 * holding the activity mark one row by app id. The receiver registered in onInit is unregistered
 * in onDestroy.
 */
package com.qihoo360.union.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.widget.LazyloadListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppListAdapter;
import unnamed.ApkFileHelper;
import unnamed.Callback;
import unnamed.LazyloadCancelReceiver;
import unnamed.ReportUrls;

public class UnionAppLazyloadActivity extends LazyloadListActivity implements AdapterView.OnItemClickListener, Callback {
    /**
     * Rows shown by the adapter, keyed by the names passed in createAdapter plus "appId", which
     * setItemDownloadStatus parses; it stays null until initDataAndReceiver runs.
     */
    private ArrayList<HashMap<String, Object>> appList = null;
    private List<String> installedPackages = null;
    private AppListAdapter adapter = null;
    private Context context = null;
    /**
     * Raw "applist" extra, handed unchanged to reportAppInfo in loadData.
     */
    private String appListExtra = null;
    /**
     * Never reassigned in this class, so createAdapter always passes -1.
     */
    private int packageId = -1;
    /**
     * Created with the field so the same instance is registered in onInit and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver downloadCancelReceiver = new LazyloadCancelReceiver(this);

    /**
     * activity和界面view初始化
     */
    @Override
    public boolean onInit(Bundle savedInstanceState) {
        // Resources are looked up by name at runtime; getIdentifier returns 0 when the host
        // package has no such layout.
        int layout = getResources().getIdentifier("qihoo_union_list", "layout", getPackageName());
        setContentView(layout);
        
        context = UnionAppLazyloadActivity.this;
        // These steps fill the fields that loadData and createAdapter read: appListExtra,
        // listView, appList and context.
        readIntentExtras();
        initListView();
        initDataAndReceiver();
        initLazyload();
        return true;
    }
    
    /**
     * 读取intent extra参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        appListExtra = intent.getStringExtra("applist");
    }
    
    /**
     * 列表初始化
     */
    private void initListView() {
        int id = getResources().getIdentifier("qihoo_union_app_lv", "id", getPackageName());
        // listView is not declared in this class, so this fills the inherited field.
        listView = (ListView) findViewById(id);
        listView.setOnItemClickListener(this);
    }
    
    private void initDataAndReceiver() {
        IntentFilter actionFilter = new IntentFilter(UnionManager.ACTION_DOWNLOAD_CANCEL);
        // Must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(downloadCancelReceiver, actionFilter);
        appList = new ArrayList<HashMap<String, Object>>();
        installedPackages = ApkFileHelper.getInstalledPackages(context);
    }
    
    /**
     * 业务-上报app信息
     */
    @Override
    public void loadData() {
        // report app info
        ReportUrls.reportAppInfo(this, this, appListExtra);
    }
    
    /**
     * 适配器
     */
    @Override
    public AppListAdapter createAdapter() {
        // Keys and view ids pair up by position, e.g. "apkSize" fills qihoo_item_size; the last
        // argument is null here.
        adapter = new AppListAdapter(this.context, appList,
                this.packageId,
                getResources().getIdentifier("qihoo_app_item", "layout", this.getPackageName()),
                new String[] { "pkg_icon_url", "appName", "appDesp", "apkSize", "download_status" },
                new int[] { getResources().getIdentifier("qihoo_item_img", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_app_name", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_content", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_size", "id", this.getPackageName()),
                    getResources().getIdentifier("qihoo_item_download", "id", this.getPackageName()) }, 
                null);
        
        return adapter;
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadCancelReceiver);
        super.onDestroy();
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }
    
    @Override
    public void onResult(int what, Object data) {

    }
    

    @Override
    public void onProgress(int progress, int max) {
    }
    
    /**
     * Static entry point that delegates to the private setItemDownloadStatus.
     */
    public static void updateDownloadStatus(UnionAppLazyloadActivity activity, int appId) {
        activity.setItemDownloadStatus(appId);
    }
    
    private void setItemDownloadStatus(int appId) {
        int size = appList.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> app = appList.get(i);
            // Parsing through toString accepts both Integer and String ids; a row without "appId"
            // throws NullPointerException.
            int aid = Integer.valueOf(app.get("appId").toString());
            if (appId == aid) {
                // Example: appId 42 found at index 3 gets download_status 3, stays at index 3, the
                // adapter redraws and the loop stops; no match leaves the list untouched.
                app.put("download_status", 3);
                appList.remove(i);
                appList.add(i, app);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
    
}
