/*
 * Shows an oral homework submission: the constructors inflate one layout and cache its child
 * views, then initdata loads the feed's audio attachments into one of two AudioPlayView players.
 * It also parses the feed's infoExt JSON with Gson into an evaluation result, and shows either a
 * status message or a score panel. The score panel uses the Chinese layout in showChineseSimple or
 * one of two English layouts chosen by homework type. On request it colours each evaluated word of
 * the read text, by score bands in buildCharequence or by exact score values in
 * buildCharequenceNew. initdata only changes the visibility and text of the cached views, so
 * construction must come first.
 */
package com.iflytek.eclass.views.commenviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.change.EvaluateResultNew;
import cn.com.belterix.change.EvaluateResultNew.EvalResultBean;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.widget.AudioPlayView;

public class OralAttachView extends LinearLayout {

	/**
	 * Score bands used only by buildCharequence: 90 and up, 80 to below 90, 60 to below 80, and
	 * anything lower each get their own colour.
	 */
	private int ORAL_LEVEL_EXCELLENT = 90;
	private int ORAL_LEVEL_FINE = 80;
	private int ORAL_LEVEL_ORDINARY = 60;
	private Context context;
	/**
	 * Public so callers can reach the players directly; recordView plays a lone audio attachment,
	 * while recordWithPic sits inside record_layout and plays audio over a picture background.
	 */
	public AudioPlayView recordView;
	public AudioPlayView recordWithPic;
	public View homework_oral_result;
	private Resources res;
	public TextView homework_fluency;
	public TextView homework_accuracy;
	public TextView homework_speed;
	public TextView homework_evaluating;
	public TextView homework_total_score;
	public TextView homework_integrity;

	public TextView oral_total_score_label;
	private View oral_total_score_container;

	/**
	 * Word-by-word panel holding the legend labels and oral_content; it is shown only for local
	 * subjective entries that have a usable result.
	 */
	private View evaluate_detail;
	private TextView textViewBetter;
	private TextView textViewGood;
	private TextView textViewCommon;
	private TextView textViewWorese;
	private TextView oral_content;

	private View divider1;
	private View divider4;
	public RelativeLayout record_layout;

	/**
	 * Both constructors store the context and go through initView, so every cached view field is
	 * set before initdata runs.
	 */
	public OralAttachView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout's children here, which lets the
		// findViewById calls below resolve them.
		inflate(context, R.layout.homework_oral_show_lay, this);
		res = context.getResources();
		record_layout = (RelativeLayout) findViewById(R.id.record_layout);
		recordWithPic = (AudioPlayView) findViewById(R.id.record_with_pic);
		recordView = (AudioPlayView) findViewById(R.id.record_view);
		homework_accuracy = (TextView) findViewById(R.id.oral_accuracy);
		homework_fluency = (TextView) findViewById(R.id.oral_fluency);
		homework_speed = (TextView) findViewById(R.id.oral_speed);
		homework_evaluating = (TextView) findViewById(R.id.homework_evaluating);
		homework_oral_result = findViewById(R.id.homework_oral_result);
		homework_total_score = (TextView) findViewById(R.id.oral_total_score);
		oral_total_score_label = (TextView) findViewById(R.id.oral_total_score_label);
		oral_total_score_container = findViewById(R.id.oral_total_score_container);

