/*
 * Generated ButterKnife binder for the update-notes screen: bind fills tvInfo and tvTitle from the
 * info and title ids and fails if either view is absent, and unbind sets both back to null.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class UpdateIntroduce$$ViewBinder<T extends UpdateIntroduce> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    target.tvInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.info, "field 'tvInfo'"), R.id.info, "field 'tvInfo'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'tvTitle'"), R.id.title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.tvInfo = null;
    target.tvTitle = null;
  }
}
