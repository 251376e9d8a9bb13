/*
 * Extends the question list of CWorkJson with a work template's metadata, stored as raw strings,
 * and a CWorkExtraData block. Edit rights come from comparing owner_id and creator_id with the
 * user ID held by the CNoteHttpPost singleton, so the answers change with whoever is signed in
 * there. extraData2json wraps the extra block under an extra_data key and turns it into JSON with
 * Gson. template2status turns the status string into an int, with 0 as the fallback.
 */
package melnodex.thridpart.notes.bean;

import com.google.gson.Gson;

import melnodex.thridpart.notes.http.CNoteHttpPost;

public class CWorkModel extends CWorkJson {
    private String team_id;
    /**
     * Kept as a plain string; nothing here parses it into the inherited question list.
     */
    private String q_json;
    private String template_id;
    private String used_num;
    private String create_time;
    private String template_name;
    /**
     * Numeric text read by template2status.
     */
    private String template_status;
    private String template_type;
    private String template_range;
    private String authenticator_id;
    private String authenticator_name;
    private String creator_id;
    private String creator_name;
    private String owner_id;
    private String owner_name;
    private String owner_team_name;
    private String authenticated;
    private String release_flag;
    private String remark;
    private String pic_urls;
    private String url_label;
    private String url_address;
    private String type;
    private String range;
    private String authenticator;
    /**
     * Separate from the CWorkQuestionData held by each inherited question; extraData2json sends
     * only this block.
     */
    private CWorkExtraData extra_data;
    /**
     * A single string unrelated to the inherited questions list; setting one does not change the
     * other.
     */
    private String question;
    private String update_time;

    public CWorkModel() {
    }

    /**
     * Leaves the question list null until a question is added.
     */
    public CWorkModel(CWorkExtraData extra_data) {
        this.extra_data = extra_data;
    }

    /**
     * Starts the inherited list with one question through addQuestions, which creates the list.
     */
    public CWorkModel(CWorkJson.CWorkQuestion question) {
        addQuestions(question);
    }

    /**
     * Sets only the two ids; every other field, including the question list, stays null.
     */
    public CWorkModel(String team_id, String template_id) {
        this.team_id = team_id;
        this.template_id = template_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getQ_json() {
        return q_json;
    }

    public void setQ_json(String q_json) {
        this.q_json = q_json;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getTemplate_status() {
        return template_status;
    }

    public void setTemplate_status(String template_status) {
        this.template_status = template_status;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    public String getTemplate_range() {
        return template_range;
    }

    public void setTemplate_range(String template_range) {
        this.template_range = template_range;
    }

    public String getAuthenticator_id() {
        return authenticator_id;
    }

    public void setAuthenticator_id(String authenticator_id) {
        this.authenticator_id = authenticator_id;
    }

    public String getAuthenticator_name() {
        return authenticator_name;
    }

    public void setAuthenticator_name(String authenticator_name) {
        this.authenticator_name = authenticator_name;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    public String getOwner_team_name() {
        return owner_team_name;
    }

    public void setOwner_team_name(String owner_team_name) {
        this.owner_team_name = owner_team_name;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getRelease_flag() {
        return release_flag;
    }

    public void setRelease_flag(String release_flag) {
        this.release_flag = release_flag;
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

    /**
     * False when owner_id is null; otherwise true only if it equals the current CNoteHttpPost user
     * ID. The comparison is case-sensitive, and a null user ID simply gives false.
     */
    public boolean isLeader() {
        return owner_id == null ? false : owner_id.equals(CNoteHttpPost.getInstance().getUserID());
    }

    /**
     * Same check as isLeader, but against creator_id.
     */
    public boolean isCreater() {
        return creator_id == null ? false : creator_id.equals(CNoteHttpPost.getInstance().getUserID());
    }

    /**
     * Either match is enough, so a user who is owner but not creator may still edit.
     */
    public boolean canEditModel() {
        return isLeader() || isCreater();
    }

    public CWorkExtraData getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(CWorkExtraData extra_data) {
        this.extra_data = extra_data;
    }

    /**
     * Builds a fresh Gson and serialises an ExtraData wrapper, so the output nests the fields
     * under an extra_data key, for example {"extra_data":{"contact":"x"}}. Gson leaves out null
     * fields by default, so a null extra_data gives {}.
     */
    public String extraData2json() {
        return new Gson().toJson(new ExtraData(this.extra_data));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(String authenticator) {
        this.authenticator = authenticator;
    }

    public String getUrl_label() {
        return url_label;
    }

    public void setUrl_label(String url_label) {
        this.url_label = url_label;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPic_urls() {
        return pic_urls;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public String getUsed_num() {
        return used_num;
    }

    public void setUsed_num(String used_num) {
        this.used_num = used_num;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Parses template_status as a decimal int and returns 0 when it is null or not a plain number.
     * "2" gives 2, while " 2" or "abc" give 0, so a stored 0 cannot be told apart from a failed
     * parse.
     */
    public int template2status() {
        int t = 0;
        try {
            t = Integer.parseInt(template_status);
        } catch (Exception e) {
        }
        return t;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Non-static inner class used as a Gson wrapper. Gson skips the synthetic reference to the
     * outer model, so only extra_data appears in the JSON.
     */
    public class ExtraData {
        private CWorkExtraData extra_data;

        public ExtraData(CWorkExtraData extra_data) {
            this.extra_data = extra_data;
        }

        public CWorkExtraData getExtra_data() {
            return extra_data;
        }

        public void setExtra_data(CWorkExtraData extra_data) {
            this.extra_data = extra_data;
        }
    }
}
