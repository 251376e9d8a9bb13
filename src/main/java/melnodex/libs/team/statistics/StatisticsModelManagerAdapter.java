/*
 * Binds templates to recycled list rows showing the title, who created the template and a status
 * label. The status label acts as a publish button only for drafts. Row clicks go to
 * ITemplateCallback: the whole row calls onTemplateClick and the draft button calls
 * onTemplateFabu. The adapter keeps its own list, which updateAdapter replaces as a whole.
 */
package melnodex.libs.team.statistics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.view.CacheImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板管理列表：团队的统计模板及其状态(草稿可发布、使用中、已停用)。
 * ITemplateCallback 是模板条目的操作回调，StatisticsModelAddAdapter 也通过它把点击的模板交给页面
 */
public class StatisticsModelManagerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter: updateAdapter copies entries into it, so later changes to the caller's
	 * list do not change the rows.
	 */
	private List<CWorkTemplate> mList;
	/**
	 * May be null; every row listener checks it before calling.
	 */
	private ITemplateCallback mCallback;

	public StatisticsModelManagerAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<CWorkTemplate>();
	}

	public void addCallback(ITemplateCallback callback) {
		mCallback = callback;
	}

	/**
	 * A null list clears all rows.
	 */
	public void updateAdapter(List<CWorkTemplate> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
		// reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.layout_statistics_item_modelmanager, null);
			holder.mRlParent = (RelativeLayout) convertView.findViewById(R.id.rl_model_parent);
			holder.mCivIcon = (CacheImageView) convertView.findViewById(R.id.civ_model_icon);
			holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_model_title);
			holder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_model_info);
			holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_model_status);
			holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_model_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the listeners set below capture the template bound in this call.
		final CWorkTemplate template = mList.get(position);
		holder.mCivIcon.setImageUrl(null, 88, 88, R.drawable.icon_structure_work);
		holder.mTvTitle.setText(template.getTemplate_name());
		// Templates whose creator ID equals the signed-in user's ID show the "my added" text;
		// others show the creator's name.
		if (CNoteHttpPost.getInstance().getUserID().equals(template.getCreator_id())) {
			holder.mTvInfo.setText(R.string.statistics_model_myadd);
		} else {
			holder.mTvInfo.setText(mContext.getString(R.string.statistics_model_provide, template.getCreator_name()));
		}

		// 草稿(0)显示“发布”按钮，1 使用中，2 已停用
		String status = template.getTemplate_status();
		// Every branch sets text, background and listener, because a recycled row may still carry
		// a draft's publish button. Statuses "1" and "2" clear them, and any other value,
		// including null, is treated as a draft.
		if ("1".equals(status)) {
			holder.mTvStatus.setText(R.string.statistics_status_start);
			holder.mTvStatus.setBackgroundResource(0);
			holder.mTvStatus.setOnClickListener(null);
		} else if ("2".equals(status)) {
			holder.mTvStatus.setText(R.string.statistics_status_stop);
			holder.mTvStatus.setBackgroundResource(0);
			holder.mTvStatus.setOnClickListener(null);
		} else {
			holder.mTvStatus.setText(R.string.statistics_status_commint);
			holder.mTvStatus.setBackgroundResource(R.drawable.bg_model_status_start);
			holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null)
						mCallback.onTemplateFabu(template);
				}
			});
		}
		holder.mRlParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null)
					mCallback.onTemplateClick(template);
			}
		});
		// Only the last row hides its divider. With 3 templates, position 2 gives 3 == 3 and is
		// hidden.
		holder.mTvLine.setVisibility(position + 1 == mList.size() ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout mRlParent;
		CacheImageView mCivIcon;
		TextView mTvTitle;
		TextView mTvInfo;
		TextView mTvStatus;
		TextView mTvLine;
	}

	public interface ITemplateCallback {

		/** 发布模板 */
		void onTemplateFabu(CWorkTemplate template);

		/** 点击模板 */
		void onTemplateClick(CWorkTemplate template);

		/** 添加(复制)默认模板到团队 */
		void onTemplateDefault(CWorkTemplate template);
	}
}
