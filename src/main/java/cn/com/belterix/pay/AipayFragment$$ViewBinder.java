/*
 * Fills the eight view fields of an AipayFragment from a root view, and clears them again. In
 * bind, each lookup fails when its id is absent from the source. The quoted field name is used
 * only for the error message. Results are cast to the target field's type, except submit and
 * backBtn, which stay plain Views. Three fields differ from their ids: beansNumberText reads
 * R.id.beansNumber, needPayText reads R.id.needToPayText and submit reads R.id.submit_order.
 * unbind nulls the same eight fields, so none of them may be used after it runs.
 */
package cn.com.belterix.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class AipayFragment$$ViewBinder<T extends AipayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.beansCountText, "field 'beansCountText'");
    target.beansCountText = finder.castView(view, R.id.beansCountText, "field 'beansCountText'");
    view = finder.findRequiredView(source, R.id.beansNumber, "field 'beansNumberText'");
    target.beansNumberText = finder.castView(view, R.id.beansNumber, "field 'beansNumberText'");
    view = finder.findRequiredView(source, R.id.needToPayText, "field 'needPayText'");
    target.needPayText = finder.castView(view, R.id.needToPayText, "field 'needPayText'");
    view = finder.findRequiredView(source, R.id.submit_order, "field 'submit'");
    target.submit = view;
    view = finder.findRequiredView(source, R.id.aipay, "field 'aipaySelect'");
    target.aipaySelect = finder.castView(view, R.id.aipay, "field 'aipaySelect'");
    view = finder.findRequiredView(source, R.id.wepay, "field 'wepaySelect'");
    target.wepaySelect = finder.castView(view, R.id.wepay, "field 'wepaySelect'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
  }

  @Override public void unbind(T target) {
    target.beansCountText = null;
    target.beansNumberText = null;
    target.needPayText = null;
    target.submit = null;
    target.aipaySelect = null;
    target.wepaySelect = null;
    target.backBtn = null;
    target.titleText = null;
  }
}
