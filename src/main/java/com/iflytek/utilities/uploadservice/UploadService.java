package com.iflytek.utilities.uploadservice;

//SKELETON
public class UploadService extends android.app.IntentService {
	public UploadService(){super("x");}
	protected void onHandleIntent(android.content.Intent i){}
}
