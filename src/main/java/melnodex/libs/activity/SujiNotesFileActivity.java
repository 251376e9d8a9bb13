/*
 * Shows one note attachment and makes it openable. On the first window focus change, the file type
 * chosen from the path sets the icon. An unknown type only shows a message. Otherwise a non-empty
 * local copy from COssManager shows the open option at once, and a missing or empty one is
 * downloaded in an AsyncTask that reports progress back to this activity. Byte counts from the
 * "file_size" extra become a percentage and a size label in KB to TB.
 */
package melnodex.libs.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.COssHelper;
import melnodex.libs.loader.COssManager;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.view.NotesFileView;

import java.io.File;

public class SujiNotesFileActivity extends BaseTitleBarActivity implements COssHelper.IFileDownLoadCallback, View.OnClickListener{

    /**
     * Units start at KB because calculateFile divides by 1024 before its first check.
     */
    private final static String[] UNIT_FILE = { "KB", "MB", "GB", "TB" };

    private String mFileName;
    private String mFilePath;
    /**
     * Expected to hold a decimal byte count; if it does not parse, the progress text falls back to
     * a default string.
     */
    private String mFileSize;

    private int mFileType;

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvInfo;
    private LinearLayout mLlDownLoad;
    private ProgressBar mPbDownLoad;
    private TextView mTvDownLoad;
    private TextView mTvOpenFile;

    private boolean mIsFirst = true;

    /**
     * Written by calculateFile and read right after it to choose the unit for both size labels.
     */
    private int mSizeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notesfile);

        mIvIcon = (ImageView)findViewById(R.id.iv_file_icon);
        mTvName = (TextView)findViewById(R.id.tv_file_name);
        mTvInfo = (TextView)findViewById(R.id.tv_file_info);
        mLlDownLoad = (LinearLayout)findViewById(R.id.ll_file_download);
        mPbDownLoad = (ProgressBar)findViewById(R.id.pb_file_progress);
        mTvDownLoad = (TextView)findViewById(R.id.tv_file_download);
        mTvOpenFile = (TextView)findViewById(R.id.tv_file_openother);
        mTvOpenFile.setOnClickListener(this);
    }


    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        // The extras are read here, in the title bar callback, and later used by
        // onWindowFocusChanged and onClick.
        mFileName = getIntent().getStringExtra("file_name");
        mFilePath = getIntent().getStringExtra("file_path");
        mFileSize = getIntent().getStringExtra("file_size");
        center.setText(mFileName);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(mIsFirst){
            mIsFirst = false;

            // Type 0 means an unknown file; the value is also used directly as an index into
            // FILE_ICON.
            mFileType = JumpActivityUtils.getInstance().mineType(mFilePath);

            mTvOpenFile.setVisibility(View.GONE);
            mLlDownLoad.setVisibility(View.GONE);

            mIvIcon.setImageResource(NotesFileView.FILE_ICON[mFileType]);
            mTvName.setText(mFileName);

            if(mFileType == 0){
                mTvInfo.setVisibility(View.VISIBLE);
                mTvInfo.setText(R.string.suji_file_unknow);
            }else{
                File file = COssManager.getInstance().createFileNotes(mFilePath);
                // A local file of zero length counts as missing and is downloaded again.
                if(file.exists() && file.length() > 0){
                    mTvInfo.setText(R.string.suji_file_openother);
                    mTvInfo.setVisibility(View.VISIBLE);
                    mLlDownLoad.setVisibility(View.GONE);
                    mTvOpenFile.setVisibility(View.VISIBLE);
                }else{
                    mTvInfo.setVisibility(View.GONE);
                    mLlDownLoad.setVisibility(View.VISIBLE);
                    mTvOpenFile.setVisibility(View.GONE);

                    // Shows 0% and the size label before the first progress report arrives.
                    updateViewToProgress(0);
                    downLoadFileTask(mFilePath, file, this);
                }
            }
        }
    }

    /**
     * downloadFile runs off the main thread and passes progress to the callback; onPostExecute
     * then calls the finish callback on the main thread with downloadFile's return value.
     */
    private void downLoadFileTask(final String objectKey, final File file, final COssHelper.IFileDownLoadCallback callback) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return COssManager.getInstance().downloadFile(objectKey, file, callback);
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if(callback != null) {
                    callback.onFileDownLoadFinish(result);
                }
            }
        }.execute("开启异步任务下载文件，文件下载到download目录下");
    }

    /**
     * Example: file_size "5242880" and count 2621440 give 50%. The total becomes 5120 KB, which is
     * not below 1000, so it becomes 5.00MB, and the count label is 2.50MB. A total of 0 throws and
     * falls into the catch branch.
     */
    private void updateViewToProgress(long count) {
        try {
            long total = Long.parseLong(mFileSize);

            // The count is multiplied before dividing so the percentage is not truncated to zero
            // early; the shown count is derived from this whole percentage, not from the exact
            // bytes.
            int progress = (int) (count * 100 / total);
            mPbDownLoad.setProgress(progress);

            float size_total = calculateFile(total);
            float size_count = (progress * size_total / 100.0f);
            String str_count = String.valueOf(String.format("%.2f", size_count)) + UNIT_FILE[mSizeIndex];
            String str_total = String.valueOf(String.format("%.2f", size_total)) + UNIT_FILE[mSizeIndex];

            String str = getString(R.string.suji_file_download,str_count,str_total);

            mTvDownLoad.setText(str);
        } catch (Exception e) {
            mPbDownLoad.setProgress(0);
            mTvDownLoad.setText(R.string.jixin_default);
        }
    }

    // 字节数换算成合适的单位，mSizeIndex 记录 UNIT_FILE 中的单位下标
    private float calculateFile(float size){

        // Reset on each call so a previous unit does not carry over.
        mSizeIndex = 0;

        while(true){
            size = size/1024.0f;
            // It stops below 1000, not 1024: 1,024,000 bytes is exactly 1000 KB, so it goes one
            // unit further and shows 0.98MB. TB is the cap.
            if(size<1000.0f || mSizeIndex >= UNIT_FILE.length-1){
                return size;
            }
            mSizeIndex++;
        }
    }

    @Override
    public void onFileDownLoadUpdate(long count) {
        // Progress that arrives after the screen starts finishing is ignored.
        if (!isFinishing()) {
            updateViewToProgress(count);
        }
    }

    @Override
    public void onFileDownLoadFinish(String fileName) {
        if (!isFinishing()) {
            // Shows the same state as an already-cached file, hiding the progress area and
            // offering to open it.
            mTvInfo.setText(R.string.suji_file_openother);
            mTvInfo.setVisibility(View.VISIBLE);
            mLlDownLoad.setVisibility(View.GONE);
            mTvOpenFile.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_file_openother){
            // The type is passed, shifted down by one, to the index-based mineType overload.
            String mimeType = JumpActivityUtils.getInstance().mineType(mFileType - 1);
            // Builds the same local file from the path that was checked or downloaded on entry.
            File file = COssManager.getInstance().createFileNotes(mFilePath);
            JumpActivityUtils.getInstance().onJumpToFile(this,file, mimeType);
        }
    }
}
