/*
 * Splits success into a database result and an HTTP result, and also reports HTTP failure.
 */
package melnodex.thridpart.notes;

import melnodex.thridpart.volley.JiXinEntity;

public interface INotesTagsCallback<T> {

    public void onResponseDBSuccess(T result);

    public void onResponseHttpSuccess(T result);

    public void onResponseHttpFailure(JiXinEntity entity);
}
