/*
 * Wraps two list adapters, one for the member's subteams and one for work templates, behind one
 * object the member screen uses. setAdapter binds them to their list views, and the update methods
 * replace a list or flip one template's flag. item() resolves a tap by checking which inner
 * adapter the clicked list holds. isSubTeamLeader reads the subteam count, and both adapters share
 * one ViewHolder type and the context used for inflation.
 */
package melnodex.libs.team.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 消息列表-流程人员详情适配器
 */
public class MessageTeamMemberAdapter {

    /**
     * 权限模板
     */
    private class MessageTemplateAdapter extends BaseAdapter {

        /**
         * Owned copy of the templates; updateAdapter copies the caller's elements in rather than
         * keeping the caller's list.
         */
        private List<CWorkTemplate> mList = new ArrayList<CWorkTemplate>();

        public void updateAdapter(List<CWorkTemplate> list) {
            mList.clear();
            // After clear(), a null list adds nothing, so the adapter ends up empty.
            mList.addAll(list == null ? mList : list);
            notifyDataSetChanged();
        }

        /**
         * Toggles only the local flag: "1" becomes "0", and any other value becomes "1". The
         * caller runs it after the server accepts the change, and the position must be a valid
         * row.
         */
        public void updateAdapter(int position) {
            CWorkTemplate template = mList.get(position);
            if ("1".equals(template.getFlag())) {
                template.setFlag("0");
            }
            else {
                template.setFlag("1");
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CWorkTemplate getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is given; recycled rows reuse the
            // tagged holder.
            if (view == null) {
                view = View.inflate(mContext, R.layout.layout_message_item_member_template, null);
                holder = new ViewHolder();

                holder.mTvName = (TextView) view.findViewById(R.id.tv_model_name);
                holder.mTvText = (TextView) view.findViewById(R.id.tv_model_text);
                holder.mTvLine = (TextView) view.findViewById(R.id.tv_model_line);
                holder.mTvAuth = (TextView) view.findViewById(R.id.tv_model_auth);
                holder.mCivHeader = (CacheImageView) view.findViewById(R.id.civ_model_header);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            CWorkTemplate template = mList.get(position);
            holder.mTvName.setText(template.getTemplate_name());
            // Flag "1" means granted, so the button shows the revoke text; any other value shows
            // the grant text and the other background.
            if ("1".equals(template.getFlag())) {
                holder.mTvAuth.setText(R.string.statistics_auth_disbtn);
                holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_first);
            }
            else {
                holder.mTvAuth.setText(R.string.statistics_auth_btn);
                holder.mTvAuth.setBackgroundResource(R.drawable.bg_model_status_start);
            }
            // A null URL is passed, so every row shows the same work icon.
            holder.mCivHeader.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);
            holder.mTvText.setText(R.string.message_member_record);
            // Hides the divider on the last row. With 3 items, position 2 gives 2+1 == 3, so that
            // divider is GONE.
            holder.mTvLine.setVisibility((position + 1 == mList.size()) ? View.GONE : View.VISIBLE);
            return view;
        }

    }

    /**
     * 下级团队
     */
    private class MessageTeamSubAdapter extends BaseAdapter {

        private List<CStructureInfo.CStructureSubTeam> mList = new ArrayList<CStructureInfo.CStructureSubTeam>();

        public void updateAdapter(List<CStructureInfo.CStructureSubTeam> list) {
            mList.clear();
            // As with templates, a null list leaves the adapter empty after clear().
            mList.addAll(list == null ? mList : list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CStructureInfo.CStructureSubTeam getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(mContext, R.layout.layout_message_item_member_subteam, null);
                holder = new ViewHolder();

                // Subteam rows fill only mTvName, taken from the tv_member_role view.
                holder.mTvName = (TextView) view.findViewById(R.id.tv_member_role);

                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mTvName.setText(mList.get(position).getSubteams_name());
            return view;
        }

    }

    //
    // inner
    //

    private class ViewHolder {
        /**
         * Shared by both adapters; subteam rows leave every field except mTvName null.
         */
        CacheImageView mCivHeader;
        TextView mTvName;
        TextView mTvText;
        TextView mTvLine;
        TextView mTvAuth;
    }

    public interface IMemberCallback {
        /**
         * 下级团队
         * @param subteam 分组
         * @param position 行
         */
        public void onMemberSubTeam(CStructureInfo.CStructureSubTeam subteam, int position);
        /**
         * 工作模板授权
         * @param template 模板
         * @param position 行
         */
        public void onMemberTemplate(CWorkTemplate template, int position);
    }

    /**
     * Used only to inflate row layouts.
     */
    private Context mContext;
    private MessageTeamSubAdapter mTeamSubAdapter;
    private MessageTemplateAdapter mTemplateAdapter;

    /**
     * Both inner adapters exist from construction, so updates before setAdapter are stored and
     * shown once bound.
     */
    public MessageTeamMemberAdapter(Context context) {
        mContext = context;
        mTeamSubAdapter = new MessageTeamSubAdapter();
        mTemplateAdapter = new MessageTemplateAdapter();
    }

    /**
     * 绑定下级团队和模板列表
     */
    public void setAdapter(ComListView teamSub, ComListView template) {
        // Must run before item() is used, because item() relies on these exact adapter instances
        // being on the lists.
        teamSub.setAdapter(mTeamSubAdapter);
        template.setAdapter(mTemplateAdapter);
    }

    public void update2subteam(List<CStructureInfo.CStructureSubTeam> list) {
        mTeamSubAdapter.updateAdapter(list);
    }

    public void update2template(List<CWorkTemplate> list) {
        mTemplateAdapter.updateAdapter(list);
    }

    public void update2template(int position) {
        mTemplateAdapter.updateAdapter(position);
    }

    public Object item(AdapterView<?> adapter, int position) {
        // If the list's adapter is the subteam adapter, the subteam item is returned; otherwise
        // the template item at that position is returned.
        return (adapter.getAdapter() instanceof MessageTeamSubAdapter) ?
                mTeamSubAdapter.getItem(position) : mTemplateAdapter.getItem(position);
    }

    /**
     * 是主管
     * */
    public boolean isSubTeamLeader() {
        // True when any subteam is loaded; before the detail response arrives, the count is 0, so
        // this returns false.
        return mTeamSubAdapter.getCount() != 0;
    }

}
