/*
 * Binds NameEditFrag's edit box and header views by id and routes clicks on the header's operate
 * and back views to the fragment's onClick.
 */
package cn.com.belterix.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class NameEditFrag$$ViewBinder<T extends NameEditFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit, "field 'editText'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    // This view is both a field and a click target, so it is looked up once for both.
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateText' and method 'onClick'");
    target.operateText = finder.castView(view, R.id.header_operate, "field 'operateText'");
    // DebouncingOnClickListener passes clicks through doClick to onClick and drops rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The back view is not kept in a field; only its listener is set.
    view = finder.findRequiredView(source, R.id.header_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.titleText = null;
    target.operateText = null;
  }
}
