package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * One of the two methods is called per user request.
 */
public interface IUserCallback<T> {

	/**
	 * 用户请求成功
	 * @param t
	 */
	void onUserSuccess(T t);

	/**
	 * 用户请求失败
	 * @param error
	 */
	void onUserFailure(JiXinEntity error);
}
