/*
 * Keeps one process-wide stack of live activities, which callers add to and remove from as screens
 * are created and destroyed. The finishing methods remove entries and call finish for one
 * instance, for every instance of one class, or for all of them. The query methods read the top of
 * the stack, or scan it, to tell whether a given screen, the main class from Constants, or any
 * screen is still running. They share the singleton's lock through synchronized methods.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.content.Context;

import cn.com.belterix.clover.manager.utils.Constants;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用内 Activity 栈：BaseActivity 创建时加入、销毁时移除，用于批量关闭界面和判断前台。
 */
public class ActivityManager {

	private static final ActivityManager INSTANCE = new ActivityManager();

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	/** 加入栈 */
	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移出栈 */
	public synchronized void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭并移出栈 */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭栈中该类的所有界面 */
	public synchronized void finishActivity(Class<?> cls) {
		// Iterator.remove drops entries during the walk without a ConcurrentModificationException;
		// only an exact class match counts, so subclasses are kept.
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass().equals(cls)) {
				it.remove();
				activity.finish();
			}
		}
	}

	/** 关闭全部界面 */
	public synchronized void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The stack is cleared once after the loop, because removing entries inside the for-each
		// would throw ConcurrentModificationException.
		activityStack.clear();
	}

	private synchronized Activity topActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** context 是否为栈顶（最前面）的界面 */
	public boolean isForeground(Context context) {
		Activity top = topActivity();
		// The check compares identity, so the context must be the very Activity on top; an
		// Application context, or a top activity that is finishing, gives false.
		return top != null && top == context && !top.isFinishing();
	}

	/** 主界面是否在最前面 */
	public boolean isMainForeground(Context context) {
		Activity top = topActivity();
		// isInstance also accepts subclasses of the main class; the context argument is not used.
		return top != null && Constants.getMainClazz().isInstance(top);
	}

	/** 应用是否有界面在运行 */
	public synchronized boolean isAppInProcess(Context context) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/** 华为推送点击时判断应用是否有界面在运行：要求主界面仍在栈中 */
	public synchronized boolean isAppInProcessHuawei(Context context) {
		// Unlike isAppInProcess, only a non-finishing instance of the main class counts here; it
		// may sit anywhere in the stack, not only on top.
		Class<?> main = Constants.getMainClazz();
		for (Activity activity : activityStack) {
			if (main.isInstance(activity) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}
}
