/*
 * A timer task that sends message 0 to the service's handler; UnionServiceHandler handles case 0
 * by calling onDestroy on the manager.
 */
package unnamed;

import android.os.Message;

import com.qihoo360.union.service.UnionService;

import java.util.TimerTask;

class DestroyDelayTask extends TimerTask {

    final DownloadCallback callback;

    DestroyDelayTask(DownloadCallback downloadcallback) {
        super();
        callback = downloadcallback;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 0;
        UnionService.getHandler(callback.service).sendMessage(message);
    }
}
