/*
 * Runs the service's message-driven work: message 0 destroys the manager, and message 1 reports
 * pending logs only in state 1 with no download in progress.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

public class UnionServiceHandler extends Handler {

    final UnionService service;

    public UnionServiceHandler(UnionService unionservice) {
        // The no-argument Handler constructor uses the current thread's Looper, so this must be
        // created on a thread that has one.
        super();
        service = unionservice;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 0:
                (UnionManager.getInstance(UnionService.getContext(service)))
                        .onDestroy();
                break;

            case 1:
                if (UnionService.getState(service) == 1
                        && !AppDao.hasDownloading(UnionService.getContext(service))) {
                    UnionService.reportPendingLogs(service);
                    return;
                }
                break;
        }
    }
}
