/*
 * Stand-in for asmack's AndroidConnectionConfiguration (the Android build of Smack 3, not served
 * by any registry), on top of the served Smack 3.2.1. Working replacement: the connection
 * configuration for a host, port and XMPP service name, handed on to Smack's own
 * ConnectionConfiguration, which does the real work.
 */
package org.jivesoftware.smack;

/**
 * Android 上使用的连接配置。
 */
public class AndroidConnectionConfiguration extends ConnectionConfiguration {

	/**
	 * @param host        服务器地址
	 * @param port        端口
	 * @param serviceName XMPP 服务名（域名）
	 */
	public AndroidConnectionConfiguration(String host, int port, String serviceName) throws XMPPException {
		super(host, port, serviceName);
	}
}
