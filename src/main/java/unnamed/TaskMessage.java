/*
 * Carries a task and its payload to InternalHandler inside Message.obj.
 */
package unnamed;

class TaskMessage<Data> {
	final AsyncTaskEx task;
	final Data data[];
	
	TaskMessage(AsyncTaskEx task, Data... data){
		super();
		this.task = task;
		this.data = data;
	}
}
