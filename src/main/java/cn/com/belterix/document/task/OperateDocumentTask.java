/*
 * Submits one operation on a document. It forwards id, gwId, leader, advice and status from the
 * constructor to operateDocument and returns that Boolean outcome.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;

public class OperateDocumentTask extends BaseTask<Void, Boolean> {
	
	private DocumentApi api;
	private String id;
	private String gwId;
	private String leader;
	private String advice;
	private int status;
	
	public OperateDocumentTask(String id, String gwId, String leader,
			String advice, int status) {
		this.id = id;
		this.gwId = gwId;
		this.leader = leader;
		this.advice = advice;
		this.status = status;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// The result starts as null and stays null on HttpConnectException. Callers must check for
		// null before unboxing it to boolean, or a NullPointerException follows.
		Boolean result = null;
		try {
			result = api.operateDocument(id, gwId, leader, advice, status);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
