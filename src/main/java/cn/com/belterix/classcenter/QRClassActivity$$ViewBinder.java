/*
 * Binds the five widgets of the class-code join screen onto the activity's fields and clears them
 * again. bind looks up each id in the source view and casts it to the field's declared type, and
 * it fails with the quoted field name if a view is missing.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class QRClassActivity$$ViewBinder<T extends QRClassActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.add, "field 'btAdd'");
    target.btAdd = finder.castView(view, R.id.add, "field 'btAdd'");
  }

  /**
   * Setting every field to null drops the activity's references to the views after unbinding.
   * Writing the fields directly works because they are package-visible and this class is in the
   * same package.
   */
  @Override public void unbind(T target) {
    target.loading = null;
    target.icon = null;
    target.tvName = null;
    target.tvNumber = null;
    target.btAdd = null;
  }
}
