/*
 * Binds two views from the publish-sign layout into PublishSignActivity: the text field into
 * etWords and the button under it into btnClearWords. Each view is looked up by its resource id
 * and cast to the field's type, with a field description passed in for error reporting.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class PublishSignActivity$$ViewBinder<T extends PublishSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
    target.etWords = (EditText) finder.castView(view, R.id.view_note_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'");
    target.btnClearWords = (Button) finder.castView(view, R.id.view_note_publish_words_left, "field 'btnClearWords'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields on unbind releases the activity's references to the layout's views.
    target.etWords = null;
    target.btnClearWords = null;
  }
}
