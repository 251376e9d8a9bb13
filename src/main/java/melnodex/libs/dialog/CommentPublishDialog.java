/*
 * Confirmation dialog with a title, a message, a toggleable check icon and left and right buttons.
 * Text is chosen by an int type through showView2Dialog, and addType may be called before or after
 * the views exist. The left button dismisses and reports a cancel; the right one dismisses and
 * commits its tag. Callers read the check state through getCheck.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;

public class CommentPublishDialog extends BaseDialog implements View.OnClickListener {
    private TextView  mTvTitle;
    private TextView  mTvContent;
    private TextView  mTvLeft;
    private TextView  mTvRight;
    private TextView  mTvCheckContent;
    private ImageView mIvCheck;
    /**
     * Defaults to 0, the only type showView2Dialog fills in, so the type-0 text appears if addType
     * is never called.
     */
    private int       mType;
    /**
     * Starts true; each tap on the icon flips it and swaps the drawable.
     */
    private boolean   isCheck = true;

    public CommentPublishDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_publish);
        mTvTitle = (TextView) findViewById(R.id.comment_tv_dialog_title);
        mTvContent = (TextView) findViewById(R.id.comment_tv_dialog_content);
        mTvLeft = (TextView) findViewById(R.id.comment_tv_dialog_left);
        mTvRight = (TextView) findViewById(R.id.comment_tv_dialog_right);
        mIvCheck = (ImageView) findViewById(R.id.comment_iv_dialog_check);
        mTvCheckContent = (TextView) findViewById(R.id.comment_tv_dialog_check_content);

        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mIvCheck.setOnClickListener(this);

        // Applies a type that addType stored before the dialog was shown.
        showView2Dialog(mType);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_iv_dialog_check:
            if (isCheck) {
                mIvCheck.setImageResource(R.drawable.icon_link_edit_normal);
                isCheck = false;
            } else {
                mIvCheck.setImageResource(R.drawable.icon_link_edit_check);
                isCheck = true;
            }
            break;
        case R.id.comment_tv_dialog_left:
            // Both buttons dismiss before calling back, so the callback runs on a closed dialog.
            dismiss();
            executeCallbackCancel();
            break;

        case R.id.comment_tv_dialog_right:
            dismiss();
            // The tag comes from showView2Dialog; for type 0 it is the title string resource id.
            executeCallbackSuccess(v.getTag());
            break;

        default:
            break;
        }
    }

    /**
     * 
     * @param type
     */
    public CommentPublishDialog addType(int type) {
        mType = type;
        // mTvTitle is set only in onCreate, so a non-null value means the views exist and can be
        // refreshed now.
        if (mTvTitle != null) {
            showView2Dialog(mType);
        }
        return this;
    }

    public boolean getCheck() {
        return isCheck;
    }

    public CommentPublishDialog addCallback(IDialogCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 
     * @param type
     */
    private void showView2Dialog(int type) {
        // For types other than 0, the text and tag from the layout are left as they are.
        switch (type) {
        case 0:
            mTvTitle.setText(R.string.comment_publish_dialog_title);
            mTvContent.setText(R.string.comment_publish_dialog_content);
            mTvCheckContent.setText(R.string.comment_publish_chech_content);
            mTvLeft.setText(R.string.camera_text_cancel);
            mTvRight.setText(R.string.dialog_lock_sure);
            mTvRight.setTag(R.string.comment_publish_dialog_title);
            break;

        default:
            break;
        }

    }

}
