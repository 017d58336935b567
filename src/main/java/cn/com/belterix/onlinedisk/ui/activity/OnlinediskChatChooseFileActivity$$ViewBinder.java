/*
 * Fills the activity's view fields from a layout: bind looks up each required view by its resource
 * id in the given source and assigns it, cast to the field's type, to the matching field, and
 * unbind sets the same ten fields back to null. bind has to run before the activity touches any of
 * these fields, and nothing may use them after unbind.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class OnlinediskChatChooseFileActivity$$ViewBinder<T extends cn.com.belterix.onlinedisk.ui.activity.OnlinediskChatChooseFileActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required; the quoted text names the field in the error raised when the view
    // is absent.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.my_file, "field 'myFile'");
    target.myFile = finder.castView(view, R.id.my_file, "field 'myFile'");
    view = finder.findRequiredView(source, R.id.tv_receive_list, "field 'tvReceiveList'");
    target.tvReceiveList = finder.castView(view, R.id.tv_receive_list, "field 'tvReceiveList'");
    view = finder.findRequiredView(source, R.id.tv_share_list, "field 'tvShareList'");
    target.tvShareList = finder.castView(view, R.id.tv_share_list, "field 'tvShareList'");
    // This id comes from a different package's resource class than the other views, so the layout
    // must still hold a view with it.
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.file_list, "field 'listview'");
    target.listview = finder.castView(view, us.zoom.videomeetings.R.id.file_list, "field 'listview'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // No cast is needed here because the field is declared as a plain View.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.hs_file_nav, "field 'hs_file_nav'");
    target.hs_file_nav = finder.castView(view, R.id.hs_file_nav, "field 'hs_file_nav'");
    view = finder.findRequiredView(source, R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = finder.castView(view, R.id.ll_file_nav, "field 'll_file_nav'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.myFile = null;
    target.tvReceiveList = null;
    target.tvShareList = null;
    target.listview = null;
    target.emptyView = null;
    target.hs_file_nav = null;
    target.ll_file_nav = null;
    target.headerOperate = null;
  }
}
