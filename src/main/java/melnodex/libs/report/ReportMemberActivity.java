/*
 * Lets the user pick one member of a team from a list and returns that choice to the caller. The
 * caller's current pick arrives as the auth_id and auth_name extras and seeds the adapter's
 * selection in onCreate. The team id is read while the title bar is set up, and the member request
 * is sent on the first window-focus change; its callback fills the adapter. Tapping a row toggles
 * the selection, and the right title-bar button returns the selection with RESULT_OK.
 */
package melnodex.libs.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构列表
 */
public class ReportMemberActivity extends BaseTitleBarActivity implements INotesCallback<CStructureInfo>, AdapterView.OnItemClickListener {

    /**
     * Lets onWindowFocusChanged send the member request only once; focus changes again later, for
     * example after the loading dialog, and would otherwise repeat it.
     */
    private boolean mIsFirst;

    private String mTeamID;

    private ComListView mComListView;
    private MemberAdapter mMemberAdapter;

    public ReportMemberActivity() {
        mIsFirst = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_member);

        mComListView = (ComListView) findViewById(R.id.clv_report_list);
        mMemberAdapter = new MemberAdapter(this);
        mComListView.setAdapter(mMemberAdapter);
        mComListView.setOnItemClickListener(this);
        String user_id = getIntent().getStringExtra("auth_id");
        String user_name = getIntent().getStringExtra("auth_name");
        // The prior pick is held as a bare member built from id and name, so it is matched to list
        // rows by user id rather than by object, even after the real list arrives.
        mMemberAdapter.choose(user_id,user_name);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.message_member_normal);
        right.setTextColor(Color.parseColor("#FFBC35"));
        right.setText(R.string.easeui_keyboard_complete);

        mTeamID = getIntent().getStringExtra("team_id");
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        //责任人
        CStructureInfo.CStructureMember member = mMemberAdapter.choose();
        Intent intent = new Intent();
        // With no selection the result still carries RESULT_OK but no auth extras, so the caller
        // reads null for both.
        if (member != null) {
            intent.putExtra("auth_id", member.getUser_id());
            intent.putExtra("auth_name", member.getUser_name());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().team2member(mTeamID, this);
        }
    }

    @Override
    public void onResponseSuccess(CStructureInfo cStructureInfo) {
        hideRequestDialog();
        mMemberAdapter.updateAdapter(cStructureInfo.getMember());
    }

    @Override
    public void onResponseFailure(JiXinEntity jiXinEntity) {
        hideRequestDialog();
        // On failure the list ends up empty: updateAdapter clears it and then re-adds the already
        // cleared list.
        mMemberAdapter.updateAdapter((List<CStructureInfo.CStructureMember>) null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        mMemberAdapter.updateAdapter(position);
    }

    //适配器
    private class MemberAdapter extends BaseAdapter {

        private Context mContext;

        private List<CStructureInfo.CStructureMember> mList;

        /**
         * Current selection, or null for none; it may be a separate object from the matching list
         * entry, since only user ids are compared.
         */
        private CStructureInfo.CStructureMember mChoose;

        public MemberAdapter(Context context) {
            mContext = context;
            mList = new ArrayList<>();
        }

        public void choose(String userID, String userName) {
            if (StringUtils.getInstance().isEmpty(userID)) {
                // An empty id means the caller had no pick, so nothing starts selected.
                mChoose = null;
            } else {
                mChoose = new CStructureInfo.CStructureMember(userID, userName);
            }
        }

        public void updateAdapter(List<CStructureInfo.CStructureMember> list) {
            mList.clear();
            // The clear runs first so a new list replaces the old rows instead of being appended;
            // with null, the just-cleared list adds nothing to itself.
            mList.addAll(list == null ? mList : list);
            notifyDataSetChanged();
        }

        public void updateAdapter(int position) {
            CStructureInfo.CStructureMember member = mList.get(position);
            // Tapping the selected row clears the pick and tapping any other row replaces it, so
            // at most one member is selected.
            if (mChoose != null && member.getUser_id().equals(mChoose.getUser_id())) {
                mChoose = null;
            } else {
                mChoose = member;
            }
            // Below API 24 the whole list is refreshed. From 24 on, only visible rows are rebound
            // by passing each existing child to getView, which reuses its tagged holder and
            // redraws the check icon in place. Child index is position minus the first visible
            // position; for example, visible rows 5 to 9 map to children 0 to 4.
            if (Build.VERSION.SDK_INT < 24) {
                notifyDataSetChanged();
            }
            else {
                int start = mComListView.getFirstVisiblePosition();
                int end = mComListView.getLastVisiblePosition();
                for(int i = start;i <= end;i++){
                    View view = mComListView.getChildAt(i - start);
                    getView(i, view, mComListView);
                }
            }
        }

        public CStructureInfo.CStructureMember choose() {
            return mChoose;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CStructureInfo.CStructureMember getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled, and its child views are
            // cached in a holder on the tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.report_item_member, null);
                holder.mCivHead = (CacheImageView) convertView.findViewById(R.id.civ_member_header);
                holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_member_icon);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_member_next);
                holder.mLlClick = (LinearLayout) convertView.findViewById(R.id.ll_member_click);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            CStructureInfo.CStructureMember member = mList.get(position);
            // The selected row shows btn_click and every other row shows btn_unclick, so a
            // recycled view never keeps a stale icon.
            if (mChoose != null && member.getUser_id().equals(mChoose.getUser_id())) {
                holder.mIvIcon.setImageResource(R.drawable.btn_click);
            }
            else {
                holder.mIvIcon.setImageResource(R.drawable.btn_unclick);
            }

            holder.mTvName.setText(member.getUser_name());
            // The avatar is loaded at 64 by 64 with icon_structure_nohead as the fallback image.
            holder.mCivHead.setImageUrl(member.getHead_url(), 64, 64, R.drawable.icon_structure_nohead);
            return convertView;
        }
    }

    /**
     * Holds a row's child views, stored as the row's tag, so getView skips repeated findViewById
     * calls.
     */
    private class ViewHolder {
        CacheImageView mCivHead;
        ImageView mIvIcon;
        TextView mTvName;
        LinearLayout mLlClick;
    }
}
