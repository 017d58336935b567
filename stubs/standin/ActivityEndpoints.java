/*
 * Stand-in for the platform servers (backend stand-in): class activities (~/activity/{uid}/...) — the list
 * (ActivityListBean of ActivityListItemBean), publishing (save), joining (attend, CheckSucceedBean) and the
 * discussion with the activity's header data (CommentListBean). Activities come from seed-learning.json and
 * from the app's own publishing; joins and comments are kept in memory.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 班级活动
 */
final class ActivityEndpoints {

	static final class Activity {
		long id;
		String uid;
		String title;
		String description;
		String location;
		/** 种子里相对今天的天数 */
		int startDaysAhead;
		int endDaysAhead;
		transient long start;
		transient long end;
		String roles;
		List<String> attendees = new CopyOnWriteArrayList<String>();
		List<Map<String, String>> comments = new CopyOnWriteArrayList<Map<String, String>>();
	}

	private static final AtomicLong IDS = new AtomicLong(1000);
	private static List<Activity> activities;

	private ActivityEndpoints() {
	}

	private static synchronized List<Activity> activities() throws Exception {
		if (activities == null) {
			activities = new CopyOnWriteArrayList<Activity>();
			long today = System.currentTimeMillis();
			for (Activity a : LearningEndpoints.data().activities) {
				a.start = today + a.startDaysAhead * 86400000L;
				a.end = today + a.endDaysAhead * 86400000L;
				if (a.attendees == null) {
					a.attendees = new CopyOnWriteArrayList<String>();
				}
				activities.add(a);
			}
		}
		return activities;
	}

	private static Activity find(String id) throws Exception {
		for (Activity a : activities()) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static boolean visible(Seed.User user, Activity a) {
		return user.id.equals(a.uid) || a.roles != null && a.roles.contains(user.role);
	}

	/** -1 已结束，0 进行中，1 未开始 */
	private static int status(Activity a) {
		long now = System.currentTimeMillis();
		String today = day(now);
		if (day(a.end).compareTo(today) < 0) {
			return -1;
		}
		return day(a.start).compareTo(today) > 0 ? 1 : 0;
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	private static Map<String, Object> item(Activity a) {
		Seed.User publisher = StandIn.seed().user(a.uid);
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", a.id);
		bean.put("uid", Long.parseLong(a.uid));
		bean.put("title", a.title);
		bean.put("description", a.description);
		bean.put("start", day(a.start));
		bean.put("end", day(a.end));
		bean.put("location", a.location);
		bean.put("publisher", publisher == null ? "" : publisher.name);
		bean.put("attends", a.attendees.size());
		bean.put("roles", a.roles);
		bean.put("status", status(a));
		return bean;
	}

	private static Map<String, Object> result(boolean success, String msg) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("success", success);
		bean.put("msg", msg);
		return bean;
	}

	/** GET ~/activity/{uid}/list?page&limit[&status]：用户可见的活动，新的在前 */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return result(false, "用户不存在");
			}
			String status = call.param("status", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Activity> mine = new ArrayList<Activity>();
			for (Activity a : activities()) {
				if (visible(user, a) && (status.isEmpty() || status.equals(String.valueOf(status(a))))) {
					mine.add(0, a);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				list.add(item(mine.get(i)));
			}
			Map<String, Object> bean = result(true, "");
			bean.put("list", list);
			return bean;
		}
	};

	/** POST ~/activity/{uid}/save：title, description, location, start/end（秒）, roles[, limitUserCount] */
	static final StandIn.Endpoint SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null || !"teacher".equals(user.role)) {
				return result(false, "只有老师可以发起活动");
			}
			Activity a = new Activity();
			a.id = IDS.incrementAndGet();
			a.uid = user.id;
			a.title = call.param("title", "");
			a.description = call.param("description", "");
			a.location = call.param("location", "");
			a.start = Long.parseLong(call.param("start", "0")) * 1000;
			a.end = Long.parseLong(call.param("end", "0")) * 1000;
			a.roles = call.param("roles", "");
			if (a.title.isEmpty() || a.roles.isEmpty() || a.end < a.start) {
				return result(false, "活动信息不完整");
			}
			activities().add(a);
			Map<String, Object> bean = result(true, "");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(item(a));
			bean.put("list", list);
			return bean;
		}
	};

	/** GET ~/activity/{uid}/attend/{id}：报名 */
	static final StandIn.Endpoint ATTEND = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Activity a = find(call.var("id"));
			if (user == null || a == null) {
				return result(false, "活动不存在");
			}
			if (!visible(user, a) || user.id.equals(a.uid)) {
				return result(false, "您不在活动的参与范围内");
			}
			if (a.attendees.contains(user.id)) {
				return result(false, "您已报名");
			}
			if (status(a) < 0) {
				return result(false, "活动已结束");
			}
			a.attendees.add(user.id);
			return result(true, "");
		}
	};

	/** GET ~/activity/{uid}/discuss/{id}/list?page&limit：讨论及活动的报名情况 */
	static final StandIn.Endpoint DISCUSS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Activity a = find(call.var("id"));
			if (user == null || a == null) {
				return result(false, "活动已被删除");
			}
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			Map<String, Object> bean = result(true, "");
			Seed.User publisher = seed.user(a.uid);
			bean.put("status", status(a));
			bean.put("attend", a.attendees.contains(user.id));
			bean.put("attends", a.attendees.size());
			bean.put("discuss", a.comments.size());
			bean.put("results", 0);
			bean.put("roles", a.roles);
			bean.put("description", a.description);
			bean.put("publisher", publisher == null ? "" : publisher.name);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < a.comments.size() && i < page * limit; i++) {
				Map<String, String> c = a.comments.get(i);
				Seed.User author = seed.user(c.get("uid"));
				Map<String, Object> comment = new LinkedHashMap<String, Object>();
				comment.put("id", a.id * 100 + i);
				comment.put("uid", Long.parseLong(c.get("uid")));
				comment.put("name", author == null ? "" : author.name);
				comment.put("content", c.get("content"));
				comment.put("dateline", System.currentTimeMillis() / 1000);
				comment.put("commentCount", 0);
				list.add(comment);
			}
			bean.put("list", list);
			return bean;
		}
	};
	/** POST ~/activity/{uid}/discuss/{id}/save：uid, id[, content][, duration] 与图片/语音：参与讨论（须已报名或为发起人） */
	static final StandIn.Endpoint DISCUSS_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Activity a = find(call.var("id"));
			if (user == null || a == null) {
				return result(false, "活动不存在");
			}
			if (!a.attendees.contains(user.id) && !user.id.equals(a.uid)) {
				return result(false, "报名后才能参与讨论");
			}
			String content = call.param("content", "");
			if (content.isEmpty()) {
				return result(false, "内容不能为空");
			}
			Map<String, String> comment = new LinkedHashMap<String, String>();
			comment.put("uid", user.id);
			comment.put("content", content);
			a.comments.add(0, comment);
			return result(true, "");
		}
	};
}
