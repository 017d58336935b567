/*
 * On the boot-completed broadcast, starts the service registered for the BackGroundService action,
 * limited to this app's own package.
 */
package com.iflytek.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Interval in seconds; start multiplies it by 1000 for AlarmManager's milliseconds, so 300
	 * repeats every five minutes.
	 */
	private int time = 300;

	public static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	AlarmManager alarmManager ;
	private PendingIntent mAlarmSender;


	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			Intent cls = new Intent();
			cls.setAction("com.iflytek.utilities.BackGroundService");
			// Setting the package makes the action intent specific to this app, which startService
			// requires for service intents from Android 5.0 on.
			cls.setPackage(context.getPackageName());
			context.startService(cls);
		}
	}
	
	public void cancel(){
		alarmManager.cancel(mAlarmSender);
	}

	public void start(){
		long firstTime = SystemClock.elapsedRealtime();
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, time*1000, mAlarmSender);
	}

}
