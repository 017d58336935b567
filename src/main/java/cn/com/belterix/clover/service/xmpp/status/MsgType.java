/*
 * Direction of a chat message: sent by this user, received, or from the system.
 */
package cn.com.belterix.clover.service.xmpp.status;

/**
 * 消息方向：发送、接收、系统消息。
 */
public enum MsgType {
	SEND,
	RECEIVER,
	SYSTEM
}
