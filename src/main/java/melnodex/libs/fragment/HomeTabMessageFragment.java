/*
 * Shows the team message list when the stored "app_bottombar" value is "1", and a no-permission
 * view otherwise. The fragment is itself the callback for the message request. A failure is
 * handled as a success with no data, which also hides the loading view. Tapping a message opens
 * the help screen for its data type, and returning from that screen reloads the list.
 */
package melnodex.libs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.team.structure.StructureMessageAdapter;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CTeamMsgInfo;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.refresh.PullToRefreshListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

public class HomeTabMessageFragment extends BaseTCFragment implements AdapterView.OnItemClickListener, INotesCallback<List<CTeamMsgInfo>> {
    // 初始化
    private static final int REQUESTCODE_DEFAULT =0x0001;

    private PullToRefreshListView             mRefreshListView;
    private StructureMessageAdapter mMessageAdapter;

    // 权限
    private boolean mHasPerm;
    private ScrollView mScNoPerm;
  
    @Override
    protected int addLayoutResID() {
        return R.layout.fragment_hometab_message;
    }
    
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pulltorefreshlistview);
        mScNoPerm = (ScrollView) mView.findViewById(R.id.fragment_sc_permission);
        mMessageAdapter = new StructureMessageAdapter(mAct);
        mRefreshListView.setAdapter(mMessageAdapter);
        // Pulling is off in both directions, so the list reloads only through onAutoRefresh.
        mRefreshListView.setCanPullUpAndDowm(false, false);
        mRefreshListView.setOnItemClickListener(this);

        String stringValue = SharedUtils.getInstance().getString("app_bottombar",null);
        // The permission is read once here; a missing value counts as no permission, and later
        // changes to the stored value take effect only when the view is built again.
        mHasPerm = "1".equals(stringValue);
        if (mHasPerm) {
            mRefreshListView.setVisibility(View.VISIBLE);
            mScNoPerm.setVisibility(View.GONE);
        }else{
            mRefreshListView.setVisibility(View.GONE);
            mScNoPerm.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onAutoRefresh(boolean isManual) 
    {
        // Without permission no request is sent and the loading view stays hidden.
        if (mHasPerm) 
        {
            ((HomeTabActivity)mAct).showLoadingView(true);
            CNotesManager.getInstance().team2message(this);
        }
    }
    
    public void onRequestHXMessage() { 
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        Intent intent = null;
        CTeamMsgInfo item = mMessageAdapter.getItem(position);
        String team_type = item.getData_type();
        // Only types "1", "2" and "4" have screens; "100" and any other type leave intent null, so
        // the tap does nothing.
        if ("1".equals(team_type))              // 1-入队申请
        {
            intent = new Intent("melnodex.libs.team.message.action.MessageTeamHelpActivity");
        } 
        else if ("2".equals(team_type))         // 2-建档消息
        {
            intent = new Intent("melnodex.libs.team.message.action.MessageRecordHelpActivity");
        }
        else if("4".equals(team_type))
        {
            intent = new Intent("melnodex.libs.team.message.action.MessageTeamNewHelpActivity");
        }
        else if("100".equals(team_type))        // 透传消息
        {
        }

        // 无对应界面的消息类型不跳转
        if (intent == null) {
            return;
        }
        intent.putExtra("team_type", team_type);
        startActivityForResult(intent, REQUESTCODE_DEFAULT);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_DEFAULT) {
            // Any return from a message screen reloads the list, whatever its result code, since
            // the message may have been handled there.
            onAutoRefresh(true);
        }
    }
    


    // 结果回调-获取消息列表
    @Override
    public void onResponseSuccess(List<CTeamMsgInfo> data) {
        mMessageAdapter.updateAdapter(data);
        ((HomeTabActivity)mAct).showLoadingView(false);
    }

    @Override
    public void onResponseFailure(JiXinEntity response) {
        // A failure clears the list with null and hides the loading view; the response message is
        // not shown.
        onResponseSuccess(null);
    }
}
