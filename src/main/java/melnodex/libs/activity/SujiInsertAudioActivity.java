/*
 * Records a voice clip and hands it back to the caller. One record button steps through five
 * states held in mFlag: record, stop, play, pause and resume. Recording and the final file come
 * from the RecordManager singleton through callbacks, and playback and its progress come from a
 * MediaPlayUtil. Tapping commit while still recording only marks mComplete and stops the recorder.
 * The result is sent later, when onRecordUpdateAudio delivers the file.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.audio.MediaPlayUtil;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.FileUtils;

import java.io.File;

public class SujiInsertAudioActivity extends BaseTitleBarActivity implements RecordManager.IRecordManager, View.OnClickListener,MediaPlayer.OnCompletionListener, MediaPlayUtil.IMediaPlayCallback {

    /**
     * These five values are the only states mFlag takes, and each tap on the record button moves
     * mFlag to the next one in onClick.
     */
    private static final int FLAG_RECORD_DEFAULT = 0;//默认状态
    private static final int FLAG_RECORD_RECORDING = 1;//录音状态
    private static final int FLAG_RECORD_STOPRECORD = 2;//录音结束状态
    private static final int FLAG_RECORD_PLAYING = 3;//播放状态
    private static final int FLAG_RECORD_PAUSEPLAY = 4;//暂停播放状态

    /**
     * Makes onWindowFocusChanged register with RecordManager just once, on its first call,
     * whatever hasFocus is.
     */
    private boolean mIsFirst = true;

    private TextView mTvTime;
    private ImageView mIvRecord;

    private int mFlag = FLAG_RECORD_DEFAULT;
    private MediaPlayUtil mPlayerUtils;
    private File mAudioFile;
    /**
     * The time string delivered along with the audio file; sendResult passes it on under the
     * "file_size" extra.
     */
    private String mTime;
    /**
     * Set by commit; when true, onRecordUpdateAudio finishes with the result as soon as the file
     * arrives.
     */
    private boolean mComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suji_insert_audio);
        mTvTime = (TextView)findViewById(R.id.insert_audio_tv_time);

        mIvRecord = (ImageView)findViewById(R.id.insert_audio_iv_record);
        findViewById(R.id.insert_audio_iv_rerecord).setOnClickListener(this);
        mIvRecord.setOnClickListener(this);

        // The player reports progress through updateProgress and the end of playback through
        // onCompletion.
        mPlayerUtils= new MediaPlayUtil();
        mPlayerUtils.addCallback(this);
        mPlayerUtils.setPlayOnCompleteListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(mIsFirst){
            mIsFirst = false;
            RecordManager.getInstance().addCallback(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.insert_audio_iv_record:
                // Normal cycle: DEFAULT to RECORDING to STOPRECORD to PLAYING, then PLAYING and
                // PAUSEPLAY alternate; onCompletion returns PLAYING to STOPRECORD.
                switch (mFlag){
                    case FLAG_RECORD_DEFAULT://开始录音
                        mFlag = FLAG_RECORD_RECORDING;
                        mIvRecord.setImageResource(R.drawable.icon_insertaudio_recordstop);
                        RecordManager.getInstance().record(null);
                        break;
                    case FLAG_RECORD_RECORDING://结束录音
                        mFlag = FLAG_RECORD_STOPRECORD;
                        mIvRecord.setImageResource(R.drawable.icon_insertaudio_play);
                        // Recording is stopped with cancel(true); the rerecord and back paths pass
                        // false. mAudioFile is filled only once onRecordUpdateAudio is called.
                        RecordManager.getInstance().cancel(true);
                        break;
                    case FLAG_RECORD_STOPRECORD://播放录音
                        // mAudioFile is set only by onRecordUpdateAudio; if it has not arrived yet
                        // when this is tapped, the tap is ignored.
                        if(mAudioFile == null){
                            break;
                        }
                        mFlag = FLAG_RECORD_PLAYING;
                        mIvRecord.setImageResource(R.drawable.icon_insertaudio_pause);
                        mPlayerUtils.play(mAudioFile.getAbsolutePath());
                        break;
                    case FLAG_RECORD_PLAYING://暂停播放录音
                        mFlag = FLAG_RECORD_PAUSEPLAY;
                        mIvRecord.setImageResource(R.drawable.icon_insertaudio_play);
                        mPlayerUtils.pause();
                        break;
                    case FLAG_RECORD_PAUSEPLAY://继续播放录音
                        mFlag = FLAG_RECORD_PLAYING;
                        mIvRecord.setImageResource(R.drawable.icon_insertaudio_pause);
                        mPlayerUtils.start();
                        break;
                }
                break;
            // Stops whichever of recorder or player is active, deletes any recorded file and
            // returns to DEFAULT, so the next tap records a new clip.
            case R.id.insert_audio_iv_rerecord://重新录音
                if(mFlag == FLAG_RECORD_RECORDING){
                    RecordManager.getInstance().cancel(false);
                }else if(mFlag == FLAG_RECORD_PLAYING || mFlag == FLAG_RECORD_PAUSEPLAY){
                    mPlayerUtils.stop();
                }
                mFlag = FLAG_RECORD_DEFAULT;
                mIvRecord.setImageResource(R.drawable.icon_insertaudio_recordstart);
                if(mAudioFile != null) {
                    FileUtils.deleteFile(mAudioFile);
                    mAudioFile = null;
                }
                // Reuses the timer callback to reset the display to "00:00".
                onRecordUpdateVoice(0);
                break;
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.popup_list_insert_audio_title);
        right.setText(R.string.keyboard_album_commit);
        right.setTextColor(getResources().getColor(R.color.v3_base_orange));
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        mComplete = true;
        // While recording, commit only stops the recorder; mComplete, set above, makes
        // onRecordUpdateAudio send the result once the file arrives.
        if(mFlag == FLAG_RECORD_RECORDING){
            RecordManager.getInstance().cancel(true);
        }else{
            // Nothing has been recorded, so commit behaves like back and finishes without a
            // result.
            if(mFlag == FLAG_RECORD_DEFAULT){
                onTitleBarClickLeft(mTvLeft);
            }else if(mAudioFile != null){
                sendResult(mAudioFile,mTime);
            }
        }

    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        // Called in every state, then the screen finishes without setting a result.
        RecordManager.getInstance().cancel(false);
        finish();
    }

    @Override
    public void onRecordUpdateVolume(int volume) {

    }

    @Override
    public void onRecordUpdateVoice(int sec) {
        // Seconds are shown as minutes and seconds, e.g. 125 gives "02:05"; past 99 minutes the
        // minute field grows beyond two digits.
        mTvTime.setText(String.format("%02d:%02d",sec/60,sec%60));

    }

    @Override
    public void onRecordUpdateAudio(File audioFile, String time) {
        // Kept even without commit, so a later tap can play the clip or commit can send it.
        mAudioFile = audioFile;
        mTime = time;
        if(mComplete){
            sendResult(audioFile,time);
        }
    }

    public void sendResult(File audioFile,String time){
        Intent intent = new Intent();
        // The caller reads the recording from "file_path" and its time string from "file_size".
        intent.putExtra("file_path", audioFile.getAbsolutePath());
        intent.putExtra("file_size", time);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops playback so it does not continue after the screen is gone, then frees the player.
        mPlayerUtils.stop();
        mPlayerUtils.release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Playback is stopped and the state set back to STOPRECORD, so the next tap plays the clip
        // again.
        mPlayerUtils.stop();
        mFlag = FLAG_RECORD_STOPRECORD;
        mIvRecord.setImageResource(R.drawable.icon_insertaudio_play);
    }

    @Override
    public void updateProgress(int time) {
        // Playback progress is shown in the same time field as the recording timer.
        onRecordUpdateVoice(time);
    }
}
