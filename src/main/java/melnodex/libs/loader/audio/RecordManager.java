/*
 * Runs one voice recording session. record starts either PcmHelper or RecordHelper, chosen by
 * mIsPcmRecord, and on success starts a RecordTimer that reports back through the IRecordCallback
 * methods. Those methods pass seconds, volume and finished files to the single IRecordManager
 * listener. cancel stops the timer and the backend, and the finish event that follows either hands
 * the file to the listener or deletes it.
 */
package melnodex.libs.loader.audio;

import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;

public class RecordManager implements RecordTimer.IRecordCallback {

	private static RecordManager instance;

	private RecordTimer mRecordTimer;

	/**
	 * Group ID from the last successful record call; cleared on failure or cancel.
	 */
	private String mLocalGroupID;

	/**
	 * Chooses PcmHelper (true) or RecordHelper (false) in every method that touches a backend.
	 */
	private boolean mIsPcmRecord;

	/**
	 * Saved by cancel so the later, handler-delivered onRecordFinish knows whether to upload or
	 * delete.
	 */
	private boolean mIsUpload;

	/**
	 * record acts only on RESULT_SUCCESS and RESULT_FAILURE; any other code leaves the timer and
	 * group ID unchanged.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_RECORDING = 3;
	public static final int RESULT_FINISH = 4;

	private IRecordManager mCallback;

	public static RecordManager getInstance() {
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}

	private RecordManager() {
		mRecordTimer = new RecordTimer();

		// The stored setting defaults to 2, which RecordTimer maps to a 120-second segment.
		int audio_len = SharedUtils.getInstance().getInt("app_audiolength", 2);
		mRecordTimer.setAudioLen(audio_len);
	}

	public void setAudioLen(int audioLen) {
		if (mRecordTimer == null) {
			mRecordTimer = new RecordTimer();
		}
		mRecordTimer.setAudioLen(audioLen);
	}

	public void addCallback(IRecordManager callback) {
		this.mCallback = callback;
	}

	public void record(final String localGroupID) {
		if (mIsPcmRecord == false) {
			// This start is synchronous: the timer runs and the group ID is kept only when the
			// backend returns RESULT_SUCCESS.
			int code = RecordHelper.getInstance().record();
			switch (code) {
			case RESULT_SUCCESS:
				mRecordTimer.execute(this, false);
				mLocalGroupID = localGroupID;
				break;

			case RESULT_FAILURE:
				mLocalGroupID = null;
				break;
			}
		} else {
			// The PCM start reports through a callback, so the timer and group ID are set there; a
			// failure response changes nothing.
			INotesCallback<Integer> callback = new INotesCallback<Integer>() {

				@Override
				public void onResponseSuccess(Integer resultCode) {
					switch (resultCode) {
					case RESULT_SUCCESS:
						mRecordTimer.execute(RecordManager.this, true);
						mLocalGroupID = localGroupID;
						break;

					case RESULT_FAILURE:
						mLocalGroupID = null;
						break;
					}
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
				}
			};
			PcmHelper.getInstance().record(callback);
		}
	}

	public void cancel(boolean isUpload) {
		// Set before the timer is cancelled, because RecordTimer.cancel posts the finish event
		// that reads this flag.
		mIsUpload = isUpload;
		mRecordTimer.cancel();
		mLocalGroupID = null;
		if (mIsPcmRecord) {
			PcmHelper.getInstance().cancel();
		} else {
			RecordHelper.getInstance().cancel();
		}
	}

	@Override
	public void onRecordUpdate(int seconds) {
		if (mCallback != null) {
			mCallback.onRecordUpdateVoice(seconds);
		}
	}

	@Override
	public void onRecordVolume(int index) {
		if (mCallback != null) {
			mCallback.onRecordUpdateVolume(index);
		}
	}

	/**
	 * Segment limit reached: stop the backend, hand the finished file to the listener, then restart
	 * the backend so recording goes on into a fresh file.
	 */
	@Override
	public void onRecordUpload(int seconds) {
		if (mIsPcmRecord) {
			PcmHelper.getInstance().cancel();
			executeCallbackToUpload(seconds);
			PcmHelper.getInstance().record(null);
		} else {
			RecordHelper.getInstance().cancel();
			executeCallbackToUpload(seconds);
			RecordHelper.getInstance().record();
		}
	}

	/**
	 * seconds is the count for the current segment only, since the timer resets it at each segment
	 * limit.
	 */
	@Override
	public void onRecordFinish(int seconds) {
		if (mIsUpload) {
			executeCallbackToUpload(seconds);
		} else {
			if (mIsPcmRecord) {
				PcmHelper.getInstance().delete();
			} else {
				RecordHelper.getInstance().deleteFile();
			}
		}
	}

	/**
	 * Reports the current backend's file with seconds as a decimal string, e.g. 120 becomes "120".
	 * Nothing happens without a listener.
	 */
	private void executeCallbackToUpload(int seconds) {
		if (mCallback != null) {
			File file;
			if (mIsPcmRecord) {
				file = PcmHelper.getInstance().recordFile();
			} else {
				file = RecordHelper.getInstance().recordFile();
			}
			mCallback.onRecordUpdateAudio(file, seconds + "");
		}
	}

	public boolean isRecord() {
		return mIsPcmRecord ? PcmHelper.getInstance().isRecord() : RecordHelper
				.getInstance().isRecord();
	}

	public String localGroupID() {
		return mLocalGroupID;
	}

	public interface IRecordManager {
		public void onRecordUpdateVoice(int seconds);

		public void onRecordUpdateVolume(int index);

		public void onRecordUpdateAudio(File file, String seconds);
	}
}
