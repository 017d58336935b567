/*
 * Background task that uploads the given files through QSApiImpl.postUpload. It returns the parsed
 * QSUploadBean, or null when the upload fails or the reply is not JSON.
 */
package cn.com.belterix.question_suggest.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.question_suggest.api.QSApi;
import cn.com.belterix.question_suggest.api.QSApiImpl;
import cn.com.belterix.question_suggest.bean.QSUploadBean;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * 上传图片task
 */
public class QSPostUploadTask extends BaseTask<Void, QSUploadBean> {

	private QSApi api;
	
	private Context context;
	private LinkedHashMap<String,File> files;
	private LinkedList<String> fileNames;
	
	/**
	 * Only references are stored. files and fileNames are read when doInBackground runs, so
	 * changes made to those same objects before execution are included in the upload.
	 */
	public QSPostUploadTask(Context context,LinkedHashMap<String,File> files,LinkedList<String> fileNames){
		this.api = new QSApiImpl();
		this.context = context;
		this.files = files;
		this.fileNames = fileNames;
	}
	@Override
	protected QSUploadBean doInBackground(Void... params) {
		QSUploadBean bean = null;
		
		try {
			// The stored context is handed down to the HTTP helper for the POST.
			bean = api.postUpload(context, files, fileNames);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return bean;
	}

}
