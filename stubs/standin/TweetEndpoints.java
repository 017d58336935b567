/*
 * Stand-in for the platform servers (backend stand-in): class posts (cn.com.belterix.tweet.api.TweetApiImpl)
 * — the post list (TweetResult of TweetDTO, or a bare TweetDTO array for a filtered list), likes
 * (PraiseResultDTO), comments (TweetCommentResultDTO), the "related to me" list (RelateMeDTO: likes, comments and
 * mentions of the user's posts by others) and publishing an essay. Posts come from stubs/standin/seed-tweet.json (next to the
 * standin.seed file) and from what the app publishes; likes are kept while the stand-in runs. Each post, seeded (at
 * start) or published, is pushed over the chat server as a newFeed system message to the others who see it.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.xmpp.XmppStandIn;

/**
 * 班级动态（说说、日志）接口
 */
final class TweetEndpoints {

	private TweetEndpoints() {
	}

	static final class Post {
		String id;
		/** 发布人 */
		String uid;
		/** essay 等 */
		String module;
		String content;
		/** 秒 */
		long dateline;
		/** 点赞的用户 id，新的在前 */
		List<String> likers = new CopyOnWriteArrayList<String>();
		/** 用户 id -> 点赞时间（秒） */
		Map<String, Long> likeTimes = new ConcurrentHashMap<String, Long>();
		/** 评论，先发的在前 */
		List<Comment> comments = new CopyOnWriteArrayList<Comment>();
		/** 发布时 @ 的人（"@姓名 :账号" 逗号分隔） */
		String relative;
		/** 心情（表情 id 51~59），列表里作为 id 为它的图片附件；没有为 0 */
		int mood;
	}

	static final class Comment {
		String id;
		String uid;
		String content;
		/** 秒 */
		long dateline;
		/** 回复的评论 id，可无 */
		String replyId;
	}

	static final class TweetSeed {
		List<Post> tweets = new ArrayList<Post>();
	}

	private static List<Post> posts;
	/** posts 所属的种子 */
	private static Seed owner;
	private static long nextId = 10000;

	/** 种子动态；替身重新启动（种子重新读入）后重新读入，丢掉上次发布的和点赞 */
	private static synchronized List<Post> posts() throws IOException {
		if (owner != StandIn.seed() || posts == null) {
			owner = StandIn.seed();
			Path seedPath = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			Reader reader = new InputStreamReader(Files.newInputStream(seedPath.resolveSibling("seed-tweet.json")),
					StandardCharsets.UTF_8);
			try {
				TweetSeed seed = new Gson().fromJson(reader, TweetSeed.class);
				posts = new CopyOnWriteArrayList<Post>();
				for (Post post : seed.tweets) {
					post.likers = new CopyOnWriteArrayList<String>();
					post.likeTimes = new ConcurrentHashMap<String, Long>();
					post.comments = new CopyOnWriteArrayList<Comment>();
					posts.add(post);
				}
			} finally {
				reader.close();
			}
		}
		return posts;
	}

