/*
 * Swaps the given layout for a shared frame and places the caller's layout inside the frame's
 * content container. Both setContentView forms set mLayoutContent, call the addTitleBarView hook,
 * and only then inflate the page, so anything the hook adds comes first in the container.
 */
package melnodex.thridpart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import melnodex.app.R;

public class BaseViewStubActivity extends BaseActivity {
    protected LinearLayout mLayoutPicture;
    protected LinearLayout mLayoutContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_titlebar);
        mLayoutContent = (LinearLayout) findViewById(R.id.ll_content_view);
        // The single-argument form also hides the picture layout; the three-argument form leaves
        // mLayoutPicture unassigned.
        mLayoutPicture = (LinearLayout) findViewById(R.id.ll_content_layout);
        mLayoutPicture.setVisibility(View.GONE);
        addTitleBarView();
        addContentView(layoutResID);
    }

    protected void setContentView(int layoutResID, int widthSize, int heightSize) {
        super.setContentView(R.layout.activity_base_titlebar);
        mLayoutContent = (LinearLayout) findViewById(R.id.ll_content_view);
        addTitleBarView();
        addContentView(layoutResID, widthSize, heightSize);
    }

    protected void addTitleBarView() {

    }

    protected void addContentView(int layoutResID) {
        mLayoutContent.addView(View.inflate(this, layoutResID, null));
    }

    protected void addContentView(int layoutResID, int widthSize, int heightSize) {
        // widthSize and heightSize become the layout width and height of the inflated page inside
        // the container.
        mLayoutContent.addView(View.inflate(this, layoutResID, null), widthSize, heightSize);
    }

    public View getLayoutContent() {
        return mLayoutContent;
    }

}
