/*
 * Binds and releases the view fields of a SignInFragment through ButterKnife's Finder: bind looks
 * up each required view by id in the source and assigns it to the target's package-private fields,
 * and unbind sets them to null so the fragment holds no views once it is unbound.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SignInFragment$$ViewBinder<T extends SignInFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in source, and the quoted field name goes into
    // that error message.
    view = finder.findRequiredView(source, R.id.signSuccess, "field 'signText'");
    target.signText = finder.castView(view, R.id.signSuccess, "field 'signText'");
    view = finder.findRequiredView(source, R.id.signTips, "field 'tipsText'");
    target.tipsText = finder.castView(view, R.id.signTips, "field 'tipsText'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
  }

  @Override public void unbind(T target) {
    target.signText = null;
    target.tipsText = null;
    target.title = null;
    target.back = null;
  }
}
