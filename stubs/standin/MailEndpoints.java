/*
 * Stand-in for the platform servers (backend stand-in): the school/district mail service (校信件 / 区信件) under the
 * host that the app list reply names (Constants.leXueHost = http://<host>/lexueserver or /cloudlexueserver, path
 * /mail/...) — folder counts (FolderUnread), mail lists (MailListInfo of MailInfo), detail, star, read, trash,
 * delete, read receipt, sending and drafts, the user's own folders, and receiver suggestions (TreeNodeDTO).
 * The user is the one whose school token (Authorization: Bearer ...) the request carries. Mails start from
 * seed-mail.json (beside the seed file); sending adds to them. The store is made anew for each start of the stand-in.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 邮箱接口
 */
final class MailEndpoints {

	private static final int PAGE_SIZE = 12;

	/** 一封邮件 */
	static final class Mail {
		String id;
		String sender;
		String subject;
		String message;
		String sendDate;
		int urgent;
		int imNotice;
		List<String> to = new ArrayList<String>();
		List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
		/** 收件人 -> 初始所在的自定义文件夹 */
		Map<String, String> folder = new LinkedHashMap<String, String>();
		/** 已读的收件人 */
		List<String> read = new ArrayList<String>();
		/** 答复过回执的收件人 */
		List<String> answered = new ArrayList<String>();
		/** 发了回执的收件人 */
		List<String> receipts = new ArrayList<String>();
	}

	/** 一个人邮箱里的一条记录（mailFolderId） */
	static final class Box {
		String id;
		String uid;
		Mail mail;
		/** inbox、sendbox、draftbox、garbage 或自定义文件夹 id */
		String folder;
		/** 删到垃圾箱前所在的邮箱 */
		String before;
		int readed;
		int star;
	}

	static final class Folder {
		String id;
		String uid;
		String name;
	}

	static final class Store {
		final Seed seed;
		final List<Mail> mails = new ArrayList<Mail>();
		final List<Box> boxes = new ArrayList<Box>();
		final List<Folder> folders = new ArrayList<Folder>();
		final AtomicInteger ids = new AtomicInteger(9000);

		Store(Seed seed) {
			this.seed = seed;
		}

		Box add(Mail mail, String uid, String folder, int readed) {
			Box box = new Box();
			box.id = "mf" + ids.incrementAndGet();
			box.uid = uid;
			box.mail = mail;
			box.folder = folder;
			box.readed = readed;
			boxes.add(box);
			return box;
		}

		Box box(String id) {
			for (Box box : boxes) {
				if (box.id.equals(id)) {
					return box;
				}
			}
			return null;
		}
	}

	private static Store store;

	private MailEndpoints() {
	}

	/** 本次启动的邮件数据：首次用到时从 seed-mail.json 读入 */
	static synchronized Store store() throws Exception {
		Seed seed = StandIn.seed();
		if (store != null && store.seed == seed) {
			return store;
		}
		Store fresh = new Store(seed);
		JsonObject json = readJson("seed-mail.json");
		Gson gson = new Gson();
		for (JsonElement e : json.getAsJsonArray("folders")) {
			fresh.folders.add(gson.fromJson(e, Folder.class));
		}
		for (JsonElement e : json.getAsJsonArray("mails")) {
			Mail mail = gson.fromJson(e, Mail.class);
			fresh.mails.add(mail);
			fresh.add(mail, mail.sender, "sendbox", 1);
			for (String uid : mail.to) {
				String folder = mail.folder.containsKey(uid) ? mail.folder.get(uid) : "inbox";
				fresh.add(mail, uid, folder, mail.read.contains(uid) ? 1 : 0);
			}
		}
		store = fresh;
		return store;
	}

