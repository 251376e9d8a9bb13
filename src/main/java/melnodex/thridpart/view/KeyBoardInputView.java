/*
 * Builds a chat-style input bar that switches between text typing, voice recording and a
 * camera/album panel shown in place of the soft keyboard. A mode code from 0 to 4 is stored in
 * mInputType, and the code applies it when the SoftKeyBoardHelper reports the keyboard opening or
 * closing, so keyboard and panel take turns in the same space. The panel's height is set from the
 * last reported keyboard height. Sub-layouts are inflated lazily from ViewStubs on first use.
 * Text, recordings, camera taps and the album view's events go out through IKeyBoardInputCallback,
 * and recording runs through the RecordManager singleton with HomeWatcherUtils power calls paired
 * around it.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.loader.album.AlbumView;
import melnodex.libs.loader.album.ImageItem;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.loader.audio.RecordView;
import melnodex.libs.loader.audio.VolumeView;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.HomeWatcherUtils;
import melnodex.thridpart.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * 1. {@link KeyBoardInputView} 构造方法内默认隐藏布局
 * 2. 调用 {@link #addVolumeView(VolumeView)}  方法添加音量显示效果布局
 * 3. 调用 {@link #addKeyBoardHelder(SoftKeyBoardHelper)}  方法添加键盘工具类
 * 4. 调用 {@link #addKeyBoardCallback(IKeyBoardInputCallback)} 方法添加键盘信息回调接口
 * 5. 调用 {@link #addHomeUtils(HomeWatcherUtils)} 方法添加Home监听工具
 * 6. 调用 {@link #showAlbumImage(boolean)} 方法刷新图片浏览布局
 * 7. 调用 {@link #hideInputView()}  方法，返回布尔值，如果确认关闭了该布局，则返回true，否则返回false
 */
