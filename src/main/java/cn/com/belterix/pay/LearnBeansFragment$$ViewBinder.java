/*
 * Fills the eight view fields of a LearnBeansFragment from a root view, and clears them again. In
 * bind, each lookup fails when its id is absent from the source. The quoted field name is used
 * only for the error message. Results are cast to the field's type, so billList must be an
 * IXListView and rechargeBtn a Button. backBtn and emptyView stay plain Views. moreBill reads
 * R.id.moreText and billList reads R.id.BillList. unbind nulls all eight fields, so no view may be
 * touched after it runs.
 */
package cn.com.belterix.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class LearnBeansFragment$$ViewBinder<T extends LearnBeansFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.beansCount, "field 'beansCount'");
    target.beansCount = finder.castView(view, R.id.beansCount, "field 'beansCount'");
    view = finder.findRequiredView(source, R.id.rechargeBtn, "field 'rechargeBtn'");
    target.rechargeBtn = finder.castView(view, R.id.rechargeBtn, "field 'rechargeBtn'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.header_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.header_operate, "field 'operateText'");
    target.operateText = finder.castView(view, R.id.header_operate, "field 'operateText'");
    view = finder.findRequiredView(source, R.id.moreText, "field 'moreBill'");
    target.moreBill = finder.castView(view, R.id.moreText, "field 'moreBill'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.BillList, "field 'billList'");
    target.billList = finder.castView(view, R.id.BillList, "field 'billList'");
  }

  @Override public void unbind(T target) {
    target.beansCount = null;
    target.rechargeBtn = null;
    target.titleText = null;
    target.backBtn = null;
    target.operateText = null;
    target.moreBill = null;
    target.emptyView = null;
    target.billList = null;
  }
}
