/*
 * Copies six views of the activity's layout into the activity's bound fields and releases them
 * again. bind looks each id up with findRequiredView, which fails when the view is missing, then
 * casts it to the field's declared type. unbind sets the same six fields to null so the activity
 * stops holding the views.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import cn.com.belterix.clover.R;

public class DocumentRoutingMainActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingMainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.sw_box, "field 'swBox'");
    target.swBox = finder.castView(view, R.id.sw_box, "field 'swBox'");
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.rv_arrow, "field 'rvArrow'");
    target.rvArrow = finder.castView(view, R.id.rv_arrow, "field 'rvArrow'");
    // The header_plus id fills the headerOperate field, so the id and the field name differ here;
    // renaming either side must keep this pair in step.
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
  }

  @Override public void unbind(T target) {
    target.rl_content = null;
    target.back = null;
    target.swBox = null;
    target.tvSwitch = null;
    target.rvArrow = null;
    target.headerOperate = null;
  }
}
