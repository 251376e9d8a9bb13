/*
 * Shows a sheet anchored to the bottom that offers delete and/or save for one image item and
 * reports the choice through IPictureCallback. The constructor's titleResID acts as a mode flag
 * that initViews checks to hide one option. addImageItem and addCallback should be called before a
 * click so the callback receives the item.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.album.ImageItem;

public class PictureMorePopupWindow extends BasePopupWindow implements View.OnClickListener {
    
    private TextView mTvDel, mTvSave;
    private RelativeLayout mRlLine;
    
    private ImageItem mImageItem;
    private IPictureCallback mCallback;
    
    /**
     * titleResID goes to the base constructor; initViews checks mTitleResID against 0 and 1.
     */
    public PictureMorePopupWindow(Context context, int titleResID) {
        super(context, titleResID);
    }
    
    @Override
    protected int addLayoutResID() {
        return R.layout.popup_picturemore;
    }
    
    @Override
    protected void initViews() {
        this.mRlLine = (RelativeLayout) mViewContent.findViewById(R.id.rl_popup_line);
        
        this.mTvDel = (TextView) mViewContent.findViewById(R.id.tv_popup_del);
        this.mTvSave = (TextView) mViewContent.findViewById(R.id.tv_popup_save);
        
        // 0 leaves only save and 1 leaves only delete, with the divider hidden in both; any other
        // value shows both.
        if (mTitleResID == 0) {
            this.mTvDel.setVisibility(View.GONE);
            this.mRlLine.setVisibility(View.GONE);
            
        }
        else if (mTitleResID == 1) {
            this.mTvSave.setVisibility(View.GONE);
            this.mRlLine.setVisibility(View.GONE);
            
        }
        
        this.mTvDel.setOnClickListener(this);
        this.mTvSave.setOnClickListener(this);
        // Tapping outside the options only dismisses, since onClick has no case for that view.
        this.mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
        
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
        // Every click dismisses first, even with no callback set; the stored image item is passed
        // as is, null if never added.
        hidePopupWindow();
        switch(v.getId()) {
            case R.id.tv_popup_save:
            {
                if (mCallback != null) {
                    mCallback.onPictureSave(mImageItem);
                    
                }
                break;
            }
            case R.id.tv_popup_del:
            {
                if (mCallback != null) {
                    mCallback.onPictureDelete(mImageItem);
                    
                }
                break;
            }
            
        }
    }
    
    public PictureMorePopupWindow addImageItem(ImageItem imageItem) {
        this.mImageItem = imageItem;
        return this;
    }
    
    public PictureMorePopupWindow addCallback(IPictureCallback callback) {
        this.mCallback = callback;
        return this;
    }
    
    /**
     * Shared with PictureReplacePopupWindow: this window calls only delete and save, the other
     * only camera and album.
     */
    public interface IPictureCallback {
        
        public void onPictureDelete(ImageItem imageItem);
        
        public void onPictureSave(ImageItem imageItem);
        
        public void onPictureCamera(ImageItem imageItem);
        
        public void onPictureAlbum(ImageItem imageItem);
        
    }

}
