/*
 * Stand-in for the platform servers (backend stand-in): the seed the replies are made from — one school,
 * its classes, users (teacher, parent, student), apps, class feeds, letters and the latest release —
 * read from stubs/standin/seed.json (system property standin.seed), plus what requests store while it runs
 * (sessions and tokens per user, letters read).
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 种子数据与运行中保存的状态
 */
final class Seed {

	static final class School {
		String id;
		String name;
		String districtId;
		String districtName;
		String appkey;
		/** 学校开通的模块，逗号分隔（登录回复的 apps） */
		String modules;
		/** 学校是否允许用户修改手机号和邮箱（isSupportAccountModify：1 允许，0 不允许） */
		int accountModify;
	}

	static final class Clazz {
		String id;
		String name;
		String phase;
		String year;
	}

	static final class User {
		String id;
		String username;
		String password;
		String name;
		/** teacher / parent / student */
		String role;
		List<String> classIds = new ArrayList<String>();
		/** 家长的孩子 */
		List<String> children = new ArrayList<String>();
		String relation;
		String subject;
		String subjectName;
		String mobile;
		String email;
		String authType;
		boolean director;
		/** 还没有加入学校（登录回复里没有学校；加入学校后为 false） */
		boolean noSchool;
		/** 该用户登录回复的 apps；没有时取学校的 modules */
		String modules;
		/** 预加载回复的 showbean：“我”页显示学豆与勋章 */
		boolean showBean;
		/** 登录回复 configs 的 hideTab：主界面隐藏的选项卡（如 jiaxiao，课堂）；没有时不隐藏 */
		String hideTab;

		/** Account.role 的数字形式：教师 4，家长 5，学生 6 */
		int roleCode() {
			if ("parent".equals(role)) {
				return 5;
			}
			if ("student".equals(role)) {
				return 6;
			}
			return 4;
		}
	}

	static final class App {
		String id;
		String name;
		/** android / h5 / install */
		String terminal;
		/** h5 应用的路径（install 应用为安装包的路径），回复里前面加上本机地址 */
		String url;
		List<String> roles = new ArrayList<String>();
		/** 学校是否获得该应用的授权 */
		boolean authorized;
		boolean expire;
		/** install 应用：启动的“包名&类名”与最新版本号 */
		String startup;
		String version;
	}

	static final class AppSource {
		String appKey;
		String shortName;
	}

	static final class Feed {
		long id;
		List<String> classIds = new ArrayList<String>();
		String owner;
		String content;
		long createTime;
		/** 动态的标签（FeedLabelModel：labelId、labelName） */
		List<Label> labels = new ArrayList<Label>();
	}

	static final class Label {
		int labelId;
		String labelName;
	}

	static final class Letter {
		String id;
		String from;
		List<String> to = new ArrayList<String>();
		String msg;
		long sendTime;
	}

	static final class Release {
		boolean force;
		int versionCode;
		String version;
		String versionName;
		String showName;
		String info;
		String url;
	}

	/** 登录后保存的会话 */
	static final class Session {
		final String uid;
		final String tgt = UUID.randomUUID().toString();
		final String jwtToken = UUID.randomUUID().toString().replace("-", "");
		final String platformToken = UUID.randomUUID().toString().replace("-", "");
		/** 学校服务器的 token（preload / 应用列表回复里的 token） */
		final String schoolToken = UUID.randomUUID().toString().replace("-", "");
		final String deviceToken;
		String accessToken;
		String restToken;

		Session(String uid, String deviceToken) {
			this.uid = uid;
			this.deviceToken = deviceToken;
		}
	}

	School school;
	List<Clazz> classes = new ArrayList<Clazz>();
	List<User> users = new ArrayList<User>();
	List<App> apps = new ArrayList<App>();
	List<AppSource> appSources = new ArrayList<AppSource>();
	List<Feed> feeds = new ArrayList<Feed>();
	List<Letter> letters = new ArrayList<Letter>();
	Release release;

	/** uid -> 最近一次登录的会话 */
	transient Map<String, Session> sessions;
	/** 开放平台 token -> uid */
	transient Map<String, String> tokens;
	/** uid -> 已读的私信 id */
	transient Map<String, Set<String>> lettersRead;

	static Seed load(String path) throws IOException {
		Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8);
		try {
			Seed seed = new Gson().fromJson(reader, Seed.class);
			seed.sessions = new ConcurrentHashMap<String, Session>();
			seed.tokens = new ConcurrentHashMap<String, String>();
			seed.lettersRead = new ConcurrentHashMap<String, Set<String>>();
			return seed;
		} finally {
			reader.close();
		}
	}

	User user(String id) {
		if (id == null) {
			return null;
		}
		for (User user : users) {
			if (id.equals(user.id)) {
				return user;
			}
		}
		return null;
	}

	/** 登录名：用户名或手机号 */
	User userByLogin(String login) {
		if (login == null) {
			return null;
		}
		for (User user : users) {
			if (login.equals(user.username) || login.equals(user.mobile)) {
				return user;
			}
		}
		return null;
	}

	Clazz clazz(String id) {
		for (Clazz clazz : classes) {
			if (clazz.id.equals(id)) {
				return clazz;
			}
		}
		return null;
	}

	App app(String id) {
		for (App app : apps) {
			if (app.id.equals(id)) {
				return app;
			}
		}
		return null;
	}

	/** 用户所在的班级：家长取孩子的班级 */
	List<String> classIdsOf(User user) {
		if (!"parent".equals(user.role)) {
			return user.classIds;
		}
		List<String> ids = new ArrayList<String>();
		for (String childId : user.children) {
			User child = user(childId);
			if (child != null) {
				for (String classId : child.classIds) {
					if (!ids.contains(classId)) {
						ids.add(classId);
					}
				}
			}
		}
		return ids;
	}

	/** 某班级里某角色的用户；家长按孩子所在班级算 */
	List<User> members(String classId, String role) {
		List<User> list = new ArrayList<User>();
		for (User user : users) {
			if (role.equals(user.role) && classIdsOf(user).contains(classId)) {
				list.add(user);
			}
		}
		return list;
	}

	/** 某孩子的家长 */
	List<User> parentsOf(String childId) {
		List<User> list = new ArrayList<User>();
		for (User user : users) {
			if ("parent".equals(user.role) && user.children.contains(childId)) {
				list.add(user);
			}
		}
		return list;
	}

	Set<String> readLetters(String uid) {
		Set<String> set = lettersRead.get(uid);
		if (set == null) {
			set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			lettersRead.put(uid, set);
		}
		return set;
	}
}
