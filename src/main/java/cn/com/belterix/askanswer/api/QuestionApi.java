/*
 * Declares three school-scoped remote operations for questions: listing, submitting and fetching
 * answers, each able to throw HttpException.
 */
package cn.com.belterix.askanswer.api;

import android.content.Context;

import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.exception.HttpException;

import java.util.ArrayList;

public interface QuestionApi {
	
	public ArrayList<QuestionBean> questionList(Context context, String search, int page, int limit, String schoolId) throws HttpException;
	public String submitQuestion(Context context, String question, String schoolId) throws HttpException;
	/**
	 * Unlike questionList, this returns a single QuestionBean parsed from the response rather than
	 * a list.
	 */
	public QuestionBean answerList(Context context, String answered, int page, int limit, String schoolId) throws HttpException;
}
