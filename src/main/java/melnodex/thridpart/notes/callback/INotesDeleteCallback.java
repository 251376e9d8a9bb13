/*
 * Listener for deleting notes: progress as total and current counts, the resulting note info, or a
 * JiXinEntity error.
 */
package melnodex.thridpart.notes.callback;

import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.volley.JiXinEntity;

public interface INotesDeleteCallback {

	void onDeleteUpdate(long total, long current);

	void onDeleteSuccess(CIncSyncNotes.CNotesInfo result);

	void onDeleteFailure(JiXinEntity error);
}
