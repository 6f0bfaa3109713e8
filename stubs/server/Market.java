/*
 * Part of the stand-in for TouBa's backend API server (see StubServer): market data (indices, quotes, search),
 * the watchlist, reserved reports, stock reports with the advisers' analyses, and the big-data index forecast.
 * Stocks, quotes, analyses, forecasts and chart rows come from market.json; days there are offsets from today.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Market routes (stocks, quotes, watchlist, reports, forecasts); the questions are in Questions. */
class Market {

	static final long DAY = 24L * 60 * 60 * 1000;
	/** 上证指数的 id（UriUtil.getBigForcastListUri 写死了 sid=1102） */
	static final int SH_INDEX = 1102;

	final StubServer server;
	/** 今天零点（本地时间）；种子数据里的 day 是相对今天的天数 */
	final long today;
	/** 指数和个股：id -> 行情字段 */
	final Map<Integer, JsonObject> stocks = new LinkedHashMap<Integer, JsonObject>();
	final List<JsonObject> indices = new ArrayList<JsonObject>();
	final Map<Integer, JsonObject> advisers = new LinkedHashMap<Integer, JsonObject>();
	/** 投顾对个股的分析（观点），新的在前 */
	final List<JsonObject> analyses = new ArrayList<JsonObject>();
	/** 投顾对上证指数的每日预测 */
	final List<JsonObject> forecasts = new ArrayList<JsonObject>();
	/** 上证指数历史：day -> [close, high, low] */
	final TreeMap<Integer, double[]> indexHistory = new TreeMap<Integer, double[]>();
	/** 自选股：用户 id -> [行 id, 股票 id] 按用户的顺序 */
	final Map<Integer, List<int[]>> watchlists = new HashMap<Integer, List<int[]>>();
	/** 预约的报告：{id, uid, sid, ms} */
	final List<JsonObject> reservations = new ArrayList<JsonObject>();
	int nextId = 1000;

	Market(StubServer server) {
		this.server = server;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
		JsonObject m = server.market;
		for (JsonElement e : array(m, "indices")) {
			indices.add(e.getAsJsonObject());
			stocks.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : array(m, "stocks")) {
			stocks.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : array(m, "advisers")) {
			advisers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
		}
		for (JsonElement e : array(m, "analyses")) {
			JsonObject a = e.getAsJsonObject();
			a.addProperty("ms", at(a.get("day").getAsInt(), 570 + a.get("id").getAsInt() * 37 % 330));
			analyses.add(a);
		}
		for (JsonElement e : array(m, "forecasts")) {
			JsonObject f = e.getAsJsonObject();
			// 预测在前一天收盘后发布（今天发布的不晚于现在）
			f.addProperty("ms", Math.min(System.currentTimeMillis(), at(f.get("day").getAsInt() - 1, 920 + f.get("id").getAsInt() * 13 % 240)));
			forecasts.add(f);
		}
		for (JsonElement e : array(m, "indexHistory")) {
			JsonArray r = e.getAsJsonArray();
			indexHistory.put(r.get(0).getAsInt(), new double[] {r.get(1).getAsDouble(), r.get(2).getAsDouble(), r.get(3).getAsDouble()});
		}
		sortNewestFirst(analyses);
	}

	static void register(StubServer server) {
		final Market m = new Market(server);
		Questions q = new Questions(m);
		// 首页
		m.on("GET", "index", m::bigForecast);
		m.on("GET", "comm/tougus", m::adviserCount);
		m.on("GET", "hot/stock", m::hotStocks);
		m.on("GET", "quotation/index", m::marketIndices);
		// 行情与搜索
		m.on("POST", "quota", m::quotes);
		m.on("GET", "quota", m::singleQuote);
		m.on("GET", "search", m::searchStocks);
		m.on("GET", "search/hot", m::searchHot);
		m.on("GET", "search/report", m::searchReport);
		// 自选股
		m.on("GET", "my/optional/stock", m::watchlist);
		m.on("POST", "my/optional/stock", m::watchlistAdd);
		m.on("DELETE", "my/optional/stocks", m::watchlistRemove);
		m.on("POST", "my/optional/sort", m::watchlistSort);
		m.on("GET", "my/optional/check", m::watchlistCheck);
		// 个股报告、投顾观点、预约
		m.on("GET", "report/stock", m::stockReport);
		m.on("GET", "my/consensus/stock", m::stockViews);
		m.on("GET", "my/consensus", m::analysis);
		m.on("GET", "my/consensus/record", m::record);
		m.on("GET", "my/yuyue", m::reserve);
		m.on("GET", "my/yuyue/list", m::reservationList);
		m.on("GET", "my/pushstocks2", m::pushedStocks);
		// 大数据预测
		m.on("GET", "my/consensus/index", m::indexForecasts);
		m.on("GET", "report/index", m::indexGraph);
		// 解股
		m.on("GET", "question/list", q::list);
		m.on("POST", "my/question", q::ask);
		m.on("GET", "question", q::detail);
		m.on("GET", "question/reply/list", q::replies);
		m.on("POST", "my/question/reply", q::reply);
		m.on("GET", "my/question/list", q::mine);
	}

