/*
 * Binds the six views used by DocumentRoutingFilesListActivity: back button, title, two tab
 * labels, their container and the pager. Each is cast to its field's type.
 */
package cn.com.belterix.documentrouting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentRoutingFilesListActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingFilesListActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails during bind, naming the
   * quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_files, "field 'tvFiles'");
    target.tvFiles = (TextView) finder.castView(view, R.id.tv_files, "field 'tvFiles'");
    view = finder.findRequiredView(source, R.id.tv_lw_files, "field 'tvLwFiles'");
    target.tvLwFiles = (TextView) finder.castView(view, R.id.tv_lw_files, "field 'tvLwFiles'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = (LinearLayout) finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  /**
   * Clears the six references after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvFiles = null;
    target.tvLwFiles = null;
    target.llContainer = null;
    target.viewpager = null;
  }
}
