/*
 * Uploads a background picture through TweetApi on a worker thread and returns the server's
 * response string. The first parameter must be a File, and an optional second String is passed
 * along. Any other parameter count sends nothing and returns null, which the base class reports as
 * a generic failure.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.TweetApi;
import cn.com.belterix.clover.album.api.TweetApiImpl;

import java.io.File;

public class ChangeBackTask extends BaseTask<Object, String> {

	public ChangeBackTask(Context context) {
		super(context);
	}
    
	@Override
	protected String doInBackground(Object... params) {
		TweetApi api = new TweetApiImpl();
		String result = null;
		try {
			
			if(params.length==2)
				result = api.UpdateBackPicture(mContext,(File)params[0],(String) params[1]);
			else if(params.length==1)
				result = api.UpdateBackPicture(mContext,(File)params[0]);
			
		} catch (HttpConnectException e) {
			publishProgress(e);
		}
		
		return result;
		
	}

}
