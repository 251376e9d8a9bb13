/*
 * Runs the home screen: five bottom tabs each switch a lazily created fragment into one shared
 * container and set the matching title bar mode. On the first window focus change it positions the
 * member badge, opens the starting tab and then routes to a group, a file batch or the remind
 * list, depending on extras in the launching intent. It can also run an incremental data sync
 * behind a request dialog. Two broadcast receivers react to a sign-in elsewhere and to
 * connectivity changes. Results from screens it starts, and the float group and push callbacks it
 * registers in onCreate, feed back into the current fragment and the tab badges.
 */
package melnodex.libs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.alpush.ALPushManager;
import melnodex.libs.dialog.ExitAppDialog;
import melnodex.libs.fragment.BaseTCFragment;
import melnodex.libs.fragment.HomeTabContactsFragment;
import melnodex.libs.fragment.HomeTabJixinFragment;
import melnodex.libs.fragment.HomeTabMessageFragment;
import melnodex.libs.fragment.HomeTabMyselfFragment;
import melnodex.libs.fragment.HomeTabWorkFragment;
import melnodex.libs.loader.NotesAudioFloatUtils;
import melnodex.libs.loader.NotesOneKeyTask;
import melnodex.libs.loader.audio.RecordManager;
import melnodex.libs.remind.RemindMgrUtils;
import melnodex.thridpart.activity.BaseActivity;
import melnodex.thridpart.activity.BaseViewStubActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.utils.ActivityStackUtils;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.HomeTabTitlebar;
import melnodex.thridpart.view.HomeTabView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * 主页面
 */
