/*
 * Connects the comment screen's views to TweetCommentView's fields, and clears them again. Those
 * views are the loading box, the comment list, the attachment download panel, a recorder image,
 * the footer action texts, the input area and the footer. bind looks up each view by id and
 * assigns it. unbind sets every one of those fields back to null.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

public class TweetCommentView$$ViewBinder<T extends cn.com.belterix.tweet.TweetCommentView> implements ButterKnife.ViewBinder<T> {
	/**
	 * findRequiredView fails with an error naming the quoted field when an id is missing from the
	 * source. Lookups run in field order, so the first missing view stops binding.
	 */
	@Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
		// vLoading is a plain View field, so it is assigned without castView.
		target.vLoading = view;
		view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
		target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
		// The comment list is cast to the field's own type, which is declared in TweetCommentView.
		view = finder.findRequiredView(source, R.id.view_tweet_comment_content_listview, "field 'lvContent'");
		target.lvContent = finder.castView(view, R.id.view_tweet_comment_content_listview, "field 'lvContent'");
		// vFileDownload is the container of the download panel. The five
		// widget_attachment_download views that follow are its cancel text, icon, title, rate text
		// and progress bar.
		view = finder.findRequiredView(source, R.id.download_box, "field 'vFileDownload'");
		target.vFileDownload = view;
		view = finder.findRequiredView(source, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
		target.tvFileDownloadCancel = finder.castView(view, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
		view = finder.findRequiredView(source, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
		target.ivFileDownloadIcon = finder.castView(view, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
		view = finder.findRequiredView(source, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
		target.tvFileDownloadTitle = finder.castView(view, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
		view = finder.findRequiredView(source, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
		target.tvFileDownloadRate = finder.castView(view, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
		view = finder.findRequiredView(source, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
		target.pbFileDownload = finder.castView(view, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
		view = finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecorderBmp'");
		target.ivRecorderBmp = finder.castView(view, R.id.recorder_bmp, "field 'ivRecorderBmp'");
		// The five view_footer text fields (praise, comment, transmit, share and report) are each
		// cast to the type declared for them in TweetCommentView.
		view = finder.findRequiredView(source, R.id.view_footer_praise, "field 'praiseText'");
		target.praiseText = finder.castView(view, R.id.view_footer_praise, "field 'praiseText'");
		view = finder.findRequiredView(source, R.id.view_footer_comment, "field 'commentText'");
		target.commentText = finder.castView(view, R.id.view_footer_comment, "field 'commentText'");
		view = finder.findRequiredView(source, R.id.view_footer_transmit, "field 'transmitText'");
		target.transmitText = finder.castView(view, R.id.view_footer_transmit, "field 'transmitText'");
		view = finder.findRequiredView(source, R.id.view_footer_share, "field 'shareText'");
		target.shareText = finder.castView(view, R.id.view_footer_share, "field 'shareText'");
		view = finder.findRequiredView(source, R.id.view_footer_report, "field 'reportText'");
		target.reportText = finder.castView(view, R.id.view_footer_report, "field 'reportText'");
		// input and footer are kept as plain Views, like vLoading and vFileDownload, so none of
		// the four is cast.
		view = finder.findRequiredView(source, R.id.view_input, "field 'input'");
		target.input = view;
		view = finder.findRequiredView(source, R.id.view_footer, "field 'footer'");
		target.footer = view;
	}

	/**
	 * Clears all seventeen fields that bind sets, so the view no longer holds them.
	 */
	@Override public void unbind(T target) {
		target.vLoading = null;
		target.ivLoading = null;
		target.lvContent = null;
		target.vFileDownload = null;
		target.tvFileDownloadCancel = null;
		target.ivFileDownloadIcon = null;
		target.tvFileDownloadTitle = null;
		target.tvFileDownloadRate = null;
		target.pbFileDownload = null;
		target.ivRecorderBmp = null;
		target.praiseText = null;
		target.commentText = null;
		target.transmitText = null;
		target.shareText = null;
		target.reportText = null;
		target.input = null;
		target.footer = null;
	}
}
