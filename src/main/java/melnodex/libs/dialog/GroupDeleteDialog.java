/*
 * Two-step dialog for deleting a group. The first step asks once and can be cancelled, and its
 * left button switches the same dialog to a second step that cannot be cancelled. In the second
 * step the right button shows a loading overlay and has CNotesManager delete by the local group id
 * and the server id from NotesUploadUtils, reporting to the INotesDelCallback. showView resets the
 * step and the id before each showing.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.NotesUploadUtils;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.callback.INotesDelCallback;

public class GroupDeleteDialog extends BaseDialog implements View.OnClickListener {

    private boolean                   mIsDelete    = true;
    private String                    mLocalGroupID;
    private TextView                  mTvText;
    private TextView                  mTvLeft;
    private TextView                  mTvRight;
    /**
     * Hides BaseDialog's mCallback; deletion results go to this one, and the inherited execute
     * helpers are not used here.
     */
    private INotesDelCallback<String> mCallback;
    private View                      mViewLoading = null;
    /**
     * Minimum message heights in pixels: index 0 for the first step, index 1 for the taller second
     * step.
     */
    private int[]                     mMinHeight = null;

    public GroupDeleteDialog(Context context, int theme) {
        super(context, theme);
        
        mMinHeight = new int[] {context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_70), context.getResources()
                .getDimensionPixelSize(R.dimen.textsize_dp_120)};
    }

    public GroupDeleteDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_delete);

        mTvText = (TextView) findViewById(R.id.tv_dialog_text);
        mTvLeft = (TextView) findViewById(R.id.tv_dialog_left);
        mTvRight = (TextView) findViewById(R.id.tv_dialog_right);

        mTvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        showViewToDelete();
    }

    /**
     * 
     * 描述：第一次删除提示或再次确认提示
     * 
     */
    private void showViewToDelete() {
        if (mIsDelete) {
            mTvText.setText(R.string.dialog_delete_first);
            mTvLeft.setText(R.string.dialog_delete_commit);
            mTvRight.setText(R.string.dialog_delete_cancel);
            mTvText.setMinHeight(mMinHeight[0]);
        } else {
            mTvText.setText(R.string.dialog_delete_second);
            mTvLeft.setText(R.string.dialog_delete_after);
            mTvRight.setText(R.string.dialog_delete_commit);
            mTvText.setMinHeight(mMinHeight[1]);
        }
        // The first step can be closed with back or an outside touch; the second cannot.
        setCancelable(mIsDelete);
        setBackKeyToDismiss(mIsDelete);
    }

    private void showViewLoading() {
        if (mViewLoading == null) {
            // A ViewStub is replaced by its layout when inflated and can be found only once, so
            // the inflated view is kept and later just shown again.
            mViewLoading = ((ViewStub) findViewById(R.id.vs_request_loading)).inflate();
            // setOnClickListener marks a view clickable even when given null, so taps on the
            // overlay are absorbed instead of reaching the buttons beneath.
            mViewLoading.setOnClickListener(null);
        } else {
            mViewLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideViewLoading() {
        if (mViewLoading != null) {
            mViewLoading.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // First step: left moves on and right closes. Second step: left closes and right deletes.
        if (v.getId() == R.id.tv_dialog_left) {
            if (mIsDelete) {
                // 再次确认
                mIsDelete = false;
                showViewToDelete();
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.tv_dialog_right) {
            if (mIsDelete) {
                dismiss();
            } else {
                showViewLoading();
                String notesID = NotesUploadUtils.getInstance().serverGroupID(mLocalGroupID);
                CNotesManager.getInstance().deleteNotes(mLocalGroupID, notesID, mCallback);
            }
        }
    }

    /**
     * 
     * @param groupID
     * @param isDelete
     * @return
     */
    public GroupDeleteDialog showView(String groupID, boolean isDelete) {
        mIsDelete = isDelete;
        mLocalGroupID = groupID;
        // Hides any loading overlay left over from an earlier showing.
        hideViewLoading();
        // mTvText exists only after onCreate; before that, onCreate applies the step itself.
        if (mTvText != null) {
            showViewToDelete();
        }
        return this;
    }

    /**
     * 
     * @param callback
     * @return
     */
    public GroupDeleteDialog addCallback(INotesDelCallback<String> callback) {
        mCallback = callback;
        return this;
    }

}
