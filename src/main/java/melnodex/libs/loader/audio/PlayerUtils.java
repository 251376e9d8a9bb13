/*
 * Plays a list of notes' audio one after another, using a MediaPlayer for ordinary files and
 * PcmHelper for .pcm files. play(list) stops the current item, then after 500 ms loads the list
 * into a queue and starts its head. Each normal completion, from either backend, reports
 * onPlayerCompletion and starts the next queued item, and an empty queue ends in stop.
 */
package melnodex.libs.loader.audio;

import android.media.MediaPlayer;
import android.os.Handler;

import melnodex.libs.loader.COssManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class PlayerUtils implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,INotesCallback<Integer>{

	private IPlayerCallback mCallback;
	
	private CNotesInfo mNotesInfo;	
	private MediaPlayer mMediaPlayer;
	
	/**
	 * Items not yet played; poll returns null when the queue is empty, and private play treats
	 * null as the end.
	 */
	private LinkedList<CNotesInfo> mLinkedList;

	public PlayerUtils(IPlayerCallback mCallback) {
		super();
		this.mCallback = mCallback;
		this.mMediaPlayer=new MediaPlayer();
		this.mLinkedList=new LinkedList<CNotesInfo>();
	}

	public void play(final List<CNotesInfo> list) {		
		
		stop();
		
		// new Handler() posts to the calling thread's Looper, so play(list) must be called on a
		// thread that has one; the queue is replaced only after the delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLinkedList.clear();
				mLinkedList.addAll(list);
				play(mLinkedList.poll());
			}
		}, 500);

	}

	private void play(final CNotesInfo notesInfo) {

		this.mNotesInfo=notesInfo;
		
		if (mNotesInfo==null) {
			stop();
		} else if (isPcm(mNotesInfo)) {
			// Passes this object as the callback, so PcmHelper results come back through
			// onResponseSuccess.
			PcmHelper.getInstance().play(notesInfo,this);
		} else {
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				File file=null;
				if (notesInfo.getAudio_url().contains("FastRecord")) {
					file=new  File(notesInfo.getAudio_url()); 
				}else {
					file = COssManager.getInstance().createFileAudio(notesInfo.getAudio_url());
				}
				mMediaPlayer.setDataSource(file.getAbsolutePath());
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				// On any failure mNotesInfo is cleared, so no callbacks fire for this note and the
				// queue does not advance.
				e.printStackTrace();
				mNotesInfo=null;
			}
		}
	}

	public void stop() {
		// With no current note, isPcm is false, so the MediaPlayer branch is taken.
		if (!isPcm(mNotesInfo)) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				executeCallbackCompletion();
			}
		} else {
			// PCM stop only flags the task; its result of 2 then arrives in onResponseSuccess and
			// reports completion without advancing the queue.
			PcmHelper.getInstance().stop(this);
		}
	}

	public void destory() {
		if (!isPcm(mNotesInfo)) {
			mMediaPlayer.release();
			mMediaPlayer=null;
		}else {
			PcmHelper.getInstance().stop(this);
		}
	}
	
	/**
	 * A null note or a missing URL throws inside the try and counts as not PCM.
	 */
	private boolean isPcm(CNotesInfo list) {
		boolean flag=false;
		String path="";
		try {
			path=list.getAudio_url();
			flag=path.endsWith(".pcm");
		} catch (Exception e) {
			flag=false;
		}
		return flag;
	}

	private void executeCallbackPrepared() {
		if (mCallback != null && mNotesInfo!=null) {
			mCallback.onPlayerPrepared(mNotesInfo);
		}
	}

	private void executeCallbackCompletion() {
		if (mCallback != null && mNotesInfo!=null) {
			mCallback.onPlayerCompletion(mNotesInfo);
		}
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		executeCallbackPrepared();
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		executeCallbackCompletion();
		play(mLinkedList.poll());
	}
	
	@Override
	public void onResponseSuccess(Integer result) {
		// Codes come from PcmHelper: 1 means started, 4 means finished normally, and 2 means
		// failed or stopped.
		switch (result) {
		case 4:
			executeCallbackCompletion();
			play(mLinkedList.poll());
			break;
		case 2:
			executeCallbackCompletion();
			break;
		case 1:
			executeCallbackPrepared();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResponseFailure(JiXinEntity entity) {
	}
	
	public interface IPlayerCallback {

		void onPlayerPrepared(CNotesInfo notesInfo);

		void onPlayerCompletion(CNotesInfo notesInfo);

	}



}
