/*
 * Generic listener that receives either an archive result of type T or a JiXinEntity error.
 */
package melnodex.thridpart.notes.callback;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * 归档回调！
 */
public interface IArchiveCallback<T> {
	abstract void onArchiveResponseSuccess(T t);

	abstract void onArchiveResponseFailure(JiXinEntity jiXinError);
}
