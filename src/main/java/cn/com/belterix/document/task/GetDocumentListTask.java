/*
 * Fetches one page of documents. The flag, page, per_page, search and follow values are fixed when
 * the task is built and forwarded unchanged to getDocumentList, which produces the
 * DocumentListResult.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentListResult;

public class GetDocumentListTask extends BaseTask<Void, DocumentListResult> {
	
	private DocumentApi api;
	private int flag;
	private int page;
	private int per_page;
	private String search;
	private int follow;
	
	/**
	 * No values are checked here, so a page or per_page of zero or below reaches the API as given.
	 */
	public GetDocumentListTask(int flag, int page, int per_page,
			String search, int follow) {
		this.flag = flag;
		this.page = page;
		this.per_page = per_page;
		this.search = search;
		this.follow = follow;
		this.api = new DocumentApiImpl();
	}
	
	@Override
	protected DocumentListResult doInBackground(Void... params) {
		DocumentListResult result = null;
		try {
			result = api.getDocumentList(flag, page, per_page, search, follow);
		} catch (HttpConnectException e) {
			// On HttpConnectException the task returns null and reports the message as progress.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
