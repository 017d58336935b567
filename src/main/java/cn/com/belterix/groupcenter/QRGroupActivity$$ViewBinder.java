/*
 * Binds the five view fields of QRGroupActivity by resource id and clears them again. bind looks
 * up each view as a required view and casts it to the field's type, using the same ids as the
 * @Bind annotations. unbind sets every one of those fields back to null.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class QRGroupActivity$$ViewBinder<T extends cn.com.belterix.groupcenter.QRGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
   // Reused for each lookup, and each required view is assigned to its field before the next
   // lookup runs.
   View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, permissions.dispatcher.R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, permissions.dispatcher.R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, us.zoom.videomeetings.R.id.name, "field 'tvName'");
    target.tvName = finder.castView(view, us.zoom.videomeetings.R.id.name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.number, "field 'tvNumber'");
    target.tvNumber = finder.castView(view, R.id.number, "field 'tvNumber'");
    view = finder.findRequiredView(source, android.support.design.R.id.add, "field 'btAdd'");
    target.btAdd = finder.castView(view, android.support.design.R.id.add, "field 'btAdd'");
  }

  @Override
  public void unbind(final T target) {
    target.loading = null;
    target.icon = null;
    target.tvName = null;
    target.tvNumber = null;
    target.btAdd = null;
  }
}
