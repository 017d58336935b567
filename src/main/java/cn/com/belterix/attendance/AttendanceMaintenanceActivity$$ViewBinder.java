/*
 * Connects AttendanceMaintenanceActivity's nine view fields to the views of its layout, and
 * disconnects them again. bind finds each view by resource id in source through the ButterKnife
 * finder and casts it to the field's declared type. The quoted text names the field in the error
 * raised when a view is absent or has another type. unbind sets the same nine fields back to null,
 * so the activity stops referencing its views.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AttendanceMaintenanceActivity$$ViewBinder<T extends AttendanceMaintenanceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order, so the first missing view stops binding and leaves the later
   * fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ll_type, "field 'llType'");
    target.llType = finder.castView(view, R.id.ll_type, "field 'llType'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.et_explain, "field 'etExplain'");
    target.etExplain = finder.castView(view, R.id.et_explain, "field 'etExplain'");
    view = finder.findRequiredView(source, R.id.ll_approve, "field 'llApprove'");
    target.llApprove = finder.castView(view, R.id.ll_approve, "field 'llApprove'");
    view = finder.findRequiredView(source, R.id.tv_approve, "field 'tvApprove'");
    target.tvApprove = finder.castView(view, R.id.tv_approve, "field 'tvApprove'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
  }

  /**
   * Must clear every field that bind sets; a field added to one method needs the same entry in the
   * other.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvTitle = null;
    target.llType = null;
    target.tvType = null;
    target.etExplain = null;
    target.llApprove = null;
    target.tvApprove = null;
    target.tvSubmit = null;
  }
}
