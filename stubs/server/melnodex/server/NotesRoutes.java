package melnodex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import melnodex.server.MelnodexServer.Rec;
import melnodex.server.MelnodexServer.Req;

import static melnodex.server.MelnodexServer.*;

/**
 * The notes half of MelnodexServer: groups and their notes, reminders, customers, action tags,
 * note comments and shares, and the incremental sync that hands a user's rows back.
 */
final class NotesRoutes {

	private static final String NOTE = "data_type notes photos picture_size audio_url audio_length url_path url_img"
			+ " url_title rl idx local_create_time local_update_time insert_time is_boldface is_title content_size icenter"
			+ " iproject ilock ippt ilinktype more_notes icooperate_off cooperate_goupid";
	private static final String REMIND = "customer_id title remark idx remind_date remind_time remind_way remind_cycle"
			+ " finish create_time update_time data_type url file_size url_title url_img url_content content_size address";
	private static final String CUSTOMER = "itype name pinyin short_pinyin sex card_pic customer_pic birthday position"
			+ " company labels address emails phones cards comments";
	/** Sync sections in the order a batch is applied: groups before the notes in them. */
	private static final String[][] SECTIONS = {{"groups", "group"}, {"remind", "remind"}, {"customers", "customer"},
			{"customer_notes", "note"}};
	/** Rows per incSyncDataNew page. */
	private static final int PAGE = 200;
	private static final JsonArray MINI_APPS = new JsonArray();

	static {
		MINI_APPS.add(obj("id", "1", "name", "笔记小程序"));
	}

	private final MelnodexServer s;

	NotesRoutes(MelnodexServer server) {
		s = server;
	}

	void register() {
		s.on("incSyncData", r -> sync(r, false));
		s.on("incSyncDataNew", r -> sync(r, true));
		s.on("addOrUpdateRecord", this::addRecord);
		s.on("delRecord", r -> {
			for (String id : ids(r.s("recordid"))) {
				Rec n = s.mine(r, "note", id);
				if (n != null) s.drop(r, n);
			}
			return ok("delete", r.s("recordid"), "systime", String.valueOf(r.tick()));
		});
		s.on("BatchMoveRecord", r -> batch(r, true));
		s.on("BatchCopyRecord", r -> batch(r, false));
		s.on("audioToText", r -> s.mine(r, "note", r.s("recordid")) == null ? fail("记录不存在") : fail("暂不支持语音转文字"));
		s.on("editNotesGroup", this::editGroup);
		s.on("delNotesGroup", r -> {
			Rec g = s.mine(r, "group", r.s("id"));
			if (g == null) return fail("记录集不存在");
			s.drop(r, g);
			for (Rec n : s.list("note", n -> eq(n, "group_id", g.id))) s.drop(r, n);
			return ok("data", g.o);
		});
		s.on("getGroupNotes", r -> {
			Rec g = s.get("group", r.s("group_id"));
			return g == null ? fail("记录集不存在") : ok("data", arr(List.of(g)));
		});
		s.on("getCooperateInfo", r -> {
			String code = r.s("cooperate_goupid");
			for (Rec g : s.list("group", g -> !code.isEmpty() && (g.id.equals(code) || eq(g, "cooperate_goupid", code)))) {
				Rec u = s.get("user", g.owner);
				if (u != null) return ok("data", pub(u));
			}
			return fail("协同笔记不存在");
		});
		s.on("changeNotesGroupToCustomer", this::archive);
		s.on("addcustomer", r -> ok("data", fill(r, newCustomer(r), r.p::get).o));
		s.on("editcustomer", r -> {
			Rec c = s.mine(r, "customer", r.s("customerid"));
			return c == null ? fail("联系人不存在") : ok("data", fill(r, c, r.p::get).o);
		});
		s.on("delcustomer", r -> {
			Rec c = s.mine(r, "customer", r.s("customerid"));
			if (c == null) return fail("联系人不存在");
			s.drop(r, c);
			for (Rec g : s.list("group", g -> eq(g, "customer_id", c.id))) {
				set(g.o, "customer_id", "");
				s.stamp(r, g);
			}
			for (Rec other : s.list("customer", o -> relations(o).toString().contains("\"" + c.id + "\""))) link(r, other, c, false);
			return ok("data", obj("group_delete", "", "notes_delete", ""));
		});
		s.on("setCustomerSticky", r -> sticky(r, true));
		s.on("removeCustomerSticky", r -> sticky(r, false));
		s.on("setCustomerRelation", r -> relation(r, true));
		s.on("removeCustomerRelation", r -> relation(r, false));
		s.on("importContacts", r -> {
			JsonElement list = json(r.s("customers"));
			if (!list.isJsonArray()) return fail("通讯录数据错误");
			List<Rec> added = new ArrayList<>();
			for (JsonElement e : list.getAsJsonArray()) {
				if (e.isJsonObject()) added.add(fill(r, newCustomer(r), reader(e.getAsJsonObject())));
			}
			return ok("list", arr(added));
		});
		s.on("contacts", r -> ok("list", arr(s.list("customer", c -> c.owner.equals(r.uid())))));
		s.on("addRemind", r -> ok("data", saveRemind(r, r.p::get).o));
		s.on("editRemind", r -> s.mine(r, "remind", r.s("id")) == null ? fail("提醒不存在") : ok("data", saveRemind(r, r.p::get).o));
		s.on("delRemind", r -> {
			for (String id : ids(r.s("ids"))) {
				Rec rm = s.mine(r, "remind", id);
				if (rm != null) s.drop(r, rm);
			}
			return ok("systime", String.valueOf(r.tick()));
		});
		tagRoutes();
		commentRoutes();
		shareRoutes();
	}

