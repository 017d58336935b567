/*
 * Stand-in for the platform servers (backend stand-in): the account-settings endpoints of the platform host
 * that AccountApiImpl and the settings screens call — password change and retrieval (by SMS code or mail),
 * mobile and email change, push logout, and the reminder settings (setNoticeConfig). Changes are kept on the
 * seed users (a changed password is the one the next login checks). Short messages and mails the server
 * would send (captcha codes, new passwords) are kept in an outbox, readable by the tests as a user reads
 * the phone or the mailbox.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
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
	/** 提醒设置：uid -> (键 -> 值) */
	private static final Map<String, Map<String, String>> NOTICE_CONFIGS = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Random RANDOM = new Random();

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
		Seed.User user = StandIn.seed().user(uid);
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
			Seed.User user = StandIn.seed().user(call.param("userId"));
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
			Seed seed = StandIn.seed();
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
			Seed seed = StandIn.seed();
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
			Seed.User user = StandIn.seed().user(call.param("userId"));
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
			Seed.User user = StandIn.seed().user(call.param("userId"));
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

	/** POST ~/logout/{uid}：注销推送，结束会话 */
	static final StandIn.Endpoint LOGOUT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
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

	/** 已登录（有会话）的用户 */
	private static Seed.User loggedIn(String uid) {
		Seed seed = StandIn.seed();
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
