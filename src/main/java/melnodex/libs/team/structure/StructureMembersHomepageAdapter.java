/*
 * Feeds a team-member list view, ordering rows so that members whose owner value is "1" come first
 * and all others follow in their original relative order. updateAdapter rebuilds that ordering
 * into the backing list and notifies the view. getView recycles rows through a ViewHolder, then
 * fills each row with a section title, avatar, display name, homepage arrow and divider, chosen
 * from the member's fields and its position.
 */
package melnodex.libs.team.structure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CStructureInfo.CStructureMember;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: StructureMembersHomepageAdapter
 * @Description: 组织架构成员页面:的成员listview的适配器页面==首页出现的
 */
public class StructureMembersHomepageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Created empty in the constructor and never reassigned, so it is never null; its contents
	 * change only through updateAdapter.
	 */
	private List<CStructureMember> mList;

	public StructureMembersHomepageAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CStructureMember>();
	}

	/**
	 * A null argument is ignored and the old rows stay; an empty list clears the view. Example:
	 * owners [A:"0", B:"1", C:"0"] become rows [B, A, C].
	 */
	public void updateAdapter(List<CStructureMember> listProject) {
		if (listProject != null) {
			mList.clear();
			// Non-owners are held aside and appended after the loop so that every owner precedes
			// them while each group keeps its input order.
			List<CStructureMember> listMember = new ArrayList<CStructureMember>();
			for (CStructureMember cStructureMember : listProject) {
				if ("1".equals(cStructureMember.getOwner())) {
					mList.add(cStructureMember);
				} else {
					listMember.add(cStructureMember);
				}
			}
			mList.addAll(listMember);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever updateAdapter reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views; recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext,
					R.layout.layout_structure_member_item_homepage, null);

			holder.mTvTitle = (TextView) view
					.findViewById(R.id.member_tv_title);
			holder.mCivAvatar = (CacheImageView) view
					.findViewById(R.id.member_civ_list_header);
			holder.mTvName = (TextView) view.findViewById(R.id.member_tv_list_name);
			holder.mTvLine = (TextView) view.findViewById(R.id.member_tv_line);
			holder.mIvArrow = (ImageView)view.findViewById(R.id.member_iv_arrow);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		CStructureMember cStructureMember = mList.get(position);
		
		// Titles depend only on position: row 0 gets the team title and row 1 the normal-member
		// title, whatever the owner values are. Every other row hides its title so that a recycled
		// row does not keep a stale one.
		if (position == 0) {
			holder.mTvTitle.setVisibility(View.VISIBLE);
			holder.mTvTitle.setText(mContext.getResources().getString(
					R.string.message_member_team));
		} else if(position==1){
			holder.mTvTitle.setVisibility(View.VISIBLE);
			holder.mTvTitle.setText(mContext.getResources().getString(
					R.string.message_member_normal_title));
		} else {
			holder.mTvTitle.setVisibility(View.GONE);
		}

		// Requests the head image at 64 by 64, with a placeholder drawable as the fallback.
		holder.mCivAvatar.setImageUrl(cStructureMember.getHead_url(), 64, 64,
				R.drawable.icon_structure_nohead);
		
		// Falls back to user_name when realname is empty. For owner rows, whichever name is chosen
		// is passed into the structure_team_owner format string.
		if (StringUtils.getInstance().isEmpty(cStructureMember.getRealname())) {
			if("1".equals(cStructureMember.getOwner())){
				holder.mTvName.setText(mContext.getString(
						R.string.structure_team_owner, cStructureMember.getUser_name()));
			}else{
				holder.mTvName.setText(cStructureMember.getUser_name());
			}
		} else {
			if("1".equals(cStructureMember.getOwner())){
				holder.mTvName.setText(mContext.getString(
						R.string.structure_team_owner, cStructureMember.getRealname()));
			}else{
				holder.mTvName.setText(cStructureMember.getRealname());
			}
		}

		// The arrow shows only for members that have a non-empty homepage value.
		if (!StringUtils.getInstance().isEmpty(cStructureMember.getHomepage())) {
			holder.mIvArrow.setVisibility(View.VISIBLE);
		} else {
			holder.mIvArrow.setVisibility(View.GONE);
		}

		// The divider is hidden on the first and last rows; in a one-row list both tests hit row
		// 0.
		if (position == mList.size() - 1||position==0) {
			holder.mTvLine.setVisibility(View.GONE);
		} else {
			holder.mTvLine.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Caches the child views of a row, stored in the row's tag by getView.
	 */
	private class ViewHolder {
		TextView mTvTitle;
		CacheImageView mCivAvatar;
		TextView mTvName;
		TextView mTvLine;
		ImageView mIvArrow;
	}

}
