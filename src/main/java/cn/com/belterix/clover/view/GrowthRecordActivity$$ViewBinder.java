/*
 * Binds the four widget fields of a GrowthRecordActivity to views in the given source, and clears
 * them in unbind. Every id is required. vLoading is a plain View and is assigned without a cast;
 * the others are cast to their declared types.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.GrowthRecordView;

public class GrowthRecordActivity$$ViewBinder<T extends GrowthRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_growth_record, "field 'growthRecordView'");
    target.growthRecordView = (GrowthRecordView) finder.castView(view, R.id.view_growth_record, "field 'growthRecordView'");
    view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
    target.vLoading = view;
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    target.ivLoading = (ImageView) finder.castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.tv_year, "field 'tvYear'");
    target.tvYear = (TextView) finder.castView(view, R.id.tv_year, "field 'tvYear'");
  }

  /**
   * After this the activity no longer holds any of the four views.
   */
  @Override public void unbind(T target) {
    target.growthRecordView = null;
    target.vLoading = null;
    target.ivLoading = null;
    target.tvYear = null;
  }
}
