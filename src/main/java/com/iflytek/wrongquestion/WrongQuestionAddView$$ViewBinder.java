/*
 * Wires each view field of WrongQuestionAddView to its view in the layout, and clears the fields
 * again. bind walks the fields in a fixed order: it looks each id up in source, casts the view to
 * the field's declared type, then assigns it. unbind sets the same fields back to null so the
 * activity drops its view references. Both methods touch the same forty fields, so a field added
 * to one list needs the matching line in the other.
 */
package com.iflytek.wrongquestion;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.SlipButton;
import com.widget.RotateImageView;

/**
 * Generic over WrongQuestionAddView and its subclasses. It assigns the fields directly, which
 * works because they are package-private and this class sits in the same package.
 */
public class WrongQuestionAddView$$ViewBinder<T extends WrongQuestionAddView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the views are looked up in, and finder decides how. With ButterKnife's Finder,
   * findRequiredView throws an exception naming the quoted field when the id is absent, and
   * castView fails the same way when the view is not of the field's type. A layout edit that
   * removes or retypes one of these views therefore breaks here, at bind time, rather than later
   * as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries a view from findRequiredView to
    // castView.
    View view;
    // Header group: the back icon (a RotateImageView), the back text, the title, and the
    // save-and-share and save actions.
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.tv_save_and_share, "field 'tvSaveAndShare'");
    target.tvSaveAndShare = finder.castView(view, R.id.tv_save_and_share, "field 'tvSaveAndShare'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    // Question block: its label, the text field and the picture grid.
    view = finder.findRequiredView(source, R.id.tv_content_label, "field 'tvContentLabel'");
    target.tvContentLabel = finder.castView(view, R.id.tv_content_label, "field 'tvContentLabel'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.gridview_content_pic, "field 'gridviewContentPic'");
    target.gridviewContentPic = finder.castView(view, R.id.gridview_content_pic, "field 'gridviewContentPic'");
    // Answer block: label, text field and picture grid, followed by answerView, the LinearLayout
    // around them.
    view = finder.findRequiredView(source, R.id.tv_anw_label, "field 'tvAnwLabel'");
    target.tvAnwLabel = finder.castView(view, R.id.tv_anw_label, "field 'tvAnwLabel'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    view = finder.findRequiredView(source, R.id.gridview_answer_pic, "field 'gridviewAnswerPic'");
    target.gridviewAnswerPic = finder.castView(view, R.id.gridview_answer_pic, "field 'gridviewAnswerPic'");
    view = finder.findRequiredView(source, R.id.answer_view, "field 'answerView'");
    target.answerView = finder.castView(view, R.id.answer_view, "field 'answerView'");
    // Subject and class rows. The TextViews show the current choice and the RelativeLayout rows
    // are the tap targets.
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.rl_choose_subject, "field 'rlChooseSubject'");
    target.rlChooseSubject = finder.castView(view, R.id.rl_choose_subject, "field 'rlChooseSubject'");
    view = finder.findRequiredView(source, R.id.rl_choose_class, "field 'rlChooseClass'");
    target.rlChooseClass = finder.castView(view, R.id.rl_choose_class, "field 'rlChooseClass'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'tvClass'");
    target.tvClass = finder.castView(view, R.id.tv_class, "field 'tvClass'");
    // Wrong-reason text and its row.
    view = finder.findRequiredView(source, R.id.tv_wrong_reason, "field 'tvWrongReason'");
    target.tvWrongReason = finder.castView(view, R.id.tv_wrong_reason, "field 'tvWrongReason'");
    view = finder.findRequiredView(source, R.id.rl_wrong_reason, "field 'rlWrongReason'");
    target.rlWrongReason = finder.castView(view, R.id.rl_wrong_reason, "field 'rlWrongReason'");
    // rbMore is a SlipButton switch and rlMore is the row holding it. The label bound next is a
    // plain TextView.
    view = finder.findRequiredView(source, R.id.rb_more, "field 'rbMore'");
    target.rbMore = finder.castView(view, R.id.rb_more, "field 'rbMore'");
    view = finder.findRequiredView(source, R.id.rl_more, "field 'rlMore'");
    target.rlMore = finder.castView(view, R.id.rl_more, "field 'rlMore'");
    view = finder.findRequiredView(source, R.id.tv_not_required_input_label, "field 'tvNotRequiredInputLabel'");
    target.tvNotRequiredInputLabel = finder.castView(view, R.id.tv_not_required_input_label, "field 'tvNotRequiredInputLabel'");
    // Difficulty row and the text that describes the current difficulty.
    view = finder.findRequiredView(source, R.id.rl_choose_difficulty, "field 'rlChooseDifficulty'");
    target.rlChooseDifficulty = finder.castView(view, R.id.rl_choose_difficulty, "field 'rlChooseDifficulty'");
    view = finder.findRequiredView(source, R.id.tv_difficulty_des, "field 'tvDifficultyDes'");
    target.tvDifficultyDes = finder.castView(view, R.id.tv_difficulty_des, "field 'tvDifficultyDes'");
    // The five star images are each bound separately, followed by llStars, their LinearLayout.
    view = finder.findRequiredView(source, R.id.iv_star1, "field 'ivStar1'");
    target.ivStar1 = finder.castView(view, R.id.iv_star1, "field 'ivStar1'");
    view = finder.findRequiredView(source, R.id.iv_star2, "field 'ivStar2'");
    target.ivStar2 = finder.castView(view, R.id.iv_star2, "field 'ivStar2'");
    view = finder.findRequiredView(source, R.id.iv_star3, "field 'ivStar3'");
    target.ivStar3 = finder.castView(view, R.id.iv_star3, "field 'ivStar3'");
    view = finder.findRequiredView(source, R.id.iv_star4, "field 'ivStar4'");
    target.ivStar4 = finder.castView(view, R.id.iv_star4, "field 'ivStar4'");
    view = finder.findRequiredView(source, R.id.iv_star5, "field 'ivStar5'");
    target.ivStar5 = finder.castView(view, R.id.iv_star5, "field 'ivStar5'");
    view = finder.findRequiredView(source, R.id.ll_stars, "field 'llStars'");
    target.llStars = finder.castView(view, R.id.ll_stars, "field 'llStars'");
    // Knowledge-point text and the row that is tapped to choose it.
    view = finder.findRequiredView(source, R.id.tv_knowledge, "field 'tvKnowledge'");
    target.tvKnowledge = finder.castView(view, R.id.tv_knowledge, "field 'tvKnowledge'");
    view = finder.findRequiredView(source, R.id.rl_choose_knowledge, "field 'rlChooseKnowledge'");
    target.rlChooseKnowledge = finder.castView(view, R.id.rl_choose_knowledge, "field 'rlChooseKnowledge'");
    view = finder.findRequiredView(source, R.id.ll_more_settings, "field 'llMoreSettings'");
    target.llMoreSettings = finder.castView(view, R.id.ll_more_settings, "field 'llMoreSettings'");
    // Rethink block: its container, the text field and the characters-left counter.
    view = finder.findRequiredView(source, R.id.ll_rethink, "field 'llRethink'");
    target.llRethink = finder.castView(view, R.id.ll_rethink, "field 'llRethink'");
    view = finder.findRequiredView(source, R.id.et_rethink_content, "field 'etRethinkContent'");
    target.etRethinkContent = finder.castView(view, R.id.et_rethink_content, "field 'etRethinkContent'");
    view = finder.findRequiredView(source, R.id.tv_rethink_char_left, "field 'tvRethinkCharLeft'");
    target.tvRethinkCharLeft = finder.castView(view, R.id.tv_rethink_char_left, "field 'tvRethinkCharLeft'");
    // Understanding row, its two RadioButtons and the RadioGroup that holds them.
    view = finder.findRequiredView(source, R.id.rl_choose_understand, "field 'rlChooseUnderstand'");
    target.rlChooseUnderstand = finder.castView(view, R.id.rl_choose_understand, "field 'rlChooseUnderstand'");
    view = finder.findRequiredView(source, R.id.rb_understood, "field 'rbUnderstood'");
    target.rbUnderstood = finder.castView(view, R.id.rb_understood, "field 'rbUnderstood'");
    view = finder.findRequiredView(source, R.id.rb_not_understand, "field 'rbNotUnderstand'");
    target.rbNotUnderstand = finder.castView(view, R.id.rb_not_understand, "field 'rbNotUnderstand'");
    view = finder.findRequiredView(source, R.id.rg_understand, "field 'rgUnderstand'");
    target.rgUnderstand = finder.castView(view, R.id.rg_understand, "field 'rgUnderstand'");
    // root is cast to RelativeLayout. The activity scrolls this view when the soft keyboard covers
    // part of the window.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  /**
   * Clears the references in the same order as bind. It does not detach listeners the activity set
   * on these views; it only nulls the fields.
   */
  @Override public void unbind(T target) {
    target.headerBack = null;
    target.tvBack = null;
    target.headerTitle = null;
    target.tvSaveAndShare = null;
    target.tvSave = null;
    target.tvContentLabel = null;
    target.etContent = null;
    target.gridviewContentPic = null;
    target.tvAnwLabel = null;
    target.etAnswer = null;
    target.gridviewAnswerPic = null;
    target.answerView = null;
    target.tvSubject = null;
    target.rlChooseSubject = null;
    target.rlChooseClass = null;
    target.tvClass = null;
    target.tvWrongReason = null;
    target.rlWrongReason = null;
    target.rbMore = null;
    target.rlMore = null;
    target.tvNotRequiredInputLabel = null;
    target.rlChooseDifficulty = null;
    target.tvDifficultyDes = null;
    target.ivStar1 = null;
    target.ivStar2 = null;
    target.ivStar3 = null;
    target.ivStar4 = null;
    target.ivStar5 = null;
    target.llStars = null;
    target.tvKnowledge = null;
    target.rlChooseKnowledge = null;
    target.llMoreSettings = null;
    target.llRethink = null;
    target.etRethinkContent = null;
    target.tvRethinkCharLeft = null;
    target.rlChooseUnderstand = null;
    target.rbUnderstood = null;
    target.rbNotUnderstand = null;
    target.rgUnderstand = null;
    target.root = null;
  }
}
