/*
 * A text input bar that can switch between the soft keyboard and an extra panel of album, camera
 * and OCR entries, with buttons for an inline camera and audio recording. mInputType drives
 * showKeyboardInputView: 0 collapses the keyboard and panel, 1 opens the keyboard and makes the
 * field editable after a delay, and 9 shows the panel. SoftKeyBoardHelper reports keyboard open
 * and close through onSoftKeyBoardOpen and onSoftKeyBoardClose, which resize the panel and switch
 * the EditText between read-only and editable. addKeyBoardHelder must run before showInputView or
 * any text change, because both use mKeyBoardHelper without a null check. Recording goes through
 * the RecordManager singleton, and its floating window through NotesAudioFloatUtils; results reach
 * the host through IKeyBoardInputCallback.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;

import java.io.File;

/**
 * 这个View的作用就是为了提供一个让大家都可以使用的Textual输入View, 可以进行小道具设置，见下（IKeyBoardInputCallback）
 */
public class NoteKeyboardInputView extends LinearLayout implements
		SoftKeyBoardHelper.SoftKeyBoardCallback, TextWatcher,
		View.OnClickListener, RecordManager.IRecordManager,
		NotesCameraFloatView.ICameraCallback, View.OnLongClickListener {

	/**
	 * Assigned only by addKeyBoardHelder and dereferenced without null checks in many methods.
	 */
	private SoftKeyBoardHelper mKeyBoardHelper;
	private Context mContext;
	private LinearLayout mLlInput;
	private EditText mEtInput;
	private ImageView mIvSwitch;
	private Button mBtnSend;
	private RelativeLayout mRlExtra;
	private LinearLayout mLlAlbum;
	private ImageView mIvAudio;
	private ImageView mIvSupai;
	private NotesCameraFloatView mCameraFloatView;
	private OrientationEventListener mOrientationEvent;
	/**
	 * Host callback; every use is null-guarded, so events are simply dropped while it is unset.
	 */
	private KeyBoardInputView.IKeyBoardInputCallback mCallback;
	/**
	 * Holder supplied by addCameraSuPai and used without a null check when the camera button is
	 * tapped.
	 */
	private LinearLayout mCameraSuPai;
	private String mLocalGroupID;
	/**
	 * Holder supplied by addAudioFloat and used without a null check by the recording paths.
	 */
	private LinearLayout mRecordFloat;
	private NotesRecordFloatView mRecordFloatView;
	/**
	 * Set true only by the OCR entry; isOCR() prefers the inline camera's own flag while that
	 * camera exists.
	 */
	private boolean mIsOCR = false;

	private int mInputType;
	private StatisticsCommitDialog mCommitDialog;	// 统计对话框

	public NoteKeyboardInputView(Context context) {
		this(context, null);
	}

	public NoteKeyboardInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View.inflate(context, R.layout.layout_keyboard_inputview, this);

		mLlInput = (LinearLayout) findViewById(R.id.ll_keyboard_input);
		mEtInput = (EditText) findViewById(R.id.et_keyboard_input);
		mIvSwitch = (ImageView) findViewById(R.id.iv_keyboard_switch);
		mBtnSend = (Button) findViewById(R.id.btn_keyboard_send);
		mRlExtra = (RelativeLayout) findViewById(R.id.rl_keyboard_extra);
		mLlAlbum = (LinearLayout) findViewById(R.id.ll_keyboard_album);
		mIvAudio = (ImageView) findViewById(R.id.iv_keyboard_audio);
		mIvSupai = (ImageView) findViewById(R.id.iv_keyboard_camera);
		mBtnSend.setOnClickListener(this);
        mBtnSend.setOnLongClickListener(this);
		mIvSwitch.setOnClickListener(this);
		mEtInput.setOnClickListener(this);
		mEtInput.addTextChangedListener(this);
		mIvAudio.setOnClickListener(this);
		mIvSupai.setOnClickListener(this);

		findViewById(R.id.tv_keyboard_ocr).setOnClickListener(this);
		findViewById(R.id.tv_keyboard_album).setOnClickListener(this);
		findViewById(R.id.tv_keyboard_camera).setOnClickListener(this);
	}

	/**
	 * A stored height above 0 replays open and then close without a real keyboard: open sizes the
	 * panel and applies the type, and close makes the field read-only. For example, type 9 with
	 * 600 stored gives a 600 px panel that is shown. With no stored height, the real keyboard is
	 * opened.
	 */
	public void showInputView(int type) {
        mEtInput.setText(R.string.jixin_default);
		mInputType = type;
		int softHeight = SharedUtils.getInstance().getInt(
				"app_software", 0);
		if (softHeight > 0) {
			onSoftKeyBoardOpen(softHeight);
			onSoftKeyBoardClose();
		} else
			mKeyBoardHelper.open(true);
	}

	/**
	 * Must be called before showInputView and before the EditText text changes, because
	 * afterTextChanged reads the helper.
	 */
	public void addKeyBoardHelder(View decorView) {
		mKeyBoardHelper = new SoftKeyBoardHelper(decorView);
		mKeyBoardHelper.addCallback(this).softKeyBoard(getContext());
	}

	public void addKeyBoardCallback(KeyBoardInputView.IKeyBoardInputCallback callback) {
		mCallback = callback;
	}

	public void addGroupID(String localGroupID) {
		mLocalGroupID = localGroupID;
	}

	public void addCameraSuPai(LinearLayout cameraHolder) {
		mCameraSuPai = cameraHolder;
	}

	public void addAudioFloat(LinearLayout floatHolder) {
		mRecordFloat = floatHolder;
	}

	public boolean isOCR() {
		return (null == mCameraFloatView) ? mIsOCR : mCameraFloatView.isOCR();
	}

	/**
	 * 显示指定控件
	 * @param view
	 */
	private void showView(View view) {
		if (view != null && !view.isShown()) view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏指定控件
	 * @param view
	 */
	private void hideView(View view) {
		if (view != null && view.isShown()) view.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	/**
	 * 确保输入框有字符串的时候，才能点击发送按钮
	 * 
	 * @param editable
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// Send is enabled only when the keyboard is open and the text is non-empty, so text
		// present while the keyboard is closed leaves Send disabled.
		mBtnSend.setEnabled(mKeyBoardHelper.softKeyBoardOpen()
				&& !editable.toString().isEmpty());
	}

	/**
	 * 等待软键盘打开之后，
	 * 
	 * @param softHeight
	 */
	@Override
	public void onSoftKeyBoardOpen(int softHeight) {
		LinearLayout.LayoutParams params_rle = (LinearLayout.LayoutParams) mRlExtra
				.getLayoutParams();
		// The panel takes the keyboard's pixel height, for example a 600 px keyboard gives a 600
		// px panel.
		params_rle.height = softHeight;
		mRlExtra.setLayoutParams(params_rle);
		showKeyboardInputView(mInputType);
	}

	@Override
	public void onSoftKeyBoardClose() {
		// Only type 9 brings the panel back when the keyboard closes; the other types leave the
		// views as they are.
		switch (mInputType) {
			// 显示扩展区
			case 9:
				showView(mLlInput);
				showView(mRlExtra);
				showView(mLlAlbum);
				break;
		}

		mEtInput.setCursorVisible(false);
		// TYPE_NULL makes the field read-only; onClick checks for this value to decide whether a
		// tap on the field should reopen the keyboard.
		mEtInput.setInputType(InputType.TYPE_NULL);
		mEtInput.setSingleLine(false);
		mEtInput.setHorizontallyScrolling(false);

		// checkInputView runs first and has side effects: if the panel was just shown for type 9,
		// it resets mInputType to 0 and collapses the panel again.
		if (null != mCameraFloatView)
			mCameraFloatView.camera2big(false, checkInputView());
	}

	private void showKeyboardInputView(int inputType) {
		switch (inputType) {
			// 收起软键盘与扩展区
			case 0:
				showView(mLlInput);
				hideView(mRlExtra);
				mKeyBoardHelper.close();
				audio2click(false);
				mIvSwitch.setSelected(false);
				break;
			// 弹出软键盘
			case 1:
				showView(mLlInput);
				hideView(mRlExtra);
				mKeyBoardHelper.open(false);
				// The editable input type, cursor and Send state are restored only after 500 ms,
				// once the open request has been made.
				mEtInput.postDelayed(new Runnable() {
					@Override
					public void run() {
						mEtInput.requestFocus();
						mEtInput.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						mEtInput.setCursorVisible(true);
						mEtInput.setSingleLine(false);
						mEtInput.setHorizontallyScrolling(false);

						String textual = mEtInput.getText().toString();
						// The caret goes to the end of the text, for example to index 5 for a
						// 5-character text.
						mEtInput.setSelection(textual.length());
						mBtnSend.setEnabled(!StringUtils.getInstance()
								.isEmpty(textual));
					}
				}, 500);
				mIvSwitch.setSelected(false);
				break;
			// 显示扩展区
			case 9:
				// If the keyboard is open, it is only closed here; the close callback then shows
				// the panel, because mInputType is already 9.
				if (mKeyBoardHelper.softKeyBoardOpen()) {
					mKeyBoardHelper.close();
				} else {
					showView(mLlInput);
					showView(mRlExtra);
					showView(mLlAlbum);
				}
				// The selected state marks panel mode, and onClick reads it to toggle between
				// types 1 and 9.
				mIvSwitch.setSelected(true);
				break;
		}
		// 通知回调输入区域已变化
		if (null != mCallback) mCallback.onKeyBoardInputSelection();
	}

	/**
	 * 点击键盘加号，以及音频
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_keyboard_switch:
			// 隐藏相机
			if (null != mCameraFloatView)
				mCameraFloatView.camera2big(false, true);

			if (mIvSwitch.isSelected()) {
				// When the switch is selected (panel mode), tapping it goes back to the keyboard;
				// otherwise it shows the panel.
				mInputType = 1;
			} else {
				mInputType = 9;
			}
			showKeyboardInputView(mInputType);
			break;
		case R.id.et_keyboard_input:
			if (mEtInput.getInputType() == InputType.TYPE_NULL) {

				// 隐藏相机
				if (null != mCameraFloatView)
					mCameraFloatView.camera2big(false, true);

				mInputType = 1;
				showKeyboardInputView(mInputType);
			}
			break;
		case R.id.btn_keyboard_send:
			// The text is read before the field is reset to the default string, so the callback
			// receives what the user typed.
			String textual = mEtInput.getText().toString();
            mEtInput.setText(R.string.jixin_default);
			if (null != mCallback)
				mCallback.onKeyBoardInputTextual(textual);
			break;
		case R.id.iv_keyboard_audio:
			audio2click(true);
			break;
		case R.id.iv_keyboard_camera:
			// Selected when the camera is about to open (no view yet), and cleared when it is
			// about to close.
			mIvSupai.setSelected(null == mCameraFloatView);
			mCameraSuPai.removeAllViews();
			
			mIsOCR = false;

			// Close path: release the camera and the orientation listener, hide the holder, and
			// stop here.
			if (null != mCameraFloatView) {
				if (null != mCameraFloatView)
					mCameraFloatView.close();
				mCameraFloatView = null;

				if (null != mOrientationEvent)
					mOrientationEvent.disable();
				mOrientationEvent = null;

				mCameraSuPai.setVisibility(View.GONE);
				break;
			}

			// Forwards device angle changes to the inline camera for as long as it exists.
			mOrientationEvent = new OrientationEventListener(getContext()) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (null != mCameraFloatView) {
						mCameraFloatView.rotation(orientation);
					}
				}
			};

			if (mOrientationEvent.canDetectOrientation()) {
				mOrientationEvent.enable();
			} else {
				mOrientationEvent.disable();
			}

			mCameraSuPai.setVisibility(View.VISIBLE);
			// checkInputView runs before the camera is built, collapsing the keyboard or panel and
			// passing that result in; degree receives the display rotation.
			mCameraFloatView = new NotesCameraFloatView(getContext(), checkInputView());
					mCameraSuPai.addView(mCameraFloatView.degree(rotation())
							.addCallBack(this));

			break;
		case R.id.tv_keyboard_album:
			// The album and camera entries clear the OCR flag; the OCR entry sets it and reuses
			// the album callback, so the host tells them apart through isOCR().
			mIsOCR = false;

			if (null != mCallback)
				mCallback.onKeyBoardInputAlbum();
			break;
		case R.id.tv_keyboard_camera:
			mIsOCR = false;

			if (null != mCallback)
				mCallback.onKeyBoardInputCamera();
			break;
		case R.id.tv_keyboard_ocr:
			mIsOCR = true;

			if (null != mCallback)
				mCallback.onKeyBoardInputAlbum();
			break;
		}
	}

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.btn_keyboard_send:
                String textual = mEtInput.getText().toString();
                mEtInput.setText(R.string.jixin_default);
                if (null != mCallback)
                    mCallback.onKeyBoardSendLongClick(textual);
                break;
        }
        // Returning true consumes the long press, so the send click is not delivered as well.
        return true;
    }

    /**
     * If a recording is active and the float reports isBack, the same group reopens the inline
     * recorder, and a different group notifies the host and starts recording for this group. If a
     * recording is active otherwise, a real click cancels it with upload set to true. If nothing
     * is recording, a real click starts a recording. A call with isClick false acts only in the
     * isBack case.
     */
    private void audio2click(boolean isClick) {
		if (RecordManager.getInstance().isRecord()) {
			if (NotesAudioFloatUtils.getInstance().isBack()) {
				String localGroupID = RecordManager.getInstance().localGroupID();
				// 当前录音ID与本地录音ID一致时，返回展开该录制视图
				if (null != mLocalGroupID && mLocalGroupID.equals(localGroupID))
					audio2record(true);
					// ID不一致时，通知回调并重新录制
				else {
					if (null != mCallback)
						mCallback.onKeyBoardInputAudio(localGroupID);

					RecordManager.getInstance().addCallback(this);
					RecordManager.getInstance().record(mLocalGroupID);
				}
			} else {
				if (isClick) audio2cancel(true);
			}
		} else {
			if (isClick) audio2record(true);
		}
	}

	/**
	 * 打开录音视图并开始录音
	 *
	 * @param isHide 是否需要关闭悬浮窗
	 */
	private void audio2record(boolean isHide) {
		if (isHide) NotesAudioFloatUtils.getInstance().hide();

		// Replaces any earlier inline recorder view, resets its time display, and registers for
		// updates before recording starts.
		mRecordFloat.removeAllViews();
		mRecordFloatView = new NotesRecordFloatView(getContext());
		mRecordFloat.addView(mRecordFloatView);
		mRecordFloatView.volume("00:00");

		RecordManager.getInstance().addCallback(this);
		RecordManager.getInstance().record(mLocalGroupID);
		mIvAudio.setImageResource(R.drawable.keyboard_luyin_stop);
	}

	/**
	 * 取消掉当前录音
	 */
	public void audio2cancel(boolean isUpload) {
		mRecordFloat.removeAllViews();
		mRecordFloatView = null;

		// isUpload is passed straight to the cancel call; the icon returns to its idle image.
		RecordManager.getInstance().cancel(isUpload);
		NotesAudioFloatUtils.getInstance().hide();
		mIvAudio.setImageResource(R.drawable.keyboard_luyin_normal);
	}

	/**
	 * 打开悬浮窗
	 */
	public void audio2float(Context context) {
		// Without an inline recorder, the float appears at (0,0). Otherwise it appears at the
		// recorder's window position, moved up by the status bar height; this requires a
		// BaseActivity context.
		if (null == mRecordFloatView) {
			NotesAudioFloatUtils.getInstance().show(context, 0, 0);
		} else {
			int[] xy = new int[2];
			mRecordFloatView.getLocationInWindow(xy);
			int y = xy[1] - ((BaseActivity) getContext()).statusHeight();
			NotesAudioFloatUtils.getInstance().show(context, xy[0], y);
		}
	}

	@Override
	public void onRecordUpdateVolume(int volume) {

	}

	@Override
	public void onRecordUpdateVoice(int second) {
		NotesAudioFloatUtils.getInstance().update(second);

		if (null != mRecordFloatView)
			mRecordFloatView.volume(String.format("%02d:%02d", second / 60,
					second % 60));

	}

	/**
	 * 录音返回，还有一个String是时间信息的记录
	 * 
	 * @param audio
	 * @param lenght
	 */
	@Override
	public void onRecordUpdateAudio(File audio, String lenght) {
		if (null != mCallback)
			mCallback.onKeyBoardInputAudio(audio, lenght);
	}

	/**
	 * 照相返回
	 * 
	 * @param file
	 * @param isOrigin
	 */
	@Override
	public void onCameraSuPaiOpen(File file, boolean isOrigin) {
		if (null != mCallback)
			mCallback.onKeyBoardInputCamera(file, isOrigin);
	}

	/**
	 * 当用户点击相机，准备拍照的时候，对相机进行放大显示
	 * 
	 * @param bigger
	 */
	@Override
	public void onCameraSupaiBigger(boolean bigger) {
		// The result of checkInputView is ignored; only its collapsing of the keyboard or panel
		// matters.
		if (bigger)
			checkInputView();
	}

	/**
	 * 显示高清流量提示框
	 * 
	 * @param isShow
	 */
	@Override
	public void onCamaraSupaiHD(boolean isShow) {
		boolean isFirst = SharedUtils.getInstance().getBoolean(
				"app_camerahd", false);

		// The dialog shows on each call until the user commits, which stores the flag; cancel and
		// ignore leave it unset.
		if (!isFirst) {
			BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {

				@Override
				public void onDialogCommit(Object o) {
					SharedUtils.getInstance().putBoolean(
							"app_camerahd", true);
				}

				@Override
				public void onDialogCancel() {

				}

				@Override
				public void onDialogIgnore() {

				}
			};

			new StatisticsCommitDialog(mContext).addType(24)
					.addCallback(callback).show();
		}
	}

	/**
	 * 当键盘弹起的时候，强制收回软键盘
	 * 
	 * @return true - 软键盘关闭 false - 软键盘未关闭
	 */
	public boolean checkInputView() {
		// Returns true only when the keyboard was open at the call. A shown panel is collapsed and
		// still returns false.
		if (mKeyBoardHelper.softKeyBoardOpen()) {
			mInputType = 0;
			showKeyboardInputView(mInputType);
			return true;
		} else if (mRlExtra.isShown()) {
			mInputType = 0;
			showKeyboardInputView(mInputType);
			// Called directly because the keyboard was not open, so no close event will arrive to
			// make the field read-only.
			onSoftKeyBoardClose();
		}
		return false;
	}
	
	/**
	 * 关闭键盘输入
	 */
	public void hideInputView() {
		checkInputView();
		
		// An active recording keeps running: it moves to the floating window, and the inline
		// recorder is detached.
		if (RecordManager.getInstance().isRecord()) {
			audio2float(getContext()); // 悬浮显示
			mRecordFloat.removeAllViews();
			mRecordFloatView = null;
			mIvAudio.setImageResource(R.drawable.keyboard_luyin_normal);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the camera and the orientation listener so that neither outlives the view.
		if (null != mCameraFloatView) {
			mCameraFloatView.close();
			mCameraFloatView = null;
			mIvSupai.setSelected(false);
			mCameraSuPai.removeAllViews();
			mCameraSuPai.setVisibility(View.GONE);
		}
		if (null != mOrientationEvent) {
			mOrientationEvent.disable();
			mOrientationEvent = null;
		}
		super.onDetachedFromWindow();
	}

	private int rotation() {
		// Requires the view's context to be a BaseActivity.
		return ((BaseActivity) getContext()).getWindowManager()
				.getDefaultDisplay().getRotation();
	}
	
	/**
	 * 每次点击只显示一个Dialog
	 * @param context
	 * @param type
	 * @param callback
	 */
	public void showCommitDialog(Context context, final int type, final BaseDialog.IDialogCallback callback) {
		// The dialog is created once and reused, so later calls reconfigure the same dialog; the
		// context argument matters only on the first call.
		if (null == mCommitDialog) 
			mCommitDialog = new StatisticsCommitDialog(context);
		
		BaseDialog.IDialogCallback cb_commit = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogIgnore() {
				
			}

			@Override
			public void onDialogCommit(Object obj) {
				if (null != callback) callback.onDialogCommit(obj);
			}

			@Override
			public void onDialogCancel() {
				// Cancel is forwarded only for type 15, and ignore is never forwarded.
				if (15 == type && null != callback) callback.onDialogCancel();
			}
		};
		
		mCommitDialog.addType(type).addCallback(cb_commit).show();
	}
}
