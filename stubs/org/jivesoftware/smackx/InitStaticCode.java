/*
 * Stand-in for asmack's InitStaticCode (the Android build of Smack 3, not served by any registry),
 * on top of the served Smack 3.2.1. Working replacement: loads Smack's static configuration
 * (SmackConfiguration reads META-INF/smack-config.xml from the Smack jar) through the app's class
 * loader before the first connection is made.
 */
package org.jivesoftware.smackx;

import android.content.Context;

import org.jivesoftware.smack.SmackConfiguration;

/**
 * 初始化 Smack 的静态配置。
 */
public final class InitStaticCode {

	private InitStaticCode() {
	}

	public static void initStaticCode(Context context) {
		ClassLoader appLoader = context.getClassLoader();
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(appLoader);
		try {
			Class.forName(SmackConfiguration.class.getName(), true, appLoader);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} finally {
			thread.setContextClassLoader(previous);
		}
	}
}
