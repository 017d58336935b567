/*
 * Fills the cropImageView field of a CropViewActivity from the view with id CropImageView, which
 * the finder looks up as required, and sets the field back to null in unbind.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.cropper.CropImageView;

public class CropViewActivity$$ViewBinder<T extends cn.com.belterix.clover.view.CropViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.CropImageView, "field 'cropImageView'");
    target.cropImageView = (CropImageView) finder.castView(view, R.id.CropImageView, "field 'cropImageView'");
  }

  @Override public void unbind(T target) {
    target.cropImageView = null;
  }
}
