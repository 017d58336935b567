/*
 * Holds shared constants and view helpers for wrong-question screens. The constants cover
 * difficulty codes from "01" hardest to "05" easiest, list-source ids, content and answer types,
 * and the understood and collected flags. gotoAddQuestionView starts AlbumView, showDifficultyStar
 * paints five star views from a difficulty code, and buildShareUrl builds a class or student share
 * link. All fields are static final, so no state carries between calls.
 */
package com.iflytek.wrongquestion.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.views.AlbumView;

public class WrongQuestionHelper {

	/**
	 * 题目最简单
	 */
	public static final String DIFFICULTY_EASIEST = "05";

	/**
	 * 题目简单
	 */
	public static final String DIFFICULTY_EASIER = "04";

	/**
	 * 题目一般
	 */
	public static final String DIFFICULTY_NORMAL = "03";
	/**
	 * 题目较难
	 */
	public static final String DIFFICULTY_HARDER = "02";

	/**
	 * 题目最难
	 */
	public static final String DIFFICULTY_HARDEST = "01";

	/**
	 * 学生的错题列表中，练习列表的问题
	 */
	public static final int QUES_LIST_STU_FROM_STU_SELF = 0;

	/**
	 * 学生的错题列表中，此问题是获取全部的问题,经过知识过来
	 */
	public static final int QUES_LIST_STU_FROM_KNOWLEDGE = 1;

	/**
	 * 学生的错题列表中，此问题是获取全部的问题,经过查询用户详情
	 */
	public static final int QUES_LIST_STU_FROM_USER = 2;

	/**
	 * 学生学习端的错题列表中，教师的错题列表的问题
	 */
	public static final int QUES_LIST_CLASS_FROM_TEACHER = 3;

	/**
	 * 教师布置的错题列表中，从学生完成该题的入口进入的问题
	 */
	public static final int QUES_LIST_CLASS_FROM_STUDENT = 4;

	public static final int CONTENT_TYPE_TEXT = 1;

	public static final int CONTENT_TYPE_PIC = 2;

	public static final int CONTENT_TYPE_MULTI = 3;

	public static final int CONTENT_TYPE_TEXT_ATTACH = 4;

	public static final int ANSWER_TYPE_NONE = 0;

	public static final int ANSWER_TYPE_TEXT = 1;

	public static final int ANSWER_TYPE_PIC = 2;

	public static final int ANSWER_TYPE_MULTI = 3;

	public static final int ANSWER_TYPE_TEXT_ATTACH = 4;

	public static final String UNDERSTAND_UNDERSTOOD = "1";

	public static final String UNDERSTAND_NOT_UNDERSTAND = "0";

	public static final String OTHER_KNOWLEDGE_ID = "other";

	public static final String QUES_IS_NOT_COLLECT = "0";

	public static final String QUES_IS_COLLECTED = "1";



	/**
	 * Starts AlbumView with the extra maxnum set to 9 and from set to the caller's value.
	 */
	public static void gotoAddQuestionView(Context context,int from) {
		Intent intent = new Intent(context, AlbumView.class);
		intent.putExtra("maxnum", 9);
		intent.putExtra("from", from);
		context.startActivity(intent);
    }

	public static void showDifficultyStar(Context context,
			ImageView difficultyStar1, ImageView difficultyStar2,
			ImageView difficultyStar3, ImageView difficultyStar4,
			ImageView difficultyStar5, TextView difficultyText, String difficulty) {

		// All five stars are reset to gray first, so a reused view does not keep the yellow stars
		// of an earlier difficulty.
		Resources resources = context.getResources();

		difficultyStar1.setImageDrawable(resources
				.getDrawable(R.drawable.ico_star_gray));
		difficultyStar2.setImageDrawable(resources
				.getDrawable(R.drawable.ico_star_gray));
		difficultyStar3.setImageDrawable(resources
				.getDrawable(R.drawable.ico_star_gray));
		difficultyStar4.setImageDrawable(resources
				.getDrawable(R.drawable.ico_star_gray));
		difficultyStar5.setImageDrawable(resources
				.getDrawable(R.drawable.ico_star_gray));

		String difficultyStr = "";
		// A null or empty difficulty hides the text and leaves every star gray.
		if (StringUtils.isEmpty(difficulty)) {
			if (difficultyText != null) {
				difficultyText.setVisibility(View.GONE);
			}

		} else {
			// 显示星星数量
			switch (difficulty) {
			// The number of yellow stars is 6 minus the code's digit: "03" gives 3, "02" gives 4,
			// "01" gives 5, "04" gives 2 and "05" gives 1.
			case WrongQuestionHelper.DIFFICULTY_NORMAL:
				difficultyStar1.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar2.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar3.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStr = resources
						.getString(R.string.question_difficulty_normal);
				break;

			case WrongQuestionHelper.DIFFICULTY_HARDER:
				difficultyStar1.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar2.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar3.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar4.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStr = resources
						.getString(R.string.question_difficulty_harder);
				break;

			case WrongQuestionHelper.DIFFICULTY_HARDEST:
				difficultyStar1.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar2.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar3.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar4.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar5.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStr = resources
						.getString(R.string.question_difficulty_hardest);
				break;

			case WrongQuestionHelper.DIFFICULTY_EASIER:
				difficultyStar1.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStar2.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStr = resources
						.getString(R.string.question_difficulty_easier);
				break;

			case WrongQuestionHelper.DIFFICULTY_EASIEST:
				difficultyStar1.setImageDrawable(resources
						.getDrawable(R.drawable.ico_star_yellow));
				difficultyStr = resources
						.getString(R.string.question_difficulty_easiest);
				break;

			// An unknown code leaves all stars gray; the text is then set to "" and its visibility
			// is not changed.
			default:
				break;

			}

			// Only difficultyText may be null; the five star views are used without checks and
			// must be supplied.
			if (difficultyText != null) {
				difficultyText.setText(difficultyStr);
			}

		}

		
	}


	public static String buildShareUrl(boolean shareForTeacher,String clusterId, String openId) {
		// Both targets share one query holding clusterId, openId, a fixed appId and from=ew. The
		// ids are inserted as given, so clusterId "c1" and openId "o2" start the query as
		// "?clusterId=c1&openId=o2".
		String shareUrlParam = "?clusterId="+clusterId+"&openId="+openId+"&appId=YOUR_APP_ID&from=ew";
		String shareUrl ;
		// true selects the class share base URL and false selects the student one.
		if(shareForTeacher){
			shareUrl = UrlConfig.CTB_CLASS_SHARE + shareUrlParam;
		} else {
			shareUrl = UrlConfig.CTB_STUDNET_SHARE + shareUrlParam;
		}
		return shareUrl;
    }

}
