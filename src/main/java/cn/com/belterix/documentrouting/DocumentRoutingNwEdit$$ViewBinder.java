/*
 * Connects the edit screen's view fields to the views of its inflated layout, and later detaches
 * them. bind looks up each of the twelve ids in source and assigns the cast view to the matching
 * field of the target. unbind clears the same twelve fields, so the two methods must list the same
 * members.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

/**
 * The bound on T lets this binder serve the edit activity or any subclass of it, writing directly
 * to its package-private fields.
 */
public class DocumentRoutingNwEdit$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingNwEdit> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a required view and then casts it to the field's type. A missing id
   * or a view of the wrong type makes the call fail, and the quoted field description goes into
   * that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_zbdw, "field 'etZbdw'");
    target.etZbdw = finder.castView(view, R.id.et_zbdw, "field 'etZbdw'");
    view = finder.findRequiredView(source, R.id.ds_zb_view, "field 'dsZbView'");
    target.dsZbView = finder.castView(view, R.id.ds_zb_view, "field 'dsZbView'");
    view = finder.findRequiredView(source, R.id.et_xbdw, "field 'etXbdw'");
    target.etXbdw = finder.castView(view, R.id.et_xbdw, "field 'etXbdw'");
    view = finder.findRequiredView(source, R.id.ds_xb_view, "field 'dsXbView'");
    target.dsXbView = finder.castView(view, R.id.ds_xb_view, "field 'dsXbView'");
    view = finder.findRequiredView(source, R.id.et_blyj, "field 'etBlyj'");
    target.etBlyj = finder.castView(view, R.id.et_blyj, "field 'etBlyj'");
    view = finder.findRequiredView(source, R.id.ll_bg, "field 'llBg'");
    target.llBg = finder.castView(view, R.id.ll_bg, "field 'llBg'");
    view = finder.findRequiredView(source, R.id.ll_zbdwxbr, "field 'llZbdwxbr'");
    target.llZbdwxbr = finder.castView(view, R.id.ll_zbdwxbr, "field 'llZbdwxbr'");
    view = finder.findRequiredView(source, R.id.ll_xbdwjbr, "field 'llXbdwjbr'");
    target.llXbdwjbr = finder.castView(view, R.id.ll_xbdwjbr, "field 'llXbdwjbr'");
  }

  /**
   * Dropping every view reference lets the views be collected once the target is unbound. After
   * that, any use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.mListView = null;
    target.etZbdw = null;
    target.dsZbView = null;
    target.etXbdw = null;
    target.dsXbView = null;
    target.etBlyj = null;
    target.llBg = null;
    target.llZbdwxbr = null;
    target.llXbdwjbr = null;
  }
}
