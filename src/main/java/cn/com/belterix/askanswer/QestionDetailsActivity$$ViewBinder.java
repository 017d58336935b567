/*
 * Connects QestionDetailsActivity's fields to its layout views and releases them: bind finds and
 * casts four views, and unbind nulls the same four.
 */
package cn.com.belterix.askanswer;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class QestionDetailsActivity$$ViewBinder<T extends QestionDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.questionList, "field 'questionList'");
    target.questionList = finder.castView(view, R.id.questionList, "field 'questionList'");
    // The title view's id comes from the Android design support library's R class rather than the
    // app's, so the layout must carry that id.
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'title'");
    target.title = finder.castView(view, android.support.design.R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.questionList = null;
    target.title = null;
  }
}
