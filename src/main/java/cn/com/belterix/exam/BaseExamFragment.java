/*
 * Base for exam question pages. In onCreate it reads the position and studentFlag arguments, takes
 * that question from the app-wide exam list, and reads the current host's role flags. When a
 * student has not yet answered, it also prepares an answer bean. The filter methods combine role,
 * studentFlag and the student's answer to decide which sections a subclass shows: result suffix,
 * answer, analysis, statistics or editing. Values pass through String.valueOf, so both "" and
 * "null" count as empty.
 */
package cn.com.belterix.exam;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.clover.utils.ImageGetterListener;
import cn.com.belterix.clover.utils.ImageTagHandler;
import cn.com.belterix.exam.bean.ExamCourseDTO;

import com.torrevio.view.BaseFragment;
import com.utils.BitmapManager;

import java.util.ArrayList;

public class BaseExamFragment extends BaseFragment{
	
	/**
	 * These are result codes. buildResultString compares the integer form of a success value
	 * against the same digits.
	 */
	static final String QUESTION_RESULT_SUCCESS = "1";
	static final String QUESTION_RESULT_WRONG = "0";
	static final String QUESTION_RESULT_FIT = "2";
	
	protected View view;
	protected ExamCourseDTO exam;
	protected int position;
	protected String answer;
	protected String stdAnswer;
	protected boolean isTeacher;//是否是老师
	protected boolean isStudent;//是否是学生
	protected boolean isParent;//是否是家长
	protected boolean studentFlag ;//学生作答完成,老师批阅
	
	/**
	 * This is null when the "answerDatas" argument was never put into the bundle.
	 */
	ArrayList<QuestionAnswerBean> answerDatas;
	
	/**
	 * A cache shared through AppContext, keyed by question position, so subclasses can reuse views
	 * they inflated earlier.
	 */
	SparseArray<View> mTransientStateViewsById;
	QuestionAnswerBean answerBean;
	AppContext appContext;
	BitmapManager bitManager;
	int screenWidth;
	ImageTagHandler imageHandler;
	ImageGetterListener defaultGetListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null here; factory methods such as newInstance set the
		// bundle.
		position = getArguments().getInt("position");
		appContext = AppContext.getInstance();
		mTransientStateViewsById = appContext.getExamViews();
		exam = appContext.getExamItems().get(position);
		studentFlag = getArguments().getBoolean("studentFlag");
		// String.valueOf turns a null answer into "null", which isEmpty then treats as unanswered.
		answer = String.valueOf(exam.getAnswer());
		stdAnswer = String.valueOf(exam.getStdAnswer());
		answerDatas = (ArrayList<QuestionAnswerBean>) getArguments().getSerializable(
						"answerDatas");
		bitManager = appContext.getBitmapManager();
		isTeacher = appContext.getHost().isTeacher();
		isStudent = appContext.getHost().isStudent();
		isParent = appContext.getHost().isParent();
		// The bean exists only for a student with no answer yet; in every other case it stays
		// null.
		if (isStudent && isEmpty(stdAnswer)) {
			answerBean = new QuestionAnswerBean();
			answerBean.setId(exam.getId());
		}
	}
	
	/**
	 * Parses the text as a double; the int cast truncates toward zero ("2.0" gives 2, "1.9" gives
	 * 1). "" and "null" give 0; other non-numeric text throws NumberFormatException.
	 */
	protected int strDoubleToInteger(String value) {
		if (isEmpty(value))
			return 0;
		else
			return (int) (Double.valueOf(value) / 1);
	}
	
	String strDoubleToStr(String value) {
		return String.valueOf((int) (Double.valueOf(value) / 1));
	}
	
	/**
	 * Only content longer than 3 chars that begins with "<p" changes. The greedy first pattern
	 * strips the outer tag pair. Leftover closing tags are then removed and opening tags become
	 * <br>. For example, "<p>a</p><p>b</p>" becomes "a</p><p>b", then "a<p>b", then "a<br>b".
	 */
	String replaceTag(String content) {
		if (content == null) {
			return "";
		}
		if (content.length() > 3) {
			if (content.substring(0, 2).indexOf("<p") > -1) {
				content = content.replaceAll("<[p|P][^>]*>([\\s\\S]*)</?[p|P][^>]*>",
								"$1")
					   .replaceAll("</[p|P][^>]*>", "")
					   .replaceAll("<[p|P][^>]*>", "<br>");
			}
		}
		return content;
	}
	
	/**
	 * A null success arrives as "null" and leaves content as it is. Otherwise "1.0" becomes "1"
	 * and appends the success text. An unknown code such as "3" returns an empty string.
	 */
	String buildResultString(String success, String content) {
		if ("null".equals(success) || "".equals(success)) {
			return content;
		}
		Resources res = appContext.getResources();
		String result = String.valueOf(strDoubleToInteger(success));
		if ("0".equals(result)) {
			content += res.getString(R.string.question_wrong);
		} else if ("1".equals(result)) {
			content += res.getString(R.string.question_success);
		} else if ("2".equals(result)) {
			content += res.getString(R.string.question_fit);
		} else {
			content = "";
		}
		return content;
	}
	
	void buildImageGetter(TextView view, String htmlText) {
		HtmlImageUtils.setHtmlText(view, htmlText);
	}

	/**
	 * The result suffix appears in studentFlag mode, or for a student or parent once an answer or
	 * an answer attachment exists.
	 */
	boolean titleFilter() {
		return studentFlag
				|| ((isStudent || isParent) && (!isEmpty(stdAnswer) // 学生已作答
						|| exam.getStdAnswerAttach() != null)); // 有附件
	}
	
	boolean analysisFilter() {
		return exam.getAnalysis() != null && !isEmpty(exam.getAnalysis())
				&& (isTeacher || studentFlag || !isEmpty(stdAnswer));
	}
	
	boolean isEmpty(String value) {
		return "".equals(value) || "null".equals(value);
	}

	/**
	 * Statistics appear only to a teacher outside studentFlag mode, and only when the question
	 * type is not the string "2".
	 */
	boolean statisticFilter() {
		return isTeacher && !studentFlag && !QUESTION_RESULT_FIT.equals(exam.getQuestionType());
	}

	boolean answerFilter() {
		return isTeacher || studentFlag
				|| !isEmpty(stdAnswer);// 正确答案 老师 || 学生已查看 || 学生已答
	}
	
	/**
	 * Editing is open only to a student with no stored answer who is not in studentFlag mode.
	 */
	boolean editableFilter() {
		return isStudent && isEmpty(stdAnswer) && !studentFlag;// 学生作答
	}
	
	enum ContentType {
		QUESTION_TYPE,
		QUESTION_TITLE, 
		QUESTION_OPTION,
		QUESTION_ANALYSIS,
		QUESTION_STATISTC,
		QUESTION_ANSWER/* 正确/学生答案  */
	}
	
	/**
	 * isChecked and number are set only by the four-argument constructor; otherwise they keep
	 * false and 0.
	 */
	class Wraper {
		Object content;
		ContentType type;
		boolean isChecked;
		int number;

		Wraper(Object content, ContentType type) {
			this.content = content;
			this.type = type;
		}

		Wraper(Object content, ContentType type, boolean isChecked, int number) {
			this.content = content;
			this.type = type;
			this.isChecked = isChecked;
			this.number = number;
		}
	}

	/**
	 * The position is zero-based, so position 0 of a 10-item list is formatted with 1 and 10.
	 */
	String getPageIndexText() {
		return appContext.getString(R.string.format_page_index,
 				position + 1, appContext.getExamItems().size());
	}

}
