/*
 * Runs one gwdj operation: the constructor keeps the caller's DocumentGwdjOperateParams and
 * creates a DocumentApiImpl for this task alone, and doInBackground hands those params unchanged
 * to gwdjOperate and returns its DocumentOperateResult.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentGwdjTask extends BaseTask<Void, DocumentOperateResult> {
	
	private DocumentApi api;
	private DocumentGwdjOperateParams params;
	
	public DocumentGwdjTask(DocumentGwdjOperateParams params) {
		this.api = new DocumentApiImpl();
		this.params = params;
	}
	
	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		try {
			result = api.gwdjOperate(this.params);
		} catch (HttpConnectException e) {
			// On a connection failure the result stays null, and only the message reaches the
			// progress channel, inside a new HttpConnectException.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
