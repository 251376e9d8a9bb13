/*
 * A report detail panel that shows one question's data: its title, start and end times, address,
 * participant limit, link, contact, remark, pictures and two member groups. The owner calls
 * updateViews with a question to fill the detail rows, then may call updateMemberViews with the
 * member groups and the same limit string. Each row is hidden when its value is empty. Taps on the
 * link row, either member row or a picture go to one registered IQuestionClickListner, using the
 * question, member list, titles and picture list saved by the two update methods.
 */
package melnodex.libs.report.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.report.ReportProjectMembersAdapter;
import melnodex.libs.report.ReportProjectPicsAdapter;
import melnodex.thridpart.notes.bean.CReportMemberInfo;
import melnodex.thridpart.notes.bean.CWorkJson;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.FixedGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own click handler for the link row and both member rows, and as the item-click
 * handler for the picture grid.
 */
public class ReportQuestionInfoView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Value rows, each filled through setContent only when its data is present.
	 */
	private ReportItemView mRivName;
	private ReportItemView  mRivTime;
	private ReportItemView mRivEndtime;
	private ReportItemView mRivAddr;
	private ReportItemView mRivLink;
	private ReportItemView mRivContact; 
	private ReportItemView mRivLimit;
	
	/**
	 * Wrapper rows whose visibility is toggled, so an empty value hides the whole row rather than
	 * leaving a blank one.
	 */
	private LinearLayout mLlTitle;
	private LinearLayout mLlTime;
	private LinearLayout mLlEndtime;
	private LinearLayout mLlAddr;
	private LinearLayout mLlLink;
	private LinearLayout mLlContact;
	private LinearLayout mLlPics;
	private LinearLayout mLlLimit;
	
	private TextView mTvLinePic;
	private LinearLayout mLlRemark;
	private TextView mTvLineRemark;
	
	private FixedGridView mFgvPics;
	private TextView mTvRemark;
	
	private ReportProjectPicsAdapter mAdapter;
	
	
	private LinearLayout mLlMembers;
	
	//参与者
	private RelativeLayout mRlMembersPlan;
	private TextView mTvMemberNumPlan;
	private TextView mTvMemberPlanTitle;
	private FixedGridView mFgvMemberPlan;
	private ReportProjectMembersAdapter mMembersPlanAdapter;
	//被通知者
	private RelativeLayout mRlmembersSign;
	private TextView mTvMemberNumSign;
	private TextView mTvMemberSignTitle;
	private FixedGridView mFgvMemberSign;
	private ReportProjectMembersAdapter mMembersSignAdapter;
	
	/**
	 * Set from the last non-null picture array so onItemClick can pass the same list the grid
	 * shows.
	 */
	private List<String> mPicList;
	
	private IQuestionClickListner mListner;
	
	/**
	 * Saved by updateViews and read back in onClick for the link data, so updateViews must run
	 * before the link row is tapped.
	 */
	private CWorkJson.CWorkQuestion mQuestion;
	/**
	 * Stays empty until updateViews sees a non-empty start date.
	 */
	private String mTime = "";
	
	public ReportQuestionInfoView(Context context) {
		this(context,null);
	}

	/**
	 * The layout must be inflated into this view before the findViewById lookups, or they find
	 * nothing.
	 */
	public ReportQuestionInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.report_view_question_info, this);
		
		mRivName = (ReportItemView)findViewById(R.id.answer_riv_project_name);
		mRivTime = (ReportItemView)findViewById(R.id.answer_riv_time);
		mRivEndtime = (ReportItemView)findViewById(R.id.answer_riv_endtime);
		mRivAddr = (ReportItemView)findViewById(R.id.answer_riv_address);
		mRivLink = (ReportItemView)findViewById(R.id.answer_riv_link);
		mRivContact = (ReportItemView)findViewById(R.id.answer_riv_contact);
		mRivLimit = (ReportItemView)findViewById(R.id.answer_riv_limit);
		
		mLlTitle = (LinearLayout)findViewById(R.id.answer_ll_title);
		mLlTime = (LinearLayout)findViewById(R.id.answer_ll_time);
		mLlEndtime = (LinearLayout) findViewById(R.id.answer_ll_endtime);
		mLlAddr = (LinearLayout)findViewById(R.id.answer_ll_address);
		mLlLink = (LinearLayout)findViewById(R.id.answer_ll_link);
		mLlContact = (LinearLayout)findViewById(R.id.answer_ll_contact);
		mLlPics = (LinearLayout)findViewById(R.id.answer_ll_pics);
		
		mLlLimit = (LinearLayout)findViewById(R.id.answer_ll_limit);
		
		mTvLinePic = (TextView)findViewById(R.id.answer_tv_line_pic);
		mLlRemark = (LinearLayout)findViewById(R.id.answer_ll_remark);
		mTvLineRemark = (TextView)findViewById(R.id.answer_tv_line_remark);
		
		mFgvPics = (FixedGridView)findViewById(R.id.answer_gv_pics);
		mTvRemark = (TextView)findViewById(R.id.answer_tv_remark);
		mAdapter = new ReportProjectPicsAdapter(context);
		mFgvPics.setAdapter(mAdapter);
		
		mLlMembers = (LinearLayout)findViewById(R.id.answer_ll_members);
		//参与者
		mRlMembersPlan = (RelativeLayout)findViewById(R.id.answer_rl_members_plan);
		mTvMemberNumPlan = (TextView)findViewById(R.id.answer_tv_member_plan_num);
		mTvMemberPlanTitle = (TextView)findViewById(R.id.answer_tv_member_plan_title);
		mFgvMemberPlan = (FixedGridView)findViewById(R.id.answer_gv_members_plan);
		mMembersPlanAdapter = new ReportProjectMembersAdapter(context);
		mFgvMemberPlan.setAdapter(mMembersPlanAdapter);
		
		//被通知者
		mRlmembersSign = (RelativeLayout)findViewById(R.id.answer_rl_members_sign);
		mTvMemberNumSign = (TextView)findViewById(R.id.answer_tv_member_sign_num);
		mTvMemberSignTitle = (TextView)findViewById(R.id.answer_tv_member_sign_title);
		mFgvMemberSign = (FixedGridView)findViewById(R.id.answer_gv_members_sign);
		mMembersSignAdapter = new ReportProjectMembersAdapter(context);
		mFgvMemberSign.setAdapter(mMembersSignAdapter);
		
		
		mRivLink.setOnClickListener(this);
		mRlMembersPlan.setOnClickListener(this);
		mRlmembersSign.setOnClickListener(this);
		mFgvPics.setOnItemClickListener(this);
	}

	/**
	 * Holds one listener; a second call replaces the first, and null simply stops click callbacks.
	 */
	public void addQuestionClickListner(IQuestionClickListner listner){
		this.mListner = listner;
	}
	public String getTime(){
		return mTime;
	}
	
	/**
	 * Filled by updateMemberViews and passed back out by onClick as the title of the tapped member
	 * group.
	 */
	private String firstTitle;
	private String secondTitle;
	private List<CReportMemberInfo> mMemberList;
	/**
	 * The two flags only toggle the members block and the title row; every other row's visibility
	 * follows its own data.
	 */
	public void updateViews(CWorkJson.CWorkQuestion question,boolean showMembers,boolean showTitle){
		
		this.mQuestion = question;

		if(showMembers){
			mLlMembers.setVisibility(View.VISIBLE);
		}else{
			mLlMembers.setVisibility(View.GONE);
		}
		
		if(showTitle){
			mLlTitle.setVisibility(View.VISIBLE);
			mRivName.setContent(mQuestion.getQuestion());
		}else{
			mLlTitle.setVisibility(View.GONE);
		}
		CWorkJson.CWorkQuestionData extraData = mQuestion.getExtra_data();
		// A missing extra block is replaced locally by an empty one so the getters below run and
		// every row falls into its hidden branch.
		if(extraData == null)
			extraData = new CWorkJson.CWorkQuestionData();
		
		String dateStr = DateUtils.getInstance().createDate(extraData.getTime());
		if(StringUtils.getInstance().isEmpty(dateStr)){
			mLlTime.setVisibility(View.GONE);
		}else{
			mLlTime.setVisibility(View.VISIBLE);
			// The date string is split on dashes into year, month and a "day time" tail, and the
			// tail is split on the space; the result reads year/month/day, then the weekday from
			// getDayInWeekCHN in brackets, then the time.
			String[] timeArr = dateStr.split("-");
			String[] dateArr = timeArr[2].split(" ");//dd hh:mm
			mTime = timeArr[0]+"/"+timeArr[1]+"/"+dateArr[0]+"("+DateUtils.getInstance().getDayInWeekCHN(dateStr)+") "+dateArr[1];
			mRivTime.setContent(mTime);
		}
		
		String endDateStr = DateUtils.getInstance().createDate(extraData.getEnd_time());
		if(StringUtils.getInstance().isEmpty(endDateStr)){
			mLlEndtime.setVisibility(View.GONE);
		}else{
			mLlEndtime.setVisibility(View.VISIBLE);
			String[] timeArr = endDateStr.split("-");
			String[] dateArr = timeArr[2].split(" ");//dd hh:mm
			String endTime = timeArr[0]+"/"+timeArr[1]+"/"+dateArr[0]+"("+DateUtils.getInstance().getDayInWeekCHN(endDateStr)+") "+dateArr[1];
			mRivEndtime.setContent(endTime);
			
		}
		
		String addr = extraData.getAddress();
		if(StringUtils.getInstance().isEmpty(addr)){
			mLlAddr.setVisibility(View.GONE);
		}else{
			mLlAddr.setVisibility(View.VISIBLE);
			mRivAddr.setContent(addr);
		}
		String userNum = extraData.getUser_number();
		if(StringUtils.getInstance().isEmpty(userNum)){
			mLlLimit.setVisibility(View.GONE);
		}else{
			mLlLimit.setVisibility(View.VISIBLE);
			mRivLimit.setContent(extraData.getUser_number());
		}
		
		String linkName = extraData.getUrl_label();
		String linkPath = extraData.getUrl_address();
		// The row shows if either the label or the address is present; the label wins as display
		// text, and the address is used only when there is no label.
		if(StringUtils.getInstance().isEmpty(linkName) && StringUtils.getInstance().isEmpty(linkPath)){
			mLlLink.setVisibility(View.GONE);
		}else{
			mLlLink.setVisibility(View.VISIBLE);
			if(!StringUtils.getInstance().isEmpty(linkName) ){
				mRivLink.setContent(linkName+" >");
			}else{
				mRivLink.setContent(linkPath+" >");
			}
		}
		
		String contact = extraData.getContact();
		if(StringUtils.getInstance().isEmpty(contact)){
			mLlContact.setVisibility(View.GONE);
		}else{
			mLlContact.setVisibility(View.VISIBLE);
			mRivContact.setContent(contact);
		}
		
		String remark = extraData.getRemark();
		if(StringUtils.getInstance().isEmpty(remark)){
			mLlRemark.setVisibility(View.GONE);
			mTvLineRemark.setVisibility(View.GONE);
		}else{
			mLlRemark.setVisibility(View.VISIBLE);
			mTvLineRemark.setVisibility(View.VISIBLE);
			mTvRemark.setText(remark);
		}
		
		String[] picStrings = extraData.getPic();
		// Only a null array hides the pictures; an empty array still shows the section with an
		// empty grid.
		if(picStrings == null){
			mLlPics.setVisibility(View.GONE);
			mTvLinePic.setVisibility(View.GONE);
		}else{
			mLlPics.setVisibility(View.VISIBLE);
			mTvLinePic.setVisibility(View.VISIBLE);
			mPicList = Arrays.asList(picStrings);
			mAdapter.updateAdapter(mPicList);		
		}
	}
	
	/**
	 * userNum, when not empty, is shown as the denominator after each group's count, so a plan
	 * group of 3 with limit "10" reads "3/10", and with no limit just "3".
	 */
	public void updateMemberViews(List<CReportMemberInfo> members,String userNum){
		if(members != null){
			mMemberList = members;
			List<CReportMemberInfo.CReportMemberBean> planList = null;
			List<CReportMemberInfo.CReportMemberBean> signList = null;
			
			// The first entry's options string becomes the first title and the second's the second
			// title; each entry is then matched by options, so a later entry with the same options
			// replaces the earlier user list, and if both titles are equal every entry lands in
			// the first group.
			for(int j = 0; j < mMemberList.size();j++ ){
				CReportMemberInfo info = mMemberList.get(j);
				if(j == 0){
					firstTitle = info.getOptions();
				}else if(j == 1){
					secondTitle = info.getOptions();
				}
				if(info.getOptions().equals(firstTitle)){
					planList = info.getUser();
				}else if(info.getOptions().equals(secondTitle)){
					signList = info.getUser();
				}
			}
			
			// A group with no matching entry gets an empty list, which hides its row below.
			if(planList == null)
				planList = new ArrayList<>();
			if(signList == null)
				signList = new ArrayList<>();
			
			int planSize = planList.size();
			int signSize = signList.size();
			mTvMemberPlanTitle.setText(firstTitle);
			mTvMemberSignTitle.setText(secondTitle);
			boolean hasNumLimit = true;
			if(StringUtils.getInstance().isEmpty(userNum))
				hasNumLimit = false;
			
			// An empty list hides the whole row, and a later non-empty update shows it again.
			if(planSize>0){
				mRlMembersPlan.setVisibility(View.VISIBLE);
				mTvMemberNumPlan.setVisibility(View.VISIBLE);
				if(hasNumLimit){
					mTvMemberNumPlan.setText(planSize+"/"+userNum);
				}else{
					mTvMemberNumPlan.setText(planSize+"");
				}
			}else{
				mRlMembersPlan.setVisibility(View.GONE);
			}
			
			if(signSize>0){
				mRlmembersSign.setVisibility(View.VISIBLE);
				mTvMemberNumSign.setVisibility(View.VISIBLE);
				if(hasNumLimit){
					mTvMemberNumSign.setText(signSize+"/"+userNum);
				}else{
					mTvMemberNumSign.setText(signSize+"");
				}
			}else{
				mRlmembersSign.setVisibility(View.GONE);
			}
			
			mMembersPlanAdapter.updateAdapter(planList);
			mMembersSignAdapter.updateAdapter(signList);
		}else{
			// A null list hides the whole members block; a non-null list does not show it again,
			// which is left to updateViews.
			mLlMembers.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_riv_link:
			// Falls back to a string resource as the title when the link has no label; the address
			// is passed as it is.
			CWorkJson.CWorkQuestionData extra = mQuestion.getExtra_data();
			String lable;
			if(StringUtils.getInstance().isEmpty(extra.getUrl_label())){
				lable = getResources().getString(R.string.album_title_preview);
			}else{
				lable = extra.getUrl_label();
			}
			if(mListner != null)
				mListner.onLinkClick(lable, extra.getUrl_address());
			break;
		
		case R.id.answer_rl_members_plan:
			if(mListner != null)
				mListner.onMemberClick(mMemberList,1,firstTitle);
			break;
			
		case R.id.answer_rl_members_sign:
			if(mListner != null)
				mListner.onMemberClick(mMemberList,2,secondTitle);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mListner != null)
			mListner.onPicClick(position, mPicList);
	}
	
	/**
	 * Callbacks for the three tappable areas; titles and lists come from the last update calls.
	 */
	public interface IQuestionClickListner{
		public void onLinkClick(String title,String address);
		public void onPicClick(int position,List<String> pics);
		public void onMemberClick(List<CReportMemberInfo> members ,int type,String title);
	}

}
