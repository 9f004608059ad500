/*
 * Holds one downloadable APK's metadata: title, URL, sizes, target file, package name, add time
 * and the DownloadThread attached to it. Instances sort by add time.
 */
package unnamed;

import java.io.File;

public class ApkObject implements Comparable {
    private int flag;
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    private String title;
    private String downloadUrl;
    private long fileSize;
    private File file;
    private long localFileSize;
    private int localVersionName;
    private String packageName;
    private long addTime;
    private DownloadThread thread;

    /**
     * Casts the argument to ApkObject, so comparing with any other type throws ClassCastException;
     * the order is ascending by addTime.
     */
    @Override
    public int compareTo(Object another) {
        return compareByAddTime((ApkObject) another);
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public void setThread(DownloadThread thread) {
        this.thread = thread;
    }

    public long getAddTime() {
        return addTime;
    }

    /**
     * Returns the difference of the add times narrowed to int. With addTime 1000 here and 400 on
     * the other, the result is 600, so this one sorts after it.
     */
    public int compareByAddTime( ApkObject another ){
        return (int) (getAddTime()-another.getAddTime());
    }

    /**
     * Lists every field except file and addTime.
     */
    @Override
    public String toString() {
        return "ApkObject [id=" + id + ", downloadUrl=" + downloadUrl + ", fileSize=" + fileSize
                + ", flag=" + flag + ", localFileSize=" + localFileSize + ", localVersionName="
                + localVersionName + ", packageName=" + packageName + ", thread=" + thread
                + ", title=" + title + "]";
    }
}
