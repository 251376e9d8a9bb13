/*
 * Lets the user type a customer name, builds a customer record from it, and submits it through
 * CNotesManager. This activity is the callback for that request. On success it returns the new
 * customer's id and name to the caller with RESULT_OK and finishes. On failure it shows the server
 * message and stays open. Leaving by the left button or the back key first closes the soft
 * keyboard.
 */
package melnodex.libs.team.statistics;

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
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.PinyinUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

public class StatisticsRecordCustomerActivity extends BaseTitleBarActivity implements INotesCallback<CIncSyncCustomers.CCustomerInfo>{

    private EditText mEditText;
    
    private SoftKeyBoardHelper mKeyBoardHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_modelinput);
        
        mEditText = (EditText)findViewById(R.id.et_model_input);
        mEditText.setHint(R.string.notes_customer_inputname);
        
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // Registers no callback and attaches the keyboard helper to this activity before any leave
        // path calls close().
        mKeyBoardHelper.addCallback(null).softKeyBoard(this).open(false);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView mTvLeft, TextView mTvCenter, TextView mTvRight) {
        mTvRight.setText(R.string.dialog_delete_commit);
        mTvCenter.setText(R.string.statistics_create_customer);
    }
    
    @Override
    protected void onTitleBarClickLeft(View v) {
        mKeyBoardHelper.close();
        
        super.onTitleBarClickLeft(v);
    }
    
    @Override
    protected void onTitleBarClickRight(View v) {
        //输入完成
        String name = mEditText.getText().toString();
        
        // Empty input only shows a toast, and no request is sent.
        if(StringUtils.getInstance().isEmpty(name)){
            showToast(R.string.statistics_create_inputempty);
        }else{
            // The progress dialog stays up until one of the response callbacks hides it.
            showRequestDialog(R.string.jixin_default);
            
            CIncSyncCustomers.CCustomerInfo bean = new CIncSyncCustomers.CCustomerInfo();
            // Element 0 is stored as the full pinyin and element 1 as the short pinyin, so the
            // helper must return at least two entries.
            String[] pinyin = PinyinUtils.getInstance().pinyin(name);
            
            bean.setItype("1");
            bean.setName(name);
            bean.setPinyin(pinyin[0]);
            bean.setShort_pinyin(pinyin[1]);
            bean.setSex("3");
            
            CNotesManager.getInstance().addCustomer(bean,this);
        }
    }
    
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Routes the back key through the left-button path so the keyboard is closed the same way;
        // returning true consumes the event.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    public void onResponseSuccess(CIncSyncCustomers.CCustomerInfo model) {
        hideRequestDialog();
        Intent intent = new Intent();
        // The caller reads the result back under these exact extra keys, so they must match on
        // both sides.
        intent.putExtra("archive_cstomerid", model.getId());
        intent.putExtra("archive_cstomername", model.getName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResponseFailure(JiXinEntity entity) {
        hideRequestDialog();
        // The activity is left open, so the user can edit the name and submit again.
        showToast(entity.getMsg());
    }
}