	/** 两人同在一个班（或是同一人、家长与孩子的班级）时能看到对方的动态 */
	private static boolean visible(Seed seed, Seed.User viewer, Post post) {
		if (viewer.id.equals(post.uid)) {
			return true;
		}
		Seed.User author = seed.user(post.uid);
		if (author == null) {
			return false;
		}
		for (String classId : seed.classIdsOf(author)) {
			if (seed.classIdsOf(viewer).contains(classId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * GET ~/feed/{uid}/list/1/new/v（TweetResult）或 ~/feed/{uid}/list/1?filter=（数组）：
	 * limit、minIdNotIncludeSelf、maxIdNotIncludeSelf（不含自身的 id 下界、上界）
	 */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			List<Post> all = posts();
			Seed seed = StandIn.seed();
			Seed.User viewer = seed.user(call.var("uid"));
			List<Post> shown = new ArrayList<Post>();
			if (viewer != null) {
				// minIdNotIncludeSelf：比它新的（刷新）；maxIdNotIncludeSelf：比它旧的（加载更多）
				String min = call.param("minIdNotIncludeSelf", "");
				String max = call.param("maxIdNotIncludeSelf", "");
				for (Post post : all) {
					if (!visible(seed, viewer, post)) {
						continue;
					}
					long id = Long.parseLong(post.id);
					if (!min.isEmpty() && id <= Long.parseLong(min)) {
						continue;
					}
					if (!max.isEmpty() && id >= Long.parseLong(max)) {
						continue;
					}
					shown.add(post);
				}
			}
			Collections.sort(shown, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
				}
			});
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < shown.size() && i < limit; i++) {
				list.add(dto(seed, shown.get(i), viewer));
			}
			if (call.segments[call.segments.length - 1].equals("v")) {
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("data", list);
				result.put("version", "1");
				return result;
			}
			return list;
		}
	};

	/** GET ~/user/{uid}/{module}/{id}/praise：点赞，再点一次取消 */
	static final StandIn.Endpoint PRAISE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Post post = null;
			for (Post p : posts()) {
				if (p.id.equals(call.var("id"))) {
					post = p;
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (user == null || post == null || !visible(seed, user, post)) {
				result.put("success", false);
				result.put("message", "动态不存在或已删除");
				return result;
			}
			boolean love;
			synchronized (post) {
				love = !post.likers.remove(user.id);
				post.likeTimes.remove(user.id);
				if (love) {
					post.likers.add(0, user.id);
					post.likeTimes.put(user.id, System.currentTimeMillis() / 1000);
				}
			}
			result.put("success", true);
			result.put("message", "");
			result.put("love", love ? 1 : 0);
			result.put("count", post.likers.size());
			return result;
		}
	};

	/**
	 * POST ~/postMessage/essay/{uid}/publish：content、permission、uuid[、mood、relative]，发布一条说说或心情；
	 * 回复正文是新动态的 id（UploadTweetTask 读它）：没有这个用户为 "0"（无权发布），既没有文字也没有文件为 "-1"
	 */
	static final StandIn.Endpoint PUBLISH_ESSAY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			List<Post> all = posts();
			Seed.User user = StandIn.seed().user(call.var("uid"));
			String content = call.param("content", "");
			if (user == null || content.trim().isEmpty() && call.files.isEmpty()) {
				return new StandIn.Reply(200, "text/plain; charset=utf-8", user == null ? "0" : "-1");
			}
			Post post = new Post();
			synchronized (TweetEndpoints.class) {
				post.id = String.valueOf(nextId++);
			}
			post.uid = user.id;
			post.module = "essay";
			post.content = content;
			post.dateline = System.currentTimeMillis() / 1000;
			post.relative = call.param("relative", "");
			post.mood = call.intParam("mood", 0);
			all.add(post);
			pushNew(post);
			return new StandIn.Reply(200, "text/plain; charset=utf-8", post.id);
		}
	};

	/**
	 * 服务器把新动态经聊天服务器推给能看到它的其他人（同班的人）：系统消息 newFeed，消息为动态内容；
	 * 不在线的用户上线后收到
	 */
	private static void pushNew(Post post) {
		Seed seed = StandIn.seed();
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("t", 0);
		bean.put("msg", post.content);
		bean.put("sys", 1);
		bean.put("sysType", "newFeed");
		bean.put("userName", "班级动态");
		for (Seed.User user : seed.users) {
			if (!user.id.equals(post.uid) && visible(seed, user, post)) {
				XmppStandIn.push(user.id, StandIn.GSON.toJson(bean));
			}
		}
	}

	/** 替身启动时推种子里的动态，先发早的 */
	static void pushSeedPosts() throws IOException {
		List<Post> seeded = new ArrayList<Post>(posts());
		Collections.sort(seeded, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.compare(a.dateline, b.dateline);
			}
		});
		for (Post post : seeded) {
			pushNew(post);
		}
	}

	private static Post post(String id) throws IOException {
		for (Post p : posts()) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** POST ~/user/{uid}/{id}/feedcomment：msg[、replyId]，评论一条动态（TweetCommentResultDTO） */
	static final StandIn.Endpoint FEED_COMMENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Post post = post(call.var("id"));
			String msg = call.param("msg", "");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (user == null || post == null || !visible(seed, user, post) || msg.trim().isEmpty()) {
				result.put("success", false);
				result.put("message", post == null || user == null || !visible(seed, user, post) ? "动态不存在或已删除" : "评论不能为空");
				return result;
			}
			Comment comment = new Comment();
			synchronized (TweetEndpoints.class) {
				comment.id = String.valueOf(nextId++);
			}
			comment.uid = user.id;
			comment.content = msg;
			comment.dateline = System.currentTimeMillis() / 1000;
			comment.replyId = call.param("replyId");
			post.comments.add(comment);
			result.put("success", true);
			result.put("message", "");
			result.put("comment", commentDto(seed, post, comment));
			return result;
		}
	};

	/** uid -> 个人空间封面最后一次更换的时间（秒，字符串）与所选的内置封面（front，上传图片时为空） */
	private static final Map<String, String[]> COVERS = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

	/** uid -> 上传的封面图片（选内置封面时去掉） */
	private static final Map<String, byte[]> COVER_PICTURES = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/** 封面状态属于当前的种子；替身重新启动后清空 */
	private static Map<String, String[]> covers() throws IOException {
		posts();
		synchronized (TweetEndpoints.class) {
			if (coverOwner != owner) {
				coverOwner = owner;
				COVERS.clear();
				COVER_PICTURES.clear();
			}
		}
		return COVERS;
	}

	private static Seed coverOwner;

	/**
	 * GET ~/user/{uid}/space/{suid}/feed/list（page、limit，UserLive）：suid 的个人空间——空间信息（spaceInfo，
	 * dateline 为封面更换时间）与 uid 能看到的 suid 的动态，新的在前，分页
	 */
	static final StandIn.Endpoint USER_SPACE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			List<Post> all = posts();
			Seed seed = StandIn.seed();
			Seed.User viewer = seed.user(call.var("uid"));
			Seed.User owner = seed.user(call.var("suid"));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (viewer == null || owner == null) {
				result.put("feedError", true);
				return result;
			}
			List<Post> shown = new ArrayList<Post>();
			for (Post post : all) {
				if (post.uid.equals(owner.id) && visible(seed, viewer, post)) {
					shown.add(post);
				}
			}
			Collections.sort(shown, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
				}
			});
			int limit = Math.max(1, call.intParam("limit", 20));
			int page = Math.max(1, call.intParam("page", 1));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < shown.size() && i < page * limit; i++) {
				Map<String, Object> dto = dto(seed, shown.get(i), viewer);
				dto.put("viewCount", 0);
				list.add(dto);
			}
			String[] cover = covers().get(owner.id);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("uid", owner.id);
			info.put("name", owner.name);
			info.put("viewCount", 0);
			info.put("essayCount", shown.size());
			info.put("dateline", cover == null ? "0" : cover[0]);
			result.put("spaceInfo", info);
			result.put("list", list);
			result.put("feedError", false);
			return result;
		}
	};

	/**
	 * GET ~/{uid}/relative/{page}/list?type(comment|like|comment_like|relative，无则全部)&page&uid：别人对该用户的动态的
	 * 评论、点赞，回复该用户的评论，及 @ 该用户的动态（RelateMeDTO 数组），新的在前，每页 20 条
	 */
	static final StandIn.Endpoint RELATIVE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			String type = call.param("type", "");
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return items;
			}
			for (Post post : posts()) {
				Seed.User author = seed.user(post.uid);
				boolean mine = user.id.equals(post.uid);
				if (mine && (type.isEmpty() || type.contains("like"))) {
					for (String liker : post.likers) {
						Long time = post.likeTimes.get(liker);
						if (!liker.equals(user.id) && seed.user(liker) != null) {
							items.add(relateMe("like", false, seed.user(liker), time == null ? post.dateline : time, "",
									post, author));
						}
					}
				}
				if (type.isEmpty() || type.startsWith("comment")) {
					for (Comment comment : post.comments) {
						Comment replied = null;
						for (Comment c : post.comments) {
							if (c.id.equals(comment.replyId)) {
								replied = c;
							}
						}
						boolean reply = replied != null && user.id.equals(replied.uid);
						if (!comment.uid.equals(user.id) && seed.user(comment.uid) != null && (mine || reply)) {
							items.add(relateMe("comment", reply, seed.user(comment.uid), comment.dateline,
									comment.content, post, author));
						}
					}
				}
				if ((type.isEmpty() || type.equals("relative")) && !mine && post.relative != null && author != null) {
					for (String at : post.relative.split(",")) {
						String account = at.substring(at.lastIndexOf(':') + 1).trim();
						if (account.equals(user.id) || account.equals(user.username)) {
							items.add(relateMe("relative", false, author, post.dateline, "", post, author));
							break;
						}
					}
				}
			}
			Collections.sort(items, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare((Long) b.get("dateline"), (Long) a.get("dateline"));
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = 20;
			return new ArrayList<Map<String, Object>>(
					items.subList(Math.min(items.size(), (page - 1) * limit), Math.min(items.size(), page * limit)));
		}
	};

	/** RelateMeDTO */
	private static Map<String, Object> relateMe(String type, boolean reply, Seed.User from, long dateline,
			String comment, Post post, Seed.User author) {
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("type", type);
		dto.put("reply", reply);
		dto.put("uid", from.id);
		dto.put("name", from.name);
		dto.put("dateline", dateline);
		dto.put("comment", comment);
		dto.put("feedId", post.id);
		dto.put("feedType", post.module);
		dto.put("fname", author == null ? "" : author.name);
		dto.put("message", post.content);
		return dto;
	}

	/** TweetCommentDTO */
	private static Map<String, Object> commentDto(Seed seed, Post post, Comment comment) {
		Seed.User user = seed.user(comment.uid);
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", comment.id);
		dto.put("feedId", post.id);
		dto.put("parentId", comment.replyId);
		dto.put("module", post.module);
		dto.put("uid", comment.uid);
		dto.put("name", user == null ? "" : user.name);
		dto.put("role", user == null ? "" : user.role);
		dto.put("content", comment.content);
		dto.put("dateline", comment.dateline);
		for (Comment c : post.comments) {
			if (c.id.equals(comment.replyId) && seed.user(c.uid) != null) {
				dto.put("replyUid", c.uid);
				dto.put("replyName", seed.user(c.uid).name);
			}
		}
		return dto;
	}
	/** POST ~/user/{uid}/cover/upload（userId，front 或一张图片）：更换个人空间封面，回复更换时间；没有选图为 "0" */
	static final StandIn.Endpoint COVER_UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			String front = call.param("front", "");
			// 图片字段以文件名为字段名
			boolean picture = false;
			for (String name : call.params.keySet()) {
				picture |= !"userId".equals(name) && !"front".equals(name);
			}
			if (user == null || front.isEmpty() && !picture) {
				return "0";
			}
			String dateline = String.valueOf(System.currentTimeMillis() / 1000);
			covers().put(user.id, new String[] {dateline, front});
			if (call.files.isEmpty()) {
				COVER_PICTURES.remove(user.id);
			} else {
				COVER_PICTURES.put(user.id, call.files.values().iterator().next());
			}
			return dateline;
		}
	};

	/** GET /space/{suid}/frontcover：用户上传的封面图片；没有上传过（默认或内置封面）时 1x1 的 PNG；没有该用户时 404 */
	static final StandIn.Endpoint FRONT_COVER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Seed.User user = StandIn.seed().user(call.var("suid"));
			if (user == null) {
				return StandIn.notFound("front cover of " + call.var("suid"));
			}
			return CoreEndpoints.picture(covers().containsKey(user.id) ? COVER_PICTURES.get(user.id) : null);
		}
	};

	/** TweetDTO */
	private static Map<String, Object> dto(Seed seed, Post post, Seed.User viewer) {
		Seed.User author = seed.user(post.uid);
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", post.id);
		dto.put("module", post.module);
		dto.put("moduleId", post.id);
		dto.put("uid", post.uid);
		dto.put("name", author == null ? "" : author.name);
		dto.put("role", author == null ? "" : author.role);
		dto.put("content", post.content);
		dto.put("dateline", post.dateline);
		dto.put("updateTime", post.dateline);
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		for (Comment comment : post.comments) {
			comments.add(commentDto(seed, post, comment));
		}
		dto.put("commentCount", comments.size());
		dto.put("comments", comments);
		List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
		if (post.mood >= 51 && post.mood <= 59) {
			Map<String, Object> mood = new LinkedHashMap<String, Object>();
			mood.put("id", String.valueOf(post.mood));
			mood.put("type", "image");
			attachments.add(mood);
		}
		dto.put("attachments", attachments);
		List<Map<String, Object>> likeUsers = new ArrayList<Map<String, Object>>();
		for (String id : post.likers) {
			Seed.User liker = seed.user(id);
			if (liker != null) {
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("uid", liker.id);
				u.put("name", liker.name);
				likeUsers.add(u);
			}
		}
		dto.put("likeUsers", likeUsers);
		dto.put("likeCount", post.likers.size());
		dto.put("love", viewer != null && post.likers.contains(viewer.id));
		return dto;
	}
}
