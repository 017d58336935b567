/*
 * Connects ActivityOpusActivity to its layout through ButterKnife. bind looks up six views by id
 * and stores each in the matching package-visible field of the target, and unbind nulls those same
 * fields. Both methods must stay in step with the fields marked @Bind in the activity.
 */
package cn.com.belterix.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class ActivityOpusActivity$$ViewBinder<T extends ActivityOpusActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is fetched with findRequiredView, which fails with the field description when the view
   * is absent; castView then converts it to the field's type, such as RefreshListView for
   * rlv_opus.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_opus, "field 'rlv_opus'");
    target.rlv_opus = finder.castView(view, R.id.rlv_opus, "field 'rlv_opus'");
    view = finder.findRequiredView(source, R.id.ll_opus_load, "field 'll_opus_load'");
    target.ll_opus_load = finder.castView(view, R.id.ll_opus_load, "field 'll_opus_load'");
    view = finder.findRequiredView(source, R.id.tv_opus_load_name, "field 'tv_opus_load_name'");
    target.tv_opus_load_name = finder.castView(view, R.id.tv_opus_load_name, "field 'tv_opus_load_name'");
    view = finder.findRequiredView(source, R.id.pb_opus_load, "field 'pb_opus_load'");
    target.pb_opus_load = finder.castView(view, R.id.pb_opus_load, "field 'pb_opus_load'");
    view = finder.findRequiredView(source, R.id.tv_opus_load_percents, "field 'tv_opus_load_percents'");
    target.tv_opus_load_percents = finder.castView(view, R.id.tv_opus_load_percents, "field 'tv_opus_load_percents'");
    view = finder.findRequiredView(source, R.id.layout_no_data, "field 'layout_no_data'");
    target.layout_no_data = finder.castView(view, R.id.layout_no_data, "field 'layout_no_data'");
  }

  /**
   * Drops the six references so the views are not held after unbinding.
   */
  @Override public void unbind(T target) {
    target.rlv_opus = null;
    target.ll_opus_load = null;
    target.tv_opus_load_name = null;
    target.pb_opus_load = null;
    target.tv_opus_load_percents = null;
    target.layout_no_data = null;
  }
}
