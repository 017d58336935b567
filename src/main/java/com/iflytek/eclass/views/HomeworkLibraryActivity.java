/*
 * Shows homework questions from the question library in one of two fragments, or opens
 * HomeworkCardActivity and passes its result back. onCreate picks the path from the flag and from
 * extras. With flag 0, doGetAnswer and then doGetLibInfo fill libDetailModel, and initLibNew
 * builds the list. With a nonzero from, doGetAppraisedLib and then doGetLibApprisedInfo fill
 * libCheckModel, and initLibAppraisedNew builds the list. In each chain the second request is sent
 * from the first request's success callback, because its ids come from the model the first request
 * filled. Both chains append to the shared list and hand it to mFragment.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.databody.LibTaskChoiceData;
import com.iflytek.eclass.databody.LibTaskComplexData;
import com.iflytek.eclass.databody.LibTaskJudgementData;
import com.iflytek.eclass.databody.LibTaskMultiChoiceData;
import com.iflytek.eclass.databody.LibTaskSubjectiveData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.homework.HomeworkLibraryAnalysisFragment;
import com.iflytek.eclass.homework.HomeworkLibraryQuestionFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.HomeworkCardCheckedModel;
import com.iflytek.eclass.models.HomeworkCardDetailModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemCheckedModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeworkLibraryActivity extends InsideActivity {
    private final String TAG = "HomeworkLibraryActivity";
    /**
     * Int extra: 0 shows the question fragment here, and 1 or 2 is passed on to
     * HomeworkCardActivity as both card_flag and from.
     */
    public static final String NAME_LIB_FLAG = "library_flag";
    public static final String NAME_HOMEWORK_ID = "homework_id"; // 作业id
    public static final String NAME_HOMEWORK_COMMIT_ID = "homework_commit_id"; // 作业提交id
    public static final String NAME_TITLE = "title"; // 作业名称
    public static final String NAME_STUDENT_ID = "student_id"; // 学生id

    /**
     * Int extra key: 0, which is also the default when it is absent, means the direct path; any
     * other value selects the analysis fragment.
     */
    private static final String FROM = "from";
    /**
     * onActivityResult acts only on results that carry this code; it handles the
     * HomeworkCardActivity launch.
     */
    private static final int REQUEST_CODE = 0x110;

    /**
     * Besides choosing the path, mFlag decides which fragment class initLibNew and
     * initLibAppraisedNew cast mFragment to.
     */
    private int mFlag;
    private String mHomeworkId;
    private String mHomeworkCommitId;
    private String mTitle;
    private String mStudentId;
    /**
     * Either created in onCreate or, after recreation, taken back from the fragment manager; it is
     * the receiver of list.
     */
    private Fragment mFragment;
    /**
     * Holds at most the one visible dialog: showLoadingDialog replaces it, each reply cancels it,
     * and onDestroy clears it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Filled from the result object of doGetAnswer; doGetLibInfo then writes library text into its
     * questions.
     */
    private HomeworkCardDetailModel libDetailModel = new HomeworkCardDetailModel();
    /**
     * The checked-card counterpart of libDetailModel, filled by doGetAppraisedLib and completed by
     * doGetLibApprisedInfo.
     */
    private HomeworkCardCheckedModel libCheckModel = new HomeworkCardCheckedModel();
    /**
     * Entries are only appended, never cleared, and the whole list is given to the fragment at the
     * end of a chain.
     */
    private ArrayList<LibTaskBaseData> list = new ArrayList<>();
    private int fromHomeworkCard = 0;

    private EClassApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_container);

        EventBus.getDefault().register(this);

        // Missing int extras read as 0 here, so an intent without them takes the flag 0, direct
        // path.
        if (null != getIntent()) {
            mFlag = getIntent().getIntExtra(NAME_LIB_FLAG, 0);
            mHomeworkId = getIntent().getStringExtra(NAME_HOMEWORK_ID);
            mHomeworkCommitId = getIntent().getStringExtra(NAME_HOMEWORK_COMMIT_ID);
            mTitle = getIntent().getStringExtra(NAME_TITLE);
            mStudentId = getIntent().getStringExtra(NAME_STUDENT_ID);
            fromHomeworkCard = getIntent().getIntExtra(FROM, 0);
        } else {
            // finish() does not return from onCreate, so the code below still runs with the fields
            // at their defaults.
            finish();
        }


        if (fromHomeworkCard == 0) { // 跳转过来的页面
            if (mFlag == 0) {
                mFragment = new HomeworkLibraryQuestionFragment();
                // Only starts the request chain; the data reaches mFragment later, from the
                // callback of the second request.
                doGetAnswer();
                // After recreation the fragment manager restores the earlier fragment, so adding
                // again would stack a second one in the container; the restored one gets the data.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
                } else {
                    mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                }
            } else {
                // Any other flag with from 0 creates no fragment and sends no request, leaving the
                // container empty. After recreation the card started earlier is still above this
                // screen and its result still comes here, so it is not started a second time.
                if (savedInstanceState == null && (mFlag == 1 || mFlag == 2)) { // 转到作业卡片页面
                    Intent intent = new Intent();
                    intent.setClass(HomeworkLibraryActivity.this, HomeworkCardActivity.class);
                    intent.putExtra("homework_id", mHomeworkId);
                    intent.putExtra("homework_commit_id", mHomeworkCommitId);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("card_flag", mFlag);
                    intent.putExtra("student_id", mStudentId);
                    // The card activity gets the same flag under two keys, card_flag and from.
                    intent.putExtra(FROM, mFlag);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        } else { // from homeworkcardactivity
            // Reached when from is nonzero, whatever mFlag holds; the checked-card chain feeds
            // this fragment.
            mFragment = new HomeworkLibraryAnalysisFragment();
            doGetAppraisedLib();
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
            } else {
                mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }


        app = (EClassApplication) HomeworkLibraryActivity.this.getApplicationContext();
        // Tags FlowerCollector with the current user's id, read from the application object cast
        // above.
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the card activity closes this screen, because on that path the container
        // stays empty; only a RESULT_OK also forwards the returned intent to the caller.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }

            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * First step of the question path: a GET for the homework's question card, made with the
     * homework id and the current user id.
     */
    private void doGetAnswer() {
        // With no network only a toast appears; no request is sent, so the fragment never receives
        // data.
        if (!Util.isNetOn()) {
            // 未连接网络
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        // 显示的内容
        String msg = getString(R.string.msg_loading);

        showLoadingDialog(msg);

        String url = UrlConfig.GET_EXERCISE_INFO;
        RequestParams params = new RequestParams();

        params.put("homeworkId", mHomeworkId);
        params.put("uid", EClassApplication.getApplication().getCurrentUser().getUserId());

        EClassApplication.getApplication().getClient().get(HomeworkLibraryActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // The loading dialog is closed on failure too, so it never stays on screen after a
                // failed request.
                DialogUtil.cancelDialog(mLoadingDialog);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogUtil.cancelDialog(mLoadingDialog);
                // A screen closed or turned while loading has no window or fragment left for
                // the reply; the screen in its place sends its own requests.
                if (isDestroyed()) {
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject jsonObject;
                try {
                    // nextValue returns whichever top-level JSON value the text holds; the cast
                    // expects an object.
                    jsonObject = (JSONObject) jsonTokener.nextValue();
                    int code = jsonObject.getInt("statusCode");
                    // getJSONObject throws when result is absent, which sends control to the catch
                    // even when the status code is not 0.
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    // Only status 0 fills the model and goes on to the second request; any other
                    // code ends the chain without a message.
                    if (code == 0) {
                        libDetailModel.toModel(jsonResult);
                        if (libDetailModel != null) {
                            doGetLibInfo();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step of the question path: sends the question-library ids of the card's questions and
     * merges the returned text into libDetailModel.
     */
    private void doGetLibInfo() {
        if (!Util.isNetOn()) {
            // 未连接网络
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        // 显示的内容
        String msg = getString(R.string.msg_loading);

        showLoadingDialog(msg);


        String url = UrlConfig.GET_HOMEWORK_LIB_INFO;
        RequestParams params = new RequestParams();

        // The ids are joined with commas, and empty libIds are skipped; for example, libIds a,
        // empty and b give "a,b," and then "a,b" once the trailing comma is cut.
        String param = "";
        try {
            for (HomeworkCardQuestionItemModel m : libDetailModel.questionCard.questions) {
                if (m.libId.length() > 0) {
                    param += (m.libId + ",");
                }

            }
            // 去掉末尾的逗号
            if (param.length() > 0) {
                param = param.substring(0, param.length() - 1);
            }
        } catch (Exception e) {
            DialogUtil.cancelDialog(mLoadingDialog);
            LogUtil.error(TAG, "libDetailModel.questionCard.questions is null:" + e.getMessage());
        }

        params.put("ids", param);
        EClassApplication.getApplication().getClient().post(HomeworkLibraryActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                DialogUtil.cancelDialog(mLoadingDialog);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // 取消当前dialog
                DialogUtil.cancelDialog(mLoadingDialog);
                // As in doGetAnswer: a screen gone while loading drops the reply.
                if (isDestroyed()) {
                    return;
                }
                JSONArray jsonObject;
                ArrayList<LibInfo> libs = new ArrayList<LibInfo>();
                try {
                    // The reply is expected to be a JSON array with one object per library
                    // question; a missing id or content throws and ends the parse.
                    jsonObject = new JSONArray(response);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject obj = jsonObject.getJSONObject(i);
                        LibInfo l = new LibInfo();
                        l.id = obj.getString("id");
                        l.content = obj.getString("content");
                        // optString yields an empty string when the key is absent, so analysis and
                        // answer never stop the parse.
                        l.analysis = obj.optString("analysis");
                        l.answer = obj.optString("answer");

                        try {
                            // When knowledgeName is absent, optJSONArray returns null and length()
                            // throws; the inner catch then leaves knowlege null. For ["A","B"],
                            // the loop gives "A,B".
                            JSONArray subjects = obj.optJSONArray("knowledgeName");
                            String subName = "";
                            for (int j = 0; j < subjects.length(); j++) {
                                subName += subjects.getString(j);
                                if (j != subjects.length() - 1)
                                    subName += ",";
                            }
                            l.knowlege = subName;
                        } catch (Exception e) {
                            // 知识点可能缺失
                        }
                        libs.add(l);
                    }

                    try {
                        // Every question is checked against every returned item by id; if two
                        // items share an id, the later one's values are the ones kept.
                        for (int ii = 0; ii < libDetailModel.questionCard.questions.size(); ii++) {
                            for (int jj = 0; jj < libs.size(); jj++) {
                                if (libs.get(jj).id.equals(libDetailModel.questionCard.questions.get(ii).libId)) {
                                    libDetailModel.questionCard.questions.get(ii).libContent = libs.get(jj).content;
                                    libDetailModel.questionCard.questions.get(ii).libAnalysis = libs.get(jj).analysis;
                                    libDetailModel.questionCard.questions.get(ii).libKnowlege = libs.get(jj).knowlege;
                                    libDetailModel.questionCard.questions.get(ii).libAnswer = libs.get(jj).answer;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG, "libDetailModel.questionCard.questions填充lib信息错误:" + e.getMessage());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the list is built from whatever library fields
                // were filled.
                initLibNew();
            }
        });
    }

    /**
     * Turns each question of libDetailModel into a LibTask data object, chosen by its type from 1
     * to 5; other types add no entry.
     */
    private void initLibNew() {
        if (libDetailModel.questionCard != null) {
            List<HomeworkCardQuestionItemModel> dataSource = libDetailModel.questionCard.questions;
            if (dataSource != null && dataSource.size() > 0) {
                for (int i = 0; i < dataSource.size(); i++) {
                    HomeworkCardQuestionItemModel model = dataSource.get(i);
                    if (model.type == 1) {
                        LibTaskChoiceData d = new LibTaskChoiceData();
                        d.mOptionCount = model.optionCount;
                        d.content = model.libContent;
                        d.mTaskAnalysis = model.libAnalysis;
                        // mIndex is the 1-based position in the source list, so skipped types
                        // still use up a number: if item 2 has type 6, the next entry gets 3.
                        d.mIndex = i + 1;
                        // The first key is the right answer, or an empty string when the question
                        // has no keys.
                        d.mRightAnswer = (model.keys.size() > 0) ? model.keys.get(0) : "";
                        list.add(d);
                    } else if (model.type == 2) {
                        LibTaskMultiChoiceData d = new LibTaskMultiChoiceData();
                        d.mOptionCount = model.optionCount;
                        d.content = model.libContent;
                        d.mTaskAnalysis = model.libAnalysis;
                        d.mIndex = i + 1;
                        // The multi-choice entry holds the model's keys list object itself.
                        d.mRightAnswerList = model.keys;
                        list.add(d);
                    } else if (model.type == 3) {
                        LibTaskJudgementData d = new LibTaskJudgementData();
                        d.content = model.libContent;
                        d.mTaskAnalysis = model.libAnalysis;
                        d.mIndex = i + 1;
                        d.mRightAnswer = (model.keys.size() > 0) ? model.keys.get(0) : "";
                        list.add(d);
                    } else if (model.type == 4) {
                        LibTaskSubjectiveData d = new LibTaskSubjectiveData();
                        d.content = model.libContent;
                        d.mTaskAnalysis = model.libAnalysis;
                        d.mKnowledgePoint = model.libKnowlege;
                        d.mRightAnswer = model.libAnswer;
                        d.mIndex = i + 1;
                        list.add(d);
                    } else if (model.type == 5) {
                        // A sub-question of type 0 or above 3 marks the whole complex question,
                        // which then gets no child entries, only its stem content, analysis and
                        // knowledge point.
                        boolean isException = false;

                        for (int j = 0; j < model.questions.size(); j++) {
                            if (model.questions.get(j).type > 3 || model.questions.get(j).type == 0) {
                                isException = true;
                            }
                        }

                        LibTaskComplexData d = new LibTaskComplexData();
                        d.content = model.libContent;
                        d.mTaskAnalysis = model.libAnalysis;
                        d.mKnowledgePoint = model.libKnowlege;

                        if (!isException) {
                            for (int j = 0; j < model.questions.size(); j++) {
                                LibTaskComplexData.SubData s = new LibTaskComplexData.SubData();
                                s.setOptionCount(model.questions.get(j).optionCount);
                                // Sub-indexes start at 1 within each complex question.
                                s.setSubIndex(j + 1);
                                s.setType(model.questions.get(j).type);
                                d.getMyChildren().add(s);
                            }
                        }
                        d.mIndex = i + 1;
                        list.add(d);
                    }

                    // Tags the entry most recently appended to list with this question's library
                    // id and type.
                    if (!ListUtils.isEmpty(list)) {
                        list.get(list.size() - 1).id = model.libId;
                        list.get(list.size() - 1).type = model.type;
                    }
                }
            }
            // With flag 0 the question fragment also gets the homework id and title; any other
            // flag casts mFragment to the analysis fragment.
            if (mFlag == 0) {
                ((HomeworkLibraryQuestionFragment) mFragment).initData(list, mHomeworkId, mTitle);
            } else {
                ((HomeworkLibraryAnalysisFragment) mFragment).initData(list);
            }
        }
    }

    /**
     * Cancels any earlier dialog before creating a new one, so nested requests show one dialog
     * rather than a stack of them.
     */
    private void showLoadingDialog(String content) {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(this, content);
        mLoadingDialog.show();
    }

    /**
     * First step of the analysis path: a GET for the checked card, made with the homework id and
     * the student id from the intent, not the current user.
     */
    private void doGetAppraisedLib() {
        if (!Util.isNetOn()) {
            // 未连接网络
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        // 显示的内容
        String msg = getString(R.string.msg_loading);

        showLoadingDialog(msg);

        String url = UrlConfig.GET_APPRAISED_EXERCISE;
        RequestParams params = new RequestParams();

        params.put("homeworkId", mHomeworkId);
        params.put("studentId", mStudentId);

        EClassApplication.getApplication().getClient().get(HomeworkLibraryActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                DialogUtil.cancelDialog(mLoadingDialog);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                DialogUtil.cancelDialog(mLoadingDialog);
                // As in doGetAnswer: a screen gone while loading drops the reply.
                if (isDestroyed()) {
                    return;
                }
                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject jsonObject;
                try {
                    jsonObject = (JSONObject) jsonTokener.nextValue();
                    int code = jsonObject.getInt("statusCode");
                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    // As in doGetAnswer, only status 0 fills libCheckModel and goes on to the
                    // library request.
                    if (code == 0) {
                        libCheckModel.toModel(jsonResult);
                        if (libCheckModel != null) {
                            doGetLibApprisedInfo();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as doGetLibInfo, but run over the checked question list of libCheckModel.
     */
    private void doGetLibApprisedInfo() {
        if (!Util.isNetOn()) {
            // 未连接网络
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        // 显示的内容
        String msg = getString(R.string.msg_loading);

        showLoadingDialog(msg);


        String url = UrlConfig.GET_HOMEWORK_LIB_INFO;
        RequestParams params = new RequestParams();

        // Builds ids the same way as doGetLibInfo, for example "a,b" from libIds a, empty and b.
        String param = "";
        try {
            for (HomeworkCardQuestionItemCheckedModel m : libCheckModel.checkCardGet.questionCheckList) {
                if (m.libId.length() > 0) {
                    param += (m.libId + ",");
                }

            }
            // 去掉末尾的逗号
            if (param.length() > 0) {
                param = param.substring(0, param.length() - 1);
            }
        } catch (Exception e) {
            DialogUtil.cancelDialog(mLoadingDialog);
            LogUtil.error(TAG, "libCheckModel.checkCardGet.questionCheckList is null:" + e.getMessage());
        }


        params.put("ids", param);
        EClassApplication.getApplication().getClient().post(HomeworkLibraryActivity.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                DialogUtil.cancelDialog(mLoadingDialog);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                // 取消当前dialog
                DialogUtil.cancelDialog(mLoadingDialog);
                // As in doGetAnswer: a screen gone while loading drops the reply.
                if (isDestroyed()) {
                    return;
                }
                JSONArray jsonObject;
                ArrayList<LibInfo> libs = new ArrayList<LibInfo>();
                try {
                    jsonObject = new JSONArray(response);
                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject obj = jsonObject.getJSONObject(i);
                        LibInfo l = new LibInfo();
                        l.id = obj.getString("id");
                        l.content = obj.getString("content");
                        // Unlike doGetLibInfo, analysis and answer are read with getString here;
                        // an item missing either one throws, which drops the items after it and
                        // skips the merge below.
                        l.analysis = obj.getString("analysis");
                        l.answer = obj.getString("answer");

                        try {
                            JSONArray subjects = obj.optJSONArray("knowledgeName");
                            String subName = "";
                            for (int j = 0; j < subjects.length(); j++) {
                                subName += subjects.getString(j);
                                if (j != subjects.length() - 1)
                                    subName += ",";
                            }
                            l.knowlege = subName;
                        } catch (Exception e) {
                            // 知识点可能缺失
                        }

                        libs.add(l);
                    }

                    try {
                        // Matches by id as in doGetLibInfo; a later item with a duplicate id
                        // overwrites an earlier one.
                        for (int ii = 0; ii < libCheckModel.checkCardGet.questionCheckList.size(); ii++) {
                            for (int jj = 0; jj < libs.size(); jj++) {
                                if (libs.get(jj).id.equals(libCheckModel.checkCardGet.questionCheckList.get(ii).libId)) {
                                    libCheckModel.checkCardGet.questionCheckList.get(ii).libContent = libs.get(jj).content;
                                    libCheckModel.checkCardGet.questionCheckList.get(ii).libAnalysis = libs.get(jj).analysis;
                                    libCheckModel.checkCardGet.questionCheckList.get(ii).libKnowlege = libs.get(jj).knowlege;
                                    libCheckModel.checkCardGet.questionCheckList.get(ii).libAnswer = libs.get(jj).answer;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.error(TAG, "libCheckModel.checkCardGet.questionCheckList填充lib信息错误:" + e.getMessage());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Builds the list even after a parse error, using whatever fields were merged.
                initLibAppraisedNew();
            }
        });
    }

    /**
     * Converts each checked question through the static helpers of
     * HomeworkCardQuestionItemCheckedModel, passing the 0-based position; unlike initLibNew, it
     * sets no id or type on the entries itself.
     */
    private void initLibAppraisedNew() {
        if (libCheckModel.checkCardGet != null) {
            List<HomeworkCardQuestionItemCheckedModel> dataSource = libCheckModel.checkCardGet.questionCheckList;
            if (dataSource != null && dataSource.size() > 0) {
                for (int i = 0; i < dataSource.size(); i++) {
                    HomeworkCardQuestionItemCheckedModel model = dataSource.get(i);
                    if (model.type == 1) {
                        LibTaskChoiceData d = HomeworkCardQuestionItemCheckedModel.toLibTaskChoiceData(model, i);
                        list.add(d);
                    } else if (model.type == 2) {
                        LibTaskMultiChoiceData d = HomeworkCardQuestionItemCheckedModel.toLibTaskMultiChoiceData(model, i);
                        list.add(d);
                    } else if (model.type == 3) {
                        LibTaskJudgementData d = HomeworkCardQuestionItemCheckedModel.toLibTaskJudgementData(model, i);
                        list.add(d);
                    } else if (model.type == 4) {
                        LibTaskSubjectiveData d = HomeworkCardQuestionItemCheckedModel.toLibTaskSubjectiveData(model, i);
                        list.add(d);
                    } else if (model.type == 5) {
                        LibTaskComplexData d = HomeworkCardQuestionItemCheckedModel.toLibTaskComplexData(model, i);
                        list.add(d);
                    }
                }
            }
            // The same fragment hand-off as in initLibNew, again cast by mFlag.
            if (mFlag == 0) {
                ((HomeworkLibraryQuestionFragment) mFragment).initData(list, mHomeworkId, mTitle);
            } else {
                ((HomeworkLibraryAnalysisFragment) mFragment).initData(list);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread because of the register call in onCreate, until
     * onDestroy unregisters. Only event type 1584 closes the screen, with result code 10.
     */
    public void onEventMainThread(BaseEvents event) {
        if (event.getType() == EventsConfig.FINISH_HOMEWORK_COMMIT) {
            setResult(10);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed before the activity's window goes, and the field is
        // cleared.
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = null;
        // Matches the register call in onCreate, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One parsed item of the library reply; id is the key that matches it to a card question's
     * libId.
     */
    class LibInfo {
        public String id; // 试题id
        public String content; // 试题内容
        public String analysis; // 解析
        public String answer;
        public String knowlege; // 知识点
    }
}
