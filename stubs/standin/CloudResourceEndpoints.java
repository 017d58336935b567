/*
 * Stand-in for the platform servers (backend stand-in): the open platform's cloud resource methods — the
 * homework centre (beike.source.list, homework.center.list) over the homework that HomeworkEndpoints
 * keeps, and the resource hall, lesson-prep files, micro-lessons and class records (pan.*, ktsl.*) from
 * seed-cloud.json next to the seed file, with a file's detail, preview and download addresses, its deletion
 * and sharing to teachers (the files shared to me, which each receiver may delete from her own list, a
 * share's receivers), the disk search, a micro-lesson's detail and a class record's incidents.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云资源接口（开放平台 pan.*、ktsl.*、作业中心）
 */
final class CloudResourceEndpoints {

	private CloudResourceEndpoints() {
	}

	/** 一个云盘文件 */
	static final class CloudFile {
		String fid;
		String owner;
		/** beike 备课、weike 微课、zy 作业、exam 测验、other 其他 */
		String scene;
		String fileName;
		String extension;
		long size;
		String createTime;
		String grade;
		String subject;
		String book;
		String type;
		String weikeTypeId;
		int duration;
		/** 文件夹 */
		boolean dir;
		/** 所在文件夹的 fid，根目录的没有 */
		String parent;
	}

	/** 一节课堂实录 */
	static final class Course {
		String courseId;
		String owner;
		String courseName;
		String classId;
		String time;
		int duration;
		int questions;
		int records;
		String attendance;
		String rate;
		List<Incident> incidents = new ArrayList<Incident>();
	}

	/** 课堂实录里的一个事件；attachment 为云盘文件 fid（视频、图片），下课事件带 statistics */
	static final class Incident {
		String incidentId;
		String time;
		String name;
		String attachment;
		Map<String, String> statistics;
	}

	/** 网盘文件分享给老师（pan.file.share） */
	static final class Share {
		String shareId;
		String fid;
		String from;
		List<String> to = new ArrayList<String>();
		String remark;
		String time;
		/** 从收到的文件里删了它的接收人（pan.file.receive.delete） */
		List<String> deleted = new ArrayList<String>();
	}

	private static final class Data {
		Map<String, Object> capacity = new LinkedHashMap<String, Object>();
		List<CloudFile> files = new ArrayList<CloudFile>();
		List<Map<String, Object>> weikeTypes = new ArrayList<Map<String, Object>>();
		List<Course> courses = new ArrayList<Course>();
		List<Share> shares = new ArrayList<Share>();
	}

	private static Data data;
	private static Seed seedOf;

	/** seed-cloud.json（替身每次启动读一次） */
	static synchronized Data data() {
		if (data != null && seedOf == StandIn.seed()) {
			return data;
		}
		String seedPath = System.getProperty("standin.seed", "stubs/standin/seed.json");
		Path file = Paths.get(seedPath).toAbsolutePath().getParent().resolve("seed-cloud.json");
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
		loaded.files = Collections.synchronizedList(new ArrayList<CloudFile>(loaded.files));
		loaded.shares = Collections.synchronizedList(new ArrayList<Share>(loaded.shares));
		data = loaded;
		seedOf = StandIn.seed();
		return data;
	}

	/** 按登录票据 tgt 找用户 */
	static Seed.User userByTgt(String tgt) {
		Seed seed = StandIn.seed();
		for (Seed.Session session : seed.sessions.values()) {
			if (session.tgt.equals(tgt)) {
				return seed.user(session.uid);
			}
		}
		return null;
	}

	/** 用户在某场景下的文件，新的在前 */
	static List<CloudFile> files(Seed.User user, String scene) {
		List<CloudFile> list = new ArrayList<CloudFile>();
		for (CloudFile file : data().files) {
			if (file.owner.equals(user.id) && file.scene.equals(scene)) {
				list.add(file);
			}
		}
		Collections.sort(list, new Comparator<CloudFile>() {
			@Override
			public int compare(CloudFile a, CloudFile b) {
				return b.createTime.compareTo(a.createTime);
			}
		});
		return list;
	}

