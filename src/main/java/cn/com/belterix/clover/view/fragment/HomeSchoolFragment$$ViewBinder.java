/*
 * Binds HomeSchoolFragment's view fields from its layout using ButterKnife. bind looks up twelve
 * required views by resource id in the given source and stores each in a field on the fragment,
 * casting nine of them to the field's declared type. unbind sets the same twelve fields back to
 * null. bind has to run before those fields are read, and unbind after the views are released.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class HomeSchoolFragment$$ViewBinder<T extends HomeSchoolFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * The Finder hides whether source is a view, activity or dialog; findRequiredView fails when the
   * id is absent, and the quoted field name appears in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // castView converts the found view to the field's type, so a layout element of the wrong class
    // fails here, naming this id and field.
    target.tvTweetCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_tweet_count, "field 'tvTweetCount'"), R.id.tv_tweet_count, "field 'tvTweetCount'");
    target.viewTweet = finder.castView((View) finder.findRequiredView(source, R.id.view_tweet, "field 'viewTweet'"), R.id.view_tweet, "field 'viewTweet'");
    target.ivTweet = finder.castView((View) finder.findRequiredView(source, R.id.iv_tweet, "field 'ivTweet'"), R.id.iv_tweet, "field 'ivTweet'");
    target.tvNoticeCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_notice_count, "field 'tvNoticeCount'"), R.id.tv_notice_count, "field 'tvNoticeCount'");
    target.viewNotice = finder.castView((View) finder.findRequiredView(source, R.id.view_notice, "field 'viewNotice'"), R.id.view_notice, "field 'viewNotice'");
    target.ivNotice = finder.castView((View) finder.findRequiredView(source, R.id.iv_notice, "field 'ivNotice'"), R.id.iv_notice, "field 'ivNotice'");
    target.tvHomeworkCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_homework_count, "field 'tvHomeworkCount'"), R.id.tv_homework_count, "field 'tvHomeworkCount'");
    target.viewHomework = finder.castView((View) finder.findRequiredView(source, R.id.view_homework, "field 'viewHomework'"), R.id.view_homework, "field 'viewHomework'");
    target.ivHomework = finder.castView((View) finder.findRequiredView(source, R.id.iv_homework, "field 'ivHomework'"), R.id.iv_homework, "field 'ivHomework'");
    // These three fields are plain View, so they skip the cast.
    target.search = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.voiceImg = finder.findRequiredView(source, R.id.voiceImg, "field 'voiceImg'");
    target.header_view_line = finder.findRequiredView(source, R.id.header_view_line, "field 'header_view_line'");
  }

  /**
   * Keep this list in step with bind, so that no field still points at a view after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTweetCount = null;
    target.viewTweet = null;
    target.ivTweet = null;
    target.tvNoticeCount = null;
    target.viewNotice = null;
    target.ivNotice = null;
    target.tvHomeworkCount = null;
    target.viewHomework = null;
    target.ivHomework = null;
    target.search = null;
    target.voiceImg = null;
    target.header_view_line = null;
  }
}
