/*
 * Displays one statistics record answer (sender, template name, options, contact, remark and
 * linked group) with its comment list, and lets the user page through matching answers one at a
 * time, post comments and delete their own comments. The extras read in onChangedTitleBar must be
 * set before the first window-focus load, which calls requestRecord2answerid; every result goes
 * through showViewRecordDetail, which fills the views, starts the group lookup and feeds the
 * adapter. Prev/next reuse the same request path with a one-item page built from the filter
 * extras. mPageIndex and mAnswerID are shared state: paging moves the index before the request and
 * rolls it back on an empty or failed reply. Each displayed record overwrites mAnswerID, so new
 * comments target whatever is on screen.
 */
package melnodex.libs.team.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import melnodex.app.AppContext;
import melnodex.app.R;
import melnodex.libs.popup.MemberDetailMorePopupWindow;
import melnodex.libs.popup.SelectLabelsPopupWindown;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncGroups;
import melnodex.thridpart.notes.bean.CRecordAnswer;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.entity.CRecordWordEntity;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.softkeyboard.SoftKeyBoardHelper;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.ShareNotesUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.List;

/** 统计记录 - 模板详情 */
public class StatisticsRecordDetailActivity extends BaseTitleBarActivity implements View.OnClickListener,
SoftKeyBoardHelper.SoftKeyBoardCallback, SelectLabelsPopupWindown.ISelectLabelsCallback {
    private RelativeLayout mRlPage, mRlInput;
    private EditText mEtInput;
    private TextView mTvUser, mTvName, mTvTime, mTvBbxx, mTvContact, mTvRemark, mTvWords, mTvLine1, mTvLine2, mTvPrev, mTvNext;
    private CacheImageView mCivHead;
    private UserItemView mUivGroup;
    private LinearLayout mLlRemark;
    private ScrollView mSvRecord;
    private ComListView mClvWords;

    private SoftKeyBoardHelper mKeyBoardHelper;
    private StatisticsRecordDetailAdapter mRecordAdapter;  // 留言
    private Handler mHandler;
    /**
     * Set only when the group lookup returns at least one group; preview2watch reads its id and
     * name, and the group row stays hidden until it is set.
     */
    private CIncSyncGroups.CGroupsInfo mGroupsInfo;

    private String mAnswerID, mTeamID, mTemplateID, mUserID; // 数据处理
    private String mQuestion, mOptions, mOptionsDate; // 数据处理
    /**
     * Zero-based position among the filtered answers; the server request sends mPageIndex + 1, and
     * -1 hides the prev/next buttons.
     */
    private int mPageIndex;  // 页索引，-1-单个数据
    /**
     * onWindowFocusChanged fires on every focus gain, so this flag limits the initial load to the
     * first one.
     */
    private boolean mIsFirst = true;  // 是否初次打开，请求数据
    /**
     * Only compared in onActivityResult; a matching OK result flags the groups as changed.
     */
    private final static int REQUESTCODE_NOTES = 0x01;
    private MemberDetailMorePopupWindow mMorePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_recorddetailnew);
        mHandler = new Handler();

        // 输入框
        mRlPage = (RelativeLayout) findViewById(R.id.rl_record_page);
        mRlInput = (RelativeLayout) findViewById(R.id.rl_record_input);
        mEtInput = (EditText) findViewById(R.id.et_record_input);
        // The page bar and the input panel are shown one at a time; the comment button and the
        // back handling swap them.
        mRlPage.setVisibility(View.VISIBLE);
        mRlInput.setVisibility(View.GONE);

        // 发送人信息
        mTvUser = (TextView) findViewById(R.id.tv_record_user);
        mCivHead = (CacheImageView) findViewById(R.id.civ_record_head);
        mTvName = (TextView) findViewById(R.id.tv_record_name);
        mTvTime = (TextView) findViewById(R.id.tv_record_time);

        // 记录详情
        mTvBbxx = (TextView) findViewById(R.id.tv_record_bbxx);
        mTvContact = (TextView) findViewById(R.id.tv_record_contacts);
        mTvLine1 = (TextView) findViewById(R.id.tv_record_line1);
        mTvLine2 = (TextView) findViewById(R.id.tv_record_line2);
        mUivGroup = (UserItemView) findViewById(R.id.uiv_record_group);
        mLlRemark = (LinearLayout) findViewById(R.id.ll_record_remark);
        mTvRemark = (TextView) findViewById(R.id.tv_record_remark);

        // 评论列表
        mTvWords = (TextView) findViewById(R.id.tv_record_words);
        mSvRecord = (ScrollView) findViewById(R.id.sv_record_view);
        mClvWords = (ComListView) findViewById(R.id.clv_record_words);
        mTvPrev = (TextView) findViewById(R.id.tv_record_prev);
        mTvNext = (TextView) findViewById(R.id.tv_record_next);
        mRecordAdapter = new StatisticsRecordDetailAdapter(this);
        mRecordAdapter.addCallback(this);
        mClvWords.setAdapter(mRecordAdapter);

        // 事件处理
        mUivGroup.setOnClickListener(this);
        mEtInput.setOnClickListener(this);
        mTvPrev.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        findViewById(R.id.tv_record_word).setOnClickListener(this);
        findViewById(R.id.tv_record_send).setOnClickListener(this);

        // 键盘监听
        mKeyBoardHelper = new SoftKeyBoardHelper(mLayoutContent);
        // The helper starts closed and reports keyboard changes back through onSoftKeyBoardOpen
        // and onSoftKeyBoardClose.
        mKeyBoardHelper.softKeyBoard(this).addCallback(this).close();
    }

    @Override
    protected int addTitleBarLayout() {
        return R.layout.layout_common_titlebar_2;
    }

    @Override
    protected void onChangedTitleBar(TextView tvLeft, TextView tvTitle, TextView tvRight) {
        super.onChangedTitleBar(tvLeft, tvTitle, tvRight);
        tvTitle.setText(R.string.structure_member_info);
        mAnswerID = getIntent().getStringExtra("answer_id");
        mTeamID = getIntent().getStringExtra("team_id");
        mTemplateID = getIntent().getStringExtra("template_id");
        mUserID = getIntent().getStringExtra("user_id");
        mQuestion = getIntent().getStringExtra("question");
        mOptions = getIntent().getStringExtra("option");
        mOptionsDate = getIntent().getStringExtra("date");
        // A missing "team_index" extra gives -1, the single-record mode without paging.
        mPageIndex = getIntent().getIntExtra("team_index", -1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirst) {
            // 页面初始化调用
            mIsFirst = false;
            // The first load asks by answer, team and template id; isPage is false, so an empty or
            // failed reply blanks the view instead of restoring a page index.
            CRecordAnswer answer = new CRecordAnswer();
            answer.setAnswer_id(mAnswerID);
            answer.setTeam_id(mTeamID);
            answer.setTemplate_id(mTemplateID);
            requestRecord2answerid(true, false, answer);
        }
    }

    @Override
    protected void onTitleBarClickLeft(View v) {
        // 重写返回判断
        if (mRlInput.isShown()) {
            mKeyBoardHelper.close();
            mRlInput.setVisibility(View.GONE);
            mRlPage.setVisibility(View.VISIBLE);
        } else {
            super.onTitleBarClickLeft(v);
        }
    }

    @Override
    protected boolean executeKeyDownBack(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title bar's left button; returning true
        // consumes the event.
        onTitleBarClickLeft(mTvLeft);
        return true;
    }

    @Override
    public void onSoftKeyBoardOpen(int height) {
        selection2bottom(true);
    }

    @Override
    public void onSoftKeyBoardClose() {
        // Setting TYPE_NULL keeps a later tap on the field from raising the keyboard by itself;
        // onClick reopens it when the type is still TYPE_NULL.
        mEtInput.setInputType(InputType.TYPE_NULL);
        mEtInput.setCursorVisible(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_record_prev) {
            // 上一页
            requestRecord2page(true);
        } else if (v.getId() == R.id.tv_record_next) {
            // 下一页
            requestRecord2page(false);
        } else if (v.getId() == R.id.tv_record_word) {
            // 打开键盘
            mKeyBoardHelper.open(true);
            // The page bar is hidden while typing and restored by onTitleBarClickLeft.
            mRlPage.setVisibility(View.GONE);
            mRlInput.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.et_record_input) {
            // 输入框获得焦点
            if (mEtInput.getInputType() == InputType.TYPE_NULL)
                mKeyBoardHelper.open(true);
        } else if (v.getId() == R.id.uiv_record_group) {
            // 显示群组
            preview2watch();
        } else if (v.getId() == R.id.tv_record_send) {
            requestwords2send();
        }
    }

    /**
     * 网络请求
     */
    private void requestRecord2answerid(final boolean isPrev, final boolean isPage, CRecordAnswer request) {
        // 记录详情，评论列表
        showRequestDialog(R.string.jixin_default);
        // isPrev and isPage are captured so the reply knows which way to undo the page index.
        INotesCallback<List<CRecordAnswer>> callback = new INotesCallback<List<CRecordAnswer>>() {

            @Override
            public void onResponseSuccess(List<CRecordAnswer> data) {
                hideRequestDialog();
                if (data == null || data.size() == 0) {
                    if (isPage) {
                        // 优化提示-走到首页，或末页
                        mPageIndex = isPrev ? mPageIndex + 1 : mPageIndex - 1;
                        showToast(R.string.record_detail_toast_next);
                    } else {
                        showToast(R.string.record_detail_toast_null);
                        // An empty non-paged reply clears every view by showing a blank answer.
                        showViewRecordDetail(null);
                    }
                } else {
                    showViewRecordDetail(data.get(0));
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
                hideRequestDialog();
                if (isPage) {
                    // 显示信息失败，页索引需要恢复
                    mPageIndex = isPrev ? mPageIndex + 1 : mPageIndex - 1;
                }
                showToast(error.getMsg());
                if (!isPage) {
                    showViewRecordDetail(null);
                }
            }
        };
        // The first argument is true only for the initial non-paged load.
        CNotesManager.getInstance().record2answer(!isPage, request, callback);
    }

    private void requestRecord2page(boolean prev) {
        final String pageIndex;
        // Worked example: at index 2, prev moves to 1 and requests page "2"; next from 2 moves to
        // 3 and requests page "4".
        if (prev) {
            // 到头时提示
            if (mPageIndex == 0) {
                showToast(R.string.record_detail_toast_prev);
                return;
            }
            mPageIndex--;
            pageIndex = String.valueOf(mPageIndex + 1);
        } else {
            mPageIndex++;
            pageIndex = String.valueOf(mPageIndex + 1);
        }
        // 分页请求
        CRecordAnswer request = new CRecordAnswer();
        // A page size of one makes each page a single answer, so page_index selects one record.
        request.setPage_size("1");
        request.setPage_index(pageIndex);
        request.setTeam_id(mTeamID);
        request.setTemplate_id(mTemplateID);
        request.setUser_id(mUserID);
        request.setQuestion(mQuestion);
        request.setOptions(mOptions);
        request.setDate(mOptionsDate);
        requestRecord2answerid(prev, true, request);
    }

    /**
     * 获取数据回调
     */
    private void showViewRecordDetail(CRecordAnswer data) {
        // 数据处理
        if (data == null) {
            // A blank answer clears every view and sets mAnswerID to the blank answer's id.
            data = new CRecordAnswer();
        }
        // 评论发给当前显示的记录
        mAnswerID = data.getAnswer_id();
        mTvUser.setText(data.getUser_name());
        mCivHead.setImageUrl(data.getHead_url(), 48, 48);
        mTvName.setText(data.getTemplate_name());
        mTvBbxx.setText(data.getOptions());
        // Optional rows are reset to hidden and the contact to the default text first, so nothing
        // from a previously shown record stays visible.
        mTvContact.setText(R.string.jixin_default);
        mTvLine1.setVisibility(View.GONE);
        mUivGroup.setVisibility(View.GONE);
        mTvLine2.setVisibility(View.GONE);
        mLlRemark.setVisibility(View.GONE);
        // Prev/next appear only in paged mode, where mPageIndex is not -1.
        mTvPrev.setVisibility(mPageIndex == -1 ? View.GONE : View.VISIBLE);
        mTvNext.setVisibility(mPageIndex == -1 ? View.GONE : View.VISIBLE);
        CWorkExtraData extra = data.getExtra_data();
        if (extra != null) {
            if (!StringUtils.getInstance().isEmpty(extra.getRemark())) {
                mTvLine2.setVisibility(View.VISIBLE);
                mLlRemark.setVisibility(View.VISIBLE);
                mTvRemark.setText(extra.getRemark());
            }
            mTvContact.setText(extra.getContact());
            // 网络请求
            requestServerToGroup(extra.getRecord_group_id());
        }
        // The comment list is replaced for the new answer, and the heading count is read from the
        // adapter afterwards.
        mRecordAdapter.updateAdapter(data.getComments());
        mTvWords.setText(getString(R.string.record_detail_words, mRecordAdapter.getCount()));
        mTvTime.setText(DateUtils.getInstance().recordwords(data.getLast_time()));
        // 回调刷新已读标记
        INotesCallback<String> callback = new INotesCallback<String>() {

            @Override
            public void onResponseSuccess(String data) {
                // 刷新已读标记
                mRecordAdapter.updateAdapter(data);
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
                // 提示无
            }
        };
        requestFocus(mCivHead);
        CNotesManager.getInstance().words2lasttime(data.getAnswer_id(), callback);
        // Stores the newest comment time of the freshly loaded list, which is null when the list
        // is empty.
        CNotesManager.getInstance().words2replace(data.getAnswer_id(), mRecordAdapter.lastTime());
    }

    /**
     * 网络请求 - 获取记录关联的群组
     */
    private void requestServerToGroup(String group_id) {
        // 显示群组信息
        INotesCallback<List<CIncSyncGroups.CGroupsInfo>> callback = new INotesCallback<List<CIncSyncGroups.CGroupsInfo>>() {

            @Override
            public void onResponseSuccess(List<CIncSyncGroups.CGroupsInfo> data) {
                // An empty reply or a failure (which delegates here with null) leaves the group
                // row hidden and mGroupsInfo unchanged.
                if (data != null && data.size() != 0) {
                    mGroupsInfo = data.get(0);
                    mTvLine1.setVisibility(View.VISIBLE);
                    mUivGroup.setVisibility(View.VISIBLE);
                    mUivGroup.setTitle(getString(R.string.record_detail_jixin, mGroupsInfo.getName()));
                }
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
                onResponseSuccess(null);
            }
        };
        CNotesManager.getInstance().record2group(group_id, callback);
    }

    @Override
    public void onSelectLabelsResult(String result) {
        // 删除处理
        requestwords2del(Integer.parseInt(result));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUESTCODE_NOTES && resultCode == RESULT_OK) {
            // 自定义详情返回，标记群组发生修改
            AppContext.getInstance().setCustom2Groups(true);
        }
    }

    /**
     * 自定义方法
     */
    private void selection2bottom(final boolean focus) {
        // 页面滑动到底部
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mClvWords.setSelection(mRecordAdapter.getCount());
                mSvRecord.fullScroll(ScrollView.FOCUS_DOWN);
                // Only the keyboard-open path passes true; it undoes the TYPE_NULL input type and
                // hidden cursor set in onSoftKeyBoardClose.
                if (focus) {
                    mEtInput.requestFocus();
                    mEtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    mEtInput.setCursorVisible(true);
                }
            }
        }, 200);
    }

    /**
     * 自定义方法 - 显示群组
     */
    private void preview2watch() {
        // 网络请求
        final INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {

            @Override
            public void onResponseSuccess(ShareHistoryEntity.ShareHistory data) {
                // The viewer address is built from the share key and the share id returned for the
                // group.
                String url = "http://share.example/" + data.getShare_url_key() + "/sh/" + data.getId() + "?viewtype=99";
                Intent intent = new Intent("melnodex.libs.activity.action.WebViewActivity");
                intent.putExtra("help_url", url);
                intent.putExtra("help_name", mGroupsInfo.getName());
                intent.putExtra("help_type", true);
                startActivity(intent);
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
                // 提示无
            }
        };
        // Requests a share entry for the current group id; the web view opens only on success, and
        // a failure does nothing.
        new ShareNotesUtils().shareID(new ShareHistoryEntity.ShareRequest(mGroupsInfo.getId(), "2", null), callback);
    }

    /**
     * 网络请求
     * 1.发送新评语
     * 2.删除评语处理
     */
    private void requestwords2send() {
        String input = mEtInput.getText().toString();
        // The field is cleared before the check, so a blank input is discarded and only a toast is
        // shown.
        mEtInput.setText(R.string.jixin_default);
        if (StringUtils.getInstance().isEmpty(input)) {
            showToast(R.string.record_detail_sendempty);
        } else {
            // Sender id, name and photo come from the logged-in user returned by CNoteHttpPost.
            CUserInfo user = CNoteHttpPost.getInstance().getUserInfo();
            // 网络请求
            CRecordWordEntity.CRecordWord request = new CRecordWordEntity.CRecordWord();
            // The comment is attached to the answer on screen, which paging may have changed.
            request.setAnswer_id(mAnswerID);
            request.setComment(input);
            request.setSender_id(user.getId());
            request.setSender_name(user.getRealname());
            request.setSender_head_photo(user.getHead_url());
            INotesCallback<CRecordWordEntity.CRecordWord> callback = new INotesCallback<CRecordWordEntity.CRecordWord>() {

                @Override
                public void onResponseSuccess(CRecordWordEntity.CRecordWord data) {
                    // 更新UI处理
                    mRecordAdapter.updateAdapter(data);
                    // false scrolls to the new comment without refocusing the field or changing
                    // its input type.
                    StatisticsRecordDetailActivity.this.selection2bottom(false);
                    mTvWords.setText(getString(R.string.record_detail_words, mRecordAdapter.getCount()));
                    // Stores the new comment's creation time as the latest comment time for this
                    // answer.
                    CNotesManager.getInstance().words2replace(data.getAnswer_id(), data.getCreate_time());
                }

                @Override
                public void onResponseFailure(JiXinEntity error) {
                    showToast(error.getMsg());
                }
            };
            CNotesManager.getInstance().record2wordsadd(request, callback);
        }
    }

    private void requestwords2del(final int position) {
        // 仅允许删除自己发布的评语
        final CRecordWordEntity.CRecordWord data = mRecordAdapter.getItem(position);
        String sender_id = CNoteHttpPost.getInstance().getUserID();
        // Only the signed-in user's own comments can be deleted; a null user id or a different
        // sender does nothing.
        if (sender_id == null || !sender_id.equals(data.getSender_id())) {
            // 不允许删除他人发布的评语
        } else {
            // The popup is created on first use and reused afterwards; addType(4) and the callback
            // are set again before each show.
            if (mMorePopupWindow == null) {
                mMorePopupWindow = new MemberDetailMorePopupWindow(this);
            }
            SelectLabelsPopupWindown.ISelectLabelsCallback callback = new SelectLabelsPopupWindown.ISelectLabelsCallback() {

                @Override
                public void onSelectLabelsResult(String result) {
                    // The choice made in the popup passes through to the network delete, keeping
                    // the position captured at the long-click.
                    requestwords2del(data.getSender_id(), data.getComment_id(), position);
                }
            };
            mMorePopupWindow.addType(4).addCallback(callback).showPopupWindow();
        }
    }

    private void requestwords2del(String sender_id, String comment_id, final int position) {
        // 网络请求
        showRequestDialog(R.string.jixin_default);
        INotesCallback<Void> callback = new INotesCallback<Void>() {

            @Override
            public void onResponseSuccess(Void data) {
                hideRequestDialog();
                // After the server confirms, the row is removed from the adapter by the position
                // captured at the long-click.
                mRecordAdapter.updateAdapter(position);
            }

            @Override
            public void onResponseFailure(JiXinEntity error) {
                hideRequestDialog();
                showToast(error.getMsg());
            }
        };
        CNotesManager.getInstance().record2wordsdel(sender_id, comment_id, callback);
    }
}
