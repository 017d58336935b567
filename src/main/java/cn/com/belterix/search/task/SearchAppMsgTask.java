/*
 * Fetches one page of app messages from the course API for the search text and turns them into
 * search results. The JSON reply is parsed with Gson. Each message is wrapped in a WebResultHolder
 * with its app name as title, its message as subtitle, and a highlight span where the text occurs.
 * It returns the full list, a three-item preview and the page number. A reply that reports failure
 * is published as an HttpConnectException. That case and any exception both return null.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;

import com.google.gson.Gson;
import com.iflytek.eclass.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgTask extends BaseTask<Integer, ResponseValue> {
	private String search;

	public SearchAppMsgTask(String search) {
		this.search = search;
	}

	@Override
	protected ResponseValue doInBackground(Integer... nums) {
		final CourseApi api = new CourseApiImpl();
		String response;
		try {
			// Callers must pass at least two integers. The first is also stored as the result's
			// page.
			response = api.getAppMsgs(nums[0], nums[1], null, search, -1);
			if (null != response) {
				final AppListFragment.AppMsgList list = new Gson().fromJson(response,
						AppListFragment.AppMsgList.class);
				if (null != list) {
					if (list.isSuccess()) {
						final List<SearchResult> more = new ArrayList<SearchResult>(
								list.list.size());
						WebResultHolder<AppMsg> holder;
						int level;
						int indices;

						for (AppMsg appMsg : list.list) {
							holder = new WebResultHolder<AppMsg>(appMsg,
									ResultType.APP_MSG);
							// a hit in the message is a subtitle match
							level = 1;
							if (!StringUtils.isEmpty(appMsg.getMessage())) {
								indices = appMsg.getMessage().indexOf(search);
							} else {
								indices = -1;
							}
							// When the message has no hit, the code falls back to the app name as
							// a title match (level 0). If the name is empty as well, indices stays
							// -1 and no location is set.
							if (indices == -1) {
								level = 0;
								if (!StringUtils.isEmpty(appMsg.getAppName())) {
									indices = appMsg.getAppName()
											.indexOf(search);
								}
							}
							if (indices != -1) {
								// End is exclusive. For example, "ab" found at index 4 gives the
								// span 4..6.
								holder.setLocation(indices, indices + search.length());
								holder.getLocation().level = level;
							}
							holder.setKey(search);
							holder.setTitle(appMsg.getAppName());
							holder.setSubTitle(appMsg.getMessage());
							holder.setIcon(appMsg.getIcon());
							more.add(holder);
						}
						ResponseValue value;
						// The preview is a subList view of the same list. For example, 5 results
						// give a full list of 5 and a preview of the first 3.
						if (more.size() > 3) {
							value = new ResponseValue(more, more.subList(0, 3));
						} else {
							value = new ResponseValue(more, more);
						}
						value.setPage(nums[0]);
						return value;
					} else {
						// A parsed reply that reports failure reaches the UI thread as progress,
						// and the method then returns null.
						publishProgress(new HttpConnectException(list.getMsg()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
