/*
 * Stand-in for the platform servers (backend stand-in): the online disk on the school/district hosts
 * ({lexueserver|cloudlexueserver}/resource/**.do, OnlineDiskApiImpl): folder listing, search, new folder,
 * rename, move, delete to the recycle bin, shares to people and by link, received files, recycle bin and
 * space. Replies are OnlineDiskFileListResult{folders,files}, OnlineDiskMsgResult{status,msg},
 * OnlinediskShareUrlResult{status,url}, OnlineDiskSpaceResult{maxSpace,useSpace}. The disks start from
 * seed-onlinedisk.json (next to the seed) and keep what later requests change. The caller is the owner of the
 * school token in the Authorization header ("Bearer " + token from the preload / apps reply).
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网盘接口
 */
final class OnlineDiskEndpoints {

	private OnlineDiskEndpoints() {
	}

	/** 根目录的 id（OnlinediskMyFilesFragment.defaultFolderId） */
	private static final String ROOT = "document";

	static final class Folder {
		String id;
		String owner;
		String parentId;
		String folderName;
		String scrq;
		boolean deleted;
	}

	static final class File {
		String id;
		String owner;
		String folderId;
		String fileName;
		String fileType;
		long fileSize;
		String scrq;
		boolean deleted;
	}

	static final class Share {
		String id;
		String from;
		List<String> to = new ArrayList<String>();
		List<String> fileIds = new ArrayList<String>();
		List<String> folderIds = new ArrayList<String>();
		String remark;
		String time;
		/** 接收人已删除的 */
		List<String> removedBy = new ArrayList<String>();
		boolean cancelled;
	}

	static final class Store {
		List<Folder> folders = new ArrayList<Folder>();
		List<File> files = new ArrayList<File>();
		List<Share> shares = new ArrayList<Share>();
		long maxSpace;
		transient Seed seed;
	}

	private static final AtomicInteger IDS = new AtomicInteger(1);
	private static Store store;

	/** 与本次启动的种子一起载入 */
	static synchronized Store store() throws IOException {
		if (store == null || store.seed != StandIn.seed()) {
			store = load(Store.class, "seed-onlinedisk.json");
			store.seed = StandIn.seed();
			int n = 1;
			for (Share share : store.shares) {
				share.id = "od-s" + n++;
			}
		}
		return store;
	}

	/** 种子文件旁边的模块数据 */
	static <T> T load(Class<T> type, String name) throws IOException {
		Path seed = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
		Path path = seed.resolveSibling(name);
		Reader reader = new InputStreamReader(Files.newInputStream(path), StandardCharsets.UTF_8);
		try {
			return new Gson().fromJson(reader, type);
		} finally {
			reader.close();
		}
	}

