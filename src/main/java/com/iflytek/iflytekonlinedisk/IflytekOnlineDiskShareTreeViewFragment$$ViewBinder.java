/*
 * Fills the fragment's search and rv fields from the source view when bound, with each lookup
 * marked required and labelled by its field name, and sets both to null on unbind so the fragment
 * stops holding those views.
 */
package com.iflytek.iflytekonlinedisk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class IflytekOnlineDiskShareTreeViewFragment$$ViewBinder<T extends IflytekOnlineDiskShareTreeViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.search = (View) finder.findRequiredView(source, R.id.search, "field 'search'");
    target.rv = (RecyclerView) finder.castView((View) finder.findRequiredView(source, android.support.design.R.id.container, "field 'rv'"), android.support.design.R.id.container, "field 'rv'");
  }

  @Override public void unbind(T target) {
    target.search = null;
    target.rv = null;
  }
}
