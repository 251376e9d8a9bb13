/*
 * One-button tip dialog that shows a title and a message from string resource ids. Its button
 * dismisses the dialog and commits through the shared callback. Back and outside touches do not
 * close it, so the button is the only way out.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

public class IKnowTipDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvIKnown;
    private int mTitle;
    private int mContent;
    private int mIKnown;

    /**
     * @param context
     */
    public IKnowTipDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    /*
     * (non-Javadoc)
     * @see melnodex.libs.dialog.BaseDialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_iknow);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        mTvContent = (TextView) findViewById(R.id.tv_dialog_content);
        mTvIKnown = (TextView) findViewById(R.id.tv_dialog_iknow);

        // These are resource ids, so addTip must run before the dialog is first shown; the unset
        // value 0 is not a valid string resource.
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mTvIKnown.setText(mIKnown);
        setBackKeyToDismiss(false);
        setCanceledOnTouchOutside(false);
        
        
        mTvIKnown.setOnClickListener(this);
    }

    /**
     * 
     * @param title
     * @param content
     */
    public IKnowTipDialog addTip(int title, int content) {
        // The button text defaults to remind_dialog_file_commit.
        return addTip(title, content, R.string.remind_dialog_file_commit);
    }

    /**
     * 
     * @param title
     * @param content
     * @param iknown
     */
    public IKnowTipDialog addTip(int title, int content, int iknown) {
        mTitle = title;
        mContent = content;
        mIKnown = iknown;
        // The views exist only after onCreate; before then, onCreate applies these values itself.
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
            mTvContent.setText(mContent);
            mTvIKnown.setText(mIKnown);
        }
        return this;
    }

    /**
     * 
     * @param callback
     * @return
     */
    public IKnowTipDialog addCallback(IDialogCallback callback) {
        mCallback = callback;
        return this;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_dialog_iknow) {
            // The clicked view itself is passed as the commit object.
            executeCallbackSuccess(v);
        }
    }

}
