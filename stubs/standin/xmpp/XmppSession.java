/*
 * Stand-in for the chat server (XMPP stand-in): one client connection — stream open and features (no TLS, no
 * compression), SASL PLAIN with the app's fixed password, stream restart, resource binding, session, an empty
 * roster, presence, answers to XMPP pings (XEP-0199), and messages and iqs for other users handed to
 * XmppStandIn for routing.
 */
package standin.xmpp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * 一个客户端连接
 */
final class XmppSession implements Runnable {

	static final String CLIENT_NS = "jabber:client";
	private static final String STREAM_NS = "http://etherx.jabber.org/streams";
	private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
	private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
	private static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";
	private static final String ROSTER_NS = "jabber:iq:roster";
	private static final String PING_NS = "urn:xmpp:ping";
	/** 读超时：客户端每 30 秒发一次空白保活、每 55 秒 ping 一次 */
	private static final int READ_TIMEOUT = 5 * 60 * 1000;

	private final Socket socket;
	private Writer writer;
	private boolean closed;

	/** 客户端流头 to 指明的服务名 */
	volatile String domain = XmppStandIn.DEFAULT_DOMAIN;
	/** SASL 认证后的 uid */
	volatile String uid;
	/** 绑定的资源；未绑定时为 null */
	volatile String resource;
	/** 已发送上线出席 */
	volatile boolean available;

	XmppSession(Socket socket) {
		this.socket = socket;
	}

	String fullJid() {
		if (uid == null) {
			return null;
		}
		return resource == null ? uid + "@" + domain : uid + "@" + domain + "/" + resource;
	}

