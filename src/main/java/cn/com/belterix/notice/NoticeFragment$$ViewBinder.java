/*
 * Copies views out of an inflated layout into the fields of a NoticeFragment and clears them
 * again. bind looks up each view by resource id with the ButterKnife finder, which fails with the
 * quoted field description if a required view is absent. It casts the view wherever the field is
 * narrower than View. unbind sets the same nine fields back to null, so the fragment keeps no
 * views after its layout is gone.
 */
package cn.com.belterix.notice;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class NoticeFragment$$ViewBinder<T extends cn.com.belterix.notice.NoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'lvTweets'");
    target.lvTweets = finder.castView(view, R.id.listview, "field 'lvTweets'");
    // The same local is reused for every lookup. No cast is made for addLayout, rivPlus and back
    // because those fields are plain View.
    view = finder.findRequiredView(source, R.id.add_layout, "field 'addLayout'");
    target.addLayout = view;
    view = finder.findRequiredView(source, R.id.add_class, "field 'addTextView'");
    target.addTextView = finder.castView(view, R.id.add_class, "field 'addTextView'");
    view = finder.findRequiredView(source, R.id.create_class, "field 'createTextView'");
    target.createTextView = finder.castView(view, R.id.create_class, "field 'createTextView'");
    view = finder.findRequiredView(source, R.id.tv1, "field 'addTtitle'");
    target.addTtitle = finder.castView(view, R.id.tv1, "field 'addTtitle'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'title'");
    target.title = finder.castView(view, R.id.header_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'rivPlus'");
    target.rivPlus = view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
  }

  @Override public void unbind(T target) {
    target.lvTweets = null;
    target.addLayout = null;
    target.addTextView = null;
    target.createTextView = null;
    target.addTtitle = null;
    target.title = null;
    target.rivPlus = null;
    target.back = null;
    target.tvBack = null;
  }
}