	/** 与种子文件同目录下的 JSON 文件 */
	static JsonObject readJson(String name) throws Exception {
		Path seedPath = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
		Path path = seedPath.resolveSibling(name);
		Reader reader = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8);
		try {
			return new JsonParser().parse(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
	}

	/** 发过的学校 token -> uid（再次登录后，先前发的 token 仍然有效） */
	private static final Map<String, String> SCHOOL_TOKENS = new java.util.concurrent.ConcurrentHashMap<String, String>();
	private static Seed tokenSeed;

	/** 请求带的学校 token（Authorization: Bearer ...）对应的用户 */
	static Seed.User userOf(Call call) {
		String auth = call.header("Authorization");
		if (auth == null) {
			return null;
		}
		String token = auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()).trim() : auth.trim();
		Seed seed = StandIn.seed();
		synchronized (SCHOOL_TOKENS) {
			if (tokenSeed != seed) {
				SCHOOL_TOKENS.clear();
				tokenSeed = seed;
			}
			for (Seed.Session session : seed.sessions.values()) {
				SCHOOL_TOKENS.put(session.schoolToken, session.uid);
			}
		}
		return seed.user(SCHOOL_TOKENS.get(token));
	}

	static StandIn.Reply unauthorized() {
		return new StandIn.Reply(401, "application/json; charset=utf-8",
				"{\"success\":false,\"message\":\"登录已失效\"}");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String name(Seed seed, String uid) {
		Seed.User user = seed.user(uid);
		return user == null ? uid : user.name;
	}

	/** 列表里的一条 MailInfo */
	private static Map<String, Object> info(Store s, Box box, boolean detail) {
		Mail mail = box.mail;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("id", mail.id);
		info.put("mailFolderId", box.id);
		info.put("subject", mail.subject);
		info.put("sender", mail.sender);
		info.put("senderName", name(s.seed, mail.sender));
		info.put("senderType", "person");
		info.put("sendDate", mail.sendDate);
		info.put("folder", box.folder);
		info.put("readed", box.readed);
		info.put("star", box.star);
		info.put("urgent", mail.urgent);
		info.put("imNotice", mail.imNotice);
		info.put("reply", mail.answered.contains(box.uid) ? 1 : 0);
		info.put("attachmentCount", mail.attachments.size());
		List<Map<String, Object>> receivers = new ArrayList<Map<String, Object>>();
		for (String uid : mail.to) {
			Map<String, Object> receiver = new LinkedHashMap<String, Object>();
			receiver.put("receiver", uid);
			receiver.put("receiverName", name(s.seed, uid));
			receiver.put("name", name(s.seed, uid));
			receiver.put("receiverType", "normal");
			receivers.add(receiver);
		}
		info.put("receiverList", receivers);
		if (detail) {
			info.put("message", mail.message);
			info.put("attachments", mail.attachments);
		}
		return info;
	}

	private static List<Box> mine(Store s, String uid) {
		List<Box> list = new ArrayList<Box>();
		for (Box box : s.boxes) {
			if (box.uid.equals(uid)) {
				list.add(box);
			}
		}
		return list;
	}

	private static boolean isTrue(Call call, String name) {
		return "true".equalsIgnoreCase(call.param(name, ""));
	}

	/** POST mail/statAllEmails.do：收件箱、群邮件未读数和草稿数 */
	static final StandIn.Endpoint STAT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			int inbox = 0;
			int groupbox = 0;
			int draftbox = 0;
			synchronized (s) {
				for (Box box : mine(s, user.id)) {
					if ("inbox".equals(box.folder) && box.readed == 0) {
						inbox++;
					} else if ("groupbox".equals(box.folder) && box.readed == 0) {
						groupbox++;
					} else if ("draftbox".equals(box.folder)) {
						draftbox++;
					}
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			list.add(count("inbox", inbox));
			list.add(count("groupbox", groupbox));
			list.add(count("draftbox", draftbox));
			return list;
		}

		private Map<String, Object> count(String folder, int n) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("folder", folder);
			item.put("count", n);
			return item;
		}
	};

