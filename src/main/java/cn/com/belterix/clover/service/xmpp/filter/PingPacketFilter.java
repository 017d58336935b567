/*
 * Packet filter that accepts Smack Ping packets by type alone, whatever their sender.
 */
package cn.com.belterix.clover.service.xmpp.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * 只接受服务器发来的 ping 包
 */
public class PingPacketFilter implements PacketFilter {

	@Override
	public boolean accept(Packet packet) {
		return packet instanceof Ping;
	}
}
