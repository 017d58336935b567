/*
 * Copies the views of a DocumentMainActivity layout into its @Bind fields and clears them again.
 * bind looks up each view by id in source, casts it to the field's declared type and assigns it.
 * unbind sets the same eight fields back to null, so the two methods must list the same fields.
 */
package cn.com.belterix.document;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentMainActivity$$ViewBinder<T extends DocumentMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, and the
    // quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
    target.headerOperate = finder.castView(view, R.id.header_plus, "field 'headerOperate'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_not_do, "field 'tvNotDo'");
    target.tvNotDo = finder.castView(view, R.id.tv_not_do, "field 'tvNotDo'");
    view = finder.findRequiredView(source, R.id.tv_do, "field 'tvDo'");
    target.tvDo = finder.castView(view, R.id.tv_do, "field 'tvDo'");
    view = finder.findRequiredView(source, R.id.ll_star, "field 'llStar'");
    // No cast is needed because llStar is declared as a plain View.
    target.llStar = view;
    view = finder.findRequiredView(source, R.id.iv_star, "field 'ivStar'");
    target.ivStar = finder.castView(view, R.id.iv_star, "field 'ivStar'");
  }

  /**
   * Drops every view reference taken in bind so the activity no longer holds its views. A field
   * bound above but left out here would keep its view.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.headerBack = null;
    target.headerOperate = null;
    target.tvTitle = null;
    target.tvNotDo = null;
    target.tvDo = null;
    target.llStar = null;
    target.ivStar = null;
  }
}
