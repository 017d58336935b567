/*
 * Stand-in for the platform servers (backend stand-in): the district's official document service, on the host that
 * the app list reply names — its version (who.do: "3.0.0" is the document routing system under /documentrouting,
 * DocumentVersionResult), the registration role (gwlz/xwdjRole.do, DocumentLwRoleResult), and the routing system's
 * written documents (校内公文): the pending and handled lists (DocumentRoutingListBean), search
 * (DocumentRoutingSearchResult), detail (DocumentRoutingDetail), the user's operations on a task
 * (DocumentRoutingOperatePermissionBean), the attachments, postscripts, handling and notify logs of a document
 * (files/write/list, postscript/write/list, gwprocessedloglist.do, gwpendingnotifyloglist.do), the next-step question
 * (DocumentRoutingChooseAgentResult), and handling /
 * finishing (DocumentRoutingOperateResult), return and the senders to pick, entrusting, adding signers and notifying
 * (with the contacts picker's unit and teacher tree, authentication/who.do and department/list.do, and the district's
 * schools, department/myschools.do); received
 * documents (来文) waiting for registration with the lookups of the registration form (secrecy, urgency, document
 * types), registration under a chosen approval flow (receive/approve/link, receive/registration/link and submit) and
 * the registered ones pending with the flow's handler (registration/action.do); and the older system under /document
 * (versions before 3.0.0): to-do and
 * done lists (DocumentListResult), search (DocumentSearchResult), detail (DocumentDetailResult), handling with the
 * next handlers (document.do), the end number (number.do), finishing with a number (over.do, DocumentOperateResult),
 * stars (saveFollow.do, removeFollow.do), forwarding the documents the seed marks forwardable (transmit.do),
 * and its incoming documents to register (documentXw.do) with the registration choices (documentConfig.do), the
 * approvers of a flow (djSprList.do) and registration (gwDj.do).
 * The user is the one whose school token the request carries. Documents start from seed-document.json (beside the
 * seed file); handling changes them. The system property standin.document.version, when set, takes the place of the
 * seed's version (a district on the older system). A fresh store for each start.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 公文流转接口
 */
public final class DocumentEndpoints {

	/** 一份校内公文（发文） */
	static final class Doc {
		String gwId;
		String bt;
		String fwwh;
		String typeName;
		String jjcdName;
		String mjName;
		String nwUserId;
		String nwDepartmentName;
		String lxfs;
		String writingDate;
		String zw;
		String fqsj;
		String nodeName;
		String processId;
		String flowId;
		String taskId;
		/** 当前环节的经办人 */
		String handler;
		/** 当前环节可办结 */
		boolean canFinish;
		/** 办理过的人 */
		List<String> handledBy = new ArrayList<String>();
		/** 加签：当前环节还要一起办理的人 */
		List<String> signers = new ArrayList<String>();
		/** 知会的人 */
		List<String> notified = new ArrayList<String>();
		/** 流转记录 */
		List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
		/** 附件 */
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		/** 附言 */
		List<Map<String, Object>> postscripts = new ArrayList<Map<String, Object>>();
		/** 知会记录 */
		List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
		/** 空：流转中；办结 */
		String state;
	}

	/** 旧版公文系统的一份公文 */
	static final class OldDoc {
		String id;
		String gwId;
		String docName;
		String docContent;
		String docType;
		String urgentLevel;
		String privacyLevel;
		String writeDept;
		String writer;
		String createTime;
		/** 当前经办人 */
		String handler;
		/** 下一环节可选的经办人；空则由当前经办人办结 */
		List<String> next = new ArrayList<String>();
		String nextStep;
		/** 办结时的公文编号 */
		String fileNo;
		/** 区里发来、待学校登记的来文 */
		boolean incoming;
		List<String> handledBy = new ArrayList<String>();
		List<Map<String, Object>> process = new ArrayList<Map<String, Object>>();
		/** 1：可转发，0：不可 */
		String transmitType = "0";
		/** 加了星标的人 */
		List<String> followers = new ArrayList<String>();
		/** 转发记录（DocumentTransmitModel） */
		List<Map<String, Object>> transmits = new ArrayList<Map<String, Object>>();
	}

	/** 区里发来的公文（来文），待学校登记 */
	static final class Received {
		String gwId;
		String jsId;
		String bt;
		String lwwh;
		String lwSchoolName;
		String lwDate;
		String typeName;
		String zw;
		String fqsj;
		/** 已登记 */
		boolean registered;
		/** 登记时选的审批类型（收文流程） */
		String approveId;
		/** 登记后的任务 */
		String taskId;
		/** 登记人 */
		String registrar;
		/** 登记说明 */
		String explains;
		/** 登记后所在的环节和经办人（所选流程的 flowName、syUserIds） */
		String nodeName;
		String handler;
	}

	static final class Store {
		final Seed seed;
		String version;
		final List<Received> received = new ArrayList<Received>();
		JsonElement secrecyLevels;
		JsonElement urgencies;
		JsonElement documentTypes;
		JsonElement receiveFlows;
		JsonElement oldConfig;
		final List<OldDoc> oldDocs = new ArrayList<OldDoc>();
		List<String> registrars = new ArrayList<String>();
		final List<Doc> docs = new ArrayList<Doc>();

		Store(Seed seed) {
			this.seed = seed;
		}

		OldDoc oldDocByGwId(String gwId) {
			for (OldDoc doc : oldDocs) {
				if (doc.gwId.equals(gwId)) {
					return doc;
				}
			}
			return null;
		}

		OldDoc oldDoc(String id) {
			for (OldDoc doc : oldDocs) {
				if (doc.id.equals(id)) {
					return doc;
				}
			}
			return null;
		}

		Received receivedByJsId(String jsId) {
			for (Received doc : received) {
				if (doc.jsId.equals(jsId)) {
					return doc;
				}
			}
			return null;
		}

		Doc doc(String gwId) {
			for (Doc doc : docs) {
				if (doc.gwId.equals(gwId)) {
					return doc;
				}
			}
			return null;
		}
	}

	private static Store store;

	private DocumentEndpoints() {
	}

