/*
 * Looks up LetterListFragment's header back view, title and tvBack by id in the given source,
 * failing through findRequiredView if any is absent, and casts the two text views. unbind nulls
 * the same three fields so the fragment no longer holds those views.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class LetterListFragment$$ViewBinder<T extends cn.com.belterix.clover.view.fragment.LetterListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'tvBack'");
  }

  @Override
  public void unbind(T target) {
    target.back = null;
    target.title = null;
    target.tvBack = null;
  }
}
