/*
 * Binds a MailSearcher's views by resource id. bind finds each required view in the source, casts
 * it into the matching target field, and gives the back header view a debounced click listener
 * that calls goBack. unbind nulls the four view fields again.
 */
package cn.com.belterix.mail.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.ViewPagerIndicator;

public class MailSearcher$$ViewBinder<T extends MailSearcher> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mQueryTextView = finder.castView(view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'mQueryTextView'"), R.id.et_search_keyword, "field 'mQueryTextView'");
    target.indicator = finder.castView(view = finder.findRequiredView(source, R.id.pageIndicator, "field 'indicator'"), R.id.pageIndicator, "field 'indicator'");
    target.viewPager = finder.castView(view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'"), R.id.viewpager, "field 'viewPager'");
    target.textView = finder.castView(view = finder.findRequiredView(source, R.id.header_title, "field 'textView'"), R.id.header_title, "field 'textView'");
    // The back view is looked up only to attach its click handler. It is not stored in any field.
    view = finder.findRequiredView(source, R.id.header_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  /**
   * Only the four field references are cleared here. The click listener set in bind is left on the
   * back view.
   */
  @Override public void unbind(T target) {
    target.mQueryTextView = null;
    target.indicator = null;
    target.viewPager = null;
    target.textView = null;
  }
}
