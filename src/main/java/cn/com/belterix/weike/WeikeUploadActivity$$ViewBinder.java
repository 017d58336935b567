/*
 * Binds six views of a WeikeUploadActivity by id: the description EditText, the course TextView,
 * the course-selection LinearLayout, and three ImageViews. The add button is looked up with an id
 * from the support design library's R class instead of the app's R. unbind sets all six fields
 * back to null.
 */
package cn.com.belterix.weike;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WeikeUploadActivity$$ViewBinder<T extends WeikeUploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_weike_publish_words, "field 'etWords'");
    target.etWords = finder.castView(view, R.id.view_weike_publish_words, "field 'etWords'");
    view = finder.findRequiredView(source, R.id.view_weike_publish_tag, "field 'textView'");
    target.textView = finder.castView(view, R.id.view_weike_publish_tag, "field 'textView'");
    view = finder.findRequiredView(source, R.id.view_weike_publish_to, "field 'selectCourse'");
    target.selectCourse = finder.castView(view, R.id.view_weike_publish_to, "field 'selectCourse'");
    view = finder.findRequiredView(source, R.id.video_preview, "field 'videoPreview'");
    target.videoPreview = finder.castView(view, R.id.video_preview, "field 'videoPreview'");
    view = finder.findRequiredView(source, R.id.prviewIcon, "field 'previewIcon'");
    target.previewIcon = finder.castView(view, R.id.prviewIcon, "field 'previewIcon'");
    // This id matches the @Bind on addWeik and the id tested in WeikeUploadActivity.onClick, so
    // all three must change together.
    view = finder.findRequiredView(source, android.support.design.R.id.add, "field 'addWeik'");
    target.addWeik = finder.castView(view, android.support.design.R.id.add, "field 'addWeik'");
  }

  @Override public void unbind(T target) {
    target.etWords = null;
    target.textView = null;
    target.selectCourse = null;
    target.videoPreview = null;
    target.previewIcon = null;
    target.addWeik = null;
  }
}
