/*
 * Gives tests a device picture library and a camera for driving the media screens. mediaStore()
 * registers MediaStoreProvider under MediaStore's authority, and picture() then writes a JPEG file
 * and inserts its row through the content resolver, so later queries see it. ShadowPictureCamera
 * takes effect only where a test's Robolectric config lists it as a shadow. It records which
 * camera registered a one-shot preview callback, and previewFrame() feeds that camera a grey NV21
 * frame with a QR code drawn in its centre. newGroup() and shownNotes() drive and read the notes
 * screens.
 */
package melnodex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnodex.app.R;
import melnodex.libs.activity.SujiCreateActivity;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

/**
 * Test support for the media jobs: the device's picture library (MediaStore's images, which
 * Robolectric lacks), and its camera (Robolectric's, plus a taken picture that is a JPEG and a
 * handle on the camera whose preview frame is awaited).
 */
public final class MediaHost {

	/**
	 * Counter behind DATE_MODIFIED: picture() pre-increments it, so the first picture gets 1 and
	 * the next 2, each newer than all before it while the class stays loaded.
	 */
	private static int sModified;

	private MediaHost() {
	}

	/** The device's image library: MediaStore's images table, answering queries as SQL does. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * In-memory database (create(null) gives no file), made anew by each onCreate, so each
		 * registration starts with an empty images table.
		 */
		private SQLiteDatabase mDb;

