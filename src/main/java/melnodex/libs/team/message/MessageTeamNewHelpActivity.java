/*
 * Loads a team's join applications and lets the user open, approve or delete each one. The list is
 * fetched through CNotesManager and handed to MessageTeamNewHelpAdapter, whose row taps, button
 * taps and long presses call back into this activity. The load runs once, on the first window
 * focus, and passes on the team type read from the intent in onChangedTitleBar. mPosition holds
 * the row last acted on, so results that arrive later (the detail screen's reply, the delete
 * confirmation) are applied to that row.
 */
package melnodex.libs.team.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.dialog.BaseDialog;
import melnodex.libs.dialog.StatisticsCommitDialog;
import melnodex.libs.popup.MemberDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CMessageTeam;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 团队新成员申请列表
 * 
 */
public class MessageTeamNewHelpActivity extends BaseTitleBarActivity implements
		PullToRefreshListView.OnRefreshListener,
		MessageTeamHelpAdapter.ITeamHelpCallback, BaseDialog.IDialogCallback,
		SelectLabelsPopupWindown.ISelectLabelsCallback {
	private PullToRefreshListView mRefreshListView;
	private MessageTeamNewHelpAdapter mTeamHelpAdapter;

	/**
	 * Window focus changes many times over an activity's life; this flag limits the automatic load
	 * to the first change.
	 */
	private boolean mIsFirst = true;
	private MemberDetailMorePopupWindow mDetailPopupWindow;
	private StatisticsCommitDialog mDialog;
	/**
	 * Set by the tap, approve and long-press handlers and read later by onActivityResult and
	 * onDialogCommit; acting on another row before a result arrives moves it to that row.
	 */
	private int mPosition;// 当前点击的位置
	private String mDataType;// 团队类型
	private static final int REQUESTCODE_REQUEST = 1;// 详情页请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_teamnewhelp);

		// 获取组件
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);

		// 初始化组件
		mTeamHelpAdapter = new MessageTeamNewHelpAdapter(this);
		mTeamHelpAdapter.addCallback(this);

		// 为组件绑定响应函数
		mRefreshListView.setAdapter(mTeamHelpAdapter);
		// With both pull directions off, onRefresh runs only from the first focus change, so
		// onLoadMore stays empty.
		mRefreshListView.setCanPullUpAndDowm(false, false);
		mRefreshListView.setOnRefreshListener(this);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView left, TextView center,
			TextView right) {
		super.onChangedTitleBar(left, center, right);
		// 标题
		center.setText(R.string.structure_newmember_help);
		// Kept as a field because onRefresh and message2read both send it with their requests.
		mDataType = getIntent().getStringExtra("team_type");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mIsFirst) {
			mIsFirst = false;
			onRefresh(mRefreshListView);
		}
	}

	/*
	 * 
	 * 列表刷新函数
	 */
	@Override
	public void onRefresh(PullToRefreshListView pullToRefreshListView) {
		showRequestDialog(R.string.jixin_default);
		INotesCallback<List<CMessageTeam>> callback = new INotesCallback<List<CMessageTeam>>() {
			@Override
			public void onResponseSuccess(List<CMessageTeam> list) {
				hideRequestDialog();
				mTeamHelpAdapter.updateAdapter(list);
			}

			@Override
			public void onResponseFailure(JiXinEntity jixinEntity) {
				// A failed load takes the success path with null: the progress dialog closes and
				// the adapter empties its list, with no error shown.
				onResponseSuccess(null);
			}
		};
		CNotesManager.getInstance().message2teamhelp(mDataType, callback);
	}

	@Override
	public void onLoadMore(PullToRefreshListView pullToRefreshListView) {
	}

	/**
	 * 点击响应函数
	 * 
	 */
	@Override
	public void onTeamHelpClick(final CMessageTeam cMessageTeam,
			final int position) {
		// Stored so the "type" returned by the detail screen can be written into this row.
		mPosition = position;
		Intent intent = new Intent(
				"melnodex.libs.team.message.action.MessageTeamNewDetailActivity");
		intent.putExtra("msg_id", cMessageTeam.get_id());
		intent.putExtra("user_name", cMessageTeam.getUser_name());
		intent.putExtra("remark", cMessageTeam.getRemark());
		intent.putExtra("sex", cMessageTeam.getSex());
		intent.putExtra("head_url", cMessageTeam.getHead_url());
		intent.putExtra("city_code", cMessageTeam.getCity_code());
		intent.putExtra("type", cMessageTeam.getType());
		startActivityForResult(intent, REQUESTCODE_REQUEST);

		// 红点
		if (!"1".equals(cMessageTeam.getIread())) {
			INotesCallback<Void> callback = new INotesCallback<Void>() {
				@Override
				public void onResponseSuccess(Void t) {
					// Sets the inherited result code to RESULT_OK once a message has been marked
					// read.
					mResultCode = RESULT_OK;
					// Uses the captured position rather than mPosition, so the row tapped is the
					// one marked read even if mPosition has since changed.
					mTeamHelpAdapter.updateAdapter(position);
				}

				@Override
				public void onResponseFailure(JiXinEntity jixinEntity) {
				}
			};
			CNotesManager.getInstance().message2read(mDataType,
					cMessageTeam.get_id(), callback);
		}
	}

	/**
	 * 同意申请回调函数
	 * 
	 */
	@Override
	public void onTeamHelpAgree(final CMessageTeam cMessageTeam,
			final int position) {
		mPosition = position;
		showRequestDialog(R.string.jixin_default);

		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void t) {
				hideRequestDialog();
				// The row is set to "4001" locally, so the adapter redraws its button as agreed
				// and disabled without reloading the list.
				mTeamHelpAdapter.updateadapter(position, "4001");

				// 延时跳转
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(
								"melnodex.libs.report.ACTION.ReportAuthActivity");
						// 参数 团队ID、成员ID
						intent.putExtra("team_id", cMessageTeam.getTeam_id());
						intent.putExtra("target_id",
								cMessageTeam.getMember_id());
						startActivity(intent);
					}
				}, 200);
			}

			@Override
			public void onResponseFailure(JiXinEntity jixinEntity) {
				hideRequestDialog();
				showToast(jixinEntity.getMsg());
			}
		};
		CNotesManager.getInstance().team2check(cMessageTeam.get_id(), "4001",
				callback);
	}

	/**
	 * 长按弹框函数
	 * 
	 */
	@Override
	public void onTeamHelpLongClick(CMessageTeam cMessageTeam, int position) {
		mPosition = position;
		if (mDetailPopupWindow == null) {
			mDetailPopupWindow = new MemberDetailMorePopupWindow(this);
		}
		// The popup reports its choice through onSelectLabelsResult, which opens the delete
		// confirmation.
		mDetailPopupWindow.addCallback(this).showPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the detail request changes the list; its "type" extra becomes
		// the status of the row at mPosition.
		if (requestCode == REQUESTCODE_REQUEST && resultCode == RESULT_OK) {
			mTeamHelpAdapter.updateadapter(mPosition,
					data.getStringExtra("type"));
		}
	}

	/**
	 * Dialog确定函数
	 * 
	 */
	@Override
	public void onDialogCommit(Object object) {
		// Deletes the message at mPosition (set by the long press) on the server by its id, then
		// removes the row locally only on success.
		showRequestDialog(R.string.jixin_default);
		INotesCallback<Void> callback = new INotesCallback<Void>() {
			@Override
			public void onResponseSuccess(Void t) {
				hideRequestDialog();
				mTeamHelpAdapter.updateAdapterDelete(mPosition);
			}

			@Override
			public void onResponseFailure(JiXinEntity jixinEntity) {
				hideRequestDialog();
				showToast(jixinEntity.getMsg());
			}
		};
		CNotesManager.getInstance().message2delete(
				mTeamHelpAdapter.getItem(mPosition).get_id(), callback);
	}

	@Override
	public void onDialogCancel() {
	}

	@Override
	public void onDialogIgnore() {
	}

	/**
	 * 选择回调函数
	 * 
	 */
	@Override
	public void onSelectLabelsResult(String labels) {
		// The dialog is built once and reused; the chosen labels are not passed on.
		if (mDialog == null) {
			mDialog = new StatisticsCommitDialog(this);
		}
		// type 10: 删除
		mDialog.addType(10).addCallback(this).show();
	}

}
