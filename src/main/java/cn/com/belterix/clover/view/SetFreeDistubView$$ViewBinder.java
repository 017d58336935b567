/*
 * Binds the seven view fields of the start-and-duration settings screen (two seek bars, three
 * labels, a header back view and a header title) onto a SetFreeDistubView target, and clears them
 * again. bind looks up each id with findRequiredView, so a missing view fails the bind. Typed
 * fields also pass through castView to check the view's class, while backV stays a plain View and
 * skips the cast.
 */
package cn.com.belterix.clover.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class SetFreeDistubView$$ViewBinder<T extends SetFreeDistubView> implements ButterKnife.ViewBinder<T> {

  /**
   * The quoted field name in each call only labels the error raised when that id cannot be found
   * in source.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.ftStartSeek = (SeekBar) finder.castView(finder.<View>findRequiredView(source, R.id.free_time_start_seekbar, "field 'ftStartSeek'"), R.id.free_time_start_seekbar, "field 'ftStartSeek'");
    target.ftDurationSeek = (SeekBar) finder.castView(finder.<View>findRequiredView(source, R.id.free_time_duration_seekbar, "field 'ftDurationSeek'"), R.id.free_time_duration_seekbar, "field 'ftDurationSeek'");
    target.ftStartText = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.free_time_start_text, "field 'ftStartText'"), R.id.free_time_start_text, "field 'ftStartText'");
    target.ftDurationText = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.free_time_duration_text, "field 'ftDurationText'"), R.id.free_time_duration_text, "field 'ftDurationText'");
    target.ftDesText = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.free_time_des, "field 'ftDesText'"), R.id.free_time_des, "field 'ftDesText'");
    target.backV = finder.<View>findRequiredView(source, R.id.header_back, "field 'backV'");
    target.titleText = (TextView) finder.castView(finder.<View>findRequiredView(source, R.id.header_title, "field 'titleText'"), R.id.header_title, "field 'titleText'");
  }

  /**
   * Nulls the same seven fields that bind sets, so the activity stops holding its views; the
   * target must not touch them after this.
   */
  @Override public void unbind(T target) {
    target.ftStartSeek = null;
    target.ftDurationSeek = null;
    target.ftStartText = null;
    target.ftDurationText = null;
    target.ftDesText = null;
    target.backV = null;
    target.titleText = null;
  }
}
