/*
 * Binds the eight views of the upload progress screen to the activity's package-visible fields by
 * resource id, and nulls them again on unbind. ButterKnife's findRequiredView fails with an error
 * naming the field when an id is absent from the layout, so every id listed here must exist in the
 * layout. castView then converts each found view to the declared type of its field.
 */
package cn.com.belterix.weike;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class WeikeUploadProgressActivity$$ViewBinder<T extends cn.com.belterix.weike.WeikeUploadProgressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind in the order written. The field name string appears only in error messages,
   * so renaming a field means updating it here too.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.image = finder.castView((View) finder.findRequiredView(
        source, R.id.upload_weike_image, "field 'image'"), R.id.upload_weike_image, "field 'image'");
    target.btn = finder.castView((View) finder.findRequiredView(
        source, R.id.cancel_btn, "field 'btn'"), R.id.cancel_btn, "field 'btn'");
    target.nameText = finder.castView((View) finder.findRequiredView(
        source, R.id.name, "field 'nameText'"), R.id.name, "field 'nameText'");
    target.percentText = finder.castView((View) finder.findRequiredView(
        source, R.id.complete_percent, "field 'percentText'"), R.id.complete_percent, "field 'percentText'");
    target.progress = finder.castView((View) finder.findRequiredView(
        source, R.id.progressbar, "field 'progress'"), R.id.progressbar, "field 'progress'");
    target.countText = finder.castView((View) finder.findRequiredView(
        source, R.id.complete_count, "field 'countText'"), R.id.complete_count, "field 'countText'");
    // The two state containers are typed as plain View, so no cast is needed. The activity only
    // toggles their visibility.
    target.loadingView = (View) finder.findRequiredView(
        source, R.id.loadingView, "field 'loadingView'");
    target.loadedView = (View) finder.findRequiredView(
        source, R.id.loadedView, "field 'loadedView'");
  }

  /**
   * Clears every field set in bind, so the target no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.btn = null;
    target.nameText = null;
    target.percentText = null;
    target.progress = null;
    target.countText = null;
    target.loadingView = null;
    target.loadedView = null;
  }
}
