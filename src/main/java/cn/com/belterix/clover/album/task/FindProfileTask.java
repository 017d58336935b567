/*
 * Fetches a profile on a worker thread by passing every string parameter to QzoneApi.findProfile,
 * logs the raw response and parses it into a ProfileModle with ProfileBuilder. A connection error
 * is published as progress, which cancels the task and reports onFailed, and null is returned.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.ProfileBuilder;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.tweet.QzoneApi;
import cn.com.belterix.tweet.QzoneApiImpl;
import cn.com.belterix.util.LogUtils;

public class FindProfileTask extends BaseTask<String, ProfileModle> {

	public FindProfileTask(Context context) {
		super(context);
	}

	@Override
    protected ProfileModle doInBackground(String... params) {
		QzoneApi api=new QzoneApiImpl();
		try {
			String result=api.findProfile(mContext,params);
			LogUtils.e(result);
			return new ProfileBuilder().build(result);
		} catch (HttpConnectException e) {
			publishProgress(e);
			return null;
		}
	}
}
