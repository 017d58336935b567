/*
 * Binds QSListFragment's layout views to its package-visible fields through ButterKnife. bind
 * looks up each required view by id under the given source and casts it to the field's declared
 * type, and unbind sets the same nine fields back to null.
 */
package cn.com.belterix.question_suggest;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.NoScrollListView;

public class QSListFragment$$ViewBinder<T extends QSListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a field description, so a missing id reports which field failed. A view
   * whose class does not match the field type fails in castView rather than later inside the
   * fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = (TextView) finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.lv_question, "field 'lvQuestion'");
    target.lvQuestion = (NoScrollListView) finder.castView(view, R.id.lv_question, "field 'lvQuestion'");
    view = finder.findRequiredView(source, R.id.lv_type, "field 'lvType'");
    target.lvType = (NoScrollListView) finder.castView(view, R.id.lv_type, "field 'lvType'");
    view = finder.findRequiredView(source, R.id.et_suggest, "field 'etSuggest'");
    target.etSuggest = (EditText) finder.castView(view, R.id.et_suggest, "field 'etSuggest'");
    // The words-left counter field is filled from the view_note_publish_words_left id, so the
    // field name and the id differ here.
    view = finder.findRequiredView(source, R.id.view_note_publish_words_left, "field 'tvWordsLeft'");
    target.tvWordsLeft = (TextView) finder.castView(view, R.id.view_note_publish_words_left, "field 'tvWordsLeft'");
    view = finder.findRequiredView(source, R.id.layout_scro, "field 'layoutScro'");
    target.layoutScro = (LinearLayout) finder.castView(view, R.id.layout_scro, "field 'layoutScro'");
    view = finder.findRequiredView(source, R.id.iv_attachment, "field 'ivAttachment'");
    target.ivAttachment = (ImageView) finder.castView(view, R.id.iv_attachment, "field 'ivAttachment'");
    view = finder.findRequiredView(source, R.id.rl_delete, "field 'rlDelete'");
    target.rlDelete = (RelativeLayout) finder.castView(view, R.id.rl_delete, "field 'rlDelete'");
  }

  /**
   * Clears every reference assigned in bind, so after unbinding the fragment holds no views from
   * the old layout.
   */
  @Override public void unbind(T target) {
    target.tvQuestion = null;
    target.tvType = null;
    target.lvQuestion = null;
    target.lvType = null;
    target.etSuggest = null;
    target.tvWordsLeft = null;
    target.layoutScro = null;
    target.ivAttachment = null;
    target.rlDelete = null;
  }
}