	/** 所有行情接口共用一把锁：状态只在内存里 */
	void on(String method, String path, final StubServer.Route route) {
		server.on(method, path, new StubServer.Route() {
			@Override
			public Object handle(StubServer.Call call) throws Exception {
				synchronized (Market.this) {
					return route.handle(call);
				}
			}
		});
	}

	// ---------------------------------------------------------------- 首页

	/** 投吧首页的大数据预测：最近一个交易日投顾预测的平均值与看多/看空人数 */
	Object bigForecast(StubServer.Call call) {
		int day = latestForecastDay();
		List<JsonObject> fs = forecastsOn(day);
		if (fs.isEmpty()) {
			return StubServer.flag(0);
		}
		int up = 0;
		for (JsonObject f : fs) {
			if (bullish(f)) {
				up++;
			}
		}
		Map<String, Object> d = obj("consensusTime", String.valueOf(at(day, 0)), "amount1", fs.size(),
				"highPrice1", up, "lowPrice1", fs.size() - up,
				"price1", money(avg(fs, "high")), "price2", money(avg(fs, "low")), "price3", money(avg(fs, "close")));
		return StubServer.flag(1, "detail", d);
	}

	Object adviserCount(StubServer.Call call) {
		return StubServer.flag(1, "detail", obj("tougus", String.valueOf(adviserIds().size())));
	}

