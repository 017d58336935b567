/*
 * Fetches a DocumentRoutingOperatePermissionBean through getDocumentRoutingPermission. It uses two
 * values captured at construction, a document id and a user task id, which are passed to the API
 * in that order. A connection failure is reported through publishProgress and leaves the result
 * null.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperatePermissionBean;

/**
 * @ClassName: GetDocumentRoutingOperPermissionTask
 * @Description: 获取流程办理的操作权限
 */
public class GetDocumentRoutingOperPermissionTask extends
		BaseTask<Void, DocumentRoutingOperatePermissionBean> {

	private DocumentRoutingApi api;
	private String gwId;
	private String userTaskId;
	/**
	 * Both ids are stored unchecked, and swapping the two constructor arguments would swap them in
	 * the API call.
	 */
	public GetDocumentRoutingOperPermissionTask(String gwId,String userTaskId) {
		this.api = new DocumentRoutingApiImpl();
		this.gwId = gwId;
		this.userTaskId = userTaskId;
	}
	
	@Override
	protected DocumentRoutingOperatePermissionBean doInBackground(Void... params) {
		DocumentRoutingOperatePermissionBean result=null;
		try {
			result=api.getDocumentRoutingPermission(gwId,userTaskId);
		} catch (HttpConnectException e) {
			 // Only the message is forwarded in a fresh HttpConnectException. Other exceptions
			 // propagate out of doInBackground.
			 publishProgress(new HttpConnectException(e.getMessage()));
			 e.printStackTrace();
		}
		return result;
	}
}
