/*
 * Connects the fragment's annotated view fields to the views in its inflated layout, and detaches
 * them again. bind looks up each id with findRequiredView, which reports the quoted field
 * description when a view is missing, then casts the view to the field's declared type. unbind
 * sets every one of the eleven fields back to null, so the fragment stops holding those views.
 */
package cn.com.belterix.onlinedisk.ui.activity.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.widget.xlistview.IXListView;

import us.zoom.videomeetings.R;

public class OnlinediskMyFilesFragment$$ViewBinder<T extends OnlinediskMyFilesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This id comes from a different R class than the other ten, which matches the @Bind on the
    // fragment's listview field; if either side changes, the other must change with it.
    view = finder.findRequiredView(source, R.id.file_list, "field 'listview'");
    target.listview = (IXListView) finder.castView(view, R.id.file_list, "field 'listview'");
    // The empty placeholder is stored as a plain View, so no cast step is needed.
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    target.hs_file_nav = (HorizontalScrollView) finder.castView(view, cn.com.belterix.clover.R.id.hs_file_nav, "field 'hs_file_nav'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = (LinearLayout) finder.castView(view, cn.com.belterix.clover.R.id.ll_file_nav, "field 'll_file_nav'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_new_folder, "field 'tv_new_folder'");
    target.tv_new_folder = (TextView) finder.castView(view, cn.com.belterix.clover.R.id.tv_new_folder, "field 'tv_new_folder'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_classify, "field 'tv_classify'");
    target.tv_classify = (TextView) finder.castView(view, cn.com.belterix.clover.R.id.tv_classify, "field 'tv_classify'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_search, "field 'tv_search'");
    target.tv_search = (TextView) finder.castView(view, cn.com.belterix.clover.R.id.tv_search, "field 'tv_search'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_operate_box, "field 'll_operate_box'");
    target.ll_operate_box = (LinearLayout) finder.castView(view, cn.com.belterix.clover.R.id.ll_operate_box, "field 'll_operate_box'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_classify, "field 'll_classify'");
    target.ll_classify = (LinearLayout) finder.castView(view, cn.com.belterix.clover.R.id.ll_classify, "field 'll_classify'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_new_folder, "field 'll_new_folder'");
    target.ll_new_folder = (LinearLayout) finder.castView(view, cn.com.belterix.clover.R.id.ll_new_folder, "field 'll_new_folder'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.ll_search, "field 'll_search'");
    target.ll_search = (LinearLayout) finder.castView(view, cn.com.belterix.clover.R.id.ll_search, "field 'll_search'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields assigned in bind. A field added to bind but left out here would
    // keep its view reachable after unbinding.
    target.listview = null;
    target.emptyView = null;
    target.hs_file_nav = null;
    target.ll_file_nav = null;
    target.tv_new_folder = null;
    target.tv_classify = null;
    target.tv_search = null;
    target.ll_operate_box = null;
    target.ll_classify = null;
    target.ll_new_folder = null;
    target.ll_search = null;
  }
}
