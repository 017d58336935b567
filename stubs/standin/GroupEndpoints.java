/*
 * Stand-in for the platform servers (backend stand-in): group chats (forums) as the group centre and the
 * QR join screen use them — a group's data with its members (ForumMemberDTO), the member list by role
 * (CategoryMembersDTO), taking members in and out (AddGroupMemResult), leaving, renaming, the avatar, the
 * member's message setting, the group notices (GroupNoticeModel; published and deleted by the creator and
 * admins), the group files (GroupFileModel; uploaded by members, deleted by the uploader, creator or admins),
 * albums and their photos (uploaded by members, deleted by the uploader, creator or admins), the uploaded
 * files, attachments and photos served back (resource/view/img_thumb/{id}, resource/{id}/download) and joining a
 * group from its QR code (SuccessMessageModel). The one group store: the groups of
 * stubs/standin/seed-group.json (next to the standin.seed file) and the group chats made in the app
 * (ContactEndpoints); changes are kept while the stand-in runs. The chat server stand-in routes group
 * messages by its members (members()).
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

/**
 * 群组接口
 */
public final class GroupEndpoints {

	private GroupEndpoints() {
	}

	static final class Group {
		String id;
		String name;
		/** 群主 */
		String owner;
		/** 成员 uid，群主在内 */
		List<String> members = new CopyOnWriteArrayList<String>();
		/** 管理员 uid */
		transient List<String> admins = new CopyOnWriteArrayList<String>();
		/** 上传的群头像（图片的字节） */
		transient byte[] avatar;
		/** 群公告 */
		List<Notice> notices = new CopyOnWriteArrayList<Notice>();
		/** 群文件 */
		List<GroupFile> files = new CopyOnWriteArrayList<GroupFile>();
		/** 群相册，由应用新建 */
		transient List<Album> albums = new CopyOnWriteArrayList<Album>();
		/** 成员 uid -> 消息设置（2 免打扰，0 正常） */
		transient Map<String, Integer> settings = new ConcurrentHashMap<String, Integer>();
	}

	/** GroupNoticeListModel */
	static final class Notice {
		long id;
		String uid;
		String title;
		String content;
		/** 秒 */
		long dateline;
		/** 附件（AttachmentDTO），发布时上传的文件 */
		List<GroupFile> attachments = new CopyOnWriteArrayList<GroupFile>();
	}

	/** ClassFileDTO */
	static class GroupFile {
		String id;
		String uid;
		String resName;
		String suffix;
		long size;
		/** 秒 */
		long dateline;
		/** 上传的字节（种子里的文件没有） */
		transient byte[] content;
	}

	/** 一个共享文件的 ClassFileDTO（群文件、班级文件），上传者的名字取自种子 */
	static Map<String, Object> fileDto(Seed seed, GroupFile file) {
		Seed.User author = seed.user(file.uid);
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("id", file.id);
		dto.put("rid", file.id);
		dto.put("uid", file.uid);
		dto.put("name", author == null ? "" : author.name);
		dto.put("authorName", author == null ? "" : author.name);
		dto.put("resName", file.resName);
		dto.put("suffix", file.suffix);
		dto.put("size", file.size);
		dto.put("dateline", String.valueOf(file.dateline));
		return dto;
	}

	/** GroupAlbumListModel */
	static final class Album {
		long id;
		String uid;
		String name;
		String description;
		/** 秒 */
		long dateline;
		/** 相片，按上传的先后 */
		List<Photo> photos = new CopyOnWriteArrayList<Photo>();
	}

	/** GroupAlbumListModel（相片） */
	static final class Photo {
		long id;
		String uid;
		String name;
		/** 秒 */
		long dateline;
		/** 上传的图片字节 */
		transient byte[] content;
	}

	static final class GroupSeed {
		List<Group> groups = new ArrayList<Group>();
	}

	private static List<Group> groups;
	/** groups 所属的种子 */
	private static Seed owner;
	private static long nextAlbumId = 4300;

