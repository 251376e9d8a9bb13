package melnodex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melnodex.server.MelnodexServer.Rec;
import melnodex.server.MelnodexServer.Req;

import static melnodex.server.MelnodexServer.*;

/**
 * The team half of MelnodexServer: teams and members, team messages, statistics templates with
 * their permissions, answers and the reports computed from them, answer comments and sign-in.
 */
final class TeamRoutes {

	private static final int MAX_MEMBERS = 500;
	private static final String ST = "team_statistics/";
	/** Message boxes of the message tab: data_type and its name. */
	private static final String[][] BOXES = {{"1", "团队消息"}, {"2", "建档消息"}, {"4", "新成员"}};
	/** Built-in templates that query_default_template offers and copy_default_template copies. */
	private static final Map<String, JsonObject> DEFAULTS = new LinkedHashMap<>();

	static {
		preset("11000", "活动管理", "活动类型|拜访,会议,培训", "参与人数|1-5人,6-20人,20人以上");
		preset("12000", "工作日志", "今日工作|拜访客户,电话沟通,整理资料", "工作状态|顺利,一般,遇到困难");
		preset("13000", "培训教育", "培训形式|线上,线下", "培训效果|好,一般,差");
		preset("14000", "资产统计", "资产类型|保险,基金,存款", "金额区间|10万以下,10-50万,50万以上");
	}

	/** A template from "question|option,option" lines. */
	private static void preset(String type, String name, String... lines) {
		JsonArray questions = new JsonArray();
		for (String line : lines) {
			String[] parts = line.split("\\|");
			JsonArray options = new JsonArray();
			for (String option : parts[1].split(",")) options.add(obj("option", option, "type", "1", "url", "", "user_id", ""));
			// every question carries extra_data (time, place, …), as add_template stores it
			questions.add(obj("question", parts[0], "options", options, "extra_data", obj("time", "", "end_time", "", "address", "",
					"url_label", "", "url_address", "", "contact", "", "remark", "", "share", "0", "user_number", "", "used_flag", "0")));
		}
		DEFAULTS.put(type, obj("template_id", type, "template_name", name, "template_type", type, "type", type,
				"template_status", "0", "range", "1", "template_range", "1", "release_flag", "0", "remark", "",
				"question", "", "questions", questions, "extra_data", obj("remind", "0", "contact", "0", "record_group_id", "0", "remark", "0")));
	}

	private final MelnodexServer s;

	TeamRoutes(MelnodexServer server) {
		s = server;
	}

	void register() {
		teamRoutes();
		messageRoutes();
		templateRoutes();
		answerRoutes();
		s.on("addTeamSign", r -> {
			JsonObject o = obj("user_id", r.uid());
			copy(r, o, "team_name photos people_num attendance_num defaulter sign_time remarks create_time update_time");
			if (str(o, "create_time").isEmpty()) set(o, "create_time", r.now());
			return ok("data", s.insert(r, "sign", "id", o).o);
		});
		s.on("getTeamSignList", r -> ok("data", arr(page(newest(s.list("sign", x -> x.owner.equals(r.uid()))),
				r.s("page"), r.s("pagesize"))), "signconfig", signConfig(r).o));
		s.on("addTeamSignConfig", r -> {
			Rec c = signConfig(r);
			copy(r, c.o, "team_name default_num");
			return ok("data", c.o);
		});
		s.on("setTeamShareHistory", r -> {
			JsonObject o = obj("share_url_key", key());
			copy(r, o, "team_id template_id question type");
			return ok("data", s.insert(r, "share", "id", o).o);
		});
	}

	private Rec signConfig(Req r) {
		Rec c = s.get("signcfg", r.uid());
		return c != null ? c : s.insert(r, "signcfg", "user_id", obj("user_id", r.uid(), "team_name", "", "default_num", "0"));
	}

	//------------------------------------------------------------------------------ teams

	private Rec member(String teamId, String uid) {
		for (Rec m : members(teamId)) if (eq(m, "user_id", uid)) return m;
		return null;
	}

	private List<Rec> members(String teamId) {
		return s.list("member", m -> eq(m, "team_id", teamId));
	}

	private static boolean owns(Req r, Rec team) {
		return team != null && eq(team, "owner_id", r.uid());
	}

	private Rec addMember(Req r, Rec team, Rec user, String userName, String headUrl) {
		return s.insert(r, "member", "id", obj("team_id", team.id, "user_id", user.id,
				"user_name", or(userName, or(str(user.o, "realname"), str(user.o, "username"))), "realname", str(user.o, "realname"),
				"head_url", or(headUrl, str(user.o, "head_url")), "flag", "", "homepage", "", "homepage_title", ""), user.id);
	}

