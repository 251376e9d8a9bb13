/*
 * Holds a result code and message. The values come from raw strings, a string resource resolved
 * through AppContext, or the errcode and errmsg of WatchEntity or WatchUserEntity. getCode and
 * setCode read and write the field named _success.
 */
package melnodex.thridpart.volley;

import melnodex.app.AppContext;
import melnodex.thridpart.notes.entity.WatchEntity;
import melnodex.thridpart.notes.entity.WatchUserEntity;

public class JiXinEntity {

	/**
	 * Code given to entities built from a message alone, which is how HttpRequest reports Volley
	 * failures.
	 */
	public static final String CODE_VOLLEY = "1234567890";
	
	private String _success;
	private String _msg;
	
	public JiXinEntity() {
		super();
	}
	
	public JiXinEntity(String msg) {
		this(CODE_VOLLEY, msg);
	}

	public JiXinEntity(String success, String msg) {
		super();
		_success = success;
		_msg = msg;
	}

	public JiXinEntity(WatchEntity entity) {
		super();
		_success = entity.getErrcode();
		_msg = entity.getErrmsg();
	}

	public JiXinEntity(WatchUserEntity entity) {
		super();
		_success = entity.getErrcode();
		_msg = entity.getErrmsg();
	}

	public JiXinEntity(String code, int resid) {
		super();
		_success = code;
		// Resolved once, through the AppContext singleton, at construction.
		_msg = AppContext.getInstance().getString(resid);
	}

	/**
	 * @return the success
	 */
	public String getCode() {
		return _success;
	}

	/**
	 * @param success the success to set
	 */
	public void setCode(String success) {
		this._success = success;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return _msg;
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this._msg = msg;
	}

}