	/** 种子群组；替身重新启动（种子重新读入）后重新读入，丢掉上次加入的成员 */
	private static synchronized List<Group> groups() throws IOException {
		if (owner != StandIn.seed() || groups == null) {
			owner = StandIn.seed();
			nextGroupId = 5001;
			nextNoticeId = 4500;
			nextFileId = 4600;
			Path seedPath = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
			Reader reader = new InputStreamReader(Files.newInputStream(seedPath.resolveSibling("seed-group.json")),
					StandardCharsets.UTF_8);
			try {
				GroupSeed seed = new Gson().fromJson(reader, GroupSeed.class);
				groups = new CopyOnWriteArrayList<Group>();
				for (Group group : seed.groups) {
					group.members = new CopyOnWriteArrayList<String>(group.members);
					group.settings = new ConcurrentHashMap<String, Integer>();
					group.notices = new CopyOnWriteArrayList<Notice>(group.notices);
					group.files = new CopyOnWriteArrayList<GroupFile>(group.files);
					group.albums = new CopyOnWriteArrayList<Album>();
					group.admins = new CopyOnWriteArrayList<String>();
					groups.add(group);
				}
			} finally {
				reader.close();
			}
		}
		return groups;
	}

	/** 应用里建立的群的 id */
	private static long nextGroupId = 5001;

	/** 建一个群（通讯录发起群聊）：creator 为群主，members 含群主 */
	static synchronized Group create(String creator, String name, List<String> members) throws IOException {
		Group group = new Group();
		group.id = String.valueOf(nextGroupId++);
		group.name = name;
		group.owner = creator;
		group.members.addAll(members);
		groups().add(group);
		return group;
	}

	/** uid 所在的群，按建立的先后 */
	static List<Group> groupsOf(String uid) throws IOException {
		List<Group> mine = new ArrayList<Group>();
		for (Group group : groups()) {
			if (group.members.contains(uid)) {
				mine.add(group);
			}
		}
		return mine;
	}

	/** 群 id 的成员（聊天服务器替身转发群消息用）；没有此群时为 null */
	public static List<String> members(String id) {
		try {
			Group group = group(id);
			return group == null ? null : new ArrayList<String>(group.members);
		} catch (IOException e) {
			return null;
		}
	}

	private static Group group(String id) throws IOException {
		for (Group group : groups()) {
			if (group.id.equals(id)) {
				return group;
			}
		}
		return null;
	}

