/*
 * Connects the nine view fields of MaintenanceApproveSuggestActivity to views in its layout, and
 * disconnects them again. bind looks each id up in the source with findRequiredView, which throws
 * using the given field description when the view is absent. It then casts it to the field's
 * declared type. unbind sets the same fields back to null so the activity stops referencing its
 * views. Ids, field names and types here must stay in step with the @Bind annotations in the
 * activity.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class MaintenanceApproveSuggestActivity$$ViewBinder<T extends cn.com.belterix.attendance.MaintenanceApproveSuggestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string only appears in the error raised when an id is missing or the view has
   * a different type, so it names the target field to locate the mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.widget_header_group, "field 'headerGroup'");
    target.headerGroup = (RadioGroup) finder.castView(view, R.id.widget_header_group, "field 'headerGroup'");
    view = finder.findRequiredView(source, R.id.rb_left, "field 'rbLeft'");
    target.rbLeft = (RadioButton) finder.castView(view, R.id.rb_left, "field 'rbLeft'");
    view = finder.findRequiredView(source, R.id.rb_right, "field 'rbRight'");
    target.rbRight = (RadioButton) finder.castView(view, R.id.rb_right, "field 'rbRight'");
    view = finder.findRequiredView(source, R.id.et_explain, "field 'etExplain'");
    target.etExplain = (EditText) finder.castView(view, R.id.et_explain, "field 'etExplain'");
    view = finder.findRequiredView(source, R.id.ll_approve, "field 'llApprove'");
    target.llApprove = (LinearLayout) finder.castView(view, R.id.ll_approve, "field 'llApprove'");
    view = finder.findRequiredView(source, R.id.tv_approve, "field 'tvApprove'");
    target.tvApprove = (TextView) finder.castView(view, R.id.tv_approve, "field 'tvApprove'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone'");
    target.tvDone = (TextView) finder.castView(view, R.id.tv_done, "field 'tvDone'");
  }

  /**
   * Must clear exactly the fields bind sets; a field bound but not cleared here stays referenced
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerGroup = null;
    target.rbLeft = null;
    target.rbRight = null;
    target.etExplain = null;
    target.llApprove = null;
    target.tvApprove = null;
    target.tvDone = null;
  }
}
