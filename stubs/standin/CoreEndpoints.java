/*
 * Stand-in for the platform servers (backend stand-in): the platform endpoints the main screen calls at
 * start-up — update check (Update), app authorisation (AppBean), preload (PreloadBean), the user's app list
 * (H5AppResult with ClassApp), letters (LetterList) for the message tab, and contacts
 * (ConversionContact.*Contact, Organization) for the contacts tab, the latest to-dos (WebAppList) and
 * the users' avatars.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 主界面启动时的平台接口
 */
final class CoreEndpoints {

	private CoreEndpoints() {
	}

	/** GET ~/config/android-appstore-version：种子里的最新版本（不比安装的新） */
	static final StandIn.Endpoint VERSION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return StandIn.seed().release;
		}
	};

	/** GET ~/appstore/{uid}/auth?appIds=a,b：学校对各应用的授权 */
	static final StandIn.Endpoint APP_AUTH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (seed.user(call.var("uid")) == null) {
				bean.put("success", false);
				return bean;
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String id : call.param("appIds", "").split(",")) {
				if (id.trim().isEmpty()) {
					continue;
				}
				Seed.App app = seed.app(id.trim());
				Map<String, Object> auth = new LinkedHashMap<String, Object>();
				auth.put("id", id.trim());
				auth.put("auth", app != null && app.authorized);
				list.add(auth);
			}
			bean.put("success", true);
			bean.put("list", list);
			return bean;
		}
	};

	/** POST ~/preload/{uid}，paramArr 里列出要的部分 */
	static final StandIn.Endpoint PRELOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (user == null) {
				bean.put("success", false);
				bean.put("msg", "no such user");
				return bean;
			}
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("showbean", user.showBean ? "1" : "0");
			bean.put("isSupportAccountModify", user.noSchool ? 0 : seed.school.accountModify);
			for (String part : call.param("paramArr", "").split(",")) {
				String key = part.trim();
				if ("ad".equals(key)) {
					bean.put("adsList", new ArrayList<Object>());
				} else if ("forum".equals(key)) {
					bean.put("forumList", ContactEndpoints.forumsOf(user.id));
				} else if ("chat_top".equals(key)) {
					bean.put("chatTopList", new ArrayList<Object>());
				} else if ("backlog_app".equals(key)) {
					bean.put("backlogApp", "[]");
				} else if ("notice_config".equals(key)) {
					Map<String, Object> config = new LinkedHashMap<String, Object>();
					config.put("soundRemind", true);
					config.put("vibrationRemind", true);
					config.put("tweenNotice", true);
					config.put("infoNotice", true);
					config.put("groupNotice", true);
					config.put("weiKeNotice", true);
					config.put("homeWorkNotice", true);
					config.put("examNotice", true);
					config.put("atMeNotice", true);
					bean.put("noticeConfig", config);
				} else if ("notice_center".equals(key)) {
					Seed.Session session = seed.sessions.get(user.id);
					Map<String, Object> center = new LinkedHashMap<String, Object>();
					center.put("token", session == null ? null : session.schoolToken);
					center.put("schoolhost", StandIn.localHost());
					center.put("districthost", StandIn.localHost());
					center.put("count", 0);
					center.put("tipFlag", false);
					bean.put("noticeCenterMap", center);
				}
			}
			return bean;
		}
	};

	/**
	 * GET ~/u/{uid}/new/web/apps?uid&role&schoolId[&childId]：按角色（家长看孩子时为 student）列出应用，
	 * 不含在应用商店里移除的；apps 为保存过的排序
	 */
	static final StandIn.Endpoint WEB_APPS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			String role = roleName(call.param("role", user.role));
			Seed.Session session = seed.sessions.get(user.id);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("token", session == null ? null : session.schoolToken);
			result.put("schoolhost", StandIn.localHost());
			result.put("districthost", StandIn.localHost());
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			int order = 0;
			for (Seed.App app : seed.apps) {
				if (!app.roles.contains(role)) {
					continue;
				}
				// 在应用商店里移除了的不列出
				if (app.authorized && app.roles.contains(user.role) && !AppStoreEndpoints.hasApp(user.id, app.id)) {
					continue;
				}
				Map<String, Object> classApp = new LinkedHashMap<String, Object>();
				classApp.put("id", app.id);
				classApp.put("name", app.name);
				classApp.put("shortName", app.name);
				classApp.put("appTerminalType", app.terminal);
				if (app.url != null) {
					classApp.put("url", "http://" + StandIn.localHost() + app.url);
				}
				if (app.startup != null) {
					// 安装到本机的应用：启动的包名与类名、安装包地址、最新版本
					classApp.put("appStartup", app.startup);
					classApp.put("compPKG", app.startup.split("&")[0]);
					classApp.put("compCLS", app.startup.split("&")[1]);
					classApp.put("downloadAddr", "http://" + StandIn.localHost() + app.url);
					classApp.put("download_url", "http://" + StandIn.localHost() + app.url);
					classApp.put("appVersion", app.version);
				}
				classApp.put("sysApp", false);
				classApp.put("expire", app.expire);
				classApp.put("appStatus", app.authorized ? "1" : "-1");
				classApp.put("order", order++);
				list.add(classApp);
			}
			result.put("list", list);
			// 保存过的排序（AppOrder 的 JSON 文本，H5AppResult.apps）
			if (AppStoreEndpoints.orderOf(user.id) != null) {
				result.put("apps", AppStoreEndpoints.orderOf(user.id).toString());
			}
			return result;
		}
	};

	/** GET ~/pm/get/{uid}/list?page&limit[&readed]：发给该用户的私信，新的在前 */
	static final StandIn.Endpoint LETTERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			String uid = call.var("uid");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			String readed = call.param("readed");
			List<Seed.Letter> mine = new ArrayList<Seed.Letter>();
			for (Seed.Letter letter : seed.letters) {
				if (!letter.to.contains(uid)) {
					continue;
				}
				boolean read = seed.readLetters(uid).contains(letter.id);
				if ("0".equals(readed) && read || "1".equals(readed) && !read) {
					continue;
				}
				mine.add(letter);
			}
			Collections.sort(mine, new Comparator<Seed.Letter>() {
				@Override
				public int compare(Seed.Letter a, Seed.Letter b) {
					return Long.compare(b.sendTime, a.sendTime);
				}
			});
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < mine.size() && i < page * limit; i++) {
				Seed.Letter letter = mine.get(i);
				Seed.User from = seed.user(letter.from);
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("id", letter.id);
				bean.put("uid", letter.from);
				bean.put("name", from == null ? "" : from.name);
				bean.put("msg", letter.msg);
				bean.put("sendTime", letter.sendTime);
				list.add(bean);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("total", mine.size());
			result.put("list", list);
			return result;
		}
	};

	/** GET ~/pm/{uid}/receivers/group/classify：按角色分组的联系人 */
	static final StandIn.Endpoint CONTACTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			if (user == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			Map<String, Object> contacts = new LinkedHashMap<String, Object>();
			contacts.put("friend", new ArrayList<Object>());
			contacts.put("groups", new ArrayList<Object>());
			List<String> classIds = seed.classIdsOf(user);
			if ("teacher".equals(user.role)) {
				List<Map<String, Object>> colleagues = new ArrayList<Map<String, Object>>();
				for (Seed.User other : OnlineDiskEndpoints.schoolTeachers()) {
					if (!other.id.equals(user.id)) {
						colleagues.add(contactUser(other));
					}
				}
				contacts.put("teacher", colleagues);
				List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
				for (String classId : classIds) {
					Seed.Clazz clazz = seed.clazz(classId);
					if (clazz == null) {
						continue;
					}
					students.add(classGroup(clazz, "student", users(seed.members(classId, "student"))));
					parents.add(classGroup(clazz, "parent", users(seed.members(classId, "parent"))));
				}
				contacts.put("student", students);
				contacts.put("parent", parents);
				contacts.put("schools", new ArrayList<Object>());
			} else {
				List<Seed.User> teachers = new ArrayList<Seed.User>();
				List<Seed.User> students = new ArrayList<Seed.User>();
				List<Seed.User> parents = new ArrayList<Seed.User>();
				for (String classId : classIds) {
					addAll(teachers, seed.members(classId, "teacher"));
					if ("parent".equals(user.role)) {
						addAll(parents, seed.members(classId, "parent"));
					} else {
						addAll(students, seed.members(classId, "student"));
					}
				}
				if ("parent".equals(user.role)) {
					for (String childId : user.children) {
						Seed.User child = seed.user(childId);
						if (child != null) {
							students.add(child);
						}
					}
				}
				students.remove(user);
				parents.remove(user);
				contacts.put("teacher", users(teachers));
				contacts.put("student", users(students));
				contacts.put("parent", users(parents));
			}
			return contacts;
		}
	};

	/** GET ~/pm/{uid}/teacher/organization：学校的教师（列表形） */
	static final StandIn.Endpoint ORGANIZATION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> org = new LinkedHashMap<String, Object>();
			if (user == null || !"teacher".equals(user.role)) {
				org.put("success", false);
				org.put("message", "not a teacher");
				return org;
			}
			List<Seed.User> teachers = OnlineDiskEndpoints.schoolTeachers();
			org.put("success", true);
			org.put("tree", false);
			org.put("teacher", users(teachers));
			return org;
		}
	};

	/** uid -> 该用户的待办（最新的在前）；起初为空，由产生待办的接口用 addBacklog 加入 */
	private static final Map<String, List<Map<String, Object>>> BACKLOG = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	/** 以上待办所属的种子 */
	private static Seed backlogOwner;

	/** 当前种子下该用户的待办列表（替身重新启动后先清空上次运行留下的） */
	private static synchronized List<Map<String, Object>> backlog(String uid) {
		if (backlogOwner != StandIn.seed()) {
			backlogOwner = StandIn.seed();
			BACKLOG.clear();
		}
		List<Map<String, Object>> list = BACKLOG.get(uid);
		if (list == null) {
			list = new CopyOnWriteArrayList<Map<String, Object>>();
			BACKLOG.put(uid, list);
		}
		return list;
	}

	/** 给用户加一条待办（WebAppList.WebAppBean：webAppId、appName、icon、comment、sum、scrq 秒） */
	static void addBacklog(String uid, String webAppId, String appName, String comment) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("webAppId", webAppId);
		bean.put("appName", appName);
		bean.put("icon", "");
		bean.put("comment", comment);
		bean.put("sum", 1);
		bean.put("scrq", System.currentTimeMillis() / 1000);
		backlog(uid).add(0, bean);
	}

	/** GET ~/backlog/{uid}/latest?uid：该用户各应用最新的待办（WebAppList） */
	static final StandIn.Endpoint BACKLOG_LATEST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null) {
				return StandIn.notFound("user " + call.var("uid"));
			}
			// 每个应用只列最新的一条，sum 为该应用的待办数
			Map<String, Map<String, Object>> latest = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> item : backlog(user.id)) {
				String appId = String.valueOf(item.get("webAppId"));
				Map<String, Object> first = latest.get(appId);
				if (first == null) {
					latest.put(appId, new LinkedHashMap<String, Object>(item));
				} else {
					first.put("sum", (Integer) first.get("sum") + 1);
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("success", true);
			result.put("msg", "");
			result.put("list", new ArrayList<Map<String, Object>>(latest.values()));
			return result;
		}
	};

	/** GET /account/{uid}/avatar[?default&size]：用户上传的头像，没有上传过时 1x1 的 PNG；没有该用户时 404 */
	static final StandIn.Endpoint AVATAR = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (StandIn.seed().user(call.var("uid")) == null) {
				return StandIn.notFound("avatar of " + call.var("uid"));
			}
			return picture(AccountSettingsEndpoints.avatar(call.var("uid")));
		}
	};

	/** 上传过的图片（头像、群头像、封面）；没有上传过时 1x1 的 PNG */
	static StandIn.Reply picture(byte[] uploaded) throws IOException {
		return uploaded != null ? new StandIn.Reply(200, "image/jpeg", uploaded) : new StandIn.Reply(200, "image/png", png());
	}

	/** 1x1 的灰色 PNG：签名、IHDR、IDAT（压缩的一行）、IEND */
	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		// 宽 1、高 1、8 位灰度、无隔行
		chunk(out, "IHDR", new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0});
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(data);
		// 行首的过滤类型 0，之后一个像素
		deflater.write(new byte[] {0, (byte) 0xc0});
		deflater.close();
		chunk(out, "IDAT", data.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream stream = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		stream.writeInt(data.length);
		stream.write(name);
		stream.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		stream.writeInt((int) crc.getValue());
		stream.flush();
	}

	/** Account.role 的数字或角色名 -> 角色名 */
	static String roleName(String role) {
		if ("5".equals(role)) {
			return "parent";
		}
		if ("6".equals(role)) {
			return "student";
		}
		if ("4".equals(role) || "7".equals(role)) {
			return "teacher";
		}
		return role;
	}

	private static void addAll(List<Seed.User> target, List<Seed.User> source) {
		for (Seed.User user : source) {
			if (!target.contains(user)) {
				target.add(user);
			}
		}
	}

	private static Map<String, Object> classGroup(Seed.Clazz clazz, String key, List<Map<String, Object>> users) {
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("classId", clazz.id);
		group.put("className", clazz.name);
		group.put(key, users);
		return group;
	}

	private static List<Map<String, Object>> users(List<Seed.User> users) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Seed.User user : users) {
			list.add(contactUser(user));
		}
		return list;
	}

	/** contact.bean.User（不带 id：那是本地表的行号，由保存时分配） */
	static Map<String, Object> contactUser(Seed.User user) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("uid", user.id);
		bean.put("userId", Long.parseLong(user.id));
		bean.put("platuserid", user.id);
		bean.put("name", user.name);
		// 排序字母（通讯录按它排序）：种子里没有拼音，登录名是姓名的拼音，取其首字母
		bean.put("sortLetters", user.username.substring(0, 1).toUpperCase());
		bean.put("role", user.role);
		bean.put("mobile", user.mobile);
		return bean;
	}
}
