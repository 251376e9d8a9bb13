/*
 * Editable row used for two record kinds: a policy (type, expiry date, name, remind, repeat) or a
 * family member (type, name, birthday, id number). One layout holds three tappable selectors, two
 * edit fields and three underlines. Each showView overload hides the parts its record does not
 * use, sets hints and fills in values. addCallback routes taps to executeOnClick, which opens a
 * choice dialog or a calendar and passes the pick to an IPolicysCallback. The view never writes
 * the chosen value back itself, so the caller has to refresh it.
 */
package melnodex.thridpart.view.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.CalendarDialog;
import melnodex.libs.dialog.CustomerDialog;
import melnodex.thridpart.notes.bean.CFamilyInfo;
import melnodex.thridpart.notes.bean.CPolicysInfo;
import melnodex.thridpart.utils.StringUtils;

public class CustomerDateView extends RelativeLayout {

	private TextView mTvName;
	/**
	 * For policies: 0 expiry date, 1 remind, 2 repeat. Family records use only 0, as the birthday.
	 */
	private TextView[] mTvSelect;// 选择项
	/**
	 * For policies slot 0 is hidden and slot 1 holds the policy name. For family records slot 0 is
	 * the name and slot 1 the id number.
	 */
	private EditText[] mEtInput;// 0,edit，1名称
	private TextView[] mTvLines;// 下划线
	private ImageView mIvDelete;

	/**
	 * Created on the first dialog tap and reused for every later one.
	 */
	private CustomerDialog mCustomerDialog; // 弹出框-TIPS

	public CustomerDateView(Context context) {
		this(context, null);
	}