		homework_integrity = (TextView) findViewById(R.id.oral_integrity);
		evaluate_detail = findViewById(R.id.evaluate_detail);
		textViewBetter = (TextView) findViewById(R.id.better);
		textViewGood = (TextView) findViewById(R.id.good);
		textViewCommon = (TextView) findViewById(R.id.commom);
		textViewWorese = (TextView) findViewById(R.id.worese);
		oral_content = (TextView) findViewById(R.id.oral_content);
		divider1 = findViewById(R.id.divider1);
		divider4 = findViewById(R.id.divider4);
	}

	public OralAttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context, attrs);
	}

	public void initdata(Context context, FeedModel feedModel,
			boolean isLocalSubjective) {
		// Returns early unless fromApp is 0, 1 or 2, or there is at most one attachment; entries
		// with more than two attachments get past here only through the fromApp check, and then
		// skip the attachment handling but still show the evaluation.
		if (!(feedModel.getFromApp() == 0
				|| feedModel.getFromApp() == 1
				|| feedModel.getFromApp() == 2
				|| feedModel.getAttachments().size() <= 1))
			return;
		// With no attachments nothing is shown at all, not even the evaluation state.
		if (feedModel.getAttachments().size() <= 0)
			return;
		if (feedModel.getAttachments().size() == 1) {
			// 判断是图片还是音频
			if (feedModel.getAttachments().get(0).getAttachType() == 1) {
				recordView.setVisibility(View.VISIBLE);
				record_layout.setVisibility(View.GONE);
				recordView.setSynObj(feedModel.getAttachments().get(0)
						.getDownloadUrl());
				// Local audio is named from attachName plus ".mp3", while remote audio takes its
				// file name from the download URL; the last argument is false and true
				// respectively.
				if (feedModel.getAttachments().get(0).isLocal()) {
					recordView.initData(feedModel.getAttachments().get(0)
							.getDuration(), feedModel.getAttachments().get(0)
							.getAttachName()
							+ ".mp3", feedModel.getAttachments().get(0)
							.getDownloadUrl(), false);
				} else
					recordView.initData(feedModel.getAttachments().get(0)
							.getDuration(), GroupUtil
							.getFileName(feedModel.getAttachments().get(0)
									.getDownloadUrl()), feedModel
							.getAttachments().get(0).getDownloadUrl(), true);
				// The cast binds to the duration before the division, so integer division
				// truncates, e.g. 12500 gives 12.
				GroupUtil.setRecordWidth(
						recordView,
						(int) feedModel.getAttachments().get(0).getDuration()
								/ 1000);
			} else {
				recordView.setVisibility(View.GONE);
				record_layout.setVisibility(View.GONE);
			}
		} else if (feedModel.getAttachments().size() == 2) {
			// Two attachments use the picture-backed player only if at least one has type 1;
			// otherwise neither player is touched.
			if (feedModel.getAttachments().get(0).getAttachType() == 1
					|| feedModel.getAttachments().get(1).getAttachType() == 1) {
				recordView.setVisibility(View.GONE);
				record_layout.setVisibility(View.VISIBLE);
				// The type-0 attachment supplies the thumb and preview background and the other
				// one supplies the audio; if the first is not type 0, the roles are swapped, so
				// two type-1 attachments use the second as background.
				if (feedModel.getAttachments().get(0).getAttachType() == 0) {
					recordWithPic.setAudioBackground(feedModel.getAttachments()
							.get(0).getThumbUrl(), feedModel.getAttachments()
							.get(0).getPreviewUrl());
					if (feedModel.getAttachments().get(1).isLocal()) {
						recordWithPic.initData(feedModel.getAttachments()
								.get(1).getDuration(), feedModel
								.getAttachments().get(1).getAttachName()
								+ ".mp3", feedModel.getAttachments().get(1)
								.getDownloadUrl(), false);
					} else {
						recordWithPic.initData(feedModel.getAttachments()
								.get(1).getDuration(), GroupUtil

								.getFileName(feedModel.getAttachments().get(1)
										.getDownloadUrl()), feedModel
								.getAttachments().get(1).getDownloadUrl(), true);
					}
				} else {
					recordWithPic.setAudioBackground(feedModel.getAttachments()
							.get(1).getThumbUrl(), feedModel.getAttachments()
							.get(1).getPreviewUrl());
					if (feedModel.getAttachments().get(0).isLocal()) {
						recordWithPic.initData(feedModel.getAttachments()
								.get(0).getDuration(), feedModel
								.getAttachments().get(0).getAttachName()
								+ ".mp3", feedModel.getAttachments().get(0)
								.getDownloadUrl(), false);
					} else {
						recordWithPic.initData(feedModel.getAttachments()
								.get(0).getDuration(), GroupUtil

								.getFileName(feedModel.getAttachments().get(0)
										.getDownloadUrl()), feedModel
								.getAttachments().get(0).getDownloadUrl(), true);
					}
				}
			}
		}
		String infoExt = feedModel.getInfoExt();
		Gson gson = new Gson();
		EvaluateResultNew evaluateResultNew = null;
		try {
			// A syntax error is only logged, leaving the result null so the view falls back to the
			// evaluating message below.
			evaluateResultNew = gson.fromJson(infoExt, EvaluateResultNew.class);
		} catch (JsonSyntaxException e) {
			LogUtil.error("ORAL ATTACH VIEW", e.getMessage());
		}
		if (evaluateResultNew == null) {
			homework_evaluating.setVisibility(View.VISIBLE);
			homework_evaluating.setText(context.getResources().getString(
					R.string.homework_evaluating));
			homework_oral_result.setVisibility(View.GONE);
			evaluate_detail.setVisibility(View.GONE);
			return;
		}
		EvalResultBean evalResultBean = evaluateResultNew.getEvalResult();
		// Only subject code "03" takes the English branches below; a null or any other code uses
		// showChineseSimple and the other detail colouring.
		String subjectCode = evaluateResultNew.getSubjectCode();

		boolean isEnglishSubject = false;
		if (subjectCode != null && "03".equals(subjectCode)) {
			isEnglishSubject = true;
		}
		/* 当前作业类型 */
		int homeworkType = 5;
		// Without a homework assignment the type defaults to 5, which selects the speaking-speed
		// layout in the English branch.
		if (feedModel.getHomeworkAssign() != null) {
			homeworkType = feedModel.getHomeworkAssign().getType();
		}

		if (evalResultBean != null) {
			// Sentinel scores are checked before any rendering so they never appear as numbers; an
			// accuracy of -1.0 shows the failure text and wins over a total of -2.0, which shows
			// the reject text.
			if (evalResultBean.getAccuracyScore() == -1.0) {
				homework_evaluating.setVisibility(View.VISIBLE);
				homework_oral_result.setVisibility(View.GONE);
				evaluate_detail.setVisibility(View.GONE);

				homework_evaluating.setText(context.getResources().getString(
						R.string.homework_oral_failure));
			} else if (evalResultBean.getTotalScore() == -2.0) {
				homework_evaluating.setVisibility(View.VISIBLE);
				homework_oral_result.setVisibility(View.GONE);
				evaluate_detail.setVisibility(View.GONE);
				homework_evaluating.setText(context.getResources().getString(
						R.string.homework_oral_reject));
			} else {
				homework_evaluating.setVisibility(View.GONE);
				homework_oral_result.setVisibility(View.VISIBLE);
				if (!isEnglishSubject) {
					this.showChineseSimple(evalResultBean);
				} else {

					if (homeworkType == 5) {
						oral_total_score_container.setVisibility(View.VISIBLE);
						// Rounding happens before the threshold test, so 59.5 becomes 60 and takes
						// the theme colour, while 59.4 becomes 59 and turns red.
						int totalScore = (int) Math.round(evalResultBean
								.getTotalScore());
						if (totalScore >= 60)
						{
							homework_total_score.setTextColor(res
									.getColor(R.color.theme_color));
							oral_total_score_label.setTextColor(res
									.getColor(R.color.theme_color));
						}
						else
						{
							homework_total_score.setTextColor(res.getColor(R.color.red));
							oral_total_score_label.setTextColor(res.getColor(R.color.red));
						}
						homework_total_score.setText(totalScore + "");

						homework_speed.setVisibility(View.VISIBLE);
						// For type 5 the speed line shows the speaking speed and integrity is
						// hidden; other types swap these, showing integrity and hiding speed.
						homework_speed
								.setText(res
										.getString(
												R.string.homework_speed_new,
												Math.round(evalResultBean
														.getSpeakingSpeed())
														+ ""));
						homework_accuracy.setText(res.getString(
								R.string.homework_accuracy,
								Math.round(evalResultBean.getAccuracyScore())
										+ ""));
						homework_fluency.setText(res.getString(
								R.string.homework_fluency,
								Math.round(evalResultBean.getFluencyScore())
										+ ""));
						homework_integrity.setVisibility(View.GONE);
						divider1.setVisibility(View.VISIBLE);
						divider4.setVisibility(View.GONE);
					} else {
						// Same total-score colouring as the type 5 branch, but divider1 is hidden
						// here and divider4 is left as it was.
						oral_total_score_container.setVisibility(View.VISIBLE);
						int totalScore = (int) Math.round(evalResultBean
								.getTotalScore());
						if (totalScore >= 60) {
							homework_total_score.setTextColor(res
									.getColor(R.color.theme_color));
							oral_total_score_label.setTextColor(res
									.getColor(R.color.theme_color));
						} else {
							homework_total_score.setTextColor(res
									.getColor(R.color.red));
							oral_total_score_label.setTextColor(res
									.getColor(R.color.red));
						}
						homework_total_score.setText(totalScore + "");
						homework_speed.setVisibility(View.GONE);
						homework_integrity.setVisibility(View.VISIBLE);
						homework_integrity
								.setText(res.getString(
										R.string.homework_integrity,
										Math.round(evalResultBean
												.getIntegrity())
												+ ""));
						divider1.setVisibility(View.GONE);
						homework_accuracy.setText(res.getString(
								R.string.homework_accuracy,
								Math.round(evalResultBean.getAccuracyScore())
										+ ""));
						homework_fluency.setText(res.getString(
								R.string.homework_fluency,
								Math.round(evalResultBean.getFluencyScore())
										+ ""));
					}
				}
				// The detail panel appears only for local subjective entries; otherwise it is
				// hidden even when scores are shown.
				if (isLocalSubjective) {
					evaluate_detail.setVisibility(View.VISIBLE);
					if (isEnglishSubject) {
						CharSequence spannableString = buildCharequence(evalResultBean);
						oral_content.setText(spannableString);

					} else {

						// The legend labels are set as literal strings before colouring, matching
						// the four exact score values that buildCharequenceNew recognises.
						textViewGood.setText("漏读");
						textViewCommon.setText("多读");
						textViewWorese.setText("错读");
						CharSequence spannableString = buildCharequenceNew(evalResultBean);
						oral_content.setText(spannableString);

					}
				} else {
					evaluate_detail.setVisibility(View.GONE);
				}
			}
		} else {
			homework_evaluating.setVisibility(View.VISIBLE);
			homework_evaluating.setText(context.getResources().getString(
					R.string.homework_evaluating));
			homework_oral_result.setVisibility(View.GONE);
			evaluate_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the shared score views with different measures: the speed line shows the fluency
	 * score, the accuracy line shows the tone score and the fluency line shows the phone score,
	 * each with its own string resource.
	 */
	private void showChineseSimple(EvalResultBean evalResultBean) {
		oral_total_score_container.setVisibility(View.VISIBLE);
		int totalScore = (int) Math.round(evalResultBean.getTotalScore());
		if (totalScore >= 60) {
			homework_total_score.setTextColor(res
					.getColor(R.color.theme_color));
			oral_total_score_label.setTextColor(res
					.getColor(R.color.theme_color));
		} else {
			homework_total_score.setTextColor(res.getColor(R.color.red));
			oral_total_score_label.setTextColor(res.getColor(R.color.red));
		}
		homework_total_score.setText(totalScore + "");

		homework_speed.setVisibility(View.VISIBLE);
		// Math.round returns a long here, so the value is joined to an empty string to pass it as
		// text.
		homework_speed.setText(res.getString(
				R.string.homework_speed, Math.round(evalResultBean
						.getFluencyScore()) + ""));
		homework_integrity.setVisibility(View.VISIBLE);
		homework_integrity.setText(res.getString(
				R.string.homework_integrity,
				Math.round(evalResultBean.getIntegrity())
						+ ""));
		divider1.setVisibility(View.GONE);
		homework_accuracy.setText(res.getString(
				R.string.homework_accuracy_shengyun,
				Math.round(evalResultBean.getToneScore()) + ""));
		homework_fluency.setText(res.getString(
				R.string.homework_tiaoxinfen,
				Math.round(evalResultBean.getPhoneScore()) + ""));
	}

	/**
	 * Returns an empty string when the content or the detail list is empty, which clears
	 * oral_content.
	 */
	private CharSequence buildCharequenceNew(EvalResultBean evalResultBean) {
		if (StringUtils.isEmpty(evalResultBean.getContent())
				|| CollectionUtils.isEmpty(evalResultBean.getDetail()))
			return "";
		// Words are searched in a lowercased copy, but spans are set on the original text at the
		// same offsets.
		String line = evalResultBean.getContent().toLowerCase();
		SpannableString spannableString = new SpannableString(evalResultBean
				.getContent());
		int startIndex = 0;
		for (EvalResultBean.WordEvaluate evaluate : evalResultBean.getDetail()) {

			// The search resumes after the previous match, so repeated words map to successive
			// occurrences; for "go go" with two "go" entries the spans are 0 to 2 and 3 to 5.
			int wordIndex = line.indexOf(evaluate.getWord(), startIndex);
			// A word that is not found is skipped without moving startIndex, so later words are
			// still searched from the last match.
			if (wordIndex == -1)
				continue;

			int color = Color.WHITE;

			// Only the exact values 0, 16, 32 or 64, and 128 pick a colour; any other score leaves
			// the word white.
			float s = (float) (evaluate.getScore());
			if (s == 0.0f) {
				color = res.getColor(R.color.oral_level_excellent_color);
			} else if (s == 16.0f) {
				color = res.getColor(R.color.oral_level_fine_color);
			} else if (s == 32.0f || s == 64.0f) {
				color = res.getColor(R.color.oral_level_ordinary_color);
			} else if (s == 128.0f) {
				color = res.getColor(R.color.oral_level_left_color);
			}
			int endIndex = wordIndex + evaluate.getWord().length();
			spannableString.setSpan(new ForegroundColorSpan(color), wordIndex,
					endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Moving the start past this word keeps one occurrence from being coloured twice.
			startIndex = endIndex;
		}
		return spannableString;
	}

	/**
	 * Same matching as buildCharequenceNew, but colours by score band instead of exact value.
	 */
	private CharSequence buildCharequence(EvalResultBean evalResultBean) {
		if (StringUtils.isEmpty(evalResultBean.getContent())
				|| CollectionUtils.isEmpty(evalResultBean.getDetail()))
			return "";
		String line = evalResultBean.getContent().toLowerCase();
		SpannableString spannableString = new SpannableString(evalResultBean
				.getContent());
		int startIndex = 0;
		for (EvalResultBean.WordEvaluate evaluate : evalResultBean.getDetail()) {
			int wordIndex = line.indexOf(evaluate.getWord(), startIndex);
			if (wordIndex == -1)
				continue;

			int color = Color.WHITE;
			float score = (float) evaluate.getScore();
			// Bands are tested from the top down, e.g. 85 fails the 90 test, passes 80 and gets
			// the fine colour; 40 falls through to the last colour.
			if (score >= ORAL_LEVEL_EXCELLENT) {
				color = res.getColor(R.color.oral_level_excellent_color);
			} else if (score >= ORAL_LEVEL_FINE) {
				color = res.getColor(R.color.oral_level_fine_color);
			} else if (score >= ORAL_LEVEL_ORDINARY) {
				color = res.getColor(R.color.oral_level_ordinary_color);
			} else if (score < ORAL_LEVEL_ORDINARY) {
				color = res.getColor(R.color.oral_level_left_color);
			}

			int endIndex = wordIndex + evaluate.getWord().length();
			spannableString.setSpan(new ForegroundColorSpan(color), wordIndex,
					endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			startIndex = endIndex;
		}

		return spannableString;
	}

}
