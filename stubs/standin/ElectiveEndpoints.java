/*
 * Stand-in for the platform servers (backend stand-in): the school's elective-course host
 * ({school}/xk/mobile/courseElective/*.do) — terms (ElectiveTermListResult), the open elective with its
 * requirement (ElectiveDynamicResult), server time, the courses per class time (CourseListResult of
 * CourseListBean/CourseBean, status per user: 1 open, 3 full, 4 chosen and cancellable), course detail,
 * choosing and cancelling (BaseResult with the selection window), the user's result, and each course's cover
 * (its url under the host, a 1x1 PNG). The user is the owner of the school token in the Authorization header;
 * choices are kept in memory, starting from the seed's (a closed term's results). Data from seed-learning.json
 * ("electives", one per term, its window in days around now: a negative daysOpenAfter has closed).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 选修课
 */
final class ElectiveEndpoints {

	static final class Elective {
		Map<String, String> term = new LinkedHashMap<String, String>();
		String electiveId;
		String electiveName;
		int daysOpenBefore;
		int daysOpenAfter;
		/** 选课方式：0 限定节次，1 限定门数（种子里不写时），其他为优先级选课 */
		int electiveType = 1;
		List<String> classIds = new ArrayList<String>();
		List<Map<String, String>> konts = new ArrayList<Map<String, String>>();
		List<Course> courses = new ArrayList<Course>();
	}

	static final class Course {
		String courseId;
		String courseName;
		String teacher;
		String typeName;
		String courseClassroom;
		int personNum;
		String kont;
		String courseIntroducation;
		/** 封面图片，相对选课服务器的路径 */
		String url;
		/** 种子里已选这门课的学生 */
		List<String> students = new ArrayList<String>();
	}

	/** courseId -> 选了这门课的用户 */
	private static final Map<String, Set<String>> CHOSEN = new ConcurrentHashMap<String, Set<String>>();

	private ElectiveEndpoints() {
	}

	/** termId 的选课；没有时为 null */
	private static Elective elective(String termId) throws Exception {
		for (Elective e : LearningEndpoints.data().electives) {
			if (e.term.get("termId").equals(termId)) {
				return e;
			}
		}
		return null;
	}

	/** 第一个学期的选课：不对应某个学期的回复（服务器时间、找不到学期或课程）带它的窗口 */
	private static Elective firstTerm() throws Exception {
		return LearningEndpoints.data().electives.get(0);
	}

	private static boolean closed(Elective e) {
		return e.daysOpenAfter < 0;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	private static Set<String> chosen(Course c) {
		Set<String> set = CHOSEN.get(c.courseId);
		if (set == null) {
			CHOSEN.putIfAbsent(c.courseId, new CopyOnWriteArraySet<String>(c.students));
			set = CHOSEN.get(c.courseId);
		}
		return set;
	}

	/** 带选课时间窗口的结果 */
	private static Map<String, Object> result(Elective e, boolean success, String message) throws Exception {
		long now = System.currentTimeMillis();
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("success", success);
		bean.put("message", message);
		bean.put("versionNum", e.term.get("versionNum"));
		bean.put("startTime", time(now - e.daysOpenBefore * 86400000L));
		bean.put("endTime", time(now + e.daysOpenAfter * 86400000L));
		bean.put("serverTime", time(now));
		return bean;
	}

	/** 只有选修班级里的学生（家长为孩子）能选课 */
	private static Seed.User chooser(Call call) throws Exception {
		Seed.User user = LearningEndpoints.schoolUser(call);
		if (user == null) {
			return null;
		}
		if ("parent".equals(user.role) && !user.children.isEmpty()) {
			user = StandIn.seed().user(user.children.get(0));
		}
		return user;
	}

	private static boolean inElective(Seed.User user, Elective e) throws Exception {
		for (String classId : StandIn.seed().classIdsOf(user)) {
			if (e.classIds.contains(classId)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> courseBean(Course c, Seed.User user) {
		Seed.User teacher = StandIn.seed().user(c.teacher);
		Set<String> who = chosen(c);
		int status;
		if (user != null && who.contains(user.id)) {
			status = 4;
		} else if (who.size() >= c.personNum) {
			status = 3;
		} else {
			status = 1;
		}
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("courseId", c.courseId);
		bean.put("courseName", c.courseName);
		bean.put("teacherName", teacher == null ? "" : teacher.name);
		bean.put("typeName", c.typeName);
		bean.put("courseClassroom", c.courseClassroom);
		bean.put("status", status);
		bean.put("courseProperty", 0);
		bean.put("studentNum", String.valueOf(who.size()));
		bean.put("personNum", String.valueOf(Math.max(0, c.personNum - who.size())));
		bean.put("courseIntroducation", c.courseIntroducation);
		bean.put("url", c.url);
		return bean;
	}

	private static Course find(Elective e, String courseId) throws Exception {
		for (Course c : e.courses) {
			if (c.courseId.equals(courseId)) {
				return c;
			}
		}
		return null;
	}

	/** GET getSystemDate.do：服务器时间（窗口为第一个学期的） */
	static final StandIn.Endpoint SERVER_TIME = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			return result(firstTerm(), true, "");
		}
	};

	/** GET getElectiveTermList.do：用户班级的各学期选课 */
	static final StandIn.Endpoint TERMS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Map<String, Object> bean = result(firstTerm(), true, "");
			List<Object> data = new ArrayList<Object>();
			for (Elective e : LearningEndpoints.data().electives) {
				if (inElective(user, e)) {
					data.add(e.term);
				}
			}
			bean.put("data", data);
			return bean;
		}
	};

