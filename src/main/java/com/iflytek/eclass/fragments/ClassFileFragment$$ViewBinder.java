/*
 * Binds the fragment's view fields to views in its inflated layout and clears them again: bind
 * looks up each id in source, casts the view to the field's type and assigns it, and unbind sets
 * the same nine fields back to null.
 */
package com.iflytek.eclass.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.widget.xlistview.IXListView;

public class ClassFileFragment$$ViewBinder<T extends ClassFileFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is absent from source instead of leaving the field null,
    // and the quoted field name goes into that failure's message; castView then checks the view's
    // type.
    target.mListView = (IXListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'mListView'"), R.id.listView, "field 'mListView'");
    target.layoutLoadlist = (View) finder.findRequiredView(source, R.id.layout_loadlist, "field 'layoutLoadlist'");
    target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'"), R.id.progressbar, "field 'progressBar'");
    // This id comes from a different R class than the others; it matches the @Bind annotation on
    // nameTextView, so the two must change together.
    target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, us.zoom.videomeetings.R.id.name, "field 'nameTextView'"), us.zoom.videomeetings.R.id.name, "field 'nameTextView'");
    target.percentTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_percent, "field 'percentTextView'"), R.id.tv_percent, "field 'percentTextView'");
    target.searchView = (FleafSearchView) finder.castView((View) finder.findRequiredView(source, R.id.searchView, "field 'searchView'"), R.id.searchView, "field 'searchView'");
    target.nodataView = (View) finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.erroView = (View) finder.findRequiredView(source, R.id.view_http_err, "field 'erroView'");
    target.errFreshView = (View) finder.findRequiredView(source, R.id.refresh_page, "field 'errFreshView'");
  }

  /**
   * Nulls exactly the fields bind set, so the fragment keeps no reference to those views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.layoutLoadlist = null;
    target.progressBar = null;
    target.nameTextView = null;
    target.percentTextView = null;
    target.searchView = null;
    target.nodataView = null;
    target.erroView = null;
    target.errFreshView = null;
  }
}
