package cn.com.belterix.documentrouting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DocumentRoutingReadDeatilActivity$$ViewBinder<T extends DocumentRoutingReadDeatilActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    // The header_title id is bound to the field named tvTitle.
    view = finder.findRequiredView(source, R.id.header_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.header_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.viewpager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_received, "field 'tv_received'");
    target.tv_received = finder.castView(view, R.id.tv_received, "field 'tv_received'");
    view = finder.findRequiredView(source, R.id.tv_not_received, "field 'tv_not_received'");
    target.tv_not_received = finder.castView(view, R.id.tv_not_received, "field 'tv_not_received'");
  }

  @Override
  public void unbind(T target) {
    target.headerBack = null;
    target.tvTitle = null;
    target.mPager = null;
    target.tv_received = null;
    target.tv_not_received = null;
  }
}
