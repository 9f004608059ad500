/*
 * Holds the arguments that execute stores before the task is submitted.
 */
package unnamed;

import java.util.concurrent.Callable;

abstract class WorkerCallable<Params, Result> implements Callable<Result> {

	Params params[];

	WorkerCallable() {
	}
}
