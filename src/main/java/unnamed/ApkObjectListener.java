package unnamed;

public interface ApkObjectListener {
	public void onStart(ApkObject apk);
	public void onProgress(ApkObject apk, int progress);
	public void onFailed(ApkObject apk, String reason);
	public void onSuccess(ApkObject apk);
	public void onPause(ApkObject apk);
}
