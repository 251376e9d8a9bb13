/*
 * Shows the user's tags and is the hub for changing them. queryTagsList delivers the list through
 * onResponseDBSuccess, which fills the adapter. The left title button opens the editor in add mode
 * and the right one opens the ordering screen. Adapter row callbacks open the editor for one tag
 * or delete it. Any confirmed change (a child returning RESULT_OK or a successful delete) sets the
 * inherited mResultCode to RESULT_OK and reloads the list. Back and Save both return mResultCode,
 * so the caller can tell whether tags changed.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import melnodex.app.R;
import melnodex.libs.adapter.TagsListAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesTagsCallback;
import melnodex.thridpart.notes.entity.ActionTagsListEntity;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * 标签列表展示Activity
 */
public class TagsListActivity extends BaseTitleBarActivity implements View.OnClickListener, TagsListAdapter.ITagsListCallback, INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> {
    
    /**
     * The two codes tell onActivityResult which child returned; both lead to the same reload.
     */
    private static final int REQUESTCODE_ORDER = 1;         // 标签排序请求码
    private static final int REQUESTCODE_EDIT = 2;          // 标签编辑请求码
    
    private TagsListAdapter mTagsListAdapter;               // 标签列表数据适配器
    private PullToRefreshListView mRefreshListView;         // 刷新列表控件
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_list);
        
        // 下拉刷新列表控件初始化配置
        this.mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        this.mRefreshListView.setCanPullUpAndDowm(false, false);
        
        // 为列表控件填充数据适配器
        this.mTagsListAdapter = new TagsListAdapter(this);
        // Edit, delete, up and down actions on rows arrive through this activity's
        // ITagsListCallback methods.
        this.mTagsListAdapter.addCallback(this);
        this.mRefreshListView.setAdapter(this.mTagsListAdapter);
        
        // 事件监听注册
        findViewById(R.id.tv_tagslist_save).setOnClickListener(this);
        
        // 标签列表数据请求处理
        CNotesManager.getInstance().queryTagsList(this);
    }

    @Override
    protected void onChangedTitleBar(TextView textViewLeft, TextView textViewCenter, TextView textViewRight) {
        textViewLeft.setCompoundDrawables(null, null, null, null);
        textViewLeft.setText(R.string.notes_custom_addnew);
        textViewCenter.setText(R.string.notes_custom_action);
        textViewRight.setText(R.string.notes_custom_order);
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        // No extras are sent, so TagsEditActivity finds no tags_id and opens in add mode.
        Intent intent = new Intent("melnodex.libs.activity.action.TagsEditActivity");
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        Intent intent = new Intent("melnodex.libs.activity.action.TagsOrderActivity");
        startActivityForResult(intent, REQUESTCODE_ORDER);
    }
    
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // Returns mResultCode instead of cancelling, so changes made here are still reported.
        // Returning true consumes the key.
        setResult(this.mResultCode);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // 保存按钮事件处理
        if (v.getId() == R.id.tv_tagslist_save) {
            // Save leaves the same way as the back key; nothing is written here, since each change
            // was already sent to CNotesManager when it was made.
            setResult(this.mResultCode);
            finish();
        }
    }
    
    @Override
    public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
        // Only the database result refreshes the list; the HTTP callbacks below do nothing for
        // list loading.
        this.mTagsListAdapter.updateAdapter(data);
    }

    @Override
    public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
    }

    @Override
    public void onResponseHttpFailure(JiXinEntity message) {
    }

    @Override
    public void onTagsListEdit(ActionTagsListEntity.CActionTagsList data) {
        Intent intent = new Intent("melnodex.libs.activity.action.TagsEditActivity");
        // Sending both id and name puts the editor in edit mode with the current name prefilled.
        intent.putExtra("tags_id", data.getId());
        intent.putExtra("tags_name", data.getName());
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    public void onTagsListDelete(final ActionTagsListEntity.CActionTagsList data) {
        showRequestDialog(R.string.dialog_request_deltags);
        // The delete uses its own callback rather than this activity, whose handlers only refresh
        // the adapter. On HTTP success it marks the tags as changed, hides the dialog and reloads
        // the list. That reload lands in this activity's onResponseDBSuccess.
        INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> callback = new INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>>() {
            @Override
            public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
            }

            @Override
            public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
                TagsListActivity.this.mResultCode = RESULT_OK;
                TagsListActivity.this.hideRequestDialog();
                CNotesManager.getInstance().queryTagsList(TagsListActivity.this);
            }

            @Override
            public void onResponseHttpFailure(JiXinEntity message) {
                TagsListActivity.this.hideRequestDialog();
                // On failure the list is not reloaded and mResultCode is left unchanged.
                Toast.makeText(TagsListActivity.this, R.string.notes_custom_error_del, Toast.LENGTH_SHORT).show();
            }
        };
        CNotesManager.getInstance().actionTagsDelete(data.getId(), data.getName(), callback);
    }

    /**
     * Reordering is not handled on this screen; TagsOrderActivity handles it.
     */
    @Override
    public void onTagsListUp(int upPos, int downPos) {
    }

    @Override
    public void onTagsListDown(int upPos, int downPos) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act the same. Only a RESULT_OK from a child marks a change and reloads; a
        // cancelled child leaves the list and mResultCode as they were.
        if (requestCode == REQUESTCODE_ORDER && resultCode == RESULT_OK) {
            this.mResultCode = RESULT_OK;
            CNotesManager.getInstance().queryTagsList(this);
        } else if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            this.mResultCode = RESULT_OK;
            CNotesManager.getInstance().queryTagsList(this);
        }
    }
}
