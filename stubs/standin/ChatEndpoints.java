/*
 * Stand-in for the platform servers (backend stand-in): the chat module's platform calls — pinning and
 * unpinning a conversation (TopNewsResult), the user's saved phrases (PhraseModel) and the notice that a chat
 * message was withdrawn (MsgResult). Pins, phrases and withdrawn message ids are kept in memory, made by the
 * app's own requests.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 聊天：会话置顶、取消置顶；常用语；消息撤回
 */
final class ChatEndpoints {

	/** 置顶 id -> 用户 uid + "/" + 会话类型 + "/" + 会话对象 id */
	private static final Map<Long, String> TOPS = new ConcurrentHashMap<Long, String>();
	private static final AtomicLong NEXT_TOP_ID = new AtomicLong(901);
	/** uid -> 常用语 id -> 内容，按保存的先后 */
	private static final Map<String, Map<String, String>> PHRASES = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicLong NEXT_PHRASE_ID = new AtomicLong(1);
	/** 撤回的消息 id */
	private static final java.util.Set<String> WITHDRAWN = ConcurrentHashMap.newKeySet();
	/** 这些状态所属的种子：替身重新启动（种子重新读入）后清空 */
	private static Seed owner;

	private ChatEndpoints() {
	}

	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			TOPS.clear();
			PHRASES.clear();
			WITHDRAWN.clear();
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

	private static Map<String, String> phrases(String uid) {
		Map<String, String> mine = PHRASES.get(uid);
		if (mine == null) {
			mine = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
			PHRASES.put(uid, mine);
		}
		return mine;
	}

	/** GET ~/phrase/{uid}/list：常用语 */
	static final StandIn.Endpoint PHRASE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
			Map<String, String> mine = phrases(uid);
			synchronized (mine) {
				for (Map.Entry<String, String> phrase : mine.entrySet()) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("id", phrase.getKey());
					bean.put("msg", phrase.getValue());
					list.add(bean);
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			return result;
		}
	};

	/** POST ~/phrase/{uid}/save（msg[、id]）：新增，带 id 时修改 */
	static final StandIn.Endpoint PHRASE_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			String msg = call.param("msg", "").trim();
			String id = call.param("id");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			if (msg.isEmpty()) {
				return result(false, "常用语不能为空");
			}
			Map<String, String> mine = phrases(uid);
			if (id != null && !id.isEmpty()) {
				if (!mine.containsKey(id)) {
					return result(false, "常用语不存在");
				}
			} else {
				id = String.valueOf(NEXT_PHRASE_ID.getAndIncrement());
			}
			mine.put(id, msg);
			return result(true, "");
		}
	};

	/** GET ~/phrase/{uid}/remove?ids：删除（逗号分隔的 id） */
	static final StandIn.Endpoint PHRASE_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			Map<String, String> mine = phrases(call.var("uid"));
			boolean removed = false;
			for (String id : call.param("ids", "").split(",")) {
				removed |= mine.remove(id.trim()) != null;
			}
			return removed ? result(true, "") : result(false, "常用语不存在");
		}
	};

	/** POST ~/im/{type}/{id}/withDraw（type 为 friend 或 group，id 为消息 id）：记下撤回的消息 */
	static final StandIn.Endpoint WITHDRAW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			String type = call.var("type");
			String id = call.var("id");
			if (!"friend".equals(type) && !"group".equals(type) || id.isEmpty()) {
				return result(false, "参数错误");
			}
			if (!WITHDRAWN.add(id)) {
				return result(false, "消息已撤回");
			}
			return result(true, "");
		}
	};
}
