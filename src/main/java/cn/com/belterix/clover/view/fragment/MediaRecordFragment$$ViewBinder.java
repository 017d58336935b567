/*
 * Binds MediaRecordFragment's annotated fields to views in its layout: bind looks up each view by
 * id in source and assigns it, and unbind clears every field again.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class MediaRecordFragment$$ViewBinder<T extends cn.com.belterix.clover.view.fragment.MediaRecordFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView takes the field name for its error message when the id is absent.
        // castView checks the found view's type for the TextView and ImageView fields, while the
        // plain View fields need no cast.
        target.rivPressToTalk = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'"), R.id.view_note_publish_press_to_talk, "field 'rivPressToTalk'");
        target.ivRecordEffect = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.recorder_bmp, "field 'ivRecordEffect'"), R.id.recorder_bmp, "field 'ivRecordEffect'");
        target.recordBox = (View) finder.findRequiredView(source, R.id.recorder_box, "field 'recordBox'");
        target.endRecording = (View) finder.findRequiredView(source, R.id.confim_to_end_recording, "field 'endRecording'");
        target.removeRecording = (View) finder.findRequiredView(source, R.id.remove_recording, "field 'removeRecording'");
        target.panel = (View) finder.findRequiredView(source, R.id.recordPanel, "field 'panel'");
    }

    @Override public void unbind(T target) {
        // Clearing the fields stops the fragment from holding views after they are released.
        target.rivPressToTalk = null;
        target.ivRecordEffect = null;
        target.recordBox = null;
        target.endRecording = null;
        target.removeRecording = null;
        target.panel = null;
    }
}
