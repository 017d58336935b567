/*
 * ButterKnife view binder for EduShareFolderPermissionActivity. bind finds each required view
 * under source, casts it and stores it in the matching package-visible field of the target. It
 * also attaches click listeners to the four row layouts, which call manageWith, editWith,
 * downloadWith and viewWith on the target. unbind sets the same ten fields back to null.
 */
package cn.com.belterix.educlouddisk;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.belterix.clover.R;

public class EduShareFolderPermissionActivity$$ViewBinder<T extends EduShareFolderPermissionActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error that includes the quoted description if the id is
		// absent from source, so a missing view is reported at bind time rather than as a later
		// null field.
		view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
		target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
		view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
		target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
		view = finder.findRequiredView(source, R.id.tv_manage_with, "field 'tvManageWith'");
		target.tvManageWith = finder.castView(view, R.id.tv_manage_with, "field 'tvManageWith'");
		// The description names both the field and the method because this one view both fills
		// llManageWith and receives the manageWith click handler.
		view = finder.findRequiredView(source, R.id.ll_manage_with, "field 'llManageWith' and method 'manageWith'");
		target.llManageWith = finder.castView(view, R.id.ll_manage_with, "field 'llManageWith'");
		// DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap does not
		// launch the target screen twice.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.manageWith();
				}
			});
		view = finder.findRequiredView(source, R.id.tv_edit_with, "field 'tvEditWith'");
		target.tvEditWith = finder.castView(view, R.id.tv_edit_with, "field 'tvEditWith'");
		view = finder.findRequiredView(source, R.id.ll_edit_with, "field 'llEditWith' and method 'editWith'");
		target.llEditWith = finder.castView(view, R.id.ll_edit_with, "field 'llEditWith'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.editWith();
				}
			});
		// The download and view rows below follow the same pattern as the manage and edit rows: a
		// label field, then a layout field that also gets a click listener.
		view = finder.findRequiredView(source, R.id.tv_download_with, "field 'tvDownloadWith'");
		target.tvDownloadWith = finder.castView(view, R.id.tv_download_with, "field 'tvDownloadWith'");
		view = finder.findRequiredView(source, R.id.ll_download_with, "field 'llDownloadWith' and method 'downloadWith'");
		target.llDownloadWith = finder.castView(view, R.id.ll_download_with, "field 'llDownloadWith'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.downloadWith();
				}
			});
		view = finder.findRequiredView(source, R.id.tv_view_with, "field 'tvViewWith'");
		target.tvViewWith = finder.castView(view, R.id.tv_view_with, "field 'tvViewWith'");
		view = finder.findRequiredView(source, R.id.ll_view_with, "field 'llViewWith' and method 'viewWith'");
		target.llViewWith = finder.castView(view, R.id.ll_view_with, "field 'llViewWith'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.viewWith();
				}
			});
	}

	/**
	 * Only the fields are cleared. The listeners set in bind stay on the views and still hold the
	 * target.
	 */
	@Override public void unbind(T target) {
		target.headerBack = null;
		target.headerTitle = null;
		target.tvManageWith = null;
		target.llManageWith = null;
		target.tvEditWith = null;
		target.llEditWith = null;
		target.tvDownloadWith = null;
		target.llDownloadWith = null;
		target.tvViewWith = null;
		target.llViewWith = null;
	}
}
