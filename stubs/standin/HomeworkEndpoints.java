/*
 * Stand-in for the platform servers (backend stand-in): the open platform's homework methods
 * (homeworkex.*) for the teacher's and the student's homework screens — lists, assigning, commit state,
 * commits, their feeds (jx.extend.feed.list) and remarks, the class setting that lets students post homework, answer cards and the question
 * library (homeworkex.questions.get.section, ersp.question.exercise.get). Homework lives in memory:
 * from seed-homework.json (next to the seed file) and from what the app assigns and commits.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 作业接口（开放平台 homeworkex.*）
 */
final class HomeworkEndpoints {

	private HomeworkEndpoints() {
	}

	/** 一份作业 */
	static final class Homework {
		long id;
		String creator;
		List<String> classIds = new ArrayList<String>();
		List<String> userIds = new ArrayList<String>();
		String subjectCode;
		int type = 1;
		int commitType;
		String title;
		String content;
		String deadLine;
		String createTime;
		long feedId;
		/** 朗读作业选的课（ReadResourceItem 的 JSON 列表） */
		String readResource;
		/** 种子里已有的提交：学生 id -> 内容 */
		Map<String, String> answers;
		/** 答题卡作业（type 2）的题目 {questions:[{type, title, content, number, optionCount, keys}]} */
		Map<String, Object> questionCard;
		/** 学生 id -> 提交内容 */
		transient Map<String, String> commits;
		/** 学生 id -> 评语 */
		transient Map<String, String> remarks;
		/** 学生 id -> 批阅等级（homeworkex.appraise：1 差 2 中等 3 良好 4 优秀） */
		transient Map<String, Integer> levels;
		/** 加了星标的用户 */
		transient Set<String> stars;
		/** 评为优秀的学生 */
		transient Set<String> excellent;
	}

	private static final class Data {
		List<Homework> homeworks = new ArrayList<Homework>();
		List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();
		/** 题库里的题 {id, content, analysis, answer, knowledgeName} */
		List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
	}

	/** 题库：题 id -> 题 */
	private static final Map<String, Map<String, Object>> LIBRARY = new ConcurrentHashMap<String, Map<String, Object>>();

	/** 科目 {code, name} */
	static List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();

