/*
 * Backs an expandable list in which each group is a question and each child is one of its asset
 * options. It tracks which groups show an open arrow and which options the user has picked.
 * Callers load data through updateAdapter, which resets expansion and selection. They must call
 * updateExpand when a group opens or closes, because the arrow icon is drawn from mExpandList and
 * not from the list's own state. Picked options are stored under "group-child" keys such as "1-3",
 * which question and options turn back into text, and picking and highlighting happen only in mode
 * 0.
 */
package melnodex.libs.report;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置资产表adapter
 */
public class ReportAnswerAssetsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<CWorkJson.CWorkQuestion> mList;
    /**
     * Group positions, as decimal strings, whose arrow is drawn open; updateAdapter adds "0" each
     * time, so the first question's arrow starts open.
     */
    private List<String> mExpandList;
    /**
     * Options the user picked, keyed "group-child" by position, so a key is only meaningful until
     * the next updateAdapter, which clears the map.
     */
    private Map<String, CWorkJson.CWorkQuestion.OptionsItem> mChoosedMap;
    /**
     * Only 0 enables highlighting and click handling in getChildView.
     */
    private int mFlag = 0; //设置资产 0，使用资产 1
    /**
     * Receives taps on options the user already owns; while it is null such taps do nothing.
     */
    private IAssetsCallback mCallback;

    public ReportAnswerAssetsAdapter(Context context, int flag) {
        mContext = context;
        mFlag = flag;
        mList = new ArrayList<CWorkJson.CWorkQuestion>();
        mExpandList = new ArrayList<String>();
        mChoosedMap = new HashMap<String, CWorkJson.CWorkQuestion.OptionsItem>();
    }

    /**
     * Replaces all questions and resets expansion and selection, so keys read from getChooseMap
     * before this call no longer apply; a null list leaves the adapter empty.
     */
    public void updateAdapter(List<CWorkJson.CWorkQuestion> list) {
        mList.clear();
        mExpandList.clear();
        mChoosedMap.clear();
        mExpandList.add("0");
        mList.addAll(null == list ? mList : list);
        this.notifyDataSetChanged();
    }

    public void addCallback(IAssetsCallback callback) {
        mCallback = callback;
    }

    /**
     * Adds or removes a group position string such as "2"; duplicates are ignored, and the list is
     * redrawn only when the set actually changes.
     */
    public void updateExpand(String position, boolean isExpand) {
        if (isExpand) {
            if (mExpandList.contains(position)) return;
            mExpandList.add(position);
        } else {
            if (!mExpandList.contains(position)) return;
            mExpandList.remove(position);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Returns the live map itself, so later taps and updateAdapter calls change what the caller
     * holds.
     */
    public Map<String, CWorkJson.CWorkQuestion.OptionsItem> getChooseMap() {
        return mChoosedMap;
    }

    /**
     * Uses the part before the first "-" as the group index, so "2-5" gives the question text of
     * group 2; a malformed key or out-of-range index yields "" instead of throwing.
     */
    public String question(String key) {
        String result = "";
        try {
            result = mList.get(Integer.parseInt(key.split("-")[0])).getQuestion();

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Splits "group-child" and reads the child index from get_options, so "0-1" gives the second
     * entry of the first question; any parse or index failure returns "".
     */
    public String options(String key) {
        String result = "";
        try {
            String[] arrays = key.split("-");
            result = mList.get(Integer.parseInt(arrays[0])).get_options()
                    .get(Integer.parseInt(arrays[1]));
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child rows come from getOptions, the same list that getChild and getChildView read.
        return mList.get(groupPosition).getOptions().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getOptions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        // Reuses the holder stored in a recycled row's tag, so findViewById runs only when a row
        // is first inflated.
        QuestionViewHolder holder = null;
        if (convertView == null) {
            holder = new QuestionViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_report_answer_question, null);

            holder.mTvHead = (TextView) convertView.findViewById(R.id.question_item_tv_head);
            holder.mTvQuestion = (TextView) convertView.findViewById(R.id.question_item_tv_title);
            holder.mIvArrow = (ImageView) convertView.findViewById(R.id.question_item_iv_arrow);
            convertView.setTag(holder);

        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        final CWorkJson.CWorkQuestion question = mList.get(groupPosition);
        holder.mTvQuestion.setText(question.getQuestion());
        // The header strip is hidden above the first question only.
        holder.mTvHead.setVisibility(0 == groupPosition ? View.GONE : View.VISIBLE);
        // The arrow follows mExpandList and not the isExpanded argument, so it changes only after
        // updateExpand.
        if (mExpandList.contains("" + groupPosition)) {
            holder.mIvArrow.setImageResource(R.drawable.icon_txtedit_mode_open);
        } else {
            holder.mIvArrow.setImageResource(R.drawable.icon_txtedit_mode_close);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        OptionViewHolder holder = null;

        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_item_assets_options, null);

            holder.mRlLayout = (RelativeLayout) convertView.findViewById(R.id.assets_option_layout);
            holder.mTvBorrow = (TextView) convertView.findViewById(R.id.assets_option_tv_borrow);
            holder.mTvName = (TextView) convertView.findViewById(R.id.assets_options_tv_name);
            holder.mTvOwner = (TextView) convertView.findViewById(R.id.assets_options_tv_owner);
            holder.mTvLine = (TextView) convertView.findViewById(R.id.assets_options_tv_line);
            convertView.setTag(holder);

        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        CWorkJson.CWorkQuestion question = mList.get(groupPosition);
        final CWorkJson.CWorkQuestion.OptionsItem item = question.getOptions().get(childPosition);
        holder.mTvName.setText(item.getOption());
        // The owner line is cleared when there is no user name, so a recycled row does not keep
        // another option's owner.
        if (!StringUtils.getInstance().isEmpty(item.getUser_name())) {
            holder.mTvOwner.setText(mContext.getString(R.string.report_answer_owner,
                    item.getUser_name()));
        } else {
            holder.mTvOwner.setText("");
        }

        // The divider is hidden under the last option of each group; with 4 options, only child 3
        // has none.
        int size = getChildrenCount(groupPosition);
        holder.mTvLine.setVisibility(childPosition == size - 1 ? View.GONE : View.VISIBLE);

        // In setting mode an option is highlighted when the user owns it or has picked it, for
        // example when key "1-2" is in mChoosedMap.
        if (0 == mFlag) {
            final String key = groupPosition + "-" + childPosition;
            if (!item.isOwner() && !mChoosedMap.containsKey(key)) {
                changeCheckBg(holder, false);
            } else {
                changeCheckBg(holder, true);
            }
            excuteViewAndClick(holder, item, groupPosition, childPosition);
        }

        return convertView;
    }

    private void excuteViewAndClick(final OptionViewHolder holder,
                                    final CWorkJson.CWorkQuestion.OptionsItem item, final int groupPosition, final int childPosition) {

        String type = item.getType();
        // Clears any listener left on a recycled row first, so only type "2" options end up
        // clickable.
        holder.mRlLayout.setOnClickListener(null);
        if ("1".equals(type)) { //文字

        } else if ("2".equals(type)) { //勾选
            holder.mRlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Owned options are drawn highlighted and are never toggled; the tap goes to
                    // the callback instead.
                    if (item.isOwner()) {
                        if (null != mCallback) mCallback.onAssetsMyClick();
                    } else {
                        String key = groupPosition + "-" + childPosition;
                        // The first tap stores the item under its key and highlights the row, and
                        // a second tap removes it and restores plain colours; the row is restyled
                        // directly, without notifyDataSetChanged.
                        if (mChoosedMap.containsKey(key)) {
                            mChoosedMap.remove(key);
                            changeCheckBg(holder, false);
                        } else {
                            mChoosedMap.put(key, item);
                            changeCheckBg(holder, true);
                        }
                    }

                }
            });

        } else if ("3".equals(type)) { //照片

        } else if ("4".equals(type)) { //附件

        } else if ("5".equals(type)) { //视频

        } else if ("6".equals(type)) { //语音

        }
    }

    /**
     * Checked rows get an orange background with white text and a white borrow badge. Unchecked
     * rows return to white with black text, a grey owner line and the normal badge. Both branches
     * set every styled view, so a recycled row never mixes the two looks.
     */
    private void changeCheckBg(OptionViewHolder holder, boolean isCheck) {

        if (isCheck) {
            holder.mRlLayout.setBackgroundColor(Color.parseColor("#ffaf26"));
            holder.mTvName.setTextColor(Color.parseColor("#ffffff"));
            holder.mTvOwner.setTextColor(Color.parseColor("#ffffff"));

            holder.mTvBorrow.setTextColor(Color.parseColor("#ffffff"));
            holder.mTvBorrow.setBackgroundResource(R.drawable.bg_model_options_white);
        } else {
            holder.mRlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.mTvName.setTextColor(Color.parseColor("#000000"));
            holder.mTvOwner.setTextColor(Color.parseColor("#9b9b9b"));

            holder.mTvBorrow.setTextColor(Color.parseColor("#666666"));
            holder.mTvBorrow.setBackgroundResource(R.drawable.bg_model_options_normal);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public class QuestionViewHolder {
        TextView mTvHead;
        TextView mTvQuestion;
        ImageView mIvArrow;
    }

    public class OptionViewHolder {
        RelativeLayout mRlLayout;
        TextView mTvName;
        TextView mTvOwner;
        TextView mTvLine;
        TextView mTvBorrow;
    }

    /**
     * Implemented by the host to react when the user taps an option they already own.
     */
    public interface IAssetsCallback {
        void onAssetsMyClick();
    }
}
