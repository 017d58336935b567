/*
 * Loads one page of notices for the search text. Each notice gets a highlight span in its title
 * (level 0), or else in its words (level 1). The method returns the list with a three-item preview
 * and the page number. Any exception is published as an HttpConnectException.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;

import java.util.List;

public class SearchNoticeTask extends BaseTask<Integer, ResponseValue>{
	private String search;
	
	public SearchNoticeTask(String search){
		this.search = search;
	}

	@Override
	protected ResponseValue doInBackground(Integer... params) {
		final NoticeApi api = new NoticeApiImpl();
		List<WebResultHolder> list = null;
		try {
			list = api.loadSimpleNoticeList(params[0], params[1], 
					search);
			// If an exception occurs after the list arrives, the list is still returned, with only
			// the items processed so far marked.
			for(WebResultHolder<TweetItem> item : list ){
				TweetItem content = item.getContent();
				int indices = content.getTitle().indexOf(search);
				int level = Location.LEVEL_TITLE;
				if(indices == -1){
					indices = content.getWords().indexOf(search);
					// The increment turns LEVEL_TITLE into LEVEL_SUB_TITLE for a hit in the body
					// words.
					level++;
				}
				if(indices != -1){
					item.setLocation(indices, indices + search.length());
					item.getLocation().level = level;
				}
				item.setKey(search);
			}
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
		if(null != list){
			final ResponseValue value;
			if(list.size() > 3){
				value = new ResponseValue(list, list.subList(0, 3));
			} else {
				value = new ResponseValue(list, list);
			}
			// The first parameter is echoed back as the page, so callers must pass at least two
			// integers.
			value.setPage(params[0]);
			return value;
		}
		return null;
	}

}
