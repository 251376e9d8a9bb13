/*
 * Builds a horizontal action bar popup anchored to a touched note row in a pull-to-refresh list,
 * and routes the chosen action to a registered callback. The public showPopupWindow picks a list
 * of string resource IDs from the note's data type, lock flag, side and view class. It hands that
 * list to NotesToolsAdapter, measures the items to size the bar, then places the bar and its
 * pointer arrow above or below the touched view. onItemClick maps the clicked string ID to a
 * clipboard copy, to a callback method, or to a second item list for inserting. That insert list
 * is shown by re-running the same measure and position steps. The touched view, list, layout and
 * the current and next notes are kept in fields between showing and clicking.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.NotesToolsAdapter;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.utils.LayoutUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.NotesAudioView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotesToolsPopupWindow extends BasePopupWindow implements PopupWindow.OnDismissListener,
        AdapterView.OnItemClickListener, HorizontalListView.OnScrollListener, View.OnClickListener {
    
    /**
     * Selects the insert item set in the private showPopupWindow overload; it is the only case
     * handled there.
     */
    private final static int DATA_TYPE_INSERT = 1;
    
    /**
     * Pointer arrows above and below the bar; markPopupItemView shows exactly one of them, the one
     * pointing toward the touched view.
     */
    private ImageView mIvTop, mIvDown;
    private HorizontalListView mHorizontalListView;
    /**
     * Container for the horizontal list, resized by onMeasureListToPopup to the items' total
     * width, capped at mMaxWidth.
     */
    private RelativeLayout mRlLayout;
    /**
     * Scroll hint arrows and labels at both ends, shown only when the items overflow mMaxWidth.
     */
    private ImageView mIvLeft, mIvRight;
    private TextView mTvLeft, mTvRight;
    
    /**
     * Anchor state captured by the public showPopupWindow and reused by markPopupItemView and by
     * the callbacks in onItemClick, so it must be set before either runs.
     */
    private RelativeLayout mTouchLayout;
    private View mTouchView;
    private PullToRefreshListView mListView;
    private NotesToolsAdapter mNotesToolsAdapter;
    /**
     * Vertical overlap in pixels between the bar and the touched view, taken from the
     * textsize_dp_9 dimension.
     */
    private int mRectangles9;
    /**
     * Widest the list container may be: display width minus the textsize_dp_10 dimension, e.g.
     * 1080 - 30 = 1050 px.
     */
    private int mMaxWidth;
    /**
     * True when the last measurement exceeded mMaxWidth; the scroll callbacks change arrow
     * visibility only while it is set.
     */
    private boolean mIsMaxWidth = false;
    
    /**
     * Note whose row was touched, passed to every callback, and the note after it, passed only to
     * onPopupListInsert.
     */
    private CIncSyncNotes.CNotesInfo mNotesCurr;
    private CIncSyncNotes.CNotesInfo mNotesNext;
    
    private IPopupListCallback mCallback;
    
    public NotesToolsPopupWindow(Context context) {
        super(context);
    }
    
    @Override
    protected int addLayoutResID() {
        return R.layout.popup_toolsbar;
    }

    @Override
    protected void initPopup() {
        // The window spans the full display width at a fixed textsize_dp_48 height; the visible
        // bar inside is narrowed later by onMeasureListToPopup.
        int width = AppContext.getInstance().getDisplayWidth();
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_48);
        makePopupWindow(width, height, false);
        // Dismissal, including the one onItemClick triggers before each action, reports back
        // through onDismiss.
        mPopupWindow.setOnDismissListener(this);
        
        mRectangles9 = mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_9);
        mMaxWidth = width - mContext.getResources().getDimensionPixelSize(R.dimen.textsize_dp_10);
    }

    @Override
    protected void initViews() {
        mIvTop = (ImageView) mViewContent.findViewById(R.id.tv_popuplist_top);
        mIvDown = (ImageView) mViewContent.findViewById(R.id.tv_popuplist_down);
        mHorizontalListView = (HorizontalListView) mViewContent.findViewById(R.id.hlv_popuplist_list);
        mRlLayout = (RelativeLayout) mViewContent.findViewById(R.id.rl_popuplist_list);
        mIvLeft = (ImageView) mViewContent.findViewById(R.id.iv_popuplist_left);
        mIvRight = (ImageView) mViewContent.findViewById(R.id.iv_popuplist_right);
        mTvLeft = (TextView) mViewContent.findViewById(R.id.tv_popuplist_left);
        mTvRight = (TextView) mViewContent.findViewById(R.id.tv_popuplist_right);
        
        // One adapter serves both the note actions and the insert item set; updateAdapter swaps
        // its items.
        this.mNotesToolsAdapter = new NotesToolsAdapter(this.mContext);
        this.mHorizontalListView.setAdapter(this.mNotesToolsAdapter);
        
        this.mIvLeft.setOnClickListener(this);
        this.mIvRight.setOnClickListener(this);
        this.mHorizontalListView.setOnScrollListener(this);
        this.mHorizontalListView.setOnItemClickListener(this);
    }
    
    /**
     * Arguments must be non-null, since curr's getters and view's screen location are read
     * directly. Items are string resource IDs that onItemClick later switches on, so an ID added
     * here does nothing without a matching case there.
     */
    public void showPopupWindow(PullToRefreshListView listView, RelativeLayout layout, View view, CIncSyncNotes.CNotesInfo curr, CIncSyncNotes.CNotesInfo next) {
        this.mTouchLayout = layout;
        this.mTouchView = view;
        this.mListView = listView;
        this.mNotesCurr = curr;
        this.mNotesNext = next;
        
        List<Integer> list = new ArrayList<Integer>();
        String data_type = curr.getData_type();
        // A side value of "2" selects the remark_1 label and right-aligns the bar and its arrow.
        boolean isRight = "2".equals(curr.getRl());
        // When the lock flag is "1", delete, batch and lock are left out for the types that check
        // it.
        boolean isLock = "1".equals(curr.getIlock());
        
        // "3" is the only type offering copy, and it has no remark item.
        if ("3".equals(data_type)) {
            list.add(R.string.popup_list_copy);
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_remind);
            if (!isLock) {
                list.add(R.string.popup_list_delete);
                list.add(R.string.popup_list_batch);
                list.add(R.string.popup_list_lock);
            }
            
        }
        else if ("5".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        else if ("4".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            // For type "4", insert and toword depend on the touched view being a NotesAudioView;
            // toword also needs a non-empty note id.
            if (view instanceof NotesAudioView) {
                list.add(R.string.popup_list_insert);
            }
            if (!isLock) {
                list.add(R.string.popup_list_delete);
                list.add(R.string.popup_list_batch);
            }
            if (view instanceof NotesAudioView) {
                if (!StringUtils.getInstance().isEmpty(curr.getId())) {
                    list.add(R.string.popup_list_toword);
                }
            }
            if (!isLock) {
                list.add(R.string.popup_list_lock);
            }
            
        }
        else if ("2".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_remind);
            if (!isLock) {
                list.add(R.string.popup_list_delete);
                list.add(R.string.popup_list_batch);
                list.add(R.string.popup_list_lock);
            }
            
        }
        else if ("6".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_remind);
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        else if ("7".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_delete);
            
        }
        else if ("8".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        else if ("10".equals(data_type)) {
            // "10" is the only listed type that never offers insert.
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        else if ("11".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_remind);
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        else if ("12".equals(data_type)) {
            list.add((isRight ? R.string.popup_list_remark_1 : R.string.popup_list_remark));
            list.add(R.string.popup_list_insert);
            list.add(R.string.popup_list_delete);
            list.add(R.string.popup_list_batch);
            
        }
        
        // Any other data type leaves the list empty, which measures to zero width and still opens
        // an empty bar.
        this.mNotesToolsAdapter.updateAdapter(list);
        onMeasureListToPopup();
        // isLeft is the opposite of isRight, so notes on the other side get a left-aligned bar.
        markPopupItemView(this.mViewContent, this.mIvTop, this.mIvDown, !isRight);
    }
    
    /**
     * Reached only from onItemClick after the bar was dismissed, so markPopupItemView opens it
     * again at the same anchor; an unknown dataType yields an empty list.
     */
    private void showPopupWindow(boolean isRight, int dataType) {
        List<Integer> list = new ArrayList<Integer>();
        switch (dataType) {
            case DATA_TYPE_INSERT:
            {
                list.add(R.string.popup_list_insert_text);
                list.add(R.string.popup_list_insert_pic);
                list.add(R.string.popup_list_insert_audio);
                list.add(R.string.popup_list_insert_separater);
                list.add(R.string.popup_list_take_pic);
                
                break;
            }
            
        }
        
        this.mNotesToolsAdapter.updateAdapter(list);
        onMeasureListToPopup();
        markPopupItemView(this.mViewContent, this.mIvTop, this.mIvDown, !isRight);
    }
    
    /**
     * Sizes the list container from the summed item widths. Example: items totalling 1200 px
     * against mMaxWidth 1050 px set mIsMaxWidth, show the scroll hints and clamp the container to
     * 1050 px; 800 px clears the flag, hides them and uses 800 px.
     */
    private void onMeasureListToPopup() {
        // A fresh zeroed array is needed because onMeasureListTotalWidth adds into index 0; a
        // reused one would inflate the width.
        int[] locations = new int[2];
        onMeasureListTotalWidth(locations);
        if (locations[0] > mMaxWidth) {
            mIsMaxWidth = true;
            this.mIvLeft.setVisibility(View.VISIBLE);
            this.mIvRight.setVisibility(View.VISIBLE);
            this.mTvLeft.setVisibility(View.VISIBLE);
            this.mTvRight.setVisibility(View.VISIBLE);
            LayoutUtils.getInstance().layout(this.mRlLayout, mMaxWidth, locations[1]);
            
        } else {
            mIsMaxWidth = false;
            this.mIvLeft.setVisibility(View.GONE);
            this.mIvRight.setVisibility(View.GONE);
            this.mTvLeft.setVisibility(View.GONE);
            this.mTvRight.setVisibility(View.GONE);
            LayoutUtils.getInstance().layout(this.mRlLayout, locations[0], locations[1]);
            
        }
    }
    
    /**
     * Inflates each item through the adapter and measures it unconstrained (mode 0 is
     * MeasureSpec.UNSPECIFIED). Widths are added into locations[0], and locations[1] keeps the
     * last item's height; with no items both stay 0.
     */
    private void onMeasureListTotalWidth(int[] locations) {
        for(int i = 0; i < this.mNotesToolsAdapter.getCount(); i++) {
            View view = this.mNotesToolsAdapter.getView(i, null, mHorizontalListView);
            int w = View.MeasureSpec.makeMeasureSpec(0, 0);
            int h = View.MeasureSpec.makeMeasureSpec(0, 0);
            view.measure(w, h);
            locations[0] += view.getMeasuredWidth();
            locations[1] = view.getMeasuredHeight();
        }
    }
    
    /**
     * Measures the whole popup content view at its natural size, overwriting both entries.
     */
    private void onMeasurePopupItemView(View itemView, int[] locations) {
        int w = View.MeasureSpec.makeMeasureSpec(0, 0);
        int h = View.MeasureSpec.makeMeasureSpec(0, 0);
        itemView.measure(w, h);
        locations[0] = itemView.getMeasuredWidth();
        locations[1] = itemView.getMeasuredHeight();
    }
    
    /**
     * Places the bar relative to mTouchView and opens it if not already showing. If the touched
     * view's top lies below the list's top on screen, the bar goes above it with the down arrow
     * visible; otherwise it goes below with the top arrow.
     */
    private void markPopupItemView(View itemView, ImageView top, ImageView down, boolean isLeft) {
        int[] locations = new int[2];
        mTouchView.getLocationOnScreen(locations);
        int y_view = locations[1];
        mListView.getLocationOnScreen(locations);
        int y_list = locations[1];
        boolean isShowOnTop = (y_view - y_list) > 0 ? true : false;
        top.setVisibility(isShowOnTop ? View.GONE : View.VISIBLE);
        down.setVisibility(isShowOnTop ? View.VISIBLE : View.GONE);
        
        // Reuses locations for the content width and height, after both y values were saved.
        onMeasurePopupItemView(itemView, locations);
        // Arrow inset is half the narrower of the bar and the touched view. Example: a 600 px bar
        // and a 300 px view give 150 px from the left, or 450 px when right-aligned.
        int x_rect = Math.min((locations[0] / 2), (mTouchView.getWidth() / 2));
        top.setX(isLeft ? x_rect : locations[0] - x_rect);
        down.setX(isLeft ? x_rect : locations[0] - x_rect);
        // Right-aligned content is shifted so its right edge meets the display edge.
        itemView.setX(isLeft ? 0 : (AppContext.getInstance().getDisplayWidth() - locations[0]));
        
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Above: y = y_view + mRectangles9 - height, e.g. 400 + 27 - 120 = 307, overlapping
            // the view's top by mRectangles9. Below: y_view + view height - mRectangles9,
            // overlapping its bottom. Because of the isShowing check, a bar that is already open
            // keeps its old position.
            mPopupWindow.showAtLocation(mTouchView, Gravity.NO_GRAVITY, 0, (y_view + (isShowOnTop ? (mRectangles9 - locations[1]) : (mTouchView.getHeight() - mRectangles9))));
            
        }
    }
    
    @Override
    public void showPopupWindow() {
    }

    @Override
    public void hidePopupWindow() {
        // Guarded so repeated calls do not dismiss twice.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            
        }
    }
    
    @Override
    public void onDismiss() {
        // Fires on every dismissal, including when an insert item is picked and the insert set is
        // about to open.
        if (mCallback != null) {
            mCallback.onPopupListDismiss(mNotesCurr);
            
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While no callback is registered a click does nothing, not even dismissal or copying.
        if (mCallback != null) {
            //隐藏
            hidePopupWindow();
            //判断
            switch (this.mNotesToolsAdapter.getItem(position)) {
                case R.string.popup_list_copy:
                {
                    // Copies the note text to the clipboard and confirms with a toast; no callback
                    // is made.
                    ClipboardManager cManager_text = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cManager_text.setText(mNotesCurr.getNotes());
                    Toast.makeText(mContext, R.string.popup_copy_success, Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.string.popup_list_copylink:
                {
                    ClipboardManager cManager_link = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Same as copy, but with the note's URL path.
                    cManager_link.setText(mNotesCurr.getUrl_path());
                    Toast.makeText(mContext, R.string.popup_copy_success, Toast.LENGTH_SHORT).show();
                    break;
                }
                case R.string.popup_list_title:
                case R.string.popup_list_title_1:
                {
                    mCallback.onPopupListTitle(mNotesCurr);
                    break;
                }
                case R.string.popup_list_boldface:
                case R.string.popup_list_boldface_1:
                {
                    mCallback.onPopupListBoldface(mNotesCurr);
                    break;
                }
                case R.string.popup_list_edit:
                {
                    mCallback.onPopupListLinkEdit(mNotesCurr);
                    break;
                }
                case R.string.popup_list_toword:
                {
                    mCallback.onPopupListTowords(mNotesCurr);
                    break;
                }
                case R.string.popup_list_remark:
                case R.string.popup_list_remark_1:
                {
                    mCallback.onPopupListRemark(mNotesCurr, this.mTouchLayout);
                    break;
                }
                case R.string.popup_list_remind:
                {
                    // Remind is delivered as an insert with type string "7" rather than through a
                    // dedicated method.
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "7");
                    break;
                }
                case R.string.popup_list_delete:
                {
                    mCallback.onPopupListDelete(mNotesCurr, this.mTouchView);
                    break;
                }
                case R.string.popup_list_batch:
                {
                    mCallback.onPopupListBatch(mNotesCurr);
                    break;
                }
                case R.string.popup_list_lock:
                {
                    mCallback.onPopupListLock(mNotesCurr);
                    break;
                }
                case R.string.popup_list_insert:
                {
                    // Recomputes the side from the current note so the insert set keeps the
                    // original alignment.
                    boolean isRight = ("2".equals(this.mNotesCurr.getRl()));
                    showPopupWindow(isRight, DATA_TYPE_INSERT);
                    break;
                }
                case R.string.popup_list_take_pic:
                {
                    // Each insert choice passes the current and next notes with its own type
                    // string, which the callback interprets.
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "101");
                	break;
                }
                case R.string.popup_list_insert_text:
                {
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "3");
                    break;
                }
                case R.string.popup_list_insert_pic:
                {
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "2");
                    break;
                }
                case R.string.popup_list_insert_audio:
                {
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "4");
                    break;
                }
                case R.string.popup_list_insert_separater:
                {
                    mCallback.onPopupListInsert(mNotesCurr, mNotesNext, "12");
                    break;
                }
                
            }
            
        }
    }
    
    /**
     * At the end of the scroll range the right arrow is disabled but stays visible, and the left
     * one is enabled.
     */
    @Override
    public void onHLvScrollEnd() {
        this.mIvLeft.setEnabled(true);
        this.mIvRight.setEnabled(false);
        if (mIsMaxWidth) {
            this.mIvLeft.setVisibility(View.VISIBLE);
            this.mTvLeft.setVisibility(View.VISIBLE);
            this.mIvRight.setVisibility(View.VISIBLE);
            this.mTvRight.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * At the start the left hint is disabled and hidden while the right one is enabled and shown.
     */
    @Override
    public void onHLvScrollStart() {
        this.mIvLeft.setEnabled(false);
        this.mIvRight.setEnabled(true);
        if (mIsMaxWidth) {
            this.mIvLeft.setVisibility(View.GONE);
            this.mTvLeft.setVisibility(View.GONE);
            this.mIvRight.setVisibility(View.VISIBLE);
            this.mTvRight.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Between the ends both hints are enabled and, when overflowing, visible.
     */
    @Override
    public void onHLvScrollMiddle() {
        this.mIvLeft.setEnabled(true);
        this.mIvRight.setEnabled(true);
        if (mIsMaxWidth) {
            this.mIvLeft.setVisibility(View.VISIBLE);
            this.mTvLeft.setVisibility(View.VISIBLE);
            this.mIvRight.setVisibility(View.VISIBLE);
            this.mTvRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHLvScorllFiling(boolean isHorizontal) {
        
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_popuplist_left:
            {
                
                break;
            }
            case R.id.iv_popuplist_right:
            {
                break;
            }
            
        }
    }
    
    /**
     * Returns this for chaining; a callback must be set for any item click to take effect.
     */
    public NotesToolsPopupWindow addCallback(IPopupListCallback callback) {
        this.mCallback = callback;
        return this;
    }
    
    /**
     * Callbacks receive the current note; onPopupListInsert also receives the following note and a
     * type string chosen in onItemClick.
     */
    public interface IPopupListCallback {
        
        public void onPopupListTitle(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListBoldface(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListLinkEdit(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListSave(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListTowords(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListRemark(CIncSyncNotes.CNotesInfo notes, RelativeLayout layout);
        
        public void onPopupListDelete(CIncSyncNotes.CNotesInfo notes, View view);
        
        public void onPopupListBatch(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListLock(CIncSyncNotes.CNotesInfo notes);
        
        public void onPopupListInsert(CIncSyncNotes.CNotesInfo notes, CIncSyncNotes.CNotesInfo next, String data_type);
        
        public void onPopupListDismiss(CIncSyncNotes.CNotesInfo notes);
        
    }

}