public class KeyBoardInputView extends LinearLayout implements View.OnClickListener,
        View.OnKeyListener, TextView.OnEditorActionListener, SoftKeyBoardHelper.SoftKeyBoardCallback,
        RecordView.IRecordView, RecordManager.IRecordManager, CompoundButton.OnCheckedChangeListener {

    /**
     * Both stay null until their ViewStub is inflated, and so do the widgets found inside
     * mViewBoard; code that touches mEtInput or mIvSwitch relies on onCreateViewBoard having run
     * first.
     */
    private View mViewBoard, mViewAlbum;
    private ImageView mIvSwitch;
    private RecordView mRvAudio;
    private EditText mEtInput;
    private CheckBox mCbType;
    private LinearLayout mLlCamrea;
    private RelativeLayout mRlKeyBoard;
    private AlbumView mAvAlbum;
    private HomeWatcherUtils mHomeWatcherUtils;
    private IKeyBoardInputCallback mCallback;

    private VolumeView mVolumeView;
    private SoftKeyBoardHelper mKeyBoardHelper;

    /**
     * Last requested style code (0 to 4, as in the showInputViewStyle javadoc); the keyboard open
     * and close callbacks read it to decide what to show.
     */
    private int mInputType;
    /**
     * Last keyboard height reported to onSoftKeyBoardOpen; it is passed to the album view only
     * when that view is first inflated.
     */
    private int mSoftKeyHeight;

    /**
     * Output contract of this view; each method is invoked only when mCallback is non-null.
     */
    public interface IKeyBoardInputCallback {

        /**
         * 文本内容回调
         *
         * @param text string 文本内容
         */
        void onKeyBoardInputTextual(String text);

        /**
         * 语音文件路径回调
         *
         * @param audio audio file's path
         */
        void onKeyBoardInputAudio(String audio);

        /**
         * 语音文件及时长回调
         *
         * @param file
         * @param time
         */
        void onKeyBoardInputAudio(File file, String time);

        /**
         * 相册图片回调
         *
         * @param list 图片列表
         */
        void onKeyBoardInputAlbum(List<ImageItem> list);

        /**
         * 相册回调（无参数）
         */
        void onKeyBoardInputAlbum();

        /**
         * 跳转到相册处理未发送的图片
         */
        void onKeyBoardInputAlbumBig(int position);

        /**
         * 切换输入样式或开始录音时调用
         */
        void onKeyBoardInputSelection();

        /**
         * 相机拍照时回调
         *
         * @param file
         * @param isSend
         */
        void onKeyBoardInputCamera(File file, boolean isSend);

        /**
         * 相机按钮点击时回调
         */
        void onKeyBoardInputCamera();

        /**
         * 提醒信息回调
         *
         * @param remind
         */
        void onKeyBoardInputRemind(String remind);

        /**
         * 发送长按事件回调
         *
         * @param text
         */
        void onKeyBoardSendLongClick(String text);
    }

    public KeyBoardInputView(Context context) {
        this(context, null);
    }

    public KeyBoardInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_jixinlast_keyboard, this);
        mRlKeyBoard = (RelativeLayout) findViewById(R.id.rl_keyboard_layout);
        // Only the panel is hidden here; the input bar and album are added later from their
        // ViewStubs.
        mRlKeyBoard.setVisibility(View.GONE);
    }

    /**
     * 添加音量布局
     *
     * @param view @VolumeView
     */
    public void addVolumeView(VolumeView view) {
        mVolumeView = view;
    }

    /**
     * 添加键盘信息回调接口实现
     *
     * @param callback KeyBoardCallback
     */
    public void addKeyBoardCallback(IKeyBoardInputCallback callback) {
        mCallback = callback;
    }

    /**
     * 填充键盘工具类对象
     *
     * @param helper @SoftKeyBoardHelper
     */
    public void addKeyBoardHelder(SoftKeyBoardHelper helper) {
        mKeyBoardHelper = helper;
        // Registering this view routes the helper's open and close events to onSoftKeyBoardOpen
        // and onSoftKeyBoardClose; showInputViewStyle and hideInputView dereference the helper, so
        // it must be added before either is called.
        mKeyBoardHelper.addCallback(this);
        mKeyBoardHelper.softKeyBoard(getContext());
    }

    /**
     * 添加Home监听工具
     *
     * @param utils
     */
    public void addHomeUtils(HomeWatcherUtils utils) {
        mHomeWatcherUtils = utils;
    }

    /**
     * 显示输入样式
     *
     * @param type 0 隐藏键盘布局 1 显示键盘布局 2 发送语音操作 3 显示相机样式 4 开启相册操作
     */
    public void showInputViewStyle(int type) {
        mInputType = type;
        // The style is not applied here; it is stored and shown from onSoftKeyBoardOpen once the
        // helper reports the keyboard height.
        mKeyBoardHelper.open(true);
    }

    @Override
    public void onSoftKeyBoardOpen(int keyBoardHeight) {
        // The height is recorded before the style is applied, so a panel shown for types 3 and 4
        // already matches the keyboard's size.
        onMeasureKeyBoard(keyBoardHeight);
        showInputViewStyleByType(mInputType);
    }

    @Override
    public void onSoftKeyBoardClose() {
        // For types 0 to 2, setting TYPE_NULL marks the text box as "keyboard closed"; onClick
        // checks for exactly that value to reopen text mode on the next tap.
        switch (mInputType) {
            case 0:
            case 1:
                mRlKeyBoard.setVisibility(View.GONE);
                mEtInput.setInputType(InputType.TYPE_NULL);
                mEtInput.setCursorVisible(false);
                break;

            case 2:
                mRlKeyBoard.setVisibility(View.GONE);
                mEtInput.setInputType(InputType.TYPE_NULL);
                mEtInput.setCursorVisible(false);
                break;

            case 3:
            case 4:
                // Types 3 and 4 reach this branch after showInputViewStyleByType closed the
                // keyboard, so the panel appears only once the keyboard is gone. Example: while
                // typing, tapping the switch sets type 3, the keyboard closes, and this case shows
                // the camera row and album.
                onCreateViewBoard();
                showView(mRlKeyBoard);
                mIvSwitch.setSelected(false);
                showView(mLlCamrea);
                hideView(mEtInput);
                onCreateViewAlbum();
                break;
        }
    }

    /**
     * 根据不同的类型显示键盘样式
     *
     * @param type
     */
    private void showInputViewStyleByType(int type) {
        // A selected switch icon means the bar is in text mode; cases 0 to 2 select it and cases 3
        // and 4 clear it, and onClick uses that state to pick the next mode.
        switch (type) {
            case 0:
                onCreateViewBoard();
                hideView(mRlKeyBoard);
                mIvSwitch.setSelected(true);
                showView(mEtInput);
                hideView(mLlCamrea);
                mKeyBoardHelper.close();
                break;

            case 1:
                onCreateViewBoard();
                hideView(mRlKeyBoard);
                mIvSwitch.setSelected(true);
                showView(mEtInput);
                hideView(mLlCamrea);
                // Focus and the text input type are restored only after a delay, undoing the
                // TYPE_NULL set when the keyboard closed.
                onRequestFocused();
                mKeyBoardHelper.open(false);
                break;

            case 2:
                onCreateViewBoard();
                hideView(mRlKeyBoard);
                mIvSwitch.setSelected(true);
                showView(mEtInput);
                hideView(mLlCamrea);
                mKeyBoardHelper.open(false);
                // Type 2 opens the keyboard and starts recording at once, without restoring text
                // input or focus.
                executeRecord();
                break;

            case 3:
            case 4:
                // If the keyboard is up, it is only closed here; the panel is built by
                // onSoftKeyBoardClose, which reads the type that was already stored in mInputType.
                if (mKeyBoardHelper.softKeyBoardOpen()) {
                    mKeyBoardHelper.close();
                } else {
                    onCreateViewBoard();
                    showView(mRlKeyBoard);
                    mIvSwitch.setSelected(false);
                    showView(mLlCamrea);
                    hideView(mEtInput);
                    onCreateViewAlbum();
                }
                break;
        }
    }

    /**
     * 刷新相册图片显示
     *
     * @param isClean
     */
    public void showAlbumImage(boolean isClean) {
        if (mAvAlbum != null) {
            mAvAlbum.showAlbumImage(isClean);
        }
    }

    /**
     * 判断是否显示，如果隐藏成功则返回true，否则返回false
     */
    public boolean hideInputView() {
        // True is returned when either the keyboard or the panel was visible, so a caller such as
        // a back handler can tell whether anything was dismissed; with neither visible it returns
        // false and changes nothing.
        boolean isShown = mKeyBoardHelper.softKeyBoardOpen();
        if (isShown) {
            mInputType = 0;
            showInputViewStyleByType(mInputType);
        } else if (mRlKeyBoard != null && mRlKeyBoard.isShown()) {
            isShown = true;
            mInputType = 0;
            showInputViewStyleByType(mInputType);
            hideView(mRlKeyBoard);
        }
        return isShown;
    }



    /**
     * 取消录音操作
     *
     * @param isUpload
     */
    public void cancelRecord(boolean isUpload) {
        // This undoes executeRecord: the record view returns to its idle look, the volume display
        // is hidden and the power hold is released; isUpload is passed through to RecordManager.
        RecordManager.getInstance().cancel(isUpload);
        hideView(mVolumeView);
        if (mRvAudio != null) {
            mRvAudio.showRecordView(true);
        }
        if (mHomeWatcherUtils != null) {
            mHomeWatcherUtils.power2release();
        }
    }

    /**
     * 录音操作
     */
    private void executeRecord() {
        // This view subscribes for volume, timer and finished-file updates before recording
        // starts. The power acquire here must be matched by the release in cancelRecord.
        RecordManager.getInstance().addCallback(this);
        RecordManager.getInstance().record(null);
        showView(mVolumeView);
        if (mRvAudio != null) {
            mRvAudio.showRecordView(false);
        }
        if (mHomeWatcherUtils != null) {
            mHomeWatcherUtils.power2acquire();
        }
    }

    /**
     * 根据获取的键盘高度重新设置键盘布局
     *
     * @param keyHeight
     */
    private void onMeasureKeyBoard(int keyHeight) {
        // The cast to LinearLayout.LayoutParams requires the panel's direct parent to be a
        // LinearLayout.
        LayoutParams layoutParams = (LayoutParams) mRlKeyBoard.getLayoutParams();
        layoutParams.height = keyHeight;
        mRlKeyBoard.setLayoutParams(layoutParams);
        mSoftKeyHeight = keyHeight;
    }

    /**
     * 延迟500毫秒请求焦点，恢复文本输入类型并显示光标
     */
    private void onRequestFocused() {
        mEtInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtInput.requestFocus();
                // Text input is re-enabled here, reversing the TYPE_NULL set in
                // onSoftKeyBoardClose.
                mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                mEtInput.setCursorVisible(true);
            }
        }, 500);
    }

    /**
     * 创建键盘布局
     */
    private void onCreateViewBoard() {
        if (mViewBoard == null) {
            // A ViewStub can be inflated only once, so later calls take the else branch and just
            // make the inflated view visible again.
            mViewBoard = ((ViewStub) findViewById(R.id.vs_keyboard_albumbar)).inflate();
            mIvSwitch = (ImageView) mViewBoard.findViewById(R.id.iv_keyboard_switch);
            mRvAudio = (RecordView) mViewBoard.findViewById(R.id.rv_keyboard_audio);
            mEtInput = (EditText) mViewBoard.findViewById(R.id.et_keyboard_input);
            mCbType = (CheckBox) mViewBoard.findViewById(R.id.cb_keyboard_remind);
            mLlCamrea = (LinearLayout) mViewBoard.findViewById(R.id.ll_keyboard_camera);

            mEtInput.setHorizontallyScrolling(false);
            mEtInput.setMaxLines(4);
            mRvAudio.showRecordView(true);
            mRvAudio.addCallback(this);

            mIvSwitch.setOnClickListener(this);
            mLlCamrea.setOnClickListener(this);
            mEtInput.setOnClickListener(this);
            mEtInput.setOnKeyListener(this);
            mEtInput.setOnEditorActionListener(this);
            mCbType.setOnCheckedChangeListener(this);
            // The remind checkbox starts hidden; onExecuteCallback still reads its checked state
            // on every send.
            mCbType.setVisibility(View.GONE);
        } else {
            mViewBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建相册选择布局
     */
    private void onCreateViewAlbum() {
        if (mViewAlbum == null) {
            mViewAlbum = ((ViewStub) findViewById(R.id.vs_keyboard_album)).inflate();
            mAvAlbum = (AlbumView) mViewAlbum.findViewById(R.id.av_keyboard_album);
            // The callback and keyboard height reach the album only at this first inflation, so
            // addKeyBoardCallback and a keyboard-open event must come before the album is first
            // shown for it to get them.
            mAvAlbum.addInputCallback(mCallback);
            mAvAlbum.addSoftKeyHeight(mSoftKeyHeight);
        } else {
            mViewAlbum.setVisibility(View.VISIBLE);
        }
        // The album image list is refreshed with isClean true every time the panel is shown.
        mAvAlbum.showAlbumImage(true);
    }


    private void hideView(View view) {
        // The isShown check makes this skip a view whose ancestor is hidden, leaving that view's
        // own visibility unchanged.
        if (view != null && view.isShown()) view.setVisibility(GONE);
    }


    private void showView(View view) {
        if (view != null) view.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_keyboard_switch:
                // The switch toggles between modes: from text mode (selected) it goes to the
                // camera/album panel (type 3), otherwise back to typing (type 1).
                if (mIvSwitch.isSelected()) {
                    mInputType = 3;
                } else {
                    mInputType = 1;
                }
                showInputViewStyleByType(mInputType);
                if (mCallback != null) mCallback.onKeyBoardInputSelection();
                break;

            case R.id.et_keyboard_input:
                // A tap reopens text mode only while the box has TYPE_NULL, meaning the keyboard
                // was closed; taps during normal typing are ignored here.
                if (mEtInput.getInputType() == InputType.TYPE_NULL) {
                    mInputType = 1;
                    showInputViewStyleByType(mInputType);
                    if (mCallback != null) mCallback.onKeyBoardInputSelection();
                }
                break;

            case R.id.ll_keyboard_camera:
                if (mCallback != null) mCallback.onKeyBoardInputCamera();
                break;
        }
    }

    @Override
    public void onRecordViewStart(View view) {
        executeRecord();
        // The keyboard is opened for recording only when neither the keyboard nor the panel is
        // already on screen, so an open panel stays in place.
        if (!mKeyBoardHelper.softKeyBoardOpen()) {
            if (mRlKeyBoard == null || !mRlKeyBoard.isShown()) {
                mKeyBoardHelper.open(false);
            }
        }
        if (mCallback != null) mCallback.onKeyBoardInputSelection();
    }

    @Override
    public void onRecordViewFinish(View view) {
        cancelRecord(true);
    }

    @Override
    public void onRecordUpdateVolume(int volume) {
        if (mVolumeView != null) mVolumeView.updateVolume(volume);
    }

    @Override
    public void onRecordUpdateVoice(int timer) {
        mRvAudio.updateCircle(timer);
    }

    @Override
    public void onRecordUpdateAudio(File audioFile, String audioTimer) {
        if (mCallback != null) {
            mCallback.onKeyBoardInputAudio(audioFile, audioTimer);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key events whose code is KEYCODE_UNKNOWN and whose action value equals
        // KEYCODE_ENTER are sent; all others return false and keep default handling.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            if (event.getAction() == KeyEvent.KEYCODE_ENTER) {
                return onExecuteCallback();
            }
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard, and IME_ACTION_SEND covers the send key
        // on the soft keyboard.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
            return onExecuteCallback();
        }
        return false;
    }

    /**
     * 执行文本内容回调
     *
     * @return boolean
     */
    private boolean onExecuteCallback() {
        String inputString = mEtInput.getText().toString();
        // Empty input only shows a toast; the text box is left as it is and no callback fires.
        if (StringUtils.getInstance().isEmpty(inputString)) {
            Toast.makeText(getContext(), R.string.keyboard_text_empty, Toast.LENGTH_SHORT).show();
        } else {
            // The box is cleared before the callback runs, and also when no callback is set, so
            // the typed text is then dropped. Example: sending "hi" with the checkbox unchecked
            // clears the box and calls onKeyBoardInputTextual("hi").
            mEtInput.setText("");
            if (mCallback != null) {
                if (mCbType.isChecked()) {
                    mCbType.setChecked(false);
                    mCallback.onKeyBoardInputRemind(inputString);
                } else {
                    mCallback.onKeyBoardInputTextual(inputString);
                }
            }
        }
        // True is returned in every case, including empty input, so the editor action or key event
        // is always consumed.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The same hint is set whether the box was checked or unchecked.
        mEtInput.setHint(R.string.keyboard_text_hint);
    }
}
