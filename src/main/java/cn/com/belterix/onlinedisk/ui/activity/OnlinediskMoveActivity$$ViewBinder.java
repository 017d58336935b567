/*
 * Connects OnlinediskMoveActivity's annotated view fields to the views of its layout, and later
 * lets go of them again. bind looks up each required view by id through the ButterKnife finder and
 * casts it to the field's type. unbind sets all eight fields back to null.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.widget.RotateImageView;

public class OnlinediskMoveActivity$$ViewBinder<T extends OnlinediskMoveActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id makes the finder fail with the quoted field name in
   * its message. emptyView is stored as a plain View without a cast, because its field is declared
   * as View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.widget_header_back, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_move, "field 'tvMove'");
    target.tvMove = finder.castView(view, R.id.tv_move, "field 'tvMove'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_new_folder, "field 'headerNewFolder'");
    target.headerNewFolder = finder.castView(view, R.id.header_new_folder, "field 'headerNewFolder'");
    // The list's id comes from an R class in a different package than the other views' ids, so it
    // must match that package's resources.
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.file_list, "field 'listview'");
    target.listview = finder.castView(view, us.zoom.videomeetings.R.id.file_list, "field 'listview'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.hs_file_nav, "field 'hs_file_nav'");
    target.hs_file_nav = finder.castView(view, R.id.hs_file_nav, "field 'hs_file_nav'");
    view = finder.findRequiredView(source, R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = finder.castView(view, R.id.ll_file_nav, "field 'll_file_nav'");
  }

  /**
   * Clearing the fields drops the activity's references to its views, so bind has to run again
   * before any of them is used.
   */
  @Override public void unbind(T target) {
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
