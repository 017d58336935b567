/*
 * Sets the four view fields of a ClassFilesDown target from views found by resource id in the
 * given source, and sets them back to null on unbind.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

// Generated code from Butter Knife. Do not modify!
public class ClassFilesDown$$ViewBinder<T extends ClassFilesDown> implements ButterKnife.ViewBinder<T> {
  /**
   * Butter Knife's findRequiredView throws if the id is not in the source's layout, and castView
   * converts the view to the field's declared type. The quoted text names the field in any error
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.files_loading_listview, "field 'loadingListview'");
    target.loadingListview = finder.castView(view, R.id.files_loading_listview, "field 'loadingListview'");
    view = finder.findRequiredView(source, R.id.files_completed_listview, "field 'completedListview'");
    target.completedListview = finder.castView(view, R.id.files_completed_listview, "field 'completedListview'");
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'back'");
    target.back = finder.castView(view, R.id.widget_header_back, "field 'back'");
    view = finder.findRequiredView(source, R.id.widget_header_plus, "field 'clearButton'");
    target.clearButton = finder.castView(view, R.id.widget_header_plus, "field 'clearButton'");
  }

  /**
   * Nulling the fields stops the target from keeping views alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.loadingListview = null;
    target.completedListview = null;
    target.back = null;
    target.clearButton = null;
  }
}
