/*
 * Stand-in for the platform servers (backend stand-in): the platform's class centre — the teacher's classes
 * with their invitation codes (ClassModel), finding a class by code (ClassList), joining it
 * (JoinClassResult), the grades a class can be created in (ClassLevelModel) and creating one
 * (CreateClassModel), and the class's shared files (ClassFileDTO). Codes, grades and files come from
 * seed-classcenter.json next to the seed file; joins and new classes change the seed's users and classes in
 * memory.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 班级中心接口：我的班级、按邀请码加入、创建班级
 */
final class ClassCenterEndpoints {

	private ClassCenterEndpoints() {
	}

	private static final class Data {
		/** 班级 id -> 邀请码 */
		Map<String, String> codes = new ConcurrentHashMap<String, String>();
		/** 年级 {id, name} */
		List<Map<String, String>> levels = new ArrayList<Map<String, String>>();
		/** 班级相册 AlbumModel（classId 为所属班级，resourceId 为封面图片） */
		List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
		/** 班级共享文件 */
		List<ClassFile> files = new ArrayList<ClassFile>();
		/** 种子里已有的点评 */
		List<Appraisal> appraisals = new ArrayList<Appraisal>();
		/** 种子里已有的寄语 */
		List<Remark> remarks = new ArrayList<Remark>();
		/** 点评项：1 表扬、2 批评 -> AppraiseItemModel */
		Map<String, List<Map<String, Object>>> appraiseItems = new LinkedHashMap<String, List<Map<String, Object>>>();
	}

	/** 班级共享文件 ClassFileDTO：群文件的字段加上所属班级 */
	static final class ClassFile extends GroupEndpoints.GroupFile {
		String classId;
	}

	/** 一次点评 */
	static final class Appraisal {
		String studentId;
		String teacherId;
		/** 1、3 表扬；2、4 批评 */
		int type;
		String itemId;
		String itemName;
		long time;
	}

	/** 一条寄语（成长档案） */
	static final class Remark {
		String studentId;
		String ownerId;
		String remarkName;
		String createTime;
	}

	static final List<Remark> REMARKS = new java.util.concurrent.CopyOnWriteArrayList<Remark>();

	static final List<Appraisal> APPRAISALS = new java.util.concurrent.CopyOnWriteArrayList<Appraisal>();

	/** 班级 id -> 本周给它助力的用户 */
	private static final ConcurrentHashMap<String, Set<String>> SUPPORTERS = new ConcurrentHashMap<String, Set<String>>();

	private static Data data;
	private static Seed seedOf;
	private static final AtomicLong NEXT_CLASS = new AtomicLong(3101);

