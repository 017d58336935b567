/*
 * Shows one matching question whose pairs are drawn by MatchHelper inside views inflated from
 * stubs. onCreate takes the helper list from appContext. onCreateView reuses the cached view for
 * the position or builds it once through bindDatas. bindDatas picks one of three MatchHelper
 * modes: editable, where the helper is added to that list; the learner's answer; or the correct
 * answer. When answers are shown, it adds a second helper with the correct answer below.
 */
package cn.com.belterix.exam;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.MatchHelper;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;

public class MatchingFormatFragment extends BaseExamFragment {

    @Bind(R.id.page_index_text)
    TextView          pageIndex;
    @Bind(R.id.question_type)
    TextView          qType;
    @Bind(R.id.question_title)
    TextView          qTitle;
    @Bind(R.id.question_statistic)
    TextView          qStatistic;
    @Bind(R.id.question_analysis)
    TextView          qAnalysis;
    @Bind(R.id.question_answer)
    TextView          qAnswer;

    @Bind(R.id.match_stup)
    ViewStub          matchStup;
    @Bind(R.id.match_answer_stup)
    ViewStub          answerStup;
    @Bind(R.id.question_container)
    LinearLayout      container;
    /**
     * Reassigned in bindDatas. When answers are shown it ends up holding the answer helper, not
     * the question helper.
     */
    MatchHelper       helper;

    /**
     * Set in onCreate from appContext. bindDatas adds only editable helpers to it.
     */
    private ArrayList<MatchHelper>   listMatch;

    /**
     * Unlike the judge fragment, no answer list is passed in the arguments.
     */
    public static MatchingFormatFragment newInstance(int pos, boolean stuFlag) {
        MatchingFormatFragment cd = new MatchingFormatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putBoolean("studentFlag", stuFlag);
        cd.setArguments(bundle);
        return cd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android runs onCreate before onCreateView, so listMatch is set before bindDatas uses it.
        listMatch = appContext.getListmatcher();
    }

    @Override
    public View onCreateView(
            BaseFragment.BaseLayoutInflater loader, ViewGroup container,
            Bundle savedInstanceState) {

        // Each position is built once and then reused. This matters because the stubs below can be
        // inflated only one time.
        if (mTransientStateViewsById.get(position) != null) {
            view = mTransientStateViewsById.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } else {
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
            // Kept local here; the judge fragment keeps its icon in a field.
            Drawable sDrawable = res.getDrawable(R.drawable.icon_attach_audio);
            sDrawable.setBounds(0, 0, sDrawable.getIntrinsicWidth(), sDrawable.getIntrinsicHeight());
            qType.setCompoundDrawables(null, null, sDrawable, null);
            qType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = String.valueOf(exam.getResourceModuleId());
                    String name = exam.getResourceName() + "." + exam.getSuffix();
                    ExamQuestionView eqv = (ExamQuestionView) getActivity();
                    if (null != eqv) {
                        eqv.loadAttachFile(exam.getFileType(), id, name, exam.getSuffix(), exam.getTransPath());
                    }
                }
            });
        }

        // Set question title
        tempType = replaceTag(String.valueOf(exam.getQuestionTitle()));
        // The title comes from getQuestionTitle and passes through replaceTag.
        buildImageGetter(qTitle, tempType);
        matchStup.inflate();
        // R.id.container lives in the inflated stub layout. This local variable hides the bound
        // container field, which points to question_container.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        // Editable takes priority. Otherwise the learner's answer is shown when studentFlag is set
        // or stdAnswer is not empty, and the correct answer otherwise. Example: read-only,
        // studentFlag false, empty stdAnswer calls rightAnswer(true).
        if (editableFilter()) {
            helper = new MatchHelper(getActivity(), exam, container, true);
            listMatch.add(helper);
        } else if(studentFlag || !isEmpty(stdAnswer)){
            helper = new MatchHelper(getActivity(), exam, container);
            helper.studentAnswer();
        }else {
            helper = new MatchHelper(getActivity(), exam, container);
            helper.rightAnswer(true);
        }
        // Each of the three branches assigns helper, so the listener always has a target.
        // Attachment taps are passed to the host activity.
        helper.setOpenAttachListener(new MatchHelper.OpenAttachListener() {
            @Override
            public void openAttach(String mimeType, String id, String name, String transPath, String suffix) {
                ExamQuestionView eqv = (ExamQuestionView) getActivity();
                if (null != eqv) {
                    eqv.loadAttachFile(mimeType, id, name, suffix, transPath);
                }
            }
        });

        // The answer stub is inflated only here. Its helper replaces the helper field and gets its
        // own attachment listener.
        if (answerFilter()) {
            answerStup.inflate();
            buildImageGetter(qAnswer, res.getString(R.string.que_answer));
            LinearLayout answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
            helper = new MatchHelper(getActivity(), exam, answerContainer);
            helper.rightAnswer(true);
            helper.setOpenAttachListener(new MatchHelper.OpenAttachListener() {
                @Override
                public void openAttach(String mimeType, String id, String name, String transPath, String suffix) {
                    ExamQuestionView eqv = (ExamQuestionView) getActivity();
                    if (null != eqv) {
                        eqv.loadAttachFile(mimeType, id, name, suffix, transPath);
                    }
                }
            });
        } else {
            // Without answers, answerStup is never inflated.
            qAnswer.setVisibility(View.GONE);
        }

        // Statistics result
        if (statisticFilter()) {
            // A null percentage or fault count is formatted as 0.
            tempType = String
                    .format(res.getString(R.string.tv_statistics_info), exam.getCorrectPercent() == null ? 0 : exam
                            .getCorrectPercent(), exam.getFaultCount() == null ? 0 : exam.getFaultCount());
            buildImageGetter(qStatistic, tempType);
        } else {
            qStatistic.setVisibility(View.GONE);
        }

        // Set question analysis
        if (analysisFilter()) {
            // The analysis text follows the analysis label; a hidden section leaves its TextView
            // empty.
            tempType = res.getString(R.string.analysis) + String.valueOf("" + exam.getAnalysis());
            buildImageGetter(qAnalysis, tempType);
        } else {
            qAnalysis.setVisibility(View.GONE);
        }
    }
}
