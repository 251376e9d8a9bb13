/*
 * Base for the app's dialogs. It applies the default DialogStyle theme, decides whether the back
 * key may close the dialog, and offers null-checked helpers that forward commit, cancel and ignore
 * events to one shared IDialogCallback. Subclasses set mCallback and call these helpers from their
 * click handlers.
 */
package melnodex.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import melnodex.app.R;

public class BaseDialog extends Dialog implements DialogInterface.OnKeyListener {
    protected Context     mContext;
    /**
     * When false, back presses are consumed and the dialog stays open; false by default.
     */
    private boolean       mIsBackKeyDismiss = false;
    protected IDialogCallback mCallback  = null;

    public interface IDialogCallback {
        public void onDialogCommit(Object object);

        public void onDialogCancel();

        public void onDialogIgnore();

    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public BaseDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public BaseDialog(Context context, boolean isBackKeyToDismiss) {
        this(context);
        mIsBackKeyDismiss = isBackKeyToDismiss;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key listener is installed here, so subclasses must call super.onCreate for back
        // blocking to apply.
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key. The down and the up of a single back press both have
        // repeat count 0, so both are swallowed while mIsBackKeyDismiss is false; when it is true,
        // back falls through to the default cancel.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !mIsBackKeyDismiss);
    }

    /**
     * The flag is read only when a key arrives, so this may be called before or after onCreate.
     */
    protected void setBackKeyToDismiss(boolean IsDismiss) {
        this.mIsBackKeyDismiss = IsDismiss;
    }

    /**
     * 
     * 描述：Dialog onClick(View v) callBack success ，根据需要传参
     * 
     */
    protected void executeCallbackSuccess(Object object) {
        if (mCallback != null) {
            mCallback.onDialogCommit(object);
        }
    }

    /**
     * 
     * 描述：Dialog onClick(View v) callBack cancel
     * 
     */
    protected void executeCallbackCancel() {
        if (mCallback != null) {
            mCallback.onDialogCancel();
        }
    }

    /**
     * 
     * 描述：Dialog onClick(View v) callBack ignore
     * 
     */
    protected void executeCallbackIgnore() {
        if (mCallback != null) {
            mCallback.onDialogIgnore();
        }
    }
}
