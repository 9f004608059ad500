/*
 * Runs a subclass's doInBackground on a pool shared by all tasks, under a one-shot lifecycle.
 * execute moves the task from PENDING to RUNNING, runs onPreExecute on the caller's thread, stores
 * the arguments in the worker and submits the future. finish, which InternalHandler calls, passes
 * the result to onPostExecute and marks the task FINISHED.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AsyncTaskEx<Params, Progress, Result> {

	private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue(20);
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * With all 10 core threads busy, up to 20 tasks wait in the queue. After that, extra threads
	 * start, up to 200, and each stops after 20 idle seconds. Any submission beyond that is
	 * rejected.
	 */
	private static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(10, 200, 20, TimeUnit.SECONDS, poolWorkQueue, threadFactory);
	static final InternalHandler internalHandler = new InternalHandler();
	private volatile Status status;
	private final WorkerCallable<Params, Result> worker;
	private final FutureTask<Result> future;

	public AsyncTaskEx() {
		status = Status.PENDING;
		worker = new AsyncWorker(this);
		future = new TaskFuture(this, worker);
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... progress) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final AsyncTaskEx<Params, Progress, Result> execute(Params... params) {
		if (status != Status.PENDING)
			switch (status) {
			default:
				break;

			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");

			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed (a task can be executed only once)");
			}
		// The status changes before the task is submitted, so a second execute throws instead of
		// running the task twice.
		status = Status.RUNNING;
		onPreExecute();
		worker.params = params;
		threadPoolExecutor.execute(future);
		return this;
	}

	protected void onPreExecute() {
	}

	void finish(Result result) {
		// A cancelled task reports null instead of its computed result.
		onPostExecute(isCancelled() ? null : result);
		status = Status.FINISHED;
	}

}
