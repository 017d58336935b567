/*
 * Retrieves the DocumentChoooseSelectGroupBean groups from DocumentRoutingApi.getFawenSelectors
 * during doInBackground. The params varargs are ignored, so the task needs no arguments.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;

import java.util.List;

public class GetFawenSelectorsTask extends BaseTask<Void, List<DocumentChoooseSelectGroupBean>> {

	private DocumentRoutingApi api;
	
	public GetFawenSelectorsTask() {
		api = new DocumentRoutingApiImpl();
	}
	@Override
	protected List<DocumentChoooseSelectGroupBean> doInBackground(Void... params) {
		List<DocumentChoooseSelectGroupBean> result = null;
		try {
			result = api.getFawenSelectors();
		} catch (HttpConnectException e) {
			// Reports the failure through publishProgress with a fresh HttpConnectException
			// holding the same message, then falls through to return the result, which is still
			// null.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
