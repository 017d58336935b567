/*
 * Stand-in for asmack's Ping packet (the Android build of Smack 3, not served by any registry), on
 * top of the served Smack 3.2.1: the XMPP ping request of XEP-0199, an IQ of type get carrying
 * <ping xmlns='urn:xmpp:ping'/>.
 */
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * ping 请求包。
 */
public class Ping extends IQ {

	public static final String ELEMENT = "ping";
	public static final String NAMESPACE = "urn:xmpp:ping";

	public Ping() {
		setType(IQ.Type.GET);
	}

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "'/>";
	}
}
