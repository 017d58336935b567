/*
 * Binds the five layout views of the weekly detail screen onto its package-visible fields, then
 * clears them again. bind looks each view up by id in the given source and casts it to the field's
 * type. unbind sets the same fields back to null.
 */
package cn.com.belterix.classcenter.active;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivenessWeekDetailView$$ViewBinder<T extends ActivenessWeekDetailView> implements ButterKnife.ViewBinder<T>{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // If the layout lacks an id, the required lookup fails through the finder, and the quoted
    // field name goes into its error text. One view variable is reused for every field.
    View view;
    view = finder.findRequiredView(source, R.id.ll_weekdays, "field 'll_weekdays'");
    target.ll_weekdays = finder.castView(view, R.id.ll_weekdays, "field 'll_weekdays'");

    view = finder.findRequiredView(source, R.id.power_record_list, "field 'power_record_list'");
    target.power_record_list = finder.castView(view, R.id.power_record_list, "field 'power_record_list'");

    view = finder.findRequiredView(source, R.id.supported_tv, "field 'supported_tv'");
    target.supported_tv = finder.castView(view, R.id.supported_tv, "field 'supported_tv'");

    view = finder.findRequiredView(source, R.id.notsupported_tv, "field 'notsupported_tv'");
    target.notsupported_tv = finder.castView(view, R.id.notsupported_tv, "field 'notsupported_tv'");

    view = finder.findRequiredView(source, R.id.hs_weekdays, "field 'hs_weekdays'");
    target.hs_weekdays = finder.castView(view, R.id.hs_weekdays, "field 'hs_weekdays'");
  }

  @Override
  public void unbind(T target) {
    target.ll_weekdays = null;
    target.power_record_list = null;
    target.supported_tv = null;
    target.notsupported_tv = null;
    target.hs_weekdays = null;
  }
}
