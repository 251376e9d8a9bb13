/*
 * Shows the customers that can be linked to the customer whose ID arrives in the
 * "archive_cstomerid" extra, and lets the user pick one. The ID is read from the launching intent
 * while the title bar is set up, and the list is queried through CNotesManager on the first window
 * focus, so the title bar setup must run before that. The result fills StructureCustomerAdapter.
 * Tapping a row opens the customer detail screen for that row, and when the detail screen returns
 * RESULT_OK this screen closes too.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.team.structure.StructureCustomerAdapter;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/*****************************
 *
 *
 * 选择要关联的客户
 *
 *
 *****************************************/
public class CustomerSelectActivity extends BaseTitleBarActivity implements INotesCallback<List<CIncSyncCustomers.CCustomerInfo>>, AdapterView.OnItemClickListener {
    private static final int REQUESTCODE_DEFAULT = 1;

    private ListView mListView;
    private StructureCustomerAdapter mAdapter;

    private String mCustomerID;
    /**
     * Set to false on the first focus change so the customer query runs only once, even though
     * focus changes again whenever other windows come and go.
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);

        mListView = (ListView) findViewById(R.id.lv_customer_list);
        mAdapter = new StructureCustomerAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() { return R.layout.layout_common_titlebar_2; }

    @Override
    protected void onChangedTitleBar(TextView left, TextView center, TextView right) {
        super.onChangedTitleBar(left, center, right);
        center.setText(R.string.record_newadd_contact);

        Intent intent = getIntent();
        // Kept for the link query and passed on as "target_id" when a customer is picked.
        mCustomerID = intent.getStringExtra("archive_cstomerid");
    }

    // 方法描述：当前窗口获取或失去焦点都会调用该函数
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            mIsFirst = false;
            CNotesManager.getInstance().queryCustomerLink(mCustomerID, this);
        }
    }

    @Override
    public void onResponseSuccess(List<CIncSyncCustomers.CCustomerInfo> response) {
        mAdapter.updateAdapter(response);
    }

    /**
     * A failed query leaves the adapter as it was, and nothing is shown to the user.
     */
    @Override
    public void onResponseFailure(JiXinEntity exception) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("melnodex.libs.activity.action.CustomerDetailActivity");
        // The detail screen gets the picked customer's ID, the flag value 1 and the customer being
        // linked to. String concatenation turns a null ID into the text "null".
        intent.putExtra("archive_cstomerid", mAdapter.getItem(position).getId());
        intent.putExtra("archive_flags", 1);
        intent.putExtra("target_id", "" + mCustomerID);
        startActivityForResult(intent, REQUESTCODE_DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from the detail screen closes this list; any other result keeps it open
        // for another choice.
        if (requestCode == REQUESTCODE_DEFAULT) {
            if (resultCode == Activity.RESULT_OK)
                finish();
        }
    }
}
