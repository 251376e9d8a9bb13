/*
 * Lets the user reorder tags and saves the new order when leaving. The list loads through
 * queryTagsList into onResponseDBSuccess. Up and down callbacks from the adapter swap two rows
 * after a bounds check and mark the order as changed in the inherited mResultCode. The right title
 * button and the back key both call executeTagsListOrderToSave. If nothing changed it finishes at
 * once; otherwise it writes the adapter's current list through replaceTagsList and finishes only
 * when that call reports database success.
 */
package melnodex.libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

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
 * 标签排序界面Activity
 */
public class TagsOrderActivity extends BaseTitleBarActivity implements TagsListAdapter.ITagsListCallback, INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> {
    
    /**
     * Same value as the edit code in TagsListActivity; it is the only request code this screen
     * handles.
     */
    private static final int REQUESTCODE_EDIT = 2;          // 标签编辑请求码
    
    private TagsListAdapter mTagsListAdapter;               // 标签列表数据适配器
    private PullToRefreshListView mRefreshListView;         // 刷新列表控件
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_order);
        
        // 下拉刷新列表控件初始化配置
        this.mRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        this.mRefreshListView.setCanPullUpAndDowm(false, false);
        
        // 为列表控件填充数据适配器
        this.mTagsListAdapter = new TagsListAdapter(this, false);
        this.mTagsListAdapter.addCallback(this);
        this.mRefreshListView.setAdapter(this.mTagsListAdapter);
        
        // 标签列表数据请求处理
        CNotesManager.getInstance().queryTagsList(this);
    }

    @Override
    protected void onChangedTitleBar(TextView textViewLeft, TextView textViewCenter, TextView textViewRight) {
        textViewLeft.setCompoundDrawables(null, null, null, null);
        textViewLeft.setText(R.string.notes_custom_addnew);
        textViewCenter.setText(R.string.notes_custom_action);
        textViewRight.setText(R.string.archive_right_over);
    }

    @Override
    protected void onTitleBarClickLeft(View view) {
        // No extras are sent, so the editor opens in add mode.
        Intent intent = new Intent("melnodex.libs.activity.action.TagsEditActivity");
        startActivityForResult(intent, REQUESTCODE_EDIT);
    }

    @Override
    protected void onTitleBarClickRight(View view) {
        executeTagsListOrderToSave();
    }
    
    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // 返回键排序数据保存
        executeTagsListOrderToSave();
        // Consuming the key keeps the screen open until the save path decides to finish.
        return true;
    }

    @Override
    public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
        // Also refreshes the rows after a tag is added from here.
        this.mTagsListAdapter.updateAdapter(data);
    }

    @Override
    public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
    }

    @Override
    public void onResponseHttpFailure(JiXinEntity message) {
    }

    /**
     * Editing and deleting rows are not handled on this screen.
     */
    @Override
    public void onTagsListEdit(ActionTagsListEntity.CActionTagsList data) {
    }

    @Override
    public void onTagsListDelete(ActionTagsListEntity.CActionTagsList data) {
    }

    @Override
    public void onTagsListUp(int previous, int current) {
        // Moving the first row up gives previous = -1, which is ignored and leaves the order
        // marked unchanged. Moving row 3 up passes 2 and 3, which are swapped.
        if (previous >= 0) {
            this.mResultCode = RESULT_OK;
            this.mTagsListAdapter.updateAdapter(previous, current);
        }
    }

    @Override
    public void onTagsListDown(int upPos, int downPos) {
        // With 5 rows, moving the last row (index 4) down gives downPos 5. That is not below
        // getCount() = 5, so nothing happens.
        if (downPos < this.mTagsListAdapter.getCount()) {
            this.mResultCode = RESULT_OK;
            this.mTagsListAdapter.updateAdapter(upPos, downPos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tag added from here also marks a change, so leaving saves the whole list and the
        // caller reloads.
        if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            this.mResultCode = RESULT_OK;
            CNotesManager.getInstance().queryTagsList(this);
        }
    }
    
    /**
     * 保存排序数据
     */
    private void executeTagsListOrderToSave() {
        // With no move and no added tag, this finishes without writing anything.
        if (this.mResultCode != RESULT_OK) {
            setResult(this.mResultCode);
            finish();
            return;
        }
        INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>> callback = new INotesTagsCallback<List<ActionTagsListEntity.CActionTagsList>>() {
            @Override
            public void onResponseDBSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
                // Finishing waits for the database result; the HTTP callbacks below do nothing.
                TagsOrderActivity.this.setResult(TagsOrderActivity.this.mResultCode);
                TagsOrderActivity.this.finish();
            }

            @Override
            public void onResponseHttpSuccess(List<ActionTagsListEntity.CActionTagsList> data) {
            }

            @Override
            public void onResponseHttpFailure(JiXinEntity message) {
            }
        };
        // Sends the adapter's list in its current on-screen order.
        CNotesManager.getInstance().replaceTagsList(this.mTagsListAdapter.list(), callback);
    }
}
