/*
 * Copies views from a source into the matching fields of a PicWallList. bind looks up each
 * required view by its resource id and casts it wherever the field is narrower than View. unbind
 * clears the same four fields so the target no longer holds the views.
 */
package com.iflytek.eclass.views;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.PullToRefreshGridView;

public class PicWallList$$ViewBinder<T extends PicWallList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field being bound, so a missing view can be reported against it. backV
    // is a plain View and needs no cast.
    view = (View) finder.findRequiredView(source, R.id.back, "field 'backV'");
    target.backV = view;
    view = (View) finder.findRequiredView(source, R.id.back_text, "field 'backTV'");
    target.backTV = (TextView) finder.castView(view, R.id.back_text, "field 'backTV'");
    view = (View) finder.findRequiredView(source, R.id.pic_grid_list, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.pic_grid_list, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.pullRefreshContainer, "field 'pullToRefreshGridView'");
    target.pullToRefreshGridView = (PullToRefreshGridView) finder.castView(view, R.id.pullRefreshContainer, "field 'pullToRefreshGridView'");
  }

  @Override public void unbind(T target) {
    target.backV = null;
    target.backTV = null;
    target.gridView = null;
    target.pullToRefreshGridView = null;
  }
}
