/*
 * Shows one project-summary question with its options and lets the user pick answers and fill
 * extra fields, then uploads each picked option as its own answer record. Intent extras are read
 * in onChangedTitleBar, and initData builds the screen from them, so those extras must already be
 * loaded when initData runs. The title bar's right button starts the upload: excuteUpload turns
 * the adapter's chosen map into a queue and can create one reminder per answer.
 * sendRecordAnswerToServer then drains that queue one request at a time and closes the screen with
 * RESULT_OK only if at least one request succeeded. The share button asks the server for a share
 * record and hands it to the WeChat share helper.
 */
package melnodex.libs.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.loader.ShareWXUtils;
import melnodex.libs.remind.RemindMgrUtils;
import melnodex.libs.report.views.ReportExtraDataCommonView;
import melnodex.libs.report.views.ReportQuestionInfoView;
import melnodex.thridpart.activity.BaseTitleBarActivity;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CModelQuestion;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.notes.bean.CWorkExtraData;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.notes.entity.ShareHistoryEntity;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.JumpActivityUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.ComListView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 项目总结答题
 */
public class ReportProjectAnswerActivity extends BaseTitleBarActivity implements ReportExtraDataCommonView.IExtraDataClickListener,
		ReportProjectOptionsAdapter.IOptionClickListner, INotesCallback<List<CReportMemberInfo>>,
		ReportQuestionInfoView.IQuestionClickListner {

	// 问题
	private ReportQuestionInfoView mRqivQuestion;
	// 选项
	private ComListView mClvAnswers;
	// 选择框
	private ReportExtraDataCommonView mRedcvChoose;
	// 选项适配器
	private ReportProjectOptionsAdapter mOptionsAdapter;

	// 待上传的答案
	private LinkedList<CModelQuestion> mLinkedList;
	// 判断答案有没上传成功
	private boolean mIsSuccess;
	// 工作记录里面的问题
	private CWorkJson.CWorkQuestion mQuestion;
	// 附加数据
	private CWorkExtraData mExtraData;
	// 进入类型
	private int mType;
	// 当前是否是第一次加载
	private boolean mIsFirst = true;
	// 团队id
	private String mTeamId;
	// 模板id
	private String mTemplateId;
	// 模板名称
	private String mTempleteName;
	// 是否有联系人
	private boolean mHasContact;
	// 是否有记录分组
	private boolean mHasGroup;
	// 是否有备注
	private boolean mHasRemark;

	/**
	 * The member list is requested only on the first focus change, whether focus is gained or
	 * lost. mIsFirst is cleared before the call, so later focus changes, such as coming back from
	 * another screen, do not send the request again.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 获取问题回答成员
		if (mIsFirst) {
			mIsFirst = false;
			CNotesManager.getInstance().report2answermembers(mTeamId, mTemplateId, mQuestion.getQuestion(), this);
		}
	}

	/**
	 * Redraws the question view's member row from the server list, together with the user_number
	 * from the question's extra data.
	 */
	@Override
	public void onResponseSuccess(final List<CReportMemberInfo> t) {
		// 更新回答问题成员数据
		mRqivQuestion.updateMemberViews(t, mQuestion.getExtra_data().getUser_number());
	}

	/**
	 * On failure the server message is shown and the member row is left as it was.
	 */
	@Override
	public void onResponseFailure(final JiXinEntity entity) {
		showToast(entity.getMsg());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_project_answer);

		mRqivQuestion = (ReportQuestionInfoView) findViewById(R.id.answer_tv_question_info);
		mClvAnswers = (ComListView) findViewById(R.id.answer_clv_answers);
		mRedcvChoose = (ReportExtraDataCommonView) findViewById(R.id.answer_redcv_choose);

		mRedcvChoose.addIClickListener(this);

		mOptionsAdapter = new ReportProjectOptionsAdapter(this);
		mOptionsAdapter.addListner(this);
		mClvAnswers.setAdapter(mOptionsAdapter);
		mRqivQuestion.addQuestionClickListner(this);

		// Runs after the adapter and listeners are attached, because initData pushes options into
		// mOptionsAdapter and reads mQuestion loaded from the extras.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mRqivQuestion.setFocusable(true);
		mRqivQuestion.setFocusableInTouchMode(true);
		mRqivQuestion.requestFocus();
		// 填充问题info
		mRqivQuestion.updateViews(mQuestion, mType == 1, true);

		// 填充选项
		final List<CWorkJson.CWorkQuestion.OptionsItem> mOptionsItems = mQuestion.getOptions();
		// Replacing the options also clears any selection the adapter held before.
		mOptionsAdapter.updateAdapter(mOptionsItems, mClvAnswers);

		// Each extra field is on only when the extra data holds the string "1", and a null
		// mExtraData turns all three off. mHasRemark also makes the remark mandatory at upload.
		mHasContact = mExtraData != null && "1".equals(mExtraData.getContact());
		mHasGroup = mExtraData != null && "1".equals(mExtraData.getRecord_group_id());
		mHasRemark = mExtraData != null && "1".equals(mExtraData.getRemark());
		// 记录选择的附加控件
		mRedcvChoose.initContactAndNotes(mHasContact, mHasGroup, mHasRemark, mType);
	}

	@Override
	public void onLinkClick(final String lable, final String url) {
		JumpActivityUtils.getInstance().onJumpToUrlLink(lable, url, this);
	}

	@Override
	public void onPicClick(final int position, final List<String> pics) {
		// Opens the picture viewer through an implicit action with the tapped position and the
		// comma-joined picture list built by pics.
		final Intent intent = new Intent("melnodex.libs.activity.action.PictureBiggerActivity");
		intent.putExtra("type", 1);
		intent.putExtra("album_position", position);
		intent.putExtra("album_file", pics(pics));
		startActivity(intent);
	}

	/**
	 * 数据拼接
	 */
	public String pics(final List<String> pics) {
		// Puts a comma before every item and then strips only the first one. For example,
		// ["a","b"] becomes ",a,b" and then "a,b", and an empty list gives "".
		final StringBuilder sb = new StringBuilder();
		for (final String pic : pics) {
			sb.append(",").append(pic);
		}
		return sb.toString().replaceFirst(",", "");
	}

	@Override
	public void onMemberClick(final List<CReportMemberInfo> members, final int flag, final String title) {
		// 跳转到问卷调查成员页
		final Intent intent = new Intent("melnodex.libs.report.ACTION.ReportJoinListActivity");
		// Only identifiers, the question text and the caller's title and flag are passed to the
		// member list screen.
		intent.putExtra("team_id", mTeamId);
		intent.putExtra("template_id", mTemplateId);
		intent.putExtra("template_info", mQuestion.getQuestion());
		intent.putExtra("template_name", title);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	@Override
	protected int addTitleBarLayout() {
		return R.layout.layout_common_titlebar_2;
	}

	@Override
	protected void onChangedTitleBar(final TextView left, final TextView center, final TextView right) {
		center.setText(R.string.report_bar_project);
		right.setText(R.string.report_answer_project_upload);
		right.setTextColor(getResources().getColor(R.color.color_ffaf26));

		mTvShare.setVisibility(View.VISIBLE);
		mTvShare.setText(R.string.group_more_share);
		mTvShare.setTextColor(getResources().getColor(R.color.color_ffaf26));

		// All screen data is read from the extras here. getExtras() must not be null, or these
		// lines throw before initData can use mQuestion.
		mLinkedList = new LinkedList<CModelQuestion>();
		mQuestion = getIntent().getExtras().getParcelable("question");
		mExtraData = (CWorkExtraData) getIntent().getExtras().getSerializable("extra_data");
		mType = getIntent().getExtras().getInt("type");

		mTeamId = getIntent().getExtras().getString("team_id");
		mTemplateId = getIntent().getExtras().getString("template_id");
		mTempleteName = getIntent().getExtras().getString("template_name");
	}

	@Override
	protected void onTitleBarClickShare(final View view) {
		final INotesCallback<ShareHistoryEntity.ShareHistory> callback = new INotesCallback<ShareHistoryEntity.ShareHistory>() {

			@Override
			public void onResponseSuccess(final ShareHistoryEntity.ShareHistory t) {
				// A missing record or id goes to the failure branch, so the user sees a toast
				// instead of a share without an id.
				if (t == null || t.getId() == null) {
					onResponseFailure(new JiXinEntity("share id is null"));
					return;
				}
				// 生成微信分享的信息
				ShareWXUtils.getInstance().setScrollBottom(false);
				ShareWXUtils.getInstance().initReport(t);

				// The shared text uses the question text and the time string currently shown by
				// the question view.
				final String name = mQuestion.getQuestion();
				final String time = mRqivQuestion.getTime();
				ShareWXUtils.getInstance().shareReport2wxRequest(ReportProjectAnswerActivity.this, 0, name, time);
			}

			@Override
			public void onResponseFailure(final JiXinEntity entity) {
				showToast(entity.getMsg());
			}
		};

		// The same fixed role value is sent with every share request.
		final String role = "12000";
		CNotesManager.getInstance().report2calendarshare(mTeamId, mTemplateId, mQuestion.getQuestion(), role, callback);
	}

	@Override
	protected void onTitleBarClickRight(final View view) {
		// 执行上传流程
		excuteUpload();
	}

	/**
	 * 执行上传流程
	 */
	private void excuteUpload() {
		// 获取备注内容
		final String remark = mRedcvChoose.getRemark().toString();
		// When the remark field is enabled it is required. The check runs before the queue is
		// touched, so a rejected attempt builds nothing.
		if (mHasRemark && StringUtils.getInstance().isEmpty(remark)) {
			showToast(R.string.record_empty_remark);
			return;
		}
		// Clears records left from an earlier attempt, so no answer is queued twice.
		mLinkedList.clear();
		// 生成相同的信息id
		final String dateStr = new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000)).toString();
		// 生成多个对象进行保存
		final Iterator<Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem>> iterator = mOptionsAdapter.getChooseMap().entrySet()
				.iterator();
		// Every record from this upload shares dateStr, the current time in whole seconds, stored
		// as multiselect. For example, currentTimeMillis 12345678 gives 12345678/1000 = 12345, the
		// string "12345".
		while (iterator.hasNext()) {
			final Map.Entry<String, CWorkJson.CWorkQuestion.OptionsItem> entry = iterator.next();
			final String question = mQuestion.getQuestion();
			// The question text is the same for every entry, so an empty question skips all of
			// them and ends in the empty-answer toast.
			if (StringUtils.getInstance().isEmpty(question)) {
				continue;
			}
			// Option text is looked up by the map key, which is the row position as a string; an
			// entry whose option text is empty is dropped.
			final String options = mOptionsAdapter.options(entry.getKey());
			if (StringUtils.getInstance().isEmpty(options)) {
				continue;
			}
			final CModelQuestion cModelQuestion = new CModelQuestion();
			cModelQuestion.setTeam_id(mTeamId);
			cModelQuestion.setTemplate_id(mTemplateId);
			cModelQuestion.setMultiselect(dateStr);
			cModelQuestion.setQuestion(question);
			cModelQuestion.setOptions(options);
			cModelQuestion.setRemark(remark);
			cModelQuestion.setRemind(mRedcvChoose.getIsRemind() ? "1" : "0");

			// With reminding on, one reminder is created for each kept option, separately from
			// whether its upload later succeeds.
			if (mRedcvChoose.getIsRemind()) {
				createRemind(options);
			}
			mLinkedList.offer(cModelQuestion);
		}

		// With no usable choice nothing is sent and the request dialog is never shown.
		if (mLinkedList.size() == 0) {
			showToast(R.string.statistics_newadd_answerempty);
			return;
		}
		// 默认未成功
		mIsSuccess = false;
		// 发送答案
		showRequestDialog(R.string.jixin_default);
		sendRecordAnswerToServer();
	}

	// 创建提醒任务
	public void createRemind(final String options) {
		// Builds a reminder titled from template name, question and option joined by "·". For
		// example, "A", "Q" and "Yes" give "A·Q·Yes", and a null template name becomes "null"
		// through String.valueOf.
		final CRemindInfo mRemindInfo = new CRemindInfo();
		final String local_time = DateUtils.getInstance().createDate();

		// 设置基础信息
		if (StringUtils.getInstance().isEmpty(mRemindInfo.getLocal_id())) {
			// These basic fields are set only while the new object has no local id.
			mRemindInfo.setFinish("0");
			mRemindInfo.setCreate_time(local_time);
			mRemindInfo.setIdx(DateUtils.getInstance().idx(local_time));
		}
		final String title = new StringBuilder(String.valueOf(mTempleteName)).append("·").append(mQuestion.getQuestion()).append("·")
				.append(options).toString();
		mRemindInfo.setTitle(title);
		mRemindInfo.setRemark(mRedcvChoose.getRemark().toString());
		mRemindInfo.setAddress(mQuestion.getExtra_data().getAddress());// 地址
		mRemindInfo.setUpdate_time(local_time);
		mRemindInfo.setUpload_status("2");

		final String time = mQuestion.getExtra_data().getTime();
		// A time value without a space is first expanded by createDate(time), and the text is then
		// split on spaces, so "D T" sets remind_date "D" and remind_time "T". The text must
		// contain at least one space, or index [1] throws.
		if (!StringUtils.getInstance().isEmpty(time)) {
			String date = time;
			if (!time.contains(" ")) {
				date = DateUtils.getInstance().createDate(time);
			}
			final String[] dateStrings = date.split(" ");
			mRemindInfo.setRemind_date(dateStrings[0]);
			mRemindInfo.setRemind_time(dateStrings[1]);
		}

		final INotesCallback<CRemindInfo> callback = new INotesCallback<CRemindInfo>() {

			@Override
			public void onResponseSuccess(final CRemindInfo t) {
				// After a successful save the reminder manager's execute runs; a failed save does
				// nothing.
				RemindMgrUtils.getInstance().execute();
			}

			@Override
			public void onResponseFailure(final JiXinEntity entity) {
			}

		};
		CNotesManager.getInstance().editRemind(mRemindInfo, callback);
	}

	@Override
	public void onScanClick(final int position) {
	}

	@Override
	public void onContactClick() {
	}

	@Override
	public void onNotesClick() {
	}

	/**
	 * 逐个发送答案,失败也继续发送下一个,直到全部发完
	 */
	private void sendRecordAnswerToServer() {
		// Sends the head of the queue and calls itself again from both callbacks. Requests
		// therefore run strictly one after another, and a failure does not stop the rest.
		final CModelQuestion cModelQuestion = mLinkedList.poll();
		if (cModelQuestion == null) {
			// 结束
			hideRequestDialog();
			if (mIsSuccess) {
				setResult(RESULT_OK);
				finish();
			}
			return;
		}
		final INotesCallback<Void> callback = new INotesCallback<Void>() {

			@Override
			public void onResponseSuccess(final Void t) {
				// 判断成功
				mIsSuccess = true;
				// 继续发送下一个
				sendRecordAnswerToServer();
			}

			@Override
			public void onResponseFailure(final JiXinEntity entity) {
				// 弹出错误提示
				showToastNewWork(entity);
				// 继续发送下一个
				sendRecordAnswerToServer();
			}
		};
		CNotesManager.getInstance().record2newadd(cModelQuestion, callback);
	}
}
