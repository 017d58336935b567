/*
 * Stand-in for the platform servers (backend stand-in): the open platform's RPC endpoint
 * {rest|open host}/api?...&method=NAME that the main screen calls at start-up — the user's classes
 * (jx.class.list, UserClazzModel), feed sources (jx.app.source.list, AppSourceModel), the class feed
 * (jx.feed.list.temp, FeedModel), the unread notification count (jx.noti.unread.count) and the reminder
 * set (jx.message.new.set, StuSetMode). Methods the app lists in UrlConfig.CenterMethods get their payload
 * in "data" (AsyncHttpWrapper unwraps it); the others are answered bare.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开放平台接口：按 method 参数分发
 */
final class OpenPlatformEndpoints {

	private OpenPlatformEndpoints() {
	}

	/** jx.class.list：用户所在班级及任教科目（不在 CenterMethods 里，直接回数组） */
	static final StandIn.Endpoint CLASS_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.param("userId"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("classId", clazz.id);
				model.put("className", clazz.name);
				model.put("phase", clazz.phase);
				model.put("studentCount", seed.members(classId, "student").size());
				model.put("schoolId", seed.school.id);
				model.put("schoolName", seed.school.name);
				model.put("year", clazz.year);
				if (user.subject != null) {
					model.put("subject", user.subject);
					model.put("subjectName", user.subjectName);
				}
				list.add(model);
			}
			return list;
		}
	};

	/** jx.app.source.list：动态来源应用 */
	static final StandIn.Endpoint APP_SOURCE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return data(StandIn.seed().appSources);
		}
	};

	/** jx.feed.list.temp?userId&type&limit[&classIds][&feedIdGet]：班级动态，新的在前，feedIdGet 之前的一页 */
	static final StandIn.Endpoint FEED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.param("userId"));
			if (user == null) {
				return error(-1, "no such user");
			}
			List<String> classIds = new ArrayList<String>();
			String wanted = call.param("classIds", "");
			if (wanted.isEmpty()) {
				classIds.addAll(seed.classIdsOf(user));
			} else {
				for (String id : wanted.split(",")) {
					if (seed.classIdsOf(user).contains(id.trim())) {
						classIds.add(id.trim());
					}
				}
			}
			String before = call.param("feedIdGet", "");
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Seed.Feed> feeds = new ArrayList<Seed.Feed>();
			for (Seed.Feed feed : seed.feeds) {
				if (!before.isEmpty() && feed.id >= Long.parseLong(before.trim())) {
					continue;
				}
				for (String classId : feed.classIds) {
					if (classIds.contains(classId)) {
						feeds.add(feed);
						break;
					}
				}
			}
			Collections.sort(feeds, new Comparator<Seed.Feed>() {
				@Override
				public int compare(Seed.Feed a, Seed.Feed b) {
					return Long.compare(b.createTime, a.createTime);
				}
			});
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < feeds.size() && i < limit; i++) {
				list.add(feedModel(seed, feeds.get(i), user));
			}
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("data", list);
			// 客户端把 total 当作新消息数
			page.put("total", 0);
			return data(page);
		}
	};

	/** jx.noti.unread.count：未读通知数（评论、点赞通知；替身里只有启动后产生的） */
	static final StandIn.Endpoint NOTI_UNREAD_COUNT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			if (seed.user(call.param("userId")) == null) {
				return error(-1, "no such user");
			}
			Map<String, Object> count = new HashMap<String, Object>();
			count.put("return", 0);
			return data(count);
		}
	};

	/** jx.message.new.set?userId&classId：教学提醒（作业、测验、评价、提醒） */
	static final StandIn.Endpoint MESSAGE_NEW_SET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			if (seed.user(call.param("userId")) == null) {
				return error(-1, "no such user");
			}
			Map<String, Object> set = new LinkedHashMap<String, Object>();
			set.put("statusCode", 0);
			set.put("appraise", new ArrayList<Object>());
			set.put("test", new ArrayList<Object>());
			set.put("remind", new ArrayList<Object>());
			return set;
		}
	};

	private static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("jx.class.list", CLASS_LIST);
		METHODS.put("jx.app.source.list", APP_SOURCE_LIST);
		METHODS.put("jx.feed.list.temp", FEED_LIST);
		METHODS.put("jx.noti.unread.count", NOTI_UNREAD_COUNT);
		METHODS.put("jx.message.new.set", MESSAGE_NEW_SET);
	}

	/** {host}/api?method=NAME */
	static final StandIn.Endpoint API = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String method = call.param("method", "");
			StandIn.Endpoint endpoint = METHODS.get(method);
			if (endpoint == null) {
				return StandIn.notFound("open-platform method " + method);
			}
			return endpoint.answer(call);
		}
	};

	/** CenterMethods 的外层：{code:0, data:...} */
	private static Map<String, Object> data(Object payload) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("data", payload);
		return reply;
	}

	private static Map<String, Object> error(int statusCode, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("statusCode", statusCode);
		reply.put("statusMsg", message);
		return reply;
	}

	/** FeedModel */
	private static Map<String, Object> feedModel(Seed seed, Seed.Feed feed, Seed.User viewer) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("id", feed.id);
		model.put("content", feed.content);
		model.put("status", 0);
		model.put("createTime", feed.createTime);
		model.put("owner", userModel(seed.user(feed.owner)));
		model.put("curUser", userModel(viewer));
		List<Map<String, Object>> clazzs = new ArrayList<Map<String, Object>>();
		for (String classId : feed.classIds) {
			Seed.Clazz clazz = seed.clazz(classId);
			if (clazz == null) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("classId", clazz.id);
			c.put("className", clazz.name);
			c.put("phase", clazz.phase);
			c.put("schoolId", seed.school.id);
			clazzs.add(c);
		}
		model.put("clazzs", clazzs);
		model.put("labels", new ArrayList<Object>());
		model.put("attachments", new ArrayList<Object>());
		model.put("comments", new ArrayList<Object>());
		model.put("listUped", new ArrayList<Object>());
		model.put("commentCount", 0);
		model.put("likeCount", 0);
		model.put("collectCount", 0);
		model.put("typeExt", 0);
		model.put("fromApp", 0);
		model.put("fromAppkey", seed.school.appkey);
		return model;
	}

	/** UserModel */
	private static Map<String, Object> userModel(Seed.User user) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		if (user == null) {
			return model;
		}
		model.put("userId", user.id);
		model.put("userName", user.name);
		model.put("loginName", user.username);
		model.put("roleName", user.role);
		model.put("mobile", user.mobile);
		model.put("avatar", new HashMap<String, Object>());
		return model;
	}
}
