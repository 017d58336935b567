/*
 * Stand-in for the platform servers (backend stand-in): the message centre of the message tab — the apps'
 * messages to a user (CourseApiImpl.getAppMsgs: AppMsgList with AppMsg, by category; getAppCategory;
 * syncMsgReadStatus), the user's to-dos (TodoApiImpl.getTodoList: TodoList with TodoItem; the pending ones also feed
 * CoreEndpoints.BACKLOG_LATEST), the school's platform apps with their web addresses (open platform
 * store.user.mobile.app.list: AppStoreListBean, answered bare), a parent's teaching reminders (open platform
 * jx.user.remind.list: FeedModel array) and the system notices the servers push to a
 * user over the chat server (sysType msgcenter for each app message, holiday / fixreport approval notices,
 * remind).
 * Data from stubs/standin/seed-msgcenter.json (next to the seed); relative addresses are on StandIn.address().
 */
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.xmpp.XmppStandIn;

/**
 * 消息中心：应用消息、待办、平台应用、系统通知
 */
public final class MessageCenterEndpoints {

	/** 平台应用（store.user.mobile.app.list 的 resultEntity） */
	static final class App {
		String appKey;
		String shortName;
		String callbackAddr;
		String type;
	}

	/** 应用消息的分类（~/msgcenter/{uid}/category/list） */
	static final class Category {
		int id;
		String text;
	}

	/** 应用发给用户的一条消息；type 为其分类的 id */
	static final class Message {
		String id;
		String to;
		String appId;
		String appName;
		String appType;
		int type;
		String message;
		String url;
		String sendTime;
	}

	/** 用户的一条待办；status：todo 待办、follow 跟踪、finish 已办 */
	static final class Todo {
		String id;
		String to;
		String appId;
		String appName;
		String status;
		String comment;
		String url;
		long scrq;
	}

	/** 审批等系统通知（sysType 为 holiday、fixreport 等） */
	static final class Notice {
		String to;
		String sysType;
		String msg;
	}

	/** 家校提醒：即将到期的作业（jx.user.remind.list 的 FeedModel） */
	static final class Reminder {
		String to;
		int id;
		String owner;
		String content;
		String deadline;
	}

	static final class Data {
		List<App> apps = new ArrayList<App>();
		List<Category> categories = new ArrayList<Category>();
		List<Message> messages = new ArrayList<Message>();
		List<Todo> todos = new ArrayList<Todo>();
		List<Notice> notices = new ArrayList<Notice>();
		List<Reminder> reminders = new ArrayList<Reminder>();
	}

	private static Data data;
	/** 已读的应用消息 id */
	private static final Set<String> READ = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** 以上数据所属的种子 */
	private static Seed owner;

	private MessageCenterEndpoints() {
	}

	/** 当前种子下的数据；种子重新读入后重新读文件，清空已读，并把各用户未办的待办交给 CoreEndpoints（最新待办） */
	static synchronized Data data() throws IOException {
		Seed seed = StandIn.seed();
		if (data == null || owner != seed) {
			owner = seed;
			READ.clear();
			File seedFile = new File(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			File file = new File(seedFile.getAbsoluteFile().getParentFile(), "seed-msgcenter.json");
			Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
			try {
				data = new Gson().fromJson(reader, Data.class);
			} finally {
				reader.close();
			}
			// 按时间先后加入，最新的在前
			List<Todo> pending = new ArrayList<Todo>();
			for (Todo todo : data.todos) {
				if ("todo".equals(todo.status)) {
					pending.add(todo);
				}
			}
			Collections.sort(pending, new java.util.Comparator<Todo>() {
				@Override
				public int compare(Todo a, Todo b) {
					return Long.compare(a.scrq, b.scrq);
				}
			});
			for (Todo todo : pending) {
				CoreEndpoints.addBacklog(todo.to, todo.appId, todo.appName, todo.comment);
			}
		}
		return data;
	}

	/** 替身上的地址：相对地址补上 http://StandIn.address() */
	private static String address(String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) {
			return path;
		}
		return "http://" + StandIn.address() + path;
	}