	/** GET getElectiveDynamic.do?termId：选课名称、时间、要求（需选 1 门）与已选数 */
	static final StandIn.Endpoint DYNAMIC = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Elective e = elective(call.param("termId", ""));
			if (e == null) {
				return result(firstTerm(), false, "没有该学期的选课");
			}
			int selected = 0;
			for (Course c : e.courses) {
				if (chosen(c).contains(user.id)) {
					selected++;
				}
			}
			Map<String, Object> bean = result(e, true, "");
			Map<String, Object> total = new LinkedHashMap<String, Object>();
			total.put("title", e.electiveName);
			total.put("needNum", "1");
			total.put("selectedNum", String.valueOf(selected));
			Map<String, Object> require = new LinkedHashMap<String, Object>();
			require.put("total", total);
			require.put("list", new ArrayList<Object>());
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("electiveId", e.electiveId);
			data.put("electiveName", e.electiveName);
			data.put("startelectiveTime", bean.get("startTime"));
			data.put("endelectiveTime", bean.get("endTime"));
			data.put("electiveType", e.electiveType);
			data.put("status", "1");
			data.put("require", require);
			data.put("showDynamic", "1");
			data.put("defineFlag", "0");
			bean.put("data", data);
			return bean;
		}
	};

	/** GET getCourseList.do?status&termId：按上课时间分组的课程（status 0 全部，1 可选，2 已选） */
	static final StandIn.Endpoint COURSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Elective e = elective(call.param("termId", ""));
			if (e == null) {
				return result(firstTerm(), false, "没有该学期的选课");
			}
			int wanted = call.intParam("status", 0);
			Map<String, Object> bean = result(e, true, "");
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, String> kont : e.konts) {
				List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
				for (Course c : e.courses) {
					if (!kont.get("classTimeId").equals(c.kont)) {
						continue;
					}
					Map<String, Object> course = courseBean(c, user);
					int status = (Integer) course.get("status");
					if (wanted == 1 && status != 1 || wanted == 2 && status != 4) {
						continue;
					}
					courses.add(course);
				}
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("kontInfo", kont);
				group.put("totalNum", courses.size());
				group.put("courseInfo", courses);
				data.add(group);
			}
			bean.put("switchNumber", 0);
			bean.put("oddFlag", false);
			bean.put("data", data);
			return bean;
		}
	};

	/** GET getCourseDetail.do?courseId&termId */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			Elective e = elective(call.param("termId", ""));
			Course c = e == null ? null : find(e, call.param("courseId", ""));
			if (user == null || c == null) {
				return result(firstTerm(), false, "课程不存在");
			}
			Map<String, Object> bean = result(e, true, "");
			bean.put("data", courseBean(c, user));
			return bean;
		}
	};

	/** GET {server}/upload/course/{name}：url 为这个路径的种子课程的封面（1x1 的 PNG）；没有这样的课时 404 */
	static final StandIn.Endpoint COVER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String path = call.path.substring(call.var("server").length() + 2);
			for (Elective e : LearningEndpoints.data().electives) {
				for (Course c : e.courses) {
					if (path.equals(c.url)) {
						return new StandIn.Reply(200, "image/png", CoreEndpoints.png());
					}
				}
			}
			return StandIn.notFound("course cover " + path);
		}
	};

	/** GET saveSelectCourse.do?courseId&termId[&force][&versionNum] */
	static final StandIn.Endpoint CHOOSE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			Elective e = elective(call.param("termId", ""));
			Course c = e == null ? null : find(e, call.param("courseId", ""));
			if (user == null || c == null || !inElective(user, e)) {
				return result(firstTerm(), false, "不能选这门课");
			}
			if (closed(e)) {
				return result(e, false, "选课已结束");
			}
			Set<String> who = chosen(c);
			if (who.contains(user.id)) {
				return result(e, false, "已经选了这门课");
			}
			if (who.size() >= c.personNum) {
				return result(e, false, "该课程人数已满");
			}
			for (Course other : e.courses) {
				if (other.kont.equals(c.kont) && chosen(other).contains(user.id)) {
					return result(e, false, "该时间段已选其他课程");
				}
			}
			who.add(user.id);
			return result(e, true, "");
		}
	};

	/** GET cancelSelectCourse.do?courseId&termId&versionNum */
	static final StandIn.Endpoint CANCEL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			Elective e = elective(call.param("termId", ""));
			Course c = e == null ? null : find(e, call.param("courseId", ""));
			if (user == null || c == null) {
				return result(firstTerm(), false, "没有选这门课");
			}
			if (closed(e)) {
				return result(e, false, "选课已结束");
			}
			if (!chosen(c).remove(user.id)) {
				return result(e, false, "没有选这门课");
			}
			return result(e, true, "");
		}
	};

	/** GET getElectiveResult.do?termId：已选的课 */
	static final StandIn.Endpoint RESULT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = chooser(call);
			if (user == null) {
				return LearningEndpoints.unauthorized();
			}
			Elective e = elective(call.param("termId", ""));
			if (e == null) {
				return result(firstTerm(), false, "没有该学期的选课");
			}
			Map<String, Object> bean = result(e, true, "");
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (Map<String, String> kont : e.konts) {
				List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
				for (Course c : e.courses) {
					if (kont.get("classTimeId").equals(c.kont) && chosen(c).contains(user.id)) {
						courses.add(courseBean(c, user));
					}
				}
				if (!courses.isEmpty()) {
					Map<String, Object> group = new LinkedHashMap<String, Object>();
					group.put("kontInfo", kont);
					group.put("totalNum", courses.size());
					group.put("courseInfo", courses);
					data.add(group);
				}
			}
			bean.put("data", data);
			return bean;
		}
	};
}
