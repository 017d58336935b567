/*
 * Loads one DocumentDetailResult. The id, gwId, operateType and flag given to the constructor go
 * to getDocumentDetail in that same order. The three Strings share a type, so swapping two of them
 * still compiles but sends the wrong values.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentDetailResult;

public class GetDocumentDetailTask extends BaseTask<Void, DocumentDetailResult> {
	
	private DocumentApi api;
	private String id;
	private String gwId;
	private String operateType;
	private int flag;
	
	public GetDocumentDetailTask(String id, String gwId, String operateType, int flag) {
		this.id = id;
		this.gwId = gwId;
		this.operateType = operateType;
		this.flag = flag;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentDetailResult doInBackground(Void... params) {
		DocumentDetailResult result = null;
		try {
			// Returns null if the call throws HttpConnectException. The error goes out through
			// publishProgress instead of being rethrown.
			result = api.getDocumentDetail(id, gwId, operateType, flag);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
