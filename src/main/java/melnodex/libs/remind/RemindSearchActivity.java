/*
 * Searches reminders by keyword. Each text change either clears the list, when the input is blank,
 * or runs a filtered query whose result comes back to this activity as INotesCallback and refills
 * the adapter. Tapping an item opens the edit screen for its local id. Ticking an item runs
 * CRemindCheckUtils, whose success callback syncs reminders and queries again. On leaving, the
 * activity returns remind_type together with mResultCode, which becomes RESULT_OK once an edit has
 * succeeded, so the caller can tell whether anything changed.
 */
package melnodex.libs.remind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.drag.DragListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class RemindSearchActivity extends BaseViewStubActivity implements TextWatcher, View.OnClickListener,
        SoftKeyBoardHelper.SoftKeyBoardCallback, CRemindTextView.IRemindItemCallback, INotesCallback<List<CRemindInfo>>,
        CRemindCheckUtils.IRemindTaskCallback {
    // 请求码
    private static final int REQUESTCODE_EDIT = 1;
    // 编辑框
    private EditText mEtSearch;
    // 清空按钮
    private TextView mTvClear, mTvSearch;
    // 列表适配器
    private RemindListAdapter mRemindAdapter;
    // 查询关键字
    private String mKeyWords;
    // 列表控件
    private DragListView mListView;
    // 软键盘管理类
    private SoftKeyBoardHelper mKeyBoardHelper;
    // 排序方式
    private int mOrderType;
    // 编辑类型
    private int mEditType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_search);

        mEtSearch = (EditText) findViewById(R.id.et_jixin_search);
        mTvClear = (TextView) findViewById(R.id.tv_jixin_clear);
        mTvSearch = (TextView) findViewById(R.id.tv_jixin_search);
        mListView = (DragListView) findViewById(R.id.dlv_remind_list);

        // 提醒事项适配器
        mRemindAdapter = new RemindListAdapter(this);
        mRemindAdapter.addCallback(this);
        mListView.setAdapter(mRemindAdapter);

        // 监听关键字变化
        mEtSearch.addTextChangedListener(this);

        // 点击事件
        mTvClear.setOnClickListener(this);
        findViewById(R.id.tv_jixin_cancel).setOnClickListener(this);

        // 打开软键盘
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // The keyboard is opened as soon as the page is built, so typing can start at once.
        mKeyBoardHelper.addCallback(this).softKeyBoard(this).open(false);

        // 获取浏览类型
        mOrderType = getIntent().getIntExtra("remind_type", 2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input such as "  " empties the list without running a query. mKeyWords
        // then keeps the previous keyword.
        if (s == null || s.toString() == null || s.toString().trim().length() == 0) {
            // 更新适配器数据
            mRemindAdapter.updateAdapter(null, mOrderType);
        } else {
            // 保存关键字
            mKeyWords = s.toString();
            // 查询数据
            onExecuteRemindListToQuery(mOrderType, this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This only checks for empty text, so "  " shows the clear button even though the list was
        // emptied above.
        mTvClear.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
        mTvSearch.setVisibility(s.toString().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        onKeyDownToBack();
        // Returning true consumes the back key, so leaving always goes through onKeyDownToBack and
        // the result is always set.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_jixin_clear:
                // 清空关键词
                mEtSearch.setText("");
                break;
            case R.id.tv_jixin_cancel:
                // 退出当前页面
                onKeyDownToBack();
                break;

            default:
                break;
        }
    }

    /**
     * 点击返回按钮监听
     */
    private void onKeyDownToBack() {
        mKeyBoardHelper.close();
        // Finishing is posted 100 ms after the keyboard close request rather than run at once.
        mLayoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // mEditType is 0 unless an edit came back with RESULT_OK. mResultCode comes from
                // the base class and is switched to RESULT_OK in onActivityResult.
                intent.putExtra("remind_type", mEditType);
                setResult(mResultCode, intent);
                finish();
            }
        }, 100);
    }

    @Override
    public void onSoftKeyBoardOpen(int keyBoardHeight) {
    }

    @Override
    public void onSoftKeyBoardClose() {
    }

    /**
     * 查询提醒事项列表
     */
    private void onExecuteRemindListToQuery(int orderType, INotesCallback<List<CRemindInfo>> callback) {
        // Both filters come from shared settings and default to false. The keyword used is
        // whatever mKeyWords holds at call time.
        boolean hidedone = SharedUtils.getInstance().getBoolean("key_hidedone", false);
        boolean onlymonth = SharedUtils.getInstance().getBoolean("key_onlymonth", false);
        // 查询数据
        CNotesManager.getInstance().queryRemindList(mKeyWords, orderType, hidedone, onlymonth, callback);
    }

    @Override
    public void onRemindSpan(View view, String picurl, int currentid) {
    }

    @Override
    public void onRemindClick(View view, int currentid) {
        // While the list is in drag mode, a tap only leaves drag mode and opens nothing.
        if (mListView.isLongClick()) {
            // 退出拖拽模式
            mListView.longClick(false);
        } else {
            // 跳转编辑页面
            CRemindInfo cRemindInfo = mRemindAdapter.getItem(currentid);
            // 点击动画
            mRemindAdapter.onClickBackground(view, 20L);
            // 跳转跟编辑页面
            Intent intent = new Intent("melnodex.libs.activity.action.RemindEditActivity");
            // currentid is used as the adapter position. The edit screen is told which reminder to
            // edit by its local id.
            intent.putExtra("remind_localid", cRemindInfo.getLocal_id());
            startActivityForResult(intent, REQUESTCODE_EDIT);
        }
    }

    @Override
    public void onRemindCheck(View view, int currentid) {
        // 获取旧数据
        CRemindInfo oldInfo = mRemindAdapter.getItem(currentid);

        // 显示加载框
        showRequestDialog(R.string.dialog_request_remindedit);
        // 新建查询任务
        CRemindCheckUtils taskUtils = new CRemindCheckUtils();
        // The dialog shown above is hidden in both onRemindSuccess and onRemindFailure.
        taskUtils.executeTask(oldInfo, this);
    }

    /**
     * Results from every query this activity starts arrive here, whether from typing, a returned
     * edit or a successful check.
     */
    @Override
    public void onResponseSuccess(List<CRemindInfo> response) {
        // 更新适配器
        mRemindAdapter.updateAdapter(response, mOrderType);
    }

    /**
     * A failed query leaves the current list as it is.
     */
    @Override
    public void onResponseFailure(JiXinEntity errorBean) {
    }

    @Override
    public void onRemindDrag(CRemindInfo remindInfo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only when the edit screen returned RESULT_OK.
        if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            // 获取编辑类型
            mEditType = data.getIntExtra("remind_type", 0);
            // 设置事件同步
            mResultCode = RESULT_OK;
            // 重新查询数据
            onExecuteRemindListToQuery(mOrderType, this);
        }
    }

    /**
     * 提醒事项编辑成功
     */
    @Override
    public void onRemindSuccess() {
        // After a check succeeds, reminders are synced and the list is queried again with the
        // current keyword, so the ticked item shows its new state.
        hideRequestDialog();
        // 同步事件
        RemindMgrUtils.getInstance().execute();
        // 重新查询数据
        onExecuteRemindListToQuery(mOrderType, this);
    }

    /**
     * 提醒事项编辑失败
     */
    @Override
    public void onRemindFailure() {
        hideRequestDialog();
    }
}
