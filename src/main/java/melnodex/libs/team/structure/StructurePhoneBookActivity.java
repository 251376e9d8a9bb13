/*
 * Shows the device's phone contacts as an alphabetical list, filters it as the user types, and
 * imports a chosen contact as a customer through CNotesManager. On the first window focus, the
 * adapter starts loading the customers already imported, and a background task reads every phone
 * row from the contacts provider. Each row becomes a CCustomerInfo with pinyin fields, and the
 * resulting list is handed to the adapter. Each text change reruns that read with the new
 * keywords. Tapping a row's choose button imports that row. On success the row is marked as
 * imported, or the new customer id and name are returned to the caller, depending on the
 * archive_flags extra.
 */
package melnodex.libs.team.structure;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.task.CTask;
import melnodex.thridpart.task.CTask.TaskExecutorCallback;
import melnodex.thridpart.task.TaskExecutor;
import melnodex.thridpart.utils.PinyinUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.SideBarView;
import melnodex.thridpart.view.SideBarView.OnTouchingLetterChangedListener;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.List;

public class StructurePhoneBookActivity extends BaseTitleBarActivity implements TextWatcher, OnClickListener, OnTouchingLetterChangedListener {

	private StructurePhoneBookAdapter mPhoneBookAdapter;
	private ListView mListView;
	private SideBarView mSideBar;
	private EditText mEtSearch;
	private TextView mTvSearch;
	/**
	 * Guards the one-time load in onWindowFocusChanged, which runs on every focus change, not only
	 * the first.
	 */
	private boolean mIsFirst = true;
	/**
	 * Taken from the "archive_flags" extra, defaulting to 2. With 2 the screen stays open after an
	 * import; any other value returns the imported customer to the caller and finishes.
	 */
	private int mSearchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_phonebook);

		mListView = (ListView) findViewById(R.id.lv_customer_list);
		mSideBar = (SideBarView) findViewById(R.id.sb_customer_sidebar);
		mSideBar.setTextView((TextView) findViewById(R.id.tv_customer_dialog));
		mEtSearch = (EditText) findViewById(R.id.et_customer_search);
		mTvSearch = (TextView) findViewById(R.id.tv_customer_flag);

		mPhoneBookAdapter = new StructurePhoneBookAdapter(this);
		mPhoneBookAdapter.addClickListener(this);
		mListView.setAdapter(mPhoneBookAdapter);
		mEtSearch.addTextChangedListener(this);
		mSideBar.setOnTouchingLetterChangedListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
		tvRight.setVisibility(View.GONE);
		tvCenter.setText(R.string.structure_contacts_address);
		mSearchType = getIntent().getIntExtra("archive_flags", 2);
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key goes through the same path as the left title button, so a result code set
		// by a successful import is still delivered.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		// mResultCode becomes RESULT_OK in the import callback, which tells the caller that
		// something was imported even when the user leaves with back.
		setResult(mResultCode);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			// The imported-customer map is requested first so rows can show their import flag. The
			// null keyword then lists every contact.
			mPhoneBookAdapter.loadContacts();
			executeContactsToSearch(null);
		}
	}

	/**
	 * The contacts query runs in the callback's doInBackground, and the adapter is updated with
	 * its list in onPostExecute. A fresh TaskExecutor is created on each call, including one per
	 * keystroke.
	 */
	private void executeContactsToSearch(final String keywords) {
		TaskExecutorCallback<List<CIncSyncCustomers.CCustomerInfo>> callback = new TaskExecutorCallback<List<CIncSyncCustomers.CCustomerInfo>>() {
			@Override
			public List<CIncSyncCustomers.CCustomerInfo> doInBackground() {
				return dealWithCustomers(keywords);
			}

			@Override
			public void onPostExecute(List<CIncSyncCustomers.CCustomerInfo> result) {
				mPhoneBookAdapter.updateAdapter(result);
			}
		};

		CTask<List<CIncSyncCustomers.CCustomerInfo>> task = new CTask<List<CIncSyncCustomers.CCustomerInfo>>(0, callback);
		new TaskExecutor().addTask(task);
	}

	private List<CCustomerInfo> dealWithCustomers(String keywords) {
		List<CCustomerInfo> list = new ArrayList<CCustomerInfo>();
		ContentResolver resolver = getBaseContext().getContentResolver();
		// Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers appears
		// twice. Rows are ordered by the provider's sort_key column.
		Cursor cursor = resolver.query(Phone.CONTENT_URI, null, null, null, "sort_key");

		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("display_name"));
			String phone = cursor.getString(cursor.getColumnIndex("data1"));
			// Index 0 holds the full pinyin and index 1 the short form; they are stored in pinyin
			// and short_pinyin and both are used for matching below.
			String[] pinyin = PinyinUtils.getInstance().pinyin(name);
			CCustomerInfo customer = new CCustomerInfo();
			customer.setItype("1");
			customer.setName(name);
			customer.setPinyin(pinyin[0]);
			customer.setShort_pinyin(pinyin[1]);
			customer.setMarried("3");
			customer.setIs_child("3");
			customer.setIs_parent("3");
			// Spaces and dashes are removed and "1::" is prefixed, so "138 0013-8000" becomes
			// "1::13800138000". The adapter's isImport strips "1::" again before comparing.
			customer.setPhones("1::" + phone.replaceAll(" ", "").replaceAll("-", ""));

			// A null or empty keyword keeps every row unfiltered.
			if (StringUtils.getInstance().isEmpty(keywords)) {
				list.add(customer);
			} else {
				// The keyword is lowercased before the substring tests against the name and both
				// pinyin forms.
				keywords = keywords.toLowerCase();
				if (name.contains(keywords) || pinyin[0].contains(keywords) || pinyin[1].contains(keywords)) {
					list.add(customer);
				}
			}
		}

		cursor.close();
		return list;
	}

	// 【访客引入好友】
	private void import2customer(CCustomerInfo customer, final int position) {
		// A null item shows the same toast as a failed import.
		if (customer == null) {
			showToast(R.string.myself_settings_leader);
		} else {
			// importCustomer takes a list, so the single contact is wrapped in a one-element list.
			List<CCustomerInfo> list = new ArrayList<CCustomerInfo>();
			list.add(customer);

			showRequestDialog(R.string.dialog_request_importcontacts);
			final CCustomerInfo _customer = customer;

			INotesCallback<List<CCustomerInfo>> callback = new INotesCallback<List<CCustomerInfo>>() {
				@Override
				public void onResponseSuccess(List<CCustomerInfo> customer) {
					// The result code is set before the response is checked, so even an empty
					// response, which is handled as a failure, leaves RESULT_OK for the caller.
					mResultCode = RESULT_OK;
					hideRequestDialog();
					if (customer == null || customer.size() == 0) {
						// An empty or null response is routed to the failure handler with a blank
						// entity, which hides the dialog and shows the toast.
						onResponseFailure(new JiXinEntity());
					} else {
						String customer_id = customer.get(0).getId();
						// The adapter stores the new id on the row at the clicked position and
						// records the customer by name, so that row redraws as imported.
						mPhoneBookAdapter.updateAdapter(customer_id, position);
						if (mSearchType != 2) {
							Intent data = new Intent();
							data.putExtra("archive_cstomerid", customer_id);
							data.putExtra("archive_cstomername", _customer.getName());
							StructurePhoneBookActivity.this.setResult(RESULT_OK, data);
							StructurePhoneBookActivity.this.finish();
						}
					}
				}

				@Override
				public void onResponseFailure(JiXinEntity entity) {
					hideRequestDialog();
					showToast(R.string.myself_settings_leader);
				}
			};

			CNotesManager.getInstance().importCustomer(list, callback);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keywords = s.toString();
		// The hint label shows only while the search box is empty.
		mTvSearch.setVisibility(keywords.isEmpty() ? View.VISIBLE : View.GONE);
		executeContactsToSearch(keywords);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// letter2position returns -1 when no row starts with that letter, and the list is left
		// where it is.
		int position = mPhoneBookAdapter.letter2position(s);
		if (position != -1) {
			mListView.setSelection(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_customer_choose:
			// The tag is the row position the adapter set on this button in getView.
			int position = Integer.parseInt(v.getTag().toString());
			CCustomerInfo customer = mPhoneBookAdapter.getItem(position);
			import2customer(customer, position);
			break;
		}
	}
}
