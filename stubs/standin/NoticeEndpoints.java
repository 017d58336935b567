/*
 * Stand-in for the platform servers (backend stand-in): class notices (cn.com.belterix.notice.api.NoticeApiImpl)
 * — the simple list (NoticeList of TweetDTO, also searched by title or text), the detail (TweetDTO), the receipt (SuccessMessageModel), who has
 * read it (TweetNoticeDTO), the PM reminder to those who have not (MsgResult), votes (VoteResultDTO) and who chose an option (NoticeVoteUserBean), and
 * publishing a class notice to receivers picked from the teacher's classes (TagItem).
 * Notices come from stubs/standin/seed-notice.json (next to the standin.seed file); receipts are kept while
 * the stand-in runs. Each notice, seeded (at start) or published, is pushed over the chat server as a newNotice
 * system message to its receivers and its sender.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.xmpp.XmppStandIn;

/**
 * 班级通知接口
 */
final class NoticeEndpoints {

	private NoticeEndpoints() {
	}

	static final class Notice {
		String id;
		String classId;
		String owner;
		String title;
		String content;
		/** 秒 */
		long dateline;
		/** 1：需要回执 */
		int receipt;
		/** 投票，可无 */
		Vote vote;
		/** 发布时选的接收人 uid；种子里的通知为空，接收人是班里的家长和学生 */
		List<String> receiverIds;
	}

	static final class Vote {
		String id;
		String title;
		/** 0 单选，1 多选 */
		int type;
		int answerLimit;
		List<Answer> answers = new ArrayList<Answer>();
	}

	static final class Answer {
		String id;
		String title;
	}

	static final class NoticeSeed {
		List<Notice> notices = new ArrayList<Notice>();
	}

	private static NoticeSeed notices;
	private static long nextId = 8000;
	/** 通知 id -> 已回执的用户 id */
	private static final Map<String, Set<String>> RECEIPTS = new ConcurrentHashMap<String, Set<String>>();
	/** 通知 id -> 已读的用户 id */
	private static final Map<String, Set<String>> READS = new ConcurrentHashMap<String, Set<String>>();
	/** 投票 id -> 用户 id -> 选的选项 id */
	private static final Map<String, Map<String, List<String>>> VOTES = new ConcurrentHashMap<String, Map<String, List<String>>>();
	/** 通知 id -> 已发私信提醒过的未读用户 id */
	private static final Map<String, Set<String>> REMINDED = new ConcurrentHashMap<String, Set<String>>();

	/** 以上状态所属的种子 */
	private static Seed owner;

