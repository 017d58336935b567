/*
 * Stand-in for asmack's PingManager (the Android build of Smack 3, not served by any registry), on
 * top of the served Smack 3.2.1. Working replacement: one manager per connection that sends XMPP
 * pings (XEP-0199) to the server through Smack, waits for the answer for Smack's packet reply
 * timeout, and tells the registered PingFailedListeners when none came. With a ping interval set,
 * it pings the server at that interval while the connection is authenticated. Answering the
 * server's pings is left to the app's own packet listener.
 */
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 服务器 ping 管理。
 */
public class PingManager {

	private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

	private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "xmpp-ping");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Connection connection;
	private final Set<PingFailedListener> pingFailedListeners = new CopyOnWriteArraySet<PingFailedListener>();
	private ScheduledFuture<?> periodicPing;

	private PingManager(Connection connection) {
		this.connection = connection;
		// SmackConfiguration.setDefaultPingInterval 设置的间隔（秒）；小于等于 0 时不自动 ping
		int interval = SmackConfiguration.getDefaultPingInterval();
		if (interval > 0) {
			periodicPing = SCHEDULER.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					if (PingManager.this.connection.isAuthenticated()) {
						pingMyServer();
					}
				}
			}, interval, interval, TimeUnit.SECONDS);
		}
	}

	/** 该连接的管理器（每个连接一个）。 */
	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new PingManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		pingFailedListeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		pingFailedListeners.remove(listener);
	}

	/**
	 * 本管理器不应答服务器发来的 ping（由应用自己的监听应答），因此没有需要关闭的防洪限制。
	 */
	public void disablePingFloodProtection() {
	}

	/**
	 * 向服务器发送一个 ping 并等待应答；未连接、超时或收到错误应答时返回 false，
	 * 并通知 ping 失败监听。
	 */
	public boolean pingMyServer() {
		boolean answered = false;
		if (connection.isConnected()) {
			Ping ping = new Ping();
			ping.setTo(connection.getServiceName());
			PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
			try {
				connection.sendPacket(ping);
				Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
				answered = reply instanceof IQ && ((IQ) reply).getType() == IQ.Type.RESULT;
			} finally {
				collector.cancel();
			}
		}
		if (!answered) {
			for (PingFailedListener listener : pingFailedListeners) {
				listener.pingFailed();
			}
		}
		return answered;
	}
}
