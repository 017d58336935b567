/*
 * Binds the maintenance list screen's header, empty-state and list widgets to the activity's
 * annotated fields by resource id, and clears those fields again on unbind.
 */
package cn.com.belterix.attendance;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MaintenanceListActivity$$ViewBinder<T extends MaintenanceListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv'");
        target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
        view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        // emptyView is declared as a plain View, so the found view is stored without a cast.
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'");
        target.tvNoData = finder.castView(view, R.id.tv_no_data, "field 'tvNoData'");
        view = finder.findRequiredView(source, R.id.iv_no_data, "field 'ivNoData'");
        target.ivNoData = finder.castView(view, R.id.iv_no_data, "field 'ivNoData'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.headerTitle = null;
        target.operateTv = null;
        target.emptyView = null;
        target.tvNoData = null;
        target.ivNoData = null;
        target.mListView = null;
    }
}
