/*
 * Shows one customer's detail screen. On each resume it queries the customer by id through
 * CNotesManager, and the success callback fills the head, name, remark, card strip, policy rows
 * and the info list, then queries related customers. The mode from the "archive_flags" extra (0 to
 * 3) decides which title action, edit bar, link and unlink controls are visible, and what the
 * right title button does. Clicks open other screens through action-string intents that carry the
 * customer id. Link, unlink and delete go back through CNotesManager and close this screen on
 * success. The info and related-customer lists are handled by CustomerDetailAdapter.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.adapter.HlvCardsAdapter;
import melnodex.libs.popup.MemberDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.notes.callback.INotesDelCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.view.HorizontalListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 客户详情
 */
public class CustomerDetailActivity extends BaseTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		INotesCallback<CIncSyncCustomers.CCustomerInfo>,
		SelectLabelsPopupWindown.ISelectLabelsCallback {

	/**
	 * Request code for the group screen started from the note button; onActivityResult reacts only
	 * to this code combined with RESULT_OK.
	 */
	private static final int REQUESTCODE_GROUP = 0xF1;

	/**
	 * Parsed from the "archive_cstomerid" string extra in onChangedTitleBar; it stays 0 if the
	 * extra is missing or not a number, and it is the id sent to every query and child screen.
	 */
	private int mCustomerID;

	private CacheImageView mCivHead;
	private TextView mTvName, mTvRemark;

	private HlvCardsAdapter mHlvCardsAdapter;
	private HorizontalListView mHlvCard;
	private RelativeLayout mRlCards;

	private LinearLayout mLlPolicys;
	private String[] mTypePolicys;

	private TextView mTvDislink;

	private CustomerDetailAdapter mDetailAdapter;
	private ComListView mClvInfo, mClvLink;

	/**
	 * Last customer loaded by onResponseSuccess; it is null until the first query returns, which
	 * is why the note button checks it.
	 */
	private CIncSyncCustomers.CCustomerInfo mCustomerInfo;

	private TextView mTvLook;

	private RelativeLayout mRlEdit;
	private TextView mTvLink;

	/**
	 * Id of the other customer, from the "target_id" extra; it is the first argument when a
	 * relation is added or removed.
	 */
	private String mTargetID;
	/**
	 * Display mode from "archive_flags", default 0; onResponseSuccess switches on values 0 to 3 to
	 * show or hide the title, edit, link and unlink controls.
	 */
	private int mCustomerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);

		mCivHead = (CacheImageView) findViewById(R.id.civ_customer_head);
		mTvName = (TextView) findViewById(R.id.tv_customer_name);
		mTvRemark = (TextView) findViewById(R.id.tv_customer_remark);

		// 卡片
		mHlvCard = (HorizontalListView) findViewById(R.id.hlv_customer_cards);
		mRlCards = (RelativeLayout) findViewById(R.id.rl_customer_card);
		mHlvCardsAdapter = new HlvCardsAdapter(this);
		mHlvCard.setAdapter(mHlvCardsAdapter);

		// 保单
		mLlPolicys = (LinearLayout) findViewById(R.id.ll_customer_policys);
		// Policy type names, indexed by the 1-based policy_type minus one in addview2policys.
		mTypePolicys = getResources().getStringArray(R.array.custom_policys);

		// 基本信息
		mClvInfo = (ComListView) findViewById(R.id.clv_customer_info);
		mTvLook = (TextView) findViewById(R.id.tv_customer_info);

		// 关联信息
		mClvLink = (ComListView) findViewById(R.id.clv_customer_link);
		mTvLink = (TextView) findViewById(R.id.tv_customer_link);
		mTvDislink = (TextView) findViewById(R.id.tv_customer_dislink);

		// 编辑
		mRlEdit = (RelativeLayout) findViewById(R.id.rl_customer_edit);

		mDetailAdapter = new CustomerDetailAdapter(this);
		mDetailAdapter.setAdapter(mClvInfo, mClvLink);

		mTvLook.setOnClickListener(this);

		// Mode 3 binds none of these listeners, so only the expand/collapse toggle stays
		// clickable.
		if (mCustomerType != 3) { // 归档简化 默认无点击
			mTvLink.setOnClickListener(this);
			mClvLink.setOnItemClickListener(this); // 关联点击
			mTvDislink.setOnClickListener(this); // 取消关联

			mRlCards.setOnClickListener(this); // 名片夹按钮
			mHlvCard.setOnItemClickListener(this); // 名片详情

			mLlPolicys.setOnClickListener(this);

			findViewById(R.id.tv_customer_edit).setOnClickListener(this);
			findViewById(R.id.tv_customer_note).setOnClickListener(this);
			findViewById(R.id.tv_customer_pro).setOnClickListener(null);

			findViewById(R.id.rl_customer_remark).setOnClickListener(this);
		}
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		center.setText(R.string.jixin_default);
		right.setText(R.string.suji_group_settings);

		try {
			String id = getIntent().getStringExtra("archive_cstomerid");
			mCustomerID = Integer.parseInt(id);
		} catch (Exception e) {

		}

		mTargetID = getIntent().getStringExtra("target_id");
		mCustomerType = getIntent().getIntExtra("archive_flags", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 查询联系人详情

		CNotesManager.getInstance().queryContactsById(mCustomerID, this);
	}

	@Override
	public void onResponseSuccess(CCustomerInfo cCustomerInfo) {
		// A null result is replaced by an empty customer carrying only the id, so the rest of the
		// method can dereference it and the screen renders blank fields.
		if (cCustomerInfo == null) {
			cCustomerInfo = new CCustomerInfo(mCustomerID + "");
		}

		mCustomerInfo = cCustomerInfo;

		// Mode 0: right button opens the group settings menu and link is offered; 1: right button
		// adds a relation; 2: only unlink is shown; 3: every action is hidden.
		switch (mCustomerType) {
		case 0:
			mTvRight.setVisibility(View.VISIBLE);
			mRlEdit.setVisibility(View.VISIBLE);

			mTvLink.setVisibility(View.VISIBLE);
			mTvDislink.setVisibility(View.GONE);

			mTvRight.setText(R.string.suji_group_settings);
			break;

		case 1:
			mTvRight.setVisibility(View.VISIBLE);
			mRlEdit.setVisibility(View.GONE);

			mTvLink.setVisibility(View.GONE);
			mTvDislink.setVisibility(View.GONE);

			mTvRight.setText(R.string.notes_custom_link);
			break;

		case 2:
			mTvRight.setVisibility(View.GONE);
			mRlEdit.setVisibility(View.GONE);

			mTvLink.setVisibility(View.GONE);
			mTvDislink.setVisibility(View.VISIBLE);
			break;

		case 3: // 归档样式
			mTvRight.setVisibility(View.GONE);
			mRlEdit.setVisibility(View.GONE);

			mTvLink.setVisibility(View.GONE);
			mTvDislink.setVisibility(View.GONE);

			break;

		}

		// 基本信息
		int def_head = R.drawable.nosex;
		// Sex code "1" or "2" picks the fallback drawable used for the head picture; any other
		// value keeps the neutral one.
		if ("1".equals(cCustomerInfo.getSex())) {
			def_head = R.drawable.man;
		} else if ("2".equals(cCustomerInfo.getSex())) {
			def_head = R.drawable.women;
		}
		mCivHead.setImageUrl(cCustomerInfo.getCustomer_pic(), 132, 132,
				def_head);
		mCivHead.setFocusable(true);
		mCivHead.setFocusableInTouchMode(true);
		mCivHead.requestFocus();

		mTvName.setText(cCustomerInfo.getName());
		mTvRemark.setText(cCustomerInfo.getComments());

		// 卡片
		String card_pic = cCustomerInfo.getCard_pic();
		// card_pic holds comma-separated entries; a blank or null value hides the card strip,
		// otherwise each entry becomes one card in the horizontal list.
		if (card_pic == null || card_pic.trim().length() == 0) {
			mRlCards.setVisibility(View.GONE);
		} else {
			mRlCards.setVisibility(View.VISIBLE);
			mHlvCardsAdapter.updateAdapter(card_pic.split(","));
		}

		// 保单
		mLlPolicys.removeAllViews();
		List<CPolicysInfo> policys = cCustomerInfo.getPolicys();
		if (policys == null || policys.size() == 0) {
			mLlPolicys.addView(addview2policys(null));
		} else {
			for (CPolicysInfo cPolicysInfo : policys) {
				mLlPolicys.addView(addview2policys(cPolicysInfo));
			}
		}

		// 基本信息
		mDetailAdapter.updateInfo(cCustomerInfo);
		// count_info is the full row count, not the capped one; for example, with 7 rows the
		// toggle is shown and the list shows 5 rows while collapsed.
		int count_info = mDetailAdapter.count2info();

		// isLook true means the list is currently capped at 5 rows, so the button offers to expand
		// it.
		if (mDetailAdapter.isLook()) {
			mTvLook.setText(R.string.notes_custom_lookmore);
		} else {
			mTvLook.setText(R.string.notes_custom_looklite);
		}
		mTvLook.setVisibility(count_info <= 5 ? View.GONE : View.VISIBLE);
		mClvInfo.setVisibility(count_info == 0 ? View.GONE : View.VISIBLE);

		// 关联信息
		INotesCallback<List<CCustomerInfo>> callback = new INotesCallback<List<CCustomerInfo>>() {

			@Override
			public void onResponseSuccess(List<CCustomerInfo> t) {
				mDetailAdapter.updateAdapter(t);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {

			}
		};

		// Related customers are queried with the loaded customer's id only after the main record
		// arrives; a failure leaves the link list as it was.
		CNotesManager.getInstance().queryRelation(cCustomerInfo.getId(),
				callback);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {

	}

	/**
	 * Builds one policy row; a null policy gives the placeholder prompt.
	 */
	private View addview2policys(CPolicysInfo cPolicysInfo) {
		View view = View.inflate(this, R.layout.layout_customer_item_policys,
				null);

		TextView tv_name = (TextView) view.findViewById(R.id.tv_policys_name);
		TextView tv_info = (TextView) view.findViewById(R.id.tv_policys_info);

		if (cPolicysInfo == null) {
			tv_name.setText(R.string.notes_custom_policys);
			tv_info.setText(R.string.notes_custom_remind);
		} else {
			StringBuilder sb_name = new StringBuilder();
			if (!StringUtils.getInstance().isEmpty(
					cPolicysInfo.getPolicy_name())) {
				sb_name.append(cPolicysInfo.getPolicy_name()).append("\n");
			}
			// Appends the first 10 characters of the expiration time; a null or shorter value
			// throws and is caught, so the row shows only the name.
			try {
				sb_name.append(cPolicysInfo.getExpiration_time().substring(0,
						10));
			} catch (Exception e) {

			}
			tv_name.setText(sb_name.toString());
			// policy_type is a 1-based code, so "1" selects mTypePolicys[0].
			tv_info.setText(mTypePolicys[Integer.parseInt(cPolicysInfo
					.getPolicy_type()) - 1]);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 名片夹
		case R.id.rl_customer_card:
		// The remark row opens the same card screen as the card area.
		case R.id.rl_customer_remark: {
			Intent intent = new Intent(
					"melnodex.libs.activity.action.CustomerCardActivity");
			intent.putExtra("archive_cstomerid", mCustomerID + "");
			startActivity(intent);
		}
			break;

		// 编辑
		case R.id.tv_customer_edit: {
			Intent intent = new Intent(
					"melnodex.libs.activity.action.CustomerEditActivity");
			intent.putExtra("archive_cstomerid", mCustomerID);
			startActivity(intent);
		}
			break;

		// 笔记
		case R.id.tv_customer_note: {
			// The loaded name is needed for an extra, so this does nothing until the first query
			// has returned.
			if (mCustomerInfo == null) {
				break;
			}
			Intent intent = new Intent(
					"melnodex.libs.activity.action.ArchiveGroupActivity");
			intent.putExtra("archive_cstomerid", mCustomerID + "");
			intent.putExtra("archive_cstomername", mCustomerInfo.getName());
			intent.putExtra("archive_flags", true);
			startActivityForResult(intent, REQUESTCODE_GROUP);
		}
			break;

		// 保单
		case R.id.ll_customer_policys: {
			Intent intent = new Intent(
					"melnodex.libs.activity.action.CustomerPolicysActivity");
			intent.putExtra("archive_cstomerid", mCustomerID + "");
			startActivity(intent);
		}
			break;

		// 基本信息详情
		case R.id.tv_customer_info: {
			// Reads the current state before flipping it: when capped, the text switches to the
			// collapse label and the list expands, and the reverse when expanded.
			boolean isLookMore = mDetailAdapter.isLook();
			if (isLookMore) {
				mTvLook.setText(R.string.notes_custom_looklite);
			} else {
				mTvLook.setText(R.string.notes_custom_lookmore);
			}
			mDetailAdapter.updateInfo(!isLookMore);

		}
			break;

		case R.id.tv_customer_link: {// 关联客户
			Intent intent = new Intent(
					"melnodex.libs.activity.action.CustomerSelectActivity");
			intent.putExtra("archive_cstomerid", mCustomerID + "");
			startActivity(intent);
		}
			break;

		case R.id.tv_customer_dislink: { // 取消关联
			// Removes the relation between the target customer and this one; on success the screen
			// closes with RESULT_OK.
			customer2relation(mTargetID, mCustomerID + "", false);
		}
			break;
		}
	}

	@Override
	protected void onTitleBarClickRight(View view) {
		// Mode 0 opens a menu popup with this activity as its callback; mode 1 links this customer
		// to the target; other modes do nothing.
		if (mCustomerType == 0) {
			new MemberDetailMorePopupWindow(this).addType(3).addCallback(this)
					.showPopupWindow();
		} else if (mCustomerType == 1) {
			customer2relation(mTargetID, mCustomerID + "", true);
		}
	}

	private void customer2relation(String customerid, String relationid,
			boolean isAdd) {
		// The dialog stays up until either callback hides it; success sets RESULT_OK and closes
		// the screen, failure shows the server message and keeps the screen open.
		showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {

			@Override
			public void onResponseSuccess(Void t) {
				hideRequestDialog();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				hideRequestDialog();
				CustomerDetailActivity.this.showToast(entity.getMsg());
			}
		};

		CNotesManager.getInstance().customer2relation(customerid, relationid,
				isAdd, callback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the card strip and the link list route here; the adapter type of the tapped list
		// tells them apart, and a card tap behaves like tapping the card area.
		if (!mDetailAdapter.isLink(parent)) {
			onClick(mRlCards);
		} else {
			if (mCustomerType != 0) {
				return;
			}
			Intent intent = new Intent(
					"melnodex.libs.activity.action.CustomerDetailActivity");
			intent.putExtra("archive_cstomerid", mDetailAdapter
					.linkID(position));
			// Opens the related customer in mode 2, with this customer as target_id, so that
			// screen offers to unlink it from this one.
			intent.putExtra("archive_flags", 2);
			intent.putExtra("target_id", mCustomerID + "");
			startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_GROUP && resultCode == RESULT_OK) {
			// Sets the same two AppContext flags that a successful deletion sets.
			AppContext.getInstance().setCustom2Groups(true);
			AppContext.getInstance().setCustom2Archive(true);
		}
	}

	@Override
	public void onSelectLabelsResult(String result) {
		// The result string is not used; this deletes the current customer, and on success sets
		// the two AppContext flags and closes the screen.
		showRequestDialog(R.string.jixin_default);

		INotesDelCallback<String> callback = new INotesDelCallback<String>() {

			@Override
			public void onNotesDelSuccess(String t) {
				hideRequestDialog();
				AppContext.getInstance().setCustom2Groups(true);
				AppContext.getInstance().setCustom2Archive(true);
				finish();
			}

			@Override
			public void onNotesDelFailure(JiXinEntity entity) {
				hideRequestDialog();
				CustomerDetailActivity.this.showToast(entity.getMsg());
			}
		};

		CNotesManager.getInstance().deleteCustomer(mCustomerID + "", callback);
	}

}
