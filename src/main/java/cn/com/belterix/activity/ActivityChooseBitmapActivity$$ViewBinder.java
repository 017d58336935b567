/*
 * Butter Knife binder for the picture screen: bind finds the required gv_main view in the source,
 * which fails if the view is missing, and casts it into the activity's field, and unbind sets that
 * field back to null.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivityChooseBitmapActivity$$ViewBinder<T extends ActivityChooseBitmapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gv_main, "field 'gv_main'");
    target.gv_main = finder.castView(view, R.id.gv_main, "field 'gv_main'");
  }

  @Override public void unbind(T target) {
    target.gv_main = null;
  }
}
