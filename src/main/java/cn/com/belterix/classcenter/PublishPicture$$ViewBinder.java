/*
 * Binds the views of a PublishPicture screen into its fields and releases them again. bind looks
 * up each of eight view ids in the given source through the ButterKnife finder and casts the
 * result into the matching target field, and unbind sets the same eight fields back to null.
 */
package cn.com.belterix.classcenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

/**
 * The type parameter lets one binder fill PublishPicture or any subclass of it, because only
 * fields declared on PublishPicture are written.
 */
public class PublishPicture$$ViewBinder<T extends PublishPicture> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is not found in source, and the quoted field text goes
     * into that error; castView then converts the view to the field's declared type. The one local
     * view is reused for each lookup.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_note_publish_emotion, "field 'rivEmotion'");
        target.rivEmotion = finder.castView(view, R.id.view_note_publish_emotion, "field 'rivEmotion'");
        view = finder.findRequiredView(source, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
        target.rivKeyboard = finder.castView(view, R.id.view_note_publish_keyboard, "field 'rivKeyboard'");
        view = finder.findRequiredView(source, R.id.view_note_publish_words, "field 'etWords'");
        target.etWords = finder.castView(view, R.id.view_note_publish_words, "field 'etWords'");
        view = finder.findRequiredView(source, R.id.noScrollgridview, "field 'photoGrid'");
        target.photoGrid = finder.castView(view, R.id.noScrollgridview, "field 'photoGrid'");
        view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'btnClearWords'");
        target.btnClearWords = finder.castView(view, R.id.view_note_publish_words_left, "field 'btnClearWords'");
        view = finder.findRequiredView(source, R.id.view_note_publish_voice, "field 'uptoLinearLayout'");
        target.uptoLinearLayout = finder.castView(view, R.id.view_note_publish_voice, "field 'uptoLinearLayout'");
        view = finder.findRequiredView(source, R.id.view_note_publish_voice_tag, "field 'uptoTextView'");
        target.uptoTextView = finder.castView(view, R.id.view_note_publish_voice_tag, "field 'uptoTextView'");
        view = finder.findRequiredView(source, R.id.view_note_publish_voice_arrow, "field 'arrowImageView'");
        target.arrowImageView = finder.castView(view, R.id.view_note_publish_voice_arrow, "field 'arrowImageView'");
    }

    /**
     * After this call every bound field is null, so any later use of them by the target throws
     * NullPointerException.
     */
    @Override public void unbind(T target) {
        target.rivEmotion = null;
        target.rivKeyboard = null;
        target.etWords = null;
        target.photoGrid = null;
        target.btnClearWords = null;
        target.uptoLinearLayout = null;
        target.uptoTextView = null;
        target.arrowImageView = null;
    }
}
