/*
 * Singleton Observable that holds the current XMPP login status, starting at PENDING, and pushes
 * each update to its registered observers.
 */
package cn.com.belterix.clover.service.xmpp;

import java.util.Observable;

/**
 * XMPP 登录状态：状态变化时通知观察者（参数为新的 LoginStatus）。
 */
public class LoginObservable extends Observable {

	/**
	 * 登录状态
	 */
	public enum LoginStatus {
		/** 等待登录 */
		PENDING,
		/** 登录中 */
		LOGINING,
		/** 已登录 */
		SUCCESS,
		/** 登录失败或连接断开 */
		FAIL,
		/** 已取消（主动断开），不再重连 */
		CANCELD
	}

	private static final LoginObservable INSTANCE = new LoginObservable();

	private volatile LoginStatus curStatus = LoginStatus.PENDING;

	private LoginObservable() {
	}

	public static LoginObservable getInstance() {
		return INSTANCE;
	}

	public LoginStatus getCurStatus() {
		return curStatus;
	}

	/** 更新状态并通知观察者 */
	public void updateLoginStatus(LoginStatus status) {
		curStatus = status;
		// notifyObservers does nothing unless setChanged runs first; observers are called on the
		// caller's thread, even when the status has not changed.
		setChanged();
		notifyObservers(status);
	}
}
