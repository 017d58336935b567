package cn.com.belterix.notice;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class NoticeDetailFragment$$ViewBinder<T extends cn.com.belterix.notice.NoticeDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFailed'");
    target.viewLoadFailed = view;
    view = finder.findRequiredView(source, R.id.ll_feedback, "field 'll_feedback'");
    target.ll_feedback = finder.castView(view, R.id.ll_feedback, "field 'll_feedback'");
  }

  @Override public void unbind(T target) {
    target.viewLoadFailed = null;
    target.ll_feedback = null;
  }
}
