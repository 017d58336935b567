/*
 * Looks up the video grid, the class-picker row and the class-name label in the activity's view
 * tree by resource id and stores them in the activity's fields. findRequiredView fails with the
 * quoted field name if an id is absent. unbind clears the same three fields.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassFileVideo$$ViewBinder<T extends ClassFileVideo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'photoGrid'");
    target.photoGrid = finder.castView(view, R.id.noScrollgridview, "field 'photoGrid'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'selectClassName'");
    // selectClassName is declared as a plain View, so it is stored without a cast.
    target.selectClassName = view;
    view = finder.findRequiredView(source, R.id.class_file_classname, "field 'name'");
    target.name = finder.castView(view, R.id.class_file_classname, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.photoGrid = null;
    target.selectClassName = null;
    target.name = null;
  }
}
