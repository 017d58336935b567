/*
 * Stand-in for the platform servers (backend stand-in): the school's attendance service (考勤) under the host that the
 * app list reply names (AccountConfig.kqHost = http://<host>/kq) — the user's attendance profile (face/who:
 * AttendanceUserResult with role, check-in locations, face and voiceprint ids, server time), server time, locations,
 * face/voiceprint enrolment, check-in (SignResult), and the exception-maintenance workflow: its state
 * (MaintenanceStateBean), types (MaintenanceTypeBean), approvers (ApproveUser), applications and approvals
 * (MaintenanceListBean, MaintenanceDetailBean, PostResult). The user is the one whose school token the request
 * carries. Data starts from seed-attendance.json (beside the seed file); requests change it. A fresh store for each
 * start of the stand-in.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 考勤接口
 */
public final class AttendanceEndpoints {

	/** 一个人的考勤资料 */
	static final class Profile {
		int role;
		String faceId;
		String voiceId;
	}

	static final class Location {
		String id;
		String locationName;
		double locationLat;
		double locationLng;
		int locationRange;
	}

	static final class Type {
		String id;
		String name;
	}

	/** 一条考勤异常维护申请 */
	static final class Exception {
		String id;
		String uid;
		/** 异常日期 yyyy-MM-dd */
		String date;
		String defendType;
		String typeId;
		String bz;
		/** 见 ApproveCode：0 审批中，1 通过，2 未通过 */
		String status = "0";
		long scrq;
		String taskId;
		/** 当前审批人 */
		String approver;
		/** 审批过的人 */
		List<String> approvedBy = new ArrayList<String>();
		List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
	}

	static final class Store {
		final Seed seed;
		Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
		List<Location> locations = new ArrayList<Location>();
		List<Type> types = new ArrayList<Type>();
		List<String> approvers = new ArrayList<String>();
		final List<Exception> exceptions = new ArrayList<Exception>();
		final List<Map<String, Object>> signs = new ArrayList<Map<String, Object>>();
		final AtomicInteger ids = new AtomicInteger(7000);

		Store(Seed seed) {
			this.seed = seed;
		}

		Exception exception(String id) {
			for (Exception e : exceptions) {
				if (e.id.equals(id)) {
					return e;
				}
			}
			return null;
		}

		Type type(String id) {
			for (Type type : types) {
				if (type.id.equals(id)) {
					return type;
				}
			}
			return null;
		}
	}

	private static Store store;

	private AttendanceEndpoints() {
	}

