/*
 * Models the note part of an incremental sync: CNotesInfo lists to insert and to update, and
 * deletions carried in one string. CNotesInfo holds one note record whose values are mostly
 * strings. It also keeps client-side values such as a playing flag, a play time and a selection,
 * and an attached CRemindInfo. It implements Parcelable so a record can pass through Android
 * Parcels: writeToParcel emits every field in a fixed order, and CREATOR reads them back in that
 * same order through the setters. hasQuote and isShowMore are the only accessors that derive a
 * value instead of returning a field.
 */
package melnodex.thridpart.notes.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import melnodex.thridpart.utils.StringUtils;

import java.util.List;

public class CIncSyncNotes {
	private List<CNotesInfo> insert;
	private List<CNotesInfo> update;
	/**
	 * Deletions arrive as one String, unlike the insert and update lists, and this class does not
	 * parse it.
	 */
	private String delete;

	/**
	 * The fields are plain pass-through values. The Parcelable support below is the only logic,
	 * and it must stay in step with this field list.
	 */
	public static class CNotesInfo implements Parcelable {
		private String id;
		private String group_id;
		private String rl;
		private String notes;
		private String create_time;
		private String status;
		private String update_time;
		private String done_nexttime;
		private String dstatus;
		private String photos;
		private String picture_size;
		private String local_id;
		private String local_create_time;
		private String local_update_time;
		private String audio_url;
		private String audio_length;
		private String data_type;// 0:文本 1:语音 2:图片 4:文件
		private String remind_time;
		private String customer_id;
		// 该数据对应的组的本地id
		private String local_group_id;
		private String upload_status;
		private String group_name;
		//是否是加粗
		private String is_boldface;
		//是否是标题
		private String is_title;
		/**
		 * Kept alongside the synced fields and carried through writeToParcel as an int, 1 or 0.
		 */
		private boolean mIsPlaying ;
		//音频播放的时间
		private int playTime;
		
		//文件
		private String url_title;
		private String url_img;
		private String url_path;
		private String idx;//备注时候的插入位置
		private String insert_time;//备注插入时间
		
		//是否设置备忘
		private CRemindInfo remind_info;
		private String remind_id;
		private String local_remind_id;
		private String edit_status;
		/**
		 * A plain int, so it defaults to 0 rather than null and is parceled with writeInt.
		 */
		private int selection;
		private String log_remark;
		private String error_msg;
		
		private String content_size;
		private String ilock;//是否加密
		private String icenter;//是否为标准客户中心文件 0否，1是
		private String iproject;//是否为项目中心文件 0否，1是
		private String ippt;//是否为ppt(部分文档ppt状态非正常)
		private String more_notes;//是否为多条信息
		private String show_more;//是否显示全文
		private String quote_recordid;//引用的消息id，非空表示该条为引用消息
		private String ilinktype;
		private String type;//引用消息的类型
		private String  icooperate_off;//是否拟客户发出 1拟客户发出   0不是拟客户发出
		private String cooperate_goupid;
		
		public CNotesInfo() {

		}

		/**
		 * Sets rl to "1" and stores the photo string and its size. data_type, the ids and all
		 * other fields stay null, so callers fill them via setters.
		 */
		public CNotesInfo(String photos, String size){
			this.rl = "1";
			this.photos = photos;
			this.picture_size = size;
		}
		
