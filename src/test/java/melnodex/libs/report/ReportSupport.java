/*
 * Sets up the server-side state the report tests need and gives them shortcuts into the app: a
 * team with an owner and a joined member, seeded templates, and reads of templates and answers as
 * the server keeps them. Every server call opens a fresh session for the phone through TestBackend
 * and passes its user id and sync token. Seeding must happen before reports() logs the app in,
 * since the app only sees what exists at login. The remaining static helpers read rows of the
 * report screens' expandable lists and the visible text of a screen.
 */
package melnodex.libs.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import melnodex.ScreenText;
import melnodex.TestBackend;
import melnodex.app.R;
import melnodex.libs.activity.HomeTabActivity;
import melnodex.libs.team.TeamSupport;

/**
 * Test support for the report jobs: a team with an owner and a member, seeded on the
 * replacement server "from another device" before the app logs in (the owner creates it, the member
 * asks to join, the owner lets them in); an account's Work tab reached from the launcher; the
 * rows of the report screens' expandable lists.
 */
final class ReportSupport {

	static final String PASSWORD = TeamSupport.PASSWORD;

	/**
	 * Each instance gets two new phone numbers, so teams made by different tests never share
	 * accounts.
	 */
	final String ownerPhone = TestBackend.newPhone();
	final String memberPhone = TestBackend.newPhone();
	String ownerId;
	String memberId;
	String teamId;

	/** Registers both accounts through the app; the team is made and joined from other devices. */
	static ReportSupport team(String name) {
		ReportSupport t = new ReportSupport();
		// Both accounts are registered before the team exists; their ids fill memberId and
		// ownerId.
		t.memberId = TestBackend.register(t.memberPhone, PASSWORD);
		t.ownerId = TestBackend.register(t.ownerPhone, PASSWORD);
		String[] owner = TestBackend.session(t.ownerPhone, PASSWORD);
		// The new team's id is read from the reply's data object; data() fails the test if success
		// is not "1".
		t.teamId = data(TestBackend.call("addteam_jx", "userid", owner[0], "synctoken", owner[1], "team_name", name))
				.get("_id").getAsString();
		t.join(t.memberPhone, owner);
		return t;
	}

	/** A new account (registered through the app) asks to join the team from its device; returns its id. */
	String ask(String phone) {
		String id = TestBackend.register(phone, PASSWORD);
		String[] s = TestBackend.session(phone, PASSWORD);
		// Only sends the request; nothing approves it, so the account stays pending until accepted
		// in the app.
		TestBackend.call("QRcode_jx", "userid", s[0], "synctoken", s[1], "id", teamId, "user_name", phone);
		return id;
	}

	/** phone (registered) asks to join from its device; the owner's device lets it in. */
	void join(String phone, String[] owner) {
		String[] member = TestBackend.session(phone, PASSWORD);
		TestBackend.call("QRcode_jx", "userid", member[0], "synctoken", member[1], "id", teamId, "user_name", phone);
		// The owner's messages of data_type 4 are searched for the one from this member; only a
		// matching message is approved, and none matching leaves the member out without failing
		// here.
		for (JsonElement m : TestBackend.call("getteammgs_jx", "userid", owner[0], "synctoken", owner[1], "data_type", "4")
				.getAsJsonArray("data")) {
			if (member[0].equals(m.getAsJsonObject().get("member_id").getAsString())) {
				TestBackend.call("checkNewMember", "userid", owner[0], "synctoken", owner[1], "msg_id",
						m.getAsJsonObject().get("_id").getAsString(), "type", "4001");
			}
		}
	}

