/*
 * Callback interface for reporting a result with an integer code, and progress as a downloaded
 * amount against a total file size.
 */
package unnamed;

public interface Callback
{
    public void onResult(int code, Object result);
    public void onProgress(int alreadyDownload, int fileSize);
}
