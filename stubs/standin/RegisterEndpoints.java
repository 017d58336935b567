/*
 * Stand-in for the platform servers (backend stand-in): the endpoints a user without a school needs to
 * complete the profile on first login (RegisterApiImpl) — searching the schools by name (SchoolBean list)
 * and joining one (JoinSchoolResult with the login configs); after joining, the user's login carries the
 * school.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册与加入学校接口
 */
final class RegisterEndpoints {

	private RegisterEndpoints() {
	}

	/** POST ~/school/search：query、pageNum、limit → 名称含 query 的学校（SchoolBean 数组） */
	static final StandIn.Endpoint SCHOOL_SEARCH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			String query = call.param("query", "").trim();
			int page = Math.max(1, call.intParam("pageNum", 1));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// 替身只有种子里的一所学校：第一页、名称含查询词时列出
			if (page == 1 && !query.isEmpty() && seed.school.name.contains(query)) {
				Map<String, Object> school = new LinkedHashMap<String, Object>();
				school.put("id", Long.parseLong(seed.school.id));
				school.put("name", seed.school.name);
				school.put("open_reg", "1");
				list.add(school);
			}
			return StandIn.GSON.toJson(list);
		}
	};

	/** GET ~/{uid}/join/school/{schoolId}：登录后加入学校，直接通过（approve false），回复登录的 configs */
	static final StandIn.Endpoint JOIN_SCHOOL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Seed.Session session = user == null ? null : seed.sessions.get(user.id);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (session == null) {
				result.put("success", false);
				result.put("message", "未登录");
				return result;
			}
			if (!seed.school.id.equals(call.var("schoolId"))) {
				result.put("success", false);
				result.put("message", "没有该学校");
				return result;
			}
			if (!user.noSchool) {
				result.put("success", false);
				result.put("message", "已经加入了学校");
				return result;
			}
			user.noSchool = false;
			result.put("success", true);
			result.put("message", "");
			result.put("approve", false);
			result.put("configs", AccountEndpoints.contact(seed, user, session).get("configs"));
			return result;
		}
	};
}
