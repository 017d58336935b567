/*
 * Wires the views of DispatchDetailActivity's layout into its package-private fields using Butter
 * Knife, and clears them again on unbind. After the header's back button and title, each of the
 * seven detail items is bound as a pair: a TextView for its value and the LinearLayout row around
 * it.
 */
package cn.com.belterix.document;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

public class DispatchDetailActivity$$ViewBinder<T extends DispatchDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each id, findRequiredView looks the view up in source and fails with the quoted field
   * description if it is absent; castView then converts it to the field's declared type. Because
   * every lookup is required, a layout missing any of these ids fails at bind time rather than
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reusable local holds each looked-up view until it is cast and assigned.
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    // The target type is inferred from the field, so headerBack receives a RotateImageView.
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_schoolNum, "field 'tvSchoolNum'");
    target.tvSchoolNum = finder.castView(view, R.id.tv_schoolNum, "field 'tvSchoolNum'");
    view = finder.findRequiredView(source, R.id.ll_schoolNum, "field 'llSchoolNum'");
    // Row containers are cast to LinearLayout, the type declared on the matching field.
    target.llSchoolNum = finder.castView(view, R.id.ll_schoolNum, "field 'llSchoolNum'");
    view = finder.findRequiredView(source, R.id.tv_docType, "field 'tvDocType'");
    target.tvDocType = finder.castView(view, R.id.tv_docType, "field 'tvDocType'");
    view = finder.findRequiredView(source, R.id.ll_docType, "field 'llDocType'");
    target.llDocType = finder.castView(view, R.id.ll_docType, "field 'llDocType'");
    view = finder.findRequiredView(source, R.id.tv_urgentLevel, "field 'tvUrgentLevel'");
    target.tvUrgentLevel = finder.castView(view, R.id.tv_urgentLevel, "field 'tvUrgentLevel'");
    view = finder.findRequiredView(source, R.id.ll_urgentLevel, "field 'llUrgentLevel'");
    target.llUrgentLevel = finder.castView(view, R.id.ll_urgentLevel, "field 'llUrgentLevel'");
    view = finder.findRequiredView(source, R.id.tv_privacyLevel, "field 'tvPrivacyLevel'");
    target.tvPrivacyLevel = finder.castView(view, R.id.tv_privacyLevel, "field 'tvPrivacyLevel'");
    view = finder.findRequiredView(source, R.id.ll_privacyLevel, "field 'llPrivacyLevel'");
    target.llPrivacyLevel = finder.castView(view, R.id.ll_privacyLevel, "field 'llPrivacyLevel'");
    view = finder.findRequiredView(source, R.id.tv_docNum, "field 'tvDocNum'");
    target.tvDocNum = finder.castView(view, R.id.tv_docNum, "field 'tvDocNum'");
    view = finder.findRequiredView(source, R.id.ll_docNum, "field 'llDocNum'");
    target.llDocNum = finder.castView(view, R.id.ll_docNum, "field 'llDocNum'");
    view = finder.findRequiredView(source, R.id.tv_writeDept, "field 'tvWriteDept'");
    target.tvWriteDept = finder.castView(view, R.id.tv_writeDept, "field 'tvWriteDept'");
    view = finder.findRequiredView(source, R.id.ll_writeDept, "field 'llWriteDept'");
    target.llWriteDept = finder.castView(view, R.id.ll_writeDept, "field 'llWriteDept'");
    view = finder.findRequiredView(source, R.id.tv_writer, "field 'tvWriter'");
    target.tvWriter = finder.castView(view, R.id.tv_writer, "field 'tvWriter'");
    view = finder.findRequiredView(source, R.id.ll_writer, "field 'llWriter'");
    target.llWriter = finder.castView(view, R.id.ll_writer, "field 'llWriter'");
  }

  /**
   * Nulls every field bound above so the activity no longer references its views; this list must
   * match bind exactly when a view is added or removed.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.headerTitle = null;
    target.tvSchoolNum = null;
    target.llSchoolNum = null;
    target.tvDocType = null;
    target.llDocType = null;
    target.tvUrgentLevel = null;
    target.llUrgentLevel = null;
    target.tvPrivacyLevel = null;
    target.llPrivacyLevel = null;
    target.tvDocNum = null;
    target.llDocNum = null;
    target.tvWriteDept = null;
    target.llWriteDept = null;
    target.tvWriter = null;
    target.llWriter = null;
  }
}
