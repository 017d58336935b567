/*
 * Fetches a DocumentChoooseSelectResult by passing the three identifiers fixed at construction to
 * DocumentRoutingApi.getLinkAndSelectors. The values are forwarded exactly as given, with no null
 * or empty checks.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectResult;

/**
 * 获取所有环节和人员，选择人员的任务
 * @包名  :cn.com.belterix.documentrouting.task
 */
public class GetLinkAndSelectorsTask extends BaseTask<Void, DocumentChoooseSelectResult> {

	private String gwId;
	private String userTaskId;
	private String taskId;
	
	private DocumentRoutingApi api;
	
	/**
	 * The arguments are stored in the order gwId, userTaskId, taskId and sent to the API in that
	 * same order, so swapping two of these strings at the call site is not caught.
	 */
	public GetLinkAndSelectorsTask(String gwId, String userTaskId, String taskId) {
		this.gwId = gwId;
		this.userTaskId = userTaskId;
		this.taskId = taskId;
		api = new DocumentRoutingApiImpl();
	}
	
	@Override
	protected DocumentChoooseSelectResult doInBackground(Void... params) {
		DocumentChoooseSelectResult result = null;
		try {
			result = api.getLinkAndSelectors(gwId, userTaskId, taskId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
