/*
 * Shows and edits the policies of one customer through a CustomerPolicysAdapter; the customer id
 * comes from an intent extra. Policies load once, on the first window focus change, through
 * CNotesManager.queryPolicys, and the result replaces the adapter rows. Saving makes two requests
 * in turn: the customer is fetched by id, the adapter's policy list is set on it, and the customer
 * is sent back with updateCustomer. The activity finishes only when that second call succeeds, and
 * a failure in either step hides the progress dialog and shows the returned message.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.softkeyboard.SoftKeyBoardManager;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class CustomerPolicysActivity extends BaseTitleBarActivity implements INotesCallback<List<CPolicysInfo>>, View.OnClickListener {
	private CustomerPolicysAdapter mPolicysAdapter;
	private ComListView mComListView;
	/**
	 * Makes the policy query run once, so later focus changes do not reload the rows and throw
	 * away unsaved edits.
	 */
	private boolean mIsFirst = true;
	private String mCustomerID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_policys);
		mComListView = (ComListView) findViewById(R.id.clv_customer_policys);
		mPolicysAdapter = new CustomerPolicysAdapter(this);
		mComListView.setAdapter(mPolicysAdapter);
		findViewById(R.id.rl_customer_add).setOnClickListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
		tvRight.setText(R.string.archive_right_save);
		tvCenter.setText(R.string.notes_custom_policys);
		mCustomerID = getIntent().getStringExtra("archive_cstomerid");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			CNotesManager.getInstance().queryPolicys(mCustomerID, this);
		}
	}

	@Override
	public void onResponseSuccess(List<CPolicysInfo> list) {
		mPolicysAdapter.updateAdapter(list);
	}

	@Override
	public void onResponseFailure(JiXinEntity jiXinEntity) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_customer_add) {
			// The new policy is appended with the focus flag set, so its name field takes focus
			// when drawn.
			mPolicysAdapter.updateAdapter(new CPolicysInfo(mCustomerID, "1"));
		}
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key takes the same path as the left title button: hide the keyboard and finish
		// without saving.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	protected void onTitleBarClickLeft(View view) {
		SoftKeyBoardManager.getInstance().closeFocused(mLayoutContent.getWindowToken());
		finish();
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		SoftKeyBoardManager.getInstance().closeFocused(mLayoutContent.getWindowToken());
		// A row the adapter reports as empty stops the save with a toast before any request is
		// made.
		if (mPolicysAdapter.hasePolicysNameEmpty()) {
			showToast(R.string.notes_customer_inputdscrempty);
		} else {
			showRequestDialog(R.string.jixin_default);
			INotesCallback<CIncSyncCustomers.CCustomerInfo> callback = new INotesCallback<CIncSyncCustomers.CCustomerInfo>() {

				@Override
				public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
					policys2request(cCustomerInfo);
				}

				@Override
				public void onResponseFailure(JiXinEntity jiXinEntity) {
					hideRequestDialog();
					showToast(jiXinEntity.getMsg());
				}
			};
			// mCustomerID must parse as an int; it is the extra read in onChangedTitleBar.
			CNotesManager.getInstance().queryContactsById(Integer.parseInt(mCustomerID), callback);
		}
	}

	private void policys2request(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
		// A null customer from the lookup ends the save with a toast.
		if (cCustomerInfo == null) {
			hideRequestDialog();
			showToast(R.string.myself_settings_leader);
		} else {
			INotesCallback<CIncSyncCustomers.CCustomerInfo> callback = new INotesCallback<CIncSyncCustomers.CCustomerInfo>() {

				@Override
				public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo cCustomerInfo) {
					hideRequestDialog();
					finish();
				}

				@Override
				public void onResponseFailure(JiXinEntity jiXinEntity) {
					hideRequestDialog();
					showToast(jiXinEntity.getMsg());
				}
			};
			// Passes the adapter's live list, so the customer carries the rows as they are
			// currently edited.
			cCustomerInfo.setPolicys(mPolicysAdapter.policys());
			CNotesManager.getInstance().updateCustomer(cCustomerInfo, callback);
		}
	}
}
