/*
 * Base for work run by TaskExecutor. callTask runs doTask on the worker thread and passes the
 * result to onSuccess. onSuccess delivers it to the callback by posting to the main looper or,
 * after setSubThread, directly on the calling thread. cancel sets a lock-guarded flag and cancels
 * the stored future. A set flag makes onSuccess drop the result and makes TaskRunnable skip the
 * task.
 */
package melnodex.thridpart.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

public abstract class ITask<T> {
	/**
	 * Guards cancelFlat.
	 */
	private byte lock[] = { 1 };
	private boolean cancelFlat;
	private ITaskCallBack<T> cb;
	private Future<?> future;
	private Handler handler;
	private SuccessRun instance;
	protected int taskId;
	public Message<T> msg;

	public ITask(int TaskId) {
		// Creating a task needs no Looper on the current thread, since the handler is always bound
		// to the main looper.
		this.handler = new Handler(Looper.getMainLooper());
		this.msg = new Message<T>();
		this.taskId = TaskId;
	}

	public void setSubThread() {
		this.handler = null;
	}

	public abstract Message<T> doTask();

	public void callTask() {
		onSuccess(doTask());
	}

	public boolean cancel() {
		setCancelFlat(true);
		if (this.future != null)
			return this.future.cancel(true);
		return false;
	}

	public int getTaskId() {
		return this.taskId;
	}

	public void setFuture(Future<?> future) {
		this.future = future;
	}

	public void onSuccess(Message<T> msg) {
		ITaskCallBack<T> cb = getCb();
		if (cb == null)
			return;
		// Cancellation is checked just before delivery, so a cancel that lands after this check
		// still lets the result through.
		if (isCancelFlat())
			return;
		setCancelFlat(false);
		if (this.handler != null)
			this.handler.post(getSuccessRun());
		else
			cb.success(msg);
	}

	/**
	 * A single SuccessRun is reused. It reads the msg field and cb when it runs, so on the posted
	 * path the field is delivered rather than the msg argument passed to onSuccess.
	 */
	private SuccessRun getSuccessRun() {
		if (this.instance == null)
			this.instance = new SuccessRun();
		return this.instance;
	}

	public boolean isCancelFlat() {
		synchronized (this.lock) {
			return this.cancelFlat;
		}
	}

	public void setCancelFlat(boolean cancelFlat) {
		synchronized (this.lock) {
			this.cancelFlat = cancelFlat;
		}
	}

	public ITaskCallBack<T> getCb() {
		return cb;
	}

	public ITask<T> setCb(ITaskCallBack<T> cb) {
		this.cb = cb;
		return this;
	}

	public interface ITaskCallBack<T> {
		public void success(Message<T> msg);
	}
	
	class SuccessRun implements Runnable {
		SuccessRun() {
			super();
		}

		public void run() {
			ITask.ITaskCallBack<T> cb = getCb();
			if (cb != null)
				cb.success(msg);
		}
	}

}
