/*
 * Wires ApproveFragment's header and tab views into its package-private fields. bind looks up each
 * view id in source through finder; the required lookup fails when an id is missing, and castView
 * converts the view to the field's type. unbind nulls the same seven fields, so the fragment drops
 * every view reference it got here.
 */
package cn.com.belterix.attendance.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class ApproveFragment$$ViewBinder<T extends cn.com.belterix.attendance.fragment.ApproveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair reuses the one local view variable. The quoted string names the field in the error
    // raised if the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operTv'");
    target.operTv = finder.castView(view, R.id.header_operate, "field 'operTv'");
    view = finder.findRequiredView(source, R.id.widget_header_group, "field 'headerGroup'");
    target.headerGroup = finder.castView(view, R.id.widget_header_group, "field 'headerGroup'");
    view = finder.findRequiredView(source, R.id.rb_left, "field 'rbLeft'");
    target.rbLeft = finder.castView(view, R.id.rb_left, "field 'rbLeft'");
    view = finder.findRequiredView(source, R.id.rb_right, "field 'rbRight'");
    target.rbRight = finder.castView(view, R.id.rb_right, "field 'rbRight'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
  }

  /**
   * Clears exactly the fields set in bind; reading them from the fragment after this gives null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.operTv = null;
    target.headerGroup = null;
    target.rbLeft = null;
    target.rbRight = null;
    target.rl_content = null;
  }
}
