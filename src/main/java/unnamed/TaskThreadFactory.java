/*
 * Names pool threads in creation order, starting at "AsyncTaskEx #1". The atomic counter keeps
 * numbers unique even when threads are created concurrently.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TaskThreadFactory implements ThreadFactory {
	private final AtomicInteger count;

	public Thread newThread(Runnable r) {
		return new Thread(r, "AsyncTaskEx #" + count.getAndIncrement());
	}

	TaskThreadFactory() {
		count = new AtomicInteger(1);
	}
}
