/*
 * Stand-in for the platform servers (backend stand-in): the education cloud disk on the school host
 * ({school}/xbzy/**, EduCloudDiskApiImpl): who am I, the personal disk (list, search, upload, new folder, rename,
 * copy/move, delete, folder tree, space, download of a file's bytes from {school}/cy/download), sending to a
 * person and the share records (received / sent, save, cancel, delete), and the school share space (list,
 * search, new folder). Replies are the beans the callers parse: EduDiskWhoResult,
 * PersonDiskResourceResult / SchoolShareResourceResult{data[EduDiskFileModel]},
 * EduShareFileResult{data[EduShareFileModel]}, EduDiskOperateResult{success,message},
 * ResourceNewFolderResult{success,message,id}, SchoolShareResourceFolderResult[], EduPersonDiskMemoryResult.
 * Data start from seed-edudisk.json and keep what later requests change; the caller is the owner of the
 * school token in the Authorization header.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 教育云盘接口
 */
final class EduDiskEndpoints {

	private EduDiskEndpoints() {
	}

	private static final String PERSON_ROOT = "document";
	private static final String SCHOOL_ROOT = "school_root";
	/** 自己的资源：查看 1、上传 2、下载 4、重命名 16、复制 32、移动 64、删除 128、发送 256 */
	private static final int OWNER_RIGHTS = 1 | 2 | 4 | 16 | 32 | 64 | 128 | 256;
	/** 学校共享空间里别人的资源：查看、下载、复制到我的云盘 */
	private static final int SCHOOL_RIGHTS = 1 | 4 | 32;

	static final class Item {
		String id;
		String owner;
		/** person / school */
		String space;
		String parent;
		String name;
		String suffix;
		String size;
		String time;
		int folder;
		int is_share;
		/** 上传的文件内容（种子里的文件没有） */
		transient byte[] content;
	}

	static final class Share {
		String id;
		String from;
		List<String> to = new ArrayList<String>();
		String itemId;
		String time;
		/** 接收人已删除的 */
		List<String> removedBy = new ArrayList<String>();
	}

	static final class Store {
		List<Item> items = new ArrayList<Item>();
		List<Share> shares = new ArrayList<Share>();
		/** 校共享文件夹 id -> 各级权限（manage_with、edit_with、download_with、view_with 的教师 id）与 mark */
		Map<String, Map<String, Object>> permissions = new LinkedHashMap<String, Map<String, Object>>();
		long total;
		transient Seed seed;
	}

	private static final AtomicInteger IDS = new AtomicInteger(1);
	private static Store store;

	static synchronized Store store() throws IOException {
		if (store == null || store.seed != StandIn.seed()) {
			store = OnlineDiskEndpoints.load(Store.class, "seed-edudisk.json");
			store.seed = StandIn.seed();
			int n = 1;
			for (Share share : store.shares) {
				share.id = "ed-sh" + n++;
			}
		}
		return store;
	}

	/** 第二层 URL 编码 */
	private static String decode(String s) {
		try {
			return java.net.URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static StandIn.Reply unauthorized() {
		return new StandIn.Reply(401, "application/json; charset=utf-8",
				"{\"success\":false,\"message\":\"未登录\"}");
	}

	private static Map<String, Object> result(boolean ok, String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", ok);
		result.put("message", message);
		return result;
	}

	private static Map<String, Object> bean(Item item, Seed.User user) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", item.id);
		bean.put("name", item.name);
		bean.put("suffix", item.suffix == null ? "" : item.suffix);
		bean.put("size", item.size == null ? "0" : item.size);
		bean.put("time", item.time);
		bean.put("folder", item.folder);
		bean.put("is_share", item.is_share);
		bean.put("creator_id", item.owner);
		bean.put("user_id", item.owner);
		bean.put("value", item.owner.equals(user.id) ? OWNER_RIGHTS : SCHOOL_RIGHTS);
		return bean;
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, Call call) {
		int page = Math.max(1, call.intParam("page", 1));
		int perPage = Math.max(1, call.intParam("per_page", 20));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
			data.add(all.get(i));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("data", data);
		return result;
	}

	private static Item item(Store s, String id) {
		for (Item item : s.items) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** 文件夹排在文件前面 */
	private static List<Map<String, Object>> sorted(List<Item> items, Seed.User user) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int pass = 1; pass >= 0; pass--) {
			for (Item item : items) {
				if (item.folder == pass) {
					list.add(bean(item, user));
				}
			}
		}
		return list;
	}

