/*
 * Form for creating a subteam under the team named by the "team_id" extra. The right title button
 * checks the name and sends team2create with the name, remark and parent id. On success it returns
 * the new team's id and name with RESULT_OK; on failure the form stays open behind a toast. The
 * back key and the left title button both cancel with RESULT_CANCELED and a slide-down animation.
 */
package melnodex.libs.team.structure;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.notes.bean.CStructureRequest;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 在指定团队下创建子团队。
 */
public class StructureTeamSubNewActivity extends BaseTitleBarActivity
		implements SoftKeyBoardHelper.SoftKeyBoardCallback,
		INotesCallback<CStructureInfo> {

	/**
	 * Parent team id, set in onChangedTitleBar and copied into the request's pid.
	 */
	private String mTeamPID;
	private EditText mEtName;
	private EditText mEtRemark;
	private TextView mTvPName;

	private SoftKeyBoardHelper mKeyBoardHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teamsubnew);

		mEtName = (EditText) findViewById(R.id.et_teamsub_name);
		mEtRemark = (EditText) findViewById(R.id.et_teamsub_remark);
		mTvPName = (TextView) findViewById(R.id.tv_teamsub_name);

		String pname = getIntent().getStringExtra("team_name");
		mTvPName.setText(pname);

		// Watches the soft keyboard on mLayoutContent and reports to this activity's keyboard
		// callbacks.
		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		mKeyBoardHelper.softKeyBoard(this).addCallback(this).open(false);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	/**
	 * 重载本方法来改变标题栏
	 * 
	 * @param tvLeft
	 *            标题栏左边的TextView
	 * @param tvCenter
	 *            标题栏中间的TextView
	 * @param tvRight
	 *            标题栏右边的TextView
	 */
	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter,
			TextView tvRight) {
		tvRight.setText(R.string.dialog_delete_commit);
		tvCenter.setText(R.string.structure_teamsub_create);
		mTeamPID = getIntent().getStringExtra("team_id");
	}

	// 虚拟键盘回调方法
	@Override
	public void onSoftKeyBoardOpen(int height) {

	}

	@Override
	public void onSoftKeyBoardClose() {

	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		// The back key is routed through the left button so both cancel paths behave the same;
		// returning true consumes the key.
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		// Both title-bar actions close the keyboard first.
		mKeyBoardHelper.close();
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		mKeyBoardHelper.close();
		String name = mEtName.getText().toString();
		String remark = mEtRemark.getText().toString();
		// An empty name stops here with a toast and sends no request; the remark may be empty.
		if (StringUtils.getInstance().isEmpty(name)) {
			showToast(R.string.signin_edit_empty_teamname);
		} else {
			showRequestDialog(R.string.dialog_request_structure);

			CStructureRequest request = new CStructureRequest();
			request.setTeam_name(name);
			request.setTeam_remark(remark);
			request.setPid(mTeamPID);
			CNotesManager.getInstance().team2create(request, this);
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo info) {
		hideRequestDialog();
		Intent intent = new Intent();
		// The caller reads the new team's id and name from these extras.
		intent.putExtra("team_id", info.get_id());
		intent.putExtra("team_name", info.getTeam_name());
		setResult(RESULT_OK, intent);

		finish();
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		// The dialog is hidden and the form is kept, so the user can edit and retry; the toast is
		// built from the failed entity.
		showToastNewWork(entity);
	}
}
