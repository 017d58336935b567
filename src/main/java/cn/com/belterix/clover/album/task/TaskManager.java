/*
 * Single shared Observable for cancelling tasks. cancelAll calls setChanged first, because
 * Observable ignores notifyObservers until setChanged has been called.
 */
package cn.com.belterix.clover.album.task;

import java.util.Observable;

/**
 * 任务管理：任务（BaseTask 是 Observer）在此登记，cancelAll 通知所有可取消的任务取消。
 */
public class TaskManager extends Observable {

	/** 取消全部任务的通知参数 */
	public static final Object CANCEL_ALL = new Object();

	private static final TaskManager INSTANCE = new TaskManager();

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	/** 取消所有已登记的任务 */
	public void cancelAll() {
		setChanged();
		notifyObservers(CANCEL_ALL);
	}
}
