/*
 * Collects class receivers from the app's grade tree and matches them against a search string.
 * refresh walks each top-level grade item recursively; only items without children contribute
 * their classes, each tagged with that item as parent and appended to source. source is only ever
 * appended to, so each refresh call adds the classes again. filter rebuilds one shared result list
 * from source and skips entries already in it.
 */
package com.widget.path;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassReceiverTextFilter implements SelectorSearchView.TextFilter<ClassNoticeReceiver>{
	
	private List<ClassNoticeReceiver> source;
	private List<ClassNoticeReceiver> dscList;
	
	public ClassReceiverTextFilter(){
		source = new ArrayList<ClassNoticeReceiver>();
		dscList = new ArrayList<ClassNoticeReceiver>();
	}
	public void refresh() {
		List<TagItem> tagItems = AppContext.getInstance().getGradeList();
		for (int i = 0,len = tagItems.size();i < len;i++) {
			fill(tagItems.get(i));
		}
	}
	
	private void fill(TagItem tagItem){
		if(tagItem.getChildren() != null){
			for (TagItem child : tagItem.getChildren()) {
				fill(child);
			}
		}else{
			List<ClassNoticeReceiver> list = tagItem.getClazzs();
			if( list != null)
				for (ClassNoticeReceiver clazz : list) {
					clazz.setParent(tagItem);
					source.add(clazz);
				}
		}
	}
	@Override
	public List<ClassNoticeReceiver> filter(String constraint) {
		// The same list object is cleared and returned on every call, so a caller holding an
		// earlier result sees it change.
		dscList.clear();
		for (ClassNoticeReceiver pair: source) {
			if(filter(pair, constraint)){
				if(!dscList.contains(pair)){
				    dscList.add(pair);
				}
			}
		}
		return dscList;
	}

	private boolean filter(ClassNoticeReceiver pair, String pattent){
		// A receiver matches if its full pinyin, pinyin initials or name contains the pattern; an
		// empty pattern is contained in every string, so every receiver matches.
		pattent = StringUtils.isEmpty(pattent) ? pattent : pattent.toLowerCase(Locale.ENGLISH);
		return pair.getNameQuanPin().contains(pattent) || 
				pair.getPinYinHeadChar().contains(pattent) || 
				pair.getName().contains(pattent);
	}
}
