/*
 * Shows one true/false exam question and, when editing is allowed, records the learner's choice.
 * newInstance packs the question position, student flag and answer list into the fragment
 * arguments. onCreateView either reuses the cached view for that position or inflates a new one
 * and fills it once through bindDatas. bindDatas reads question state from BaseExamFragment (exam,
 * answer, stdAnswer, answerBean, answerDatas) and uses its filter methods to decide which sections
 * appear. The radio listener writes "1" or "0" into answerBean and scores it against answer.
 */
package cn.com.belterix.exam;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;

public class JudgeQuestionFragment extends BaseExamFragment {

    @Bind(R.id.page_index_text)
    TextView     pageIndex;
    @Bind(R.id.question_type)
    TextView     qType;
    @Bind(R.id.question_title)
    TextView     qTitle;
    @Bind(R.id.question_statistic)
    TextView     qStatistic;
    @Bind(R.id.question_analysis)
    TextView     qAnalysis;
    @Bind(R.id.question_answer)
    TextView     qAnswer;
    @Bind(R.id.judge_stup)
    ViewStub     judgeStup;

    /**
     * Set only when the question has a file type. It is drawn at the right end of the type line.
     */
    Drawable     attachIcon;

    /**
     * The answer list goes into the Bundle as a Serializable. The key strings "position",
     * "studentFlag" and "answerDatas" must match wherever the arguments are read.
     */
    public static JudgeQuestionFragment newInstance(int pos, boolean stuFlag,
            ArrayList<QuestionAnswerBean> answerList) {
        JudgeQuestionFragment cd = new JudgeQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putBoolean("studentFlag", stuFlag);
        bundle.putSerializable("answerDatas", answerList);
        cd.setArguments(bundle);
        return cd;
    }

    @Override
    public View onCreateView(
            BaseFragment.BaseLayoutInflater loader, ViewGroup container,
            Bundle savedInstanceState) {

        // Views are cached by position, so bindDatas runs only once per question. This keeps the
        // inflated stub and the checked radio state. A reused view must first leave its old
        // parent, because a View with a parent cannot be added to another one.
        if (mTransientStateViewsById.get(position) != null) {
            view = mTransientStateViewsById.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
            // Inflated with no root, so the caller attaches the returned view.
            view = loader.inflate(R.layout.view_common_question, null);
            mTransientStateViewsById.put(position, view);
            bindDatas(view);
        }
        return view;
    };