	static synchronized Store store() throws java.lang.Exception {
		Seed seed = StandIn.seed();
		if (store != null && store.seed == seed) {
			return store;
		}
		Store fresh = new Store(seed);
		JsonObject json = MailEndpoints.readJson("seed-attendance.json");
		Gson gson = new Gson();
		for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("profiles").entrySet()) {
			fresh.profiles.put(e.getKey(), gson.fromJson(e.getValue(), Profile.class));
		}
		for (JsonElement e : json.getAsJsonArray("locations")) {
			fresh.locations.add(gson.fromJson(e, Location.class));
		}
		for (JsonElement e : json.getAsJsonArray("types")) {
			fresh.types.add(gson.fromJson(e, Type.class));
		}
		for (JsonElement e : json.getAsJsonArray("approvers")) {
			fresh.approvers.add(e.getAsString());
		}
		for (JsonElement e : json.getAsJsonArray("exceptions")) {
			Exception exception = gson.fromJson(e, Exception.class);
			exception.taskId = "task-" + exception.id;
			fresh.exceptions.add(exception);
		}
		store = fresh;
		return store;
	}

	private static Map<String, Object> ok() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", true);
		result.put("message", "");
		return result;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", false);
		result.put("message", message);
		return result;
	}

	private static String name(Seed seed, String uid) {
		Seed.User user = seed.user(uid);
		return user == null ? "" : user.name;
	}

	private static long millis(String date) throws java.lang.Exception {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
	}

	/** GET kq/face/who：角色、考勤地点、人脸和声纹注册、服务器时间 */
	static final StandIn.Endpoint WHO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Profile profile = s.profiles.get(user.id);
				if (profile == null) {
					return fail("不是考勤人员");
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("role", profile.role);
				data.put("range", s.locations);
				data.put("faceId", profile.faceId);
				data.put("voiceId", profile.voiceId);
				data.put("serverTime", System.currentTimeMillis());
				Map<String, Object> result = ok();
				result.put("data", data);
				return result;
			}
		}
	};

	/** GET kq/face/now：服务器时间 */
	static final StandIn.Endpoint NOW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("serverTime", System.currentTimeMillis());
			Map<String, Object> result = ok();
			result.put("data", data);
			return result;
		}
	};

	/** GET kq/face/locations：考勤地点 */
	static final StandIn.Endpoint LOCATIONS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Map<String, Object> result = ok();
			result.put("data", store().locations);
			return result;
		}
	};

	/** POST kq/face/teacher/collect?faceId：登记人脸注册 id */
	static final StandIn.Endpoint FACE_COLLECT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Profile profile = s.profiles.get(user.id);
				if (profile == null || call.param("faceId", "").isEmpty()) {
					return fail("人脸登记失败");
				}
				profile.faceId = call.param("faceId");
				return ok();
			}
		}
	};

	/** POST kq/face/voice/teacher/collect?voiceId：登记声纹注册 id */
	static final StandIn.Endpoint VOICE_COLLECT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Profile profile = s.profiles.get(user.id);
				if (profile == null || call.param("voiceId", "").isEmpty()) {
					return fail("声纹登记失败");
				}
				profile.voiceId = call.param("voiceId");
				Map<String, Object> result = ok();
				result.put("voiceId", profile.voiceId);
				return result;
			}
		}
	};

	/** POST kq/face/teacher/sign?desc&lng&lat&mode：打卡（须在某个考勤地点的范围内） */
	static final StandIn.Endpoint SIGN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			double lat = Double.parseDouble(call.param("lat", "0"));
			double lng = Double.parseDouble(call.param("lng", "0"));
			synchronized (s) {
				if (!s.profiles.containsKey(user.id)) {
					return fail("不是考勤人员");
				}
				boolean inRange = false;
				for (Location location : s.locations) {
					if (distance(location.locationLat, location.locationLng, lat, lng) < location.locationRange) {
						inRange = true;
					}
				}
				if (!inRange) {
					return fail("不在考勤范围内");
				}
				Map<String, Object> sign = new LinkedHashMap<String, Object>();
				sign.put("uid", user.id);
				sign.put("desc", call.param("desc"));
				sign.put("mode", call.param("mode"));
				sign.put("time", MailEndpoints.now());
				s.signs.add(sign);
				Map<String, Object> result = ok();
				result.put("message", "打卡成功");
				return result;
			}
		}
	};

	/** 服务器记下的某人的打卡：地点描述和方式（1 人脸，2 密码），按先后 */
	public static List<String> signsOf(String uid) throws java.lang.Exception {
		Store s = store();
		List<String> list = new ArrayList<String>();
		synchronized (s) {
			for (Map<String, Object> sign : s.signs) {
				if (uid.equals(sign.get("uid"))) {
					list.add(sign.get("desc") + " " + sign.get("mode"));
				}
			}
		}
		return list;
	}

	/** 两点间的地面距离（米） */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** GET kq/getCurrWorkFlow?day&type：异常维护审批流程 */
	static final StandIn.Endpoint WORK_FLOW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			if (store().approvers.isEmpty()) {
				return fail("没有审批流程");
			}
			Map<String, Object> result = ok();
			result.put("workFlowId", "wf-maintenance");
			result.put("amstartTime", "08:00");
			result.put("pmEndTime", "17:00");
			return result;
		}
	};

	/** GET kq/canLeave?day&type：那天能否申请 */
	static final StandIn.Endpoint CAN_LEAVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (Exception e : s.exceptions) {
					if (e.uid.equals(user.id) && e.date.equals(call.param("day")) && "0".equals(e.status)) {
						return fail("该日期已有审批中的申请");
					}
				}
			}
			return ok();
		}
	};

	/** GET kq/maintainList?status：异常维护类型 */
	static final StandIn.Endpoint TYPES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Map<String, Object> result = ok();
			result.put("data", store().types);
			return result;
		}
	};

	private static List<Map<String, Object>> users(Store s, List<String> ids) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("id", id);
			user.put("name", name(s.seed, id));
			list.add(user);
		}
		return list;
	}

	/** GET kq/startUserIds：发起申请时可选的审批人 */
	static final StandIn.Endpoint START_USERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			List<String> ids = new ArrayList<String>(s.approvers);
			ids.remove(user.id);
			Map<String, Object> result = ok();
			result.put("data", users(s, ids));
			return result;
		}
	};

	/** GET kq/appeovalUserIds?taskId：下一级审批人（还没审批过的审批人） */
	static final StandIn.Endpoint NEXT_USERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			List<String> ids = new ArrayList<String>();
			synchronized (s) {
				for (Exception e : s.exceptions) {
					if (e.taskId.equals(call.param("taskId"))) {
						for (String approver : s.approvers) {
							if (!approver.equals(user.id) && !approver.equals(e.uid) && !e.approvedBy.contains(approver)) {
								ids.add(approver);
							}
						}
					}
				}
			}
			Map<String, Object> result = ok();
			result.put("data", users(s, ids));
			return result;
		}
	};

	/** POST kq/myException?date&nextUserId&typeId&defendType[&bz]：提交异常维护申请 */
	static final StandIn.Endpoint APPLY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				if (s.type(call.param("typeId", "")) == null) {
					return fail("维护类型不存在");
				}
				if (!s.approvers.contains(call.param("nextUserId", ""))) {
					return fail("审批人不存在");
				}
				Exception e = new Exception();
				e.id = "ex" + s.ids.incrementAndGet();
				e.taskId = "task-" + e.id;
				e.uid = user.id;
				e.date = call.param("date", "");
				millis(e.date);
				e.defendType = call.param("defendType", "0");
				e.typeId = call.param("typeId");
				e.bz = call.param("bz", "");
				e.approver = call.param("nextUserId");
				e.scrq = System.currentTimeMillis();
				s.exceptions.add(e);
			}
			return ok();
		}
	};

	/** 列表里的一条 MaintenanceListBean.DataBean */
	private static Map<String, Object> item(Store s, Exception e) throws java.lang.Exception {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", e.id);
		bean.put("name", name(s.seed, e.uid));
		bean.put("ssbmmc", "教务处");
		bean.put("date", String.valueOf(millis(e.date)));
		bean.put("defendType", e.defendType);
		Type type = s.type(e.typeId);
		bean.put("typeName", type == null ? "" : type.name);
		bean.put("status", e.status);
		bean.put("scrq", String.valueOf(e.scrq));
		return bean;
	}

	private static Map<String, Object> page(Store s, List<Exception> list, Call call) throws java.lang.Exception {
		int page = Math.max(1, call.intParam("page", 1));
		int rows = Math.max(1, call.intParam("row", 10));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
			data.add(item(s, list.get(i)));
		}
		Map<String, Object> result = ok();
		result.put("data", data);
		return result;
	}

	/** GET kq/myException?typeId&defendType&state&page&row：我的申请 */
	static final StandIn.Endpoint MINE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				List<Exception> list = new ArrayList<Exception>();
				for (int i = s.exceptions.size() - 1; i >= 0; i--) {
					Exception e = s.exceptions.get(i);
					String state = call.param("state", "");
					String typeId = call.param("typeId", "");
					if (e.uid.equals(user.id) && (state.isEmpty() || state.equals(e.status))
							&& (typeId.isEmpty() || typeId.equals(e.typeId))) {
						list.add(e);
					}
				}
				return page(s, list, call);
			}
		}
	};

	/** GET kq/myApproval?approveState(0 待我审批 / 3 我已审批)&page&row */
	static final StandIn.Endpoint APPROVALS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			boolean done = "3".equals(call.param("approveState", "0"));
			synchronized (s) {
				List<Exception> list = new ArrayList<Exception>();
				for (int i = s.exceptions.size() - 1; i >= 0; i--) {
					Exception e = s.exceptions.get(i);
					if (done ? e.approvedBy.contains(user.id) : "0".equals(e.status) && user.id.equals(e.approver)) {
						list.add(e);
					}
				}
				return page(s, list, call);
			}
		}
	};

	/** GET kq/exception/{id}：申请详情与审批记录 */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Exception e = s.exception(call.var("id"));
				if (e == null || !e.uid.equals(user.id) && !user.id.equals(e.approver) && !e.approvedBy.contains(user.id)) {
					return fail("申请不存在");
				}
				Map<String, Object> bean = ok();
				bean.put("id", e.id);
				bean.put("name", name(s.seed, e.uid));
				bean.put("ssbmmc", "教务处");
				bean.put("date", e.date);
				bean.put("defendType", Integer.parseInt(e.defendType));
				Type type = s.type(e.typeId);
				bean.put("typeName", type == null ? "" : type.name);
				bean.put("bz", e.bz);
				bean.put("status", Integer.parseInt(e.status));
				bean.put("taskId", e.taskId);
				bean.put("data", e.logs);
				return bean;
			}
		}
	};

	/** POST kq/myApproval?id&status(1 通过 / 2 不通过)&bz[&nextUserId]：审批 */
	static final StandIn.Endpoint APPROVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws java.lang.Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Exception e = s.exception(call.param("id", ""));
				if (e == null || !"0".equals(e.status) || !user.id.equals(e.approver)) {
					return fail("没有待您审批的申请");
				}
				String status = call.param("status", "1");
				Map<String, Object> log = new LinkedHashMap<String, Object>();
				log.put("nodeName", "审批");
				log.put("name", user.name);
				log.put("approvalDay", String.valueOf(System.currentTimeMillis()));
				log.put("bz", call.param("bz", ""));
				log.put("approveState", status);
				e.logs.add(log);
				e.approvedBy.add(user.id);
				String next = call.param("nextUserId", "");
				if ("1".equals(status) && !next.isEmpty()) {
					e.approver = next;
				} else {
					e.status = status;
					e.approver = null;
				}
			}
			return ok();
		}
	};
}