public class HomeTabActivity extends BaseViewStubActivity implements View.OnClickListener,
        ALPushManager.IMessageCallback, NotesAudioFloatUtils.IFloatGroupCallback, HomeTabTitlebar.IHomeTabTitleBarCallback {

    /**
     * Badge whose visibility follows the member count passed to onMessageSystem; configMember sets
     * its margins once.
     */
    private TextView mTvMember;
    /**
     * Fixed order: 0 jixin, 1 contacts, 2 message, 3 myself, 4 work. The "notification" intent
     * extra and every showFragment method index into this order, so reordering it changes which
     * tab opens and which tab gets highlighted.
     */
    private HomeTabView[] mHomeTabViews;
    private HomeTabTitlebar mHomeTabTitlebar;

    /**
     * Window focus changes many times over the activity's life, and the check does not look at
     * hasFocus. This flag makes the badge layout and launch routing run only on the first change.
     */
    private boolean mIsFirst = true;
    /**
     * These codes matter only in onActivityResult. Each one refreshes the Jixin fragment on
     * RESULT_OK, and only REQUESTCODE_REMIND passes true.
     */
    private static final int REQUESTCODE_SEARCH = 1;//搜索的requestcode
    private static final int REQUESTCODE_REMIND = 2;//提醒的requestcode
    private static final int REQUESTCODE_FILES = 3;//文件的requestcode
    private static final int REQUESTCODE_NOTES = 4;//速记的requestcode
    private static final int REQUESTCODE_KEYBOARD = 5;//键盘的requestcode

    /**
     * The one visible tab fragment, null until the first tab is shown. Every tab switch hides it
     * first, and the title bar callbacks and result handlers check its type to decide where to
     * forward a call.
     */
    private BaseTCFragment mFragmentCurrent;
    /**
     * Each fragment stays null until its tab is first opened. After that the same instance is
     * hidden and shown again rather than replaced, so its state survives tab switches.
     */
    private BaseTCFragment mFragmentJixin;
    private BaseTCFragment mFragmentMessage, mFragmentWork;
    private BaseTCFragment mFragmentContacts, mFragmentMyself;
    /**
     * The receiver instances are kept so onDestroy can unregister exactly these objects.
     */
    private SyncTokenReceiver mSyncTokenReceiver;
    private NetworkReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometab);

        // The view order here must stay in step with the index comments on mHomeTabViews.
        mHomeTabViews = new HomeTabView[]{(HomeTabView) findViewById(R.id.htv_hometab_jixin), (HomeTabView) findViewById(R.id.htv_hometab_contacts),
                (HomeTabView) findViewById(R.id.htv_hometab_message), (HomeTabView) findViewById(R.id.htv_hometab_myself),
                (HomeTabView) findViewById(R.id.htv_hometab_work)};
        mTvMember = (TextView) findViewById(R.id.tv_hometab_member);
        mHomeTabTitlebar = (HomeTabTitlebar) findViewById(R.id.htt_hometab);
        // Routes the title bar's search, help, remind, left, right and center actions to the
        // onHomeTabTitleBar methods below.
        mHomeTabTitlebar.addCallback(this);
        mHomeTabViews[0].showName(R.string.hometab_jixin);
        mHomeTabViews[1].showName(R.string.hometab_contacts);
        mHomeTabViews[2].showName(R.string.hometab_message);
        mHomeTabViews[3].showName(R.string.hometab_myself);
        mHomeTabViews[4].showName(R.string.hometab_work);
        mHomeTabViews[0].showIcon(R.drawable.icon_hometab_jixin);
        mHomeTabViews[1].showIcon(R.drawable.icon_hometab_books);
        mHomeTabViews[2].showIcon(R.drawable.icon_hometab_items);
        mHomeTabViews[3].showIcon(R.drawable.icon_hometab_myself);
        mHomeTabViews[4].showIcon(R.drawable.icon_hometab_work);
        // All five tabs share onClick, which tells them apart by view id.
        mHomeTabViews[0].setOnClickListener(this);
        mHomeTabViews[1].setOnClickListener(this);
        mHomeTabViews[2].setOnClickListener(this);
        mHomeTabViews[3].setOnClickListener(this);
        mHomeTabViews[4].setOnClickListener(this);

        // 监听异地登陆
        IntentFilter intentFilter = new IntentFilter();
        // Custom app action. From API 33 the RECEIVER_NOT_EXPORTED flag limits delivery to
        // broadcasts from this app; older releases lack that overload, so the two-argument form is
        // used there.
        intentFilter.addAction("melnodex.libs.activity.action.BOARDCAST_SYNCTOKEN");// 在其他地方登录
        mSyncTokenReceiver = new SyncTokenReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSyncTokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncTokenReceiver, intentFilter);
        }

        IntentFilter filter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on network changes, and NetworkReceiver then checks for a
        // connected Wi-Fi network itself. After this registration, the float group and push
        // message callbacks are added; onDestroy removes both.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new NetworkReceiver();
        registerReceiver(mNetworkReceiver, filter);

        // 悬浮录音条
        NotesAudioFloatUtils.getInstance().addFloatGroup(this);
        // 提醒开启
        RemindMgrUtils.getInstance().execute();
        // 消息推送回调
        ALPushManager.getInstance().addMessageCallback(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            // The cast assumes the badge's parent is a RelativeLayout; otherwise it throws
            // ClassCastException here.
            configMember((RelativeLayout.LayoutParams) mTvMember.getLayoutParams());
            mIsFirst = false;
            // Routing runs right away. When "login_incsyn" is set, it runs a second time after the
            // sync finishes, so the tab click and any routed screen can happen twice.
            onShowFragment2RemindList();

            if (getIntent().getBooleanExtra("login_incsyn", false)) {
                showRequestDialog(R.string.dialog_request_incsyncdata);

                // Only the finish hook does work: it closes the request dialog and reruns routing.
                // The success and failure hooks are empty.
                LoginExecutor.IExecutorCallback callback = new LoginExecutor.IExecutorCallback() {
                    @Override
                    public void onExecuteLoginSuccess() {
                    }

                    @Override
                    public void onExecuteLoginFailure(JiXinEntity pEntity) {
                    }

                    @Override
                    public void onExecuteLoginFinish() {
                        hideRequestDialog();
                        onShowFragment2RemindList();
                    }
                };
                new LoginExecutor().incSyncDataPage(callback);
            }
        }
    }


    /**
     * 消息气泡
     */
    private void configMember(RelativeLayout.LayoutParams pLayoutParams) {
        // Bottom margin is five times the pixel size of textsize_dp_1. Right margin is one fifth
        // of the display width; for example, a 1080 px wide display gives 216 px.
        pLayoutParams.bottomMargin = AppContext.getInstance().dimenPx(R.dimen.textsize_dp_1) * 5;
        pLayoutParams.rightMargin = AppContext.getInstance().getDisplayWidth() / 5;
        mTvMember.setLayoutParams(pLayoutParams);
    }

    /**
     * 显示哪一个bar
     */
    public void showFargment2Bottombar(boolean pIs5Button) {
        // Defaults to 0, the jixin tab. The value indexes the five-element array directly, so it
        // must be between 0 and 4.
        int index = getIntent().getIntExtra("notification", 0);
        // Calling onClick directly reuses the normal tab path, including clearing every highlight
        // first.
        onClick(mHomeTabViews[index]);
    }

    /**
     * 跳转到提醒单
     */
    private void onShowFragment2RemindList() {
        // A missing "app_first" key counts as a first launch. The key is not cleared here;
        // onActivityResult hides the layout only once it reads false.
        if (SharedUtils.getInstance().getBoolean("app_first", true)) {
            // 第一次启动
            mLayoutPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("melnodex.libs.activity.action.SujiCreateActivity");
                    intent.putExtra("input_type", 1);
                    startActivityForResult(intent, REQUESTCODE_KEYBOARD);
                }
            });
            mLayoutPicture.setVisibility(View.VISIBLE);
        }

        // "1" maps to true, and any other value, including a missing key, maps to false. The tab
        // chosen still comes from the "notification" extra.
        String pBottombar = SharedUtils.getInstance().getString("app_bottombar", null);
        showFargment2Bottombar("1".equals(pBottombar));

        // Only one destination opens, in priority order: a non-empty "group_local", then
        // "file_path", then the remind list.
        String pLocalGroupId = getIntent().getStringExtra("group_local");
        if (!StringUtils.getInstance().isEmpty(pLocalGroupId)) {
            // 去组
            NotesAudioFloatUtils.getInstance().onFloatClick(pLocalGroupId, true);
        } else {
            // 文件
            String pFilePath = getIntent().getStringExtra("file_path");
            if (!StringUtils.getInstance().isEmpty(pFilePath)) {
                // Opens the batch screen with type 2 and the file path. Its OK result returns
                // through REQUESTCODE_FILES.
                Intent intent = new Intent("melnodex.libs.activity.action.BatchProcessActivity");
                intent.putExtra("batch_type", 2);
                intent.putExtra("file_path", pFilePath);
                startActivityForResult(intent, REQUESTCODE_FILES);
            } else {
                // 提醒
                String pLocalRemind = getIntent().getStringExtra("remind_localid");
                // Without a remind id, the list opens only when the "app_remind" flag is set. Both
                // branches clear the flag, so a flagged reminder opens the list just once.
                if (StringUtils.getInstance().isEmpty(pLocalRemind)) {
                    if (SharedUtils.getInstance().getBoolean("app_remind", false)) {
                        Intent intent = new Intent("melnodex.libs.activity.action.RemindListActivity");
                        startActivityForResult(intent, REQUESTCODE_REMIND);
                        SharedUtils.getInstance().putBoolean("app_remind", false);
                    }
                } else {
                    Intent intent = new Intent("melnodex.libs.activity.action.RemindListActivity");
                    intent.putExtra("remind_localid", pLocalRemind);
                    startActivityForResult(intent, REQUESTCODE_REMIND);
                    SharedUtils.getInstance().putBoolean("app_remind", false);
                }
            }
        }
    }

    /**
     * Exposes the title bar and its views so callers can adjust them for the current tab.
     */
    public HomeTabTitlebar homeTabTitlebar() {
        return mHomeTabTitlebar;
    }

    /**
     * progressbar的显示
     */
    public void showLoadingView(boolean show) {
        // Toggles the title bar's progress bar.
        mHomeTabTitlebar.showProgressBar(show);
    }

    public View rightView() {
        return mHomeTabTitlebar.rightView();
    }

    public View centerView(){
        return mHomeTabTitlebar.centerView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the message counts are requested again each
        // time this screen becomes visible.
        super.onResume();
        // 刷新消息数
        CNotesManager.getInstance().message2count(this);
    }

    @Override
    protected void onDestroy() {
        // Both receivers and the two singleton callbacks are registered in onCreate and must be
        // dropped here. Otherwise the activity leaks, and they keep firing after it is destroyed.
        super.onDestroy();
        // The null checks only matter if onCreate stopped before creating the receivers.
        if (mSyncTokenReceiver != null) {
            unregisterReceiver(mSyncTokenReceiver);
        }
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
        NotesAudioFloatUtils.getInstance().removeFloatGroup(this);
        ALPushManager.getInstance().removeMessageCallback(this);
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // While mLayoutPicture is visible, back does nothing; otherwise it shows the exit dialog.
        // Returning true reports the key as handled in both cases.
        if (mLayoutPicture.getVisibility() != View.VISIBLE) {
            new ExitAppDialog(this).show();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every highlight is cleared first, and the chosen show method switches its own tab back
        // on. An unknown id leaves no tab highlighted.
        mHomeTabViews[0].showClick(false);
        mHomeTabViews[1].showClick(false);
        mHomeTabViews[2].showClick(false);
        mHomeTabViews[3].showClick(false);
        mHomeTabViews[4].showClick(false);

        // The case order differs from the array order; the show methods hold the index mapping.
        switch (v.getId()) {
            case R.id.htv_hometab_jixin:
                showFragmentJixin();
                break;
            case R.id.htv_hometab_contacts:
                showFragmentContacts();
                break;
            case R.id.htv_hometab_work:
                showFragmentWork();
                break;
            case R.id.htv_hometab_message:
                showFragmentMessage();
                break;
            case R.id.htv_hometab_myself:
                showFragmentMySelf();
                break;
            default:
                break;
        }
    }

    /**
     * Every show method follows the same steps: hide the current fragment, then add the tab's
     * fragment on first use or show and refresh it with onAutoRefresh(true) later. It then records
     * the fragment as current, commits, highlights the tab and sets the title bar mode. Clicking
     * the active tab hides and shows the same fragment in one transaction and refreshes it.
     */
    private void showFragmentJixin() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            fragmentTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentJixin == null) {
            mFragmentJixin = new HomeTabJixinFragment();
            fragmentTransaction.add(R.id.ll_fragment, mFragmentJixin);
        } else {
            fragmentTransaction.show(mFragmentJixin);
            mFragmentJixin.onAutoRefresh(true);
        }
        mFragmentCurrent = mFragmentJixin;
        // commitAllowingStateLoss lets a switch go through even after the instance state has been
        // saved; the cost is that the switch may be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
        mHomeTabViews[0].showClick(true);
        // The title bar mode is not the tab index.
        mHomeTabTitlebar.showTitleBar(HomeTabTitlebar.TYPE_JIXIN);
    }

    /**
     * Same steps as showFragmentJixin, for the contacts tab at index 1.
     */
    private void showFragmentContacts() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            fragmentTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentContacts == null) {
            mFragmentContacts = new HomeTabContactsFragment();
            fragmentTransaction.add(R.id.ll_fragment, mFragmentContacts);
        } else {
            fragmentTransaction.show(mFragmentContacts);
            mFragmentContacts.onAutoRefresh(true);
        }
        mFragmentCurrent = mFragmentContacts;
        fragmentTransaction.commitAllowingStateLoss();
        mHomeTabViews[1].showClick(true);
        mHomeTabTitlebar.showTitleBar(HomeTabTitlebar.TYPE_CONTACTS);
    }

    /**
     * Same steps, for the message tab at index 2, the tab whose flag onMessageSystem toggles.
     */
    private void showFragmentMessage() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            fragmentTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentMessage == null) {
            mFragmentMessage = new HomeTabMessageFragment();
            fragmentTransaction.add(R.id.ll_fragment, mFragmentMessage);
        } else {
            fragmentTransaction.show(mFragmentMessage);
            mFragmentMessage.onAutoRefresh(true);
        }
        mFragmentCurrent = mFragmentMessage;
        fragmentTransaction.commitAllowingStateLoss();
        mHomeTabViews[2].showClick(true);
        mHomeTabTitlebar.showTitleBar(HomeTabTitlebar.TYPE_MESSAGE);
    }

    /**
     * Same steps, for the myself tab at index 3.
     */
    private void showFragmentMySelf() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            fragmentTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentMyself == null) {
            mFragmentMyself = new HomeTabMyselfFragment();
            fragmentTransaction.add(R.id.ll_fragment, mFragmentMyself);
        } else {
            fragmentTransaction.show(mFragmentMyself);
            mFragmentMyself.onAutoRefresh(true);
        }
        mFragmentCurrent = mFragmentMyself;
        fragmentTransaction.commitAllowingStateLoss();
        mHomeTabViews[3].showClick(true);
        mHomeTabTitlebar.showTitleBar(HomeTabTitlebar.TYPE_MYSELF);
    }

    /**
     * Same steps, for the work tab at index 4. This is the only tab the left and center title
     * buttons act on.
     */
    private void showFragmentWork() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentCurrent != null) {
            fragmentTransaction.hide(mFragmentCurrent);
        }
        if (mFragmentWork == null) {
            mFragmentWork = new HomeTabWorkFragment();
            fragmentTransaction.add(R.id.ll_fragment, mFragmentWork);
        } else {
            fragmentTransaction.show(mFragmentWork);
            mFragmentWork.onAutoRefresh(true);
        }
        mFragmentCurrent = mFragmentWork;
        fragmentTransaction.commitAllowingStateLoss();
        mHomeTabViews[4].showClick(true);
        mHomeTabTitlebar.showTitleBar(HomeTabTitlebar.TYPE_WORK);
    }

    /**
     * 系统消息
     */
    @Override
    public void onMessageSystem(int pCount, int pCount2Member) {
        // The two counts drive separate marks: pCount2Member drives the member badge, and pCount
        // drives the flag on the message tab. Zero or a negative value hides either one.
        mTvMember.setVisibility(pCount2Member <= 0 ? View.GONE : View.VISIBLE);
        mHomeTabViews[2].showFlag(pCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHomeTabTitleBarSearch(View view) {
        // An OK result refreshes the Jixin fragment with false, if it is current.
        startActivityForResult(new Intent("melnodex.libs.activity.action.JixinSearchActivity"), REQUESTCODE_SEARCH);
    }

    @Override
    public void onHomeTabTitleBarHelp(View view) {
        // Opens the web view screen, passing the help page address under "help_url".
        Intent pIntent = new Intent("melnodex.libs.activity.action.WebViewActivity");
        pIntent.putExtra("help_url", "http://vendor.example/app/help");
        startActivity(pIntent);
    }

    @Override
    public void onHomeTabTitleBarRemind(View view) {
        // Uses the same request code as the routed remind list, so its OK result also refreshes
        // Jixin with true.
        startActivityForResult(new Intent("melnodex.libs.activity.action.RemindListActivity"), REQUESTCODE_REMIND);
    }

    @Override
    public void onHomeTabTitleBarLeft(View view) {
        // Only the work fragment reacts, by opening team scan; with any other tab current the tap
        // does nothing.
        if (mFragmentCurrent instanceof HomeTabContactsFragment) {
        } else if (mFragmentCurrent instanceof HomeTabWorkFragment) {
            (( HomeTabWorkFragment) mFragmentCurrent).onJumpToTeamScan();
        }
    }

    @Override
    public void onHomeTabTitleBarRight(View view) {
        // Contacts opens the add-customer screen and work opens team creation; other tabs ignore
        // the tap.
        if (mFragmentCurrent instanceof HomeTabContactsFragment) {
            (( HomeTabContactsFragment) mFragmentCurrent).onJumpToCustomerADD();
        } else if (mFragmentCurrent instanceof HomeTabWorkFragment) {
            (( HomeTabWorkFragment) mFragmentCurrent).onJumpToCreateTeam();
        }
    }

    @Override
    public void onHomeTabTitleBarCenter(View view) {
        // Only the work tab reacts, by opening the team list.
        if (mFragmentCurrent instanceof HomeTabWorkFragment) {
            (( HomeTabWorkFragment) mFragmentCurrent).onJumpToTeamList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every result, whatever the request code or result code. mLayoutPicture
        // hides only after "app_first" has become false.
        super.onActivityResult(requestCode, resultCode, data);
        // 非第一次启动时隐藏
        if (!SharedUtils.getInstance().getBoolean("app_first", true)) {
            mLayoutPicture.setVisibility(View.GONE);
        }

        // Each branch needs RESULT_OK and the Jixin fragment being current. A cancelled result, or
        // another tab being shown, leaves the fragment untouched.
        if (requestCode == REQUESTCODE_SEARCH && resultCode == Activity.RESULT_OK) {
            if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(false);
            }
        } else if (requestCode == REQUESTCODE_REMIND && resultCode == Activity.RESULT_OK) {
            if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(true);
            }
        } else if (requestCode == REQUESTCODE_FILES && resultCode == Activity.RESULT_OK) {
            if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(false);
            }
        } else if (requestCode == REQUESTCODE_NOTES && resultCode == Activity.RESULT_OK) {
            if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(false);
            }
        } else if (requestCode == REQUESTCODE_KEYBOARD && resultCode == Activity.RESULT_OK) {
            if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(false);
            }
        }
    }

    /***********************************
     * 异地登陆监听
     ************************************/
    private class SyncTokenReceiver extends BroadcastReceiver {

        /**
         * Steps in order: cancel recording, hide the float, start the login screen, then finish
         * the activity stack. The login screen is requested before the stack is torn down.
         */
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            // 关闭录音
            RecordManager.getInstance().cancel(false);

            // 异地登陆
            NotesAudioFloatUtils.getInstance().hide();
            // Started through this activity rather than pContext, because it is still alive at
            // this point.
            HomeTabActivity.this.startActivity(new Intent("melnodex.libs.activity.action.LoginActivity"));
            ActivityStackUtils.getInstance().finishAllActivity(pContext, false);
        }
    }

    /***********************************
     * 监听网络
     ************************************/
    private class NetworkReceiver extends BroadcastReceiver {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wi-Fi counts as connected if any network reports the type name "WIFI" and is
            // connected. The loop stops at the first match.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifiConnect = false;
            // getAllNetworks exists from API 21; older releases ask for TYPE_WIFI directly.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info != null && "WIFI".equals(info.getTypeName()) && info.isConnected()) {
                        isWifiConnect = true;
                        break;
                    }
                }
            } else {
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isWifiConnect = networkInfo != null && networkInfo.isConnected();
            }

            // 同步
            BaseActivity top = ActivityStackUtils.getInstance().topActivity();
            // Syncs only on Wi-Fi and only while this screen is on top. Each qualifying broadcast
            // starts a new task, so repeated Wi-Fi events can start overlapping syncs.
            if (isWifiConnect && (top instanceof HomeTabActivity)) {
                // Of the seven hooks, only oneKeyGroupsFinish acts; progress, prepare, note-finish
                // and failure are ignored.
                new NotesOneKeyTask().onekey2group(new NotesOneKeyTask.IOneKeyCallback() {
                    @Override
                    public void oneKeyNotesProgress(int pTotal, int pNum) {
                    }

                    @Override
                    public void oneKeyNotesPrepare(int pTotal) {
                    }

                    @Override
                    public void oneKeyNotesFinish(int pTotal) {
                    }

                    @Override
                    public void oneKeyGroupsProgress(int pTotal, int pNum) {
                    }

                    @Override
                    public void oneKeyGroupsPrepare(int pTotal) {
                    }

                    // Refreshes Jixin with true, and only if it is still the current fragment when
                    // the groups finish.
                    @Override
                    public void oneKeyGroupsFinish(int pTotal) {
                        // 刷新列表
                        if (mFragmentCurrent instanceof HomeTabJixinFragment) {
                            ((HomeTabJixinFragment) mFragmentCurrent).onAutoRefresh(true);
                        }
                    }

                    @Override
                    public void oneKeyGroupsFailure(String pMessage) {
                    }
                });
            }
        }
    }

    /********************************
     * 悬浮callback
     ********************************/
    @Override
    public void onFloatClick2Group(CIncSyncGroups.CGroupsInfo pGroupsInfo) {
        // Opens the notes screen for the tapped float group with input_type 0. Its OK result
        // refreshes Jixin through REQUESTCODE_NOTES.
        Intent pIntent = new Intent("melnodex.libs.activity.action.SujiNotesActivity");
        pIntent.putExtra("input_type", 0);
        pIntent.putExtra("group_server", pGroupsInfo.getId());
        pIntent.putExtra("group_local", pGroupsInfo.getLocal_id());
        pIntent.putExtra("group_name", pGroupsInfo.getName());
        // The share flag is true only when getShare() equals "1"; null or any other value gives
        // false.
        pIntent.putExtra("group_share", "1".equals(pGroupsInfo.getShare()));
        startActivityForResult(pIntent, REQUESTCODE_NOTES);
    }
}
