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
        if (intent != null && "com.qihoo360.union.action.DOWNLOAD_CANCEL".equals(intent.getAction())) {
            int iID = intent.getIntExtra("ID", -1);
            if (iID >= 0) {
                UnionManager.getInstance(context);
                UnionManager.cancelDownloadPluginApk(iID);
            }
        }
    }
}
