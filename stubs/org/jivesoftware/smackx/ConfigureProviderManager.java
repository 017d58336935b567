/*
 * Stand-in for asmack's ConfigureProviderManager (the Android build of Smack 3, not served by any
 * registry), on top of the served Smack 3.2.1. Working replacement: registers with Smack's
 * ProviderManager the provider of the one extension packet the app uses, the XMPP ping
 * (XEP-0199, <ping xmlns='urn:xmpp:ping'/>), so that incoming pings are parsed as Ping packets.
 */
package org.jivesoftware.smackx;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * 注册扩展包解析器。
 */
public final class ConfigureProviderManager {

	private ConfigureProviderManager() {
	}

	public static void configureProviderManager() {
		ProviderManager.getInstance().addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, Ping.class);
	}
}
