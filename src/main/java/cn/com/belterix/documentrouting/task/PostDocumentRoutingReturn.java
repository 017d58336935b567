/*
 * Calls DocumentRoutingApi.postDocumentRoutingReturn with the parameter map supplied at
 * construction and returns its DocumentRoutingOperateResult. When an HttpConnectException is
 * caught and reported through publishProgress, it returns null instead.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;

import java.util.Map;

public class PostDocumentRoutingReturn extends BaseTask<Void, DocumentRoutingOperateResult> {

	private Map<String, Object> param;
	private DocumentRoutingApi api;
	
	public PostDocumentRoutingReturn(Map<String, Object> param) {
		this.param = param;
		api = new DocumentRoutingApiImpl();
	}
	@Override
	protected DocumentRoutingOperateResult doInBackground(Void... params) {
		DocumentRoutingOperateResult result = null;
		try {
			// The map is read here, not at construction, so its contents at run time are what get
			// posted.
			result = api.postDocumentRoutingReturn(param);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
