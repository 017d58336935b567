/*
 * Forwards the activity's create, start, stop and destroy callbacks to registered listeners, each
 * after the platform's own handling has run.
 */
package com.iflytek.utilities.camera;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 把生命周期（创建、开始、停止、销毁）通知给登记的监听（如后台任务的进度对话框）。
 */
public class MonitoredActivity extends Activity {

	/** 生命周期监听 */
	public interface LifeCycleListener {
		void onActivityCreated(MonitoredActivity activity);

		void onActivityDestroyed(MonitoredActivity activity);

		void onActivityStarted(MonitoredActivity activity);

		void onActivityStopped(MonitoredActivity activity);
	}

	/** 各方法为空的监听 */
	public static class LifeCycleAdapter implements LifeCycleListener {
		public void onActivityCreated(MonitoredActivity activity) {
		}

		public void onActivityDestroyed(MonitoredActivity activity) {
		}

		public void onActivityStarted(MonitoredActivity activity) {
		}

		public void onActivityStopped(MonitoredActivity activity) {
		}
	}

	/**
	 * Listeners stay referenced here until removed, for as long as the activity itself is
	 * reachable.
	 */
	private final ArrayList<LifeCycleListener> listeners = new ArrayList<LifeCycleListener>();

	public void addLifeCycleListener(LifeCycleListener listener) {
		// Adding a listener already present (by equals) has no effect, so each listener is
		// notified once per callback.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Iterates over a copy so a listener may add or remove listeners, including itself, during
		// the callback without disturbing the loop.
		for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
			l.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
			l.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
			l.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycleListener l : new ArrayList<LifeCycleListener>(listeners)) {
			l.onActivityStopped(this);
		}
	}
}
