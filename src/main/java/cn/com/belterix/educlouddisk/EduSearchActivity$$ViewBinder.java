/*
 * Binds the search screen's text field, clear button and search button from its layout and clears
 * them on unbind. Two ids come from android.support.design.R and one from the app's own R,
 * matching the activity's annotations, and each lookup is required, so all three ids must be in
 * the layout.
 */
package cn.com.belterix.educlouddisk;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class EduSearchActivity$$ViewBinder<T extends EduSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_src_text, "field 'search_src_text'");
    target.search_src_text = finder.castView(view, R.id.search_src_text, "field 'search_src_text'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'");
    target.search_clear_button = finder.castView(view, cn.com.belterix.clover.R.id.search_clear_button, "field 'search_clear_button'");
    view = finder.findRequiredView(source, R.id.search_button, "field 'search_button'");
    target.search_button = finder.castView(view, R.id.search_button, "field 'search_button'");
  }

  /**
   * Releases the three view references when the activity is unbound.
   */
  @Override public void unbind(T target) {
    target.search_src_text = null;
    target.search_clear_button = null;
    target.search_button = null;
  }
}