	/** A team as the app reads it, with the given members; flagged marks authorised members. */
	private JsonObject team(Rec t, List<Rec> members, Set<String> flagged) {
		JsonObject o = t.o.deepCopy();
		Rec parent = s.get("team", str(t.o, "pid"));
		Rec boss = parent == null ? null : s.get("user", str(parent.o, "owner_id"));
		set(o, "last_team_name", parent == null ? "" : str(parent.o, "team_name"));
		set(o, "last_owner_id", parent == null ? "" : str(parent.o, "owner_id"));
		set(o, "last_owner_name", boss == null ? "" : str(boss.o, "realname"));
		JsonArray list = new JsonArray();
		for (Rec m : members) {
			JsonObject mo = m.o.deepCopy();
			String uid = str(m.o, "user_id");
			set(mo, "owner", eq(t, "owner_id", uid) ? "1" : "0");
			if (flagged != null) set(mo, "flag", flagged.contains(uid) ? "1" : "0");
			JsonArray subs = new JsonArray();
			for (Rec sub : s.list("team", x -> eq(x, "pid", t.id) && eq(x, "owner_id", uid))) {
				subs.add(obj("team_id", sub.id, "subteams_name", str(sub.o, "team_name")));
			}
			mo.add("subteams", subs);
			list.add(mo);
		}
		o.add("member", list);
		return o;
	}

	private JsonObject teams(List<Rec> list) {
		JsonArray data = new JsonArray();
		for (Rec t : list) data.add(team(t, members(t.id), null));
		return ok("data", data, "zy_img_url", "", "report_img_url", "");
	}

