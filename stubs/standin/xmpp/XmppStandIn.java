/*
 * Stand-in for the chat server (XMPP stand-in): the XMPP server the app's chat talks to through Smack 3.2.1,
 * on 127.0.0.1 at the port of the login reply (configs.fleafXmppPort, 5222). It accepts the users of the
 * backend stand-in's seed (stubs/standin/seed.json, system property standin.seed; any uid when no seed can be
 * read) with the app's fixed XMPP password, routes messages between them by JID, keeps messages for users not
 * online in memory and hands them over at their next login, fans group messages (sent to groupnull@...) out to
 * the members of the seed class or of the group (GroupEndpoints' group store) the group id names, keeps the
 * routed messages as the server's chat records (history()), and acknowledges each message it takes over the
 * way the app's MessageListener expects: a message from the server with the properties ack (the message's id) and
 * timeStamp (server time, yyyy-MM-dd HH:mm:ss).
 */
package standin.xmpp;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 聊天服务器替身：start() 启动，stop() 停止
 */
public final class XmppStandIn {

	/** 应用登录 XMPP 所用的固定密码（XmppConnectTool.DEFAULT_XMPP_PSW） */
	static final String PASSWORD = "XMPP_PASSWORD_PLACEHOLDER";
	/** 登录回复 configs.fleafXmppServer 给出的服务名；客户端流头未指明时用它 */
	static final String DEFAULT_DOMAIN = standin.StandIn.address();
	/** 群消息的接收方（ChatUtils.getGroupFriendId）的用户名部分 */
	static final String GROUP_NODE = "groupnull";
	/** Smack 消息属性的命名空间 */
	static final String PROPERTIES_NS = "http://www.jivesoftware.com/xmlns/xmpp/properties";
	/** 同时连接数上限（每个连接一个线程） */
	private static final int MAX_SESSIONS = 32;
	/** 记住的已转发消息 id 数（重发的消息只再确认一次，不再转发） */
	private static final int MAX_SEEN_IDS = 10000;

