/*
 * Service that does no work: each start request stops it at once, and onBind returns null, so
 * clients cannot bind to it.
 */
package com.iflytek.utilities;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class BackGroundService extends Service{
	private String userId  = "" ;
	private String password  = "";
	private SharedPreferences sharedPrefs;

	@Override
	public void onCreate() {
		super.onCreate();
	}


	@Override
	public void onStart(Intent intent, int startId) {
		// stopSelf with no start id stops the service even if further start requests are queued.
		stopSelf();
	}


	@Override
	public IBinder onBind(Intent intent) {return null;}

}
