/*
 * Attaches LearningActivity's header. It stores the required header_title view in titleText and
 * sends header_back clicks to onBackClicked through a debouncing listener. unbind clears titleText
 * again, but leaves the click listener on header_back.
 */
package cn.com.belterix.course;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class LearningActivity$$ViewBinder<T extends LearningActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleText = null;
  }
}