	//------------------------------------------------------------------------------ sync

	/**
	 * The caller's rows changed after the given systime: created ones in insert, changed ones in
	 * update, deleted ids in delete; everything live in insert without a systime.
	 */
	private JsonObject sync(Req r, boolean paged) {
		long since = num(r.s("systime"));
		JsonObject out = ok("systime", String.valueOf(s.clock()));
		List<Object[]> rows = new ArrayList<>();
		for (String[] section : SECTIONS) {
			JsonObject part = obj("insert", new JsonArray(), "update", new JsonArray());
			List<String> deleted = new ArrayList<>();
			for (Rec x : s.all(section[1])) {
				if (!x.owner.equals(r.uid())) continue;
				if (x.d != 0) {
					if (since > 0 && x.d > since) deleted.add(x.id);
				} else if (x.c > since) {
					rows.add(new Object[] {part, "insert", x});
				} else if (x.u > since) {
					rows.add(new Object[] {part, "update", x});
				}
			}
			part.addProperty("delete", String.join(",", deleted));
			out.add(section[0], part);
		}
		int count = rows.size(), limit = paged ? PAGE : Math.max(count, 1), page = paged ? (int) Math.max(1, num(r.s("page"))) : 1;
		int from = Math.min(count, (page - 1) * limit), to = Math.min(count, from + limit);
		for (Object[] row : rows.subList(from, to)) {
			((JsonObject) row[0]).getAsJsonArray((String) row[1]).add(((Rec) row[2]).o);
		}
		out.add("pageinfo", obj("page", page, "offset", from, "limit", limit, "pagecount", (count + limit - 1) / limit,
				"datacount", count));
		return out;
	}

	//------------------------------------------------------------------------------ groups and notes

	private Rec newGroup(Req r, String name, String type, String customerId) {
		// no customer: no customer_id at all (the app lists a group as not archived when its customerid IS NULL)
		return s.insert(r, "group", "id", obj("user_id", r.uid(), "name", name, "type", type, "customer_id", customerId.isEmpty() ? null : customerId,
				"create_time", r.now(), "update_time", r.now(), "archive_time", "", "share", "0", "offline", "0",
				"iquote", "0", "icooperate_off", "", "cooperate_goupid", ""));
	}

