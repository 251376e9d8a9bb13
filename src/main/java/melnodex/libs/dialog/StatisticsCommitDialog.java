/*
 * One confirm dialog reused for many actions. addType maps a type number to title, content and
 * button string resources held in fields. showView2Dialog writes them into the views, either from
 * onCreate or at once if the views already exist. A press on either button first dismisses the
 * dialog, then reports a confirm carrying the title resource or reports a cancel through the base
 * callback.
 */
package melnodex.libs.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;

/**
 * 通用确认对话框：addType选择标题、内容和按钮文字；左按钮“取消”回调onDialogCancel，
 * 右按钮“确定”回调onDialogCommit，传回该类型标题的字符串资源ID（Integer）。
 */
public class StatisticsCommitDialog extends BaseDialog implements View.OnClickListener {
	private TextView mTvTitle;
	private TextView mTvContent;
	private TextView mTvLeft;
	private TextView mTvRight;
	private int mResTitle;
	private int mResContent;
	private int mResLeft;
	private int mResRight;

	public StatisticsCommitDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_statistics_commit);
		// 只能通过按钮作出选择
		setCanceledOnTouchOutside(false);
		mTvTitle = (TextView) findViewById(R.id.tv_statistics_title);
		mTvContent = (TextView) findViewById(R.id.tv_statistics_content);
		mTvLeft = (TextView) findViewById(R.id.tv_statistics_left);
		mTvRight = (TextView) findViewById(R.id.tv_statistics_right);

		mTvLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		// Runs after the listeners are set and shows whatever addType stored before the dialog was
		// created. A later addType call refreshes the views itself.
		showView2Dialog();
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses the dialog. Only the two button ids lead to a callback.
		dismiss();
		if (v.getId() == R.id.tv_statistics_right) {
			// The title resource doubles as the result, so callers tell types apart by their
			// title. Types 23 and 24 share a title and therefore return the same value.
			executeCallbackSuccess(mResTitle);
		} else if (v.getId() == R.id.tv_statistics_left) {
			executeCallbackCancel();
		}
	}

	/**
	 * 对话框类型：0发布模板 4启用模板 5停用模板 6删除模板 7解散团队 8退出团队 9转让团队 10删除消息
	 * 12保存编辑 13远程笔记 14取消分享 15后台录音 16删除语音文字 17锁定笔记 18删除链接 19删除评论
	 * 20清除主页链接 21提交汇报修改 22保存文字编辑 23权限设置 24高清拍照 25提交盘点 101加入多人记录 102退出多人记录
	 */
	public StatisticsCommitDialog addType(int type) {
		// Every call starts from the defaults: no content and the cancel and confirm labels. A
		// type chosen earlier never leaves its labels behind. Example: addType(12) followed by
		// addType(4) restores the cancel and confirm labels that 12 had replaced.
		mResContent = 0;
		mResLeft = R.string.camera_text_cancel;
		mResRight = R.string.dialog_lock_sure;
		// Types 12, 15, 22 and 23 also set their own button labels. All other types keep the
		// defaults.
		switch (type) {
		case 0:
			mResTitle = R.string.statistics_fabu_title;
			mResContent = R.string.statistics_fabu_content;
			break;
		case 4:
			mResTitle = R.string.statistics_detail_start;
			mResContent = R.string.statistics_open_content;
			break;
		case 5:
			mResTitle = R.string.statistics_close_title;
			mResContent = R.string.statistics_close_content;
			break;
		case 6:
			mResTitle = R.string.statistics_del_title;
			mResContent = R.string.statistics_del_content;
			break;
		case 7:
			mResTitle = R.string.structure_disband_team;
			mResContent = R.string.team_tip_dissolve;
			break;
		case 8:
			mResTitle = R.string.structure_teamsub_exit;
			mResContent = R.string.team_tip_exit;
			break;
		case 9:
			mResTitle = R.string.team_manager_transfer;
			mResContent = R.string.statistics_dialog_transfer;
			break;
		case 10:
			mResTitle = R.string.statistics_dialog_delmsg_title;
			mResContent = R.string.statistics_dialog_delmsg;
			break;
		case 12:
			mResTitle = R.string.message_save_model_edit;
			mResContent = R.string.statistics_dialog_save_model;
			mResLeft = R.string.statistics_dialog_unsave;
			mResRight = R.string.statistics_dialog_save;
			break;
		case 13:
			mResTitle = R.string.myself_onekey_offline_title;
			mResContent = R.string.myself_onekey_offtext;
			break;
		case 14:
			mResTitle = R.string.share_jixin_cancel;
			mResContent = R.string.statistics_dialog_cancel_share;
			break;
		case 15:
			mResTitle = R.string.dialog_title_backgroup;
			mResContent = R.string.statistics_dialog_backgroup;
			mResLeft = R.string.statistics_dialog_backgroup_cancel;
			mResRight = R.string.statistics_dialog_backgroup_commit;
			break;
		case 16:
			mResTitle = R.string.dialog_delete_audio_txt;
			mResContent = R.string.statistics_dialog_delaudio;
			break;
		case 17:
			mResTitle = R.string.dialog_lock_title;
			mResContent = R.string.statistics_dialog_lock;
			break;
		case 18:
			mResTitle = R.string.share_jixin_dialog_title;
			mResContent = R.string.statistics_dialog_dellink;
			break;
		case 19:
			mResTitle = R.string.comment_delete_dialog_title;
			mResContent = R.string.statistics_dialog_delcomment;
			break;
		case 20:
			mResTitle = R.string.statistics_dialog_clearlink_title;
			mResContent = R.string.statistics_dialog_clearlink;
			break;
		case 21:
			mResTitle = R.string.dialog_report_edit_title;
			mResContent = R.string.statistics_dialog_report_edit;
			break;
		case 22:
			mResTitle = R.string.dialog_txtedit_save_title;
			mResContent = R.string.statistics_dialog_txtedit_save;
			mResLeft = R.string.statistics_dialog_unsave;
			mResRight = R.string.statistics_dialog_save;
			break;
		case 23:
			mResTitle = R.string.dialog_title_tip;
			mResContent = R.string.tip_setting_permission;
			mResLeft = R.string.statistics_dialog_exit;
			mResRight = R.string.statistics_dialog_setting;
			break;
		case 24:
			mResTitle = R.string.dialog_title_tip;
			mResContent = R.string.statistics_dialog_hd;
			break;
		case 25:
			mResTitle = R.string.statistics_dialog_assets_title;
			mResContent = R.string.statistics_dialog_assets;
			break;
		case 101:
			mResTitle = R.string.group_more_addnotes_new;
			mResContent = R.string.statistics_dialog_addnotes;
			break;
		case 102:
			mResTitle = R.string.group_more_delnotes_new;
			mResContent = R.string.statistics_dialog_delnotes;
			break;
		// An unlisted type, such as 11, gets only the generic tip title and no content.
		default:
			mResTitle = R.string.dialog_title_tip;
			break;
		}
		// Before onCreate the texts are only stored; onCreate shows them.
		if (mTvTitle != null) {
			showView2Dialog();
		}
		return this;
	}

	/**
	 * Chainable. The callback goes into the base class field that the click handler reports
	 * through.
	 */
	public StatisticsCommitDialog addCallback(IDialogCallback callback) {
		mCallback = callback;
		return this;
	}

	/**
	 * Reads the four resource fields. It needs the views found in onCreate, so it only runs once
	 * they exist.
	 */
	private void showView2Dialog() {
		mTvTitle.setText(mResTitle);
		// Zero means no content, so the text is cleared. A reused dialog therefore never shows the
		// content of its previous type.
		if (mResContent != 0) {
			mTvContent.setText(mResContent);
		} else {
			mTvContent.setText(null);
		}
		mTvLeft.setText(mResLeft);
		mTvRight.setText(mResRight);
	}
}
