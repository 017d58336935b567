/*
 * Builds a fill-in-the-blank question inside a LineBreakLayout. The title stored by setDataKey has
 * runs of underscores collapsed to one and is split on them. Each text segment becomes one or more
 * TextViews, and each gap becomes an EditText sized from the matching expected answer in
 * examCourseDTO.getAnswer(). The counters tempSize and temp track how full the current visual line
 * is against maxSizeLine, so long text wraps onto the next line. setDataKey must run before
 * createBlanksView or getAnswer, and getAnswerBean reads the EditTexts that createBlanksView
 * created.
 */
package cn.com.belterix.exam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.widget.LineBreakLayout;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.util.PhoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlankView {
	/**
	 * One EditText per blank, stored at the blank's index, so entry i pairs with answer i.
	 */
	private List<EditText> edtList;

	/**
	 * Characters budgeted per visual line, computed once by getTextSize.
	 */
	private int maxSizeLine;

	/**
	 * Expected answers; the "text" entry of map i sets the width of blank i.
	 */
	private ArrayList<Map<String, String>> answerMapList;

	private ExamCourseDTO examCourseDTO;

	private LinearLayout llcontainer;

	private LineBreakLayout lineBreakLayout;

	private Context context;

	private int contentMiniHeight;

	// 已添加字符数
	private int tempSize = 0;

	/**
	 * Running count of character units placed, used only to estimate how many lines the minimum
	 * height must reserve.
	 */
	private int allLength;

	/**
	 * Passed to setEnabled on each blank, so inputs are editable only when true.
	 */
	public boolean hasNotAnswer;

	private String title;

	private int contentTextSize = 15;

	/**
	 * Reset together with tempSize when formatTextView wraps; formatTextView tests this counter
	 * while createEditText tests tempSize.
	 */
	private int temp = 0;

	private int etWidth;

	private Activity activity;

	/**
	 * Filled in by getScreenWidth as a side effect; the constructors need it before converting the
	 * font dimension.
	 */
	private float density;

	private boolean isStudent;

	private LayoutInflater inflater;

	public BlankView(ExamCourseDTO examCourseDTO, LinearLayout llcontainer, Context context, boolean isStudent, Activity activity) {
		this.examCourseDTO = examCourseDTO;
		this.llcontainer = llcontainer;
		this.context = context;
		this.isStudent = isStudent;
		this.activity = activity;
		getScreenWidth(activity);
		lineBreakLayout = new LineBreakLayout(context);
		maxSizeLine = getTextSize(activity, context);
		contentMiniHeight = context.getResources().getDimensionPixelSize(R.dimen.exam_max_font_height);
		// Divides the pixel dimension by density because TextView.setTextSize(float) takes sp,
		// e.g. 30 px at density 2.0 gives 15.
		contentTextSize = (int) (context.getResources().getDimension(R.dimen.ceyan_font_size) / density);
		etWidth = context.getResources().getDimensionPixelSize(R.dimen.et_width);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves isStudent false and activity null.
	 */
	public BlankView(ExamCourseDTO examCourseDTO, LinearLayout llcontainer, Context context, Activity activity) {
		this.examCourseDTO = examCourseDTO;
		this.llcontainer = llcontainer;
		this.context = context;
		getScreenWidth(activity);
		lineBreakLayout = new LineBreakLayout(context);
		contentMiniHeight = context.getResources().getDimensionPixelSize(R.dimen.exam_max_font_height);
		maxSizeLine = getTextSize(activity, context);
		contentTextSize = (int) (context.getResources().getDimension(R.dimen.ceyan_font_size) / density);
		etWidth = context.getResources().getDimensionPixelSize(R.dimen.et_width);
		inflater = LayoutInflater.from(context);
	}

	public void setDataKey(String title) {
		this.title = title;
	}

	public void createBlanksView(boolean hasNotAnswer) {
		allLength = 0;
		this.hasNotAnswer = hasNotAnswer;
		String title = this.title;
		try {
			// If the cast fails, the exception is only printed and answerMapList keeps its
			// previous value.
			answerMapList = (ArrayList<Map<String, String>>) examCourseDTO.getAnswer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (title.indexOf("_") > -1) {
			// 提取题干字符串中的_
			String tempTitle = replaceTag(title);
			// 用_分割
			String[] strings = tempTitle.split("_");
			// Example: "A__B_C" collapses to "A_B_C" and splits into A, B, C, giving text A, blank
			// 0, text B, blank 1, text C.
			for (int i = 0; i < strings.length; i++) {
				// 文字部分
				createTextView(i, strings);
				// 输入框的部分，当循环到最后一位时不创建输入框
				if (i < strings.length - 1) {
					createEditText(i, strings);
				}
			}
			// 若末尾为_,额外创建一个输入框
			if (isLastTag(tempTitle)) {
				createEditText(strings.length - 1, strings);
			}
			llcontainer.addView(lineBreakLayout);
		}
		// Reserves two lines plus one per full line of placed units, e.g. allLength 45 and
		// maxSizeLine 20 give 45/20 = 2, so 4 × contentMiniHeight.
		lineBreakLayout.setMinimumHeight(contentMiniHeight * (2 + Math.abs(allLength / maxSizeLine)));
	}

	/**
	 * When a segment overflows the line, it keeps the characters that fill the line, resets both
	 * counters and recurses on the rest. Example: maxSizeLine 10, temp 7, six characters: temp
	 * becomes 13, tempCount = 6 − 3 = 3, so three characters stay and three start a new line.
	 */
	private void formatTextView(String sourceString) {
		int tempLength = sourceString.length();
		tempSize += tempLength;
		// 判断temp总数是否超过一行最多的字数，超出部分放到下面一行
		temp += tempLength;
		if (temp <= maxSizeLine) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setTextSize(contentTextSize);
			textView.setMinHeight(contentMiniHeight);
			textView.setText(sourceString);
			allLength += sourceString.length();
			lineBreakLayout.addView(textView);
		} else {
			int tempCount = tempLength - (temp - maxSizeLine);
			// Clamped so that, if the line was already over budget, an empty TextView is added and
			// all the text moves to the next line.
			int firstCount = tempCount < 0 ? 0 : tempCount;
			String firstCountString = sourceString.substring(0, firstCount);
			String lastCountString = sourceString.substring(firstCount, sourceString.length());
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setTextSize(contentTextSize);
			textView.setMinHeight(contentMiniHeight);
			textView.setText(firstCountString);
			allLength += firstCountString.length();
			lineBreakLayout.addView(textView);
			tempSize = 0;
			temp = 0;
			formatTextView(lastCountString);
		}
	}

	/**
	 * 半角转换为全角
	 */
	public static String ToSBC(String input) {
		// 半角转全角：
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}

	/**
	 * 去掉多余_
	 */
	private String replaceTag(String str) {
		// Repeats until no double underscore remains, e.g. "a____b" becomes "a__b", then "a_b".
		if (str.indexOf("__") > -1) {
			return replaceTag(str.replaceAll("__", "_"));
		} else {
			return str;
		}
	}

	/**
	 * 判断是否以_结尾
	 */
	private boolean isLastTag(String str) {
		// Callers reach this only after finding an underscore, so the string is non-empty and the
		// substring index is valid.
		int length = str.length();
		String lastStr = str.substring(length - 1);
		if ("_".equals(lastStr)) {
			return true;
		}
		return false;
	}

	/**
	 * 创建输入框
	 */
	private void createEditText(int i, String[] strings) {
		if (edtList == null) {
			edtList = new ArrayList<EditText>();
		}
		String answerString = answerMapList.get(i).get("text");
		int tempLength = answerString.length();
		EditText editText = new EditText(context);
		editText.setTag(i);
		editText.setTextColor(Color.BLACK);
		editText.setBackgroundResource(R.drawable.textfield_disabled_holo_light);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setMinHeight(contentMiniHeight);
		editText.setCursorVisible(true);
		// textview内容 + 当前答案的长度 > 一行最多的字数
		if ((tempSize + tempLength) > maxSizeLine) {
			if (maxSizeLine - tempSize - 3 > 5) {
				editText.setEms(maxSizeLine - tempSize - 3);
			} else {
				editText.setEms(5);
			}
			allLength += (maxSizeLine - tempSize - 3);
			tempSize = maxSizeLine;
			temp = tempSize;
		} else {
			// Otherwise the blank is two ems wider than the answer, e.g. a 4-character answer
			// gives 6 ems.
			editText.setEms(tempLength + 2);
			allLength += (tempLength + 2);
			tempSize += tempLength;
			temp += tempLength;
		}
		editText.setSingleLine(true);
		// Returning false leaves long presses to the default EditText handling.
		editText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		editText.setTextSize(contentTextSize);
		editText.setEnabled(hasNotAnswer);
		edtList.add(i, editText);
		lineBreakLayout.addView(editText);
	}

	private void createTextView(int i, String[] strings) {
		formatTextView(strings[i]);
	}

	/**
	 * Rebuilds the title with each blank replaced by its expected answer, using the same split as
	 * createBlanksView, e.g. "A_B_" with answers x and y gives "AxBy". Returns an empty string
	 * when the title has no underscore.
	 */
	public String getAnswer() {
		StringBuffer buffer = new StringBuffer();
		String title = this.title;
		if (title.indexOf("_") > -1) {
			String tempTitle = replaceTag(title);
			String[] strings = tempTitle.split("_");
			for (int i = 0; i < strings.length; i++) {
				buffer.append(strings[i]);
				if (i < strings.length - 1) {
					buffer.append(((List<Map<String, String>>) examCourseDTO.getAnswer()).get(i).get("text"));
				}
			}
			if (isLastTag(tempTitle)) {
				buffer.append(((List<Map<String, String>>) examCourseDTO.getAnswer()).get(strings.length - 1).get("text"));
			}
		}
		return buffer.toString();
	}

	/**
	 * String.valueOf maps null to "null", so both null and the literal "null" return 0; any other
	 * value is parsed as a double and truncated toward zero, so "3.7" gives 3.
	 */
	private int strDoubleToInteger(String str) {
		if ("null".equals(String.valueOf(str))) {
			return 0;
		}
		return (int) (Double.valueOf(str) / 1);
	}

	/**
	 * Produces one map per blank, holding "value" (its index) and "text" (the raw input). Success
	 * is 1 only if every trimmed input exactly equals its expected text. Needs edtList, which only
	 * createBlanksView fills.
	 */
	public QuestionAnswerBean getAnswerBean() {
		List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
		Map<String, String> answerMap;
		List<Map<String, String>> tms = (List<Map<String, String>>) examCourseDTO.getAnswer();
		String isSuccess = "1";
		for (int i = 0; i < edtList.size(); i++) {
			answerMap = new HashMap<String, String>();
			answerMap.put("value", String.valueOf(i));
			answerMap.put("text", edtList.get(i).getText().toString());
			// Only the typed side is trimmed; the expected text is compared as stored.
			if (!tms.get(i).get("text").equals(edtList.get(i).getText().toString().trim())) {
				if ("1".equals(isSuccess)) {
					isSuccess = "0";
				}
			}
			answers.add(answerMap);
		}
		QuestionAnswerBean bean = new QuestionAnswerBean();
		bean.setId(examCourseDTO.getId());
		bean.setAnswer(answers);
		bean.setSuccess(Integer.valueOf(isSuccess));
		return bean;
	}

	/**
	 * Measures one "b" at the default TextView size and budgets two such widths per character,
	 * e.g. a 1080 px window and 15 px glyph give 1080 / 30 = 36.
	 */
	private int getTextSize(Activity context, Context textContext) {
		TextView textView = new TextView(textContext);
		textView.setText("b");
		Paint paint = new Paint();
		float textSize = textView.getTextSize();
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(textView.getText().toString());
		int thrCount = (int) ((PhoneUtils.getWindowWidth(context)) / (2.0f * textWidth));
		return thrCount;
	}

	/**
	 * 获取屏幕信息
	 */
	private int getScreenWidth(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		return dm.widthPixels;
	}
}
