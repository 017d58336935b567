/*
 * Stand-in for the platform servers (backend stand-in): the platform endpoints of the teaching and learning
 * apps — RSS channels and their items (RssItem, RssContentDTO), the teacher/parent channels (ChannelDTO),
 * a child's growth record (GrowthRecordModel) and class situations (TweetDTO list), and the course lists
 * (CourseResult, CourseMaterialResult), the comments of the school's micro-lessons (WeiKeCommentDTO) and the public
 * micro-lessons of other schools (WeiKeDTO), the micro-lessons' views, play history and thumbnails. Data from
 * stubs/standin/seed-learning.json (next to the seed).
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
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 教与学应用的平台接口
 */
public final class LearningEndpoints {

	static final class Data {
		List<Rss> rss = new ArrayList<Rss>();
		List<Post> threads = new ArrayList<Post>();
		List<Record> records = new ArrayList<Record>();
		List<Course> courses = new ArrayList<Course>();
		/** 校外（公共）微课（WeiKeDTO），带筛选用的 levelId、subjectId、versionId、gradeId */
		List<Map<String, Object>> globalMicros = new ArrayList<Map<String, Object>>();
		List<AnnouncementEndpoints.Sort> announcementSorts = new ArrayList<AnnouncementEndpoints.Sort>();
		List<AnnouncementEndpoints.Column> announcementColumns = new ArrayList<AnnouncementEndpoints.Column>();
		List<AnnouncementEndpoints.Announcement> announcements = new ArrayList<AnnouncementEndpoints.Announcement>();
		List<ActivityEndpoints.Activity> activities = new ArrayList<ActivityEndpoints.Activity>();
		List<Exam> exams = new ArrayList<Exam>();
		List<WrongQuestionEndpoints.Question> wrongQuestions = new ArrayList<WrongQuestionEndpoints.Question>();
		List<SpokenBook> spokenBooks = new java.util.concurrent.CopyOnWriteArrayList<SpokenBook>();
		/** 教材书库：选教材时按学科、年级、册别、版本筛选的教材 */
		List<Textbook> textbooks = new ArrayList<Textbook>();
		/** 口语教材（bookcode）的单元与课 */
		Map<String, List<SpokenUnit>> spokenBookUnits = new LinkedHashMap<String, List<SpokenUnit>>();
		/** 各学期的选修课 */
		List<ElectiveEndpoints.Elective> electives = new ArrayList<ElectiveEndpoints.Elective>();
		Map<String, List<Map<String, Object>>> examQuestions = new LinkedHashMap<String, List<Map<String, Object>>>();
		/** 微课评论：id、microId、uid、message、dateline（秒）[、replyTo 回复的评论人 uid] */
		List<Map<String, Object>> microComments = new java.util.concurrent.CopyOnWriteArrayList<Map<String, Object>>();
	}

	/** 播放历史：uid + "/" + 微课 id -> uuid、seconds（秒）、dateline（秒） */
	private static final Map<String, Map<String, Object>> PLAY_HISTORY =
			new java.util.concurrent.ConcurrentHashMap<String, Map<String, Object>>();

	/** examId -> uid -> 交的答案（题目 id -> 选项序号） */
	private static final Map<String, Map<String, Map<String, String>>> EXAM_ANSWERS =
			new java.util.concurrent.ConcurrentHashMap<String, Map<String, Map<String, String>>>();

	/** 用户加入学习的口语教材 */
	static final class SpokenBook {
		String uid;
		String bookcode;
		String name;
		String coverUrl;
		String bookResUrl;
		int totalLearning;
		int completeCount;
		int totalCourseCount;
	}

	/** 书库里的一本教材：学科、年级、册别、版本的代码与名称；单元与课在 spokenBookUnits 里 */
	static final class Textbook {
		String bookcode;
		String name;
		String coverUrl;
		String subject;
		String grade;
		String gradeName;
		String volumn;
		String volumnName;
		String edition;
		String editionName;
		int totalLearning;

		/** 筛选项 key（grade、volumn、edition）的代码与名称 */
		String[] category(String key) {
			if ("grade".equals(key)) {
				return new String[] {grade, gradeName};
			}
			if ("volumn".equals(key)) {
				return new String[] {volumn, volumnName};
			}
			return "edition".equals(key) ? new String[] {edition, editionName} : null;
		}

		/** 合请求的学科与非空的年级、册别、版本 */
		boolean matches(Call call) {
			for (String key : new String[] {"subject", "grade", "volumn", "edition"}) {
				String value = call.param(key, "");
				String own = "subject".equals(key) ? subject : category(key)[0];
				if (!value.isEmpty() && !value.equals(own)) {
					return false;
				}
			}
			return true;
		}
	}

	/** 口语教材的一个单元或一课；有课文的（lines：标题、译文，再一句原文一句译文）可下载 mp3 与 txt */
	static final class SpokenUnit {
		String code;
		String name;
		List<String> lines = new ArrayList<String>();
		List<SpokenUnit> courses = new ArrayList<SpokenUnit>();
	}

