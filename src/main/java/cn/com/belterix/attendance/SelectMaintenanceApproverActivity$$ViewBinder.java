/*
 * Binds the approver picker's header, list and empty view to the activity's annotated fields and
 * clears them on unbind.
 */
package cn.com.belterix.attendance;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SelectMaintenanceApproverActivity$$ViewBinder<T extends SelectMaintenanceApproverActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        // emptyView is a plain View, so the found view is stored without a cast.
        target.emptyView = view;
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.mListView = null;
        target.emptyView = null;
    }
}
