package melnodex.thridpart.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import melnodex.TestBackend;

/**
 * TaskExecutor, which loads pictures and links off the main thread: a task cancelled while it
 * waits in the queue does not take the run of the task queued after it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

	@Test
	public void aTaskCancelledInTheQueueLetsTheNextOneRun() {
		TaskExecutor executor = new TaskExecutor();
		final CountDownLatch busy = new CountDownLatch(1);
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		executor.addTask(task("busy", ran, busy));
		CTask<String> first = task("first", ran, null);
		executor.addTask(first);
		executor.addTask(task("second", ran, null));
		first.cancel();
		busy.countDown();
		TestBackend.waitFor(() -> ran.size() >= 2, 5000);
		assertEquals(Arrays.asList("busy", "second"), ran);
	}

	private static CTask<String> task(final String name, final List<String> ran, final CountDownLatch wait) {
		return new CTask<String>(0, new CTask.TaskExecutorCallback<String>() {
			@Override
			public String doInBackground() {
				try {
					if (wait != null) {
						wait.await();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				ran.add(name);
				return name;
			}

			@Override
			public void onPostExecute(String result) {
			}
		});
	}
}
