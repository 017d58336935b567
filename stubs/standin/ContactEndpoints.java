/*
 * Stand-in for the platform servers (backend stand-in): the contacts module — a user's card (ProfileModle),
 * user search (Addfriend[]), friend applications and removal (Result), group chats created from the contacts
 * (ForumDTO, kept in the group store of GroupEndpoints; the user's groups are listed in the preload's
 * forumList). Friendships and applications are kept in memory, made by the app's own requests.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通讯录：个人资料、找人、加好友、删好友、发起群聊
 */
final class ContactEndpoints {

	/** 一条好友申请 */
	private static final class Apply {
		final String id;
		final String from;
		final String to;
		final String script;
		/** 秒 */
		final long dateline = System.currentTimeMillis() / 1000;
		/** 未处理 null，同意 "true"，忽略 "false" */
		volatile String status;

		Apply(String id, String from, String to, String script) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.script = script;
		}
	}

	/** 申请 id -> 好友申请，按提出的先后 */
	private static final Map<String, Apply> APPLIES = java.util.Collections.synchronizedMap(new LinkedHashMap<String, Apply>());
	private static final java.util.concurrent.atomic.AtomicLong NEXT_APPLY_ID = new java.util.concurrent.atomic.AtomicLong(801);
	/** 好友关系：较小 uid + "-" + 较大 uid */
	private static final Set<String> FRIENDS = ConcurrentHashMap.newKeySet();

	private ContactEndpoints() {
	}

	/** 这些状态所属的种子：替身重新启动（种子重新读入）后清空 */
	private static Seed owner;

	/** 当前运行的种子；替身重新启动后先清空上次运行留下的状态 */
	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			APPLIES.clear();
			FRIENDS.clear();
		}
		return seed;
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
	}

	/** 好友状态：是好友 "1"，已申请待确认 "0"，否则 null */
	private static String friendStatus(String uid, String other) {
		if (FRIENDS.contains(pair(uid, other))) {
			return "1";
		}
		return pending(uid, other) != null ? "0" : null;
	}

	/** from 向 to 提出、尚未处理的申请 */
	private static Apply pending(String from, String to) {
		synchronized (APPLIES) {
			for (Apply apply : APPLIES.values()) {
				if (apply.from.equals(from) && apply.to.equals(to) && apply.status == null) {
					return apply;
				}
			}
		}
		return null;
	}

	/** 两人是否相关（同班的师生家长、同校教师）：相关人可直接发消息 */
	private static boolean related(Seed seed, Seed.User a, Seed.User b) {
		if ("teacher".equals(a.role) && "teacher".equals(b.role)) {
			return true;
		}
		for (String classId : seed.classIdsOf(a)) {
			if (seed.classIdsOf(b).contains(classId)) {
				return true;
			}
		}
		return false;
	}

	private static String classNames(Seed seed, Seed.User user) {
		StringBuilder sb = new StringBuilder();
		for (String classId : seed.classIdsOf(user)) {
			Seed.Clazz clazz = seed.clazz(classId);
			if (clazz != null) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(clazz.name);
			}
		}
		return sb.toString();
	}

	private static Map<String, Object> result(boolean success, String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("message", message);
		return result;
	}

	/** GET ~/user/{uid}/space/{suid}/info：个人资料卡 */
	static final StandIn.Endpoint PROFILE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.io.IOException {
			Seed seed = seed();
			Seed.User me = seed.user(call.var("uid"));
			Seed.User user = seed.user(call.var("suid"));
			if (me == null || user == null) {
				return result(false, "用户不存在");
			}
			Map<String, Object> profile = new LinkedHashMap<String, Object>();
			profile.put("success", true);
			profile.put("id", user.id);
			profile.put("schoolUserId", user.id);
			profile.put("name", user.name);
			profile.put("role", user.role);
			profile.put("schoolName", seed.school.name);
			profile.put("mobile", user.mobile);
			profile.put("classNames", classNames(seed, user));
			profile.put("relativeStatus", !me.id.equals(user.id) && related(seed, me, user));
			profile.put("friendStatus", friendStatus(me.id, user.id));
			profile.put("creditGet", "0");
			profile.put("creditLevel", "1");
			profile.put("creditLast", "100");
			profile.put("decoration", new ArrayList<Object>());
			// “我”页的学豆余额与勋章数（SignatureModel）
			profile.put("lbCount", PayEndpoints.balance(user.id));
			profile.put("decorationCount", String.valueOf(PayEndpoints.honoursGot(user.id)));
			return profile;
		}
	};

	/** POST ~/{uid}/search/users（search）：姓名、登录名或手机号含关键字的用户，不含自己 */
	static final StandIn.Endpoint SEARCH_USERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			String keyword = call.param("search", "").trim();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (keyword.isEmpty()) {
				return list;
			}
			for (Seed.User user : seed.users) {
				if (user.id.equals(uid)) {
					continue;
				}
				if (user.name.contains(keyword) || user.username.contains(keyword)
						|| user.mobile != null && user.mobile.contains(keyword)) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("uid", Long.parseLong(user.id));
					bean.put("name", user.name);
					bean.put("role", user.role);
					bean.put("className", classNames(seed, user));
					bean.put("school_name", seed.school.name);
					// 是好友 true，已申请待确认 false，否则不给（null）
					String status = friendStatus(uid, user.id);
					if (status != null) {
						bean.put("friend_status", "1".equals(status));
					}
					list.add(bean);
				}
			}
			return list;
		}
	};

	/** POST ~/{uid}/friend/{fuid}/apply（script，转义过的附言）：好友申请 */
	static final StandIn.Endpoint APPLY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			String fuid = call.var("fuid");
			if (seed.user(uid) == null || seed.user(fuid) == null) {
				return result(false, "用户不存在");
			}
			if (uid.equals(fuid)) {
				return result(false, "不能添加自己为好友");
			}
			if (FRIENDS.contains(pair(uid, fuid))) {
				return result(false, "已经是好友");
			}
			if (pending(uid, fuid) == null) {
				String id = String.valueOf(NEXT_APPLY_ID.getAndIncrement());
				// 应用在表单编码之前已把附言转义过一次（ContactApiImpl.postFriendApply），存时再解码一次
				APPLIES.put(id, new Apply(id, uid, fuid, java.net.URLDecoder.decode(call.param("script", ""),
						java.nio.charset.StandardCharsets.UTF_8)));
			}
			return result(true, "好友申请已发送");
		}
	};

	/** POST ~/{uid}/friend/{fuid}/remove：删除好友 */
	static final StandIn.Endpoint REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			String uid = call.var("uid");
			String fuid = call.var("fuid");
			if (!FRIENDS.remove(pair(uid, fuid))) {
				return result(false, "不是好友");
			}
			return result(true, "");
		}
	};

	/** GET ~/friend/{uid}/apply/list：发给我的和我发出的好友申请，新的在前 */
	static final StandIn.Endpoint APPLY_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<Apply> applies;
			synchronized (APPLIES) {
				applies = new ArrayList<Apply>(APPLIES.values());
			}
			for (int i = applies.size() - 1; i >= 0; i--) {
				Apply apply = applies.get(i);
				boolean mine = apply.from.equals(uid);
				if (!mine && !apply.to.equals(uid)) {
					continue;
				}
				Seed.User other = seed.user(mine ? apply.to : apply.from);
				if (other == null) {
					continue;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("friend_id", apply.id);
				bean.put("uid", other.id);
				bean.put("name", other.name);
				bean.put("role", other.role);
				bean.put("my", mine ? "1" : "0");
				bean.put("friend_status", apply.status);
				bean.put("post_script", apply.script);
				bean.put("dateline", apply.dateline);
				list.add(bean);
			}
			return list;
		}
	};

	/** GET ~/friend/{uid}/apply/deel?ids&agree：处理发给我的申请，回复 true / false（文本） */
	static final StandIn.Endpoint APPLY_DEAL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			String uid = call.var("uid");
			boolean agree = Boolean.parseBoolean(call.param("agree", "false"));
			boolean done = false;
			for (String id : call.param("ids", "").split(",")) {
				Apply apply = APPLIES.get(id.trim());
				if (apply == null || !apply.to.equals(uid) || apply.status != null) {
					continue;
				}
				apply.status = String.valueOf(agree);
				if (agree) {
					FRIENDS.add(pair(apply.from, apply.to));
				}
				done = true;
			}
			return done ? "true" : "false";
		}
	};

	/** ForumDTO：群 id、名称、人数、fieldId（群聊为 3）；memberType 1 为群主，0 为成员 */
	private static Map<String, Object> forumBean(GroupEndpoints.Group forum, String uid) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("forumId", Long.parseLong(forum.id));
		bean.put("id", Long.parseLong(forum.id));
		bean.put("fieldId", 3);
		bean.put("name", forum.name);
		bean.put("total", forum.members.size());
		bean.put("userId", forum.owner);
		bean.put("memberType", forum.owner.equals(uid) ? "1" : "0");
		return bean;
	}

	/** 用户所在的群聊（预加载 forum 的 forumList） */
	static List<Map<String, Object>> forumsOf(String uid) {
		seed();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			for (GroupEndpoints.Group forum : GroupEndpoints.groupsOf(uid)) {
				list.add(forumBean(forum, uid));
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return list;
	}

	/** POST ~/forum/user/{uid}/create（fuids，逗号分隔）：发起群聊，群名为成员姓名 */
	static final StandIn.Endpoint CREATE_FORUM = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.io.IOException {
			Seed seed = seed();
			String uid = call.var("uid");
			Seed.User creator = seed.user(uid);
			List<String> members = new ArrayList<String>();
			StringBuilder name = new StringBuilder();
			if (creator != null) {
				members.add(uid);
				name.append(creator.name);
			}
			for (String fuid : call.param("fuids", "").split(",")) {
				Seed.User member = seed.user(fuid.trim());
				if (member != null && !members.contains(member.id)) {
					members.add(member.id);
					name.append('、').append(member.name);
				}
			}
			if (creator == null || members.size() < 2) {
				Map<String, Object> failed = new LinkedHashMap<String, Object>();
				failed.put("success", false);
				failed.put("msg", "请选择群成员");
				return failed;
			}
			GroupEndpoints.Group forum = GroupEndpoints.create(uid, name.toString(), members);
			Map<String, Object> bean = forumBean(forum, uid);
			bean.put("success", true);
			bean.put("msg", "");
			return bean;
		}
	};
}
