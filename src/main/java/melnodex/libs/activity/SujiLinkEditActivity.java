/*
 * Lets the user edit a link's text and choose between two link kinds before returning both to the
 * caller. The text and kind arrive in the "notes_textual" and "link_type" extras and go back under
 * the same keys. The keyboard opens on entry. Both title bar buttons close it and wait 100 ms
 * before finishing or checking the input.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.StringUtils;

public class SujiLinkEditActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * 0 selects the article row and 1 the web row; both come in from the "link_type" extra,
     * defaulting to 0.
     */
    private int mLinkType = 0;

    private EditText mEtInput;
    private ImageView mIvArticle;
    private ImageView mIvWeb;

    private String mLinkNotes;
    private SoftKeyBoardHelper mKeyBoardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_linkedit);

        mEtInput = (EditText)findViewById(R.id.link_edit_et_content);
        mIvArticle = (ImageView) findViewById(R.id.link_edit_iv_article);
        mIvWeb = (ImageView) findViewById(R.id.link_edit_iv_link);

        findViewById(R.id.link_edit_rl_article).setOnClickListener(this);
        findViewById(R.id.link_edit_rl_web).setOnClickListener(this);

        mLinkNotes = getIntent().getStringExtra("notes_textual");
        mLinkType = getIntent().getIntExtra("link_type", 0);
        // Only non-blank text is pre-filled, with the cursor placed at its end.
        if(mLinkNotes != null && mLinkNotes.trim().length() != 0){
            mEtInput.setText(mLinkNotes);
            mEtInput.setSelection(mLinkNotes.length());
        }
        // Sets the check icons to match the incoming link type before the user touches anything.
        changeCheck();

        // The helper is built on the base class's mLayoutContent and opens the soft keyboard as
        // the screen appears.
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        mKeyBoardHelper.softKeyBoard(this).open(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.link_edit_rl_article:
                // The type and icons change only when a different row is tapped.
                if(mLinkType != 0){
                    mLinkType = 0;
                    changeCheck();
                }
                break;
            case R.id.link_edit_rl_web:
                if(mLinkType != 1){
                    mLinkType = 1;
                    changeCheck();
                }
                break;
        }
    }

    /**
     * Exactly one icon shows as checked; any type other than 0, including an unexpected value from
     * the intent, shows the web row as checked.
     */
    public void changeCheck(){
        if(mLinkType == 0){
            mIvArticle.setImageResource(R.drawable.icon_link_edit_check);
            mIvWeb.setImageResource(R.drawable.icon_link_edit_normal);
        }else{
            mIvArticle.setImageResource(R.drawable.icon_link_edit_normal);
            mIvWeb.setImageResource(R.drawable.icon_link_edit_check);
        }
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        center.setText(R.string.popup_list_edit);
        right.setText(R.string.keyboard_album_commit);
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        mKeyBoardHelper.close();
        // The keyboard is closed first, and the screen finishes 100 ms later with RESULT_CANCELED.
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 100);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        mKeyBoardHelper.close();
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text is read inside the delayed task, after the keyboard has closed.
                String txt = mEtInput.getText().toString();
                if(StringUtils.getInstance().isEmpty(txt)){
                    // Empty input only shows a toast and keeps the screen open, so the user can
                    // still edit or cancel.
                    showToast(R.string.statistics_input_empty);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("notes_textual", txt);
                    intent.putExtra("link_type",mLinkType);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        },100);

    }
}
