/*
 * Binds the fragment's list and empty-state views from the inflated layout by id, failing with the
 * quoted field description when a view is absent, and clears both references on unbind so no stale
 * views remain.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import us.zoom.videomeetings.R;

public class OnlinediskShareFragment$$ViewBinder<T extends OnlinediskShareFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.listview = finder.castView((View) finder.findRequiredView(source, R.id.file_list, "field 'listview'"), R.id.file_list, "field 'listview'");
        target.emptyView = (View) finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind(T target) {
        target.listview = null;
        target.emptyView = null;
    }
}