	/** 一次考试：各学生的各科成绩与老师评语 */
	static final class Exam {
		String id;
		String classId;
		String name;
		String date;
		String type;
		String subjects;
		Map<String, List<Map<String, String>>> scores = new LinkedHashMap<String, List<Map<String, String>>>();
		Map<String, String> teacherMessages = new LinkedHashMap<String, String>();
	}

	static final class Rss {
		String id;
		String name;
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	}

	static final class Post {
		String tid;
		String type;
		String subject;
		String author;
		int replies;
	}

	/** 孩子的成长动态 */
	static final class Record {
		String id;
		String child;
		String type;
		String title;
		String content;
		int daysAgo;

		long dateline() {
			return System.currentTimeMillis() / 1000 - daysAgo * 86400L;
		}
	}

	static final class Course {
		long courseId;
		/** 封面图片的资源 id（CourseListAdapter 由它取缩略图） */
		String resourceId;
		String courseName;
		String subjectName;
		String teacher;
		List<String> classIds = new ArrayList<String>();
		List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> micros = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> exams = new ArrayList<Map<String, Object>>();
	}

	private static Data data;
	/** 测试自己的调用：下一次考试列表请求失败一次（503） */
	private static volatile boolean refuseNextExamList;

	private LearningEndpoints() {
	}

	/** 测试自己的调用：服务器拒绝下一次考试列表请求（之后的照常回答） */
	public static void refuseNextExamList() {
		refuseNextExamList = true;
	}

	static synchronized Data data() throws IOException {
		if (data == null) {
			File seed = new File(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			File file = new File(seed.getAbsoluteFile().getParentFile(), "seed-learning.json");
			Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
			try {
				data = new Gson().fromJson(reader, Data.class);
			} finally {
				reader.close();
			}
		}
		return data;
	}

	/** 学校/区服务器的请求：Authorization 头（Bearer 学校 token）的主人；没有时为 null */
	static Seed.User schoolUser(Call call) {
		String auth = call.header("Authorization");
		if (auth == null) {
			return null;
		}
		String token = auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()).trim() : auth.trim();
		Seed seed = StandIn.seed();
		for (Seed.Session session : seed.sessions.values()) {
			if (token.equals(session.schoolToken)) {
				return seed.user(session.uid);
			}
		}
		return null;
	}

	static StandIn.Reply unauthorized() {
		return new StandIn.Reply(401, "application/json; charset=utf-8",
				"{\"success\":false,\"message\":\"登录已失效\"}");
	}

