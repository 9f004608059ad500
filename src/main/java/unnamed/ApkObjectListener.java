/*
 * Callbacks for the stages of work on an ApkObject: start, progress, finish, failure with a
 * reason, and cancel.
 */
package unnamed;

public interface ApkObjectListener {
	public void onFinish(ApkObject apk);
	public void onProgress(ApkObject apk, int progress);
	public void onFailed(ApkObject apk, String reason);
	public void onCancel(ApkObject apk);
	public void onStart(ApkObject apk);
}
