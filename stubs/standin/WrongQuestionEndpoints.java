/*
 * Stand-in for the platform servers (backend stand-in): the open platform's wrong-question book methods
 * (ctb.*), answered bare (not in UrlConfig.CenterMethods) as {code, message, data} — a student's collection
 * (ctb.student.list.class: StudentQuestionListModel with QuestionModel) filtered by class, knowledge point,
 * mastery, difficulty and subject. Questions come from seed-learning.json.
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

	/** 开放平台的 openId（open-{uid}）或 uid -> uid */
	private static String uidOf(String openId) {
		return openId != null && openId.startsWith("open-") ? openId.substring("open-".length()) : openId;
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
			String student = "student".equals(user.role) ? user.id : uidOf(call.param("studentId"));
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

	private static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("ctb.student.list.class", STUDENT_LIST);
	}

	/** OpenPlatformEndpoints.API 查不到的方法由这里回答；不是错题本的方法时为 null */
	static StandIn.Endpoint openMethod(String method) {
		return METHODS.get(method);
	}
}
