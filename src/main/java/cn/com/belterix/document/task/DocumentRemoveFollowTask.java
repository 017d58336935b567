/*
 * Calls removeFollow for one gwId under a given menuType and returns its DocumentOperateResult.
 * Both values are fixed when the task is built and are passed unchanged when doInBackground runs.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentRemoveFollowTask extends BaseTask<Void, DocumentOperateResult> {

	private DocumentApi api;
	private String gwId;
	private int menuType;

	public DocumentRemoveFollowTask(String gwId, int menuType) {
		this.api = new DocumentApiImpl();
		this.gwId = gwId;
		this.menuType = menuType;
	}

	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		try {
			result = api.removeFollow(gwId, menuType);
		} catch(HttpConnectException e) {
			// A null return means this call failed. The caller learns why through publishProgress,
			// which carries a new exception holding just the message.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
