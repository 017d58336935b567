/*
 * Stand-in for the platform servers (backend stand-in): class notices (cn.com.belterix.notice.api.NoticeApiImpl)
 * — the simple list (NoticeList of TweetDTO), the detail (TweetDTO) and the receipt (SuccessMessageModel).
 * Notices come from stubs/standin/seed-notice.json (next to the standin.seed file); receipts are kept while
 * the stand-in runs.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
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
	}

	static final class NoticeSeed {
		List<Notice> notices = new ArrayList<Notice>();
	}

	private static NoticeSeed notices;
	/** 通知 id -> 已回执的用户 id */
	private static final Map<String, Set<String>> RECEIPTS = new ConcurrentHashMap<String, Set<String>>();
	/** 通知 id -> 已读的用户 id */
	private static final Map<String, Set<String>> READS = new ConcurrentHashMap<String, Set<String>>();

	/** 以上状态所属的种子 */
	private static Seed owner;

	/** 种子通知；替身重新启动（种子重新读入）后重新读入并清空回执和已读 */
	private static synchronized NoticeSeed notices() throws IOException {
		if (owner != StandIn.seed()) {
			owner = StandIn.seed();
			notices = null;
			RECEIPTS.clear();
			READS.clear();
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

	/** GET ~/clazz/{uid}/notice/simple/list?uid&page&limit：用户所在班级的通知，新的在前 */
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
			List<Notice> mine = new ArrayList<Notice>();
			for (Notice notice : all.notices) {
				if (seed.classIdsOf(user).contains(notice.classId) || user.id.equals(notice.owner)) {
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

	/** GET ~/clazz/{uid}/notice/simple/{id}/detail：通知详情，同时记为已读 */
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
			users(READS, notice.id).add(user.id);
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
					|| !StandIn.seed().classIdsOf(user).contains(notice.classId)) {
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
		int receivers = seed.members(notice.classId, "parent").size() + seed.members(notice.classId, "student").size();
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
		return dto;
	}
}
