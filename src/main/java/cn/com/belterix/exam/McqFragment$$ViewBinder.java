/*
 * Butter Knife binder that finds the required option list view in the source, casts it and stores
 * it in the fragment's optionList field; unbind clears that field again.
 */
package cn.com.belterix.exam;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.VertScrollList;

public class McqFragment$$ViewBinder<T extends McqFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.single_option_list, "field 'optionList'");
    target.optionList = (VertScrollList) finder.castView(view, R.id.single_option_list, "field 'optionList'");
  }

  @Override public void unbind(T target) {
    target.optionList = null;
  }
}
