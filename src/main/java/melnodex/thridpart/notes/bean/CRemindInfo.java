/*
 * Represents one reminder item with its schedule, completion state and upload state, standing
 * alone or tied to a customer. When built from a note it also carries link or picture fields.
 * Constructors set the defaults: new items get finish "0" and upload_status "2", and the
 * note-based constructor copies content according to the note's data type. It is Parcelable:
 * writeToParcel and CREATOR handle the same 22 string fields in the same order. The linked note,
 * systime and the two team ints are not carried across a parcel.
 */
package melnodex.thridpart.notes.bean;

import android.os.Parcel;
import android.os.Parcelable;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncNotes.CNotesInfo;

/**
 * 定义提醒事项实体类
 */
public class CRemindInfo implements Parcelable {

    private String local_id;                         // 本地数据库id
    private String id;                               // 提醒事项在服务器的id
    private String customer_id;                      // 客户ID ，　当不为０时 代表提醒事项属于某个客户 为０表示提醒事项属于记事
    private String title;                            // 提醒事项标题
    private String remark;                           // 提醒事项描述
    private String idx;                              // 同记事的idx一样 确保唯一性
    private String remind_date;
    private String remind_time;
    private String remind_way;
    private String remind_cycle;
    private String finish;                           // 提醒事项是否已完成 1.完成 0.未完成
    private String create_time;                      // 创建时间
    private String update_time;                      // 更新时间
    private CNotesInfo mNotesInfo;                   // 对应的日记
    private String upload_status;       // 0 已上传, 1 数据改变,还未上传, 2 数据刚创建.还未上传
    private String systime;             // 系统时间
    private String data_type;           // 数据类型, 参见记事本CNotesInfo类中的定义  3-事记项,  6-分享连接(同链接一样, 需要URL与内容两部分)
    private String url;             // 记事对应的URL
    private String file_size;           // 图片文件的大小
    private String url_title;           // 网页或连接的标题
    private String url_img;          // 分享内容的小图
    private String url_content;         // 分享内容或内容的简述
    private String content_size;        // 网页正文字数
    private String address;
    /**
     * Set only by the (int, int) constructor and their setters, and never written to a parcel.
     */
    private int mTeamType, mTeamTitle;

    /**
     * Sets data_type to "3", the reminder type per the field comment, and leaves every other field
     * null. createFromParcel starts from this state and then overwrites it.
     */
    public CRemindInfo() {
        data_type = "3";
    }

    /**
     * Unlike the other constructors this one sets no data_type, so data_type stays null.
     */
    public CRemindInfo(int _type, int _title) {
        mTeamType = _type;
        mTeamTitle = _title;
    }

    /**
     * Copies the title into remark as well and marks the item newly created ("2"), but leaves
     * finish null.
     */
    public CRemindInfo(String _title) {
        title = _title;
        remark = _title;
        data_type = "3";
        upload_status = "2";
    }
    /**
     * Starts the item unfinished ("0") and newly created ("2"), with the caller's idx. remark
     * stays null.
     */
    public CRemindInfo(String _title, String _idx) {
        title = _title;
        idx = _idx;
        data_type = "3";
        finish = "0";

        upload_status = "2";
    }

    /**
     * Copies content from a note according to its data_type. "6" builds the title from a string
     * resource with the link title and copies the URL, image and text. "3" uses the note text as
     * both title and remark. "2" uses a picture title resource and stores the photo path and size
     * in url and file_size. Any other type, including null, copies only the type and leaves title
     * null. Types "6" and "2" need BaseApplication's context.
     */
    public CRemindInfo(CIncSyncNotes.CNotesInfo info, String _idx) {
        data_type = info.getData_type();
        if ("6".equals(data_type)) {
            title = BaseApplication.getContext().getString(R.string.remind_title_link, info.getUrl_title());
            remark = info.getNotes();
            url = info.getUrl_path();
            url_title = info.getUrl_title();
            url_img = info.getUrl_img();
            url_content = info.getNotes();
        } else if ("3".equals(data_type)) {
            title = info.getNotes();
            remark = info.getNotes();
        } else if ("2".equals(data_type)) {
            title = BaseApplication.getContext().getString(R.string.remind_title_pic);
            url = info.getPhotos();
            file_size = info.getPicture_size();
        }
        idx = _idx;
        finish = "0";
        upload_status = "2";
    }

    public int getTeamType() {
        return mTeamType;
    }

    public void setTeamType(int teamType) {
        this.mTeamType = teamType;
    }

    public int getTeamTitle() {
        return mTeamTitle;
    }

    public void setTeamTitle(int teamTitle) {
        this.mTeamTitle = teamTitle;
    }

    public String getLocal_id() {return local_id;}

    public void setLocal_id(String local_id) {this.local_id = local_id;}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomer_id() { return customer_id; }

    public void setCustomer_id(String customer_id) { this.customer_id = customer_id; }

