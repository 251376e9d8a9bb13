/*
 * Shows a popup at the bottom of the screen that offers camera, album and an optional OCR choice.
 * It sends the tapped choice to one of two callbacks and remembers whether the last choice was
 * OCR. initViews sets the title and wires the clicks, and it hides the OCR row and its divider
 * until showView2OCR(true) is called. Every click first dismisses the popup and then dispatches on
 * the view id.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

public class PictureSelectPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private ISelectCallback mCallback;
    private ISelectOCRCallback mOcrCallback;
    /**
     * True only after the OCR row was the last option tapped. Camera or album resets it to false,
     * and a tap on the outside area leaves it unchanged.
     */
    private boolean mIsOCR;

    private TextView mTvOcr;
    private TextView mTvLine;

    public PictureSelectPopupWindow(Context context, int titleResID) {
        super(context, titleResID);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_pictureselect;
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) mViewContent.findViewById(R.id.tv_popup_title);
        tvTitle.setText(mTitleResID);
        mTvOcr = (TextView) mViewContent.findViewById(R.id.tv_popup_ocr);
        mTvLine = (TextView) mViewContent.findViewById(R.id.tv_popup_line);
        mTvOcr.setOnClickListener(this);
        // The OCR row starts hidden, so a caller that wants it must call showView2OCR(true) after
        // the views exist.
        showView2OCR(false);
        mViewContent.findViewById(R.id.tv_popup_camera).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_album).setOnClickListener(this);
        mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
    }

    /**
     * Does nothing while mTvOcr is still null. mTvLine is toggled together with it and has no null
     * check of its own, so both views are expected to be found together. Returns this so it can be
     * chained with addCallback.
     */
    public PictureSelectPopupWindow showView2OCR(boolean isShow) {
        if (mTvOcr != null) {
            mTvOcr.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mTvLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public boolean isOCR() {
        return mIsOCR;
    }

    @Override
    public void showPopupWindow() {
        // Skips the call when the popup is already showing, so a repeated call does not show it
        // twice.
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
        // Runs for every id, including the outside area, before any callback, so the popup is
        // already closed when a callback runs.
        hidePopupWindow();
        switch (v.getId()) {
            case R.id.tv_popup_camera:
                if (null != mCallback) {
                    mCallback.onSelectCamera();
                }
                mIsOCR = false;
                break;
            case R.id.tv_popup_album:
                if (null != mCallback) {
                    mCallback.onSelectAlbum();
                }
                mIsOCR = false;
                break;
            case R.id.tv_popup_ocr:
                if (null != mOcrCallback) {
                    mOcrCallback.onSelectOCR();
                }
                mIsOCR = true;
                break;
            default:
                break;
        }
    }

    public PictureSelectPopupWindow addCallback(ISelectCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * The two callbacks are separate fields, so setting one does not clear the other.
     */
    public PictureSelectPopupWindow addCallback(ISelectOCRCallback callback) {
        mOcrCallback = callback;
        return this;
    }

    public interface ISelectCallback {
        public void onSelectCamera();

        public void onSelectAlbum();
    }

    public interface ISelectOCRCallback {
        public void onSelectOCR();
    }
}