	private static ServerSocket serverSocket;
	private static Thread acceptThread;
	private static ThreadPoolExecutor executor;
	/** 种子里的用户（uid -> 所在班级，家长取孩子的班级）；读不到种子时为 null，接受任何 uid */
	private static Map<String, List<String>> users;
	/** uid -> 已绑定资源的连接 */
	private static final Map<String, List<XmppSession>> SESSIONS = new LinkedHashMap<String, List<XmppSession>>();
	/** uid -> 离线消息 */
	private static final Map<String, List<XmlElement>> OFFLINE = new LinkedHashMap<String, List<XmlElement>>();
	/** 已转发的消息：发送者 uid + "/" + 消息 id */
	private static final Set<String> SEEN = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > MAX_SEEN_IDS;
		}
	});
	private static final List<XmppSession> OPEN = new CopyOnWriteArrayList<XmppSession>();
	/** 转发过的聊天消息，按转发的先后（服务器的聊天记录，供漫游、同步和最近会话） */
	private static final List<Record> HISTORY = new CopyOnWriteArrayList<Record>();

	/** 一条聊天记录 */
	public static final class Record {
		/** 消息 id（id 属性） */
		public final String id;
		/** 发送者 uid */
		public final String from;
		/** 接收者 uid；群消息为群 id */
		public final String to;
		public final boolean group;
		/** 消息正文 */
		public final String body;
		/** 秒 */
		public final long time;

		Record(String id, String from, String to, boolean group, String body) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.group = group;
			this.body = body;
			this.time = System.currentTimeMillis() / 1000;
		}
	}

	/** 服务器上的聊天记录，按转发的先后 */
	public static List<Record> history() {
		return new ArrayList<Record>(HISTORY);
	}

	private XmppStandIn() {
	}

	/** 在 127.0.0.1:5222 启动 */
	public static void start() throws IOException {
		start(5222);
	}

	/** 在 127.0.0.1 的给定端口启动（0 为任一空闲端口，见 port()） */
	public static synchronized void start(int port) throws IOException {
		if (serverSocket != null) {
			return;
		}
		users = loadUsers(System.getProperty("standin.seed", "stubs/standin/seed.json"));
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(DEFAULT_DOMAIN), port), 50);
		serverSocket = socket;
		executor = new ThreadPoolExecutor(0, MAX_SESSIONS, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "standin-xmpp");
						thread.setDaemon(true);
						return thread;
					}
				});
		final ServerSocket listening = socket;
		final ThreadPoolExecutor pool = executor;
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				accept(listening, pool);
			}
		}, "standin-xmpp-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/** 实际监听的端口；未启动时为 -1 */
	public static synchronized int port() {
		return serverSocket == null ? -1 : serverSocket.getLocalPort();
	}

	/** 停止：关闭全部连接，清空离线消息 */
	public static synchronized void stop() {
		if (serverSocket == null) {
			return;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			// 已关闭
		}
		serverSocket = null;
		for (XmppSession session : OPEN) {
			session.close();
		}
		OPEN.clear();
		executor.shutdownNow();
		try {
			executor.awaitTermination(5, TimeUnit.SECONDS);
			acceptThread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		executor = null;
		acceptThread = null;
		synchronized (SESSIONS) {
			SESSIONS.clear();
			OFFLINE.clear();
			SEEN.clear();
		}
		HISTORY.clear();
	}

	private static void accept(ServerSocket listening, ThreadPoolExecutor pool) {
		while (!listening.isClosed()) {
			Socket socket;
			try {
				socket = listening.accept();
			} catch (IOException e) {
				return;
			}
			XmppSession session = new XmppSession(socket);
			OPEN.add(session);
			try {
				pool.execute(session);
			} catch (RejectedExecutionException e) {
				// 连接数已满
				OPEN.remove(session);
				session.close();
			}
		}
	}

	static void closed(XmppSession session) {
		OPEN.remove(session);
		synchronized (SESSIONS) {
			List<XmppSession> list = SESSIONS.get(session.uid);
			if (list != null) {
				list.remove(session);
				if (list.isEmpty()) {
					SESSIONS.remove(session.uid);
				}
			}
		}
	}

	/** 种子用户：只读 id、角色、班级和孩子 */
	private static final class SeedUsers {
		List<SeedUser> users;
	}

	private static final class SeedUser {
		String id;
		String role;
		List<String> classIds;
		List<String> children;
	}

	private static Map<String, List<String>> loadUsers(String path) {
		SeedUsers seed;
		try {
			Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8);
			try {
				seed = new Gson().fromJson(reader, SeedUsers.class);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
		if (seed == null || seed.users == null) {
			return null;
		}
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		for (SeedUser user : seed.users) {
			map.put(user.id, user.classIds == null ? new ArrayList<String>() : user.classIds);
		}
		for (SeedUser user : seed.users) {
			if ("parent".equals(user.role) && user.children != null) {
				List<String> classIds = new ArrayList<String>();
				for (String child : user.children) {
					List<String> childClasses = map.get(child);
					if (childClasses != null) {
						for (String classId : childClasses) {
							if (!classIds.contains(classId)) {
								classIds.add(classId);
							}
						}
					}
				}
				map.put(user.id, classIds);
			}
		}
		return map;
	}

	/** 是否接受此 uid 登录 */
	static boolean knownUser(String uid) {
		Map<String, List<String>> known = users;
		return uid != null && uid.length() > 0 && (known == null || known.containsKey(uid));
	}

	/** 密码校验 */
	static boolean checkPassword(String uid, String password) {
		// Every seed user, and any uid when no seed could be read, logs in with the one shared
		// PASSWORD here, while a real XMPP server checks each account against that account's own
		// credentials.
		return knownUser(uid) && PASSWORD.equals(password);
	}

	/**
	 * 绑定资源：同一 uid、同一资源已有连接时，旧连接以 conflict 流错误断开（同一账号在别处登录）。
	 */
	static void bound(XmppSession session) {
		List<XmppSession> replaced = new ArrayList<XmppSession>();
		synchronized (SESSIONS) {
			List<XmppSession> list = SESSIONS.get(session.uid);
			if (list == null) {
				list = new ArrayList<XmppSession>();
				SESSIONS.put(session.uid, list);
			}
			for (XmppSession other : list) {
				if (other.resource.equals(session.resource)) {
					replaced.add(other);
				}
			}
			list.removeAll(replaced);
			list.add(session);
		}
		for (XmppSession other : replaced) {
			other.streamError("conflict");
		}
	}

	/** 首次上线：交付离线消息 */
	static void available(XmppSession session) {
		List<XmlElement> pending;
		synchronized (SESSIONS) {
			pending = OFFLINE.remove(session.uid);
		}
		if (pending != null) {
			for (XmlElement message : pending) {
				XmlElement copy = copy(message);
				copy.attr("to", session.fullJid());
				session.send(copy);
			}
		}
	}

	/** 服务器时间，应用按 yyyy-MM-dd HH:mm:ss 解析 */
	static String timeStamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** JID 的用户名部分 */
	static String node(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		if (at < 0) {
			return null;
		}
		int slash = jid.indexOf('/');
		if (slash >= 0 && slash < at) {
			return null;
		}
		return jid.substring(0, at);
	}

	/** JID 的资源部分 */
	static String resource(String jid) {
		int slash = jid == null ? -1 : jid.indexOf('/');
		return slash < 0 ? null : jid.substring(slash + 1);
	}

	/**
	 * 发送者的消息：加上 from 与 timeStamp 属性后交给接收方（在线即送，否则存为离线消息），
	 * 带 id 属性的消息随后向发送者确认。接收方不存在时回错误消息（不带正文，应用不会当成新消息），不确认。
	 */
	static void route(XmppSession sender, XmlElement message) {
		String to = message.attr("to");
		String toNode = node(to);
		if (toNode == null) {
			// 发给服务器本身的消息：不处理
			return;
		}
		String id = property(message, "id");
		String stamp = timeStamp();
		List<String> recipients = new ArrayList<String>();
		String groupId = null;
		if (GROUP_NODE.equals(toNode)) {
			groupId = groupId(message.childText("body"));
			List<String> members = groupMembers(groupId);
			if (members == null) {
				sender.send(error(sender, message, "item-not-found"));
				return;
			}
			for (String member : members) {
				if (!member.equals(sender.uid)) {
					recipients.add(member);
				}
			}
		} else if (knownUser(toNode)) {
			recipients.add(toNode);
		} else {
			sender.send(error(sender, message, "service-unavailable"));
			return;
		}
		boolean resent;
		synchronized (SESSIONS) {
			resent = id != null && !SEEN.add(sender.uid + "/" + id);
		}
		if (!resent) {
			XmlElement out = copy(message);
			out.attr("from", sender.fullJid());
			setProperty(out, "timeStamp", stamp);
			for (String recipient : recipients) {
				deliver(recipient, out);
			}
			if (id != null) {
				HISTORY.add(new Record(id, sender.uid, groupId != null ? groupId : toNode, groupId != null,
						message.childText("body")));
			}
		}
		if (id != null) {
			XmlElement ack = new XmlElement("message", XmppSession.CLIENT_NS);
			ack.attr("from", sender.domain).attr("to", sender.fullJid());
			setProperty(ack, "ack", id);
			setProperty(ack, "timeStamp", stamp);
			sender.send(ack);
		}
	}

	/**
	 * 服务器发给 uid 的系统消息（消息中心、待办、家校提醒、审批等）：body 为消息 JSON，
	 * 由服务器本身发出，带消息 id 与服务器时间；对方不在线时存为离线消息。
	 */
	public static void push(String uid, String body) {
		XmlElement message = new XmlElement("message", XmppSession.CLIENT_NS);
		message.attr("from", DEFAULT_DOMAIN).attr("to", uid + "@" + DEFAULT_DOMAIN).attr("type", "chat");
		message.add(new XmlElement("body", XmppSession.CLIENT_NS)).text(body);
		setProperty(message, "id", java.util.UUID.randomUUID().toString());
		setProperty(message, "timeStamp", timeStamp());
		deliver(uid, message);
	}

	/** 交给 uid 的已上线连接；都不在线时存为离线消息 */
	private static void deliver(String uid, XmlElement message) {
		List<XmppSession> targets = new ArrayList<XmppSession>();
		String resource = resource(message.attr("to"));
		synchronized (SESSIONS) {
			List<XmppSession> list = SESSIONS.get(uid);
			if (list != null) {
				for (XmppSession session : list) {
					if (session.available && (resource == null || resource.equals(session.resource))) {
						targets.add(session);
					}
				}
			}
			if (targets.isEmpty()) {
				List<XmlElement> pending = OFFLINE.get(uid);
				if (pending == null) {
					pending = new ArrayList<XmlElement>();
					OFFLINE.put(uid, pending);
				}
				pending.add(message);
				return;
			}
		}
		for (XmppSession session : targets) {
			XmlElement copy = copy(message);
			copy.attr("to", session.fullJid());
			session.send(copy);
		}
	}

	/**
	 * 发给其他用户的 iq：转给对方的已绑定连接（to 带资源时只给该资源）；对方不在线时回 service-unavailable。
	 */
	static void routeIq(XmppSession sender, XmlElement iq) {
		String to = iq.attr("to");
		String uid = node(to);
		String resource = resource(to);
		XmppSession target = null;
		synchronized (SESSIONS) {
			// With no resource in the to JID the iq goes to the first bound connection of that
			// uid, unlike RFC 6120, where the server answers an iq sent to a bare JID itself on
			// behalf of the account.
			List<XmppSession> list = SESSIONS.get(uid);
			if (list != null) {
				for (XmppSession session : list) {
					if (resource == null || resource.equals(session.resource)) {
						target = session;
						break;
					}
				}
			}
		}
		String type = iq.attr("type");
		if (target == null) {
			if ("get".equals(type) || "set".equals(type)) {
				sender.send(error(sender, iq, "service-unavailable"));
			}
			return;
		}
		XmlElement out = copy(iq);
		out.attr("from", sender.fullJid());
		out.attr("to", target.fullJid());
		target.send(out);
	}

	/** 群消息正文末尾 [$#{群id}[#$#]{群名}#$]true 中的群 id */
	private static String groupId(String body) {
		if (body == null) {
			return null;
		}
		int start = body.lastIndexOf("[$#");
		int split = body.indexOf("[#$#]", start + 3);
		if (start < 0 || split < 0) {
			return null;
		}
		return body.substring(start + 3, split);
	}

	/**
	 * 群成员：群 id（或 "id:fieldId" 的 id 部分）为种子里的班级时，取该班级的教师、学生和家长；
	 * 否则取群组（种子群组和应用里建立的群聊，GroupEndpoints）的成员。都不是时返回 null。
	 */
	public static List<String> groupMembers(String groupId) {
		Map<String, List<String>> known = users;
		if (groupId == null || known == null) {
			return null;
		}
		int colon = groupId.indexOf(':');
		String classId = colon < 0 ? groupId : groupId.substring(0, colon);
		List<String> members = new ArrayList<String>();
		for (Map.Entry<String, List<String>> user : known.entrySet()) {
			if (user.getValue().contains(classId)) {
				members.add(user.getKey());
			}
		}
		return members.isEmpty() ? standin.GroupEndpoints.members(classId) : members;
	}

	/** 错误回复：原 id、对调 from/to，不带正文和属性 */
	static XmlElement error(XmppSession session, XmlElement stanza, String condition) {
		XmlElement reply = new XmlElement(stanza.name, XmppSession.CLIENT_NS);
		reply.attr("id", stanza.attr("id")).attr("type", "error");
		reply.attr("from", stanza.attr("to") == null ? session.domain : stanza.attr("to"));
		reply.attr("to", session.fullJid());
		XmlElement error = reply.add(new XmlElement("error", XmppSession.CLIENT_NS));
		error.attr("type", "cancel");
		error.add(new XmlElement(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
		return reply;
	}

	/** Smack 消息属性 name 的值（文本） */
	static String property(XmlElement message, String name) {
		XmlElement properties = message.child("properties", PROPERTIES_NS);
		if (properties == null) {
			return null;
		}
		for (XmlElement property : properties.elements("property")) {
			if (name.equals(property.childText("name"))) {
				return property.childText("value");
			}
		}
		return null;
	}

	/** 设置字符串类型的 Smack 消息属性 */
	static void setProperty(XmlElement message, String name, String value) {
		XmlElement properties = message.child("properties", PROPERTIES_NS);
		if (properties == null) {
			properties = message.add(new XmlElement("properties", PROPERTIES_NS));
		}
		Set<XmlElement> old = new HashSet<XmlElement>();
		for (XmlElement property : properties.elements("property")) {
			if (name.equals(property.childText("name"))) {
				old.add(property);
			}
		}
		properties.children.removeAll(old);
		XmlElement property = properties.add(new XmlElement("property", PROPERTIES_NS));
		property.add(new XmlElement("name", PROPERTIES_NS)).text(name);
		property.add(new XmlElement("value", PROPERTIES_NS)).attr("type", "string").text(value);
	}

	static XmlElement copy(XmlElement element) {
		XmlElement copy = new XmlElement(element.name, element.namespace);
		copy.attributes.putAll(element.attributes);
		for (Object child : element.children) {
			copy.children.add(child instanceof XmlElement ? copy((XmlElement) child) : child);
		}
		return copy;
	}
}
