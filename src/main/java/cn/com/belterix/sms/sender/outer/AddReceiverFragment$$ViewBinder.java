/*
 * Wires AddReceiverFragment's header and input views to its fields and click methods. bind looks
 * up each required view by id, casts it into the matching field, and attaches debounced listeners
 * to the add and back buttons. unbind only clears the four view fields.
 */
package cn.com.belterix.sms.sender.outer;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class AddReceiverFragment$$ViewBinder<T extends AddReceiverFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, and uses the description
    // string in the error message.
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.header_title, "field 'titleTv'");
    // The operate button fills a field and also gets a click handler, so both are named in the
    // description.
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateTv' and method 'addContact'");
    target.operateTv = finder.castView(view, R.id.header_operate, "field 'operateTv'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so one fast double tap calls addContact once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addContact();
      }
    });
    view = finder.findRequiredView(source, R.id.name_input, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.name_input, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.tel_input, "field 'telEdit'");
    target.telEdit = finder.castView(view, R.id.tel_input, "field 'telEdit'");
    // The back view is not stored in any field; it only gets a click handler.
    view = finder.findRequiredView(source, R.id.header_back, "method 'backPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backPressed();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.operateTv = null;
    target.nameEdit = null;
    target.telEdit = null;
  }
}
