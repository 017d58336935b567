/*
 * Stand-in for the platform servers (backend stand-in): the open platform's RPC endpoint
 * {rest|open host}/api?...&method=NAME that the main screen calls at start-up — the user's classes
 * (jx.class.list, UserClazzModel), feed sources (jx.app.source.list, AppSourceModel), the class feed
 * (jx.feed.list.temp, FeedModel), the unread notification count (jx.noti.unread.count) and the reminder
 * set (jx.message.new.set, StuSetMode); and the classroom jobs — likes and favourites (jx.feed.operate), posting (jx.upload.beforeinfo), favourites (jx.feed.collected.list), class
 * students (jx.connector.list), the speech ban (jx.blacklist.get/update.batch/check), one feed and its detail
 * (jx.feed.get, jx.feed.detail.get), comments (jx.asynchronization.feed.comment), deleting (jx.feed.delete), a
 * user's own feeds (jx.feed.published.list) and others' comments and likes on them (jx.user.praise.comment); a post's
 * attachments are uploaded to /attach/upload/{contextId} and served back at /attach/{contextId}/{thumb|preview|download}. Methods the app lists in UrlConfig.CenterMethods get their payload
 * in "data" (AsyncHttpWrapper unwraps it); the others are answered bare.
 */
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 开放平台接口：按 method 参数分发
 */
public final class OpenPlatformEndpoints {

	private OpenPlatformEndpoints() {
	}

