/*
 * Shows a library-catalogue homework one question per page and turns the answers into a
 * submission. initData fills rawDataList, sizes the parallel questionDetails array and attaches
 * QuestionPagerAdapter, whose pages all write answers into that one shared array. Each page
 * change, and each submit, first has the page being left copy its answers into the array. On
 * submit, every entry must be answered; the array is then packed into a HomeworkCardSubmitModel,
 * an objective error rate is computed, and both go to HomeworkCommitStepTwoView. The submit model
 * travels through TransDataManager, not in the Intent.
 */
package com.iflytek.eclass.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.databody.LibQuestionData;
import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.fragments.LibQuestionItemFragment;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.models.HomeworkCardSubmitQuestionModel;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkCommitStepTwoView;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeworkLibraryQuestionFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = "HomeworkLibraryQuestionFragment";
    /**
     * Zero-based position of the page on screen; onPageSelected updates it only after the page
     * being left has been synced.
     */
    private int mIndex;
    private String mHomeworkId;
    private String mTitle;
    private Button mLastPageButton;
    private Button mNextPageButton;
    private TextView mPageIndictorText;

    private ViewPager mViewPager;
    private QuestionPagerAdapter mAdapter;

    /** 资源目录题目列表的原始数据*/
    private ArrayList<LibTaskBaseData> rawDataList = new ArrayList<LibTaskBaseData>();

    /** 资源目录题目填写的答案数据(与上面的数据是同样的顺序..)*/
    private LibQuestionData[] questionDetails;

    private TopBar mTopBar;

    public HomeworkLibraryQuestionFragment() {
        mHomeworkId = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_lib_questions, container, false);

        initTopBar(view);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mLastPageButton = (Button) view.findViewById(R.id.left_page_button);
        mNextPageButton = (Button) view.findViewById(R.id.right_page_button);
        mPageIndictorText = (TextView) view.findViewById(R.id.page_num_text);

        mLastPageButton.setOnClickListener(this);
        mNextPageButton.setOnClickListener(this);

        mLastPageButton.setEnabled(false);
        mNextPageButton.setEnabled(false);
    }

    /**
     * Must be called after onCreateView, because it uses the pager, indicator and buttons found in
     * initView. questionDetails gets one slot per raw item, so index i in both lists refers to the
     * same question.
     */
    public void initData(ArrayList<LibTaskBaseData> dataList, String homeworkId, String title) {
        this.rawDataList.addAll(dataList);
        questionDetails = LibQuestionUtil.initLibQuestionDetails(this.rawDataList.size());
        mHomeworkId = homeworkId;
        mTitle = title;
        initViewPager();
        // Reset before the indicator and button updates so that they show page 1 of n.
        mIndex = 0;
        updateIndicatorText();
        updatePageButtonStatus();
    }

    private void initViewPager() {
        // Uses the child FragmentManager because the question pages are nested inside this
        // fragment.
        mAdapter = new QuestionPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    private void initTopBar(View view) {
        mTopBar = (TopBar) view.findViewById(R.id.top_bar);
        mTopBar.init(true, R.string.lib_task, this);
        mTopBar.setRightText(R.string.next_step);
        mTopBar.setRightListener(this);
    }

    /**
     * For example, mIndex 0 with 5 questions shows "1/5".
     */
    private void updateIndicatorText(){
        mPageIndictorText.setText((mIndex + 1) + "/" + rawDataList.size());
    }

    /**
     * Stops at the first null entry, entry with an empty id, or unanswered entry. An empty array
     * returns true, but onClick only calls this when rawDataList is not empty.
     */
    private boolean checkAnsweredAll() {
        for (LibQuestionData item : questionDetails) {
            if (item == null) {
                return false;
            } else if (StringUtils.isEmpty(item.getId())) {
                return false;
            } else {
                if (!LibQuestionUtil.isAnswered(item)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int onBackKeyPressed() {
        // Ends the host activity without asking, unlike the top-bar left area, which asks for
        // confirmation first.
        this.getActivity().finish();
        return 0;
    }

    /**
     * The cancel button only closes the dialog, and listener is attached to the confirm button.
     * resId is the message text.
     */
    private void showAlertDialog(int resId, DialogInterface.OnClickListener listener){
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogUtil.createChooseDialog(getActivity(),
                getString(resId), getString(R.string.cancel),
                getString(R.string.sure), cancel, listener).show();
    }

    @Override
    public void onClick(View v) {
        LogUtil.createEventLog();
        int id = v.getId();
        // Syncs the current page first so that its latest input counts in the completeness check
        // and the submit model.
        if (id == R.id.right_area) {//提交答案
            if (!ListUtils.isEmpty(rawDataList)) {
                updateDataList();
                if (checkAnsweredAll()) {
                    startFinnalHomeworkCommitView();
                } else {
                    FoxToast.showWarning(this.getActivity(), "有题做漏啦，赶紧找找，做完再提交哦", Toast.LENGTH_SHORT);
                }
            }
        } else if (id == R.id.left_area) {
            showAlertDialog(R.string.not_complete_tip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HomeworkLibraryQuestionFragment.this.getActivity().finish();
                }
            });
        } else if (id == R.id.left_page_button) {
            // setCurrentItem fires onPageSelected, which syncs the old page and moves mIndex. The
            // indicator refresh below then shows the new position.
            if (mIndex > 0) {
                mViewPager.setCurrentItem(mIndex - 1);
                updateIndicatorText();
            } else {
                ToastUtil.showNoticeToast(this.getActivity(), R.string.msg_first_page);
            }
        } else if (id == R.id.right_page_button) {
            // For example, with 3 questions, moving forward is allowed only from index 0 or 1.
            if (mIndex  < rawDataList.size() - 1) {
                mViewPager.setCurrentItem(mIndex + 1);
                updateIndicatorText();
            } else {
                ToastUtil.showNoticeToast(this.getActivity(), R.string.msg_last_page);
            }
        }

    }

    /**
     * 作业提交
     */
    private void startFinnalHomeworkCommitView() {
        // This relies on questionDetails already being synced by onClick. The
        // "submit_model_in_TDM" flag tells the receiver to read the model from TransDataManager
        // under LIBRARY_HW_SUBMIT_MODEL.
        Intent intent = new Intent();
        intent.putExtra("submit_model_in_TDM", true);
        TransDataManager.getInstance().store(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, generateSubmitModel());
        intent.putExtra("error_rate", calculateErrorRate());
        intent.putExtra("src", "HomeworkCardActivity");
        intent.putExtra("homework_id", mHomeworkId);
        intent.putExtra("homeworktitle", mTitle);

        intent.setClass(getActivity(), HomeworkCommitStepTwoView.class);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Must run before mIndex changes, so the answers from the page being left are saved and
        // not the new page's.
        updateDataList();

        mIndex = position;
        updateIndicatorText();
        updatePageButtonStatus();
    }

    /**
     * 更新页面的那个全局数据
     */
    private void updateDataList() {
        // With FragmentStatePagerAdapter, instantiateItem returns the live fragment for that
        // position if it is already attached. Otherwise it creates one, so the cast always
        // receives a LibQuestionItemFragment.
        LibQuestionItemFragment currFrag = (LibQuestionItemFragment) mAdapter.instantiateItem(mViewPager, mIndex);
        currFrag.syncUserAnswerToDataHolder();
    }

    /**
     * For example, with 1 question both buttons are off. With 3 questions at index 2, only "last"
     * is on.
     */
    private void updatePageButtonStatus(){
        if(!Util.isEmptyList(rawDataList)){
            if(mIndex == 0) {
                mLastPageButton.setEnabled(false);
                mNextPageButton.setEnabled(rawDataList.size() > 1);
            } else if(mIndex == rawDataList.size() - 1) {
                mLastPageButton.setEnabled(true);
                mNextPageButton.setEnabled(false);
            } else {
                mLastPageButton.setEnabled(true);
                mNextPageButton.setEnabled(true);
            }
        } else {
            mLastPageButton.setEnabled(false);
            mNextPageButton.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Each question's model goes into slot getmIndex()-1, so getmIndex is 1-based and sets the
     * order in the answer card regardless of the iteration order. Type 4 (attachment) questions
     * add only their type to the card and put their files into the top-level attachment lists.
     */
    private HomeworkCardSubmitModel generateSubmitModel(){
        final int size = this.questionDetails.length;
        final HomeworkCardSubmitModel ret = new HomeworkCardSubmitModel();
        HomeworkCardSubmitQuestionModel[] questionArray = new HomeworkCardSubmitQuestionModel[size];
        for (LibQuestionData question : this.questionDetails) {
            int subQuestionCount = LibQuestionUtil.getSubQuestionCount(question);
            HomeworkCardSubmitQuestionModel questionModel = new HomeworkCardSubmitQuestionModel();
            questionModel.type = question.getType();
            if(question.getType() == 4) {//附件题
                // Inserting at index 0 prepends, so attachments from later questions come before
                // earlier ones. For example, A's [a1] and then B's [b1] give [b1, a1].
                ret.attachments.addAll(0, LibQuestionUtil.generateAttachFileList(question));
                ret.attachInfo.addAll(0, LibQuestionUtil.generateAttachFileInfoList(question));
            } else if(question.getType() == 5) {
                List<HomeworkCardSubmitQuestionModel.SubQuestionAnswer> subQuestionAnswerList = new ArrayList<HomeworkCardSubmitQuestionModel.SubQuestionAnswer>();
                for(int i = 0 ; i < subQuestionCount; i++) {
                    HomeworkCardSubmitQuestionModel.SubQuestionAnswer subquestionAnswer = new HomeworkCardSubmitQuestionModel.SubQuestionAnswer();

                    LibSubQuestionData subData = question.getSubQuestionDataList().get(i);
                    if(null != subData) {
                        subquestionAnswer.setType(LibQuestionUtil.getType(subData));
                    }
                    subquestionAnswer.setResponse(question.getSubQuestionDataList().get(i).getMyAnswers());
                    subQuestionAnswerList.add(subquestionAnswer);
                }
                questionModel.setQuestionsAnswerList(subQuestionAnswerList);
            } else {
                // All other types take their response from the first sub-question only.
                questionModel.setResponse(question.getSubQuestionDataList().get(0).getMyAnswers());
            }
            questionArray[question.getmIndex() - 1] = questionModel;
        }
        // Copies the position-ordered array into the card's answer list.
        for(int j = 0 ; j < size; j++) {
            ret.answerCard.questionsAnswerList.add(questionArray[j]);
        }
        return ret;
    }

    /**
     * 从实际的题目数据里面统计客观题的错误率
     *
     * @return 如 80%的错误率，返回值为80；没有客观题时返回-1
     */
    private int calculateErrorRate() {
        int errCount = 0;
        int sumCount = 0;
        for (LibQuestionData item : this.questionDetails) {
            if (!LibQuestionUtil.isSubjective(item)) {//只处理客观题
                int size = LibQuestionUtil.getSubQuestionCount(item);
                for (int i = 0; i < size; i++) {
                    LibSubQuestionData subItem = item.getSubQuestionDataList().get(i);
                    sumCount++;
                    if (!LibQuestionUtil.isUserAnswerCorrect(subItem))//答错计数
                        errCount++;
                }
            }
        }
        float rate = 0f;
        // -0.01 times 100 rounds to -1, the documented "no objective questions" value.
        if (sumCount == 0)
            rate = -0.01f;
        else rate = ((float) errCount) / (float) sumCount;

        return Math.round(rate * 100);
    }

    /**
     * Each page gets its own raw item plus the shared questionDetails array, so all pages write
     * into the same answer store.
     */
    public class QuestionPagerAdapter extends FragmentStatePagerAdapter {

        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return LibQuestionItemFragment.launch(
                    HomeworkLibraryQuestionFragment.this.rawDataList.get(position),
                    HomeworkLibraryQuestionFragment.this.questionDetails);
        }

        @Override
        public int getCount() {
            return rawDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing page count as changed, so a data-set change
            // rebuilds all pages.
            return POSITION_NONE;
        }

    }
}
