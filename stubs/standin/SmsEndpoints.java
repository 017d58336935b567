/*
 * Stand-in for the platform servers (backend stand-in): the SMS platform on the school host
 * (http://{school}/oasms/sms/*.do, SmsApiImpl): sending right and quota (GrantInfo; class directors of the seed
 * may send), the platform admins to contact (ManagerListResult), a user's chat id (UserBean), the sent list
 * (SmsListResult), a message's receiver groups (SmsDetailResult) and receivers (SmsReceiverList), the school's
 * signature, the black-word check and sending (SmsCheckedResult). Messages start from seed-sms.json and the
 * ones sent later are kept; the caller is the owner of the school token in the Authorization header.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 短信平台接口
 */
final class SmsEndpoints {

	private SmsEndpoints() {
	}

	/** 接收状态（Contacts.stateCode）：成功、发送失败、发送中、无手机号 */
	static final int SENT = 4000;
	static final int FAILED = 5000;
	static final int SENDING = 0;
	static final int NO_NUMBER = -1;

	static final class Receiver {
		/** 接收人的用户 id；其他接收人（只有姓名与手机号）没有 */
		String userId;
		String role;
		String name;
		String phoneNumber;
		String state;
		int stateCode;
	}

	static final class Message {
		String id;
		String from;
		String content;
		String time;
		/** 定时发送时间（秒），0 为立即 */
		long timing;
		List<Receiver> receivers = new ArrayList<Receiver>();
	}

	static final class Store {
		int quota;
		String signature;
		List<String> blackWords = new ArrayList<String>();
		List<Message> messages = new ArrayList<Message>();
		transient Seed seed;
	}

	private static final AtomicInteger IDS = new AtomicInteger(1);
	private static Store store;

	static synchronized Store store() throws IOException {
		if (store == null || store.seed != StandIn.seed()) {
			store = OnlineDiskEndpoints.load(Store.class, "seed-sms.json");
			store.seed = StandIn.seed();
		}
		return store;
	}

	private static StandIn.Reply unauthorized() {
		return new StandIn.Reply(401, "application/json; charset=utf-8", "{\"success\":false,\"msg\":\"未登录\"}");
	}

	private static Map<String, Object> result(boolean ok, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", ok);
		result.put("msg", msg);
		return result;
	}

	/** 班主任（种子里的 director）有短信发送权限 */
	private static boolean sender(Seed.User user) {
		return "teacher".equals(user.role) && user.director;
	}

	/** GET /oasms/sms/canSendSmsAndInfo.do：是否可发、剩余条数 */
	static final StandIn.Endpoint GRANT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			int used = 0;
			synchronized (s) {
				for (Message m : s.messages) {
					used += m.receivers.size();
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("isSmsSender", sender(user));
			result.put("msgState", sender(user));
			result.put("count", sender(user) ? Math.max(0, s.quota - used) : 0);
			return result;
		}
	};

