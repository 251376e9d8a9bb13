package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * Exactly one of the two methods is expected per login attempt.
 */
public interface ILoginCallback<T> {
    
	/**
	 * 用户登录成功对象
	 * @param returnObj
	 */
	abstract void onLoginSuccess(T returnObj);

	/**
	 * 用户登录失败错误信息
	 * @param error
	 */
	abstract void onLoginFailure(JiXinEntity error);
}
