/*
 * A TextFilter that returns every class receiver, across all tags, whose name, full pinyin or
 * pinyin initials contain the query. Each match is stamped with its group and child position.
 */
package com.widget;

import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TagTextFilter implements SelectorSearchView.TextFilter<ClassNoticeReceiver> {

    private List<TagItem> tagItemList;
    
    public TagTextFilter(List<TagItem> list) {
        this.tagItemList = list;
    }
    
    @Override
    public List<ClassNoticeReceiver> filter(String text) {
        List<ClassNoticeReceiver> list = new ArrayList<ClassNoticeReceiver>();
        // groupPos counts tags. childPos is never reset, so it counts receivers across all tags.
        // With tags holding 2 and 3 receivers, the first receiver of the second tag gets groupPos
        // 1 and childPos 2. Tags with no list still advance groupPos.
        int groupPos = 0, childPos = 0;
        for (TagItem tag : tagItemList) {
            if (tag.getClazzs() != null) {
                for (ClassNoticeReceiver receiver : tag.getClazzs()) {
                    if (filter(receiver, text)) {
                        
                        receiver.setGroupPos(groupPos);
                        receiver.setChildPos(childPos);
                        list.add(receiver);
                    }
                    childPos ++;
                }
            }
            groupPos ++;
        }
        
        return list;
    }
    
    private boolean filter(ClassNoticeReceiver classReceiver, String query) {
        if (!StringUtils.isEmpty(query)) {
            query = query.toLowerCase(Locale.ENGLISH);
        }
        String name = classReceiver.getName().toLowerCase(Locale.ENGLISH);
        String pinyin = classReceiver.getNameQuanPin().toLowerCase(Locale.ENGLISH);
        String headerPinyin = classReceiver.getPinYinHeadChar().toLowerCase(Locale.ENGLISH);
        
        // A case-insensitive substring test. An empty query matches every receiver.
        if (name.contains(query) || pinyin.contains(query) || headerPinyin.contains(query)) {
            return true;
        } 
        return false;
    }
}
