/*
 * Lifecycle states of AsyncTaskEx; a task passes through them once, in order.
 */
package unnamed;

public enum Status {
	
	PENDING, RUNNING, FINISHED;

	private Status() {
	}
}