	/** Creates or updates a note; without group_id the group is created first. */
	private JsonObject addRecord(Req r) {
		Rec n = null, g = null;
		if (!r.s("recordid").isEmpty() && (n = s.mine(r, "note", r.s("recordid"))) == null) return fail("记录不存在");
		if (!r.s("group_id").isEmpty() && (g = s.mine(r, "group", r.s("group_id"))) == null) return fail("记录集不存在");
		if (g == null) {
			g = newGroup(r, r.s("name"), or(r.s("group_type"), "1"), r.s("customerid"));
			copy(r, g.o, "icooperate_off cooperate_goupid");
		} else {
			s.stamp(r, g);
		}
		Rec rm = null;
		JsonElement remind = json(r.s("remind"));
		if ("7".equals(r.s("data_type")) && remind.isJsonObject()) rm = saveRemind(r, reader(remind.getAsJsonObject()));
		JsonObject o = n == null ? obj("create_time", r.now()) : n.o;
		copy(r, o, NOTE);
		set(o, "group_id", g.id);
		set(o, "type", or(r.s("group_type"), "1"));
		if (rm != null) set(o, "remind_id", rm.id);
		if (n == null) n = s.insert(r, "note", "id", o);
		s.stamp(r, n);
		return ok("data", n.o, "group", g.o, "remind", rm == null ? null : rm.o);
	}

	/** Moves (new ids, old ones deleted) or copies notes into another group. */
	private JsonObject batch(Req r, boolean move) {
		Rec g = s.mine(r, "group", r.s("to_group_id"));
		if (g == null) return fail("记录集不存在");
		List<Rec> added = new ArrayList<>();
		List<String> deleted = new ArrayList<>();
		for (String id : ids(r.s("ids"))) {
			Rec n = s.mine(r, "note", id);
			if (n == null) continue;
			JsonObject o = n.o.deepCopy();
			o.remove("id");
			set(o, "group_id", g.id);
			Rec copy = s.insert(r, "note", "id", o);
			s.stamp(r, copy);
			added.add(copy);
			if (move) {
				s.drop(r, n);
				deleted.add(id);
			}
		}
		s.stamp(r, g);
		return ok("list", arr(added), "group", g.o, "delete", String.join(",", deleted));
	}

	/** Renames or retypes a group, or creates one when id is empty. */
	private JsonObject editGroup(Req r) {
		Rec g;
		if (r.s("id").isEmpty()) {
			g = newGroup(r, r.s("name"), or(r.s("type"), "1"), r.s("customerid"));
		} else if ((g = s.mine(r, "group", r.s("id"))) == null) {
			return fail("记录集不存在");
		} else {
			copy(r, g.o, "name type");
			if (r.has("customerid")) set(g.o, "customer_id", r.s("customerid"));
		}
		copy(r, g.o, "icooperate_off cooperate_goupid");
		s.stamp(r, g);
		return ok("data", g.o);
	}

	private Rec saveRemind(Req r, Function<String, String> in) {
		String id = in.apply("id");
		Rec rm = id == null || id.isEmpty() ? null : s.mine(r, "remind", id);
		JsonObject o = rm == null ? new JsonObject() : rm.o;
		for (String f : REMIND.split(" ")) set(o, f, in.apply(f));
		if (str(o, "create_time").isEmpty()) set(o, "create_time", r.now());
		if (rm == null) return s.insert(r, "remind", "id", o);
		s.touch(r, rm);
		return rm;
	}

	//------------------------------------------------------------------------------ customers

	private Rec newCustomer(Req r) {
		return s.insert(r, "customer", "id", obj("userid", r.uid(), "create_time", r.now(), "stick_time", "",
				"archive_time", "", "familys", new JsonArray(), "propertys", new JsonArray(), "policys", new JsonArray(),
				"relations", new JsonArray()));
	}

