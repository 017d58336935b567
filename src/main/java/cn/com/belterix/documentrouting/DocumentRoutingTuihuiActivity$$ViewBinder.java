/*
 * Looks up each view the return screen uses by its layout id, casts it to the field's type and
 * stores it in the matching field of the target activity, and `unbind` clears those same seven
 * fields again.
 */
package cn.com.belterix.documentrouting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;

import com.widget.RotateImageView;

public class DocumentRoutingTuihuiActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingTuihuiActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // `findRequiredView` fails with the quoted field description if the id is missing from the
    // layout, and `castView` fails with the same description if the view is not of the field's
    // type.
    target.headerBack = (RotateImageView) finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.headerOperate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'"), R.id.header_operate, "field 'headerOperate'");
    target.etInfo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_info, "field 'etInfo'"), R.id.et_info, "field 'etInfo'");
    // No cast step here because the field is declared as a plain `View`, so any view with this id
    // fits.
    target.ll_to_next = (View) finder.findRequiredView(source, R.id.ll_to_next, "field 'll_to_next'");
    target.tv_info_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_info_title, "field 'tv_info_title'"), R.id.tv_info_title, "field 'tv_info_title'");
    target.documentSelectView = (DocumentSelectView) finder.castView((View) finder.findRequiredView(source, R.id.document_select_view, "field 'documentSelectView'"), R.id.document_select_view, "field 'documentSelectView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind every bound field is null, so the activity's handlers must not touch these
    // views once this has run.
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.etInfo = null;
    target.ll_to_next = null;
    target.tv_info_title = null;
    target.documentSelectView = null;
  }
}
