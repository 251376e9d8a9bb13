/*
 * Runs ITask objects on a fixed-size pool. addTask queues the task and submits one shared
 * TaskRunnable. When a pool thread runs it, the runnable polls the next non-cancelled task and
 * runs it. Because each submission pulls from the queue instead of carrying its own task, a task's
 * stored future is the one from its own addTask call, which may not be the run that executes it.
 * Queue access is synchronized on the executor.
 */
package melnodex.thridpart.task;

import melnodex.thridpart.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private Queue<ITask> mTaskQueue;
	private MyExecutor pool;
	private TaskRunnable taskRun;

	public TaskExecutor() {
		// With one thread, tasks run one at a time in queue order.
		this(1);
	}

	public TaskExecutor(int number) {
		this.pool = new MyExecutor(number);
		this.mTaskQueue = new LinkedList<ITask>();
		this.taskRun = new TaskRunnable();
	}

	public void addTask(ITask<?> task) {
		synchronized (this) {
			// A task that is already queued is not added again, but a runnable is still submitted
			// and the task's future is replaced. That extra run either finds the queue empty or
			// takes another task.
			if (!this.mTaskQueue.contains(task)) {
				this.mTaskQueue.offer(task);
			}
		}
		Future<?> fu = this.pool.submit(this.taskRun);
		task.setFuture(fu);
	}

	public synchronized ITask<?> getTask() {
		return this.mTaskQueue.poll();
	}

	public synchronized void destroy() {
		// Only drops queued tasks; pool threads and already-submitted runnables remain.
		this.mTaskQueue.clear();
	}

	public synchronized void taskClear() {
		this.mTaskQueue.clear();
	}

	public synchronized int taskCount() {
		return this.mTaskQueue.size();
	}

	public class MyExecutor extends ThreadPoolExecutor {
		public MyExecutor(int nThreads) {
			// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
			// past nThreads and never rejects a submission.
			super(nThreads, nThreads, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue());
		}

		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			try {
				// submit wraps the runnable in a FutureTask, so r is a Future here. get() rethrows
				// an exception thrown by run as an ExecutionException, and a cancelled future
				// throws a CancellationException; both are logged.
				Object future = r;
				((Future<?>) future).get();
			} catch (Exception e) {
				StringWriter writer = new StringWriter();
				PrintWriter pw = new PrintWriter(writer, true);
				e.printStackTrace(pw);
				LogUtils.e(writer.toString());
			}
		}
	}

	public class TaskRunnable implements Runnable {
		public void run() {
			ITask<?> task = getTask();
			// A cancelled task's own run may never start, so this run skips it and takes the next.
			while (task != null && task.isCancelFlat())
				task = getTask();
			if (task != null)
				task.callTask();
		}
	}
}
