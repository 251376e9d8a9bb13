/*
 * Holds version check data as strings and adds two derived readings. isFocusedUpgrade compares
 * android_updated with "1", and versionCode turns versioncode into an int, falling back to 0. The
 * other fields are only stored and returned.
 */
package melnodex.thridpart.notes.bean;

public class CCheckVersion {

    /**
     * id
     * versionname
     * downloadurl
     * versioncode
     * android_updated
     * android_audit
     * remarks
     */

    private String id;
    private String versionname;
    private String downloadurl;
    private String versioncode;
    private String android_updated;
    private String android_audit;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getAndroid_updated() {
        return android_updated;
    }

    public void setAndroid_updated(String android_updated) {
        this.android_updated = android_updated;
    }

    public String getAndroid_audit() {
        return android_audit;
    }

    public void setAndroid_audit(String android_audit) {
        this.android_audit = android_audit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * True when android_updated is "1".
     */
    public boolean isFocusedUpgrade() {
        // The constant is on the left, so a null android_updated yields false instead of throwing.
        return "1".equals(android_updated);
    }

    /**
     * Parses versioncode and catches any exception, so an unusable value reads as 0. For example,
     * "12" gives 12, while "1.2", "" or null each give 0. A genuine code of 0 therefore cannot be
     * told apart from a parse failure.
     */
    public int versionCode() {
        int versCode = 0;
        try {
            versCode = Integer.parseInt(versioncode);
        } catch (Exception e){

        }
        return versCode;
    }
}