	/** Authorization 头里学校 token 的主人；没有时为 null */
	static Seed.User schoolUser(Call call) {
		String token = call.header("Authorization");
		if (token == null) {
			return null;
		}
		if (token.startsWith("Bearer ")) {
			token = token.substring("Bearer ".length());
		}
		Seed seed = StandIn.seed();
		for (Seed.Session session : seed.sessions.values()) {
			if (session.schoolToken.equals(token.trim())) {
				return seed.user(session.uid);
			}
		}
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	static List<String> ids(String commaList) {
		List<String> ids = new ArrayList<String>();
		if (commaList != null) {
			for (String id : commaList.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** 未登录时的回复 */
	private static StandIn.Reply unauthorized() {
		return new StandIn.Reply(401, "application/json; charset=utf-8", "{\"status\":\"0\",\"msg\":\"未登录\"}");
	}

	private static Map<String, Object> msg(boolean ok, String msg) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("status", ok ? "1" : "0");
		result.put("msg", msg);
		return result;
	}

	private static Map<String, Object> folderBean(Folder folder) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", folder.id);
		bean.put("folderName", folder.folderName);
		bean.put("fileType", "folder");
		bean.put("scrq", folder.scrq);
		return bean;
	}

	private static Map<String, Object> fileBean(File file) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", file.id);
		bean.put("fileName", file.fileName);
		bean.put("fileType", file.fileType);
		bean.put("fileSize", file.fileSize);
		bean.put("scrq", file.scrq);
		return bean;
	}

	private static Map<String, Object> page(List<Map<String, Object>> folders, List<Map<String, Object>> files,
			Call call) {
		int page = Math.max(1, call.intParam("page", 1));
		int limit = Math.max(1, call.intParam("limit", 15));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(folders);
		all.addAll(files);
		List<Map<String, Object>> pageFolders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> pageFiles = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * limit; i < all.size() && i < page * limit; i++) {
			if (i < folders.size()) {
				pageFolders.add(all.get(i));
			} else {
				pageFiles.add(all.get(i));
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("folders", pageFolders);
		result.put("files", pageFiles);
		return result;
	}

	private static Folder folder(Store s, String owner, String id) {
		for (Folder folder : s.folders) {
			if (folder.id.equals(id) && folder.owner.equals(owner) && !folder.deleted) {
				return folder;
			}
		}
		return null;
	}

	private static File file(Store s, String owner, String id) {
		for (File file : s.files) {
			if (file.id.equals(id) && (owner == null || file.owner.equals(owner))) {
				return file;
			}
		}
		return null;
	}

	/** POST /resource/personal/folder/content.do（folderId、page、limit）：文件夹下的文件夹与文件 */
	static final StandIn.Endpoint CONTENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String folderId = call.param("folderId", ROOT);
			List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Folder folder : s.folders) {
					if (folder.owner.equals(user.id) && folderId.equals(folder.parentId) && !folder.deleted) {
						folders.add(folderBean(folder));
					}
				}
				for (File file : s.files) {
					if (file.owner.equals(user.id) && folderId.equals(file.folderId) && !file.deleted) {
						files.add(fileBean(file));
					}
				}
			}
			return page(folders, files, call);
		}
	};

	/** POST /resource/personal/search.do（searchParam）：名称含关键字的文件夹与文件 */
	static final StandIn.Endpoint SEARCH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String key = call.param("searchParam", "");
			List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Folder folder : s.folders) {
					if (folder.owner.equals(user.id) && !folder.deleted && folder.folderName.contains(key)) {
						folders.add(folderBean(folder));
					}
				}
				for (File file : s.files) {
					if (file.owner.equals(user.id) && !file.deleted && file.fileName.contains(key)) {
						files.add(fileBean(file));
					}
				}
			}
			return page(folders, files, call);
		}
	};

	/** POST /resource/personal/client/uploadFolder.do（parentId、folderName）：新建文件夹；同名时失败 */
	static final StandIn.Endpoint NEW_FOLDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String parentId = call.param("parentId", ROOT);
			String name = call.param("folderName", "").trim();
			if (name.isEmpty()) {
				return msg(false, "文件夹名称不能为空");
			}
			synchronized (s) {
				for (Folder folder : s.folders) {
					if (folder.owner.equals(user.id) && parentId.equals(folder.parentId) && !folder.deleted
							&& folder.folderName.equals(name)) {
						return msg(false, "文件夹已存在");
					}
				}
				Folder folder = new Folder();
				folder.id = "od-nf" + IDS.getAndIncrement();
				folder.owner = user.id;
				folder.parentId = parentId;
				folder.folderName = name;
				folder.scrq = now();
				s.folders.add(folder);
			}
			return msg(true, "新建文件夹成功");
		}
	};

	/** POST /resource/personal/client/renameFolder.do（folderId、folderName） */
	static final StandIn.Endpoint RENAME_FOLDER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Folder folder = folder(s, user.id, call.param("folderId"));
				if (folder == null) {
					return msg(false, "文件夹不存在");
				}
				folder.folderName = call.param("folderName", folder.folderName);
			}
			return msg(true, "重命名成功");
		}
	};

	/** POST /resource/personal/client/renameFile.do（fileId、fileName） */
	static final StandIn.Endpoint RENAME_FILE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				File file = file(s, user.id, call.param("fileId"));
				if (file == null || file.deleted) {
					return msg(false, "文件不存在");
				}
				file.fileName = call.param("fileName", file.fileName);
			}
			return msg(true, "重命名成功");
		}
	};

	/** POST /resource/personal/client/fileOperate.do（operateType=clip、objectType、srcId、targetId）：移动 */
	static final StandIn.Endpoint FILE_OPERATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String target = call.param("targetId", ROOT);
			synchronized (s) {
				if (!ROOT.equals(target) && folder(s, user.id, target) == null) {
					return msg(false, "目标文件夹不存在");
				}
				for (String id : ids(call.param("srcId"))) {
					Folder folder = folder(s, user.id, id);
					if (folder != null) {
						folder.parentId = target;
						continue;
					}
					File file = file(s, user.id, id);
					if (file != null && !file.deleted) {
						file.folderId = target;
					}
				}
			}
			return msg(true, "移动成功");
		}
	};

	/** POST /resource/personal/file/delete.do（fileIds、direct）：direct 为 0 时移到回收站 */
	static final StandIn.Endpoint DELETE_FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			boolean direct = "1".equals(call.param("direct"));
			synchronized (s) {
				for (String id : ids(call.param("fileIds"))) {
					File file = file(s, user.id, id);
					if (file == null) {
						continue;
					}
					if (direct) {
						s.files.remove(file);
					} else {
						file.deleted = true;
					}
				}
			}
			return msg(true, "删除成功");
		}
	};

	/** POST /resource/personal/folder/delete.do（folderIds） */
	static final StandIn.Endpoint DELETE_FOLDERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (String id : ids(call.param("folderIds"))) {
					Folder folder = folder(s, user.id, id);
					if (folder != null) {
						folder.deleted = true;
						for (File file : s.files) {
							if (id.equals(file.folderId)) {
								file.deleted = true;
							}
						}
					}
				}
			}
			return msg(true, "删除成功");
		}
	};

	/** POST /resource/recycler/file/list.do：回收站里的文件 */
	static final StandIn.Endpoint RECYCLER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (File file : s.files) {
					if (file.owner.equals(user.id) && file.deleted) {
						files.add(fileBean(file));
					}
				}
			}
			return page(new ArrayList<Map<String, Object>>(), files, call);
		}
	};

	/** POST /resource/recycler/file/recover.do（fileIds）：还原到原文件夹 */
	static final StandIn.Endpoint RECOVER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			synchronized (s) {
				for (String id : ids(call.param("fileIds"))) {
					File file = file(s, user.id, id);
					if (file != null && file.deleted) {
						file.deleted = false;
						if (!ROOT.equals(file.folderId) && folder(s, user.id, file.folderId) == null) {
							file.folderId = ROOT;
						}
					}
				}
			}
			return msg(true, "还原成功");
		}
	};

	/** POST /resource/recycler/file/remove.do（fileIds）、clear.do：彻底删除 */
	static final StandIn.Endpoint REMOVE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			boolean all = call.path.endsWith("/clear.do");
			List<String> ids = ids(call.param("fileIds"));
			synchronized (s) {
				List<File> gone = new ArrayList<File>();
				for (File file : s.files) {
					if (file.owner.equals(user.id) && file.deleted && (all || ids.contains(file.id))) {
						gone.add(file);
					}
				}
				s.files.removeAll(gone);
			}
			return msg(true, all ? "回收站已清空" : "删除成功");
		}
	};

	/** POST /resource/share.do（fileIds、folderIds、uids、remark）：分享给人 */
	static final StandIn.Endpoint SHARE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			Share share = new Share();
			share.id = "od-s" + IDS.getAndIncrement();
			share.from = user.id;
			share.fileIds = ids(call.param("fileIds"));
			share.folderIds = ids(call.param("folderIds"));
			share.remark = call.param("remark");
			share.time = now();
			// uids：逗号分隔的 id，或 [{"uid":..}] 形式的 JSON
			String uids = call.param("uids", "");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[0-9A-Za-z-]+").matcher(uids);
			while (m.find()) {
				if (StandIn.seed().user(m.group()) != null && !share.to.contains(m.group())) {
					share.to.add(m.group());
				}
			}
			if (share.to.isEmpty()) {
				return msg(false, "请选择分享人");
			}
			synchronized (s) {
				s.shares.add(share);
			}
			return msg(true, "分享成功");
		}
	};

	/** POST /resource/outer/share.do（fileId、encrypt）：外链 */
	static final StandIn.Endpoint OUTER_SHARE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			File file = file(s, user.id, call.param("fileId"));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (file == null || file.deleted) {
				result.put("status", "0");
				return result;
			}
			result.put("status", "1");
			String url = "http://" + StandIn.localHost() + "/s/" + file.id;
			if ("1".equals(call.param("encrypt"))) {
				url += "?code=" + Integer.toHexString(file.id.hashCode() & 0xffff);
			}
			result.put("url", url);
			return result;
		}
	};

	/** POST /resource/personal/trans/info.do（fileId）：预览地址 */
	static final StandIn.Endpoint PREVIEW = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			File file = file(store(), null, call.param("fileId"));
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("status", file == null ? "0" : "1");
			if (file != null) {
				result.put("url", "http://" + StandIn.localHost() + "/preview/" + file.id + "." + file.fileType);
			}
			return result;
		}
	};

	/** POST /resource/share/list.do：我分享的 */
	static final StandIn.Endpoint SHARE_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			return shared(store(), user, true, call);
		}
	};

	/** POST /resource/rcvd/list.do：我收到的 */
	static final StandIn.Endpoint RECEIVED = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			return shared(store(), user, false, call);
		}
	};

	private static Map<String, Object> shared(Store s, Seed.User user, boolean mine, Call call) {
		List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		synchronized (s) {
			for (Share share : s.shares) {
				if (share.cancelled || (mine ? !share.from.equals(user.id)
						: !share.to.contains(user.id) || share.removedBy.contains(user.id))) {
					continue;
				}
				Seed.User from = StandIn.seed().user(share.from);
				for (String id : share.folderIds) {
					for (Folder folder : s.folders) {
						if (folder.id.equals(id) && !folder.deleted) {
							Map<String, Object> bean = folderBean(folder);
							bean.put("username", from == null ? "" : from.name);
							bean.put("scrq", share.time);
							folders.add(bean);
						}
					}
				}
				for (String id : share.fileIds) {
					File file = file(s, null, id);
					if (file != null && !file.deleted) {
						Map<String, Object> bean = fileBean(file);
						bean.put("username", from == null ? "" : from.name);
						bean.put("scrq", share.time);
						bean.put("shift", savedCopy(s, user.id, file) ? 1 : 0);
						files.add(bean);
					}
				}
			}
		}
		return page(folders, files, call);
	}

	private static boolean savedCopy(Store s, String uid, File original) {
		for (File file : s.files) {
			if (file.owner.equals(uid) && file.id.equals(original.id + "-" + uid)) {
				return true;
			}
		}
		return false;
	}

	/** POST /resource/share/cancel.do（fileIds、folderIds）：取消我的分享 */
	static final StandIn.Endpoint SHARE_CANCEL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> ids = ids(call.param("fileIds"));
			ids.addAll(ids(call.param("folderIds")));
			synchronized (s) {
				for (Share share : s.shares) {
					if (share.from.equals(user.id)) {
						share.fileIds.removeAll(ids);
						share.folderIds.removeAll(ids);
						share.cancelled = share.fileIds.isEmpty() && share.folderIds.isEmpty();
					}
				}
			}
			return msg(true, "取消分享成功");
		}
	};

	/** POST /resource/shift.do（fileIds、folderIds、folderId）：收到的文件存到我的网盘 */
	static final StandIn.Endpoint SHIFT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String target = call.param("folderId", ROOT);
			synchronized (s) {
				if (!ROOT.equals(target) && folder(s, user.id, target) == null) {
					return msg(false, "目标文件夹不存在");
				}
				for (String id : ids(call.param("fileIds"))) {
					File original = file(s, null, id);
					if (original == null || savedCopy(s, user.id, original)) {
						continue;
					}
					File copy = new File();
					copy.id = original.id + "-" + user.id;
					copy.owner = user.id;
					copy.folderId = target;
					copy.fileName = original.fileName;
					copy.fileType = original.fileType;
					copy.fileSize = original.fileSize;
					copy.scrq = now();
					s.files.add(copy);
				}
			}
			return msg(true, "转存成功");
		}
	};

	/** POST /resource/rcvd/delete.do（fileIds、folderIds）：从我收到的里删除 */
	static final StandIn.Endpoint RECEIVED_DELETE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			List<String> ids = ids(call.param("fileIds"));
			ids.addAll(ids(call.param("folderIds")));
			synchronized (s) {
				for (Share share : s.shares) {
					if (share.to.contains(user.id) && !share.removedBy.contains(user.id)) {
						List<String> all = new ArrayList<String>(share.fileIds);
						all.addAll(share.folderIds);
						all.retainAll(ids);
						if (!all.isEmpty()) {
							share.removedBy.add(user.id);
						}
					}
				}
			}
			return msg(true, "删除成功");
		}
	};

	/** POST /resource/personal/client/getSpace.do：总空间与已用空间 */
	static final StandIn.Endpoint SPACE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			long used = 0;
			synchronized (s) {
				for (File file : s.files) {
					if (file.owner.equals(user.id)) {
						used += file.fileSize;
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("maxSpace", s.maxSpace);
			result.put("useSpace", used);
			return result;
		}
	};

	/** POST /resource/personal/client/doUploadFile.do（folderId，文件）：上传到文件夹 */
	static final StandIn.Endpoint UPLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = schoolUser(call);
			if (user == null) {
				return unauthorized();
			}
			Store s = store();
			String name = null;
			for (Map.Entry<String, String> e : call.params.entrySet()) {
				if (!"folderId".equals(e.getKey()) && e.getValue() != null && e.getValue().contains(".")) {
					name = e.getValue();
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			if (name == null) {
				result.put("status", "0");
				return result;
			}
			// Call 按 ISO-8859-1 读出 multipart 的文件名，客户端写的是 UTF-8
			name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			File file = new File();
			file.id = "od-u" + IDS.getAndIncrement();
			file.owner = user.id;
			file.folderId = call.param("folderId", ROOT);
			file.fileName = name;
			file.fileType = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			// Every upload is stored with size 0 in this stub, whatever bytes were sent, so
			// uploads never add to the used space that SPACE reports; a real disk server records
			// the uploaded file's size.
			file.fileSize = 0;
			file.scrq = now();
			synchronized (s) {
				s.files.add(file);
			}
			result.put("status", "1");
			result.put("name", name);
			result.put("fileId", file.id);
			return result;
		}
	};

	/** GET /resource/file/download.do?type=downLoad&fileId：文件内容（替身里是文件名） */
	static final StandIn.Endpoint DOWNLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			File file = file(store(), null, call.param("fileId"));
			if (file == null) {
				return StandIn.notFound("file " + call.param("fileId"));
			}
			return new StandIn.Reply(200, "application/octet-stream", file.fileName);
		}
	};

	/** 本校的教师（种子里的顺序）；还没有加入学校的教师不在其中。教师分组、公文与邮件里可选的教师都由它来 */
	static List<Seed.User> schoolTeachers() {
		List<Seed.User> teachers = new ArrayList<Seed.User>();
		for (Seed.User user : StandIn.seed().users) {
			if ("teacher".equals(user.role) && !user.noSchool) {
				teachers.add(user);
			}
		}
		return teachers;
	}

	/** 本校的教师（schoolTeachers）按学科组分组（组名 → 教师）。各教师树与通讯录都由它来 */
	static Map<String, List<Seed.User>> teacherGroups() {
		Map<String, List<Seed.User>> groups = new LinkedHashMap<String, List<Seed.User>>();
		for (Seed.User user : schoolTeachers()) {
			String group = (user.subjectName == null ? "其他" : user.subjectName) + "组";
			if (!groups.containsKey(group)) {
				groups.put(group, new ArrayList<Seed.User>());
			}
			groups.get(group).add(user);
		}
		return groups;
	}

	/**
	 * POST /lexue/common/getGroupAndTeacherTree.do：本校教师按学科分组的树（SchoolTeacherTree：treeList 的人员叶子
	 * 以教师 id 为 id，teacherList 由教师 id 查用户 id），网盘分享给人时选人用
	 */
	static final StandIn.Endpoint TEACHER_TREE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			if (schoolUser(call) == null) {
				return unauthorized();
			}
			List<Map<String, Object>> teacherList = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> treeList = new ArrayList<Map<String, Object>>();
			int n = 1;
			for (Map.Entry<String, List<Seed.User>> e : teacherGroups().entrySet()) {
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				for (Seed.User user : e.getValue()) {
					Map<String, Object> leaf = new LinkedHashMap<String, Object>();
					leaf.put("id", "t" + user.id);
					leaf.put("text", user.name);
					leaf.put("name", user.name);
					leaf.put("leaf", true);
					children.add(leaf);
					Map<String, Object> teacher = new LinkedHashMap<String, Object>();
					teacher.put("teacherId", "t" + user.id);
					teacher.put("userId", user.id);
					teacherList.add(teacher);
				}
				Map<String, Object> node = new LinkedHashMap<String, Object>();
				node.put("id", "g" + n++);
				node.put("text", e.getKey());
				node.put("leaf", false);
				node.put("children", children);
				treeList.add(node);
			}
			Map<String, Object> tree = new LinkedHashMap<String, Object>();
			tree.put("teacherList", teacherList);
			tree.put("treeList", treeList);
			tree.put("friend", new ArrayList<Object>());
			return tree;
		}
	};

	/**
	 * 本校的部门（学科组）与教师（IflytekContactNodeBean 树：部门节点的 children 是 type 为 user 的教师，
	 * attributes.openId 为开放平台 openId）；except 不列入
	 */
	private static List<Map<String, Object>> contactTree(Seed.User except) {
		List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
		int n = 1;
		for (Map.Entry<String, List<Seed.User>> e : teacherGroups().entrySet()) {
			List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
			for (Seed.User user : e.getValue()) {
				if (user == except) {
					continue;
				}
				Map<String, Object> attributes = new LinkedHashMap<String, Object>();
				attributes.put("openId", AccountEndpoints.openId(user));
				attributes.put("openUserId", AccountEndpoints.openId(user));
				Map<String, Object> leaf = new LinkedHashMap<String, Object>();
				leaf.put("id", user.id);
				leaf.put("text", user.name);
				leaf.put("type", "user");
				leaf.put("leaf", true);
				leaf.put("attributes", attributes);
				children.add(leaf);
			}
			if (children.isEmpty()) {
				continue;
			}
			Map<String, Object> node = new LinkedHashMap<String, Object>();
			node.put("id", "d" + n++);
			node.put("text", e.getKey());
			node.put("type", "dept");
			node.put("leaf", false);
			node.put("children", children);
			node.put("attributes", new LinkedHashMap<String, Object>());
			tree.add(node);
		}
		return tree;
	}

	/**
	 * GET {lexue}/common/getDepartmentAndTeacher.do：本校的部门（学科组）与教师（contactTree），个人网盘转发给老师时选人用
	 */
	static final StandIn.Endpoint DEPARTMENT_TREE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			if (schoolUser(call) == null) {
				return unauthorized();
			}
			return contactTree(null);
		}
	};

	/**
	 * GET {lexue}/common/getAddresslist.do：提问人的通讯录，即本校的其他教师，分组同教师树（contactTree）；提问人还没有
	 * 加入学校时为空。个人网盘转发时的通讯录页与收到文件的接收详情（由 openId 查接收人姓名）用
	 */
	static final StandIn.Endpoint ADDRESS_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) {
			Seed.User me = schoolUser(call);
			if (me == null) {
				return unauthorized();
			}
			return me.noSchool ? new ArrayList<Object>() : contactTree(me);
		}
	};

	/**
	 * GET {lexue}/open/userAvatar.do?userId：用户的头像，userId 为用户 id 或开放平台 openId（接收详情用接收人的 openId，
	 * 通讯录用节点 id）；与 /account/{uid}/avatar 相同：上传过的图片，否则 1x1 的 PNG；没有该用户时 404
	 */
	static final StandIn.Endpoint USER_AVATAR = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			String id = call.param("userId", "");
			Seed.User user = StandIn.seed().user(AccountEndpoints.uidOf(id));
			if (user == null) {
				return StandIn.notFound("avatar of " + id);
			}
			return CoreEndpoints.picture(AccountSettingsEndpoints.avatar(user.id));
		}
	};

	/** 教师树（TEACHER_TREE）里的教师 id（"t" + 用户 id）对应的教师；不是则 null */
	static Seed.User teacherOf(String teacherId) {
		Seed.User user = teacherId.startsWith("t") ? StandIn.seed().user(teacherId.substring(1)) : null;
		return user != null && "teacher".equals(user.role) ? user : null;
	}

	static List<String> list(String... values) {
		return new ArrayList<String>(Arrays.asList(values));
	}
}
