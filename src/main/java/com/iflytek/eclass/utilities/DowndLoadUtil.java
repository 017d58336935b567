/*
 * Plays a recording by name, first downloading it when there is no non-empty cached .mp3 under
 * RECORD_DOWNLOAD_PATH. The download is written to a .temp file and renamed to .mp3 once the whole
 * stream is copied, so the cache check never finds a part-written .mp3. BEGIN_DOWNLOAD_RECORD and
 * END_DOWNLOAD_RECORD events on EventBus bracket each download attempt. playLocalRecord plays an
 * existing file by its full path and never uses the network.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DowndLoadUtil {
	/**
	 * 下载并播放音频文件
	 * @param context
	 * @param downUrl
	 * @param fileName
	 * @param showFrom
	 * @throws IOException
	 */
	public static void downLoad_Play_Record(Context context, String downUrl,String fileName,ShowFrom showFrom) throws IOException {  
	      // mkdirs also creates any missing parent folders of the download path.
	      File paths = new File(AppConstants.RECORD_DOWNLOAD_PATH);  
	      // 先检查需要下载的文件夹是否存在，如果没有，就创建相应的文件夹  
	      if(!paths.exists()) {  
	    	  	paths.mkdirs();  
	      }  
	      
	      File mAudioPath = new File(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".mp3");
	      File tempFile = new File(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".temp"); 
	      // 是否有已经下载好的文件
	      if(mAudioPath.exists() && mAudioPath.length()>0){
	    	  LogUtil.error("RECORD", "文件存在，直接停止");
	    	  PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".mp3",showFrom);
	      }else{
	    	  	// 先检查temp文件是否存在，如果存在就删除，防止上次残留忘删除
	    	  	if(tempFile.exists()){
	    	  		tempFile.delete();
	    	  	}
		    	if(Util.isNetOn()){
		    		// BEGIN is posted before connecting, and every path below posts
		    		// END_DOWNLOAD_RECORD so listeners can stop their progress indicator.
		    		EventBus.getDefault().post(new BaseEvents(EventsConfig.BEGIN_DOWNLOAD_RECORD));
		    		InputStream is = null; 
		    		OutputStream os = null; 
		    		try {
		    			URL myUrl; 
		    			// 下载文件
			    		myUrl = new URL(downUrl); 
			    		URLConnection conn = myUrl.openConnection(); 
			    		conn.connect(); 
			    		conn.getContentLength(); 
			    		is = new BufferedInputStream(myUrl.openStream()); 
			    		os = new FileOutputStream(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".temp"); 
			    		// Copies up to 1024 bytes at a time until read returns -1 at end of
			    		// stream.
			    		byte buffer[] = new byte[1024]; 
			    		int readCount = 0; 
			    		while ((readCount = is.read(buffer)) != -1) { 
			    			os.write(buffer, 0, readCount); 
			    		} 
			    		os.flush(); 
			    		
			    		// 重命名下载文件
			    		File f = new File(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".temp"); 
			    		// The .mp3 name appears only after the copy loop has finished, which the
			    		// cache check at the top relies on.
			    		f.renameTo(new File(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".mp3")); 
						//关闭流 
			    		os.close(); 
			    		is.close();
					} catch (Exception e) {
						// On any download error, playback is stopped, the play_error toast is
						// shown, and END is posted before returning. If that handling itself
						// throws, END is posted with a no-network toast instead.
						try {
							PlayAudioManager.getInstance().stopAudio();
							ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.play_error));
						} catch (Exception e2) {
							EventBus.getDefault().post(new BaseEvents(EventsConfig.END_DOWNLOAD_RECORD));
							NetAlertEnum.NO_NET.showToast();
							return;
						}
						EventBus.getDefault().post(new BaseEvents(EventsConfig.END_DOWNLOAD_RECORD));
						return;
					} finally {
						// Closes whichever streams were opened, on success and failure alike,
						// ignoring errors from close.
						if (os != null) {
							try { os.close(); } catch (IOException ignored) { }
						}
						if (is != null) {
							try { is.close(); } catch (IOException ignored) { }
						}
					}
		    		try {
		    			LogUtil.debug("Tag", "开始播放了");
		    			//判断文件是否已存在
			    		if(!new File(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".mp3").exists()){
			    			LogUtil.error("Tag", "文件不存在");
				    		ToastUtil.showNoticeToast(context, "文件不存在");
				    	}
						LogUtil.debug("RECORD","下载完成，停止转圈");
						EventBus.getDefault().post(new BaseEvents(EventsConfig.END_DOWNLOAD_RECORD));
			    		PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH+fileName+".mp3",showFrom);
					} catch (Exception e) {
						//播放失败
						EventBus.getDefault().post(new BaseEvents(EventsConfig.END_DOWNLOAD_RECORD));
			    		NetAlertEnum.NO_NET.showToast();
					}	    		
	    	  	}else{
	    	  		// When offline, END and FINISH_PLAY are posted without a BEGIN, so listeners
	    	  		// reset both download and playback state.
	    	  		EventBus.getDefault().post(new BaseEvents(EventsConfig.END_DOWNLOAD_RECORD));
	    	  		EventBus.getDefault().post(new BaseEvents(EventsConfig.FINISH_PLAY));
	    	  		NetAlertEnum.NO_NET.showToast();
	    	  	}
	      }
	      
	} 
	
	/**
	 * 播放本地文件
	 * @param context
	 * @param fullPath
	 * @param showFrom
	 * @throws IOException
	 */
	public static void playLocalRecord(Context context, String fullPath,ShowFrom showFrom) throws IOException {  
	      // Ensures RECORD_PATH exists; fullPath itself is used exactly as given.
	      File paths = new File(AppConstants.RECORD_PATH);  
	      // 先检查需要下载的文件夹是否存在，如果没有，就创建相应的文件夹  
	      if(!paths.exists()) {  
	    	  	paths.mkdirs();  
	      }  
	      File mAudioPath = new File(fullPath);
	      // 是否有已下载的文件
	      if(mAudioPath.exists() && mAudioPath.length()>0){
	    	  PlayAudioManager.getInstance().playAudio(fullPath,showFrom);
	      }else{
	    	  	ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.no_file));
	      }
	} 
}
