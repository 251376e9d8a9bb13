/*
 * Builds an editable report project block: a name field, a list of option rows and add and delete
 * controls, all inflated from one layout. After construction, init must be called with a question,
 * a type code and a callback. The type code decides which name view is shown and how each row is
 * labelled. The inner adapter keeps the question's OptionsItem objects and writes row text edits
 * straight back into them. Name, add and delete clicks, along with row-level type, delete and link
 * events, are forwarded to the IProjectCallback given to init. A null callback silently drops
 * them.
 */
package melnodex.libs.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.views.ReportLinkView;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion;
import melnodex.thridpart.notes.bean.CWorkJson.CWorkQuestion.OptionsItem;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 报表子项
 */
public class ReportProjectView extends LinearLayout implements View.OnClickListener {

    /** 名称 */
    private TextView mTvName;
    /** 名称 */
    private EditText mEtName;
    /** 列表 */
    private ComListView mListView;
    /** 增加 */
    private TextView mTvAdd;
    /** 增加 */
    private LinearLayout mLlAdd;
    /** 适配器 */
    private ReportProjectAdapter mProjectAdapter;
    /** 回调 */
    private IProjectCallback mProjectCallback;
    /** 图标 */
    private Drawable mDrawable;

    public ReportProjectView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view itself, then binds the name label, delete icon and add
     * row to onClick. Until init runs, the adapter list is empty and no callback is set.
     */
    public ReportProjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.report_view_project, this);

        mTvName = (TextView) findViewById(R.id.tv_report_name);
        mEtName = (EditText) findViewById(R.id.et_report_name);
        mTvAdd = (TextView) findViewById(R.id.tv_report_additem);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_report_additem);
        mListView = (ComListView) findViewById(R.id.clv_report_list);
        mProjectAdapter = new ReportProjectAdapter(getContext());
        mListView.setAdapter(mProjectAdapter);
        mTvName.setOnClickListener(this);
        findViewById(R.id.iv_report_delp).setOnClickListener(this);
        findViewById(R.id.ll_report_additem).setOnClickListener(this);
        mDrawable = context.getResources().getDrawable(R.drawable.report_icon_down);
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's own
        // bounds; without this the arrow shown on row type labels would have zero size.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
    }

    /**
     * Exposes only the editable name field, so callers read the typed project name here; the
     * TextView used for type 1 is not reachable this way.
     */
    public EditText editText() {
        return mEtName;
    }

    /**
     * Both name views are hidden first, so at most one shows after the switch. For example, type 4
     * shows the EditText with the property hint and property add label. Type 1 shows the clickable
     * TextView with the calendar hint and hides the add row. Any code other than 1, 4, 5 or 7
     * shows neither name view and keeps the add label and add row as they were.
     */
    public void init(CWorkQuestion question, int type, IProjectCallback callback) {
        mTvName.setVisibility(GONE);
        mEtName.setVisibility(GONE);
        switch (type) {
            case 1:
                mTvName.setVisibility(VISIBLE);
                mTvAdd.setText(R.string.report_action_add);
                mTvName.setHint(R.string.report_calendar_name);
                mLlAdd.setVisibility(GONE);
                break;
            case 4:
                mEtName.setVisibility(VISIBLE);
                mTvAdd.setText(R.string.report_property_add);
                mEtName.setHint(R.string.report_property_name);
                break;
            case 5:
                mEtName.setVisibility(VISIBLE);
                mTvAdd.setText(R.string.report_action_add);
                mEtName.setHint(R.string.report_action_name);
                break;
            case 7:
                mEtName.setVisibility(VISIBLE);
                mTvAdd.setText(R.string.report_action_add);
                mEtName.setHint(R.string.report_document_name);
                break;
            default:
                break;
        }
        // Rows look up mProjectCallback when clicked, not when bound, so calling init again
        // redirects all existing rows to the new callback.
        mProjectCallback = callback;
        // Both name views receive the question text whichever one is visible.
        mTvName.setText(question.getQuestion());
        mEtName.setText(question.getQuestion());
        mProjectAdapter.updateAdapter(question.getOptions(), type);
    }

    @Override
    public void onClick(View v) {
        // Each clickable id maps to one callback method; clicks arriving before init, or with a
        // null callback, are ignored.
        switch (v.getId()) {
            case R.id.tv_report_name:
                if (null != mProjectCallback) {
                    mProjectCallback.onProjectName();
                }
                break;
            case R.id.iv_report_delp:
                if (null != mProjectCallback) {
                    mProjectCallback.onProjectDel();
                }
                break;
            case R.id.ll_report_additem:
                if (null != mProjectCallback) {
                    mProjectCallback.onProjectADD();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list holds the same OptionsItem references as the question, since addAll copies
     * references. Text typed into a row therefore changes the caller's option objects directly.
     */
    private class ReportProjectAdapter extends BaseAdapter {
        private Context mContext;
        private List<OptionsItem> mList;
        private int mReportType;

        public ReportProjectAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<>();
        }

        public void updateAdapter(List<OptionsItem> list, int type) {
            mReportType = type;
            mList.clear();
            // With a null list, mList has just been cleared, so adding its own contents adds
            // nothing and the adapter ends up empty.
            mList.addAll(null == list ? mList : list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public OptionsItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OptionsItem optionsItem;
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.report_item_defined_1, null);
                holder.mEtName = (EditText) convertView.findViewById(R.id.et_report_name);
                holder.mTvType = (TextView) convertView.findViewById(R.id.tv_report_type);
                holder.mIvDel = (ImageView) convertView.findViewById(R.id.iv_report_del);
                holder.mRlvLink = (ReportLinkView) convertView.findViewById(R.id.rlv_report_link);
                holder.mEtName.setTag(position);
                holder.mEtName.addTextChangedListener(new CTextWater(holder));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The tag is refreshed before setText further down; otherwise the text change on a
                // reused row would be written into the item at its old position.
                holder.mEtName.setTag(position);
            }
            optionsItem = mList.get(position);

            // The report type only sets the row hint and the type arrow. Types 1 and 7 show the
            // down arrow, while 4 and 5 clear it.
            switch (mReportType) {
                case 1:
                case 7:
                    holder.mEtName.setHint(R.string.report_action_flag);
                    holder.mTvType.setCompoundDrawables(null, null, mDrawable, null);
                    break;
                case 5:
                    holder.mEtName.setHint(R.string.report_action_flag);
                    holder.mTvType.setCompoundDrawables(null, null, null, null);
                    break;
                case 4:
                    holder.mEtName.setHint(R.string.report_property_flag);
                    holder.mTvType.setCompoundDrawables(null, null, null, null);
                    break;
                default:
                    break;
            }
            // The option type is a numeric string, so a non-numeric value throws here. Codes 1 to
            // 6 set the type label, and only code 5 swaps the name field for the link view. Other
            // codes leave the label and visibility as the recycled view had them.
            switch (Integer.parseInt(optionsItem.getType())) {
                case 1:
                    holder.mTvType.setText(R.string.report_format_single);
                    showLink(holder, optionsItem, position, false);
                    break;
                case 2:
                    holder.mTvType.setText(R.string.report_format_multiple);
                    showLink(holder, optionsItem, position, false);
                    break;
                case 3:
                    holder.mTvType.setText(R.string.report_format_textual);
                    showLink(holder, optionsItem, position, false);
                    break;
                case 4:
                    holder.mTvType.setText(R.string.report_format_scan);
                    showLink(holder, optionsItem, position, false);
                    break;
                case 5:
                    holder.mTvType.setText(R.string.report_format_link);
                    showLink(holder, optionsItem, position, true);
                    break;
                case 6:
                    holder.mTvType.setText(R.string.report_format_test);
                    showLink(holder, optionsItem, position, false);
                    break;
                default:
                    break;
            }
            // Setting the text fires afterTextChanged, which writes the same value back into this
            // item, because the tag already points at this position.
            holder.mEtName.setText(optionsItem.getOption());
            // New listeners are attached on every bind so that they capture this bind's position
            // and item, not those of the view's earlier row.
            holder.mIvDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mProjectCallback) {
                        mProjectCallback.onProjectDel(optionsItem, position);
                    }
                }
            });
            holder.mTvType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mProjectCallback) {
                        mProjectCallback.onProjectType(position);
                    }
                }
            });
            return convertView;
        }

        /**
         * Shows either the plain name field or the link view, then forwards link events with a
         * mode code: 0 for a click on the link view, 1 for skip and 2 for delete, each with the
         * row index. The link view always receives mode 2 with the option text and URL.
         */
        private void showLink(ViewHolder holder, final OptionsItem optionsItem,
                              final int index, boolean isLink) {
            if (isLink) {
                holder.mEtName.setVisibility(GONE);
                holder.mRlvLink.setVisibility(VISIBLE);
            } else {
                holder.mEtName.setVisibility(VISIBLE);
                holder.mRlvLink.setVisibility(GONE);
            }
            holder.mRlvLink.addCallback(new ReportLinkView.ILinkCallback() {
                @Override
                public void onLinkSkip(String path) {
                    if (null != mProjectCallback) {
                        mProjectCallback.onProjectLink(path, index, 1);
                    }
                }

                @Override
                public void onLinkDelete(String path) {
                    if (null != mProjectCallback) {
                        mProjectCallback.onProjectLink(path, index, 2);
                    }
                }

                @Override
                public void onLinkClick() {
                    if (null != mProjectCallback) {
                        mProjectCallback.onProjectLink(null, index, 0);
                    }
                }
            });
            holder.mRlvLink.showLink(2,
                    optionsItem.getOption(), optionsItem.getUrl());
        }

        private class ViewHolder {
            TextView mTvType;
            EditText mEtName;
            ImageView mIvDel;
            ReportLinkView mRlvLink;
        }

        /**
         * One watcher per row view, created once. It reads the row position from the EditText tag
         * at each change, not from a captured value.
         */
        private class CTextWater implements TextWatcher {

            private ViewHolder holder;

            public CTextWater(ViewHolder _holder) {
                holder = _holder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag was set to an Integer position before any text change can occur, so this
                // unboxing cast holds for every row.
                int index = (int) holder.mEtName.getTag();
                mList.get(index).setOption(s.toString());
            }
        }
    }

    /**
     * @describe 活动回调
     */
    public interface IProjectCallback {

        /** 选择子项 */
        void onProjectType(int position);

        /** 删除子项 */
        void onProjectDel(OptionsItem item, int position);

        /** 选择列表 */
        void onProjectName();

        /** 删除项目 */
        void onProjectDel();

        /** 增加子项 */
        void onProjectADD();

        /** 选择链接 */
        void onProjectLink(String path, int position, int type);

    }
}