	static Map<String, Object> failure(String msg) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("success", false);
		bean.put("msg", msg);
		bean.put("message", msg);
		return bean;
	}

	/** GET ~/rss/{uid}/list：RSS 频道 */
	static final StandIn.Endpoint RSS_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (StandIn.seed().user(call.var("uid")) == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Rss rss : data().rss) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", rss.id);
				item.put("name", rss.name);
				list.add(item);
			}
			return list;
		}
	};

	/** GET ~/rss/{rssId}/content/list：频道的条目 */
	static final StandIn.Endpoint RSS_CONTENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			for (Rss rss : data().rss) {
				if (rss.id.equals(call.var("rssId"))) {
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("list", rss.items);
					return dto;
				}
			}
			return StandIn.notFound("rss " + call.var("rssId"));
		}
	};

	/** GET ~/{uid}/bbs/thread/list?type&page&limit：教师/家长频道的帖子 */
	static final StandIn.Endpoint THREADS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			if (seed.user(call.var("uid")) == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			String type = call.param("type", "teacher");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 15));
			List<Post> mine = new ArrayList<Post>();
			for (Post thread : data().threads) {
				if (type.equals(thread.type)) {
					mine.add(thread);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Post thread = mine.get(i);
				Seed.User author = seed.user(thread.author);
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("tid", thread.tid);
				dto.put("subject", thread.subject);
				dto.put("author", author == null ? "" : author.name);
				dto.put("replies", String.valueOf(thread.replies));
				dto.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
				list.add(dto);
			}
			return list;
		}
	};

	/** 用户（家长为其孩子）的成长动态 */
	private static List<Record> recordsOf(Seed.User user) throws IOException {
		List<String> children = new ArrayList<String>(user.children);
		if ("student".equals(user.role)) {
			children.add(user.id);
		}
		List<Record> list = new ArrayList<Record>();
		for (Record record : data().records) {
			if (children.contains(record.child)) {
				list.add(record);
			}
		}
		return list;
	}

	/** GET ~/course/user/{uid}/view/child/record?uid&year：孩子一年的成长统计 */
	static final StandIn.Endpoint GROWTH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null || !"parent".equals(user.role) && !"student".equals(user.role)) {
				return failure("只有家长和学生有成长记录");
			}
			int year = call.intParam("year", Calendar.getInstance().get(Calendar.YEAR));
			int exam = 0, homework = 0, micro = 0, activity = 0, essay = 0;
			for (Record record : recordsOf(user)) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(record.dateline() * 1000);
				if (at.get(Calendar.YEAR) != year) {
					continue;
				}
				if ("submit_exam".equals(record.type) || "class_score".equals(record.type)) {
					exam++;
				} else if ("finish_homework".equals(record.type)) {
					homework++;
				} else if ("view_micro".equals(record.type)) {
					micro++;
				} else if ("attend_activity".equals(record.type) || "join_activity".equals(record.type)) {
					activity++;
				} else if ("essay".equals(record.type)) {
					essay++;
				}
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("exam", exam);
			bean.put("homework", homework);
			bean.put("micro", micro);
			bean.put("activity", activity);
			bean.put("essay", essay);
			return bean;
		}
	};

	/** GET ~/course/user/{uid}/child/status/list?limit[&minIdNotIncludeSelf][&maxIdNotIncludeSelf]：班级情况 */
	static final StandIn.Endpoint SITUATIONS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null || !"parent".equals(user.role)) {
				return failure("只有家长可以查看班级情况");
			}
			int limit = Math.max(1, call.intParam("limit", 15));
			// 新的在前（id 大的新）；minIdNotIncludeSelf 之前的一页，maxIdNotIncludeSelf 之后的新条目
			String older = call.param("minIdNotIncludeSelf");
			String newer = call.param("maxIdNotIncludeSelf");
			List<Record> records = recordsOf(user);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = records.size() - 1; i >= 0 && list.size() < limit; i--) {
				Record record = records.get(i);
				long id = Long.parseLong(record.id);
				if (older != null && !older.isEmpty() && id >= Long.parseLong(older)) {
					continue;
				}
				if (newer != null && !newer.isEmpty() && id <= Long.parseLong(newer)) {
					continue;
				}
				Seed.User child = seed.user(record.child);
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("id", record.id);
				dto.put("uid", record.child);
				dto.put("name", child == null ? "" : child.name);
				dto.put("type", record.type);
				dto.put("title", record.title);
				dto.put("message", record.content);
				dto.put("content", record.content);
				dto.put("dateline", record.dateline());
				list.add(dto);
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("list", list);
			return bean;
		}
	};

	/** 用户能看到的课程：教师自己建的，学生/家长为孩子所在班级的 */
	private static boolean visible(Seed seed, Seed.User user, Course course) {
		if ("teacher".equals(user.role)) {
			return user.id.equals(course.teacher);
		}
		for (String classId : seed.classIdsOf(user)) {
			if (course.classIds.contains(classId)) {
				return true;
			}
		}
		return false;
	}

	/** POST ~/course/micro/{uid}/{newstruct|oldstruct}/list：课程列表（searchParam 按名称筛选） */
	static final StandIn.Endpoint COURSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			String search = call.param("searchParam", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 15));
			List<Course> mine = new ArrayList<Course>();
			for (Course course : data().courses) {
				if (visible(seed, user, course) && course.courseName.contains(search)) {
					mine.add(course);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Course course = mine.get(i);
				Seed.User teacher = seed.user(course.teacher);
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("courseId", course.courseId);
				dto.put("resourceId", course.resourceId);
				dto.put("courseName", course.courseName);
				dto.put("subjectName", course.subjectName);
				dto.put("createCourseUName", teacher == null ? "" : teacher.name);
				dto.put("examCount", course.exams.size());
				dto.put("resourceCount", course.resources.size());
				dto.put("microCount", course.micros.size());
				list.add(dto);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("list", list);
			return result;
		}
	};

	/** GET ~/course/{courseId}/{type}/list?uid&page&limit：课程的微课、资源、试卷 */
	static final StandIn.Endpoint COURSE_MATERIALS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			for (Course course : data().courses) {
				if (String.valueOf(course.courseId).equals(call.var("courseId"))) {
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("success", true);
					result.put("microList", course.micros);
					result.put("resourceList", course.resources);
					result.put("examList", course.exams);
					return result;
				}
			}
			return StandIn.notFound("course " + call.var("courseId"));
		}
	};
	/** 用户看谁的成绩：学生本人，家长的第一个孩子；教师为 null */
	private static String scoreOwner(Seed.User user) {
		if ("student".equals(user.role)) {
			return user.id;
		}
		if ("parent".equals(user.role) && !user.children.isEmpty()) {
			return user.children.get(0);
		}
		return null;
	}

	private static String sum(List<Map<String, String>> scores) {
		double sum = 0;
		for (Map<String, String> s : scores) {
			sum += Double.parseDouble(s.get("score"));
		}
		return sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
	}

	/** GET ~/clazz/{uid}/exam/list?[classId]&page&limit：可见班级的考试，新的在前 */
	static final StandIn.Endpoint EXAMS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return failure("用户不存在");
			}
			if (refuseNextExamList) {
				refuseNextExamList = false;
				return new StandIn.Reply(503, "application/json; charset=utf-8", "{\"success\":false,\"msg\":\"服务暂不可用\"}");
			}
			String classId = call.param("classId", "");
			List<String> classes = seed.classIdsOf(user);
			String owner = scoreOwner(user);
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Exam> mine = new ArrayList<Exam>();
			for (Exam exam : data().exams) {
				if (classes.contains(exam.classId) && (classId.isEmpty() || classId.equals(exam.classId))) {
					mine.add(0, exam);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Exam exam = mine.get(i);
				Seed.Clazz clazz = seed.clazz(exam.classId);
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("id", exam.id);
				result.put("classId", exam.classId);
				result.put("className", clazz == null ? "" : clazz.name);
				result.put("name", exam.name);
				result.put("date", exam.date);
				result.put("subjects", exam.subjects);
				if (owner != null && exam.scores.containsKey(owner)) {
					result.put("sum", sum(exam.scores.get(owner)));
				}
				list.add(result);
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("list", list);
			return bean;
		}
	};

	/** GET ~/clazz/{uid}/exam/{classId}/view/{id}[?studentUid]：一个学生的成绩（教师须给 studentUid） */
	static final StandIn.Endpoint EXAM_VIEW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return failure("用户不存在");
			}
			Exam exam = null;
			for (Exam e : data().exams) {
				if (e.id.equals(call.var("id")) && e.classId.equals(call.var("classId"))) {
					exam = e;
				}
			}
			if (exam == null || !seed.classIdsOf(user).contains(exam.classId)) {
				return failure("考试不存在");
			}
			String student = "teacher".equals(user.role) ? call.param("studentUid") : scoreOwner(user);
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("name", exam.name);
			bean.put("type", exam.type);
			List<Map<String, String>> scores = student == null ? null : exam.scores.get(student);
			if (scores == null) {
				bean.put("noScore", true);
				return bean;
			}
			bean.put("noScore", false);
			bean.put("sum", sum(scores));
			bean.put("teacherMessage", exam.teacherMessages.get(student));
			bean.put("list", scores);
			return bean;
		}
	};
	/** GET ~/spoken/{uid}/get/course：用户加入的口语教材 */
	static final StandIn.Endpoint SPOKEN_BOOKS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (StandIn.seed().user(call.var("uid")) == null) {
				return failure("用户不存在");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (SpokenBook book : data().spokenBooks) {
				if (!book.uid.equals(call.var("uid"))) {
					continue;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("bookcode", book.bookcode);
				bean.put("name", book.name);
				bean.put("coverUrl", book.coverUrl);
				// 种子里的包地址是本机的路径
				bean.put("bookResUrl", book.bookResUrl.startsWith("/") ? "http://" + StandIn.localHost() + book.bookResUrl
						: book.bookResUrl);
				bean.put("totalLearning", book.totalLearning);
				bean.put("completeCount", book.completeCount);
				bean.put("totalCourseCount", book.totalCourseCount);
				list.add(0, bean);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			result.put("spokenCourseList", list);
			return result;
		}
	};

	/** POST ~/spoken/{uid}/save/course：bookCode, name, totalCourseCount, bookResUrl, coverUrl, totalLearning */
	static final StandIn.Endpoint SPOKEN_ADD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (StandIn.seed().user(call.var("uid")) == null || call.param("bookCode", "").isEmpty()) {
				return failure("参数错误");
			}
			for (SpokenBook book : data().spokenBooks) {
				if (book.uid.equals(call.var("uid")) && book.bookcode.equals(call.param("bookCode"))) {
					return failure("已加入该教材");
				}
			}
			SpokenBook book = new SpokenBook();
			book.uid = call.var("uid");
			book.bookcode = call.param("bookCode");
			book.name = call.param("name", "");
			book.bookResUrl = call.param("bookResUrl", "");
			book.coverUrl = call.param("coverUrl", "");
			book.totalCourseCount = call.intParam("totalCourseCount", 0);
			book.totalLearning = call.intParam("totalLearning", 0) + 1;
			data().spokenBooks.add(book);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			return result;
		}
	};

	/** POST ~/spoken/{uid}/mark/resource：bookCode, chaptersCode：学完一课 */
	static final StandIn.Endpoint SPOKEN_MARK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			for (SpokenBook book : data().spokenBooks) {
				if (book.uid.equals(call.var("uid")) && book.bookcode.equals(call.param("bookCode"))) {
					book.completeCount++;
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("success", true);
					result.put("msg", "");
					return result;
				}
			}
			return failure("未加入该教材");
		}
	};
	/**
	 * 教材里有课文的单元与课：包里的路径（不带后缀）-> 课。路径是 BookDetailFragment 存放的位置：单元的目录里放
	 * 单元.txt，课的目录（在单元目录下）里放 单元_课.txt，更深的一层再接 _代码
	 */
	private static Map<String, SpokenUnit> spokenLessons(String bookcode) throws IOException {
		Map<String, SpokenUnit> lessons = new LinkedHashMap<String, SpokenUnit>();
		List<SpokenUnit> units = data().spokenBookUnits.get(bookcode);
		if (units != null) {
			spokenLessons(units, "", null, lessons);
		}
		return lessons;
	}

	private static void spokenLessons(List<SpokenUnit> units, String dir, String parent, Map<String, SpokenUnit> into) {
		for (SpokenUnit unit : units) {
			String name = parent == null ? unit.code : parent + "_" + unit.code;
			if (!unit.lines.isEmpty()) {
				into.put(dir + unit.code + "/" + name, unit);
			}
			spokenLessons(unit.courses, dir + unit.code + "/", name, into);
		}
	}

	/** 一课的文件：.txt 是课文（每行一句，UTF-8），.mp3 是一帧静音（MPEG-1 Layer III，32 kbps，32 kHz，单声道） */
	private static byte[] spokenFile(SpokenUnit lesson, String suffix) {
		if (".txt".equals(suffix)) {
			StringBuilder text = new StringBuilder();
			for (String line : lesson.lines) {
				text.append(line).append('\n');
			}
			return text.toString().getBytes(StandardCharsets.UTF_8);
		}
		byte[] frame = new byte[144];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x18;
		frame[3] = (byte) 0xC0;
		return frame;
	}

	/** 单元/课（BookUnitBean）：有课文的带 mp3、txt 的下载地址（/spoken/res/{bookcode}/{文件名}） */
	private static Map<String, Object> spokenUnitBean(String bookcode, SpokenUnit unit, String parent, int[] lessons) {
		String name = parent == null ? unit.code : parent + "_" + unit.code;
		List<String> mp3 = new ArrayList<String>();
		List<String> txt = new ArrayList<String>();
		if (!unit.lines.isEmpty()) {
			lessons[0]++;
			String file = "http://" + StandIn.localHost() + "/spoken/res/" + bookcode + "/" + name;
			mp3.add(file + ".mp3");
			txt.add(file + ".txt");
		}
		List<Map<String, Object>> courses = new ArrayList<Map<String, Object>>();
		for (SpokenUnit course : unit.courses) {
			courses.add(spokenUnitBean(bookcode, course, name, lessons));
		}
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", unit.code);
		bean.put("code", unit.code);
		bean.put("name", unit.name);
		bean.put("mp3DownPath", mp3);
		bean.put("txtDownPath", txt);
		bean.put("courses", courses);
		return bean;
	}

	/** {rest}/api?method=jx.book.list&subject&grade&volumn&edition：合筛选的教材（BookListResult） */
	static final StandIn.Endpoint BOOK_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Textbook book : data().textbooks) {
				if (!book.matches(call)) {
					continue;
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("bookcode", book.bookcode);
				bean.put("name", book.name);
				bean.put("coverUrl", book.coverUrl);
				bean.put("bookResUrl", "http://" + StandIn.localHost() + "/spoken/res/" + book.bookcode + ".zip");
				bean.put("totalLearning", book.totalLearning);
				bean.put("completeCount", 0);
				bean.put("totalCourseCount", spokenLessons(book.bookcode).size());
				list.add(bean);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			result.put("total", list.size());
			result.put("data", list);
			return result;
		}
	};

	/**
	 * {rest}/api?method=jx.category.list&key&subject[&grade][&volumn][&edition]：筛选项 key 的各个值（BookFilterBean），
	 * 取自合其余筛选的教材，按书库的顺序，不重复
	 */
	static final StandIn.Endpoint BOOK_CATEGORIES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String key = call.param("key", "");
			if (!java.util.Arrays.asList("grade", "volumn", "edition").contains(key)) {
				return failure("没有筛选项 " + key);
			}
			List<String> codes = new ArrayList<String>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Textbook book : data().textbooks) {
				String[] category = book.category(key);
				if (!book.matches(call) || codes.contains(category[0])) {
					continue;
				}
				codes.add(category[0]);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("code", category[0]);
				bean.put("name", category[1]);
				list.add(bean);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			result.put("data", list);
			return result;
		}
	};

	/** {rest}/api?method=jx.book.res.list&bookcode：教材的单元与课（BookResResult） */
	static final StandIn.Endpoint SPOKEN_UNITS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String bookcode = call.param("bookcode", "");
			List<SpokenUnit> units = data().spokenBookUnits.get(bookcode);
			if (units == null) {
				return failure("没有该教材");
			}
			int[] lessons = {0};
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (SpokenUnit unit : units) {
				list.add(spokenUnitBean(bookcode, unit, null, lessons));
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			result.put("totalCourse", lessons[0]);
			result.put("unitReturnList", list);
			return result;
		}
	};

	/**
	 * GET /spoken/res/{bookcode}.zip：整本教材的包，解压到存放目录后即各课的 {bookcode}/{路径}.txt 与 .mp3；
	 * GET /spoken/res/{bookcode}/{文件名}：一课的 txt 或 mp3
	 */
	static final StandIn.Endpoint SPOKEN_RES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String name = call.var("name");
			String bookcode = call.var("bookcode");
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			if (bookcode == null && name.endsWith(".zip")) {
				bookcode = name.substring(0, name.length() - ".zip".length());
				if (!data().spokenBookUnits.containsKey(bookcode)) {
					return StandIn.notFound("book " + bookcode);
				}
				java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out);
				for (Map.Entry<String, SpokenUnit> lesson : spokenLessons(bookcode).entrySet()) {
					for (String suffix : new String[] {".txt", ".mp3"}) {
						zip.putNextEntry(new java.util.zip.ZipEntry(bookcode + "/" + lesson.getKey() + suffix));
						zip.write(spokenFile(lesson.getValue(), suffix));
						zip.closeEntry();
					}
				}
				zip.close();
			} else if (bookcode != null) {
				for (Map.Entry<String, SpokenUnit> lesson : spokenLessons(bookcode).entrySet()) {
					for (String suffix : new String[] {".txt", ".mp3"}) {
						if ((lesson.getKey() + suffix).endsWith("/" + name)) {
							out.write(spokenFile(lesson.getValue(), suffix));
						}
					}
				}
			}
			if (out.size() == 0) {
				return StandIn.notFound("spoken resource " + call.path);
			}
			byte[] bytes = out.toByteArray();
			return new StandIn.Reply(200, name.endsWith(".zip") ? "application/zip"
					: name.endsWith(".mp3") ? "audio/mpeg" : "text/plain; charset=utf-8", bytes);
		}
	};

	/** GET ~/courseMicro/{uid}/list/?page&limit[&subjectId][&grade][&levelId][&teacherId][&searchParam]：按课程分组的校内微课 */
	static final StandIn.Endpoint MICROS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			String search = call.param("searchParam", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 15));
			List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
			for (Course course : data().courses) {
				if (!visible(seed, user, course) || course.micros.isEmpty()) {
					continue;
				}
				List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> micro : course.micros) {
					if (String.valueOf(micro.get("resourceName")).contains(search)) {
						resList.add(micro);
					}
				}
				if (!resList.isEmpty()) {
					Map<String, Object> group = new LinkedHashMap<String, Object>();
					group.put("courseName", course.courseName);
					group.put("resList", resList);
					groups.add(group);
				}
			}
			List<Map<String, Object>> pageOf = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < groups.size() && i < page * limit; i++) {
				pageOf.add(groups.get(i));
			}
			return pageOf;
		}
	};
	private static final java.util.concurrent.atomic.AtomicLong NEXT_COMMENT = new java.util.concurrent.atomic.AtomicLong(9001);

	/** 一条评论（WeiKeCommentDTO）：评论人姓名，回复时 author 为被回复的人 */
	private static Map<String, Object> commentBean(Map<String, Object> comment) {
		Seed seed = StandIn.seed();
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", comment.get("id"));
		bean.put("uid", comment.get("uid"));
		Seed.User user = seed.user(String.valueOf(comment.get("uid")));
		bean.put("name", user == null ? "" : user.name);
		Seed.User replyTo = comment.get("replyTo") == null ? null : seed.user(String.valueOf(comment.get("replyTo")));
		if (replyTo != null) {
			bean.put("author", replyTo.name);
		}
		bean.put("message", comment.get("message"));
		bean.put("dateline", ((Number) comment.get("dateline")).longValue());
		return bean;
	}

	/** GET ~/courseMicroComment/{id}/list/[?moduleType]：微课的评论，新的在前 */
	static final StandIn.Endpoint MICRO_COMMENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> comment : data().microComments) {
				if (call.var("id").equals(comment.get("microId"))) {
					list.add(0, commentBean(comment));
				}
			}
			return list;
		}
	};

	/** POST ~/courseMicro/{uid}/{id}/comment?msg[&replyId][&moduleType]：评论微课（WeiKeRespondCommDTO） */
	static final StandIn.Endpoint MICRO_COMMENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			String msg = call.param("msg", "");
			if (user == null || msg.trim().isEmpty() || micro(call.var("id")) == null) {
				return failure("评论失败");
			}
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("id", String.valueOf(NEXT_COMMENT.getAndIncrement()));
			comment.put("microId", call.var("id"));
			comment.put("uid", user.id);
			comment.put("message", msg);
			comment.put("dateline", System.currentTimeMillis() / 1000);
			for (Map<String, Object> replied : data().microComments) {
				if (replied.get("id").equals(call.param("replyId"))) {
					comment.put("replyTo", replied.get("uid"));
				}
			}
			data().microComments.add(comment);
			Map<String, Object> bean = commentBean(comment);
			bean.put("success", true);
			return bean;
		}
	};

	/** GET ~/courseMicroComment/{uid}/{commId}/remove/：删除自己的评论 */
	static final StandIn.Endpoint MICRO_COMMENT_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			for (Map<String, Object> comment : data().microComments) {
				if (comment.get("id").equals(call.var("commId")) && comment.get("uid").equals(call.var("uid"))) {
					data().microComments.remove(comment);
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("success", true);
					return result;
				}
			}
			return failure("不能删除这条评论");
		}
	};

	/** 种子课程里的一节微课 */
	private static Map<String, Object> micro(String id) throws IOException {
		for (Course course : data().courses) {
			for (Map<String, Object> micro : course.micros) {
				if (id.equals(micro.get("id"))) {
					return micro;
				}
			}
		}
		return null;
	}

	/** 校外微课：id 或 resourceModuleId 为 id 的 */
	private static Map<String, Object> globalMicro(String id) throws IOException {
		for (Map<String, Object> micro : data().globalMicros) {
			if (id.equals(micro.get("id")) || id.equals(micro.get("resourceModuleId"))) {
				return micro;
			}
		}
		return null;
	}

	/** GET ~/coursemicro/viewlog/{uid}/{id}[?moduleType]：看了一次微课，校内微课的 clicks、校外微课（global_micro）的 views 加一 */
	static final StandIn.Endpoint MICRO_VIEWLOG = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String moduleType = call.param("moduleType", "");
			Map<String, Object> micro = "global_micro".equals(moduleType) ? null : micro(call.var("id"));
			Map<String, Object> global = "course_video".equals(moduleType) ? null : globalMicro(call.var("id"));
			if (StandIn.seed().user(call.var("uid")) == null || micro == null && global == null) {
				return StandIn.notFound("micro " + call.var("id"));
			}
			if (micro != null) {
				synchronized (micro) {
					Object clicks = micro.get("clicks");
					micro.put("clicks", String.valueOf(clicks == null ? 1 : Long.parseLong(String.valueOf(clicks)) + 1));
				}
			} else {
				synchronized (global) {
					Object views = global.get("views");
					global.put("views", views == null ? 1 : ((Number) views).intValue() + 1);
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			return result;
		}
	};

	/** GET ~/resource/saveVideoPlayHistory?uid&uuid&resourceModuleId（微课 id）&seconds：记下用户播到的秒数 */
	static final StandIn.Endpoint PLAY_HISTORY_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String id = call.param("resourceModuleId", "");
			Seed.User user = StandIn.seed().user(call.param("uid", ""));
			if (user == null || micro(id) == null && globalMicro(id) == null) {
				return failure("没有这个微课");
			}
			Map<String, Object> history = new LinkedHashMap<String, Object>();
			history.put("uuid", call.param("uuid", ""));
			history.put("seconds", call.intParam("seconds", 0));
			history.put("dateline", System.currentTimeMillis() / 1000);
			PLAY_HISTORY.put(user.id + "/" + id, history);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			return result;
		}
	};

	/**
	 * GET /resource/view/img_thumb/{id}?size&token：微课、课程封面与班级相册封面（resourceId）的缩略图，1x1 的 PNG；
	 * 别的 id 交给 GroupEndpoints.RESOURCE
	 */
	static final StandIn.Endpoint MICRO_THUMB = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String id = call.var("id");
			List<Map<String, Object>> micros = new ArrayList<Map<String, Object>>(data().globalMicros);
			boolean cover = ClassCenterEndpoints.albumCover(id);
			for (Course course : data().courses) {
				cover |= id.equals(course.resourceId);
				synchronized (course) {
					micros.addAll(course.micros);
				}
			}
			for (Map<String, Object> micro : micros) {
				cover |= id.equals(micro.get("resourceId"));
			}
			return cover ? new StandIn.Reply(200, "image/png", CoreEndpoints.png()) : GroupEndpoints.RESOURCE.answer(call);
		}
	};

	/** GET ~/course/micro/{uid}/struct/list/?page&limit[&levelId…][&searchParam]：同上，放在 list 里 */
	static final StandIn.Endpoint MICROS_STRUCT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Object groups = MICROS.answer(call);
			if (groups instanceof StandIn.Reply) {
				return groups;
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("list", groups);
			return result;
		}
	};
	/** GET ~/course/exam/{uid}/{examId}/new：试卷的题目；交过卷的学生附上自己的答案与对错 */
	static final StandIn.Endpoint EXAM_QUESTIONS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			List<Map<String, Object>> questions = data().examQuestions.get(call.var("examId"));
			if (user == null || questions == null) {
				return StandIn.notFound("exam " + call.var("examId"));
			}
			Map<String, Map<String, String>> byUser = EXAM_ANSWERS.get(call.var("examId"));
			Map<String, String> mine = byUser == null ? null : byUser.get(user.id);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : questions) {
				Map<String, Object> dto = new LinkedHashMap<String, Object>(q);
				if (mine != null && mine.containsKey(String.valueOf(q.get("id")))) {
					String answer = mine.get(String.valueOf(q.get("id")));
					dto.put("stdAnswer", answer);
					dto.put("success", answer.equals(String.valueOf(q.get("answer"))) ? "1" : "0");
				}
				list.add(dto);
			}
			return list;
		}
	};

	/** POST ~/courseExam/{uid}/anwser：answers（[{id, answer, success}] 的 JSON）, examId：交卷，对错由答案判定 */
	static final StandIn.Endpoint EXAM_SUBMIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			String examId = call.param("examId", "");
			List<Map<String, Object>> questions = data().examQuestions.get(examId);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null || questions == null || !"student".equals(user.role)) {
				reply.put("result", "fail");
				return reply;
			}
			List<Map<String, Object>> answers = new com.google.gson.Gson().fromJson(call.param("answers", "[]"),
					new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
					}.getType());
			Map<String, String> mine = new LinkedHashMap<String, String>();
			for (Map<String, Object> a : answers) {
				Object answer = a.get("answer");
				if (answer instanceof Number) {
					answer = String.valueOf(((Number) answer).intValue());
				}
				mine.put(String.valueOf(a.get("id")), String.valueOf(answer));
			}
			EXAM_ANSWERS.putIfAbsent(examId, new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>());
			EXAM_ANSWERS.get(examId).put(user.id, mine);
			reply.put("result", "success");
			return reply;
		}
	};
	/**
	 * GET /resource/{id}/download?token：试卷题目标准答案附件（stdAnswerAttach 里 resourceId 为 id 的一项）的内容，即种子里它的
	 * content；别的 id 交给 GroupEndpoints.RESOURCE
	 */
	static final StandIn.Endpoint EXAM_ATTACH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String id = call.var("id");
			for (List<Map<String, Object>> questions : data().examQuestions.values()) {
				for (Map<String, Object> q : questions) {
					Object attaches = q.get("stdAnswerAttach");
					if (!(attaches instanceof List)) {
						continue;
					}
					for (Object attach : (List<?>) attaches) {
						Map<?, ?> a = (Map<?, ?>) attach;
						if (id.equals(a.get("resourceId"))) {
							return new StandIn.Reply(200, "application/octet-stream",
									String.valueOf(a.get("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
						}
					}
				}
			}
			return GroupEndpoints.RESOURCE.answer(call);
		}
	};

	/** POST ~/global/micro/resource/list/：page, limit[, levelId, subjectId, versionId, gradeId, searchParam]：校外微课 */
	static final StandIn.Endpoint GLOBAL_MICROS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String search = call.param("searchParam", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 15));
			List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> micro : data().globalMicros) {
				boolean match = String.valueOf(micro.get("resourceName")).contains(search);
				for (String filter : new String[] {"levelId", "subjectId", "versionId", "gradeId"}) {
					String value = call.param(filter, "");
					match &= value.isEmpty() || value.equals(micro.get(filter));
				}
				if (match) {
					matching.add(micro);
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
				list.add(matching.get(i));
			}
			return list;
		}
	};

	/** GET ~/global/micro/course/{uid}/list?page&limit：可上传微课的课程（ClassCourse：id, courseName） */
	static final StandIn.Endpoint UPLOAD_COURSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			for (Course course : data().courses) {
				if (user.id.equals(course.teacher)) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("id", course.courseId);
					bean.put("courseName", course.courseName);
					list.add(bean);
				}
			}
			return list;
		}
	};

	/** POST ~/course/{uid}/uploadSmallClass：courseId, description, isCanView 与视频文件：加到课程的微课里 */
	static final StandIn.Endpoint UPLOAD_MICRO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Course course = null;
			for (Course c : data().courses) {
				if (String.valueOf(c.courseId).equals(call.param("courseId"))) {
					course = c;
				}
			}
			if (user == null || course == null || !user.id.equals(course.teacher)) {
				return failure("不能上传到这门课程");
			}
			// 文件字段以文件路径为名，值为文件名
			String fileName = null;
			for (Map.Entry<String, String> param : call.params.entrySet()) {
				if (param.getKey().startsWith("/")) {
					fileName = param.getValue();
				}
			}
			if (fileName == null) {
				return failure("没有视频文件");
			}
			// multipart 头里的文件名是 UTF-8 字节（Call 按 ISO-8859-1 读头部）
			fileName = new String(fileName.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
					java.nio.charset.StandardCharsets.UTF_8);
			int dot = fileName.lastIndexOf('.');
			Map<String, Object> micro = new LinkedHashMap<String, Object>();
			micro.put("id", "m" + System.nanoTime());
			micro.put("resourceName", dot > 0 ? fileName.substring(0, dot) : fileName);
			micro.put("resourceId", "r" + micro.get("id"));
			micro.put("name", user.name);
			micro.put("suffix", dot > 0 ? fileName.substring(dot + 1) : "");
			micro.put("uid", user.id);
			micro.put("courseId", String.valueOf(course.courseId));
			micro.put("description", call.param("description", ""));
			micro.put("clicks", "0");
			micro.put("commentCount", "0");
			synchronized (course) {
				course.micros.add(micro);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			return result;
		}
	};
}