	/** GET /oasms/sms/getAdminInfo.do：可联系的短信管理员 */
	static final StandIn.Endpoint ADMINS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Seed.User other : StandIn.seed().users) {
				if (sender(other)) {
					Map<String, Object> admin = new LinkedHashMap<String, Object>();
					admin.put("uid", other.id);
					admin.put("name", other.name);
					list.add(admin);
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			return result;
		}
	};

	/** GET /oasms/sms/getFleafIdByUserId.do?userId：平台账号（即种子用户 id） */
	static final StandIn.Endpoint FLEAF_ID = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.param("userId"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			Map<String, Object> result = result(true, "");
			result.put("userid", user.id);
			return result;
		}
	};

	/** POST /oasms/sms/smsListing.do（page、rows、searchText）：我发的短信，新的在前 */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String key = call.param("searchText", "");
			int page = Math.max(1, call.intParam("page", 1));
			int rows = Math.max(1, call.intParam("rows", 20));
			List<Message> mine = new ArrayList<Message>();
			synchronized (s) {
				for (int i = s.messages.size() - 1; i >= 0; i--) {
					Message m = s.messages.get(i);
					if (m.from.equals(user.id) && m.content.contains(key)) {
						mine.add(m);
					}
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * rows; i < mine.size() && i < page * rows; i++) {
				Message m = mine.get(i);
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("infomationId", m.id);
				info.put("time", m.time);
				info.put("sender", user.name);
				info.put("content", m.content);
				info.put("sendTime", m.time);
				info.put("status", 1);
				if (m.timing > 0) {
					info.put("dsfs", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
							.format(new java.util.Date(m.timing * 1000)));
				}
				list.add(info);
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			return result;
		}
	};

	private static Message message(Store s, Seed.User user, String id) {
		for (Message m : s.messages) {
			if (m.id.equals(id) && m.from.equals(user.id)) {
				return m;
			}
		}
		return null;
	}

	/** GET /oasms/sms/getTerminalSendDetails.do?msgid：按角色分组的发送情况 */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			Message m = message(s, user, call.param("msgid"));
			if (m == null) {
				return result(false, "短信不存在");
			}
			Map<String, Object> result = result(true, "");
			result.put("teahcerReceivers", group(m, "teacher"));
			result.put("parentReceivers", group(m, "parent"));
			result.put("studentReceivers", group(m, "student"));
			result.put("othersReceivers", group(m, "other"));
			result.put("timing", m.timing);
			return result;
		}
	};

	private static Map<String, Object> group(Message m, String role) {
		int total = 0;
		int ok = 0;
		int failed = 0;
		int noNumber = 0;
		for (Receiver r : m.receivers) {
			if (role.equals(r.role)) {
				total++;
				if (r.stateCode == NO_NUMBER) {
					noNumber++;
				} else if (r.stateCode == SENT) {
					ok++;
				} else if (r.stateCode == FAILED) {
					failed++;
				}
			}
		}
		if (total == 0) {
			return null;
		}
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("role", role);
		group.put("totalCount", total);
		group.put("successCount", ok);
		group.put("failureCount", failed);
		group.put("sendingCount", total - ok - failed - noNumber);
		group.put("noNumberCount", noNumber);
		return group;
	}

	/** POST /oasms/sms/getTerminalSmsDetails.do（msgid、role）：该角色的接收人 */
	static final StandIn.Endpoint RECEIVERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			Message m = message(s, user, call.param("msgid"));
			if (m == null) {
				return result(false, "短信不存在");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Receiver r : m.receivers) {
				if (r.role.equals(call.param("role"))) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					// 头像与重发都用 id：用户的 id，其他接收人用手机号
					c.put("id", r.userId == null ? r.phoneNumber : r.userId);
					c.put("name", r.name);
					c.put("phoneNumber", r.phoneNumber);
					c.put("role", r.role);
					c.put("state", r.state);
					c.put("stateCode", r.stateCode);
					list.add(c);
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			return result;
		}
	};

	/** GET /oasms/sms/accountSignature.do：学校的短信签名 */
	static final StandIn.Endpoint SIGNATURE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (OnlineDiskEndpoints.schoolUser(call) == null) {
				return unauthorized();
			}
			Map<String, Object> result = result(true, "");
			result.put("signature", store().signature);
			return result;
		}
	};

	/** POST /oasms/sms/checkBlackWords.do（content）：含敏感词时在 blockWords 里列出 */
	static final StandIn.Endpoint BLACK_WORDS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (OnlineDiskEndpoints.schoolUser(call) == null) {
				return unauthorized();
			}
			String content = call.param("content", "");
			StringBuilder found = new StringBuilder();
			for (String word : store().blackWords) {
				if (content.contains(word)) {
					found.append(found.length() == 0 ? "" : ",").append(word);
				}
			}
			Map<String, Object> result = result(true, "");
			if (found.length() > 0) {
				result.put("blockWords", found.toString());
			}
			return result;
		}
	};

	/** POST /oasms/sms/sendTerminalSms.do（content、timing、{role}Receivers）：发送 */
	static final StandIn.Endpoint SEND = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			if (!sender(user)) {
				return result(false, "没有短信发送权限");
			}
			Store s = store();
			Message m = new Message();
			m.id = "sms-n" + IDS.getAndIncrement();
			m.from = user.id;
			m.content = call.param("content", "");
			m.time = OnlineDiskEndpoints.now();
			m.timing = Long.parseLong(call.param("timing", "0"));
			for (String role : new String[] {"teacher", "parent", "student"}) {
				for (String id : OnlineDiskEndpoints.ids(call.param(role + "Receivers"))) {
					Seed.User to = StandIn.seed().user(id);
					if (to != null) {
						Receiver r = new Receiver();
						r.userId = to.id;
						r.role = role;
						r.name = to.name;
						r.phoneNumber = to.mobile;
						r.state = to.mobile == null ? "无手机号" : "成功";
						r.stateCode = to.mobile == null ? NO_NUMBER : SENT;
						m.receivers.add(r);
					}
				}
			}
			String others = call.param("otherReceivers", "");
			if (!others.isEmpty()) {
				for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(others).getAsJsonArray()) {
					Receiver r = new Receiver();
					r.role = "other";
					r.name = e.getAsJsonObject().get("name").getAsString();
					r.phoneNumber = e.getAsJsonObject().get("tel").getAsString();
					r.state = "成功";
					r.stateCode = SENT;
					m.receivers.add(r);
				}
			}
			if (m.content.isEmpty() || m.receivers.isEmpty()) {
				return result(false, "请填写短信内容和接收人");
			}
			synchronized (s) {
				s.messages.add(m);
			}
			return result(true, "发送成功");
		}
	};
}
