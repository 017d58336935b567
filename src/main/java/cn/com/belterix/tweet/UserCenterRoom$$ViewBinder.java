/*
 * Looks up each of the activity's ten views in the given source through ButterKnife's Finder and
 * writes them into the target's package-visible fields, casting each one to the field's declared
 * type. unbind clears the same ten fields to null, so the activity stops referring to its views
 * once teardown calls it.
 */
package cn.com.belterix.tweet;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafUserList;

public class UserCenterRoom$$ViewBinder<T extends UserCenterRoom>
		implements ButterKnife.ViewBinder<T> {

	/**
	 * Each lookup uses findRequiredView, so a view missing from the layout stops binding with an
	 * error that names the quoted field. Fields typed as a widget class then go through castView
	 * with the same id and description.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;

		view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
		target.mListView = (FleafUserList) finder.castView(view, R.id.list_view,
				"field 'mListView'");

		// vFileDownload is declared as a plain View, so the found view is assigned without
		// castView; vLoading below works the same way.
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

		view = finder.findRequiredView(source, R.id.empty_tips, "field 'emptyTips'");
		target.emptyTips = (TextView) finder.castView(view, R.id.empty_tips, "field 'emptyTips'");

		view = finder.findRequiredView(source, R.id.loading_box, "field 'vLoading'");
		target.vLoading = view;

		view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
		target.ivLoading = (ImageView) finder.castView(view, R.id.loading, "field 'ivLoading'");

	}

	/**
	 * Sets exactly the fields that bind assigned back to null, in the same order; a field added to
	 * bind needs a matching line here.
	 */
	@Override
	public void unbind(T target) {
		target.mListView = null;
		target.vFileDownload = null;
		target.tvFileDownloadCancel = null;
		target.ivFileDownloadIcon = null;
		target.tvFileDownloadTitle = null;
		target.tvFileDownloadRate = null;
		target.pbFileDownload = null;
		target.emptyTips = null;
		target.vLoading = null;
		target.ivLoading = null;

	}

}
