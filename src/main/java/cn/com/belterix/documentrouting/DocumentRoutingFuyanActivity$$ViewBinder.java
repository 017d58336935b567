/*
 * Looks up the header back button, the header title, the two tab labels, their container and the
 * view pager in the given source and stores them in the activity's fields; unbind nulls all six
 * again.
 */
package cn.com.belterix.documentrouting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentRoutingFuyanActivity$$ViewBinder<T extends DocumentRoutingFuyanActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails with the quoted field name if the id is missing, and castView checks the
    // view's type before the assignment.
    target.headerBack = (com.widget.RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.tvFuyan = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_fuyan, "field 'tvFuyan'"), R.id.tv_fuyan, "field 'tvFuyan'");
    target.tvLwFuyan = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_lw_fuyan, "field 'tvLwFuyan'"), R.id.tv_lw_fuyan, "field 'tvLwFuyan'");
    target.llContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'"), R.id.ll_container, "field 'llContainer'");
    target.viewpager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
  }

  /**
   * Clears every field that bind set, leaving the activity with no view references.
   */
  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvFuyan = null;
    target.tvLwFuyan = null;
    target.llContainer = null;
    target.viewpager = null;
  }
}
