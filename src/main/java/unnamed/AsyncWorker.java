package unnamed;

class AsyncWorker extends WorkerCallable {

	final AsyncTaskEx asyncTask;

	public Object call() {
		android.os.Process.setThreadPriority(10);
		return asyncTask.doInBackground(params);
	}

	AsyncWorker(AsyncTaskEx asynctask) {
		asyncTask = asynctask;
	}
}