	/** 种子通知；替身重新启动（种子重新读入）后重新读入并清空回执和已读 */
	private static synchronized NoticeSeed notices() throws IOException {
		if (owner != StandIn.seed()) {
			owner = StandIn.seed();
			notices = null;
			RECEIPTS.clear();
			READS.clear();
			REMINDED.clear();
			VOTES.clear();
		}
		if (notices == null) {
			Path seedPath = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			Path path = seedPath.resolveSibling("seed-notice.json");
			Reader reader = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8);
			try {
				notices = new Gson().fromJson(reader, NoticeSeed.class);
			} finally {
				reader.close();
			}
		}
		return notices;
	}

	/** GET ~/clazz/{uid}/notice/simple/list?uid&page&limit[&search&content]：用户所在班级的通知，新的在前；search 只留标题（content=1 时也查正文）含该词的 */
	static final StandIn.Endpoint SIMPLE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			NoticeSeed all = notices();
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null) {
				reply.put("success", false);
				reply.put("message", "用户不存在");
				return reply;
			}
			// 客户端把搜索词 URL 编码了两次
			String search = URLDecoder.decode(call.param("search", ""), "UTF-8").trim();
			boolean inContent = call.intParam("content", 0) == 1;
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice notice : all.notices) {
				if (!search.isEmpty() && !notice.title.contains(search)
						&& !(inContent && notice.content != null && notice.content.contains(search))) {
					continue;
				}
				if (receivers(notice).contains(user) || user.id.equals(notice.owner)) {
					mine.add(notice);
				}
			}
			Collections.sort(mine, new java.util.Comparator<Notice>() {
				@Override
				public int compare(Notice a, Notice b) {
					return Long.compare(b.dateline, a.dateline);
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				list.add(dto(seed, mine.get(i), user));
			}
			reply.put("success", true);
			reply.put("list", list);
			return reply;
		}
	};

	/** GET ~/clazz/{uid}/notice/simple/{id}/detail：通知详情，接收人看过即记为已读 */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Notice notice = notice(call.var("id"));
			if (user == null || notice == null) {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", false);
				reply.put("msg", "通知不存在");
				return reply;
			}
			if (receivers(notice).contains(user)) {
				users(READS, notice.id).add(user.id);
			}
			return dto(seed, notice, user);
		}
	};

	/** GET ~/clazz/{uid}/notice/simplt/{id}/receipt：家长或学生确认收到 */
	static final StandIn.Endpoint RECEIPT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed seed = StandIn.seed();
			Notice notice = notice(call.var("id"));
			// 路径里的是回执人（NoticeDetailFragment 传入当前用户 id）
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (notice == null || user == null || notice.receipt != 1
					|| !receivers(notice).contains(user)) {
				reply.put("success", false);
				reply.put("msg", notice == null ? "通知不存在" : "无需回执");
				return reply;
			}
			users(RECEIPTS, notice.id).add(user.id);
			reply.put("success", true);
			reply.put("msg", "");
			return reply;
		}
	};

	/** GET ~/class/notice/{id}/read/user/list：接收人（班里的家长和学生）按已读、未读分开（TweetNoticeDTO） */
	static final StandIn.Endpoint READ_USERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Notice notice = notice(call.var("id"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> read = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> unread = new ArrayList<Map<String, Object>>();
			if (notice != null) {
				Set<String> readers = users(READS, notice.id);
				for (Seed.User user : receivers(notice)) {
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("uid", Long.parseLong(user.id));
					dto.put("name", user.name);
					dto.put("moble", user.mobile != null);
					dto.put("smsStatus", 0);
					(readers.contains(user.id) ? read : unread).add(dto);
				}
			}
			reply.put("readList", read);
			reply.put("unreadList", unread);
			return reply;
		}
	};

	/** GET ~/clazz/notice/{id}/leak/pm：给还没读的接收人发私信提醒（MsgResult） */
	static final StandIn.Endpoint LEAK_PM = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Notice notice = notice(call.var("id"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (notice == null) {
				reply.put("success", false);
				reply.put("msg", "通知不存在");
				return reply;
			}
			Set<String> readers = users(READS, notice.id);
			int count = 0;
			for (Seed.User user : receivers(notice)) {
				if (!readers.contains(user.id)) {
					users(REMINDED, notice.id).add(user.id);
					count++;
				}
			}
			reply.put("success", count > 0);
			reply.put("msg", count > 0 ? "" : "所有人都已读");
			return reply;
		}
	};

	/** POST ~/clazz/{uid}/save/{noticeId}/{voteId}/answer：answerIds，接收人投票一次（VoteResultDTO，带投票后的结果） */
	static final StandIn.Endpoint VOTE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Notice notice = notice(call.var("noticeId"));
			Seed.User user = StandIn.seed().user(call.var("uid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (notice == null || notice.vote == null || !notice.vote.id.equals(call.var("voteId")) || user == null
					|| !receivers(notice).contains(user)) {
				reply.put("success", false);
				reply.put("message", "投票不存在");
				return reply;
			}
			List<String> chosen = new ArrayList<String>();
			for (String id : call.param("answerIds", "").split(",")) {
				for (Answer answer : notice.vote.answers) {
					if (answer.id.equals(id.trim()) && !chosen.contains(answer.id)) {
						chosen.add(answer.id);
					}
				}
			}
			int limit = notice.vote.type == 1 ? notice.vote.answerLimit : 1;
			if (chosen.isEmpty() || (limit > 0 && chosen.size() > limit)) {
				reply.put("success", false);
				reply.put("message", "请选择投票选项");
				return reply;
			}
			Map<String, List<String>> votes = votes(notice.vote.id);
			if (votes.containsKey(user.id)) {
				reply.put("success", false);
				reply.put("message", "你已经投过票了");
				return reply;
			}
			votes.put(user.id, chosen);
			reply.put("success", true);
			reply.put("message", "");
			reply.put("vote", vote(notice.vote, user));
			return reply;
		}
	};

	/** GET ~/clazz/notice/{id}/answer/user/list?voteAnswerId：选了这一项的人（NoticeVoteUserBean） */
	static final StandIn.Endpoint ANSWER_USERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Notice notice = notice(call.var("id"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (notice == null || notice.vote == null) {
				reply.put("success", false);
				reply.put("msg", "通知不存在");
				return reply;
			}
			String answerId = call.param("voteAnswerId", "");
			Seed seed = StandIn.seed();
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<String>> entry : votes(notice.vote.id).entrySet()) {
				Seed.User user = seed.user(entry.getKey());
				if (user != null && entry.getValue().contains(answerId)) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("uid", Long.parseLong(user.id));
					bean.put("name", user.name);
					bean.put("role", user.role);
					users.add(bean);
				}
			}
			reply.put("success", true);
			reply.put("users", users);
			return reply;
		}
	};

	private static Map<String, List<String>> votes(String voteId) {
		Map<String, List<String>> votes = VOTES.get(voteId);
		if (votes == null) {
			votes = new ConcurrentHashMap<String, List<String>>();
			VOTES.put(voteId, votes);
		}
		return votes;
	}

	/** Vote：投过票的人看到结果 */
	private static Map<String, Object> vote(Vote vote, Seed.User viewer) {
		Map<String, List<String>> votes = votes(vote.id);
		List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
		for (Answer answer : vote.answers) {
			int count = 0;
			for (List<String> chosen : votes.values()) {
				if (chosen.contains(answer.id)) {
					count++;
				}
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", answer.id);
			item.put("title", answer.title);
			item.put("count", count);
			answers.add(item);
		}
		List<Long> selected = new ArrayList<Long>();
		List<String> mine = votes.get(viewer.id);
		if (mine != null) {
			for (String id : mine) {
				selected.add(Long.parseLong(id));
			}
		}
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", vote.id);
		dto.put("title", vote.title);
		dto.put("type", vote.type);
		dto.put("answerLimit", vote.answerLimit);
		dto.put("count", votes.size());
		dto.put("showResult", mine != null || "teacher".equals(viewer.role));
		dto.put("selectIds", selected);
		dto.put("answerList", answers);
		return dto;
	}

	/**
	 * GET ~/user/{uid}/class/user/receivers[?withoutRole]：教师所带各班可选的接收人（TagItem 的班级，clazzs 为
	 * 家长和学生，id 为 "班级id:uid"）
	 */
	static final StandIn.Endpoint RECEIVERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User teacher = seed.user(call.var("uid"));
			String without = call.param("withoutRole", "");
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			if (teacher == null || !"teacher".equals(teacher.role)) {
				return classes;
			}
			for (String classId : seed.classIdsOf(teacher)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
				for (String role : new String[] {"teacher", "parent", "student"}) {
					if (without.contains(role)) {
						continue;
					}
					for (Seed.User user : seed.members(classId, role)) {
						if (user == teacher) {
							continue;
						}
						Map<String, Object> receiver = new LinkedHashMap<String, Object>();
						receiver.put("id", classId + ":" + user.id);
						receiver.put("name", user.name);
						people.add(receiver);
					}
				}
				Map<String, Object> tag = new LinkedHashMap<String, Object>();
				tag.put("id", clazz.id);
				tag.put("name", clazz.name);
				tag.put("sum", people.size());
				tag.put("clazzs", people);
				classes.add(tag);
			}
			return classes;
		}
	};

	/**
	 * POST ~/class/notice/{uid}/publish：title、content、receipt、permissions（接收人 id，逗号分隔）[、dateline]，
	 * 教师发布班级通知；回复新通知 id 的数组
	 */
	static final StandIn.Endpoint PUBLISH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			List<Notice> all = notices().notices;
			Seed seed = StandIn.seed();
			Seed.User teacher = seed.user(call.var("uid"));
			String title = call.param("title", "");
			List<String> receivers = new ArrayList<String>();
			String classId = null;
			// 接收人 id 为 "班级id:uid"；整班选中时为班级 id，即班里的其他教师、家长和学生
			List<String> uids = new ArrayList<String>();
			for (String id : call.param("permissions", "").split(",")) {
				String trimmed = id.trim();
				if (teacher != null && seed.clazz(trimmed) != null && seed.classIdsOf(teacher).contains(trimmed)) {
					for (Seed.User user : seed.members(trimmed, "teacher")) {
						if (user != teacher) {
							uids.add(user.id);
						}
					}
					for (Seed.User user : seed.members(trimmed, "parent")) {
						uids.add(user.id);
					}
					for (Seed.User user : seed.members(trimmed, "student")) {
						uids.add(user.id);
					}
				} else {
					uids.add(trimmed.substring(trimmed.lastIndexOf(':') + 1));
				}
			}
			for (String uid : uids) {
				Seed.User user = seed.user(uid);
				if (user == null || receivers.contains(uid)) {
					continue;
				}
				for (String c : seed.classIdsOf(user)) {
					if (teacher != null && seed.classIdsOf(teacher).contains(c)) {
						receivers.add(uid);
						if (classId == null) {
							classId = c;
						}
						break;
					}
				}
			}
			if (teacher == null || title.trim().isEmpty() || receivers.isEmpty()) {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", false);
				reply.put("message", teacher == null ? "用户不存在" : title.trim().isEmpty() ? "请填写标题" : "请选择接收人");
				return new StandIn.Reply(400, "application/json; charset=utf-8", StandIn.GSON.toJson(reply));
			}
			Notice notice = new Notice();
			synchronized (NoticeEndpoints.class) {
				notice.id = String.valueOf(nextId++);
			}
			notice.classId = classId;
			notice.owner = teacher.id;
			notice.title = title;
			notice.content = call.param("content", "");
			notice.receipt = call.intParam("receipt", 0) == 1 ? 1 : 0;
			long dateline = call.intParam("dateline", 0);
			notice.dateline = dateline > 0 ? dateline : System.currentTimeMillis() / 1000;
			notice.receiverIds = receivers;
			all.add(notice);
			pushNew(notice);
			List<Long> ids = new ArrayList<Long>();
			ids.add(Long.parseLong(notice.id));
			return ids;
		}
	};

	/**
	 * 服务器把新通知经聊天服务器推给通知列表里有它的人（接收人和发布人）：系统消息 newNotice，
	 * 消息为通知标题；不在线的用户上线后收到
	 */
	private static void pushNew(Notice notice) {
		Seed seed = StandIn.seed();
		List<Seed.User> to = new ArrayList<Seed.User>(receivers(notice));
		Seed.User owner = seed.user(notice.owner);
		if (owner != null && !to.contains(owner)) {
			to.add(owner);
		}
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("t", 0);
		bean.put("msg", notice.title);
		bean.put("sys", 1);
		bean.put("sysType", "newNotice");
		bean.put("userName", "班级通知");
		for (Seed.User user : to) {
			XmppStandIn.push(user.id, StandIn.GSON.toJson(bean));
		}
	}

	/** 替身启动时推种子里的通知，先发早的 */
	static void pushSeedNotices() throws IOException {
		List<Notice> seeded = new ArrayList<Notice>(notices().notices);
		Collections.sort(seeded, new java.util.Comparator<Notice>() {
			@Override
			public int compare(Notice a, Notice b) {
				return Long.compare(a.dateline, b.dateline);
			}
		});
		for (Notice notice : seeded) {
			pushNew(notice);
		}
	}

	/** 通知的接收人：发布时选的人，种子里的通知为班里的家长和学生 */
	private static List<Seed.User> receivers(Notice notice) {
		Seed seed = StandIn.seed();
		if (notice.receiverIds != null) {
			List<Seed.User> chosen = new ArrayList<Seed.User>();
			for (String id : notice.receiverIds) {
				Seed.User user = seed.user(id);
				if (user != null) {
					chosen.add(user);
				}
			}
			return chosen;
		}
		List<Seed.User> list = new ArrayList<Seed.User>(seed.members(notice.classId, "parent"));
		list.addAll(seed.members(notice.classId, "student"));
		return list;
	}

	private static Notice notice(String id) throws IOException {
		for (Notice notice : notices().notices) {
			if (notice.id.equals(id)) {
				return notice;
			}
		}
		return null;
	}

	private static Set<String> users(Map<String, Set<String>> map, String noticeId) {
		Set<String> set = map.get(noticeId);
		if (set == null) {
			set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			map.put(noticeId, set);
		}
		return set;
	}

	/** TweetDTO */
	private static Map<String, Object> dto(Seed seed, Notice notice, Seed.User viewer) {
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		Seed.User owner = seed.user(notice.owner);
		Seed.Clazz clazz = seed.clazz(notice.classId);
		int receivers = receivers(notice).size();
		int read = users(READS, notice.id).size();
		dto.put("success", true);
		dto.put("id", notice.id);
		dto.put("noticeId", notice.id);
		dto.put("uid", notice.owner);
		dto.put("name", owner == null ? "" : owner.name);
		dto.put("role", owner == null ? "" : owner.role);
		dto.put("title", notice.title);
		dto.put("content", notice.content);
		dto.put("dateline", notice.dateline);
		dto.put("className", clazz == null ? "" : clazz.name);
		dto.put("limitTitle", clazz == null ? "" : clazz.name);
		dto.put("type", "class");
		dto.put("receipt", notice.receipt);
		// 1 未回执，2 已回执
		dto.put("receiptStatus", users(RECEIPTS, notice.id).contains(viewer.id) ? 2 : 1);
		dto.put("receiptCount", users(RECEIPTS, notice.id).size());
		dto.put("readStatus", users(READS, notice.id).contains(viewer.id) ? 1 : 0);
		dto.put("readCount", read);
		dto.put("notReadCount", Math.max(0, receivers - read));
		dto.put("attachments", new ArrayList<Object>());
		if (notice.vote != null) {
			dto.put("vote", vote(notice.vote, viewer));
		}
		return dto;
	}
}