	/** POST mail/{box}/queryMailList.do（box：inbox、groupbox、star、sendbox、draftbox、garbage、all 或文件夹 id）?page[&unread&urgent&attachment&fsearch&sender&receiver&attachName] */
	static final StandIn.Endpoint LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String folder = call.var("box").trim();
			int page = Math.max(1, call.intParam("page", 1));
			String search = call.param("fsearch", "");
			String sender = call.param("sender", "");
			String receiver = call.param("receiver", "");
			String attachName = call.param("attachName", "");
			List<Box> found = new ArrayList<Box>();
			synchronized (s) {
				for (Box box : mine(s, user.id)) {
					// star：各邮箱里加了星标的；all（搜索）：垃圾箱以外的全部
					boolean in = "star".equals(folder) ? box.star == 1 && !"garbage".equals(box.folder)
							: "all".equals(folder) ? !"garbage".equals(box.folder) : folder.equals(box.folder);
					if (!in || isTrue(call, "unread") && box.readed != 0 || isTrue(call, "urgent") && box.mail.urgent != 1
							|| isTrue(call, "attachment") && box.mail.attachments.isEmpty()) {
						continue;
					}
					if (!search.isEmpty() && !contains(box.mail.subject, search) && !contains(box.mail.message, search)
							&& !contains(name(s.seed, box.mail.sender), search)) {
						continue;
					}
					if (!sender.isEmpty() && !contains(name(s.seed, box.mail.sender), sender)) {
						continue;
					}
					if (!receiver.isEmpty() && !receivedBy(s, box.mail, receiver)) {
						continue;
					}
					if (!attachName.isEmpty() && !hasAttachment(box.mail, attachName)) {
						continue;
					}
					found.add(box);
				}
			}
			Collections.sort(found, new Comparator<Box>() {
				@Override
				public int compare(Box a, Box b) {
					return String.valueOf(b.mail.sendDate).compareTo(String.valueOf(a.mail.sendDate));
				}
			});
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
				list.add(info(s, found.get(i), false));
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("mailList", list);
			return result;
		}
	};

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	private static boolean receivedBy(Store s, Mail mail, String name) {
		for (String uid : mail.to) {
			if (contains(name(s.seed, uid), name)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasAttachment(Mail mail, String name) {
		for (Map<String, Object> file : mail.attachments) {
			if (contains(String.valueOf(file.get("fileName")), name)) {
				return true;
			}
		}
		return false;
	}

	/** POST mail/myFolders.do：自己的文件夹（MailInfo 的 id、folderName） */
	static final StandIn.Endpoint FOLDERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Folder folder : s.folders) {
					if (folder.uid.equals(user.id)) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						item.put("id", folder.id);
						item.put("folderName", folder.name);
						list.add(item);
					}
				}
			}
			return list;
		}
	};

	/** 用户自己的、ids（逗号分隔的 mailFolderId）里的记录 */
	private static List<Box> selected(Store s, Seed.User user, Call call) {
		List<Box> list = new ArrayList<Box>();
		for (String id : call.param("ids", "").split(",")) {
			Box box = s.box(id.trim());
			if (box != null && box.uid.equals(user.id)) {
				list.add(box);
			}
		}
		return list;
	}

	/** POST mail/star.do?ids&isCancel */
	static final StandIn.Endpoint STAR = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (Box box : selected(s, user, call)) {
					box.star = isTrue(call, "isCancel") ? 0 : 1;
				}
			}
			return "true";
		}
	};

	/** POST mail/updateMailReadInfo.do?ids&readed */
	static final StandIn.Endpoint READ = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (Box box : selected(s, user, call)) {
					box.readed = isTrue(call, "readed") ? 1 : 0;
				}
			}
			return "true";
		}
	};

	/** POST mail/updateMail2Delete.do?ids：移到垃圾箱 */
	static final StandIn.Endpoint TRASH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (Box box : selected(s, user, call)) {
					if (!"garbage".equals(box.folder)) {
						box.before = box.folder;
						box.folder = "garbage";
					}
				}
			}
			return "true";
		}
	};

	/** POST mail/delete.do?ids：彻底删除 */
	static final StandIn.Endpoint DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				s.boxes.removeAll(selected(s, user, call));
			}
			return "true";
		}
	};

	/** POST mail/view.do?id=mailFolderId 或 mailId=邮件 id（推送）：邮件详情，读后标为已读 */
	static final StandIn.Endpoint VIEW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Box found = null;
				String mailId = call.param("mailId", "");
				for (Box box : mine(s, user.id)) {
					if (box.id.equals(call.param("id", "")) || !mailId.isEmpty() && box.mail.id.equals(mailId)) {
						found = box;
						break;
					}
				}
				if (found == null) {
					// 邮件已删除：不是邮件数据
					return "";
				}
				found.readed = 1;
				if (!found.mail.read.contains(user.id)) {
					found.mail.read.add(user.id);
				}
				return info(s, found, true);
			}
		}
	};

	/** POST mail/sendReceipt.do?mailFolderId&isSend：收件人发送（或不发）回执 */
	static final StandIn.Endpoint RECEIPT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Box box = s.box(call.param("mailFolderId", ""));
				if (box == null || !box.uid.equals(user.id)) {
					return StandIn.notFound("mail " + call.param("mailFolderId"));
				}
				// 发送或不发送都算已答复（reply=1），发送的记入回执
				if (!box.mail.answered.contains(user.id)) {
					box.mail.answered.add(user.id);
				}
				if (isTrue(call, "isSend") && !box.mail.receipts.contains(user.id)) {
					box.mail.receipts.add(user.id);
				}
			}
			return "true";
		}
	};

	/**
	 * POST mail/sendMail.do?receiver(ReceiverInfo 的 JSON 数组)&subject&message&status(1 发送 / 0 草稿)[&id 草稿的
	 * mailFolderId&attachment&fileIds]
	 */
	static final StandIn.Endpoint SEND = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			Mail mail = new Mail();
			mail.sender = user.id;
			mail.subject = call.param("subject", "");
			mail.message = call.param("message", "");
			mail.sendDate = now();
			String receivers = call.param("receiver", "");
			if (!receivers.isEmpty()) {
				JsonArray array = new JsonParser().parse(receivers).getAsJsonArray();
				for (JsonElement e : array) {
					JsonElement id = e.getAsJsonObject().get("receiver");
					if (id != null && !id.isJsonNull() && s.seed.user(id.getAsString()) != null) {
						mail.to.add(id.getAsString());
					} else if (id != null && !id.isJsonNull() && OnlineDiskEndpoints.teacherOf(id.getAsString()) != null) {
						// "+" 选人用的教师树给的是教师 id
						mail.to.add(OnlineDiskEndpoints.teacherOf(id.getAsString()).id);
					}
				}
			}
			String attachment = call.param("attachment", "");
			if (attachment.startsWith("[")) {
				for (JsonElement e : new JsonParser().parse(attachment).getAsJsonArray()) {
					Map<String, Object> file = new LinkedHashMap<String, Object>();
					for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
						file.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
					}
					mail.attachments.add(file);
				}
			}
			boolean send = !"0".equals(call.param("status", "1"));
			if (send && mail.to.isEmpty()) {
				return new StandIn.Reply(400, "application/json; charset=utf-8",
						"{\"success\":false,\"message\":\"收件人不存在\"}");
			}
			synchronized (s) {
				mail.id = "m" + s.ids.incrementAndGet();
				Box draft = s.box(call.param("id", ""));
				if (draft != null && draft.uid.equals(user.id) && "draftbox".equals(draft.folder)) {
					s.boxes.remove(draft);
				}
				s.mails.add(mail);
				if (send) {
					s.add(mail, user.id, "sendbox", 1);
					for (String uid : mail.to) {
						s.add(mail, uid, "inbox", 0);
					}
				} else {
					s.add(mail, user.id, "draftbox", 1);
				}
			}
			return "true";
		}
	};

	/** POST mail/getTeachers.do?searchParm&interval&onlySchool：按姓名或拼音联想的本校教师（TreeNodeDTO） */
	static final StandIn.Endpoint TEACHERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = userOf(call);
			if (user == null) {
				return unauthorized();
			}
			Seed seed = StandIn.seed();
			String search = call.param("searchParm", "");
			int limit = call.intParam("interval", 100);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Seed.User teacher : OnlineDiskEndpoints.schoolTeachers()) {
				if (list.size() >= limit) {
					continue;
				}
				if (!teacher.name.contains(search) && !teacher.username.contains(search)) {
					continue;
				}
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("id", teacher.id);
				node.put("userId", teacher.id);
				node.put("name", teacher.name);
				node.put("text", teacher.name);
				node.put("pinyin", teacher.username);
				node.put("schoolId", seed.school.id);
				node.put("schoolName", seed.school.name);
				node.put("leaf", true);
				list.add(node);
			}
			return list;
		}
	};
}
