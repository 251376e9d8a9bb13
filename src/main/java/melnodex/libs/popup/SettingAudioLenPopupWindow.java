/*
 * Shows a popup at the bottom of the screen with a title and five audio length rows. A tap closes
 * it and reports the row's position, 1 to 5, through excuteCallback. The outside area only closes
 * it. The numbers passed are row positions, so what each one means is up to the callback.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

public class SettingAudioLenPopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * May stay null; excuteCallback then does nothing, and taps only close the popup.
     */
    private ISelectAudioLenCallback mCallback;


    public SettingAudioLenPopupWindow(Context context, int titleResID) {
        super(context, titleResID);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_audiolen_select;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) mViewContent.findViewById(R.id.tv_popup_title);
        // The title uses the resource id passed to the constructor and kept by the base class.
        tvTitle.setText(mTitleResID);
        mViewContent.findViewById(R.id.tv_popup_audio_1).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_audio_2).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_audio_3).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_audio_4).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_audio_5).setOnClickListener(this);
        // Only the five rows and the outside area are wired; any other view in the layout does not
        // reach onClick.
        mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
    }

    @Override
    public void showPopupWindow() {
        if (null != mPopupWindow && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void hidePopupWindow() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so every wired view, including the outside area, closes the
        // popup.
        hidePopupWindow();
        switch (v.getId()) {
            // Row suffix n is passed as audioLen n. Adding a row needs both a listener in
            // initViews and a case here.
            case R.id.tv_popup_audio_1:
                excuteCallback(1);
                break;
            case R.id.tv_popup_audio_2:
                excuteCallback(2);
                break;
            case R.id.tv_popup_audio_3:
                excuteCallback(3);
                break;
            case R.id.tv_popup_audio_4:
                excuteCallback(4);
                break;
            case R.id.tv_popup_audio_5:
                excuteCallback(5);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the single null check, so the cases above need not repeat it.
     */
    private void excuteCallback(int audioLen) {
        if (null != mCallback) {
            mCallback.onSelectAudioLen(audioLen);
        }
    }

    /**
     * Replaces any earlier callback and returns this for chaining.
     */
    public SettingAudioLenPopupWindow addCallback(ISelectAudioLenCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public interface ISelectAudioLenCallback {
        public void onSelectAudioLen(int audioLen);
    }

}
