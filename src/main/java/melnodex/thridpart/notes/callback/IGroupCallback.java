package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 *	分组监听
 * @param <T>
 */
public interface IGroupCallback<T> {
    
	/**
	 * 分组查询成功回调
	 * @param t
	 */
	abstract void onQueryGroupSuccess(T t);

	/**
	 * 分组查询失败回调
	 * @param error
	 */
	abstract void onQueryGroupFailure(JiXinEntity error);
}
