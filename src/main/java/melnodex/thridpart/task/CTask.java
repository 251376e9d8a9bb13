/*
 * Adapts a TaskExecutorCallback to ITask. doTask stores the value from doInBackground in the
 * inherited msg, and success, registered as this task's own callback, hands that value to
 * onPostExecute. By default that runs on the main thread.
 */
package melnodex.thridpart.task;

public class CTask<T> extends ITask<T> implements ITask.ITaskCallBack<T> {
	private TaskExecutorCallback<T> mCallback;

	public CTask(int taskId, TaskExecutorCallback<T> cb) {
		super(taskId);
		setCb(this);
		this.mCallback = cb;
	}

	@Override
	public Message<T> doTask() {
		msg.setObj(mCallback == null ? null : mCallback.doInBackground());
		return msg;
	}

	@Override
	public void success(Message<T> msg) {
		if (mCallback != null) {
			mCallback.onPostExecute(msg.getObj());
		}
	}

	public interface TaskExecutorCallback<T> {
		public T doInBackground();

		public void onPostExecute(T t);
	}
}