	@Override
	public void run() {
		try {
			socket.setSoTimeout(READ_TIMEOUT);
			socket.setTcpNoDelay(true);
			synchronized (this) {
				writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			}
			Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			XmlPullParser parser = newParser(reader);
			boolean streamOpen = false;
			while (true) {
				int event = parser.next();
				if (event == XmlPullParser.END_DOCUMENT) {
					break;
				}
				if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
					// 客户端关闭流
					write("</stream:stream>");
					break;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getDepth() == 1) {
					if (!"stream".equals(parser.getName()) || !STREAM_NS.equals(parser.getNamespace())) {
						break;
					}
					openStream(parser);
					streamOpen = true;
					continue;
				}
				if (!streamOpen) {
					break;
				}
				XmlElement stanza = XmlElement.read(parser);
				if (uid == null) {
					if (!authenticate(stanza)) {
						continue;
					}
					// SASL 成功后客户端在同一连接上重新开流
					parser = newParser(reader);
					streamOpen = false;
					continue;
				}
				handle(stanza);
			}
		} catch (XmlPullParserException e) {
			streamError("not-well-formed");
		} catch (IOException e) {
			// 连接断开或读超时
		} catch (RuntimeException e) {
			streamError("internal-server-error");
		} finally {
			close();
			XmppStandIn.closed(this);
		}
	}

	private static XmlPullParser newParser(Reader reader) throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(reader);
		return parser;
	}

	/** 回应流头，并给出当前阶段的特性：认证前 SASL PLAIN，认证后资源绑定与会话 */
	private void openStream(XmlPullParser parser) throws IOException {
		String to = parser.getAttributeValue(null, "to");
		if (to != null && to.length() > 0) {
			domain = to;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0'?><stream:stream xmlns='").append(CLIENT_NS).append("' xmlns:stream='")
				.append(STREAM_NS).append("' id='").append(UUID.randomUUID().toString().substring(0, 8))
				.append("' from='").append(XmlElement.escape(domain)).append("' version='1.0'>");
		sb.append("<stream:features>");
		if (uid == null) {
			sb.append("<mechanisms xmlns='").append(SASL_NS).append("'><mechanism>PLAIN</mechanism></mechanisms>");
		} else {
			sb.append("<bind xmlns='").append(BIND_NS).append("'/>");
			sb.append("<session xmlns='").append(SESSION_NS).append("'/>");
		}
		sb.append("</stream:features>");
		write(sb.toString());
	}

	/**
	 * 认证前的一个元素：SASL PLAIN（authzid \0 authcid \0 密码），成功时返回 true。
	 */
	private boolean authenticate(XmlElement stanza) throws IOException {
		if (!"auth".equals(stanza.name) || !SASL_NS.equals(stanza.namespace)) {
			streamError("not-authorized");
			throw new IOException("not authenticated");
		}
		String user = null;
		String password = null;
		if ("PLAIN".equals(stanza.attr("mechanism"))) {
			try {
				String[] parts = new String(Base64.getDecoder().decode(stanza.text().trim()), StandardCharsets.UTF_8)
						.split("\u0000", -1);
				if (parts.length == 3) {
					user = parts[1];
					password = parts[2];
					String authzid = parts[0];
					if (authzid.length() > 0 && !authzid.equals(user) && !authzid.equals(user + "@" + domain)) {
						user = null;
					}
				}
			} catch (IllegalArgumentException e) {
				user = null;
			}
		}
		if (user == null || !XmppStandIn.checkPassword(user, password)) {
			String condition = "PLAIN".equals(stanza.attr("mechanism")) ? "not-authorized" : "invalid-mechanism";
			write("<failure xmlns='" + SASL_NS + "'><" + condition + "/></failure>");
			return false;
		}
		uid = user;
		write("<success xmlns='" + SASL_NS + "'/>");
		return true;
	}

	/** 认证后的一个节 */
	private void handle(XmlElement stanza) throws IOException {
		if ("iq".equals(stanza.name)) {
			handleIq(stanza);
		} else if (resource == null) {
			// 绑定资源前只收 iq
			send(XmppStandIn.error(this, stanza, "not-authorized"));
		} else if ("message".equals(stanza.name)) {
			XmppStandIn.route(this, stanza);
		} else if ("presence".equals(stanza.name)) {
			handlePresence(stanza);
		}
	}

	private void handleIq(XmlElement iq) {
		String type = iq.attr("type");
		String to = iq.attr("to");
		if (resource != null && XmppStandIn.node(to) != null) {
			XmppStandIn.routeIq(this, iq);
			return;
		}
		if (!"get".equals(type) && !"set".equals(type)) {
			// 给服务器的 result / error（如客户端对 ping 的应答）
			return;
		}
		XmlElement query = iq.firstChild();
		String ns = query == null ? "" : query.namespace;
		XmlElement reply = result(iq);
		if ("set".equals(type) && BIND_NS.equals(ns)) {
			if (resource != null) {
				send(XmppStandIn.error(this, iq, "not-allowed"));
				return;
			}
			String wanted = query.childText("resource");
			resource = wanted == null || wanted.trim().length() == 0 ? UUID.randomUUID().toString() : wanted.trim();
			XmppStandIn.bound(this);
			reply.add(new XmlElement("bind", BIND_NS)).add(new XmlElement("jid", BIND_NS)).text(fullJid());
		} else if (resource == null) {
			send(XmppStandIn.error(this, iq, "not-authorized"));
			return;
		} else if ("set".equals(type) && SESSION_NS.equals(ns)) {
			// 会话已建立，空结果
		} else if ("get".equals(type) && ROSTER_NS.equals(ns)) {
			// 好友名单为空：应用的联系人来自后台接口
			reply.add(new XmlElement("query", ROSTER_NS));
		} else if ("get".equals(type) && PING_NS.equals(ns)) {
			// ping 的应答为空结果
		} else {
			send(XmppStandIn.error(this, iq, "service-unavailable"));
			return;
		}
		send(reply);
	}

	private XmlElement result(XmlElement iq) {
		XmlElement reply = new XmlElement("iq", CLIENT_NS);
		reply.attr("id", iq.attr("id")).attr("type", "result").attr("from", domain).attr("to", fullJid());
		return reply;
	}

	/** 无 to 的出席：上线（首次上线时交付离线消息）或下线；发给他人的出席不处理（没有好友名单） */
	private void handlePresence(XmlElement presence) {
		if (presence.attr("to") != null) {
			return;
		}
		String type = presence.attr("type");
		if (type == null || "available".equals(type)) {
			boolean first = !available;
			available = true;
			if (first) {
				XmppStandIn.available(this);
			}
		} else if ("unavailable".equals(type)) {
			available = false;
		}
	}

	/** 发送一个节；失败时关闭连接 */
	void send(XmlElement stanza) {
		try {
			write(stanza.toXml(CLIENT_NS));
		} catch (IOException e) {
			close();
		}
	}

	private synchronized void write(String xml) throws IOException {
		if (closed || writer == null) {
			throw new IOException("closed");
		}
		writer.write(xml);
		writer.flush();
	}

	/** 发送流错误并断开 */
	void streamError(String condition) {
		try {
			write("<stream:error><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>"
					+ "</stream:stream>");
		} catch (IOException e) {
			// 已断开
		}
		close();
	}

	synchronized void close() {
		if (closed) {
			return;
		}
		closed = true;
		available = false;
		try {
			socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
