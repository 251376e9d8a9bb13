/*
 * Shows a list of comments on notes. A comment whose record id matches a note fetched into a local
 * cache is drawn with a layout for that note's data type; any other comment is drawn with a plain
 * layout. updateAdapter appends a page of comments, refreshes the list, then asks CNotesManager
 * for the notes those comments point to. When that reply arrives, the rows are redrawn with their
 * type-specific layouts. Every row is bound with the comment's common fields, and its buttons
 * forward taps to the registered ISujiCommentCallback, if there is one.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CCommentInfo;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.CacheImageView;
import melnodex.thridpart.volley.JiXinEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SujiCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CCommentInfo> mList;
	/**
	 * Cache of fetched notes. Rows look entries up by the comment's record id, and
	 * updateAudioStatue looks them up by the note's own id, so both must be the same key.
	 */
	private Map<String, CNotesInfo> mNotes;
	
	private static final int TYPE_TXT = 1;
	private static final int TYPE_PIC = 2;
	private static final int TYPE_AUDIO = 3;
	private static final int TYPE_LINK = 4;
	private static final int TYPE_FILE = 5;
	private static final int TYPE_REMIND = 6;
	private static final int TYPE_COMMON = 0;
	/**
	 * Android needs every value from getItemViewType to lie in 0..getViewTypeCount()-1, so this
	 * must stay above the largest TYPE_ constant, which is 6.
	 */
	private static final int TYPE_COUNT = 7;
	
	/**
	 * Pixel size read from a dimension resource. It is passed as both bounds of the picture size
	 * when a note photo is loaded.
	 */
	private int mMaxSize;
	private ISujiCommentCallback mCallback;
	
	public SujiCommentAdapter(Context context){
		super();
		this.mContext = context;
		this.mList = new ArrayList<CCommentInfo>();
		this.mNotes = new HashMap<String, CNotesInfo>();
		mMaxSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_dp_90);
	}
	
	public void addCallback(ISujiCommentCallback callback){
		this.mCallback = callback;
	}

	/**
	 * Changes only a note that is already cached, looked up by the id of the note passed in. Any
	 * other note is ignored and the list is not redrawn. The cached object itself is changed, and
	 * the put stores the same object again under the same key.
	 */
	public void updateAudioStatue(CNotesInfo cInfo, boolean isPlaying, int playtime) {
		if(cInfo != null){
			CNotesInfo cNotesInfo = mNotes.get(cInfo.getId());
			if(cNotesInfo != null){
				cNotesInfo.setIsPlaying(isPlaying);
				cNotesInfo.setPlayTime(playtime);
				mNotes.put(cNotesInfo.getId(), cNotesInfo);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The result is merged into the cache, so notes from earlier pages stay. On failure nothing
	 * happens, and rows for those notes keep the common layout. After a success the list is
	 * redrawn even when the response is null, because the view types may have changed.
	 */
	private void updateNotesInfo(String ids){
		CNotesManager.getInstance().queryNotes(ids, new INotesCallback<Map<String,CNotesInfo>>() {

			@Override
			public void onResponseSuccess(Map<String, CNotesInfo> response) {
				if(response != null){
					mNotes.putAll(response);
				}
				SujiCommentAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onResponseFailure(JiXinEntity error) {
			}
			
		});
	}
	
	/**
	 * index must be a valid row position or the List call throws. A null comment removes the row,
	 * so later rows shift up by one. No notes are fetched here, so a replacement comment gets a
	 * typed layout only if its note is already cached.
	 */
	public void updatePublish(CCommentInfo cInfo, int index){
		if(cInfo == null){
			mList.remove(index);
		} else {
			mList.set(index, cInfo);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A refresh also drops the cached notes, so they are fetched again for the new page. An empty
	 * page still calls notifyDataSetChanged before returning, so a refresh with no data clears the
	 * rows on screen.
	 */
	public void updateAdapter(Boolean isRefresh, List<CCommentInfo> cComments){
		if(isRefresh){
			mList.clear();
			mNotes.clear();
		}
		
		if(cComments == null || cComments.size() == 0){
			notifyDataSetChanged();
			return;
		}
		
		mList.addAll(cComments);
		notifyDataSetChanged();
		
		// Joins the non-empty record ids of this page only. For ids a and b this builds ",a,b",
		// and removing the first comma leaves "a,b" for the query.
		StringBuilder srcIds = new StringBuilder();
		for (CCommentInfo cCommentInfo : cComments) {
			if(!StringUtils.getInstance().isEmpty(cCommentInfo.getRecordid())){
				srcIds.append(",").append(cCommentInfo.getRecordid());
			}
		}
		
		updateNotesInfo(srcIds.toString().replaceFirst(",", ""));
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// A row falls back to the common layout when the comment has no record id or its note is
		// not cached yet. The same row can change type after the notes query returns.
		int type = TYPE_COMMON;
		CCommentInfo cInfo = mList.get(position);
		if(!StringUtils.getInstance().isEmpty(cInfo.getRecordid())){
			CNotesInfo cNotesInfo = mNotes.get(cInfo.getRecordid());
			if(cNotesInfo != null){
				String dt = cNotesInfo.getData_type();
				// Data types that match no branch, and notes with no data type, also keep the
				// common layout.
				if("3".equals(dt) || "10".equals(dt)){
					type = TYPE_TXT;
				} else if("2".equals(dt)) {
					type = TYPE_PIC;
				} else if("4".equals(dt)) {
					type = TYPE_AUDIO;
				} else if("6".equals(dt) || "11".equals(dt)) {
					type = TYPE_LINK;
				} else if("8".equals(dt)) {
					type = TYPE_FILE;
				} else if("7".equals(dt)) {
					type = TYPE_REMIND;
				}
			}
		}
		
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each layout reuses only views of its own type, so a recycled convertView's holder
		// already has the fields that layout needs. Remind and file rows use the link layout but
		// keep their own types, so they are recycled separately.
		int type = getItemViewType(position);
		if(type == TYPE_COMMON){
			return showCommonComment(position, convertView, parent, R.layout.layout_suji_comment_item_common);
		} else if(TYPE_TXT == type){
			return showTxtComment(position, convertView, parent, R.layout.layout_suji_comment_item_txt);
		} else if(TYPE_PIC == type){
			return showPicComment(position, convertView, parent, R.layout.layout_suji_comment_item_pic);
		} else if(TYPE_AUDIO == type){
			return showAudioComment(position, convertView, parent, R.layout.layout_suji_comment_item_audio);
		} else if(TYPE_LINK == type){
			return showLinkComment(position, convertView, parent, R.layout.layout_suji_comment_item_link);
		} else if(TYPE_REMIND == type){
			return showLinkComment(position, convertView, parent, R.layout.layout_suji_comment_item_link);
		} else if(TYPE_FILE == type){
			return showLinkComment(position, convertView, parent, R.layout.layout_suji_comment_item_link);
		} 
		return showTxtComment(position, convertView, parent, R.layout.layout_suji_comment_item_txt);
	}
	
	/**
	 * 未抓取到数据时显示
	 */
	private View showCommonComment(int position, View convertView, ViewGroup parent, int resdid){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, resdid, null);
			holder.mUserAvatar = (CacheImageView) convertView.findViewById(R.id.comment_civ_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.comment_tv_username);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
			holder.mIvFrom = (ImageView) convertView.findViewById(R.id.comment_iv_from);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
			holder.mLlReply = (LinearLayout) convertView.findViewById(R.id.comment_ll_reply);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.comment_tv_reply_content);
			holder.mRlFunction = (RelativeLayout) convertView.findViewById(R.id.comment_rl_function);
			holder.mIvPublish = (Button) convertView.findViewById(R.id.comment_iv_publish);
			holder.mIvDelete = (ImageView) convertView.findViewById(R.id.comment_iv_delete);
			holder.mBtnReply = (Button) convertView.findViewById(R.id.comment_btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The common layout shows nothing from the note, so the notes cache is not read here.
		final CCommentInfo cCommentInfo = mList.get(position);
		setCommonData(holder, cCommentInfo, position);
		return convertView;
	}
	
	/**
	 * 文本评论显示
	 */
	private View showTxtComment(int position, View convertView, ViewGroup parent, int resdid){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, resdid, null);
			holder.mTvRecordContent = (TextView) convertView.findViewById(R.id.comment_tv_note_content);
			
			holder.mUserAvatar = (CacheImageView) convertView.findViewById(R.id.comment_civ_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.comment_tv_username);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
			holder.mIvFrom = (ImageView) convertView.findViewById(R.id.comment_iv_from);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
			holder.mLlReply = (LinearLayout) convertView.findViewById(R.id.comment_ll_reply);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.comment_tv_reply_content);
			holder.mRlFunction = (RelativeLayout) convertView.findViewById(R.id.comment_rl_function);
			holder.mIvPublish = (Button) convertView.findViewById(R.id.comment_iv_publish);
			holder.mIvDelete = (ImageView) convertView.findViewById(R.id.comment_iv_delete);
			holder.mBtnReply = (Button) convertView.findViewById(R.id.comment_btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CCommentInfo cCommentInfo = mList.get(position);
		// This layout is chosen only for types that came from a cached note, so the note found
		// here is the one that set the type.
		CNotesInfo cNotesInfo = mNotes.get(cCommentInfo.getRecordid());
		holder.mTvRecordContent.setText(cNotesInfo.getNotes());
		setCommonData(holder, cCommentInfo, position);
		return convertView;
	}
	
	/**
	 * 图片评论显示
	 */
	private View showPicComment(final int position, View convertView, ViewGroup parent, int resdid){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, resdid, null);
			holder.mCivRecordPic = (CacheImageView) convertView.findViewById(R.id.comment_civ_note_pic);
			
			holder.mUserAvatar = (CacheImageView) convertView.findViewById(R.id.comment_civ_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.comment_tv_username);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
			holder.mIvFrom = (ImageView) convertView.findViewById(R.id.comment_iv_from);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
			holder.mLlReply = (LinearLayout) convertView.findViewById(R.id.comment_ll_reply);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.comment_tv_reply_content);
			holder.mRlFunction = (RelativeLayout) convertView.findViewById(R.id.comment_rl_function);
			holder.mIvPublish = (Button) convertView.findViewById(R.id.comment_iv_publish);
			holder.mIvDelete = (ImageView) convertView.findViewById(R.id.comment_iv_delete);
			holder.mBtnReply = (Button) convertView.findViewById(R.id.comment_btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CCommentInfo cCommentInfo = mList.get(position);
		final CNotesInfo cNotesInfo = mNotes.get(cCommentInfo.getRecordid());
		// The listener captures this row's note and position, and each bind replaces it, so a
		// recycled view never reports the row it showed before.
		holder.mCivRecordPic.setImageUrl(cNotesInfo.getPhotos(), 150, 150, mMaxSize, mMaxSize);
		holder.mCivRecordPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onCommentPicClick(cNotesInfo, position);
				}
			}
		});
		setCommonData(holder, cCommentInfo, position);
		return convertView;
	}
	
	/**
	 * 语音评论显示
	 */
	private View showAudioComment(int position, View convertView, ViewGroup parent, int resdid){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, resdid, null);
			holder.mIvAudioPlay = (ImageView) convertView.findViewById(R.id.comment_iv_audio_play);
			holder.mPbAudioProgress = (ProgressBar) convertView.findViewById(R.id.comment_pb_audio_progress);
			holder.mTvAudioLen = (TextView) convertView.findViewById(R.id.comment_tv_audio_len);
			
			holder.mUserAvatar = (CacheImageView) convertView.findViewById(R.id.comment_civ_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.comment_tv_username);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
			holder.mIvFrom = (ImageView) convertView.findViewById(R.id.comment_iv_from);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
			holder.mLlReply = (LinearLayout) convertView.findViewById(R.id.comment_ll_reply);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.comment_tv_reply_content);
			holder.mRlFunction = (RelativeLayout) convertView.findViewById(R.id.comment_rl_function);
			holder.mIvPublish = (Button) convertView.findViewById(R.id.comment_iv_publish);
			holder.mIvDelete = (ImageView) convertView.findViewById(R.id.comment_iv_delete);
			holder.mBtnReply = (Button) convertView.findViewById(R.id.comment_btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CCommentInfo cCommentInfo = mList.get(position);
		final CNotesInfo cNotesInfo = mNotes.get(cCommentInfo.getRecordid());
		holder.mIvAudioPlay.setImageResource(R.drawable.icon_comment_audio_play);
		// An audio length that cannot be parsed falls back to 0. Example: length "12" with play
		// time 3 gives 3/12*100 = 25 percent progress and the label "12″".
		float audioLen = 0;
		try {
			audioLen = Float.parseFloat(cNotesInfo.getAudio_length());
		} catch (Exception e) {
			audioLen = 0;
		}
		float playLen = cNotesInfo.getPlayTime();
		float percent = playLen/audioLen;
		percent *= 100;
		holder.mPbAudioProgress.setProgress((int)percent);
		holder.mTvAudioLen.setText(String.format("%d″", (int)audioLen));
		
		// The icon is set from the cached isPlaying flag on every bind, which updateAudioStatue
		// changes before it redraws the list.
		if(cNotesInfo.isPlaying()){
			holder.mIvAudioPlay.setImageResource(R.drawable.icon_comment_audio_stop);
		} else {
			holder.mIvAudioPlay.setImageResource(R.drawable.icon_comment_audio_play);
		}
		
		excuteAudioClick(holder, cNotesInfo, position);
		setCommonData(holder, cCommentInfo, position);
		return convertView;
	}
	
	/**
	 * The play button sends the note and position to the callback. Starting or stopping playback
	 * and calling updateAudioStatue are left to the caller.
	 */
	private void excuteAudioClick(ViewHolder holder, final CNotesInfo cNotesInfo, final int position){
		holder.mIvAudioPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onCommentAudioClick(cNotesInfo, position);
				}
			}
		});
	}
	
	/**
	 * 链接评论显示
	 */
	private View showLinkComment(int position, View convertView, ViewGroup parent, int resdid){
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, resdid, null);
			holder.mTvOther = (TextView) convertView.findViewById(R.id.comment_tv_note_link);
			
			holder.mUserAvatar = (CacheImageView) convertView.findViewById(R.id.comment_civ_avatar);
			holder.mTvUsername = (TextView) convertView.findViewById(R.id.comment_tv_username);
			holder.mTvComment = (TextView) convertView.findViewById(R.id.comment_item_tv_content);
			holder.mIvFrom = (ImageView) convertView.findViewById(R.id.comment_iv_from);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.comment_tv_time);
			holder.mLlReply = (LinearLayout) convertView.findViewById(R.id.comment_ll_reply);
			holder.mTvReply = (TextView) convertView.findViewById(R.id.comment_tv_reply_content);
			holder.mRlFunction = (RelativeLayout) convertView.findViewById(R.id.comment_rl_function);
			holder.mIvPublish = (Button) convertView.findViewById(R.id.comment_iv_publish);
			holder.mIvDelete = (ImageView) convertView.findViewById(R.id.comment_iv_delete);
			holder.mBtnReply = (Button) convertView.findViewById(R.id.comment_btn_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CCommentInfo cCommentInfo = mList.get(position);
		CNotesInfo cNotesInfo = mNotes.get(cCommentInfo.getRecordid());
		// One layout serves link, file and remind notes. The label is picked from the same
		// data-type codes that getItemViewType used to choose this layout.
		String dt = cNotesInfo.getData_type();
		if("6".equals(dt) || "11".equals(dt)){
			holder.mTvOther.setText("链接");
		} else if("8".equals(dt)) {
			holder.mTvOther.setText("文件");
		} else if("7".equals(dt)) {
			holder.mTvOther.setText("提醒");
		}
		
		setCommonData(holder, cCommentInfo, position);
		return convertView;
	}
	
	/**
	 * 公共信息设置
	 */
	private void setCommonData(ViewHolder holder, final CCommentInfo cCommentInfo, final int position){
		// 评论内容
		holder.mTvComment.setText(cCommentInfo.getContent());
		// 时间
		holder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, cCommentInfo.getCreated_at()));
		// Befrom "0" rows use the comment's own avatar and name and hide the function bar and
		// reply box. All other rows use the wx_ fields and show the bar. Each branch sets
		// visibility explicitly because recycled views keep whatever state they were last given.
		if("0".equals(cCommentInfo.getBefrom())){
			holder.mUserAvatar.setImageUrl(cCommentInfo.getHead_url());
			holder.mTvUsername.setText(cCommentInfo.getRealname());
			holder.mIvFrom.setImageResource(R.drawable.icon_comment_from_jixin);
			holder.mRlFunction.setVisibility(View.GONE);
			holder.mLlReply.setVisibility(View.GONE);
		} else {
			holder.mUserAvatar.setImageUrl(cCommentInfo.getWx_head_url());
			holder.mTvUsername.setText(cCommentInfo.getWx_name());
			holder.mIvFrom.setImageResource(R.drawable.icon_comment_from_wechat);
			
			holder.mRlFunction.setVisibility(View.VISIBLE);
			// 回复内容
			if(cCommentInfo.getReply() != null){
				// When a reply exists it is shown and the reply button is disabled. Otherwise the
				// box is hidden and the button asks the callback for a reply.
				holder.mLlReply.setVisibility(View.VISIBLE);
				holder.mTvReply.setText(cCommentInfo.getReply().getContent());
				holder.mBtnReply.setEnabled(false);
			} else {
				holder.mLlReply.setVisibility(View.GONE);
				holder.mBtnReply.setEnabled(true);
				holder.mBtnReply.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mCallback != null){
							mCallback.onCommentReply(cCommentInfo, position);
						}
					}
				});
			}
			
			// 发布状态判断
			if("0".equals(cCommentInfo.getPublish())) {
				holder.mIvPublish.setBackgroundResource(R.drawable.comment_publish_bg);
				holder.mIvPublish.setText(R.string.comment_publish_btn);
			} else {
				holder.mIvPublish.setBackgroundResource(R.drawable.comment_unpublish_bg);
				holder.mIvPublish.setText(R.string.comment_unpublish_btn);
			}
			// The publish button's look follows the publish flag: "0" shows the publish style, and
			// any other value shows the unpublish style. The tap only reports the comment and its
			// position, and the caller is expected to update the row through updatePublish.
			holder.mIvPublish.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCallback != null){
						mCallback.onCommentPublish(cCommentInfo, position);
					}
				}
			});
			
			holder.mIvDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCallback != null){
						mCallback.onCommentDelete(cCommentInfo, position);
					}
				}
			});
		}
	}
	
	/**
	 * Each method receives the row position as it was at bind time. Picture and audio taps pass
	 * the cached note, while the other taps pass the comment.
	 */
	public interface ISujiCommentCallback{
		public void onCommentPublish(CCommentInfo cInfo, int index);
		public void onCommentPicClick(CNotesInfo cInfo, int index);
		public void onCommentAudioClick(CNotesInfo cInfo, int index);
		public void onCommentReply(CCommentInfo cInfo, int index);
		public void onCommentDelete(CCommentInfo cCommentInfo, int position);
	}
	
	/**
	 * One holder type serves every layout. Only the fields found in the inflated layout are set,
	 * and the type-specific fields stay null in other layouts.
	 */
	private class ViewHolder{
	
		// 速记原内容
		TextView mTvRecordContent;
		CacheImageView mCivRecordPic;
		ImageView mIvAudioPlay;
		ProgressBar mPbAudioProgress;
		TextView mTvAudioLen;
		TextView mTvOther;
		// 用户
		CacheImageView mUserAvatar;
		TextView mTvUsername;
		// 评论内容
		TextView mTvComment;
		// 来源
		ImageView mIvFrom;
		// 发布时间
		TextView mTvTime;
		// 回复
		LinearLayout mLlReply;
		TextView mTvReply;
		// 发布
		RelativeLayout mRlFunction;
		Button mIvPublish;
		ImageView mIvDelete;
		Button mBtnReply;
	}
}
