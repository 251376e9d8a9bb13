/*
 * Presents a bottom-anchored picker of action tags for one customer. The user can highlight at
 * most one tag and commit it, or ask the caller to create a new action or to archive. makeAction
 * resets the selection and the id-to-view map, then asks CNotesManager for the tag list with this
 * popup as the callback. onResponseDBSuccess rebuilds the tag views and wraps them into rows of a
 * RelativeLayout by their measured width. IActionTagsClick keeps mSelectActionTags and the views'
 * selected state in step, and the commit click stamps the stored customer id on the chosen tag
 * before handing it to INotesActionCallback.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesTagsCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class NotesActionPopupWindow extends BasePopupWindow implements View.OnClickListener,
        INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> {

    /**
     * Pixel values used to build and place tags. The 35, 30 and 5 values also enter the width sum
     * that decides where rows wrap.
     */
    private static final int INNER_PADDING_35 = 35;
    private static final int INNER_PADDING_10 = 10;
    private static final int OUTER_MARGIN_30 = 30;
    private static final int OUTER_MARGIN_20 = 20;
    private static final int INNER_OFFSET = 5;
    /**
     * Maps each tag view's id to the view. Ids run from 1 without gaps, and the selection loop in
     * IActionTagsClick relies on that.
     */
    private SparseArray<TextView> mSparseArray = new SparseArray<TextView>();
    private RelativeLayout mLayoutTags;
    private INotesActionCallback mCallback;
    private ActionTagsListEntity.CActionTagsList mSelectActionTags;
    private String mCustomerID;
    private TextView mTvArchive;

    public NotesActionPopupWindow(Context context) {
        this(context,true);
    }

    public NotesActionPopupWindow(Context context,boolean isChoose) {
        super(context);
        // mTvArchive is used right after super returns, so it must already be bound by then.
        // Passing false for isChoose hides the archive row.
        mTvArchive.setVisibility(isChoose?View.VISIBLE:View.GONE);
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_notesaction;
    }

    @Override
    protected void initViews() {
        mLayoutTags = (RelativeLayout) mViewContent.findViewById(R.id.rl_popup_layout);
        mTvArchive = (TextView) mViewContent.findViewById(R.id.tv_popup_archive);
        mTvArchive.setOnClickListener(this);

        // Even a null listener marks the inner panel clickable, so taps on it are consumed instead
        // of reaching the outside area that dismisses the popup.
        mViewContent.findViewById(R.id.ll_popup_inside).setOnClickListener(null);
        mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_commit).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_action).setOnClickListener(this);
    }

    public NotesActionPopupWindow addCallback(INotesActionCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Clears the selection and the map before asking for tags, so nothing from an earlier list can
     * be committed or highlighted.
     */
    public NotesActionPopupWindow makeAction(String customerID) {
        mCustomerID = customerID;
        mSelectActionTags = null;
        mSparseArray.clear();
        CNotesManager.getInstance().queryTagsList(this);
        return this;
    }

    public NotesActionPopupWindow updateAction() {
        return makeAction(mCustomerID);
    }

    /**
     * Only swaps the customer id. The shown tags and any selection stay, and a later commit stamps
     * this new id.
     */
    public NotesActionPopupWindow addCustomerID(String customerID) {
        mCustomerID = customerID;
        return this;
    }

    @Override
    public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> list) {
        // The old tag views go with the map that makeAction cleared; an empty or null list shows
        // no tags.
        mLayoutTags.removeAllViews();
        if (list != null && list.size() != 0) {

            int layout_width = AppContext.getInstance().getDisplayWidth();
            int view_id = 1;
            // Holds the running width of the current row, starting with the layout's horizontal
            // padding and measured against the full display width.
            float layoutPadding = mLayoutTags.getPaddingLeft() + mLayoutTags.getPaddingRight();
            for (ActionTagsListEntity.CActionTagsList tmp : list) {
                String text = tmp.getName();
                TextView textView = new TextView(mContext);
                // Ids start at 1 and rise by one per tag. This lets the RIGHT_OF, BELOW and
                // ALIGN_LEFT rules refer to the previous tag as view_id - 1 and to the first tag
                // as 1.
                textView.setId(view_id);
                textView.setText(text);
                textView.setPadding(INNER_PADDING_35, INNER_PADDING_10, INNER_PADDING_35, INNER_PADDING_10);
                textView.setTextColor(Color.parseColor("#78787A"));
                textView.setTextSize(1, 17);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setBackgroundResource(R.drawable.bg_notesaction_tags);
                textView.setSelected(false);
                textView.setTag(tmp);
                textView.setOnClickListener(new IActionTagsClick());

                mSparseArray.put(view_id, textView);

                // The estimated width is the text width at the paint's current size plus both
                // horizontal paddings. Margins are added only in the fit test below.
                float width = textView.getPaint().measureText(text) + INNER_PADDING_35 * 2;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(INNER_OFFSET, 0, INNER_OFFSET, 0);

                // Example: with a display width of 1080, no padding and every tag 300 wide, the
                // sums are 345, 690 and 1035, so three tags share a row. The fourth gives 1380, so
                // it wraps below the third and the running width restarts at 300.
                float temp = layoutPadding + width + OUTER_MARGIN_30 + (INNER_OFFSET * 3);
                if (layout_width > temp) {
                    // The first tag opens the first row with fixed top and left margins. Later
                    // tags in a row sit to the right of the previous tag and level with it.
                    if (view_id == 1) {
                        params.topMargin = OUTER_MARGIN_20;
                        params.leftMargin = OUTER_MARGIN_30;
                    } else {
                        params.addRule(RelativeLayout.ALIGN_TOP, view_id - 1);
                        params.addRule(RelativeLayout.RIGHT_OF, view_id - 1);
                        params.leftMargin = OUTER_MARGIN_30;
                    }
                    layoutPadding = temp;
                } else {
                    // A wrapped tag goes below the previous tag and lines up with the first tag's
                    // left edge. The new row's running width counts only the padding and this
                    // tag's width.
                    params.addRule(RelativeLayout.BELOW, view_id - 1);
                    params.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    params.topMargin = OUTER_MARGIN_20;
                    layoutPadding = mLayoutTags.getPaddingLeft()+mLayoutTags.getPaddingRight()+width;
                }

                mLayoutTags.addView(textView, params);
                view_id++;
            }
        }
    }

    @Override
    public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> t) {

    }

    @Override
    public void onResponseHttpFailure(JiXinEntity entity) {

    }

    @Override
    public void showPopupWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_popup_outside) {
            hidePopupWindow();
        } else if (v.getId() == R.id.tv_popup_cancel) {
            hidePopupWindow();
        } else if (v.getId() == R.id.tv_popup_commit) {
            if (mCallback != null) {
                // A commit without a selection or a callback reports nothing but still hides the
                // popup.
                if (mSelectActionTags != null) {
                    mSelectActionTags.setCustomerID(mCustomerID);
                    mCallback.onNotesActionCommit(mSelectActionTags);
                }
            }
            hidePopupWindow();
        } else if (v.getId() == R.id.tv_popup_action) {
            // Create and archive leave the popup open, so hiding it is up to the caller.
            if (mCallback != null) {
                mCallback.onNotesActionCreate();
            }
        } else if (v.getId() == R.id.tv_popup_archive) {
            if (mCallback != null) {
                mCallback.onNotesActionArchive();
            }
        }
    }

    public interface INotesActionCallback {
        void onNotesActionCommit(ActionTagsListEntity.CActionTagsList actionTags);
        void onNotesActionCreate();
        void onNotesActionArchive();
    }

    private class IActionTagsClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int view_id = v.getId();
            // Tags are matched by getId through equals, so a different entry object with the same
            // id counts as the selected one.
            ActionTagsListEntity.CActionTagsList tags = (ActionTagsListEntity.CActionTagsList) v.getTag();

            // selecting a new tag highlights only it; tapping the selected tag again clears the selection
            if (mSelectActionTags == null || !mSelectActionTags.getId().equals(tags.getId())) {
                // Walks keys 1 to size, which match the ids assigned in onResponseDBSuccess, and
                // selects only the tapped view.
                for (int i = 1; i <= mSparseArray.size(); i++) {
                    TextView textView = mSparseArray.get(i);
                    textView.setSelected((i == view_id));
                }
                mSelectActionTags = tags;
            } else {
                TextView textView = mSparseArray.get(view_id);
                textView.setSelected(false);
                mSelectActionTags = null;
            }
        }
    }
}