	private static final List<Homework> HOMEWORKS = new CopyOnWriteArrayList<Homework>();
	/** 代发作业权限："班级 id/科目" -> 可代发的学生 */
	static final Map<String, Set<String>> SUBSTITUTE = new ConcurrentHashMap<String, Set<String>>();
	private static final AtomicLong NEXT_ID = new AtomicLong(6001);
	/** 列表回复写出值为 null 的字段（列表解析 deadLine 时要有这个键，没有截止时间为 null） */
	private static final Gson NULLS = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** 读入 seed-homework.json（每次替身启动读一次） */
	static synchronized void load() {
		if (StandIn.seed() == seedOf) {
			return;
		}
		HOMEWORKS.clear();
		SUBSTITUTE.clear();
		LIBRARY.clear();
		NEXT_ID.set(6001);
		String seedPath = System.getProperty("standin.seed", "stubs/standin/seed.json");
		Path file = Paths.get(seedPath).toAbsolutePath().getParent().resolve("seed-homework.json");
		if (Files.exists(file)) {
			try {
				Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8);
				try {
					Data data = new Gson().fromJson(reader, Data.class);
					subjects = data.subjects;
					for (Map<String, Object> question : data.questions) {
						LIBRARY.put(String.valueOf(question.get("id")), question);
					}
					for (Homework homework : data.homeworks) {
						init(homework);
						HOMEWORKS.add(homework);
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		seedOf = StandIn.seed();
	}

	private static Seed seedOf;

	private static void init(Homework homework) {
		homework.commits = new ConcurrentHashMap<String, String>();
		homework.remarks = new ConcurrentHashMap<String, String>();
		homework.levels = new ConcurrentHashMap<String, Integer>();
		homework.stars = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		homework.excellent = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		if (homework.answers != null) {
			homework.commits.putAll(homework.answers);
		}
		if (homework.feedId == 0) {
			homework.feedId = homework.id + 100000;
		}
	}

	static List<Homework> homeworks() {
		load();
		return HOMEWORKS;
	}

	static Homework homework(String id) {
		if (id == null) {
			return null;
		}
		for (Homework homework : homeworks()) {
			if (String.valueOf(homework.id).equals(id.trim())) {
				return homework;
			}
		}
		return null;
	}

	/** 当前用户：userId 参数（用户 id 或 openId），没有时按 openId 参数 */
	static Seed.User user(Call call) {
		Seed seed = StandIn.seed();
		Seed.User user = seed.user(call.param("userId"));
		if (user == null) {
			String userId = call.param("userId", "");
			String openId = call.param("openId", "");
			for (Seed.User u : seed.users) {
				if (userId.equals(AccountEndpoints.openId(u)) || userId.isEmpty() && openId.equals(AccountEndpoints.openId(u))) {
					return u;
				}
			}
		}
		return user;
	}

	/** 学生本人，家长时为其（第一个）孩子 */
	static Seed.User student(Seed.User user) {
		if ("parent".equals(user.role) && !user.children.isEmpty()) {
			return StandIn.seed().user(user.children.get(0));
		}
		return user;
	}

	/** 学生（家长时为其孩子）能看到的作业 */
	static boolean visibleTo(Homework homework, Seed.User user) {
		if ("teacher".equals(user.role)) {
			return user.id.equals(homework.creator);
		}
		List<String> classIds = StandIn.seed().classIdsOf(user);
		for (String classId : homework.classIds) {
			if (classIds.contains(classId)) {
				return true;
			}
		}
		return homework.userIds.contains(user.id) || homework.userIds.containsAll(user.children) && !user.children.isEmpty();
	}

	/** 给学生的答题卡：去掉标准答案 keys */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> withoutKeys(Map<String, Object> card) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(card);
		Object questions = card.get("questions");
		if (questions instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object question : (List<Object>) questions) {
				if (question instanceof Map) {
					Map<String, Object> q = new LinkedHashMap<String, Object>((Map<String, Object>) question);
					q.remove("keys");
					question = q;
				}
				list.add(question);
			}
			copy.put("questions", list);
		}
		return copy;
	}

	/** 班级的学生数 */
	private static int stuCount(Homework homework) {
		int count = 0;
		for (String classId : homework.classIds) {
			count += StandIn.seed().members(classId, "student").size();
		}
		return count + homework.userIds.size();
	}

	/** homeworkex.list?userId&classId&assignType&lastId&limit&isAssign：老师布置的作业，新的在前 */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = user(call);
			if (user == null) {
				return error(-1, "no such user");
			}
			String classId = call.param("classId", "0");
			boolean toStudents = call.intParam("assignType", 1) == 2;
			long lastId = Long.parseLong(call.param("lastId", "0").trim());
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Homework> list = new ArrayList<Homework>();
			for (Homework homework : homeworks()) {
				if (!user.id.equals(homework.creator) || lastId > 0 && homework.id >= lastId) {
					continue;
				}
				if (toStudents ? !homework.userIds.isEmpty() : homework.classIds.contains(classId)) {
					list.add(homework);
				}
			}
			newestFirst(list);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size() && i < limit; i++) {
				result.add(listModel(list.get(i), user));
			}
			return NULLS.toJson(data(ok(result)));
		}
	};

	/** homeworkex.list.student?userId(openId)&classId&lastId&limit&subjectCode&commitState：学生的作业，新的在前 */
	static final StandIn.Endpoint LIST_STUDENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = user(call);
			if (user == null) {
				return data(error(-1, "no such user"));
			}
			Seed.User student = student(user);
			String subject = call.param("subjectCode", "");
			long lastId = Long.parseLong(call.param("lastId", "0").trim());
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Homework> list = new ArrayList<Homework>();
			for (Homework homework : homeworks()) {
				if (lastId > 0 && homework.id >= lastId || !subject.isEmpty() && !subject.equals(homework.subjectCode)) {
					continue;
				}
				if (visibleTo(homework, student)) {
					list.add(homework);
				}
			}
			newestFirst(list);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size() && i < limit; i++) {
				result.add(listModel(list.get(i), user));
			}
			return NULLS.toJson(data(ok(result)));
		}
	};

	/** homeworkex.assign 的 assignModel（RequestAssignModel） */
	private static final class AssignModel {
		String title;
		int type = 1;
		String content;
		String deadLine;
		String creator;
		String subjectCode;
		int commitType;
		List<String> classes = new ArrayList<String>();
		String collector;
		int isAssign = 1;
	}

	/** homeworkex.assign?assignModel[&contextIds]：老师布置作业（暂存 isAssign=0 也记下），回 {feedId, homeworkAssignId} */
	static final StandIn.Endpoint ASSIGN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = user(call);
			String json = call.param("assignModel", "");
			if (user == null || json.isEmpty()) {
				return error(-1, "作业信息不完整");
			}
			AssignModel model = new Gson().fromJson(json, AssignModel.class);
			Homework homework = new Homework();
			homework.id = NEXT_ID.getAndIncrement();
			homework.creator = user.id;
			if (model.classes != null) {
				for (String classId : model.classes) {
					if (seed.classIdsOf(user).contains(classId)) {
						homework.classIds.add(classId);
					}
				}
			}
			if (model.collector != null) {
				for (String id : model.collector.split(",")) {
					if (seed.user(id.trim()) != null) {
						homework.userIds.add(id.trim());
					}
				}
			}
			if (model.title == null || model.title.trim().isEmpty() || homework.classIds.isEmpty() && homework.userIds.isEmpty()) {
				return error(-1, "作业标题或接收人为空");
			}
			// 标题、内容、截止时间在 assignModel 里是客户端 URL 编码过的（表单里的值未再解码）
			homework.title = java.net.URLDecoder.decode(model.title.trim(), "UTF-8");
			homework.content = model.content == null ? "" : java.net.URLDecoder.decode(model.content, "UTF-8");
			homework.type = model.type;
			homework.commitType = model.commitType;
			homework.subjectCode = model.subjectCode == null ? user.subject : model.subjectCode;
			homework.deadLine = model.deadLine == null ? null : java.net.URLDecoder.decode(model.deadLine, "UTF-8");
			homework.createTime = now();
			init(homework);
			homeworks().add(homework);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("feedId", homework.feedId);
			result.put("homeworkAssignId", homework.id);
			if (!"teacher".equals(user.role)) {
				result.put("creator", user.id);
				result.put("userName", user.name);
				result.put("userAvatar", "");
			}
			return ok(result);
		}
	};

	/** homeworkex.information?uid&homeworkId：作业详情 HomeworkDeatailInformationGet；已删除时 statusCode -4015 */
	static final StandIn.Endpoint INFORMATION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Homework homework = homework(call.param("homeworkId"));
			if (homework == null) {
				Map<String, Object> deleted = error(-4015, "作业已被删除");
				deleted.put("result", "");
				return data(deleted);
			}
			Seed.User creator = seed.user(homework.creator);
			Seed.User viewer = user(call);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("homeworkAssignId", homework.id);
			info.put("title", homework.title);
			info.put("subjectCode", homework.subjectCode);
			info.put("subjectName", creator == null ? "" : creator.subjectName);
			info.put("pubLevel", 0);
			info.put("commitType", homework.commitType);
			info.put("type", homework.type);
			info.put("assignType", homework.userIds.isEmpty() ? 1 : 2);
			info.put("content", homework.content);
			info.put("creator", homework.creator);
			info.put("isSubstitue", false);
			info.put("substitueUid", homework.creator);
			info.put("deadLine", homework.deadLine);
			if (homework.questionCard != null) {
				info.put("questionCard", viewer != null && "teacher".equals(viewer.role)
						? homework.questionCard : withoutKeys(homework.questionCard));
			}
			info.put("createTime", homework.createTime);
			List<Map<String, String>> classes = new ArrayList<Map<String, String>>();
			for (String classId : homework.classIds) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz != null) {
					Map<String, String> c = new LinkedHashMap<String, String>();
					c.put("classId", clazz.id);
					c.put("className", clazz.name);
					classes.add(c);
				}
			}
			info.put("classInfoList", classes);
			info.put("studentIds", homework.userIds);
			info.put("isAssign", homework.userIds.isEmpty() ? 1 : 2);
			info.put("serverTime", now());
			info.put("attachList", new ArrayList<Object>());
			String viewerStudent = viewer == null ? "" : student(viewer).id;
			info.put("hasCommit", homework.commits.containsKey(viewerStudent));
			info.put("commitCount", homework.commits.size());
			if (creator != null) {
				Map<String, Object> teacher = new LinkedHashMap<String, Object>();
				teacher.put("uid", creator.id);
				teacher.put("userName", creator.name);
				teacher.put("avatar", "");
				info.put("teacher", teacher);
			}
			return data(ok(info));
		}
	};

	/** homeworkex.commitstate?homeworkId&classId&uid&withAvatar：提交情况 HomeWorkCommitStateReport */
	static final StandIn.Endpoint COMMIT_STATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Homework homework = homework(call.param("homeworkId"));
			if (homework == null) {
				return data(error(-4015, "作业已被删除"));
			}
			String classId = call.param("classId", "0");
			List<Map<String, Object>> committed = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> uncommitted = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			int unread = 0;
			int[] byLevel = new int[5];
			for (String id : homework.classIds) {
				if (!"0".equals(classId) && !classId.equals(id)) {
					continue;
				}
				for (Seed.User student : seed.members(id, "student")) {
					if (seen.contains(student.id)) {
						continue;
					}
					seen.add(student.id);
					Map<String, Object> model = new LinkedHashMap<String, Object>();
					model.put("uid", student.id);
					model.put("userName", student.name);
					model.put("avatar", "");
					if (homework.commits.containsKey(student.id)) {
						model.put("commitId", commitId(homework, student.id));
						model.put("appraiseLevel", level(homework, student.id));
						model.put("readState", homework.remarks.containsKey(student.id) ? 1 : 0);
						committed.add(model);
						byLevel[level(homework, student.id)]++;
						if (!homework.remarks.containsKey(student.id)) {
							unread++;
						}
					} else {
						uncommitted.add(model);
					}
				}
			}
			Map<String, Object> statistic = new LinkedHashMap<String, Object>();
			statistic.put("greatCount", byLevel[4]);
			statistic.put("goodCount", byLevel[3]);
			statistic.put("qualifiedCount", byLevel[2]);
			statistic.put("unqualifiedCount", byLevel[1]);
			statistic.put("unAppraiseCount", unread);
			Map<String, Object> report = new LinkedHashMap<String, Object>();
			report.put("statistic", statistic);
			report.put("unCommit", uncommitted);
			report.put("delayCommit", new ArrayList<Object>());
			report.put("commitInTime", committed);
			return data(ok(report));
		}
	};

	/** 学生这份提交的 id（homeworkCommitId） */
	static int commitId(Homework homework, String studentId) {
		return (int) (homework.id * 10000 + Long.parseLong(studentId) % 10000);
	}

	/** 学生这份提交的作业动态 id */
	static long commitFeedId(Homework homework, String studentId) {
		return homework.feedId * 100 + Long.parseLong(studentId) % 100;
	}

	/** 提交的批阅等级：未批阅 0，批改过而没有等级的按良好 3 */
	static int level(Homework homework, String studentId) {
		if (!homework.remarks.containsKey(studentId)) {
			return 0;
		}
		Integer level = homework.levels.get(studentId);
		return level == null ? 3 : level;
	}

	/** 班级（"0"、"-1" 为全部）里交了这份作业的学生，提交 id 大的在前 */
	private static List<Seed.User> committers(Homework homework, String classId) {
		Seed seed = StandIn.seed();
		List<Seed.User> list = new ArrayList<Seed.User>();
		for (String studentId : homework.commits.keySet()) {
			Seed.User student = seed.user(studentId);
			if (student != null && ("0".equals(classId) || "-1".equals(classId) || seed.classIdsOf(student).contains(classId))) {
				list.add(student);
			}
		}
		final Homework of = homework;
		Collections.sort(list, new Comparator<Seed.User>() {
			@Override
			public int compare(Seed.User a, Seed.User b) {
				return Integer.compare(commitId(of, b.id), commitId(of, a.id));
			}
		});
		return list;
	}

	/**
	 * homeworkex.commited.list?homeworkId&uid&classId&appraiseState(0 全部 1 已批阅 2 未批阅)&limit[&lastCommitId]：
	 * 提交记录 HomeworkCommitedDetailItem，提交 id 大的在前，lastCommitId 之后的一页
	 */
	static final StandIn.Endpoint COMMITTED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Homework homework = homework(call.param("homeworkId"));
			if (homework == null) {
				return data(error(-4015, "作业已被删除"));
			}
			int state = call.intParam("appraiseState", 0);
			long lastCommitId = Long.parseLong(call.param("lastCommitId", "0").trim());
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Seed.User student : committers(homework, call.param("classId", "0"))) {
				int level = level(homework, student.id);
				if (lastCommitId > 0 && commitId(homework, student.id) >= lastCommitId
						|| state == 1 && level == 0 || state == 2 && level > 0 || result.size() >= limit) {
					continue;
				}
				Map<String, Object> stu = new LinkedHashMap<String, Object>();
				stu.put("uid", student.id);
				stu.put("userName", student.name);
				stu.put("avatar", "");
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("commitId", commitId(homework, student.id));
				item.put("appraise", level);
				item.put("homeworkContent", homework.content);
				item.put("subjectErrorRate", "-1");
				item.put("answerContent", homework.commits.get(student.id));
				item.put("fromApp", 0);
				item.put("attachList", new ArrayList<Object>());
				item.put("student", stu);
				result.add(item);
			}
			return data(ok(result));
		}
	};

	/**
	 * jx.extend.feed.list?userId&typeExt=2&sourceIds(提交 id，逗号分隔)：这些提交的作业动态 FeedModel，
	 * 按 sourceIds 的次序（客户端按位置与提交记录配对）
	 */
	static final StandIn.Endpoint EXTEND_FEED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User viewer = user(call);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (String sourceId : call.param("sourceIds", "").split(",")) {
				for (Homework homework : homeworks()) {
					for (String studentId : homework.commits.keySet()) {
						Seed.User student = seed.user(studentId);
						if (student == null || !sourceId.trim().equals(String.valueOf(commitId(homework, studentId)))) {
							continue;
						}
						Map<String, Object> assign = new LinkedHashMap<String, Object>();
						assign.put("homeworkAssignId", homework.id);
						assign.put("title", homework.title);
						assign.put("ownerId", homework.creator);
						assign.put("type", homework.type);
						Map<String, Object> feed = new LinkedHashMap<String, Object>();
						feed.put("id", commitFeedId(homework, studentId));
						feed.put("content", homework.commits.get(studentId));
						feed.put("status", 0);
						feed.put("createTime", millis(homework.createTime));
						feed.put("owner", OpenPlatformEndpoints.userModel(student));
						if (viewer != null) {
							feed.put("curUser", OpenPlatformEndpoints.userModel(viewer));
						}
						feed.put("typeExt", 2);
						feed.put("fromApp", 0);
						feed.put("homeworkCommitId", String.valueOf(commitId(homework, studentId)));
						feed.put("homeworkAppraise", level(homework, studentId));
						feed.put("homeworkAssign", assign);
						feed.put("comments", new ArrayList<Object>());
						feed.put("listUped", new ArrayList<Object>());
						feed.put("attachments", new ArrayList<Object>());
						result.add(feed);
					}
				}
			}
			return data(ok(result));
		}
	};

	/** homeworkex.appraise?homeworkCommitId&appraiseAddModel({appraise, comment})：老师批阅一份提交 */
	static final StandIn.Endpoint APPRAISE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String id = call.param("homeworkCommitId", "").trim();
			String json = call.param("appraiseAddModel", "");
			if (!json.isEmpty() && !json.startsWith("{")) {
				json = java.net.URLDecoder.decode(json, "UTF-8");
			}
			JsonObject model = json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
			int level = model.has("appraise") ? model.get("appraise").getAsInt() : 0;
			JsonElement comment = model.get("comment");
			for (Homework homework : homeworks()) {
				for (String studentId : homework.commits.keySet()) {
					if (id.equals(String.valueOf(commitId(homework, studentId)))) {
						if (level < 1 || level > 4) {
							return data(error(-1, "批阅等级不对"));
						}
						homework.remarks.put(studentId, comment == null || comment.isJsonNull() ? "" : comment.getAsString());
						homework.levels.put(studentId, level);
						return data(ok(true));
					}
				}
			}
			return data(error(-1, "没有这份提交"));
		}
	};

	private static Set<String> substitutes(String classId, String subjectCode) {
		homeworks();
		String key = classId + "/" + subjectCode;
		Set<String> set = SUBSTITUTE.get(key);
		if (set == null) {
			set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			SUBSTITUTE.put(key, set);
		}
		return set;
	}

	/** {code:"0", data:...}（代发作业的接口以字符串 code 表示成功） */
	private static Map<String, Object> codeData(Object payload) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", "0");
		reply.put("data", payload);
		return reply;
	}

	/** homeworkex.substitutestate.subject.list?classId&studentId：学生可代发作业的科目 */
	static final StandIn.Endpoint SUBSTITUTE_SUBJECTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			String prefix = call.param("classId", "") + "/";
			String student = call.param("studentId", "");
			List<String> subjects = new ArrayList<String>();
			homeworks();
			for (Map.Entry<String, Set<String>> entry : SUBSTITUTE.entrySet()) {
				if (entry.getKey().startsWith(prefix) && entry.getValue().contains(student)) {
					subjects.add(entry.getKey().substring(prefix.length()));
				}
			}
			return codeData(subjects);
		}
	};

	/** homeworkex.substitutestate.student.list?teacherId&classId&subjectCode：老师授权代发作业的学生 */
	static final StandIn.Endpoint SUBSTITUTE_STUDENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return codeData(new ArrayList<String>(substitutes(call.param("classId", ""), call.param("subjectCode", ""))));
		}
	};

	/** homeworkex.substitutestate.student.set?teacherId&classId&subjectCode&studentId&state：授权（1）或取消（0） */
	static final StandIn.Endpoint SUBSTITUTE_SET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User teacher = seed.user(call.param("teacherId"));
			String classId = call.param("classId", "");
			if (teacher == null || !"teacher".equals(teacher.role) || !seed.classIdsOf(teacher).contains(classId)) {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("code", "-1");
				reply.put("message", "只有班级的老师可以设置");
				return reply;
			}
			Set<String> set = substitutes(classId, call.param("subjectCode", ""));
			for (String id : call.param("studentId", "").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				if (call.intParam("state", 1) == 1) {
					set.add(id.trim());
				} else {
					set.remove(id.trim());
				}
			}
			return codeData(true);
		}
	};

	/** homeworkex.commit?studentId&homeworkId&classId[&contextIds]&commitModel(URL 编码的 JSON)：学生提交作业，回 {feedModel, homeworkCommitId} */
	static final StandIn.Endpoint COMMIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User student = seed.user(call.param("studentId"));
			Homework homework = homework(call.param("homeworkId"));
			if (homework == null) {
				return error(-4015, "作业已被删除");
			}
			if (student == null || !visibleTo(homework, student)) {
				return error(-1, "不是这份作业的学生");
			}
			String json = call.param("commitModel", "");
			// 表单里是客户端编码过的值，查询串里的已解码一次
			if (!json.startsWith("{")) {
				json = java.net.URLDecoder.decode(json, "UTF-8");
			}
			JsonObject model = json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
			JsonElement content = model.get("content");
			homework.commits.put(student.id, content == null || content.isJsonNull() ? "" : content.getAsString());
			homework.remarks.remove(student.id);
			Map<String, Object> feed = new LinkedHashMap<String, Object>();
			feed.put("id", commitFeedId(homework, student.id));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("feedModel", feed);
			result.put("homeworkCommitId", commitId(homework, student.id));
			return ok(result);
		}
	};

	/** homeworkex.questions.get.section?ids：题库里这些题（id 以逗号分隔）的内容、解析、答案、知识点 */
	static final StandIn.Endpoint QUESTIONS_SECTION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			homeworks();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : call.param("ids", "").split(",")) {
				Map<String, Object> question = LIBRARY.get(id.trim());
				if (question != null) {
					list.add(question);
				}
			}
			return data(list);
		}
	};

	/**
	 * ersp.question.exercise.get?id：题库里一道题的详情 HWLibraryQuestionBean {code, data:{data:{id, content, analysis,
	 * answerListObject, contentObject:{accessories:[{optionsSize, knowledge}], accessoriesSize}}}}
	 */
	static final StandIn.Endpoint QUESTION_EXERCISE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			homeworks();
			Map<String, Object> question = LIBRARY.get(call.param("id", ""));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (question == null) {
				reply.put("code", -1);
				reply.put("message", "题库里没有这道题");
				return reply;
			}
			List<Map<String, String>> knowledge = new ArrayList<Map<String, String>>();
			Object names = question.get("knowledgeName");
			if (names instanceof List) {
				for (Object name : (List<?>) names) {
					Map<String, String> k = new LinkedHashMap<String, String>();
					k.put("knowledgeName", String.valueOf(name));
					k.put("abilityName", String.valueOf(name));
					knowledge.add(k);
				}
			}
			Map<String, Object> accessory = new LinkedHashMap<String, Object>();
			Object options = question.get("optionsSize");
			accessory.put("optionsSize", options instanceof Number ? ((Number) options).intValue() : 0);
			accessory.put("knowledge", knowledge);
			Map<String, Object> contentObject = new LinkedHashMap<String, Object>();
			contentObject.put("accessories", Collections.singletonList(accessory));
			contentObject.put("accessoriesSize", 1);
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("id", question.get("id"));
			detail.put("content", question.get("content"));
			detail.put("analysis", question.get("analysis"));
			detail.put("answer", question.get("answer"));
			detail.put("answerListObject", Collections.singletonList(question.get("answer")));
			detail.put("contentObject", contentObject);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("data", detail);
			reply.put("code", 0);
			reply.put("data", data);
			return reply;
		}
	};

	/** jx.subject.list：科目 {code, name} */
	static final StandIn.Endpoint SUBJECT_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			homeworks();
			return data(ok(subjects));
		}
	};

	/** GET ~/homework/list/{uid}?flag&page&limit[&teacherId]：HomeWorkDTO 列表，新的在前；flag 3 只列星标 */
	static final StandIn.Endpoint LX_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return result;
			}
			Seed.User student = student(user);
			boolean starred = call.intParam("flag", 0) == 3;
			String teacherId = call.param("teacherId", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Homework> list = new ArrayList<Homework>();
			for (Homework homework : homeworks()) {
				// 答题卡作业只在开放平台的作业里
				if (homework.questionCard != null) {
					continue;
				}
				if (!visibleTo(homework, student) || starred && !homework.stars.contains(user.id)
						|| !teacherId.isEmpty() && !teacherId.equals(homework.creator)) {
					continue;
				}
				list.add(homework);
			}
			newestFirst(list);
			for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
				result.add(dto(list.get(i), user));
			}
			return result;
		}
	};

	/** GET ~/homework/{uid}/fav/{hid}/star?flag=1|0：加 / 去星标 */
	static final StandIn.Endpoint LX_STAR = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Homework homework = homework(call.var("hid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null || homework == null || !visibleTo(homework, student(user))) {
				reply.put("success", false);
				reply.put("msg", "作业不存在");
				return reply;
			}
			if (call.intParam("flag", 0) == 1) {
				homework.stars.add(user.id);
			} else {
				homework.stars.remove(user.id);
			}
			reply.put("success", true);
			return reply;
		}
	};

	/** GET ~/homework/{uid}/teacher/list：给这个学生布置过作业的老师 HWTeacherSiftDTO */
	static final StandIn.Endpoint LX_TEACHERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return result;
			}
			List<String> seen = new ArrayList<String>();
			for (Homework homework : homeworks()) {
				if (visibleTo(homework, student(user)) && !seen.contains(homework.creator)) {
					seen.add(homework.creator);
					Seed.User teacher = seed.user(homework.creator);
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("uid", homework.creator);
					dto.put("name", teacher == null ? "" : teacher.name);
					result.add(dto);
				}
			}
			return result;
		}
	};

	/** GET ~/homework/{uid}/content/{hid}?version=1：作业内容 HomeWorkContentDTO；已删除时只有 message */
	static final StandIn.Endpoint LX_CONTENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Homework homework = homework(call.var("hid"));
			Map<String, Object> dto = new LinkedHashMap<String, Object>();
			if (user == null || homework == null) {
				dto.put("message", "作业已被删除");
				return dto;
			}
			Seed.User creator = StandIn.seed().user(homework.creator);
			String student = student(user).id;
			dto.put("id", String.valueOf(homework.id));
			dto.put("content", homework.content);
			dto.put("homeworkType", homework.type == 2 ? "english_read" : "normal");
			dto.put("end", homework.deadLine);
			dto.put("canEndUp", true);
			dto.put("diff", 0);
			dto.put("submitCount", homework.commits.size());
			dto.put("correctCount", homework.remarks.size());
			dto.put("stdCount", stuCount(homework));
			dto.put("publishDate", millis(homework.createTime) / 1000);
			dto.put("publishName", creator == null ? "" : creator.name);
			dto.put("publishUid", homework.creator);
			dto.put("isAnswered", homework.commits.containsKey(student) ? 1 : 0);
			dto.put("readResource", homework.readResource);
			dto.put("resList", new ArrayList<Object>());
			return dto;
		}
	};

	/** GET ~/homework/{uid}/answers/{hid}/get/student?page&limit&hasSubmit&hasCorrect：学生提交情况 HWStudentWorksList */
	static final StandIn.Endpoint LX_STUDENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Homework homework = homework(call.var("hid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (homework == null) {
				reply.put("success", false);
				reply.put("msg", "作业已被删除");
				return reply;
			}
			boolean submitted = call.intParam("hasSubmit", 1) == 1;
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			for (String classId : homework.classIds) {
				for (Seed.User student : seed.members(classId, "student")) {
					if (seen.contains(student.id) || homework.commits.containsKey(student.id) != submitted) {
						continue;
					}
					seen.add(student.id);
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("uid", student.id);
					dto.put("name", student.name);
					dto.put("stuHid", homework.id + "-" + student.id);
					dto.put("dateline", millis(homework.createTime) / 1000);
					dto.put("hasCorrected", homework.remarks.containsKey(student.id) ? 1 : 0);
					dto.put("excellent", 0);
					list.add(dto);
				}
			}
			reply.put("success", true);
			reply.put("list", list);
			return reply;
		}
	};

	/** GET ~/homework/{uid}/del/{hid}：布置的老师删除作业 */
	static final StandIn.Endpoint LX_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Homework homework = homework(call.var("hid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (homework == null || !homework.creator.equals(call.var("uid"))) {
				reply.put("success", false);
				reply.put("msg", "只能删除自己布置的作业");
				return reply;
			}
			HOMEWORKS.remove(homework);
			reply.put("success", true);
			return reply;
		}
	};

	/** GET ~/homework/{uid}/clazz/list/：老师可布置作业的班级 HWClassesDTO */
	static final StandIn.Endpoint LX_CLASSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null || !"teacher".equals(user.role)) {
				return list;
			}
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz != null) {
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("id", clazz.id);
					dto.put("name", clazz.name);
					list.add(dto);
				}
			}
			return list;
		}
	};

	/** POST ~/homework/publish/{uid} (content, classes[, homeworkType][, readResource][, duration])：布置作业，回新作业的 id */
	static final StandIn.Endpoint LX_PUBLISH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			String content = call.param("content", "").trim();
			if (user == null || !"teacher".equals(user.role)) {
				return new StandIn.Reply(403, "text/plain; charset=utf-8", "只有老师可以布置作业");
			}
			Homework homework = new Homework();
			homework.id = NEXT_ID.getAndIncrement();
			homework.creator = user.id;
			for (String classId : call.param("classes", "").split(",")) {
				if (seed.classIdsOf(user).contains(classId.trim())) {
					homework.classIds.add(classId.trim());
				}
			}
			if (content.isEmpty() || homework.classIds.isEmpty()) {
				return new StandIn.Reply(400, "text/plain; charset=utf-8", "作业内容或班级为空");
			}
			homework.subjectCode = user.subject;
			homework.type = "english_read".equals(call.param("homeworkType")) ? 2 : 1;
			homework.readResource = call.param("readResource");
			homework.title = content.length() > 10 ? content.substring(0, 10) : content;
			homework.content = content;
			homework.createTime = now();
			init(homework);
			homeworks().add(homework);
			return String.valueOf(homework.id);
		}
	};

	/** POST ~/homework/{uid}/answer/{hid} (content[, duration][, repartSubmit] + 附件)：学生提交作业 HomeworkUploadResult */
	static final StandIn.Endpoint LX_ANSWER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Homework homework = homework(call.var("hid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null || homework == null || !visibleTo(homework, student(user))) {
				reply.put("success", false);
				reply.put("message", "作业已被删除");
				return reply;
			}
			Seed.User student = student(user);
			if (homework.commits.containsKey(student.id) && !"true".equals(call.param("repartSubmit"))) {
				reply.put("success", false);
				reply.put("message", "作业已经提交过了");
				return reply;
			}
			homework.commits.put(student.id, call.param("content", ""));
			homework.remarks.remove(student.id);
			reply.put("success", true);
			reply.put("referenceAnswer", "");
			reply.put("referenceAnswerAttachs", new ArrayList<Object>());
			return reply;
		}
	};

	/** HWStudentWorksDTO：学生的一份提交 */
	static Map<String, Object> work(Homework homework, Seed.User student) {
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("uid", student.id);
		dto.put("name", student.name);
		dto.put("stuHid", homework.id + "-" + student.id);
		dto.put("content", homework.commits.get(student.id));
		dto.put("homeworkType", homework.type == 2 ? "english_read" : "normal");
		dto.put("dateline", millis(homework.createTime) / 1000);
		dto.put("orgiDateline", millis(homework.createTime) / 1000);
		dto.put("hasCorrected", homework.remarks.containsKey(student.id) ? 1 : 0);
		dto.put("excellent", homework.excellent.contains(student.id) ? 1 : 0);
		dto.put("comment", homework.remarks.get(student.id));
		dto.put("answers", new ArrayList<Object>());
		dto.put("answer", new ArrayList<Object>());
		return dto;
	}

	/** GET ~/homework/{uid}/answer/{hid}/list：学生 uid 的提交 HWStudentWorksDTO */
	static final StandIn.Endpoint LX_WORK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User student = StandIn.seed().user(call.var("uid"));
			Homework homework = homework(call.var("hid"));
			if (student == null || homework == null || !homework.commits.containsKey(student.id)) {
				return new LinkedHashMap<String, Object>();
			}
			return work(homework, student);
		}
	};

	/** POST ~/course/homework/{tuid}/correct/{suid}/{hid} (comment[, score] + 语音、批注图)：批改 */
	static final StandIn.Endpoint LX_CORRECT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Homework homework = homework(call.var("hid"));
			String student = call.var("suid");
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (homework == null || !homework.creator.equals(call.var("tuid")) || !homework.commits.containsKey(student)) {
				reply.put("success", false);
				reply.put("msg", "这份作业不能批改");
				return reply;
			}
			homework.remarks.put(student, call.param("comment", ""));
			reply.put("success", true);
			return reply;
		}
	};

	/** GET ~/course/homework/{tuid}/uncorrect/next/{hid}：下一份待批改的提交 HomeWorkUncorrectResult */
	static final StandIn.Endpoint LX_NEXT_UNCORRECTED = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Homework homework = homework(call.var("hid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (homework != null && homework.creator.equals(call.var("tuid"))) {
				for (String studentId : homework.commits.keySet()) {
					Seed.User student = StandIn.seed().user(studentId);
					if (student != null && !homework.remarks.containsKey(studentId)) {
						reply.put("success", true);
						reply.put("homeworkLogMap", work(homework, student));
						return reply;
					}
				}
			}
			reply.put("success", false);
			reply.put("msg", "已提交的作业都批改完了");
			return reply;
		}
	};

	/** GET ~/homework/{tuid}/{hid}/{suid}/excellent?excellent=1：评为优秀作业 */
	static final StandIn.Endpoint LX_EXCELLENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Homework homework = homework(call.var("hid"));
			String student = call.var("suid");
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (homework == null || !homework.creator.equals(call.var("tuid")) || !homework.commits.containsKey(student)) {
				reply.put("success", false);
				reply.put("msg", "这份作业不能评为优秀");
				return reply;
			}
			if (call.intParam("excellent", 1) == 1) {
				homework.excellent.add(student);
			} else {
				homework.excellent.remove(student);
			}
			reply.put("success", true);
			return reply;
		}
	};

	/** HomeWorkDTO */
	static Map<String, Object> dto(Homework homework, Seed.User viewer) {
		Seed.User creator = StandIn.seed().user(homework.creator);
		String student = student(viewer).id;
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", String.valueOf(homework.id));
		dto.put("content", homework.content);
		dto.put("name", creator == null ? "" : creator.name);
		dto.put("dateline", millis(homework.createTime) / 1000);
		dto.put("stdCount", String.valueOf(stuCount(homework)));
		dto.put("submitCount", homework.commits.size());
		dto.put("correctedCount", homework.remarks.size());
		dto.put("homeworkType", homework.type == 2 ? "english_read" : "normal");
		dto.put("star", homework.stars.contains(viewer.id) ? 1 : 0);
		dto.put("hasCorrected", homework.remarks.containsKey(student) ? 1 : 0);
		dto.put("readed", 1);
		dto.put("isAnswered", homework.commits.containsKey(student) ? 1 : 0);
		dto.put("diff", 0);
		return dto;
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	static void newestFirst(List<Homework> list) {
		Collections.sort(list, new Comparator<Homework>() {
			@Override
			public int compare(Homework a, Homework b) {
				return Long.compare(b.id, a.id);
			}
		});
	}

	/** HomeworkListModel 的字段 */
	static Map<String, Object> listModel(Homework homework, Seed.User viewer) {
		Seed.User creator = StandIn.seed().user(homework.creator);
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("homeworkId", homework.id);
		model.put("feedId", homework.feedId);
		model.put("title", homework.title);
		model.put("content", homework.content);
		model.put("subjectCode", homework.subjectCode);
		model.put("commitCount", homework.commits.size());
		model.put("userName", creator == null ? "" : creator.name);
		model.put("hasNew", viewer != null && !"teacher".equals(viewer.role) && !homework.commits.containsKey(student(viewer).id));
		model.put("unCommitCount", Math.max(0, stuCount(homework) - homework.commits.size()));
		model.put("substitute", false);
		model.put("type", homework.type);
		model.put("unAppraiseCount", homework.commits.size() - homework.remarks.size());
		model.put("deadLine", homework.deadLine);
		model.put("isAssign", homework.userIds.isEmpty() ? 1 : 2);
		model.put("readCount", 0);
		model.put("commitType", homework.commitType);
		model.put("createTime", homework.createTime);
		model.put("stuCount", stuCount(homework));
		if (viewer != null && !"teacher".equals(viewer.role)) {
			String student = "parent".equals(viewer.role) && !viewer.children.isEmpty() ? viewer.children.get(0) : viewer.id;
			model.put("homeworkStatus", homework.commits.containsKey(student) ? 1 : 0);
		}
		return model;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("homeworkex.list", LIST);
		METHODS.put("homeworkex.list.student", LIST_STUDENT);
		METHODS.put("jx.subject.list", SUBJECT_LIST);
		METHODS.put("homeworkex.assign", ASSIGN);
		METHODS.put("homeworkex.information", INFORMATION);
		METHODS.put("homeworkex.commit", COMMIT);
		METHODS.put("homeworkex.questions.get.section", QUESTIONS_SECTION);
		METHODS.put("ersp.question.exercise.get", QUESTION_EXERCISE);
		METHODS.put("homeworkex.commitstate", COMMIT_STATE);
		METHODS.put("homeworkex.commited.list", COMMITTED_LIST);
		METHODS.put("jx.extend.feed.list", EXTEND_FEED_LIST);
		METHODS.put("homeworkex.appraise", APPRAISE);
		METHODS.put("homeworkex.substitutestate.subject.list", SUBSTITUTE_SUBJECTS);
		METHODS.put("homeworkex.substitutestate.student.list", SUBSTITUTE_STUDENTS);
		METHODS.put("homeworkex.substitutestate.student.set", SUBSTITUTE_SET);
	}

	/** 开放平台里本组（作业、云资源、班级）的方法；没有时 null */
	static StandIn.Endpoint openMethod(String method) {
		StandIn.Endpoint endpoint = METHODS.get(method);
		if (endpoint == null) {
			endpoint = CloudResourceEndpoints.METHODS.get(method);
		}
		if (endpoint == null) {
			endpoint = ClassCenterEndpoints.METHODS.get(method);
		}
		if (endpoint == null) {
			endpoint = AccountSettingsEndpoints.METHODS.get(method);
		}
		return endpoint;
	}

	/** {statusCode:0, statusMsg:"ok", result:...} */
	static Map<String, Object> ok(Object result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("statusCode", 0);
		reply.put("statusMsg", "ok");
		reply.put("result", result);
		return reply;
	}

	/** CenterMethods 的外层：{code:0, data:...} */
	static Map<String, Object> data(Object payload) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("data", payload);
		return reply;
	}

	static Map<String, Object> error(int statusCode, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("statusCode", statusCode);
		reply.put("statusMsg", message);
		return reply;
	}
}
