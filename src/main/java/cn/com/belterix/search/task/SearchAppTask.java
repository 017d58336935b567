/*
 * Searches installed apps by name. Local app data is checked first, then the web cache. Each
 * matching app is wrapped as an APP result with a title-level highlight and an icon. For the ALL
 * view, the search stops once more than three hits are found. Results are sorted through
 * SearchHelper and returned as a full list plus a preview.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAppTask extends BaseTask<String, ResponseValue> {


	private ResultType type;
	private String key;
	private boolean isEnglish;

	public SearchAppTask(ResultType type) {
		this.type = type;
	}

	@Override
	protected ResponseValue doInBackground(String... params) {
		// filterApp reads key and isEnglish from fields, so both must be set before the loops run.
		key = params[0];
		
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		isEnglish = StringUtils.isCharacter(key);
		List<SearchResult> results = new ArrayList<SearchResult>();

		List<ClassApp> localData = AppLoader.getInstance().localData;
		for (ClassApp item : localData) {
			filterApp(item, results);
		}
		// For ALL, more than three local hits is enough: the web cache is skipped and the preview
		// is the first three after sorting.
		if(results.size()>3&&ResultType.ALL == type){
			SearchHelper.sort(results);
			return new ResponseValue(results, results.subList(0,3));
		}
		// The web cache may be null. Its hits are added to the local ones, and the size check
		// repeats.
		if(AppLoader.getInstance().webCache != null){
			for (ClassApp item : AppLoader.getInstance().webCache) {
				filterApp(item,results);
			}
		}
		if(results.size()>3&&ResultType.ALL == type){
			SearchHelper.sort(results);
			return new ResponseValue(results, results.subList(0,3));
		}
		SearchHelper.sort(results);
		return new ResponseValue(results,results);
	}

	/**
	 * Latin-letter keys use pinyin matching in SearchHelper; other keys use a plain substring
	 * search on the name. Items with no match are not added.
	 */
	private void filterApp(ClassApp item,List<SearchResult> results) {
		if(item == null || item.getName() == null){
			return;
		}
		WebResultHolder<ClassApp> holder = new WebResultHolder<ClassApp>(item,
				ResultType.APP);
		Location location = null;
		if (isEnglish) {
			location = SearchHelper.indexWord(item,
					key);
		} else {
			int index = item.getName().indexOf(key);
			if (index != -1) {
				location = new Location(index, index
						+ key.length());
			}
		}
		if (location != null) {
			holder.setLocation(location);
			location.level = Location.LEVEL_TITLE;
			holder.setTitle(item.getName());
			holder.setId(item.getId());
			holder.setKey(key);
			// The icon is chosen in this order: the image URL, then a drawable resource when the
			// icon is empty, otherwise the icon field.
			if (!TextUtils.isEmpty(item.getImg())) {
				holder.setIcon(item.getImg());
			} else if (TextUtils.isEmpty(item.getIcon())) {
				holder.setIcon("drawable://" + item.getResId());
			} else {
				holder.setIcon(item.getIcon());
			}
			// WebResultHolder equality follows ClassApp.equals, so an app found in both sources is
			// added once.
			if(!results.contains(holder)){
				results.add(holder);
			}
		}
	}
}
