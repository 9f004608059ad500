/*
 * Handles the cancel broadcast from a download notification: it reads the download id extra and,
 * when the id is present and non-negative, asks UnionManager to cancel that download.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

public class DownloadCancelReceiver extends BroadcastReceiver {

    final UnionService service;

    public DownloadCancelReceiver(UnionService unionservice) {
        super();
        service = unionservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && UnionManager.ACTION_DOWNLOAD_CANCEL.equals(intent.getAction())) {
            // A missing extra gives the default -1, which the check below ignores.
            int iID = intent.getIntExtra(UnionManager.EXTRA_KEY_DOWNLOAD_ID, -1);
            if (iID >= 0) {
                UnionManager.getInstance(context);
                UnionManager.cancelDownloadPluginApk(iID);
            }
        }
    }
}