	static synchronized Data data() {
		if (data != null && seedOf == StandIn.seed()) {
			return data;
		}
		String seedPath = System.getProperty("standin.seed", "stubs/standin/seed.json");
		Path file = Paths.get(seedPath).toAbsolutePath().getParent().resolve("seed-classcenter.json");
		Data loaded = new Data();
		if (Files.exists(file)) {
			try {
				Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8);
				try {
					loaded = new Gson().fromJson(reader, Data.class);
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		loaded.codes = new ConcurrentHashMap<String, String>(loaded.codes);
		SUPPORTERS.clear();
		APPRAISALS.clear();
		APPRAISALS.addAll(loaded.appraisals);
		REMARKS.clear();
		REMARKS.addAll(loaded.remarks);
		NEXT_CLASS.set(3101);
		data = loaded;
		seedOf = StandIn.seed();
		return data;
	}

	/** 邀请码对应的班级 id；没有时 null */
	static String classIdByCode(String code) {
		for (Map.Entry<String, String> entry : data().codes.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(code)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/** GET ~/teacher/{uid}/classes?id[&version]：用户的班级 ClassModel */
	static final StandIn.Endpoint CLASSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				List<String> directorIds = new ArrayList<String>();
				String director = "";
				for (Seed.User teacher : seed.members(classId, "teacher")) {
					if (teacher.director) {
						directorIds.add(teacher.id);
						director = teacher.name;
					}
				}
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("id", Long.parseLong(clazz.id));
				model.put("name", clazz.name);
				model.put("level", clazz.phase);
				model.put("classCode", data().codes.get(clazz.id));
				model.put("memberCount", seed.members(classId, "student").size());
				model.put("director", director);
				model.put("directorIds", directorIds);
				model.put("approve", true);
				list.add(model);
			}
			return list;
		}
	};

	/** GET ~/{schoolId}/class/{code}/info?uid&phonenumber：按邀请码找班级 ClassList */
	static final StandIn.Endpoint CLASS_BY_CODE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			String classId = classIdByCode(call.var("code"));
			Seed.Clazz clazz = classId == null ? null : seed.clazz(classId);
			if (clazz == null) {
				reply.put("success", false);
				reply.put("message", "没有找到该邀请码对应的班级");
				return reply;
			}
			Map<String, Object> bean = new LinkedHashMap<String, Object>();
			bean.put("classId", clazz.id);
			bean.put("className", clazz.name);
			bean.put("classCode", data().codes.get(clazz.id));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(bean);
			reply.put("success", true);
			reply.put("list", list);
			return reply;
		}
	};

	/** GET ~/{uid}/json/join/classcode/{code}：加入班级 JoinClassResult（直接加入） */
	static final StandIn.Endpoint JOIN_BY_CODE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			String classId = classIdByCode(call.var("code"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null || classId == null || seed.clazz(classId) == null) {
				reply.put("success", false);
				reply.put("msg", "没有找到该邀请码对应的班级");
				return reply;
			}
			if (user.classIds.contains(classId)) {
				reply.put("success", false);
				reply.put("msg", "你已经在这个班级里了");
				return reply;
			}
			user.classIds.add(classId);
			reply.put("success", true);
			reply.put("approve", true);
			reply.put("classId", classId);
			reply.put("schoolId", seed.school.id);
			// 还没有学校的用户随班级加入学校，不需审核，回复登录的 configs（同加入学校）
			Seed.Session session = seed.sessions.get(user.id);
			if (user.noSchool && session != null) {
				user.noSchool = false;
				reply.put("approve", false);
				reply.put("configs", AccountEndpoints.contact(seed, user, session).get("configs"));
			}
			return reply;
		}
	};

	/** GET ~/clazz/{uid}/level：可建班的年级 ClassLevelModel */
	static final StandIn.Endpoint LEVELS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			Seed.User user = StandIn.seed().user(call.var("uid"));
			if (user == null || !"teacher".equals(user.role)) {
				reply.put("success", false);
				reply.put("msg", "只有老师可以创建班级");
				return reply;
			}
			reply.put("success", true);
			reply.put("list", data().levels);
			return reply;
		}
	};

	/** POST ~/clazz/{uid}/create (levelId, rxnd, name)：创建班级并成为班主任，CreateClassModel {id, code} */
	static final StandIn.Endpoint CREATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			String levelName = null;
			for (Map<String, String> level : data().levels) {
				if (level.get("id").equals(call.param("levelId"))) {
					levelName = level.get("name");
				}
			}
			String name = call.param("name", "").trim();
			if (user == null || !"teacher".equals(user.role) || levelName == null || name.isEmpty()) {
				reply.put("success", false);
				reply.put("msg", "班级信息不完整");
				return reply;
			}
			Seed.Clazz clazz = new Seed.Clazz();
			clazz.id = String.valueOf(NEXT_CLASS.getAndIncrement());
			clazz.name = levelName + name;
			clazz.phase = seed.clazz(user.classIds.isEmpty() ? "" : user.classIds.get(0)) == null ? ""
					: seed.clazz(user.classIds.get(0)).phase;
			clazz.year = call.param("rxnd", "");
			synchronized (seed) {
				seed.classes.add(clazz);
			}
			user.classIds.add(clazz.id);
			String code = "K" + clazz.id;
			data().codes.put(clazz.id, code);
			reply.put("success", true);
			reply.put("id", clazz.id);
			reply.put("code", code);
			return reply;
		}
	};

	private static Set<String> supporters(String classId) {
		data();
		Set<String> set = SUPPORTERS.get(classId);
		if (set == null) {
			set = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			Set<String> old = SUPPORTERS.putIfAbsent(classId, set);
			if (old != null) {
				set = old;
			}
		}
		return set;
	}

	/** 班级本周活跃度（百分数）：班级动态每条 10，每次助力 5 */
	private static double percent(String classId) {
		int feeds = 0;
		for (Seed.Feed feed : StandIn.seed().feeds) {
			if (feed.classIds.contains(classId)) {
				feeds++;
			}
		}
		return feeds * 10 + supporters(classId).size() * 5;
	}

	/** 在全校班级里的名次（活跃度高的在前） */
	private static int order(String classId) {
		double mine = percent(classId);
		int order = 1;
		for (Seed.Clazz clazz : StandIn.seed().classes) {
			if (percent(clazz.id) > mine) {
				order++;
			}
		}
		return order;
	}

	private static Map<String, Object> activeness(Seed.Clazz clazz, Seed.User viewer) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("success", true);
		item.put("classId", Long.parseLong(clazz.id));
		item.put("className", clazz.name);
		item.put("order", order(clazz.id));
		item.put("precent", percent(clazz.id));
		item.put("isSupport", supporters(clazz.id).contains(viewer.id));
		return item;
	}

	/** POST ~/cs/week/class/support (uid, schoolId)：我的班级本周活跃度 ActivenessMyClassesResult */
	static final StandIn.Endpoint ACTIVENESS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.param("uid"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null) {
				reply.put("success", false);
				reply.put("msg", "no such user");
				return reply;
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz != null) {
					list.add(activeness(clazz, user));
				}
			}
			reply.put("success", true);
			reply.put("supportInfo", list);
			return reply;
		}
	};

	/** POST ~/cs/{classId}/support (classId, uid, schoolId)：给班级助力，每人每周一次 ActivenessClassItem */
	static final StandIn.Endpoint SUPPORT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.param("uid"));
			Seed.Clazz clazz = seed.clazz(call.var("classId"));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			if (user == null || clazz == null || !seed.classIdsOf(user).contains(clazz.id)) {
				reply.put("success", false);
				return reply;
			}
			supporters(clazz.id).add(user.id);
			reply.putAll(activeness(clazz, user));
			reply.put("percent", percent(clazz.id));
			return reply;
		}
	};

	private static boolean praise(Appraisal appraisal) {
		return appraisal.type == 1 || appraisal.type == 3;
	}

	/** 学生收到的点评数：表扬或批评，today 时只算今天的 */
	private static long count(String studentId, boolean praise, boolean today) {
		long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % (24L * 3600 * 1000);
		long count = 0;
		for (Appraisal appraisal : APPRAISALS) {
			if (appraisal.studentId.equals(studentId) && praise(appraisal) == praise && (!today || appraisal.time >= dayStart)) {
				count++;
			}
		}
		return count;
	}

	/** 资源 id 是否为某个班级相册的封面（resourceId） */
	static boolean albumCover(String id) {
		for (Map<String, Object> album : data().albums) {
			if (id.equals(album.get("resourceId"))) {
				return true;
			}
		}
		return false;
	}

	/** GET ~/class/{uid}/album/list?page&limit[&classId]&id：用户所在班级（或指定班级）的相册 AlbumModel，新的在前 */
	static final StandIn.Endpoint ALBUMS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			String wanted = call.param("classId", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 20));
			List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> album : data().albums) {
				String classId = String.valueOf(album.get("classId"));
				if (seed.classIdsOf(user).contains(classId) && (wanted.isEmpty() || wanted.equals(classId))) {
					Map<String, Object> model = new LinkedHashMap<String, Object>(album);
					// gson 读出的数字是 double
					model.put("id", ((Number) album.get("id")).longValue());
					Seed.Clazz clazz = seed.clazz(classId);
					model.put("classFullName", clazz == null ? "" : clazz.name);
					model.put("ismanager", user.id.equals(album.get("uid")) ? 1 : 0);
					matching.add(model);
				}
			}
			Collections.sort(matching, new java.util.Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return String.valueOf(b.get("dateline")).compareTo(String.valueOf(a.get("dateline")));
				}
			});
			for (int i = (page - 1) * limit; i < matching.size() && i < page * limit; i++) {
				list.add(matching.get(i));
			}
			return list;
		}
	};

	/**
	 * GET ~/user/{uid}/class/lib/list?classId&limit[&name][&minIdNotIncludeSelf][&maxIdNotIncludeSelf][&canManage]：
	 * 用户所在班级（或指定班级）的共享文件 ClassFileDTO，新的在前；name 按文件名查找，canManage 时只列用户能管理的
	 * （老师：所教班级的全部；其他人：自己上传的）
	 */
	static final StandIn.Endpoint CLASS_FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User user = seed.user(call.var("uid"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			String wanted = call.param("classId", "");
			// 客户端把 name 先编码过一次
			String name = java.net.URLDecoder.decode(call.param("name", ""), "UTF-8").trim();
			String min = call.param("minIdNotIncludeSelf", "");
			String max = call.param("maxIdNotIncludeSelf", "");
			boolean manage = "true".equals(call.param("canManage"));
			List<ClassFile> shown = new ArrayList<ClassFile>();
			for (ClassFile file : data().files) {
				long id = Long.parseLong(file.id);
				if (!seed.classIdsOf(user).contains(file.classId) || !wanted.isEmpty() && !wanted.equals(file.classId)
						|| !name.isEmpty() && !(file.resName + "." + file.suffix).contains(name)
						|| manage && !"teacher".equals(user.role) && !user.id.equals(file.uid)
						|| !min.isEmpty() && id <= Long.parseLong(min) || !max.isEmpty() && id >= Long.parseLong(max)) {
					continue;
				}
				shown.add(file);
			}
			Collections.sort(shown, new java.util.Comparator<ClassFile>() {
				@Override
				public int compare(ClassFile a, ClassFile b) {
					return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
				}
			});
			int limit = Math.max(1, call.intParam("limit", 20));
			for (int i = 0; i < shown.size() && i < limit; i++) {
				list.add(GroupEndpoints.fileDto(seed, shown.get(i)));
			}
			return list;
		}
	};

	/** jx.class.student.list?userId&roleName：老师各班的学生和点评数 ClazzStudentModel */
	static final StandIn.Endpoint CLASS_STUDENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User user = HomeworkEndpoints.user(call);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (user == null) {
				return list;
			}
			data();
			for (String classId : seed.classIdsOf(user)) {
				Seed.Clazz clazz = seed.clazz(classId);
				if (clazz == null) {
					continue;
				}
				List<Map<String, Object>> students = new ArrayList<Map<String, Object>>();
				for (Seed.User student : seed.members(classId, "student")) {
					Map<String, Object> model = new LinkedHashMap<String, Object>();
					model.put("userId", student.id);
					model.put("userName", student.name);
					model.put("loginName", student.username);
					model.put("roleName", student.role);
					model.put("mobile", student.mobile);
					model.put("upCount", count(student.id, true, false));
					model.put("downCount", count(student.id, false, false));
					model.put("dayUp", count(student.id, true, true));
					model.put("dayDown", count(student.id, false, true));
					students.add(model);
				}
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("classId", clazz.id);
				model.put("className", clazz.name);
				model.put("phase", clazz.phase);
				model.put("studentCount", students.size());
				model.put("schoolId", seed.school.id);
				model.put("year", clazz.year);
				model.put("studentList", students);
				list.add(model);
			}
			return list;
		}
	};

	/** jx.appraise.item.list?userId：点评项 {"1":[表扬], "2":[批评]} */
	static final StandIn.Endpoint APPRAISE_ITEMS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return data().appraiseItems;
		}
	};

	/** jx.appraise.add?studentId&teacherId&type&appraiseItemId&appraiseItemName：点评学生 */
	static final StandIn.Endpoint APPRAISE_ADD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User teacher = seed.user(call.param("teacherId"));
			if (teacher == null || !"teacher".equals(teacher.role)) {
				return HomeworkEndpoints.error(-1, "只有老师可以点评");
			}
			List<String> added = new ArrayList<String>();
			for (String studentId : call.param("studentId", "").split(",")) {
				Seed.User student = seed.user(studentId.trim());
				if (student == null) {
					continue;
				}
				Appraisal appraisal = new Appraisal();
				appraisal.studentId = student.id;
				appraisal.teacherId = teacher.id;
				appraisal.type = call.intParam("type", 1);
				appraisal.itemId = call.param("appraiseItemId", "");
				appraisal.itemName = call.param("appraiseItemName", "");
				appraisal.time = System.currentTimeMillis();
				APPRAISALS.add(appraisal);
				added.add(student.id);
			}
			if (added.isEmpty()) {
				return HomeworkEndpoints.error(-1, "没有这个学生");
			}
			return HomeworkEndpoints.ok(added);
		}
	};

	/** jx.file.initiate?userId&roleName&parentId：学生档案的基本信息 ArchiveUserModel（本学年两个学期） */
	static final StandIn.Endpoint ARCHIVE_USER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User student = seed.user(call.param("userId"));
			Map<String, Object> model = new LinkedHashMap<String, Object>();
			if (student == null) {
				return HomeworkEndpoints.error(-1, "no such student");
			}
			data();
			int year = 2026;
			if (!student.classIds.isEmpty() && seed.clazz(student.classIds.get(0)) != null) {
				year = Integer.parseInt(seed.clazz(student.classIds.get(0)).year);
			}
			List<Map<String, Object>> grades = new ArrayList<Map<String, Object>>();
			Map<String, Object> term = new LinkedHashMap<String, Object>();
			term.put("year", year);
			term.put("term", 1);
			grades.add(term);
			model.put("gender", 1);
			model.put("viewCount", 0);
			model.put("lastViewTime", System.currentTimeMillis());
			model.put("gradeInfoList", grades);
			return model;
		}
	};

	/** jx.appraise.list?userId&year&term&parentId：学生收到的点评统计 AppraiseGetModel */
	static final StandIn.Endpoint ARCHIVE_APPRAISALS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			String studentId = call.param("userId", "");
			data();
			Map<String, Map<String, Object>> top = new LinkedHashMap<String, Map<String, Object>>();
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			long praises = 0;
			long criticisms = 0;
			for (Appraisal appraisal : APPRAISALS) {
				if (!appraisal.studentId.equals(studentId)) {
					continue;
				}
				if (praise(appraisal)) {
					praises++;
				} else {
					criticisms++;
				}
				Map<String, Object> stat = top.get(appraisal.itemId);
				if (stat == null) {
					stat = new LinkedHashMap<String, Object>();
					stat.put("appraiseItemId", Integer.parseInt(appraisal.itemId));
					stat.put("appraiseName", appraisal.itemName);
					stat.put("appraiseType", praise(appraisal) ? 1 : 2);
					stat.put("totalItem", 0L);
					top.put(appraisal.itemId, stat);
				}
				stat.put("totalItem", (Long) stat.get("totalItem") + 1);
				Seed.User teacher = seed.user(appraisal.teacherId);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("appraiseItemName", appraisal.itemName);
				item.put("appraiseItemType", appraisal.type);
				item.put("userName", teacher == null ? "" : teacher.name);
				item.put("subjectName", teacher == null || teacher.subjectName == null ? "" : teacher.subjectName);
				item.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(appraisal.time)));
				items.add(item);
			}
			List<Map<String, Object>> appraiseTop = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> criticizeTop = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> stat : top.values()) {
				if (Integer.valueOf(1).equals(stat.get("appraiseType"))) {
					appraiseTop.add(stat);
				} else {
					criticizeTop.add(stat);
				}
			}
			Map<String, Object> model = new LinkedHashMap<String, Object>();
			model.put("total", praises + criticisms);
			model.put("appraiseNum", praises);
			model.put("citicizeNum", criticisms);
			model.put("appraiseTop", appraiseTop);
			model.put("criticizeTop", criticizeTop);
			model.put("appraiseList", items);
			return model;
		}
	};

	/** jx.remark.list?userId&year&term&parentId：学生档案里的寄语 RemarkModel，新的在前 */
	static final StandIn.Endpoint ARCHIVE_REMARKS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			String studentId = call.param("userId", "");
			data();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Remark remark : REMARKS) {
				if (!remark.studentId.equals(studentId)) {
					continue;
				}
				Seed.User owner = seed.user(remark.ownerId);
				Map<String, Object> model = new LinkedHashMap<String, Object>();
				model.put("remarkName", remark.remarkName);
				model.put("ownerName", owner == null ? "" : owner.name);
				model.put("createTime", remark.createTime);
				model.put("avatar", new LinkedHashMap<String, Object>());
				list.add(0, model);
			}
			return list;
		}
	};

	/** jx.add.remark?ownerId&content&studentId&parentId：给学生写寄语 */
	static final StandIn.Endpoint ARCHIVE_ADD_REMARK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User owner = seed.user(call.param("ownerId"));
			Seed.User student = seed.user(call.param("studentId"));
			String content = call.param("content", "").trim();
			if (owner == null || student == null || content.isEmpty()) {
				return HomeworkEndpoints.error(-1, "寄语内容为空");
			}
			data();
			Remark remark = new Remark();
			remark.studentId = student.id;
			remark.ownerId = owner.id;
			remark.remarkName = content;
			remark.createTime = HomeworkEndpoints.now();
			REMARKS.add(remark);
			return HomeworkEndpoints.ok(true);
		}
	};

	/** jx.student.score.get / jx.growth.list：成绩、成长记录（替身里没有，回空列表） */
	static final StandIn.Endpoint ARCHIVE_EMPTY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return new ArrayList<Object>();
		}
	};

	static final Map<String, StandIn.Endpoint> METHODS = new java.util.HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("jx.class.student.list", CLASS_STUDENTS);
		METHODS.put("jx.appraise.item.list", APPRAISE_ITEMS);
		METHODS.put("jx.appraise.add", APPRAISE_ADD);
		METHODS.put("jx.file.initiate", ARCHIVE_USER);
		METHODS.put("jx.appraise.list", ARCHIVE_APPRAISALS);
		METHODS.put("jx.remark.list", ARCHIVE_REMARKS);
		METHODS.put("jx.add.remark", ARCHIVE_ADD_REMARK);
		METHODS.put("jx.student.score.get", ARCHIVE_EMPTY);
		METHODS.put("jx.growth.list", ARCHIVE_EMPTY);
	}
}
