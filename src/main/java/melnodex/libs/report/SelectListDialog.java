/*
 * Shows a titled dialog listing choices picked by a numeric type code and reports the tapped
 * choice to a callback. showSelect may be called before the dialog is created: it only stores the
 * type until the title view exists, and onCreate then applies the stored type. Each row holds a
 * string resource id and an optional icon id. Tapping a row dismisses the dialog and passes that
 * string id, not the row index, to executeCallbackSuccess. Callers therefore identify the choice
 * by comparing it with R.string ids.
 */
package melnodex.libs.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装选择列表
 */
public class SelectListDialog extends BaseDialog {

    /** 名称 */
    private TextView mTvName;
    /** 适配器 */
    private SelectListAdapter mAdapter;
    /** 列表 */
    private ComListView mClvList;
    /** 类型 */
    private int mType;

    /**
     * The dialog uses the DialogStyle_Black theme; its content is set later in onCreate.
     */
    public SelectListDialog(Context context) {
        super(context, R.style.DialogStyle_Black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views exist only from here on, so the type stored by an earlier showSelect call is
        // applied now. Without this, a dialog configured before show() would open with an empty
        // list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_selectlist);
        setCancelable(true);
        setBackKeyToDismiss(true);

        mTvName = (TextView) findViewById(R.id.tv_dialog_name);
        mClvList = (ComListView) findViewById(R.id.clv_dialog_list);
        mAdapter = new SelectListAdapter(getContext());
        mClvList.setAdapter(mAdapter);
        showSelect(mType);
    }

    /**
     * 增加回调
     *
     * @param _callback 回调
     */
    public SelectListDialog addCallback(IDialogCallback _callback) {
        // Stores the callback in the mCallback field that BaseDialog provides and returns this for
        // chaining, for example new SelectListDialog(ctx).showSelect(1).addCallback(cb).
        mCallback = _callback;
        return this;
    }

    /**
     * 选择类型
     *
     * @param type 选择类型
     */
    public SelectListDialog showSelect(int type) {
        // mTvName is null until onCreate, so before then only mType is saved. After creation the
        // list and title are rebuilt at once.
        mType = type;
        return null == mTvName ? this : showSelectType(type);
    }

    private SelectListDialog showSelectType(int type) {
        List<SelectList> list = new ArrayList<>();
        // Each code selects a title and a fixed set of rows. For example, 6 lists all six option
        // formats, 1 lists only single and scan, and 1001 lists eight report types. An unknown
        // code gives an empty list and leaves the title unchanged.
        switch (type) {
            case 6:
                mTvName.setText(R.string.report_select_format);
                list.add(new SelectList(R.string.report_format_single));
                list.add(new SelectList(R.string.report_format_multiple));
                list.add(new SelectList(R.string.report_format_textual));
                list.add(new SelectList(R.string.report_format_scan));
                list.add(new SelectList(R.string.report_format_link));
                list.add(new SelectList(R.string.report_format_test));
                break;
            case 1:
                mTvName.setText(R.string.report_select_format);
                list.add(new SelectList(R.string.report_format_single));
                list.add(new SelectList(R.string.report_format_scan));
                break;
            case 7:
                mTvName.setText(R.string.report_select_format);
                list.add(new SelectList(R.string.report_format_link));
                list.add(new SelectList(R.string.report_format_test));
                break;
            case 1002:
                mTvName.setText(R.string.report_select_range);
                list.add(new SelectList(R.string.report_range_team));
                list.add(new SelectList(R.string.report_range_member));
                break;
            case 1001:
                mTvName.setText(R.string.report_select_type);
                list.add(new SelectList(R.string.report_type_activity));
                list.add(new SelectList(R.string.report_type_calendar));
                list.add(new SelectList(R.string.report_type_train));
                list.add(new SelectList(R.string.report_type_document));
                list.add(new SelectList(R.string.report_type_evaluate));
                list.add(new SelectList(R.string.report_type_assets));
                list.add(new SelectList(R.string.report_type_task));
                list.add(new SelectList(R.string.report_type_defined));
                break;
            case 1003:
                mTvName.setText(R.string.image_select_type);
                list.add(new SelectList(R.string.image_type_camera));
                list.add(new SelectList(R.string.image_type_album));
                break;
            default:
                break;
        }
        mAdapter.updateAdapter(list);
        return this;
    }

    private class SelectListAdapter extends BaseAdapter {

        private Context mContext;
        private List<SelectList> mList;

        SelectListAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<>();
        }

        /**
         * The adapter's list is replaced rather than appended to; a null argument leaves it empty.
         */
        void updateAdapter(List<SelectList> list) {
            mList.clear();
            if (null != list) {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public SelectList getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SelectList selectList;
            ViewHolder holder;
            if (null == view) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.dialog_item_selectlist, null);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_dialog_name);
                holder.mIvIcon = (ImageView) view.findViewById(R.id.iv_dialog_icon);
                holder.mLlClick = (LinearLayout) view.findViewById(R.id.ll_dialog_click);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            selectList = mList.get(i);
            holder.mTvName.setGravity(Gravity.CENTER_VERTICAL);
            // An icon id of 0 means no icon; every entry built in this file uses the one-argument
            // constructor, so the icon is always hidden here.
            if (0 == selectList.icon) {
                holder.mIvIcon.setVisibility(View.GONE);
            } else {
                holder.mIvIcon.setVisibility(View.VISIBLE);
                holder.mIvIcon.setImageResource(selectList.icon);
            }
            holder.mTvName.setText(selectList.text);
            holder.mLlClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the callback runs, and the callback receives
                    // the row's string resource id.
                    dismiss();
                    executeCallbackSuccess(selectList.text);
                }
            });
            return view;
        }

        private class ViewHolder {
            TextView mTvName;
            ImageView mIvIcon;
            LinearLayout mLlClick;
        }
    }

    /**
     * Pairs a display string resource id with an optional icon resource id, where 0 stands for no
     * icon.
     */
    private class SelectList {
        int icon;
        int text;

        SelectList(int resText) {
            this(resText, 0);
        }

        SelectList(int resText, int resIcon) {
            text = resText;
            icon = resIcon;
        }
    }
}
