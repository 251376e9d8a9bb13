/*
 * Feeds a PullToRefreshListView from an internal list of CNotesInfo entries, picking one of 21 row
 * layouts per entry from its data type and its Rl value. Callers change the list through the
 * overloaded updateAdapter methods. These edit entries matched by local id, notify the list, and
 * may post a delayed setSelection through a Handler. Each getView call inflates or reuses a
 * layout, fills a ViewHolder, and wires upload, batch-selection, long-click and touch handlers
 * that report back through ISujiItemCallback. Batch mode and the pressed flag are adapter-wide
 * state read on every bind, and chosen entries live in a map keyed by local id.
 */
package melnodex.libs.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melnodex.app.R;
import melnodex.libs.callback.CBlendCallback;
import melnodex.libs.loader.AudioLoader;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.DateUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.view.NotesAudioView;
import melnodex.thridpart.view.NotesFileView;
import melnodex.thridpart.view.NotesImageView;
import melnodex.thridpart.view.NotesRemindView;
import melnodex.thridpart.view.NotesSeparaterView;
import melnodex.thridpart.view.NotesTextView;
import melnodex.thridpart.view.NotesUrlLinkView;
import melnodex.thridpart.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getCount, getItem, getItemViewType and getView all index mList directly, so every position the
 * list hands in must lie within 0..mList.size()-1.
 */
public class SujiCreateAdapter extends BaseAdapter{

	/**
	 * Receiver for row events; it is null until addCallback runs. Each listener defined in this
	 * class checks it for null before calling it.
	 */
	private ISujiItemCallback mCreateCallback;
	
	/**
	 * View type ids returned by getItemViewType. ListView needs them to run from 0 up to
	 * TYPE_COUNT-1 without gaps, so a new type must take 21 and TYPE_COUNT must grow with it. Each
	 * _L/_R pair shares one bind method and differs only in layout.
	 */
	private static final int TYPE_PIC_L 		= 0;
	private static final int TYPE_PIC_R 		= 1;
	private static final int TYPE_TEXT_L 		= 2;
	private static final int TYPE_TEXT_R 		= 3;
	private static final int TYPE_AUDIO_L 		= 4;
	private static final int TYPE_AUDIO_R 		= 5;
	private static final int TYPE_ACTION_L 		= 6;
	private static final int TYPE_ACTION_R 		= 7;
	private static final int TYPE_NAME_C 		= 8;
	private static final int TYPE_LINK_L 		= 9;
	private static final int TYPE_LINK_R 		= 10;
	private static final int TYPE_REMIND_L 		= 11;
	private static final int TYPE_REMIND_R 		= 12;
	private static final int TYPE_FILE_L 		= 13;
	private static final int TYPE_FILE_R 		= 14;
	private static final int TYPE_OCR_L 		= 15;
	private static final int TYPE_OCR_R 		= 16;
	private static final int TYPE_LINKART_L 	= 17;
	private static final int TYPE_LINKART_R 	= 18;
	private static final int TYPE_SEPARATER_L 	= 19;
	private static final int TYPE_SEPARATER_R 	= 20;
    /**
     * Returned by getViewTypeCount. ListView keeps a separate recycle pool per type, which is why
     * getView can cast any reused view's tag to the ViewHolder filled by the same bind method.
     */
    private static final int TYPE_COUNT 		= 21;
	
	private Context mContext;
	/**
	 * Backing rows. Every public mutator edits this list in place and then calls
	 * notifyDataSetChanged. Lookups go through getLocal_id(), so each entry needs a non-null local
	 * id for them.
	 */
	private List<CNotesInfo> mList;
	/**
	 * Used only as the target of delayed setSelection calls and handed to each slide handler.
	 */
	private PullToRefreshListView mRefreshListView;
	
	/**
	 * A single animation instance shared by the status icon of every row whose upload status is
	 * "3".
	 */
	private RotateAnimation mAnimation;
	/**
	 * Pixel size of R.dimen.textsize_dp_172. It is used as both the width and the height limit for
	 * images and for each slide handler.
	 */
	private int mMaxWidth;
	
	/**
	 * Set through updateAdapter type 4 and passed to every content view's changedBackground and to
	 * image loading, so toggling it changes how all rows are drawn.
	 */
	private boolean mPicPressed = false;
	/**
	 * Set through updateAdapter type 5. While it is set, rows show choose boxes and hide upload
	 * tags, and taps toggle membership in mChoose instead of long-click and slide handling.
	 */
	private boolean mIsBatch = false;
	/**
	 * Chosen entries keyed by local id. Because this is a HashMap, notesIDs and getChooseNotes
	 * return entries in hash order, not in list order.
	 */
	private Map<String, CNotesInfo> mChoose;
	
	/**
	 * Copied once from CNoteHttpPost in the constructor, so a later change there does not reach
	 * this adapter.
	 */
	private boolean mShowMore;
	
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that created
	 * the adapter. Every delayed selection runs on that thread.
	 */
	private Handler mHandler = new Handler();
	
	public SujiCreateAdapter(Context mContext, PullToRefreshListView mLv) {
		this.mContext = mContext;
		this.mRefreshListView = mLv;
		mList = new ArrayList<>();
		mChoose = new HashMap<>();
		// The cast requires anim_refresh_rotating to have a rotate element as its root; a set or
		// any other root would throw ClassCastException here.
		mAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext,
				R.anim.anim_refresh_rotating);
		LinearInterpolator mLir = new LinearInterpolator();
		// A linear interpolator keeps the repeated spin at a constant speed instead of easing at
		// each start and end.
		mAnimation.setInterpolator(mLir);
		
