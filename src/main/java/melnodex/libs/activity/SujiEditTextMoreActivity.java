/*
 * Edits a free-text note passed in as "notes_more" and returns the edited text. The keyboard opens
 * at start. Both title-bar buttons close the keyboard and finish 100 ms later. The right button
 * returns RESULT_OK with "notes_more" only when the text differs from what came in.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;

public class SujiEditTextMoreActivity extends BaseTitleBarActivity {
    private EditText mEditText;
    private String mNotes;
    private SoftKeyBoardHelper mKeyBoardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sujiedittext_more);
        mEditText = (EditText) findViewById(R.id.sujiedit_more_et_input);
        mNotes = getIntent().getStringExtra("notes_more");
        // Missing or blank input becomes "", so the equals check on commit never meets null. For
        // example, "   " becomes "", and the field starts empty.
        if (mNotes == null || mNotes.trim().length() == 0) {
            mNotes = "";
        } else {
            mEditText.setText(mNotes);
            // Puts the cursor after the last character of the existing note.
            mEditText.setSelection(mNotes.length());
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
        center.setText(R.string.suji_more_title);
        right.setText(R.string.keyboard_album_commit);
        right.setTextColor(getResources().getColor(R.color.color_febf00));
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 100);
    }

    @Override
    protected void onTitleBarClickRight(View v) {
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                String txt = mEditText.getText().toString();
                // When the text is unchanged, the screen finishes without setResult, so the caller
                // receives Android's default RESULT_CANCELED.
                if (mNotes.equals(txt)) {
                    finish();
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("notes_more", txt));
                    finish();
                }
            }
        }, 100);
    }
}
