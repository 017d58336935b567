/*
 * Connects SearchActivity's annotated fields to views found in the given source and wires its back
 * button, as a ButterKnife.ViewBinder. bind looks up each view by id and casts it where the field
 * is narrower than View. unbind clears the nine field references again.
 */
package cn.com.belterix.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every id here
    // must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.web_search, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.no_content_layout, "field 'noResultText'");
    target.noResultText = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.appmsg_label, "field 'appmsgLabel'");
    target.appmsgLabel = finder.castView(view, R.id.appmsg_label, "field 'appmsgLabel'");
    view = finder.findRequiredView(source, R.id.jxLabel, "field 'jxLabel'");
    target.jxLabel = finder.castView(view, R.id.jxLabel, "field 'jxLabel'");
    view = finder.findRequiredView(source, R.id.record, "field 'voiceImg'");
    target.voiceImg = finder.castView(view, R.id.record, "field 'voiceImg'");
    view = finder.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout'");
    target.voiceLayout = view;
    // header_back gets no field; it is looked up only to attach the click handler.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onBack'");
    // Clicks go through ButterKnife's DebouncingOnClickListener to target.onBack, the activity's
    // @OnClick method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onBack();
      }
    });
  }

  /**
   * Only the fields are reset; the click listener set on header_back stays on that view.
   */
  @Override public void unbind(T target) {
    target.emptyView = null;
    target.searchView = null;
    target.recyclerView = null;
    target.noResultText = null;
    target.header = null;
    target.appmsgLabel = null;
    target.jxLabel = null;
    target.voiceImg = null;
    target.voiceLayout = null;
  }
}