	Object hotStocks(StubServer.Call call) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : array(server.market, "hot")) {
			JsonObject s = stocks.get(e.getAsInt());
			List<JsonObject> views = viewsOf(s);
			Map<String, Object> row = quoteRow(s, call.uid);
			Map<String, Object> hot = obj("sid", String.valueOf(id(s)), "cid", String.valueOf(s.get("cid").getAsInt()),
					"code", str(s, "code"), "name", str(s, "name"), "market", str(s, "market"), "price", row.get("price"),
					"day5", views.isEmpty() ? row.get("price") : money(avg(recentOr(views, -5), "price1")),
					"amount", String.valueOf(distinctAdvisers(views)), "closePrice", money(num(s, "close")),
					"changeExtent", row.get("changeExtent"), "changeLimit", row.get("changeLimit"),
					"openPrice", money(num(s, "open")), "highPrice", money(num(s, "high")), "lowPrice", money(num(s, "low")),
					"volume", String.valueOf(s.get("volume").getAsLong()), "quotaTime", row.get("quotaTime"));
			list.add(hot);
		}
		return StubServer.flag(1, "list", list);
	}

	/** 三大指数：上证、深证、沪深300（涨跌额、涨跌幅是数字） */
	Object marketIndices(StubServer.Call call) {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject s : indices) {
			double price = num(s, "price");
			double close = num(s, "close");
			list.add(obj("market", str(s, "market"), "code", str(s, "code"), "name", str(s, "name"), "price", price,
					"changeExtent", round2(price - close), "changeLimit", round2((price - close) / close * 100),
					"openPrice", num(s, "open"), "highPrice", num(s, "high"), "lowPrice", num(s, "low"), "closePrice", close,
					"amount", String.valueOf(s.get("amount").getAsLong()), "volume", String.valueOf(s.get("volume").getAsLong()),
					"totalVol", String.valueOf(s.get("volume").getAsLong()), "quotaTime", String.valueOf(System.currentTimeMillis())));
		}
		return StubServer.flag(1, "list", list);
	}

	// ---------------------------------------------------------------- 行情与搜索

	/** 实时行情：请求体 {list:[{id,stockId,market,code}]}，或单只 {id,market,code}；按请求的顺序一行一只 */
	Object quotes(StubServer.Call call) {
		JsonObject body = call.json();
		JsonArray asked = body.has("list") && body.get("list").isJsonArray() ? body.getAsJsonArray("list") : new JsonArray();
		if (!body.has("list")) {
			asked.add(body);
		}
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : asked) {
			JsonObject a = e.getAsJsonObject();
			int stockId = a.has("stockId") ? a.get("stockId").getAsInt() : 0;
			JsonObject s = stockId > 0 ? stocks.get(stockId) : find(str(a, "market"), str(a, "code"));
			Map<String, Object> row;
			if (s == null) {
				row = obj("id", 0, "stockId", 0, "code", str(a, "code"), "name", "", "market", str(a, "market"), "price", "",
						"price1", "", "price2", "", "value", 0, "closePrice", 1, "changeExtent", 0, "changeLimit", 0,
						"quotaTime", System.currentTimeMillis(), "cid", 0, "category", "");
			} else {
				row = quoteRow(s, call.uid);
				if (isSuspended(s)) {
					row.put("name", "该股票已经停牌");
				}
			}
			if (a.has("id") && body.has("list")) {
				row.put("id", a.get("id").getAsInt());
			}
			list.add(row);
		}
		return StubServer.flag(1, "list", list);
	}

	/** quota?type=S&code=..&market=..：一只股票的行情 */
	Object singleQuote(StubServer.Call call) {
		JsonObject s = find(call.q("market"), call.q("code"));
		return s == null ? StubServer.flag(0) : StubServer.flag(1, "detail", quoteRow(s, call.uid));
	}

	/** 选股（提问、加自选）：按代码或名称包含关键字；value "1" = 已在我的自选中 */
	Object searchStocks(StubServer.Call call) {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject s : match(call.q("keyword"))) {
			list.add(searchRow(s, call.uid, inWatchlist(call.uid, id(s)) ? "1" : "0"));
		}
		return StubServer.flag(1, "list", list);
	}

	/** 热门股票（搜索页的默认列表）；value 1 = 已在我的自选中 */
	Object searchHot(StubServer.Call call) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : array(server.market, "hot")) {
			int sid = e.getAsInt();
			list.add(searchRow(stocks.get(sid), call.uid, inWatchlist(call.uid, sid) ? 1 : 0));
		}
		return StubServer.flag(1, "list", list);
	}

	/** 个股研报搜索；value = 报告状态：0 无报告可预约，1 有报告，2 已预约，3 停牌 */
	Object searchReport(StubServer.Call call) {
		String keyword = call.q("keyword");
		List<Object> list = new ArrayList<Object>();
		if (keyword == null || keyword.trim().isEmpty()) {
			return StubServer.flag(0, "list", list);
		}
		for (JsonObject s : match(keyword)) {
			if (list.size() < call.qi("pageSize", 20)) {
				list.add(searchRow(s, call.uid, reportState(s, call.uid)));
			}
		}
		return StubServer.flag(1, "list", list);
	}

	// ---------------------------------------------------------------- 自选股

	Object watchlist(StubServer.Call call) {
		List<Object> rows = new ArrayList<Object>();
		for (int[] w : watchlistOf(call.uid)) {
			Map<String, Object> row = quoteRow(stocks.get(w[1]), call.uid);
			row.put("id", w[0]);
			rows.add(row);
		}
		return StubServer.flag(1, "list", page(rows, call.qi("pageNo", 1), call.qi("pageSize", 40)));
	}

	/** 加入自选：{list:[{id:0,stockId:N}]}，加在末尾，已有的不重复 */
	Object watchlistAdd(StubServer.Call call) {
		List<int[]> list = watchlistOf(call.uid);
		for (int sid : stockIds(call.json())) {
			if (!stocks.containsKey(sid) || indices.contains(stocks.get(sid))) {
				return StubServer.flag(0);
			}
		}
		for (int sid : stockIds(call.json())) {
			if (!inWatchlist(call.uid, sid)) {
				list.add(new int[] {nextId++, sid});
			}
		}
		return StubServer.flag(1);
	}

	/** 删除自选：DELETE，{list:[{stockId:N}]}（或单只 {stockId:N}） */
	Object watchlistRemove(StubServer.Call call) {
		List<Integer> remove = stockIds(call.json());
		List<int[]> list = watchlistOf(call.uid);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (remove.contains(list.get(i)[1])) {
				list.remove(i);
			}
		}
		return StubServer.flag(1);
	}

	/** 排序：{list:[stockId, ...]} 新的顺序；没列出的排在后面，保持原来的先后 */
	Object watchlistSort(StubServer.Call call) {
		JsonObject body = call.json();
		List<int[]> list = watchlistOf(call.uid);
		List<int[]> sorted = new ArrayList<int[]>();
		if (body.has("list")) {
			for (JsonElement e : body.getAsJsonArray("list")) {
				for (int[] w : list) {
					if (w[1] == e.getAsInt() && !sorted.contains(w)) {
						sorted.add(w);
					}
				}
			}
		}
		for (int[] w : list) {
			if (!sorted.contains(w)) {
				sorted.add(w);
			}
		}
		list.clear();
		list.addAll(sorted);
		return StubServer.flag(1);
	}

	/** flag 2 = 已在自选中，1 = 不在 */
	Object watchlistCheck(StubServer.Call call) {
		return StubServer.flag(inWatchlist(call.uid, call.qi("sid", 0)) ? 2 : 1);
	}

	// ---------------------------------------------------------------- 报告、观点、预约

	/** 个股大数据报告：由投顾对这只股票的分析汇总而来；没有报告的股票 flag 0 */
	Object stockReport(StubServer.Call call) {
		JsonObject s = find(call.q("market"), call.q("code"));
		if (s == null || !hasReport(s)) {
			return StubServer.flag(0);
		}
		List<JsonObject> views = viewsOf(s);
		List<JsonObject> in5 = recent(views, -5);
		List<JsonObject> in30 = recent(views, -30);
		Map<String, Object> d = obj("name", str(s, "name"), "code", str(s, "code"), "sid", String.valueOf(id(s)),
				"id", String.valueOf(id(s)), "cid", "", "hasReport", 0,
				"price1", money(avg(in5.isEmpty() ? views : in5, "price1")), "price2", money(avg(in30.isEmpty() ? views : in30, "price2")),
				"day5TimeOut", in5.isEmpty() ? 1 : 0, "day30TimeOut", in30.isEmpty() ? 1 : 0,
				"highPrice", money(num(s, "high")), "lowPrice", money(num(s, "low")));
		if (!views.isEmpty()) {
			JsonObject latest = views.get(0);
			d.putAll(person(latest.get("uid").getAsInt()));
			d.put("reportedTimeStr", minute(latest.get("ms").getAsLong()));
			d.put("title", str(latest, "title"));
			d.put("content", str(latest, "content"));
		}
		// 投顾本人分析过这只股票：标题栏“查看分析”打开他的那篇（cid）
		for (JsonObject v : views) {
			if (call.uid != null && v.get("uid").getAsInt() == call.uid) {
				d.put("hasReport", 1);
				d.put("cid", String.valueOf(id(v)));
				break;
			}
		}
		d.put("d5Chart", chart(s.getAsJsonArray("d5")));
		d.put("d30Chart", chart(s.getAsJsonArray("d30")));
		d.put("A", counts(views, "industry", "A", new String[] {"看好", "中性", "看淡"}, new String[] {"A", "B", "C"}));
		d.put("B", counts(views, "short", "B", new String[] {"涨", "跌"}, new String[] {"A", "B"}));
		d.put("C", counts(views, "long", "C", new String[] {"涨", "跌"}, new String[] {"A", "B"}));
		d.put("D", counts(views, "good", "D", new String[] {"A", "B", "C", "D", "E"}, new String[] {"A", "B", "C", "D", "E"}));
		for (Object o : (List<?>) d.get("D")) {
			@SuppressWarnings("unchecked")
			Map<String, Object> row = (Map<String, Object>) o;
			row.put("keyName", goodNews((String) row.get("keyType")));
		}
		List<Object> bad = new ArrayList<Object>();
		for (JsonObject v : views) {
			if (!str(v, "bad").isEmpty()) {
				bad.add(chartBean("F", "A", "利空", 1, str(v, "bad")));
			}
		}
		d.put("F", bad);
		d.put("items", new ArrayList<Object>());
		return StubServer.flag(1, "detail", d);
	}

	/** 一只股票的投顾观点，新的在前，分页 p/s；total = 全部条数 */
	Object stockViews(StubServer.Call call) {
		JsonObject s = find(call.q("market"), call.q("code"));
		List<Object> rows = new ArrayList<Object>();
		if (s != null) {
			for (JsonObject v : viewsOf(s)) {
				rows.add(idea(v));
			}
		}
		return StubServer.flag(1, "total", rows.size(), "list", page(rows, call.qi("p", 1), call.qi("s", 10)));
	}

	/** 一篇分析（投顾对一只股票的预测分析），items 是各项观点 */
	Object analysis(StubServer.Call call) {
		JsonObject v = null;
		for (JsonObject a : analyses) {
			if (String.valueOf(id(a)).equals(call.q("id"))) {
				v = a;
			}
		}
		if (v == null) {
			return StubServer.flag(0);
		}
		JsonObject s = stocks.get(v.get("sid").getAsInt());
		Map<String, Object> d = obj("id", String.valueOf(id(v)), "sid", String.valueOf(id(s)), "cid", String.valueOf(id(v)),
				"name", str(s, "name"), "code", str(s, "code"), "reportedTimeStr", minute(v.get("ms").getAsLong()),
				"price1", money(num(v, "price1")), "price2", money(num(v, "price2")), "title", str(v, "title"),
				"content", str(v, "content"), "hasReport", 1, "day5TimeOut", 0, "day30TimeOut", 0);
		d.putAll(person(v.get("uid").getAsInt()));
		List<Object> items = new ArrayList<Object>();
		items.add(chartBean("A", "A", str(v, "industry"), 1, ""));
		items.add(chartBean("B", "涨".equals(str(v, "short")) ? "A" : "B", str(v, "short"), 1, ""));
		items.add(chartBean("C", "涨".equals(str(v, "long")) ? "A" : "B", str(v, "long"), 1, ""));
		items.add(chartBean("D", str(v, "good"), goodNews(str(v, "good")), 1, ""));
		if (!str(v, "bad").isEmpty()) {
			items.add(chartBean("F", "A", "利空", 1, str(v, "bad")));
		}
		d.put("items", items);
		return StubServer.flag(1, "detail", d);
	}

	/** c=0：投顾自己的大盘预测；c=1：一位投顾（uid）对一只股票（sid）的分析记录 */
	Object record(StubServer.Call call) {
		int uid = call.qi("uid", call.uid);
		int sid = call.qi("sid", 0);
		List<Object> rows = new ArrayList<Object>();
		if (call.qi("c", 0) == 0) {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject f : forecasts) {
				if (f.get("uid").getAsInt() == uid && (sid == 0 || sid == SH_INDEX)) {
					mine.add(f);
				}
			}
			sortNewestFirst(mine);
			JsonObject sh = stocks.get(SH_INDEX);
			for (JsonObject f : mine) {
				int day = f.get("day").getAsInt();
				rows.add(obj("uid", String.valueOf(uid), "pushId", "", "id", String.valueOf(id(f)), "sid", String.valueOf(SH_INDEX),
						"market", str(sh, "market"), "code", str(sh, "code"), "name", str(sh, "name"),
						"price1", num(f, "high"), "price2", num(f, "low"), "price3", num(f, "close"),
						"consensusTime", String.valueOf(at(day, 0)), "consensusTimeStr", date(at(day, 0)),
						"reportedTime", String.valueOf(f.get("ms").getAsLong()), "reportedTimeStr", minute(f.get("ms").getAsLong()),
						"category", "0"));
			}
		} else {
			for (JsonObject v : analyses) {
				if (v.get("uid").getAsInt() == uid && (sid == 0 || v.get("sid").getAsInt() == sid)) {
					rows.add(idea(v));
				}
			}
		}
		return StubServer.flag(1, "list", page(rows, call.qi("p", 1), call.qi("s", 30)));
	}

	/** 预约报告：flag 1 预约成功，3 已预约过 */
	Object reserve(StubServer.Call call) {
		JsonObject s = find(call.q("market"), call.q("code"));
		if (s == null || indices.contains(s)) {
			return StubServer.flag(0);
		}
		if (reserved(call.uid, id(s))) {
			return StubServer.flag(3);
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId++);
		r.addProperty("uid", call.uid);
		r.addProperty("sid", id(s));
		r.addProperty("ms", System.currentTimeMillis());
		reservations.add(r);
		return StubServer.flag(1);
	}

	/** 我的预约：新的在前；subscribeState 1 = 报告已有（已发送） */
	Object reservationList(StubServer.Call call) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = reservations.size() - 1; i >= 0; i--) {
			JsonObject r = reservations.get(i);
			if (r.get("uid").getAsInt() == call.uid) {
				JsonObject s = stocks.get(r.get("sid").getAsInt());
				Map<String, Object> q = quoteRow(s, call.uid);
				rows.add(obj("id", id(r), "sid", String.valueOf(id(s)), "code", str(s, "code"), "name", str(s, "name"),
						"market", str(s, "market"), "price", q.get("price"), "changeExtent", q.get("changeExtent"),
						"changeLimit", q.get("changeLimit"), "subscribeState", hasReport(s) ? 1 : 0,
						"createTime", minute(r.get("ms").getAsLong())));
			}
		}
		return StubServer.flag(1, "list", page(rows, call.qi("pageNo", 1), call.qi("pageSize", 10)));
	}

	/**
	 * 推给投顾分析的股票：种子里推送的加上用户预约了报告的；state 1 = 这位投顾已分析过，0 = 待分析。
	 * type=0 只列待分析的，type=1 只列已分析的。不是投顾：空列表。
	 */
	Object pushedStocks(StubServer.Call call) {
		Map<Integer, Long> pushed = new LinkedHashMap<Integer, Long>();
		for (JsonElement e : array(server.market, "pushed")) {
			JsonObject p = e.getAsJsonObject();
			pushed.put(p.get("sid").getAsInt(), at(p.get("day").getAsInt(), 540));
		}
		for (JsonObject r : reservations) {
			if (!pushed.containsKey(r.get("sid").getAsInt())) {
				pushed.put(r.get("sid").getAsInt(), r.get("ms").getAsLong());
			}
		}
		List<Object> rows = new ArrayList<Object>();
		if (!isAdviser(call.uid)) {
			return StubServer.flag(1, "list", rows);
		}
		for (Map.Entry<Integer, Long> p : pushed.entrySet()) {
			JsonObject s = stocks.get(p.getKey());
			String cid = "";
			for (JsonObject v : viewsOf(s)) {
				if (v.get("uid").getAsInt() == call.uid && cid.isEmpty()) {
					cid = String.valueOf(id(v));
				}
			}
			int state = cid.isEmpty() ? 0 : 1;
			if (call.q("type") != null && call.qi("type", -1) != state) {
				continue;
			}
			Map<String, Object> q = quoteRow(s, call.uid);
			Map<String, Object> stock = obj("id", String.valueOf(id(s)), "cid", String.valueOf(s.get("cid").getAsInt()),
					"market", str(s, "market"), "code", str(s, "code"), "name", str(s, "name"), "value", q.get("value"),
					"closePrice", money(num(s, "close")), "price", q.get("price"), "day5", q.get("price1"), "day30", q.get("price2"));
			rows.add(obj("uid", String.valueOf(call.uid), "id", String.valueOf(id(s)), "state", state,
					"pushTime", String.valueOf(p.getValue()), "time", minute(p.getValue()), "cid", cid,
					"sid", String.valueOf(id(s)), "stock", stock));
		}
		return StubServer.flag(1, "list", rows);
	}

	// ---------------------------------------------------------------- 大数据预测（上证指数）

	/** 投顾的大盘预测，新的在前，分页 p/s；type 1 只看多，2 只看空 */
	Object indexForecasts(StubServer.Call call) {
		List<JsonObject> all = new ArrayList<JsonObject>(forecasts);
		sortNewestFirst(all);
		int type = call.qi("type", 0);
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject f : all) {
			if (type == 0 || (type == 1) == bullish(f)) {
				Map<String, Object> row = obj("price1", money(num(f, "high")), "price2", money(num(f, "low")),
						"price3", money(num(f, "close")), "title", str(f, "title"), "content", str(f, "content"),
						"reportedTimeStr", minute(f.get("ms").getAsLong()));
				row.putAll(person(f.get("uid").getAsInt()));
				rows.add(row);
			}
		}
		return StubServer.flag(1, "list", page(rows, call.qi("p", 1), call.qi("s", 10)));
	}

	/** 每天一行：[时间, 预测高, 预测低, 预测收盘, 实际收盘, 实际高, 实际低]，-1 = 没有 */
	Object indexGraph(StubServer.Call call) {
		TreeMap<Integer, Boolean> days = new TreeMap<Integer, Boolean>();
		for (Integer day : indexHistory.keySet()) {
			days.put(day, true);
		}
		days.put(0, true);
		for (JsonObject f : forecasts) {
			days.put(f.get("day").getAsInt(), true);
		}
		List<Object> rows = new ArrayList<Object>();
		for (int day : days.keySet()) {
			List<JsonObject> fs = forecastsOn(day);
			double[] actual = actual(day);
			List<String> row = new ArrayList<String>();
			row.add(String.valueOf(at(day, 0)));
			row.add(fs.isEmpty() ? "-1" : money(avg(fs, "high")));
			row.add(fs.isEmpty() ? "-1" : money(avg(fs, "low")));
			row.add(fs.isEmpty() ? "-1" : money(avg(fs, "close")));
			row.add(actual == null ? "-1" : money(actual[0]));
			row.add(actual == null ? "-1" : money(actual[1]));
			row.add(actual == null ? "-1" : money(actual[2]));
			rows.add(row);
		}
		return StubServer.flag(1, "detail", obj("d5Chart", rows));
	}

	// ---------------------------------------------------------------- 计算

	/** 行情行（ZiXuanListDefaultInfo）：价格是字符串，涨跌额/幅和昨收是数字 */
	Map<String, Object> quoteRow(JsonObject s, Integer uid) {
		double price = num(s, "price");
		double close = num(s, "close");
		List<JsonObject> views = viewsOf(s);
		boolean report = hasReport(s);
		List<JsonObject> in5 = recent(views, -5);
		List<JsonObject> in30 = recent(views, -30);
		return obj("id", 0, "stockId", id(s), "code", str(s, "code"), "name", str(s, "name"), "market", str(s, "market"),
				"price", money(price), "price1", report && !in5.isEmpty() ? money(avg(in5, "price1")) : "",
				"price2", report && !in30.isEmpty() ? money(avg(in30, "price2")) : "", "value", reportState(s, uid),
				"closePrice", close, "changeExtent", round2(price - close), "changeLimit", round2((price - close) / close * 100),
				"quotaTime", System.currentTimeMillis(), "cid", s.has("cid") ? s.get("cid").getAsInt() : 0,
				"category", s.has("category") ? str(s, "category") : "");
	}

	/** 搜索行（ToubaSearchInfo / AskSearchStockInfo） */
	Map<String, Object> searchRow(JsonObject s, Integer uid, Object value) {
		Map<String, Object> q = quoteRow(s, uid);
		return obj("id", id(s), "code", str(s, "code"), "name", str(s, "name"), "market", str(s, "market"),
				"cid", s.get("cid").getAsInt(), "price", q.get("price"), "day5", q.get("price1"), "day30", q.get("price2"),
				"closePrice", money(num(s, "close")), "value", value);
	}

	/** 投顾观点行（TouguIdea） */
	Map<String, Object> idea(JsonObject v) {
		JsonObject s = stocks.get(v.get("sid").getAsInt());
		Map<String, Object> row = obj("id", String.valueOf(id(v)), "sid", String.valueOf(id(s)), "uid", String.valueOf(v.get("uid").getAsInt()),
				"market", str(s, "market"), "code", str(s, "code"), "title", str(v, "title"), "content", str(v, "content"),
				"reportedTimeStr", minute(v.get("ms").getAsLong()), "reportedTime", v.get("ms").getAsLong());
		row.putAll(person(v.get("uid").getAsInt()));
		return row;
	}

	/** 0 无报告可预约，1 有报告，2 已预约，3 停牌 */
	int reportState(JsonObject s, Integer uid) {
		if (isSuspended(s)) {
			return 3;
		}
		if (hasReport(s)) {
			return 1;
		}
		return reserved(uid, id(s)) ? 2 : 0;
	}

	boolean hasReport(JsonObject s) {
		return s.has("d5") && s.has("d30");
	}

	boolean isSuspended(JsonObject s) {
		return s.has("suspended") && s.get("suspended").getAsBoolean();
	}

	boolean reserved(Integer uid, int sid) {
		for (JsonObject r : reservations) {
			if (uid != null && r.get("uid").getAsInt() == uid && r.get("sid").getAsInt() == sid) {
				return true;
			}
		}
		return false;
	}

	List<int[]> watchlistOf(Integer uid) {
		List<int[]> list = watchlists.get(uid);
		if (list == null) {
			list = new ArrayList<int[]>();
			watchlists.put(uid, list);
		}
		return list;
	}

	boolean inWatchlist(Integer uid, int sid) {
		if (uid == null) {
			return false;
		}
		for (int[] w : watchlistOf(uid)) {
			if (w[1] == sid) {
				return true;
			}
		}
		return false;
	}

	/** 请求体里的股票 id：{list:[{stockId}]} 或 {stockId} */
	static List<Integer> stockIds(JsonObject body) {
		List<Integer> ids = new ArrayList<Integer>();
		if (body.has("list")) {
			for (JsonElement e : body.getAsJsonArray("list")) {
				ids.add(e.getAsJsonObject().get("stockId").getAsInt());
			}
		} else if (body.has("stockId")) {
			ids.add(body.get("stockId").getAsInt());
		}
		return ids;
	}

	/** 按代码或名称包含关键字找个股（不含指数） */
	List<JsonObject> match(String keyword) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		String k = keyword == null ? "" : keyword.trim().toUpperCase(Locale.ROOT);
		for (JsonObject s : stocks.values()) {
			if (!indices.contains(s) && !k.isEmpty() && (str(s, "code").contains(k) || str(s, "name").toUpperCase(Locale.ROOT).contains(k))) {
				found.add(s);
			}
		}
		return found;
	}

	/** 按市场和代码找股票或指数；没有市场时只按代码 */
	JsonObject find(String market, String code) {
		for (JsonObject s : stocks.values()) {
			if (str(s, "code").equalsIgnoreCase(code) && (market == null || market.isEmpty() || str(s, "market").equalsIgnoreCase(market))) {
				return s;
			}
		}
		return null;
	}

	/** 一只股票的投顾分析，新的在前 */
	List<JsonObject> viewsOf(JsonObject s) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject v : analyses) {
			if (v.get("sid").getAsInt() == id(s)) {
				views.add(v);
			}
		}
		return views;
	}

	List<JsonObject> recent(List<JsonObject> views, int fromDay) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject v : views) {
			if (v.get("day").getAsInt() >= fromDay) {
				in.add(v);
			}
		}
		return in;
	}

	List<JsonObject> recentOr(List<JsonObject> views, int fromDay) {
		List<JsonObject> in = recent(views, fromDay);
		return in.isEmpty() ? views : in;
	}

	static int distinctAdvisers(List<JsonObject> views) {
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonObject v : views) {
			if (!ids.contains(v.get("uid").getAsInt())) {
				ids.add(v.get("uid").getAsInt());
			}
		}
		return ids.size();
	}

	/** 各观点的人数：每个取值一行，keyType 依次是给出的代号，amount = totalVal = 人数 */
	static List<Object> counts(List<JsonObject> views, String field, String type, String[] values, String[] keyTypes) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < values.length; i++) {
			int n = 0;
			for (JsonObject v : views) {
				if (values[i].equals(str(v, field))) {
					n++;
				}
			}
			rows.add(chartBean(type, keyTypes[i], values[i], n, ""));
		}
		return rows;
	}

	static Map<String, Object> chartBean(String type, String keyType, String keyName, int n, String strBigVal) {
		return obj("type", type, "keyType", keyType, "keyName", keyName, "amount", n, "totalVal", n, "val", n, "strBigVal", strBigVal);
	}

	static String goodNews(String keyType) {
		switch (keyType) {
			case "A": return "政策支持";
			case "B": return "并购";
			case "C": return "定增";
			case "D": return "重组";
			default: return "其它";
		}
	}

	/** [[时间毫秒, 预测, 实际], ...] */
	List<Object> chart(JsonArray rows) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : rows) {
			JsonArray r = e.getAsJsonArray();
			List<Object> row = new ArrayList<Object>();
			row.add(at(r.get(0).getAsInt(), 0));
			row.add(r.get(1).getAsDouble());
			row.add(r.get(2).getAsDouble());
			out.add(row);
		}
		return out;
	}

	int latestForecastDay() {
		int day = Integer.MIN_VALUE;
		for (JsonObject f : forecasts) {
			day = Math.max(day, f.get("day").getAsInt());
		}
		return day;
	}

	List<JsonObject> forecastsOn(int day) {
		List<JsonObject> fs = new ArrayList<JsonObject>();
		for (JsonObject f : forecasts) {
			if (f.get("day").getAsInt() == day) {
				fs.add(f);
			}
		}
		return fs;
	}

	/** 上证指数某天的实际 [收盘, 最高, 最低]：今天取实时行情，将来没有 */
	double[] actual(int day) {
		if (day == 0) {
			JsonObject sh = stocks.get(SH_INDEX);
			return new double[] {num(sh, "price"), num(sh, "high"), num(sh, "low")};
		}
		return indexHistory.get(day);
	}

	/** 看多 = 预测收盘高于预测那天之前最近的实际收盘 */
	boolean bullish(JsonObject f) {
		int day = f.get("day").getAsInt() - 1;
		double[] before = actual(day);
		while (before == null && day > -400) {
			before = actual(--day);
		}
		return before == null || num(f, "close") >= before[0];
	}

	/** 投顾：种子里的投顾，加上用户里 role 为 1 的 */
	List<Integer> adviserIds() {
		List<Integer> ids = new ArrayList<Integer>(advisers.keySet());
		for (Map.Entry<Integer, Map<String, Object>> u : server.users.entrySet()) {
			if (intOf(u.getValue().get("role")) == 1 && !ids.contains(u.getKey())) {
				ids.add(u.getKey());
			}
		}
		return ids;
	}

	boolean isAdviser(Integer uid) {
		return uid != null && adviserIds().contains(uid);
	}

	/** 一个人的显示信息（userName、avatar、workUnit、position）：用户资料优先，其次是种子里的投顾 */
	Map<String, Object> person(int uid) {
		Map<String, Object> u = server.users.get(uid);
		JsonObject a = advisers.get(uid);
		return obj("userName", pick(u, a, "username", "用户" + uid), "avatar", pick(u, a, "avatar", ""),
				"workUnit", pick(u, a, "workUnit", ""), "position", pick(u, a, "position", ""));
	}

	private static String pick(Map<String, Object> user, JsonObject adviser, String key, String def) {
		if (user != null && user.get(key) != null && !String.valueOf(user.get(key)).isEmpty()) {
			return String.valueOf(user.get(key));
		}
		if (adviser != null && adviser.has(key)) {
			return adviser.get(key).getAsString();
		}
		return def;
	}

	// ---------------------------------------------------------------- 小工具

	/** 今天起第 day 天的 minutes 分钟（毫秒） */
	long at(int day, int minutes) {
		return today + day * DAY + minutes * 60000L;
	}

	static String minute(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(ms));
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
	}

	static void sortNewestFirst(List<JsonObject> list) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("ms").getAsLong(), a.get("ms").getAsLong());
			}
		});
	}

	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int size = pageSize < 1 ? 10 : pageSize;
		int from = Math.min(all.size(), (Math.max(pageNo, 1) - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static double avg(List<JsonObject> list, String key) {
		double sum = 0;
		for (JsonObject o : list) {
			sum += num(o, key);
		}
		return list.isEmpty() ? 0 : sum / list.size();
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static double num(JsonObject o, String key) {
		return o.get(key).getAsDouble();
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int id(JsonObject o) {
		return o.get("id").getAsInt();
	}

	static int intOf(Object v) {
		try {
			return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(String.valueOf(v));
		} catch (Exception e) {
			return 0;
		}
	}

	static JsonArray array(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
