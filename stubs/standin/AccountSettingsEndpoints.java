/*
 * Stand-in for the platform servers (backend stand-in): the account-settings endpoints of the platform host
 * that AccountApiImpl and the settings screens call — password change and retrieval (by SMS code or mail),
 * mobile and email change, the avatar upload (served at /account/{uid}/avatar), a user's roles (the accounts
 * bound together) and a new role, push logout, the reminder settings (setNoticeConfig), the account page's personal
 * information (~/u/{uid}/info), the name change, a parent's relation to the child, and a student's parents
 * (list, and a new parent account registered by the student with an SMS code), and on the open platform a
 * teacher's per-class student privileges (jx.classes.authority.list / jx.class.authority.update: students may
 * add videos; jx.circle.auth.list / jx.circle.auth: students may see classmates' posts). Changes are kept on the
 * seed users (a changed password is the one the next login checks). Short messages and mails the server
 * would send (captcha codes, new passwords) are kept in an outbox, readable by the tests as a user reads
 * the phone or the mailbox.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 账号设置接口
 */
public final class AccountSettingsEndpoints {

	static final String MSG_BAD_OLD_PASSWORD = "原密码错误";
	static final String MSG_BAD_CAPTCHA = "验证码错误";
	static final String MSG_NO_ACCOUNT = "账号不存在";
	static final String MSG_MOBILE_USED = "该手机号已绑定其他账号";

	/** 发出的短信、邮件：收件人（手机号或邮箱） -> 内容，按发出顺序 */
	private static final List<String[]> OUTBOX = Collections.synchronizedList(new ArrayList<String[]>());
	/** 手机号 -> 最近一次发出的验证码 */
	private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<String, String>();
	/** 待确认的邮箱：uid -> 邮箱 */
	private static final Map<String, String> PENDING_EMAILS = new ConcurrentHashMap<String, String>();
	/** 绑定在一起的账号（同一个人的几个角色）：uid -> 绑定的账号 uid */
	private static final Map<String, List<String>> BOUND = new ConcurrentHashMap<String, List<String>>();
	/** 等学校审核的教师角色的 uid */
	private static final List<String> UNVERIFIED = Collections.synchronizedList(new ArrayList<String>());
	/** 上传的头像：uid -> 图片内容 */
	private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<String, byte[]>();
	/** 提醒设置：uid -> (键 -> 值) */
	private static final Map<String, Map<String, String>> NOTICE_CONFIGS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Random RANDOM = new Random();

	/** 以上状态所属的种子 */
	private static Seed owner;

	/** 当前运行的种子；替身重新启动（种子重新读入）后先清空上次运行留下的状态 */
	private static synchronized Seed seed() {
		Seed seed = StandIn.seed();
		if (owner != seed) {
			owner = seed;
			OUTBOX.clear();
			CAPTCHAS.clear();
			PENDING_EMAILS.clear();
			NOTICE_CONFIGS.clear();
			AVATARS.clear();
			BOUND.clear();
			UNVERIFIED.clear();
			PRIVILEGES.clear();
		}
		return seed;
	}

	private AccountSettingsEndpoints() {
	}

	/** 最近发给该手机号或邮箱的短信/邮件内容，没有时为 null */
	public static String lastMessageTo(String receiver) {
		synchronized (OUTBOX) {
			for (int i = OUTBOX.size() - 1; i >= 0; i--) {
				if (OUTBOX.get(i)[0].equals(receiver)) {
					return OUTBOX.get(i)[1];
				}
			}
		}
		return null;
	}

	/** 最近发给该手机号的验证码，没有时为 null */
	public static String captchaSentTo(String mobile) {
		return CAPTCHAS.get(mobile);
	}

	/** 服务器保存的某用户的提醒设置值，没有时为 null */
	public static String noticeConfig(String uid, String key) {
		Map<String, String> config = NOTICE_CONFIGS.get(uid);
		return config == null ? null : config.get(key);
	}

