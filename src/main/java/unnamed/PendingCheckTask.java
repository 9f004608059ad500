/*
 * A timer task that sends message 1 to the service handler, where UnionServiceHandler reports
 * pending logs when the state is 1 and nothing is downloading.
 */
package unnamed;

import android.os.Message;

import com.qihoo360.union.service.UnionService;

import java.util.TimerTask;

public class PendingCheckTask extends TimerTask {

    final UnionService service;

    public PendingCheckTask(UnionService unionservice) {
        super();
        service = unionservice;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        UnionService.getHandler(service).sendMessage(message);
    }
}