	private static Map<String, Object> result(boolean success, String msg) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("success", success);
		bean.put("msg", msg);
		return bean;
	}

	/** 启动时读入种子（未办的待办由此进入最新待办），返回待办列表接口 */
	static StandIn.Endpoint todoList() {
		try {
			data();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return TODO_LIST;
	}

	/** GET ~/msgcenter/{uid}/list?page&limit[&type][&appid][&query]&device&uid：该用户的应用消息（按分类、appid、搜索词筛选），AppMsgList */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			String appId = call.param("appid");
			int type = call.intParam("type", -1);
			// 搜索词由应用编码了两次（参数解码后还剩一次）
			String query = call.param("query");
			if (query != null) {
				query = java.net.URLDecoder.decode(query, "UTF-8");
			}
			List<Message> mine = new ArrayList<Message>();
			for (Message m : data().messages) {
				if (m.to.equals(user.id) && (appId == null || appId.equals(m.appId)) && (type < 0 || type == m.type)
						&& (query == null || m.message.contains(query) || m.appName.contains(query))) {
					mine.add(m);
				}
			}
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 12));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Message m = mine.get(i);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("id", m.id);
				bean.put("appId", m.appId);
				bean.put("appName", m.appName);
				bean.put("appType", m.appType);
				bean.put("appStatus", 1);
				bean.put("icon", "");
				bean.put("message", m.message);
				bean.put("url", address(m.url));
				bean.put("isRead", READ.contains(m.id) ? 1 : 0);
				bean.put("sendTime", m.sendTime);
				list.add(bean);
			}
			Map<String, Object> reply = result(true, "");
			reply.put("count", mine.size());
			reply.put("list", list);
			return reply;
		}
	};

	/** GET ~/msgcenter/{uid}/category/list?device：应用消息的分类，count 为该用户在该类下的未读条数，CategoryList */
	static final StandIn.Endpoint CATEGORY_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Category c : data().categories) {
				int unread = 0;
				for (Message m : data().messages) {
					if (m.to.equals(user.id) && m.type == c.id && !READ.contains(m.id)) {
						unread++;
					}
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("id", c.id);
				bean.put("text", c.text);
				bean.put("count", unread);
				list.add(bean);
			}
			Map<String, Object> reply = result(true, "");
			reply.put("list", list);
			return reply;
		}
	};

	/** POST ~/msgcenter/{uid}/change/readed：messageId（逗号分隔）标为已读，MsgResult */
	static final StandIn.Endpoint READED = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			List<String> ids = new ArrayList<String>();
			for (String id : call.param("messageId", "").split(",")) {
				ids.add(id.trim());
			}
			boolean found = false;
			for (Message m : data().messages) {
				if (m.to.equals(user.id) && ids.contains(m.id)) {
					READ.add(m.id);
					found = true;
				}
			}
			return found ? result(true, "") : result(false, "消息不存在");
		}
	};

	/** GET ~/backlog/{uid}/list?uid&webAppId&status&page&limit：该用户某应用某状态的待办（新的在前），TodoList */
	static final StandIn.Endpoint TODO_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			String appId = call.param("webAppId");
			String status = call.param("status", "todo");
			List<Todo> mine = new ArrayList<Todo>();
			for (Todo t : data().todos) {
				if (t.to.equals(user.id) && status.equals(t.status) && (appId == null || appId.equals(t.appId))) {
					mine.add(t);
				}
			}
			Collections.sort(mine, new java.util.Comparator<Todo>() {
				@Override
				public int compare(Todo a, Todo b) {
					return Long.compare(b.scrq, a.scrq);
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Todo t = mine.get(i);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("id", t.id);
				bean.put("comment", t.comment);
				bean.put("appId", t.appId);
				bean.put("appType", "h5");
				bean.put("url", address(t.url));
				bean.put("sum", 1);
				bean.put("appStatus", 1);
				bean.put("scrq", t.scrq);
				list.add(bean);
			}
			Map<String, Object> reply = result(true, "");
			reply.put("sum", mine.size());
			reply.put("list", list);
			return reply;
		}
	};

	/** 开放平台 store.user.mobile.app.list?access_token&system&terminal&sortType：学校的平台应用，AppStoreListBean */
	static final StandIn.Endpoint PLATFORM_APPS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			String token = call.param("access_token");
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (token == null || seed.user(seed.tokens.get(token)) == null) {
				reply.put("code", -1);
				reply.put("message", "token 无效");
				return reply;
			}
			List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
			for (App app : data().apps) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("appKey", app.appKey);
				bean.put("shortName", app.shortName);
				bean.put("callbackAddr", address(app.callbackAddr));
				bean.put("type", app.type);
				entities.add(bean);
			}
			Map<String, Object> payload = new LinkedHashMap<String, Object>();
			payload.put("resultEntity", entities);
			reply.put("code", 0);
			reply.put("data", payload);
			return reply;
		}
	};

	/** 开放平台 jx.user.remind.list?access_token&userId&page&limit：该用户即将到期的提醒，FeedModel 数组（不在 CenterMethods 里，直接回数组） */
	static final StandIn.Endpoint REMIND_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			String token = call.param("access_token");
			Seed.User user = token == null ? null : seed.user(seed.tokens.get(token));
			if (user == null) {
				return StandIn.notFound("token " + token);
			}
			List<Reminder> mine = new ArrayList<Reminder>();
			for (Reminder r : data().reminders) {
				if (r.to.equals(user.id)) {
					mine.add(r);
				}
			}
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Reminder r = mine.get(i);
				Seed.User owner = seed.user(r.owner);
				Map<String, Object> ownerModel = new LinkedHashMap<String, Object>();
				ownerModel.put("userId", owner.id);
				ownerModel.put("userName", owner.name);
				ownerModel.put("roleName", owner.role);
				ownerModel.put("avatar", new LinkedHashMap<String, Object>());
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", r.id);
				model.put("content", r.content);
				model.put("deadline", r.deadline);
				model.put("typeExt", 0);
				model.put("owner", ownerModel);
				model.put("attachments", new ArrayList<Object>());
				list.add(model);
			}
			return list;
		}
	};

	private static final Map<String, StandIn.Endpoint> METHODS = new LinkedHashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("store.user.mobile.app.list", PLATFORM_APPS);
		METHODS.put("jx.user.remind.list", REMIND_LIST);
	}

	/** OpenPlatformEndpoints.API 查不到的方法由这里回答；不是消息中心的方法时为 null */
	static StandIn.Endpoint openMethod(String method) {
		return METHODS.get(method);
	}

	/**
	 * 服务器把该用户的系统通知经聊天服务器推给他：每条应用消息一条 msgcenter 通知（extras 带 appId），
	 * 以及种子里的审批等通知。用户不在线时作为离线消息，上线后收到。
	 */
	public static void sendNotices(String uid) throws IOException {
		Gson gson = new Gson();
		// 先发早的
		List<Message> messages = new ArrayList<Message>(data().messages);
		Collections.sort(messages, new java.util.Comparator<Message>() {
			@Override
			public int compare(Message a, Message b) {
				return a.sendTime.compareTo(b.sendTime);
			}
		});
		for (Message m : messages) {
			if (m.to.equals(uid)) {
				Map<String, String> extras = new LinkedHashMap<String, String>();
				extras.put("appId", m.appId);
				XmppStandIn.push(uid, gson.toJson(body(m.message, "msgcenter", extras)));
			}
		}
		for (Notice n : data().notices) {
			if (n.to.equals(uid)) {
				XmppStandIn.push(uid, gson.toJson(body(n.msg, n.sysType, null)));
			}
		}
	}

	/** 系统消息的 XmppBean：文本（t 0），sys 1 */
	private static Map<String, Object> body(String msg, String sysType, Map<String, String> extras) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("t", 0);
		bean.put("msg", msg);
		bean.put("sys", 1);
		bean.put("sysType", sysType);
		if (extras != null) {
			bean.put("extras", extras);
		}
		return bean;
	}
}
