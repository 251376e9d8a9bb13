/*
 * Extends the stub layout with a common title bar that holds left, center, right and share views
 * plus a loading spinner. BaseViewStubActivity.setContentView calls addTitleBarView, which
 * inflates the bar, routes each view's click to an overridable onTitleBarClick method, lets
 * onChangedTitleBar adjust it, and then adds it to mLayoutContent ahead of the page. While a
 * request dialog is showing, the right view is disabled. The title-bar fields are null until
 * setContentView has run.
 */
package melnodex.thridpart.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import melnodex.app.R;

/**
 * DESC:正常开发中建议继承该类，有便捷的标题栏操作，弹框、自动匹配分辨率的尺寸
 * Detail：将基类方法封装统一化
 */
public class BaseTitleBarActivity extends BaseViewStubActivity {
    /**
     * All title-bar views are assigned in addTitleBarView and stay null until setContentView has
     * been called.
     */
    protected TextView mTvLeft;
    protected TextView mTvRight;
    protected TextView mTvCenter;
    protected ProgressBar mLoading;
    protected View mViewTitleBar;
    protected TextView mTvShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void setContentView(int layoutResID, int widthSize, int heightSize) {
        // Shrinks the content height by the title bar and status bar heights so the page fits
        // below them. For example, heightSize 1920 with a 150 px bar and a 72 px status bar gives
        // 1698.
        super.setContentView(layoutResID, widthSize, heightSize - titlebarHeight(R.dimen.textsize_dp_50) - statusHeight());
    }

    @Override
    protected void addTitleBarView() {
        // Any layout returned by addTitleBarLayout must contain all five ids below, since each
        // found view is used without a null check.
        mViewTitleBar = View.inflate(this, addTitleBarLayout(), null);
        mTvShare = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_share);
        mTvCenter = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_name);
        mTvLeft = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_left);
        mTvRight = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_right);
        mLoading = (ProgressBar) mViewTitleBar.findViewById(R.id.titlebar_loading);
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClickLeft(v);
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClickRight(v);
            }
        });
        mTvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClickCenter(v);
            }
        });
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarClickShare(v);
            }
        });
        // Share is hidden by default; an override of onChangedTitleBar can show it again.
        mTvShare.setVisibility(View.GONE);
        // Runs after the listeners are attached and before the bar is added, so overrides can
        // restyle or hide views; the default hides the right view.
        onChangedTitleBar(mTvLeft, mTvCenter, mTvRight);
        // Added before the page content, because BaseViewStubActivity inflates the content only
        // after this method returns.
        mLayoutContent.addView(mViewTitleBar);
    }

    /**
     * 自定义标题栏布局
     *
     * @return
     */
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar;
    }

    /**
     * 当通用标题可进行二次布局或改变时可调用
     */
    protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {
        mTvRight.setVisibility(View.GONE);
    }

    /**
     * 标题栏点击左侧控件的回调事件
     *
     * @param v
     */
    protected void onTitleBarClickLeft(View v) {
        // Passes mResultCode (0 unless a subclass changes it) back to the caller before closing.
        setResult(mResultCode);
        finish();
    }

    /**
     * 标题栏点击右侧控件的回调事件
     *
     * @param v
     */
    protected void onTitleBarClickRight(View v) {
    }

    /**
     * 标题栏点击中间控件的回调事件
     *
     * @param v
     */
    protected void onTitleBarClickCenter(View v) {
    }

    /**
     * 标题栏点击分享控件的回调事件
     *
     * @param v
     */
    protected void onTitleBarClickShare(View v) {
    }

    public void setLodingVisibility(boolean isShow) {
        // Requires setContentView to have run, since mLoading is null before that.
        mLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRequestDialog(int txtId) {
        // Disables the right view so it cannot be tapped while the dialog is up; hideRequestDialog
        // enables it again.
        mTvRight.setEnabled(false);
        super.showRequestDialog(txtId);
    }

    @Override
    public void showRequestDialog(String dialogtext) {
        mTvRight.setEnabled(false);
        super.showRequestDialog(dialogtext);
    }

    @Override
    public void hideRequestDialog() {
        mTvRight.setEnabled(true);
        super.hideRequestDialog();
    }

    /**
     * 延迟使控件获取输入焦点
     */
    public void requestFocus(final View view) {
        // Posts to the view's queue 500 ms later. The view is first made focusable, including in
        // touch mode, because requestFocus does nothing on a view that cannot take focus.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }
        }, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
