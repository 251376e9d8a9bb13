/*
 * Single-field text entry screen that returns what was typed to the caller. The team_type extra
 * chooses the hint (1 template, 2 question, 3 option), team_name pre-fills the field, team_info
 * holds comma-separated existing values used to reject duplicates, and team_index is passed back
 * unchanged. Saving returns RESULT_OK with team_name and team_index. The back key and the left
 * title button both return RESULT_CANCELED.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;

import java.util.Arrays;

public class StatisticsModelInputActivity extends BaseTitleBarActivity {
  private int mType;

  private int mPosition;

  private String mExtras;

  private String mInputText;

  private EditText mEditText;

  private SoftKeyBoardHelper mKeyBoardHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics_modelinput);
    mEditText = (EditText) findViewById(R.id.et_model_input);

    mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);

    showView2Titlebar();

    mKeyBoardHelper.softKeyBoard(this).open(false);
  }

  @Override
  protected int addTitleBarLayout() {
    return R.layout.layout_common_titlebar_2;
  }

  @Override
  protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {
    mTvRight.setTextColor(Color.parseColor("#F5A623"));
    mTvRight.setText(R.string.archive_right_save);
  }

  @Override
  protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
    // The hardware back key takes the same cancel path, so the keyboard is closed before the
    // screen finishes.
    onTitleBarClickLeft(mTvLeft);
    return true;
  }

  @Override
  protected void onTitleBarClickLeft(View mTvLeft) {
    mKeyBoardHelper.close();
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onTitleBarClickRight(View mTvRight) {
    mKeyBoardHelper.close();
    String info = mEditText.getText().toString();

    // Text that is empty or only whitespace is rejected.
    if (info == null || info.trim().length() == 0) {
      showToast(R.string.statistics_input_empty);
    } else if (mExtras != null && !info.equals(mInputText) && Arrays.asList(mExtras.split(",")).contains(info)) {
      if (mType == 2) {
        showToast(R.string.statistics_input_contains_q);
      } else if (mType == 3) {
        showToast(R.string.statistics_input_contains_o);
      }
    } else {
      Intent intent = new Intent();
      intent.putExtra("team_name", info);
      intent.putExtra("team_index", mPosition);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  private void showView2Titlebar() {
    mType = getIntent().getIntExtra("team_type", 1);
    switch (mType) {
      case 1:
        mTvCenter.setText(R.string.notes_custom_edit);
        mEditText.setHint(R.string.statistics_hint_template);
        break;
      case 2:
        mTvCenter.setText(R.string.notes_custom_edit);
        mEditText.setHint(R.string.statistics_hint_question);
        break;
      case 3:
        mTvCenter.setText(R.string.notes_custom_edit);
        mEditText.setHint(R.string.statistics_hint_options);
        break;
    }
    mInputText = getIntent().getStringExtra("team_name");
    if (mInputText == null || mInputText.trim().length() == 0) {
      // When there is no usable original text, the field is filled with the jixin_default string
      // instead.
      mEditText.setText(R.string.jixin_default);
    } else {
      mEditText.setText(mInputText);
      mEditText.setSelection(mInputText.length());
    }

    mExtras = getIntent().getStringExtra("team_info");
    // The index defaults to -1 and is echoed back unchanged in the result.
    mPosition = getIntent().getIntExtra("team_index", -1);
  }
}
