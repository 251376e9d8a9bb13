package melnodex.libs.activity;

import static melnodex.libs.activity.AccountJobsTest.dialogText;
import static melnodex.libs.activity.AccountJobsTest.myself;
import static melnodex.libs.activity.AccountJobsTest.next;
import static melnodex.libs.activity.AccountJobsTest.open;
import static melnodex.libs.activity.AccountJobsTest.signUp;
import static melnodex.libs.activity.AccountJobsTest.toast;
import static melnodex.libs.activity.AccountJobsTest.type;
import static melnodex.libs.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.dialog.UpgradeDialog;
import melnodex.libs.loader.COssManager;
import melnodex.libs.team.structure.StructureTeamInputActivity;
import melnodex.server.MelnodexServer;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncNotes;
import melnodex.thridpart.notes.bean.CUserInfo;
import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.SharedUtils;
import melnodex.thridpart.view.UserItemView;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * Myself jobs against the replacement backend, from the home screen's Myself tab: each
 * next screen is built from the Intent the previous one started, and results go back as the
 * screens set them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfJobsTest {

	private HomeTabActivity mHome;
	private String mPhone;

	@Before
	public void setUp() {
		TestBackend.start();
		mPhone = signUp("abc123");
		mHome = myself(mPhone, "abc123");
	}

	/** Profile: name (an empty one refused), company, sex, birthday; the Myself tab shows the new name. */
	@Test
	public void profileIsEditedAndShownOnMyselfTab() {
		mHome.findViewById(R.id.uhv_user_header).performClick();
		ShadowActivity.IntentForResult toEdit = last(mHome);
		ActivityController<MyselfEditUserActivity> editc = Robolectric.buildActivity(MyselfEditUserActivity.class,
				new Intent(toEdit.intent)).setup();
		editc.windowFocusChanged(true);
		MyselfEditUserActivity edit = editc.get();

		edit.findViewById(R.id.uiv_edit_name).performClick();
		MyselfEditTextActivity name = childFor(edit);
		type(name, R.id.tv_edit_text, " ");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入姓名", toast());
		assertFalse(name.isFinishing());
		type(name, R.id.tv_edit_text, "李四");
		save(edit, name);
		assertEquals("李四", row(edit, R.id.uiv_edit_name));

		edit.findViewById(R.id.uiv_edit_company).performClick();
		MyselfEditTextActivity company = childFor(edit);
		type(company, R.id.tv_edit_text, "星河科技");
		save(edit, company);
		assertEquals("星河科技", row(edit, R.id.uiv_edit_company));

		edit.findViewById(R.id.uiv_edit_sex).performClick();
		MyselfEditSexActivity sex = childFor(edit);
		sex.findViewById(R.id.tv_sex_women).performClick();
		save(edit, sex);
		assertEquals("女", row(edit, R.id.uiv_edit_sex));

		edit.findViewById(R.id.uiv_edit_birthday).performClick();
		DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
		calendar.updateDate(1990, 4, 20);
		calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> "1990-05-20".equals(row(edit, R.id.uiv_edit_birthday))));

		edit.finish();
		shadowOf(mHome).receiveResult(toEdit.intent, Activity.RESULT_CANCELED, null);
		assertEquals("李四", ((TextView) mHome.findViewById(R.id.uhv_user_header).findViewById(R.id.tv_user_name)).getText()
				.toString());
		CUserInfo user = CNoteHttpPost.getInstance().getUserInfo();
		assertEquals("星河科技", user.getCompany());
		assertEquals("0", user.getSex());
		assertEquals("1990-05-20", user.getBirthday());
	}

	/** City: the stand-in finds no location; the list is searched by pinyin and a city is picked. */
	@Test
	public void cityIsSearchedAndPicked() {
		mHome.findViewById(R.id.uhv_user_header).performClick();
		MyselfEditUserActivity edit = open(MyselfEditUserActivity.class, next(mHome));
		edit.findViewById(R.id.uiv_edit_city).performClick();
		MySelfEditCityActivity city = childFor(edit);
		ListView list = (ListView) city.findViewById(R.id.select_city_lv);
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 40));
		assertEquals("无法获取位置信息", ((TextView) city.findViewById(R.id.current_city)).getText().toString());

		type(city, R.id.et_jixin_search, "hangzhou");
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		save(edit, city);
		assertEquals("杭州", row(edit, R.id.uiv_edit_city));
		assertEquals("330100", CNoteHttpPost.getInstance().getUserInfo().getCity_code());
	}

	/** Avatar: a camera picture is cropped, stored in the object store and set as head_url. */
	@Test
	public void avatarIsTakenCroppedAndStored() throws Exception {
		mHome.findViewById(R.id.uhv_user_header).performClick();
		MyselfEditUserActivity edit = open(MyselfEditUserActivity.class, next(mHome));
		edit.findViewById(R.id.uiv_edit_head).performClick();
		UserHeaderActivity header = childFor(edit);
		header.findViewById(R.id.tv_titlebar_right).performClick();
		camera(header);
		assertTrue(waitFor(() -> header.findViewById(R.id.cropimageview).isShown()));
		header.findViewById(R.id.tv_crop_commit).performClick();
		assertTrue(waitFor(header::isFinishing));
		String head = CNoteHttpPost.getInstance().getUserInfo().getHead_url();
		assertTrue(head, head.startsWith("customer_notes_image/"));
		assertEquals(200, stored(head));
	}

	/** Personal card: a camera picture, cropped 16:7, uploaded and set as visiting_card. */
	@Test
	public void cardIsUploadedAndSet() throws Exception {
		mHome.findViewById(R.id.uiv_user_personal_card).performClick();
		ActivityController<MyselfSetCardNewActivity> cardc = Robolectric.buildActivity(MyselfSetCardNewActivity.class,
				next(mHome)).setup();
		cardc.windowFocusChanged(true);
		MyselfSetCardNewActivity card = cardc.get();
		card.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("点击上传名片照片", toast());

		card.findViewById(R.id.rl_cadr_add).performClick();
		camera(card);
		UserHeaderActivity crop = childFor(card);
		crop.findViewById(R.id.tv_crop_commit).performClick();
		save(card, crop);
		assertTrue(card.findViewById(R.id.btn_card_reset).isEnabled());

		card.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(card::isFinishing));
		String visiting = CNoteHttpPost.getInstance().getUserInfo().getVisiting_card();
		assertEquals(visiting, shadowOf(card).getResultIntent().getStringExtra("card_path"));
		assertEquals(200, stored(visiting));
	}

	/** Settings: offline mode, voice-note length, cache clearing refused while a note waits for upload. */
	@Test
	public void settingsAreKeptAndCacheClearingWaitsForUploads() {
		mHome.findViewById(R.id.uiv_user_settings).performClick();
		MyselfSettingsActivity settings = open(MyselfSettingsActivity.class, next(mHome));

		settings.findViewById(R.id.iv_settings_offline).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_statistics_right).performClick();
		assertTrue(SharedUtils.getInstance().getBoolean("app_noteoffline", false));

		settings.findViewById(R.id.uiv_setting_personal_audio_length).performClick();
		shadowOf(mHome.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_audio_3)
				.performClick();
		assertEquals("3分钟", row(settings, R.id.uiv_setting_personal_audio_length));
		assertEquals(3, SharedUtils.getInstance().getInt("app_audiolength", 0));

		settings.findViewById(R.id.rl_setting_clean).performClick();
		assertTrue(waitFor(() -> "缓存已清除".equals(toast())));

		CIncSyncNotes.CNotesInfo note = new CIncSyncNotes.CNotesInfo();
		note.setData_type("3");
		note.setNotes("待上传");
		note.setUpload_status("0");
		boolean[] saved = new boolean[1];
		CNotesManager.getInstance().createLocalNotes(note, new INotesCallback<CIncSyncNotes.CNotesInfo>() {
			@Override
			public void onResponseSuccess(CIncSyncNotes.CNotesInfo response) {
				saved[0] = true;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(waitFor(() -> saved[0]));
		settings.findViewById(R.id.rl_setting_clean).performClick();
		assertTrue(waitFor(() -> dialogText(R.id.tv_dialog_content).startsWith("还有笔记没有上传")));
	}

	/** About: the version is shown; the check asks the server and says this is the latest. */
	@Test
	public void aboutChecksVersion() {
		mHome.findViewById(R.id.uiv_user_about).performClick();
		MyselfAboutActivity about = open(MyselfAboutActivity.class, next(mHome));
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		about.findViewById(R.id.tv_about_check).performClick();
		assertTrue(waitFor(() -> about.findViewById(R.id.tv_about_upgrade).getVisibility() == View.VISIBLE));
		assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.tv_about_upgrade)).getText().toString());
	}

	/** Settings: with user_debug on in the server's config the log-upload row shows and puts the log into the object store. */
	@Test
	public void debugLogIsUploaded() throws Exception {
		TestBackend.start().setUserDebug(mPhone, true);
		mHome.findViewById(R.id.uiv_user_settings).performClick();
		MyselfSettingsActivity settings = open(MyselfSettingsActivity.class, next(mHome));
		assertTrue(waitFor(() -> settings.findViewById(R.id.rl_setting_freeback).getVisibility() == View.VISIBLE));
		LogUtils.i("debug log for upload");

		settings.findViewById(R.id.rl_setting_freeback).performClick();
		assertTrue(waitFor(() -> "调试日志已上传".equals(toast())));
		String key = COssManager.LOGCAT_FLODER + CNoteHttpPost.getInstance().getUserID() + "_" + LogUtils.logFile().getName();
		assertArrayEquals(Files.readAllBytes(LogUtils.logFile().toPath()), fetch(key));
	}

	/** About: a newer version on the server (1.10 against 1.0) shows the upgrade dialog with that version. */
	@Test
	public void aboutOffersNewerVersion() {
		MelnodexServer server = TestBackend.start();
		server.setLatestVersion("1.10");
		try {
			mHome.findViewById(R.id.uiv_user_about).performClick();
			MyselfAboutActivity about = open(MyselfAboutActivity.class, next(mHome));
			about.findViewById(R.id.tv_about_check).performClick();
			assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog));
			assertEquals("发现新版本 1.10", dialogText(R.id.tv_version_info));
			// not forced: the update may be put off
			assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_version_cancel).getVisibility());
			assertEquals(View.GONE, about.findViewById(R.id.tv_about_upgrade).getVisibility());
		} finally {
			server.setLatestVersion("1.0");
		}
	}

	/**
	 * Unlock: the team features are the backend's activation; a typed code is refused on Myself ›
	 * 开通团队功能 and on the Work tab's code box. Opened by the backend, the next login shows them.
	 */
	@Test
	public void typedUnlockCodeIsRefused() {
		mHome.findViewById(R.id.uiv_user_check).performClick();
		ShadowActivity.IntentForResult toCheck = last(mHome);
		assertEquals(3, toCheck.intent.getIntExtra("team_type", 0));
		Activity check = open(StructureTeamInputActivity.class, toCheck.intent);
		type(check, R.id.et_model_input, "8888");
		check.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(toast())));
		assertFalse(check.isFinishing());

		ShadowToast.reset();
		mHome.findViewById(R.id.htv_hometab_work).performClick();
		assertTrue(waitFor(() -> mHome.findViewById(R.id.et_work_code) != null));
		type(mHome, R.id.et_work_code, "8888");
		mHome.findViewById(R.id.tv_work_send).performClick();
		assertTrue(waitFor(() -> "验证码错误".equals(toast())));
		assertFalse("1".equals(SharedUtils.getInstance().getString("app_bottombar", null)));

		TestBackend.start().openTeamFeatures(mPhone);
		HomeTabActivity home = myself(mPhone, "abc123");
		assertEquals(View.GONE, home.findViewById(R.id.uiv_user_check).getVisibility());
		home.findViewById(R.id.htv_hometab_message).performClick();
		waitFor(() -> home.findViewById(R.id.fragment_sc_permission) != null);
		assertEquals(View.GONE, home.findViewById(R.id.fragment_sc_permission).getVisibility());
	}

	/** ICS: the Myself row shows for a user whose account has ICS, opens its page, and hides for one without. */
	@Test
	public void icsRowShowsOnlyForIcsUsers() {
		MelnodexServer server = TestBackend.start();
		server.setUserIcs(mPhone, true);
		mHome.findViewById(R.id.htv_hometab_myself).performClick();
		assertTrue(waitFor(() -> mHome.findViewById(R.id.uiv_user_ics).getVisibility() == View.VISIBLE));
		mHome.findViewById(R.id.uiv_user_ics).performClick();
		Intent ics = next(mHome);
		assertEquals("http://www.service.example/aw/cp?phone=" + mPhone, ics.getStringExtra("help_url"));
		assertFalse(open(WebViewActivity.class, ics).isFinishing());

		server.setUserIcs(mPhone, false);
		mHome.findViewById(R.id.htv_hometab_myself).performClick();
		assertTrue(waitFor(() -> mHome.findViewById(R.id.uiv_user_ics).getVisibility() == View.GONE));
	}

	/** Help pages open in the web view screen. */
	@Test
	public void helpOpensWebView() {
		mHome.findViewById(R.id.uiv_user_help).performClick();
		Intent help = next(mHome);
		assertTrue(help.getStringExtra("help_url").startsWith("http://docs.example/app/syshelp/"));
		WebViewActivity web = open(WebViewActivity.class, help);
		assertFalse(web.isFinishing());

		// a file link on a help page opens the file screen; a page on another host may not
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.wv_help_jixin);
		WebViewActivity.JavaScriptinterface bridge =
				(WebViewActivity.JavaScriptinterface) shadowOf(view).getJavascriptInterface("android_js_web");
		shadowOf(view).getWebViewClient().onPageStarted(view, help.getStringExtra("help_url"), null);
		bridge.onClickFile("手册.pdf", "1K", "http://docs.example/app/手册.pdf");
		assertEquals("melnodex.libs.activity.action.SujiNotesFileActivity", shadowOf(web).getNextStartedActivity().getAction());
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://elsewhere.example/page", null);
		bridge.onClickFile("x.pdf", "1K", "http://elsewhere.example/x.pdf");
		assertEquals(null, shadowOf(web).getNextStartedActivity());
	}

	// ------------------------------------------------------------------------------------------ helpers

	/** The screen started last for a result, built from that Intent (kept for {@link #save}). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T childFor(Activity parent) {
		ShadowActivity.IntentForResult started = last(parent);
		String name = parent.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name;
		try {
			T child = Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(started.intent)).setup().get();
			sRequests.put(child, started.intent);
			return child;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Map<Activity, Intent> sRequests = new HashMap<>();

	/**
	 * The screen started last (for a result or not), once there is one; older ones (Robolectric lists
	 * them app-wide) are dropped.
	 */
	private static ShadowActivity.IntentForResult last(Activity activity) {
		ShadowActivity.IntentForResult[] last = new ShadowActivity.IntentForResult[1];
		assertTrue(waitFor(() -> (last[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
		}
		return last[0];
	}

	/** Saves on the child screen (its title bar's right button, where it has one), waits for it to close and hands its result back. */
	private static void save(Activity parent, Activity child) {
		View right = child.findViewById(R.id.tv_titlebar_right);
		if (right.getVisibility() == View.VISIBLE && !child.isFinishing()) right.performClick();
		assertTrue(waitFor(child::isFinishing));
		shadowOf(parent).receiveResult(sRequests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String row(Activity activity, int id) {
		return ((UserItemView) activity.findViewById(id)).getInfo();
	}

	/** Picks "camera" in the picture popup and answers the camera Intent with a photo in its output file. */
	private static void camera(Activity activity) throws Exception {
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_camera)
				.performClick();
		ShadowActivity.IntentForResult shot = last(activity);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 144, 255));
		try (FileOutputStream fos = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** The bytes of an object in the replacement object store. */
	private static byte[] fetch(String key) throws Exception {
		URL url = new URL(System.getProperty("melnodex.host") + "/melnodex-production/" + key);
		try (InputStream in = url.openStream()) {
			return in.readAllBytes();
		}
	}

	/** HTTP status of an object in the replacement object store. */
	private static int stored(String key) throws Exception {
		URL url = new URL(System.getProperty("melnodex.host") + "/melnodex-production/" + key);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
