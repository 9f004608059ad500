/*
 * FutureTask for AsyncTaskEx that posts a TaskMessage to AsyncTaskEx.internalHandler once the
 * worker finishes. It sends message 3 with no data when cancelled, and otherwise message 1 with
 * the result.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * AsyncTaskEx的FutureTask：完成后把结果交给主线程
 */
class TaskFuture extends FutureTask {
    final AsyncTaskEx task;

    TaskFuture(AsyncTaskEx task, WorkerCallable worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        Object result = null;
        // done() runs after completion, so get() returns at once. An InterruptedException leaves
        // result null, and message 1 is still posted.
        try {
            result = get();
        } catch (CancellationException e) {
            AsyncTaskEx.internalHandler.obtainMessage(3, new TaskMessage(task, (Object[]) null)).sendToTarget();
            return;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // A failure inside doInBackground is rethrown unchecked, with the original cause kept.
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        }
        AsyncTaskEx.internalHandler.obtainMessage(1, new TaskMessage(task, result)).sendToTarget();
    }
}
