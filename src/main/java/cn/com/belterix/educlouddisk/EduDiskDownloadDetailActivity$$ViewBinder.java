/*
 * Connects the layout's views to the fields of EduDiskDownloadDetailActivity and later clears
 * them. bind looks up each view id through the Finder and casts it to its field's type. unbind
 * sets the same fourteen fields back to null, so the two methods must list the same fields.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

import uk.co.senab.photoview.PhotoView;

public class EduDiskDownloadDetailActivity$$ViewBinder<T extends cn.com.belterix.educlouddisk.EduDiskDownloadDetailActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each view is required: if an id is missing from source, findRequiredView fails with an error
	 * naming the field from its description string. castView checks the view against the field's
	 * declared type in the same way.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
		target.headerBack = finder
				.castView(view, R.id.header_back, "field 'headerBack'");
		view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
		target.headerTitle = finder
				.castView(view, R.id.header_title, "field 'headerTitle'");
		// The id header_plus goes to the field headerOperate, so the id and the field name do not
		// match here.
		view = finder.findRequiredView(source, R.id.header_plus, "field 'headerOperate'");
		target.headerOperate = finder
				.castView(view, R.id.header_plus, "field 'headerOperate'");
		view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
		target.ivIcon = finder
				.castView(view, R.id.iv_icon, "field 'ivIcon'");
		view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
		target.tvProgress = finder
				.castView(view, R.id.tv_progress, "field 'tvProgress'");
		view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
		target.progressbar = finder
				.castView(view, R.id.progressbar, "field 'progressbar'");
		view = finder.findRequiredView(source, R.id.btn_cancel_download, "field 'btnCancelDownload'");
		target.btnCancelDownload = finder
				.castView(view, R.id.btn_cancel_download, "field 'btnCancelDownload'");
		view = finder.findRequiredView(source, R.id.ll_progress_box, "field 'llProgressBox'");
		target.llProgressBox = finder
				.castView(view, R.id.ll_progress_box, "field 'llProgressBox'");
		view = finder.findRequiredView(source, R.id.root, "field 'root'");
		target.root = finder
				.castView(view, R.id.root, "field 'root'");
		view = finder.findRequiredView(source, R.id.tv_file_name, "field 'tvFileName'");
		target.tvFileName = finder
				.castView(view, R.id.tv_file_name, "field 'tvFileName'");
		view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
		target.tvDownload = finder
				.castView(view, R.id.tv_download, "field 'tvDownload'");
		view = finder.findRequiredView(source, R.id.photoview, "field 'photoview'");
		target.photoview = finder
				.castView(view, R.id.photoview, "field 'photoview'");
		view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
		target.tvPercent = finder
				.castView(view, R.id.tv_percent, "field 'tvPercent'");
		// view_file is declared as a plain View, so the found view is stored without castView.
		view = finder.findRequiredView(source, R.id.view_file, "field 'view_file'");
		target.view_file = view;
	}

	/**
	 * Nulls every field set in bind, so the target no longer holds the views after unbind. Any
	 * field added to bind needs a matching line here.
	 */
	@Override
	public void unbind(T target) {
		target.headerBack = null;
		target.headerTitle = null;
		target.headerOperate = null;
		target.ivIcon = null;
		target.tvProgress = null;
		target.progressbar = null;
		target.btnCancelDownload = null;
		target.llProgressBox = null;
		target.root = null;
		target.tvFileName = null;
		target.tvDownload = null;
		target.photoview = null;
		target.tvPercent = null;
		target.view_file = null;
	}
}
