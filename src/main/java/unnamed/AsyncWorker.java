/*
 * Adapts the task to Callable: it drops the pool thread to background priority, then runs
 * doInBackground with the stored parameters.
 */
package unnamed;

class AsyncWorker extends WorkerCallable {

	final AsyncTaskEx asyncTask;

	public Object call() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return asyncTask.doInBackground(params);
	}

	AsyncWorker(AsyncTaskEx asynctask) {
		asyncTask = asynctask;
	}
}
