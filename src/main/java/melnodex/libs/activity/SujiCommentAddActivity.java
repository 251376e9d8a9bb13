/*
 * Lets the user write a comment on one notes record and submit it through
 * CNotesManager.suji2addcomment. The title and record id come from the help_name and recordid
 * extras in onChangedTitleBar, and the keyboard is opened on start. The upload button follows
 * whether the trimmed input is empty. Both submit and the title-bar back close the keyboard first
 * and run their real work 100 ms later on mLayoutContent. A successful submit returns RESULT_OK
 * and finishes; a failure shows the server message and keeps the screen open.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 功 能: 苏机记添加评论
 */
public class SujiCommentAddActivity extends BaseTitleBarActivity
        implements View.OnClickListener, TextWatcher {

    private EditText mEtInput;
    private Button mBtnCommit;
    /**
     * The empty-string defaults are replaced in onChangedTitleBar by getStringExtra, which yields
     * null when an extra is absent.
     */
    private String mUrlTitle = "", mRecordId = "";
    private SoftKeyBoardHelper mKeyBoardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_comment_add);

        mEtInput = (EditText) findViewById(R.id.suji_comment_et_input);
        mBtnCommit = (Button) findViewById(R.id.suji_comment_btn_upload);
        mEtInput.addTextChangedListener(SujiCommentAddActivity.this);
        mBtnCommit.setOnClickListener(SujiCommentAddActivity.this);

        // The helper is tied to mLayoutContent from the base class; both exit paths written here
        // close it before finishing.
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        mKeyBoardHelper.softKeyBoard(this).open(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.suji_comment_btn_upload:
                mKeyBoardHelper.close();

                // The text is read inside the delayed task, 100 ms after the keyboard close call,
                // so what gets sent is the field's content at that moment.
                mLayoutContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The comment is sent untrimmed even though the button check trims, so
                        // leading and trailing spaces are kept.
                        final String comment = mEtInput.getText().toString();
                        final INotesCallback<CIncSyncNotes.CNotesInfo> callback = new INotesCallback<CIncSyncNotes.CNotesInfo>() {

                            @Override
                            public void onResponseSuccess(CIncSyncNotes.CNotesInfo info) {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }

                            @Override
                            public void onResponseFailure(JiXinEntity entity) {
                                // On failure the screen stays open with the text intact, so the
                                // user can tap upload again.
                                showToast(entity.getMsg());
                            }
                        };

                        CNotesManager.getInstance().suji2addcomment(mRecordId, comment, callback);
                    }
                }, 100);

                break;

            default:
                break;
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center,
                                     TextView right) {
        super.onChangedTitleBar(left, center, right);
        mUrlTitle = getIntent().getStringExtra("help_name");
        mRecordId = getIntent().getStringExtra("recordid");
        center.setText(mUrlTitle);
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        mKeyBoardHelper.close();

        // Uses the same 100 ms delay as the upload path, so the keyboard close is requested before
        // the screen finishes with RESULT_CANCELED.
        mLayoutContent.postDelayed(new Runnable() {

            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The check trims first: "   " leaves the button disabled, while " ok " enables it.
        // onCreate sets no initial state, so the button starts as the layout defines it.
        final String input = s.toString().trim();
        final boolean isEnabled = !input.isEmpty();
        mBtnCommit.setEnabled(isEnabled);
    }
}
