/*
 * Runs a one-key transfer of either groups or one group's notes and shows its progress. On the
 * first window focus it marks a task as running, then either starts the group task directly or
 * fetches the group's sync data and starts the notes task when that succeeds. Every notes callback
 * forwards to the matching groups callback, which updates the bar and the progress text. While
 * mIsRunTask is true, neither back nor the left title button closes the screen. When the task
 * finishes, the flag is cleared and the screen closes one second later, returning the chosen type.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.NotesOneKeyTask;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 笔记一键上传下载界面
 */
public class SujiOnekeyActivity extends BaseTitleBarActivity implements NotesOneKeyTask.IOneKeyCallback, INotesCallback<CIncSyncGroups.CGroupsInfo>, Runnable {
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    /**
     * mIsRunTask is set when a task starts and cleared on finish, on task failure, on a failed
     * query and on null sync data.
     */
    private boolean mIsFirst = true, mIsRunTask = false;
    private String mLocalGroupID;
    /**
     * A string resource id used as the mode value; it defaults to group_onekey_notes and is sent
     * back in the result.
     */
    private int mOnekeyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notesonekey);

        mTvProgress = (TextView)findViewById(R.id.tv_onekey_progress);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_onekey_progress);
        mProgressBar.setProgress(0);
        // Starts the text at 0 of 1 until the task reports its real count.
        mTvProgress.setText(getString(R.string.myself_onekey_progress, 0, 1));
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvCenter, tvRight);
        mLayoutContent.setBackgroundColor(Color.parseColor("#ffffff"));
        tvCenter.setText(R.string.myself_onekey_upload);
        mLocalGroupID = getIntent().getStringExtra("group_local");
        mOnekeyType = getIntent().getIntExtra("group_type", R.string.group_onekey_notes);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The back key goes through the same guarded handler and returns true whether or not the
        // screen closes.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        if(!mIsRunTask){
            // The caller gets back the same type value it sent in.
            setResult(RESULT_OK, new Intent().putExtra("group_type", mOnekeyType));
            finish();
        }
    }

    @Override
    public void run() {
        // Posted by oneKeyGroupsFinish after mIsRunTask is cleared, so the close is allowed.
        onTitleBarClickLeft(mTvLeft);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            mIsRunTask = true;
            // Group mode needs no sync data and starts the task at once.
            if(mOnekeyType == R.string.group_onekey_groups){
                new NotesOneKeyTask().onekey2group(this);
            }else{
                // When the sync data arrives, onResponseSuccess starts the notes task; a null
                // result or a failure clears mIsRunTask, so back works again.
                CNotesManager.getInstance().querySyncData(mLocalGroupID, true, this);
            }
        }
    }

    @Override
    public void onResponseSuccess(CIncSyncGroups.CGroupsInfo cGroupsInfo) {
        if(cGroupsInfo != null){
            new NotesOneKeyTask().onekey2notes(cGroupsInfo, this);
        }else{
            mIsRunTask = false;
        }
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        mIsRunTask = false;
    }

    @Override
    public void oneKeyNotesPrepare(int count) {
        oneKeyNotesProgress(count, 0);
    }

    @Override
    public void oneKeyNotesProgress(int count, int index) {
        oneKeyGroupsProgress(count, index);
    }

    @Override
    public void oneKeyNotesFinish(int count) {
        oneKeyGroupsFinish(count);
    }

    @Override
    public void oneKeyGroupsPrepare(int count) {
        oneKeyGroupsProgress(count, 0);
    }

    @Override
    public void oneKeyGroupsProgress(int count, int index) {
        // The bar shows a whole percentage: count 8 with index 3 gives 300 / 8 = 37. A count of 0
        // is divided by 1 instead, so index 0 gives 0.
        mProgressBar.setProgress((index * 100) / (count == 0 ? 1 : count));
        mTvProgress.setText(getString(R.string.myself_onekey_progress, index, count));
    }

    @Override
    public void oneKeyGroupsFinish(int count) {
        // Cleared before the delayed close is posted, because onTitleBarClickLeft ignores the
        // close while this flag is set.
        mIsRunTask = false;
        oneKeyGroupsProgress(count, count);
        showToast(R.string.myself_onekey_loaded);
        mLayoutContent.postDelayed(this, 1000);
    }

    @Override
    public void oneKeyGroupsFailure(String tips) {
        // A failure shows the tip and unlocks back but does not close the screen.
        showToast(tips);
        mIsRunTask = false;
    }
}
