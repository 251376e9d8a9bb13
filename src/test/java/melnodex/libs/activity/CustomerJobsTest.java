package melnodex.libs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;
import melnodex.ScreenText;
import melnodex.libs.fragment.JixinArchiveFragment;
import melnodex.thridpart.notes.INotesCallback;
import melnodex.thridpart.notes.bean.CIncSyncCustomers.CCustomerInfo;
import melnodex.thridpart.notes.bean.CIncSyncGroups.CGroupsInfo;
import melnodex.thridpart.notes.callback.IEditCallback;
import melnodex.thridpart.notes.callback.IGroupCallback;
import melnodex.thridpart.utils.PinyinUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.thridpart.notes.CNotesManager;
import melnodex.thridpart.utils.LoginExecutor;
import melnodex.thridpart.utils.MD5HelperUtils;
import melnodex.thridpart.volley.JiXinEntity;

/**
 * The customer jobs (issue 10) against the replacement backend, from the home screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

	private Application mApp;

	@Before
	public void setUp() {
		org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
		TestBackend.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	@Test
	public void contactsTabAddsAContactByForm() {
		HomeTabActivity home = TestBackend.loginToHome(TestBackend.newPhone(), "abc123").get();
		home.findViewById(R.id.htv_hometab_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.tv_titlebar_right).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_popup_create).performClick();
		ShadowActivity.IntentForResult toEdit = shadowOf(home).getNextStartedActivityForResult();
		CustomerEditActivity edit = open(toEdit.intent);

		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		((EditText) edit.findViewById(R.id.et_customer_name)).setText("张三");
		edit.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(wait(edit::isFinishing));
		giveBack(home, toEdit, edit);
		ListView list = (ListView) home.findViewById(R.id.contacts_lv);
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
		Intent relate = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		relate.putExtra("archive_request", true);
		relate.putExtra("archive_groupid", group.getId());
		ArchiveActivity archive = open(relate);

		archive.findViewById(R.id.tv_archive_object).performClick();
		ShadowActivity.IntentForResult toCreate = shadowOf(archive).getNextStartedActivityForResult();
		ArchiveCreateActivity create = open(toCreate.intent);
		assertFalse(create.findViewById(R.id.tv_titlebar_right).isEnabled());
		((EditText) create.findViewById(R.id.et_archive_create)).setText("李四");
		assertTrue(create.findViewById(R.id.tv_titlebar_right).isEnabled());

		create.findViewById(R.id.rl_archive_sex).performClick();
		ShadowActivity.IntentForResult toSex = shadowOf(create).getNextStartedActivityForResult();
		ArchiveSexActivity sex = open(toSex.intent);
		sex.findViewById(R.id.tv_sex_women).performClick();
		giveBack(create, toSex, sex);
		assertEquals("女", text(create, R.id.tv_archive_sex));
		((EditText) create.findViewById(R.id.et_archive_remark)).setText("老客户");

		create.findViewById(R.id.tv_archive_more).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(create).getNextStartedActivityForResult();
		CustomerEditActivity more = open(toMore.intent);
		((EditText) more.findViewById(R.id.et_customer_company)).setText("吉信");
		more.findViewById(R.id.rl_customer_email).performClick();
		row(more, R.id.clv_customer_email, 0, R.id.et_customer_input).setText("li@example.com");
		more.findViewById(R.id.tv_titlebar_right).performClick();
		giveBack(create, toMore, more);

		create.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(TestBackend.waitWithClock(create::isFinishing, 20000));
		giveBack(archive, toCreate, create);
		assertTrue(archive.isFinishing());

		home.findViewById(R.id.rb_titlebar_archive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tab = listIn(fragment(home, JixinArchiveFragment.class).getView());
		assertTrue(wait(() -> tab.getAdapter().getCount() == 1));
		assertEquals("李四", text(tab.getAdapter().getView(0, null, tab), R.id.tv_archive_name));
		CCustomerInfo saved = customer(((CGroupsInfo) tab.getAdapter().getItem(0)).getCustomer_id());
		assertEquals("2", saved.getSex());
		assertEquals("老客户", saved.getComments());
		assertEquals("吉信", saved.getCompany());
		assertEquals("1::li@example.com", saved.getEmails());
		tab.performItemClick(null, 0, 0);
		ArchiveGroupActivity groups = open(shadowOf(home).getNextStartedActivityForResult().intent);
		ListView list = listIn(groups.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> list.getAdapter().getCount() > 0 && ScreenText.of(list).contains("合同跟进")));
	}


	/** The picker's search archives the customer it finds (it does not open the customer's detail). */
	@Test
	public void archivePickerSearchArchivesTheFoundCustomer() {
		login();
		CCustomerInfo wang = addCustomer("王五");
		CGroupsInfo group = uploadedGroup("回访记录");
		Intent relate = new Intent("melnodex.libs.activity.action.ArchiveActivity");
		relate.putExtra("archive_request", true);
		relate.putExtra("archive_groupid", group.getId());
		ArchiveActivity archive = open(relate);

		archive.findViewById(R.id.et_archive_search).performClick();
		ShadowActivity.IntentForResult toSearch = shadowOf(archive).getNextStartedActivityForResult();
		ArchiveSearchActivity search = open(toSearch.intent);
		((EditText) search.findViewById(R.id.et_jixin_search)).setText("王");
		ListView found = listIn(search.findViewById(R.id.pulltorefreshlistview));
		assertTrue(wait(() -> found.getAdapter().getCount() == 1));
		found.getAdapter().getView(0, null, found).findViewById(R.id.rl_contacts_click).performClick();
		assertTrue(wait(search::isFinishing));
		giveBack(archive, toSearch, search);
		assertTrue(archive.isFinishing());
		assertEquals(wang.getId(), groupNow(group.getLocal_id()).getCustomer_id());
	}

	// ------------------------------------------------------------------------------------------ helpers

	private boolean wait(java.util.concurrent.Callable<Boolean> done) {
		return TestBackend.waitFor(done, 20000);
	}

	/** Opens the screen the Intent names, as the app starts it (by action), with window focus. */
	private <T extends Activity> T open(Intent intent) {
		// a copy: building the screen sets its component, and the caller's record must keep the intent as started
		ActivityController<T> controller = TestBackend.open(new Intent(intent));
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// a copy: building the screen sets its component, and the caller's record must keep the intent as started
		ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(intent)).setup();
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private void giveBack(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view with the given id in each row the list's adapter makes (rows without it are left out). */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View view = row == null ? null : row.findViewById(id);
			if (view instanceof TextView) {
				out.add(((TextView) view).getText().toString());
			}
		}
		return out;
	}

	/** The EditText with the given id in row n of the list with the given id, once the list has laid it out. */
	private EditText row(Activity activity, int listId, int n, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		assertTrue(wait(() -> list.getChildCount() > n));
		return (EditText) list.getChildAt(n).findViewById(id);
	}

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
		return groupNow(group[0].getLocal_id());
	}

	/** The group as the local database holds it now. */
	private CGroupsInfo groupNow(String localId) {
		final CGroupsInfo[] saved = new CGroupsInfo[1];
		CNotesManager.getInstance().queryGroup(localId, new IGroupCallback<CGroupsInfo>() {
			@Override
			public void onQueryGroupSuccess(CGroupsInfo info) {
				saved[0] = info;
			}

			@Override
			public void onQueryGroupFailure(JiXinEntity entity) {
			}
		});
		assertTrue(wait(() -> saved[0] != null));
		return saved[0];
	}

	/** Registers a fresh account and logs it in through the app's own login steps (LoginExecutor). */
	private void login() {
		String phone = TestBackend.newPhone();
		TestBackend.register(phone, "abc123");
		final boolean[] done = new boolean[1];
		new LoginExecutor().login(phone, MD5HelperUtils.getInstance().md5("abc123"), phone,
				new LoginExecutor.IExecutorCallback() {
					@Override
					public void onExecuteLoginFinish() {
						done[0] = true;
					}

					@Override
					public void onExecuteLoginFailure(JiXinEntity entity) {
					}

					@Override
					public void onExecuteLoginSuccess() {
					}
				});
		assertTrue(wait(() -> done[0]));
	}

	/** A contact added through the app's addcustomer call, as the server answered it. */
	private CCustomerInfo addCustomer(String name) {
		CCustomerInfo customer = new CCustomerInfo();
		customer.setName(name);
		customer.setItype("1");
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
		assertTrue(wait(() -> added[0] != null));
		return added[0];
	}

	/** The customer as the local database holds it. */
	private CCustomerInfo customer(String id) {
		final CCustomerInfo[] found = new CCustomerInfo[1];
		final boolean[] done = new boolean[1];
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
		return shadowOf(mApp).getLatestPopupWindow();
	}
}