	private static boolean inside(Store s, Item item, String folderId) {
		Item at = item;
		while (at != null) {
			if (folderId.equals(at.parent)) {
				return true;
			}
			at = item(s, at.parent);
		}
		return false;
	}

	/** GET /xbzy/who：当前用户 */
	static final StandIn.Endpoint WHO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Map<String, Object> who = new LinkedHashMap<String, Object>();
			who.put("id", user.id);
			who.put("type", user.roleCode());
			who.put("person_share", "teacher".equals(user.role) ? "1" : "0");
			who.put("cyStorage", 0);
			return who;
		}
	};

	/** GET /xbzy/resource（directory、search、page、per_page）：我的云盘；有 search 时在全部资源里找 */
	static final StandIn.Endpoint RESOURCE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			if ("POST".equals(call.method)) {
				return delete(call, user);
			}
			Store s = store();
			String directory = call.param("directory", PERSON_ROOT);
			// 客户端把搜索词编码两次
			String search = decode(call.param("search", ""));
			List<Item> found = new ArrayList<Item>();
			synchronized (s) {
				for (Item item : s.items) {
					if (!"person".equals(item.space) || !item.owner.equals(user.id)) {
						continue;
					}
					if (search.isEmpty() ? directory.equals(item.parent)
							: item.name.contains(search) && (PERSON_ROOT.equals(directory) || inside(s, item, directory))) {
						found.add(item);
					}
				}
			}
			return page(sorted(found, user), call);
		}
	};

	/** POST /xbzy/resource（file_id 或 directory_id）：删除 */
	private static Object delete(Call call, Seed.User user) throws IOException {
		Store s = store();
		List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
		ids.addAll(OnlineDiskEndpoints.ids(call.param("directory_id")));
		if (ids.isEmpty()) {
			return result(false, "请选择要删除的文件");
		}
		synchronized (s) {
			for (String id : ids) {
				Item item = item(s, id);
				if (item == null || !item.owner.equals(user.id)) {
					return result(false, "文件不存在");
				}
			}
			List<Item> gone = new ArrayList<Item>();
			for (Item item : s.items) {
				for (String id : ids) {
					if (item.id.equals(id) || inside(s, item, id)) {
						gone.add(item);
					}
				}
			}
			s.items.removeAll(gone);
		}
		return result(true, "删除成功");
	}

	/** POST /xbzy/folder（type 1 共享、name、directory_id）：我的云盘新建文件夹 */
	static final StandIn.Endpoint NEW_FOLDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			return newFolder(call, user, "person", call.param("directory_id", PERSON_ROOT), call.intParam("type", 0));
		}
	};

	/** POST /xbzy/share_space/folder（name、directory、mark）：学校共享空间新建文件夹 */
	static final StandIn.Endpoint SCHOOL_NEW_FOLDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			return newFolder(call, user, "school", call.param("directory", SCHOOL_ROOT), 1);
		}
	};

	private static Object newFolder(Call call, Seed.User user, String space, String parent, int share)
			throws IOException {
		Store s = store();
		String name = call.param("name", "").trim();
		if (name.isEmpty()) {
			return result(false, "文件夹名称不能为空");
		}
		synchronized (s) {
			for (Item item : s.items) {
				if (space.equals(item.space) && parent.equals(item.parent) && item.folder == 1
						&& item.name.equals(name) && ("school".equals(space) || item.owner.equals(user.id))) {
					return result(false, "文件夹已存在");
				}
			}
			Item folder = new Item();
			folder.id = "ed-n" + IDS.getAndIncrement();
			folder.owner = user.id;
			folder.space = space;
			folder.parent = parent;
			folder.name = name;
			folder.folder = 1;
			folder.is_share = share;
			folder.time = OnlineDiskEndpoints.now().substring(0, 16);
			s.items.add(folder);
			Map<String, Object> result = result(true, "新建文件夹成功");
			result.put("id", folder.id);
			return result;
		}
	}

	/** POST /xbzy/upload（multipart 文件 attach、directory_id）：上传到我的云盘的文件夹 */
	static final StandIn.Endpoint UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			if (call.files.isEmpty()) {
				return result(false, "请选择要上传的文件");
			}
			String field = call.files.keySet().iterator().next();
			// Call 按 ISO-8859-1 读出 multipart 的文件名，客户端写的是 UTF-8
			String name = new String(call.param(field, "").getBytes(StandardCharsets.ISO_8859_1),
					StandardCharsets.UTF_8);
			name = name.substring(name.lastIndexOf('/') + 1);
			Store s = store();
			String parent = call.param("directory_id", PERSON_ROOT);
			synchronized (s) {
				Item to = item(s, parent);
				if (!PERSON_ROOT.equals(parent) && (to == null || to.folder != 1 || !to.owner.equals(user.id))) {
					return result(false, "目标文件夹不存在");
				}
				Item file = new Item();
				file.id = "ed-u" + IDS.getAndIncrement();
				file.owner = user.id;
				file.space = "person";
				file.parent = parent;
				int dot = name.lastIndexOf('.');
				file.name = dot > 0 ? name.substring(0, dot) : name;
				file.suffix = dot > 0 ? name.substring(dot + 1) : "";
				file.content = call.files.get(field);
				file.size = String.valueOf(file.content.length);
				file.time = OnlineDiskEndpoints.now().substring(0, 16);
				s.items.add(file);
				Map<String, Object> result = result(true, "上传成功");
				result.put("id", file.id);
				return result;
			}
		}
	};

	/** PUT /xbzy/rename（id、name） */
	static final StandIn.Endpoint RENAME = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String name = call.param("name", "").trim();
			synchronized (s) {
				Item item = item(s, call.param("id"));
				if (item == null || !item.owner.equals(user.id)) {
					return result(false, "文件不存在");
				}
				if (name.isEmpty()) {
					return result(false, "名称不能为空");
				}
				// 文件的新名字带后缀时拆开
				if (item.folder != 1 && item.suffix != null && name.endsWith("." + item.suffix)) {
					name = name.substring(0, name.length() - item.suffix.length() - 1);
				}
				item.name = name;
			}
			return result(true, "重命名成功");
		}
	};

	/** PUT /xbzy/place（file_id 或 folder_id、target、type copy/move）：复制或移动 */
	static final StandIn.Endpoint PLACE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String target = call.param("target", PERSON_ROOT);
			boolean copy = "copy".equals(call.param("type"));
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			synchronized (s) {
				Item to = item(s, target);
				if (!PERSON_ROOT.equals(target) && (to == null || to.folder != 1)) {
					return result(false, "目标文件夹不存在");
				}
				for (String id : ids) {
					Item item = item(s, id);
					if (item == null || !item.owner.equals(user.id)) {
						return result(false, "文件不存在");
					}
					if (item.id.equals(target) || to != null && inside(s, to, item.id)) {
						return result(false, "不能移动到自身或子文件夹");
					}
					if (copy) {
						s.items.add(copyOf(user, item, target));
					} else {
						item.parent = target;
					}
				}
			}
			return result(true, copy ? "复制成功" : "移动成功");
		}
	};

	/** GET /xbzy/all/folder（folder_id 上级文件夹，缺省为根、is_shift）：我的文件夹（含子文件夹） */
	static final StandIn.Endpoint FOLDER_TREE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				return children(s, user, "person", call.param("folder_id", PERSON_ROOT), "");
			}
		}
	};

	/** PUT /xbzy/share_space/copy（file_id 或 folder_id）：学校共享空间的资源复制到我的云盘根目录 */
	static final StandIn.Endpoint SCHOOL_COPY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			synchronized (s) {
				for (String id : ids) {
					Item item = item(s, id);
					if (item == null || !"school".equals(item.space)) {
						return result(false, "文件不存在");
					}
					copyInto(s, user, item, PERSON_ROOT);
				}
			}
			return result(true, "复制成功");
		}
	};

	/** GET /xbzy/share_space/get_permission（id）：校共享文件夹各级权限的授权教师 */
	static final StandIn.Endpoint SCHOOL_PERMISSION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			Item folder = item(s, call.param("id"));
			if (folder == null || !"school".equals(folder.space) || folder.folder != 1) {
				return StandIn.notFound("share folder " + call.param("id"));
			}
			Map<String, Object> rights = s.permissions.get(folder.id);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("name", folder.name);
			result.put("mark", rights == null ? 0 : ((Number) rights.get("mark")).intValue());
			for (String level : new String[] {"manage_with", "edit_with", "download_with", "view_with"}) {
				List<Map<String, Object>> teachers = new ArrayList<Map<String, Object>>();
				Object ids = rights == null ? null : rights.get(level);
				if (ids instanceof List) {
					for (Object id : (List<?>) ids) {
						Seed.User teacher = StandIn.seed().user(String.valueOf(id));
						if (teacher != null) {
							Map<String, Object> t = new LinkedHashMap<String, Object>();
							t.put("id", teacher.id);
							t.put("name", teacher.name);
							teachers.add(t);
						}
					}
				}
				Map<String, Object> holders = new LinkedHashMap<String, Object>();
				holders.put("schoolList", new ArrayList<Object>());
				holders.put("departmentList", new ArrayList<Object>());
				holders.put("contactList", new ArrayList<Object>());
				holders.put("schoolSubjectList", new ArrayList<Object>());
				holders.put("teachersList", teachers);
				result.put(level, holders);
			}
			return result;
		}
	};

	/**
	 * POST /cy/download（id）：文件内容。上传的文件为上传的字节；种子里的文件没有内容，按其声明的大小由文件名重复填满；
	 * 大小不明的为 404
	 */
	static final StandIn.Endpoint DOWNLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Item item = item(store(), call.param("id"));
			if (item == null || item.folder == 1) {
				return StandIn.notFound("file " + call.param("id"));
			}
			byte[] content = item.content;
			if (content == null) {
				long size = item.size == null || !item.size.matches("[0-9]{1,9}") ? -1 : Long.parseLong(item.size);
				if (size <= 0) {
					return new StandIn.Reply(404, "application/json; charset=utf-8",
							"{\"success\":false,\"message\":\"文件内容不存在\"}");
				}
				byte[] name = (item.name + "." + item.suffix + "\n").getBytes(StandardCharsets.UTF_8);
				content = new byte[(int) size];
				for (int i = 0; i < content.length; i++) {
					content[i] = name[i % name.length];
				}
			}
			return new StandIn.Reply(200, "application/octet-stream", content);
		}
	};

	/** item 本身（不带子项）在我的云盘的文件夹 parent 下的副本，还没放进存储 */
	private static Item copyOf(Seed.User user, Item item, String parent) {
		Item copy = new Item();
		copy.id = "ed-c" + IDS.getAndIncrement();
		copy.owner = user.id;
		copy.space = "person";
		copy.parent = parent;
		copy.name = item.name;
		copy.suffix = item.suffix;
		copy.size = item.size;
		copy.content = item.content;
		copy.folder = item.folder;
		copy.time = OnlineDiskEndpoints.now().substring(0, 16);
		return copy;
	}

	/** 连同子项复制到我的云盘的文件夹下 */
	private static void copyInto(Store s, Seed.User user, Item item, String parent) {
		Item copy = copyOf(user, item, parent);
		List<Item> children = new ArrayList<Item>();
		for (Item child : s.items) {
			if (item.id.equals(child.parent)) {
				children.add(child);
			}
		}
		s.items.add(copy);
		for (Item child : children) {
			copyInto(s, user, child, copy.id);
		}
	}

	/** GET /xbzy/share_space/all/folder：学校共享空间的文件夹树 */
	static final StandIn.Endpoint SCHOOL_FOLDER_TREE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				return children(s, user, "school", SCHOOL_ROOT, call.param("folder_id", ""));
			}
		}
	};

	private static List<Map<String, Object>> children(Store s, Seed.User user, String space, String parent,
			String skip) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Item item : s.items) {
			if (item.folder != 1 || !space.equals(item.space) || !parent.equals(item.parent) || item.id.equals(skip)
					|| "person".equals(space) && !item.owner.equals(user.id)) {
				continue;
			}
			Map<String, Object> node = new LinkedHashMap<String, Object>();
			node.put("id", item.id);
			node.put("name", item.name);
			node.put("isShareFolder", item.is_share);
			node.put("owner", item.owner.equals(user.id));
			node.put("children", children(s, user, space, item.id, skip));
			list.add(node);
		}
		return list;
	}

	/** GET /xbzy/memory/info：空间 */
	static final StandIn.Endpoint MEMORY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			long use = 0;
			synchronized (s) {
				for (Item item : s.items) {
					if ("person".equals(item.space) && item.owner.equals(user.id) && item.size != null) {
						use += Long.parseLong(item.size);
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("total", s.total);
			result.put("use", use);
			return result;
		}
	};

	/** POST /xbzy/send（file_id / folder_id、receive 接收人 id）：发送给联系人 */
	static final StandIn.Endpoint SEND = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> to = new ArrayList<String>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[0-9A-Za-z-]+").matcher(call.param("receive", ""));
			while (m.find()) {
				if (StandIn.seed().user(m.group()) != null && !to.contains(m.group())) {
					to.add(m.group());
				}
			}
			if (to.isEmpty()) {
				return result(false, "请选择接收人");
			}
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			synchronized (s) {
				for (String id : ids) {
					Item item = item(s, id);
					if (item == null || !item.owner.equals(user.id)) {
						return result(false, "文件不存在");
					}
					Share share = new Share();
					share.id = "ed-sh" + IDS.getAndIncrement();
					share.from = user.id;
					share.to.addAll(to);
					share.itemId = id;
					share.time = OnlineDiskEndpoints.now().substring(0, 16);
					s.shares.add(share);
				}
			}
			return result(true, "发送成功");
		}
	};

	/** GET /xbzy/share（type receive / send、search、page、per_page）：分享记录 */
	static final StandIn.Endpoint SHARES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			boolean sent = "send".equals(call.param("type"));
			String search = call.param("search", "");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Share share : s.shares) {
					boolean mine = sent ? share.from.equals(user.id)
							: share.to.contains(user.id) && !share.removedBy.contains(user.id);
					Item item = item(s, share.itemId);
					if (!mine || item == null || !item.name.contains(search)) {
						continue;
					}
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("id", item.id);
					bean.put("name", item.name);
					bean.put("suffix", item.suffix == null ? "" : item.suffix);
					bean.put("size", item.size == null ? "0" : item.size);
					bean.put("time", share.time);
					bean.put("folder", item.folder);
					list.add(bean);
				}
			}
			return page(list, call);
		}
	};

	/** PUT /xbzy/share/save（file_id / folder_id、dest_folder_id）：转存到我的云盘 */
	static final StandIn.Endpoint SHARE_SAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String dest = call.param("dest_folder_id", PERSON_ROOT);
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			synchronized (s) {
				for (String id : ids) {
					if (received(s, user, id) == null) {
						return result(false, "文件不存在");
					}
					Item item = item(s, id);
					s.items.add(copyOf(user, item, dest));
				}
			}
			return result(true, "转存成功");
		}
	};

	private static Share received(Store s, Seed.User user, String itemId) {
		for (Share share : s.shares) {
			if (share.itemId.equals(itemId) && share.to.contains(user.id) && !share.removedBy.contains(user.id)) {
				return share;
			}
		}
		return null;
	}

	/** PUT /xbzy/share/delete（file_id / folder_id）：从收到的记录里删除 */
	static final StandIn.Endpoint SHARE_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			synchronized (s) {
				for (String id : ids) {
					Share share = received(s, user, id);
					if (share != null) {
						share.removedBy.add(user.id);
					}
				}
			}
			return result(true, "删除成功");
		}
	};

	/** PUT /xbzy/share/cancel（file_id / folder_id、user_id 只对某人取消）：取消我的分享 */
	static final StandIn.Endpoint SHARE_CANCEL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> ids = OnlineDiskEndpoints.ids(call.param("file_id"));
			ids.addAll(OnlineDiskEndpoints.ids(call.param("folder_id")));
			String only = call.param("user_id", "");
			synchronized (s) {
				List<Share> gone = new ArrayList<Share>();
				for (Share share : s.shares) {
					if (share.from.equals(user.id) && ids.contains(share.itemId)) {
						if (only.isEmpty()) {
							gone.add(share);
						} else {
							share.to.remove(only);
						}
					}
				}
				s.shares.removeAll(gone);
			}
			return result(true, "取消分享成功");
		}
	};

	/** GET /xbzy/share/received（id、page、per_page）：我分享的文件的接收人 */
	static final StandIn.Endpoint SHARE_RECEIVERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Share share : s.shares) {
					if (share.from.equals(user.id) && share.itemId.equals(call.param("id"))) {
						for (String uid : share.to) {
							Seed.User to = StandIn.seed().user(uid);
							Map<String, Object> bean = new LinkedHashMap<String, Object>();
							bean.put("id", uid);
							bean.put("name", to == null ? "" : to.name);
							bean.put("time", share.time);
							data.add(bean);
						}
					}
				}
			}
			Map<String, Object> result = page(data, call);
			result.put("tatal", data.size());
			return result;
		}
	};

	/** GET /xbzy/share_space/school/resource（directory）、/share_space/school/search（search）：学校共享空间 */
	static final StandIn.Endpoint SCHOOL_RESOURCE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = OnlineDiskEndpoints.schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			boolean search = call.path.endsWith("/search");
			String directory = call.param("directory", SCHOOL_ROOT);
			String key = decode(call.param("name", ""));
			List<Item> found = new ArrayList<Item>();
			synchronized (s) {
				for (Item item : s.items) {
					if ("school".equals(item.space)
							&& (search ? item.name.contains(key) : directory.equals(item.parent))) {
						found.add(item);
					}
				}
			}
			return page(sorted(found, user), call);
		}
	};
}
