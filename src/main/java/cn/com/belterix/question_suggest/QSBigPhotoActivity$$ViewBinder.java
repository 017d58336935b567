/*
 * Connects QSBigPhotoActivity to its view. bind finds the view with id photo_view in the source,
 * casts it to PhotoView and stores it in photoView, and unbind clears that field.
 */
package cn.com.belterix.question_suggest;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import uk.co.senab.photoview.PhotoView;

public class QSBigPhotoActivity$$ViewBinder<T extends QSBigPhotoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_view, "field 'photoView'");
    target.photoView = finder.<PhotoView>castView(view, R.id.photo_view, "field 'photoView'");
  }

  @Override public void unbind(T target) {
    target.photoView = null;
  }
}
