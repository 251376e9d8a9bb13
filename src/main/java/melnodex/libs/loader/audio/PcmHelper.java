/*
 * Records raw 16-bit PCM from the microphone into a cache file and plays such files back, each on
 * its own AsyncTask, reporting states through INotesCallback. The shared singleton holds one
 * recording flag and one playing flag. cancel and stop only clear those flags; the background
 * loops see the change on their next pass and wind down. Callbacks receive 1 when audio starts, 4
 * on a normal end, 2 on failure or a stopped playback, and 3 when record is called during a
 * recording.
 */
package melnodex.libs.loader.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import melnodex.libs.loader.COssManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PcmHelper {
	private final static int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
	private final static int SAMPLERATE_IN_HZ = 8000;
	private final static int CHANNEL_CONFIG = 1;
	private final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	private final static int CHANNEL_CONFIGPLAY = 3;

	/**
	 * Set by the record task and cleared by cancel or an error. It is the loop condition, so
	 * recording continues until cancel is called.
	 */
	private boolean mIsRecording;
	private File mRecordFile;

	private INotesCallback<Integer> mCallback;
	private INotesCallback<Integer> mCallbackPlay;

	/**
	 * Latest loudness estimate from volume(short[]), refreshed at most every 200 ms while
	 * recording and left at its last value afterwards.
	 */
	private int mVolume;

	private static PcmHelper instance;

	private PcmHelper() {
	}
	
	public static synchronized PcmHelper getInstance() {
		if (instance == null) {
			instance = new PcmHelper();
		}
		return instance;
	}
	
	/**
	 * The callback is stored before the busy check, so a second caller takes over notifications
	 * for the recording already running.
	 */
	public void record(INotesCallback<Integer> callback) {
		this.mCallback=callback;
		if (mIsRecording){
			executeCallback(3);
			return;
		}
		new AudioRecordTask().execute("开始录音的异步任务");
	}

	/**
	 * Only clears the flag. The task finishes its current read, flushes the file and reports 4
	 * from onPostExecute.
	 */
	public void cancel() {
		mIsRecording = false;
	}

	public void delete() {
		if (mRecordFile != null && mRecordFile.exists()) {
			mRecordFile.delete();
		}
	}

	public boolean isRecord() {
		return mIsRecording;
	}

	public File recordFile() {
		return mRecordFile;
	}

	public int volume() {
		return mVolume;
	}

	private void executeCallback(int state) {
		if (mCallback != null)
			mCallback.onResponseSuccess(new Integer(state));
	}

	private void executeCallbackPlay(int state) {
		if (mCallbackPlay != null)
			mCallbackPlay.onResponseSuccess(new Integer(state));
	}

	private class AudioRecordTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			mIsRecording = true;

			AudioRecord audioRecord;
			int bufferSizeInBytes;
			int audioRecorderBehavior;
			// Uses the platform minimum buffer for 8000 Hz 16-bit input; since each sample is two
			// bytes, the short array below holds half that many samples.
			bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLERATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
			audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLERATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSizeInBytes);

			// The name is the user ID followed by the current time in milliseconds; for example,
			// user 42 at 1000 ms gives 421000.pcm.
			String fileName = CNoteHttpPost.getInstance().getUserID() + System.currentTimeMillis() + ".pcm";
			mRecordFile = FileUtils.createNewFile(FileUtils.getCacheFile(), fileName);
			DataOutputStream dos = null;

			try {
				dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(mRecordFile)));

				short[] buffer = new short[bufferSizeInBytes / 2];

				audioRecord.startRecording();
				// onProgressUpdate runs on the UI thread, so the callback gets 1 there once
				// capture has begun.
				publishProgress(1);
				 long time_start = System.currentTimeMillis();
				while (mIsRecording) {
					int bufferReadResult = audioRecord.read(buffer, 0, buffer.length);
					 long time_end = System.currentTimeMillis();
					 if (time_end - time_start >= 200) {
					 time_start = time_end;
					 mVolume = volume(buffer);
					 }
					// Only the bufferReadResult samples actually read are written.
					// DataOutputStream writes each short high byte first, which matches the
					// readShort calls in the playback task.
					for (int i = 0; i < bufferReadResult; i++) {
						dos.writeShort(buffer[i]);
					}
				}
				dos.flush();
				audioRecorderBehavior = 4;
			} catch (Exception e) {
				audioRecorderBehavior = 2;
				e.printStackTrace();
				mIsRecording = false;
				delete();
			} finally {
				// Failures in stop and release are swallowed so that the stream close below still
				// runs.
				if (audioRecord != null) {
					try {
						audioRecord.stop();
						LogUtils.i("AudioRecord stop");
					} catch (Exception e1) {
					}
					try {
						audioRecord.release();
						LogUtils.i("AudioRecord release");
					} catch (Exception e2) {
					}
				}
				try {
					dos.close();
				} catch (Exception e) {
				}
			}

			return audioRecorderBehavior;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			executeCallback(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			executeCallback(result);
		}
	}

	/**
	 * Works as a toggle: a call made while a playback task runs, or made with null, stops playback
	 * instead of starting it, and the new callback receives the stopped task's result.
	 */
	public void play(CNotesInfo notesInfo,INotesCallback<Integer> callback) {
		this.mCallbackPlay=callback;
		if (mIsPlaying || notesInfo==null) {
			stop(callback);
			return;
		}
		new AudioTrackTask().execute(notesInfo);
	}

	/**
	 * Clearing mIsPlayFinish makes the running task return 2 even if its loop ended on its own, so
	 * a stopped playback never reports 4.
	 */
	public void stop(INotesCallback<Integer> callback) {
		this.mCallbackPlay=callback;
		mIsPlaying = false;
		mIsPlayFinish = false;
	}

	private boolean mIsPlaying;
	private boolean mIsPlayFinish;

	private class AudioTrackTask extends AsyncTask<CNotesInfo, Integer, Integer> {

		@Override
		protected Integer doInBackground(CNotesInfo... params) {

			// mIsPlayFinish is set here, and only stop clears it.
			mIsPlaying = true;
			mIsPlayFinish = true;

			int audioRecorderBehavior;
			int bufferSizeInBytes = AudioTrack.getMinBufferSize(SAMPLERATE_IN_HZ, CHANNEL_CONFIGPLAY, AUDIO_FORMAT);
			AudioTrack mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLERATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSizeInBytes,
					AudioTrack.MODE_STREAM);

			DataInputStream dis = null;

			try {
				File file=null;
				CNotesInfo notesInfo=params[0];
				// Paths containing FastRecord are opened directly as local files; any other URL is
				// turned into a file by COssManager.
				if (notesInfo.getAudio_url().contains("FastRecord")) {
					file=new  File(notesInfo.getAudio_url()); 
				}else {
					file = COssManager.getInstance().createFileAudio(notesInfo.getAudio_url());
				}
				dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

				short bits[] = new short[bufferSizeInBytes / 2];

				mPlayer.play();
				publishProgress(1);
				// Each outer pass fills the short array from the file and writes it to the track.
				// The loop ends when the file is exhausted or when stop clears mIsPlaying.
				while (mIsPlaying && dis.available() > 0) {
					int i = 0;
					while (dis.available() > 0 && i < bits.length) {
						bits[i] = dis.readShort();
						i++;
					}
					mPlayer.write(bits, 0, bits.length);
				}
				mPlayer.flush();
				mIsPlaying = false;
				audioRecorderBehavior = 4;
			} catch (Exception e) {
				audioRecorderBehavior = 2;
				e.printStackTrace();
				mIsPlaying = false;
			} finally {
				if (mPlayer != null) {
					try {
						mPlayer.stop();
					} catch (Exception e1) {
					}

					try {
						mPlayer.release();
					} catch (Exception e2) {
					}
				}
				try {
					dis.close();
				} catch (Exception e) {
				}
			}
			// A natural end gives 4 with the flag still true, so 4; a stop during playback leaves
			// mIsPlayFinish false, so 2; an exception gives 2.
			return audioRecorderBehavior == 4 && mIsPlayFinish ? 4 : 2;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			executeCallbackPlay(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			executeCallbackPlay(result);
		}
	}

	/**
	 * Returns the mean power in decibels, computed as 10·log10 of the mean squared sample. If
	 * every sample is 100, the mean square is 10000, giving 40 dB; a full-scale 32767 gives about
	 * 90. An all-zero buffer takes log10(0), which is negative infinity and casts to
	 * Integer.MIN_VALUE.
	 */
	private int volume(short[] buffer) {
		if (buffer == null || buffer.length == 0) {
			return 0;
		}
		double sumVolume = 0.0;
		double avgVolume = 0.0;
		double volumeDB = 0.0;
		for (short data : buffer) {
			sumVolume += data * data;
		}

		avgVolume = sumVolume / buffer.length;
		volumeDB = 10 * Math.log10(avgVolume);

		return (int) volumeDB;

	}

}
