/*
 * Looks up the header title, back button and pager of a WeikeIndexActivity through ButterKnife's
 * Finder, casts each to its field type and assigns it, then clears the same three fields on
 * unbind.
 */
package cn.com.belterix.weike;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class WeikeIndexActivity$$ViewBinder<T extends WeikeIndexActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error ButterKnife raises when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.widget_header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'ritBack'");
    target.ritBack = (RotateImageView) finder.castView(view, R.id.widget_header_back, "field 'ritBack'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager, "field 'mPager'");
  }

  /**
   * Nulling the fields stops the activity from holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.ritBack = null;
    target.mPager = null;
  }
}