	static synchronized Store store() throws Exception {
		Seed seed = StandIn.seed();
		if (store != null && store.seed == seed) {
			return store;
		}
		Store fresh = new Store(seed);
		JsonObject json = MailEndpoints.readJson("seed-document.json");
		Gson gson = new Gson();
		fresh.version = System.getProperty("standin.document.version", json.get("version").getAsString());
		for (JsonElement e : json.getAsJsonArray("received")) {
			fresh.received.add(gson.fromJson(e, Received.class));
		}
		fresh.secrecyLevels = json.get("secrecyLevels");
		fresh.urgencies = json.get("urgencies");
		fresh.documentTypes = json.get("documentTypes");
		fresh.receiveFlows = json.get("receiveFlows");
		fresh.oldConfig = json.get("oldConfig");
		for (JsonElement e : json.getAsJsonArray("oldDocuments")) {
			fresh.oldDocs.add(gson.fromJson(e, OldDoc.class));
		}
		for (JsonElement e : json.getAsJsonArray("registrars")) {
			fresh.registrars.add(e.getAsString());
		}
		for (JsonElement e : json.getAsJsonArray("documents")) {
			Doc doc = gson.fromJson(e, Doc.class);
			// 种子里的流转记录只写了办理人 id
			for (Map<String, Object> log : doc.logs) {
				log.put("approveUserName", name(seed, String.valueOf(log.get("approveUserId"))));
			}
			fresh.docs.add(doc);
		}
		store = fresh;
		return store;
	}

	private static String name(Seed seed, String uid) {
		Seed.User user = seed.user(uid);
		return user == null ? "" : user.name;
	}

	/** 用户在该公文当前环节上的任务 id */
	private static String userTaskId(Doc doc, String uid) {
		return "ut-" + doc.taskId + "-" + uid;
	}

