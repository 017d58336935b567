/*
 * Connects the RelativeActivity's view fields to views found by id in a ButterKnife source, and
 * clears those fields again on unbind.
 */
package com.iflytek.eclass.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class RelativeActivity$$ViewBinder<T extends RelativeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present, or ButterKnife reports the quoted field name; the title and list
   * views also pass through castView, which checks the found view against the field's type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.headerBack = (View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBackTv = (View) finder.findRequiredView(source, R.id.tv_back, "field 'headerBackTv'");
    target.titleTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'titleTv'"), R.id.header_title, "field 'titleTv'");
    target.listView = (IXListView) finder.castView((View) finder.findRequiredView(source, R.id.listview, "field 'listView'"), R.id.listview, "field 'listView'");
    target.emptyView = (View) finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  /**
   * Nulling every bound field lets the activity stop holding its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerBackTv = null;
    target.titleTv = null;
    target.listView = null;
    target.emptyView = null;
  }
}
