/*
 * Fetches the current results of one vote in the background and turns the response into a VoteBean
 * with VoteBuilder.
 */
package cn.com.belterix.tweet;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.TweetApi;
import cn.com.belterix.clover.album.api.TweetApiImpl;
import cn.com.belterix.clover.album.api.builder.VoteBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.tweet.entity.VoteBean;

public class RefreshVoteTask extends BaseTask<String, VoteBean> {

	public RefreshVoteTask(Context context) {
		super(context);
	}

	@Override
	protected VoteBean doInBackground(String... params) {
		TweetApi api = new TweetApiImpl();
		try {
			String result = api.refreshVoteResult(mContext, params[0]);
			return new VoteBuilder().build(result);
		} catch (HttpConnectException e) {
			publishProgress(e);
			return null;
		}
	}

}
