/*
 * Turns a shared web address into a title, description and image and writes them onto a note or
 * its reminder, or reads the text in a reminder's image. The note overload of executeLinkTask
 * picks a path by data type: OCR through CNotesManager, or executeTask2JsoupHtml, which checks the
 * address and then, on the shared TaskExecutor, fetches the page with Jsoup. A WeChat-article
 * parser reading script variables or a generic head-and-body parser fills a three-element array in
 * title, description, image order, with fallbacks from dealWithText and dealWithUrl.
 * dealWithNotesInfo copies that array onto the note, and ILinkTaskCallback reports a textual, link
 * or reminder outcome.
 */
package melnodex.libs.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Patterns;

import melnodex.app.BaseApplication;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CRemindInfo;
import melnodex.thridpart.notes.entity.COcrImageEntity;
import melnodex.thridpart.task.CTask;
import melnodex.thridpart.task.TaskExecutor;
import melnodex.thridpart.utils.BitmapUtils;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.StringUtils;
import melnodex.thridpart.volley.JiXinEntity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 待办连接解析异步任务
 */
public class NotesLinkTask
{
	/**
	 * Quoted keys that dealWithJixin searches for in the page text when executeJsoupHtmlToJiXin
	 * builds a note.
	 */
	private static final String JX_TITLE = "title", JX_DESC = "desc", JX_IMAGE = "imgUrl";
	/**
	 * Script variable names read from WeChat article pages; the scan in executeJsoupHtmlToWeixin
	 * stops once all three have been seen.
	 */
	private static final String WX_TITLE = "msg_title", WX_DESC = "msg_desc", WX_IMAGE = "msg_cdn_url";
	/**
	 * MATCHER_VAR runs from "var" to the end of that line, because "." does not cross a newline,
	 * so each match is one declaration; MATCHER_IMG matches one whole img tag.
	 */
	private static final String MATCHER_VAR = "var(.*)", MATCHER_IMG = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
	/**
	 * The opening quote is optional and the lazy group stops at a quote, '>' or whitespace, so
	 * `src="/p.png">` yields "/p.png" and an unquoted `src=/p.png>` yields the same.
	 */
	private static final String MATCHER_SRC = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
	/**
	 * Title used when a page gives none; read from resources once in the constructor.
	 */
	private String mDefaultTitle;
	/**
	 * Each instance owns one executor, and both executeLinkTask overloads queue their background
	 * work on it.
	 */
	private TaskExecutor mTaskExecutor = new TaskExecutor();

	/**
	 * 构造函数
	 * @param context 用于获取上下文环境
	 */
	public NotesLinkTask(Context context)
	{
		mDefaultTitle = context.getString(R.string.suji_title_link);
	}

	/**
	 * 分享内容解析异步任务
	 * @param htmlUrl 分享地址
	 * @param callback 异步回调
	 */
	public void executeLinkTask(final String htmlUrl, final INotesCallback<String[]> callback)
	{
		// The background step downloads and parses the page; the array passed on is null when the
		// page could not be loaded.
		CTask.TaskExecutorCallback<String[]> callback_task = new CTask.TaskExecutorCallback<String[]>()
		{
			@Override
			public String[] doInBackground()
			{
				return executeLinkTaskToHtml(htmlUrl);
			}

			@Override
			public void onPostExecute(String[] result)
			{
				// A null result still reaches onResponseSuccess, so callers must handle a null
				// array.
				if (callback != null)
				{
					callback.onResponseSuccess(result);
				}
			}
		};
		mTaskExecutor.addTask(new CTask<String[]>(0, callback_task));
	}

