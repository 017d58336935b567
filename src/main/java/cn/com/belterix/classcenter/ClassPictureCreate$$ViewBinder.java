/*
 * Generated ButterKnife binder for ClassPictureCreate: bind looks up four views by id in the
 * source and assigns them to the activity's fields, and unbind sets the same four fields back to
 * null. Any code that reads those fields has to run between the two calls.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ClassPictureCreate$$ViewBinder<T extends ClassPictureCreate> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name when the id is missing from the layout.
    // castView then checks that the view has the declared type. classLayout skips the cast because
    // it is a plain View.
    target.nameEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.widget_class_pics_create_name, "field 'nameEditText'"), R.id.widget_class_pics_create_name, "field 'nameEditText'");
    target.desceEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.widget_class_pics_create_desc, "field 'desceEditText'"), R.id.widget_class_pics_create_desc, "field 'desceEditText'");
    target.classButton = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.widget_class_pics_create_class, "field 'classButton'"), R.id.widget_class_pics_create_class, "field 'classButton'");
    target.classLayout = (View) finder.findRequiredView(source, R.id.widget_class_pics_create_class_ll, "field 'classLayout'");
  }

  @Override
  public void unbind(T target) {
    target.nameEditText = null;
    target.desceEditText = null;
    target.classButton = null;
    target.classLayout = null;
  }
}
