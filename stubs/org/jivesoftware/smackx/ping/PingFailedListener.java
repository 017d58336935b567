/*
 * Stand-in for asmack's PingFailedListener (the Android build of Smack 3, not served by any
 * registry): told by PingManager when a ping to the server got no answer.
 */
package org.jivesoftware.smackx.ping;

/**
 * 服务器 ping 失败监听。
 */
public interface PingFailedListener {

	void pingFailed();
}
