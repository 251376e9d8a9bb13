/*
 * Form for creating a team from a name and a remark. Submitting closes the keyboard and checks
 * that the name is not empty. It then sends a CStructureRequest through CNotesManager.team2create
 * and shows a request dialog until the callback arrives. Success returns the new team's id and
 * name with RESULT_OK; back or the left button returns RESULT_CANCELED. Both exits close the soft
 * keyboard and apply the same slide animation.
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
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper.SoftKeyBoardCallback;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class StructureTeamCreateActivity extends BaseTitleBarActivity implements SoftKeyBoardCallback, INotesCallback<CStructureInfo> {

	private SoftKeyBoardHelper mKeyBoardHelper;
	private EditText mEtName;
	private EditText mEtRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_structure_teamcreate);

		mEtName = (EditText) findViewById(R.id.et_create_name);
		mEtRemark = (EditText) findViewById(R.id.et_create_remark);

		mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
		// Registers this activity for keyboard open and close callbacks, both of which do nothing
		// here.
		mKeyBoardHelper.softKeyBoard(this).addCallback(this).open(false);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(TextView tvLeft, TextView tvCenter, TextView tvRight) {
		tvCenter.setText(R.string.structure_allteam_create);
		tvRight.setText(R.string.dialog_delete_commit);
		tvRight.setCompoundDrawables(null, null, null, null);
	}

	@Override
	public void onSoftKeyBoardOpen(int diff) {
		// do nothing
	}

	@Override
	public void onSoftKeyBoardClose() {
		// do nothing
	}

	@Override
	protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
		onTitleBarClickLeft(mTvLeft);
		return true;
	}

	@Override
	protected void onTitleBarClickLeft(View v) {
		// The keyboard is closed before finishing so it does not stay up over the previous screen.
		mKeyBoardHelper.close();
		setResult(RESULT_CANCELED);
		finish();
		// Called after finish so the slide animation applies to this exit.
		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	protected void onTitleBarClickRight(View v) {
		mKeyBoardHelper.close();
		String name = mEtName.getText().toString();

		// An empty name only shows a toast; no request is sent.
		if (StringUtils.getInstance().isEmpty(name)) {
			showToast(R.string.signin_edit_empty_teamname);
		} else {
			// The remark is optional and is sent as typed, including empty.
			String remark = mEtRemark.getText().toString();
			showRequestDialog(R.string.dialog_request_structure);
			CStructureRequest info = new CStructureRequest();
			info.setTeam_name(name);
			info.setTeam_remark(remark);
			CNotesManager.getInstance().team2create(info, this);
		}
	}

	@Override
	public void onResponseSuccess(CStructureInfo info) {
		hideRequestDialog();
		Intent data = new Intent();

		// The caller reads "team_id" and "team_name" from the result to use the created team.
		data.putExtra("team_id", info.get_id());
		data.putExtra("team_name", info.getTeam_name());
		setResult(RESULT_OK, data);
		finish();

		overridePendingTransition(R.anim.anim_down2up, R.anim.anim_up2down);
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		hideRequestDialog();
		// The whole failure entity goes to showToastNewWork rather than just its message.
		showToastNewWork(entity);
	}
}
