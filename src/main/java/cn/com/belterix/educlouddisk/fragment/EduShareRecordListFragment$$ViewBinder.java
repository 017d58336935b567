/*
 * Binds the fragment's list view and empty-state view from the inflated layout into its fields,
 * failing with the given field description when either id is missing, and clears both fields again
 * on unbind.
 */
package cn.com.belterix.educlouddisk.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class EduShareRecordListFragment$$ViewBinder<T extends EduShareRecordListFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = (IXListView) finder.castView(view, R.id.listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
        target.viewEmpty = view;
    }

    @Override
    public void unbind(final T target) {
        // Nulling both fields lets the views be released once the fragment's view is gone.
        target.listView = null;
        target.viewEmpty = null;
    }
}
