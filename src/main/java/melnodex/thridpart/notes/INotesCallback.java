/*
 * Delivers either a typed success result or a failure entity to the caller.
 */
package melnodex.thridpart.notes;

import melnodex.thridpart.volley.JiXinEntity;

public interface INotesCallback <T> {

    public void onResponseSuccess(T result);

    public void onResponseFailure(JiXinEntity entity);
}
