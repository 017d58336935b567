/*
 * Search filter for pinyin-sortable items. The subclass supplies the candidate list through
 * getSource(), and filter(text) keeps each item whose full pinyin, pinyin initials or plain name
 * contains the lowercased text.
 */
package cn.com.belterix.clover.common.sort;

import cn.com.belterix.util.StringUtils;

import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class  PinyinSortTextFilter<T extends PinyinSort> implements SelectorSearchView.TextFilter<T> {

    /**
     * As a set it drops duplicate items, so the returned list follows hash order, not source
     * order.
     */
    private Set<T> dscList = new HashSet<T>();

    public List<T> filter(String text) {
        // The set is reused across calls, so each result is copied into a new list before the next
        // call clears it.
        dscList.clear();
        for (T bean : getSource()) {
            if (filter(bean, text)) {
                dscList.add(bean);
            }
        }
        return new ArrayList<T>(dscList);
    }

    private boolean filter(T bean, String str) {
        // Lowercasing with Locale.ENGLISH keeps the result the same under any device locale; the
        // plain name is compared against this lowercased text too.
        if (!StringUtils.isEmpty(str))
            str = str.toLowerCase(Locale.ENGLISH);
        if (bean.getNameQuanPin().contains(str))
            return true;
        else if (bean.getPinYinHeadChar().contains(str))
            return true;
        else if (bean.getName().contains(str))
            return true;
        return false;
    }


    public abstract List<T> getSource();
}
