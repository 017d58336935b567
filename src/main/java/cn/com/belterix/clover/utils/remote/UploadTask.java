/*
 * Uploads one RemoteJob's file on a background thread, taking the URL, local path and form
 * parameters from the job's ClassFileDTO and posting them through the shared httpUtils bean.
 * onPreExecute signals the start on the main thread, then doInBackground runs uploadFile.
 * uploadFile picks the request form from the model id, passes byte counts to the job as they
 * arrive, and when the request returns it stores the server response and signals the end. A failed
 * request signals an error, unless the exception message reports an interrupted thread, in which
 * case nothing is signalled.
 */
package cn.com.belterix.clover.utils.remote;

import android.os.AsyncTask;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import http.WebCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadTask extends AsyncTask<Object, Object, Void>{

	private RemoteJob mJob;
	private String url;
	private String filePath;
	private Map<String, Object> params;
	private HttpUtils httpUtils;
	
	public UploadTask(RemoteJob job) {
		mJob = job;
		ClassFileDTO classFileDTO=mJob.getClassFile();
		this.url = classFileDTO.getUrl();
		this.filePath = classFileDTO.getFilePath();
		this.params = classFileDTO.getParamas();
		// A fresh uuid is added to the parameters for the WEIKE_ID model each time a task is
		// constructed.
		if(RemoteJob.WEIKE_ID == classFileDTO.getModelId()){
			params.put("uuid", StringUtils.getUUID());
		}
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}
	
	/**
	 * Holds the last response, and stays null until a request returns.
	 */
	String serverResponse = null;
	public void uploadFile(){
		Map<String, File> fileMap = new HashMap<>();
		try {
            // Both disk modes send the file under the field name attach, with User-Agent and
            // Authorization headers. The CY mode uses the field name file and sends no headers.
            // Any other model keys the file by its own path and goes through postWithProgress.
            if(RemoteJob.ONLINE_DISK_MODE_UPLOAD == mJob.getClassFile().getModelId() || RemoteJob.EDU_DISK_MODE_UPLOAD == mJob.getClassFile().getModelId()){
            	fileMap.put("attach", new File(filePath));
    			Map<String, String> header = new HashMap<>();
                header.put("User-Agent", AppContext.getInstance().getUserAgent());
                header.put("Authorization", Constants.leXueToken);
                serverResponse = httpUtils.commonPostWithProgress(url, params, fileMap, new WebCallback.SimpleCallback<Object>(){
	    			
	    			@Override
	    			public boolean onProgress(long total, long loaded) {
	    				mJob.setTotalSize(total);
	    				mJob.setLoadedSize(loaded);
	    				// On each progress step this tells the HTTP helper whether the job is
	    				// still not cancelled.
	    				return !mJob.isCancel();
	    			}
	    		}, mJob, header);
            }else if(RemoteJob.EDU_DISK_CY_MODE_UPLOAD == mJob.getClassFile().getModelId()){
            	fileMap.put("file", new File(filePath));
                serverResponse = httpUtils.commonPostWithProgress(url, params, fileMap, new WebCallback.SimpleCallback<Object>(){
	    			
	    			@Override
	    			public boolean onProgress(long total, long loaded) {
	    				mJob.setTotalSize(total);
	    				mJob.setLoadedSize(loaded);
	    				return !mJob.isCancel();
	    			}
	    		}, mJob, null);
            }else{
            	fileMap.put(filePath, new File(filePath));
            	serverResponse = httpUtils.postWithProgress(url, params, fileMap, new WebCallback.SimpleCallback<Object>(){
	    			
	    			@Override
	    			public boolean onProgress(long total, long loaded) {
	    				mJob.setTotalSize(total);
	    				mJob.setLoadedSize(loaded);
	    				return !mJob.isCancel();
	    			}
	    		}, mJob);
	        }
			mJob.setUploadResult(serverResponse);
			mJob.notifyLoadEnded();
		}  catch (HttpException e) {
			// An interrupted thread ends the task silently, and the job gets neither an end nor an
			// error notice.
			if("thread interrupted".equals(e.getMessage())){
				return;
			}
			mJob.notifyErro();
		}
	}
	
	@Override
	protected void onPreExecute() {
		mJob.notifyLoadStarted();
	}

	@Override
	protected Void doInBackground(Object... params) {
		// The upload runs synchronously on the worker thread, and the result is always null
		// because onPostExecute is not overridden.
		uploadFile();
		return null;
	}
}
