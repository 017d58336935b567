/*
 * Singleton that starts the video player and web browser activities from its stored Context,
 * passing the path or URL as an intent extra.
 */
package com.iflytek.eclass.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 文件名称：MediaManager
 * 文件描述：多媒体管理类
 * 
 */
public class MediaManager {
	static final String TAG = MediaManager.class.getSimpleName();
	private Context mContext;
	private static MediaManager mInstace;

	/**
	 * The first Context passed is kept for all later launches.
	 */
	public static MediaManager getManager(Context ctx) {
		if (mInstace == null) {
			mInstace = new MediaManager(ctx);
		}
		return mInstace;
	}

	private MediaManager(Context ctx) {
		mContext = ctx;
	}

	/**
	 * 开启视频播放器
	 * 
	 * @param videoPath
	 *            视频本地地址
	 */
	public void startVideoPlayer(String videoPath){
		// An empty or null path shows a toast and starts nothing.
		if(TextUtils.isEmpty(videoPath)){
			Toast.makeText(mContext, "视频无效", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(mContext , VideoPlayerView.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
		// is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("videopath", videoPath);
		mContext.startActivity(intent);
	}
	
	
	/**
	 * 开启内置浏览器
	 * @param url
	 */
	public void startWebBrowser(String url){
		// The url is passed without any empty check, so a null url is still sent as the
		// "browserurl" extra.
		Intent intent = new Intent(mContext , WebBrowserView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("browserurl", url);
		mContext.startActivity(intent);
	}
}
