/*
 * Mutable holder for a reply that keeps success, msg, systime and synctoken as raw strings beside
 * a CIcsInfo object in data. Nothing here parses or checks the strings, so callers must convert
 * them.
 */
package melnodex.thridpart.notes.bean;

public class CUserIcsInfo {
    private String success;
    private String msg;
    private String systime;
    private String synctoken;
    /**
     * Stays null until setData is called.
     */
    private CIcsInfo data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public CIcsInfo getData() {
        return data;
    }

    public void setData(CIcsInfo data) {
        this.data = data;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public String getSynctoken() {
        return synctoken;
    }

    public void setSynctoken(String synctoken) {
        this.synctoken = synctoken;
    }
}