	/** Sets the customer fields given; familys/propertys/policys arrive as JSON text. */
	private Rec fill(Req r, Rec c, Function<String, String> in) {
		for (String f : CUSTOMER.split(" ")) set(c.o, f, in.apply(f));
		for (String f : new String[] {"familys", "propertys", "policys"}) {
			String text = in.apply(f);
			if (text == null) continue;
			JsonElement list = json(text);
			JsonArray items = new JsonArray();
			if (list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
				if (!e.isJsonObject()) continue;
				JsonObject item = e.getAsJsonObject();
				if (str(item, "id").isEmpty()) set(item, "id", s.newId());
				set(item, "customer_id", c.id);
				items.add(item);
			}
			c.o.add(f, items);
		}
		s.stamp(r, c);
		return c;
	}

	private JsonObject sticky(Req r, boolean stick) {
		Rec c = s.mine(r, "customer", r.s("customerid"));
		if (c == null) return fail("联系人不存在");
		set(c.o, "stick_time", stick ? r.now() : "");
		s.stamp(r, c);
		return ok("data", c.o);
	}

	/** Relations are kept on both customers. */
	private JsonObject relation(Req r, boolean add) {
		Rec a = s.mine(r, "customer", r.s("customerid")), b = s.mine(r, "customer", r.s("relationid"));
		if (a == null || b == null || a == b) return fail("联系人不存在");
		link(r, a, b, add);
		link(r, b, a, add);
		return ok("data", relations(a), "rdata", relations(b));
	}

	private void link(Req r, Rec a, Rec b, boolean add) {
		JsonArray kept = new JsonArray();
		for (JsonElement e : a.o.getAsJsonArray("relations")) {
			if (!str(e.getAsJsonObject(), "customer_relation_id").equals(b.id)) kept.add(e);
		}
		if (add) kept.add(obj("id", s.newId(), "customer_id", a.id, "customer_relation_id", b.id));
		a.o.add("relations", kept);
		s.stamp(r, a);
	}

	private static JsonObject relations(Rec c) {
		JsonArray items = new JsonArray();
		for (JsonElement e : c.o.getAsJsonArray("relations")) items.add(obj("id", str(e.getAsJsonObject(), "customer_relation_id")));
		return obj("id", c.id, "relations", items);
	}

	/** Files groups under a customer, given or created from the name and fields sent. */
	private JsonObject archive(Req r) {
		Rec c;
		if (!r.s("customerid").isEmpty()) {
			if ((c = s.mine(r, "customer", r.s("customerid"))) == null) return fail("联系人不存在");
		} else if (!r.s("name").isEmpty()) {
			c = fill(r, newCustomer(r), r.p::get);
		} else {
			return fail("请选择联系人");
		}
		set(c.o, "archive_time", r.now());
		s.stamp(r, c);
		JsonArray updated = new JsonArray();
		for (String id : ids(r.s("ids"))) {
			Rec g = s.mine(r, "group", id);
			if (g == null) continue;
			set(g.o, "customer_id", c.id);
			set(g.o, "archive_time", r.now());
			s.stamp(r, g);
			updated.add(g.o);
		}
		return ok("data", obj("customer", c.o, "group", obj("update", updated)));
	}

	//------------------------------------------------------------------------------ tags, comments, shares

	private void tagRoutes() {
		s.on("getUserCustomerActionTag", r -> ok("list", s.tags(r.uid())));
		s.on("addUserCustomerActionTag", r -> {
			if (r.s("name").isEmpty()) return fail("请输入标签名");
			s.insert(r, "tag", "id", obj("name", r.s("name"), "create_time", r.now(), "delete_time", ""));
			return ok("list", s.tags(r.uid()));
		});
		s.on("editUserCustomerActionTag", r -> {
			Rec t = s.mine(r, "tag", r.s("id"));
			if (t == null) return fail("标签不存在");
			copy(r, t.o, "name");
			s.touch(r, t);
			return ok("list", s.tags(r.uid()));
		});
		s.on("delUserCustomerActionTag", r -> {
			Rec t = s.mine(r, "tag", r.s("id"));
			if (t == null) return fail("标签不存在");
			set(t.o, "delete_time", r.now());
			s.drop(r, t);
			return ok("list", s.tags(r.uid()));
		});
		// A tag set on a customer opens a type-2 group named after the tag.
		s.on("addActionTag", r -> {
			Rec t = s.mine(r, "tag", r.s("status"));
			if (t == null) return fail("标签不存在");
			if (!r.s("customerid").isEmpty() && s.mine(r, "customer", r.s("customerid")) == null) return fail("联系人不存在");
			return ok("data", newGroup(r, str(t.o, "name"), "2", r.s("customerid")).o);
		});
	}

