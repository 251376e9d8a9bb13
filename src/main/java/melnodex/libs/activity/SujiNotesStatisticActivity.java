/*
 * Shows statistics for one note group. On the first window focus it loads the group record, then
 * queries that group's notes, counts them by data type and fills the item views. The group id
 * comes from the intent extra "group_local", which both queries and the picture-row click use. The
 * counters and the picture and audio byte totals are instance fields: calculateCount adds to them
 * and updateView reads them along with mGroupsInfo. A request dialog is shown before the queries
 * and hidden when the group query fails, when the note list is empty or failed, or after counting.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.FileUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.List;

public class SujiNotesStatisticActivity extends BaseTitleBarActivity implements View.OnClickListener{
    /**
     * One row per figure shown on screen; the picture and audio rows get this activity as click
     * listener, and onClick acts only on the picture row.
     */
    private UserItemView mUivAmount, mUivPics, mUivAudios, mUivTxts, mUivNotify, mUivFiles, mUivLinks, mUivOCR, mUivCreateTime, mUivUpdateTime;
    /**
     * onWindowFocusChanged runs on every focus change, so this flag limits the loading to the
     * first time the window gains focus.
     */
    private boolean mIsFirst = true;
    private CIncSyncGroups.CGroupsInfo mGroupsInfo;
    private String mLocalGroupId;
    /**
     * All start at zero and only calculateCount adds to them, so a group with no notes shows
     * zeros.
     */
    private int mCountAount = 0, mCountPics = 0, mCountAudios = 0, mCountTxts = 0, mCountNotify = 0, mCountFiles = 0, mCountLinks = 0, mCountOCR = 0;
    /**
     * mLastCreateTime keeps the last timestamp returned by localCreateTime and starts at 0; the
     * two sizes are byte sums taken from each note's content size.
     */
    private long mLastCreateTime, mSizePics = 0, mSizeAudios = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_statistics);

        mUivAmount = (UserItemView)findViewById(R.id.notes_statistics_uiv_amount);
        mUivPics = (UserItemView)findViewById(R.id.notes_statistics_uiv_pics);
        mUivAudios = (UserItemView)findViewById(R.id.notes_statistics_uiv_audios);
        mUivTxts = (UserItemView)findViewById(R.id.notes_statistics_uiv_txts);
        mUivNotify = (UserItemView)findViewById(R.id.notes_statistics_uiv_notify);
        mUivFiles = (UserItemView)findViewById(R.id.notes_statistics_uiv_files);
        mUivLinks = (UserItemView)findViewById(R.id.notes_statistics_uiv_links);
        mUivOCR = (UserItemView)findViewById(R.id.notes_statistics_uiv_ocr);
        mUivCreateTime = (UserItemView)findViewById(R.id.notes_statistics_uiv_create_time);
        mUivUpdateTime = (UserItemView)findViewById(R.id.notes_statistics_uiv_update_time);

        mUivPics.setOnClickListener(this);
        mUivAudios.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared at once, so a focus change during the queries cannot start a second
        // load.
        if (mIsFirst) {
            mIsFirst = false;

            showRequestDialog(R.string.jixin_default);
            IGroupCallback<CIncSyncGroups.CGroupsInfo> mCallback = new IGroupCallback<CIncSyncGroups.CGroupsInfo>() {
                @Override
                public void onQueryGroupSuccess(final CIncSyncGroups.CGroupsInfo groupsInfo) {
                    // Stored before the notes query because updateView reads the group's create
                    // and update times from it on every path that follows.
                    mGroupsInfo = groupsInfo;
                    INotesCallback<List<CIncSyncNotes.CNotesInfo>> callback = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {
                        @Override
                        public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> notes) {
                            // A null or empty list skips counting, so the counters stay zero and
                            // only the view refresh and dialog close run.
                            if (notes != null && notes.size() != 0) {
                                calculateCount(notes);
                            }else{
                                updateView();
                                hideRequestDialog();
                            }
                        }

                        @Override
                        public void onResponseFailure(JiXinEntity entity) {
                            // A failed notes query is handled like an empty result: zero counts,
                            // group times shown, dialog closed.
                            onResponseSuccess(null);
                        }
                    };
                    // The current time goes through localCreateTime, and DateUtils.idx of that
                    // date string becomes the second argument of queryGroupNotes.
                    String local_time = localCreateTime(System.currentTimeMillis());
                    String idx = DateUtils.getInstance().idx(local_time);
                    CNotesManager.getInstance().queryGroupNotes(mLocalGroupId, idx, null, callback);
                }

                @Override
                public void onQueryGroupFailure(JiXinEntity entity) {
                    hideRequestDialog();
                }
            };
            CNotesManager.getInstance().queryGroup(mLocalGroupId, mCallback);
        }
    }

    @Override
    public void onClick(View v) {
        // The picture row opens the group image screen by action string and passes the same group
        // id extra; other clicks do nothing.
        switch(v.getId()){
            case R.id.notes_statistics_uiv_pics:
                Intent intent = new Intent("melnodex.libs.activity.action.GroupImageActivity");
                intent.putExtra("group_local", mLocalGroupId);
                startActivity(intent);
                break;
        }
    }

    //根据所有笔记，统计笔记内容组成情况
    private void calculateCount(List<CIncSyncNotes.CNotesInfo> notes){
        // The total counts every note, including notes whose data type matches none of the
        // branches below.
        mCountAount = notes.size();
        for (CIncSyncNotes.CNotesInfo cNotesInfo:notes) {
            //照片
            if (cNotesInfo.getData_type().equals("2")){
                // The photo count rises for every photo note, but its size is added only when the
                // note has a photo path and that file is in the local cache.
                mCountPics++;
                if (!StringUtils.getInstance().isEmpty(cNotesInfo.getPhotos())){
                    // The second '/'-separated segment is used as the cache file name:
                    // "img/abc.jpg" gives "abc.jpg".
                    String[] sPath = cNotesInfo.getPhotos().split("/");
                    File file = new File(FileUtils.getCacheFile().getAbsolutePath()+"/"+sPath[1]);
                    if (file.exists()){
                        // The size comes from the note's own content size string, not from the
                        // cached file, and an empty value adds nothing.
                        String size = cNotesInfo.getContent_size();
                        if (!StringUtils.getInstance().isEmpty(size)) {
                            mSizePics += Long.parseLong(size);
                        }

                    }
                }else{
                    continue;
                }
            }
            //语音
            else if (cNotesInfo.getData_type().equals("4")){
                // As with photos, every audio note is counted, but its size is added only when the
                // cached file named by the audio URL exists.
                mCountAudios++;
                if (!StringUtils.getInstance().isEmpty(cNotesInfo.getAudio_url())){
                    String[] sPath = cNotesInfo.getAudio_url().split("/");
                    File file = new File(FileUtils.getCacheFile().getAbsolutePath()+"/"+sPath[1]);
                    if (file.exists()){
                        String size = cNotesInfo.getContent_size();
                        if (!StringUtils.getInstance().isEmpty(size)) {
                            mSizeAudios += Long.parseLong(size);
                        }
                    }
                }else{
                    continue;
                }
            }
            //文本
            else if (cNotesInfo.getData_type().equals("3")){
                mCountTxts++;
            }
            //闹铃
            else if (cNotesInfo.getData_type().equals("7")){
                mCountNotify++;
            }
            //附件
            else if (cNotesInfo.getData_type().equals("8")){
                mCountFiles++;
            }
            //link clink
            else if (cNotesInfo.getData_type().equals("6")
                    || cNotesInfo.getData_type().equals("11")){
                mCountLinks++;
            }
            //OCR
            else if (cNotesInfo.getData_type().equals("10")){
                mCountOCR++;
            }
        }

        // The dialog is hidden before the refresh here, while the empty-list path refreshes first;
        // both end in the same state.
        hideRequestDialog();
        updateView();
    }

    /**
     * Photo and audio rows show the count plus the byte total converted by FileUtils.byteToMB,
     * e.g. "3(…)"; the other rows show the bare count.
     */
    public void updateView(){
        //笔记数量
        mUivAmount.setText(mCountAount+"");

        //照片
        mUivPics.setText(mCountPics+"("+FileUtils.byteToMB(mSizePics)+")");

        //语音
        mUivAudios.setText(mCountAudios+"("+FileUtils.byteToMB(mSizeAudios)+")");

        //文本
        mUivTxts.setText(mCountTxts+"");

        //闹钟
        mUivNotify.setText(mCountNotify+"");

        //附件
        mUivFiles.setText(mCountFiles+"");

        //链接
        mUivLinks.setText(mCountLinks+"");

        //离线识别
        mUivOCR.setText(mCountOCR+"");


        // The server create time is preferred, the local one is the fallback, and a blank text
        // clears any earlier value.
        if (!StringUtils.getInstance().isEmpty(mGroupsInfo.getCreate_time())){
            mUivCreateTime.setText(mGroupsInfo.getCreate_time());
        }else if(!StringUtils.getInstance().isEmpty(mGroupsInfo.getLocal_create_time())){
            mUivCreateTime.setText(mGroupsInfo.getLocal_create_time());
        }else{
            mUivCreateTime.setText("");
        }

        // The update time row follows the same order: server value, then local value, then blank.
        if (!StringUtils.getInstance().isEmpty(mGroupsInfo.getUpdate_time())){
            mUivUpdateTime.setText(mGroupsInfo.getUpdate_time());
        }else if(!StringUtils.getInstance().isEmpty(mGroupsInfo.getLocal_update_time())){
            mUivUpdateTime.setText(mGroupsInfo.getLocal_update_time());
        }else{
            mUivUpdateTime.setText("");
        }
    }

    private String localCreateTime(long currentTime) {
        // Returned times always move forward by at least one second. With last 10,000 and now
        // 10,500, the gap of 500 is at most 1000, so the result is 11,000. With last 0, the
        // current time is used.
        mLastCreateTime = (currentTime - mLastCreateTime) <= 1000 ? (mLastCreateTime + 1000) : currentTime;
        return DateUtils.getInstance().createDate(mLastCreateTime);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvCenter, tvRight);
        tvCenter.setText(R.string.statistic);
        // The picture-row click and both queries read this field.
        mLocalGroupId = getIntent().getStringExtra("group_local");
    }
}
