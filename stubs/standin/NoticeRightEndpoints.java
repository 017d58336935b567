/*
 * Stand-in for the platform servers (backend stand-in): the right to publish school notices
 * (cn.com.belterix.notice.api.NoticeApiImpl getAuthoritySettingList/postAddAuthority/postDeleteAuthority).
 * The school's directors hold the right from the seed; grants and revokes are kept while the stand-in runs.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 学校通知发布权限接口
 */
final class NoticeRightEndpoints {

	private NoticeRightEndpoints() {
	}

	/** 有权限的用户 id */
	private static final Set<String> HOLDERS = new CopyOnWriteArraySet<String>();
	/** HOLDERS 所属的种子 */
	private static Seed owner;

	/** 当前运行的种子；替身重新启动后从种子的主任重新开始 */
	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			HOLDERS.clear();
			for (Seed.User user : seed.users) {
				if (user.director) {
					HOLDERS.add(user.id);
				}
			}
		}
		return seed;
	}

	private static Map<String, Object> result(boolean success, String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("message", message);
		result.put("msg", message);
		return result;
	}

	/** GET ~/permission/school_notice/user/list?uid=&permission=school_notice：有权限的用户（NoticeAuthorityBean） */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (String id : HOLDERS) {
				Seed.User user = seed.user(id);
				if (user == null) {
					continue;
				}
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("uid", user.id);
				dto.put("name", user.name);
				dto.put("role", user.role);
				dto.put("gname", seed.school.name);
				dto.put("authority", true);
				data.add(dto);
			}
			Map<String, Object> reply = result(true, "");
			reply.put("data", data);
			return reply;
		}
	};

	/** POST ~/permission/school_notice/user/add：uids（逗号分隔）得到权限，只给教师 */
	static final StandIn.Endpoint ADD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			List<String> ids = new ArrayList<String>();
			for (String id : call.param("uids", "").split(",")) {
				Seed.User user = seed.user(id.trim());
				if (user == null || !"teacher".equals(user.role)) {
					return result(false, "只能给本校教师设置权限");
				}
				ids.add(user.id);
			}
			HOLDERS.addAll(ids);
			return result(!ids.isEmpty(), ids.isEmpty() ? "请选择人员" : "");
		}
	};

	/** POST ~/permission/school_notice/user/delete：uids（逗号分隔）失去权限 */
	static final StandIn.Endpoint DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			for (String id : call.param("uids", "").split(",")) {
				HOLDERS.remove(id.trim());
			}
			return result(true, "");
		}
	};
}
