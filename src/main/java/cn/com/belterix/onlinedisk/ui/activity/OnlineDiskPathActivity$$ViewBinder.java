/*
 * Binds the path-picker activity's view fields. bind looks up each view by id in the given source
 * through the Finder and stores it on the target, cast to the field's type. unbind clears the same
 * eight fields. The description string passed with each lookup names the field in the error the
 * Finder reports when a view is missing.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlineDiskPathActivity$$ViewBinder<T extends OnlineDiskPathActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, so every field
        // below is non-null once bind returns.
        view = finder.findRequiredView(source, R.id.widget_header_back, "field 'tvCancel'");
        target.tvCancel = finder.castView(view,R.id.widget_header_back, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.tv_move, "field 'tvMove'");
        target.tvMove = finder.castView(view,R.id.tv_move, "field 'tvMove'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
        target.headerTitle = finder.castView(view,R.id.header_title, "field 'headerTitle'");
        view = finder.findRequiredView(source, R.id.header_new_folder, "field 'headerNewFolder'");
        target.headerNewFolder = finder.castView(view,R.id.header_new_folder, "field 'headerNewFolder'");
        view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.file_list, "field 'listview'");
        target.listview = finder.castView(view,us.zoom.videomeetings.R.id.file_list, "field 'listview'");
        // emptyView is declared as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.hs_file_nav, "field 'hs_file_nav'");
        target.hs_file_nav = finder.castView(view,R.id.hs_file_nav, "field 'hs_file_nav'");
        view = finder.findRequiredView(source, R.id.ll_file_nav, "field 'll_file_nav'");
        target.ll_file_nav = finder.castView(view,R.id.ll_file_nav, "field 'll_file_nav'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the target's references to its views, so any field read after
        // unbind is null.
        target.tvCancel = null;
        target.tvMove = null;
        target.headerTitle = null;
        target.headerNewFolder = null;
        target.listview = null;
        target.emptyView = null;
        target.hs_file_nav = null;
        target.ll_file_nav = null;
    }
}
