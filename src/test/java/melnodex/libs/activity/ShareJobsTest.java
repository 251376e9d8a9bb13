/*
 * Drives the group-sharing screens end to end under Robolectric, with one backend started for the
 * class and a login before every test. Each test uploads a group through NotesSupport, opens it
 * and clicks real views: menus, popups and share targets. It then checks what the app produced:
 * the URLs loaded in the preview web view, clipboard text, toasts, the decoded QR bitmap, and the
 * group's share flag both as stored and as the list shows it. Asynchronous results are awaited
 * through TestBackend.waitWithClock or NotesSupport.waitFor with millisecond limits, so the
 * assertions after a click hold only once that wait has returned true.
 */
package melnodex.libs.activity;

import static melnodex.libs.activity.NotesSupport.count;
import static melnodex.libs.activity.NotesSupport.listIn;
import static melnodex.libs.activity.NotesSupport.open;
import static melnodex.libs.activity.NotesSupport.openNext;
import static melnodex.libs.activity.NotesSupport.uploadedGroup;
import static melnodex.libs.activity.NotesSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.view.HorizontalListView;

/**
 * The share jobs against the replacement backend: preview and share a group, share it
 * online (normal or private) and cancel, attach it to a mini program.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	/** Before the first Application starts: it points the object store (COssManager) at melnodex.host. */
	@BeforeClass
	public static void startBackend() {
		TestBackend.start();
	}

	@Before
	public void setUp() {
		// Each test uploads its own group, so a signed-in session has to exist before the test
		// body runs.
		NotesSupport.login();
	}

	/**
	 * "More" › preview: a share key (setUserShareHistory) gives the preview page; template, burn time and
	 * business card are set; the link is copied, the QR code decodes to it, WeChat is not installed here.
	 */
	@Test
	public void previewAndShareAGroup() throws Exception {
		CGroupsInfo group = uploadedGroup("季度总结", "销售额增长");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_preview).performClick();
		// The share screen is started for result only after the share key comes back, so the test
		// waits up to 10 seconds for that started intent before openNext takes it.
		assertTrue(TestBackend.waitWithClock(() -> shadowOf(notes).peekNextStartedActivityForResult() != null, 10000));
		SujiShareActivity share = openNext(notes);
		String preview = shadowOf(web(share)).getLastLoadedUrl();
		// Preview URLs end in viewtype=99. The copied link checked further down ends in viewtype=1
		// and must have a different path.
		assertTrue(preview, preview.matches("http://share\\.sample-host\\.example/\\w+/sh/\\w+\\?viewtype=99"));

		share.findViewById(R.id.uiv_share_model).performClick();
		ViewGroup models = (ViewGroup) NotesSupport.latestPopup().getContentView().findViewById(R.id.cgv_share_model);
		// The template grid fills asynchronously and this wait's result is not asserted. If fewer
		// than six templates arrive, the loop searches what is there and the template assertion
		// below decides.
		TestBackend.waitWithClock(() -> models.getChildCount() == 6, 3000);
		// There is no break, so every child labelled 文章 gets its icon clicked; only one is
		// expected.
		for (int i = 0; i < models.getChildCount(); i++) {
			if ("文章".equals(((TextView) models.getChildAt(i).findViewById(R.id.tv_model_name)).getText().toString())) {
				models.getChildAt(i).findViewById(R.id.iv_model_icon).performClick();
			}
		}
		assertEquals("文章", info(share, R.id.uiv_share_model));
		// Choosing the template reloads the preview, and the reloaded URL now ends in
		// viewtype=991.
		assertTrue(shadowOf(web(share)).getLastLoadedUrl().endsWith("?viewtype=991"));

		share.findViewById(R.id.uiv_read_destroy).performClick();
		// The dialog's right button accepts whatever burn time the dialog has selected, and the
		// row then reports 3小时.
		NotesSupport.latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
		assertEquals("3小时", info(share, R.id.uiv_read_destroy));
		// The business-card switch is toggled on the way, but nothing about it is asserted here.
		share.findViewById(R.id.iv_personal_card_switch).performClick();

		HorizontalListView targets = (HorizontalListView) share.findViewById(R.id.hlv_share_list);
		tap(targets, R.string.share_watch_copylink);
		assertTrue(waitFor(() -> "链接已复制".equals(ShadowToast.getTextOfLatestToast())));
		String link = clipboard();
		assertTrue(link, link.matches("http://share\\.sample-host\\.example/\\w+/sh/\\w+\\?viewtype=1"));
		// Only the parts before '?' are compared, which proves the shared link has its own key
		// rather than the preview key with another viewtype. For example, a path .../sh/abc in
		// both would fail here.
		assertFalse(link.substring(0, link.indexOf('?')).equals(preview.substring(0, preview.indexOf('?'))));

		// Recorded starts are forgotten first, so the activity taken next belongs to the QR tap
		// and not to the earlier preview start.
		NotesSupport.forgetStarted();
		tap(targets, R.string.share_watch_twocode);
		TwoCodeActivity code = NotesSupport.open(TestBackend.nextStarted(5000));
		assertEquals("季度总结", ((TextView) code.findViewById(R.id.tv_twocode_name)).getText().toString());
		ImageView image = (ImageView) code.findViewById(R.id.iv_twocode_image);
		// The QR image is set asynchronously. Its bitmap must decode to exactly the text already
		// on the clipboard.
		assertTrue(TestBackend.waitWithClock(() -> image.getDrawable() != null, 10000));
		assertEquals(link, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

		tap(targets, R.string.share_watch_session);
		// The Robolectric device has no WeChat app, so the WeChat session target only shows this
		// toast.
		assertTrue(waitFor(() -> "未安装微信，请使用手机号登录".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A notes-tab row's menu shares the group online (normal, then private) and cancels it; the share flag follows. */
	@Test
	public void shareAGroupOnlineAndCancel() {
		CGroupsInfo group = uploadedGroup("客户资料", "联系方式");
		HomeTabActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeTabActivity.class));
		ListView list = listIn(home.findViewById(R.id.pulltorefreshlistview));
		// The home list must show exactly the one uploaded group before its row is used.
		assertTrue(waitFor(() -> count(list) == 1));

		NotesSupport.rowWith(list, "客户资料").findViewById(R.id.iv_item_more).performClick();
		ListView menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		NotesSupport.tapItem(menu, "分享");
		View online = NotesSupport.latestPopup().getContentView();
		assertEquals("共享到在线", ((TextView) online.findViewById(R.id.tv_popup_title)).getText().toString());
		assertEquals(View.GONE, online.findViewById(R.id.tv_popup_cancelshare).getVisibility());
		online.findViewById(R.id.tv_popup_copylink).performClick();
		// The stored group's share flag turns from unshared to "1" once the online share finishes.
		assertTrue(waitFor(() -> "1".equals(NotesSupport.group(group.getLocal_id()).getShare())));
		// the row the list shows is read again (onJixinAdapterShare)
		assertTrue(waitFor(() -> "1".equals(rowGroup(list, "客户资料").getShare())));
		// matches needs the whole string to fit, so this link ends in an empty viewtype value,
		// unlike the preview links.
		assertTrue(clipboard().matches("http://share\\.sample-host\\.example/\\w+/sh/\\w+\\?viewtype="));

		NotesSupport.rowWith(list, "客户资料").findViewById(R.id.iv_item_more).performClick();
		menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		// The group is already shared at this point, so the private popup hides the timeline entry
		// and shows the cancel entry.
		NotesSupport.tapItem(menu, "私有共享");
		View privately = NotesSupport.latestPopup().getContentView();
		assertEquals(View.GONE, privately.findViewById(R.id.tv_popup_timeline).getVisibility());
		assertEquals(View.VISIBLE, privately.findViewById(R.id.tv_popup_cancelshare).getVisibility());
		privately.findViewById(R.id.tv_popup_copylink).performClick();
		// The private link copied is a WeChat OAuth authorize address, not a share-host link.
		assertTrue(waitFor(() -> clipboard().startsWith("https://open.weixin.qq.com/connect/oauth2/authorize")));

		NotesSupport.rowWith(list, "客户资料").findViewById(R.id.iv_item_more).performClick();
		menu = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.lv_popup_list);
		NotesSupport.tapItem(menu, "分享");
		// The normal share popup now shows its cancel entry because the group is shared.
		// Cancelling resets the stored flag to "0".
		NotesSupport.latestPopup().getContentView().findViewById(R.id.tv_popup_cancelshare).performClick();
		assertTrue(waitFor(() -> "已取消共享".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(waitFor(() -> "0".equals(NotesSupport.group(group.getLocal_id()).getShare())));
	}

	/** From the share page: the mini programs (getMiniAppsList) are offered and the group is attached to one. */
	@Test
	public void attachAGroupToAMiniProgram() {
		CGroupsInfo group = uploadedGroup("产品手册", "功能说明");
		SujiNotesActivity notes = NotesSupport.openGroup(group);
		NotesSupport.moreMenu(notes).findViewById(R.id.tv_create_preview).performClick();
		assertTrue(TestBackend.waitWithClock(() -> shadowOf(notes).peekNextStartedActivityForResult() != null, 10000));
		SujiShareActivity share = openNext(notes);
		tap((HorizontalListView) share.findViewById(R.id.hlv_share_list), R.string.share_watch_miniprogram);
		// The mini-program popup appears only after the list arrives, so the wait checks that a
		// popup exists, that it is showing and that it contains the list.
		assertTrue(waitFor(() -> NotesSupport.latestPopup() != null && NotesSupport.latestPopup().isShowing()
				&& NotesSupport.latestPopup().getContentView().findViewById(R.id.clv_mini_program) != null));
		ListView apps = (ListView) NotesSupport.latestPopup().getContentView().findViewById(R.id.clv_mini_program);
		assertTrue(apps.getAdapter().getCount() > 0);
		// performItemClick with a null view and position 0 attaches the group to the first mini
		// program offered.
		apps.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ------------------------------------------------------------------------------------------ helpers

	private static CGroupsInfo rowGroup(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CGroupsInfo && name.equals(((CGroupsInfo) item).getName())) {
				return (CGroupsInfo) item;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * The web view is taken as the first child of the ll_share_webview container; the cast fails
	 * if anything else sits first.
	 */
	private static WebView web(SujiShareActivity share) {
		return (WebView) ((ViewGroup) share.findViewById(R.id.ll_share_webview)).getChildAt(0);
	}

	/**
	 * Each info row is a compound view whose tv_user_info child holds the value currently chosen.
	 */
	private static String info(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id).findViewById(R.id.tv_user_info)).getText().toString();
	}

	/** Taps the share target whose label is the given string. */
	private static void tap(HorizontalListView targets, int label) {
		for (int i = 0; i < targets.getAdapter().getCount(); i++) {
			if (((Integer) targets.getAdapter().getItem(i)) == label) {
				targets.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no share target " + label);
	}

	private static String clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard yields "" rather than null, so the regex assertions fail with the
		// text in their message instead of a NullPointerException.
		return cm.getText() == null ? "" : cm.getText().toString();
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// Copies the bitmap's ARGB pixels row by row, with the stride equal to the width, into a
		// ZXing luminance source. A hybrid binarizer and the QR reader then recover the text; the
		// reader throws if no code is found.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
