/*
 * Grid layout in which child items take one span and every other item, such as headers and
 * footers, fills the whole row, as reported by the adapter's judgeType. With a span count of 4, a
 * header takes 4 spans and children sit four to a row. With a null adapter, every item fills the
 * row.
 */
package cn.com.belterix.appstore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

public class GroupLayoutManager extends GridLayoutManager {

    private GroupedRecyclerViewAdapter mAdapter;

    public GroupLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        this.mAdapter = adapter;
        setSpanSizeLookup(new SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return mAdapter != null && mAdapter.judgeType(position) == GroupedRecyclerViewAdapter.TYPE_CHILD ? 1 : getSpanCount();
            }
        });
    }

}
