/*
 * Binds the three view fields of ClassFileFiles. bind looks up each required view by id in the
 * source and casts the grid and the label to their field types. unbind sets the same three fields
 * back to null, so the target stops holding those views.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassFileFiles$$ViewBinder<T extends cn.com.belterix.classcenter.ClassFileFiles> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.noScrollgridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'selectClassName'");
    // The class-name field is declared as a plain View, so the found view is assigned without a
    // cast.
    target.selectClassName = view;
    view = finder.findRequiredView(source, R.id.class_file_classname, "field 'name'");
    target.name = finder.castView(view, R.id.class_file_classname, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.selectClassName = null;
    target.name = null;
  }
}
