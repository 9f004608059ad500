/*
 * Builds parameter maps for four kinds of report and hands each to a ReportTask, along with the
 * context and callback. The integer passed runs from 0 to 3, in the same order as the entries of
 * REPORT_URLS. Download and open reports send nothing unless LogDao already holds a record for the
 * package with a package id other than -1. Install reports skip only a package id of -1. Those
 * three reports carry the same device, carrier, access, OS and version fields, plus a millisecond
 * timestamp.
 */
package unnamed;

import android.content.Context;

import com.qihoo360.union.utils.SysUtil;

import java.util.HashMap;

/**
 * 上报统计交互类
 *
 */
public class ReportUrls {

    // 广告上报统计

    static final String[] REPORT_URLS = {

            "http://ads.example/getAdInfo",

            "http://stats.example/union/other.htm",
            "http://stats.example/union/down.htm",
            "http://stats.example/union/install.htm"

    };

    public static void reportAppInfo(Context context, Callback cb, String appID) {
        final HashMap<String, Object> map = new HashMap<String, Object>(1);
        // The app info report sends only this single key.
        map.put("app", appID);
        new ReportTask(context, 0, cb, map).execute();
    }

    /**
     * 安装上报
     */
    public static void reportInstall(Context context, Callback cb, int packageId, String packageName) {
        final HashMap<String, Object> map = new HashMap<String, Object>(12);
        // The map is allocated first, but a package id of -1 returns before anything is filled in
        // or sent.
        if (packageId == -1)
        {
            return;
        }

        map.put("packageId", packageId);
        map.put("pkgName", context.getPackageName());
        map.put("appKey", SysUtil.getAppKey(context));
        // The installed package name is sent separately from the host app's own package name.
        map.put("insPkg", packageName);
        map.put("appVersion", SysUtil.getAppVersion(context));
        map.put("sdkVersion", "0.1.1");
        map.put("deviceID", SysUtil.getDeviceId(context));
        map.put("deviceModel", SysUtil.getDeviceModel());
        map.put("carrier", SysUtil.getCarrier(context));
        map.put("access", SysUtil.getAccessType(context));
        map.put("os", SysUtil.getOsInfo());
        map.put("timestamp", System.currentTimeMillis());
        new ReportTask(context, 1, cb, map).execute();
    }

    /**
     * 下载上报
     */
    public static void reportDownload(Context context, Callback cb, String downloadPackage) {
        final HashMap<String, Object> map = new HashMap<String, Object>(11);
        // The stored record supplies both the package id and the app id, so only packages recorded
        // earlier can be reported.
        final LogInfo logInfo = LogDao.findByPackage(context, downloadPackage);
        if (logInfo == null || logInfo.getPackageId() == -1) {
            return;
        }

        map.put("packageId", logInfo.getPackageId());
        map.put("appid", logInfo.getAppId());
        map.put("pkgName", context.getPackageName());
        map.put("appVersion", SysUtil.getAppVersion(context));
        map.put("sdkVersion", "0.1.1");
        map.put("deviceID", SysUtil.getDeviceId(context));
        map.put("deviceModel", SysUtil.getDeviceModel());
        map.put("carrier", SysUtil.getCarrier(context));
        map.put("access", SysUtil.getAccessType(context));
        map.put("os", SysUtil.getOsInfo());
        map.put("timestamp", System.currentTimeMillis());
        new ReportTask(context, 2, cb, map).execute();
    }

    /**
     * 打开上报
     */
    public static void reportOpen(Context context, Callback cb, String openedPackage) {
        final HashMap<String, Object> map = new HashMap<String, Object>(11);
        // Same lookup and early return as the download report, with a different task index.
        final LogInfo logInfo = LogDao.findByPackage(context, openedPackage);
        if (logInfo == null || logInfo.getPackageId() == -1) {
            return;
        }

        map.put("appid", logInfo.getAppId());
        map.put("packageId", logInfo.getPackageId());
        map.put("pkgName", context.getPackageName());
        map.put("appVersion", SysUtil.getAppVersion(context));
        map.put("sdkVersion", "0.1.1");
        map.put("deviceID", SysUtil.getDeviceId(context));
        map.put("deviceModel", SysUtil.getDeviceModel());
        map.put("carrier", SysUtil.getCarrier(context));
        map.put("access", SysUtil.getAccessType(context));
        map.put("os", SysUtil.getOsInfo());
        map.put("timestamp", System.currentTimeMillis());
        new ReportTask(context, 3, cb, map).execute();
    }
}
