/*
 * Fills the mail detail fragment's fifteen view fields from a layout root and clears them again,
 * so the fragment can use its views as plain fields. bind must run before any of those fields is
 * read, and after unbind every one of them is null.
 */
package cn.com.belterix.mail.view.fragment;

import android.view.View;

public class MailDetailFragment$$ViewBinder<T extends cn.com.belterix.mail.view.fragment.MailDetailFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Looks up each id under source through the finder. findRequiredView is given a field
   * description so that a missing view is reported by that name instead of coming back as null.
   * Every lookup is required, so the layout must contain all fifteen ids, including the shared
   * header ids.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // viewBack and layoutReceipt are declared as plain View, so their results are assigned without
    // castView. The other fields go through castView, which checks the found view against the
    // field's declared type and names the field if it does not match.
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.header_back, "field 'viewBack'");
    target.viewBack = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.header_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, cn.com.belterix.clover.R.id.header_title, "field 'titleTv'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.header_plus, "field 'viewOperate'");
    target.viewOperate = finder.castView(view, cn.com.belterix.clover.R.id.header_plus, "field 'viewOperate'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_mail_detail_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, cn.com.belterix.clover.R.id.tv_mail_detail_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.iv_mail_detail_attach, "field 'ivAttach'");
    target.ivAttach = finder.castView(view, cn.com.belterix.clover.R.id.iv_mail_detail_attach, "field 'ivAttach'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_mail_detail_sender, "field 'tvSender'");
    target.tvSender = finder.castView(view, cn.com.belterix.clover.R.id.tv_mail_detail_sender, "field 'tvSender'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_mail_detail_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, cn.com.belterix.clover.R.id.tv_mail_detail_time, "field 'tvTime'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.tv_mail_detail_receiver, "field 'tvReceiver'");
    target.tvReceiver = finder.castView(view, cn.com.belterix.clover.R.id.tv_mail_detail_receiver, "field 'tvReceiver'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.iv_mail_detail_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, cn.com.belterix.clover.R.id.iv_mail_detail_more, "field 'ivMore'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.layout_mail_detail_receipt, "field 'layoutReceipt'");
    target.layoutReceipt = view;
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.btn_mail_detail_send, "field 'btnReceiptSend'");
    target.btnReceiptSend = finder.castView(view, cn.com.belterix.clover.R.id.btn_mail_detail_send, "field 'btnReceiptSend'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.btn_mail_detail_cancel, "field 'btnReceiptCancel'");
    target.btnReceiptCancel = finder.castView(view, cn.com.belterix.clover.R.id.btn_mail_detail_cancel, "field 'btnReceiptCancel'");
    // This id is taken from the support design library's R class instead of the app's own, and
    // castView requires the view behind it to be a MailDetailContainer.
    view = finder.findRequiredView(source, android.support.design.R.id.container, "field 'container'");
    target.container = finder.castView(view, android.support.design.R.id.container, "field 'container'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.wb_mail_detail, "field 'wbDetail'");
    target.wbDetail = finder.castView(view, cn.com.belterix.clover.R.id.wb_mail_detail, "field 'wbDetail'");
    view = finder.findRequiredView(source, cn.com.belterix.clover.R.id.lv_mail_attachment, "field 'lvAttachment'");
    target.lvAttachment = finder.castView(view, cn.com.belterix.clover.R.id.lv_mail_attachment, "field 'lvAttachment'");
  }

  /**
   * Drops every reference that bind set, in the same order, so the fragment keeps no views once
   * its layout is released. Reading these fields before the next bind gives null.
   */
  @Override public void unbind(T target) {
    target.viewBack = null;
    target.titleTv = null;
    target.viewOperate = null;
    target.tvTitle = null;
    target.ivAttach = null;
    target.tvSender = null;
    target.tvTime = null;
    target.tvReceiver = null;
    target.ivMore = null;
    target.layoutReceipt = null;
    target.btnReceiptSend = null;
    target.btnReceiptCancel = null;
    target.container = null;
    target.wbDetail = null;
    target.lvAttachment = null;
  }
}
