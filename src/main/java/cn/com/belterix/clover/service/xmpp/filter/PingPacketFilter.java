package cn.com.belterix.clover.service.xmpp.filter;

/**
 * Ping 包过滤
 */
public class PingPacketFilter {
}
