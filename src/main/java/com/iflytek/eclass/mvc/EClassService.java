/*
 * A service that offers no binding, since onBind returns null, and keeps a reference to the
 * application, set in onCreate. Its one outside hook, exitApp, stops it with an intent built from
 * an action string; EClassApplication.onTerminate calls it.
 */
package com.iflytek.eclass.mvc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class EClassService extends Service {
	/**
	 * 定时触发事件
	 */
	private int SUCCESS_EVENT_TIME = 8 * 60 * 1000;
	
	private final int FAIL_EVENT_TIME = 20 * 100;
	
	/**
	 * 模块全局变量
	 */
	private EClassApplication app;
	public boolean isrun = true;
	public static boolean delay = false;
	private static String TAG = "EClassService";
	private Handler mPeriodicEventHandler;
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = (EClassApplication) getApplicationContext();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void continuerun(){
	}
	
	public static void exitApp(Context context){
		context.stopService(new Intent("com.iflytek.mvc.EClassService"));
	}
	

}
