/*
 * Plain value object for one log table row: five event counters plus the app id, package details
 * and upload state, carried to and from the database by LogDao.
 */
package unnamed;

public class LogInfo {

    /**
     * Database _id. It is only set from a cursor, and toValues never writes it back.
     */
    private int rowId;
    private int appId;
    /**
     * -1 means no package id; LogDao.saveAppCounter fills it only while it is still -1.
     */
    private int packageId = -1;
    /**
     * null until known; saveAppCounter fills it only while it is null.
     */
    private String packageName = null;
    /**
     * Counters start at 0. deleteFinishedLogs removes rows once effectDown and install are both 0.
     */
    private int show = 0;
    private int click = 0;
    private int download = 0;
    private int effectDown = 0;
    private int install = 0;
    /**
     * New objects start at 1. LogDao stores 1 when saveAppCounter sets a count and 0 when
     * updatePackageCounter adjusts one, and listPendingLogs returns only rows whose value is not
     * 0.
     */
    private int uploadStatus = 1;

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getEffectDown() {
        return effectDown;
    }

    public void setEffectDown(int effectDown) {
        this.effectDown = effectDown;
    }

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId( int appId ) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
