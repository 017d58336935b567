/*
 * Stand-in for the platform servers (backend stand-in): the chat module's platform calls — pinning and
 * unpinning a conversation (TopNewsResult), the user's saved phrases (PhraseModel), the notice that a chat
 * message was withdrawn (MsgResult), the roaming and synchronised chat records (ChatListResult, from the
 * messages the chat server stand-in routed) and chat attachment uploads (XmppDto), served back at the address
 * the upload's reply gave. Pins, phrases, withdrawn message ids and uploads (with their bytes) are kept in
 * memory, made by the app's own requests. The user's recent conversations (ChatListResult, the last routed
 * message of each chat) come from the same records.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 聊天：会话置顶、取消置顶；常用语；消息撤回；聊天记录漫游与同步；最近会话；附件上传与下载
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
			UPLOADS.clear();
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
	/** ChatListResult.ChatBean：一条聊天记录 */
	private static Map<String, Object> chatBean(Seed seed, standin.xmpp.XmppStandIn.Record record) {
		Seed.User sender = seed.user(record.from);
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("msg_id", record.id);
		bean.put("msg", record.body);
		bean.put("fid", Long.parseLong(record.from));
		bean.put("tid", record.to);
		bean.put("name", sender == null ? "" : sender.name);
		bean.put("scrq", record.time);
		return bean;
	}

	/** 记录是否属于 uid 与 toId 的会话（group 时 toId 为群 id） */
	private static boolean inConversation(standin.xmpp.XmppStandIn.Record record, String uid, String toId, boolean group) {
		if (group) {
			return record.group && record.to.equals(toId);
		}
		return !record.group && (record.from.equals(uid) && record.to.equals(toId)
				|| record.from.equals(toId) && record.to.equals(uid));
	}

	/** POST ~/im/{uid}/{type}/{toId}/seven/history（type 为 friend 或 group[、syncTime 秒]）：会话的漫游记录，默认 7 天内 */
	static final StandIn.Endpoint ROAMING = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			String type = call.var("type");
			String toId = call.var("toId");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			if (!"friend".equals(type) && !"group".equals(type)) {
				return result(false, "参数错误");
			}
			long now = System.currentTimeMillis() / 1000;
			long since;
			try {
				since = Long.parseLong(call.param("syncTime", String.valueOf(now - 7 * 24 * 60 * 60)));
			} catch (NumberFormatException e) {
				return result(false, "参数错误");
			}
			java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
			for (standin.xmpp.XmppStandIn.Record record : standin.xmpp.XmppStandIn.history()) {
				if (record.time >= since && inConversation(record, uid, toId, "group".equals(type))) {
					list.add(chatBean(seed, record));
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			result.put("thisSyncTime", now);
			return result;
		}
	};

	/**
	 * GET ~/im/{uid}/conversation/list：用户的最近会话，每个会话（与一人的单聊，或用户所在的群）只取最后一条记录，
	 * 最近的会话在前；新手机上没有本地消息时，应用据此填最近消息
	 */
	static final StandIn.Endpoint CONVERSATIONS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			java.util.List<standin.xmpp.XmppStandIn.Record> history = standin.xmpp.XmppStandIn.history();
			java.util.Set<String> seen = new java.util.HashSet<String>();
			java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
			for (int i = history.size() - 1; i >= 0; i--) {
				standin.xmpp.XmppStandIn.Record record = history.get(i);
				String peer;
				if (record.group) {
					java.util.List<String> members = standin.xmpp.XmppStandIn.groupMembers(record.to);
					if (!record.from.equals(uid) && (members == null || !members.contains(uid))) {
						continue;
					}
					peer = "group/" + record.to;
				} else if (record.from.equals(uid) || record.to.equals(uid)) {
					peer = "friend/" + (record.from.equals(uid) ? record.to : record.from);
				} else {
					continue;
				}
				if (seen.add(peer)) {
					Map<String, Object> bean = chatBean(seed, record);
					if (!record.group) {
						// 单聊一行的 name 是对方（最后一条也可能是用户自己发的），应用以它作这一行的标题
						Seed.User other = seed.user(record.from.equals(uid) ? record.to : record.from);
						bean.put("name", other == null ? "" : other.name);
					}
					list.add(bean);
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			result.put("thisSyncTime", System.currentTimeMillis() / 1000);
			return result;
		}
	};

	/**
	 * GET ~/im/{uid}/synchronizationChatRecord?minMesId&maxMesId&mesCount：应用本地最新几条消息（maxMesId 最新，
	 * minMesId 最早）所在会话里，这两条之间（含）服务器上的记录，应用据此补上本地缺的
	 */
	static final StandIn.Endpoint SYNC = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			java.util.List<standin.xmpp.XmppStandIn.Record> history = standin.xmpp.XmppStandIn.history();
			standin.xmpp.XmppStandIn.Record newest = null;
			standin.xmpp.XmppStandIn.Record oldest = null;
			for (standin.xmpp.XmppStandIn.Record record : history) {
				if (record.id.equals(call.param("maxMesId"))) {
					newest = record;
				}
				if (record.id.equals(call.param("minMesId"))) {
					oldest = record;
				}
			}
			java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
			if (newest != null && (newest.from.equals(uid) || newest.to.equals(uid) || newest.group)) {
				String toId = newest.group ? newest.to : newest.from.equals(uid) ? newest.to : newest.from;
				long since = oldest == null ? newest.time : Math.min(oldest.time, newest.time);
				for (standin.xmpp.XmppStandIn.Record record : history) {
					if (record.time >= since && record.time <= newest.time && inConversation(record, uid, toId, newest.group)) {
						list.add(chatBean(seed, record));
					}
				}
			}
			Map<String, Object> result = result(true, "");
			result.put("list", list);
			result.put("thisSyncTime", System.currentTimeMillis() / 1000);
			return result;
		}
	};

	/** 上传的附件 id */
	private static final AtomicLong NEXT_UPLOAD_ID = new AtomicLong(7001);
	/** 上传的附件：uid + "/" + 附件 id + "/" + 文件名 -> 文件内容 */
	private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();

	/** 按扩展名的消息类型：图片 1，语音 2，视频 5，其他文件 3 */
	private static int attachmentType(String name) {
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext)) {
			return 1;
		}
		if (java.util.Arrays.asList("amr", "mp3", "aac", "wav", "m4a", "pcm").contains(ext)) {
			return 2;
		}
		if (java.util.Arrays.asList("mp4", "3gp", "mov", "avi").contains(ext)) {
			return 5;
		}
		return 3;
	}

	/** POST ~/resource/user/{uid}/upload（文件字段[、duration]）：聊天附件上传，回复上传后的资源（XmppDto） */
	static final StandIn.Endpoint UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			String uid = call.var("uid");
			if (seed.user(uid) == null) {
				return result(false, "用户不存在");
			}
			long duration = 0;
			try {
				duration = Long.parseLong(call.param("duration", "0"));
			} catch (NumberFormatException e) {
				return result(false, "参数错误");
			}
			java.util.List<Map<String, Object>> resources = new java.util.ArrayList<Map<String, Object>>();
			for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
				String name = new String(call.param(file.getKey()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1),
						java.nio.charset.StandardCharsets.UTF_8);
				int type = attachmentType(name);
				String key = uid + "/" + NEXT_UPLOAD_ID.getAndIncrement() + "/" + name;
				UPLOADS.put(key, file.getValue());
				String source = "http://" + StandIn.localHost() + "/services/lexin/resource/user/" + key;
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("t", type);
				bean.put("name", name);
				bean.put("source", source);
				bean.put("thumb", type == 1 ? source : null);
				bean.put("length", duration);
				resources.add(bean);
			}
			if (resources.isEmpty()) {
				return result(false, "请选择文件");
			}
			Map<String, Object> result = result(true, "");
			result.put("resourceList", resources);
			return result;
		}
	};

	/** GET ~/resource/user/{uid}/{id}/{name}：上传过的附件的内容；没有时 404 */
	static final StandIn.Endpoint RESOURCE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			String name = java.net.URLDecoder.decode(call.var("name").replace("+", "%2B"),
					java.nio.charset.StandardCharsets.UTF_8);
			byte[] bytes = UPLOADS.get(call.var("uid") + "/" + call.var("id") + "/" + name);
			if (bytes == null) {
				return StandIn.notFound("resource " + call.path);
			}
			String type = java.net.URLConnection.guessContentTypeFromName(name);
			return new StandIn.Reply(200, type == null ? "application/octet-stream" : type, bytes);
		}
	};
}
