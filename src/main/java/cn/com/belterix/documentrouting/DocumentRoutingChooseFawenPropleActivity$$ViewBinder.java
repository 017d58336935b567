/*
 * Binds seven view fields of DocumentRoutingChooseFawenPropleActivity to views found by resource
 * id in the source, and clears all seven fields again on unbind.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentRoutingChooseFawenPropleActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingChooseFawenPropleActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source with findRequiredView and cast to its field's type with
   * castView. The quoted field text goes into the error ButterKnife raises if the id is missing or
   * the view has the wrong type, so every one of these ids must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = (TextView) finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    // This id comes from the support design library's R class, not the app's R, so the layout must
    // hold a view with that library id.
    view = finder.findRequiredView(source, android.support.design.R.id.search_src_text, "field 'searchSrcText'");
    target.searchSrcText = (EditText) finder.castView(view, android.support.design.R.id.search_src_text, "field 'searchSrcText'");
    view = finder.findRequiredView(source, R.id.search_clear_button, "field 'searchClearButton'");
    target.searchClearButton = (ImageView) finder.castView(view, R.id.search_clear_button, "field 'searchClearButton'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    target.ivClear = (ImageView) finder.castView(view, R.id.iv_clear, "field 'ivClear'");
  }

  /**
   * Only the field references are cleared; listeners set on these views are not removed here.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerOperate = null;
    target.headerTitle = null;
    target.searchSrcText = null;
    target.searchClearButton = null;
    target.listview = null;
    target.ivClear = null;
  }
}
