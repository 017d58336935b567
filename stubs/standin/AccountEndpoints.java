/*
 * Stand-in for the platform servers (backend stand-in): the account endpoints of the platform host —
 * login (GET ~/login/{cipher}, replied as the app's ContactDTO with its Configs) and the open-platform
 * token (GET ~/iflytek/user/{uid}/token, replied as AuthTokenBean). The cipher is decoded with the scheme
 * of cn.com.belterix.clover.utils.CustomPrivateKeyCipher and its key (DEFAULT_KEY, read from the app's class).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号接口
 */
final class AccountEndpoints {

	/** 登录失败时登录页显示的服务器消息 */
	static final String MSG_BAD_LOGIN = "用户名或密码错误";
	static final String MSG_BAD_CIPHER = "登录信息无法解析";

	private AccountEndpoints() {
	}

	/** GET ~/login/{cipher}?noSchoolLogin=true&noVerifyLogin=true[&deviceToken=] */
	static final StandIn.Endpoint LOGIN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			String username;
			String password;
			try {
				JsonObject credentials = new JsonParser().parse(decrypt(call.var("cipher"))).getAsJsonObject();
				username = credentials.get("username").getAsString();
				password = credentials.get("password").getAsString();
			} catch (Exception e) {
				return failure(MSG_BAD_CIPHER);
			}
			Seed.User user = seed.userByLogin(username);
			if (user == null || !user.password.equals(password)) {
				return failure(MSG_BAD_LOGIN);
			}
			Seed.Session session = new Seed.Session(user.id, call.param("deviceToken"));
			seed.sessions.put(user.id, session);
			return contact(seed, user, session);
		}
	};

	/** GET ~/iflytek/user/{uid}/token：登录后才有 */
	static final StandIn.Endpoint TOKEN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Seed.Session session = user == null ? null : seed.sessions.get(user.id);
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			if (session == null) {
				bean.put("success", false);
				return bean;
			}
			if (session.accessToken != null) {
				seed.tokens.remove(session.accessToken);
				seed.tokens.remove(session.restToken);
			}
			session.accessToken = UUID.randomUUID().toString().replace("-", "");
			session.restToken = UUID.randomUUID().toString().replace("-", "");
			seed.tokens.put(session.accessToken, user.id);
			seed.tokens.put(session.restToken, user.id);
			bean.put("success", true);
			bean.put("access_Token", session.accessToken);
			bean.put("rest_Token", session.restToken);
			bean.put("openId", openId(user));
			bean.put("appkey", seed.school.appkey);
			bean.put("schoolUserId", user.id);
			bean.put("expires_in", 7200);
			bean.put("classes", thirdClasses(seed, seed.classIdsOf(user)));
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (String childId : user.children) {
				Seed.User child = seed.user(childId);
				if (child == null) {
					continue;
				}
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("id", child.id);
				info.put("name", child.name);
				info.put("openId", openId(child));
				info.put("schoolUserId", child.id);
				info.put("classes", thirdClasses(seed, child.classIds));
				children.add(info);
			}
			bean.put("childOpenInfo", children);
			return bean;
		}
	};

	static String openId(Seed.User user) {
		return "open-" + user.id;
	}

	/** 开放平台的 openId（open-{uid}）或 uid -> uid */
	static String uidOf(String openId) {
		return openId != null && openId.startsWith("open-") ? openId.substring("open-".length()) : openId;
	}

	/** ClassThirdModel 列表 */
	private static List<Map<String, Object>> thirdClasses(Seed seed, List<String> classIds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String classId : classIds) {
			Seed.Clazz clazz = seed.clazz(classId);
			if (clazz == null) {
				continue;
			}
			Map<String, Object> model = new LinkedHashMap<String, Object>();
			model.put("classId", clazz.id);
			model.put("className", clazz.name);
			model.put("schoolId", seed.school.id);
			model.put("year", clazz.year);
			list.add(model);
		}
		return list;
	}

	private static Map<String, Object> failure(String message) {
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("success", false);
		dto.put("userId", "");
		dto.put("message", message);
		return dto;
	}

	/** ContactDTO */
	static Map<String, Object> contact(Seed seed, Seed.User user, Seed.Session session) {
		boolean teacher = "teacher".equals(user.role);
		Map<String, Object> dto = new LinkedHashMap<String, Object>();
		dto.put("success", true);
		dto.put("userId", user.id);
		dto.put("username", user.username);
		dto.put("name", user.name);
		dto.put("role", user.role);
		dto.put("director", user.director);
		dto.put("schoolId", user.noSchool ? "" : seed.school.id);
		dto.put("schoolName", user.noSchool ? "" : seed.school.name);
		dto.put("status", "1");
		dto.put("ecampus", false);
		dto.put("isOrg", false);
		dto.put("shortId", user.id);
		dto.put("classIds", join(seed.classIdsOf(user)));
		dto.put("apps", user.modules != null ? user.modules : seed.school.modules);
		dto.put("vfsUrl", "http://" + StandIn.localHost() + "/vfs/");
		dto.put("email", user.email);
		dto.put("mobile", user.mobile);
		dto.put("relation", user.relation);
		dto.put("authType", user.authType);
		dto.put("currDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		dto.put("approve", true);
		dto.put("creditGet", "0");
		dto.put("creditLevel", "1");
		dto.put("creditLast", "100");

		Map<String, Object> configs = new LinkedHashMap<String, Object>();
		configs.put("tgt", session.tgt);
		configs.put("jwt_token", session.jwtToken);
		configs.put("platform_token", session.platformToken);
		configs.put("fleafXmppIP", StandIn.address());
		configs.put("fleafXmppPort", "5222");
		configs.put("fleafXmppServer", StandIn.address());
		configs.put("openReg", false);
		configs.put("canJoinClass", teacher ? 1 : 0);
		configs.put("authStatus", 1);
		configs.put("canModifyPwd", 1);
		configs.put("canBindAccount", "1");
		configs.put("isParentViewParent", "1");
		configs.put("createForum", teacher);
		configs.put("publishEssay", true);
		configs.put("createClass", teacher);
		configs.put("schoolNotice", teacher);
		configs.put("isCloudSchool", true);
		configs.put("newStructCourse", true);
		configs.put("isSupportAccountModify", user.noSchool ? 0 : seed.school.accountModify);
		configs.put("isSchoolManagementNotice", user.director ? 1 : 0);
		configs.put("personReply", true);
		configs.put("groupReply", true);
		configs.put("noticeContentCounter", 500);
		configs.put("noticeTitleCounter", 30);
		if (user.hideTab != null) {
			configs.put("hideTab", user.hideTab);
		}
		dto.put("configs", configs);
		return dto;
	}

	static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/** 登录加密所用的类；密钥在运行时从它读取，替身编译时不依赖应用的类 */
	private static final String CIPHER_CLASS = "cn.com.belterix.clover.utils.CustomPrivateKeyCipher";

	/** AES/ECB/PKCS5Padding，密钥 MD5(DEFAULT_KEY)，URL 安全无填充 Base64 */
	private static String decrypt(String cipherText) throws Exception {
		String defaultKey = (String) Class.forName(CIPHER_CLASS).getField("DEFAULT_KEY").get(null);
		byte[] key = MessageDigest.getInstance("MD5").digest(defaultKey.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(cipherText)), StandardCharsets.UTF_8);
	}
}
