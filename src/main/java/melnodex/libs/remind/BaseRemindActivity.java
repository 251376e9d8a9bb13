/*
 * Base class for remind screens that places a common title bar above the content area of
 * BaseViewStubActivity. addTitleBarView inflates the bar, binds its views and routes clicks to
 * four overridable hooks. The save text and the move icon both go to the right hook, the search
 * icon and search text both go to the search hook, and the middle area goes to the center hook.
 * Subclasses override these hooks and onChangedTitleBar to change the bar. The default left hook
 * returns mResultCode and finishes.
 */
package melnodex.libs.remind;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseViewStubActivity;

public class BaseRemindActivity extends BaseViewStubActivity {
	
	protected View mViewTitleBar;
	
	protected TextView mTvName;
	protected TextView mTvInfo;
	protected TextView mTvSearch;
	protected TextView mTvSave;
	protected ImageView mIvSearch;
	protected ImageView mIvMove;
	protected TextView mTvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	protected void setContentView(int layoutResID, int width, int height) {
		// The content height is reduced by the 50 dp title bar and the status bar so the content
		// fits below the bar; e.g. 1920 - 150 - 75 = 1695 px.
		super.setContentView(layoutResID, width, height - titlebarHeight(R.dimen.textsize_dp_50) - statusHeight());
	}
	
	@Override
	protected void addTitleBarView() {
		mViewTitleBar = View.inflate(this, R.layout.layout_common_titlebar_4, null);
		mTvName = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_name);
		mTvInfo = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_info);
		mTvSave = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_move);
		mIvMove = (ImageView) mViewTitleBar.findViewById(R.id.iv_titlebar_move);
		mIvSearch = (ImageView) mViewTitleBar.findViewById(R.id.iv_titlebar_search);
		mTvBack = (TextView) mViewTitleBar.findViewById(R.id.iv_titlebar_back);
		mTvSearch = (TextView) mViewTitleBar.findViewById(R.id.tv_titlebar_search);
		View layout = mViewTitleBar.findViewById(R.id.ll_titlebar_click);
		
		mTvBack.setOnClickListener(new OnClickListener() { // 返回（左边）事件
			@Override
			public void onClick(View v) {
		    	onTitleBarClickLeft(v);
		    }
		});
		mTvSave.setOnClickListener(new OnClickListener() { // 保存（右边）事件
			@Override
			public void onClick(View v) {
				onTitleBarClickRight(v);
			}
		});
		mIvMove.setOnClickListener(new OnClickListener() { // 移动事件
			@Override
			public void onClick(View v) {
				onTitleBarClickRight(v);
			}
		});
		mIvSearch.setOnClickListener(new OnClickListener() { // 搜索（右边）事件
			@Override
			public void onClick(View v) {
				onTitleBarClickSearch(v);
			}
		});
		mTvSearch.setOnClickListener(new OnClickListener() { // 搜索（右边）事件
			@Override
			public void onClick(View v) {
				onTitleBarClickSearch(v);
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() { // 中间事件
			@Override
			public void onClick(View v) {
				onTitleBarClickCenter(v);
			}
		});
		
		// The search text starts hidden, so an override of onChangedTitleBar can show it again.
		mTvSearch.setVisibility(View.GONE);
		// Called after every view is bound and before the bar is attached, so overrides can use
		// any field.
		onChangedTitleBar();
		mLayoutContent.addView(mViewTitleBar);
	}
	
	/** 返回（左边）事件 */
	protected void onTitleBarClickLeft(View view) {
		// mResultCode comes from the superclass, which lets subclasses pass a result back to the
		// caller.
		setResult(mResultCode);
		finish();
	}
	
	/** 移动（右边）事件 */
	protected void onTitleBarClickRight(View view) {
		
	}
	
	/** 搜索（右边）事件 */
	protected void onTitleBarClickSearch(View view) {
		
	}
	
	/** 中间事件 */
	protected void onTitleBarClickCenter(View view) {
		
	}
	
	/** 在这里可以控制titlebar属性变化 */
	protected void onChangedTitleBar() {
		// INVISIBLE hides the info text but keeps its space in the bar layout.
		mTvInfo.setVisibility(View.INVISIBLE);
	}
}
