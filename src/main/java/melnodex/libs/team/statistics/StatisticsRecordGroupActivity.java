/*
 * Shows the user's synced groups in a list and lets them pick one. On the first window focus it
 * shows a progress dialog and asks CNotesManager for the sync data, and the callback fills
 * StatisticsRecordGroupAdapter. Tapping a group stores its id and name, requests a share entry for
 * that group and opens a web preview built from the returned share key and id. Only when the
 * preview comes back with RESULT_OK does the activity hand the chosen group id and name back to
 * its caller and close.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareHistory;
import melnodex.thridpart.notes.entity.ShareHistoryEntity.ShareRequest;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/**
 * @description :记录业绩 选择群组
 */
public class StatisticsRecordGroupActivity extends BaseTitleBarActivity
        implements INotesCallback<List<CGroupsInfo>>, OnItemClickListener {

    /** Data */
    private boolean mIsFirst = true;

    /** UI */
    private ListView mListView;
    /**
     * Holds the groups shown in the list; item clicks read the tapped group from it by position.
     */
    private StatisticsRecordGroupAdapter mGroupAdapter;

    /**
     * Group id returned to the caller; seeded from the launching intent and overwritten on each
     * group tap before the share request.
     */
    private String mGroupID;

    /**
     * Name paired with mGroupID; it is also passed as the preview's title.
     */
    private String mGroupName;

    /**
     * Request code used to recognise the preview's result in onActivityResult.
     */
    private static final int REQUESTCODE_PREVIEW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_recordgroup);
        mListView = (ListView) findViewById(R.id.lv_group_list);
        mGroupAdapter = new StatisticsRecordGroupAdapter(this);
        mListView.setAdapter(mGroupAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView pBtnLeft, TextView pTxtTitle, TextView pBtnRight) {
        super.onChangedTitleBar(pBtnLeft, pTxtTitle, pBtnRight);
        pTxtTitle.setText(R.string.record_newadd_group);

       // The initial selection comes from the "group_server" and "group_name" extras, which may be
       // absent and leave the fields null until a tap replaces them.
       mGroupID = getIntent().getStringExtra("group_server");
       mGroupName = getIntent().getStringExtra("group_name");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag makes the group query run once, on the first focus change, rather than on every
        // later focus gain.
        if (mIsFirst) {
            mIsFirst = false;
            showRequestDialog(R.string.jixin_default);
            CNotesManager.getInstance().querySyncData(this);
        }
    }

    @Override
    public void onResponseSuccess(List<CGroupsInfo> response) {
        hideRequestDialog();
        mGroupAdapter.updateAdapter(response);
    }

    @Override
    public void onResponseFailure(JiXinEntity response) {
        // Failure is treated as an empty result: the dialog is dismissed and the adapter gets
        // null, which leaves the list empty.
        onResponseSuccess(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CGroupsInfo item = mGroupAdapter.getItem(position);
        mGroupID = item.getId();
        mGroupName = item.getName();
        // The preview opens only from this success callback, so the share request has to finish
        // before any navigation.
        INotesCallback<ShareHistory> callback = new INotesCallback<ShareHistory>() {
			@Override
			public void onResponseSuccess(ShareHistory response) {
				// The preview address combines the share key and the share id returned for the
				// tapped group.
				String url = "http://share.example/" + response.getShare_url_key() + "/sh/" + response.getId() + "?viewtype=99";
                Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
                intent.putExtra("help_url", url);
                intent.putExtra("help_name", mGroupName);
                intent.putExtra("help_type", true);
                intent.putExtra("help_jixin",1);
				startActivityForResult(intent, REQUESTCODE_PREVIEW);
			}
			@Override
			public void onResponseFailure(JiXinEntity response) {
			}
		};
        // Requests a share entry for the tapped group; the callback above opens the preview when
        // it succeeds.
        new ShareNotesUtils().shareID(new ShareRequest(mGroupID, "2", null), callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, such as backing out of the preview, keeps this screen open so another
        // group can be picked.
        if (requestCode == REQUESTCODE_PREVIEW && resultCode == RESULT_OK) {
        	Intent data =new Intent();
        	data.putExtra("group_server", mGroupID);
        	data.putExtra("group_name", mGroupName);
        	setResult(RESULT_OK, data);
        	finish();
        }
    }
}
