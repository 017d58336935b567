/*
 * Loads advertisements through TweetApi.loadAdInfo with the first two parameters and parses them
 * with AdvertisementBuilder. The class has no constructor of its own, so the base no-argument
 * constructor supplies the application context. Fewer than two parameters cause an index error.
 */
package cn.com.belterix.clover.album.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.TweetApi;
import cn.com.belterix.clover.album.api.TweetApiImpl;
import cn.com.belterix.clover.album.api.builder.AdvertisementBuilder;
import cn.com.belterix.clover.bean.Advertisement;

import java.util.List;

/**
 * <p>Title: 加载广告的异步任务</p>
 */
public class LoadAdInfoTask extends BaseTask<String, List<Advertisement>> {

	@Override
	protected List<Advertisement> doInBackground(String... params) {
    	TweetApi api = new TweetApiImpl();
    	try {
    		String listItemList = api.loadAdInfo(mContext, params[0], params[1]);
			return new AdvertisementBuilder().build(listItemList);
		} catch (HttpConnectException e) {
			publishProgress(e);
		}
    	return null;
	}
}
