/*
 * Fills the three view fields of a ModifyMail from the layout and clears them again. bind looks up
 * each id as a required view and casts it to the field's type. unbind sets every field back to
 * null so the views are released.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ModifyMail$$ViewBinder<T extends ModifyMail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'orgiEdit'");
    target.orgiEdit = finder.castView(view, R.id.et_email, "field 'orgiEdit'");
    view = finder.findRequiredView(source, R.id.id_confirm_mailbox, "field 'newEdit'");
    target.newEdit = finder.castView(view, R.id.id_confirm_mailbox, "field 'newEdit'");
    view = finder.findRequiredView(source, R.id.id_confirm_layout, "field 'confirmView'");
    target.confirmView = view;
  }

  @Override public void unbind(T target) {
    target.orgiEdit = null;
    target.newEdit = null;
    target.confirmView = null;
  }
}