	/**
	 * As phone on another device: a published template of this team (granted to its members) with
	 * the questions given as "question|type:option,type:option=url|key=value,…" (the last part is
	 * the question's extra_data), reviewed by reviewerId ("" for none), visible to range.
	 */
	String template(String phone, String type, String name, String reviewerId, String range, String... questions) {
		String[] s = TestBackend.session(phone, PASSWORD);
		JsonArray qs = new JsonArray();
		for (String q : questions) {
			// "例会|1:参加,1:请假" splits into the question text, its options and, when present, a third
			// part of key=value pairs.
			String[] parts = q.split("\\|");
			JsonArray options = new JsonArray();
			for (String o : parts[1].split(",")) {
				JsonObject option = new JsonObject();
				String[] text = o.substring(o.indexOf(':') + 1).split("=");
				option.addProperty("type", o.substring(0, o.indexOf(':')));
				option.addProperty("option", text[0]);
				option.addProperty("url", text.length > 1 ? text[1] : "");
				options.add(option);
			}
			JsonObject question = new JsonObject();
			question.addProperty("question", parts[0]);
			question.add("options", options);
			JsonObject extra = new JsonObject();
			for (String kv : parts.length > 2 ? parts[2].split(",") : new String[0]) {
				// Each pair is split at its first "=", so the value may itself contain "=".
				extra.addProperty(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
			question.add("extra_data", extra);
			qs.add(question);
		}
		// The template is created already released, with a fixed template-level extra_data; its
		// new id is taken from the reply.
		String id = data(TestBackend.call("team_statistics/add_template", "userid", s[0], "synctoken", s[1], "team_id", teamId,
				"name", name, "type", type, "release_flag", "1", "range", range, "authenticator_id", reviewerId, "questions", qs.toString(),
				"extra_data", "{\"remind\":\"0\",\"contact\":\"0\",\"record_group_id\":\"0\",\"remark\":\"0\"}"))
				.get("template_id").getAsString();
		// The permission call grants the new template to the team's members so they see it after
		// login.
		TestBackend.call("team_statistics/add_template_permission", "userid", s[0], "synctoken", s[1], "team_id", teamId,
				"template_id", id);
		return id;
	}

	/** The template as the server keeps it (asked from phone's other device). */
	JsonObject stored(String phone, String templateId) {
		String[] s = TestBackend.session(phone, PASSWORD);
		return data(TestBackend.call("team_statistics/query_template_details", "userid", s[0], "synctoken", s[1],
				"team_id", teamId, "template_id", templateId));
	}

	/** The template's answers as the server keeps them (asked from phone's other device). */
	JsonArray answers(String phone, String templateId) {
		String[] s = TestBackend.session(phone, PASSWORD);
		JsonObject reply = TestBackend.call("team_statistics/query_answer", "userid", s[0], "synctoken", s[1], "team_id", teamId,
				"template_id", templateId, "page_index", "1", "page_size", "100");
		// Unlike data(), the answers are a JSON array, so success is checked here directly.
		assertEquals(reply.toString(), "1", reply.get("success").getAsString());
		return reply.getAsJsonArray("data");
	}

	static JsonObject data(JsonObject reply) {
		// Fails with the full reply as the message whenever success is not "1".
		assertEquals(reply.toString(), "1", reply.get("success").getAsString());
		return reply.getAsJsonObject("data");
	}

	/**
	 * phone's home screen as a user reaches it: the launcher, the login screen (the team features
	 * open), then the Work tab's report sub-tab.
	 */
	static HomeTabActivity reports(String phone) {
		// Logs in through the launcher and the login screen, then opens the Work tab and its
		// report sub-tab.
		HomeTabActivity home = TestBackend.logInToTeams(phone, PASSWORD).get();
		TeamSupport.work(home);
		home.findViewById(R.id.rl_bar_report).performClick();
		TeamSupport.settle();
		return home;
	}

	/** The Work tab's report list. */
	static ListView reportList(HomeTabActivity home) {
		return TeamSupport.list(home, R.id.clv_work_record);
	}

	/** The child row (an option) of an expandable list as its adapter draws it. */
	static View option(ExpandableListView list, int group, int child) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A fresh child view with no recycled view and isLastChild false, drawn as the adapter
		// draws it.
		return adapter.getChildView(group, child, false, null, list);
	}

	/** The group row (a question) of an expandable list as its adapter draws it. */
	static View question(ExpandableListView list, int group) {
		// Drawn as an expanded group with no recycled view.
		return list.getExpandableListAdapter().getGroupView(group, true, null, list);
	}

	static String shown(Activity screen) {
		// All text under the window's decor view, so dialogs in other windows are not included.
		return ScreenText.of(screen.getWindow().getDecorView()).toString();
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done, String what) {
		// Fails with the given description when the condition does not come true.
		assertTrue(what, TeamSupport.waitFor(done));
	}
}
