/*
 * Connects the activity's annotated view fields to views found in a layout source, and clears them
 * again. bind looks each id up in the source and assigns the result to the matching field of the
 * target. unbind sets the same fields back to null. The string passed with each lookup names the
 * field, so a failed lookup or cast reports which field could not be bound.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RefreshListView;

public class TweetCommonView$$ViewBinder<T extends cn.com.belterix.tweet.TweetCommonView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView, which fails when the source lacks it, so the
   * layout must contain all nine ids. Fields typed narrower than View are also passed through
   * castView, which fails with the named field when the found view has another type. Fields typed
   * as plain View take the looked-up view as it is.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_header_view, "field 'vRefreshHeaderView'");
    target.vRefreshHeaderView = view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh_header_view_icon, "field 'vCloverLoading'");
    target.vCloverLoading = view;
    view = finder.findRequiredView(source, R.id.view_tweets_listview, "field 'lvTweets'");
    target.lvTweets = (RefreshListView) finder.castView(view, R.id.view_tweets_listview, "field 'lvTweets'");
    view = finder.findRequiredView(source, R.id.download_box, "field 'vFileDownload'");
    target.vFileDownload = view;
    view = finder.findRequiredView(source, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    target.tvFileDownloadCancel = (ImageView) finder.castView(view, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    target.ivFileDownloadIcon = (ImageView) finder.castView(view, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    target.tvFileDownloadTitle = (TextView) finder.castView(view, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    target.tvFileDownloadRate = (TextView) finder.castView(view, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
    target.pbFileDownload = (ProgressBar) finder.castView(view, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
  }

  /**
   * Clears the same nine fields that bind sets, so the target keeps no references to the views
   * once it is unbound.
   */
  @Override public void unbind(T target) {
    target.vRefreshHeaderView = null;
    target.vCloverLoading = null;
    target.lvTweets = null;
    target.vFileDownload = null;
    target.tvFileDownloadCancel = null;
    target.ivFileDownloadIcon = null;
    target.tvFileDownloadTitle = null;
    target.tvFileDownloadRate = null;
    target.pbFileDownload = null;
  }
}