    public String getTitle() {return title;}

    public void setTitle(String title) {this.title = title;}

    public String getRemark() {return remark;}

    public void setRemark(String remark) {this.remark = remark;}

    public String getIdx() {return idx;}

    public void setIdx(String idx) {this.idx = idx;}

    public String getRemind_date() { return remind_date; }

    public void setRemind_date(String remind_date) { this.remind_date = remind_date; }

    public String getRemind_time() { return remind_time; }

    public void setRemind_time(String remind_time) { this.remind_time = remind_time; }

    public String getRemind_way() { return remind_way; }

    public void setRemind_way(String remind_way) { this.remind_way = remind_way; }

    public String getRemind_cycle() { return remind_cycle; }

    public void setRemind_cycle(String remind_cycle) { this.remind_cycle = remind_cycle; }

    public String getFinish() {return finish;}

    public void setFinish(String finish) {this.finish = finish;}

    public String getCreate_time() {return create_time;}

    public void setCreate_time(String create_time) {this.create_time = create_time;}

    public String getUpdate_time() {return update_time;}

    public void setUpdate_time(String update_time) {this.update_time = update_time;}

    public CNotesInfo getNotesInfo() { return mNotesInfo; }

    public void setNotesInfo(CNotesInfo notesInfo) { this.mNotesInfo = notesInfo; }

    public String getSystime() { return systime; }

    public void setSystime(String systime) { this.systime = systime; }

    public String getUpload_status() { return upload_status; }

    public void setUpload_status(String upload_status) { this.upload_status = upload_status; }

    public String getData_type() { return data_type; }

    public void setData_type(String data_type) { this.data_type = data_type; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getFile_size() { return file_size; }

    public void setFile_size(String file_size) { this.file_size = file_size; }

    public String getUrl_title() { return url_title; }

    public void setUrl_title(String url_title) { this.url_title = url_title; }

    public String getUrl_img() { return url_img; }

    public void setUrl_img(String url_img) { this.url_img = url_img; }

    public String getUrl_content() { return url_content; }

    public void setUrl_content(String url_content) { this.url_content = url_content; }

    /**
     * Strips a leading four-character bracket tag only when '[' is at index 0 and the first ']' is
     * at index 3. For example, "[ab]Call" gives "Call", but "[abc]Call" comes back unchanged
     * because its ']' is at index 4. A null title returns null.
     */
    public String title() {
        if (title != null && title.indexOf("[") == 0
                && title.indexOf("]") == 3) {
            return title.substring(4, title.length());
        }
        return title;
    }

    public String getContent_size() { return  content_size; }

    public void setContent_size(String _size) { content_size = _size; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout: createFromParcel must read the same fields in
        // exactly this order. A new field must be added at the same position in both places.
        dest.writeString(local_id);
        dest.writeString(id);
        dest.writeString(customer_id);
        dest.writeString(title);
        dest.writeString(remark);
        dest.writeString(idx);
        dest.writeString(remind_date);
        dest.writeString(remind_time);
        dest.writeString(remind_way);
        dest.writeString(remind_cycle);
        dest.writeString(finish);
        dest.writeString(create_time);
        dest.writeString(update_time);
        dest.writeString(upload_status);
        dest.writeString(data_type);
        dest.writeString(url);
        dest.writeString(file_size);
        dest.writeString(url_title);
        dest.writeString(url_img);
        dest.writeString(url_content);
        dest.writeString(content_size);
        dest.writeString(address);
    }

    /**
     * Rebuilds a reminder from a parcel; mNotesInfo and systime come back null and the team ints
     * come back 0.
     */
    public static final Parcelable.Creator<CRemindInfo> CREATOR = new Parcelable.Creator<CRemindInfo>() {
        @Override
        public CRemindInfo createFromParcel(Parcel source) {
            // Starts from the no-argument constructor; its data_type "3" is then replaced by the
            // parceled value, which may be null.
            CRemindInfo info = new CRemindInfo();
            info.setLocal_id(source.readString());
            info.setId(source.readString());
            info.setCustomer_id(source.readString());
            info.setTitle(source.readString());
            info.setRemark(source.readString());
            info.setIdx(source.readString());
            info.setRemind_date(source.readString());
            info.setRemind_time(source.readString());
            info.setRemind_way(source.readString());
            info.setRemind_cycle(source.readString());
            info.setFinish(source.readString());
            info.setCreate_time(source.readString());
            info.setUpdate_time(source.readString());
            info.setUpload_status(source.readString());
            info.setData_type(source.readString());
            info.setUrl(source.readString());
            info.setFile_size(source.readString());
            info.setUrl_title(source.readString());
            info.setUrl_img(source.readString());
            info.setUrl_content(source.readString());
            info.setContent_size(source.readString());
            info.setAddress(source.readString());
            return info;
        }

        @Override
        public CRemindInfo[] newArray(int size) {
            return new CRemindInfo[size];
        }
    };
}
