/*
 * Fetches a ticket for the given url in the background through AccountApiImpl.getTicket. If the
 * call throws, it returns null and publishes the error as an HttpConnectException.
 */
package cn.com.belterix.account;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;

public class GetTicketTask extends BaseTask<Void, String> {

	private String url;
	public GetTicketTask(String url){
		this.url = url;
	}
	@Override
	protected String doInBackground(Void... params) {
		AccountApi api = new AccountApiImpl();
		String ticket = null;
		try {
			ticket = api.getTicket(url);
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		return ticket;
	}

}