	public CustomerDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.layout_customer_view_date, this);
		mTvName = (TextView) findViewById(R.id.tv_customer_name);
		// selet
		mTvSelect = new TextView[] {
				(TextView) findViewById(R.id.tv_customer_value1),
				(TextView) findViewById(R.id.tv_customer_value2),
				(TextView) findViewById(R.id.tv_customer_value3) };
		// edit
		mEtInput = new EditText[] {
				(EditText) findViewById(R.id.et_customer_value1),
				(EditText) findViewById(R.id.et_customer_value2) };
		// line
		mTvLines = new TextView[] {
				(TextView) findViewById(R.id.tv_customer_line1),
				(TextView) findViewById(R.id.tv_customer_line2),
				(TextView) findViewById(R.id.tv_customer_line3) };
		mIvDelete = (ImageView) findViewById(R.id.iv_customer_del);
	}

	/**
	 * Hides edit slot 0 and its underline, leaving the date, name, remind and repeat fields
	 * visible.
	 */
	public void showView(CPolicysInfo info) {
		mEtInput[0].setVisibility(View.GONE);
		mTvLines[0].setVisibility(View.GONE);
		mTvSelect[0].setHint(R.string.notes_customer_inputdate);
		mEtInput[1].setHint(R.string.notes_customer_inputdscr);
		mTvSelect[1].setHint(R.string.remind_title_edit);
		mTvSelect[2].setHint(R.string.notes_customer_inputremind);

		// The type passes index 0 to StringUtils.value and the repeat period passes -1.
		mTvName.setText(value(info.getPolicy_type(), R.array.custom_policys, 0));
		mTvSelect[0].setText(time(info.getExpiration_time()));
		mEtInput[1].setText(info.getPolicy_name());
		mTvSelect[1].setText(remind(info.getRemind(), R.array.custom_remind));
		mTvSelect[2].setText(value(info.getRepeat_period(),
				R.array.custom_repeat, -1));

	}

	/**
	 * Hides selectors 1 and 2 with their underlines, leaving name, birthday and id number visible.
	 */
	public void showView(CFamilyInfo info) {
		mTvSelect[1].setVisibility(View.GONE);
		mTvSelect[2].setVisibility(View.GONE);
		mTvLines[1].setVisibility(View.GONE);
		mTvLines[2].setVisibility(View.GONE);

		mEtInput[0].setHint(R.string.notes_customer_inputname);
		mTvSelect[0].setHint(R.string.notes_customer_inputday);
		mEtInput[1].setHint(R.string.notes_customer_inputnumber);
		mTvName.setText(value(info.getData_type(), R.array.custom_family, 0));
		mEtInput[0].setText(info.getName());
		mTvSelect[0].setText(info.getBirthday());
		mEtInput[1].setText(info.getId_number());
	}

	private String value(String arrayValue, int arrayId, int index) {
		return StringUtils.getInstance().value(getContext(), arrayValue,
				arrayId, index);
	}

	/**
	 * Keeps the first ten characters, the date part of the date-time string that onPolicysDate
	 * produces. If input is null or shorter than ten characters, substring throws and an empty
	 * string is returned.
	 */
	private String time(String input) {
		String date = "";
		try {
			date = input.substring(0, 10);
		} catch (Exception e) {

		}
		return date;
	}

	private String remind(String input, int arrayid) {
		return StringUtils.getInstance().replace(getContext(), input, arrayid,
				-1);
	}

	/**
	 * editTextName returns slot 1 and editTextType returns slot 0, whichever showView was applied.
	 */
	public EditText editTextName() {
		return mEtInput[1];
	}

	public EditText editTextType() {
		return mEtInput[0];
	}

	/**
	 * Runs after 500 ms on the view's queue. It makes the field focusable before requesting focus,
	 * because requestFocus fails on a view that is not focusable.
	 */
	public void requestFocus(final EditText editText) {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				editText.setCursorVisible(true);
			}
		}, 500);
	}

	/**
	 * 保单信息
	 */
	public static interface IPolicysCallback {
		/**
		 * type类型
		 * 
		 * @param in
		 */
		public void onPolicysType(String in);

		/**
		 * 删除
		 */
		public void onPolicysDelete();

		/**
		 * 到期日期
		 * 
		 * @param in
		 */
		public void onPolicysDate(String in);

		/**
		 * 提醒时间
		 * 
		 * @param in
		 */
		public void onPolicysRemind(String in);

		/**
		 * 重复周期
		 * 
		 * @param in
		 */
		public void onPolicysRepeat(String in);
	}

	/**
	 * One shared listener covers delete, type and all three selectors. A null cb makes taps do
	 * nothing. info is captured by reference, so field changes made later are seen, but a
	 * different record needs a new call.
	 */
	public void addCallback(final CPolicysInfo info, final IPolicysCallback cb) {
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb != null) {
					executeOnClick(v.getId(), info, cb);
				}
			}
		};
		mIvDelete.setOnClickListener(onClick);
		mTvName.setOnClickListener(onClick);
		mTvSelect[0].setOnClickListener(onClick);
		mTvSelect[1].setOnClickListener(onClick);
		mTvSelect[2].setOnClickListener(onClick);
	}

	/**
	 * Wires only delete, type and the birthday selector, the parts showView(CFamilyInfo) leaves
	 * visible.
	 */
	public void addCallback(final CFamilyInfo info, final IPolicysCallback cb) {
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb != null) {
					executeOnClick(v.getId(), info, cb);
				}
			}
		};
		mIvDelete.setOnClickListener(onClick);
		mTvName.setOnClickListener(onClick);
		mTvSelect[0].setOnClickListener(onClick);
	}

	/**
	 * Dispatches by the tapped view's id. The type and repeat dialogs open with no preselection,
	 * remind opens with the current remind value, and the calendar starts at the current expiry
	 * time.
	 */
	private void executeOnClick(int id, final CPolicysInfo info,
			final IPolicysCallback cb) {
		switch (id) {
		case R.id.tv_customer_name:
			showDialog(id, R.array.custom_policys, null, cb);
			break;
		case R.id.iv_customer_del:
			cb.onPolicysDelete();
			break;
		case R.id.tv_customer_value1:
			CalendarDialog.ICalendarCallback calendar = new CalendarDialog.ICalendarCallback() {
				@Override
				public void onCalendarDate(String date) {
					// Appends a midnight time, giving the date-time form that time() later trims
					// back to ten characters.
					cb.onPolicysDate(date + " 00:00:00");
				}
			};
			new CalendarDialog(getContext(), info.getExpiration_time())
					.addCallback(calendar).show();
			break;
		case R.id.tv_customer_value2:
			showDialog(id, R.array.custom_remind, info.getRemind(), cb);
			break;
		case R.id.tv_customer_value3:
			showDialog(id, R.array.custom_repeat, null, cb);
			break;
		default:
			break;
		}
	}

	private void executeOnClick(int id, final CFamilyInfo info,
			final IPolicysCallback cb) {
		switch (id) {
		case R.id.tv_customer_name:
			showDialog(id, R.array.custom_family, null, cb);
			break;
		case R.id.iv_customer_del:
			cb.onPolicysDelete();
			break;
		case R.id.tv_customer_value1:
			CalendarDialog.ICalendarCallback calendar = new CalendarDialog.ICalendarCallback() {
				@Override
				public void onCalendarDate(String date) {
					// Passes the birthday exactly as picked, with no time added, matching
					// showView, which shows it untrimmed.
					cb.onPolicysDate(date);
				}
			};
			new CalendarDialog(getContext(), info.getBirthday())
					.addCallback(calendar).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call replaces the shared dialog's choice and callback before showing arrayid. The
	 * commit handler routes by the id that opened the dialog, and cancel and ignore do nothing.
	 */
	private void showDialog(final int id, final int arrayid,
			final String choose, final IPolicysCallback cb) {
		if (mCustomerDialog == null) {
			mCustomerDialog = new CustomerDialog(getContext());
		}
		BaseDialog.IDialogCallback callback = new BaseDialog.IDialogCallback() {
			@Override
			public void onDialogCommit(Object object) {
				switch (id) {
				case R.id.tv_customer_name:
					cb.onPolicysType(object.toString());
					break;
				case R.id.tv_customer_value2:
					cb.onPolicysRemind(object.toString());
					break;
				case R.id.tv_customer_value3:
					cb.onPolicysRepeat(object.toString());
					break;
				}
			}

			@Override
			public void onDialogCancel() {
			}

			@Override
			public void onDialogIgnore() {
			}
		};
		// Only the remind selector passes 9 to addChoose; every other selector passes 1.
		int tag = 1;
		if (id == R.id.tv_customer_value2) {
			tag = 9;
		}
		mCustomerDialog.addChoose(tag, choose);
		mCustomerDialog.addCallback(callback).showView(arrayid).show();
	}

}