		@Override
		public boolean onCreate() {
			mDb = SQLiteDatabase.create(null);
			// Column names match the MediaStore names picture() fills; _id is the row id that
			// insert appends to the returned Uri.
			mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT,"
					+ " _data TEXT, _size INTEGER, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores the Uri: every query reads the one images table, with the caller's
			// projection, selection, args and sort passed straight to SQLite and no grouping.
			return mDb.query("images", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// SQLite's insert returns the new row id, or -1 on failure, and it becomes the last
			// path segment; an insert that gets row 3 returns the given Uri plus /3.
			return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			// The same type is returned for every Uri, since the table only holds pictures.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts an empty picture library on the device. */
	public static void mediaStore() {
		// Routes MediaStore.Images URIs to MediaStoreProvider through Robolectric's content
		// resolver; this must run before picture().
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * Takes a picture of the given file size into folder (bucket) of the device's library, newer
	 * than every one before it; returns its path.
	 */
	public static String picture(String bucket, String name, int size) {
		// Files live under the app's external files dir, one subfolder per bucket; mkdirs does
		// nothing when the folder already exists.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		byte[] jpeg = jpeg(64, 48);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg);
			// Pads the file with zeros after the JPEG so it is size bytes long. When size is below
			// the JPEG's length, max(0, ...) adds nothing, so size 0 gives just the JPEG.
			out.write(new byte[Math.max(0, size - jpeg.length)]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		ContentValues row = new ContentValues();
		// The bucket id is the name's hashCode as text, so pictures put in the same bucket name
		// share one id.
		row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(bucket.hashCode()));
		row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
		row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// SIZE records the file's real length, which can exceed the size asked for (see the
		// padding above).
		row.put(MediaStore.Images.Media.SIZE, file.length());
		row.put(MediaStore.Images.Media.DATE_MODIFIED, ++sModified);
		// Goes through the content resolver, so it needs mediaStore() to have registered the
		// provider first.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getAbsolutePath();
	}

	/**
	 * Robolectric's camera, but takePicture hands over a JPEG (Robolectric's gives none), and the
	 * camera that last asked for a preview frame is kept for previewFrame().
	 */
	@Implements(Camera.class)
	public static class ShadowPictureCamera extends ShadowCamera {
		/**
		 * The camera whose one-shot preview callback is pending. Because the field is static, only
		 * the last camera to register is tracked.
		 */
		static ShadowPictureCamera sWaiting;

		@RealObject
		private Camera mReal;

		@Implementation
		protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
			super.setOneShotPreviewCallback(cb);
			// A null callback cancels the wait, so previewFrame() then reports that no camera
			// waits.
			sWaiting = cb == null ? null : this;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			if (jpeg != null) {
				// The JPEG callback is called at once, on the calling thread, with a 640x480 grey
				// JPEG; the shutter and raw callbacks are never called.
				jpeg.onPictureTaken(jpeg(640, 480), mReal);
			}
		}
	}

	/** The device has a back camera (Robolectric's lists none until told). */
	public static void backCamera() {
		// Adds id 0 as a back-facing camera mounted at 90 degrees to the cameras Robolectric
		// reports.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/**
	 * Delivers one preview frame, of the preview size, showing a QR code of the text (made by
	 * ZXing) in its middle, to the camera that waits for one; false if none waits.
	 */
	public static boolean previewFrame(String qrText) {
		ShadowPictureCamera camera = ShadowPictureCamera.sWaiting;
		if (camera == null) {
			return false;
		}
		// Cleared before the frame is delivered, so a callback that registers again for the next
		// frame is recorded as waiting anew rather than wiped afterwards.
		ShadowPictureCamera.sWaiting = null;
		// The QR side is a quarter of the shorter preview edge: a 640x480 preview gives 480 / 4 =
		// 120 pixels.
		Camera.Size size = camera.mReal.getParameters().getPreviewSize();
		camera.invokePreviewCallback(qrFrame(qrText, size.width, size.height, Math.min(size.width, size.height) / 4));
		return true;
	}

	/** A JPEG picture of the given size. */
	public static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A plain grey fill: only the JPEG encoding matters, not what the picture shows.
		bitmap.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90; the byte length depends on the encoder, so callers should not rely on a
		// fixed length.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * An NV21 preview frame (width x height, grey) with a QR code of the text, made by ZXing,
	 * side pixels wide in its middle.
	 */
	private static byte[] qrFrame(String text, int width, int height, int side) {
		// NV21 holds a full-size luma plane, then half as many chroma bytes: 640x480 gives 307200
		// + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Every byte, luma and chroma alike, starts at 200, the frame's background.
		Arrays.fill(frame, (byte) 200);
		try {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			// The top-left corner that centres the square: for 640x480 and side 120, left = 260
			// and top = 180.
			int left = (width - side) / 2, top = (height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Writes only the luma plane, with a row stride of width. Set modules become 0
					// (black) and the others 255 (white), which is what a decoder reading luma
					// sees.
					frame[(top + y) * width + left + x] = (byte) (qr.get(x, y) ? 0 : 255);
				}
			}
		} catch (Exception e) {
			// ZXing's checked encoding failure becomes unchecked, so callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
		return frame;
	}

	/**
	 * The notes tab's input line opens a new group of notes (the screen that records, takes and
	 * picks pictures); its first-run guide is tapped through.
	 */
	public static SujiCreateActivity newGroup(Activity home) {
		// The click must start an Activity; nextStarted waits up to 5 s, advancing the looper
		// clock, for its Intent.
		home.findViewById(R.id.tv_jixinlast_input).performClick();
		Intent next = TestBackend.nextStarted(5000);
		if (next == null) {
			throw new IllegalStateException("the input line started nothing");
		}
		org.robolectric.android.controller.ActivityController<SujiCreateActivity> c = TestBackend.open(next);
		// Gives the new screen window focus, as a device would, before the guide is looked for.
		c.windowFocusChanged(true);
		View guide = c.get().findViewById(R.id.ll_content_layout);
		// Taps the guide while it stays visible, at most 5 times. A guide with several pages is
		// walked through, and a hidden one is not tapped at all.
		for (int i = 0; i < 5 && guide.getVisibility() == View.VISIBLE; i++) {
			guide.performClick();
		}
		// A fixed 300 ms of looper runs: the condition is never true, so this only lets posted
		// work settle. The clock is not advanced, so delayed posts stay pending.
		TestBackend.waitFor(() -> false, 300);
		return c.get();
	}

	/** The notes a notes screen lists, in order. */
	public static List<CNotesInfo> shownNotes(Activity screen) {
		// The ListView is looked up inside the pull-to-refresh container rather than by an id of
		// its own.
		ListView list = listIn((ViewGroup) screen.findViewById(R.id.pulltorefreshlistview));
		ListAdapter adapter = list.getAdapter();
		List<CNotesInfo> notes = new ArrayList<CNotesInfo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items of other types are skipped, so indexes in the result need not match adapter
			// positions.
			if (adapter.getItem(i) instanceof CNotesInfo) {
				notes.add((CNotesInfo) adapter.getItem(i));
			}
		}
		return notes;
	}

	/**
	 * Pre-order search: each child is checked, then searched into before its later siblings. The
	 * first ListView found is returned, or null when there is none.
	 */
	private static ListView listIn(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup && listIn((ViewGroup) child) != null) {
				return listIn((ViewGroup) child);
			}
		}
		return null;
	}
}
