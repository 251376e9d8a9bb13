/*
 * Describes a template entry, with its ids, names and status as strings plus a local isTitle flag,
 * and passes it between Android components as a Parcelable. Permission checks compare src_user_id
 * and creator_id with the current user ID from the CNoteHttpPost singleton. Parcel output is
 * fourteen strings in a fixed order that CREATOR reads back through the setters. isTitle is not
 * among them, so a rebuilt entry always has isTitle false.
 */
package melnodex.thridpart.notes.bean;

import android.os.Parcel;
import android.os.Parcelable;

import melnodex.thridpart.notes.http.CNoteHttpPost;

public class CWorkTemplate implements Parcelable {
    private String src_user_id;
    private String team_id;
    private String src_team_name;
    private String src_team_id;
    private String template_id;
    private String template_name;
    /**
     * Set by the two-argument constructor as well as by the setter and the Parcel.
     */
    private String template_status;
    private String template_type;
    private String creator_id;
    /**
     * Local flag set by the two-argument constructor, setTitle or newTemplate; it never leaves the
     * process through a Parcel.
     */
    private boolean isTitle;
    private String creator_name;
    private String authenticated;
    private String flag;
    private String update_time;
    private String is_read;

    public CWorkTemplate() {
    }

    /**
     * Sets only the flag and template_status. All ids and names stay null, so isLeader, isCreater
     * and canEditModel return false for such an entry.
     */
    public CWorkTemplate(boolean isTitle, String status) {
        this.isTitle = isTitle;
        this.template_status = status;
    }

    public String getSrc_user_id() {
        return src_user_id;
    }

    public void setSrc_user_id(String src_user_id) {
        this.src_user_id = src_user_id;
    }

    public String getSrc_team_id() {
        return src_team_id;
    }

    public void setSrc_team_id(String src_team_id) {
        this.src_team_id = src_team_id;
    }

    public String getSrc_team_name() {
        return src_team_name;
    }

    public void setSrc_team_name(String src_team_name) {
        this.src_team_name = src_team_name;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public String getTemplate_status() {
        return template_status;
    }

    public void setTemplate_status(String template_status) {
        this.template_status = template_status;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Unlike CWorkModel, which checks owner_id, this compares src_user_id with the current user
     * ID; a null src_user_id gives false.
     */
    public boolean isLeader() {
        return src_user_id == null ? false : src_user_id.equals(CNoteHttpPost.getInstance().getUserID());
    }

    /**
     * Matches creator_id against the current user ID, and gives false when creator_id is null.
     */
    public boolean isCreater() {
        return creator_id == null ? false : creator_id.equals(CNoteHttpPost.getInstance().getUserID());
    }

    /**
     * Either match grants edit rights; with both ids null the result is false.
     */
    public boolean canEditModel() {
        return isLeader() || isCreater();
    }

    /**
     * Changes the flag on this object and returns the same instance, not a copy, so every holder
     * of the reference sees the new flag.
     */
    public CWorkTemplate newTemplate(boolean isTitle) {
        this.isTitle = isTitle;
        return this;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with createFromParcel. Parcel reads by position, not by name,
     * so a new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src_user_id);
        dest.writeString(team_id);
        dest.writeString(src_team_name);
        dest.writeString(src_team_id);
        dest.writeString(template_id);
        dest.writeString(template_name);
        dest.writeString(template_status);
        dest.writeString(template_type);
        dest.writeString(creator_id);
        dest.writeString(creator_name);
        dest.writeString(authenticated);
        dest.writeString(flag);
        dest.writeString(update_time);
        dest.writeString(is_read);
    }

    /**
     * Rebuilds an entry with the no-argument constructor and setters, reading the fourteen strings
     * in write order; isTitle stays at its default false.
     */
    public static Creator<CWorkTemplate> CREATOR = new Creator<CWorkTemplate>() {
        @Override
        public CWorkTemplate createFromParcel(Parcel source) {
            CWorkTemplate model = new CWorkTemplate();
            model.setSrc_user_id(source.readString());
            model.setTeam_id(source.readString());
            model.setSrc_team_name(source.readString());
            model.setSrc_team_id(source.readString());
            model.setTemplate_id(source.readString());
            model.setTemplate_name(source.readString());
            model.setTemplate_status(source.readString());
            model.setTemplate_type(source.readString());
            model.setCreator_id(source.readString());
            model.setCreator_name(source.readString());
            model.setAuthenticated(source.readString());
            model.setFlag(source.readString());
            model.setUpdate_time(source.readString());
            model.setIs_read(source.readString());
            return model;
        }

        @Override
        public CWorkTemplate[] newArray(int size) {
            return new CWorkTemplate[size];
        }
    };
}