	private void teamRoutes() {
		s.on("addteam_jx", r -> {
			if (r.s("team_name").isEmpty()) return fail("请输入团队名称");
			if (!r.s("pid").isEmpty() && s.get("team", r.s("pid")) == null) return fail("上级团队不存在");
			// a long id: the invite screen shows its first 8 characters as the join code
			Rec t = s.insert(r, "team", "_id", obj("_id", key() + key().substring(0, 8), "pid", r.s("pid"), "team_name", r.s("team_name"),
					"team_remark", r.s("team_remark"), "team_audit", "1", "owner_id", r.uid(), "member_invisible", "0",
					"create_time", r.now(), "update_time", r.now()));
			set(t.o, "team_id", t.id);
			addMember(r, t, r.user, r.s("user_name"), r.s("head_url"));
			return ok("data", team(t, members(t.id), null));
		});
		s.on("getteamlist_jx", r -> teams(s.list("team", t -> member(t.id, r.uid()) != null)));
		s.on(ST + "query_team_by_userid", r -> teams(s.list("team", t -> member(t.id, r.uid()) != null)));
		s.on("getmyteamlist_jx", r -> teams(s.list("team", t -> owns(r, t))));
		s.on("getteaminfo_jx", r -> {
			Rec t = s.get("team", r.s("team_id"));
			return t == null ? fail("团队不存在") : ok("data", team(t, members(t.id), null));
		});
		s.on("getTeamMemberInfo_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), m = t == null ? null : member(t.id, r.s("member_id"));
			return m == null ? fail("成员不存在") : ok("data", team(t, List.of(m), null));
		});
		s.on("editteammember_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), m = t == null ? null : member(t.id, r.uid());
			if (m == null) return fail("你不在该团队中");
			copy(r, m.o, "user_name head_url realname homepage homepage_title");
			return ok("data", team(t, List.of(m), null));
		});
		s.on("getMebmerNum_jx", r -> {
			int n = members(r.s("team_id")).size();
			return ok("data", obj("status", n >= MAX_MEMBERS ? "1" : "0", "member", n));
		});
		s.on("editteam_jx", r -> {
			Rec t = s.get("team", r.s("id"));
			if (!owns(r, t)) return fail("只有主管可以修改团队");
			copy(r, t.o, "team_name team_remark member_invisible");
			s.stamp(r, t);
			return ok();
		});
		s.on("addSubTeams_jx", r -> {
			Rec p = s.get("team", r.s("pid"));
			if (!owns(r, p)) return fail("只有主管可以添加下级团队");
			for (String id : ids(r.s("team_ids"))) {
				Rec t = s.get("team", id);
				if (t != null && t != p) set(t.o, "pid", p.id);
			}
			return ok();
		});
		s.on("setParentTeam_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), p = s.get("team", r.s("pid"));
			if (!owns(r, t)) return fail("只有主管可以设置上级团队");
			if (p == null || p == t) return fail("上级团队不存在");
			set(t.o, "pid", p.id);
			return ok();
		});
		s.on("delMyTeam_jx", r -> {
			Rec t = s.get("team", r.s("team_id"));
			if (!owns(r, t)) return fail("只有主管可以解散团队");
			s.drop(r, t);
			for (Rec m : members(t.id)) s.drop(r, m);
			for (Rec sub : s.list("team", x -> eq(x, "pid", t.id))) set(sub.o, "pid", "");
			return ok();
		});
		s.on("OutTeam_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), m = t == null ? null : member(t.id, r.uid());
			if (m == null) return fail("你不在该团队中");
			if (owns(r, t)) return fail("请先转让团队");
			s.drop(r, m);
			return ok();
		});
		s.on("delmember_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), m = t == null ? null : member(t.id, r.s("d_user_id"));
			if (!owns(r, t)) return fail("只有主管可以删除成员");
			if (m == null || eq(m, "user_id", r.uid())) return fail("成员不存在");
			s.drop(r, m);
			return ok();
		});
		s.on("TransferTeam_jx", r -> {
			Rec t = s.get("team", r.s("team_id"));
			if (!owns(r, t)) return fail("只有主管可以转让团队");
			if (member(t.id, r.s("in_userid")) == null) return fail("成员不存在");
			set(t.o, "owner_id", r.s("in_userid"));
			return ok();
		});
		s.on("CancelTeamRelationship_jx", r -> {
			Rec t = s.get("team", r.s("team_id")), p = t == null ? null : s.get("team", str(t.o, "pid"));
			if (!owns(r, t)) return fail("只有主管可以申请");
			if (p == null) return fail("没有上级团队");
			message(r, str(p.o, "owner_id"), "1", "1003", str(t.o, "team_name") + "申请解除团队关系", t);
			return ok();
		});
		s.on("auditCancelTeamRelationship_jx", r -> {
			Rec m = s.mine(r, "msg", r.s("msg_id")), t = m == null ? null : s.get("team", str(m.o, "team_id"));
			if (t == null) return fail("消息不存在");
			if ("1".equals(r.s("audit"))) set(t.o, "pid", "");
			set(m.o, "iread", "1");
			set(m.o, "remark", r.s("audit"));
			return ok();
		});
		// type 4001 (or 1) admits the applicant of a join message, 4002 refuses; 2 names a team to adjust.
		s.on("checkNewMember", r -> {
			if ("2".equals(r.s("type"))) return s.get("team", r.s("msg_id")) == null ? fail("团队不存在") : ok();
			Rec m = s.mine(r, "msg", r.s("msg_id")), t = m == null ? null : s.get("team", str(m.o, "team_id"));
			if (t == null || !eq(m, "data_type", "4")) return fail("消息不存在");
			boolean agree = "4001".equals(r.s("type")) || "1".equals(r.s("type"));
			Rec applicant = s.get("user", str(m.o, "member_id"));
			if (agree && applicant != null && member(t.id, applicant.id) == null) {
				addMember(r, t, applicant, str(m.o, "user_name"), str(m.o, "head_url"));
			}
			set(m.o, "type", agree ? "4001" : "4002");
			set(m.o, "iread", "1");
			return ok();
		});
		// Joining by a scanned or typed code: ?id=<team id, or its first 8 characters>; teams that audit
		// (all that addteam_jx makes) get a request to the owner instead.
		s.on("QRcode_jx", r -> {
			Rec t = s.get("team", r.s("id"));
			if (t == null && r.s("id").length() == 8) {
				for (Rec x : s.list("team", y -> y.id.startsWith(r.s("id")))) t = x;
			}
			if (t == null) return fail("团队不存在");
			if (member(t.id, r.uid()) != null) return fail("你已在该团队中");
			String owner = str(t.o, "owner_id"), name = or(r.s("user_name"), r.name());
			if ("1".equals(str(t.o, "team_audit"))) {
				message(r, owner, "4", "4000", name + "申请加入" + str(t.o, "team_name"), t, "remark", r.s("remark"), "user_name", name);
				return ok("msg", "已提交申请");
			}
			addMember(r, t, r.user, name, r.s("head_url"));
			message(r, owner, "4", "4001", name + "加入了" + str(t.o, "team_name"), t, "remark", r.s("remark"), "user_name", name);
			return ok();
		});
	}

	//------------------------------------------------------------------------------ messages

	/** A message to user `to`, from the caller, about team t. */
	private Rec message(Req r, String to, String dataType, String type, String title, Rec t, Object... kv) {
		JsonObject o = obj("data_type", dataType, "type", type, "title", title,
				"content", jsonArray(obj("key", "团队", "value", str(t.o, "team_name"))), "create_time", r.now(), "iread", "0",
				"team_id", t.id, "team_name", str(t.o, "team_name"), "template_id", "", "template_type", "", "answer_id", "",
				"inman_id", r.uid(), "member_id", r.uid(), "user_name", r.name(), "head_url", r.me("head_url"),
				"sex", r.me("sex"), "city_code", r.me("city_code"), "click_name", "", "remark", "");
		for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
		return s.insert(r, "msg", "_id", o, to);
	}

	private static JsonArray jsonArray(JsonElement... items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) a.add(e);
		return a;
	}

	private List<Rec> inbox(Req r, String dataType) {
		return s.list("msg", m -> m.owner.equals(r.uid()) && (dataType.isEmpty() || eq(m, "data_type", dataType)));
	}

	private static long unread(List<Rec> list) {
		return list.stream().filter(m -> !eq(m, "iread", "1")).count();
	}

	private void messageRoutes() {
		s.on("getMsgList_jx", r -> {
			JsonArray data = new JsonArray();
			for (String[] box : BOXES) {
				List<Rec> list = inbox(r, box[0]);
				data.add(obj("data_type", box[0], "type_name", box[1],
						"title", list.isEmpty() ? "" : str(list.get(list.size() - 1).o, "title"), "msgcnt", unread(list)));
			}
			return ok("data", data);
		});
		s.on("getteammgs_jx", r -> {
			List<Rec> list = inbox(r, r.s("data_type"));
			list.removeIf(m -> !r.s("team_id").isEmpty() && !eq(m, "team_id", r.s("team_id")));
			return ok("data", arr(newest(list)));
		});
		s.on("setiRead_jx", r -> {
			for (Rec m : inbox(r, r.s("data_type"))) if (r.s("id").isEmpty() || ids(r.s("id")).contains(m.id)) set(m.o, "iread", "1");
			return ok();
		});
		s.on("getUserMsgIsRead_jx", r -> ok("data", obj("msgcnt", unread(inbox(r, "")), "new_member_cnt", unread(inbox(r, "4")))));
		s.on("delMsg", r -> {
			for (String id : ids(r.s("msg_id"))) {
				Rec m = s.mine(r, "msg", id);
				if (m != null) s.drop(r, m);
			}
			return ok();
		});
	}

	//------------------------------------------------------------------------------ templates

	private Rec template(Req r) {
		Rec m = s.get("template", r.s("template_id"));
		return m != null && (r.s("team_id").isEmpty() || within(r.s("team_id"), m)) ? m : null;
	}

	/** Whether the team is the template's team or one of its sub-teams (at any depth). */
	private boolean within(String teamId, Rec m) {
		Rec t = s.get("team", teamId);
		for (int depth = 0; t != null && depth < 10; depth++, t = s.get("team", str(t.o, "pid"))) {
			if (eq(m, "team_id", t.id)) return true;
		}
		return false;
	}

	private static Set<String> auth(Rec m) {
		Set<String> out = new HashSet<>();
		for (JsonElement e : m.o.getAsJsonArray("auth_ids")) out.add(e.getAsString());
		return out;
	}

	private static void auth(Rec m, Set<String> ids) {
		JsonArray a = new JsonArray();
		for (String id : ids) a.add(id);
		m.o.add("auth_ids", a);
	}

	/** A template as listed for a user: flag "1" when the user is authorised for it. */
	private static JsonObject listed(Rec m, String uid) {
		JsonObject o = m.o.deepCopy();
		set(o, "flag", auth(m).contains(uid) ? "1" : "0");
		return o;
	}

	private Rec newTemplate(Req r, Rec t, JsonObject o) {
		set(o, "team_id", t.id);
		set(o, "template_status", "0");
		JsonObject more = obj("creator_id", r.uid(), "creator_name", r.name(), "owner_id", r.uid(), "owner_name", r.name(),
				"owner_team_name", str(t.o, "team_name"), "src_team_id", t.id, "src_team_name", str(t.o, "team_name"),
				"src_user_id", r.uid(), "create_time", r.now(), "used_num", "0", "authenticated", "0", "is_read", "1",
				"auth_ids", new JsonArray());
		more.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		Rec m = s.insert(r, "template", "template_id", o);
		s.stamp(r, m);
		return m;
	}

	/** add_template / edit_template: the form's fields, questions and extra_data arrive as JSON text. */
	private JsonObject saveTemplate(Req r, boolean edit) {
		Rec t = s.get("team", r.s("team_id"));
		if (t == null || member(t.id, r.uid()) == null) return fail("你不在该团队中");
		Rec m = edit ? template(r) : newTemplate(r, t, new JsonObject());
		if (m == null) return fail("模板不存在");
		JsonObject o = m.o;
		set(o, "template_name", r.s("name"));
		// a template added without a type (the statistics editor's) is the custom statistics template
		String type = or(r.s("type"), or(str(o, "template_type"), "99000"));
		set(o, "type", type);
		set(o, "template_type", type);
		set(o, "range", or(r.s("range"), "1"));
		set(o, "template_range", or(r.s("range"), "1"));
		copy(r, o, "release_flag url_label url_address remark authenticator_id question");
		Rec reviewer = s.get("user", r.s("authenticator_id"));
		set(o, "authenticator_name", reviewer == null ? "" : or(str(reviewer.o, "realname"), str(reviewer.o, "username")));
		JsonElement extra = json(r.s("extra_data")), questions = json(r.s("questions"));
		if (extra.isJsonObject()) o.add("extra_data", extra.getAsJsonObject().has("extra_data") ? extra.getAsJsonObject().get("extra_data") : extra);
		if (questions.isJsonObject()) questions = questions.getAsJsonObject().get("questions");
		if (questions != null && questions.isJsonArray()) o.add("questions", questions);
		if ("1".equals(r.s("release_flag")) && eq(m, "template_status", "0")) {
			set(o, "template_status", "1");
			// releasing a draft publishes it to the team, as the app's other "publish" (a grant to every member) does
			List<String> all = new ArrayList<>();
			for (Rec x : members(t.id)) all.add(str(x.o, "user_id"));
			grant(r, t, m, all);
		}
		s.stamp(r, m);
		return ok("data", o);
	}

	/** Grants template m to uids; each member newly granted (but the granter) gets a team notice 2001 about it. */
	private void grant(Req r, Rec t, Rec m, List<String> uids) {
		Set<String> set = auth(m);
		for (String uid : uids) {
			if (set.add(uid) && !uid.equals(r.uid())) {
				message(r, uid, "1", "2001", r.name() + "授权你使用" + str(m.o, "template_name"), t,
						"template_id", m.id, "template_type", str(m.o, "template_type"));
			}
		}
		auth(m, set);
	}

	/** Adds or removes uids (default: every member) on the templates named. */
	private JsonObject permit(Req r, List<String> templates, boolean add) {
		Rec t = s.get("team", r.s("team_id"));
		if (t == null) return fail("团队不存在");
		List<String> uids = ids(r.s("team_member_id"));
		if (uids.isEmpty()) for (Rec x : members(t.id)) uids.add(str(x.o, "user_id"));
		for (String id : templates) {
			Rec m = s.get("template", id);
			if (m == null || !within(t.id, m)) return fail("模板不存在");
			Set<String> set = auth(m);
			if (add) grant(r, t, m, uids);
			else set.removeAll(uids);
			if (!add) auth(m, set);
			// granting a draft publishes it (the app's "publish" is a grant to every member)
			if (add && eq(m, "template_status", "0")) set(m.o, "template_status", "1");
			s.touch(r, m);
		}
		return ok();
	}

	private void templateRoutes() {
		s.on(ST + "add_template", r -> saveTemplate(r, false));
		s.on(ST + "edit_template", r -> saveTemplate(r, true));
		// Drafts (status 0) are listed to their creator only; flag is for the user_id asked about.
		s.on(ST + "query_template_by_team", r -> {
			JsonArray data = new JsonArray();
			for (Rec m : s.list("template", m -> eq(m, "team_id", r.s("team_id"))
					&& (!eq(m, "template_status", "0") || eq(m, "creator_id", r.uid())))) {
				data.add(listed(m, or(r.s("user_id"), r.uid())));
			}
			return ok("data", data);
		});
		s.on(ST + "query_user_related_templates", r -> {
			JsonArray data = new JsonArray();
			for (Rec m : s.list("template", m -> eq(m, "team_id", r.s("team_id")) && auth(m).contains(r.s("user_id")))) {
				data.add(listed(m, r.s("user_id")));
			}
			return ok("data", data);
		});
		s.on(ST + "query_template_details", r -> {
			Rec m = template(r);
			return m == null ? fail("模板不存在") : ok("data", m.o);
		});
		s.on(ST + "query_default_template", r -> {
			JsonArray data = new JsonArray();
			for (JsonObject d : DEFAULTS.values()) {
				JsonObject o = d.deepCopy();
				String id = str(d, "template_id");
				set(o, "flag", s.list("template", m -> eq(m, "team_id", r.s("team_id")) && eq(m, "src_template_id", id)).isEmpty() ? "0" : "1");
				data.add(o);
			}
			return ok("data", obj("count", data.size(), "templates", data));
		});
		s.on(ST + "query_default_template_details", r -> {
			JsonObject d = DEFAULTS.get(r.s("template_id"));
			if (d == null) return fail("模板不存在");
			JsonObject o = d.deepCopy();
			set(o, "team_id", r.s("team_id"));
			return ok("data", o);
		});
		s.on(ST + "copy_default_template", r -> {
			JsonObject d = DEFAULTS.get(r.s("template_id"));
			Rec t = s.get("team", r.s("team_id"));
			if (d == null) return fail("模板不存在");
			if (t == null || member(t.id, r.uid()) == null) return fail("你不在该团队中");
			JsonObject o = d.deepCopy();
			o.remove("template_id");
			set(o, "src_template_id", str(d, "template_id"));
			return ok("data", newTemplate(r, t, o).o);
		});
		s.on(ST + "del_template", r -> {
			Rec m = template(r);
			if (m == null) return fail("模板不存在");
			if (!eq(m, "creator_id", r.uid()) && !owns(r, s.get("team", str(m.o, "team_id")))) return fail("没有权限");
			s.drop(r, m);
			return ok();
		});
		s.on(ST + "template_setting", r -> {
			Rec m = template(r);
			if (m == null) return fail("模板不存在");
			set(m.o, "template_status", r.s("status"));
			s.stamp(r, m);
			return ok();
		});
		s.on(ST + "template_setting_authenticator", r -> {
			Rec m = template(r);
			if (m == null) return fail("模板不存在");
			set(m.o, "authenticated", r.s("flag"));
			s.stamp(r, m);
			return ok();
		});
		s.on(ST + "add_template_permission", r -> permit(r, List.of(r.s("template_id")), true));
		s.on(ST + "del_template_permission", r -> permit(r, List.of(r.s("template_id")), false));
		s.on(ST + "add_muitl_template_permission", r -> permit(r, ids(r.s("template_id")), true));
		s.on(ST + "query_team_member_by_template", r -> {
			Rec m = template(r), t = s.get("team", r.s("team_id"));
			return m == null || t == null ? fail("模板不存在") : ok("data", team(t, members(t.id), auth(m)));
		});
	}

	//------------------------------------------------------------------------------ answers and reports

	/**
	 * The backend's periodic report run for one template: its team's owner gets a weekly (3002) or
	 * monthly (3003) report notice, counting the template's answers of this week or month.
	 */
	boolean periodicReport(String templateId, boolean weekly) {
		Rec m = s.get("template", templateId), t = m == null ? null : s.get("team", str(m.o, "team_id"));
		if (t == null) return false;
		LocalDate today = LocalDate.now(), from = weekly ? today.with(DayOfWeek.MONDAY) : today.withDayOfMonth(1);
		int count = s.list("answer", a -> eq(a, "template_id", m.id) && !LocalDate.parse(str(a.o, "date")).isBefore(from)).size();
		message(s.new Req(new LinkedHashMap<>()), str(t.o, "owner_id"), "2", weekly ? "3002" : "3003",
				str(m.o, "template_name") + (weekly ? "周报" : "月报") + "：共" + count + "条记录", t,
				"template_id", m.id, "template_type", str(m.o, "template_type"));
		return true;
	}

	/** Answers of the template asked about, filtered by user and by what the form sends. */
	private List<Rec> answers(Req r, String user, boolean byDate) {
		return s.list("answer", a -> inTeam(a, r.s("team_id")) && eqOr(a, "template_id", r.s("template_id"))
				&& eqOr(a, "user_id", user) && eqOr(a, "question", r.s("question"))
				&& (r.s("option").isEmpty() || ids(str(a.o, "options")).contains(r.s("option")))
				&& (!byDate || str(a.o, "date").startsWith(r.s("date"))) && eqOr(a, "comment_flag", r.s("comment_flag")));
	}

	/** An answer seen from a team: given in it, or (a sub-team looking at its parent's template) by one of its members. */
	private boolean inTeam(Rec a, String teamId) {
		if (teamId.isEmpty() || eq(a, "team_id", teamId)) return true;
		Rec m = s.get("template", str(a.o, "template_id"));
		return m != null && within(teamId, m) && member(teamId, str(a.o, "user_id")) != null;
	}

	/** A "yyyy-MM-dd HH:mm:ss" time as epoch seconds (the form the member lists read). */
	private static String seconds(String date) {
		try {
			return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime() / 1000);
		} catch (java.text.ParseException e) {
			return "";
		}
	}

	private static boolean eqOr(Rec rec, String key, String value) {
		return value.isEmpty() || eq(rec, key, value);
	}

	/** An answer with its comments. */
	private JsonObject answer(Rec a) {
		JsonObject o = a.o.deepCopy();
		o.add("comments", arr(s.list("acomment", c -> eq(c, "answer_id", a.id))));
		return o;
	}

	private JsonObject answerList(List<Rec> list) {
		JsonArray data = new JsonArray();
		for (Rec a : list) data.add(answer(a));
		return ok("data", data);
	}

	/** Per question, how often each option was chosen; the template's options come first. */
	private static JsonArray tally(Rec m, List<Rec> list) {
		Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
		JsonElement questions = m.o.get("questions");
		if (questions != null && questions.isJsonArray()) for (JsonElement q : questions.getAsJsonArray()) {
			Map<String, Integer> options = counts.computeIfAbsent(str(q.getAsJsonObject(), "question"), k -> new LinkedHashMap<>());
			JsonElement items = q.getAsJsonObject().get("options");
			if (items != null && items.isJsonArray()) for (JsonElement e : items.getAsJsonArray()) {
				options.putIfAbsent(str(e.getAsJsonObject(), "option"), 0);
			}
		}
		for (Rec a : list) {
			Map<String, Integer> options = counts.computeIfAbsent(str(a.o, "question"), k -> new LinkedHashMap<>());
			for (String option : ids(str(a.o, "options"))) options.merge(option, 1, Integer::sum);
		}
		JsonArray out = new JsonArray();
		counts.forEach((q, options) -> {
			JsonArray items = new JsonArray();
			options.forEach((option, total) -> items.add(obj("option", option, "total", total)));
			out.add(obj("question", q, "options", items));
		});
		return out;
	}

	/** query_user_report / query_team_report: totals and per-option counts from the stored answers. */
	private JsonObject report(Req r, boolean wholeTeam) {
		Rec m = template(r);
		if (m == null) return fail("模板不存在");
		List<Rec> all = answers(r, wholeTeam ? "" : r.s("user_id"), false), day = new ArrayList<>();
		LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
		int month = 0, week = 0, lastWeek = 0;
		for (Rec a : all) {
			if (str(a.o, "date").startsWith(r.s("date"))) day.add(a);
			LocalDate d = LocalDate.parse(str(a.o, "date"));
			if (!d.isBefore(today.withDayOfMonth(1))) month++;
			if (!d.isBefore(monday)) week++;
			else if (!d.isBefore(monday.minusWeeks(1))) lastWeek++;
		}
		Rec t = s.get("team", str(m.o, "team_id"));
		return ok("data", obj("owner_id", str(m.o, "creator_id"), "total", all.size(), "count", day.size(),
				"team_id", str(m.o, "team_id"), "team_name", t == null ? "" : str(t.o, "team_name"), "template_id", m.id,
				"date", r.s("date"), "user_id", wholeTeam ? "" : r.s("user_id"), "this_month", month, "this_week", week,
				"prev_week", lastWeek, "questions", tally(m, day)));
	}

	/** Who answered (by member, or by the contact named in the answer) and how often. */
	private JsonObject details(Req r, boolean byContact) {
		if (template(r) == null) return fail("模板不存在");
		Map<String, JsonObject> rows = new LinkedHashMap<>();
		for (Rec a : answers(r, "", true)) {
			JsonElement extra = a.o.get("extra_data");
			String k = byContact ? (extra != null && extra.isJsonObject() ? str(extra.getAsJsonObject(), "contact") : "") : str(a.o, "user_id");
			if (k.isEmpty()) continue;
			JsonObject row = rows.computeIfAbsent(k, x -> obj("user_id", byContact ? "" : x,
					"user_name", byContact ? x : str(a.o, "user_name"), "head_url", byContact ? "" : str(a.o, "head_url"), "count", 0));
			set(row, "count", num(str(row, "count")) + 1);
		}
		JsonArray members = new JsonArray(), subs = new JsonArray();
		rows.values().forEach(members::add);
		for (Rec sub : s.list("team", x -> eq(x, "pid", r.s("team_id")))) {
			Rec boss = s.get("user", str(sub.o, "owner_id"));
			int count = 0;
			for (Rec a : answers(r, "", true)) if (member(sub.id, str(a.o, "user_id")) != null) count++;
			subs.add(obj("team_id", sub.id, "team_name", str(sub.o, "team_name"), "count", count,
					"owner_name", boss == null ? "" : or(str(boss.o, "realname"), str(boss.o, "username")),
					"owner_head_url", boss == null ? "" : str(boss.o, "head_url")));
		}
		return ok("data", obj("member", members, "sub_team", subs, "team_id", r.s("team_id"), "template_id", r.s("template_id"),
				"question", r.s("question"), "option", r.s("option"), "date", r.s("date")));
	}

	private void answerRoutes() {
		s.on(ST + "add_answer", r -> {
			Rec m = template(r);
			if (m == null) return fail("模板不存在");
			if (r.s("question").isEmpty() || r.s("options").isEmpty()) return fail("请填写答案");
			Rec t = s.get("team", str(m.o, "team_id"));
			JsonElement extra = json(r.s("extra_data"));
			if (extra.isJsonObject() && extra.getAsJsonObject().has("extra_data")) extra = extra.getAsJsonObject().get("extra_data");
			// Answers sent together share one Multiselect value; the creator hears of them once.
			boolean first = r.s("Multiselect").isEmpty() || s.list("answer", a -> a.owner.equals(r.uid())
					&& eq(a, "template_id", m.id) && eq(a, "multiselect", r.s("Multiselect"))).isEmpty();
			Rec a = s.insert(r, "answer", "answer_id", obj("team_id", str(m.o, "team_id"),
					"team_name", t == null ? "" : str(t.o, "team_name"), "template_id", m.id,
					"template_name", str(m.o, "template_name"), "template_type", str(m.o, "template_type"), "user_id", r.uid(),
					"user_name", r.name(), "head_url", r.me("head_url"), "question", r.s("question"),
					"options", r.s("options"), "multiselect", r.s("Multiselect"), "date", r.now().substring(0, 10),
					"create_time", r.now(), "last_time", r.now(), "comment_flag", "0", "comment_id", "",
					"share_url_key", key(), "extra_data", extra.isJsonObject() ? extra : null));
			set(a.o, "id", a.id);
			set(m.o, "used_num", num(str(m.o, "used_num")) + 1);
			if (first && t != null && !eq(m, "creator_id", r.uid())) {
				message(r, str(m.o, "creator_id"), "2", "3001", r.name() + "提交了" + str(m.o, "template_name"), t,
						"template_id", m.id, "template_type", str(m.o, "template_type"), "answer_id", a.id);
			}
			return ok();
		});
		s.on(ST + "query_answer", r -> answerList(page(newest(answers(r, r.s("user_id"), true)), r.s("page_index"), r.s("page_size"))));
		s.on(ST + "query_answer_details", r -> {
			if (r.s("answer_id").isEmpty()) return answerList(page(newest(answers(r, r.s("user_id"), true)), r.s("page_index"), r.s("page_size")));
			Rec a = s.get("answer", r.s("answer_id"));
			return a == null ? fail("记录不存在") : answerList(List.of(a));
		});
		s.on(ST + "query_user_report", r -> report(r, false));
		s.on(ST + "query_team_report", r -> report(r, true));
		s.on(ST + "query_report_details", r -> details(r, false));
		s.on(ST + "query_contact_report_details", r -> details(r, true));
		// One entry per chosen option with the members who chose it (CReportMemberInfo: options, user[]).
		s.on(ST + "query_user_of_the_answer", r -> {
			Map<String, JsonArray> byOption = new LinkedHashMap<>();
			for (Rec a : answers(r, "", false)) {
				JsonElement extra = a.o.get("extra_data");
				byOption.computeIfAbsent(str(a.o, "options"), k -> new JsonArray()).add(obj("user_name", str(a.o, "user_name"),
						"head_url", str(a.o, "head_url"), "create_time", seconds(str(a.o, "create_time")),
						"extra_data", extra != null && extra.isJsonObject() ? extra : new JsonObject()));
			}
			JsonArray data = new JsonArray();
			byOption.forEach((option, users) -> data.add(obj("options", option, "user", users)));
			return ok("data", data);
		});
		s.on(ST + "add_comment", r -> {
			Rec a = s.get("answer", r.s("answer_id"));
			if (a == null) return fail("记录不存在");
			if (r.s("comment").isEmpty()) return fail("请输入评论");
			Rec c = s.insert(r, "acomment", "comment_id", obj("answer_id", a.id, "sender_id", r.uid(),
					"sender_name", or(r.s("sender_name"), r.name()), "sender_head_photo", or(r.s("sender_head_photo"), r.me("head_url")),
					"comment", r.s("comment"), "create_time", r.now()));
			set(a.o, "comment_flag", "1");
			set(a.o, "comment_id", c.id);
			set(a.o, "last_time", r.now());
			Rec t = s.get("team", str(a.o, "team_id"));
			if (t != null && !eq(a, "user_id", r.uid())) {
				message(r, str(a.o, "user_id"), "2", "3001", r.name() + "评论了你的记录", t,
						"template_id", str(a.o, "template_id"), "template_type", str(a.o, "template_type"), "answer_id", a.id);
			}
			return ok("data", obj("comment_id", c.id, "create_time", r.now()));
		});
		s.on(ST + "query_comment", r -> ok("data", arr(s.list("acomment", c -> eq(c, "answer_id", r.s("answer_id"))))));
		s.on(ST + "del_comment", r -> {
			Rec c = s.mine(r, "acomment", r.s("comment_id")), a = c == null ? null : s.get("answer", str(c.o, "answer_id"));
			if (c == null) return fail("评论不存在");
			s.drop(r, c);
			if (a != null && s.list("acomment", x -> eq(x, "answer_id", a.id)).isEmpty()) set(a.o, "comment_flag", "0");
			return ok();
		});
	}
}
