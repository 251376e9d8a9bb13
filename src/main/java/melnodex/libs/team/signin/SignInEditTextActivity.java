/*
 * Edits the list of people who did not arrive. The screen starts with the "signin_text" extra, and
 * on first window focus it asks CNotesManager for saved history entries, which TagsUtils shows as
 * tags in mLayoutTags. Picking a tag appends it to the text with "、" between names. Saving returns
 * the text under "signin_text" with RESULT_OK, then passes it to the history store with each "、"
 * changed to a comma.
 */
package melnodex.libs.team.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.utils.TagsUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 编辑未到人员
 */
public class SignInEditTextActivity extends BaseTitleBarActivity implements View.OnClickListener, TextWatcher, INotesCallback<List<String>>, SelectLabelsPopupWindown.ISelectLabelsCallback {
    /**
     * Separator placed between names in the field; it is swapped for commas before the history is
     * stored.
     */
    private static final String FLAG_DUNHAO = "、";
    private EditText mEditText;
    private ImageView mImageView;
    private RelativeLayout mLayoutTags;

    private SoftKeyBoardHelper mKeyBoardHelper;
    /**
     * Makes the history query run only on the first focus gain, not each time the window regains
     * focus.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_edittext);
        mImageView = (ImageView) findViewById(R.id.iv_group_delete);
        mEditText = (EditText) findViewById(R.id.et_group_edit);
        mLayoutTags = (RelativeLayout) findViewById(R.id.rl_signin_layout);
        mImageView.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mEditText.setHint(R.string.signin_edit_arriving);
        String text = getIntent().getStringExtra("signin_text");
        if (StringUtils.getInstance().isEmpty(text)) {
            mEditText.setText("");
        } else {
            mEditText.setText(text);
            mEditText.setSelection(text.length());
        }
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        mKeyBoardHelper.softKeyBoard(this).open(false);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        right.setText(R.string.archive_right_save);
        center.setText(R.string.signin_today_arriving);
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        mKeyBoardHelper.close();
        finish();
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        mKeyBoardHelper.close();
        String history = mEditText.getText().toString();
        if (StringUtils.getInstance().isEmpty(history)) {
            showToast(R.string.signin_edit_empty_arriving);
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra("signin_text", history));
            finish();
            // This still runs after finish(), since finish() does not end the method; text "A、B"
            // is stored as "A,B".
            CNotesManager.getInstance().replaceSignInHistory(history.replaceAll(FLAG_DUNHAO, ","));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            // The history result arrives in onResponseSuccess, which builds the tag views.
            CNotesManager.getInstance().querySignInHistory(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_group_delete) {
            mEditText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isEmpty = s.toString().isEmpty();
        // INVISIBLE keeps the clear button's space in the layout while the field is empty.
        mImageView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResponseSuccess(List<String> list) {
        // Each history entry becomes a tag, and this activity is the callback that receives a tag
        // when it is selected.
        new TagsUtils().addTags(mLayoutTags, list, this);
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {

    }

    @Override
    public void onSelectLabelsResult(String result) {
        String input = mEditText.getText().toString();
        if (StringUtils.getInstance().isEmpty(input)) {
            mEditText.setText(result);
        } else {
            // The separator is added only when the text does not already end with one: "A" plus
            // "B" gives "A、B", and "A、" plus "B" also gives "A、B".
            mEditText.append((input.endsWith(FLAG_DUNHAO) ? "" : FLAG_DUNHAO) + result);
        }
        // Moves the cursor to the end after the text is replaced or appended to.
        mEditText.setSelection(mEditText.getText().length());
    }
}
