/*
 * Reacts to the life cycle of one APK download identified by id. It shows a progress notification
 * with a cancel action, reports each outcome to the service's downloader, and on finish checks the
 * file's MD5 against the expected value before installing. A mismatch deletes the file and retries
 * while AppDao still allows it. After a verified install in service state 2, it either schedules
 * the service's destruction or keeps the package in the result list.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo360.union.download.ApkItem;
import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

public class DownloadCallback implements ApkObjectListener {
    /**
     * Package-visible because ToastRunnable reads it to show toasts.
     */
    Context context;
    /**
     * Set only in onStart; onProgress skips updates while it is still null.
     */
    private Notification notification;
    private int id;

    public DownloadCallback(UnionService unionservice, Context context, int id) {
        super();
        service = unionservice;
        this.context = context;
        this.id = id;
    }

    @Override
    public void onFailed(ApkObject apkobject, String reason) {
        ApkItem apkitem = service.getApkItem(id);
        if (apkitem != null) {
            // Failure, cancel and finish each clear downloadTread on the item the service holds,
            // when one is still registered for this id.
            apkitem.downloadTread = null;
        }
        DownloadHelper.cancelNotification(context, id);
        UnionService.getDownloader(service).notifyDownloadStatus(id, 4);
        showToast(reason);
    }

    @Override
    public void onStart(ApkObject apkobject) {
        Intent intent = new Intent(UnionManager.ACTION_DOWNLOAD_CANCEL);
        intent.putExtra(UnionManager.EXTRA_KEY_DOWNLOAD_ID, id);
        // Using id as the request code keeps each download's cancel PendingIntent distinct, so one
        // notification cancels only its own download.
        PendingIntent pendingintent = PendingIntent.getBroadcast(context, id,
                intent, 0);
        String message = String.format("正在下载%s，点击取消下载", apkobject.getTitle());
        notification = DownloadHelper.createNotification(context, id, message,
                pendingintent);
    }

    @Override
    public void onProgress(ApkObject apkobject, int progress) {
        if (notification != null) {
            DownloadHelper.updateNotificationProgress(context, id,
                    notification, progress);
        }
    }

    @Override
    public void onFinish(ApkObject apkobject) {
        // Without a file there is nothing to verify, and the notification is left as it is.
        if (apkobject.getFile() == null) {
            return;
        }
        String sFilePath = apkobject.getFile().getAbsolutePath();
        ApkItem apkitem = service.getApkItem(id);
        if (apkitem != null) {
            apkitem.downloadTread = null;
        } else {
            DownloadHelper.cancelNotification(context, id);
            return;
        }
        String md5 = Md5Util.getFileMd5(apkobject.getFile().getAbsolutePath());
        // A file whose hash differs is deleted and downloaded again with status 1 while
        // incrementRetryTimes returns true; once it returns false, notifyError is called instead.
        if (!apkitem.md5.equals(md5)) {
            if (apkobject.getFile().exists()) {
                apkobject.getFile().delete();
            }
            if (UnionService.getState(service) == 0) {
                showToast("Apk校验失败，正重新下载！");
            }
            DownloadHelper.cancelNotification(context, id);
            if (AppDao.incrementRetryTimes(context, apkitem.id)) {
                UnionService.getDownloader(service).notifyDownloadStatus(apkitem.id, 1);
                UnionManager.getInstance(context);
                UnionManager.downloadPluginApk(apkitem);
            } else {
                Log.d("UnionService", "错误apk：" + apkitem.id);
                UnionService.getDownloader(service).notifyError(apkitem.id);
            }

        } else {
            DownloadHelper.cancelNotification(context, id);
            UnionService.getDownloader(service).notifyDownloadStatus(id, 0);
            // Records a pending entry such as "com.a.b&effectDown".
            UnionService.getPendingList(service).add(
                    apkitem.packageName + "&" + "effectDown");
            LogDao.saveAppCounter(context, apkitem.id, 1, -1,
                    apkitem.packageName, "effectDown");
            ReportUrls.reportDownload(context, service, apkitem.packageName);
            ApkFileHelper.installApk(context, sFilePath);
            // In state 2, with nothing else downloading, destruction is scheduled 120000 ms (two
            // minutes) later; otherwise the package joins the result list, which
            // PackageAddedReceiver checks on install.
            if (UnionService.getState(service) == 2) {
                if (!AppDao.hasDownloading(context)) {
                    UnionService.getTimer(service)
                            .schedule(new DestroyDelayTask(this), 120000L);
                    return;
                }
                UnionService.getResultList(service).add(apkitem.packageName);
            }
        }

    }

    @Override
    public void onCancel(ApkObject apkobject) {
        ApkItem apkitem = service.getApkItem(id);
        if (apkitem != null) {
            apkitem.downloadTread = null;
        }
        DownloadHelper.cancelNotification(context, id);
        UnionService.getDownloader(service).notifyDownloadStatus(id, 3);
    }

    final UnionService service;

    private void showToast(String message) {
        if (UnionService.getHandler(service) != null) {
            UnionService.getHandler(service).post(new ToastRunnable(this, message));
        }
    }
}
