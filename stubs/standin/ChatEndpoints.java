/*
 * Stand-in for the platform servers (backend stand-in): the chat module's platform calls — pinning and
 * unpinning a conversation (TopNewsResult). The pins are kept in memory, made by the app's own requests.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 聊天：会话置顶、取消置顶
 */
final class ChatEndpoints {

	/** 置顶 id -> 用户 uid + "/" + 会话类型 + "/" + 会话对象 id */
	private static final Map<Long, String> TOPS = new ConcurrentHashMap<Long, String>();
	private static final AtomicLong NEXT_TOP_ID = new AtomicLong(901);
	/** 这些状态所属的种子：替身重新启动（种子重新读入）后清空 */
	private static Seed owner;

	private ChatEndpoints() {
	}

	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			TOPS.clear();
		}
		return seed;
	}

	private static Map<String, Object> result(boolean success, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("msg", msg);
		return result;
	}

	/** POST ~/u/{uid}/chatTop/save（chatType person/group、chatTypeId[、chatTypeFieldId]）：置顶，回复置顶 id */
	static final StandIn.Endpoint TOP_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			String type = call.param("chatType", "");
			String target = call.param("chatTypeId", "");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			if (!"person".equals(type) && !"group".equals(type) || target.isEmpty()) {
				return result(false, "参数错误");
			}
			String key = uid + "/" + type + "/" + target;
			long id = -1;
			for (Map.Entry<Long, String> top : TOPS.entrySet()) {
				if (top.getValue().equals(key)) {
					id = top.getKey();
				}
			}
			if (id < 0) {
				id = NEXT_TOP_ID.getAndIncrement();
				TOPS.put(id, key);
			}
			Map<String, Object> result = result(true, "");
			result.put("chatTopId", id);
			return result;
		}
	};

	/** POST ~/u/{uid}/chatTop/{id}/remove：取消置顶 */
	static final StandIn.Endpoint TOP_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			String uid = call.var("uid");
			long id;
			try {
				id = Long.parseLong(call.var("id"));
			} catch (NumberFormatException e) {
				return result(false, "参数错误");
			}
			String key = TOPS.get(id);
			if (key == null || !key.startsWith(uid + "/")) {
				return result(false, "未置顶");
			}
			TOPS.remove(id);
			return result(true, "");
		}
	};
}