		/**
		 * Only local_id is set; every other field stays null or zero.
		 */
		public CNotesInfo(String local_id) {
			this.local_id = local_id;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getNotes() {
			return notes;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

		public String getDone_nexttime() {
			return done_nexttime;
		}

		public void setDone_nexttime(String done_nexttime) {
			this.done_nexttime = done_nexttime;
		}

		public String getDstatus() {
			return dstatus;
		}

		public void setDstatus(String dstatus) {
			this.dstatus = dstatus;
		}

		public String getPhotos() {
			return photos;
		}

		public void setPhotos(String photos) {
			this.photos = photos;
		}

		public String getData_type() {
			return data_type;
		}

		public void setData_type(String data_type) {
			this.data_type = data_type;
		}

		public String getAudio_url() {
			return audio_url;
		}

		public void setAudio_url(String audio_url) {
			this.audio_url = audio_url;
		}

		public String getAudio_length() {
			return audio_length;
		}

		public void setAudio_length(String audio_length) {
			this.audio_length = audio_length;
		}

		public String getRemind_time() {
			return remind_time;
		}

		public void setRemind_time(String remind_time) {
			this.remind_time = remind_time;
		}

		public String getPicture_size() {
			return picture_size;
		}

		public void setPicture_size(String picture_size) {
			this.picture_size = picture_size;
		}

		public String getGroup_id() {
			return group_id;
		}

		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}

		public String getRl() {
			return rl;
		}

		public void setRl(String rl) {
			this.rl = rl;
		}

		public String getLocal_create_time() {
			return local_create_time;
		}

		public void setLocal_create_time(String local_create_time) {
			this.local_create_time = local_create_time;
		}

		public String getLocal_update_time() {
			return local_update_time;
		}

		public void setLocal_update_time(String local_update_time) {
			this.local_update_time = local_update_time;
		}

		public String getLocal_id() {
			return local_id;
		}

		public void setLocal_id(String local_id) {
			this.local_id = local_id;
		}

		public String getLocal_group_id() {
			return local_group_id;
		}

		public void setLocal_group_id(String local_group_id) {
			this.local_group_id = local_group_id;
		}

		public String getUpload_status() {
			return upload_status;
		}

		public void setUpload_status(String upload_status) {
			this.upload_status = upload_status;
		}

		public String getGroup_name() {
			return group_name;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public String getIs_boldface() {
			return is_boldface;
		}

		public void setIs_boldface(String is_boldface) {
			this.is_boldface = is_boldface;
		}

		public String getIs_title() {
			return is_title;
		}

		public void setIs_title(String is_title) {
			this.is_title = is_title;
		}

		public boolean isPlaying() {
			return mIsPlaying;
		}

		public void setIsPlaying(boolean isPlaying) {
			this.mIsPlaying = isPlaying;
		}

		public String getCustomer_id() {
			return customer_id;
		}

		public void setCustomer_id(String customer_id) {
			this.customer_id = customer_id;
		}

		public String getUrl_title() {
			return url_title;
		}

		public void setUrl_title(String url_title) {
			this.url_title = url_title;
		}

		public String getUrl_img() {
			return url_img;
		}

		public void setUrl_img(String url_img) {
			this.url_img = url_img;
		}

		public String getUrl_path() {
			return url_path;
		}

		public void setUrl_path(String url_path) {
			this.url_path = url_path;
		}
		/**
		 * 获取备注插入的位置
		 * @return
		 */
		public String getIdx() {
			return idx;
		}

		/**
		 * 设置备注插入位置
		 * @param idx
		 */
		public void setIdx(String idx) {
			this.idx = idx;
		}

		public String getInsert_time() {
			return insert_time;
		}

		public void setInsert_time(String insert_time) {
			this.insert_time = insert_time;
		}

		public CRemindInfo getRemind_info() {
			return remind_info;
		}

		public void setRemind_info(CRemindInfo remind_info) {
			this.remind_info = remind_info;
		}

		public String getRemind_id() {
			return remind_id;
		}

		public void setRemind_id(String remind_id) {
			this.remind_id = remind_id;
		}

		public String getLocal_remind_id() {
			return local_remind_id;
		}

		public void setLocal_remind_id(String local_remind_id) {
			this.local_remind_id = local_remind_id;
		}

		public String getEdit_status() {
			return edit_status;
		}

		public void setEdit_status(String edit_status) {
			this.edit_status = edit_status;
		}

		public int getSelection() {
			return selection;
		}

		public void setSelection(int selection) {
			this.selection = selection;
		}

		public String getLog_remark() {
			return log_remark;
		}

		public void setLog_remark(String log_remark) {
			this.log_remark = log_remark;
		}

		public String getError_msg() {
			return error_msg;
		}

		public void setError_msg(String error_msg) {
			this.error_msg = error_msg;
		}
		
		public void setContent_size(String content_size) {
			this.content_size = content_size;
		}
		
		public String getContent_size() {
			return content_size;
		}

		public String getIlock() {
			return ilock;
		}

		public void setIlock(String ilock) {
			this.ilock = ilock;
		}

		public String getIcenter() {
			return icenter;
		}

		public void setIcenter(String icenter) {
			this.icenter = icenter;
		}

		public String getIproject() {
			return iproject;
		}

		public void setIproject(String iproject) {
			this.iproject = iproject;
		}

		public String getIppt() {
			return ippt;
		}

		public void setIppt(String ippt) {
			this.ippt = ippt;
		}

		public String getMore_notes() {
			return more_notes;
		}

		public void setMore_notes(String more_notes) {
			this.more_notes = more_notes;
		}

		public int getPlayTime() {
			return playTime;
		}

		public void setPlayTime(int playTime) {
			this.playTime = playTime;
		}

		public String getShow_more() {
			return show_more;
		}

		public void setShow_more(String show_more) {
			this.show_more = show_more;
		}

		public String getQuote_recordid() {
			return quote_recordid;
		}

		public void setQuote_recordid(String quote_recordid) {
			this.quote_recordid = quote_recordid;
		}

		public String getIlinktype() {
			return ilinktype;
		}

		public void setIlinktype(String ilinktype) {
			this.ilinktype = ilinktype;
		}
		
		/**
		 * 是否引用消息
		 */
		public boolean hasQuote(){
			// Emptiness is judged by StringUtils, so the line between empty and not follows that
			// helper rather than a plain null check.
			return !StringUtils.getInstance().isEmpty(quote_recordid);
		}

		public String getIcooperate_off() {
			return icooperate_off;
		}

		public void setIcooperate_off(String icooperate_off) {
			this.icooperate_off = icooperate_off;
		}

		public String getCooperate_goupid() {
			return cooperate_goupid;
		}

		public void setCooperate_goupid(String cooperate_goupid) {
			this.cooperate_goupid = cooperate_goupid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean isShowMore() {
			// Putting the constant first makes a null show_more return false instead of throwing.
			// Any value other than exactly "1", such as "0" or " 1", also gives false.
			return "1".equals(show_more);//1时为显示全文
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(local_id);
			dest.writeString(id);
			dest.writeString(group_id);
			dest.writeString(local_group_id);
			dest.writeString(status);
			dest.writeString(dstatus);
			dest.writeString(data_type);
			dest.writeString(notes);
			dest.writeString(photos);
			dest.writeString(picture_size);
			dest.writeString(audio_url);
			dest.writeString(audio_length);
			dest.writeString(rl);
			dest.writeString(remind_time);
			dest.writeString(done_nexttime);
			dest.writeString(create_time);
			dest.writeString(update_time);
			dest.writeString(local_create_time);
			dest.writeString(local_update_time);
			dest.writeString(upload_status);
			dest.writeString(group_name);
			dest.writeString(is_boldface);
			dest.writeString(is_title);
			// The boolean is sent as an int: 1 for true, 0 for false.
			dest.writeInt(mIsPlaying?1:0);
			dest.writeInt(playTime);
			dest.writeString(customer_id);
			dest.writeString(url_title);
			dest.writeString(url_img);
			dest.writeString(url_path);
			dest.writeString(idx);
			dest.writeString(insert_time);
			// remind_info goes inside a Bundle, so a null reminder needs no separate flag and the
			// key simply maps to null. The Bundle is always created, so the reader always finds
			// one at this position.
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("remind_info", remind_info);
			dest.writeBundle(mBundle);
			dest.writeString(remind_id);
			dest.writeString(local_remind_id);
			dest.writeString(edit_status);
			// selection, like playTime and the playing flag, is an int slot, so it must be read
			// back with readInt at the matching position.
			dest.writeInt(selection);
			dest.writeString(log_remark);
			dest.writeString(error_msg);
			dest.writeString(content_size);
			dest.writeString(ilock);
			dest.writeString(icenter);
			dest.writeString(iproject);
			dest.writeString(ippt);
			dest.writeString(more_notes);
			dest.writeString(show_more);
			dest.writeString(quote_recordid);
			dest.writeString(ilinktype);
			dest.writeString(type);
			dest.writeString(icooperate_off);
			dest.writeString(cooperate_goupid);
		}
		
		/**
		 * Rebuilds a record by calling the setters in exactly the write order. The no-argument
		 * constructor leaves everything null or zero first, so any field that is not read here is
		 * lost in transit.
		 */
		public static final Parcelable.Creator<CNotesInfo> CREATOR = new Creator<CNotesInfo>() {
			
			@Override
			public CNotesInfo[] newArray(int size) {
				// Required by Parcelable.Creator for typed arrays; the entries start out null.
				return new CNotesInfo[size];
			}
			
			@Override
			public CNotesInfo createFromParcel(Parcel source) {
				// Starts from the empty constructor, so rl is not pre-set to "1" here; it takes
				// whatever value was written.
				CNotesInfo notesInfo = new CNotesInfo();
				notesInfo.setLocal_id(source.readString());
				notesInfo.setId(source.readString());
				notesInfo.setGroup_id(source.readString());
				notesInfo.setLocal_group_id(source.readString());
				notesInfo.setStatus(source.readString());
				notesInfo.setDstatus(source.readString());
				notesInfo.setData_type(source.readString());
				notesInfo.setNotes(source.readString());
				notesInfo.setPhotos(source.readString());
				notesInfo.setPicture_size(source.readString());
				notesInfo.setAudio_url(source.readString());
				notesInfo.setAudio_length(source.readString());
				notesInfo.setRl(source.readString());
				notesInfo.setRemind_time(source.readString());
				notesInfo.setDone_nexttime(source.readString());
				notesInfo.setCreate_time(source.readString());
				notesInfo.setUpdate_time(source.readString());
				notesInfo.setLocal_create_time(source.readString());
				notesInfo.setLocal_update_time(source.readString());
				notesInfo.setUpload_status(source.readString());
				notesInfo.setGroup_name(source.readString());
				notesInfo.setIs_boldface(source.readString());
				notesInfo.setIs_title(source.readString());
				// Only the value 1 maps back to true; any other int, including 0, gives false.
				notesInfo.setIsPlaying(source.readInt()==1?true:false);
				notesInfo.setPlayTime(source.readInt());
				notesInfo.setCustomer_id(source.readString());
				notesInfo.setUrl_title(source.readString());
				notesInfo.setUrl_img(source.readString());
				notesInfo.setUrl_path(source.readString());
				notesInfo.setIdx(source.readString());
				notesInfo.setInsert_time(source.readString());
				// the app's class loader is needed to unparcel CRemindInfo
				Bundle mBundle = source.readBundle(CRemindInfo.class.getClassLoader());
				// Reads the same key that writeToParcel used, so a reminder written as null comes
				// back null. mBundle is non-null for parcels made by writeToParcel, because that
				// method always writes a Bundle.
				CRemindInfo remindInfo = mBundle.getParcelable("remind_info");
				notesInfo.setRemind_info(remindInfo);
				// From here the plain strings and ints resume; the Bundle takes exactly one slot,
				// between insert_time and remind_id.
				notesInfo.setRemind_id(source.readString());
				notesInfo.setLocal_remind_id(source.readString());
				notesInfo.setEdit_status(source.readString());
				notesInfo.setSelection(source.readInt());
				notesInfo.setLog_remark(source.readString());
				notesInfo.setError_msg(source.readString());
				notesInfo.setContent_size(source.readString());
				notesInfo.setIlock(source.readString());
				notesInfo.setIcenter(source.readString());
				notesInfo.setIproject(source.readString());
				notesInfo.setIppt(source.readString());
				notesInfo.setMore_notes(source.readString());
				notesInfo.setShow_more(source.readString());
				notesInfo.setQuote_recordid(source.readString());
				notesInfo.setIlinktype(source.readString());
				notesInfo.setType(source.readString());
				notesInfo.setIcooperate_off(source.readString());
				notesInfo.setCooperate_goupid(source.readString());
				return notesInfo;
			}
		};
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<CNotesInfo> getInsert() {
		return insert;
	}

	/**
	 * Stores the caller's list without copying, so later edits to that list are visible here.
	 */
	public void setInsert(List<CNotesInfo> insert) {
		this.insert = insert;
	}

	public List<CNotesInfo> getUpdate() {
		return update;
	}

	public void setUpdate(List<CNotesInfo> update) {
		this.update = update;
	}

	/**
	 * Null when no deletions were set.
	 */
	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

}
