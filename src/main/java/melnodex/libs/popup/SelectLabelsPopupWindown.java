/*
 * Shows a multi-select popup of three labels whose selection lives in the enabled flags of three
 * TextViews. Each tap on a row flips that label and, if a callback is set, reports the display
 * text of all selected labels. getLabels returns the same selection as a comma list of the codes 1
 * to 3. The outside area closes the popup without reporting.
 */
package melnodex.libs.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

public class SelectLabelsPopupWindown extends BasePopupWindow implements View.OnClickListener {
	private ISelectLabelsCallback mCallback;
	/**
	 * The index order is fixed by initViews: 0 is jieshao, 1 is zengyuan and 2 is zhongdian, and
	 * getLabels maps these to the codes 1, 2 and 3.
	 */
	private TextView[] mTextViews;

	public SelectLabelsPopupWindown(Context mContext) {
		super(mContext);
	}

	@Override
	protected int addLayoutResID() {
		return R.layout.popup_selectlabels;
	}

	@Override
	protected void initViews() {
		// The array order differs from the order in which the click listeners are registered
		// below, so the branches in onClick index by row name, not by position.
		mTextViews = new TextView[] { (TextView) mViewContent.findViewById(R.id.tv_popup_jieshao),
				(TextView) mViewContent.findViewById(R.id.tv_popup_zengyuan),
				(TextView) mViewContent.findViewById(R.id.tv_popup_zhongdian), };
		mViewContent.findViewById(R.id.ll_popup_outside).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_jieshao).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_zhongdian).setOnClickListener(this);
		mViewContent.findViewById(R.id.rl_popup_zengyuan).setOnClickListener(this);
	}

	@Override
	public void showPopupWindow() {
		if (null != mPopupWindow && !mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(mViewContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public void hidePopupWindow() {
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_popup_outside) {
			hidePopupWindow();
			return;
		}
		// Toggles are independent, so any subset of the three labels, including none, can be
		// selected.
		if (v.getId() == R.id.rl_popup_jieshao) {
			mTextViews[0].setEnabled(!mTextViews[0].isEnabled());
		} else if (v.getId() == R.id.rl_popup_zhongdian) {
			mTextViews[2].setEnabled(!mTextViews[2].isEnabled());
		} else if (v.getId() == R.id.rl_popup_zengyuan) {
			mTextViews[1].setEnabled(!mTextViews[1].isEnabled());
		}
		if (null != mCallback) {
			// The labels are joined with a leading separator that replaceFirst strips. With
			// indices 0 and 2 enabled, s is "、转介绍、重点" and the callback gets "转介绍、重点". With nothing
			// selected it gets "".
			String s = (mTextViews[0].isEnabled() ? "、转介绍" : "") + (mTextViews[1].isEnabled() ? "、增员" : "")
					+ (mTextViews[2].isEnabled() ? "、重点" : "");
			mCallback.onSelectLabelsResult(s.replaceFirst("、", ""));
		}
	}

	public SelectLabelsPopupWindown addCallback(ISelectLabelsCallback callback) {
		this.mCallback = callback;
		return this;
	}

	public String getLabels() {
		// With indices 1 and 2 enabled, ret is ",2,3" and the result is "2,3". With none enabled
		// the result is "".
		String ret = (mTextViews[0].isEnabled() ? ",1" : "") + (mTextViews[1].isEnabled() ? ",2" : "")
				+ (mTextViews[2].isEnabled() ? ",3" : "");
		return ret.replaceFirst(",", "");
	}

	public boolean isShowing() {
		// Unlike show and hide, this dereferences mPopupWindow without a null check.
		return mPopupWindow.isShowing();
	}

	public interface ISelectLabelsCallback {
		public void onSelectLabelsResult(String labels);
	}

}
