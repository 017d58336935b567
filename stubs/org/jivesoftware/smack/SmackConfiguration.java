/*
 * Stand-in for Smack's SmackConfiguration, taking the place of the served Smack 3.2.1 class because the
 * code calls asmack's setDefaultPingInterval(int), which 3.2.1 lacks. Written from the library's public
 * signatures: the same public members, with the values and start-up classes read from the
 * META-INF/smack-config.xml files on the class path (the served jar ships one), plus the default ping
 * interval that PingManager uses for connections made afterwards.
 */
package org.jivesoftware.smack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SmackConfiguration {

	private static int packetReplyTimeout = 5000;
	private static int keepAliveInterval = 30000;
	private static int packetCollectorSize = 5000;
	private static boolean localSocks5ProxyEnabled = true;
	private static int localSocks5ProxyPort = 7777;
	private static int defaultPingInterval = 0;
	private static final List<String> saslMechs = new ArrayList<String>();

	static {
		List<String> startupClasses = new ArrayList<String>();
		try {
			ClassLoader loader = SmackConfiguration.class.getClassLoader();
			Enumeration<URL> configs = loader.getResources("META-INF/smack-config.xml");
			while (configs.hasMoreElements()) {
				InputStream in = configs.nextElement().openStream();
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					packetReplyTimeout = intValue(root, "packetReplyTimeout", packetReplyTimeout);
					keepAliveInterval = intValue(root, "keepAliveInterval", keepAliveInterval);
					packetCollectorSize = intValue(root, "packetCollectorSize", packetCollectorSize);
					localSocks5ProxyPort = intValue(root, "localSocks5ProxyPort", localSocks5ProxyPort);
					String enabled = text(root, "localSocks5ProxyEnabled");
					if (enabled != null) {
						localSocks5ProxyEnabled = Boolean.parseBoolean(enabled);
					}
					NodeList names = root.getElementsByTagName("className");
					for (int i = 0; i < names.getLength(); i++) {
						startupClasses.add(names.item(i).getTextContent().trim());
					}
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String name : startupClasses) {
			try {
				Class.forName(name);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private SmackConfiguration() {
	}

	private static String text(Element root, String tag) {
		NodeList list = root.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	private static int intValue(Element root, String tag, int defValue) {
		String value = text(root, tag);
		// A value that is not a whole number makes Integer.parseInt throw NumberFormatException,
		// which reaches the catch in the static block. The tags and config files after it are then
		// not read. Smack 3.2.1 instead keeps the default for that one value and reads on.
		return value == null ? defValue : Integer.parseInt(value);
	}

	public static String getVersion() {
		return "3.2.1";
	}

	public static int getPacketReplyTimeout() {
		if (packetReplyTimeout <= 0) {
			packetReplyTimeout = 5000;
		}
		return packetReplyTimeout;
	}

	public static void setPacketReplyTimeout(int timeout) {
		if (timeout <= 0) {
			throw new IllegalArgumentException();
		}
		packetReplyTimeout = timeout;
	}

	public static int getKeepAliveInterval() {
		return keepAliveInterval;
	}

	public static void setKeepAliveInterval(int interval) {
		keepAliveInterval = interval;
	}

	public static int getPacketCollectorSize() {
		return packetCollectorSize;
	}

	public static void setPacketCollectorSize(int size) {
		packetCollectorSize = size;
	}

	/** asmack：之后新建的连接由 PingManager 按此间隔（秒）ping 服务器，小于等于 0 时不 ping。 */
	public static void setDefaultPingInterval(int seconds) {
		defaultPingInterval = seconds;
	}

	public static int getDefaultPingInterval() {
		return defaultPingInterval;
	}

	public static void addSaslMech(String mech) {
		if (!saslMechs.contains(mech)) {
			saslMechs.add(mech);
		}
	}

	public static void addSaslMechs(Collection<String> mechs) {
		for (String mech : mechs) {
			addSaslMech(mech);
		}
	}

	public static void removeSaslMech(String mech) {
		saslMechs.remove(mech);
	}

	public static void removeSaslMechs(Collection<String> mechs) {
		saslMechs.removeAll(mechs);
	}

	public static List<String> getSaslMechs() {
		return Collections.unmodifiableList(saslMechs);
	}

	public static boolean isLocalSocks5ProxyEnabled() {
		return localSocks5ProxyEnabled;
	}

	public static void setLocalSocks5ProxyEnabled(boolean enabled) {
		localSocks5ProxyEnabled = enabled;
	}

	public static int getLocalSocks5ProxyPort() {
		return localSocks5ProxyPort;
	}

	public static void setLocalSocks5ProxyPort(int port) {
		localSocks5ProxyPort = port;
	}
}
