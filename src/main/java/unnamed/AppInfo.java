/*
 * Plain value object for one row of the app table, carried between the database and callers by
 * AppDao's toValues and fromCursor.
 */
package unnamed;

public class AppInfo {

    /**
     * Database _id. fromCursor sets it, but toValues never writes it back.
     */
    private int rowId;
    private int appId;
    private String appName;
    private String packageName;
    private String versionName;
    /**
     * Values used in this code: 1 counts as downloading in AppDao.hasDownloading, 0 stamps
     * downloadTime, and 4 is stored by AppNotifier.notifyError.
     */
    private int downloadStatus;
    /**
     * Milliseconds from System.currentTimeMillis, stored in a column the schema declares TEXT.
     */
    private long downloadTime;
    /**
     * Rows with 0 are returned by AppDao.listUninstalled; markInstallPending sets it to 0.
     */
    private int installStatus;
    private long installTime;
    /**
     * New objects start at 1; AppDao.resetUploadStatus stores 0.
     */
    private int uploadStatus=1;
    /**
     * AppDao.incrementRetryTimes raises it by one until it reaches 2, and resetRetryTimes returns
     * it to 0.
     */
    private int retryTimes = 0;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getAppId(){
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