	/** A comment the caller may change: their own, or one on their group. */
	private Rec comment(Req r) {
		Rec c = s.get("comment", r.s("_id"));
		if (c == null) return null;
		Rec g = s.get("group", str(c.o, "group_id"));
		return c.owner.equals(r.uid()) || g != null && g.owner.equals(r.uid()) ? c : null;
	}

	private void commentRoutes() {
		s.on("getcommentlist", r -> ok("data", arr(page(newest(s.list("comment", c -> eq(c, "group_id", r.s("group_id")))),
				r.s("page"), r.s("pagesize")))));
		s.on("addComment", r -> {
			Rec n = s.get("note", r.s("recordid"));
			if (n == null) return fail("记录不存在");
			if (r.s("content").isEmpty()) return fail("请输入评论");
			Rec c = s.insert(r, "comment", "_id", obj("recordid", n.id, "group_id", str(n.o, "group_id"),
					"content", r.s("content"), "created_at", r.now(), "befrom", "0", "head_url", r.me("head_url"),
					"realname", r.name(), "wx_head_url", "", "wx_name", "", "photos", "", "publish", "0",
					"reply", obj("content", "")));
			set(c.o, "id", c.id);
			return ok("data", n.o);
		});
		s.on("publishcomment", r -> {
			Rec c = comment(r);
			if (c == null) return fail("评论不存在");
			set(c.o, "publish", r.s("publish"));
			return ok();
		});
		s.on("delcomment", r -> {
			Rec c = comment(r);
			if (c == null) return fail("评论不存在");
			s.drop(r, c);
			return ok();
		});
		s.on("replytocomment", r -> {
			Rec c = comment(r);
			if (c == null) return fail("评论不存在");
			c.o.add("reply", obj("content", r.s("content")));
			return ok();
		});
	}

	private void shareRoutes() {
		s.on("setUserShareHistory", r -> {
			Rec g = null;
			if (!r.s("group_id").isEmpty() && (g = s.mine(r, "group", r.s("group_id"))) == null) return fail("记录集不存在");
			JsonArray cards = new JsonArray();
			if (!r.s("visiting_card").isEmpty()) cards.add(obj("visiting_card", r.s("visiting_card")));
			JsonObject o = obj("share_url_key", key(), "share_title", g == null ? "" : str(g.o, "name"),
					"share_time", r.now(), "review_count", "0", "view_type", r.s("viewtype"), "card_default", r.s("show_card"),
					"cardlist", cards);
			copy(r, o, "group_id type recordids dstatus remark time_type");
			s.insert(r, "share", "id", o);
			if (g != null && ("2".equals(r.s("type")) || "-2".equals(r.s("type")))) {
				set(g.o, "share", "1");
				s.stamp(r, g);
			}
			return ok("data", o);
		});
		s.on("delUserShareHistroy", r -> {
			Rec g = s.mine(r, "group", r.s("group_id"));
			if (g == null) return fail("记录集不存在");
			set(g.o, "share", "0");
			s.stamp(r, g);
			for (Rec x : s.list("share", x -> eq(x, "group_id", g.id))) s.drop(r, x);
			return ok();
		});
		s.on("getMiniAppsList", r -> ok("data", MINI_APPS.deepCopy()));
		s.on("addMiniAppsGroup", r -> {
			for (JsonElement app : MINI_APPS) {
				if (!str(app.getAsJsonObject(), "id").equals(r.s("appid"))) continue;
				if (s.mine(r, "group", r.s("group_id")) == null) return fail("记录集不存在");
				s.insert(r, "miniapp", "id", obj("appid", r.s("appid"), "group_id", r.s("group_id")));
				return ok("data", app);
			}
			return fail("小程序不存在");
		});
	}
}
