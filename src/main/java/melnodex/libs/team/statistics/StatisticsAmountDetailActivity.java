/*
 * Hosts two tabbed statistics views, a work count report and a contact analysis page, and switches
 * between them with a pair of bottom HomeTabViews. Each tab's fragment is created and added the
 * first time it is selected, then hidden or shown on later switches, while mFragmentCurrent tracks
 * the visible one. The report tab is picked on the first window focus change. When the contact tab
 * is current, the left title button goes back through that page's web history.
 */
package melnodex.libs.team.statistics;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.fragment.BaseTCFragment;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.view.HomeTabView;

public class StatisticsAmountDetailActivity extends BaseTitleBarActivity implements View.OnClickListener {

	private HomeTabView mTabReport;
	private HomeTabView mTabContact;
	private LinearLayout mLLBottomTabs;
	
	private BaseTCFragment mFragmentReport;
	private BaseTCFragment mFragmentContact;
	/**
	 * Null until the first tab is chosen, so the first transaction has nothing to hide.
	 */
	private BaseTCFragment mFragmentCurrent;
	
	/**
	 * Guards the one-time default tab selection in onWindowFocusChanged.
	 */
	private boolean mIsFirst = true;

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}
	
	@Override
	protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
		center.setText(R.string.statistics_work_count);
		right.setText("");
		Drawable drawable = getResources().getDrawable(R.drawable.icon_statistics_info);
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// intrinsic size first, or the icon would have no size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		right.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_amount);
		
		mLLBottomTabs = (LinearLayout) findViewById(R.id.activity_statistics_ll_tab);
		
		mTabReport = (HomeTabView) findViewById(R.id.activity_statistics_htv_tab_report);
		mTabContact = (HomeTabView) findViewById(R.id.activity_statistics_htv_tab_contact);

		mTabReport.showName(R.string.statistics_work_count);
		mTabContact.showName(R.string.statistics_work_contact_analysis);
		mTabReport.setNameColor(getResources().getColor(R.color.color_81818c));
		mTabContact.setNameColor(getResources().getColor(R.color.color_81818c));

		mTabReport.showIcon(R.drawable.icon_statistics_report);
		mTabContact.showIcon(R.drawable.icon_statistics_contact);

		mTabReport.setOnClickListener(this);
		mTabContact.setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Focus changes repeat, for example when returning from another screen, so the flag lets
		// only the first one select the report tab; hasFocus itself is not checked.
		if (mIsFirst) {
			mIsFirst = false;
			onClick(mTabReport);
		}
	}

	@Override
	public void onClick(View v) {
		// Both tabs are cleared first, and the chosen one is marked again in its show method; an
		// unknown view id leaves both cleared.
		mTabReport.showClick(false);
		mTabContact.showClick(false);

		switch (v.getId()) {
		// Tab
		case R.id.activity_statistics_htv_tab_report:
			mTvCenter.setText(R.string.statistics_work_count);
			showFragmentReport();
			break;

		case R.id.activity_statistics_htv_tab_contact:
			mTvCenter.setText(R.string.statistics_work_contact_analysis);
			showFragmentContact();
			break;
		}
	}

	private void showFragmentReport() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mFragmentCurrent != null) {
			ft.hide(mFragmentCurrent);
		}
		// The first selection adds a new fragment. Later selections show the existing fragment and
		// call onAutoRefresh(true). Reselecting the current tab hides and shows it in one
		// transaction, so it stays visible and is still refreshed.
		if (mFragmentReport == null) {
			mFragmentReport = new StatisticsAmountDetailFragment();
			ft.add(R.id.activity_statistics_ll_fragment, mFragmentReport);
		} else {
			ft.show(mFragmentReport);
			mFragmentReport.onAutoRefresh(true);
		}
		mFragmentCurrent = mFragmentReport;
		// commitAllowingStateLoss lets the switch run even after the activity state is saved, but
		// that change may not be restored.
		ft.commitAllowingStateLoss();

		mTabReport.showClick(true);
		mTabContact.setNameColor(getResources().getColor(R.color.color_81818c));
		mTabReport.setNameColor(getResources().getColor(R.color.color_0076ff));
	}
	
	/**
	 * Works like showFragmentReport for the contact page; on the first add, this method makes no
	 * onAutoRefresh call.
	 */
	private void showFragmentContact() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mFragmentCurrent != null) {
			ft.hide(mFragmentCurrent);
		}
		if (mFragmentContact == null) {
			mFragmentContact = new StatisticsAmountContactFragment();
			ft.add(R.id.activity_statistics_ll_fragment,mFragmentContact);
		} else {
			ft.show(mFragmentContact);
			mFragmentContact.onAutoRefresh(true);
		}
		mFragmentCurrent = mFragmentContact;
		ft.commitAllowingStateLoss();

		mTabContact.showClick(true);
		mTabReport.setNameColor(getResources().getColor(R.color.color_81818c));
		mTabContact.setNameColor(getResources().getColor(R.color.color_0076ff));
	}
	
	@Override
	protected void onTitleBarClickLeft(View view){
		// While the contact page is current, back navigates its WebView history instead of
		// leaving; otherwise the base class handles it.
		if(mFragmentCurrent instanceof StatisticsAmountContactFragment){
			((StatisticsAmountContactFragment)mFragmentCurrent).onBackKeyDown();
		}else{
			super.onTitleBarClickLeft(view);
		}
	}
	
	@Override
	protected void onTitleBarClickRight(View view){
		
	}

	@Override
	protected void onTitleBarClickCenter(View view){
		
	}

	/**
	 * GONE also removes the tab bar's layout space, unlike INVISIBLE.
	 */
	public void showBottomTabs(boolean isShow) {
		mLLBottomTabs.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
