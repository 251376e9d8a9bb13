package melnodex.thridpart.notes.callback;

/**
 * Both outcomes carry the same type T, so failure hands back the edited object too.
 */
public interface IEditCallback<T> {
   
	/**
	 * 编辑成功
	 * @param t
	 */
	abstract void onEditSuccess(T t);
	/**
	 * 编辑失败
	 * @param t
	 */
	abstract void onEditFailure(T t);
}
