/*
 * One bottom navigation tab made of an icon, a name and a hint flag, inflated from a layout.
 * Callers set the name, colour, icon and flag visibility directly, and mark selection by toggling
 * the icon's selected state.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 首页底部控件
 */
public class HomeTabView extends RelativeLayout {
    /** 文本名称 */
    private TextView mTvName;
    /** 提示标志 */
    private TextView mTvFlag;
    /** 图标 */
    private ImageView mIvIcon;

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_hometab_view, this);
        mTvName = (TextView) findViewById(R.id.tv_hometab_name);
        mTvFlag = (TextView) findViewById(R.id.tv_hometab_flag);
        mIvIcon = (ImageView) findViewById(R.id.iv_hometab_icon);
        // The hint flag starts hidden until showFlag makes it visible.
        mTvFlag.setVisibility(GONE);
    }

    /**
     * 显示标签名称
     * @param resid 标签名称的String Id
     */
    public void showName(int resid) {
        mTvName.setText(resid);
    }

    /**
     * 设置标签名称颜色
     * @param color ColorInt
     */
    public void setNameColor(int color) {
        mTvName.setTextColor(color);
    }

    /**
     * 显示图标
     * @param resid 图标的资源Id
     */
    public void showIcon(int resid) {
        mIvIcon.setImageResource(resid);
    }

    /**
     * 设置提示标志是否显示
     * @param visibility 标志是否可见
     */
    public void showFlag(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE, not a boolean.
        mTvFlag.setVisibility(visibility);
    }

    /**
     * 设置控件的选中状态
     * @param selected 是否选中
     */
    public void showClick(boolean selected) {
        // Only the icon's selected state changes; the name colour has to be set separately through
        // setNameColor.
        mIvIcon.setSelected(selected);
    }
}
