/*
 * Runs the download and statistics work behind a bound Android service. Binding sets state to 0
 * and returns a UnionServiceBinder built on this service. addDownload stores ApkItems by id and
 * startDownload checks storage, network, path and any finished file before starting one
 * DownloadThread per item. reportPendingLogs reads pending logs, records each sent report in
 * pendingList as "package&kind", and reports through ReportUrls with this service as the Callback.
 * onResult then clears the matching entries and counters when the answer is 200. Receivers for
 * package installs and cancel broadcasts are registered in onCreate and removed in onUnbind.
 */
package com.qihoo360.union.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;
import android.widget.Toast;

import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.utils.SysUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import unnamed.ApkFileHelper;
import unnamed.ApkObject;
import unnamed.AppDao;
import unnamed.AppInfo;
import unnamed.AppNotifier;
import unnamed.Callback;
import unnamed.DownloadCallback;
import unnamed.DownloadCancelReceiver;
import unnamed.DownloadHelper;
import unnamed.DownloadThread;
import unnamed.IUnionServiceStub;
import unnamed.LogDao;
import unnamed.LogInfo;
import unnamed.PackageAddedReceiver;
import unnamed.PendingCheckTask;
import unnamed.ReportUrls;
import unnamed.UnionServiceBinder;
import unnamed.UnionServiceHandler;

public class UnionService extends Service implements Callback {

	private AppNotifier downloader = null;
	private Context context = null;

	private List<String> pendingList = null;
	/**
	 * Starts at 2; onBind sets it to 0 and other classes change it through the static setState.
	 */
	private int state = 2;
	private ArrayList resultList = null;

	/**
	 * Download id to item; an item counts as downloading while its downloadTread is set.
	 */
	private final SparseArray<ApkItem> apkItems = new SparseArray<ApkItem>();
	
	IUnionServiceStub binder = new UnionServiceBinder(this);
	
	private BroadcastReceiver packageReceiver = new PackageAddedReceiver(this);
	private BroadcastReceiver cancelReceiver = new DownloadCancelReceiver(this);

	private Handler handler = new UnionServiceHandler(this);
	/**
	 * A daemon timer, so its thread does not keep the process alive; onDestroy cancels it.
	 */
	private Timer timer = new Timer(true);
	
	/**
	 * These static accessors let helper classes built with this service read and change its
	 * private state.
	 */
	public static AppNotifier getDownloader(UnionService instance){
		return instance.downloader;
	}
	
	public static Context getContext(UnionService instance){
		return instance.context;
	}
	
	public static List getPendingList(UnionService instance){
		return instance.pendingList;
	}
	
	public static void setState(UnionService instance, int state){
		instance.state = state;
	}
	public static int getState(UnionService instance){
		return instance.state;
	}
	
	public static ArrayList getResultList(UnionService instance){
		return instance.resultList;
	}
	
	public static Timer getTimer(UnionService instance){
		return instance.timer;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		downloader = AppNotifier.getInstance(context);
		pendingList = new ArrayList<String>();
		resultList = new ArrayList();
		registerReceivers();
		clearApkItems();
		// Must follow the creation of pendingList, which reportPendingLogs clears and fills.
		reportPendingLogs();
	}
	
	private void clearApkItems() {
		apkItems.clear();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		context = null;
		downloader = null;
		binder = null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		this.state = 0;
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		unregisterReceivers();
		// Pending logs are reported again each time the last client unbinds.
		reportPendingLogs();
		return super.onUnbind(intent);
	}

	public static void reportPendingLogs(UnionService instance) {
		instance.reportPendingLogs();
	}
	
