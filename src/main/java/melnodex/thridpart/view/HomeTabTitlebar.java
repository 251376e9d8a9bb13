/*
 * Top title bar for the home screen that switches between two lazily inflated bars: one bar for
 * TYPE_JIXIN, and one shared bar reused for every other tab type. showTitleBar hides the unwanted
 * bar, inflates or re-shows the wanted one, then per-type setup fills in text, visibility and
 * compound icons. Clicks from either bar are routed by view id to a single
 * IHomeTabTitleBarCallback. The jixin bar's radio group reports its selection to an
 * IHomeTabCheckCallback. createTitlebarWork and changeWorkTitleRight need a common-type
 * showTitleBar call first, because the views they touch exist only after that bar is inflated.
 */
package melnodex.thridpart.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;

/**
 * 主页面顶部标题栏
 */
public class HomeTabTitlebar extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /** 即信页 */
    public static final int TYPE_JIXIN = 1;
    /** 通讯录页 */
    public static final int TYPE_CONTACTS = 2;
    /** 消息页 */
    public static final int TYPE_MESSAGE = 3;
    /** 我的页 */
    public static final int TYPE_MYSELF = 4;
    /** 架构页 */
    public static final int TYPE_STRUCTURE = 5;
    /** 工作页 */
    public static final int TYPE_WORK = 6;
    /** 标题栏回调 */
    private IHomeTabTitleBarCallback mTitleBarCallback;
    /** RadioGroup回调 */
    private IHomeTabCheckCallback mCheckCallback;
    /** 即信标题栏 */
    private View mViewJixin;
    /** 其他页面标题栏 */
    private View mViewCommon;
    /** 其他标题栏的标题 */
    private TextView mTvCommonCenter;
    /** 其他标题栏的左侧标题 */
    private TextView mTvCommonLeft;
    /** 其他标题栏的右侧标题 */
    private TextView mTvCommonRight;
    /** 其他页面的分享入口 */
    private TextView mTvCommonShare;
    /** 刷新的进度条 */
    private ProgressBar mPbCommonLoad;
    /** Drawable数组 */
    private Drawable[] mDrawables;
    /** 即信页面"最近"文本 */
    private TextView mTvJixinLast;
    /** 即信页面"即信归档"文本 */
    private TextView mTvJixinArchive;

    public HomeTabTitlebar(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout that holds both ViewStubs but leaves the stubs uninflated; the icons are
     * loaded once here and shared by all tab types.
     */
    public HomeTabTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_hometab_titlebar, this);
        // Array order matters: createTitlebarCommon uses index 0 and 1 for TYPE_STRUCTURE and
        // index 3 for TYPE_CONTACTS, and createTitlebarWork uses index 4, so reordering this array
        // changes which icon each tab shows.
        mDrawables = new Drawable[]{
                getResources().getDrawable(R.drawable.icon_jixin_search),
                getResources().getDrawable(R.drawable.icon_archive_create_notes),
                getResources().getDrawable(R.drawable.icon_hometab_items_more),
                getResources().getDrawable(R.drawable.icon_hometab_contacts_add),
                getResources().getDrawable(R.drawable.icon_work_change_team),
                getResources().getDrawable(R.drawable.icon_hometab_work_scan)
        };
        // Bounds are required because these drawables are applied with setCompoundDrawables, which
        // draws a drawable at its current bounds; without bounds the icons would have zero size.
        for (Drawable drawable : mDrawables) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * 添加标题栏回调接口
     * @param callback IHomeTabTitleBarCallback接口实现
     */
    public void addCallback(IHomeTabTitleBarCallback callback) {
        // Replaces any earlier callback; while it is null, onClick drops every click.
        mTitleBarCallback = callback;
    }

    /**
     * 显示加载
     */
    public void showProgressBar(boolean isLoading) {
        // The progress bar belongs to the common bar, so before that bar is first inflated this
        // call does nothing.
        if (mPbCommonLoad != null) {
            mPbCommonLoad.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 添加RadioGroup回调接口
     * @param callback IHomeTabCheckCallback接口实现
     */
    public void checkChange(IHomeTabCheckCallback callback) {
        // Does nothing, and does not keep the callback, if the jixin bar has not been inflated
        // yet, so call this after showTitleBar(TYPE_JIXIN).
        if (mViewJixin != null) {
            // 默认选中"最近"标签
            mCheckCallback = callback;
            RadioGroup group = (RadioGroup) mViewJixin.findViewById(R.id.rg_titlebar);
            // The listener is attached before the button is checked so that the initial selection
            // reaches the callback through onCheckedChanged; if the button is already checked,
            // setChecked(true) changes nothing and no callback fires.
            group.setOnCheckedChangeListener(this);
            RadioButton radioLast = (RadioButton) mViewJixin.findViewById(R.id.rb_titlebar_last);
            radioLast.setChecked(true);
        }
    }

    /**
     * 设置标题栏
     * @param type 标题栏类型
     */
    public void showTitleBar(int type) {
        // Only one bar is visible at a time because the other bar is hidden first; a type value
        // outside these cases matches nothing and leaves both bars as they were.
        switch (type) {
            case TYPE_JIXIN: //即信页面
                hideViewStub(mViewCommon);
                createTitlebarJixin();
                break;
            case TYPE_CONTACTS: //通讯录
            case TYPE_MYSELF: //我的
            case TYPE_MESSAGE: //消息
            case TYPE_STRUCTURE: //架构
            case TYPE_WORK: //工作
                hideViewStub(mViewJixin);
                createTitlebarCommon(type);
                break;
        }
    }

    /**
     * 创建即信页面标题栏
     */
    private void createTitlebarJixin() {
        // The stub is inflated only on first use; after inflation the stub leaves the hierarchy,
        // so later calls re-show the stored view instead of looking up the stub again.
        if (mViewJixin == null) {
            mViewJixin = ((ViewStub) findViewById(R.id.vs_hometab_jixin)).inflate();
            mViewJixin.findViewById(R.id.tv_titlebar_search).setOnClickListener(this);
            mViewJixin.findViewById(R.id.tv_titlebar_help).setOnClickListener(this);
            mViewJixin.findViewById(R.id.iv_titlebar_remind).setOnClickListener(this);
            mTvJixinLast = (TextView) mViewJixin.findViewById(R.id.tv_titlebar_last);
            mTvJixinArchive = (TextView) mViewJixin.findViewById(R.id.tv_titlebar_archive);
        } else {
            mViewJixin.setVisibility(VISIBLE);
        }
    }

    /**
     * 创建通用标题栏(通讯录、消息、我的、架构、工作)
     * @param type 标题栏类型
     */
    private void createTitlebarCommon(int type) {
        // Listeners are bound once, at inflation; the same four views are then reused for every
        // non-jixin tab.
        if (mViewCommon == null) {
            mViewCommon = ((ViewStub) findViewById(R.id.vs_hometab_common)).inflate();
            mTvCommonCenter = (TextView) mViewCommon.findViewById(R.id.tv_titlebar_name);
            mTvCommonLeft = (TextView) mViewCommon.findViewById(R.id.tv_titlebar_left);
            mTvCommonRight = (TextView) mViewCommon.findViewById(R.id.tv_titlebar_right);
            mTvCommonShare = (TextView) mViewCommon.findViewById(R.id.tv_titlebar_share);
            mPbCommonLoad = (ProgressBar) mViewCommon.findViewById(R.id.titlebar_loading);
            mTvCommonLeft.setOnClickListener(this);
            mTvCommonRight.setOnClickListener(this);
            mTvCommonCenter.setOnClickListener(this);
            mTvCommonShare.setOnClickListener(this);
        } else {
            mViewCommon.setVisibility(VISIBLE);
        }
        // Because one common bar serves five tab types, state left by the previous type is reset
        // here: the share entry is hidden, the side texts are cleared and the title icon is
        // removed, for example the icon set by createTitlebarWork.
        mTvCommonShare.setVisibility(View.GONE);
        mTvCommonLeft.setText("");
        mTvCommonRight.setText("");
        mTvCommonCenter.setCompoundDrawables(null, null, null, null);
        switch (type) {
            case TYPE_WORK: //工作
                // The work bar's side buttons depend on the stored value for key app_bottombar:
                // only the exact string "1" shows both buttons, while null or any other value
                // hides both.
                String app_bottombar = SharedUtils.getInstance().getString("app_bottombar", null);
                boolean newAdd = "1".equals(app_bottombar);
                if (newAdd) { //按钮都显示
                    mTvCommonLeft.setVisibility(VISIBLE);
                    mTvCommonLeft.setText(R.string.structure_phonebook_improt);
                    mTvCommonLeft.setCompoundDrawables(null, null, null, null);
                    mTvCommonRight.setVisibility(VISIBLE);
                    mTvCommonRight.setText(R.string.statistics_model_newadd);
                    mTvCommonRight.setCompoundDrawables(null, null, null, null);
                } else { //按钮都隐藏
                    mTvCommonLeft.setVisibility(GONE);
                    mTvCommonRight.setVisibility(GONE);
                }
                mTvCommonCenter.setText(R.string.hometab_work);
                break;
            // TYPE_STRUCTURE shows the same centre title as TYPE_CONTACTS, but puts icon 0 on the
            // left and icon 1 on the right; their texts stay empty from the reset above.
            case TYPE_STRUCTURE: //架构
                mTvCommonCenter.setText(R.string.hometab_contacts);
                mTvCommonLeft.setVisibility(VISIBLE);
                mTvCommonLeft.setCompoundDrawables(mDrawables[0], null, null, null);
                mTvCommonRight.setVisibility(VISIBLE);
                mTvCommonRight.setCompoundDrawables(null, null, mDrawables[1], null);
                break;
            // The left view stays visible with no text and no icon, while the right view gets icon
            // 3.
            case TYPE_CONTACTS: //通讯录
                mTvCommonCenter.setText(R.string.hometab_contacts);
                mTvCommonLeft.setVisibility(VISIBLE);
                mTvCommonLeft.setCompoundDrawables(null, null, null, null);
                mTvCommonRight.setVisibility(VISIBLE);
                mTvCommonRight.setCompoundDrawables(null, null, mDrawables[3], null);
                break;
            // The message and myself tabs hide both side views; any compound icons left from an
            // earlier type stay set but are not seen.
            case TYPE_MESSAGE: //消息
                mTvCommonCenter.setText(R.string.hometab_message);
                mTvCommonLeft.setVisibility(GONE);
                mTvCommonRight.setVisibility(GONE);
                break;
            case TYPE_MYSELF: //我的
                mTvCommonCenter.setText(R.string.hometab_myself);
                mTvCommonLeft.setVisibility(GONE);
                mTvCommonRight.setVisibility(GONE);
                break;
        }
    }

    /**
     * 工作页面标题栏
     * @param title 名称
     */
    public void createTitlebarWork(String title) {
        // mTvCommonCenter is set only once the common bar is inflated. The title starts disabled,
        // so at the first level a click on it does not reach onHomeTabTitleBarCenter.
        mTvCommonCenter.setEnabled(false);
        if (StringUtils.getInstance().isEmpty(title)) { //一级菜单
            mTvCommonCenter.setText(R.string.hometab_work);
            mTvCommonCenter.setCompoundDrawables(null, null, null, null);
        } else { //二级+菜单
            // At a deeper level the title is enabled and prefixed with a slash; for example, title
            // Sales shows as /Sales with icon 4 on its right.
            mTvCommonCenter.setEnabled(true);
            mTvCommonCenter.setText("/" + title);
            mTvCommonCenter.setCompoundDrawables(null, null, mDrawables[4], null);
        }
    }

    /**
     * 工作页面右侧的统计/报表文本
     * @param flag 0:统计 1:报表
     */
    public void changeWorkTitleRight(int flag) {
        // Both branches style a different range of the same resource string; a flag other than 0
        // or 1 leaves the right text unchanged.
        String statistic = getResources().getString(R.string.statistic_and_report);
        if (flag == 0) { //统计
            SpannableStringBuilder spannableSB = new SpannableStringBuilder(statistic);
            // The span only restyles its range in black with no underline; here it covers
            // characters 0 to 2, so the string must be at least 2 characters long or setSpan
            // throws.
            spannableSB.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.black));
                    ds.setUnderlineText(false);
                }
            }, 0, 2, 0);
            mTvCommonRight.setText(spannableSB, TextView.BufferType.SPANNABLE);
        } else if (flag == 1) { //报表
            SpannableStringBuilder spannableSB = new SpannableStringBuilder(statistic);
            // For flag 1 the styled range runs from index 3 to the end of the string, so the
            // string must be at least 3 characters long or setSpan throws.
            spannableSB.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.black));
                    ds.setUnderlineText(false);
                }
            }, 3, statistic.length(), 0);
            mTvCommonRight.setText(spannableSB, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Returns the common bar's right view, which is null until that bar is first inflated.
     */
    @SuppressWarnings("unused")
    public TextView rightView() {
        return mTvCommonRight;
    }

    /**
     * Returns the common bar's title view, which is null until that bar is first inflated.
     */
    @SuppressWarnings("unused")
    public TextView centerView() {
        return mTvCommonCenter;
    }

    /**
     * 隐藏标题栏
     * @param view 需要隐藏的View
     */
    private void hideViewStub(View view) {
        // Null means the stub was never inflated, so there is nothing to hide.
        if (view != null) {
            view.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids from both bars are handled here; an id that matches no case is ignored.
        if (mTitleBarCallback != null) {
            switch (v.getId()) {
                case R.id.tv_titlebar_name: //标题
                    mTitleBarCallback.onHomeTabTitleBarCenter(v);
                    break;
                case R.id.tv_titlebar_left: //左按钮
                    mTitleBarCallback.onHomeTabTitleBarLeft(v);
                    break;
                case R.id.tv_titlebar_right: //右按钮
                    mTitleBarCallback.onHomeTabTitleBarRight(v);
                    break;
                case R.id.tv_titlebar_search: //搜索
                    mTitleBarCallback.onHomeTabTitleBarSearch(v);
                    break;
                case R.id.tv_titlebar_help: //帮助
                    mTitleBarCallback.onHomeTabTitleBarHelp(v);
                    break;
                case R.id.iv_titlebar_remind: //提醒
                    mTitleBarCallback.onHomeTabTitleBarRemind(v);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both cases pass the same two jixin text views so the callback can restyle them for the
        // chosen tab; this listener is registered only by checkChange, after those views exist.
        switch (checkedId) {
            case R.id.rb_titlebar_last: //最近
                if (mCheckCallback != null) {
                    mCheckCallback.onHomeTabCheckLast(mTvJixinLast, mTvJixinArchive);
                }
                break;
            case R.id.rb_titlebar_archive: //即信归档
                if (mCheckCallback != null) {
                    mCheckCallback.onHomeTabCheckArchive(mTvJixinLast, mTvJixinArchive);
                }
                break;
        }
    }


    /**
     * 标题栏回调接口
     */
    public interface IHomeTabTitleBarCallback {
        /**
         * 标题栏中间标题回调
         * @param v
         */
        void onHomeTabTitleBarCenter(View v);

        /**
         * 标题栏左边按钮回调
         * @param v
         */
        void onHomeTabTitleBarLeft(View v);

        /**
         * 标题栏右边按钮回调
         * @param v
         */
        void onHomeTabTitleBarRight(View v);

        /**
         * 标题栏即信页搜索回调
         * @param v
         */
        void onHomeTabTitleBarSearch(View v);

        /**
         * 标题栏即信页帮助回调
         * @param v
         */
        void onHomeTabTitleBarHelp(View v);

        /**
         * 标题栏即信页提醒回调
         * @param v
         */
        void onHomeTabTitleBarRemind(View v);
    }

    /**
     * RadioGroup回调接口
     */
    public interface IHomeTabCheckCallback {
        /**
         * "最近"标签选中回调
         * @param text1 左边标签
         * @param text2 右边标签
         */
        void onHomeTabCheckLast(TextView text1, TextView text2);

        /**
         * "即信归档"标签选中回调
         * @param text1 左边标签
         * @param text2 右边标签
         */
        void onHomeTabCheckArchive(TextView text1, TextView text2);
    }
}