	/** 服务器上某用户当前的密码、手机号、邮箱、待确认邮箱 */
	public static String userField(String uid, String field) {
		Seed.User user = seed().user(uid);
		if (user == null) {
			return null;
		}
		if ("password".equals(field)) {
			return user.password;
		}
		if ("mobile".equals(field)) {
			return user.mobile;
		}
		if ("email".equals(field)) {
			return user.email;
		}
		if ("pendingEmail".equals(field)) {
			return PENDING_EMAILS.get(uid);
		}
		if ("relation".equals(field)) {
			return user.relation;
		}
		return null;
	}

	/** POST ~/user/{uid}/update/password：oldPwd、newPwd */
	static final StandIn.Endpoint UPDATE_PASSWORD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			String newPwd = call.param("newPwd", "");
			if (!user.password.equals(call.param("oldPwd"))) {
				return result(false, MSG_BAD_OLD_PASSWORD);
			}
			if (newPwd.length() < 6) {
				return result(false, "新密码至少 6 位");
			}
			user.password = newPwd;
			return result(true, "");
		}
	};

	/** POST ~/user/update/mobile/captcha（换手机号，发到新号）与 ~/user/password/captcha（找回密码，发到绑定的号）：mobile、userId */
	static final StandIn.Endpoint CAPTCHA = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			String mobile = call.param("mobile", "");
			Seed.User user = seed().user(call.param("userId"));
			if (user == null || mobile.isEmpty()) {
				return result(false, MSG_NO_ACCOUNT);
			}
			boolean change = "update".equals(call.segments[3]);
			if (!change && !mobile.equals(user.mobile)) {
				return result(false, "手机号与账号绑定的不一致");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CAPTCHAS.put(mobile, code);
			OUTBOX.add(new String[] {mobile, "验证码 " + code});
			return result(true, "");
		}
	};

	/** POST ~/user/{uid}/update/mobile：mobile、captcha、shielding（dialog 时号码被占用先问，shielding 时确认覆盖） */
	static final StandIn.Endpoint UPDATE_MOBILE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			String mobile = call.param("mobile", "");
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			if (!call.param("captcha", "").equals(CAPTCHAS.get(mobile))) {
				return result(false, MSG_BAD_CAPTCHA);
			}
			Seed.User owner = seed.userByLogin(mobile);
			if (owner != null && owner != user) {
				if (!"shielding".equals(call.param("shielding"))) {
					Map<String, Object> confirm = result(false, MSG_MOBILE_USED + "，是否继续绑定？");
					confirm.put("confirm", true);
					return confirm;
				}
				owner.mobile = null;
			}
			CAPTCHAS.remove(mobile);
			user.mobile = mobile;
			return result(true, "");
		}
	};

	/** POST ~/user/password：account、role，找回密码前查账号的绑定方式 */
	static final StandIn.Endpoint RETRIEVE_INFO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = seed.userByLogin(call.param("account"));
			if (user == null || !user.role.equals(call.param("role", user.role))) {
				return result(false, MSG_NO_ACCOUNT);
			}
			Map<String, Object> bean = result(true, "");
			boolean byMobile = user.mobile != null && !user.mobile.isEmpty();
			boolean byEmail = user.email != null && !user.email.isEmpty();
			bean.put("type", byMobile && byEmail ? "username" : byMobile ? "mobile" : byEmail ? "email" : "username");
			bean.put("mobile", user.mobile);
			bean.put("email", user.email);
			List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
			Map<String, Object> name = new LinkedHashMap<String, Object>();
			name.put("userId", user.id);
			name.put("name", user.name);
			names.add(name);
			bean.put("nameList", names);
			return bean;
		}
	};

	/** POST ~/user/password/mobile：userId、mobile、captcha，验证通过后生成新密码短信发出 */
	static final StandIn.Endpoint RETRIEVE_BY_SMS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = seed().user(call.param("userId"));
			String mobile = call.param("mobile", "");
			if (user == null || !mobile.equals(user.mobile)) {
				return result(false, MSG_NO_ACCOUNT);
			}
			if (!call.param("captcha", "").equals(CAPTCHAS.get(mobile))) {
				return result(false, MSG_BAD_CAPTCHA);
			}
			CAPTCHAS.remove(mobile);
			user.password = newPassword();
			OUTBOX.add(new String[] {mobile, user.password});
			return result(true, "");
		}
	};

	/** POST ~/user/password/email：userId、email，新密码发到绑定的邮箱 */
	static final StandIn.Endpoint RETRIEVE_BY_MAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = seed().user(call.param("userId"));
			String email = call.param("email", "");
			if (user == null || !email.equals(user.email)) {
				return result(false, MSG_NO_ACCOUNT);
			}
			user.password = newPassword();
			OUTBOX.add(new String[] {email, user.password});
			return result(true, "");
		}
	};

	/** POST ~/user/{uid}/update/email：email，发确认邮件，确认前为待确认 */
	static final StandIn.Endpoint UPDATE_EMAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = loggedIn(call.var("uid"));
			String email = call.param("email", "");
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			if (!email.contains("@")) {
				return result(false, "邮箱格式不正确");
			}
			PENDING_EMAILS.put(user.id, email);
			OUTBOX.add(new String[] {email, "请确认绑定邮箱 " + email});
			return result(true, "");
		}
	};

	/** 用户上传的头像，没有上传过时为 null */
	public static byte[] avatar(String uid) {
		seed();
		return AVATARS.get(uid);
	}

	/** POST ~/user/{uid}/avatar/upload：multipart 里的图片成为该用户的头像（/account/{uid}/avatar） */
	static final StandIn.Endpoint AVATAR_UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			if (call.files.isEmpty()) {
				return result(false, "没有图片");
			}
			AVATARS.put(user.id, call.files.values().iterator().next());
			return result(true, "");
		}
	};

	/** GET ~/user/{uid}/bind/list：该用户的角色，即他自己的账号和绑定到它的账号（RoleListFragent.RoleInfos） */
	static final StandIn.Endpoint BIND_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(role(seed, user));
			List<String> bound = BOUND.get(user.id);
			if (bound != null) {
				for (String id : new ArrayList<String>(bound)) {
					Seed.User other = seed.user(id);
					if (other != null) {
						list.add(role(seed, other));
					}
				}
			}
			Map<String, Object> bean = result(true, "");
			bean.put("list", list);
			return bean;
		}
	};

	/**
	 * GET ~/user/{uid}/bind/{role}：给该用户添加一个角色（新账号，与它绑定，密码和手机号相同）。
	 * teacher：schoolId、name，等学校审核；parent：code（孩子的账号）、relation（1 爸爸，2 妈妈）。
	 * 回复是新角色（AssociaParentFragment.UserInfo）
	 */
	static final StandIn.Endpoint BIND_ROLE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null) {
				return result(false, MSG_NO_ACCOUNT);
			}
			String role = call.var("role");
			Seed.User added = new Seed.User();
			added.role = role;
			added.password = user.password;
			added.mobile = user.mobile;
			added.authType = user.authType;
			if ("teacher".equals(role)) {
				if (!seed.school.id.equals(call.param("schoolId"))) {
					return result(false, "学校不存在");
				}
				added.name = call.param("name", user.name);
			} else if ("parent".equals(role)) {
				Seed.User child = seed.userByLogin(call.param("code", ""));
				if (child == null || !"student".equals(child.role)) {
					return result(false, "孩子的账号不存在");
				}
				added.relation = "1".equals(call.param("relation")) ? "爸爸" : "妈妈";
				added.name = child.name + added.relation;
				added.children.add(child.id);
			} else {
				return result(false, "不支持的角色");
			}
			synchronized (seed.users) {
				long max = 0;
				for (Seed.User other : seed.users) {
					max = Math.max(max, Long.parseLong(other.id));
				}
				added.id = String.valueOf(max + 1);
				added.username = user.username + "_" + added.id;
				seed.users.add(added);
			}
			if ("teacher".equals(role)) {
				UNVERIFIED.add(added.id);
			}
			bind(user.id, added.id);
			bind(added.id, user.id);
			Map<String, Object> bean = role(seed, added);
			bean.put("success", true);
			bean.put("msg", "");
			return bean;
		}
	};

	private static void bind(String uid, String other) {
		List<String> bound = BOUND.get(uid);
		if (bound == null) {
			bound = Collections.synchronizedList(new ArrayList<String>());
			BOUND.put(uid, bound);
		}
		bound.add(other);
	}

	/** RoleListFragent.RoleBean */
	private static Map<String, Object> role(Seed seed, Seed.User user) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", user.id);
		bean.put("role", user.role);
		bean.put("verify", UNVERIFIED.contains(user.id));
		bean.put("name", user.name);
		bean.put("username", user.username);
		bean.put("schoolName", seed.school.name);
		if (!user.children.isEmpty() && seed.user(user.children.get(0)) != null) {
			bean.put("childName", seed.user(user.children.get(0)).name);
		}
		return bean;
	}

	/** POST ~/logout/{uid}：注销推送，结束会话 */
	static final StandIn.Endpoint LOGOUT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.Session session = seed.sessions.remove(call.var("regId"));
			return result(session != null, session != null ? "" : "未登录");
		}
	};

	/** GET ~/{uid}/setNoticeConfig?键=值：一次一项提醒设置 */
	static final StandIn.Endpoint SET_NOTICE_CONFIG = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null || call.params.isEmpty()) {
				return result(false, MSG_NO_ACCOUNT);
			}
			Map<String, String> config = NOTICE_CONFIGS.get(user.id);
			if (config == null) {
				config = new ConcurrentHashMap<String, String>();
				NOTICE_CONFIGS.put(user.id, config);
			}
			config.putAll(call.params);
			return result(true, "");
		}
	};

	/** GET ~/u/{uid}/info：账号页的个人信息（PerfectInfoFragment.PersonalInfo） */
	static final StandIn.Endpoint PERSONAL_INFO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			if (user == null) {
				Map<String, Object> failure = new LinkedHashMap<String, Object>();
				failure.put("success", false);
				failure.put("msg", MSG_NO_ACCOUNT);
				return failure;
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("success", true);
			info.put("msg", "");
			info.put("name", user.name);
			info.put("mobile", user.mobile);
			info.put("email", user.email);
			info.put("needConfirmEmail", PENDING_EMAILS.get(user.id));
			// 还没有加入学校的用户没有学校
			if (!user.noSchool) {
				info.put("schoolId", seed.school.id);
				info.put("schoolName", seed.school.name);
			}
			info.put("verify", false);
			List<String> classNames = new ArrayList<String>();
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz != null) {
					classNames.add(clazz.name);
				}
			}
			info.put("className", classNames.isEmpty() ? null : AccountEndpoints.join(classNames));
			if ("parent".equals(user.role) && !user.children.isEmpty()) {
				Seed.User child = seed.user(user.children.get(0));
				if (child != null) {
					info.put("childUid", child.id);
					info.put("childName", child.name);
				}
			}
			if ("student".equals(user.role)) {
				List<String> parents = new ArrayList<String>();
				for (Seed.User parent : seed.parentsOf(user.id)) {
					parents.add(parent.name);
				}
				info.put("parentName", parents.isEmpty() ? null : AccountEndpoints.join(parents));
				info.put("stdno", user.id);
			}
			return info;
		}
	};

	/** POST ~/user/{uid}/update/baseinfo：name[, userno] */
	static final StandIn.Endpoint UPDATE_BASEINFO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = loggedIn(call.var("uid"));
			String name = call.param("name", "").trim();
			if (user == null || name.isEmpty()) {
				Map<String, Object> failure = new LinkedHashMap<String, Object>();
				failure.put("success", false);
				failure.put("msg", user == null ? MSG_NO_ACCOUNT : "姓名不能为空");
				return failure;
			}
			user.name = name;
			Map<String, Object> ok = new LinkedHashMap<String, Object>();
			ok.put("success", true);
			ok.put("msg", "");
			return ok;
		}
	};

	/** POST ~/user/{uid}/update/：relation（1 爸爸，2 妈妈），家长与孩子的关系 → {success, msg, childName} */
	static final StandIn.Endpoint UPDATE_RELATION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			String relation = call.param("relation", "");
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (user == null || !"parent".equals(user.role) || !("1".equals(relation) || "2".equals(relation))) {
				bean.put("success", false);
				bean.put("msg", "只有家长可以设置与孩子的关系");
				return bean;
			}
			user.relation = "1".equals(relation) ? "爸爸" : "妈妈";
			Seed.User child = user.children.isEmpty() ? null : seed.user(user.children.get(0));
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("childName", child == null ? null : child.name);
			return bean;
		}
	};

	/** GET ~/u/{uid}/parents：学生的家长 → {success, parentsList:[{id, name, relation}]} */
	static final StandIn.Endpoint PARENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User user = loggedIn(call.var("uid"));
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (user == null) {
				bean.put("success", false);
				bean.put("msg", MSG_NO_ACCOUNT);
				return bean;
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Seed.User parent : seed.parentsOf(user.id)) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("id", parent.id);
				info.put("name", parent.name);
				info.put("relation", parent.relation);
				list.add(info);
			}
			bean.put("success", true);
			bean.put("msg", "");
			bean.put("parentsList", list);
			return bean;
		}
	};

	/** GET ~/register/parent/{uid}/{relation}/{phone}/captcha：给家长手机发验证码 */
	static final StandIn.Endpoint PARENT_CAPTCHA = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User child = loggedIn(call.var("uid"));
			String phone = call.var("phone");
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (child == null || !"student".equals(child.role)) {
				bean.put("success", false);
				bean.put("msg", "只有学生可以添加家长");
				return bean;
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			CAPTCHAS.put(phone, code);
			OUTBOX.add(new String[] {phone, "验证码 " + code});
			bean.put("success", true);
			bean.put("msg", "");
			return bean;
		}
	};

	/**
	 * GET ~/register/parent/{uid}/{relation}/{phone}/{captcha}/regist 与 POST …/regist/withName：验证码对时
	 * 以该手机号开家长账号（已有该手机号的家长则直接关联），新账号的密码短信发到手机
	 */
	static final StandIn.Endpoint PARENT_REGIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = seed();
			Seed.User child = loggedIn(call.var("uid"));
			String phone = call.var("phone");
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (child == null || !"student".equals(child.role)) {
				bean.put("success", false);
				bean.put("msg", "只有学生可以添加家长");
				return bean;
			}
			if (!call.var("captcha").equals(CAPTCHAS.get(phone))) {
				bean.put("success", false);
				bean.put("msg", MSG_BAD_CAPTCHA);
				return bean;
			}
			CAPTCHAS.remove(phone);
			String relation = "1".equals(call.var("relation")) ? "爸爸" : "妈妈";
			synchronized (seed.users) {
				Seed.User parent = seed.userByLogin(phone);
				if (parent != null && !"parent".equals(parent.role)) {
					bean.put("success", false);
					bean.put("msg", MSG_MOBILE_USED);
					return bean;
				}
				if (parent == null) {
					parent = new Seed.User();
					long max = 0;
					for (Seed.User user : seed.users) {
						max = Math.max(max, Long.parseLong(user.id));
					}
					parent.id = String.valueOf(max + 1);
					parent.username = phone;
					parent.mobile = phone;
					parent.role = "parent";
					parent.authType = child.authType;
					parent.password = newPassword();
					parent.name = child.name + relation;
					parent.relation = relation;
					seed.users.add(parent);
					OUTBOX.add(new String[] {phone, parent.password});
				}
				if (!parent.children.contains(child.id)) {
					parent.children.add(child.id);
				}
			}
			bean.put("success", true);
			bean.put("msg", "");
			return bean;
		}
	};

	/** 服务器上某用户的姓名、与孩子的关系 */
	public static String profileField(String uid, String field) {
		Seed.User user = seed().user(uid);
		if (user == null) {
			return null;
		}
		return "name".equals(field) ? user.name : "relation".equals(field) ? user.relation : null;
	}

	/** 学生权限：种类（video / circle） + 班级 id -> 是否允许 */
	private static final Map<String, Boolean> PRIVILEGES = new ConcurrentHashMap<String, Boolean>();

	/** 某班级学生的某项权限（video：添加视频，circle：查看其他同学的动态），默认允许 */
	public static boolean privilege(String kind, String classId) {
		Boolean on = PRIVILEGES.get(kind + ":" + classId);
		return on == null || on;
	}

	/** 开放平台请求的用户：access_token 对应的用户，或 userId 参数 */
	private static Seed.User openUser(Call call) {
		Seed seed = seed();
		String uid = call.param("access_token") == null ? null : seed.tokens.get(call.param("access_token"));
		return seed.user(uid != null ? uid : call.param("userId"));
	}

	/** 列出教师所教各班的一项学生权限：{code:0, data:[{classId, className, status}]} */
	private static StandIn.Endpoint privilegeList(final String kind) {
		return new StandIn.Endpoint() {
			@Override
			public Object answer(Call call) {
				Seed seed = seed();
				Seed.User user = openUser(call);
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				if (user == null || !"teacher".equals(user.role)) {
					reply.put("code", 1);
					reply.put("message", "只有教师可以设置学生权限");
					return reply;
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (String classId : user.classIds) {
					Seed.Clazz clazz = seed.clazz(classId);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("classId", classId);
					item.put("className", clazz == null ? null : clazz.name);
					item.put("status", privilege(kind, classId) ? 1 : 0);
					list.add(item);
				}
				reply.put("code", 0);
				reply.put("data", list);
				return reply;
			}
		};
	}

	/** 设置教师所教某班的一项学生权限：classId、status（1 允许，0 不允许）→ {code:0, data:true} */
	private static StandIn.Endpoint privilegeUpdate(final String kind) {
		return new StandIn.Endpoint() {
			@Override
			public Object answer(Call call) {
				Seed.User user = openUser(call);
				String classId = call.param("classId", "");
				String status = call.param("status", "");
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				if (user == null || !"teacher".equals(user.role) || !user.classIds.contains(classId)
						|| !("0".equals(status) || "1".equals(status))) {
					reply.put("code", 1);
					reply.put("message", "不是该班的教师");
					reply.put("data", false);
					return reply;
				}
				PRIVILEGES.put(kind + ":" + classId, "1".equals(status));
				reply.put("code", 0);
				reply.put("data", true);
				return reply;
			}
		};
	}

	/** 开放平台 method -> 处理（OpenPlatformEndpoints 找不到时经 HomeworkEndpoints.openMethod 查这里） */
	static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("jx.classes.authority.list", privilegeList("video"));
		METHODS.put("jx.class.authority.update", privilegeUpdate("video"));
		METHODS.put("jx.circle.auth.list", privilegeList("circle"));
		METHODS.put("jx.circle.auth", privilegeUpdate("circle"));
	}

	/** 已登录（有会话）的用户 */
	private static Seed.User loggedIn(String uid) {
		Seed seed = seed();
		Seed.User user = seed.user(uid);
		return user == null || seed.sessions.get(user.id) == null ? null : user;
	}

	private static String newPassword() {
		return "Reset#" + String.format("%04d", RANDOM.nextInt(10000));
	}

	/** clover.entity.Result */
	static Map<String, Object> result(boolean success, String message) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("success", success);
		bean.put("message", message);
		return bean;
	}
}