	/** GET ~/{uid}/forum/{id}/{fieldId}/data[?curUid]：群名称、人数和成员 */
	static final StandIn.Endpoint DATA = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			Map<String, Object> dto = new LinkedHashMap<String, Object>();
			if (group == null) {
				dto.put("message", "群组不存在");
				dto.put("total", 0);
				return dto;
			}
			Seed seed = StandIn.seed();
			String viewer = call.param("curUid", call.var("uid"));
			List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
			for (String uid : group.members) {
				Seed.User user = seed.user(uid);
				if (user == null) {
					continue;
				}
				Map<String, Object> member = new LinkedHashMap<String, Object>();
				member.put("uid", user.id);
				member.put("name", user.name);
				member.put("role", user.role);
				member.put("memberType", memberType(group, uid));
				members.add(member);
			}
			dto.put("name", group.name);
			dto.put("total", group.members.size());
			dto.put("memberType", memberType(group, viewer));
			Integer set = viewer == null ? null : group.settings.get(viewer);
			dto.put("set", set == null ? 0 : set);
			dto.put("members", members);
			return dto;
		}
	};

	/** POST ~/{uid}/forum/{id}/{fieldId}/set/update：set（2 免打扰，0 正常），成员自己的消息设置 */
	static final StandIn.Endpoint SET_UPDATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (group == null || !group.members.contains(uid)) {
				result.put("success", false);
				result.put("msg", "你不是该群成员");
				return result;
			}
			group.settings.put(uid, call.intParam("set", 0));
			result.put("success", true);
			return result;
		}
	};

	/** GET ~/forum/{uid}/{id}/{fieldId}/notice/list?page&limit：群公告，新的在前（GroupNoticeModel），成员可看 */
	static final StandIn.Endpoint NOTICE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (group == null || !group.members.contains(uid)) {
				result.put("success", false);
				result.put("msg", "你不是该群成员");
				return result;
			}
			List<Notice> sorted = new ArrayList<Notice>(group.notices);
			Collections.sort(sorted, new Comparator<Notice>() {
				@Override
				public int compare(Notice a, Notice b) {
					return Long.compare(b.dateline, a.dateline);
				}
			});
			Seed seed = StandIn.seed();
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < sorted.size() && i < page * limit; i++) {
				Notice notice = sorted.get(i);
				Seed.User author = seed.user(notice.uid);
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", notice.id);
				model.put("uid", notice.uid);
				model.put("name", author == null ? "" : author.name);
				model.put("title", notice.title);
				model.put("content", notice.content);
				model.put("dateline", notice.dateline);
				List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
				for (GroupFile file : notice.attachments) {
					Map<String, Object> dto = new LinkedHashMap<String, Object>();
					dto.put("id", file.id);
					dto.put("name", file.resName);
					dto.put("type", isPicture(file.suffix) ? "image" : "file");
					dto.put("resSuffix", file.suffix);
					dto.put("size", file.size);
					dto.put("uid", file.uid);
					attachments.add(dto);
				}
				model.put("attachmentList", attachments);
				list.add(model);
			}
			result.put("success", true);
			result.put("msg", "");
			result.put("list", list);
			return result;
		}
	};

	/**
	 * GET ~/forum/{uid}/{id}/{fieldId}/lib/list?limit[&minIdNotIncludeSelf][&maxIdNotIncludeSelf]：群文件，新的在前
	 * （GroupFileModel），成员可看
	 */
	static final StandIn.Endpoint FILE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (group == null || !group.members.contains(uid)) {
				result.put("success", false);
				result.put("msg", "你不是该群成员");
				return result;
			}
			String min = call.param("minIdNotIncludeSelf", "");
			String max = call.param("maxIdNotIncludeSelf", "");
			List<GroupFile> shown = new ArrayList<GroupFile>();
			for (GroupFile file : group.files) {
				long id = Long.parseLong(file.id);
				if ((min.isEmpty() || id > Long.parseLong(min)) && (max.isEmpty() || id < Long.parseLong(max))) {
					shown.add(file);
				}
			}
			Collections.sort(shown, new Comparator<GroupFile>() {
				@Override
				public int compare(GroupFile a, GroupFile b) {
					return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
				}
			});
			Seed seed = StandIn.seed();
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < shown.size() && i < limit; i++) {
				GroupFile file = shown.get(i);
				Map<String, Object> dto = fileDto(seed, file);
				dto.put("url", "http://" + StandIn.localHost() + "/services/lexin/resource/" + file.id + "/download");
				list.add(dto);
			}
			result.put("success", true);
			result.put("msg", "");
			result.put("list", list);
			return result;
		}
	};

	/** GET ~/forum/{uid}/{id}/{fieldId}/album/list?page&limit：群相册，新的在前（GroupAlbumModel），成员可看 */
	static final StandIn.Endpoint ALBUM_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (group == null || !group.members.contains(uid)) {
				result.put("success", false);
				result.put("msg", "你不是该群成员");
				return result;
			}
			List<Album> sorted = new ArrayList<Album>(group.albums);
			Collections.sort(sorted, new Comparator<Album>() {
				@Override
				public int compare(Album a, Album b) {
					return Long.compare(b.id, a.id);
				}
			});
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < sorted.size() && i < page * limit; i++) {
				Album album = sorted.get(i);
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", album.id);
				model.put("uid", album.uid);
				model.put("name", album.name);
				model.put("description", album.description);
				model.put("count", album.photos.size());
				// 封面：最新的相片
				if (!album.photos.isEmpty()) {
					model.put("rId", album.photos.get(album.photos.size() - 1).id);
				}
				model.put("dateline", album.dateline);
				model.put("ismanager", album.uid.equals(uid) || uid.equals(group.owner) ? 1 : 0);
				model.put("fieldId", call.intParam("fieldId", 3));
				list.add(model);
			}
			result.put("success", true);
			result.put("msg", "");
			result.put("sys", false);
			result.put("list", list);
			return result;
		}
	};

	/** POST ~/forum/{uid}/{id}/{fieldId}/album/save：name[、description][、id 为修改]，新建或修改相册（GroupNoticePubModel） */
	static final StandIn.Endpoint ALBUM_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			String name = call.param("name", "");
			if (group == null || !group.members.contains(uid)) {
				result.put("success", false);
				result.put("msg", "你不是该群成员");
				return result;
			}
			Album album = null;
			String id = call.param("id", "");
			for (Album a : group.albums) {
				if (String.valueOf(a.id).equals(id)) {
					album = a;
				}
			}
			// 往已有相册传相片时可不带名称
			if (name.trim().isEmpty() && album != null) {
				name = album.name;
			}
			if (name.trim().isEmpty()) {
				result.put("success", false);
				result.put("msg", "请输入相册名称");
				return result;
			}
			if (album == null) {
				album = new Album();
				synchronized (GroupEndpoints.class) {
					album.id = nextAlbumId++;
				}
				album.uid = uid;
				album.dateline = System.currentTimeMillis() / 1000;
				group.albums.add(album);
			}
			album.name = name;
			album.description = call.param("description", album.description == null ? "" : album.description);
			// 文件字段为上传的相片
			for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
				String fileName = new String(call.param(file.getKey()).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				Photo photo = new Photo();
				synchronized (GroupEndpoints.class) {
					photo.id = nextAlbumId++;
				}
				photo.uid = uid;
				photo.name = fileName;
				photo.content = file.getValue();
				photo.dateline = System.currentTimeMillis() / 1000;
				album.photos.add(photo);
			}
			result.put("success", true);
			result.put("msg", "");
			result.put("id", album.id);
			return result;
		}
	};

	/** 成员身份：群主 "2"，成员 "0"，非成员 null */
	private static String memberType(Group group, String uid) {
		if (uid == null || !group.members.contains(uid)) {
			return null;
		}
		return uid.equals(group.owner) ? "2" : "0";
	}

	/** GET ~/forum/{uid}/join/{id}/by/{by}：uid 扫 by 分享的二维码加入群组 id */
	static final StandIn.Endpoint JOIN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (group == null || user == null) {
				result.put("success", false);
				result.put("msg", group == null ? "群组不存在" : "用户不存在");
			} else if (group.members.contains(user.id)) {
				result.put("success", false);
				result.put("msg", "你已是该群成员");
			} else if (!group.members.contains(call.var("by"))) {
				result.put("success", false);
				result.put("msg", "二维码已失效");
			} else {
				group.members.add(user.id);
				result.put("success", true);
				result.put("msg", "");
			}
			return result;
		}
	};
	private static Map<String, Object> message(boolean success, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", success);
		result.put("msg", msg);
		return result;
	}

	private static Map<String, Object> person(Seed.User user) {
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("uid", user.id);
		dto.put("name", user.name);
		return dto;
	}

	/** GET ~/forum/{id}/{fieldId}/member：群成员按身份（CategoryMembersDTO）：群主、管理员、普通成员 */
	static final StandIn.Endpoint MEMBERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			if (group == null) {
				return message(false, "群组不存在");
			}
			Seed seed = StandIn.seed();
			Map<String, Object> dto = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> admins = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> ordinary = new ArrayList<Map<String, Object>>();
			for (String uid : group.members) {
				Seed.User user = seed.user(uid);
				if (user == null) {
					continue;
				}
				if (uid.equals(group.owner)) {
					dto.put("creater", person(user));
				} else if (group.admins.contains(uid)) {
					admins.add(person(user));
				} else {
					ordinary.add(person(user));
				}
			}
			dto.put("admin", admins);
			dto.put("ordinary", ordinary);
			return dto;
		}
	};

	/** GET ~/forum/{id}/user/{uid}/member/uid：群成员 uid */
	static final StandIn.Endpoint MEMBER_IDS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			List<Long> ids = new ArrayList<Long>();
			if (group != null && group.members.contains(call.var("uid"))) {
				for (String uid : group.members) {
					ids.add(Long.parseLong(uid));
				}
			}
			return ids;
		}
	};

	/**
	 * GET ~/forum/{id}/user/{uid}/member/operate?uids&admin&cancel：成员拉人进群（admin、cancel 都为 false）；
	 * 群主、管理员移出成员（cancel）；群主设、撤管理员（admin[、cancel]）。回复 AddGroupMemResult
	 */
	static final StandIn.Endpoint MEMBER_OPERATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			boolean admin = Boolean.parseBoolean(call.param("admin", "false"));
			boolean cancel = Boolean.parseBoolean(call.param("cancel", "false"));
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			boolean owner = uid.equals(group.owner);
			if (admin && !owner || cancel && !owner && !group.admins.contains(uid)) {
				return message(false, "没有权限");
			}
			Seed seed = StandIn.seed();
			List<String> uids = new ArrayList<String>();
			for (String id : call.param("uids", "").split(",")) {
				id = id.trim();
				if (seed.user(id) == null || id.equals(group.owner)) {
					return message(false, "成员不存在");
				}
				if (!admin && !cancel ? group.members.contains(id) : !group.members.contains(id)) {
					return message(false, !admin && !cancel ? "已是群成员" : "不是群成员");
				}
				uids.add(id);
			}
			for (String id : uids) {
				if (admin) {
					if (cancel) {
						group.admins.remove(id);
					} else if (!group.admins.contains(id)) {
						group.admins.add(id);
					}
				} else if (cancel) {
					group.members.remove(id);
					group.admins.remove(id);
				} else {
					group.members.add(id);
				}
			}
			Map<String, Object> result = message(true, "");
			result.put("dateline", System.currentTimeMillis() / 1000);
			return result;
		}
	};

	/** GET ~/forum/{id}/user/{uid}/cancel：成员退群，群主解散；回复 true / false（文本） */
	static final StandIn.Endpoint LEAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return "false";
			}
			if (uid.equals(group.owner)) {
				groups().remove(group);
			} else {
				group.members.remove(uid);
				group.admins.remove(uid);
			}
			return "true";
		}
	};

	/** POST ~/forum/{id}/user/{uid}/name/update（name）：成员改群名（MsgResult） */
	static final StandIn.Endpoint RENAME = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String name = call.param("name", "").trim();
			if (group == null || !group.members.contains(call.var("uid"))) {
				return message(false, "你不是该群成员");
			}
			if (name.isEmpty()) {
				return message(false, "请输入群名称");
			}
			group.name = name;
			return message(true, "");
		}
	};
	private static long nextNoticeId = 4500;
	private static long nextFileId = 4600;

	/** 群主或管理员 */
	private static boolean manager(Group group, String uid) {
		return uid.equals(group.owner) || group.admins.contains(uid);
	}

	/**
	 * POST ~/forum/{uid}/{id}/{fieldId}/notice/save：title、content[、duration][、文件字段为附件]：群主、管理员发布群公告
	 * （GroupNoticePubModel）
	 */
	static final StandIn.Endpoint NOTICE_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			if (!manager(group, uid)) {
				return message(false, "只有群主和管理员可以发布群公告");
			}
			String title = call.param("title", "").trim();
			if (title.isEmpty()) {
				return message(false, "请输入公告标题");
			}
			Notice notice = new Notice();
			synchronized (GroupEndpoints.class) {
				notice.id = nextNoticeId++;
			}
			notice.uid = uid;
			notice.title = title;
			notice.content = call.param("content", "");
			notice.dateline = System.currentTimeMillis() / 1000;
			notice.attachments.addAll(uploads(call, uid));
			group.notices.add(notice);
			Map<String, Object> result = message(true, "");
			result.put("id", notice.id);
			return result;
		}
	};

	/** GET ~/forum/{uid}/{id}/{fieldId}/notice/remove?ids：群主、管理员删除群公告（GroupDeleteNoticeModel） */
	static final StandIn.Endpoint NOTICE_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			if (!manager(group, uid)) {
				return message(false, "只有群主和管理员可以删除群公告");
			}
			List<String> ids = java.util.Arrays.asList(call.param("ids", "").split(","));
			List<Notice> removed = new ArrayList<Notice>();
			for (Notice notice : group.notices) {
				if (ids.contains(String.valueOf(notice.id))) {
					removed.add(notice);
				}
			}
			if (removed.isEmpty()) {
				return message(false, "公告不存在");
			}
			group.notices.removeAll(removed);
			return message(true, "");
		}
	};

	/** 请求的文件字段：各为一个文件（名称、后缀、大小和字节），uid 上传 */
	private static List<GroupFile> uploads(Call call, String uid) {
		List<GroupFile> uploads = new ArrayList<GroupFile>();
		for (Map.Entry<String, byte[]> field : call.files.entrySet()) {
			String name = new String(call.param(field.getKey()).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			int dot = name.lastIndexOf('.');
			GroupFile file = new GroupFile();
			synchronized (GroupEndpoints.class) {
				file.id = String.valueOf(nextFileId++);
			}
			file.uid = uid;
			file.resName = dot < 0 ? name : name.substring(0, dot);
			file.suffix = dot < 0 ? "" : name.substring(dot + 1);
			file.size = field.getValue().length;
			file.content = field.getValue();
			file.dateline = System.currentTimeMillis() / 1000;
			uploads.add(file);
		}
		return uploads;
	}

	private static boolean isPicture(String suffix) {
		return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp").contains(suffix.toLowerCase());
	}

	/** 资源 id 上传过的字节：群文件、公告附件、相片；没有时 null */
	private static byte[] content(String id) throws IOException {
		for (Group group : groups()) {
			List<GroupFile> files = new ArrayList<GroupFile>(group.files);
			for (Notice notice : group.notices) {
				files.addAll(notice.attachments);
			}
			for (GroupFile file : files) {
				if (file.id.equals(id)) {
					return file.content;
				}
			}
			for (Album album : group.albums) {
				for (Photo photo : album.photos) {
					if (String.valueOf(photo.id).equals(id)) {
						return photo.content;
					}
				}
			}
		}
		return null;
	}

	/**
	 * GET /resource/view/img_thumb/{id}?size&token（图片：相片、公告的图片附件）、GET /resource/{id}/download?token
	 * （群文件、公告附件、相片原图）：上传的字节；没有时 404
	 */
	static final StandIn.Endpoint RESOURCE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			byte[] content = content(call.var("id"));
			if (content == null) {
				return StandIn.notFound("resource " + call.var("id"));
			}
			return new StandIn.Reply(200, call.path.contains("/img_thumb/") ? "image/jpeg" : "application/octet-stream", content);
		}
	};

	/** POST ~/forum/{uid}/{id}/{fieldId}/lib/save（文件字段）：成员上传群文件；回复上传的文件（GroupFileModel 的 list） */
	static final StandIn.Endpoint FILE_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (GroupFile file : uploads(call, uid)) {
				group.files.add(file);
				Map<String, Object> dto = new LinkedHashMap<String, Object>();
				dto.put("id", file.id);
				dto.put("rid", file.id);
				dto.put("uid", uid);
				dto.put("resName", file.resName);
				dto.put("suffix", file.suffix);
				dto.put("size", file.size);
				dto.put("dateline", String.valueOf(file.dateline));
				list.add(dto);
			}
			if (list.isEmpty()) {
				return message(false, "请选择文件");
			}
			Map<String, Object> result = message(true, "");
			result.put("list", list);
			return result;
		}
	};

	/** GET ~/forum/{uid}/{id}/{fieldId}/lib/remove?ids：上传者、群主、管理员删除群文件（GroupDeleteNoticeModel） */
	static final StandIn.Endpoint FILE_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			List<String> ids = java.util.Arrays.asList(call.param("ids", "").split(","));
			List<GroupFile> removed = new ArrayList<GroupFile>();
			for (GroupFile file : group.files) {
				if (ids.contains(file.id)) {
					if (!uid.equals(file.uid) && !manager(group, uid)) {
						return message(false, "没有权限删除该文件");
					}
					removed.add(file);
				}
			}
			if (removed.isEmpty()) {
				return message(false, "文件不存在");
			}
			group.files.removeAll(removed);
			return message(true, "");
		}
	};
	private static Album album(Group group, String id) {
		for (Album album : group.albums) {
			if (String.valueOf(album.id).equals(id)) {
				return album;
			}
		}
		return null;
	}

	/** GET ~/forum/{uid}/{id}/{fieldId}/{albumId}/photo/list：相册的相片，新的在前（GroupAlbumModel），成员可看 */
	static final StandIn.Endpoint PHOTO_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			Album album = album(group, call.var("albumId"));
			if (album == null) {
				return message(false, "相册不存在");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = album.photos.size() - 1; i >= 0; i--) {
				Photo photo = album.photos.get(i);
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", photo.id);
				model.put("rId", photo.id);
				model.put("resourceModuleId", photo.id);
				model.put("name", photo.name);
				model.put("uid", photo.uid);
				model.put("dateline", photo.dateline);
				model.put("ismanager", photo.uid.equals(uid) || manager(group, uid) ? 1 : 0);
				model.put("fieldId", call.intParam("fieldId", 3));
				list.add(model);
			}
			Map<String, Object> result = message(true, "");
			result.put("sys", false);
			result.put("list", list);
			return result;
		}
	};

	/** GET ~/forum/{uid}/{id}/{fieldId}/{albumId}/photo/remove?ids：上传者、群主、管理员删除相片（GroupDeleteNoticeModel） */
	static final StandIn.Endpoint PHOTO_REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			String uid = call.var("uid");
			if (group == null || !group.members.contains(uid)) {
				return message(false, "你不是该群成员");
			}
			Album album = album(group, call.var("albumId"));
			if (album == null) {
				return message(false, "相册不存在");
			}
			List<String> ids = java.util.Arrays.asList(call.param("ids", "").split(","));
			List<Photo> removed = new ArrayList<Photo>();
			for (Photo photo : album.photos) {
				if (ids.contains(String.valueOf(photo.id))) {
					if (!uid.equals(photo.uid) && !manager(group, uid)) {
						return message(false, "没有权限删除该相片");
					}
					removed.add(photo);
				}
			}
			if (removed.isEmpty()) {
				return message(false, "相片不存在");
			}
			album.photos.removeAll(removed);
			return message(true, "");
		}
	};

	/** POST ~/forum/{id}/avatar/upload（文件 forum_avatar.png）：换群头像；回复 true / false（JSON） */
	static final StandIn.Endpoint AVATAR = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			if (group == null || call.files.isEmpty()) {
				return false;
			}
			group.avatar = call.files.values().iterator().next();
			return true;
		}
	};

	/** GET /forum/{id}/avatar?default&size：上传过的群头像；没有上传过时 1x1 的 PNG（同用户头像）；没有该群时 404 */
	static final StandIn.Endpoint AVATAR_GET = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws IOException {
			Group group = group(call.var("id"));
			if (group == null) {
				return StandIn.notFound("avatar of group " + call.var("id"));
			}
			return CoreEndpoints.picture(group.avatar);
		}
	};
}
