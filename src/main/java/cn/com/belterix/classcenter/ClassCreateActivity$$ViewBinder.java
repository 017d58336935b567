/*
 * Looks up nine views of a ClassCreateActivity by resource id and assigns them to that activity's
 * package-visible fields, then clears those same fields on unbind. The quoted third argument of
 * each lookup is the description the finder uses when it reports a view it cannot find.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassCreateActivity$$ViewBinder<T extends cn.com.belterix.classcenter.ClassCreateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two calls: findRequiredView fetches the view from source, then castView
   * converts it to the field's declared type. A lookup that fails stops binding at that field, so
   * fields assigned before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_class_level, "field 'tvClassLevel'");
    target.tvClassLevel = finder.castView(view, R.id.tv_class_level, "field 'tvClassLevel'");
    view = finder.findRequiredView(source, R.id.ll_class_level, "field 'llClassLevel'");
    target.llClassLevel = finder.castView(view, R.id.ll_class_level, "field 'llClassLevel'");
    view = finder.findRequiredView(source, R.id.et_class_annual, "field 'etClassAnnual'");
    target.etClassAnnual = finder.castView(view, R.id.et_class_annual, "field 'etClassAnnual'");
    view = finder.findRequiredView(source, R.id.et_class_name, "field 'etClassName'");
    target.etClassName = finder.castView(view, R.id.et_class_name, "field 'etClassName'");
    view = finder.findRequiredView(source, R.id.btn_create, "field 'btnCreate'");
    target.btnCreate = finder.castView(view, R.id.btn_create, "field 'btnCreate'");
    view = finder.findRequiredView(source, R.id.ll_create_view, "field 'llCreateView'");
    target.llCreateView = finder.castView(view, R.id.ll_create_view, "field 'llCreateView'");
    view = finder.findRequiredView(source, R.id.ll_create_completed, "field 'llCreateCompleted'");
    target.llCreateCompleted = finder.castView(view, R.id.ll_create_completed, "field 'llCreateCompleted'");
    view = finder.findRequiredView(source, R.id.id_share_wechat, "field 'shareWechat'");
    target.shareWechat = finder.castView(view, R.id.id_share_wechat, "field 'shareWechat'");
    view = finder.findRequiredView(source, R.id.id_share_sms, "field 'shareSMS'");
    target.shareSMS = finder.castView(view, R.id.id_share_sms, "field 'shareSMS'");
  }

  /**
   * Nulls every field that bind assigned, so the activity stops holding its views. A field added
   * to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvClassLevel = null;
    target.llClassLevel = null;
    target.etClassAnnual = null;
    target.etClassName = null;
    target.btnCreate = null;
    target.llCreateView = null;
    target.llCreateCompleted = null;
    target.shareWechat = null;
    target.shareSMS = null;
  }
}
