/*
 * Stand-in for the platform servers (backend stand-in): the open platform's wrong-question book methods
 * (ctb.*), answered bare (not in UrlConfig.CenterMethods) as {code, message, data} — a student's collection
 * (ctb.student.list.class: StudentQuestionListModel with QuestionModel) filtered by class, knowledge point,
 * mastery, difficulty and subject — and its filter bar's school subjects (core.school.subject.list) and knowledge points
 * (ersp.question.knowledge.get). Questions come from seed-learning.json.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题本（开放平台 ctb.* 方法）
 */
final class WrongQuestionEndpoints {

	/** 学生收藏的一道错题 */
	static final class Question {
		String id;
		String student;
		String classId;
		String subject;
		String content;
		int contentType;
		String answer;
		String knowledge;
		String knowledgeName;
		String difficulty;
		int understand;
		String createTime;
	}

	private WrongQuestionEndpoints() {
	}

	/** access_token 的主人 */
	private static Seed.User caller(Call call) {
		Seed seed = StandIn.seed();
		String token = call.param("access_token");
		String uid = token == null ? null : seed.tokens.get(token);
		return seed.user(uid);
	}

	private static Map<String, Object> reply(int code, String message, Object data) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("code", code);
		bean.put("message", message);
		if (data != null) {
			bean.put("data", data);
		}
		return bean;
	}

	/** ctb.student.list.class?classId&page&limit[&studentId][&knowledge][&understand][&difficulty][&subject] */
	static final StandIn.Endpoint STUDENT_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = caller(call);
			if (user == null) {
				return reply(-1, "token 无效", null);
			}
			String classId = call.param("classId", "");
			if (!seed.classIdsOf(user).contains(classId)) {
				return reply(-1, "不在该班级", null);
			}
			// 学生看自己的；老师、家长看 studentId 指定的学生
			String student = "student".equals(user.role) ? user.id : AccountEndpoints.uidOf(call.param("studentId"));
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 15));
			List<Question> matching = new ArrayList<Question>();
			for (Question q : LearningEndpoints.data().wrongQuestions) {
				if (!q.classId.equals(classId) || !q.student.equals(student)) {
					continue;
				}
				if (call.param("knowledge") != null && !call.param("knowledge").equals(q.knowledge)
						|| call.param("understand") != null && !call.param("understand").equals(String.valueOf(q.understand))
						|| call.param("difficulty") != null && !call.param("difficulty").equals(q.difficulty)
						|| call.param("subject") != null && !call.param("subject").equals(q.subject)) {
					continue;
				}
				matching.add(0, q);
			}
			List<Map<String, Object>> collections = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
				Question q = matching.get(i);
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", q.id);
				model.put("questionId", q.id);
				model.put("collectionId", q.id);
				model.put("userOpenId", AccountEndpoints.openId(seed.user(q.student)));
				model.put("appkey", seed.school.appkey);
				model.put("content", q.content);
				model.put("contentType", q.contentType);
				model.put("answer", q.answer);
				model.put("answerType", 1);
				model.put("knowledge", q.knowledge);
				model.put("knowledgeName", q.knowledgeName);
				model.put("difficulty", q.difficulty);
				model.put("understand", q.understand);
				model.put("createTime", q.createTime);
				collections.add(model);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("total", matching.size());
			data.put("collections", collections);
			return reply(0, "", data);
		}
	};

	/** core.school.subject.list?schoolId：学校开设的科目 {code, name, schoolId}（seed-homework.json 的科目） */
	static final StandIn.Endpoint SCHOOL_SUBJECTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			if (caller(call) == null) {
				return reply(-1, "token 无效", null);
			}
			List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();
			if (seed.school.id.equals(call.param("schoolId"))) {
				HomeworkEndpoints.load();
				for (Map<String, String> subject : HomeworkEndpoints.subjects) {
					Map<String, String> bean = new LinkedHashMap<String, String>(subject);
					bean.put("schoolId", seed.school.id);
					subjects.add(bean);
				}
			}
			return reply(0, "", subjects);
		}
	};

	/** ersp.question.knowledge.get?phase&subject：学段、学科的知识点（KnowledgeListModel），取自该学段班级里这一科的错题 */
	static final StandIn.Endpoint KNOWLEDGE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			if (caller(call) == null) {
				return reply(-1, "token 无效", null);
			}
			Map<String, Map<String, Object>> points = new LinkedHashMap<String, Map<String, Object>>();
			for (Question q : LearningEndpoints.data().wrongQuestions) {
				Seed.Clazz clazz = seed.clazz(q.classId);
				if (!q.subject.equals(call.param("subject")) || clazz == null || !clazz.phase.equals(call.param("phase"))) {
					continue;
				}
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("code", q.knowledge);
				info.put("name", q.knowledgeName);
				info.put("level", "1");
				info.put("parentCode", "");
				points.put(q.knowledge, info);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("data", new ArrayList<Map<String, Object>>(points.values()));
			return reply(0, "", data);
		}
	};

	private static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("ctb.student.list.class", STUDENT_LIST);
		METHODS.put("core.school.subject.list", SCHOOL_SUBJECTS);
		METHODS.put("ersp.question.knowledge.get", KNOWLEDGE);
	}

	/** OpenPlatformEndpoints.API 查不到的方法由这里回答；不是错题本的方法时为 null */
	static StandIn.Endpoint openMethod(String method) {
		return METHODS.get(method);
	}
}
