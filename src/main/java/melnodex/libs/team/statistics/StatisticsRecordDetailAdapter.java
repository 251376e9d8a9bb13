/*
 * Holds the comments of one record answer and draws each as a row, tinting it by whether it is
 * newer than the last-read time in mLastTime. The activity drives it through the updateAdapter
 * overloads: replace the whole list, append a posted comment, set the last-read time, or remove a
 * row by position. Each call ends in notifyDataSetChanged, so the list view redraws with the new
 * read state. A long press on a row sends its position as a string to the registered callback.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计记录 - 评论列表
 * 1.删除对接处理
 */

public class StatisticsRecordDetailAdapter extends BaseAdapter {
    private List<CRecordWordEntity.CRecordWord> mList; // 评论信息
    private Context mContext;
    private SelectLabelsPopupWindown.ISelectLabelsCallback mCallback; // 删除处理
    /**
     * Compared with each comment's creation time in isRead; null or empty marks every row unread.
     */
    private String mLastTime; // 最后阅读时间

    public StatisticsRecordDetailAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<CRecordWordEntity.CRecordWord>();
    }

    public void updateAdapter(List<CRecordWordEntity.CRecordWord> list) {
        mList.clear();
        // For a null list, addAll receives the just-cleared list itself, so the adapter ends up
        // empty.
        mList.addAll(list == null ? mList : list);
        this.notifyDataSetChanged();
    }

    public void updateAdapter(CRecordWordEntity.CRecordWord data) {
        // 发表时，重置最后阅读时间
        mLastTime = data.getCreate_time();
        mList.add(data);
        this.notifyDataSetChanged();
    }

    public void updateAdapter(String lastTime) {
        // 刷新最后阅读时间
        mLastTime = lastTime;
        this.notifyDataSetChanged();
    }

    public void updateAdapter(int position) {
        // 删除评语
        mList.remove(position);
        this.notifyDataSetChanged();
    }

    /**
     * On an empty list, get(-1) throws and is caught, so the result is null.
     */
    public String lastTime() {
        String lastTime = null;
        try {
            // 列表为空时返回null
            lastTime = mList.get(mList.size() - 1).getCreate_time();
        } catch (Exception e) {}
        return lastTime;
    }

    public void addCallback(SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CRecordWordEntity.CRecordWord getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_statistics_item_recorddetail, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_record_name);
            holder.mTvText = (TextView) convertView.findViewById(R.id.tv_record_text);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.mCivHead = (CacheImageView) convertView.findViewById(R.id.civ_record_head);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.ll_record_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CRecordWordEntity.CRecordWord data = mList.get(position);
        holder.mTvName.setText(data.getSender_name()); //用户名
        holder.mTvText.setText(data.getComment());
        holder.mTvTime.setText(DateUtils.getInstance().recordwords(data.getCreate_time()));
        holder.mCivHead.setImageUrl(data.getSender_head_photo(), 64, 64,
                R.drawable.avatar);
        // Index 0 of BG_COLOR is used for read rows and index 1 for unread rows.
        holder.mLayout.setBackgroundColor(BG_COLOR[isRead(data.getCreate_time()) ? 0 : 1]);
        holder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // No callback means the long press is still consumed but does nothing.
                if (mCallback != null)
                    mCallback.onSelectLabelsResult(position + "");
                return true;
            }
        });
        return convertView;
    }

    private static final int[] BG_COLOR = new int[] { Color.parseColor("#ffffff"), Color.parseColor("#f3f3f8")};

    /**
     * Lexicographic string comparison: a comment counts as read when its time sorts at or before
     * mLastTime, so a time equal to mLastTime is read.
     */
    private boolean isRead(String time) {
        return !StringUtils.getInstance().isEmpty(mLastTime) && mLastTime.compareTo(time) >= 0;
    }

    private class ViewHolder {
        TextView mTvName, mTvText, mTvTime; // 用户信息
        CacheImageView mCivHead; // 用户信息
        LinearLayout mLayout;
    }
}