	/** 列表里的一条 DocumentRoutingBean */
	private static Map<String, Object> item(Store s, Doc doc, String uid) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("gwId", doc.gwId);
		bean.put("bt", doc.bt);
		bean.put("fwwh", doc.fwwh);
		bean.put("typeName", doc.typeName);
		bean.put("jjcdName", doc.jjcdName);
		bean.put("mjName", doc.mjName);
		bean.put("nwUserName", name(s.seed, doc.nwUserId));
		bean.put("fqsj", doc.fqsj);
		bean.put("nodeName", doc.nodeName);
		bean.put("processId", doc.processId);
		bean.put("flowId", doc.flowId);
		bean.put("taskId", doc.taskId);
		bean.put("userTaskId", userTaskId(doc, uid));
		bean.put("pending", pendingFor(doc, uid) ? "1" : "0");
		return bean;
	}

	private static boolean pendingFor(Doc doc, String uid) {
		return doc.state == null && (uid.equals(doc.handler) || doc.signers.contains(uid));
	}

	private static boolean matches(Doc doc, String keyWord) {
		return keyWord == null || keyWord.isEmpty() || doc.bt.contains(keyWord)
				|| doc.fwwh != null && doc.fwwh.contains(keyWord);
	}

	private static Map<String, Object> page(Store s, List<Doc> docs, String uid, Call call) {
		int page = Math.max(1, call.intParam("page", 1));
		int rows = Math.max(1, call.intParam("rows", 10));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * rows; i < docs.size() && i < page * rows; i++) {
			data.add(item(s, docs.get(i), uid));
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("totalCount", docs.size());
		result.put("data", data);
		return result;
	}

	private static Map<String, Object> operateResult(Doc doc, boolean done) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", done);
		result.put("result", done);
		result.put("gwId", doc == null ? null : doc.gwId);
		result.put("isNext", 0);
		result.put("isJumpLink", 0);
		return result;
	}

	/** GET who.do（/document/who.do，新版 /who.do）：公文系统版本 */
	static final StandIn.Endpoint VERSION = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("version", store().version);
			return result;
		}
	};

	/** GET gwlz/xwdjRole.do（旧版 document/xwdjRole.do）：是否有来文登记权限 */
	static final StandIn.Endpoint ROLE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("xwdj", store().registrars.contains(user.id));
			return result;
		}
	};

	/** GET documentrouting/write/pending/list.do?keyWord&page&rows：流转到我、待我办理的校内公文 */
	static final StandIn.Endpoint PENDING = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				List<Doc> list = new ArrayList<Doc>();
				for (Doc doc : s.docs) {
					if (pendingFor(doc, user.id) && matches(doc, call.param("keyWord"))) {
						list.add(doc);
					}
				}
				return page(s, list, user.id, call);
			}
		}
	};

	/** GET documentrouting/write/pending/notify/list.do：知会我的 */
	static final StandIn.Endpoint PENDING_NOTIFY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				List<Doc> list = new ArrayList<Doc>();
				for (Doc doc : s.docs) {
					if (doc.notified.contains(user.id) && matches(doc, call.param("keyWord"))) {
						list.add(doc);
					}
				}
				return page(s, list, user.id, call);
			}
		}
	};

	/** GET documentrouting/pending/done.do?keyWord&page&rows：我办理过的 */
	static final StandIn.Endpoint DONE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				List<Doc> list = new ArrayList<Doc>();
				for (Doc doc : s.docs) {
					if (doc.handledBy.contains(user.id) && matches(doc, call.param("keyWord"))) {
						list.add(doc);
					}
				}
				return page(s, list, user.id, call);
			}
		}
	};

	/** GET documentrouting/writelist/search.do?keyWord（两次 URL 编码）：按标题、文号搜索 */
	static final StandIn.Endpoint SEARCH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			// Call 已解码一次，这里解第二次
			String keyWord = URLDecoder.decode(call.param("keyWord", ""), "UTF-8");
			Store s = store();
			List<Map<String, Object>> action = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (Doc doc : s.docs) {
					if (!matches(doc, keyWord)) {
						continue;
					}
					if (pendingFor(doc, user.id)) {
						action.add(item(s, doc, user.id));
					} else if (doc.handledBy.contains(user.id)) {
						done.add(item(s, doc, user.id));
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("actionFlowMe", data(action));
			result.put("doneFlowMe", data(done));
			return result;
		}

		private Map<String, Object> data(List<Map<String, Object>> list) {
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("data", list);
			return group;
		}
	};

	/** GET documentrouting/details/write/{gwId}.do：公文详情、卡头字段名、最近一条流转记录 */
	static final StandIn.Endpoint DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.var("gwId").replace(".do", ""));
				if (doc == null) {
					return StandIn.notFound("document " + call.var("gwId"));
				}
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				detail.put("id", doc.gwId);
				detail.put("bt", doc.bt);
				detail.put("fwwh", doc.fwwh);
				detail.put("jjcdName", doc.jjcdName);
				detail.put("mjName", doc.mjName);
				detail.put("nwUserId", doc.nwUserId);
				detail.put("nwUserName", name(s.seed, doc.nwUserId));
				detail.put("nwDepartmentName", doc.nwDepartmentName);
				detail.put("lxfs", doc.lxfs);
				detail.put("writingDate", doc.writingDate);
				detail.put("zw", doc.zw);
				detail.put("gwProgress", doc.state == null ? doc.nodeName : doc.state);
				detail.put("fileNum", String.valueOf(doc.files.size()));
				Map<String, Object> bill = new LinkedHashMap<String, Object>();
				bill.put("bt", "标题");
				bill.put("fwwh", "发文文号");
				bill.put("infoGwJjcdId", "紧急程度");
				bill.put("infoGwMjId", "密级");
				bill.put("nwDepartmentName", "拟稿单位");
				bill.put("nwUserName", "拟稿人");
				bill.put("lxfs", "联系方式");
				bill.put("writingDate", "拟稿日期");
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("detail", detail);
				result.put("billField", bill);
				result.put("lastFlowDetail", doc.logs.isEmpty() ? null : doc.logs.get(doc.logs.size() - 1));
				return result;
			}
		}
	};

	/** GET documentrouting/operation/permissions/{gwId}/{userTaskId}.do：经办人在当前环节能做的操作 */
	static final StandIn.Endpoint PERMISSIONS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.var("gwId"));
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				if (doc == null || !pendingFor(doc, user.id)
						|| !call.var("task").replace(".do", "").equals(userTaskId(doc, user.id))) {
					// 不是他的任务：没有任何操作
					return bean;
				}
				bean.put("id", doc.taskId);
				bean.put("hjmc", doc.nodeName);
				// 1：同意 / 不同意
				bean.put("options", "1");
				bean.put("sfkOver", doc.canFinish ? "1" : "0");
				bean.put("isBack", 1);
				bean.put("isDepute", 1);
				bean.put("isAdd", 1);
				bean.put("isCopy", 1);
				return bean;
			}
		}
	};

	/** POST documentrouting/used/choose/agent.do?gwId&taskId&userTaskId：办理后是否还要选下一环节 */
	static final StandIn.Endpoint CHOOSE_AGENT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Doc doc = s.doc(call.param("gwId", ""));
			if (doc == null) {
				return StandIn.notFound("document " + call.param("gwId"));
			}
			// 本替身的流程：当前环节办理后回到拟稿人，不再选下一环节
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("isNext", 0);
			result.put("isJumpLink", 0);
			return result;
		}
	};

	/** POST documentrouting/commitlog.do?gwId&userTaskId&adviceFlag(1 同意 / 0 不同意)&advice：办理当前环节 */
	static final StandIn.Endpoint COMMIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				if (doc == null || !pendingFor(doc, user.id)
						|| !call.param("userTaskId", "").equals(userTaskId(doc, user.id))) {
					return operateResult(doc, false);
				}
				log(s, doc, user, "0".equals(call.param("adviceFlag")) ? "不同意" : "同意", call.param("advice", ""));
				postscript(doc, user, call.param("fy", ""));
				doc.handledBy.add(user.id);
				if (!user.id.equals(doc.handler)) {
					// 加签的人办理：只办完他自己的那份
					doc.signers.remove(user.id);
					return operateResult(doc, true);
				}
				doc.handler = doc.nwUserId;
				doc.signers.clear();
				doc.nodeName = "拟稿人处理";
				doc.taskId = doc.taskId + "-next";
				return operateResult(doc, true);
			}
		}
	};

	/** POST documentrouting/commitforfinish.do?gwId&userTaskId&userIds(发文人，分号分隔)&userNames：办结 */
	static final StandIn.Endpoint FINISH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				String sender = call.param("userIds", "");
				if (doc == null || !pendingFor(doc, user.id) || !doc.canFinish
						|| s.seed.user(sender.split(";")[0]) == null) {
					return operateResult(doc, false);
				}
				log(s, doc, user, "办结", call.param("advice", ""));
				doc.handledBy.add(user.id);
				doc.handler = null;
				doc.state = "办结";
				return operateResult(doc, true);
			}
		}
	};

	/** GET documentrouting/registration/pending/registration/list.do?page&rows：待登记的来文（登记员） */
	static final StandIn.Endpoint TO_REGISTER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			int page = Math.max(1, call.intParam("page", 1));
			int rows = Math.max(1, call.intParam("rows", 10));
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			int total = 0;
			synchronized (s) {
				if (s.registrars.contains(user.id)) {
					for (Received doc : s.received) {
						if (doc.registered) {
							continue;
						}
						if (total >= (page - 1) * rows && total < page * rows) {
							Map<String, Object> bean = new LinkedHashMap<String, Object>();
							bean.put("gwId", doc.gwId);
							bean.put("jsId", doc.jsId);
							bean.put("bt", doc.bt);
							bean.put("fwwh", doc.lwwh);
							bean.put("typeName", doc.typeName);
							bean.put("nwUserName", doc.lwSchoolName);
							bean.put("fqsj", doc.fqsj);
							data.add(bean);
						}
						total++;
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("totalCount", total);
			result.put("data", data);
			return result;
		}
	};

	/** GET documentrouting/details/receive/{gwId}.do：来文详情 */
	static final StandIn.Endpoint RECEIVED_DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			String gwId = call.var("gwId").replace(".do", "");
			synchronized (s) {
				for (Received doc : s.received) {
					if (doc.gwId.equals(gwId)) {
						Map<String, Object> detail = new LinkedHashMap<String, Object>();
						detail.put("id", doc.gwId);
						detail.put("bt", doc.bt);
						detail.put("lwwh", doc.lwwh);
						detail.put("lwSchoolName", doc.lwSchoolName);
						detail.put("lwDate", doc.lwDate);
						detail.put("zw", doc.zw);
						detail.put("gwProgress", doc.registered ? "已登记" : "待登记");
						detail.put("fileNum", "0");
						Map<String, Object> bill = new LinkedHashMap<String, Object>();
						bill.put("bt", "标题");
						bill.put("lwwh", "来文文号");
						bill.put("lwSchoolName", "来文单位");
						bill.put("lwDate", "来文日期");
						Map<String, Object> result = new LinkedHashMap<String, Object>();
						result.put("detail", detail);
						result.put("billField", bill);
						return result;
					}
				}
			}
			return StandIn.notFound("document " + gwId);
		}
	};

	/** GET documentrouting/secret/level/list.do：密级 */
	static final StandIn.Endpoint SECRECY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			return MailEndpoints.userOf(call) == null ? MailEndpoints.unauthorized() : store().secrecyLevels;
		}
	};

	/** GET documentrouting/jjcdmanagelist.do：紧急程度 */
	static final StandIn.Endpoint URGENCY = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("jjcdManageList", store().urgencies);
			return result;
		}
	};

	/** GET documentrouting/type/list.do：公文类型 */
	static final StandIn.Endpoint TYPES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			return MailEndpoints.userOf(call) == null ? MailEndpoints.unauthorized() : store().documentTypes;
		}
	};

	/** GET documentrouting/user/send.do：可选的发文人（学校的教师） */
	static final StandIn.Endpoint SENDERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Seed.User teacher : OnlineDiskEndpoints.schoolTeachers()) {
				Map<String, Object> person = new LinkedHashMap<String, Object>();
				person.put("id", teacher.id);
				person.put("name", teacher.name);
				person.put("pinyin", teacher.username);
				list.add(person);
			}
			return list;
		}
	};

	/** GET documentrouting/commitforbackone.do?gwId&userTaskId：默认退回的环节（拟稿） */
	static final StandIn.Endpoint BACK_STEP = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				if (doc == null || !pendingFor(doc, user.id)) {
					result.put("result", 0);
					return result;
				}
				Map<String, Object> step = new LinkedHashMap<String, Object>();
				step.put("nodeId", "node-draft-" + doc.gwId);
				step.put("name", "拟稿");
				result.put("result", 1);
				result.put("data", step);
				return result;
			}
		}
	};

	/** POST documentrouting/commitforback.do?gwId&userTaskId&backtaskId&taskName[&note]：退回到所选环节（拟稿人） */
	static final StandIn.Endpoint BACK = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				if (doc == null || !pendingFor(doc, user.id)
						|| !call.param("userTaskId", "").equals(userTaskId(doc, user.id))
						|| !("node-draft-" + doc.gwId).equals(call.param("backtaskId"))) {
					return operateResult(doc, false);
				}
				log(s, doc, user, "退回", call.param("note", ""));
				doc.handledBy.add(user.id);
				doc.handler = doc.nwUserId;
				doc.nodeName = call.param("taskName", "拟稿");
				doc.taskId = doc.taskId + "-back";
				return operateResult(doc, true);
			}
		}
	};

	/** GET documentrouting/registration/action.do?page&rows：已登记、待我办理的来文 */
	static final StandIn.Endpoint RECEIVED_PENDING = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			int page = Math.max(1, call.intParam("page", 1));
			int rows = Math.max(1, call.intParam("rows", 10));
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			int total = 0;
			synchronized (s) {
				for (Received doc : s.received) {
					if (!doc.registered || !user.id.equals(doc.handler)) {
						continue;
					}
					if (total >= (page - 1) * rows && total < page * rows) {
						Map<String, Object> bean = new LinkedHashMap<String, Object>();
						bean.put("gwId", doc.gwId);
						bean.put("jsId", doc.jsId);
						bean.put("bt", doc.bt);
						bean.put("fwwh", doc.lwwh);
						bean.put("typeName", doc.typeName);
						bean.put("nwUserName", doc.lwSchoolName);
						bean.put("fqsj", doc.fqsj);
						bean.put("nodeName", doc.nodeName);
						bean.put("taskId", doc.taskId + "-" + doc.approveId);
						bean.put("userTaskId", "ut-" + doc.taskId + "-" + doc.approveId + "-" + user.id);
						data.add(bean);
					}
					total++;
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("totalCount", total);
			result.put("data", data);
			return result;
		}
	};

	/**
	 * POST documentrouting/commitfordelegate.do?gwId&taskId&userTaskId&userIds&userNames&msg&writeOrReceiving...：
	 * 委托：当前环节交给所选的人（一人）办理
	 */
	static final StandIn.Endpoint ENTRUST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				Seed.User delegate = s.seed.user(call.param("userIds", ""));
				if (doc == null || !pendingFor(doc, user.id)
						|| !call.param("userTaskId", "").equals(userTaskId(doc, user.id))
						|| delegate == null || delegate.id.equals(user.id)) {
					return operateResult(doc, false);
				}
				log(s, doc, user, "委托" + delegate.name, call.param("msg", ""));
				doc.handledBy.add(user.id);
				doc.handler = delegate.id;
				return operateResult(doc, true);
			}
		}
	};

	/** 加签、知会所选的人（分号分隔的 userIds）；有不认识的人时为 null */
	private static List<Seed.User> people(Store s, String userIds) {
		List<Seed.User> people = new ArrayList<Seed.User>();
		for (String id : userIds.split(";")) {
			Seed.User person = s.seed.user(id);
			if (person == null) {
				return null;
			}
			people.add(person);
		}
		return people;
	}

	/** POST documentrouting/commitforaddsign.do?gwId&taskId&userTaskId&userIds&userNames&note...：加签，所选的人在当前环节一起办理 */
	static final StandIn.Endpoint ADD_SIGN = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				List<Seed.User> people = people(s, call.param("userIds", ""));
				if (doc == null || !pendingFor(doc, user.id) || people == null
						|| !call.param("userTaskId", "").equals(userTaskId(doc, user.id))) {
					return operateResult(doc, false);
				}
				for (Seed.User person : people) {
					if (!person.id.equals(doc.handler) && !doc.signers.contains(person.id)) {
						doc.signers.add(person.id);
					}
				}
				log(s, doc, user, "加签" + call.param("userNames", ""), call.param("note", ""));
				return operateResult(doc, true);
			}
		}
	};

	/** POST documentrouting/commitfornotice.do?gwId&taskId&userTaskId&userIds&userNames&note...：知会，所选的人在知会列表里看到 */
	static final StandIn.Endpoint NOTICE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.param("gwId", ""));
				List<Seed.User> people = people(s, call.param("userIds", ""));
				if (doc == null || !pendingFor(doc, user.id) || people == null
						|| !call.param("userTaskId", "").equals(userTaskId(doc, user.id))) {
					return operateResult(doc, false);
				}
				for (Seed.User person : people) {
					if (!doc.notified.contains(person.id)) {
						doc.notified.add(person.id);
					}
				}
				log(s, doc, user, "知会" + call.param("userNames", ""), call.param("note", ""));
				Map<String, Object> notice = new LinkedHashMap<String, Object>();
				notice.put("gwId", doc.gwId);
				notice.put("curUserName", user.name);
				notice.put("taskNodeName", doc.nodeName);
				notice.put("notifyNum", people.size());
				notice.put("scrq", MailEndpoints.now());
				doc.notices.add(notice);
				return operateResult(doc, true);
			}
		}
	};

	/** POST {server}/authentication/who.do（学校 /lexueserver、区 /cloudlexueserver）：通讯录选人时当前用户所在的单位 */
	static final StandIn.Endpoint CONTACTS_WHO = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Seed seed = StandIn.seed();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("schoolId", seed.school.id);
			result.put("schoolName", seed.school.name);
			return result;
		}
	};

	/** POST {server}/department/list.do?schoolId：单位的教师树（根为学校，下为教师组，叶子为教师，attributes.userId 为用户 id） */
	static final StandIn.Endpoint CONTACTS_TREE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Seed seed = StandIn.seed();
			String schoolId = call.param("schoolId", seed.school.id);
			List<Map<String, Object>> teachers = new ArrayList<Map<String, Object>>();
			if (schoolId.equals(seed.school.id)) {
				for (Seed.User teacher : OnlineDiskEndpoints.schoolTeachers()) {
					Map<String, Object> attributes = new LinkedHashMap<String, Object>();
					attributes.put("userId", teacher.id);
					Map<String, Object> leaf = new LinkedHashMap<String, Object>();
					leaf.put("id", "t" + teacher.id);
					leaf.put("text", teacher.name);
					leaf.put("leaf", true);
					leaf.put("attributes", attributes);
					teachers.add(leaf);
				}
			}
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("id", "g-" + schoolId);
			group.put("text", "全体教师");
			group.put("leaf", false);
			group.put("children", teachers);
			List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
			groups.add(group);
			Map<String, Object> root = new LinkedHashMap<String, Object>();
			root.put("id", schoolId);
			root.put("text", seed.school.name);
			root.put("leaf", false);
			root.put("children", groups);
			return root;
		}
	};

	private static volatile CountDownLatch schoolsHeld;

	/** 测试自己的调用：下一次区下单位的回复等到 releaseSchools 才发出（列表还在加载） */
	public static void holdSchools() {
		schoolsHeld = new CountDownLatch(1);
	}

	public static void releaseSchools() {
		CountDownLatch held = schoolsHeld;
		schoolsHeld = null;
		if (held != null) {
			held.countDown();
		}
	}

	/** POST {server}/department/myschools.do?rolemarks：区下的单位（CloudSchoolBean：根为区，叶子为学校） */
	static final StandIn.Endpoint CONTACTS_SCHOOLS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			CountDownLatch held = schoolsHeld;
			if (held != null) {
				held.await(10, TimeUnit.SECONDS);
			}
			Seed seed = StandIn.seed();
			Map<String, Object> school = new LinkedHashMap<String, Object>();
			school.put("id", seed.school.id);
			school.put("text", seed.school.name);
			school.put("leaf", true);
			List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
			schools.add(school);
			Map<String, Object> district = new LinkedHashMap<String, Object>();
			district.put("id", seed.school.districtId);
			district.put("text", seed.school.districtName);
			district.put("leaf", false);
			district.put("children", schools);
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("rootNode", district);
			return result;
		}
	};

	/** GET documentrouting/receive/approve/link：登记来文时可选的审批类型（收文流程） */
	static final StandIn.Endpoint RECEIVE_FLOWS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			return MailEndpoints.userOf(call) == null ? MailEndpoints.unauthorized() : store().receiveFlows;
		}
	};

	/**
	 * POST documentrouting/receive/registration/link/{jsId}.do?jsId&infoGwGwtypeId&infoGwJjcdId&infoGwMjId...：
	 * 按所选审批类型登记来文，得到登记环节的任务（随后以 registration/submit.do 提交）
	 */
	static final StandIn.Endpoint REGISTER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			synchronized (s) {
				Received doc = s.receivedByJsId(call.var("jsId").replace(".do", ""));
				String approveId = call.param("infoGwGwtypeId", "");
				boolean known = false;
				for (JsonElement flow : s.receiveFlows.getAsJsonArray()) {
					known |= approveId.equals(flow.getAsJsonObject().get("id").getAsString());
				}
				if (doc == null || doc.registered || !known || !s.registrars.contains(user.id)) {
					result.put("success", false);
					return result;
				}
				doc.approveId = approveId;
				doc.registrar = user.id;
				doc.taskId = "rt-" + doc.gwId;
				result.put("success", true);
				result.put("gwId", doc.gwId);
				result.put("taskId", doc.taskId);
				result.put("userTaskId", "ut-" + doc.taskId + "-" + user.id);
				// 所选流程的下一环节已定：不再选环节和经办人
				result.put("isNext", 0);
				result.put("isJumpLink", 0);
				return result;
			}
		}
	};

	/** POST documentrouting/receive/registration/submit.do?gwId&taskId&userTaskId[&explains]：提交登记 */
	static final StandIn.Endpoint REGISTER_SUBMIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			synchronized (s) {
				Received found = null;
				for (Received doc : s.received) {
					if (doc.gwId.equals(call.param("gwId", "")) && !doc.registered && doc.taskId != null
							&& doc.taskId.equals(call.param("taskId")) && user.id.equals(doc.registrar)
							&& ("ut-" + doc.taskId + "-" + user.id).equals(call.param("userTaskId"))) {
						found = doc;
					}
				}
				if (found == null) {
					result.put("success", false);
					return result;
				}
				found.registered = true;
				found.explains = call.param("explains", "");
				for (JsonElement e : s.receiveFlows.getAsJsonArray()) {
					JsonObject flow = e.getAsJsonObject();
					if (flow.get("id").getAsString().equals(found.approveId)) {
						found.nodeName = flow.get("flowName").getAsString();
						found.handler = flow.get("syUserIds").getAsString().split(";")[0];
					}
				}
				result.put("success", true);
				result.put("gwId", found.gwId);
				return result;
			}
		}
	};

	/** 办理时写的附言（fy），空的不记 */
	private static void postscript(Doc doc, Seed.User user, String text) {
		if (text.trim().isEmpty()) {
			return;
		}
		Map<String, Object> postscript = new LinkedHashMap<String, Object>();
		postscript.put("gwId", doc.gwId);
		postscript.put("id", doc.gwId + "-fy" + (doc.postscripts.size() + 1));
		postscript.put("postscript", text);
		postscript.put("scrq", MailEndpoints.now());
		postscript.put("userId", user.id);
		doc.postscripts.add(postscript);
	}

	/** 附言、附件、流转记录所属的公文：用户经办、办理过、被知会或拟稿的 */
	private static Doc visibleDoc(Store s, String gwId, Seed.User user) {
		Doc doc = s.doc(gwId.replace(".do", ""));
		if (doc == null || !(pendingFor(doc, user.id) || doc.handledBy.contains(user.id)
				|| doc.notified.contains(user.id) || user.id.equals(doc.nwUserId))) {
			return null;
		}
		return doc;
	}

	/** GET documentrouting/files/write/list/{gwId}.do：发文的附件（DocumentRoutingAttachmentBean 列表） */
	static final StandIn.Endpoint FILES = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = visibleDoc(s, call.var("gwId"), user);
				if (doc == null) {
					return StandIn.notFound("document " + call.var("gwId"));
				}
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> file : doc.files) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>(file);
					bean.remove("content");
					bean.put("filePath", "http://" + StandIn.localHost() + "/documentrouting/files/download/"
							+ doc.gwId + "/" + file.get("id"));
					files.add(bean);
				}
				return files;
			}
		}
	};

	/** GET documentrouting/files/download/{gwId}/{fileId}：附件内容（种子里的 content） */
	static final StandIn.Endpoint FILE_DOWNLOAD = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Store s = store();
			synchronized (s) {
				Doc doc = s.doc(call.var("gwId"));
				if (doc != null) {
					for (Map<String, Object> file : doc.files) {
						if (String.valueOf(file.get("id")).equals(call.var("fileId"))) {
							return new StandIn.Reply(200, "application/octet-stream", String.valueOf(file.get("content")));
						}
					}
				}
				return StandIn.notFound("file " + call.var("fileId"));
			}
		}
	};

	/** GET documentrouting/postscript/write/list/{gwId}.do：发文的附言（DocumentRoutingPostscriptBean 列表） */
	static final StandIn.Endpoint POSTSCRIPTS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				Doc doc = visibleDoc(s, call.var("gwId"), user);
				if (doc == null) {
					return StandIn.notFound("document " + call.var("gwId"));
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> postscript : doc.postscripts) {
					Map<String, Object> bean = new LinkedHashMap<String, Object>(postscript);
					bean.put("userName", name(s.seed, String.valueOf(postscript.get("userId"))));
					list.add(bean);
				}
				return list;
			}
		}
	};

	/** GET documentrouting/gwprocessedloglist.do?gwId：办理记录（DocumentRoutingRecordBean），从存下的流转记录 */
	static final StandIn.Endpoint PROCESSED_LOG = docLog(false);

	/** GET documentrouting/gwpendingnotifyloglist.do?gwId：知会记录（DocumentRoutingRecordBean） */
	static final StandIn.Endpoint NOTIFY_LOG = docLog(true);

	/** 能看到这份发文的人取它的办理记录或知会记录（data） */
	private static StandIn.Endpoint docLog(final boolean notices) {
		return new StandIn.Endpoint() {
			@Override
			public Object answer(Call call) throws Exception {
				Seed.User user = MailEndpoints.userOf(call);
				if (user == null) {
					return MailEndpoints.unauthorized();
				}
				Store s = store();
				synchronized (s) {
					Doc doc = visibleDoc(s, call.param("gwId", ""), user);
					if (doc == null) {
						return StandIn.notFound("document " + call.param("gwId"));
					}
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("data", notices ? doc.notices : doc.logs);
					return result;
				}
			}
		};
	}

	private static void log(Store s, Doc doc, Seed.User user, String result, String advice) {
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("gwId", doc.gwId);
		log.put("taskId", doc.taskId);
		log.put("taskNodeName", doc.nodeName);
		log.put("approveUserId", user.id);
		log.put("approveUserName", user.name);
		log.put("result", result);
		log.put("advice", advice);
		log.put("scrq", MailEndpoints.now());
		doc.logs.add(log);
	}

	/** 旧版列表里的一条 DocumentModel */
	private static Map<String, Object> oldItem(Store s, OldDoc doc, String uid) {
		Map<String, Object> bean = new LinkedHashMap<String, Object>();
		bean.put("id", doc.id);
		bean.put("gwId", doc.gwId);
		// 1：待我办理
		bean.put("operateType", uid.equals(doc.handler) ? "1" : "0");
		bean.put("docName", doc.docName);
		bean.put("createTime", doc.createTime);
		bean.put("urgentLevel", doc.urgentLevel);
		bean.put("docType", doc.docType);
		bean.put("createUser", doc.writer);
		bean.put("fwwh", doc.fileNo);
		bean.put("follow", doc.followers.contains(uid) ? "1" : "0");
		return bean;
	}

	private static boolean oldMatches(OldDoc doc, String search) {
		return search == null || search.isEmpty() || doc.docName.contains(search);
	}

	/** GET document/document.do?flag(1 待办 / 2 已办)&page&per_page[&search]：旧版公文列表 */
	static final StandIn.Endpoint OLD_LIST = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			boolean done = "2".equals(call.param("flag", "1"));
			int page = Math.max(1, call.intParam("page", 1));
			int rows = Math.max(1, call.intParam("per_page", 10));
			synchronized (s) {
				List<OldDoc> list = new ArrayList<OldDoc>();
				for (OldDoc doc : s.oldDocs) {
					boolean mine = !doc.incoming && (done ? doc.handledBy.contains(user.id) : user.id.equals(doc.handler));
					boolean followed = !"1".equals(call.param("follow")) || doc.followers.contains(user.id);
					if (mine && followed && oldMatches(doc, call.param("search"))) {
						list.add(doc);
					}
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
					data.add(oldItem(s, list.get(i), user.id));
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("totalCount", list.size());
				result.put("data", data);
				return result;
			}
		}
	};

	/** GET document/documentXw.do?page&per_page：待登记的来文（登记员） */
	static final StandIn.Endpoint OLD_INCOMING = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			int page = Math.max(1, call.intParam("page", 1));
			int rows = Math.max(1, call.intParam("per_page", 10));
			synchronized (s) {
				List<OldDoc> list = new ArrayList<OldDoc>();
				for (OldDoc doc : s.oldDocs) {
					if (doc.incoming && s.registrars.contains(user.id)) {
						list.add(doc);
					}
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
					data.add(oldItem(s, list.get(i), user.id));
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("totalCount", list.size());
				result.put("data", data);
				return result;
			}
		}
	};

	/** GET document/documentConfig.do：来文登记的密级、紧急程度、公开方式和审批流程 */
	static final StandIn.Endpoint OLD_CONFIG = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			return MailEndpoints.userOf(call) == null ? MailEndpoints.unauthorized() : store().oldConfig;
		}
	};

	/** GET document/documentSearch.do?search（两次 URL 编码）：待办（db）、已办（yb）里标题含搜索词的公文；来文（lw）本替身没有 */
	static final StandIn.Endpoint OLD_SEARCH = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			// 两次 URL 编码：Call 已解码一次，这里解第二次
			String search = URLDecoder.decode(call.param("search", ""), "UTF-8");
			Store s = store();
			List<Map<String, Object>> todo = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> done = new ArrayList<Map<String, Object>>();
			synchronized (s) {
				for (OldDoc doc : s.oldDocs) {
					if (!oldMatches(doc, search)) {
						continue;
					}
					if (user.id.equals(doc.handler)) {
						todo.add(oldItem(s, doc, user.id));
					} else if (doc.handledBy.contains(user.id)) {
						done.add(oldItem(s, doc, user.id));
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("total_db", todo.size());
			result.put("total_yb", done.size());
			result.put("total_lw", 0);
			result.put("data_db", todo);
			result.put("data_yb", done);
			result.put("data_lw", new ArrayList<Object>());
			return result;
		}
	};

	/** GET document/document/detail.do?id&gwId&operateType&flag：旧版公文详情 */
	static final StandIn.Endpoint OLD_DETAIL = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				OldDoc doc = s.oldDoc(call.param("id", ""));
				if (doc == null) {
					return StandIn.notFound("document " + call.param("id"));
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("id", doc.id);
				result.put("gwId", doc.gwId);
				result.put("docName", doc.docName);
				result.put("docContent", doc.docContent);
				result.put("readOnly", !user.id.equals(doc.handler));
				result.put("transmitType", doc.transmitType);
				result.put("follow", doc.followers.contains(user.id) ? "1" : "0");
				result.put("transmitDetail", doc.transmits);
				result.put("isOver", doc.fileNo == null ? "0" : "1");
				List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
				for (String id : doc.next) {
					Map<String, Object> person = new LinkedHashMap<String, Object>();
					person.put("id", id);
					person.put("name", name(s.seed, id));
					person.put("hjmc", doc.nextStep);
					next.add(person);
				}
				result.put("nextApproval", next);
				// 有下一环节时可选经办人（1 单选）；没有时由当前经办人办结
				result.put("multiselect", next.isEmpty() ? "" : "1");
				Map<String, Object> dispatch = new LinkedHashMap<String, Object>();
				dispatch.put("docType", doc.docType);
				dispatch.put("urgentLevel", doc.urgentLevel);
				dispatch.put("privacyLevel", doc.privacyLevel);
				dispatch.put("docNum", doc.fileNo);
				dispatch.put("writeDept", doc.writeDept);
				dispatch.put("writer", doc.writer);
				result.put("dispatchDetail", dispatch);
				result.put("handleProcess", doc.process);
				result.put("lastHandleProcess", doc.process.isEmpty() ? null : doc.process.get(doc.process.size() - 1));
				result.put("docAttaches", new ArrayList<Object>());
				return result;
			}
		}
	};

	/** POST document/document.do?id&gwId&status(1 办理 / 0 不办理 / 2 接收)&advice[&leader 下一经办人，分号分隔]：办理 */
	static final StandIn.Endpoint OLD_OPERATE = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				OldDoc doc = s.oldDoc(call.param("id", ""));
				if (doc == null || !user.id.equals(doc.handler)) {
					return new StandIn.Reply(403, "application/json; charset=utf-8",
							"{\"success\":false,\"message\":\"不是您待办的公文\"}");
				}
				String status = call.param("status", "1");
				String leader = call.param("leader", "");
				if ("1".equals(status) && !doc.next.isEmpty() && !doc.next.contains(leader.split(";")[0])) {
					return new StandIn.Reply(400, "application/json; charset=utf-8",
							"{\"success\":false,\"message\":\"请选择办理人\"}");
				}
				oldProcess(doc, user, "1".equals(status) ? "1" : "2", call.param("advice", ""));
				doc.handledBy.add(user.id);
				doc.handler = "1".equals(status) && !leader.isEmpty() ? leader.split(";")[0] : null;
			}
			return "";
		}
	};

	/** POST document/saveFollow.do、removeFollow.do?gwId&menuType：加、去星标（DocumentOperateResult） */
	static StandIn.Endpoint follow(final boolean add) {
		return new StandIn.Endpoint() {
			@Override
			public Object answer(Call call) throws Exception {
				Seed.User user = MailEndpoints.userOf(call);
				if (user == null) {
					return MailEndpoints.unauthorized();
				}
				Store s = store();
				synchronized (s) {
					OldDoc doc = s.oldDocByGwId(call.param("gwId", ""));
					if (doc == null) {
						return StandIn.notFound("document " + call.param("gwId"));
					}
					doc.followers.remove(user.id);
					if (add) {
						doc.followers.add(user.id);
					}
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("status", "1");
					result.put("msg", add ? "已添加星标" : "已移除星标");
					return result;
				}
			}
		};
	}

	static final StandIn.Endpoint SAVE_FOLLOW = follow(true);
	static final StandIn.Endpoint REMOVE_FOLLOW = follow(false);

	/** POST document/transmit.do?id&gwId&selectId(接收人，分号分隔)：转发可转发的公文，成功答 201 */
	static final StandIn.Endpoint OLD_TRANSMIT = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			synchronized (s) {
				OldDoc doc = s.oldDoc(call.param("id", ""));
				if (doc == null || !"1".equals(doc.transmitType)
						|| !user.id.equals(doc.handler) && !doc.handledBy.contains(user.id)) {
					return new StandIn.Reply(403, "application/json; charset=utf-8",
							"{\"success\":false,\"message\":\"该公文不能转发\"}");
				}
				List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();
				for (String id : call.param("selectId", "").split(";")) {
					if (s.seed.user(id) == null) {
						return new StandIn.Reply(400, "application/json; charset=utf-8",
								"{\"success\":false,\"message\":\"请选择接收人\"}");
					}
					Map<String, Object> to = new LinkedHashMap<String, Object>();
					to.put("transmitTo", name(s.seed, id));
					to.put("schoolName", s.seed.school.name);
					to.put("transmitSign", "0");
					to.put("isRead", "0");
					to.put("time", MailEndpoints.now());
					received.add(to);
				}
				Map<String, Object> transmit = new LinkedHashMap<String, Object>();
				transmit.put("name", user.name);
				transmit.put("schoolName", s.seed.school.name);
				transmit.put("scrq", MailEndpoints.now());
				transmit.put("jsDetail", received);
				doc.transmits.add(transmit);
			}
			return new StandIn.Reply(201, "application/json; charset=utf-8", "{\"success\":true}");
		}
	};

	/** GET document/number.do?id&gwId：建议的公文编号 */
	static final StandIn.Endpoint OLD_NUMBER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			int max = 0;
			synchronized (s) {
				for (OldDoc doc : s.oldDocs) {
					if (doc.fileNo != null && doc.fileNo.matches(".*〔2026〕\\d+号")) {
						max = Math.max(max, Integer.parseInt(doc.fileNo.replaceAll(".*〔2026〕(\\d+)号", "$1")));
					}
				}
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("gwFileNo", "四叶草校发〔2026〕" + (max + 1) + "号");
			return result;
		}
	};

	/** POST document/over.do?id&gwId&gwFileNo：以公文编号办结（编号不能与已有的重复） */
	static final StandIn.Endpoint OLD_OVER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			synchronized (s) {
				OldDoc doc = s.oldDoc(call.param("id", ""));
				String fileNo = call.param("gwFileNo", "");
				if (doc == null || !user.id.equals(doc.handler) || !doc.next.isEmpty()) {
					result.put("status", "0");
					result.put("msg", "不能办结");
					return result;
				}
				for (OldDoc other : s.oldDocs) {
					if (fileNo.equals(other.fileNo)) {
						result.put("status", "0");
						result.put("msg", "文号已存在，请重新选择");
						return result;
					}
				}
				oldProcess(doc, user, "3", "");
				doc.fileNo = fileNo;
				doc.handledBy.add(user.id);
				doc.handler = null;
			}
			result.put("status", "1");
			result.put("msg", "");
			return result;
		}
	};

	/** 旧版登记配置里的一项（mjList、jjcdList、splcList 按 id 查）；没有则为 null */
	private static JsonObject oldConfigItem(Store s, String list, String id) {
		for (JsonElement e : s.oldConfig.getAsJsonObject().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** GET document/djSprList.do?id(审批流程)：该流程可选的审批人（学校的教师） */
	static final StandIn.Endpoint OLD_APPROVERS = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			if (MailEndpoints.userOf(call) == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (oldConfigItem(s, "splcList", call.param("id", "")) != null) {
				for (Seed.User teacher : OnlineDiskEndpoints.schoolTeachers()) {
					Map<String, Object> person = new LinkedHashMap<String, Object>();
					person.put("id", teacher.id);
					person.put("name", teacher.name);
					list.add(person);
				}
			}
			result.put("sprList", list);
			result.put("multiSelect", "1");
			return result;
		}
	};

	/**
	 * POST document/gwDj.do?id&gwId&mjId&jjcdId&splcId[&spUserId 审批人，分号分隔][&zfUserId&zfUserName 本校转发]
	 * [&schoolId&schoolName 他校转发]：登记来文，交给审批人
	 */
	static final StandIn.Endpoint OLD_REGISTER = new StandIn.Endpoint() {
		@Override
		public Object answer(Call call) throws Exception {
			Seed.User user = MailEndpoints.userOf(call);
			if (user == null) {
				return MailEndpoints.unauthorized();
			}
			Store s = store();
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			synchronized (s) {
				OldDoc doc = s.oldDoc(call.param("id", ""));
				JsonObject mj = oldConfigItem(s, "mjList", call.param("mjId", ""));
				JsonObject jjcd = oldConfigItem(s, "jjcdList", call.param("jjcdId", ""));
				JsonObject splc = oldConfigItem(s, "splcList", call.param("splcId", ""));
				String approver = call.param("spUserId", "").split(";")[0];
				if (doc == null || !doc.incoming || !s.registrars.contains(user.id) || mj == null || jjcd == null
						|| splc == null || "1".equals(splc.get("hasSp").getAsString()) && s.seed.user(approver) == null) {
					result.put("status", "0");
					result.put("msg", "登记失败");
					return result;
				}
				doc.privacyLevel = mj.get("name").getAsString();
				doc.urgentLevel = jjcd.get("name").getAsString();
				doc.nextStep = splc.get("mc").getAsString();
				oldProcess(doc, user, "4", "");
				doc.incoming = false;
				doc.handledBy.add(user.id);
				doc.handler = approver.isEmpty() ? null : approver;
			}
			result.put("status", "1");
			result.put("msg", "");
			return result;
		}
	};

	private static void oldProcess(OldDoc doc, Seed.User user, String cz, String advice) {
		Map<String, Object> process = new LinkedHashMap<String, Object>();
		process.put("name", user.name);
		process.put("level", doc.nextStep);
		process.put("advice", advice);
		process.put("time", MailEndpoints.now());
		process.put("cz", cz);
		process.put("readFlag", "1");
		doc.process.add(process);
	}
}