	// 上报待处理的日志
	private void reportPendingLogs() {
		//检测是否有需要汇报的数据
		List<LogInfo> pendingLogList = LogDao.listPendingLogs(context);
		if (pendingLogList != null) {
			int pendingCount = pendingLogList.size();
			if (pendingCount > 0) {
				// Cleared only when there are pending logs, so earlier unconfirmed entries survive
				// a run with none.
				pendingList.clear();
				for (int i = 0; i < pendingCount; i++) {
					LogInfo log = pendingLogList.get(i);
					// A log with both counters set is reported only as an effective download in
					// this pass.
					if (log.getEffectDown() != 0) {
						pendingList.add(log.getPackageName() + "&"
								+ "effectDown");
						//上报有效下载
						ReportUrls.reportDownload(context, this,
								log.getPackageName());
					} else if (log.getInstall() != 0) {
						pendingList.add(log.getPackageName() + "&"
								+ "install");
						ReportUrls.reportOpen(context, this,
								log.getPackageName());
					}
				}
			}
		}
		List<AppInfo> appList = AppDao.listUninstalled(getApplicationContext());
		if (appList != null) {
			int appCount = appList.size();
			if (appCount > 0) {
				// Ends as the package id of the last app that has a log, or -1 when none has.
				int mainId = -1;
				ArrayList<String> logInfoList = new ArrayList<String>();
				for (int i = 0; i < appCount; i++) {
					AppInfo app = appList.get(i);
					int appId = app.getAppId();
					LogInfo log = LogDao.findByAppId(context, appId);
					if (log != null) {
						mainId = log.getPackageId();
						// Only apps with nonzero show and click counts contribute a segment.
						if(log.getShow() != 0 && log.getClick() != 0){
							// Example: app 7 with show 3 and click 2 gives "7_3_2" when download
							// is 0, and "7_3_2_1" when download is 1.
							String logInfo = log.getDownload() == 0 ? appId
									+ "_" + log.getShow() + "_" + log.getClick()
									: appId + "_" + log.getShow() + "_"
											+ log.getClick() + "_"
											+ log.getDownload() ;
							logInfoList.add(logInfo);
						}
					}
				}
				int logInfoListLength = logInfoList.size(); 
				String logInfoListStr = "";
				// Segments are joined with "+", e.g. "7_3_2+9_1_1".
				if(logInfoListLength > 0){
					for(int i=0;i<logInfoListLength;i++){
						logInfoListStr += logInfoList.get(i);
						if(i!=logInfoListLength-1){
							logInfoListStr += "+";
						}
					}
				}
				//调用上报安装函数
				ReportUrls.reportInstall(context, this, mainId, logInfoListStr);
					
			}
		}
		
	}
	
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// A PACKAGE_ADDED broadcast carries a package: URI, so the filter needs this scheme to
		// match.
		intentFilter.addDataScheme("package");
		getApplication().registerReceiver(packageReceiver, intentFilter);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(UnionManager.ACTION_DOWNLOAD_CANCEL);
		getApplication().registerReceiver(cancelReceiver, intentFilter2);
	}
	
	private void unregisterReceivers() {
		// Unregistering a receiver that is not registered throws, for example on a second unbind;
		// that is ignored here.
		try {
			if (packageReceiver != null) {
				getApplication().unregisterReceiver(packageReceiver);
			}
			if (cancelReceiver != null) {
				getApplication().unregisterReceiver(cancelReceiver);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResult(int type, Object result) {
		switch (type) {
		case 1:
			if (result instanceof Integer) {
				Integer res = (Integer) result;
				if (res.intValue() == 200) {
					LogDao.deleteFinishedLogs(context);
				}
			}
			break;
		// Type 2 clears effectDown entries and type 3 clears install entries, each only on a
		// result of 200.
		case 2:
			if (result instanceof Integer) {
				Integer res = (Integer) result;
				if (pendingList != null) {
					int pendingCount = pendingList.size();
					if (res.intValue() == 200) {
						// The index advances only when nothing was removed, because remove shifts
						// later entries left. Example: ["a&effectDown","b&install"] removes a at
						// 0, then checks b at 0 and stops with i at 1.
						for (int i = 0; i < pendingCount;) {
							String logInfo = pendingList.get(i);
							// Entries are built as package&kind, so str[1] is the kind.
							String[] str = logInfo.split("&");

							if ("effectDown".equals(str[1])) {
								String packageName = str[0];
								LogDao.updatePackageCounter(context, packageName,
										0, "effectDown");
								pendingList.remove(i);
								pendingCount--;
							} else {
								i++;
							}

						}
					}
				}
			}
			break;
		case 3:
			if (result instanceof Integer) {
				Integer res = (Integer) result;
				if (res.intValue() == 200) {
					if (pendingList != null && pendingList.size() > 0) {
						int pendingCount = pendingList.size();
						for (int i = 0; i < pendingCount;) {
							String logInfo = pendingList.get(i);
							String[] str = logInfo.split("&");
							if ("install".equals(str[1])) {
								String packageName = str[0];
								// Install entries also reset the app's upload status before their
								// counter is cleared.
								AppDao.resetUploadStatus(context, packageName);
								LogDao.updatePackageCounter(context, packageName,
										0, "install");
								pendingList.remove(i);
								pendingCount--;
							} else {
								i++;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(int type, int progress) {
	}
	
	public void scheduleTimer() {
		// A single run after 600000 ms, which is ten minutes, not a repeating schedule.
		timer.schedule(new PendingCheckTask(this), 600000L);
	}

	public ApkItem getApkItem(int id) {
		return apkItems.get(id);
	}
	
	public boolean isDownloading(int id) {
		ApkItem item = apkItems.get(id);
		return item != null && item.downloadTread != null;
	}
	
	public boolean addDownload(ApkItem item) {
		if (item == null) {
			return false;
		}
		// An item with an existing id replaces the stored one, so the running check then sees the
		// new item's thread.
		apkItems.put(item.id, item);
		return startDownload(item.id);
	}
	
	public boolean startDownload(int id) {
		// Storage and network failures both report status 4 to the notifier before anything is
		// looked up.
		if (!DownloadHelper.isSdCardMounted()) {
			downloader.notifyDownloadStatus(id, 4);
			Toast.makeText(context, "未发现SD卡，不能成功下载", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!SysUtil.isNetworkAvailable(context)) {
			downloader.notifyDownloadStatus(id, 4);
			Toast.makeText(context, "无法连接网络，请检查网络设置。", Toast.LENGTH_SHORT).show();
			return false;
		}
		ApkItem item = getApkItem(id);
		if (item == null) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			return false;
		} else if (isDownloading(id)) {
			String msg = String.format("正在下载\"%1$s\"，请稍候。\n下载完成后会自动安装。", item.name);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// A null save path returns false with no toast and no status update.
			String savePath = DownloadHelper.getSavePath(context, item.size);
			if (savePath != null) {
				File apkFile = new File(savePath, item.localFileName + ".apk");
				// Rejects a localFileName that resolves outside savePath, such as one starting
				// with "../".
				if (!isInsideDir(savePath, apkFile)) {
					downloader.notifyDownloadStatus(item.id, 2);
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					return false;
				}
				// A file at least as large as the item's size counts as complete and is installed
				// without downloading.
				if (apkFile.exists() && apkFile.length() >= item.size) {
					downloader.notifyDownloadStatus(item.id, 0);
					ApkFileHelper.installApk(context, apkFile.getAbsolutePath());
				} else {
					// The download counter is saved before the directory check, so it is recorded
					// even if the thread never starts.
					LogDao.saveAppCounter(context, item.id, 1, -1,
							item.packageName, "download");

					ApkObject apkObject = new ApkObject();
					apkObject.setId(item.localFileName);
					apkObject.setTitle(item.name);
					apkObject.setDownloadUrl(item.url);
					apkObject.setFileSize(item.size);
					apkObject.setFile(apkFile);

					File dir = apkFile.getParentFile();

					// Creation is tried up to twice; only the existence check below decides
					// whether the thread starts.
					if (!dir.exists()) {
						dir.mkdirs();

						if (dir.exists()) {
							if (!dir.canWrite()) {
							}
							if (!dir.canRead()) {
							}
						} else {
							dir.mkdirs();
							if (dir.exists()) {
								if (!dir.canWrite()) {
								}
								if (!dir.canRead()) {
								}
							}
						}
					}
					if (dir.exists()) {
						DownloadCallback callback = new DownloadCallback(this, context, id);
						// Stored on the item so isDownloading and cancelDownload can see it.
						item.downloadTread = new DownloadThread(apkObject, callback);
						item.downloadTread.start();
					} else {
						Toast toast = Toast.makeText(context, "创建下载目录失败，请稍后重试", Toast.LENGTH_SHORT);
						toast.show();
						downloader.notifyDownloadStatus(item.id, 2);
					}
				}
				// Every case with a save path returns true, including the branch where the
				// directory could not be created.
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Compares canonical paths, which resolve "..", so a file counts only if its path starts with
	 * the directory's.
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			// The trailing separator stops "/sd/apk" from matching "/sd/apk2/x.apk".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Does nothing for an unknown id or an item without a thread; clearing the thread lets
	 * startDownload run it again.
	 */
	public void cancelDownload(int id) {
		ApkItem item = apkItems.get(id);
		if (item != null) {
			DownloadThread thread = item.downloadTread;
			if (thread != null) {
				thread.cancel();
				item.downloadTread = null;
				DownloadHelper.cancelNotification(context, id);
				Toast.makeText(context, "已取消下载" + item.name, Toast.LENGTH_SHORT).show();
				downloader.notifyDownloadStatus(item.id, 3);
			}
		}
	}

	public static Handler getHandler(UnionService instance) {
		return instance.handler;
	}
}
