/*
 * Stand-in for the platform servers (backend stand-in): the school host's campus announcements
 * ({school}/lexueserver/mobile/infomation/*.do) — categories (AnnouncementOneClassify), the newest list
 * (SchoolAnnouncement), columns (ClassifyWithNoread), the announcement (AnnouncementDetail, which marks it read),
 * read statistics (AnnouncementStatistics) and comments (AnnouncementComment, addComment, supportComment).
 * The user is the owner of the school token in the Authorization header. Data from seed-learning.json.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 校园公告
 */
final class AnnouncementEndpoints {

	static final class Sort {
		String code;
		String name;
	}

	static final class Column {
		String id;
		String code;
		String text;
	}

	static final class Announcement {
		String id;
		String code;
		String columnId;
		String xxbt;
		String fbsj;
		String fjrsf;
		String info;
		List<String> readers = new ArrayList<String>();
		transient List<Map<String, Object>> comments;
	}

	private static final AtomicInteger COMMENT_IDS = new AtomicInteger(5000);

	private AnnouncementEndpoints() {
	}

	private static Announcement find(String id) throws Exception {
		for (Announcement a : LearningEndpoints.data().announcements) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> item(Announcement a, Seed.User user) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", a.id);
		bean.put("columnId", a.columnId);
		bean.put("xxbt", a.xxbt);
		bean.put("fbsj", a.fbsj);
		bean.put("ydbj", a.readers.contains(user.id) ? "1" : "0");
		return bean;
	}

	/** POST sorts.do：公告大类 */
	static final StandIn.Endpoint SORTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (LearningEndpoints.schoolUser(call) == null) {
				return LearningEndpoints.unauthorized();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Sort sort : LearningEndpoints.data().announcementSorts) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("code", sort.code);
				bean.put("name", sort.name);
				list.add(bean);
			}
			return list;
		}
	};

	/** POST news.do?start&pageSize[&code][&columnId]：公告，新的在前 */
	static final StandIn.Endpoint NEWS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			String code = call.param("code", "");
			String columnId = call.param("columnId", "");
			int page = Math.max(1, call.intParam("start", 1));
			int size = Math.max(1, call.intParam("pageSize", 15));
			List<Announcement> matching = new ArrayList<Announcement>();
			for (Announcement a : LearningEndpoints.data().announcements) {
				if ((code.isEmpty() || code.equals(a.code)) && (columnId.isEmpty() || columnId.equals(a.columnId))) {
					matching.add(a);
				}
			}
			Collections.sort(matching, (x, y) -> y.fbsj.compareTo(x.fbsj));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * size; i < matching.size() && i < page * size; i++) {
				list.add(item(matching.get(i), user));
			}
			return list;
		}
	};

	/** POST columnTree.do?code：栏目与各栏目未读数 */
	static final StandIn.Endpoint COLUMNS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			String code = call.param("code", "");
			List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
			Map<String, String> notRead = new LinkedHashMap<String, String>();
			for (Column column : LearningEndpoints.data().announcementColumns) {
				if (!code.equals(column.code)) {
					continue;
				}
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("id", column.id);
				node.put("text", column.text);
				tree.add(node);
				int count = 0;
				for (Announcement a : LearningEndpoints.data().announcements) {
					if (column.id.equals(a.columnId) && !a.readers.contains(user.id)) {
						count++;
					}
				}
				notRead.put(column.id, String.valueOf(count));
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("treeNode", tree);
			result.put("notReadMap", notRead);
			return result;
		}
	};

	/** POST infomation.do?infomationId：公告内容；读过即记为已读。教师可看阅读统计（readStatus=show） */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Announcement a = find(call.param("infomationId"));
			if (a == null) {
				return StandIn.notFound("announcement " + call.param("infomationId"));
			}
			synchronized (a) {
				if (!a.readers.contains(user.id)) {
					a.readers.add(user.id);
				}
			}
			Map<String, Object> information = new LinkedHashMap<String, Object>();
			information.put("xxbt", a.xxbt);
			information.put("fjrsf", a.fjrsf);
			information.put("fbsj", a.fbsj);
			information.put("info", a.info);
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("information", information);
			detail.put("attachs", new ArrayList<Object>());
			detail.put("readStatus", "teacher".equals(user.role) ? "show" : "hide");
			return detail;
		}
	};

	private static String roleLabel(String role) {
		if ("teacher".equals(role)) {
			return "教师";
		}
		return "parent".equals(role) ? "家长" : "学生";
	}

	/** POST readStatus.do?infomationId：已读/未读人数，已读者按身份分组 */
	static final StandIn.Endpoint READ_STATUS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (LearningEndpoints.schoolUser(call) == null) {
				return LearningEndpoints.unauthorized();
			}
			Announcement a = find(call.param("infomationId"));
			if (a == null) {
				return StandIn.notFound("announcement " + call.param("infomationId"));
			}
			Seed seed = StandIn.seed();
			List<String> keys = new ArrayList<String>();
			Map<String, List<String>> names = new LinkedHashMap<String, List<String>>();
			int read = 0;
			for (Seed.User u : seed.users) {
				if (!a.readers.contains(u.id)) {
					continue;
				}
				read++;
				String key = roleLabel(u.role);
				if (!names.containsKey(key)) {
					keys.add(key);
					names.put(key, new ArrayList<String>());
				}
				names.get(key).add(u.name);
			}
			Map<String, Object> stats = new LinkedHashMap<String, Object>();
			stats.put("readCount", read);
			stats.put("notreadCount", seed.users.size() - read);
			stats.put("keyList", keys);
			stats.put("gyMap", names);
			return stats;
		}
	};

	private static List<Map<String, Object>> comments(Announcement a) {
		synchronized (a) {
			if (a.comments == null) {
				a.comments = new ArrayList<Map<String, Object>>();
			}
			return a.comments;
		}
	}

	/** POST comments.do?infomationId：评论（parent 为顶层，all 为全部） */
	static final StandIn.Endpoint COMMENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (LearningEndpoints.schoolUser(call) == null) {
				return LearningEndpoints.unauthorized();
			}
			Announcement a = find(call.param("infomationId"));
			if (a == null) {
				return StandIn.notFound("announcement " + call.param("infomationId"));
			}
			List<Map<String, Object>> all = comments(a);
			List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
			synchronized (a) {
				for (Map<String, Object> c : all) {
					if (c.get("parentId") == null || "".equals(c.get("parentId"))) {
						top.add(c);
					}
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("parent", top);
				result.put("all", new ArrayList<Map<String, Object>>(all));
				return result;
			}
		}
	};

	/** POST addComment.do?infomationId&content&parentId：发表评论或回复，回 commentId */
	static final StandIn.Endpoint ADD_COMMENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = LearningEndpoints.schoolUser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Announcement a = find(call.param("infomationId"));
			if (a == null || call.param("content", "").isEmpty()) {
				return StandIn.notFound("announcement " + call.param("infomationId"));
			}
			String id = String.valueOf(COMMENT_IDS.incrementAndGet());
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", id);
			c.put("parentId", call.param("parentId", ""));
			c.put("userId", user.id);
			c.put("username", user.name);
			c.put("content", call.param("content"));
			c.put("scrq", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.CHINA).format(new Date()));
			c.put("supportNum", 0);
			c.put("supportCheck", false);
			List<Map<String, Object>> all = comments(a);
			synchronized (a) {
				all.add(0, c);
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("commentId", id);
			return reply;
		}
	};
}
