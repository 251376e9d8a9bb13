/*
 * Runs the camera screen under Robolectric with MediaHost.ShadowPictureCamera as its camera,
 * firing the preview surface's callbacks by hand so the screen sees a ready 720×1280 surface. The
 * test then taps shutter, retake and confirm in turn. It checks the cache directory for the new
 * file, the file's bytes, the buttons' visibility and labels, and the result the screen finishes
 * with.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import melnodex.MediaHost;
import melnodex.app.R;
import melnodex.thridpart.utils.FileUtils;

/**
 * The camera screen (started by its action; no screen of the app starts it): the shutter takes a
 * picture and saves the camera's JPEG to the cache, then offers confirm and retake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaHost.ShadowPictureCamera.class)
public class CameraActivityTest {

	/**
	 * One shot must produce exactly one new JPEG in the cache. Retake must return to the shutter
	 * without finishing the screen. Confirm after a second shot must finish the screen with
	 * RESULT_OK.
	 */
	@Test
	public void shutterSavesThePhotoThenConfirmOrRetake() throws Exception {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent("melnodex.libs.activity.action.CameraActivity")).setup().get();
		// Under Robolectric the SurfaceView never creates a real surface, so its callbacks are
		// read off the shadow's holder and invoked directly.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.sfv_camera_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			// Format 0 with width 720 and height 1280, a portrait surface.
			callback.surfaceChanged(holder, 0, 720, 1280);
		}
		// Names already in the cache are recorded, so the file the shot writes can be found as the
		// one name not in this set.
		Set<String> before = new HashSet<String>(Arrays.asList(FileUtils.getCacheFile().list()));
		View shutter = camera.findViewById(R.id.iv_camera_paizhao);
		TextView left = (TextView) camera.findViewById(R.id.tv_camera_left);

		shutter.performClick();
		File[] taken = FileUtils.getCacheFile().listFiles((dir, name) -> !before.contains(name));
		assertEquals(1, taken.length);
		assertTrue(taken[0].getName().endsWith(".jpg"));
		// A byte-for-byte match with MediaHost.jpeg(640, 480) shows the screen writes the camera's
		// JPEG data unchanged, without decoding and re-encoding it.
		assertArrayEquals(MediaHost.jpeg(640, 480), Files.readAllBytes(taken[0].toPath()));
		// After a shot the shutter is hidden, and the left button now offers the retake label.
		assertEquals(View.GONE, shutter.getVisibility());
		assertEquals("重拍", left.getText().toString());

		left.performClick();
		assertEquals(View.VISIBLE, shutter.getVisibility());
		assertFalse(camera.isFinishing());

		// Confirm is only meaningful after a shot, so the shutter is pressed again because retake
		// put it back.
		shutter.performClick();
		camera.findViewById(R.id.tv_camera_right).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}
}
