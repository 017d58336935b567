/*
 * Binds the gallery activity's pager, save button, original-image button and title from the given
 * source by resource id. `unbind` later clears those same four fields.
 */
package cn.com.belterix.clover.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GalleryViewActivity$$ViewBinder<T extends GalleryViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails with the quoted field name if the id is missing from the layout.
    // `castView` converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = view;
    view = finder.findRequiredView(source, R.id.orign, "field 'orign'");
    target.orign = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
    target.save = null;
    target.orign = null;
    target.title = null;
  }
}
