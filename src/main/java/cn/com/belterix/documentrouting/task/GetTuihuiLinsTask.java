/*
 * Asks DocumentRoutingApi.getTuihuiLinks for a DocumentRoutingHuanjieResult, using the gwId and
 * taskId supplied to the constructor. When an HttpConnectException occurs, it returns null and
 * publishes the error as progress.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingHuanjieResult;

public class GetTuihuiLinsTask extends BaseTask<Void, DocumentRoutingHuanjieResult> {

	private DocumentRoutingApi api;
	private String gwId;
	private String taskId;
	
	/**
	 * Both strings are kept as given, gwId first and taskId second, matching the order in which
	 * getTuihuiLinks receives them.
	 */
	public GetTuihuiLinsTask(String gwId, String taskId) {
		this.gwId = gwId;
		this.taskId = taskId;
		api = new DocumentRoutingApiImpl();
	}
	
	@Override
	protected DocumentRoutingHuanjieResult doInBackground(Void... params) {
		DocumentRoutingHuanjieResult result = null;
		try {
			result = api.getTuihuiLinks(gwId, taskId);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
