/*
 * Bottom action sheet for one group. Its list entries are string resource ids, chosen by one of
 * two onCreate overloads and dispatched in onItemClick. The overload that takes a select-labels
 * callback lists two one-key actions, which report back through that callback. The overload that
 * takes a show flag lists sharing, archive or delete, and show or hide, and these go to the
 * adapter callback given at construction. The sharing entries open a nested WatchShardPopupWindow,
 * created on first use and then reused; onCreate must be called before showing, since it sets
 * mGroupsInfo and fills the list.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.adapter.GroupMoveAdapter;
import melnodex.libs.adapter.JixinLastAdapter;
import melnodex.thridpart.notes.bean.CIncSyncGroups;

import java.util.ArrayList;
import java.util.List;

public class GroupMorePopupWindow extends BasePopupWindow
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned after the base constructor returns, so initViews cannot see it; only item clicks
     * use it.
     */
    private JixinLastAdapter.IJixinAdapterCallback mCallback;
    private SelectLabelsPopupWindown.ISelectLabelsCallback mLabelsCallback;

    private TextView mTvTitle;
    private ListView mListView;
    private GroupMoveAdapter mMoveAdapter;
    private WatchShardPopupWindow mWatchShard;
    /**
     * Holds the group from the last onCreate call; the item actions pass this object to the
     * callbacks.
     */
    private CIncSyncGroups.CGroupsInfo mGroupsInfo;

    public GroupMorePopupWindow(Context context, JixinLastAdapter.IJixinAdapterCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected int addLayoutResID() {
        return R.layout.popup_groupsmore;
    }

    @Override
    protected void initViews() {
        mTvTitle = (TextView) mViewContent.findViewById(R.id.tv_popup_title);
        // Setting a listener, even null, makes the title clickable, so taps on it are consumed
        // without any action.
        mTvTitle.setOnClickListener(null);

        mListView = (ListView) mViewContent.findViewById(R.id.lv_popup_list);
        mMoveAdapter = new GroupMoveAdapter(mContext);
        mListView.setAdapter(mMoveAdapter);
        mListView.setOnItemClickListener(this);

        // Taps on the outside area and on the cancel row both just close the sheet.
        mViewContent.findViewById(R.id.rl_popup_outside).setOnClickListener(this);
        mViewContent.findViewById(R.id.tv_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void showPopupWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_popup_outside:
            case R.id.tv_popup_cancel:
                hidePopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
        // Each adapter item is the string id added in onCreate, so every case matches one entry;
        // an id not listed here does nothing.
        switch (mMoveAdapter.getItem(positon)) {
            case R.string.group_onekey_notes:
                hidePopupWindow();
                if (mLabelsCallback != null) {
                    // The result is the string id written as decimal text, so the receiver must
                    // compare against String.valueOf of the same id.
                    mLabelsCallback.onSelectLabelsResult(String.valueOf(R.string.group_onekey_notes));
                }
                break;
            case R.string.group_onekey_groups:
                hidePopupWindow();
                if (mLabelsCallback != null) {
                    mLabelsCallback.onSelectLabelsResult(String.valueOf(R.string.group_onekey_groups));
                }
                break;
            case R.string.group_more_share:
                // 设置共享
                if (mWatchShard == null) mWatchShard = new WatchShardPopupWindow(mContext, mCallback);
                // The mode call receives the current group before the sharing popup is shown.
                mWatchShard.showNormal(mGroupsInfo).showPopupWindow();
                break;
            case R.string.group_more_share_1:
                // 私有共享
                if (mWatchShard == null) mWatchShard = new WatchShardPopupWindow(mContext, mCallback);
                mWatchShard.showPrivate(mGroupsInfo).showPopupWindow();
                break;
            case R.string.group_more_archive:
                // 归档
                hidePopupWindow();
                if (mCallback != null) {
                    // Archive, hide, show and delete close the sheet before calling back, and skip
                    // the call if no adapter callback was given.
                    mCallback.onJixinAdapterArchive(mGroupsInfo);
                }
                break;
            case R.string.group_more_disshow:
                hidePopupWindow();
                if (mCallback != null) {
                    // false is passed for hide, and true for show below.
                    mCallback.onJixinAdapterShow(false);
                }
                break;
            case R.string.group_more_show:
                hidePopupWindow();
                if (mCallback != null) {
                    mCallback.onJixinAdapterShow(true);
                }
                break;
            case R.string.group_more_delete:
                // 删除
                hidePopupWindow();
                if (mCallback != null) {
                    mCallback.onJixinAdapterDelete(mGroupsInfo);
                }
                break;
        }
    }

    /**
     * A null, empty or whitespace-only name falls back to the default create-title string.
     */
    private void showPopupTitle(String name) {
        if (name == null || name.trim().length() == 0) {
            mTvTitle.setText(R.string.suji_title_create);
        } else {
            mTvTitle.setText(name);
        }
    }

    public GroupMorePopupWindow onCreate(CIncSyncGroups.CGroupsInfo groupsInfo,
                                         SelectLabelsPopupWindown.ISelectLabelsCallback callback) {
        // Replaces the group and callback from any earlier call, so one instance can be reused for
        // different groups.
        mGroupsInfo = groupsInfo;
        mLabelsCallback = callback;

        // getName is read at once, so groupsInfo must not be null.
        showPopupTitle(mGroupsInfo.getName());

        List<Integer> dataList = new ArrayList<Integer>();
        dataList.add(R.string.group_onekey_notes);
        dataList.add(R.string.group_onekey_groups);

        mMoveAdapter.updateAdapter(dataList);
        return this;
    }


    /**
     * Builds the list: share normal and private, then by group type (1 archive, 2 or 3 delete),
     * then show/hide by showFlag (1 hide, 2 show). A type that is not numeric throws
     * NumberFormatException.
     */
    public GroupMorePopupWindow onCreate(CIncSyncGroups.CGroupsInfo groupsInfo, int showFlag) {
        // This overload does not change mLabelsCallback, and none of its entries use it.
        mGroupsInfo = groupsInfo;

        showPopupTitle(mGroupsInfo.getName());

        List<Integer> mDataList = new ArrayList<Integer>();
        mDataList.add(R.string.group_more_share);
        mDataList.add(R.string.group_more_share_1);
        // E.g. type "2" with showFlag 1 gives share, private share, delete and hide; type "5" with
        // showFlag 0 gives only the two share entries.
        switch (Integer.parseInt(groupsInfo.getType())) {
            case 1:
                mDataList.add(R.string.group_more_archive);
                break;
            case 2:
                mDataList.add(R.string.group_more_delete);
                break;
            case 3:
                mDataList.add(R.string.group_more_delete);
                break;
            default:
                break;
        }

        switch (showFlag) {
            case 1:
                mDataList.add(R.string.group_more_disshow);
                break;
            case 2:
                mDataList.add(R.string.group_more_show);
                break;
            default:
                break;
        }

        mMoveAdapter.updateAdapter(mDataList);
        return this;
    }

}