		int	maxWidth = mContext.getResources().
				getDimensionPixelSize(R.dimen.textsize_dp_172);
		mMaxWidth = maxWidth;
		
		mShowMore = CNoteHttpPost.getInstance().canUseMore();
	}

	/**
	 * Scrolls to position after delayMillis when isSelection is true and otherwise does nothing.
	 * Posting through mHandler runs setSelection in a later message, after the
	 * notifyDataSetChanged call that each caller makes just before.
	 */
	public void selection(boolean isSelection, final int position, long delayMillis) {
		if (isSelection) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRefreshListView.setSelection(position);
				}
			}, delayMillis);
		}
	}
	
	/**
	 * Replaces the whole list. On null or empty input it only notifies, leaving the list empty
	 * with no scroll. Otherwise it scrolls after one second to the position stored in the first
	 * new entry's getSelection().
	 */
	public void updateAdapter(List<CNotesInfo> nl) {
		mList.clear();
		if (nl == null || nl.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		mList.addAll(nl);
		notifyDataSetChanged();
		selection(true, nl.get(0).getSelection(), 1000);
	}
	
	/**
	 * Appends nl, treating null as empty. If asked, it then selects mList.size()+200, a position
	 * past the last row, after 200 ms. Example: 30 rows before plus 5 new ones gives a request for
	 * position 235.
	 */
	public void updateAdapter(List<CNotesInfo> nl, boolean isSelection) {
		mList.addAll(nl == null ? new ArrayList<CNotesInfo>() : nl);
		notifyDataSetChanged();
		selection(isSelection, mList.size()+200, 200);
	}
	/**
	 * Inserts one entry just after positon when isLocal, or at the end otherwise; a local insert
	 * needs positon+1 <= mList.size() or List.add throws. Example: positon 3 on a 10-row list puts
	 * ni at index 4 and later selects row 3. A non-local insert goes to index 10 and selects 211.
	 */
	public void updateAdapter(CNotesInfo ni, int positon, boolean isLocal, boolean isSelection) {
		mList.add(isLocal ? positon+1 : mList.size(), ni);
		notifyDataSetChanged();
		selection(isSelection, isLocal ? positon : mList.size()+200, 200);
	}
	/**
	 * Prepends nl in reverse order: each element after the first lands at index 0, so [A,B,C]
	 * added to [X] gives [C,B,A,X]. An empty start yields the same [C,B,A]. Setting first forces
	 * move off. Without clear, the scroll target nl.size() is the index of the first row that was
	 * already there; with clear, it is past the end.
	 */
	public void updateAdapter(List<CNotesInfo> nl, boolean clear, boolean move, boolean first) {
		if (clear) {
			mList.clear();
		}
		for(CNotesInfo ni : nl) {
			if (mList.size() == 0) {
				mList.add(ni);
			} else {
				mList.add(0, ni);
			}
		}
		notifyDataSetChanged();
		move = first ? false : move;
		selection(move, clear ? mList.size()+200 : nl.size(), 1000);
	}
	
	/**
	 * Removes the first entry whose local id equals notesID. The break leaves the for-each before
	 * its iterator can see the removal, which would otherwise throw
	 * ConcurrentModificationException. An id that is not found still triggers a notify.
	 */
	public void updateAdapter(String notesID) {
		for(CNotesInfo ni : mList) {
			if (ni.getLocal_id().equals(notesID)) {
				mList.remove(ni);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * When isFinish is true, the entry at positon is replaced outright and the list scrolls past
	 * its end after one second. Otherwise only the remind info is copied into the existing entry,
	 * with no scroll. In both cases positon must index an existing row.
	 */
	public void updateAdapterRemind(CNotesInfo ni, int positon, boolean isFinish) {
		if (isFinish) {
			mList.set(positon, ni);
			notifyDataSetChanged();
			selection(true, mList.size()+200, 1000);
		} else {
			mList.get(positon).setRemind_info(ni.getRemind_info());
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Applies an update chosen by type to the row that shares ni's local id. aInt means something
	 * different per case: the playing state in 3, the pressed flag in 4 and batch mode in 5. Cases
	 * 4 and 5 change only adapter state, and 5 accepts a null ni, which leaves mChoose empty. An
	 * unknown type changes nothing but still notifies.
	 */
	public void updateAdapter(CNotesInfo ni, boolean aInt, int type) {
		switch (type) {
		case 1:// 节信更新
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setId(ni.getId());
					f.setUpload_status(ni.getUpload_status());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 2:// 上传成功
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					// The remove is followed at once by break, so the iterator never advances
					// after the list changed; case 8 repeats the same pattern.
					mList.remove(f);
					break;
				}
			}
			
			break;
		case 3:// TTS 音频
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setIsPlaying(aInt);
					break;
				}
			}
			break;
		case 4:// 置灰图片
			mPicPressed = aInt;
			break;
		case 5:// 批量操作
			mIsBatch = aInt;
			// Entering or leaving batch mode always drops the previous choice; a non-null ni seeds
			// the new choice with that single row.
			mChoose.clear();
			if (ni != null) {
				mChoose.put(ni.getLocal_id(), ni);
			}
			break;
		case 6:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setUpload_status(ni.getUpload_status());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 7:// 更新提醒ID、提醒信息
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setRemind_id(ni.getRemind_id());
					f.setLocal_remind_id(ni.getLocal_remind_id());
					f.setRemind_info(ni.getRemind_info());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 8:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					mList.remove(f);
					break;
				}
			}
			break;
		case 9:
			// This loop has no break, so every entry with this local id gets the new notes and
			// upload status; case 10 does the same with notes alone.
			for (CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setNotes(ni.getNotes());
					f.setUpload_status(ni.getUpload_status());
				}
			}
			break;
		case 10: // 文本 -> URL 混合
			for (CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setNotes(ni.getNotes());
				}
			}
			break;
		}
		// Runs for every type, including 4 and 5. This is how a change of mPicPressed or mIsBatch
		// reaches rows already on screen.
		notifyDataSetChanged();
	}
	
	/**
	 * Each type copies a different set of fields from ni into the row with the same local id. The
	 * list is then notified and, if isSelection is true, a position past the end is selected after
	 * 200 ms. Types 5 and 6 share one body, and types not listed only notify and scroll.
	 */
	public void updateAdapter(CNotesInfo ni, int type, boolean isSelection) {
		switch (type) {
		case 1:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setRl(ni.getRl());
					f.setId(ni.getId());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 2:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setId(ni.getId());
					f.setIs_boldface(ni.getIs_boldface());
					f.setIs_title(ni.getIs_title());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 3:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setUpload_status(ni.getUpload_status());
					f.setNotes(ni.getNotes());
					f.setEdit_status(ni.getEdit_status());
					f.setLocal_create_time(ni.getLocal_create_time());
					f.setLocal_update_time(ni.getLocal_update_time());
					break;
				}
			}
			break;
		// This case copies the data type too, so after the notify getItemViewType may pick a
		// different layout for this row; case 11 does the same.
		case 4:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setNotes(ni.getNotes());
					f.setData_type(ni.getData_type());
					f.setUrl_title(ni.getUrl_title());
					f.setUrl_img(ni.getUrl_img());
					f.setUrl_path(ni.getUrl_path());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 5:
		case 6:// 更新提醒ID、提醒信息
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setRemind_id(ni.getRemind_id());
					f.setLocal_remind_id(ni.getLocal_remind_id());
					f.setRemind_info(ni.getRemind_info());
					f.setEdit_status(ni.getEdit_status());
					break;
				}
			}
			break;
		case 11:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setUpload_status(ni.getUpload_status());
					f.setData_type(ni.getData_type());
					f.setUrl_title(ni.getUrl_title());
					f.setEdit_status(ni.getEdit_status());
					
					f.setLocal_create_time(ni.getLocal_create_time());
					f.setLocal_update_time(ni.getLocal_update_time());
					break;
				}
			}
			break;
		case 12: // 文本 -> 文本　混合
			// The widest copy, covering text, link fields, formatting flags and timestamps. The
			// data type is not copied, so the row keeps its view type.
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setUpload_status(ni.getUpload_status());
					
					f.setNotes(ni.getNotes());
					f.setUrl_title(ni.getUrl_title());
					f.setUrl_path(ni.getUrl_path());
					f.setUrl_img(ni.getUrl_img());
					
					f.setIs_boldface(ni.getIs_boldface());
					f.setRl(ni.getRl());
					f.setIcenter(ni.getIcenter());
					f.setIproject(ni.getIproject());
					
					f.setIlock(ni.getIlock());
					f.setIlinktype(ni.getIlinktype());
					f.setMore_notes(ni.getMore_notes());
					
					f.setEdit_status(ni.getEdit_status());
					f.setLocal_create_time(ni.getLocal_create_time());
					f.setLocal_update_time(ni.getLocal_update_time());
					break;
				}
			}
			break;
		case 13:
			for(CNotesInfo f : mList) {
				if (f.getLocal_id().equals(ni.getLocal_id())) {
					f.setUpload_status(ni.getUpload_status());
					f.setIppt(ni.getIppt());
					
					f.setEdit_status(ni.getEdit_status());
					f.setLocal_create_time(ni.getLocal_create_time());
					f.setLocal_update_time(ni.getLocal_update_time());
					break;
				}
			}
			break;
		}
		notifyDataSetChanged();
		selection(isSelection, mList.size()+200, 200);
	}
	
	/**
	 * Joins the getId() values of the chosen rows with commas. Each value is prefixed with a comma
	 * and the first comma is then dropped: ids 12 and 40 build ",12,40" and return "12,40", in
	 * hash order. With no choice the result is an empty string.
	 */
	public String notesIDs() {
		StringBuilder sbs = new StringBuilder();
		for(CNotesInfo f : mChoose.values()) {
			sbs.append(",").append(f.getId());
		}
		return sbs.toString().replaceFirst(",", "");
	}
	
	/**
	 * Returns a new list, so the caller can change it without touching mChoose; the entries
	 * themselves are shared.
	 */
	public List<CNotesInfo> getChooseNotes() {
		List<CNotesInfo> chooses = new ArrayList<>();
		for(CNotesInfo f : mChoose.values()) {
			chooses.add(f);
		}
		return chooses;
	}
	
	public void addCallback(ISujiItemCallback mCallback) {
		this.mCreateCallback = mCallback;
	}
	
	/**
	 * Bounds-checked: any positon outside 0..size-1 returns null instead of throwing. localNotesID
	 * below follows the same rule.
	 */
	public String idx(int positon) {
		return 0 <= positon && positon < mList.size() ? mList.get(positon).getIdx() : null;
	}
	
	public String localNotesID(int position) {
		return 0 <= position && position < mList.size() ? mList.get(position).getLocal_id() : null;
	}
	
	/**
	 * Collects the rows from positon to the end whose data type is "4", the type getItemViewType
	 * maps to audio rows. Example: types [3,4,2,4] with positon 1 give rows 1 and 3. A positon at
	 * or past the end gives an empty list.
	 */
	public List<CNotesInfo> playAudioList(int positon) {
		List<CNotesInfo> audios = new ArrayList<>();
		for(int i=positon;i<mList.size();i++) {
			CNotesInfo f = mList.get(i);
			if ("4".equals(f.getData_type())) {
				audios.add(f);
			}
		}
		return audios;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Unchecked, unlike idx: an out-of-range position throws from List.get.
	 */
	@Override
	public CNotesInfo getItem(int positon) {
		return mList.get(positon);
	}

	/**
	 * The id is the position itself, so ids shift whenever rows are inserted or removed and do not
	 * identify an entry across updates.
	 */
	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	/**
	 * Picks the right-hand variant when getRl() is "2" and the left-hand one for any other value,
	 * including null. Data type "100" maps to TYPE_NAME_C on both sides. Example: Rl "2" with type
	 * "6" gives TYPE_LINK_R, and Rl "1" gives TYPE_LINK_L. Every return value is below TYPE_COUNT,
	 * as ListView requires.
	 */
	@Override
	public int getItemViewType(int positon) {
		CNotesInfo f = mList.get(positon);
		String d_type = f.getData_type();
		if ("2".equals(f.getRl())) {
			if ("2".equals(d_type)) {
				return TYPE_PIC_R;
			} else if ("3".equals(d_type)) {
				return TYPE_TEXT_R;
			}  else if ("4".equals(d_type)) {
				return TYPE_AUDIO_R;
			} else if ("5".equals(d_type)) {
				return TYPE_ACTION_R;
			} else if ("100".equals(d_type)) {
				return TYPE_NAME_C;
			} else if ("6".equals(d_type)) {
				return TYPE_LINK_R;
			} else if ("7".equals(d_type)) {
				return TYPE_REMIND_R;
			} else if ("8".equals(d_type)) {
				return TYPE_FILE_R;
			} else if ("10".equals(d_type)) {
				return TYPE_OCR_R;
			} else if ("11".equals(d_type)) {
				return TYPE_LINKART_R;
			} else if ("12".equals(d_type)) {
				return TYPE_SEPARATER_R;
			} 
		} else {
			if ("2".equals(d_type)) {
				return TYPE_PIC_L;
			} else if ("3".equals(d_type)) {
				return TYPE_TEXT_L;
			} else if ("4".equals(d_type)) {
				return TYPE_AUDIO_L;
			} else if ("5".equals(d_type)) {
				return TYPE_ACTION_L;
			} else if ("100".equals(d_type)) {
				return TYPE_NAME_C;
			} else if ("6".equals(d_type)) {
				return TYPE_LINK_L;
			} else if ("7".equals(d_type)) {
				return TYPE_REMIND_L;
			} else if ("8".equals(d_type)) {
				return TYPE_FILE_L;
			} else if ("10".equals(d_type)) {
				return TYPE_OCR_L;
			} else if ("11".equals(d_type)) {
				return TYPE_LINKART_L;
			} else if ("12".equals(d_type)) {
				return TYPE_SEPARATER_L;
			} 
		}
		// 如果出现意料之外的数据类型的情况，按照集信中第一种数据类型处理
		return TYPE_TEXT_L;
	}
	
	/**
	 * Dispatches on the view type to its bind method and layout. Because a reused view comes from
	 * the same type's pool, each bind method can read back the ViewHolder it stored. The final
	 * else is reached only for an id not listed here.
	 */
	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		int mType = getItemViewType(positon);
		if (TYPE_PIC_L == mType) {
			return showViewToPic(positon, view, parent, R.layout.layout_sujicreate_item_image_l);
		} else if (TYPE_TEXT_L == mType) {
			return showViewToText(positon, view, parent, R.layout.layout_sujicreate_item_text_l);
		} else if (TYPE_AUDIO_L == mType) {
			return showViewToAudio(positon, view, parent, R.layout.layout_sujicreate_item_audio_l);
		} else if (TYPE_ACTION_L == mType) {
			return showViewToAction(positon, view, parent, R.layout.layout_sujicreate_item_action_l);
		} else if (TYPE_LINK_L == mType) {
			return showViewToUrlLink(positon, view, parent, R.layout.layout_sujicreate_item_urllink_l);
		} else if (TYPE_REMIND_L == mType) {
			return showViewToRemind(positon, view, parent, R.layout.layout_sujicreate_item_remind_l);
		} else if (TYPE_FILE_L == mType) {
			return showViewToFile(positon, view, parent, R.layout.layout_sujicreate_item_file_l);
		} else if (TYPE_OCR_L == mType) {
			return showViewToOCR(positon, view, parent, R.layout.layout_sujicreate_item_ocr_l);
		} else if (TYPE_LINKART_L == mType) {
			return showViewToLinkArt(positon, view, parent, R.layout.layout_sujicreate_item_linkart_l);
		} else if (TYPE_SEPARATER_L == mType) {
			return showViewToSeparater(positon, view, parent, R.layout.layout_sujicreate_item_separater_l);
		} else if (TYPE_PIC_R == mType) {
			return showViewToPic(positon, view, parent, R.layout.layout_sujicreate_item_image_r);
		} else if (TYPE_TEXT_R == mType) {
			return showViewToText(positon, view, parent, R.layout.layout_sujicreate_item_text_r);
		} else if (TYPE_AUDIO_R == mType) {
			return showViewToAudio(positon, view, parent, R.layout.layout_sujicreate_item_audio_r);
		} else if (TYPE_ACTION_R == mType) {
			return showViewToAction(positon, view, parent, R.layout.layout_sujicreate_item_action_r);
		} else if (TYPE_LINK_R == mType) {
			return showViewToUrlLink(positon, view, parent, R.layout.layout_sujicreate_item_urllink_r);
		} else if (TYPE_REMIND_R == mType) {
			return showViewToRemind(positon, view, parent, R.layout.layout_sujicreate_item_remind_r);
		} else if (TYPE_FILE_R == mType) {
			return showViewToFile(positon, view, parent, R.layout.layout_sujicreate_item_file_r);
		} else if (TYPE_NAME_C == mType) {
			return showViewToName(positon, view, parent, R.layout.layout_sujicreate_item_name_c);
		} else if (TYPE_OCR_R == mType) {
			return showViewToOCR(positon, view, parent, R.layout.layout_sujicreate_item_ocr_r);
		} else if (TYPE_LINKART_R == mType) {
			return showViewToLinkArt(positon, view, parent, R.layout.layout_sujicreate_item_linkart_r);
		} else if (TYPE_SEPARATER_R == mType) {
			return showViewToSeparater(positon, view, parent, R.layout.layout_sujicreate_item_separater_r);
		} else {
			return showViewToText(positon, view, parent, R.layout.layout_sujicreate_item_text_l);
		}
	}
	
	/**
	 * Caches the child views of one row. Each bind method fills only the fields its layout has, so
	 * the rest stay null and must not be read for that row type.
	 */
	private class ViewHolder {
		TextView  mTvTime;
		TextView  mTvText;
		TextView  mTvSave;
		
		RelativeLayout mRlTouch;
		RelativeLayout mRlMore;
		
		ImageView mIvTags;
		ImageView mIvMore;
		ImageView mIvChoose;
		
		NotesImageView mNivPic;
		NotesTextView  mNtvMore;
		NotesTextView  mNtvText;
		NotesUrlLinkView mNuvLink;
		NotesAudioView mNavAudio;
		NotesRemindView mNrvRemind;
		NotesFileView mNfvFile;
		NotesSeparaterView mNsvSeparater;
	}

	/**
	 * Binds a picture row. The image view gets mMaxWidth as both size limits plus the pressed,
	 * Ippt and Ilock flags. Then the shared time, upload, batch and event steps run, and Ilock
	 * also decides whether the row can be chosen in batch mode.
	 */
	private View showViewToPic(final int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		// A null view means there is nothing to recycle: inflate the layout, find its children
		// once and store them as the tag for later binds.
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mNivPic = (NotesImageView) view.findViewById(R.id.niv_sujicreate_image);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		boolean isPPT = "1".equals(f.getIppt()) ? true : false;
		boolean isLock = "1".equals(f.getIlock()) ? true : false;
		
		mHolder.mNivPic.setImageUrl(f, mMaxWidth, mMaxWidth, mPicPressed, isPPT, isLock);
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), isLock);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNivPic);
		return view;
	}
	
	/**
	 * Binds a text row. The extra-notes block appears only when the entry has more_notes and
	 * mShowMore is on. It starts collapsed when getShow_more() is empty or isShowMore() is false,
	 * and expanded otherwise.
	 */
	private View showViewToText(final int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mNtvText = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_text);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			
			mHolder.mIvMore = (ImageView) view.findViewById(R.id.iv_sujicreate_more);
			mHolder.mNtvMore = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_more_notes);
			mHolder.mRlMore = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_more);
			
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		boolean isTitle 	= "1".equals(f.getIs_title()) ? true : false;
		boolean isBlod 		= "1".equals(f.getIs_boldface()) ? true : false;
		boolean more_notes = !StringUtils.getInstance().isEmpty(f.getMore_notes());
		if (more_notes && mShowMore) {// 给出更多按钮以及显示更多内容
			if (StringUtils.getInstance().isEmpty(f.getShow_more())) {// 不显示｜查看更多按钮
				showMore(mHolder, f, true, false);
			} else {// 更新｜查看更多按钮
				if (!f.isShowMore()) {// 不显示｜查看更多按钮
					showMore(mHolder, f, true, false);
				} else {// 显示｜查看更多按钮
					showMore(mHolder, f, true, true);
				}
			}
			// The more button's listener is set only on this path. On the other path the button is
			// GONE, so a listener left from a recycled row cannot be clicked.
			excuteTxtMoreClick(mHolder, f, positon);
		} else {// 不显示更多按钮以及隐藏更多内容
			showMore(mHolder, f, false, false);
		}
		
		String ipro = f.getIproject();
		ipro = StringUtils.getInstance().isEmpty(ipro) ? "0" : ipro;
		boolean isPro 		= "1".equals(ipro) ? true : false;
		boolean isLink 		= !StringUtils.getInstance().isEmpty(f.getUrl_path());
		boolean isR 		= "1".equals(f.getRl()) ? true : false;
		boolean isLock 		= "1".equals(f.getIlock()) ? true : false;
		boolean isCaptail 	= "1".equals(f.getIppt()) ? true : false;
		// Every flag is a "1" test on a string field, so null or any other value reads as false;
		// isLink is true for any non-empty url path.
		mHolder.mNtvText.setText(f.getNotes(), isTitle, isBlod, isPro, isLink, isLock, isCaptail, isR);
		mHolder.mNtvText.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), isLock);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNtvText);
		return view;
	}
	
	/**
	 * Runs the callback first, then redraws from f.isShowMore(): false draws the expanded block
	 * and true the collapsed one. Only this row's views change; notifyDataSetChanged is not
	 * called.
	 */
	private void excuteTxtMoreClick(final ViewHolder mHolder, final CNotesInfo f, final int positon) {
		mHolder.mIvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCreateCallback != null) {
					mCreateCallback.onSujiMoreOpen(f, positon);
				}
				if (!f.isShowMore()) {// 更新 --> 显示更多
					showMore(mHolder, f, true, true);
				} else {// 更新 --> 不显示更多
					showMore(mHolder, f, true, false);
				}
			}
		});
	}
	
	/**
	 * Three states: more with show expands the extra notes with the check icon; more alone shows
	 * only the button with the close icon; no more hides both. The extra text is set only when
	 * expanding.
	 */
	private void showMore(ViewHolder mHolder, CNotesInfo f, boolean more, boolean show) {
		if (more && show) {
			mHolder.mIvMore.setVisibility(View.VISIBLE);
			mHolder.mRlMore.setVisibility(View.VISIBLE);
			mHolder.mIvMore.setImageResource(R.drawable.icon_txtedit_more_check);
			mHolder.mNtvMore.setText(f.getMore_notes());
		} else if (more && !show) {
			mHolder.mIvMore.setVisibility(View.VISIBLE);
			mHolder.mRlMore.setVisibility(View.GONE);
			mHolder.mIvMore.setImageResource(R.drawable.icon_txtedit_more_close);
		} else {
			mHolder.mIvMore.setVisibility(View.GONE);
			mHolder.mRlMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds an audio row. The length and flags go to the audio view, and the caption is hidden
	 * when the notes are empty. Both views get event handlers, and the play icon follows
	 * f.isPlaying().
	 */
	private View showViewToAudio(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mNavAudio = (NotesAudioView) view.findViewById(R.id.nav_sujicreate_audio);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			mHolder.mNtvText = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_audio);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		boolean isLock = "1".equals(f.getIlock()) ? true : false;
		mHolder.mNavAudio.setAudio(f.getAudio_length(), "1".equals(f.getIppt()), "1".equals(f.getIlock()));
		mHolder.mNavAudio.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		mHolder.mNtvText.setVisibility(StringUtils.getInstance().isEmpty(f.getNotes()) ? View.GONE : View.VISIBLE);
		mHolder.mNtvText.setAudioText(f);
		mHolder.mNtvText.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), isLock);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNavAudio);
		// This second call sets rl_touch's listener again. In batch mode both calls build a
		// listener with the same behaviour for the same row, so the overwrite changes nothing.
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNtvText);
		executeAudioAnimation(f, mHolder. mNavAudio.audio());
		
		AudioLoader.getInstance().displayAudio(f.getAudio_url());
		return view;
	}
	
	/**
	 * Binds an action row by inserting the notes into the notes_custom_name format string. Passing
	 * false as the lock keeps the choose box visible in batch mode.
	 */
	private View showViewToAction(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mNtvText = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_text);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		String n = mContext.getString(R.string.notes_custom_name, f.getNotes());
		mHolder.mNtvText.setText(n);
		mHolder.mNtvText.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNtvText);
		return view;
	}
	/**
	 * Binds a link row; the link view takes the whole entry and reads what it needs from it.
	 */
	private View showViewToUrlLink(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mNuvLink = (NotesUrlLinkView) view.findViewById(R.id.nuv_sujicreate_urllink);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		mHolder.mNuvLink.setText(f);
		mHolder.mNuvLink.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNuvLink);
		return view;
	}
	/**
	 * Binds a remind row. The remind view also receives the callback and position. In batch mode
	 * showBatchStatus hides this row's choose box, because data type "7" is always excluded there.
	 */
	private View showViewToRemind(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mNrvRemind = (NotesRemindView) view.findViewById(R.id.nrv_sujicreate_remind);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		mHolder.mNrvRemind.setText(f);
		mHolder.mNrvRemind.changedBackground(mPicPressed, "2".equals(f.getRl()));
		mHolder.mNrvRemind.addCallback(mCreateCallback, f, positon);
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNrvRemind);
		return view;
	}
	private View showViewToFile(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mNfvFile = (NotesFileView) view.findViewById(R.id.nfv_sujicreate_file);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		mHolder.mNfvFile.setText(f);
		mHolder.mNfvFile.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNfvFile);
		return view;
	}
	
	/**
	 * Binds an OCR row by handing the whole entry to the text view.
	 */
	private View showViewToOCR(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mNtvText = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_text);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		mHolder.mNtvText.setText(f);
		mHolder.mNtvText.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNtvText);
		return view;
	}
	/**
	 * Binds a link-art row that shows the entry's url title, with the second argument fixed to
	 * true and the raw getIppt() value passed on.
	 */
	private View showViewToLinkArt(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mNtvText = (NotesTextView) view.findViewById(R.id.ntv_sujicreate_text);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final CNotesInfo f = mList.get(positon);
		String ippt = f.getIppt();
		ippt = StringUtils.getInstance().isEmpty(ippt) ? "0" : ippt;
				
		mHolder.mNtvText.setText(f.getUrl_title(), true, f.getIppt());
		mHolder.mNtvText.changedBackground(mPicPressed, "2".equals(f.getRl()));
		
		showNotesTime(mHolder, f, positon);
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNtvText);
		return view;
	}
	/**
	 * Binds a separator row. The separator view gets a number parsed from the notes plus the Ippt
	 * flag.
	 */
	private View showViewToSeparater(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mIvTags = (ImageView) view.findViewById(R.id.iv_sujicreate_tags);
			mHolder.mRlTouch = (RelativeLayout) view.findViewById(R.id.rl_sujicreate_touch);
			mHolder.mIvChoose = (ImageView) view.findViewById(R.id.iv_sujicreate_choose);
			mHolder.mNsvSeparater = (NotesSeparaterView) view.findViewById(R.id.nsv_sujicreate_separater);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final 	CNotesInfo f = mList.get(positon);
		showNotesTime(mHolder, f, positon);
		
		// 0 x0 -> 第 x 天
		String[] strs = f.getNotes().split("0");
		int val;
		// Takes the second piece of a split on "0"; any failure, such as a missing second piece or
		// a non-numeric piece, falls back to 1. Example: "030" splits into "" and "3", giving 3.
		try {
			val = Integer.parseInt(strs[1]);
		} catch (Exception e) {
			val = 1;
		}
		mHolder.mNsvSeparater.setSeparater(val, "1".equals(f.getIppt()));
		
		showUploadStatus(mHolder ,f.getUpload_status());
		showBatchStatus(mHolder, f.getLocal_id(), f.getData_type(), false);
		
		executeUploadClick(mHolder, f);
		executeItemEvent(positon, mHolder.mRlTouch, mHolder.mNsvSeparater);
		return view;
	}

	/**
	 * Binds the centred row used for data type "100". It has no upload tag, choose box or item
	 * events, only the time, the formatted text and a save button.
	 */
	private View showViewToName(int positon, View view, ViewGroup parent, int sourceId) {
		ViewHolder mHolder = null;
		if (view == null) {
			mHolder = new ViewHolder();
			view = View.inflate(mContext, sourceId, null);
			mHolder.mTvTime = (TextView) view.findViewById(R.id.tv_sujicreate_time);
			mHolder.mTvText = (TextView) view.findViewById(R.id.tv_sujicreate_text);
			mHolder.mTvSave = (TextView) view.findViewById(R.id.tv_sujicreate_save);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final 	CNotesInfo f = mList.get(positon);
		showNotesTime(mHolder, f, positon);
		mHolder.mTvText.setText(mContext.getString(R.string.suji_create_editname, f.getNotes()));
		// The save click is ignored in batch mode and while the upload status is "3", the same
		// guard the upload tag uses.
		mHolder.mTvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsBatch && !"3".equals(f.getUpload_status())) {
					if (mCreateCallback != null) {
						mCreateCallback.onSujiItemEidtGroup(f.getLocal_group_id(), f.getLocal_id());
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Always shows the time label on the first row. Later rows show it only when differenceTime
	 * from the previous row's create time exceeds 1000*60*5 = 300000, in whatever unit
	 * differenceTime returns. Example: a gap of 300001 shows the label, and exactly 300000 hides
	 * it. Because it reads the row above, inserting a row can change whether its neighbour shows a
	 * time.
	 */
	private void showNotesTime(ViewHolder mHolder, CNotesInfo f, int positon) {
		String curr = f.getLocal_create_time();
		if (positon == 0) {
			mHolder.mTvTime.setVisibility(View.VISIBLE);
			mHolder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, curr, true));
		} else {
			String last = mList.get(positon-1).getLocal_create_time();
			long cha = DateUtils.getInstance().differenceTime(last, curr);
			if (cha > 1000*60*5) {
				mHolder.mTvTime.setVisibility(View.VISIBLE);
				mHolder.mTvTime.setText(DateUtils.getInstance().notesTime(mContext, curr, true));
			} else {
				mHolder.mTvTime.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Hides the tag in batch mode. Otherwise "1" hides it, "2" shows a still icon, and "3" shows a
	 * spinning one. clearAnimation is needed because a recycled icon may still carry the shared
	 * spinner from an earlier row.
	 */
	private void showUploadStatus(ViewHolder mHolder , String upload) {
		if (mIsBatch) {
			mHolder.mIvTags.setVisibility(View.GONE);
		} else {
			if ("1".equals(upload)) {
				//成功
				mHolder.mIvTags.clearAnimation();
				mHolder.mIvTags.setVisibility(View.GONE);
			} else if ("2".equals(upload)) {
				//失败
				mHolder.mIvTags.setVisibility(View.VISIBLE);
				mHolder.mIvTags.clearAnimation();
				mHolder.mIvTags.setImageResource(R.drawable.icon_jixinlast_uploading);
			} else if ("3".equals(upload)) {
				// 正在上传
				mHolder.mIvTags.setVisibility(View.VISIBLE);
				mHolder.mIvTags.setImageResource(R.drawable.icon_upload_loading);
				mHolder.mIvTags.startAnimation(mAnimation);
			}
		}
	}
	
	/**
	 * In batch mode the choose box is made square by copying its height into its width; outside
	 * batch mode a width of 1 shrinks it to a sliver instead of GONE. The condition reads as type
	 * "7", or type 2, 3 or 4 when locked, because && binds tighter than ||. Those rows keep their
	 * space but show no box; a locked type "5" row still shows it.
	 */
	private void showBatchStatus(ViewHolder mHolder, String l_id, String type, boolean lock) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolder.mIvChoose.getLayoutParams();
		if (mIsBatch) {
			lp.width = lp.height;
			mHolder.mIvChoose.setLayoutParams(lp);
			if ("7".equals(type)
					|| ("3".equals(type)
							|| "4".equals(type)
							|| "2".equals(type))
					&& lock) {
				mHolder.mIvChoose.setVisibility(View.INVISIBLE);
			} else {
				mHolder.mIvChoose.setVisibility(View.VISIBLE);
			}
			
			// The icon reflects membership in mChoose, which executeItemEvent toggles under the
			// same local-id key.
			if (mChoose.get(l_id) == null) {
				mHolder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_normal);
			} else {
				mHolder.mIvChoose.setImageResource(R.drawable.icon_batch_choose_check);
			}
		} else {
			lp.width = 1;
			mHolder.mIvChoose.setLayoutParams(lp);
		}
	}
	
	/**
	 * Only the tag icon gets this listener. The retry callback is skipped in batch mode and while
	 * the upload status is "3".
	 */
	private void executeUploadClick(ViewHolder mHolder, final CNotesInfo f) {
		View.OnClickListener mUploadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsBatch && !"3".equals(f.getUpload_status())) {
					if (mCreateCallback != null) {
						mCreateCallback.onSujiItemTryUpload(f);
					}
				}
			}
		};
		mHolder.mIvTags.setOnClickListener(mUploadListener);
	}
	
	/**
	 * Wires the row for the current mode. former is this row and later is the next one, or null on
	 * the last row; both are captured at bind time. In batch mode a tap either reports a locked
	 * row, ignores type "7", or toggles the row in mChoose. Otherwise a long click reports to the
	 * callback unless the upload status is "3", and it always consumes the event.
	 */
	private void executeItemEvent(final int positon, final RelativeLayout rl_touch, View content) {
		final CNotesInfo former = mList.get(positon);
		final CNotesInfo later  = (positon+1) == mList.size() ? null : mList.get(positon+1);
		final boolean isLock = "1".equals(former.getIlock()) ? true : false;
		
		// Drops any animation that a recycled row's touch area still carries.
		rl_touch.clearAnimation();
		if (mIsBatch) {
			View.OnClickListener mClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isLock) {
						if (mCreateCallback != null) {
							mCreateCallback.onSujiItemLock(former, positon);
						}
					} else {
						if ("7".equals(former.getData_type())) {
							return ;
						} else {
							if (mChoose.get(former.getLocal_id()) == null) {
								mChoose.put(former.getLocal_id(), former);
							} else {
								mChoose.remove(former.getLocal_id());
							}
							// A full notify redraws every row, so each check icon is re-read from
							// mChoose.
							notifyDataSetChanged();
						}
					}
				}
			};
			rl_touch.setOnClickListener(mClickListener);
			content.setOnClickListener(mClickListener);
			// Views are recycled, so the touch and long-click handlers from normal mode must be
			// removed here or they would stay active during batch mode.
			content.setOnTouchListener(null);
			content.setOnLongClickListener(null);
		} else {
			rl_touch.setOnClickListener(null);
			content.setOnClickListener(null);
			content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!"3".equals(former.getUpload_status())) {
						if (mCreateCallback != null) {
							mCreateCallback.onSujiItemLongClick(former, later, rl_touch, v, positon);
						}
					}
					return true;
				}
			});
			
			// A row whose upload status is "3" gets no slide handler; any handler a recycled view
			// had before is cleared.
			if (!"3".equals(former.getUpload_status())) {
				// A new slide handler is built on every bind and given the entry, the list, the
				// callback and mMaxWidth for both size limits.
				CBlendCallback mSlide = new CBlendCallback(mContext, rl_touch, positon);
				mSlide.addNotesInfo(former).addListView(mRefreshListView);
				mSlide.addCallback(mCreateCallback).addMaxSize(mMaxWidth, mMaxWidth);
				content.setOnTouchListener(mSlide);
			} else {
				content.setOnTouchListener(null);
			}
		}
	}

	/**
	 * Shows a running frame animation while f.isPlaying() is true and a still icon otherwise,
	 * using the right or left set by Rl "2" as getItemViewType does. The cast requires the R.anim
	 * resources to be animation-list drawables. Setting a new image on each bind also replaces any
	 * animation left on a recycled row.
	 */
	private void executeAudioAnimation(CNotesInfo f, ImageView audio) {
		if ("2".equals(f.getRl())) {
			if (f.isPlaying()) {
				audio.setImageResource(R.anim.icon_audio_anim_r);
				AnimationDrawable mProgress = (AnimationDrawable) audio.getDrawable();
				mProgress.start();
			} else {
				audio.setImageResource(R.drawable.icon_audio_normal_r);
			}
		} else {
			if (f.isPlaying()) {
				audio.setImageResource(R.anim.icon_audio_anim_l);
				AnimationDrawable mProgress = (AnimationDrawable) audio.getDrawable();
				mProgress.start();
			} else {
				audio.setImageResource(R.drawable.icon_audio_normal_l);
			}
		}
	}
	
	/**
	 * Events a row sends back to the host. This adapter itself calls onSujiItemEidtGroup,
	 * onSujiItemLongClick, onSujiItemLock, onSujiMoreOpen and onSujiItemTryUpload, and it passes
	 * the whole callback on to NotesRemindView and CBlendCallback.
	 */
	public interface ISujiItemCallback {
		public void onSujiItemEidtGroup(String group_id, String notes_id);
		
		// UI 模式切换
		public void onSujiItemLongClick(CNotesInfo f, CNotesInfo l, RelativeLayout child, View view, int positon);
		// 批量模式切换 -> 是否已加锁
		public void onSujiItemLock(CNotesInfo f, int positon);
		// 查看文本
		public void onSujiMoreOpen(CNotesInfo f, int positon);
		
		// 点击提醒选项按钮
		public void onSujiItemRemindSettings(CNotesInfo f, int positon);
		// 改变提醒开关状态
		public void onSujiItemRemindStatus(CNotesInfo f, int positon);
		
		// 播放语音
		public void onSujiItemPlayAudio(CNotesInfo f, int positon);
		
		// 点击 URL 链接
		public void onSujiItemLoadUrl(CNotesInfo f);
		
		// 打开文件
		public void onSujiItemFileOpen(CNotesInfo f, int positon);
		
		// 点击大图
		public void onSujiItemBigImage(String big_path, String local_id);
		
		// 编辑文本
		public void onSujiItemEditText(CNotesInfo f);
		
		public void onSujiItemTouchScroll(CNotesInfo f, int positon);
		
		// 上传失败重传
		public void onSujiItemTryUpload(CNotesInfo f);
	}
}
