/*
 * Connects the FleafWebView activity's annotated view fields to the views in its layout. bind
 * looks up each view by resource id through the Butter Knife finder and casts it to the field's
 * type where the field is narrower than View. unbind clears the same thirteen fields so the
 * activity no longer holds its views.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

// Generated code from Butter Knife. Do not modify!
public class FleafWebView$$ViewBinder<T extends cn.com.belterix.clover.view.FleafWebView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps. findRequiredView resolves the id, and the quoted string names the
   * field in the error raised when the id is missing. castView then narrows the view. errorView,
   * viewLoading, endRecording, removeRecording and vRecordWidgets are plain View fields, so they
   * take the found view without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local is reused for every lookup; only the field assignment keeps each result.
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webProgress, "field 'webProgress'");
    target.webProgress = finder.castView(view, R.id.webProgress, "field 'webProgress'");
    view = finder.findRequiredView(source, R.id.http_err_view, "field 'errorView'");
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.viewLoading = view;
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivAppIcon'");
    target.ivAppIcon = finder.castView(view, R.id.iv_app_icon, "field 'ivAppIcon'");
    view = finder.findRequiredView(source, R.id.ccv_loding, "field 'ccvLoding'");
    target.ccvLoding = finder.castView(view, R.id.ccv_loding, "field 'ccvLoding'");
    view = finder.findRequiredView(source, R.id.tv_web_name, "field 'tvWebName'");
    target.tvWebName = finder.castView(view, R.id.tv_web_name, "field 'tvWebName'");
    view = finder.findRequiredView(source, R.id.confim_to_end_recording, "field 'endRecording'");
    target.endRecording = view;
    view = finder.findRequiredView(source, R.id.remove_recording, "field 'removeRecording'");
    target.removeRecording = view;
    view = finder.findRequiredView(source, R.id.recorder_box, "field 'llRecorderBox'");
    target.llRecorderBox = finder.castView(view, R.id.recorder_box, "field 'llRecorderBox'");
    view = finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecorderBmp'");
    target.ivRecorderBmp = finder.castView(view, R.id.recorder_bmp, "field 'ivRecorderBmp'");
    view = finder.findRequiredView(source, R.id.view_note_publish_record_button_box, "field 'vRecordWidgets'");
    target.vRecordWidgets = view;
    view = finder.findRequiredView(source, R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'");
    target.rivPressToTalk = finder.castView(view, R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'");
  }

  /**
   * Nulls every field that bind assigns, in the same order. A field added to bind needs a matching
   * line here, or the activity keeps a reference to that view.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.webProgress = null;
    target.errorView = null;
    target.viewLoading = null;
    target.ivAppIcon = null;
    target.ccvLoding = null;
    target.tvWebName = null;
    target.endRecording = null;
    target.removeRecording = null;
    target.llRecorderBox = null;
    target.ivRecorderBmp = null;
    target.vRecordWidgets = null;
    target.rivPressToTalk = null;
  }
}