	/** 动态 id -> 点赞的用户 id（按点赞先后） */
	private static final Map<Long, List<String>> LIKES = new ConcurrentHashMap<Long, List<String>>();
	/** 动态 id -> 收藏的用户 id */
	private static final Map<Long, Set<String>> COLLECTS = new ConcurrentHashMap<Long, Set<String>>();
	/** 应用发的动态（jx.upload.beforeinfo），与种子里的动态一起列出 */
	private static final List<Seed.Feed> POSTED = new CopyOnWriteArrayList<Seed.Feed>();
	private static long nextFeedId = 600;
	/** 动态 id -> 评论（先发的在前） */
	private static final Map<Long, List<Map<String, Object>>> COMMENTS = new ConcurrentHashMap<Long, List<Map<String, Object>>>();
	/** "动态 id:用户 id" -> 点赞时间（毫秒） */
	private static final Map<String, Long> LIKE_TIMES = new ConcurrentHashMap<String, Long>();
	/** 动态 id -> 看过详情的用户 id */
	private static final Map<Long, Set<String>> VIEWERS = new ConcurrentHashMap<Long, Set<String>>();
	/** 删除了的动态 id */
	private static final Set<Long> DELETED = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());
	private static long nextCommentId = 7000;
	/** 被禁言的学生 id */
	private static final Set<String> BANNED = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/**
	 * 附件的上传上下文 id -> 它的动态 id（feedId）、文件名（fileName）、attachInfo 里的类型（attachType）、时长（duration）
	 * 和序号（index），收到上传后有收到的时间（received）和文件内容（content）
	 */
	private static final Map<String, Map<String, Object>> UPLOADS = new ConcurrentHashMap<String, Map<String, Object>>();
	private static long nextContextId = 1;
	/** 测试自己的调用置上：下一次附件上传被上传服务器拒绝 */
	private static volatile boolean refuseNextUpload;
	/** 以上状态所属的种子 */
	private static Seed owner;

	/** 当前运行的种子；替身重新启动（种子重新读入）后先清空上次运行留下的点赞、收藏和禁言 */
	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			LIKES.clear();
			COLLECTS.clear();
			BANNED.clear();
			POSTED.clear();
			COMMENTS.clear();
			LIKE_TIMES.clear();
			VIEWERS.clear();
			DELETED.clear();
			UPLOADS.clear();
			refuseNextUpload = false;
		}
		return seed;
	}

	/** 测试自己的调用：上传服务器拒绝下一次附件上传（之后的照常收下） */
	public static void refuseNextUpload() {
		refuseNextUpload = true;
	}

	/** jx.class.list：用户所在班级及任教科目（不在 CenterMethods 里，直接回数组） */
	static final StandIn.Endpoint CLASS_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("classId", clazz.id);
				model.put("className", clazz.name);
				model.put("phase", clazz.phase);
				model.put("studentCount", seed.members(classId, "student").size());
				model.put("schoolId", seed.school.id);
				model.put("schoolName", seed.school.name);
				model.put("year", clazz.year);
				if (user.subject != null) {
					model.put("subject", user.subject);
					model.put("subjectName", user.subjectName);
				}
				list.add(model);
			}
			return list;
		}
	};

	/** jx.app.source.list：动态来源应用 */
	static final StandIn.Endpoint APP_SOURCE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return data(seed().appSources);
		}
	};

	/**
	 * jx.feed.list.temp?userId&type&limit[&classIds][&feedIdGet][&labelIds]：班级动态，新的在前，feedIdGet 之前的一页；
	 * labelIds（-1 为不限）只留带该标签的动态
	 */
	static final StandIn.Endpoint FEED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			if (user == null) {
				return error(-1, "no such user");
			}
			List<String> classIds = new ArrayList<String>();
			String wanted = call.param("classIds", "");
			if (wanted.isEmpty()) {
				classIds.addAll(seed.classIdsOf(user));
			} else {
				for (String id : wanted.split(",")) {
					if (seed.classIdsOf(user).contains(id.trim())) {
						classIds.add(id.trim());
					}
				}
			}
			String before = call.param("feedIdGet", "");
			int limit = Math.max(1, call.intParam("limit", 10));
			int labelId = call.intParam("labelIds", -1);
			List<Seed.Feed> feeds = new ArrayList<Seed.Feed>();
			for (Seed.Feed feed : allFeeds(seed)) {
				if (!before.isEmpty() && feed.id >= Long.parseLong(before.trim())) {
					continue;
				}
				if (labelId != -1 && !hasLabel(feed, labelId)) {
					continue;
				}
				for (String classId : feed.classIds) {
					if (classIds.contains(classId)) {
						feeds.add(feed);
						break;
					}
				}
			}
			Collections.sort(feeds, new Comparator<Seed.Feed>() {
				@Override
				public int compare(Seed.Feed a, Seed.Feed b) {
					return Long.compare(b.createTime, a.createTime);
				}
			});
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < feeds.size() && i < limit; i++) {
				list.add(feedModel(seed, feeds.get(i), user));
			}
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("data", list);
			// 客户端把 total 当作新消息数
			page.put("total", 0);
			return data(page);
		}
	};

	/** jx.noti.unread.count：未读通知数（评论、点赞通知；替身里只有启动后产生的） */
	static final StandIn.Endpoint NOTI_UNREAD_COUNT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			if (seed.user(call.param("userId")) == null) {
				return error(-1, "no such user");
			}
			Map<String, Object> count = new HashMap<String, Object>();
			count.put("return", 0);
			return data(count);
		}
	};

	/** jx.message.new.set?userId&classId：教学提醒（作业、测验、评价、提醒） */
	static final StandIn.Endpoint MESSAGE_NEW_SET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			if (seed.user(call.param("userId")) == null) {
				return error(-1, "no such user");
			}
			Map<String, Object> set = new LinkedHashMap<String, Object>();
			set.put("statusCode", 0);
			set.put("appraise", new ArrayList<Object>());
			set.put("test", new ArrayList<Object>());
			set.put("remind", new ArrayList<Object>());
			return set;
		}
	};

	/** jx.feed.operate?feedId&userId&operation(like|collect)&isDelete：点赞、收藏及取消 */
	static final StandIn.Endpoint FEED_OPERATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			Seed.Feed feed = feed(seed, call.param("feedId"));
			if (user == null || feed == null) {
				// TrendView 把 -3004 当作动态已删除
				return data(status(-3004, "feed not found"));
			}
			boolean delete = "true".equals(call.param("isDelete"));
			String operation = call.param("operation", "");
			if ("like".equals(operation)) {
				List<String> likers = likers(feed.id);
				synchronized (likers) {
					likers.remove(user.id);
					if (!delete) {
						likers.add(0, user.id);
						LIKE_TIMES.put(feed.id + ":" + user.id, System.currentTimeMillis());
					}
				}
			} else if ("collect".equals(operation)) {
				Set<String> collectors = COLLECTS.get(feed.id);
				if (collectors == null) {
					collectors = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
					COLLECTS.put(feed.id, collectors);
				}
				if (delete) {
					collectors.remove(user.id);
				} else {
					collectors.add(user.id);
				}
			} else {
				return data(status(-1, "unknown operation " + operation));
			}
			return data(status(0, ""));
		}
	};

	/** jx.feed.collected.list?userId&page&limit：用户收藏的动态（FeedModel 数组），新的在前 */
	static final StandIn.Endpoint FEED_COLLECTED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			if (user == null) {
				return error(-1, "no such user");
			}
			List<Seed.Feed> feeds = new ArrayList<Seed.Feed>();
			for (Seed.Feed feed : allFeeds(seed)) {
				Set<String> collectors = COLLECTS.get(feed.id);
				if (collectors != null && collectors.contains(user.id)) {
					feeds.add(feed);
				}
			}
			Collections.sort(feeds, new Comparator<Seed.Feed>() {
				@Override
				public int compare(Seed.Feed a, Seed.Feed b) {
					return Long.compare(b.createTime, a.createTime);
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < feeds.size() && i < page * limit; i++) {
				list.add(feedModel(seed, feeds.get(i), user));
			}
			return data(list);
		}
	};

	/** jx.connector.list?userId&roleName：用户各班级的学生（BanSpeechActivity、RecipentActivity 解析的数组） */
	static final StandIn.Endpoint CONNECTOR_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				List<Map<String, Object>> connector = new ArrayList<Map<String, Object>>();
				for (Seed.User student : seed.members(classId, "student")) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("userId", student.id);
					c.put("userName", student.name);
					c.put("userAvatar", "");
					c.put("roleName", student.role);
					connector.add(c);
				}
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("classId", clazz.id);
				model.put("className", clazz.name);
				model.put("connector", connector);
				list.add(model);
			}
			return list;
		}
	};

	/** jx.blacklist.get?userId：教师所带班级里学生的禁言状态（1 禁言） */
	static final StandIn.Endpoint BLACKLIST_GET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User teacher = seed.user(call.param("userId"));
			if (teacher == null) {
				return status(-1, "no such user");
			}
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (String classId : seed.classIdsOf(teacher)) {
				for (Seed.User student : seed.members(classId, "student")) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("userId", student.id);
					bean.put("status", BANNED.contains(student.id) ? 1 : 0);
					result.add(bean);
				}
			}
			Map<String, Object> reply = status(0, "");
			reply.put("result", result);
			return reply;
		}
	};

	/** jx.blacklist.update.batch?userIds&operator&status：批量禁言（1）或解除（0） */
	static final StandIn.Endpoint BLACKLIST_UPDATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User operator = seed.user(call.param("operator"));
			if (operator == null || !"teacher".equals(operator.role)) {
				Map<String, Object> reply = status(-1, "only teachers may ban");
				reply.put("result", false);
				return reply;
			}
			boolean ban = call.intParam("status", 0) == 1;
			for (String id : call.param("userIds", "").split(",")) {
				Seed.User student = seed.user(id.trim());
				if (student == null || !"student".equals(student.role)) {
					continue;
				}
				if (ban) {
					BANNED.add(student.id);
				} else {
					BANNED.remove(student.id);
				}
			}
			Map<String, Object> reply = status(0, "");
			reply.put("result", true);
			return reply;
		}
	};

	/** jx.blacklist.check?userId：当前用户是否被禁言 */
	static final StandIn.Endpoint BLACKLIST_CHECK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			Map<String, Object> reply = status(0, "");
			reply.put("result", BANNED.contains(call.param("userId", "")));
			return reply;
		}
	};

	/**
	 * jx.upload.beforeinfo?ownerId&...，表单 content、classIds、userIds、attachInfo：发一条班级动态；attachInfo 里的
	 * 每个附件回一个 fileInfo（文件名和上传地址），客户端随后把文件传到那里
	 */
	static final StandIn.Endpoint UPLOAD_BEFORE_INFO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User owner = seed.user(call.param("ownerId"));
			Seed.Feed feed = new Seed.Feed();
			if (owner != null) {
				for (String id : call.param("classIds", "").split(",")) {
					if (seed.classIdsOf(owner).contains(id.trim()) && !feed.classIds.contains(id.trim())) {
						feed.classIds.add(id.trim());
					}
				}
				// 只选了人时：发给这些人所在的、发布人的班级
				for (String uid : call.param("userIds", "").split(",")) {
					Seed.User user = seed.user(uid.trim());
					if (user == null) {
						continue;
					}
					for (String classId : seed.classIdsOf(user)) {
						if (seed.classIdsOf(owner).contains(classId) && !feed.classIds.contains(classId)) {
							feed.classIds.add(classId);
						}
					}
				}
			}
			// 客户端把正文 URL 编码后再放进表单（换行已转成 <br>）
			String content;
			try {
				content = URLDecoder.decode(call.param("content", ""), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				content = call.param("content", "");
			}
			List<Map<String, Object>> attachInfo = new ArrayList<Map<String, Object>>();
			try {
				List<Map<String, Object>> parsed = StandIn.GSON.fromJson(call.param("attachInfo", "[]"),
						new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() {
						}.getType());
				if (parsed != null) {
					attachInfo = parsed;
				}
			} catch (com.google.gson.JsonParseException e) {
				return status(-1, "attachInfo 格式不对");
			}
			// 只有附件时正文可以为空
			if (owner == null || feed.classIds.isEmpty() || content.trim().isEmpty() && attachInfo.isEmpty()) {
				return status(-1, owner == null ? "no such user" : feed.classIds.isEmpty() ? "请选择接收人" : "内容不能为空");
			}
			synchronized (OpenPlatformEndpoints.class) {
				feed.id = nextFeedId++;
			}
			feed.owner = owner.id;
			feed.content = content;
			feed.createTime = System.currentTimeMillis();
			POSTED.add(feed);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("id", feed.id);
			List<Map<String, Object>> fileInfos = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> attach : attachInfo) {
				String fileName = String.valueOf(attach.get("fileName"));
				attach.put("index", fileInfos.size());
				Map<String, Object> fileInfo = new LinkedHashMap<String, Object>();
				fileInfo.put("fileName", fileName);
				fileInfo.put("beforeInfo", beforeInfo(feed.id, fileName, attach));
				fileInfos.add(fileInfo);
			}
			result.put("fileInfos", fileInfos);
			Map<String, Object> reply = status(0, "");
			reply.put("result", result);
			return reply;
		}
	};

	/**
	 * 动态 feedId 的附件 fileName 的一次上传：新的上下文 id，上传地址在替身上（UploadInfo）；attach 带 attachInfo 的
	 * attachType、duration 和附件的序号 index
	 */
	private static Map<String, Object> beforeInfo(long feedId, String fileName, Map<String, Object> attach) {
		String contextId;
		synchronized (OpenPlatformEndpoints.class) {
			contextId = String.valueOf(nextContextId++);
		}
		Map<String, Object> upload = new ConcurrentHashMap<String, Object>();
		upload.put("feedId", feedId);
		upload.put("fileName", fileName);
		for (String key : new String[] {"attachType", "duration", "index"}) {
			Object value = attach.get(key);
			upload.put(key, value instanceof Number ? ((Number) value).longValue() : 0L);
		}
		UPLOADS.put(contextId, upload);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("contextId", contextId);
		params.put("fileName", fileName);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("contextId", contextId);
		info.put("host", "http://" + StandIn.localHost() + "/attach/upload/" + contextId);
		info.put("params", StandIn.GSON.toJson(params));
		info.put("method", "POST");
		info.put("status", 0);
		return info;
	}

	/**
	 * POST /attach/upload/{contextId}（multipart：params 里的字段和文件 file，不带文件名）：收下动态附件的一次上传，
	 * 回 {status}，动态从此列出这个附件；上下文不认识或没有文件时 status -1
	 */
	static final StandIn.Endpoint ATTACH_UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			seed();
			Map<String, Object> upload = UPLOADS.get(call.var("contextId"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (refuseNextUpload) {
				refuseNextUpload = false;
				reply.put("status", -1);
				reply.put("message", "upload server unavailable");
				return new StandIn.Reply(503, "application/json; charset=utf-8", StandIn.GSON.toJson(reply));
			}
			byte[] file = call.files.get("file");
			if (upload == null || file == null || !call.var("contextId").equals(call.param("contextId"))) {
				reply.put("status", -1);
				reply.put("message", upload == null ? "no such upload" : "no file");
				return reply;
			}
			upload.put("content", file);
			upload.put("received", System.currentTimeMillis());
			reply.put("status", 0);
			reply.put("contextId", call.var("contextId"));
			return reply;
		}
	};

	/**
	 * jx.attach.reupload，表单 contextId、userId、fileName、feedId、index：重传上次没传成的附件，回新的上传信息
	 * {statusCode, result:{contextId, params, host}}；不认识的上下文回 statusCode -1
	 */
	static final StandIn.Endpoint ATTACH_REUPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Map<String, Object> upload = UPLOADS.get(call.param("contextId", ""));
			Seed.Feed feed = feed(seed, call.param("feedId"));
			if (upload == null || feed == null || !String.valueOf(feed.id).equals(String.valueOf(upload.get("feedId")))
					|| !feed.owner.equals(call.param("userId"))) {
				return status(-1, "no such upload");
			}
			Map<String, Object> reply = status(0, "");
			reply.put("result", beforeInfo(feed.id, String.valueOf(upload.get("fileName")), upload));
			return reply;
		}
	};

	/**
	 * GET /attach/{contextId}/{thumb|preview|download}：动态附件上传的文件（FeedAttachmentModel 的缩略图、预览、下载
	 * 地址）；没有时 404
	 */
	static final StandIn.Endpoint ATTACH_FILE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.io.IOException {
			seed();
			Map<String, Object> upload = UPLOADS.get(call.var("contextId"));
			byte[] content = upload == null ? null : (byte[]) upload.get("content");
			if (content == null || !java.util.Arrays.asList("thumb", "preview", "download").contains(call.var("kind"))) {
				return StandIn.notFound("attachment " + call.var("contextId"));
			}
			String type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(content));
			return new StandIn.Reply(200, type == null ? "application/octet-stream" : type, content);
		}
	};

	/** 动态收到了的附件（FeedAttachmentModel），按序号；同一序号重传过的取最后收到的 */
	private static List<Map<String, Object>> attachments(long feedId) {
		Map<Long, String> received = new java.util.TreeMap<Long, String>();
		for (Map.Entry<String, Map<String, Object>> upload : UPLOADS.entrySet()) {
			Map<String, Object> u = upload.getValue();
			String other = received.get(u.get("index"));
			if (Long.valueOf(feedId).equals(u.get("feedId")) && u.containsKey("content") && (other == null
					|| (Long) UPLOADS.get(other).get("received") < (Long) u.get("received"))) {
				received.put((Long) u.get("index"), upload.getKey());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String contextId : received.values()) {
			Map<String, Object> u = UPLOADS.get(contextId);
			String fileName = String.valueOf(u.get("fileName"));
			String url = "http://" + StandIn.localHost() + "/attach/" + contextId + "/";
			Map<String, Object> attachment = new LinkedHashMap<String, Object>();
			attachment.put("attachId", Integer.parseInt(contextId));
			attachment.put("attachName", fileName);
			attachment.put("fileId", contextId);
			attachment.put("thumbUrl", url + "thumb");
			attachment.put("previewUrl", url + "preview");
			attachment.put("downloadUrl", url + "download");
			attachment.put("suffix", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "");
			attachment.put("attachType", u.get("attachType"));
			attachment.put("duration", u.get("duration"));
			attachment.put("attachSize", ((byte[]) u.get("content")).length);
			attachment.put("feedId", feedId);
			list.add(attachment);
		}
		return list;
	}

	/** jx.feed.get?feedId&userId（不在 CenterMethods 里，直接回 FeedModel）；已删除或看不到的回 310 */
	static final StandIn.Endpoint FEED_GET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			Seed.Feed feed = feed(seed, call.param("feedId"));
			if (user == null || feed == null || !canSee(seed, user, feed)) {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("code", "310");
				reply.put("message", "feed not found");
				return new StandIn.Reply(404, "application/json; charset=utf-8", StandIn.GSON.toJson(reply));
			}
			return feedModel(seed, feed, user);
		}
	};

	/** jx.feed.detail.get?userId&feedId&classIds：DetailInfoModel（评论、浏览过和没浏览的班级成员、成长档案） */
	static final StandIn.Endpoint FEED_DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			Seed.Feed feed = feed(seed, call.param("feedId"));
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			if (user == null || feed == null || !canSee(seed, user, feed)) {
				detail.put("isDelete", true);
				return data(detail);
			}
			Set<String> viewers = viewers(feed.id);
			viewers.add(user.id);
			List<Map<String, Object>> viewed = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> unViewed = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			for (String classId : feed.classIds) {
				for (String role : new String[] {"teacher", "parent", "student"}) {
					for (Seed.User member : seed.members(classId, role)) {
						if (member.id.equals(feed.owner) || seen.contains(member.id)) {
							continue;
						}
						seen.add(member.id);
						Map<String, Object> person = new LinkedHashMap<String, Object>();
						person.put("userId", member.id);
						person.put("userName", member.name);
						person.put("userAvatar", "");
						person.put("viewType", viewers.contains(member.id) ? 1 : 0);
						(viewers.contains(member.id) ? viewed : unViewed).add(person);
					}
				}
			}
			Map<String, Object> scans = new LinkedHashMap<String, Object>();
			scans.put("viewedList", viewed);
			scans.put("unViewedList", unViewed);
			Map<String, Object> growth = status(0, "");
			growth.put("result", false);
			detail.put("isAddGrowth", growth);
			detail.put("viewListNew", scans);
			detail.put("commentList", comments(feed.id));
			detail.put("isDelete", false);
			return data(detail);
		}
	};

	/**
	 * jx.asynchronization.feed.comment，表单 userId、feedId[、replyUserId]、content（URL 编码过）、attachInfo：评论一条动态；
	 * GroupCommentBox 先拆掉外层 data，再从里面的 data 读 result（id、fileInfos），所以回两层 data（附件的上传地址本替身不给）
	 */
	static final StandIn.Endpoint FEED_COMMENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			Seed.Feed feed = feed(seed, call.param("feedId"));
			String content;
			try {
				content = URLDecoder.decode(call.param("content", ""), "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				content = call.param("content", "");
			}
			Map<String, Object> inner;
			if (user == null || feed == null || !canSee(seed, user, feed)) {
				inner = status(-3004, "动态已删除");
			} else if (content.trim().isEmpty()) {
				inner = status(-1, "评论不能为空");
			} else {
				Map<String, Object> comment = new LinkedHashMap<String, Object>();
				synchronized (OpenPlatformEndpoints.class) {
					comment.put("commentId", String.valueOf(nextCommentId++));
				}
				comment.put("feedId", feed.id);
				comment.put("content", content);
				comment.put("createTime", System.currentTimeMillis());
				comment.put("fromUser", userModel(user));
				Seed.User to = seed.user(call.param("replyUserId"));
				if (to != null) {
					comment.put("toUser", userModel(to));
				}
				comment.put("attachments", new ArrayList<Object>());
				comments(feed.id).add(comment);
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("id", Long.parseLong((String) comment.get("commentId")));
				result.put("fileInfos", new ArrayList<Object>());
				inner = status(0, "");
				inner.put("result", result);
			}
			Map<String, Object> payload = new LinkedHashMap<String, Object>(inner);
			payload.put("data", inner);
			Map<String, Object> reply = data(payload);
			reply.put("statusCode", 0);
			return reply;
		}
	};

	/** jx.feed.delete?feedId&userId（发布人）：删除一条动态 */
	static final StandIn.Endpoint FEED_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.Feed feed = feed(seed, call.param("feedId"));
			if (feed == null || !feed.owner.equals(call.param("userId"))) {
				return data(status(-3004, "feed not found"));
			}
			DELETED.add(feed.id);
			return data(status(0, ""));
		}
	};

	/**
	 * jx.feed.published.list?userId&viewUserId&page&limit[&feedIdGet]：userId 发的动态中 viewUserId 看得到的，新的在前，
	 * 及其计数（发的动态、收到的赞、点过的赞、评论过的）
	 */
	static final StandIn.Endpoint FEED_PUBLISHED_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			Seed.User viewer = seed.user(call.param("viewUserId"));
			if (user == null || viewer == null) {
				return error(-1, "no such user");
			}
			List<Seed.Feed> feeds = new ArrayList<Seed.Feed>();
			int received = 0;
			int given = 0;
			int commented = 0;
			for (Seed.Feed feed : allFeeds(seed)) {
				List<String> likers = likers(feed.id);
				if (likers.contains(user.id)) {
					given++;
				}
				for (Map<String, Object> comment : comments(feed.id)) {
					if (user.id.equals(((Map<?, ?>) comment.get("fromUser")).get("userId"))) {
						commented++;
					}
				}
				if (user.id.equals(feed.owner)) {
					received += likers.size();
					if (canSee(seed, viewer, feed)) {
						feeds.add(feed);
					}
				}
			}
			Collections.sort(feeds, new Comparator<Seed.Feed>() {
				@Override
				public int compare(Seed.Feed a, Seed.Feed b) {
					return Long.compare(b.createTime, a.createTime);
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < feeds.size() && i < page * limit; i++) {
				list.add(feedModel(seed, feeds.get(i), viewer));
			}
			Map<String, Object> count = new LinkedHashMap<String, Object>();
			count.put("userId", user.id);
			count.put("feedCount", feeds.size());
			count.put("praiseReceived", received);
			count.put("praiseGiven", given);
			count.put("commentCount", commented);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("count", count);
			result.put("user", userModel(user));
			result.put("feeds", list);
			return data(result);
		}
	};

	/**
	 * jx.user.praise.comment?userId&page&limit：别人对该用户的动态的评论和点赞（CommentAndLike 数组：评论带
	 * commentInfo，点赞带 operationInfo），新的在前
	 */
	static final StandIn.Endpoint PRAISE_COMMENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.user(call.param("userId"));
			if (user == null) {
				return error(-1, "no such user");
			}
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			final Map<Map<String, Object>, Long> times = new HashMap<Map<String, Object>, Long>();
			for (Seed.Feed feed : allFeeds(seed)) {
				if (!user.id.equals(feed.owner)) {
					continue;
				}
				for (Map<String, Object> comment : comments(feed.id)) {
					if (user.id.equals(((Map<?, ?>) comment.get("fromUser")).get("userId"))) {
						continue;
					}
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("commentInfo", comment);
					item.put("feedInfo", feedModel(seed, feed, user));
					items.add(item);
					times.put(item, (Long) comment.get("createTime"));
				}
				for (String liker : new ArrayList<String>(likers(feed.id))) {
					Long time = LIKE_TIMES.get(feed.id + ":" + liker);
					if (liker.equals(user.id) || seed.user(liker) == null || time == null) {
						continue;
					}
					Map<String, Object> operation = new LinkedHashMap<String, Object>();
					operation.put("user", userModel(seed.user(liker)));
					operation.put("feedId", feed.id);
					operation.put("operationType", 1);
					operation.put("operationTime", time);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("feedInfo", feedModel(seed, feed, user));
					item.put("operationInfo", operation);
					items.add(item);
					times.put(item, time);
				}
			}
			Collections.sort(items, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare(times.get(b), times.get(a));
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			return data(new ArrayList<Map<String, Object>>(
					items.subList(Math.min(items.size(), (page - 1) * limit), Math.min(items.size(), page * limit))));
		}
	};

	/** 用户在动态所发的班级里（或就是发布人）才看得到 */
	private static boolean canSee(Seed seed, Seed.User user, Seed.Feed feed) {
		if (user.id.equals(feed.owner)) {
			return true;
		}
		for (String classId : feed.classIds) {
			if (seed.classIdsOf(user).contains(classId)) {
				return true;
			}
		}
		return false;
	}

	private static List<Map<String, Object>> comments(long feedId) {
		List<Map<String, Object>> comments = COMMENTS.get(feedId);
		if (comments == null) {
			comments = new CopyOnWriteArrayList<Map<String, Object>>();
			COMMENTS.put(feedId, comments);
		}
		return comments;
	}

	private static Set<String> viewers(long feedId) {
		Set<String> viewers = VIEWERS.get(feedId);
		if (viewers == null) {
			viewers = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			VIEWERS.put(feedId, viewers);
		}
		return viewers;
	}

	/** 种子里的和应用发的动态，删除了的除外 */
	private static List<Seed.Feed> allFeeds(Seed seed) {
		List<Seed.Feed> all = new ArrayList<Seed.Feed>(seed.feeds);
		all.addAll(POSTED);
		for (java.util.Iterator<Seed.Feed> it = all.iterator(); it.hasNext();) {
			if (DELETED.contains(it.next().id)) {
				it.remove();
			}
		}
		return all;
	}

	private static Seed.Feed feed(Seed seed, String id) {
		if (id == null) {
			return null;
		}
		for (Seed.Feed feed : allFeeds(seed)) {
			if (String.valueOf(feed.id).equals(id.trim())) {
				return feed;
			}
		}
		return null;
	}

	private static List<String> likers(long feedId) {
		List<String> likers = LIKES.get(feedId);
		if (likers == null) {
			likers = new ArrayList<String>();
			LIKES.put(feedId, likers);
		}
		return likers;
	}

	/** 开放平台的 {statusCode, statusMsg} */
	private static Map<String, Object> status(int statusCode, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("statusCode", statusCode);
		reply.put("statusMsg", message);
		return reply;
	}

	private static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("jx.class.list", CLASS_LIST);
		METHODS.put("jx.app.source.list", APP_SOURCE_LIST);
		METHODS.put("jx.feed.list.temp", FEED_LIST);
		METHODS.put("jx.noti.unread.count", NOTI_UNREAD_COUNT);
		METHODS.put("jx.message.new.set", MESSAGE_NEW_SET);
		METHODS.put("jx.feed.operate", FEED_OPERATE);
		METHODS.put("jx.feed.collected.list", FEED_COLLECTED_LIST);
		METHODS.put("jx.upload.beforeinfo", UPLOAD_BEFORE_INFO);
		METHODS.put("jx.attach.reupload", ATTACH_REUPLOAD);
		METHODS.put("jx.connector.list", CONNECTOR_LIST);
		METHODS.put("jx.blacklist.get", BLACKLIST_GET);
		METHODS.put("jx.blacklist.update.batch", BLACKLIST_UPDATE);
		METHODS.put("jx.blacklist.check", BLACKLIST_CHECK);
		METHODS.put("jx.feed.get", FEED_GET);
		METHODS.put("jx.feed.detail.get", FEED_DETAIL);
		METHODS.put("jx.asynchronization.feed.comment", FEED_COMMENT);
		METHODS.put("jx.feed.delete", FEED_DELETE);
		METHODS.put("jx.feed.published.list", FEED_PUBLISHED_LIST);
		METHODS.put("jx.user.praise.comment", PRAISE_COMMENT);
		// 教材书库（BookApiImpl 的 rest 主机）：教材的单元与课，选教材时的教材与筛选项
		METHODS.put("jx.book.res.list", LearningEndpoints.SPOKEN_UNITS);
		METHODS.put("jx.book.list", LearningEndpoints.BOOK_LIST);
		METHODS.put("jx.category.list", LearningEndpoints.BOOK_CATEGORIES);
	}

	/** {host}/api?method=NAME */
	static final StandIn.Endpoint API = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String method = call.param("method", "");
			StandIn.Endpoint endpoint = METHODS.get(method);
			if (endpoint == null) {
				// 作业、云资源、班级的方法
				endpoint = HomeworkEndpoints.openMethod(method);
			}
			if (endpoint == null) {
				endpoint = WrongQuestionEndpoints.openMethod(method);
			}
			if (endpoint == null) {
				endpoint = MessageCenterEndpoints.openMethod(method);
			}
			if (endpoint == null) {
				return StandIn.notFound("open-platform method " + method);
			}
			return endpoint.answer(call);
		}
	};

	/** CenterMethods 的外层：{code:0, data:...} */
	private static Map<String, Object> data(Object payload) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("data", payload);
		return reply;
	}

	private static Map<String, Object> error(int statusCode, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("statusCode", statusCode);
		reply.put("statusMsg", message);
		return reply;
	}

	private static boolean hasLabel(Seed.Feed feed, int labelId) {
		for (Seed.Label label : feed.labels) {
			if (label.labelId == labelId) {
				return true;
			}
		}
		return false;
	}

	/** FeedModel */
	private static Map<String, Object> feedModel(Seed seed, Seed.Feed feed, Seed.User viewer) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		model.put("id", feed.id);
		model.put("content", feed.content);
		model.put("status", 0);
		model.put("createTime", feed.createTime);
		model.put("owner", userModel(seed.user(feed.owner)));
		model.put("curUser", userModel(viewer));
		List<Map<String, Object>> clazzs = new ArrayList<Map<String, Object>>();
		for (String classId : feed.classIds) {
			Seed.Clazz clazz = seed.clazz(classId);
			if (clazz == null) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("classId", clazz.id);
			c.put("className", clazz.name);
			c.put("phase", clazz.phase);
			c.put("schoolId", seed.school.id);
			clazzs.add(c);
		}
		model.put("clazzs", clazzs);
		List<Map<String, Object>> labels = new ArrayList<Map<String, Object>>();
		for (Seed.Label label : feed.labels) {
			Map<String, Object> l = new LinkedHashMap<String, Object>();
			l.put("labelId", label.labelId);
			l.put("labelName", label.labelName);
			labels.add(l);
		}
		model.put("labels", labels);
		model.put("attachments", attachments(feed.id));
		model.put("comments", new ArrayList<Map<String, Object>>(comments(feed.id)));
		List<Map<String, Object>> listUped = new ArrayList<Map<String, Object>>();
		List<String> likers = likers(feed.id);
		synchronized (likers) {
			for (String id : likers) {
				listUped.add(userModel(seed.user(id)));
			}
		}
		Set<String> collectors = COLLECTS.get(feed.id);
		model.put("listUped", listUped);
		model.put("liked", viewer != null && likers.contains(viewer.id));
		model.put("collected", viewer != null && collectors != null && collectors.contains(viewer.id));
		model.put("commentCount", comments(feed.id).size());
		model.put("likeCount", listUped.size());
		model.put("collectCount", collectors == null ? 0 : collectors.size());
		model.put("typeExt", 0);
		model.put("fromApp", 0);
		model.put("fromAppkey", seed.school.appkey);
		return model;
	}

	/** UserModel（动态、评论和作业提交的用户） */
	static Map<String, Object> userModel(Seed.User user) {
		Map<String, Object> model = new LinkedHashMap<String, Object>();
		if (user == null) {
			return model;
		}
		model.put("userId", user.id);
		model.put("userName", user.name);
		model.put("loginName", user.username);
		model.put("roleName", user.role);
		model.put("mobile", user.mobile);
		model.put("avatar", new HashMap<String, Object>());
		return model;
	}
}
