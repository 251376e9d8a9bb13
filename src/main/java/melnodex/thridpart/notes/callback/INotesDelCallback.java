package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * 文件删除监听
 * @param <T>
 */
public interface INotesDelCallback<T> {

	/**
	 * 请求成功回调
	 * @param t
	 */
	void onNotesDelSuccess(T t);

	/**
	 * 请求失败回调
	 * @param error
	 */
	void onNotesDelFailure(JiXinEntity error);


}
