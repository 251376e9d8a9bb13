/*
 * Shows a sheet anchored to the bottom with camera and album choices for replacing one image item,
 * reusing PictureMorePopupWindow's callback interface. Every click dismisses the sheet. Camera and
 * album then forward the stored item to the callback if one was set through addCallback.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import melnodex.app.R;
import melnodex.libs.loader.album.ImageItem;

public class PictureReplacePopupWindow extends BasePopupWindow implements View.OnClickListener {
    
    private ImageItem mImageItem;
    
    private PictureMorePopupWindow.IPictureCallback mCallback;
    
    public PictureReplacePopupWindow(Context context) {
        super(context);
    }
    
    @Override
    protected int addLayoutResID() {
        return R.layout.popup_picturereplace;
    }
    
    @Override
    protected void initViews() {
        this.mViewContent.findViewById(R.id.tv_popup_camera).setOnClickListener(this);
        this.mViewContent.findViewById(R.id.tv_popup_album).setOnClickListener(this);
        // The outside area is wired only so that a tap there dismisses the sheet.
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
        // Dismisses before dispatching, so the callback runs with the sheet already closing.
        hidePopupWindow();
        switch (v.getId()) {
            case R.id.tv_popup_camera:
            {
                if (mCallback != null) {
                    mCallback.onPictureCamera(mImageItem);
                    
                }
                break;
            }
            case R.id.tv_popup_album:
            {
                if (mCallback != null) {
                    mCallback.onPictureAlbum(mImageItem);
                    
                }
                break;
            }
            
        }
        
    }
    
    public PictureReplacePopupWindow addImageItem(ImageItem imageItem) {
        this.mImageItem = imageItem;
        return this;
    }
    
    /**
     * Only onPictureCamera and onPictureAlbum of this interface are invoked here.
     */
    public PictureReplacePopupWindow addCallback(PictureMorePopupWindow.IPictureCallback callback) {
        this.mCallback = callback;
        return this;
    }

}
