/*
 * Connects the widgets of the knowledge picker screen to the matching fields of a
 * ChooseKnowledgeView. bind looks up each layout id in the given source and stores the view, cast
 * to the field's declared type. unbind sets the same eighteen fields back to null. Each field
 * filled in bind needs a matching null in unbind, and the view types here must stay in step with
 * the @Bind declarations and the layout.
 */
package com.iflytek.wrongquestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.MyViewPager;
import com.widget.RotateImageView;

public class ChooseKnowledgeView$$ViewBinder<T extends ChooseKnowledgeView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched and then cast in turn. findRequiredView fails with the quoted field
   * description when the id is missing from source, and castView does the same when the view's
   * class does not fit the target type. So a layout without any one of these ids stops the binding
   * at that field, before later fields are assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The one local is reused for every lookup, since each view is stored in its target field
    // straight after being found.
    View view;
    // These four ids form the header: the back arrow, the back label, the title and the right-hand
    // action text that the screen uses as its confirm button.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = (RotateImageView) finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.header_operate, "field 'headerOperate'");
    target.headerOperate = (TextView) finder.castView(view, R.id.header_operate, "field 'headerOperate'");
    // The progress bar, then four tabs, one per knowledge level. Each tab has a clickable
    // container, a dot image and a label, at index 0 to 3.
    view = finder.findRequiredView(source, R.id.kpv_pb_filterProgress, "field 'kpv_pb_filterProgress'");
    target.kpv_pb_filterProgress = (ProgressBar) finder.castView(view, R.id.kpv_pb_filterProgress, "field 'kpv_pb_filterProgress'");
    view = finder.findRequiredView(source, R.id.kpv_ll_knowledge0, "field 'kpv_ll_knowledge0'");
    target.kpv_ll_knowledge0 = (LinearLayout) finder.castView(view, R.id.kpv_ll_knowledge0, "field 'kpv_ll_knowledge0'");
    view = finder.findRequiredView(source, R.id.kpv_ll_knowledge1, "field 'kpv_ll_knowledge1'");
    target.kpv_ll_knowledge1 = (LinearLayout) finder.castView(view, R.id.kpv_ll_knowledge1, "field 'kpv_ll_knowledge1'");
    view = finder.findRequiredView(source, R.id.kpv_ll_knowledge2, "field 'kpv_ll_knowledge2'");
    target.kpv_ll_knowledge2 = (LinearLayout) finder.castView(view, R.id.kpv_ll_knowledge2, "field 'kpv_ll_knowledge2'");
    view = finder.findRequiredView(source, R.id.kpv_ll_knowledge3, "field 'kpv_ll_knowledge3'");
    target.kpv_ll_knowledge3 = (LinearLayout) finder.castView(view, R.id.kpv_ll_knowledge3, "field 'kpv_ll_knowledge3'");
    view = finder.findRequiredView(source, R.id.kpv_img_knowledge0, "field 'kpv_img_knowledge0'");
    target.kpv_img_knowledge0 = (ImageView) finder.castView(view, R.id.kpv_img_knowledge0, "field 'kpv_img_knowledge0'");
    view = finder.findRequiredView(source, R.id.kpv_img_knowledge1, "field 'kpv_img_knowledge1'");
    target.kpv_img_knowledge1 = (ImageView) finder.castView(view, R.id.kpv_img_knowledge1, "field 'kpv_img_knowledge1'");
    view = finder.findRequiredView(source, R.id.kpv_img_knowledge2, "field 'kpv_img_knowledge2'");
    target.kpv_img_knowledge2 = (ImageView) finder.castView(view, R.id.kpv_img_knowledge2, "field 'kpv_img_knowledge2'");
    view = finder.findRequiredView(source, R.id.kpv_img_knowledge3, "field 'kpv_img_knowledge3'");
    target.kpv_img_knowledge3 = (ImageView) finder.castView(view, R.id.kpv_img_knowledge3, "field 'kpv_img_knowledge3'");
    view = finder.findRequiredView(source, R.id.kpv_tv_knowledge0, "field 'kpv_tv_knowledge0'");
    target.kpv_tv_knowledge0 = (TextView) finder.castView(view, R.id.kpv_tv_knowledge0, "field 'kpv_tv_knowledge0'");
    view = finder.findRequiredView(source, R.id.kpv_tv_knowledge1, "field 'kpv_tv_knowledge1'");
    target.kpv_tv_knowledge1 = (TextView) finder.castView(view, R.id.kpv_tv_knowledge1, "field 'kpv_tv_knowledge1'");
    view = finder.findRequiredView(source, R.id.kpv_tv_knowledge2, "field 'kpv_tv_knowledge2'");
    target.kpv_tv_knowledge2 = (TextView) finder.castView(view, R.id.kpv_tv_knowledge2, "field 'kpv_tv_knowledge2'");
    view = finder.findRequiredView(source, R.id.kpv_tv_knowledge3, "field 'kpv_tv_knowledge3'");
    target.kpv_tv_knowledge3 = (TextView) finder.castView(view, R.id.kpv_tv_knowledge3, "field 'kpv_tv_knowledge3'");
    // The pager id is cast to MyViewPager, not a plain ViewPager, so the layout must declare that
    // class here.
    view = finder.findRequiredView(source, R.id.kpv_vp_viewPager, "field 'kpv_vp_viewPager'");
    target.kpv_vp_viewPager = (MyViewPager) finder.castView(view, R.id.kpv_vp_viewPager, "field 'kpv_vp_viewPager'");
  }

  /**
   * Clears every bound field so the target no longer holds the widgets after unbinding. Reading
   * any of these fields afterwards yields null.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvBack = null;
    target.headerTitle = null;
    target.headerOperate = null;
    target.kpv_pb_filterProgress = null;
    target.kpv_ll_knowledge0 = null;
    target.kpv_ll_knowledge1 = null;
    target.kpv_ll_knowledge2 = null;
    target.kpv_ll_knowledge3 = null;
    target.kpv_img_knowledge0 = null;
    target.kpv_img_knowledge1 = null;
    target.kpv_img_knowledge2 = null;
    target.kpv_img_knowledge3 = null;
    target.kpv_tv_knowledge0 = null;
    target.kpv_tv_knowledge1 = null;
    target.kpv_tv_knowledge2 = null;
    target.kpv_tv_knowledge3 = null;
    target.kpv_vp_viewPager = null;
  }
}
