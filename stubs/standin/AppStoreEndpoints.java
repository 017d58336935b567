/*
 * Stand-in for the platform servers (backend stand-in): the apps-tab endpoints — the one-time uuid an H5
 * app is opened with (CourseApiImpl.getUUID), the single-sign-on service ticket for an H5 app (CAS-style
 * REST: POST {open host}/sso/v1/tickets/{tgt} with service=app url, answered with the ticket as plain
 * text; AccountApiImpl.getTicket), the saved order of the user's apps (CourseApiImpl.postAppOrder) and the
 * app store (AppApiImpl: the seed apps for the user's role, each added, addable or not authorised for the
 * school; add and remove change the user's set).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用页接口
 */
public final class AppStoreEndpoints {

	/** uid -> 最近发给该用户的 uuid */
	private static final Map<String, String> UUIDS = new ConcurrentHashMap<String, String>();
	/** 发出的服务票据 -> {uid, service} */
	private static final Map<String, String[]> TICKETS = new ConcurrentHashMap<String, String[]>();
	/** uid -> 从“我的应用”移除的应用 id（其余按角色可用且已授权的应用都算已添加） */
	private static final Map<String, Set<String>> REMOVED = new ConcurrentHashMap<String, Set<String>>();
	/** uid -> 保存的应用排序（AppOrder：myApp、sysApp） */
	private static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<String, JsonObject>();

	/** 以上状态所属的种子 */
	private static Seed owner;

	/** 当前运行的种子；替身重新启动（种子重新读入）后先清空上次运行留下的状态 */
	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			UUIDS.clear();
			TICKETS.clear();
			REMOVED.clear();
			ORDERS.clear();
		}
		return seed;
	}

	private AppStoreEndpoints() {
	}

	/** 最近发给该用户的 uuid，没有时为 null */
	public static String uuidOf(String uid) {
		return UUIDS.get(uid);
	}

	/** 票据发给的用户与服务地址 {uid, service}，没有时为 null */
	public static String[] ticketFor(String ticket) {
		return TICKETS.get(ticket);
	}

	/** 该用户是否已添加该应用 */
	public static boolean hasApp(String uid, String appId) {
		Seed.App app = seed().app(appId);
		Seed.User user = seed().user(uid);
		return user != null && app != null && app.authorized && app.roles.contains(user.role)
				&& !removed(uid).contains(appId);
	}

	private static Set<String> removed(String uid) {
		Set<String> set = REMOVED.get(uid);
		if (set == null) {
			set = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			REMOVED.put(uid, set);
		}
		return set;
	}

	/** 该用户保存的排序（myApp / sysApp 里的 {id, name, order}），没有时为 null */
	public static JsonObject orderOf(String uid) {
		return ORDERS.get(uid);
	}

	/** GET ~/u/{uid}/uuid：{success, data:{uuid}}，登录后才有 */
	static final StandIn.Endpoint UUID_FOR_H5 = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.var("uid"));
			JsonObject bean = new JsonObject();
			if (user == null || seed.sessions.get(user.id) == null) {
				bean.addProperty("success", false);
				bean.addProperty("msg", "未登录");
				return bean.toString();
			}
			String uuid = UUID.randomUUID().toString().replace("-", "");
			UUIDS.put(user.id, uuid);
			JsonObject data = new JsonObject();
			data.addProperty("uuid", uuid);
			bean.addProperty("success", true);
			bean.add("data", data);
			return bean.toString();
		}
	};

	/** POST /sso/v1/tickets/{tgt}：service，登录时发的 tgt 换一张服务票据（纯文本） */
	static final StandIn.Endpoint SERVICE_TICKET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			String service = call.param("service", "");
			for (Seed.Session session : seed().sessions.values()) {
				if (session.tgt.equals(call.var("tgt")) && !service.isEmpty()) {
					String ticket = "ST-" + UUID.randomUUID().toString().replace("-", "");
					TICKETS.put(ticket, new String[] {session.uid, service});
					return new StandIn.Reply(200, "text/plain; charset=utf-8", ticket);
				}
			}
			return new StandIn.Reply(404, "text/plain; charset=utf-8", "TGT not found");
		}
	};

	/** POST ~/u/{uid}/apps/order/save：apps = {myApp:[{id,name,order}], sysApp:[...], time} */
	static final StandIn.Endpoint ORDER_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.var("uid"));
			JsonObject bean = new JsonObject();
			JsonObject order;
			try {
				order = new JsonParser().parse(call.param("apps", "")).getAsJsonObject();
			} catch (RuntimeException e) {
				order = null;
			}
			if (user == null || seed.sessions.get(user.id) == null || order == null) {
				bean.addProperty("success", false);
				bean.addProperty("msg", user == null ? "no such user" : "排序数据无法解析");
				return bean.toString();
			}
			order.remove("time");
			ORDERS.put(user.id, order);
			bean.addProperty("success", true);
			bean.addProperty("msg", "");
			return bean.toString();
		}
	};

	/** POST ~/appstore/{uid}/list：page、limit（家长看孩子时 uid 为孩子）→ AppListResult */
	static final StandIn.Endpoint STORE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("uid", call.var("uid")));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (user == null) {
				result.put("success", false);
				result.put("msg", "no such user");
				return result;
			}
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Seed.App> apps = new ArrayList<Seed.App>();
			for (Seed.App app : seed.apps) {
				if (app.roles.contains(user.role)) {
					apps.add(app);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < apps.size() && i < page * limit; i++) {
				Seed.App app = apps.get(i);
				Map<String, Object> classApp = new LinkedHashMap<String, Object>();
				classApp.put("id", app.id);
				classApp.put("name", app.name);
				classApp.put("shortName", app.name);
				classApp.put("appTerminalType", app.terminal);
				classApp.put("sysApp", false);
				classApp.put("expire", app.expire);
				classApp.put("appStatus", !app.authorized ? "-1" : hasApp(user.id, app.id) ? "1" : "0");
				list.add(classApp);
			}
			result.put("success", true);
			result.put("msg", "");
			result.put("list", list);
			return result;
		}
	};

	/** POST ~/appstore/{uid}/{appId}/add 与 /remove：appid → MsgResult */
	static final StandIn.Endpoint STORE_ADD_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("uid", call.var("uid")));
			Seed.App app = seed.app(call.var("appId"));
			boolean add = "add".equals(call.segments[call.segments.length - 1]);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (user == null || app == null || !app.roles.contains(user.role)) {
				result.put("success", false);
				result.put("msg", "没有该应用");
				return result;
			}
			if (!app.authorized) {
				result.put("success", false);
				result.put("msg", "学校未获得该应用的授权");
				return result;
			}
			if (add) {
				removed(user.id).remove(app.id);
			} else {
				removed(user.id).add(app.id);
			}
			result.put("success", true);
			result.put("msg", "");
			return result;
		}
	};
}
