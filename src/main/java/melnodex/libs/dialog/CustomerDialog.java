/*
 * List dialog that shows the entries of a string-array resource for single or multiple choice.
 * Choices are kept as 1-based position strings in mMaps, seeded by addChoose. In single mode a tap
 * dismisses and commits the tapped number at once. In any other mode taps toggle entries, and when
 * the dialog is cancelled the set is joined with commas and committed. TypeAdapter draws rows from
 * mList and mMaps.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDialog extends BaseDialog implements AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener {

    public static final int      NUMBER_1 = 1;
    public static final int      NUMBER_9 = 9;

    private TypeAdapter          mTypeAdapter;
    private ListView             mListView;
    private List<String>         mList    = new ArrayList<String>();
    /**
     * Selected positions, 1-based, each stored with itself as its value so isChoose can check key
     * and value together.
     */
    private Map<String, String>  mMaps    = new HashMap<String, String>();
    /**
     * NUMBER_1 means single choice. Any other value toggles entries, but check boxes are drawn
     * only for NUMBER_9.
     */
    private int                  mNumber;

    public CustomerDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer);
        mListView = (ListView) findViewById(R.id.lv_customer_type);
        mTypeAdapter = new TypeAdapter();
        mListView.setAdapter(mTypeAdapter);

        // Back may close this dialog, which cancels it and runs onCancel below, where multi-choice
        // results are sent.
        setBackKeyToDismiss(true);
        setOnCancelListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 
     * @param resarrayid string-array 资源
     * @return
     */
    public CustomerDialog showView(int resarrayid) {
        // An invalid resource id is swallowed and leaves the list empty.
        mList.clear();
        try {
            String[] arrays = getContext().getResources().getStringArray(resarrayid);
            mList.addAll(Arrays.asList(arrays));
        } catch (Exception e) {
        }
        // Before onCreate there is no adapter yet; when it is created it reads mList, so no
        // refresh is needed.
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public CustomerDialog addCallback(IDialogCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 
     * @param number 单选 NUMBER_1 或多选 NUMBER_9
     * @param choose 已选位置，逗号分隔
     */
    public CustomerDialog addChoose(int number, String choose) {
        mNumber = number;
        mMaps.clear();
        // Null, empty or "0" means nothing is preselected. Input "1,3" stores the keys "1" and
        // "3", which mark rows 0 and 2.
        if (!StringUtils.getInstance().isEmpty(choose) && !"0".equals(choose)) {
            // "1,2,3,4,5,6,7"
            for (String str : choose.split(",")) {
                mMaps.put(str, str);
            }
        }
        return this;
    }

    private boolean isChoose(int pos) {
        // Row pos maps to key pos + 1, matching the numbers passed to addChoose and committed
        // later.
        String tag = String.valueOf(pos + 1);
        String value = mMaps.get(tag);

        return StringUtils.getInstance().isEmpty(value) ? false : tag.equals(value);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int,
     * long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        String tag = String.valueOf(pos + 1);
        if (mNumber == NUMBER_1) {
            // dismiss does not trigger onCancel, so single choice commits only here.
            dismiss();
            executeCallbackSuccess(tag);
        } else {
            if (isChoose(pos)) {
                mMaps.remove(tag);
            } else {
                mMaps.put(tag, tag);
            }
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Single-choice mode has already committed from onItemClick, so cancelling sends nothing
        // in that mode.
        if (mNumber != NUMBER_1) {
            StringBuilder builder = new StringBuilder();
            // HashMap iteration order is not guaranteed, so the joined list may come out unsorted,
            // e.g. "3,1".
            for (Map.Entry<String, String> m : mMaps.entrySet()) {
                if (!StringUtils.getInstance().isEmpty(m.getValue())) {
                    builder.append(",").append(m.getValue());
                }
            }
            // Removes the leading comma; with nothing chosen the result is an empty string.
            executeCallbackSuccess(String.valueOf(builder.toString().replaceFirst(",", "")));
        }
    }

    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row stores its views in a ViewHolder tag, and a reused row
            // reads them back.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_customer_item_type, null);
                holder = new ViewHolder();
                holder.mTvType = (TextView) convertView.findViewById(R.id.tv_customer_name);
                holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_customer_line);
                holder.mIvChoose = (ImageView) convertView.findViewById(R.id.iv_customer_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvType.setText(mList.get(pos));
            // Reset first because a recycled row may still show the check icon.
            holder.mIvChoose.setVisibility(View.GONE);
            if (mNumber == NUMBER_9) {
                holder.mIvChoose.setVisibility(View.VISIBLE);
                if (!isChoose(pos)) {
                    holder.mIvChoose.setImageResource(R.drawable.checkbox_nor);
                } else {
                    holder.mIvChoose.setImageResource(R.drawable.checkbox_checked);
                }
            }
            // The divider is hidden on the last row only.
            holder.mTvLine.setVisibility(pos == (mList.size() - 1) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    private class ViewHolder {
        TextView  mTvLine;
        TextView  mTvType;
        ImageView mIvChoose;
    }
}
