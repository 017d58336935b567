/*
 * Looks up six views of the join-class layout through ButterKnife and stores them in the matching
 * fields of a JoinClassByCodeActivity, then clears those same fields on unbind.
 */
package cn.com.belterix.classcenter;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class JoinClassByCodeActivity$$ViewBinder<T extends JoinClassByCodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required, so findRequiredView throws if its id is missing and uses the quoted
   * field name in the error. Fields typed as plain View are assigned directly, while the EditText
   * and TextView fields go through castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.join_code_edt, "field 'codeEditText'");
    target.codeEditText = finder.castView(view, R.id.join_code_edt, "field 'codeEditText'");
    view = finder.findRequiredView(source, R.id.join_code_bt, "field 'codeButton'");
    target.codeButton = finder.castView(view, R.id.join_code_bt, "field 'codeButton'");
    view = finder.findRequiredView(source, R.id.scan_qr_code, "field 'scanButton'");
    target.scanButton = view;
    view = finder.findRequiredView(source, R.id.just_join_school, "field 'joinSchoolButton'");
    target.joinSchoolButton = view;
    view = finder.findRequiredView(source, R.id.view_regist_positive, "field 'complete'");
    target.complete = view;
    view = finder.findRequiredView(source, R.id.tv_create_class, "field 'tvCreateClass'");
    target.tvCreateClass = finder.castView(view, R.id.tv_create_class, "field 'tvCreateClass'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.codeEditText = null;
    target.codeButton = null;
    target.scanButton = null;
    target.joinSchoolButton = null;
    target.complete = null;
    target.tvCreateClass = null;
  }
}
