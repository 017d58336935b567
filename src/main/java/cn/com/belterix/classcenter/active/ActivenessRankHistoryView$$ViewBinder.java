/*
 * Copies three views from the given source into the bound fields of ActivenessRankHistoryView, and
 * clears them again on unbind. Each lookup uses findRequiredView, so a layout that lacks one of
 * the ids fails with the quoted field name. enter_activeness_tv is also cast to TextView through
 * castView, while the two containers stay plain Views.
 */
package cn.com.belterix.classcenter.active;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class ActivenessRankHistoryView$$ViewBinder<T extends ActivenessRankHistoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rank_list_container, "field 'rank_list_container'");
    target.rank_list_container = view;
    view = finder.findRequiredView(source, R.id.rank_no_data_container, "field 'rank_no_data_container'");
    target.rank_no_data_container = view;
    view = finder.findRequiredView(source, R.id.enter_activeness_tv, "field 'enter_activeness_tv'");
    target.enter_activeness_tv = finder.castView(view, R.id.enter_activeness_tv, "field 'enter_activeness_tv'");
  }

  @Override public void unbind(T target) {
    target.rank_list_container = null;
    target.rank_no_data_container = null;
    target.enter_activeness_tv = null;
  }
}
