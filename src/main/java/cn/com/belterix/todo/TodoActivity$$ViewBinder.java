package cn.com.belterix.todo;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.widget.ViewPagerIndicator;

public class TodoActivity$$ViewBinder<T extends TodoActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.pageIndicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.pageIndicator, "field 'pagerIndicator'");
  }

  /**
   * Nulling the fields drops the activity's references to views of a layout that is going away.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.pagerIndicator = null;
  }
}
