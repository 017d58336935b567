/*
 * Binds four views from the attendance password screen's layout into that activity's annotated
 * fields, which ButterKnife uses to skip reflection lookups. bind() finds each view by id, fails
 * with the quoted field name if a view is missing, and casts it to the field's type. unbind()
 * clears the same four fields.
 */
package cn.com.belterix.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class AttendanceVertifyPassWordActivity$$ViewBinder<T extends cn.com.belterix.attendance.AttendanceVertifyPassWordActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is fetched as required, so a layout without one of these ids stops binding with an
   * error naming that field instead of leaving it null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = (EditText) finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_vertify, "field 'btnVertify'");
    target.btnVertify = (Button) finder.castView(view, R.id.btn_vertify, "field 'btnVertify'");
  }

  /**
   * Clears exactly the fields bind() set, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.etPassword = null;
    target.btnVertify = null;
  }
}
