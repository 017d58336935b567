/*
 * Binds the FileExp breadcrumb container: bind looks up R.id.ll_file_nav in the source, fails if
 * it is missing, casts it to LinearLayout and stores it in ll_file_nav, and unbind clears that
 * field.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class FileExp$$ViewBinder<T extends FileExp> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.ll_file_nav, "field 'll_file_nav'");
    target.ll_file_nav = (LinearLayout) finder.castView(view, R.id.ll_file_nav, "field 'll_file_nav'");
  }

  @Override public void unbind(T target) {
    target.ll_file_nav = null;
  }
}
