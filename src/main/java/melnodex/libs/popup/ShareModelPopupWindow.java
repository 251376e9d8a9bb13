/*
 * Shows a bottom-anchored popup whose grid lists six share modes from a fixed list of title string
 * ids, and reports the tapped mode to an IModelCallback as an integer view type. A caller passes
 * the current view type to showPopupWindow(int). The adapter turns that type into a title through
 * type2resid and highlights the matching icon, and a tapped icon turns its title back into a type
 * through resid2type. The two mappings pair types 0, 1, 4, 7, 15 and 17 with the six titles, so a
 * type survives the round trip: 7 becomes share_model_t_3 and then 7 again.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.view.ComGridView;

import java.util.ArrayList;
import java.util.List;

public class ShareModelPopupWindow extends BasePopupWindow implements View.OnClickListener {

	private ComGridView mComGridView;

	private IModelCallback mCallback;
	private ModelAdapter mModelAdapter;

	public ShareModelPopupWindow(Context context) {
		super(context);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_share_model;
	}

	@Override
	protected void initViews() {
		mComGridView = (ComGridView) mViewContent.findViewById(R.id.cgv_share_model);
		mModelAdapter = new ModelAdapter();
		mComGridView.setAdapter(mModelAdapter);
		// Tapping ll_share_model only closes the popup; mode choices come from the icon listeners
		// set in getView.
		mViewContent.findViewById(R.id.ll_share_model).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null == mPopupWindow || mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Unlike showPopupWindow(), this refreshes the selection even when the popup is already
	 * showing.
	 */
	public void showPopupWindow(int type) {
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		mModelAdapter.updateAdapter(mComGridView, type);
	}

	@Override
	public void hidePopupWindow() {
		if (null == mPopupWindow || !mPopupWindow.isShowing()) {
			return;
		}
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		hidePopupWindow();
		v.getId();
	}

	private class ModelAdapter extends BaseAdapter {

		/**
		 * Title string ids in display order; each id is also the key that the row binding and both
		 * mapping methods switch on.
		 */
		private List<Integer> mList = new ArrayList<Integer>();
		private int mViewType;

		private ModelAdapter() {
			mList.add(R.string.share_model_t_1);
			mList.add(R.string.share_model_t_2);
			mList.add(R.string.share_model_t_3);
			mList.add(R.string.share_model_t_4);
			mList.add(R.string.share_model_t_5);
			mList.add(R.string.share_model_t_6);
		}

		private void updateAdapter(ComGridView gridView, int type) {
			mViewType = type;
			try {
				// Passing each existing grid child as convertView makes getView reuse its
				// ViewHolder and update the selection in place; an exception in this pass is
				// ignored and notifyDataSetChanged still runs.
				for (int i = 0; i < mList.size(); i++) {
					getView(i, gridView.getChildAt(i), gridView);
				}
			} catch (Exception e) {
			}
			notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row stores its three child views in a ViewHolder tag, so recycled rows skip
			// the lookups.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.layout_share_model, null);
				viewHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_model_icon);
				viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_model_name);
				viewHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_model_info);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final int resid = mList.get(position);
			switch (resid) {
			case R.string.share_model_t_1:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_timemode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_1);
				break;
			case R.string.share_model_t_2:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_articalmode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_2);
				break;
			case R.string.share_model_t_3:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_diraymode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_3);
				break;
			case R.string.share_model_t_4:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_livemode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_4);
				break;
			case R.string.share_model_t_5:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_musicmode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_5);
				break;
			case R.string.share_model_t_6:
				viewHolder.mIvIcon.setImageResource(R.drawable.btn_share_pptmode);
				viewHolder.mTvInfo.setText(R.string.share_model_i_6);
				break;
			}
			viewHolder.mTvName.setText(resid);
			// With mViewType 15, type2resid gives share_model_t_5, so only that row's icon is
			// selected; an unknown type maps to 0, which matches no title.
			viewHolder.mIvIcon.setSelected(type2resid(mViewType) == resid);
			viewHolder.mIvIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hidePopupWindow();
					if (null != mCallback) {
						// resid was captured when this row was bound, so the share_model_t_6 row
						// reports type 4.
						mCallback.onModeClick(resid2type(resid));
					}
				}
			});
			return convertView;
		}
	}

	public ShareModelPopupWindow addCallback(final IModelCallback callback) {
		mCallback = callback;
		return this;
	}

	// maps a view type to its title string, 0 for unknown types
	private int type2resid(final int viewtype) {
		int resid = 0;
		switch (viewtype) {
		case 0:
			resid = R.string.share_model_t_1;
			break;
		case 1:
			resid = R.string.share_model_t_2;
			break;
		case 4:
			resid = R.string.share_model_t_6;
			break;
		case 7:
			resid = R.string.share_model_t_3;
			break;
		case 15:
			resid = R.string.share_model_t_5;
			break;
		case 17:
			resid = R.string.share_model_t_4;
			break;
		default:
			resid = 0;
			break;
		}
		return resid;
	}

	private int resid2type(final int resid) {
		// share_model_t_1 has no case and falls through to 0, which is the type that type2resid
		// maps to share_model_t_1.
		int viewtype = 0;
		switch (resid) {
		case R.string.share_model_t_2:
			viewtype = 1;
			break;
		case R.string.share_model_t_3:
			viewtype = 7;
			break;
		case R.string.share_model_t_4:
			viewtype = 17;
			break;
		case R.string.share_model_t_5:
			viewtype = 15;
			break;
		case R.string.share_model_t_6:
			viewtype = 4;
			break;
		default:
			break;
		}
		return viewtype;
	}

	private class ViewHolder {
		ImageView mIvIcon;
		TextView mTvName;
		TextView mTvInfo;
	}

	public interface IModelCallback {
		void onModeClick(int modetype);
	}
}
