/*
 * Drives recording progress with a java.util.Timer. One task ticks once a second and another
 * samples the input level every 250 ms. Both post to a Handler, so callbacks run on the thread
 * that built the RecordTimer. Seconds count up to the segment length, then onRecordUpload fires
 * and the count restarts. cancel stops both tasks and posts a finish event with the current count.
 */
package melnodex.libs.loader.audio;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class RecordTimer {

	private static final int RECORD_UPDATE = 1;

	private static final int RECORD_CANCEL = 2;

	private static final int RECORD_VOLUME = 3;

	private Timer mTimer;

	private IRecordCallback mRecordCallback;

	/**
	 * Segment length in seconds: 120 unless setAudioLen sets 60, 120, 180, 240 or 300 for settings
	 * 1 to 5.
	 */
	private int mRecordCount = 120;

	private int mCount;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops queued messages of the same type, so a backlog of ticks or samples is handled
			// once.
			mHandler.removeMessages(msg.what);
			switch (msg.what) {
			case RECORD_UPDATE:
				// With 60: the tick that brings mCount to 60 calls onRecordUpload(60) and resets
				// the count, so the next tick reports 1.
				if (mCount >= mRecordCount) {
					if (mRecordCallback != null) {
						mRecordCallback.onRecordUpload(mRecordCount);
					}
					mCount = 0;
				} else {
					if (mRecordCallback != null) {
						mRecordCallback.onRecordUpdate(mCount);
					}
				}
				break;
			case RECORD_CANCEL:
				if (mRecordCallback != null) {
					mRecordCallback.onRecordFinish(mCount);
				}
				break;

			case RECORD_VOLUME:
				if (mRecordCallback != null) {
					mRecordCallback.onRecordVolume(msg.arg1);
				}
				break;
			}
		};
	};

	public RecordTimer() {

	}

	public void setAudioLen(int audio_len) {
		// Values outside 1 to 5 keep the current length.
		if (audio_len == 1) {
			mRecordCount = 60;
		} else if (audio_len == 2) {
			mRecordCount = 120;
		} else if (audio_len == 3) {
			mRecordCount = 180;
		} else if (audio_len == 4) {
			mRecordCount = 240;
		} else if (audio_len == 5) {
			mRecordCount = 300;
		}
	}

	public void execute(IRecordCallback callback, final boolean isPcm) {
		// A new Timer on each call. The first tick fires at once, taking mCount to 1.
		mTimer = new Timer();
		mCount = 0;
		mRecordCallback = callback;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCount++;
				mHandler.sendEmptyMessage(RECORD_UPDATE);
			}
		}, 0, 1000);

		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int index = 0;
				try {
					if (isPcm) {
						// A PcmHelper reading of 80 gives 45*12/45 = 12, minus 1 = 11; results are
						// clamped to 0..11.
						int value = PcmHelper.getInstance().volume() - 35;
						index = (int) (Math.ceil(value * 12 / 45) - 1);
						if (index <= 0) {
							index = 0;
						} else if (index >= 12) {
							index = 11;
						}
					} else {
						int value = RecordHelper.getInstance().mediaRecorder()
								.getMaxAmplitude();
						// An amplitude of 16384 gives 16384*12/32768 - 1 = 5; results are clamped
						// to 0..11.
						index = value * 12 / 32768 - 1;
						if (index <= 0) {
							index = 0;
						} else if (index >= 12) {
							index = 11;
						}
					}
				} catch (Exception e) {
				}
				// 通知更新
				mHandler.sendMessage(mHandler.obtainMessage(RECORD_VOLUME,
						index, index));
			}
		}, 0, 250);
	}

	public void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Posted even when no timer was running.
		mHandler.sendEmptyMessage(RECORD_CANCEL);
	}

	public interface IRecordCallback {
		public void onRecordUpdate(int seconds);

		public void onRecordFinish(int seconds);

		public void onRecordUpload(int seconds);

		public void onRecordVolume(int index);
	}
}
