/*
 * Stand-in for asmack's Pong packet (the Android build of Smack 3, not served by any registry), on
 * top of the served Smack 3.2.1: the answer to an XMPP ping (XEP-0199), an empty IQ of type result
 * with the ping's packet id, addressed back to its sender.
 */
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * ping 应答包。
 */
public class Pong extends IQ {

	public Pong(Ping ping) {
		setType(IQ.Type.RESULT);
		setPacketID(ping.getPacketID());
		setFrom(ping.getTo());
		setTo(ping.getFrom());
	}

	@Override
	public String getChildElementXML() {
		return null;
	}
}
