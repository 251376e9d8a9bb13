/*
 * Binds a list of CGroupsInfo records to ListView rows, using one of two row layouts picked from
 * each record's type. The first layout holds a horizontal strip of notes with its own inner
 * adapter, and more notes load when that strip is scrolled to its end. The second is a simpler row
 * with a relate label and a customer link. Row clicks are passed to one IJixinAdapterCallback set
 * through addCallback. The owner fills or edits the data through the updateAdapter overloads, each
 * of which calls notifyDataSetChanged.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.view.HorizontalListView.OnScrollListener;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class JixinLastAdapter extends BaseAdapter {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_TAGS = 1;
    private static final int TYPE_COUNT = 2;

    private Context mContext;
    private Resources mResources;
    /**
     * When true, the customer or relate views are hidden in both row layouts.
     */
    private boolean mIsArchive;

    /**
     * The outer pull-to-refresh list; only used to pass on the fling state of a row's horizontal
     * strip.
     */
    private PullToRefreshListView mRefreshListView;
    private IJixinAdapterCallback mAdapterCallback;
    /**
     * Backing list for every row; it is created empty in the constructor and is never null.
     */
    private List<CGroupsInfo> mList;

    public JixinLastAdapter(Context context, PullToRefreshListView refreshListview) {
        // Delegates with isArchive false, so customer and relate views stay visible.
        this(context, refreshListview, false);
    }

    public JixinLastAdapter(Context context, PullToRefreshListView refreshListview, boolean isArchive) {
        mIsArchive = isArchive;
        mContext = context;
        mRefreshListView = refreshListview;
        mResources = context.getResources();
        mList = new ArrayList<CGroupsInfo>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CGroupsInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Types "1", "4" and "5" use the group layout; every other value, including null, uses the
        // tags layout.
        String type = mList.get(position).getType();
        if ("1".equals(type))
            return TYPE_GROUP;
        else if ("4".equals(type))
            return TYPE_GROUP;
        else if ("5".equals(type))
            return TYPE_GROUP;
        else
            return TYPE_TAGS;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns, or ListView's
        // recycler can receive an out-of-range view type.
        return TYPE_COUNT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 获取本地条件.
    public String getMinLocalUpdateTime() {
        // Reads the last row in list order, not a computed minimum; on an empty list get(-1)
        // throws IndexOutOfBoundsException, so call it only after data is loaded.
        return mList.get(mList.size() - 1).getLocal_update_time();
    }

    public void addCallback(IJixinAdapterCallback callback) {
        // Replaces any earlier callback rather than adding to it; null is allowed because every
        // listener checks for null before calling it.
        mAdapterCallback = callback;
    }

    // 更新数据.
    public void updateAdapter(boolean isFirst, List<CGroupsInfo> list) {
        // isFirst discards the current rows before appending. With 20 rows and isFirst false, a
        // 10-item list gives 30 rows; a null list appends nothing but still refreshes.
        if (isFirst)
            mList.clear();
        mList.addAll((list == null) ? new ArrayList<CGroupsInfo>() : list);
        this.notifyDataSetChanged();
    }

    // 更新数据.
    public void updateAdapter(CGroupsInfo groupInfo, String localGroupID) {
        // Finds the first row whose local id equals localGroupID (each row's local id must be
        // non-null). A null groupInfo removes that row; otherwise only the listed server-side
        // fields are copied, and name, type and local times stay unchanged.
        for (CGroupsInfo object : mList) {
            if (object.getLocal_id().equals(localGroupID)) {
                if (groupInfo == null) {
                    mList.remove(object);
                } else {
                    object.setId(groupInfo.getId());
                    object.setLastText(groupInfo.getLastText());
                    object.setListImage(groupInfo.getListImages());
                    object.setEditNum(groupInfo.getEditNum());
                    object.setShare(groupInfo.getShare());
                    object.setUploda_status(groupInfo.getUploda_status());
                    object.setCustomer_id(groupInfo.getCustomer_id());
                    object.setCustomerInfo(groupInfo.getCustomerInfo());
                }
                // Breaking right after remove keeps the for-each iterator from running on a
                // changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    // 更新数据.
    public void updateAdapter(String local_id) {
        // Removes only the first row with this local id; if none matches, the list is unchanged
        // but the view is still refreshed.
        for (CGroupsInfo object : mList) {
            if (object.getLocal_id().equals(local_id)) {
                mList.remove(object);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    private boolean isTextEmpty(String text) {
        // Treats null, "" and whitespace-only strings as empty.
        return text == null || text.trim().length() == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fallback branch keeps the method returning a view for any unexpected type value.
        int type = getItemViewType(position);
        if (type == TYPE_GROUP)
            return showViewToGroups(position, convertView, parent);
        else if (type == TYPE_TAGS)
            return showViewToTags(position, convertView, parent);
        else
            return showViewToGroups(position, convertView, parent);
    }

    // 便签信息.
    private View showViewToGroups(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: child views are looked up once at inflate time and kept on
        // the row's tag.
        GroupHolder mHolder;
        if (convertView == null) {
            mHolder = new GroupHolder();
            convertView = View.inflate(mContext, R.layout.layout_jixinlast_item_group, null);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name); // 主题名称.
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_time); // 更新时间.
            mHolder.mTvCustomer = (TextView) convertView.findViewById(R.id.tv_item_customer); // 客户名称.
            mHolder.mIvCustomer = (ImageView) convertView.findViewById(R.id.iv_item_customer);
            mHolder.mTvDissave = (TextView) convertView.findViewById(R.id.tv_item_dissave); // 未保存数.
            mHolder.mTvDisEdit = (TextView) convertView.findViewById(R.id.tv_item_editgroup); // 编辑便签中.
            mHolder.mTvShare = (TextView) convertView.findViewById(R.id.tv_item_share);
            mHolder.mTvText = (TextView) convertView.findViewById(R.id.tv_item_text); // 文件文本.
            mHolder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_item_more); // 更多.
            mHolder.mIvUpload = (ImageView) convertView.findViewById(R.id.iv_item_upload); // 上传内容.
            mHolder.mHlvGroup = (HorizontalListView) convertView.findViewById(R.id.hlv_item_group); // 便签列表[水平]
            mHolder.mTvLine = (TextView) convertView.findViewById(R.id.tv_item_line); // 分割线.
            mHolder.mLlClick = (LinearLayout) convertView.findViewById(R.id.ll_item_click);
            mHolder.mVvLine = convertView.findViewById(R.id.vv_item_line);
            // Each inflated group row gets its own inner HLvNotesAdapter, which stays with that
            // row view as it is recycled.
            mHolder.initAndFillAdapter(mContext);
            convertView.setTag(mHolder);
        } else {
            // The cast holds because ListView only passes back a view that was inflated for the
            // same view type.
            mHolder = (GroupHolder) convertView.getTag();
        }

        // 数据显示.
        final CGroupsInfo info = mList.get(position);
        // 主题名称.
        if (isTextEmpty(info.getName()))
            info.setName(mResources.getString(R.string.suji_title_create));
        mHolder.mTvName.setText(info.getName());
        // 更新时间.
        mHolder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, info.getLocal_update_time()));
        // 1未保存 2已上传 0已保存.
        boolean localGroup = StringUtils.getInstance().isEmpty(info.getId());
        boolean uploadGroup = "2".equals(info.getUploda_status());
        boolean editSaveGroup = "0".equals(info.getEditNum());
        if (!localGroup && !uploadGroup && editSaveGroup) {
            mHolder.mIvUpload.setVisibility(View.GONE);
            mHolder.mTvDisEdit.setVisibility(View.GONE);
            mHolder.mIvMore.setVisibility(View.VISIBLE);
            mHolder.mTvDissave.setVisibility(editSaveGroup ? View.GONE : View.VISIBLE);
            mHolder.mTvDissave.setText(mResources.getString(R.string.suji_text_dissave, info.getEditNum()));
            // 是否保存过且上传过.
            if (uploadGroup && editSaveGroup) {
                mHolder.mIvMore.setEnabled(false);
                mHolder.mIvMore.setImageResource(R.drawable.icon_jixinlast_more_enable);
            } else {
                mHolder.mIvMore.setEnabled(true);
                mHolder.mIvMore.setImageResource(R.drawable.icon_jixinlast_more_normal);
            }
        } else {
            mHolder.mIvUpload.setVisibility(View.VISIBLE);
            mHolder.mTvDisEdit.setVisibility(View.VISIBLE);
            mHolder.mIvMore.setVisibility(View.INVISIBLE);
            mHolder.mTvDissave.setVisibility(View.GONE);
        }

        // 最后一条内容.
        String last_text = info.getLastText();
        // The last-content text is hidden when the group is uploaded, has unsaved edits, or its
        // last text is blank.
        if (uploadGroup || !editSaveGroup || isTextEmpty(last_text)) {
            mHolder.mTvText.setVisibility(View.GONE);
        } else {
            mHolder.mTvText.setVisibility(View.VISIBLE);
            // Last type "5" formats the text into the custom-name string, "4" shows a fixed audio
            // label, and "3", "6", "10" and "11" show the raw text.
            if ("5".equals(info.getLastType())) {
                mHolder.mTvText.setText(mContext.getString(R.string.notes_custom_name, last_text));
            } else if ("4".equals(info.getLastType())) {
                mHolder.mTvText.setText(R.string.notes_custom_audio);
            } else if ("3".equals(info.getLastType())) { // 文本内容.
                mHolder.mTvText.setText(last_text);
            } else if ("6".equals(info.getLastType())) {
                mHolder.mTvText.setText(last_text);
            } else if ("10".equals(info.getLastType())) {
                mHolder.mTvText.setText(last_text);
            } else if ("11".equals(info.getLastType())) {
                mHolder.mTvText.setText(last_text);
            } else {
                // Clearing the text matters because a recycled row could still hold text from
                // another record.
                mHolder.mTvText.setText("");
            }
        }

        // 便签关联.
        if (mIsArchive) {
            mHolder.mTvCustomer.setVisibility(View.GONE);
            mHolder.mIvCustomer.setVisibility(View.GONE);
        } else {
            // Customer name and icon appear only when a non-blank customer id is set.
            boolean isEmpty = isTextEmpty(info.getCustomer_id());
            mHolder.mTvCustomer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            mHolder.mIvCustomer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            // showCustomerInfo changes nothing when the customer info is null.
            showCustomerInfo(mHolder.mIvCustomer, mHolder.mTvCustomer, info.getCustomerInfo());
        }

        // 便签列表数据显示.
        List<CNotesInfo> object = info.getListImages();
        // The strip is hidden for a null or empty notes list, but the inner adapter still receives
        // that list.
        boolean isVisible = object != null && object.size() != 0;
        mHolder.mHlvGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // This bind passes true, while the scroll callback passes false with each later batch.
        mHolder.mAdapter.updateAdapter(object, true);
        // A fresh scroll callback is bound to this row's inner adapter on every bind, so lazy
        // loading follows the record now shown.
        mHolder.mHlvGroup.setOnScrollListener(new IScrollCallback(mHolder.mAdapter));

        mHolder.mHlvGroup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Here position is the index of the tapped item in the horizontal strip, not the
                // row index, and it is sent with the group's local id.
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterBigImage(info.getLocal_id(), position);
            }
        });

        // 最后一项不显示分割线.
        mHolder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);

        // 便签点击.
        mHolder.mLlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterClick(info);
            }
        });
        // 更多.
        mHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterMore(info);
            }
        });
        // 上传内容.
        mHolder.mIvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterUpload(info);
            }
        });

        // 分享内容.
        if ("1".equals(info.getShare())) {
            mHolder.mVvLine.setVisibility(View.GONE);
            mHolder.mTvShare.setVisibility(View.GONE);
        } else {
            mHolder.mVvLine.setVisibility(View.GONE);
            mHolder.mTvShare.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the group layout's child views and the row's inner notes adapter for reuse between
     * binds.
     */
    private class GroupHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvDissave;
        TextView mTvDisEdit;
        TextView mTvCustomer;
        ImageView mIvCustomer;
        TextView mTvText;
        ImageView mIvMore;
        ImageView mIvUpload;
        TextView mTvLine;
        TextView mTvShare; // 分享内容.

        LinearLayout mLlClick;
        HLvNotesAdapter mAdapter;
        HorizontalListView mHlvGroup;
        View mVvLine; // 竖线分割线.

        public void initAndFillAdapter(Context context) {
            // Uses the outer adapter's context; the context parameter is not read.
            mAdapter = new HLvNotesAdapter(mContext);
            mHlvGroup.setAdapter(mAdapter);
        }
    }

    // 横向列表滚动到末尾时继续加载图片.
    private class IScrollCallback implements OnScrollListener, INotesCallback<List<CNotesInfo>> {

        /**
         * Handles the horizontal strip's scroll events and also receives the results of its own
         * note query; it is bound to one row's inner adapter.
         */
        private HLvNotesAdapter mAdapter;

        public IScrollCallback(HLvNotesAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onHLvScrollStart() {
        }

        @Override
        public void onHLvScrollMiddle() {
        }

        @Override
        public void onHLvScrollEnd() {
            // The last loaded note serves as the cursor for the next query; without one, nothing
            // is requested.
            CNotesInfo object = mAdapter.getLastNotesInfo();
            if (object == null)
                return;
            // 便签id.
            String gid = object.getLocal_group_id();
            // A blank group id or create time stops the query, since both are passed to
            // queryNotesImage.
            if (gid == null || gid.trim().length() == 0)
                return;
            // 便签时间.
            String ctime = object.getLocal_create_time();
            if (ctime == null || ctime.trim().length() == 0)
                return;
            // Passes this object as the result callback, so results go to the adapter it was built
            // with.
            CNotesManager.getInstance().queryNotesImage(ctime, gid, this);
        }

        @Override
        public void onHLvScorllFiling(boolean isHLvFiling) {
            // Passes the strip's fling state to the outer refresh list through
            // disallowInterceptTouchEvent, so the outer list can stop intercepting touches while a
            // row flings sideways.
            if (mRefreshListView != null)
                mRefreshListView.disallowInterceptTouchEvent(isHLvFiling);
        }

        @Override
        public void onResponseSuccess(List<CNotesInfo> t) {
            // Passes the new batch with false, unlike the first fill from getView, which passes
            // true.
            mAdapter.updateAdapter(t, false);
        }

        @Override
        public void onResponseFailure(JiXinEntity error) {
        }

    }

    /**
     * Binds the tags layout with the same holder pattern as the group rows, using TagsHolder.
     */
    private View showViewToTags(final int position, View convertView, ViewGroup parent) {
        TagsHolder mHolder;
        if (convertView == null) {
            mHolder = new TagsHolder();
            convertView = View.inflate(mContext, R.layout.layout_jixinlast_item_tags, null);
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_name); // 主题名称.
            mHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_time); // 更新时间.
            mHolder.mTvRelate = (TextView) convertView.findViewById(R.id.tv_item_relate); // 归档.
            mHolder.mTvCustomer = (TextView) convertView.findViewById(R.id.tv_item_customer); // 客户名称.
            mHolder.mLlCustomer = (LinearLayout) convertView.findViewById(R.id.ll_item_customer);
            mHolder.mIvCustomer = (ImageView) convertView.findViewById(R.id.iv_item_customer);
            mHolder.mIvMore = (ImageView) convertView.findViewById(R.id.iv_item_more);
            mHolder.mTvLine = (TextView) convertView.findViewById(R.id.tv_item_line); // 底线
            mHolder.mTvLine1 = (TextView) convertView.findViewById(R.id.tv_item_line1);
            convertView.setTag(mHolder);
        } else {
            mHolder = (TagsHolder) convertView.getTag();
        }

        final CGroupsInfo info = mList.get(position);

        // 是否已上传
        boolean ispost = "1".equals(info.getUploda_status());
        mHolder.mIvMore.setImageResource(ispost ? R.drawable.icon_jixinlast_more_normal : R.drawable.icon_jixinlast_more_enable);
        mHolder.mIvMore.setEnabled(ispost);
        // 是否完成
        if ("3".equals(info.getType())) {
            mHolder.mTvName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.mTvName.setTextColor(mResources.getColor(R.color.color_d0d0d0));
        } else {
            // Clears only the strike flag and keeps the other paint flags, since a recycled view
            // may still carry the strike from a previous row.
            mHolder.mTvName.getPaint().setFlags(mHolder.mTvName.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mHolder.mTvName.setTextColor(mResources.getColor(R.color.color_43474B));
        }
        // 主题名称.
        mHolder.mTvName.setText(info.getName());
        // 归档页不显示关联.
        if (mIsArchive) {
            mHolder.mTvRelate.setVisibility(View.GONE);
            mHolder.mLlCustomer.setVisibility(View.GONE);
            mHolder.mTvLine1.setVisibility(View.GONE);
        } else {
            // When there is no customer id the relate label is shown and the customer block is
            // hidden; with a customer id it is the other way round.
            boolean isEmpty = isTextEmpty(info.getCustomer_id());
            mHolder.mTvRelate.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mHolder.mLlCustomer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            // 已上传才可点击.
            mHolder.mTvRelate.setEnabled(ispost);
            mHolder.mTvCustomer.setEnabled(ispost);
            showCustomerInfo(mHolder.mIvCustomer, mHolder.mTvCustomer, info.getCustomerInfo());
        }

        // 更新时间.
        mHolder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, info.getLocal_update_time()));
        // 底分割线
        mHolder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);

        // 归档
        mHolder.mTvRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterArchive(info);
            }
        });

        // 更换关联.
        mHolder.mLlCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterChanged(info);
            }
        });

        // 更多.
        mHolder.mIvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterCallback != null)
                    mAdapterCallback.onJixinAdapterMore(info);
            }
        });

        return convertView;
    }

    /**
     * Holds the tags layout's child views between binds.
     */
    private class TagsHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvCustomer;
        TextView mTvLine;
        TextView mTvLine1;
        TextView mTvRelate;
        ImageView mIvMore;
        ImageView mIvCustomer;
        LinearLayout mLlCustomer;
    }

    // 显示客户名称.
    private void showCustomerInfo(ImageView ivMark, TextView tvName, CCustomerInfo object) {
        // Sets nothing for a null customer, so the views keep whatever they showed before. Item
        // type "1" gets the personal icon; any other value gets the theme icon.
        if (object != null) {
            tvName.setText(object.getName());
            if ("1".equals(object.getItype())) {
                ivMark.setImageResource(R.drawable.icon_archive_personal);
            } else {
                ivMark.setImageResource(R.drawable.icon_archive_theme);
            }
        }
    }

    /**
     * Implemented by the screen that hosts the list. This adapter calls it with the record of the
     * clicked row, or with a group's local id and strip position for an image tap.
     */
    public interface IJixinAdapterCallback {
        public void onJixinAdapterShow(boolean flag);

        public void onJixinAdapterClick(CGroupsInfo info);

        public void onJixinAdapterMore(CGroupsInfo info);

        public void onJixinAdapterUpload(CGroupsInfo info);

        public void onJixinAdapterShare(CGroupsInfo info);

        public void onJixinAdapterChanged(CGroupsInfo info);

        public void onJixinAdapterArchive(CGroupsInfo info);

        public void onJixinAdapterDelete(CGroupsInfo info);

        public void onJixinAdapterBigImage(String gid, int position);
    }

}
