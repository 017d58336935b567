/*
 * Looks up each view the activity declares by its resource id in the given source and assigns it
 * to the matching field of the target, then sets all of those fields back to null on unbind. Every
 * lookup is required, so bind must run after the layout holding all eleven ids has been set, and a
 * missing id fails the bind. Unbind drops the activity's references so the views are no longer
 * held through these fields.
 */
package cn.com.belterix.documentrouting;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class DocumentRoutingOperateActivity$$ViewBinder<T extends cn.com.belterix.documentrouting.DocumentRoutingOperateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // castView casts the found view to the declared type of the field; the quoted field name is
    // only used in the message of a failed lookup or cast.
    target.headerBack = finder.castView((View) finder.findRequiredView(source, R.id.header_back, "field 'headerBack'"), R.id.header_back, "field 'headerBack'");
    target.headerTitle = finder.castView((View) finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'"), R.id.header_title, "field 'headerTitle'");
    target.headerOperate = finder.castView((View) finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'"), R.id.header_operate, "field 'headerOperate'");
    target.etInfo = finder.castView((View) finder.findRequiredView(source, R.id.et_info, "field 'etInfo'"), R.id.et_info, "field 'etInfo'");
    // ll_to_next, rtl_xieban and rtl_zhuban are declared as plain View, so no cast step is needed
    // for them.
    target.ll_to_next = (View) finder.findRequiredView(source, R.id.ll_to_next, "field 'll_to_next'");
    target.tv_info_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_info_title, "field 'tv_info_title'"), R.id.tv_info_title, "field 'tv_info_title'");
    target.documentSelectView = finder.castView((View) finder.findRequiredView(source, R.id.document_select_view, "field 'documentSelectView'"), R.id.document_select_view, "field 'documentSelectView'");
    target.rtl_xieban = (View) finder.findRequiredView(source, R.id.rtl_xieban, "field 'rtl_xieban'");
    target.rtl_zhuban = (View) finder.findRequiredView(source, R.id.rtl_zhuban, "field 'rtl_zhuban'");
    target.zhuban_checked = finder.castView((View) finder.findRequiredView(source, R.id.zhuban_checked, "field 'zhuban_checked'"), R.id.zhuban_checked, "field 'zhuban_checked'");
    target.xiehan_checked = finder.castView((View) finder.findRequiredView(source, R.id.xiehan_checked, "field 'xiehan_checked'"), R.id.xiehan_checked, "field 'xiehan_checked'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so adding a binding means adding its reset too.
    target.headerBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.etInfo = null;
    target.ll_to_next = null;
    target.tv_info_title = null;
    target.documentSelectView = null;
    target.rtl_xieban = null;
    target.rtl_zhuban = null;
    target.zhuban_checked = null;
    target.xiehan_checked = null;
  }
}
