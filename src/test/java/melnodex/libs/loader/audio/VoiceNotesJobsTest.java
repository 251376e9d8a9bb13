/*
 * Records and plays voice notes in a freshly created group, with the recorder and player faked by
 * Robolectric shadows. record taps the microphone and writes AMR bytes into the recorder's output
 * path itself, since the shadow recorder only keeps that path. It waits for the record bar to show
 * the expected time, then taps again and waits for one more voice note. Playback lengths are
 * declared per file through ShadowMediaPlayer, so the turn-by-turn play can be watched through
 * each note's isPlaying. The @After step cancels a recording left open and hides the floating bar,
 * so the RecordManager singleton's state does not carry into the next test.
 */
package melnodex.libs.loader.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import melnodex.MediaHost;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.SujiCreateActivity;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.FileUtils;

/**
 * Voice notes in a group: the keyboard's microphone records an AMR file (its time shown in the
 * record bar) that becomes a voice note and goes to the object store; tapping a voice note plays
 * it and the ones after it in turn; a phone call while recording moves the recording into the
 * floating bar.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceNotesJobsTest {

	@BeforeClass
	public static void server() {
		TestBackend.start();
	}

	@After
	public void stopRecording() {
		if (RecordManager.getInstance().isRecord()) {
			RecordManager.getInstance().cancel(false);
			NotesAudioFloatUtils.getInstance().hide();
		}
	}

	private static List<CNotesInfo> voices(SujiCreateActivity notes) {
		List<CNotesInfo> list = MediaHost.shownNotes(notes);
		// Only notes with data_type "4", the voice notes, are kept. The list from shownNotes is
		// trimmed in place.
		list.removeIf(n -> !"4".equals(n.getData_type()));
		return list;
	}

	private static TextView recordTime(SujiCreateActivity notes) {
		return (TextView) notes.findViewById(R.id.ll_suji_audio).findViewById(R.id.tv_record_time);
	}

	/** Taps the microphone, waits until the record bar shows the seconds, taps it again: a voice note is added. */
	private static void record(SujiCreateActivity notes, String shown) {
		notes.findViewById(R.id.iv_keyboard_audio).performClick();
		assertTrue(RecordManager.getInstance().isRecord());
		// the device's recorder writes AMR data to the file it was given
		String output = shadowOf(RecordHelper.getInstance().mediaRecorder()).getOutputPath();
		try (FileOutputStream out = new FileOutputStream(output)) {
			out.write(("#!AMR\n" + shown).getBytes(StandardCharsets.US_ASCII));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		assertTrue("the record bar did not count to " + shown,
				TestBackend.waitFor(() -> recordTime(notes) != null && shown.equals(recordTime(notes).getText().toString()), 5000));
		int before = voices(notes).size();
		notes.findViewById(R.id.iv_keyboard_audio).performClick();
		assertFalse(RecordManager.getInstance().isRecord());
		// Stopping removes the record bar entirely, so its time view is gone rather than hidden.
		assertNull(recordTime(notes));
		assertTrue("no voice note", TestBackend.waitFor(() -> voices(notes).size() == before + 1, 5000));
	}

	@Test
	public void recordedVoiceNotesAreStoredAndPlayInTurn() throws IOException {
		SujiCreateActivity notes = MediaHost.newGroup(TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get());
		record(notes, "00:01");
		record(notes, "00:02");
		// both went to the object store and the server (no longer "uploading")
		assertTrue(TestBackend.waitFor(() -> voices(notes).size() == 2
				&& voices(notes).stream().noneMatch(n -> "3".equals(n.getUpload_status())), 20000));
		List<CNotesInfo> voices = voices(notes);
		// The stored lengths in seconds match the times the record bar counted to: 00:01 gives "1"
		// and 00:02 gives "2".
		assertEquals("1", voices.get(0).getAudio_length());
		assertEquals("2", voices.get(1).getAudio_length());
		for (CNotesInfo voice : voices) {
			assertTrue(voice.getAudio_url().matches("audios/.+\\.amr"));
			// the device plays each recording for a second
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(voice).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// a voice note whose file is gone from this device is fetched again from the object store when shown
		assertTrue(file(voices.get(0)).delete());
		bubble(notes, voices.get(0));
		assertTrue("not fetched again", TestBackend.waitFor(() -> file(voices.get(0)).length() > 0, 10000));
		assertEquals("#!AMR\n00:01", new String(Files.readAllBytes(file(voices.get(0)).toPath()), StandardCharsets.US_ASCII));

		// Raw down and up touch events are sent to the bubble instead of performClick.
		tap(bubble(notes, voices.get(0)));
		// playing reads "1" while the first note plays, then "2", then "" once both have finished.
		assertTrue("the first did not play", TestBackend.waitWithClock(() -> playing(notes).equals("1"), 5000));
		assertTrue("the second did not follow", TestBackend.waitWithClock(() -> playing(notes).equals("2"), 5000));
		assertTrue(TestBackend.waitWithClock(() -> playing(notes).isEmpty(), 5000));
	}

	@Test
	public void phoneCallWhileRecordingMovesItToTheFloatingBar() {
		SujiCreateActivity notes = MediaHost.newGroup(TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get());
		notes.findViewById(R.id.iv_keyboard_audio).performClick();
		assertTrue(TestBackend.waitFor(() -> recordTime(notes) != null, 3000));
		assertFalse(NotesAudioFloatUtils.getInstance().isBack());

		// A ringing PHONE_STATE broadcast stands for the incoming call.
		Intent ringing = new Intent("android.intent.action.PHONE_STATE")
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		RuntimeEnvironment.getApplication().sendBroadcast(ringing);
		// The record bar goes away while the recording itself keeps running in the floating bar.
		assertTrue("the call did not reach the notes screen", TestBackend.waitFor(() -> recordTime(notes) == null, 3000));
		assertTrue(RecordManager.getInstance().isRecord());
		assertTrue(NotesAudioFloatUtils.getInstance().isBack());

		// back to the group: the microphone brings the recording back into the record bar
		notes.findViewById(R.id.iv_keyboard_audio).performClick();
		assertFalse(NotesAudioFloatUtils.getInstance().isBack());
		assertNotNull(recordTime(notes));
		notes.findViewById(R.id.iv_keyboard_audio).performClick();
		assertTrue(TestBackend.waitFor(() -> voices(notes).size() == 1, 10000));
	}

	// ------------------------------------------------------------------ helpers

	/** The voice note's file in the cache. */
	private static File file(CNotesInfo voice) {
		// Drops the "audios/" prefix and looks in the cache directory, e.g. audios/x.amr becomes
		// <cache>/x.amr.
		return new File(FileUtils.getCacheFile(), voice.getAudio_url().substring("audios/".length()));
	}

	/** The audio lengths of the voice notes now playing. */
	private static String playing(SujiCreateActivity notes) {
		StringBuilder sb = new StringBuilder();
		for (CNotesInfo voice : voices(notes)) {
			if (voice.isPlaying()) {
				sb.append(voice.getAudio_length());
			}
		}
		return sb.toString();
	}

	/** The voice bubble of the note as the list shows it. */
	private static View bubble(SujiCreateActivity notes, CNotesInfo voice) {
		android.widget.ListView list = listOf(notes.findViewById(R.id.pulltorefreshlistview));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity, so the note must be the same object the adapter holds.
			if (list.getAdapter().getItem(i) == voice) {
				return list.getAdapter().getView(i, null, list).findViewById(R.id.nav_sujicreate_audio);
			}
		}
		throw new AssertionError("voice note not listed");
	}

	/**
	 * A depth-first search that returns the first ListView found under the view, or null when
	 * there is none.
	 */
	private static android.widget.ListView listOf(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.ListView list = listOf(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void tap(View view) {
		// Both events share one down time, with the up event 50 ms later at the same point.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
