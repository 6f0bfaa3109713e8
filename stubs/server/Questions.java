/*
 * Part of the stand-in for TouBa's backend API server (see StubServer): stock questions (解股) and the advisers' replies.
 * The seeded questions come from market.json; new ones and new replies are kept in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Question routes: list, search, ask, one question, replies, my questions. */
class Questions {

	final Market m;
	/** 问题：{id, uid, username, sid, ms, content, replies:[{uid, ms, content}]}，新的在前 */
	final List<JsonObject> questions = new ArrayList<JsonObject>();

	Questions(Market m) {
		this.m = m;
		for (JsonElement e : Market.array(m.server.market, "questions")) {
			JsonObject q = e.getAsJsonObject();
			long asked = m.at(q.get("day").getAsInt(), 540 + Market.id(q) * 53 % 600);
			q.addProperty("ms", asked);
			int i = 0;
			for (JsonElement r : q.getAsJsonArray("replies")) {
				JsonObject reply = r.getAsJsonObject();
				i++;
				reply.addProperty("ms", Math.max(m.at(reply.get("day").getAsInt(), 600 + i * 45), asked + i * 20 * 60000L));
			}
			questions.add(q);
		}
		Market.sortNewestFirst(questions);
	}

	/** question/list?pageNo&pageSize[&keywords]：新的在前；关键字匹配内容、股票名称或代码 */
	Object list(StubServer.Call call) {
		String keywords = call.q("keywords");
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject q : questions) {
			JsonObject s = stock(q);
			if (keywords == null || keywords.trim().isEmpty() || Market.str(q, "content").contains(keywords.trim())
					|| Market.str(s, "name").contains(keywords.trim()) || Market.str(s, "code").contains(keywords.trim())) {
				rows.add(row(q, call.uid));
			}
		}
		return StubServer.flag(1, "list", Market.page(rows, call.qi("pageNo", 1), call.qi("pageSize", 10)));
	}

	/** POST my/question {stockId, content}：登录用户就一只股票提问 */
	Object ask(StubServer.Call call) {
		JsonObject body = call.json();
		String content = Market.str(body, "content").trim();
		JsonObject s = body.has("stockId") ? m.stocks.get(body.get("stockId").getAsInt()) : null;
		if (content.isEmpty() || s == null) {
			return StubServer.flag(0);
		}
		JsonObject q = new JsonObject();
		q.addProperty("id", m.nextId++);
		q.addProperty("uid", call.uid);
		q.addProperty("username", String.valueOf(m.person(call.uid).get("userName")));
		q.addProperty("sid", Market.id(s));
		q.addProperty("ms", System.currentTimeMillis());
		q.addProperty("content", content);
		q.add("replies", new JsonArray());
		questions.add(0, q);
		return StubServer.flag(1, "id", Market.id(q));
	}

	/** question?id=：一个问题（SubQuestionInfo，全是字符串） */
	Object detail(StubServer.Call call) {
		JsonObject q = find(call.q("id"));
		if (q == null) {
			return StubServer.flag(0);
		}
		JsonObject s = stock(q);
		Map<String, Object> asker = asker(q);
		return StubServer.flag(1, "detail", Market.obj("id", String.valueOf(Market.id(q)), "userId", String.valueOf(q.get("uid").getAsInt()),
				"avatar", asker.get("avatar"), "cid", String.valueOf(s.get("cid").getAsInt()), "content", Market.str(q, "content"),
				"stockId", String.valueOf(Market.id(s)), "stockCode", Market.str(s, "code"), "total", String.valueOf(total(q)),
				"parentId", "0", "stockName", Market.str(s, "name"), "stockMarket", Market.str(s, "market"),
				"time", Market.minute(q.get("ms").getAsLong()), "username", asker.get("userName")));
	}

	/** question/reply/list?id=：回答，先答的在前 */
	Object replies(StubServer.Call call) {
		JsonObject q = find(call.q("id"));
		List<Object> rows = new ArrayList<Object>();
		if (q == null) {
			return StubServer.flag(0, "list", rows);
		}
		for (JsonElement e : q.getAsJsonArray("replies")) {
			JsonObject r = e.getAsJsonObject();
			Map<String, Object> p = m.person(r.get("uid").getAsInt());
			rows.add(Market.obj("time", Market.minute(r.get("ms").getAsLong()), "content", Market.str(r, "content"),
					"username", p.get("userName"), "workUnit", p.get("workUnit"), "position", p.get("position"), "avatar", p.get("avatar")));
		}
		return StubServer.flag(1, "list", rows);
	}

	/** POST my/question/reply {parentId, content}：投顾回答一个问题 */
	Object reply(StubServer.Call call) {
		JsonObject body = call.json();
		JsonObject q = find(Market.str(body, "parentId"));
		String content = Market.str(body, "content").trim();
		if (q == null || content.isEmpty() || !m.isAdviser(call.uid)) {
			return StubServer.flag(0);
		}
		JsonObject r = new JsonObject();
		r.addProperty("uid", call.uid);
		r.addProperty("ms", System.currentTimeMillis());
		r.addProperty("content", content);
		q.getAsJsonArray("replies").add(r);
		return StubServer.flag(1);
	}

	/**
	 * my/question/list?type=0|1。用户：自己问的，1 = 已有回答，0 = 还没有；
	 * 投顾：1 = 自己回答过的，0 = 还没有人回答的。新的在前。
	 */
	Object mine(StubServer.Call call) {
		int type = call.qi("type", 0);
		boolean adviser = m.isAdviser(call.uid);
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject q : questions) {
			boolean show;
			if (adviser) {
				show = type == 1 ? repliedBy(q, call.uid) : total(q) == 0;
			} else {
				show = q.get("uid").getAsInt() == call.uid && (type == 1) == (total(q) > 0);
			}
			if (show) {
				JsonObject s = stock(q);
				Map<String, Object> asker = asker(q);
				rows.add(Market.obj("id", String.valueOf(Market.id(q)), "cid", String.valueOf(s.get("cid").getAsInt()),
						"content", Market.str(q, "content"), "selfCreate", String.valueOf(q.get("uid").getAsInt() == call.uid),
						"selfJoin", String.valueOf(repliedBy(q, call.uid)), "state", total(q) > 0 ? 1 : 0,
						"stockCode", Market.str(s, "code"), "stockId", String.valueOf(Market.id(s)), "stockMarket", Market.str(s, "market"),
						"stockName", Market.str(s, "name"), "time", Market.minute(q.get("ms").getAsLong()), "total", total(q),
						"type", String.valueOf(type), "userId", String.valueOf(q.get("uid").getAsInt()),
						"username", asker.get("userName"), "avatar", asker.get("avatar")));
			}
		}
		return StubServer.flag(1, "list", rows);
	}

	/** 列表行（JieGuQuestion） */
	Map<String, Object> row(JsonObject q, Integer uid) {
		JsonObject s = stock(q);
		Map<String, Object> asker = asker(q);
		return Market.obj("id", Market.id(q), "content", Market.str(q, "content"), "stockId", Market.id(s),
				"time", Market.minute(q.get("ms").getAsLong()), "total", total(q), "userId", q.get("uid").getAsInt(),
				"username", asker.get("userName"), "selfJoin", repliedBy(q, uid),
				"selfCreate", uid != null && q.get("uid").getAsInt() == uid, "stockCode", Market.str(s, "code"),
				"stockName", Market.str(s, "name"), "stockMarket", Market.str(s, "market"), "state", total(q) > 0 ? 1 : 0,
				"avatar", asker.get("avatar"));
	}

	/** 提问的人：注册用户用他的资料，种子里的提问人（uid 0）用种子里的名字 */
	Map<String, Object> asker(JsonObject q) {
		int uid = q.get("uid").getAsInt();
		if (uid != 0 && m.server.users.containsKey(uid)) {
			return m.person(uid);
		}
		return Market.obj("userName", Market.str(q, "username"), "avatar", "", "workUnit", "", "position", "");
	}

	JsonObject stock(JsonObject q) {
		return m.stocks.get(q.get("sid").getAsInt());
	}

	JsonObject find(String id) {
		for (JsonObject q : questions) {
			if (String.valueOf(Market.id(q)).equals(id)) {
				return q;
			}
		}
		return null;
	}

	static int total(JsonObject q) {
		return q.getAsJsonArray("replies").size();
	}

	static boolean repliedBy(JsonObject q, Integer uid) {
		for (JsonElement e : q.getAsJsonArray("replies")) {
			if (uid != null && e.getAsJsonObject().get("uid").getAsInt() == uid) {
				return true;
			}
		}
		return false;
	}
}