    private void bindDatas(View view) {
        Resources res = appContext.getResources();
        // Set page index
        pageIndex.setText(getPageIndexText());
        // Set question type
        String tempType = exam.getType() + res.getString(R.string.que_type);
        // Example: a type "Judge" plus the que_type suffix is placed into the que_item_type
        // pattern through String.format.
        tempType = String.format(res.getString(R.string.que_item_type), tempType);
        String analy = String.valueOf(exam.getSuccess());
        if (titleFilter()) {
            // type + result
            buildImageGetter(qType, buildResultString(analy, tempType));
        } else { // type only
            buildImageGetter(qType, tempType);
        }

        // Set attach file
        if (!StringUtils.isEmpty(exam.getFileType())) {
            // setCompoundDrawables draws nothing unless bounds are set, so the icon gets its
            // intrinsic size first.
            attachIcon = res.getDrawable(R.drawable.icon_attach_audio);
            attachIcon.setBounds(0, 0, attachIcon.getIntrinsicWidth(), attachIcon.getIntrinsicHeight());
            qType.setCompoundDrawables(null, null, attachIcon, null);
            // Tapping the type line opens the attachment. The name joins resource name and suffix,
            // so "lesson" and "mp3" give "lesson.mp3".
            qType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = String.valueOf(exam.getResourceModuleId());
                    String name = exam.getResourceName() + "." + exam.getSuffix();
                    // The host activity is cast to ExamQuestionView. The null check covers a
                    // fragment that is no longer attached.
                    ExamQuestionView eqv = (ExamQuestionView) getActivity();
                    if (null != eqv) {
                        eqv.loadAttachFile(exam.getFileType(), id, name, exam.getSuffix(), exam.getTransPath());
                    }
                }
            });
        }

        // Set question title
        tempType = replaceTag(String.valueOf(exam.getOptions()));
        // For this question kind, the title text comes from exam.getOptions() after replaceTag.
        buildImageGetter(qTitle, tempType);
        // Set judge options
        judgeStup.inflate();
        // judge_content exists only after the stub is inflated. A ViewStub can be inflated once,
        // which the view cache ensures.
        RadioGroup judgeContent = (RadioGroup) view.findViewById(R.id.judge_content);
        // In read-only mode every radio button is disabled, so the check set below cannot be
        // changed.
        if (!editableFilter()) {
            for (int i = 0; i < judgeContent.getChildCount(); i++) {
                RadioButton judge = (RadioButton) judgeContent.getChildAt(i);
                judge.setEnabled(false);
            }
        } else {
            judgeContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // right_checked records "1"; any other checked id records "0". Success is 1
                    // when this matches answer. Example: answer "0" and wrong_checked give answer
                    // "0" and success 1.
                    if (checkedId == R.id.right_checked) {
                        answerBean.setAnswer("1");
                        if (answer.equals("1")) {
                            answerBean.setSuccess(1);
                        } else {
                            answerBean.setSuccess(0);
                        }
                    } else {
                        answerBean.setAnswer("0");
                        if (answer.equals("0")) {
                            answerBean.setSuccess(1);
                        } else {
                            answerBean.setSuccess(0);
                        }
                    }
                    // The same bean is changed in place on each new choice. The contains check
                    // keeps it in answerDatas only once.
                    if (!answerDatas.contains(answerBean)) {
                        answerDatas.add(answerBean);
                    }
                }
            });
        }


        // Show student answer, right answer, student status
        if (answerFilter()) {
            // For a student, student flag or parent, the radio shows the learner's stdAnswer while
            // the text shows the correct answer. Otherwise the radio shows the correct answer.
            // Example: stdAnswer "1" and answer "0" check right_checked and append the wrong
            // label.
            int stuAnswer = strDoubleToInteger(answer);
            if (studentFlag || isStudent || isParent) {
                // Integer.parseInt("1") is just the value 1, the code for "right".
                if (strDoubleToInteger(stdAnswer) == Integer.parseInt("1")) {
                    ((RadioButton) view.findViewById(R.id.right_checked)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.wrong_checked)).setChecked(true);
                }
                if(stuAnswer == Integer.parseInt("1")){
                    buildImageGetter(qAnswer, res.getString(R.string.que_answer)
                            + res.getString(R.string.success));
                }else{
                    buildImageGetter(qAnswer, res.getString(R.string.que_answer)
                            + res.getString(R.string.wrong));
                }
            } else {
                // Check and show the right answer
                if (stuAnswer == Integer.parseInt("1")) {
                    ((RadioButton) view.findViewById(R.id.right_checked)).setChecked(true);
                    buildImageGetter(qAnswer, res.getString(R.string.que_answer)
                            + res.getString(R.string.success));
                }else {
                    ((RadioButton) view.findViewById(R.id.wrong_checked)).setChecked(true);
                    buildImageGetter(qAnswer, res.getString(R.string.que_answer)
                            + res.getString(R.string.wrong));
                }
            }
        } else {
            // With the answer section hidden, the radio buttons keep their default state.
            qAnswer.setVisibility(View.GONE);
        }

        // Statistics result
        if (statisticFilter()) {
            // A null percentage or fault count is replaced by 0 before formatting.
            tempType = String
                    .format(res.getString(R.string.tv_statistics_info), exam.getCorrectPercent() == null ? 0 : exam
                            .getCorrectPercent(), exam.getFaultCount() == null ? 0 : exam.getFaultCount());
            buildImageGetter(qStatistic, tempType);
        } else {
            qStatistic.setVisibility(View.GONE);
        }

        // Set question analysis
        if (analysisFilter()) {
            // The analysis text follows the analysis label directly.
            tempType = res.getString(R.string.analysis) + String.valueOf("" + exam.getAnalysis());
            buildImageGetter(qAnalysis, tempType);
        } else {
            qAnalysis.setVisibility(View.GONE);
        }
    }

}
