/*
 * Wraps one MediaPlayer that plays sound files by path and reports a running seconds count to an
 * optional callback. A Timer thread ticks every second and, while the player is playing, posts a
 * message to a Handler; the Handler adds one to mTime and passes the new value to updateProgress.
 * stop resets the count. release ends the timer and frees the player, after which every player
 * call returns early or reports the default value.
 */
package melnodex.libs.loader.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayUtil {
	private MediaPlayer mMediaPlayer;

	private IMediaPlayCallback mCallback;

	private Timer mTimer = new Timer();
	
	/**
	 * Counts timer ticks seen while playing, so it measures elapsed playback seconds rather than
	 * the player's own position. Only stop resets it, so calling play again without stop continues
	 * from the previous count.
	 */
	private int mTime = 0;

	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			// This runs on the timer thread; the empty message moves the count update onto the
			// thread whose Looper created the Handler.
			if (mMediaPlayer.isPlaying()) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int dutation = mMediaPlayer.getDuration();
			// A tick is counted only once the player reports a positive duration.
			if (dutation > 0) {
				mTime = mTime+1;
				if (mCallback != null) {
					mCallback.updateProgress(mTime);
				}
			}
		}

	};

	public MediaPlayUtil() {
		mMediaPlayer = new MediaPlayer();
		mTimer.schedule(timerTask, 0, 1000);
	}

	public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
		}
	}

	public void addCallback(IMediaPlayCallback callback) {
		this.mCallback = callback;
	}

	public void play(String soundFilePath) {
		if (mMediaPlayer == null) {
			return;
		}
		try {
			// reset returns the player to its idle state, so a new data source can be set whether
			// or not a file was loaded before. prepare is synchronous, so play blocks until the
			// file is ready.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(soundFilePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		if (mMediaPlayer == null) {
			return;
		}
		try {
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		mTime = 0;
		if ((mMediaPlayer != null) && (mMediaPlayer.isPlaying())) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * Ends the timer thread and frees the player; the util plays nothing afterwards.
	 */
	public void release() {
		mTimer.cancel();
		handler.removeMessages(0);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * This getter and getDutation both report 0 whenever the player is paused or stopped, not only
	 * when no file is loaded.
	 */
	public int getCurrentPosition() {
		int i = 0;
		if ((this.mMediaPlayer != null) && (this.mMediaPlayer.isPlaying())) {
			i = this.mMediaPlayer.getCurrentPosition();
		}

		return i;
	}

	public int getDutation() {
		int i = 0;
		if ((this.mMediaPlayer != null) && (this.mMediaPlayer.isPlaying())) {
			i = this.mMediaPlayer.getDuration();
		}

		return i;
	}

	public boolean isPlaying() {
		if (this.mMediaPlayer != null) {
			return this.mMediaPlayer.isPlaying();
		}
		return false;
	}

	public interface IMediaPlayCallback {
		void updateProgress(int paramInt);
	}
}
