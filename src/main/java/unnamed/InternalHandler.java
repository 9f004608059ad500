/*
 * Runs AsyncTaskEx callbacks on this handler's looper thread. what 1 finishes the task with
 * data[0], 2 passes all the data as progress, and 3 reports cancellation; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {

	public void handleMessage(Message message) {
		TaskMessage taskmessage = (TaskMessage) message.obj;
		switch (message.what) {
		default:
			break;

		case 1:
			taskmessage.task.finish(taskmessage.data[0]);
			break;

		case 2:
			taskmessage.task.onProgressUpdate(taskmessage.data);
			break;

		case 3:
			taskmessage.task.onCancelled();
			break;
		}
	}

	InternalHandler() {
	}
}
