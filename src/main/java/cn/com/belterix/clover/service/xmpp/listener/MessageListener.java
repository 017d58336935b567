package cn.com.belterix.clover.service.xmpp.listener;

/**
 * XMPP 消息监听
 */
public class MessageListener {
}
