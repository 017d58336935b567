/*
 * Copies the views of an inflated layout into the fields of a WrongQuestionDetailView and later
 * clears them. bind looks up each view by its resource id through the Finder. It casts the view to
 * the type the field declares and assigns it. unbind sets the same thirty-four fields back to null
 * so the target stops holding views once the screen is done. bind needs a source whose view tree
 * already contains every listed id, because each lookup is required rather than optional.
 */
package com.iflytek.wrongquestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.iflytek.utilities.TagListView;
import com.widget.RotateImageView;

/**
 * Suppresses every warning in the class, including those from the generic castView calls, which
 * infer each field's type from the assignment.
 */
@SuppressWarnings("ALL")
public class WrongQuestionDetailView$$ViewBinder<T extends WrongQuestionDetailView> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each pair of lines finds a view by id and then stores it, reusing the single local view. The
	 * quoted text names the field, so a missing id or wrong type reports which field failed.
	 * findRequiredView throws when the id is absent, so a layout without one of these ids stops
	 * binding at that point.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// headerBack is a RotateImageView, so castView here checks the view against that custom
		// type rather than a plain ImageView.
		view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
		target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
		view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitle'");
		target.headerTitle = finder.castView(view, R.id.header_title, "field 'headerTitle'");
		// Divider fields are declared as plain View, so the found view is assigned directly
		// without a cast.
		view = finder.findRequiredView(source, R.id.divider_header, "field 'dividerHeader'");
		target.dividerHeader = view;
		view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
		target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
		view = finder.findRequiredView(source, R.id.tv_answer, "field 'tvAnswer'");
		target.tvAnswer = finder.castView(view, R.id.tv_answer, "field 'tvAnswer'");
		// The tag list is a custom TagListView; its tags are added later by the activity, not
		// here.
		view = finder.findRequiredView(source, R.id.tagview, "field 'tagview'");
		target.tagview = finder.castView(view, R.id.tagview, "field 'tagview'");
		view = finder.findRequiredView(source, R.id.divider_wrong_tag, "field 'dividerWrongTag'");
		target.dividerWrongTag = view;
		view = finder.findRequiredView(source, R.id.tv_wrong_tag_label, "field 'tvWrongTagLabel'");
		target.tvWrongTagLabel = finder.castView(view, R.id.tv_wrong_tag_label, "field 'tvWrongTagLabel'");
		view = finder.findRequiredView(source, R.id.tv_knowledge, "field 'tvKnowledge'");
		target.tvKnowledge = finder.castView(view, R.id.tv_knowledge, "field 'tvKnowledge'");
		// The five star images are bound separately so the activity can set each one to filled or
		// empty for the difficulty level.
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
		view = finder.findRequiredView(source, R.id.tv_difficulty_des, "field 'tvDifficultyDes'");
		target.tvDifficultyDes = finder.castView(view, R.id.tv_difficulty_des, "field 'tvDifficultyDes'");
		view = finder.findRequiredView(source, R.id.divider_rethink, "field 'dividerRethink'");
		target.dividerRethink = view;
		view = finder.findRequiredView(source, R.id.tv_rethink_label, "field 'tvRethinkLabel'");
		target.tvRethinkLabel = finder.castView(view, R.id.tv_rethink_label, "field 'tvRethinkLabel'");
		view = finder.findRequiredView(source, R.id.tv_rethink, "field 'tvRethink'");
		target.tvRethink = finder.castView(view, R.id.tv_rethink, "field 'tvRethink'");
		view = finder.findRequiredView(source, R.id.tv_source, "field 'tvSource'");
		target.tvSource = finder.castView(view, R.id.tv_source, "field 'tvSource'");
		view = finder.findRequiredView(source, R.id.tv_understand, "field 'tvUnderstand'");
		target.tvUnderstand = finder.castView(view, R.id.tv_understand, "field 'tvUnderstand'");
		view = finder.findRequiredView(source, R.id.tv_understand_btn, "field 'tvUnderstandBtn'");
		target.tvUnderstandBtn = finder.castView(view, R.id.tv_understand_btn, "field 'tvUnderstandBtn'");
		// Content and answer pictures each bind four views: the image, a mask over it that
		// receives taps, a count label and the container that hides or shows the group.
		view = finder.findRequiredView(source, R.id.iv_content, "field 'ivContent'");
		target.ivContent = finder.castView(view, R.id.iv_content, "field 'ivContent'");
		view = finder.findRequiredView(source, R.id.iv_content_mask, "field 'ivContentMask'");
		target.ivContentMask = finder.castView(view, R.id.iv_content_mask, "field 'ivContentMask'");
		view = finder.findRequiredView(source, R.id.tv_content_pic_num, "field 'tvContentPicNum'");
		target.tvContentPicNum = finder.castView(view, R.id.tv_content_pic_num, "field 'tvContentPicNum'");
		view = finder.findRequiredView(source, R.id.rl_content_pic_container, "field 'rlContentPicContainer'");
		target.rlContentPicContainer = finder.castView(view, R.id.rl_content_pic_container, "field 'rlContentPicContainer'");
		view = finder.findRequiredView(source, R.id.tv_content_label, "field 'tvContentLabel'");
		target.tvContentLabel = finder.castView(view, R.id.tv_content_label, "field 'tvContentLabel'");
		view = finder.findRequiredView(source, R.id.iv_ans, "field 'ivAns'");
		target.ivAns = finder.castView(view, R.id.iv_ans, "field 'ivAns'");
		view = finder.findRequiredView(source, R.id.iv_ans_mask, "field 'ivAnsMask'");
		target.ivAnsMask = finder.castView(view, R.id.iv_ans_mask, "field 'ivAnsMask'");
		view = finder.findRequiredView(source, R.id.tv_ans_pic_num, "field 'tvAnsPicNum'");
		target.tvAnsPicNum = finder.castView(view, R.id.tv_ans_pic_num, "field 'tvAnsPicNum'");
		view = finder.findRequiredView(source, R.id.rl_ans_pic_container, "field 'rlAnsPicContainer'");
		target.rlAnsPicContainer = finder.castView(view, R.id.rl_ans_pic_container, "field 'rlAnsPicContainer'");
		view = finder.findRequiredView(source, R.id.tv_ans_label, "field 'tvAnsLabel'");
		target.tvAnsLabel = finder.castView(view, R.id.tv_ans_label, "field 'tvAnsLabel'");
		// Here and in the next two bindings the resource id and field name differ. For example,
		// tv_ans_label_no_answer lands in tvNoAnswer, so renaming either side means changing the
		// pair together.
		view = finder.findRequiredView(source, R.id.tv_ans_label_no_answer, "field 'tvNoAnswer'");
		target.tvNoAnswer = finder.castView(view, R.id.tv_ans_label_no_answer, "field 'tvNoAnswer'");
		view = finder.findRequiredView(source, R.id.tv_wrong_tag_label_no_wrong_tag, "field 'tvNoWrongTag'");
		target.tvNoWrongTag = finder.castView(view, R.id.tv_wrong_tag_label_no_wrong_tag, "field 'tvNoWrongTag'");
		view = finder.findRequiredView(source, R.id.tv_rethink_label_no_rethink, "field 'tvNoRethink'");
		target.tvNoRethink = finder.castView(view, R.id.tv_rethink_label_no_rethink, "field 'tvNoRethink'");
	}

	/**
	 * Clears exactly the fields set in bind, in the same order; after this the target's view
	 * fields are all null and must not be touched until bound again.
	 */
	@Override public void unbind(T target) {
		target.headerBack = null;
		target.headerTitle = null;
		target.dividerHeader = null;
		target.tvContent = null;
		target.tvAnswer = null;
		target.tagview = null;
		target.dividerWrongTag = null;
		target.tvWrongTagLabel = null;
		target.tvKnowledge = null;
		target.ivStar1 = null;
		target.ivStar2 = null;
		target.ivStar3 = null;
		target.ivStar4 = null;
		target.ivStar5 = null;
		target.tvDifficultyDes = null;
		target.dividerRethink = null;
		target.tvRethinkLabel = null;
		target.tvRethink = null;
		target.tvSource = null;
		target.tvUnderstand = null;
		target.tvUnderstandBtn = null;
		target.ivContent = null;
		target.ivContentMask = null;
		target.tvContentPicNum = null;
		target.rlContentPicContainer = null;
		target.tvContentLabel = null;
		target.ivAns = null;
		target.ivAnsMask = null;
		target.tvAnsPicNum = null;
		target.rlAnsPicContainer = null;
		target.tvAnsLabel = null;
		target.tvNoAnswer = null;
		target.tvNoWrongTag = null;
		target.tvNoRethink = null;
	}
}
