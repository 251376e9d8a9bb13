/*
 * Drives the app's customer screens end to end under Robolectric. Each test logs in through
 * TestBackend or NotesSupport, seeds customers and note groups through CNotesManager, then opens
 * each screen from the Intent the previous screen started and hands its result back by hand. The
 * helpers turn the app's asynchronous callbacks into waits: a callback fills a one-element array,
 * and wait polls it while moving the clock on. The screens share state only through the local
 * database and the backend, so tests check both what is shown and the stored CCustomerInfo. setUp
 * must run before anything else so that the object-store client is built against the started
 * backend.
 */
package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;
import melnodex.ScreenText;
import melnodex.libs.fragment.JixinArchiveFragment;
import melnodex.libs.loader.COssManager;
import melnodex.libs.team.structure.StructurePhoneBookActivity;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CArchiveCustomer;
import melnodex.thridpart.notes.bean.CArchiveRequest;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IArchiveCallback;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.utils.PinyinUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * The customer jobs against the replacement backend, from the home screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

	/**
	 * The running application; latestPopup reads the most recent popup window from its shadow.
	 */
	private Application mApp;

	@Before
	public void setUp() {
		// Started first so that the login, the database calls and the object-store client re-init
		// below all run against it.
		TestBackend.start();
		mApp = RuntimeEnvironment.getApplication();
		// the application made its object-store client before melnodex.host was set: make it again
		COssManager.getInstance().init(mApp);
	}

	@Test
	public void contactsTabAddsAContactByForm() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		// Switching tabs posts work to the main looper, so the idle that follows lets the contacts
		// fragment set itself up before the title bar is used.
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_titlebar_right).performClick();
		// The title bar's right button shows a popup, and its create item starts the edit screen
		// for a result that is captured below.
		latestPopup().getContentView().findViewById(R.id.tv_popup_create).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(home).getNextStartedActivityForResult();
		CustomerEditActivity edit = open(toEdit.intent);

		// Saving with an empty name must be refused with a toast while the screen stays open; this
		// checks validation before the valid save.
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.et_customer_name)).setText("张三");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		// The save is asynchronous, so the test polls until the screen finishes instead of
		// checking right away.
		assertTrue(wait(edit::isFinishing));
		// Home only receives the edit screen's result after this call, so the contacts list is
		// checked after it.
		giveBack(home, toEdit, edit);
		ListView list = (ListView) home.findViewById(R.id.contacts_lv);
		// rows reads through the adapter, so the check does not depend on which rows have been
		// laid out.
		assertTrue(wait(() -> rows(list, R.id.tv_customer_name).contains("张三")));
	}


	/**
	 * A note group's "relate" opens ArchiveActivity; a new customer is created there (name, sex,
	 * remark, e-mail under "more") and the group is archived to it; the archive tab then lists the
	 * customer, whose group screen lists the group.
	 */
	@Test
	public void archivesAGroupToANewCustomer() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		CGroupsInfo group = uploadedGroup("合同跟进");
		// relate puts the group's server id on the picker's Intent, as a note group's relate
		// action does.
		ArchiveActivity archive = open(relate(group));

		archive.findViewById(R.id.tv_archive_object).performClick();
		ShadowActivity.IntentForResult toCreate = shadowOf(archive).getNextStartedActivityForResult();
		ArchiveCreateActivity create = open(toCreate.intent);
		// The create button stays disabled until a name is typed, as the next two assertions show.
		assertFalse(create.findViewById(R.id.tv_titlebar_right).isEnabled());
		((EditText) create.findViewById(R.id.et_archive_create)).setText("李四");
		assertTrue(create.findViewById(R.id.tv_titlebar_right).isEnabled());

		create.findViewById(R.id.rl_archive_sex).performClick();
		ShadowActivity.IntentForResult toSex = shadowOf(create).getNextStartedActivityForResult();
		// The sex screen returns its choice as a result, which giveBack delivers to create. The
		// women choice shows here as 女 and is saved as "2".
		ArchiveSexActivity sex = open(toSex.intent);
		sex.findViewById(R.id.tv_sex_women).performClick();
		giveBack(create, toSex, sex);
		assertEquals("女", text(create, R.id.tv_archive_sex));
		((EditText) create.findViewById(R.id.et_archive_remark)).setText("老客户");

		create.findViewById(R.id.tv_archive_more).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(create).getNextStartedActivityForResult();
		// The more form is started by create, so its result goes back to create and not to the
		// picker.
		CustomerEditActivity more = open(toMore.intent);
		((EditText) more.findViewById(R.id.et_customer_company)).setText("吉信");
		more.findViewById(R.id.rl_customer_email).performClick();
		// Tapping the e-mail row adds an empty input row first; row waits until the list has laid
		// that row out before typing into it.
		row(more, R.id.clv_customer_email, 0, R.id.et_customer_input).setText("li@example.com");
		more.findViewById(R.id.tv_titlebar_right).performClick();
		giveBack(create, toMore, more);

		create.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitWithClock(create::isFinishing, 20000));
		giveBack(archive, toCreate, create);
		// Once the create screen's result is delivered, the picker finishes by itself; this
		// assertion checks that.
		assertTrue(archive.isFinishing());

		home.findViewById(R.id.rb_titlebar_archive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The archive tab's list sits inside the fragment's view, so listIn looks for it instead
		// of using an id.
		ListView tab = listIn(fragment(home, JixinArchiveFragment.class).getView());
		assertTrue(wait(() -> tab.getAdapter().getCount() == 1));
		assertEquals("李四", text(tab.getAdapter().getView(0, null, tab), R.id.tv_archive_name));
		// The archive tab's adapter items are CGroupsInfo, so the customer is found through the
		// group's customer id and then read from the local database.
		CCustomerInfo saved = customer(((CGroupsInfo) tab.getAdapter().getItem(0)).getCustomer_id());
		assertEquals("2", saved.getSex());
		assertEquals("老客户", saved.getComments());
		assertEquals("吉信", saved.getCompany());
		// E-mails are stored as type::value. One typed into the form gets type 1, while the card
		// form below stores its e-mail as 2::.
		assertEquals("1::li@example.com", saved.getEmails());
		tab.performItemClick(null, 0, 0);
		// Tapping the customer's row starts its group screen for a result; it is opened here only
		// to check its list.
		ArchiveGroupActivity groups = open(shadowOf(home).getNextStartedActivityForResult().intent);
		ListView list = listIn(groups.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> list.getAdapter().getCount() > 0 && ScreenText.of(list).contains("合同跟进")));
	}


	/** The picker's search archives the customer it finds (it does not open the customer's detail). */
	@Test
	public void archivePickerSearchArchivesTheFoundCustomer() {
		NotesSupport.login();
		// No home screen is needed here, because the picker is opened directly from relate.
		CCustomerInfo wang = addCustomer("王五");
		CGroupsInfo group = uploadedGroup("回访记录");
		ArchiveActivity archive = open(relate(group));

		archive.findViewById(R.id.et_archive_search).performClick();
		ShadowActivity.IntentForResult toSearch = shadowOf(archive).getNextStartedActivityForResult();
		ArchiveSearchActivity search = open(toSearch.intent);
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("王");
		ListView found = listIn(search.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> found.getAdapter().getCount() == 1));
		// The click goes to the row's inner clickable view, taken from a fresh adapter view,
		// because that view and not the list item carries the handler.
		found.getAdapter().getView(0, null, found).findViewById(R.id.rl_contacts_click).performClick();
		assertTrue(wait(search::isFinishing));
		giveBack(archive, toSearch, search);
		assertTrue(archive.isFinishing());
		// The group read back from the local database now points at the found customer, which
		// proves the search archived it.
		assertEquals(wang.getId(), NotesSupport.group(group.getLocal_id()).getCustomer_id());
	}


	/** The contacts tab lists contacts by letter (side bar) and finds one by search, opening its detail. */
	@Test
	public void contactsTabListsByLetterAndSearches() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		// There are twelve names with twelve different initials (A, B, C, D, F, G, H, J, L, M, W,
		// Z), so each side-bar letter jumps to its own section.
		for (String name : new String[] {"安娜", "白雪", "陈晨", "丁一", "方芳", "高原", "韩梅", "金鑫", "李四", "马力", "王五", "张三"}) {
			addCustomer(name);
		}
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.contacts_lv);
		assertTrue(wait(() -> rows(list, R.id.tv_customer_name).size() == 12));
		// The list is ordered by pinyin, so the name starting with "an" comes first.
		assertEquals("安娜", rows(list, R.id.tv_customer_name).get(0));

		View bar = home.findViewById(R.id.sidebar);
		// Worked through: letter index 2 (A=0, B=1, C=2) spans 2/27 to 3/27 of the bar's height,
		// so 2.5/27 touches its middle.
		float y = bar.getHeight() * 2.5f / 27; // the third of the bar's 27 letters, "C"
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The view with the dialog id shows the letter under the finger while the side bar is
		// touched.
		assertEquals("C", text(home, R.id.dialog));
		// Scrolling to the section is posted, so the clock has to move before the first visible
		// position leaves 0.
		assertTrue(TestBackend.waitWithClock(() -> list.getFirstVisiblePosition() > 0, 5000));
		// Child 0 is the first row on screen, which after the jump is the only name under C.
		assertEquals("陈晨", text(list.getChildAt(0), R.id.tv_customer_name));

		home.findViewById(R.id.et_archive_search).performClick();
		ArchiveSearchActivity search = open(shadowOf(home).getNextStartedActivityForResult().intent);
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("zs");
		ListView found = listIn(search.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> rows(found, R.id.tv_contacts_name).equals(Arrays.asList("张三"))));
		found.getAdapter().getView(0, null, found).findViewById(R.id.rl_contacts_click).performClick();
		// The search screen starts the detail for a result; the test only checks that the detail
		// loads the chosen name.
		CustomerDetailActivity detail = open(shadowOf(search).getNextStartedActivityForResult().intent);
		assertTrue(wait(() -> "张三".equals(text(detail, R.id.tv_customer_name))));
	}


	/** Contacts tab › add › phone-book import: the phone's contact is imported and then listed. */
	@Test
	public void contactsTabImportsFromThePhoneBook() {
		// The provider must be registered under the contacts authority before the phone-book
		// screen queries it; it answers two fixed rows.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_titlebar_right).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_popup_phone).performClick();
		ShadowActivity.IntentForResult toBook = shadowOf(home).getNextStartedActivityForResult();
		StructurePhoneBookActivity book = open(toBook.intent);
		ListView list = (ListView) book.findViewById(R.id.lv_customer_list);
		// The rows keep the provider's order, which is also the order of its sort keys.
		assertTrue(wait(() -> rows(list, R.id.tv_customer_name).equals(Arrays.asList("赵六", "钱七"))));

		// Only the second person is imported, so the assertions below can tell the imported row
		// from the one left alone.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_customer_choose).performClick();
		assertTrue(wait(() -> "已导入".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_customer_choose))));
		// The row that was not tapped keeps its import label, so the status changes only per row.
		assertEquals("导入", text(list.getAdapter().getView(0, null, list), R.id.tv_customer_choose));
		book.findViewById(R.id.tv_titlebar_left).performClick();
		giveBack(home, toBook, book);
		ListView contacts = (ListView) home.findViewById(R.id.contacts_lv);
		// After going back, the contacts tab lists only the imported person and not the whole
		// phone book.
		assertTrue(wait(() -> rows(contacts, R.id.tv_customer_name).equals(Arrays.asList("钱七"))));
	}


	/**
	 * Contacts tab › add › business card: the photo goes to the OCR stand-in, which recognises
	 * nothing, so the screen says so and no form opens.
	 */
	@Test
	public void contactsTabSendsACardPhotoToOcr() throws Exception {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_titlebar_right).performClick();
		// The business-card item opens a second popup, and its camera item starts the capture that
		// takePhoto answers.
		latestPopup().getContentView().findViewById(R.id.tv_popup_ocrcard).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_popup_camera).performClick();
		takePhoto(home);
		// The answer arrives asynchronously and only as a toast, so the test waits for any toast
		// before checking its text.
		assertTrue(TestBackend.waitWithClock(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals("未识别到文字", ShadowToast.getTextOfLatestToast());
	}


	/**
	 * The form a recognised card opens (the Intent the contacts tab builds from the OCR fields):
	 * prefilled, its avatar asks for a new picture (not one of a saved customer), and saving adds
	 * the contact with the card's phone, address and e-mail.
	 */
	@Test
	public void cardFormIsPrefilledAndSaved() {
		NotesSupport.login();
		// The Intent is built here, as the contacts tab would build it from recognised card
		// fields, so the form can be tested without recognition.
		Intent card = new Intent("melnodex.libs.activity.action.CustomerEditActivity");
		// The id goes in as an int here, while detailIntent puts a String under the same key.
		card.putExtra("archive_cstomerid", -2);
		card.putExtra("ocr_name", "周八");
		card.putExtra("ocr_tel", "13912345678");
		card.putExtra("ocr_addr", "上海市浦东新区");
		card.putExtra("ocr_email", "zhou@example.com");
		card.putExtra("ocr_company", "吉信科技");
		card.putExtra("ocr_position", "经理");
		CustomerEditActivity edit = open(card);
		assertEquals("周八", text(edit, R.id.et_customer_name));
		assertEquals("吉信科技", text(edit, R.id.et_customer_company));
		// A prefilled phone gets the 手机 label and is saved as type 1; a prefilled address gets 工作
		// and is saved as type 2, as the stored values below show.
		assertEquals("13912345678", row(edit, R.id.clv_customer_phone, 0, R.id.et_customer_input).getText().toString());
		assertEquals("手机", text(((ListView) edit.findViewById(R.id.clv_customer_phone)).getChildAt(0)
				.findViewById(R.id.cdv_customer_tels), R.id.tv_customer_name));
		assertEquals("工作", text(((ListView) edit.findViewById(R.id.clv_customer_address)).getChildAt(0)
				.findViewById(R.id.cdv_customer_tels), R.id.tv_customer_name));

		edit.findViewById(R.id.civ_customer_head).performClick();
		// For this form the avatar asks with archive_flags 3, while the form of a saved customer
		// asks with 2, as in customerAvatarIsCroppedAndSaved.
		assertEquals(3, shadowOf(edit).getNextStartedActivityForResult().intent.getIntExtra("archive_flags", 0));

		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(edit::isFinishing));
		// The new customer's id comes back as a String extra in the form's result.
		CCustomerInfo saved = customer(shadowOf(edit).getResultIntent().getStringExtra("archive_cstomerid"));
		assertEquals("1::13912345678", saved.getPhones());
		assertEquals("2::上海市浦东新区", saved.getAddress());
		assertEquals("2::zhou@example.com", saved.getEmails());
		// The short pinyin is the initials of the two syllables, zhou and ba, which gives "zb".
		assertEquals("zb", saved.getShort_pinyin());
	}


	/**
	 * Contacts tab › a contact › detail › edit: labels, a phone, an e-mail and a family member
	 * (refused while any member lacks a birthday) are saved; the detail then shows them.
	 */
	@Test
	public void customerDetailEditsTheContact() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		addCustomer("张三");
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView contacts = (ListView) home.findViewById(R.id.contacts_lv);
		assertTrue(wait(() -> rows(contacts, R.id.tv_customer_name).size() == 1));
		// Item positions run one past the rows index (contactIsDeleted taps 2 for the second
		// name), so position 1 is the only contact.
		contacts.performItemClick(null, 1, 1);
		// A controller is kept instead of the activity so the detail can be paused and resumed
		// later, which makes it show the edits.
		ActivityController<CustomerDetailActivity> detail = controller(shadowOf(home).getNextStartedActivityForResult().intent);
		assertTrue(wait(() -> "张三".equals(text(detail.get(), R.id.tv_customer_name))));

		detail.get().findViewById(R.id.tv_customer_edit).performClick();
		// The detail starts the edit screen without a result, so it is taken from the next started
		// activity.
		CustomerEditActivity edit = open(shadowOf(detail.get()).getNextStartedActivity());
		assertTrue(wait(() -> "张三".equals(text(edit, R.id.et_customer_name))));
		edit.findViewById(R.id.tv_customer_labels).performClick();
		Dialog labels = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) labels.findViewById(R.id.lv_customer_type);
		assertEquals(Arrays.asList("转介绍", "增员", "重点"), rows(choices, R.id.tv_customer_name));
		// The label dialog is a multiple choice, so two taps pick two labels, and cancel closes
		// the dialog.
		choices.performItemClick(null, 0, 0);
		choices.performItemClick(null, 2, 2);
		labels.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// The edit screen joins labels with 、, while the detail below shows the same labels joined
		// with a full-width comma.
		assertEquals("转介绍、重点", text(edit, R.id.tv_customer_labels));

		edit.findViewById(R.id.rl_customer_phone).performClick();
		row(edit, R.id.clv_customer_phone, 0, R.id.et_customer_input).setText("13800001111");
		edit.findViewById(R.id.rl_customer_email).performClick();
		row(edit, R.id.clv_customer_email, 0, R.id.et_customer_input).setText("zs@example.com");
		edit.findViewById(R.id.rl_customer_family).performClick();
		row(edit, R.id.clv_customer_family, 0, R.id.et_customer_value1).setText("小张");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		// A family member needs both a name and a birthday; with the birthday missing, the save is
		// refused and the screen stays open.
		assertEquals("请填写家庭成员的姓名和生日", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The month counts from 0, so 5 is June, and the birthday is stored as 2015-06-01.
		pickDate(((ListView) edit.findViewById(R.id.clv_customer_family)).getChildAt(0)
				.findViewById(R.id.tv_customer_value1), 2015, 5, 1);
		// a second member without a birthday is refused too, though the first has no id number
		edit.findViewById(R.id.rl_customer_family).performClick();
		row(edit, R.id.clv_customer_family, 1, R.id.et_customer_value1).setText("小明");
		// The reset clears the earlier toast with the same text, so the assertion below can only
		// pass if the second save shows a new toast.
		ShadowToast.reset();
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请填写家庭成员的姓名和生日", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		((ListView) edit.findViewById(R.id.clv_customer_family)).getChildAt(1)
				.findViewById(R.id.iv_customer_del).performClick();
		// Deleting the empty second member changes the list's data, and the idle lets that apply
		// before the save checks the members.
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(edit::isFinishing));

		// The pause and resume make the detail show the saved fields, read through the same views
		// as before.
		detail.pause().resume();
		ListView info = (ListView) detail.get().findViewById(R.id.clv_customer_info);
		assertTrue(wait(() -> rows(info, R.id.tv_customer_name).equals(
				Arrays.asList("转介绍，重点", "13800001111", "小张", "zs@example.com"))));
		// The family row is labelled with its relation, a default that was never chosen in the
		// test.
		assertEquals(Arrays.asList("标签", "手机", "家庭成员-配偶", "家庭"), rows(info, R.id.tv_customer_info));
		assertEquals("2015-06-01", customer(detailId(detail.get())).getFamilys().get(0).getBirthday());
	}


	/**
	 * Detail › policies: a policy with type, name, expiry date, reminder and repeat is saved with
	 * the customer (refused without a name); the detail lists it under its type.
	 */
	@Test
	public void customerPoliciesAreAddedAndListed() {
		NotesSupport.login();
		CCustomerInfo zhang = addCustomer("张三");
		ActivityController<CustomerDetailActivity> detail = controller(detailIntent(zhang.getId()));
		assertTrue(wait(() -> "张三".equals(text(detail.get(), R.id.tv_customer_name))));
		detail.get().findViewById(R.id.ll_customer_policys).performClick();
		CustomerPolicysActivity policys = open(shadowOf(detail.get()).getNextStartedActivity());
		policys.findViewById(R.id.rl_customer_add).performClick();
		ListView rows = (ListView) policys.findViewById(R.id.clv_customer_policys);
		// Adding a policy creates one row whose type starts as 寿险.
		assertTrue(wait(() -> rows.getChildCount() == 1));
		assertEquals("寿险", text(rows.getChildAt(0), R.id.tv_customer_name));
		policys.findViewById(R.id.tv_titlebar_right).performClick();
		// A row with no name and no expiry date is refused with a toast.
		assertEquals("请填写保单名称和到期日期", ShadowToast.getTextOfLatestToast());

		rows.getChildAt(0).findViewById(R.id.tv_customer_name).performClick();
		// Tapping the type opens the choice dialog, and index 1 picks 重疾险.
		choose(1);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_customer_value2)).setText("平安福");
		// The month counts from 0, so 0 is January, which shows as 2030-01-15.
		pickDate(rows.getChildAt(0).findViewById(R.id.tv_customer_value1), 2030, 0, 15);
		rows.getChildAt(0).findViewById(R.id.tv_customer_value2).performClick();
		// The reminder dialog is a multiple choice, so two picks are made and choose closes the
		// dialog itself.
		choose(0, 2);
		rows.getChildAt(0).findViewById(R.id.tv_customer_value3).performClick();
		// The repeat dialog is a single choice, and index 3 gives 每年.
		choose(3);
		assertEquals(Arrays.asList("重疾险", "2030-01-15", "提前1天、提前7天", "每年"), Arrays.asList(
				text(rows.getChildAt(0), R.id.tv_customer_name), text(rows.getChildAt(0), R.id.tv_customer_value1),
				text(rows.getChildAt(0), R.id.tv_customer_value2), text(rows.getChildAt(0), R.id.tv_customer_value3)));
		policys.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(policys::isFinishing));

		detail.pause().resume();
		LinearLayout listed = (LinearLayout) detail.get().findViewById(R.id.ll_customer_policys);
		assertTrue(wait(() -> "重疾险".equals(text(listed.getChildAt(0), R.id.tv_policys_info))));
		// The detail shows the policy's name and date on two lines in one view.
		assertEquals("平安福\n2030-01-15", text(listed.getChildAt(0), R.id.tv_policys_name));

		// the policy is an event of the app's calendar; emptying that calendar spares the others
		Uri events = Uri.parse("content://com.android.calendar/events");
		// The event is inserted into a calendar id the app does not use, so deleting the app's
		// events must leave it.
		ContentValues own = new ContentValues();
		own.put("calendar_id", "999");
		own.put("title", "看牙");
		RuntimeEnvironment.getApplication().getContentResolver().insert(events, own);
		// The count of 2 is the saved policy's event plus the inserted one.
		assertEquals(2, titles(events).size());
		melnodex.thridpart.notes.db.PolicysUtils.getInstance().delEvent();
		assertEquals(Arrays.asList("看牙"), titles(events));
	}

	/**
	 * Reads the title column of every row; the cursor is closed by try-with-resources even if an
	 * assertion fails partway.
	 */
	private static List<String> titles(Uri uri) {
		List<String> out = new ArrayList<String>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(c.getColumnIndex("title")));
			}
		}
		return out;
	}


	/** Detail › remark and cards: a remark and a card photo are saved (the photo to the object store); the detail shows both. */
	@Test
	public void customerRemarkAndCardAreSaved() throws Exception {
		NotesSupport.login();
		CCustomerInfo zhang = addCustomer("张三");
		ActivityController<CustomerDetailActivity> detail = controller(detailIntent(zhang.getId()));
		// The card row stays hidden while the customer has no card.
		assertEquals(View.GONE, detail.get().findViewById(R.id.rl_customer_card).getVisibility());
		detail.get().findViewById(R.id.rl_customer_remark).performClick();
		CustomerCardActivity cards = open(shadowOf(detail.get()).getNextStartedActivity());
		((EditText) cards.findViewById(R.id.et_card_remark)).setText("老朋友");
		ListView list = (ListView) cards.findViewById(R.id.lv_card_cards);
		assertTrue(wait(() -> list.getChildCount() == 1)); // the "add card" row
		// Tapping the add row opens the photo popup, and its camera item starts the capture that
		// takePhoto answers.
		list.getChildAt(0).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_popup_camera).performClick();
		takePhoto(cards);
		// A count of 2 means the new card plus the add row; the card's object key becomes item 0.
		assertTrue(wait(() -> list.getAdapter().getCount() == 2));
		String card = (String) list.getAdapter().getItem(0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_archive_click).performClick();
		ShadowActivity.IntentForResult toBig = shadowOf(cards).getNextStartedActivityForResult();
		PictureBiggerActivity big = open(toBig.intent);
		// With one card the viewer reads 1/1, and going back must leave the card in place, as the
		// next check shows.
		assertEquals("1/1", text(big, R.id.tv_imagebig_index));
		big.findViewById(R.id.iv_imagebig_back).performClick();
		giveBack(cards, toBig, big);
		assertEquals(card, list.getAdapter().getItem(0));

		cards.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(cards::isFinishing));
		// The stored card picture is the same key, and stored proves the photo reached the object
		// store under that key.
		assertEquals(card, customer(zhang.getId()).getCard_pic());
		assertTrue(stored(card));
		detail.pause().resume();
		assertTrue(wait(() -> "老朋友".equals(text(detail.get(), R.id.tv_customer_remark))));
		// Once the customer has a card, the card row becomes visible on the detail.
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.rl_customer_card).getVisibility());
	}


	/**
	 * Archive tab › a customer › settings: leave the contacts, rename, stick to top; the group
	 * screen's title and the archive tab then show the new name, pinned.
	 */
	@Test
	public void customerSettingsRenameLeaveContactsAndStick() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		// The customer must already have an archived group to appear on the archive tab.
		CCustomerInfo zhang = archived(addCustomer("张三"), uploadedGroup("年度计划"));
		home.findViewById(R.id.rb_titlebar_archive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tab = listIn(fragment(home, JixinArchiveFragment.class).getView());
		assertTrue(wait(() -> rows(tab, R.id.tv_archive_name).equals(Arrays.asList("张三"))));
		tab.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toGroups = shadowOf(home).getNextStartedActivityForResult();
		ArchiveGroupActivity groups = open(toGroups.intent);
		assertEquals("张三", text(groups, R.id.tv_titlebar_name));
		groups.findViewById(R.id.tv_titlebar_right).performClick();
		ShadowActivity.IntentForResult toSettings = shadowOf(groups).getNextStartedActivityForResult();
		ArchiveSettingsActivity settings = open(toSettings.intent);
		assertEquals("张三", text(settings, R.id.tv_settings_name));

		// Leaving the contacts is confirmed only by a toast; its stored effect is checked at the
		// end of the test.
		settings.findViewById(R.id.iv_archive_contacts).performClick();
		assertTrue(wait(() -> "已移出通讯录".equals(ShadowToast.getTextOfLatestToast())));
		settings.findViewById(R.id.tv_settings_name).performClick();
		ShadowActivity.IntentForResult toName = shadowOf(settings).getNextStartedActivityForResult();
		ArchiveEditNameActivity name = open(toName.intent);
		((EditText) name.findViewById(R.id.et_group_edit)).setText("张三丰");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(name::isFinishing));
		giveBack(settings, toName, name);
		// The new name is taken from the rename screen's result, so it shows only after giveBack.
		assertEquals("张三丰", text(settings, R.id.tv_settings_name));
		settings.findViewById(R.id.iv_archive_stick).performClick();
		assertTrue(wait(() -> "已置顶".equals(ShadowToast.getTextOfLatestToast())));

		settings.findViewById(R.id.tv_titlebar_left).performClick();
		giveBack(groups, toSettings, settings);
		assertEquals("张三丰", text(groups, R.id.tv_titlebar_name));
		groups.findViewById(R.id.tv_titlebar_left).performClick();
		giveBack(home, toGroups, groups);
		assertTrue(wait(() -> rows(tab, R.id.tv_archive_name).equals(Arrays.asList("张三丰"))));
		// A pinned customer's row shows the stick icon.
		assertEquals(View.VISIBLE, tab.getAdapter().getView(0, null, tab).findViewById(R.id.iv_archive_stick).getVisibility());
		CCustomerInfo saved = customer(zhang.getId());
		// addCustomer stores itype "1", so "2" here records that the customer left the contacts.
		assertEquals("2", saved.getItype());
		assertTrue(saved.getStick_time() != null);
	}


	/** Detail › link: another customer is chosen and linked, then unlinked from its row. */
	@Test
	public void customersAreLinkedAndUnlinked() {
		NotesSupport.login();
		CCustomerInfo zhang = addCustomer("张三");
		addCustomer("李四");
		ActivityController<CustomerDetailActivity> detail = controller(detailIntent(zhang.getId()));
		// The list view is taken once; the same view is checked after each pause and resume.
		ListView links = (ListView) detail.get().findViewById(R.id.clv_customer_link);
		detail.get().findViewById(R.id.tv_customer_link).performClick();
		CustomerSelectActivity select = open(shadowOf(detail.get()).getNextStartedActivity());
		ListView choices = (ListView) select.findViewById(R.id.lv_customer_list);
		// The customer being linked from is left out of the choices, so only the other one is
		// listed.
		assertTrue(wait(() -> rows(choices, R.id.tv_customer_name).equals(Arrays.asList("李四"))));
		choices.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult toLink = shadowOf(select).getNextStartedActivityForResult();
		CustomerDetailActivity li = open(toLink.intent);
		assertTrue(wait(() -> "李四".equals(text(li, R.id.tv_customer_name))));
		// A detail opened from the picker shows a link action in the title bar instead of its
		// usual one.
		assertEquals("关联", text(li, R.id.tv_titlebar_right));
		li.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(li::isFinishing));
		giveBack(select, toLink, li);
		// The picker finishes once the linked detail's result is delivered.
		assertTrue(select.isFinishing());

		detail.pause().resume();
		assertTrue(wait(() -> rows(links, R.id.tv_customer_name).equals(Arrays.asList("李四"))));
		links.performItemClick(null, 0, 0);
		// The linked customer's detail is started without a result; its unlink button appears once
		// it has loaded.
		CustomerDetailActivity linked = open(shadowOf(detail.get()).getNextStartedActivity());
		assertTrue(wait(() -> linked.findViewById(R.id.tv_customer_dislink).isShown()));
		linked.findViewById(R.id.tv_customer_dislink).performClick();
		assertTrue(wait(linked::isFinishing));
		detail.pause().resume();
		assertTrue(wait(() -> rows(links, R.id.tv_customer_name).isEmpty()));
	}

	/** Contacts tab › a contact › detail › settings › delete: the contact is gone from the tab. */
	@Test
	public void contactIsDeleted() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		addCustomer("张三");
		addCustomer("李四");
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView contacts = (ListView) home.findViewById(R.id.contacts_lv);
		// Sorted by pinyin, "li" comes before "zhang".
		assertTrue(wait(() -> rows(contacts, R.id.tv_customer_name).equals(Arrays.asList("李四", "张三"))));
		// Positions run one past the rows index, so 2 opens the second contact.
		contacts.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult toDetail = shadowOf(home).getNextStartedActivityForResult();
		CustomerDetailActivity detail = open(toDetail.intent);
		assertTrue(wait(() -> "张三".equals(text(detail, R.id.tv_customer_name))));
		detail.findViewById(R.id.tv_titlebar_right).performClick();
		View menu = latestPopup().getContentView();
		// The title bar's popup offers delete; the check of its text makes sure the right menu
		// opened.
		assertEquals("删除联系人", text(menu, R.id.tv_popup_delete));
		menu.findViewById(R.id.tv_popup_delete).performClick();
		assertTrue(wait(detail::isFinishing));
		giveBack(home, toDetail, detail);
		assertTrue(wait(() -> rows(contacts, R.id.tv_customer_name).equals(Arrays.asList("李四"))));
	}


	/** Edit › avatar: a photo is cropped and saved as the customer's picture (object store + editcustomer). */
	@Test
	public void customerAvatarIsCroppedAndSaved() throws Exception {
		NotesSupport.login();
		CCustomerInfo zhang = addCustomer("张三");
		// Here the id goes in as an int parsed from the server's String id.
		CustomerEditActivity edit = open(new Intent("melnodex.libs.activity.action.CustomerEditActivity")
				.putExtra("archive_cstomerid", Integer.parseInt(zhang.getId())));
		edit.findViewById(R.id.civ_customer_head).performClick();
		ShadowActivity.IntentForResult toHeader = shadowOf(edit).getNextStartedActivityForResult();
		// Flag 2 is what the form of a saved customer sends to the avatar screen.
		assertEquals(2, toHeader.intent.getIntExtra("archive_flags", 0));
		UserHeaderActivity header = open(toHeader.intent);
		header.findViewById(R.id.tv_titlebar_right).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_popup_camera).performClick();
		takePhoto(header);
		// The crop view appears only after the photo is taken, and committing the crop saves and
		// finishes.
		assertTrue(wait(() -> header.findViewById(R.id.cropimageview).isShown()));
		header.findViewById(R.id.tv_crop_commit).performClick();
		assertTrue(wait(header::isFinishing));
		// The picture's object key comes back in the header screen's result; it must be stored and
		// also set as the customer's picture.
		String picture = shadowOf(header).getResultIntent().getStringExtra("archive_result");
		assertTrue(stored(picture));
		assertEquals(picture, customer(zhang.getId()).getCustomer_pic());
		// The result goes back to the edit screen last, since the checks above do not depend on
		// it.
		giveBack(edit, toHeader, header);
	}


	/**
	 * The picker's "all customers" list archives the tapped contact; the next time the picker lists
	 * that customer among the recent ones, and a tap there archives the next group.
	 */
	@Test
	public void archivePickerPicksFromContactsThenFromRecent() {
		NotesSupport.login();
		addCustomer("李四");
		CCustomerInfo wang = addCustomer("王五");
		CGroupsInfo first = uploadedGroup("初次拜访");
		ArchiveActivity archive = open(relate(first));
		// The separator under the recent list is hidden while no customer has been picked before.
		assertEquals(View.GONE, archive.findViewById(R.id.tv_archive_linebottom).getVisibility());
		archive.findViewById(R.id.tv_archive_seeall).performClick();
		ShadowActivity.IntentForResult toAll = shadowOf(archive).getNextStartedActivityForResult();
		ContactsActivity all = open(toAll.intent);
		ListView contacts = listIn(all.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> rows(contacts, R.id.tv_contacts_name).equals(Arrays.asList("李四", "王五"))));
		// Each contact row carries its section letter, and with different initials every row shows
		// a title.
		assertEquals(Arrays.asList("L", "W"), rows(contacts, R.id.tv_contacts_title));
		// The tap goes to adapter row 1, the second contact, through the row's inner clickable
		// view.
		contacts.getAdapter().getView(1, null, contacts).findViewById(R.id.rl_contacts_click).performClick();
		assertTrue(wait(all::isFinishing));
		giveBack(archive, toAll, all);
		assertTrue(archive.isFinishing());
		assertEquals(wang.getId(), NotesSupport.group(first.getLocal_id()).getCustomer_id());

		CGroupsInfo second = uploadedGroup("二次拜访");
		ArchiveActivity again = open(relate(second));
		ListView recent = listIn(again.findViewById(R.id.pulltorefreshlistview));
		// rows skips rows without the name view, so the single recent customer sits at adapter
		// position 1, as the tap below shows.
		assertTrue(wait(() -> rows(recent, R.id.tv_archive_name).equals(Arrays.asList("王五"))));
		// Once a recent customer exists, the separator is shown.
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_archive_linebottom).getVisibility());
		recent.getAdapter().getView(1, null, recent).findViewById(R.id.rl_archive_click).performClick();
		assertTrue(wait(again::isFinishing));
		assertEquals(wang.getId(), NotesSupport.group(second.getLocal_id()).getCustomer_id());
	}


	/**
	 * The picker used only to choose a customer (no archive request, as for a note's action tag):
	 * a customer created there is added with the fields given under "more", and its id handed back.
	 */
	@Test
	public void pickerWithoutRequestAddsTheNewCustomer() {
		NotesSupport.login();
		ArchiveActivity archive = open(new Intent("melnodex.libs.activity.action.ArchiveActivity")
				.putExtra("archive_request", false));
		archive.findViewById(R.id.tv_archive_object).performClick();
		ShadowActivity.IntentForResult toCreate = shadowOf(archive).getNextStartedActivityForResult();
		ArchiveCreateActivity create = open(toCreate.intent);
		((EditText) create.findViewById(R.id.et_archive_create)).setText("赵六");
		create.findViewById(R.id.tv_archive_more).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(create).getNextStartedActivityForResult();
		CustomerEditActivity more = open(toMore.intent);
		more.findViewById(R.id.rl_customer_email).performClick();
		row(more, R.id.clv_customer_email, 0, R.id.et_customer_input).setText("zhao@example.com");
		more.findViewById(R.id.tv_titlebar_right).performClick();
		giveBack(create, toMore, more);

		create.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(create::isFinishing));
		giveBack(archive, toCreate, create);
		assertTrue(archive.isFinishing());
		// The new customer's id comes back to the picker's caller under archive_result.
		CCustomerInfo zhao = customer(shadowOf(archive).getResultIntent().getStringExtra("archive_result"));
		assertEquals("赵六", zhao.getName());
		assertEquals("1::zhao@example.com", zhao.getEmails());
	}

	// ------------------------------------------------------------------------------------------ helpers

	private boolean wait(java.util.concurrent.Callable<Boolean> done) {
		// the clock moves on too, so that layout passes and the screens' delayed posts run
		return TestBackend.waitWithClock(done, 20000);
	}

	/** The Intent a note group's "relate" opens the archive picker with. */
	private static Intent relate(CGroupsInfo group) {
		// The group's server id is used here, while NotesSupport.group looks groups up by local
		// id.
		return new Intent("melnodex.libs.activity.action.ArchiveActivity").putExtra("archive_request", true)
				.putExtra("archive_groupid", group.getId());
	}

	/** The Intent the contacts tab opens a contact's detail with. */
	private static Intent detailIntent(String id) {
		// The id goes in as a String; detailId reads it back from the same key.
		return new Intent("melnodex.libs.activity.action.CustomerDetailActivity").putExtra("archive_cstomerid", id);
	}

	/** Taps the given rows of the open choice dialog; a multiple choice is then closed with back. */
	private void choose(int... positions) {
		// Reads the most recent dialog, so this must run right after the tap that opened it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.lv_customer_type);
		for (int position : positions) {
			choices.performItemClick(null, position, position);
		}
		// Single-choice dialogs close themselves on a tap, so cancel is called only for a dialog
		// that is still showing.
		if (dialog.isShowing()) {
			dialog.cancel();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the replacement object store holds the key (the app's bucket). */
	private static boolean stored(String key) throws Exception {
		// The key is looked up under the app's bucket path on the backend that setUp started.
		HttpURLConnection get = (HttpURLConnection) new URL(TestBackend.start().getBaseUrl()
				+ "/melnodex-production/" + key).openConnection();
		try {
			// Only a 200 answer counts as stored; any other code gives false, and an I/O error
			// propagates.
			return get.getResponseCode() == 200;
		} finally {
			get.disconnect();
		}
	}

	/** Plays the camera the activity started: writes a photo where it asked and answers OK. */
	private void takePhoto(Activity activity) throws Exception {
		// The action is checked first so that a screen which started something other than the
		// camera fails here.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written to the path the app gave in EXTRA_OUTPUT, where the app will read it
		// back.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(480, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The result is OK with no data, since the photo is already on disk where the app asked
		// for it.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** Taps a date field and picks the date (month from 0) in the date dialog it opens. */
	private void pickDate(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month counts from 0, so callers pass 5 for June.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets the date listener write into the field before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String detailId(CustomerDetailActivity detail) {
		// Reads back the String id that detailIntent put on the started Intent.
		return detail.getIntent().getStringExtra("archive_cstomerid");
	}

	private <T extends Activity> ActivityController<T> controller(Intent intent) {
		// a copy: building the screen sets its component, and the caller's record must keep the intent as started
		ActivityController<T> controller = TestBackend.open(new Intent(intent));
		// Some screens wait for window focus before laying out or loading.
		controller.windowFocusChanged(true);
		// Returns only after the local database has finished the work the new screen asked for
		// while starting.
		settled();
		return controller;
	}

	/**
	 * Waits until the local database has done what the screens asked of it so far: its tasks run
	 * one at a time in order and answer on the main thread in order, so a query asked now answers
	 * after them.
	 */
	private void settled() {
		final boolean[] done = new boolean[1];
		// Any answer counts: both callbacks set the flag, because the point is the order of
		// answers and not the data.
		CNotesManager.getInstance().queryContacts("1", new INotesCallback<List<CCustomerInfo>>() {
			@Override
			public void onResponseSuccess(List<CCustomerInfo> list) {
				done[0] = true;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				done[0] = true;
			}
		});
		assertTrue(wait(() -> done[0]));
	}

	/** Opens the screen the Intent names, as the app starts it (by action), with window focus. */
	private <T extends Activity> T open(Intent intent) {
		// The type is inferred from the caller's variable, so a wrong screen type fails with a
		// cast error where the caller uses the result.
		return this.<T>controller(intent).get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void giveBack(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
		// Precondition: the callee must have finished, or its result code and Intent would not be
		// final.
		assertTrue(callee.isFinishing());
		// Delivers the callee's own result code and Intent to the caller, as the framework would
		// when the callee closes.
		shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		// The caller's result handling may post work, and the idle runs it before the test reads
		// the caller's views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if no
		// such view exists.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view with the given id in each row the list's adapter makes (rows without it are left out). */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Goes over every adapter row, including those off screen, and builds a fresh view for
		// each from a null convert view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View view = row == null ? null : row.findViewById(id);
			// Rows without the view, such as section headers, are skipped, so list positions can
			// differ from rows indexes.
			if (view instanceof TextView) {
				out.add(((TextView) view).getText().toString());
			}
		}
		return out;
	}

	/** The EditText with the given id in row n of the list with the given id, once the list has laid it out. */
	private EditText row(Activity activity, int listId, int n, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		// getChildAt counts only laid-out rows, so the test waits until row n exists before using
		// it.
		assertTrue(wait(() -> list.getChildCount() > n));
		return (EditText) list.getChildAt(n).findViewById(id);
	}

	/**
	 * Searches depth first and returns the first ListView found, the view itself included, or null
	 * if there is none.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
		// Returns the first added fragment of the class and fails the test if there is none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (F) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** A new group saved to the server with the app's group-title call, as the local database then holds it. */
	private CGroupsInfo uploadedGroup(String name) {
		final CGroupsInfo[] group = new CGroupsInfo[1];
		// createLocalGroups makes an empty group, and the title edit below gives it its name.
		CNotesManager.getInstance().createLocalGroups(null, new INotesCallback<CGroupsInfo>() {
			@Override
			public void onResponseSuccess(CGroupsInfo info) {
				group[0] = info;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		assertTrue(wait(() -> group[0] != null));
		group[0].setName(name);
		// There are two flags so the wait ends on either outcome; the assertion then still
		// requires success.
		final boolean[] done = new boolean[2];
		CNotesManager.getInstance().editGroupTitle(group[0], new IEditCallback<CGroupsInfo>() {
			@Override
			public void onEditSuccess(CGroupsInfo info) {
				done[0] = true;
			}

			@Override
			public void onEditFailure(CGroupsInfo info) {
				done[1] = true;
			}
		});
		assertTrue(wait(() -> done[0] || done[1]) && done[0]);
		// Re-read from the local database so the returned group has what the title call stored,
		// such as its server id.
		return NotesSupport.group(group[0].getLocal_id());
	}

	/** Archives the group to the customer through the app's archive call (as the picker does). */
	private CCustomerInfo archived(CCustomerInfo customer, CGroupsInfo group) {
		CArchiveRequest request = new CArchiveRequest();
		request.setGroupID(group.getId());
		request.setCustomerID(customer.getId());
		// The request carries the customer's itype as it stands, "1" for customers made by
		// addCustomer.
		request.setIType(customer.getItype());
		final boolean[] done = new boolean[1];
		CNotesManager.getInstance().archiveCustomer(request, new IArchiveCallback<CArchiveCustomer>() {
			@Override
			public void onArchiveResponseSuccess(CArchiveCustomer archive) {
				done[0] = true;
			}

			@Override
			public void onArchiveResponseFailure(JiXinEntity entity) {
			}
		});
		// A failure never sets the flag, so a failed archive ends in the wait timing out.
		assertTrue(wait(() -> done[0]));
		return customer;
	}

	/** A contact added through the app's addcustomer call, as the server answered it. */
	private CCustomerInfo addCustomer(String name) {
		CCustomerInfo customer = new CCustomerInfo();
		customer.setName(name);
		// itype "1" is what customerSettingsRenameLeaveContactsAndStick sees change to "2" after
		// the customer leaves the contacts.
		customer.setItype("1");
		// Element 0 is the full pinyin and element 1 the initials, for example "zs" for 张三, which
		// the contacts search matches.
		String[] pinyin = PinyinUtils.getInstance().pinyin(name);
		customer.setPinyin(pinyin[0]);
		customer.setShort_pinyin(pinyin[1]);
		final CCustomerInfo[] added = new CCustomerInfo[1];
		CNotesManager.getInstance().addCustomer(customer, new INotesCallback<CCustomerInfo>() {
			@Override
			public void onResponseSuccess(CCustomerInfo info) {
				added[0] = info;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
			}
		});
		// On failure added stays null, so the wait times out instead of returning null.
		assertTrue(wait(() -> added[0] != null));
		return added[0];
	}

	/** The customer as the local database holds it. */
	private CCustomerInfo customer(String id) {
		final CCustomerInfo[] found = new CCustomerInfo[1];
		final boolean[] done = new boolean[1];
		// The id is parsed to an int, so it must be numeric; if the query fails, null is returned
		// after the wait.
		CNotesManager.getInstance().queryContactsById(Integer.parseInt(id), new INotesCallback<CCustomerInfo>() {
			@Override
			public void onResponseSuccess(CCustomerInfo info) {
				found[0] = info;
				done[0] = true;
			}

			@Override
			public void onResponseFailure(JiXinEntity entity) {
				done[0] = true;
			}
		});
		assertTrue(wait(() -> done[0]));
		return found[0];
	}

	private PopupWindow latestPopup() {
		// Read from the application's shadow, so it is the last popup shown by any screen.
		return shadowOf(mApp).getLatestPopupWindow();
	}

	/** The phone's contacts as the phone-book screen reads them: one row per number, by sort key. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored, so every query gets the same two rows
			// in this order.
			MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1", "sort_key"});
			// The numbers contain spaces and dashes, as numbers in a phone book can.
			cursor.addRow(new Object[] {"赵六", "138 0013-8000", "zhao liu"});
			cursor.addRow(new Object[] {"钱七", "139-0000-1111", "qian qi"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing, because the phone-book screen only queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
