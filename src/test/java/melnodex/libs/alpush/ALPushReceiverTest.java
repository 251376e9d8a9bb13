/*
 * Sends broadcasts through the application as the push SDK would, so the manifest-registered
 * ALPushReceiver handles them. The tests then check the home screen's views and the intent the
 * receiver starts. Whether the app counts as running is decided by the task list, which one test
 * fakes through the ActivityManager shadow and the other leaves empty.
 */
package melnodex.libs.alpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;

/**
 * Push (the push stand-in hands broadcasts to ALPushReceiver, registered in the manifest): a
 * "system_msg" message marks the home screen's message tab, other types are dropped; opening a
 * notification closes the screens and starts the home screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class ALPushReceiverTest {

	@BeforeClass
	public static void server() {
		TestBackend.start();
	}

	private static void push(String action, String type, String content) {
		Intent intent = new Intent(action).putExtra("type", type).putExtra("content", content);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// With an always-true condition this is just a short pass through TestBackend.waitFor, so
		// the receiver's work settles before the caller asserts.
		TestBackend.waitFor(() -> true, 100);
	}

	@Test
	public void systemMessageMarksMessageTabAndOpenedNotificationRestartsHome() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		View flag = home.findViewById(R.id.htv_hometab_message).findViewById(R.id.tv_hometab_flag);
		View member = home.findViewById(R.id.tv_hometab_member);
		assertEquals(View.GONE, flag.getVisibility());

		// The content is a prefix, then '|', then a number. A team_msg prefix leaves the message
		// flag hidden.
		push("com.alibaba.sdk.android.push.RECEIVE", "message", "team_msg|42");
		assertEquals("other message types are dropped", View.GONE, flag.getVisibility());

		push("com.alibaba.sdk.android.push.RECEIVE", "message", "system_msg|42");
		assertEquals(View.VISIBLE, flag.getVisibility());
		// The same system message also makes the member view visible.
		assertEquals(View.VISIBLE, member.getVisibility());

		// the app is running: its task has our activities at top and base
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(home, HomeTabActivity.class);
		task.baseActivity = task.topActivity;
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		// A single task whose top and base are HomeTabActivity makes the receiver treat the app as
		// running.
		shadowOf(am).setTasks(Collections.singletonList(task));
		// Clearing earlier starts makes getNextStartedActivity return only what the opened
		// notification starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, null);
		assertTrue(home.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("melnodex.libs.activity.action.HomeTabActivity", next.getAction());
		// The restarted home screen is told through the notification extra, with the value 2, why
		// it was started.
		assertEquals(2, next.getIntExtra("notification", 0));
	}

	@Test
	public void openedNotificationStartsTheAppWhenItIsNotRunning() {
		TestBackend.loginToHome(TestBackend.newPhone(), "abc123");
		// No task list is set here, so the app looks not running and a fresh launch intent is
		// expected.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		push("com.alibaba.push2.action.NOTIFICATION_OPENED", null, null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("melnodex.libs.activity.action.MelnodexActivity", next.getAction());
		// The launch comes from a receiver rather than an activity, which Android requires to
		// carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
