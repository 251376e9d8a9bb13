/*
 * Robolectric tests that take a photo into a notes group. The backend is started once for the
 * class. Each test logs a new phone in, opens a new group with the back camera chosen, and drives
 * the UI by clicking views. The in-keyboard camera needs its surface callbacks fired by hand. The
 * system camera path is played by the test itself: it writes the JPEG to the requested output and
 * sends back the result. Results are checked by polling the group's shown notes until the expected
 * number of pictures appears.
 */
package melnodex.thridpart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import melnodex.MediaHost;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.SujiCreateActivity;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.FileUtils;

/**
 * Take a photo into a group of notes: with the in-keyboard camera (a JPEG saved to the cache and
 * handed to the group as a picture note; in OCR mode it also goes to recognition, which finds
 * nothing) and with the system camera app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaHost.ShadowPictureCamera.class)
public class NotesCameraJobsTest {

	@BeforeClass
	public static void server() {
		// Runs once before all tests, so every test logs in to the same running backend with its
		// own new phone.
		TestBackend.start();
	}

	private static SujiCreateActivity notes() {
		// Called before the group activity is built, so the camera is chosen before any camera
		// view opens.
		MediaHost.backCamera();
		return MediaHost.newGroup(TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get());
	}

	/** The camera icon of the keyboard opens the camera view; its surface is created as the device does. */
	private static void openCamera(SujiCreateActivity notes) {
		notes.findViewById(R.id.iv_keyboard_camera).performClick();
		SurfaceView surface = (SurfaceView) notes.findViewById(R.id.sfv_float_surface);
		assertNotNull("no camera view", surface);
		// Robolectric never creates a real surface, so the test calls each registered callback
		// itself. It sends surfaceCreated, then surfaceChanged with format 0 and a size of 720 by
		// 960.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 720, 960);
		}
	}

	private static List<CNotesInfo> pictures(Activity notes, int count) {
		// Polls for up to 10000 ms until exactly count picture notes are shown, then reads the
		// list again to return it.
		assertTrue("no picture note", TestBackend.waitWithClock(() -> pictureNotes(notes).size() == count, 10000));
		return pictureNotes(notes);
	}

	private static List<CNotesInfo> pictureNotes(Activity notes) {
		List<CNotesInfo> list = MediaHost.shownNotes(notes);
		// Only notes whose data_type is "2" count as pictures here; all others are removed from
		// the list that shownNotes returned.
		list.removeIf(n -> !"2".equals(n.getData_type()));
		return list;
	}

	@Test
	public void shutterOfTheKeyboardCameraAddsAPictureNote() {
		SujiCreateActivity notes = notes();
		openCamera(notes);
		notes.findViewById(R.id.iv_float_camera).performClick();
		CNotesInfo picture = pictures(notes, 1).get(0);
		// the JPEG was saved to the cache under the picture's name
		File saved = new File(FileUtils.getCacheFile(), picture.getPhotos().replace("customer_notes_image/", ""));
		assertTrue(saved.length() > 0);
		// After the picture is saved, the shutter is enabled again, so another shot can be taken.
		assertTrue(notes.findViewById(R.id.iv_float_camera).isEnabled());
	}

	@Test
	public void ocrShotOfTheKeyboardCameraFindsNothing() {
		SujiCreateActivity notes = notes();
		openCamera(notes);
		notes.findViewById(R.id.iv_float_ocr).performClick();
		// Waits up to 15000 ms for any toast. It must be the OCR failure tip, because recognition
		// finds no text.
		assertTrue(TestBackend.waitWithClock(() -> ShadowToast.getLatestToast() != null, 15000));
		assertEquals(notes.getString(R.string.notes_ocr_failure_tips), ShadowToast.getTextOfLatestToast());
		// the placeholder text note is removed again; the picture stays
		assertTrue(TestBackend.waitFor(() -> MediaHost.shownNotes(notes).stream().noneMatch(n -> "10".equals(n.getData_type())), 5000));
		pictures(notes, 1);
	}

	@Test
	public void systemCameraPhotoBecomesAPictureNote() throws Exception {
		SujiCreateActivity notes = notes();
		notes.findViewById(R.id.iv_keyboard_switch).performClick();
		// On the switched keyboard, the camera text opens the system camera and waits for a
		// result, not the in-keyboard camera.
		notes.findViewById(R.id.tv_keyboard_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(notes).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes its photo where it was asked to and reports success
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(MediaHost.jpeg(640, 480));
		}
		// The result intent is empty, so the picture can only be taken from the file named in the
		// request.
		shadowOf(notes).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		CNotesInfo picture = pictures(notes, 1).get(0);
		// The note names the photo by that output file's own name, with the
		// "customer_notes_image/" prefix.
		assertEquals("customer_notes_image/" + new File(output.getPath()).getName(), picture.getPhotos());
	}
}
