/*
 * Answers each incoming ping packet with a pong through the connection it was given.
 */
package cn.com.belterix.clover.service.xmpp.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.ping.packet.Pong;

/**
 * 回复ping包的监听器
 *
 */
public class PingPacketListener implements PacketListener {

	private XMPPConnection connection;

	public PingPacketListener(XMPPConnection connection) {
		this.connection = connection;
	}

	@Override
	public void processPacket(Packet packet) {
		if (packet == null) {
			return;
		}
		// The reply echoes the request's packet ID and swaps sender and recipient so the peer can
		// match it; it is dropped while the connection is down.
		Pong pong = new Pong(new Ping());
		String from = packet.getFrom();
		String to = packet.getTo();
		pong.setPacketID(packet.getPacketID());
		pong.setFrom(to);
		pong.setTo(from);
		
		
		if (connection.isConnected()) {
			connection.sendPacket(pong);
		}
	}
}