	/** GET {hl}/service/pan/getYunInfoByScene.do?tgt&client_id：云盘容量和各场景的文件数、最新一个 */
	static final StandIn.Endpoint SCENE_INFO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = userByTgt(call.param("tgt", ""));
			if (user == null) {
				return failure("登录已失效");
			}
			Map<String, Object> scenes = new LinkedHashMap<String, Object>();
			long used = 0;
			for (String scene : new String[] {"beike", "weike", "zy", "exam", "other"}) {
				List<CloudFile> files = files(user, scene);
				List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
				for (CloudFile file : files) {
					used += file.size;
					if (latest.isEmpty()) {
						Map<String, Object> info = new LinkedHashMap<String, Object>();
						info.put("title", file.fileName);
						info.put("createTime", file.createTime);
						latest.add(info);
					}
				}
				scenes.put(scene, scene(files.size(), latest));
			}
			List<Course> courses = courses(user, "", "");
			List<Map<String, Object>> latest = new ArrayList<Map<String, Object>>();
			if (!courses.isEmpty()) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("title", courses.get(0).courseName);
				info.put("createTime", courses.get(0).time);
				latest.add(info);
			}
			scenes.put("ktsl", scene(courses.size(), latest));
			Map<String, Object> capacity = new LinkedHashMap<String, Object>(data().capacity);
			capacity.put("uid", user.id);
			capacity.put("used", used);
			scenes.put("capacity", capacity);
			return HomeworkEndpoints.data(scenes);
		}
	};

	private static Map<String, Object> scene(int total, List<Map<String, Object>> latest) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("total", total);
		item.put("fileList", latest);
		return item;
	}

	private static long seconds(String time) {
		return HomeworkEndpoints.millis(time) / 1000;
	}

	/** beike.file.list?[grade][&subject][&book][&type][&name]&limit&page：备课文件 */
	static final StandIn.Endpoint BEIKE_FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (CloudFile file : files(user, "beike")) {
				if (!matches(call.param("grade", ""), file.grade) || !matches(call.param("subject", ""), file.subject)
						|| !matches(call.param("book", ""), file.book) || !matches(call.param("type", ""), file.type)
						|| !file.fileName.contains(call.param("name", ""))) {
					continue;
				}
				Map<String, Object> bean = fileBean(file);
				rows.add(bean);
			}
			return page(call, rows, "fileList");
		}
	};

	/** weike.type.list：微课分类 */
	static final StandIn.Endpoint WEIKE_TYPES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			return HomeworkEndpoints.data(data().weikeTypes);
		}
	};

	/** weike.file.list?weikeTypeId(-1 全部)[&q]&limit&page：微课 */
	static final StandIn.Endpoint WEIKE_FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (CloudFile file : files(user, "weike")) {
				// -1：全部分类
				String typeId = call.param("weikeTypeId", "-1");
				if (!"-1".equals(typeId) && !typeId.equals(file.weikeTypeId) || !file.fileName.contains(call.param("q", ""))) {
					continue;
				}
				Map<String, Object> bean = fileBean(file);
				bean.put("weikeTypeId", file.weikeTypeId);
				bean.put("viewCount", 0);
				bean.put("duration", file.duration);
				rows.add(bean);
			}
			return page(call, rows, "weikeList");
		}
	};

	/** ktsl.class.list：有课堂实录的班级 {classList:[{class}]} */
	static final StandIn.Endpoint RECORD_CLASSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			for (Course course : courses(user, "", "")) {
				String name = className(course);
				if (!seen.contains(name)) {
					seen.add(name);
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("class", name);
					classes.add(item);
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("classList", classes);
			return HomeworkEndpoints.data(result);
		}
	};

	/** ktsl.course.list?[courseName][&className]&limit&page：课堂实录 */
	static final StandIn.Endpoint RECORD_COURSES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Course course : courses(user, call.param("courseName", ""), call.param("className", ""))) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("courseId", course.courseId);
				bean.put("courseName", course.courseName);
				bean.put("className", className(course));
				bean.put("appkey", StandIn.seed().school.appkey);
				bean.put("time", course.time);
				bean.put("duration", course.duration);
				bean.put("questions", course.questions);
				bean.put("records", course.records);
				bean.put("attendance", course.attendance);
				bean.put("rate", course.rate);
				rows.add(bean);
			}
			return page(call, rows, "courseList");
		}
	};

	/**
	 * ktsl.incident.info (courseId)：一节课堂实录的事件 {incidentList:[{incidentId,name,time,info}],
	 * attachmentList:[{incidentId,info}]}，info 是 JSON 文本：事件的 {statistics}（下课事件，课长、记录数、提问数取自
	 * 实录）、附件的 {url,thumbnailUrl,extension}（云盘文件的下载地址）
	 */
	static final StandIn.Endpoint RECORD_INCIDENTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			Course course = null;
			for (Course c : courses(user, "", "")) {
				if (c.courseId.equals(call.param("courseId", ""))) {
					course = c;
				}
			}
			if (course == null) {
				return failure("no such course");
			}
			Gson gson = new Gson();
			List<Map<String, Object>> incidents = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
			for (Incident incident : course.incidents) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				if (incident.statistics != null) {
					Map<String, String> statistics = new LinkedHashMap<String, String>(incident.statistics);
					statistics.put("duration", String.valueOf(course.duration));
					statistics.put("record", String.valueOf(course.records));
					statistics.put("questionNum", String.valueOf(course.questions));
					info.put("statistics", statistics);
				}
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("incidentId", incident.incidentId);
				bean.put("name", incident.name);
				bean.put("time", incident.time);
				bean.put("info", gson.toJson(info));
				incidents.add(bean);
				for (CloudFile file : data().files) {
					if (file.fid.equals(incident.attachment)) {
						Map<String, Object> attachment = new LinkedHashMap<String, Object>();
						attachment.put("url", fileUrl("download", file));
						attachment.put("thumbnailUrl", "");
						attachment.put("extension", file.extension);
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("incidentId", incident.incidentId);
						row.put("info", gson.toJson(attachment));
						attachments.add(row);
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("incidentList", incidents);
			result.put("attachmentList", attachments);
			return HomeworkEndpoints.data(result);
		}
	};

	private static String className(Course course) {
		Seed.Clazz clazz = StandIn.seed().clazz(course.classId);
		return clazz == null ? "" : clazz.name;
	}

	/** 用户的课堂实录，新的在前，按课名、班级名筛选 */
	static List<Course> courses(Seed.User user, String name, String className) {
		List<Course> list = new ArrayList<Course>();
		for (Course course : data().courses) {
			if (course.owner.equals(user.id) && course.courseName.contains(name)
					&& (className.isEmpty() || className.equals(className(course)))) {
				list.add(course);
			}
		}
		Collections.sort(list, new Comparator<Course>() {
			@Override
			public int compare(Course a, Course b) {
				return b.time.compareTo(a.time);
			}
		});
		return list;
	}

	private static boolean matches(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals(value);
	}

	private static Map<String, Object> fileBean(CloudFile file) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("fid", file.fid);
		bean.put("fileName", file.fileName);
		bean.put("extension", file.extension);
		bean.put("fromApp", StandIn.seed().school.appkey);
		bean.put("createTime", seconds(file.createTime));
		bean.put("modifyTime", seconds(file.createTime));
		bean.put("size", file.size);
		return bean;
	}

	/** {code:0, data:{total, NAME:[本页]}} */
	private static Map<String, Object> page(Call call, List<Map<String, Object>> rows, String name) {
		int page = Math.max(1, call.intParam("page", 1));
		int limit = Math.max(1, call.intParam("limit", 10));
		List<Map<String, Object>> pageRows = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
			pageRows.add(rows.get(i));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("total", rows.size());
		result.put(name, pageRows);
		return HomeworkEndpoints.data(result);
	}

	/** beike.source.list：老师可用的资源来源应用 AppBean {appKey, shortName} */
	static final StandIn.Endpoint SOURCE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			if (HomeworkEndpoints.user(call) == null) {
				return failure("no such user");
			}
			return HomeworkEndpoints.data(StandIn.seed().appSources);
		}
	};

	/** homework.center.list?teacherId(openId)[&classId]&page&limit：老师布置的作业 HomeworkBean，新的在前 */
	static final StandIn.Endpoint HOMEWORK_CENTER_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed seed = StandIn.seed();
			Seed.User teacher = null;
			for (Seed.User user : seed.users) {
				if (call.param("teacherId", "").equals(AccountEndpoints.openId(user))) {
					teacher = user;
				}
			}
			if (teacher == null) {
				return failure("no such teacher");
			}
			String classId = call.param("classId", "");
			int page = Math.max(1, call.intParam("page", 1));
			int limit = Math.max(1, call.intParam("limit", 10));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<HomeworkEndpoints.Homework> list = new ArrayList<HomeworkEndpoints.Homework>(HomeworkEndpoints.homeworks());
			HomeworkEndpoints.newestFirst(list);
			for (HomeworkEndpoints.Homework homework : list) {
				if (!teacher.id.equals(homework.creator)) {
					continue;
				}
				for (String id : homework.classIds) {
					if (!classId.isEmpty() && !classId.equals(id)) {
						continue;
					}
					Map<String, Object> bean = new LinkedHashMap<String, Object>();
					bean.put("homeworkId", String.valueOf(homework.id));
					bean.put("teacherId", AccountEndpoints.openId(teacher));
					bean.put("title", homework.title);
					bean.put("subject", homework.subjectCode);
					bean.put("createTime", homework.createTime);
					bean.put("deadLine", homework.deadLine);
					bean.put("classId", id);
					bean.put("commit", homework.commits.size());
					bean.put("total", seed.members(id, "student").size());
					bean.put("appkey", seed.school.appkey);
					bean.put("sourceId", String.valueOf(homework.id));
					bean.put("type", String.valueOf(homework.type));
					bean.put("sendStudents", homework.userIds);
					rows.add(bean);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> pageRows = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) {
				pageRows.add(rows.get(i));
			}
			data.put("homeworkInfo", pageRows);
			data.put("total", rows.size());
			return HomeworkEndpoints.data(data);
		}
	};

	/** pan.children.directly (openId, dirId, page, limit)：网盘目录下的文件（各场景的文件都在根目录） */
	static final StandIn.Endpoint DISK_CHILDREN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			return page(call, diskRows(user, "", call.param("dirId", "")), "fileList");
		}
	};

	/** pan.children.search (name, page, limit)：网盘里名字含 name 的文件，行同 pan.children.directly */
	static final StandIn.Endpoint DISK_SEARCH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			return page(call, diskRows(user, call.param("name", ""), ""), "fileList");
		}
	};

	/** 用户网盘里名字含 name 的文件（各场景的文件都在根目录，其他资源文件夹里的也列在根目录） */
	private static List<Map<String, Object>> diskRows(Seed.User user, String name, String parent) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String scene : new String[] {"beike", "weike", "zy", "exam", "other"}) {
			for (CloudFile file : files(user, scene)) {
				if (!file.fileName.contains(name)) {
					continue;
				}
				Map<String, Object> bean = fileBean(file);
				bean.put("uid", user.id);
				bean.put("length", file.size);
				bean.put("fileEntity", detail(file).get("fileEntity"));
				bean.put("parentFolder", parent);
				bean.put("dir", file.dir);
				bean.put("complete", true);
				rows.add(bean);
			}
		}
		return rows;
	}

	/** pan.res.file.list (folderId, page, limit)：其他资源文件夹 folderId（根目录为 0）下的文件和文件夹，新的在前 */
	static final StandIn.Endpoint REST_FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			String folderId = call.param("folderId", "0");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (CloudFile file : files(user, "other")) {
				if (folderId.equals(file.parent == null ? "0" : file.parent)) {
					Map<String, Object> bean = fileBean(file);
					bean.put("uid", user.id);
					bean.put("fileEntity", detail(file).get("fileEntity"));
					bean.put("parentFolder", folderId);
					bean.put("dir", file.dir);
					rows.add(bean);
				}
			}
			return page(call, rows, "fileList");
		}
	};

	/** 用户自己的一个文件（fileId），没有则 null */
	private static CloudFile ownFile(Call call) {
		return ownFile(call, "fileId");
	}

	/** 用户自己的一个文件（参数 idParam 给出 fid），没有则 null */
	private static CloudFile ownFile(Call call, String idParam) {
		Seed.User user = HomeworkEndpoints.user(call);
		if (user == null) {
			return null;
		}
		for (CloudFile file : data().files) {
			if (file.fid.equals(call.param(idParam, "")) && file.owner.equals(user.id)) {
				return file;
			}
		}
		return null;
	}

	private static String fileUrl(String kind, CloudFile file) {
		return "http://" + StandIn.localHost() + "/pan/" + kind + "/" + file.fid + "." + file.extension;
	}

	/** pan.file.detail (fileId, thumbSize)：文件详情 CloudBeikeDetailModel */
	static final StandIn.Endpoint FILE_DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			CloudFile file = ownFile(call);
			if (file == null) {
				return failure("no such file");
			}
			return HomeworkEndpoints.data(detail(file));
		}
	};

	/** weike.file.get (weikeId, previewFormat)：微课详情 CloudWeikeDesc，同文件详情 */
	static final StandIn.Endpoint WEIKE_FILE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			CloudFile file = ownFile(call, "weikeId");
			if (file == null || !"weike".equals(file.scene)) {
				return failure("no such micro-lesson");
			}
			return HomeworkEndpoints.data(detail(file));
		}
	};

	/** 文件详情（CloudBeikeDetailModel、CloudWeikeDesc 的 data） */
	private static Map<String, Object> detail(CloudFile file) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("fid", file.fid);
		bean.put("fileName", file.fileName);
		bean.put("aliasName", file.fileName);
		bean.put("extension", file.extension);
		bean.put("duration", file.duration);
		bean.put("createTime", seconds(file.createTime));
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("fileLength", file.size);
		entity.put("downLoadUrl", fileUrl("download", file));
		bean.put("fileEntity", entity);
		return bean;
	}

	/** pan.file.preview.get (fileId, previewFormat) 和 pan.file.download.get (fileId)：预览、下载地址 */
	static StandIn.Endpoint url(final String kind) {
		return new StandIn.Endpoint() {
			@Override
			public Object answer(Call call) {
				CloudFile file = ownFile(call);
				if (file == null) {
					return failure("no such file");
				}
				return HomeworkEndpoints.data(fileUrl(kind, file));
			}
		};
	}

	/** pan.file.delete (fileId, isDirectly)：删除自己的文件，data 为是否删了 */
	static final StandIn.Endpoint FILE_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			CloudFile file = ownFile(call);
			if (file == null) {
				return failure("no such file");
			}
			return HomeworkEndpoints.data(data().files.remove(file));
		}
	};

	/** GET /pan/download/{fid}.{ext}、/pan/preview/{fid}.{ext}：文件内容（替身里是文件名）、预览页 */
	static final StandIn.Endpoint FILE_CONTENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			String name = call.var("file");
			for (CloudFile file : data().files) {
				if (name.equals(file.fid + "." + file.extension)) {
					if ("preview".equals(call.var("kind"))) {
						return new StandIn.Reply(200, "text/html; charset=utf-8", "<html><body>" + file.fileName + "</body></html>");
					}
					return new StandIn.Reply(200, "application/octet-stream", file.fileName);
				}
			}
			return StandIn.notFound("file " + name);
		}
	};

	/** pan.file.share (openId, fileId, fileInfo 备注, circleIds 接收老师的 openId, shareType)：把自己的文件分享给老师 */
	static final StandIn.Endpoint FILE_SHARE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			CloudFile file = ownFile(call);
			if (file == null) {
				return failure("no such file");
			}
			Share share = new Share();
			for (String openId : call.param("circleIds", "").split(",")) {
				for (Seed.User user : StandIn.seed().users) {
					if ("teacher".equals(user.role) && openId.trim().equals(AccountEndpoints.openId(user))
							&& !share.to.contains(user.id)) {
						share.to.add(user.id);
					}
				}
			}
			if (share.to.isEmpty()) {
				return failure("请选择分享的老师");
			}
			share.shareId = "sh" + NEXT_SHARE.getAndIncrement();
			share.fid = file.fid;
			share.from = file.owner;
			share.remark = call.param("fileInfo", "");
			share.time = OnlineDiskEndpoints.now();
			data().shares.add(share);
			return HomeworkEndpoints.data(true);
		}
	};

	private static final java.util.concurrent.atomic.AtomicLong NEXT_SHARE = new java.util.concurrent.atomic.AtomicLong(101);

	/** 分享里的文件，已删的为 null */
	private static CloudFile sharedFile(Share share) {
		for (CloudFile file : data().files) {
			if (file.fid.equals(share.fid)) {
				return file;
			}
		}
		return null;
	}

	/** 一个接收人收到一次分享的记录 id */
	private static String receiveId(Share share, Seed.User receiver) {
		return share.shareId + "-" + receiver.id;
	}

	/** 一个接收人的接收记录 IflytekOnlineDiskReceiveFileBean / IflytekOnlineDiskShareFileReceiverBean 的共同部分 */
	private static Map<String, Object> receive(Share share, Seed.User receiver) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("receiveId", receiveId(share, receiver));
		bean.put("shareId", share.shareId);
		bean.put("circleId", AccountEndpoints.openId(receiver));
		bean.put("shareType", 1);
		bean.put("createTime", seconds(share.time));
		bean.put("updateTime", seconds(share.time));
		return bean;
	}

	/**
	 * pan.file.receive.list (openId, page, limit, order)：分享给我的文件，新的在前
	 * {total, receiveList:[IflytekOnlineDiskReceiveFileBean，fileBaseModel 为文件（uid 为分享人）]}
	 */
	static final StandIn.Endpoint RECEIVE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Share> shares = new ArrayList<Share>();
			synchronized (data().shares) {
				for (Share share : data().shares) {
					if (share.to.contains(user.id) && !share.deleted.contains(user.id) && sharedFile(share) != null) {
						shares.add(share);
					}
				}
			}
			Collections.sort(shares, new Comparator<Share>() {
				@Override
				public int compare(Share a, Share b) {
					return b.time.compareTo(a.time);
				}
			});
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Share share : shares) {
				CloudFile file = sharedFile(share);
				Map<String, Object> model = fileBean(file);
				model.put("uid", share.from);
				model.put("length", file.size);
				model.put("dir", false);
				model.put("complete", true);
				model.put("fileEntity", detail(file).get("fileEntity"));
				Map<String, Object> bean = receive(share, user);
				bean.put("userId", share.from);
				bean.put("fileId", file.fid);
				bean.put("fileInfo", share.remark);
				bean.put("fileBaseModel", model);
				rows.add(bean);
			}
			return page(call, rows, "receiveList");
		}
	};

	/** pan.file.receive.delete (openId, receiveIds 逗号分隔)：从自己收到的文件里删掉，别的接收人的不动；data 为是否删了 */
	static final StandIn.Endpoint RECEIVE_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			boolean deleted = false;
			synchronized (data().shares) {
				for (String receiveId : call.param("receiveIds", "").split(",")) {
					for (Share share : data().shares) {
						if (receiveId.trim().equals(receiveId(share, user)) && share.to.contains(user.id)
								&& !share.deleted.contains(user.id)) {
							share.deleted.add(user.id);
							deleted = true;
						}
					}
				}
			}
			return deleted ? HomeworkEndpoints.data(true) : failure("no such received file");
		}
	};

	/** pan.share.receiver.list (openId, shareId)：分享人或接收人看一次分享的接收人 [IflytekOnlineDiskShareFileReceiverBean] */
	static final StandIn.Endpoint SHARE_RECEIVERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User user = HomeworkEndpoints.user(call);
			if (user == null) {
				return failure("no such user");
			}
			List<Map<String, Object>> receivers = new ArrayList<Map<String, Object>>();
			synchronized (data().shares) {
				for (Share share : data().shares) {
					if (!share.shareId.equals(call.param("shareId", ""))
							|| !share.from.equals(user.id) && !share.to.contains(user.id)) {
						continue;
					}
					for (String id : share.to) {
						Seed.User receiver = StandIn.seed().user(id);
						Map<String, Object> bean = receive(share, receiver);
						bean.put("receiverName", receiver.name);
						bean.put("receiverNamePinyin", receiver.username);
						receivers.add(bean);
					}
					return HomeworkEndpoints.data(receivers);
				}
			}
			return failure("no such share");
		}
	};

	private static final java.util.concurrent.atomic.AtomicLong NEXT_FEED = new java.util.concurrent.atomic.AtomicLong(900001);

	/** jx.feed.add.ex (ownerId, content, classIds, userIds, infoExt|attachInfo, typeExt)：把云资源分享到班级动态 */
	static final StandIn.Endpoint SHARE_TO_FEED = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed seed = StandIn.seed();
			Seed.User owner = seed.user(call.param("ownerId"));
			if (owner == null) {
				return HomeworkEndpoints.error(-1, "no such user");
			}
			Seed.Feed feed = new Seed.Feed();
			feed.id = NEXT_FEED.getAndIncrement();
			feed.owner = owner.id;
			// 客户端把内容 URL 编码后再放进表单
			feed.content = java.net.URLDecoder.decode(call.param("content", ""), "UTF-8");
			feed.createTime = System.currentTimeMillis();
			for (String classId : call.param("classIds", "").split(",")) {
				if (seed.classIdsOf(owner).contains(classId.trim())) {
					feed.classIds.add(classId.trim());
				}
			}
			if (feed.classIds.isEmpty() && call.param("userIds", "").isEmpty()) {
				return HomeworkEndpoints.error(-1, "没有选择接收的班级");
			}
			synchronized (seed) {
				seed.feeds.add(feed);
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("feedId", feed.id);
			return HomeworkEndpoints.ok(result);
		}
	};

	static final Map<String, StandIn.Endpoint> METHODS = new HashMap<String, StandIn.Endpoint>();

	static {
		METHODS.put("beike.source.list", SOURCE_LIST);
		METHODS.put("homework.center.list", HOMEWORK_CENTER_LIST);
		METHODS.put("beike.file.list", BEIKE_FILES);
		METHODS.put("weike.type.list", WEIKE_TYPES);
		METHODS.put("weike.file.list", WEIKE_FILES);
		METHODS.put("ktsl.class.list", RECORD_CLASSES);
		METHODS.put("ktsl.course.list", RECORD_COURSES);
		METHODS.put("pan.children.directly", DISK_CHILDREN);
		METHODS.put("pan.children.search", DISK_SEARCH);
		METHODS.put("pan.res.file.list", REST_FILES);
		METHODS.put("weike.file.get", WEIKE_FILE);
		METHODS.put("ktsl.incident.info", RECORD_INCIDENTS);
		METHODS.put("pan.file.share", FILE_SHARE);
		METHODS.put("pan.file.receive.list", RECEIVE_LIST);
		METHODS.put("pan.file.receive.delete", RECEIVE_DELETE);
		METHODS.put("pan.share.receiver.list", SHARE_RECEIVERS);
		METHODS.put("jx.feed.add.ex", SHARE_TO_FEED);
		METHODS.put("pan.file.detail", FILE_DETAIL);
		METHODS.put("pan.file.preview.get", url("preview"));
		METHODS.put("pan.file.download.get", url("download"));
		METHODS.put("pan.file.delete", FILE_DELETE);
	}

	/** {code:-1, message} */
	static Map<String, Object> failure(String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", -1);
		reply.put("message", message);
		return reply;
	}
}
