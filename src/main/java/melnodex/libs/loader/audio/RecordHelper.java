/*
 * Records microphone audio into an AMR narrowband file in the cache directory through one shared
 * MediaRecorder. record builds the recorder on first use, then returns 1 once started, 3 if
 * already recording, or 2 after a failure, which it also cleans up. cancel stops and frees the
 * recorder, so the next record creates a fresh recorder and a new file.
 */
package melnodex.libs.loader.audio;

import android.media.MediaRecorder;

import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.FileUtils;

import java.io.File;

public class RecordHelper {
	private boolean mIsRecording;

	private File mRecordFile;

	private MediaRecorder mMediaRecorder;

	private static RecordHelper instance;

	private RecordHelper() {
	}
	
	public static synchronized RecordHelper getInstance() {
		if (instance == null) {
			instance = new RecordHelper();
		}
		return instance;
	}
	
	public MediaRecorder mediaRecorder() {
		return mMediaRecorder;
	}

	public File recordFile() {
		return mRecordFile;
	}

	public int record() {
		if (mIsRecording) {
			return 3;
		}
		mIsRecording = true;
		try {
			createMediaRecorder();
			this.mMediaRecorder.prepare();
			this.mMediaRecorder.start();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			// Clears the flag and frees the recorder so a later record can start again; the partly
			// written file is then removed.
			cancel();
			deleteFile();
		}

		return 2;
	}

	public void cancel() {
		mIsRecording=false;
		
		if (mMediaRecorder != null) {
			try {
				// stop throws if no valid data was captured; that exception is ignored so release
				// still runs.
				mMediaRecorder.stop();
			} catch (Exception e) {
			}

			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public void deleteFile() {
		if (mRecordFile != null && mRecordFile.exists()) {
			mRecordFile.delete();
		}
	}

	private void createMediaRecorder() {
		// Setup happens only when no recorder exists, so each new recorder gets its own
		// timestamped file.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();

			// MediaRecorder requires the source to be set before the output format, and the
			// encoder after it.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioSamplingRate(8000);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setAudioChannels(1);

			// Uses the same naming as the PCM recorder, user ID plus milliseconds, with an .amr
			// extension.
			String fileName = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".amr";

			mRecordFile = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
			mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		}
	}

	public boolean isRecord() {
		return mIsRecording;
	}

}
