package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 *	请求响应监听，响应会伴随一些附加值一并返回！根据附加值即可以做一些特殊操作
 * @param <T> 返回的数据对象
 * @param <S> 静默的时候对应 搜索关键字，非静默的时候对应加载方式 
 */
public interface IContactsCallback<T, S> {
    
	/**
	 * 客户请求成功回调
	 * @param contacts
	 * @param custom
	 */
	abstract void onQueryExistContacts(T contacts, S custom);

	/**
	 * 客户请求失败回调
	 * @param error
	 */
	abstract void onResponseFailure(JiXinEntity error);
}
