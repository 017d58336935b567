/*
 * Fetches one page into a DocumentListResult through getDocumentXwList. It forwards page,
 * per_page, search and follow from the constructor. Unlike GetDocumentListTask, it takes no flag
 * and calls a different API method.
 */
package cn.com.belterix.document.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.document.api.DocumentApi;
import cn.com.belterix.document.api.DocumentApiImpl;
import cn.com.belterix.document.bean.DocumentListResult;

public class GetDocumentXwListTask extends BaseTask<Void, DocumentListResult> {
	
	private DocumentApi api;
	private int page;
	private int per_page;
	private String search;
	private int follow;
	
	/**
	 * The values are stored without validation, so the caller is responsible for the paging range
	 * and the search text.
	 */
	public GetDocumentXwListTask(int page, int per_page,
			String search, int follow) {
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
			result = api.getDocumentXwList(page, per_page, search, follow);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
