/*
 * Binds the publishing activity's view fields to the views with matching resource IDs, and clears
 * them again. bind looks up each required view through the finder and, except for vEditArea, casts
 * it to the field's widget type; the description string names the field if the lookup fails.
 * unbind sets the same five fields to null, so the fields are only usable between the two calls.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupNoticePubActivty$$ViewBinder<T extends cn.com.belterix.groupcenter.GroupNoticePubActivty> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // vEditArea is kept as a plain View, so it needs only the lookup, with no cast step.
        target.vEditArea = (View) finder.findRequiredView(source, R.id.view_note_publish_content, "field 'vEditArea'");
        target.gvPictures = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.view_note_publish_pictures, "field 'gvPictures'"), R.id.view_note_publish_pictures, "field 'gvPictures'");
        target.etWords = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'"), R.id.view_note_publish_words, "field 'etWords'");
        target.etTitle = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.view_note_publish_title, "field 'etTitle'"), R.id.view_note_publish_title, "field 'etTitle'");
        target.btnClearWords = (Button) finder.castView((View) finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'"), R.id.view_note_publish_words_left, "field 'btnClearWords'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the target's references to the views once it is unbound.
        target.vEditArea = null;
        target.gvPictures = null;
        target.etWords = null;
        target.etTitle = null;
        target.btnClearWords = null;
    }

}
