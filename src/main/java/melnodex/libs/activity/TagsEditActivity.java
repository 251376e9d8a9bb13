/*
 * Lets the user create a new tag or rename an existing one. The "tags_id" intent extra picks the
 * mode: a missing or blank id means add, otherwise edit. The "tags_name" extra prefills the
 * editor. The right title button checks the typed name and finishes without a request if the name
 * is unchanged. Otherwise it shows a request dialog and calls CNotesManager to add or edit,
 * passing this activity as the callback. Only the HTTP callbacks end the request: success returns
 * RESULT_OK and finishes, failure shows a toast and keeps the editor open.
 */
package melnodex.libs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesTagsCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 标签编辑界面Activity
 */
public class TagsEditActivity extends BaseTitleBarActivity implements View.OnClickListener, TextWatcher, INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> {
    
    /**
     * Read from "tags_id" in onChangedTitleBar; it is sent only in edit mode.
     */
    private String mTagsID;                             // 分组ID
    /**
     * The name the screen started with, possibly null; a submitted name equal to it skips the
     * request.
     */
    private String mTagsName;                           // 分组名称
    /**
     * Chooses between actionTagsADD and actionTagsEdit and picks the failure message. It is set in
     * onChangedTitleBar, so that hook must run before the right button or a failure callback reads
     * it.
     */
    private boolean mIsTagsADD;                         // 分组操作动作
    private EditText mEditText;                         // 名称编辑框
    /**
     * Clear button; afterTextChanged shows it only while the editor holds text.
     */
    private ImageView mImageView;                       // 删除图片
    private SoftKeyBoardHelper mKeyBoardHelper;         // 软键盘管理器
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_edit);
        
        // 界面初始化
        this.mEditText = (EditText) findViewById(R.id.et_tags_name);
        this.mImageView = (ImageView) findViewById(R.id.iv_group_delete);
        
        // 点击事件监听注册
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // The helper is closed again before leaving through either title button.
        mKeyBoardHelper.softKeyBoard(this).open(false);
        this.mImageView.setOnClickListener(this);
        this.mEditText.addTextChangedListener(this);
        
        // 显示当前分组名称
        this.mTagsName = getIntent().getStringExtra("tags_name");
        // A blank or whitespace-only name starts an empty editor with the cursor at 0. Otherwise
        // the cursor goes after the last character, so "Work" puts the selection at 4 and typing
        // appends.
        if (mTagsName == null || mTagsName.trim().length() == 0) {
            this.mEditText.setText("");
            this.mEditText.setSelection(0);
        } else {
            this.mEditText.setText(this.mTagsName);
            this.mEditText.setSelection(this.mTagsName.length());
        }
    }

    @Override
    protected void onChangedTitleBar(TextView textViewLeft, TextView textViewCenter, TextView textViewRight) {
        textViewRight.setText(R.string.archive_right_over);
        
        this.mTagsID = getIntent().getStringExtra("tags_id");
        // A whitespace-only id such as "  " is treated the same as no id, which means add mode.
        this.mIsTagsADD = (this.mTagsID == null || this.mTagsID.trim().length() == 0);
        textViewCenter.setText(this.mIsTagsADD ? R.string.notes_custom_addnew : R.string.notes_custom_edit);
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        mKeyBoardHelper.close();
        
        // The list screens reload only on RESULT_OK, so cancelling leaves them as they are.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        String name = this.mEditText.getText().toString();
        // A blank or whitespace-only name only shows a toast. The keyboard stays open because
        // close() comes after this check.
        if (name == null || name.trim().length() == 0) {
            Toast.makeText(this, R.string.notes_custom_input, Toast.LENGTH_SHORT).show();
            return;
        }
        mKeyBoardHelper.close();
        
        // The comparison is exact, without trimming: "Work " counts as a change from "Work" and is
        // sent. An identical name returns RESULT_CANCELED without any request.
        if (name.equals(this.mTagsName)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        
        // 分组名称请求处理
        showRequestDialog(R.string.dialog_request_editname);
        if (this.mIsTagsADD) {
            CNotesManager.getInstance().actionTagsADD(name, this);
        } else {
            CNotesManager.getInstance().actionTagsEdit(this.mTagsID, name, this);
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
        // Hides the clear icon whenever the text is empty, including right after onClick clears
        // it.
        this.mImageView.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_group_delete) {
            // Setting empty text fires afterTextChanged, which hides this icon.
            this.mEditText.setText("");
        }
    }

    /**
     * The local-database result is ignored; only the HTTP outcome closes the screen.
     */
    @Override
    public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
    }

    @Override
    public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
        hideRequestDialog();
        
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResponseHttpFailure(JiXinEntity message) {
        hideRequestDialog();
        
        if (this.mIsTagsADD) {
            // When adding, server code "1" shows the maximum-reached message and any other code
            // shows the general add error.
            if ("1".equals(message.getCode())) {
                Toast.makeText(this, R.string.notes_custom_error_max, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.notes_custom_error_add, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.notes_custom_error_edit, Toast.LENGTH_SHORT).show();
        }
    }
}
