/*
 * Renders a fill-in-the-blank question and collects or grades its answers. onCreateView rewrites
 * the title so that each run of underscores becomes a numbered, underlined marker. It also adds
 * the title view and one numbered input row for each entry in the question's answer list.
 * convertHtml2Arrays, which splits a title on its underscores, is shared by the marker rewrite and
 * getAnswer. getAnswerBean reads the inputs in edtList back and compares them with the stored
 * answers.
 */
package cn.com.belterix.clover.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@SuppressLint("UseSparseArrays")
public class Cloze{

    /**
     * LINE_BEFORE and LINE_AFTER wrap a blank's number in an underlined, space-padded span, giving
     * markers such as "(1)".
     */
    private static final String LINE_BEFORE = "<font color='#ff000000'><u>&nbsp; &nbsp; &nbsp; (";
    private static final String LINE_AFTER = ") &nbsp; &nbsp; &nbsp;</u></font>";

    /**
     * Created and filled only when noAnswer is true, which is also the only case where the inputs
     * are enabled.
     */
    private List<MyEditTextView> edtList;
    private boolean noAnswer;
    private LinearLayout father;
    private Context context;
    private int textSize;
    private ExamCourseDTO examCourseDTO;
    private LayoutInflater inflater;
    private String htmlString;

    public Cloze(ExamCourseDTO examCourseDTO, Context context) {
    	this.context = context;
    	this.examCourseDTO = examCourseDTO;
    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.font_h4);
    }

    public void initArguments (Activity activity, BitmapManager bitmapManager, int screenWidth){

    }

    public void onCreateView (LinearLayout father, boolean noAnswer, boolean showStdAnswer) {
        this.father = father;
        this.noAnswer = noAnswer;
        // src values are stripped first, and then blanks are numbered; htmlString is kept because
        // getAnswer reads it for its trailing-blank check.
        htmlString = replaceLine2Num(replaceSrcTag(examCourseDTO.getQuestionTitle()));
        htmlString = replaceTag(htmlString);
        addQuestionTextView();
        addEditTextList(showStdAnswer);
    }
    private void addQuestionTextView () {
        TextView textView = new TextView(context);
        buildImageGetter(textView, examCourseDTO.getQuestionTitle());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getResources().getColor(R.color.main_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        father.addView(textView);
    }

    private void addEditTextList (boolean showStdAnswer) {
        // The row count comes from the answer list, so each stored answer gets one numbered input.
        int size = ((List<Map<String, String>>)examCourseDTO.getAnswer()).size();
        if (noAnswer && edtList == null) {
            edtList = new ArrayList<MyEditTextView>();
        }
        for (int i = 0; i < size; i++) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(getTextView(i));
            linearLayout.addView(getEditText(i, showStdAnswer));
            father.addView(linearLayout);
        }
    }

    private MyEditTextView getEditText (int position, boolean showStdAnswer) {
        MyEditTextView editText = (MyEditTextView)inflater.inflate(R.layout.myexittext_layout, null);
        editText.setMinimumWidth(200);
        editText.setTag(position);
        editText.setEnabled(noAnswer);
        // The standard answer is shown only where it has an entry at this position; otherwise the
        // saved answer prefills the field.
        if (showStdAnswer) {
            if (examCourseDTO.getStdAnswer() != null) {
                List<Map<String, String>> list = (List<Map<String, String>>)examCourseDTO.getStdAnswer();
                if (list.size() > 0 && position < list.size()) {
                    String str = list.get(position).get("text");
                    if (str != null) {
                        editText.setText(str);
                    }
                }
            }
        } else {
            if (examCourseDTO.getAnswer() != null) {
                if (((List<Map<String, String>>)examCourseDTO.getAnswer()).size() > 0) {
                    String str = ((List<Map<String, String>>)examCourseDTO.getAnswer()).get(position).get("text");
                    if (str != null) {
                        editText.setText(str);
                    }
                }
            }
        }
        if (noAnswer) {
            edtList.add(editText);
        }
        return editText;
    }
    private TextView getTextView (int position) {
        TextView textView = new TextView(context);
        textView.setText((position+1) + ".  ");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(context.getResources().getColor(R.color.main_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return textView;
    }
    /**
     * For example, a title "A__B" collapses to a single underscore and splits into two parts, so
     * one "(1)" marker goes between them. A title ending in "_" also gets a marker numbered
     * array.length appended at the end.
     */
    private String replaceLine2Num (String str) {
        String[] array = convertHtml2Arrays(str);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(resert(array[i]));
            if(i < array.length-1){
                sb.append(LINE_BEFORE+(i+1)+LINE_AFTER);
            }
        }
        if (str.lastIndexOf("_")+1 == str.length()) {
            sb.append(LINE_BEFORE+array.length+LINE_AFTER);
        }
        return sb.toString();
    }

    /**
     * Undoes the placeholder swap made in convertHtml2Arrays, restoring the original image paths
     * in each part.
     */
    private String resert(String value) {
        if (-1 != value.indexOf(IMG_FILTER_REPLACE)) {
            value = value.replace(IMG_FILTER_REPLACE, IMG_FILTER_ORGINAL);
        }
        if (-1 != value.indexOf(IMG_FILTER_REPLACE1)) {
            value = value.replace(IMG_FILTER_REPLACE1, IMG_FILTER_ORGINAL1);
        }
        return value;
    }

    /**
     * Rebuilds the title with each blank replaced by its saved answer in brackets. It relies on
     * htmlString, so onCreateView must run first.
     */
    public String getAnswer () {
        String[] array = convertHtml2Arrays(examCourseDTO.getQuestionTitle());
        List<Map<String, String>> list = (List<Map<String, String>>)examCourseDTO.getAnswer();
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i < array.length-1) {
                try {
                    sb.append("["+list.get(i).get("text")+"]");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (htmlString.lastIndexOf("_")+1 == htmlString.length()) {
            sb.append("["+list.get(array.length-1).get("text")+"]");
        }
        return sb.toString();
    }

    public static final String IMG_FILTER_ORGINAL = "resource/view/img_src";
    public static final String IMG_FILTER_REPLACE = "resource/view/imgAAsrc";
    public static final String IMG_FILTER_ORGINAL1 = "/fl_file";
    public static final String IMG_FILTER_REPLACE1 = "/imgFFsrc";

    /**
     * Image paths that contain underscores are swapped for placeholders before parsing, so
     * splitting on "_" cuts only at blanks. Runs of underscores collapse to one, so a blank of any
     * length yields exactly one split.
     */
    private String[] convertHtml2Arrays(String str) {
        Document doc = Jsoup.parse(str.replaceAll(IMG_FILTER_ORGINAL, IMG_FILTER_REPLACE)
                .replaceAll(IMG_FILTER_ORGINAL1, IMG_FILTER_REPLACE1));
        doc.getAllElements().removeAttr("_src").removeAttr("id");
        String result = doc.html();
        result = result.replaceAll("_+", "_");
        return result.split("_");
    }

    /**
     * Expects onCreateView to have run with noAnswer true, the only case that fills edtList.
     * Success drops to 0 once any trimmed input differs from the stored answer text at the same
     * index. For example, stored "a","b" and inputs " a","c" give 0, because of the second entry.
     * The saved text keeps the input untrimmed.
     */
    public QuestionAnswerBean getAnswerBean () {
        List<Map<String, String>> list = new ArrayList<Map<String,String>>();
        List<Map<String, String>> list2 = (List<Map<String, String>>)examCourseDTO.getAnswer();
        String isSuccess = "1";
        for (int i = 0; i < edtList.size(); i++) {
            Map<String, String> _map = new HashMap<String, String>();
            _map.put("value", String.valueOf(i));
            _map.put("text", edtList.get(i).getText().toString());
            if (!edtList.get(i).getText().toString().trim().equals(list2.get(i).get("text"))
                    && "1".equals(isSuccess)) {
                isSuccess = "0";
            }
            list.add(_map);
        }
        QuestionAnswerBean bean = new QuestionAnswerBean();
        bean.setId(examCourseDTO.getId());
        bean.setAnswer(list);
        bean.setSuccess(Integer.valueOf(isSuccess));
        return bean;
    }
    private void buildImageGetter (TextView tv, String title) {

        HtmlImageUtils.setHtmlText(tv, title);

    }

    /**
     * Removes opening and closing tags whose name starts with p or P; null becomes an empty
     * string.
     */
    private String replaceTag (String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("</?[p|P][^>]*>", "");
    }

    private String replaceSrcTag (String content) {
        String result = "";
        if (!StringUtils.isEmpty(content)) {
            // Clears every _src value, then drops the now-empty attributes; null or empty input
            // returns an empty string.
            result = content.replaceAll("(?<=_src=\")(.+?)(?=\")", "");
            result = result.replaceAll("_src=\"\"", "");
        }
        return result;
    }
}
