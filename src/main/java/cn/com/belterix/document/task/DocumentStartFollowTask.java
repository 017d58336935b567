/*
 * Calls saveFollow for one gwId under a given menuType and returns its DocumentOperateResult. The
 * values are the ones fixed in the constructor.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentOperateResult;

public class DocumentStartFollowTask extends BaseTask<Void, DocumentOperateResult> {

	private DocumentApi api;
	private String gwId;
	private int menuType;

	public DocumentStartFollowTask(String gwId, int menuType) {
		this.api = new DocumentApiImpl();
		this.gwId = gwId;
		this.menuType = menuType;
	}

	@Override
	protected DocumentOperateResult doInBackground(Void... params) {
		DocumentOperateResult result = null;
		try {
			result = api.saveFollow(gwId, menuType);
		} catch(HttpConnectException e) {
			// An HttpConnectException is reported as progress and the method then returns null.
			// Other exceptions are not caught here.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
