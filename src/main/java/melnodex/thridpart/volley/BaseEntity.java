/*
 * Plain holder filled through setters or reflection; all three fields are Strings and stay null
 * when the reply lacks them, so callers compare success as text.
 */
package melnodex.thridpart.volley;

/**
 * Reply envelope of the backend, parsed by Gson: success ("0" marks a failure), msg (shown to the
 * user on failure) and the session synctoken. Subclasses add their own systime and data.
 */
public class BaseEntity {

	private String success;
	private String msg;
	private String synctoken;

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

	public String getSynctoken() {
		return synctoken;
	}

	public void setSynctoken(String synctoken) {
		this.synctoken = synctoken;
	}
}