	/**
	 * 待办连接处理异步任务
	 * @param cNotesInfo 待办结构数据
	 * @param callback 异步回调
	 */
	public void executeLinkTask(final CIncSyncNotes.CNotesInfo cNotesInfo, final ILinkTaskCallback callback)
	{
		// Reminder notes (type "7") are routed by the reminder's own type: "3" and "6" treat the
		// reminder title as the address, "2" runs OCR on the reminder image. Any other reminder
		// type, or any note type not listed below, returns without calling the callback.
		if ("7".equals(cNotesInfo.getData_type()))// 提醒内容
		{
			CRemindInfo cRemindInfo = cNotesInfo.getRemind_info();
			if ("3".equals(cRemindInfo.getData_type()))
			{
				executeTask2JsoupHtml(cNotesInfo, cRemindInfo.getTitle(), callback);
			} else if ("6".equals(cRemindInfo.getData_type()))
			{
				executeTask2JsoupHtml(cNotesInfo, cRemindInfo.getTitle(), callback);
			} else if ("2".equals(cRemindInfo.getData_type())) // 识别图片文字
			{
				// The address argument is not needed here; the OCR path reads the image address
				// from the reminder itself.
				executeTask2JsoupOCR(cNotesInfo, null, callback);
			}
		} else if ("3".equals(cNotesInfo.getData_type()))
		{
			// For every listed non-reminder type the note text is treated as the address to parse.
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("10".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("4".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("11".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("6".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("2".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		} else if ("12".equals(cNotesInfo.getData_type()))
		{
			executeTask2JsoupHtml(cNotesInfo, cNotesInfo.getNotes(), callback);
		}
	}

	/**
	 * 识别图片文字异步任务
	 * @param cNotesInfo 待办结构数据
	 * @param htmlUrl 图片地址
	 * @param callback 异步回调
	 */
	private void executeTask2JsoupOCR(final CIncSyncNotes.CNotesInfo cNotesInfo, final String htmlUrl, final ILinkTaskCallback callback)
	{
		// Fetching the local image file and cropping it run on the caller's thread, before the
		// recognition request is made; 480 and 720 are passed straight to onCropperBitmap.
		final String imageUrl = cNotesInfo.getRemind_info().getUrl();
		File file = COssManager.getInstance().createFileImage(imageUrl);
		Bitmap bitmap = BitmapUtils.getInstance().onCropperBitmap(file, 480, 720, false);
		COcrImageEntity<COcrImageEntity.OcrItemList> entity = new COcrImageEntity<COcrImageEntity.OcrItemList>(bitmap, 0);
		// 图像识字逻辑
		INotesCallback<COcrImageEntity.OcrItemList> cb_ocr = new INotesCallback<COcrImageEntity.OcrItemList>()
		{
			@Override
			public void onResponseSuccess(COcrImageEntity.OcrItemList ocrItemList)
			{
				// A null list, which is also what the failure path passes, leaves the remark
				// unchanged, yet the textual callback still fires, so this path always reports
				// back.
				if (ocrItemList != null)
				{
					cNotesInfo.getRemind_info().setRemark(ocrItemList.ocr2text());
				}
				if (callback != null)
				{
					callback.onExecuteTextual(cNotesInfo);
				}
			}

			@Override
			public void onResponseFailure(JiXinEntity entity)
			{
				// Failures are folded into the success path with no result.
				this.onResponseSuccess(null);
			}
		};
		CNotesManager.getInstance().ocr2commonpic(entity, cb_ocr);
	}

	/**
	 * 地址解析异步任务
	 * @param cNotesInfo 待办结构数据
	 * @param htmlUrl 分享地址
	 * @param callback 异步回调
	 */
	private void executeTask2JsoupHtml(final CIncSyncNotes.CNotesInfo cNotesInfo, final String htmlUrl, final ILinkTaskCallback callback)
	{
		// Empty text, or text that does not match Patterns.WEB_URL, ends at once with
		// onExecuteTextual on the calling thread, without queueing any background work.
		if (StringUtils.getInstance().isEmpty(htmlUrl))
		{
			if (callback != null)
			{
				callback.onExecuteTextual(cNotesInfo);
			}
			return;
		} else if (!Patterns.WEB_URL.matcher(htmlUrl).matches())// 不是网址的直接返回
		{
			if (callback != null)
			{
				callback.onExecuteTextual(cNotesInfo);
			}
			return;
		}
		CTask.TaskExecutorCallback<CIncSyncNotes.CNotesInfo> callback_task = new CTask.TaskExecutorCallback<CIncSyncNotes.CNotesInfo>()
		{
			@Override
			public CIncSyncNotes.CNotesInfo doInBackground()
			{
				String[] result = executeLinkTaskToHtml(htmlUrl);
				// A null or short array yields null; otherwise the note is changed in place on the
				// background thread and returned.
				return result != null && result.length >= 3 ? dealWithNotesInfo(cNotesInfo, result, htmlUrl) : null;
			}

			@Override
			public void onPostExecute(CIncSyncNotes.CNotesInfo result)
			{
				if (callback != null)
				{
					// Null means nothing was parsed; a note still of type "7" is a reminder, whose
					// reminder part dealWithNotesInfo has rewritten; every other note was turned
					// into type "6" and is reported as a link.
					if (result == null)
					{
						callback.onExecuteTextual(cNotesInfo);
					} else if ("7".equals(result.getData_type()))
					{
						callback.onExecuteRemind(result);
					} else
					{
						callback.onExecuteUrlLink(result);
					}
				}
			}
		};
		mTaskExecutor.addTask(new CTask<CIncSyncNotes.CNotesInfo>(0, callback_task));
	}

	/**
	 * 地址解析处理接口
	 * @param htmlUrl 分享地址
	 * @return 返回解析结果
	 */
	private String[] executeLinkTaskToHtml(final String htmlUrl)
	{
		String html;
		String[] result;
		Document document = null;
		try
		{
			// The fetch waits at most 5000 ms; any exception leaves the document null, which is
			// logged and returned as a null result.
			document = Jsoup.connect(htmlUrl).timeout(5000).get();
		} catch (Exception exception)
		{
		}
		if (document == null)
		{
			LogUtils.i("load html failure");
			result = null;
		} else
		{
			html = document.html();
			if (htmlUrl.contains("http://mp.weixin.qq.com"))
			{
				result = executeJsoupHtmlToWeixin(htmlUrl, html);
			} else
			{
				result = executeJsoupHtmlToCommon(htmlUrl, document);
			}
		}
		return result;
	}

	/**
	 * 处理待办
	 * @param cNotesInfo 待办结构数据
	 * @param result 解析结果（标题，内容，图片）
	 * @param htmlUrl 分享地址
	 * @return 返回待办结构数据
	 */
	private CIncSyncNotes.CNotesInfo dealWithNotesInfo(CIncSyncNotes.CNotesInfo cNotesInfo, String[] result, String htmlUrl)
	{
		// 根据待办的类型不同将结果处理到不同的实体类
		if ("7".equals(cNotesInfo.getData_type()))
		{
			// A reminder note keeps type "7", but its reminder becomes type "6", with a title
			// formatted from the page title through a string resource and the description kept as
			// remark and content.
			Context context = BaseApplication.getContext();
			cNotesInfo.getRemind_info().setTitle(context.getString(R.string.remind_title_link, result[0]));
			cNotesInfo.getRemind_info().setRemark(result[1]);
			cNotesInfo.getRemind_info().setData_type("6");
			cNotesInfo.getRemind_info().setUrl(htmlUrl);
			cNotesInfo.getRemind_info().setUrl_title(result[0]);
			cNotesInfo.getRemind_info().setUrl_img(result[2]);
			cNotesInfo.getRemind_info().setUrl_content(result[1]);
		} else
		{
			// The note text, which held the address, is replaced by the description, and the
			// address moves to url_path.
			cNotesInfo.setData_type("6");
			cNotesInfo.setUrl_path(htmlUrl);
			cNotesInfo.setUrl_title(result[0]);
			cNotesInfo.setNotes(result[1]);
			cNotesInfo.setUrl_img(result[2]);
		}
		return cNotesInfo;
	}

	/**
	 * 处理地址解析任务到微信公众号页面接口
	 * @param htmlUrl 分享地址
	 * @param html 分享的网页内容
	 * @return 返回解析结果
	 */
	private String[] executeJsoupHtmlToWeixin(String htmlUrl, String html)
	{
		String title, desc, image;
		Matcher matcher = Pattern.compile(MATCHER_VAR).matcher(html);
		Map<String, String> map_var = new HashMap<String, String>();
		String var;
		// A later line naming a key overwrites the value found earlier; one line can fill several
		// keys.
		while (matcher.find())
		{
			var = matcher.group();
			if (var.contains(WX_TITLE))
			{
				map_var.put(WX_TITLE, dealWithVar(var, WX_TITLE));
			}
			if (var.contains(WX_DESC))
			{
				map_var.put(WX_DESC, dealWithVar(var, WX_DESC));
			}
			if (var.contains(WX_IMAGE))
			{
				map_var.put(WX_IMAGE, dealWithVar(var, WX_IMAGE));
			}
			// The map holds three entries only when every key has been seen, so the scan can stop
			// early.
			if (map_var.size() == 3)
			{
				break;
			}
		}

		// A missing title falls back to mDefaultTitle and a missing description to ""; the image
		// is resolved against the page address.
		title = dealWithText(map_var.get(WX_TITLE), mDefaultTitle);
		desc = dealWithText(map_var.get(WX_DESC), "");
		image = dealWithUrl(map_var.get(WX_IMAGE), htmlUrl);
		return new String[] { title, desc, image };
	}

	/**
	 * 处理地址解析任务到吉信官网页面接口
	 * @param cNotesInfo 待办结构数据
	 * @param htmlUrl 分享地址
	 * @param html 分享的网页内容
	 * @return 返回待办结构数据
	 */
	@SuppressWarnings("unused")
	private CIncSyncNotes.CNotesInfo executeJsoupHtmlToJiXin(final CIncSyncNotes.CNotesInfo cNotesInfo, String htmlUrl, String html)
	{
		// The elapsed time is only logged.
		long start_time = System.currentTimeMillis();
		String title, desc, image;
		title = dealWithJixin(html, JX_TITLE);
		desc = dealWithJixin(html, JX_DESC);
		image = dealWithJixin(html, JX_IMAGE);
		// This variant writes straight onto the note instead of returning an array, converting it
		// to type "6".
		cNotesInfo.setData_type("6");
		cNotesInfo.setUrl_path(htmlUrl);
		cNotesInfo.setUrl_title(dealWithText(title, mDefaultTitle));
		cNotesInfo.setNotes(dealWithText(desc, ""));
		cNotesInfo.setUrl_img(dealWithUrl(image, htmlUrl));
		LogUtils.i("html link time: " + (System.currentTimeMillis() - start_time) + "ms");
		return cNotesInfo;
	}

	/**
	 * 处理地址解析任务到普通HTML页面接口
	 * @param htmlUrl 分享地址
	 * @param document 分享的网页文档
	 * @return 返回解析结果
	 */
	private String[] executeJsoupHtmlToCommon(String htmlUrl, Document document)
	{
		String title, desc, image;
		// 获取标题，内容，头像图片
		Element head = document.head();
		// text() joins every title element found in the head; it is empty when there is none.
		title = head.getElementsByTag("title").text();
		desc = null;
		Elements elements_meta = head.select("meta");
		for (Element element : elements_meta)
		{
			// The first meta tag whose name is "description", in any letter case, wins.
			if ("description".equals(element.attr("name").toLowerCase()))
			{
				desc = element.attr("content");
				break;
			}
		}
		image = null;
		String value = document.body().html();
		// If the body contains "<img" the first img tag's src is used; if that tag has no matching
		// src the image stays null, which dealWithUrl turns into "", with no favicon fallback.
		if (value != null && value.contains("<img"))// 获取body节点中的第一张图片
		{
			Matcher matcher_img = Pattern.compile(MATCHER_IMG).matcher(value);
			if (matcher_img.find())
			{
				String iamgeHtml = matcher_img.group();
				Matcher matcher_src = Pattern.compile(MATCHER_SRC).matcher(iamgeHtml);
				if (matcher_src.find())
				{
					image = matcher_src.group(1);
				}
			}
		} else
		{
			// 没有图片时使用网站图标
			Elements elements_link = head.select("link");
			for (Element element : elements_link)
			{
				if ("image/x-icon".equals(element.attr("type").toLowerCase()))
				{
					image = element.attr("href");
					break;
				}
			}
			if (StringUtils.getInstance().isEmpty(image))
			{
				image = htmlUrl + "/favicon.ico";
			}
		}
		return new String[] { dealWithText(title, mDefaultTitle), dealWithText(desc, ""), dealWithUrl(image, htmlUrl) };
	}

	/**
	 * 处理地址解析处理接口
	 * @param text 匹配文本内容
	 * @param delValue 失败下的替换值
	 * @return 返回处理过的文本
	 */
	private String dealWithText(String text, String delValue)
	{
		// Whitespace-only text counts as missing, but non-empty text is returned untrimmed.
		return text == null || text.trim().length() == 0 ? delValue : text;
	}

	/**
	 * 处理地址解析处理接口
	 * @param text 匹配文本内容
	 * @param htmlUrl 分享地址
	 * @return 返回处理过的文本
	 */
	private String dealWithUrl(String text, String htmlUrl)
	{
		try
		{
			URL url = new URL(htmlUrl);
			if (text == null)
			{
				text = "";
			} else if (text.startsWith("//"))
			{
				text = url.getProtocol() + ":" + text;
			} else if (text.startsWith("../"))
			{
				text = url.getProtocol() + "://" + url.getHost() + "/" + text.replace("../", "");
			}
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
			text = "";
		}
		return text;
	}

	/**
	 * 处理正则表达式解析
	 * @param text 脚本中的变量定义
	 * @param varName 变量名称
	 * @return 返回变量的值，失败返回空串
	 */
	private String dealWithVar(String text, String varName)
	{
		try
		{
			// All spaces are removed, "var<name>=" is stripped, then the first character and the
			// last two are cut, e.g. `var msg_title = "Hi";` becomes `"Hi";` and then `Hi`. Spaces
			// inside the value are lost too, and text too short to cut gives "".
			text = text.trim().replaceAll(" ", "");
			text = text.replaceAll("var" + varName + "=", "");
			text = text.substring(1, text.length() - 2);
		} catch (Exception e)
		{
			e.printStackTrace();
			text = "";
		}
		return text;
	}

	/**
	 * 处理正则表达式解析
	 * @param text 网页内容
	 * @param varKey 字段名称
	 * @return 返回字段的值，未找到返回空串
	 */
	private String dealWithJixin(String text, String varKey)
	{
		// The greedy ".*" parts make the capture the last quoted value on the key's line, not
		// necessarily the one right after the key; "" when the key is absent.
		Matcher matcher = Pattern.compile("\"" + varKey + "\".*:.*\"(.*?)\"").matcher(text);
		return matcher.find() ? matcher.group(1) : "";
	}

	/** 待办分享解析回调 */
	public interface ILinkTaskCallback
	{
		/**
		 * Fires when no link data was produced; apart from an OCR remark, the note comes back as
		 * it was given.
		 */
		public void onExecuteTextual(final CIncSyncNotes.CNotesInfo cNotesInfo);

		/**
		 * Fires for a non-reminder note that now has type "6" with url_path, url_title, notes and
		 * url_img filled.
		 */
		public void onExecuteUrlLink(final CIncSyncNotes.CNotesInfo cNotesInfo);

		/**
		 * Fires for a type "7" note whose reminder was filled with the page data.
		 */
		public void onExecuteRemind(final CIncSyncNotes.CNotesInfo cNotesInfo);
	}
}
