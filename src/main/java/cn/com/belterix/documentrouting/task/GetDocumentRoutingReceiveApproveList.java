/*
 * Loads a list of DocumentRoutingEditChooseBean from getReceiveApproveList, a request that takes
 * no input, so the constructor only creates the API object. A connection failure is published as
 * progress with its message, and null is returned.
 */
package cn.com.belterix.documentrouting.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.documentrouting.api.DocumentRoutingApi;
import cn.com.belterix.documentrouting.api.DocumentRoutingApiImpl;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;

import java.util.List;

/**
 * 
* @ClassName: GetDocumentRoutingReceiveApproveList 
* @Description: 获取文单领导批阅列表
*
 */
public class GetDocumentRoutingReceiveApproveList extends
		BaseTask<Void, List<DocumentRoutingEditChooseBean>> {

	private DocumentRoutingApi api;

	public GetDocumentRoutingReceiveApproveList() {
		this.api = new DocumentRoutingApiImpl();
	}

	@Override
	protected List<DocumentRoutingEditChooseBean> doInBackground(Void... params) {
		// Null is the result whenever HttpConnectException is caught, so it must be handled
		// separately from a list.
		List<DocumentRoutingEditChooseBean> result = null;
		try {
			result = api.getReceiveApproveList();
		} catch (HttpConnectException e) {
			// The rebuilt exception drops the original cause, and the stack is printed locally.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}
}
