/*
 * One sign-in record of a crew, with photos, expected and actual head counts, absentees, remarks
 * and times. It is Parcelable so it can travel in an Intent or Bundle between screens.
 */
package melnodex.thridpart.notes.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定义签到记录实体类
 */
public class CSignInList implements Parcelable {

	private String id;             // 签到在服务器的id
	private String team_name;      // 班组名称
	private String photos;         // 签到照片
	/**
	 * Head counts are strings, so compare them numerically only after parsing.
	 */
	private String people_num;     // 应到人数
	private String attendance_num; // 实到人数
	private String defaulter;      // 未到人员
	private String sign_time;      // 签到时间
	private String remarks;        // 备注
	private String create_time;    // 创建时间
	private String update_time;    // 更新时间

	/**
	 * Public no-arg constructor; CREATOR also uses it before filling fields from the parcel.
	 */
	public CSignInList() {
	}

	public String getId() {
		return id;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getAttendance_num() {
		return attendance_num;
	}

	public void setAttendance_num(String attendance_num) {
		this.attendance_num = attendance_num;
	}

	public String getDefaulter() {
		return defaulter;
	}

	public void setDefaulter(String defaulter) {
		this.defaulter = defaulter;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	/**
	 * 字段顺序须与 CREATOR 读取顺序一致
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null and readString gives null back, so unset fields survive a round
		// trip.
		dest.writeString(id);
		dest.writeString(team_name);
		dest.writeString(photos);
		dest.writeString(people_num);
		dest.writeString(attendance_num);
		dest.writeString(defaulter);
		dest.writeString(sign_time);
		dest.writeString(remarks);
		dest.writeString(create_time);
		dest.writeString(update_time);
	}

	/**
	 * Android finds this through the exact name CREATOR, which must stay public static final.
	 */
	public static final Parcelable.Creator<CSignInList> CREATOR = new Parcelable.Creator<CSignInList>() {
		@Override
		public CSignInList createFromParcel(Parcel source) {
			CSignInList info = new CSignInList();
			// Reads straight into the private fields, which is allowed because the anonymous class
			// sits inside CSignInList. Swapping the reads of id and team_name would store the crew
			// name as the id.
			info.id = source.readString();
			info.team_name = source.readString();
			info.photos = source.readString();
			info.people_num = source.readString();
			info.attendance_num = source.readString();
			info.defaulter = source.readString();
			info.sign_time = source.readString();
			info.remarks = source.readString();
			info.create_time = source.readString();
			info.update_time = source.readString();
			return info;
		}

		@Override
		public CSignInList[] newArray(int size) {
			// Used when a whole array of records is unmarshalled; the returned slots are all null.
			return new CSignInList[size];
		}
	};

}
