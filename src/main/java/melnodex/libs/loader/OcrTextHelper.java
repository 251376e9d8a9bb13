/*
 * Runs image text recognition for three flows and chains note creation, update and upload around
 * it, each step started from the previous step's success callback. ocrBigImage recognises an
 * image, writes the text into an existing local note, then uploads the picture note and then the
 * text note before returning the text. ocrNotes creates a picture note and a text note, recognises
 * the image, and reports progress through IOcrHelperCallback. ocrContacts recognises a card and
 * maps selected fields into a result map. Every report to a caller is null-checked, so a null
 * callback silences all reporting.
 */
package melnodex.libs.loader;

import android.graphics.Bitmap;

import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OcrTextHelper {
	
	/**
	 * The callback receives the recognised text only after both upload tasks have reported an
	 * update; a recognition failure is passed straight through instead.
	 */
	public void ocrBigImage(final String localNotesID, File file, final INotesCallback<String> callback) {
		// 识别接口(大图)
		Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 480, 720, false);
		COcrImageEntity<COcrImageEntity.OcrItemList> entity = new COcrImageEntity<COcrImageEntity.OcrItemList>(bitmap, 0);
		INotesCallback<COcrImageEntity.OcrItemList> cb_ocr = new INotesCallback<COcrImageEntity.OcrItemList>() {

			@Override
			public void onResponseSuccess(COcrImageEntity.OcrItemList entity) {
				ocrBigImageNotes(localNotesID, entity.ocr2text(), callback);
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if(callback!=null) {
					callback.onResponseFailure(entity);
				}
			}

		};
		CNotesManager.getInstance().ocr2commonpic(entity, cb_ocr);
	}
	
	
	private void ocrBigImageNotes(final String localNotesID, final String ocrText, final INotesCallback<String> callback) {
		// 更新文字便签，然后依次上传图片便签和文字便签
		INotesCallback<CIncSyncNotes.CNotesInfo[]> cb_notes = new INotesCallback<CIncSyncNotes.CNotesInfo[]>() {
			@Override
			public void onResponseSuccess(final CIncSyncNotes.CNotesInfo[] arrays) {
				// updateLocalNotes must yield at least two entries, the picture note at index 0
				// and the text note at index 1; anything shorter, or a null in either slot, is
				// reported as a recognition failure and nothing is uploaded.
				if(arrays == null || arrays.length < 2 || arrays[0] == null || arrays[1] == null) {
					if(callback!=null) {
						callback.onResponseFailure(new JiXinEntity("90909", R.string.notes_ocr_failure));
					}
					return;
				}
				NotesUploadTask.INotesTaskCallback cb_img = new NotesUploadTask.INotesTaskCallback() {
					@Override
					public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo entity) {
						NotesUploadTask.INotesTaskCallback cb_ocr = new NotesUploadTask.INotesTaskCallback() {
							@Override
							public void onNotesTaskUpdate(CIncSyncNotes.CNotesInfo entity) {
								if(callback!=null) {
									callback.onResponseSuccess(ocrText);
								}
							}
						};
						// The text note is uploaded only after the picture note's upload task
						// reports an update, so the two uploads run one after the other.
						new NotesUploadTask().ocrTextual(arrays[1], cb_ocr);
					}
				};
				new NotesUploadTask().notesImage(arrays[0], cb_img);
			}
			
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if(callback!=null) {
					callback.onResponseFailure(entity);
				}
			}
		};
		// If this update fails, the failure is passed on to the caller's callback.
		CNotesManager.getInstance().updateLocalNotes(localNotesID, ocrText, cb_notes);
	}
	

	
	/**
	 * 便签中的ocr操作helper：创建本地便签，识别图片后更新notes
	 * @param picNotes
	 * @param ocrNotes
	 * @param file
	 * @param callback
	 */
	public void ocrNotes(CIncSyncNotes.CNotesInfo picNotes, final CIncSyncNotes.CNotesInfo ocrNotes, final File file, final IOcrHelperCallback callback) {
		// Creation must finish first because recognition writes its text into the notes that
		// creation returns.
		INotesCallback<List<CIncSyncNotes.CNotesInfo>> cb_notes = new INotesCallback<List<CIncSyncNotes.CNotesInfo>>() {
			@Override
			public void onResponseSuccess(List<CIncSyncNotes.CNotesInfo> list) {
				if(callback!=null) {
					// The created notes are handed to the caller before recognition starts, so
					// they can be shown while the image is still being read.
					callback.onOcrHelperAdapter(list);
				}
				

				// 识别接口
				Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 480, 720, false);
				COcrImageEntity<COcrImageEntity.OcrItemList> entity = new COcrImageEntity<COcrImageEntity.OcrItemList>(bitmap, 0);
				
				// Expects the created list to hold the picture note first and the text note
				// second.
				final CIncSyncNotes.CNotesInfo pic_notes = list.get(0);
				final CIncSyncNotes.CNotesInfo ocr_notes = list.get(1);
				INotesCallback<COcrImageEntity.OcrItemList> cb_ocr = new INotesCallback<COcrImageEntity.OcrItemList>() {

					@Override
					public void onResponseSuccess(COcrImageEntity.OcrItemList entity) {
						String ocrText = entity.ocr2text();
						
						// Both notes get the same recognised text, but only the text note is saved
						// through ocrNotesUpdate, whose result arrives separately through the
						// single-note onOcrHelperAdapter.
						pic_notes.setNotes(ocrText);
						ocr_notes.setNotes(ocrText);
						ocrNotesUpdate(ocr_notes, callback);
						
						if(callback!=null) {
							callback.onOcrHelperRequest(pic_notes, ocr_notes);
						}
					}

					@Override
					public void onResponseFailure(JiXinEntity entity) {
						if(callback!=null) {
							// On failure the caller still gets onOcrHelperRequest, with the
							// picture note and null in place of the text note.
							callback.onOcrHelperFailure(ocr_notes,entity);
							callback.onOcrHelperRequest(pic_notes, null);
						}
					}
					
				};
				CNotesManager.getInstance().ocr2commonpic(entity, cb_ocr);
			}

			// A failed createLocalNotes is reported through onOcrHelperFailure, and recognition never
			// starts.
			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if(callback!=null) {
					callback.onOcrHelperFailure(ocrNotes, entity);
				}
			}
		};
		CNotesManager.getInstance().createLocalNotes(picNotes, ocrNotes, cb_notes);
		
		
	}
	
	/**
	 * update ocrNotes
	 * @param ocrNotes
	 * @param callback
	 */
	private void ocrNotesUpdate(CIncSyncNotes.CNotesInfo ocrNotes, final IOcrHelperCallback callback) {
		// On success the saved note goes to onOcrHelperAdapter so the caller can refresh that
		// single note.
		INotesCallback<CIncSyncNotes.CNotesInfo> cb_notes = new INotesCallback<CIncSyncNotes.CNotesInfo>() {
			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo entity) {
				if(callback!=null) {
					callback.onOcrHelperAdapter(entity);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		};
		CNotesManager.getInstance().updateNotes(ocrNotes, 3, cb_notes);
	}
	
	
	/**
	 * 通讯录名片识别
	 * @param file			名片
	 * @param callback
	 */
	public void ocrContacts(File file, final INotesCallback<Map<String, String>> callback) {
		BitmapUtils.getInstance().onCropperBitmap(file);
		// The file name is taken before recognition and stored under ocr_card, so the result map
		// refers back to the card image.
		final String fileName = BitmapUtils.getInstance().imageNameOSS(file);
		Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 480, 720, false);
		COcrImageEntity<COcrImageEntity.OcrItemList> entity = new COcrImageEntity<COcrImageEntity.OcrItemList>(bitmap, 1);
		INotesCallback<COcrImageEntity.OcrItemList> cb_contacts = new INotesCallback<COcrImageEntity.OcrItemList>(){
			@Override
			public void onResponseSuccess(COcrImageEntity.OcrItemList entity) {
				if(callback!=null) {
					
					Map<String ,String> result = null;
					Map<String, String> ocr_map = entity.ocr2map();
					// A null or empty field map leaves result null, so the callback gets null
					// rather than an empty map; keys absent from a non-empty map are stored as
					// null values.
					if (ocr_map!=null && ocr_map.size()!=0) {
						// 匹配到识别内容
						result = new HashMap<String, String>();
						result.put("ocr_name", ocr_map.get("姓名"));
						result.put("ocr_addr", ocr_map.get("地址"));
						result.put("ocr_tel", ocr_map.get("手机"));
						result.put("ocr_email", ocr_map.get("邮箱"));
						result.put("ocr_company", ocr_map.get("公司"));
						result.put("ocr_position", ocr_map.get("职位"));
						result.put("ocr_remark", entity.ocr2text());
						result.put("ocr_card", fileName);
					}
					callback.onResponseSuccess(result);
					
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				if(callback!=null) {
					callback.onResponseFailure(entity);
				}
			}
		};
		CNotesManager.getInstance().ocr2commonpic(entity, cb_contacts);
	}
	
	
	
	/**
	 * 便签请求回调
	 */
	public interface IOcrHelperCallback {
		/** 识别失败 */
		void onOcrHelperFailure(CIncSyncNotes.CNotesInfo ocrNotes, JiXinEntity entity);
		
		/** 适配器切换 */
		void onOcrHelperAdapter(CIncSyncNotes.CNotesInfo notes);
		/**
		 * Receives the pair returned by createLocalNotes, before recognition runs; the single-note
		 * overload receives the text note after its update.
		 */
		void onOcrHelperAdapter(List<CIncSyncNotes.CNotesInfo> list);

		/** 返回请求 notes */
		void onOcrHelperRequest(CIncSyncNotes.CNotesInfo picNotes, CIncSyncNotes.CNotesInfo ocrNotes);
	}

}
