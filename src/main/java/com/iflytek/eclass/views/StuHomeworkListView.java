/*
 * Shows a student's homework list for the first class in the app's class list. The list is fetched
 * from the server in pages of 10, each keyed by the id of the last homework already shown: a
 * refresh replaces the list and a load-more appends to it. Two flags, isPullRefreshing and
 * isLoadingMore, mark a request in flight, and every exit path of getData clears the matching one.
 * EventBus events either reload the first page or patch single items in place. The add-homework
 * button first queries the student's delegated subjects, then either offers a two-item popup or
 * calls goArrangeHomework directly, which loads the subject list from a SharedPreferences cache or
 * the network before opening the arrange screen.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iflytek.eclass.adapters.SpecificHomeworkAdapter;
import com.iflytek.eclass.common.ConstUtil;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.HomeworkRequestAssignState;
import com.iflytek.eclass.models.StudentHWSubjectResp;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.SubjectDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registered on the default EventBus from onCreate until onDestroy, so onEventMainThread can
 * change the list and adapter at any point in that span, not only while the view is shown.
 */
public class StuHomeworkListView extends BaseFragment {
    private EClassApplication app;
    private TextView tvTitle;
    private LinearLayout nullBackGround;
    public static final String TAG = "StuHomeworkListView";
    private View back;
    private TextView backTv;
    private TextView mAddHomeworkLayout;
    private XListView mHomeworkListView;
    /**
     * The list handed to the adapter in initUI; code here changes it in place and then calls
     * notifyDataSetChanged so the list view redraws.
     */
    private List<HomeworkListModel> mHomeworkModelList = new ArrayList<HomeworkListModel>();
    private SpecificHomeworkAdapter mAdapter;
    /**
     * Request kinds for getData: LOAD_MORE appends the fetched page to the list, and LOAD_REFREASH
     * clears the list and refills it.
     */
    private static final int LOAD_MORE = 0X110;
    private static final int LOAD_REFREASH = 0X111;
    /**
     * True while a load-more request is in flight. onLoadMore starts no new request while it is
     * set, and every LOAD_MORE exit of getData (no class, no network or token, failure, success)
     * resets it.
     */
    public boolean isLoadingMore = false;
    /**
     * True while a first-page request is in flight. onRefresh skips while it is set, and every
     * LOAD_REFREASH exit of getData resets it.
     */
    public boolean isPullRefreshing = false;
    private LinearLayout mLoadingLayout;
    private SubjectDialog mSubjectDialog;
    /**
     * Subject cache used by goArrangeHomework: key "isEmpty" holds "full" once the subject list
     * has been saved, and key "result" holds that list as JSON text.
     */
    SharedPreferences mSubjectSp;
    /**
     * Popup items and the window that shows them are built on the first use and reused on later
     * clicks.
     */
    private List<OperItem> operList_2;
    private RTListWindow mListWindow;
    private boolean isFromHomeSchool;
    private boolean isFromChat;
    /**
     * Filled from the delegated-subject response each time the add button succeeds, then passed to
     * the arrange screen as the "subjects" extra.
     */
    private ArrayList<String> subjects = new ArrayList<String>();
    public static final int ADD_HOMEWORK_REQUESTCODE = 101;
    public static final String SUBJECT_NAME = "subjectListInfo";
    /**
     * Makes only the first refresh that reaches the network show the loading header; getData
     * clears it at that point, and later refreshes hide the header.
     */
    private boolean isFrist = true;
    private View refreshAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; without it no onEventMainThread call reaches this
        // fragment.
        EventBus.getDefault().register(this);
        app = (EClassApplication) getActivity().getApplication();
        // The analytics user id is set only when a current user with a non-empty id exists.
        if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
            FlowerCollector.setUserID(app, app.getCurrentUser().getUserId());
        }
        mSubjectSp = app.getSharedPreferences(SUBJECT_NAME, Context.MODE_PRIVATE);
        // Arguments are optional; when they are absent, both entry flags stay false and initUI
        // takes the default header branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromChat = bundle.getBoolean("isFromChat");
            isFromHomeSchool = bundle.getBoolean("isFromHomeSchool", false);
        }
    }

    @Override
    public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before getData, because getData uses the adapter, list view, empty
        // background and loading header that initUI assigns. lastId 0 asks for the first page.
        View root = inflater.inflate(R.layout.stu_homework_list_view, null);
        initUI(root);
        getData(LOAD_REFREASH, 0);
        return root;
    }

    /**
     * 初始化组件
     */
    public void initUI(View root) {
        back = root.findViewById(R.id.widget_header_back);
        backTv = (TextView) root.findViewById(R.id.tv_back);
        tvTitle = (TextView) root.findViewById(android.support.design.R.id.title);
        if (Constants.isXFNormal()) {
            backTv.setVisibility(View.GONE);
        } else {
            backTv.setVisibility(View.GONE);
        }
        // isFromHomeSchool is checked first, so when both flags are true the back button pops the
        // stack without the "消息" label.
        if (isFromHomeSchool) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else if (isFromChat) {
            back.setVisibility(View.VISIBLE);
            backTv.setText("消息");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            // Outside the home-school and chat entries, the left header view is handed to UIhelper
            // instead of getting a back listener here.
            RotateImageView left = (RotateImageView) root.findViewById(R.id.leftView);
            UIhelper.headerLeftParentPermission(getActivity(), left);
        }
        // The first class, when there is one, supplies the title.
        if (!CollectionUtils.isEmpty(app.getClassList()) && !StringUtils.isEmpty(app.getClassList().get(0).getClassName())) {
            tvTitle.setText(app.getClassList().get(0).getClassName());
        }
        nullBackGround = (LinearLayout) root.findViewById(R.id.null_background);
        mAddHomeworkLayout = (TextView) root.findViewById(R.id.homework_assign_setting);
        mHomeworkListView = (XListView) root.findViewById(R.id.stu_homework_list);
        // Both gestures are enabled here, and the listener below decides whether a request is
        // actually sent.
        mHomeworkListView.setPullRefreshEnable(true);
        mHomeworkListView.setPullLoadEnable(true);
        // The adapter is given a callback that calls startRefresh on this list view.
        mAdapter = new SpecificHomeworkAdapter(this, mHomeworkModelList, app, 2, true, new DataProvider.DataChange() {
            @Override
            public void execute() {
                mHomeworkListView.startRefresh();
            }
        });
        mLoadingLayout = (LinearLayout) root.findViewById(R.id.list_header_view);
        mHomeworkListView.setAdapter(mAdapter);
        mHomeworkListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A second pull while a refresh is in flight is ignored. The flag is set here as
                // well as inside getData.
                if (!isPullRefreshing) {
                    isPullRefreshing = true;
                    getData(LOAD_REFREASH, 0);
                }
            }

            @Override
            public void onLoadMore() {
                // With nothing shown there is no last homework id to page from, so the footer is
                // simply stopped.
                if (mHomeworkModelList.size() < 1) {
                    mHomeworkListView.stopLoadMore();
                } else {
                    if (Util.isNetOn()) {
                        if (!isLoadingMore && !CollectionUtils.isEmpty(mHomeworkModelList)) {
                            // The flag is set before getData, so it stays true until a
                            // response or an early return in getData clears it.
                            isLoadingMore = true;
                            // If the last shown item has homeworkId 57, the request carries lastId
                            // 57 and limit 10, and the returned items are appended after it.
                            getData(LOAD_MORE, mHomeworkModelList.get(mHomeworkModelList.size() - 1).getHomeworkId());
                        }
                    } else {
                        mHomeworkListView.stopLoadMore();
                        NetAlertEnum.NO_NET.showToast();
                    }
                }
            }
        });


        // Parents and the chat entry never see the add button, so its listener is attached only
        // for the other cases.
        if (AppContext.getInstance().getHost().isParent() || isFromChat) {
            mAddHomeworkLayout.setVisibility(View.GONE);
        } else {
            mAddHomeworkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class id for this query comes from the first entry of the user subject
                    // list, not from the class list used elsewhere.
                    String classId = app.getUserSubjectList().get(0).getClassId();
                    DataProvider.studentQueryAssignedHWSubject(app, getContext(), "查询学生代发作业的学科信息", classId,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    handleFail();
                                }

                                private void handleFail() {
                                    ToastUtil.showNoticeToast(app, "查询代发作业科目失败");
                                }

                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    try {
                                        StudentHWSubjectResp studentHWSubjectResp = new Gson().fromJson(content, StudentHWSubjectResp.class);
                                        // The response is accepted only when it parses, its code
                                        // equals "0" and its data list is non-null; each other
                                        // case shows the failure toast.
                                        if (studentHWSubjectResp == null || studentHWSubjectResp.getCode() == null || !"0".equals(studentHWSubjectResp.getCode()) || studentHWSubjectResp.getData() == null) {
                                            handleFail();
                                            return;
                                        }

                                        List<String> dataList = studentHWSubjectResp.getData();
                                        subjects.clear();
                                        subjects.addAll(dataList);

                                        // An empty subject list means the student may not assign
                                        // homework. A list containing Chinese or English opens the
                                        // type popup, and any other non-empty list goes straight
                                        // to a normal homework.
                                        if (subjects.size() > 0) {
                                            boolean hasMain = false;
                                            for (String subject : subjects) {
                                                if (ConstUtil.isSubjectChinese(subject) || ConstUtil.isSubjectEnglish(subject)) {
                                                    hasMain = true;
                                                    break;
                                                }
                                            }
                                            if (hasMain) {
                                                if (operList_2 == null) {
                                                    operList_2 = new ArrayList<OperItem>();
                                                    // The item order fixes the meaning of the popup
                                                    // position: 0 is self-designed and 1 is oral test.
                                                    operList_2.add(new OperItem(R.string.hw_homework_self_design, R.drawable.ic_homework_type_normal));
                                                    operList_2.add(new OperItem(R.string.hw_homework_oral_test, R.drawable.ic_homework_type_oral));
                                                }
                                                if (mListWindow == null) {
                                                    mListWindow = new RTListWindow(getActivity(), 0);
                                                    mListWindow.setList(operList_2);
                                                    mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            // Position 1 maps to the oral type and every other
                                                            // position to the normal type; the window is
                                                            // dismissed after the arrange flow starts.
                                                            String type = "key_type_normal";
                                                            if (position == 1) {
                                                                type = "key_type_oral";
                                                            }
                                                            goArrangeHomework(type);
                                                            mListWindow.dismiss();
                                                        }
                                                    });
                                                }
                                                // The popup is anchored to the add button itself.
                                                mListWindow.show(mAddHomeworkLayout);
                                            } else {
                                                goArrangeHomework("key_type_normal");
                                            }
                                        } else {
                                            ToastUtil.showNoticeToast(app, "您没有代发作业权限，如有问题请联系老师。");
                                        }

                                    } catch (JsonParseException e) {
                                        handleFail();
                                    }
                                }
                            });
                }
            });
        }

        // 刷新
        refreshAction = root.findViewById(R.id.refreshAction);
        // Reloads the first page on tap, using the same path as the initial load.
        refreshAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(LOAD_REFREASH, 0);
            }
        });
    }

    public void buttonClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 直接跳转到安排作业
     */
    private void goArrangeHomework(final String type) {
        final ArrayList<SubjectModel> resultList = new ArrayList<SubjectModel>();
        // An empty "isEmpty" value means no subject list has been cached yet, so it is fetched.
        // After a successful fetch the key holds "full" and later calls read the cache instead.
        if (mSubjectSp.getString("isEmpty", "").equals("")) {//如果首次作业，请求接口
            app.getClient().get(app, UrlConfig.getSubjectListInfo, null, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    int isOk = 0;
                    JSONArray array = null;

                    try {
                        // The server may answer with an object carrying statusCode and result, or
                        // with a bare array. A bare array is wrapped into the object form, so the
                        // cached text always parses as a JSONObject in the cache branch below.
                        JSONTokener jsonTokener = new JSONTokener(content);
                        Object jsonObj = jsonTokener.nextValue();
                        if (jsonObj != null) {
                            if ((jsonObj instanceof JSONObject)) {
                                JSONObject jsonBody = (JSONObject) jsonObj;
                                array = jsonBody.getJSONArray("result");
                                isOk = jsonBody.getInt("statusCode");
                            } else if ((jsonObj instanceof JSONArray)) {
                                array = (JSONArray) jsonObj;
                                JSONObject jsonBody = new JSONObject();
                                jsonBody.put("statusCode", 0);
                                jsonBody.put("result", array);
                                content = jsonBody.toString();
                                isOk = 0;
                            }
                        }
                        // isOk starts at 0, so a response that is neither an object nor an array
                        // leaves array null and lands on the error toast.
                        if (isOk == 0 && array != null) {
                            JSONObject jsonObject;
                            SubjectModel subject;
                            SharedPreferences.Editor ed = mSubjectSp.edit();
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array.getJSONObject(i);
                                subject = new SubjectModel();
                                subject.setSubjectId(jsonObject.getString("code"));
                                subject.setSubjectName(jsonObject.getString("name"));
                                resultList.add(subject);
                            }
                            // The cache is written only after every entry has parsed, because a
                            // missing code or name throws into the catch before commit runs.
                            ed.putString("isEmpty", "full");
                            ed.putString("result", content);
                            ed.commit();
                        } else {
                            NetAlertEnum.RESPONSE_INCORRECT.showToast();
                            return;
                        }
                    } catch (Exception e) {
                        NetAlertEnum.RESPONSE_INCORRECT.showToast();
                        return;
                    }
                    // The screen opens only after every subject has parsed. A parse failure, a
                    // non-zero status or a missing array returns earlier, after a toast.
                    Intent intent = new Intent(getContext(), HomeworkTeacherArrangeView.class);
                    intent.putExtra("homework_type", type);
                    intent.putStringArrayListExtra("subjects", subjects);
                    // The parsed subject models travel through TransDataManager, while the plain
                    // subject names travel as an intent extra.
                    TransDataManager.getInstance().store(TransDataManager.MyKey.ALL_STUDENT_SUBJECTS, resultList);
                    intent.putExtra("isStudent", true);
                    startActivity(intent);
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {

                }
            });
        } else {
            // This branch parses the cached text the same way; any parse failure is swallowed and
            // no screen opens.
            try {
                JSONTokener json = new JSONTokener(mSubjectSp.getString("result", ""));
                JSONObject jsonBody = (JSONObject) json.nextValue();
                JSONArray array = jsonBody.getJSONArray("result");
                JSONObject jsonObject;
                SubjectModel subject;
                for (int i = 0; i < array.length(); i++) {
                    jsonObject = array.getJSONObject(i);
                    subject = new SubjectModel();
                    subject.setSubjectId(jsonObject.getString("code"));
                    subject.setSubjectName(jsonObject.getString("name"));
                    resultList.add(subject);
                }
                Intent intent = new Intent(getContext(), HomeworkTeacherArrangeView.class);
                intent.putExtra("homework_type", type);
                intent.putStringArrayListExtra("subjects", subjects);
                TransDataManager.getInstance().store(TransDataManager.MyKey.ALL_STUDENT_SUBJECTS, resultList);
                intent.putExtra("isStudent", true);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取网络数据
     *
     * @param type LOAD_REFREASH 或 LOAD_MORE
     */
    public void getData(final int type, int lastId) {
        // With no host class id there is nothing to fetch: the list is emptied and the matching
        // flag is reset. A refresh also updates the empty background.
        if (StringUtils.isEmpty(AppContext.getInstance().getHost().getClassId())) {
            mHomeworkModelList.clear();
            mAdapter.notifyDataSetChanged();
            if (type == LOAD_MORE) {
                mHomeworkListView.stopLoadMore();
                isLoadingMore = false;
            } else {
                isPullRefreshing = false;
                updateEmptyStatus();
            }
            return;
        }

        boolean isNetOn = Util.isNetOn();
        boolean isAuthNoNull = AppContext.getInstance().getAuthToken() != null;
        // A missing auth token takes precedence over a missing network for the toast. Either way
        // no request is sent, and a refresh shows the empty background.
        if (!isNetOn || !isAuthNoNull) {
            if (!isAuthNoNull) {
                ToastUtil.showErrorToast(app, getString(R.string.info_check_fail));
            } else {
                NetAlertEnum.NO_NET.showToast();
            }
            if (type == LOAD_REFREASH) {
                // 显示空白页+文字：刷新空白页面...
                nullBackGround.setVisibility(View.VISIBLE);
                mHomeworkListView.stopRefresh();
                isPullRefreshing = false;
            } else {
                mHomeworkListView.stopLoadMore();
                isLoadingMore = false;
            }
            return;
        } else if (type == LOAD_REFREASH) {
            // A refresh that will reach the network hides the empty background, stops any
            // load-more footer and clears its flag before marking itself in flight.
            nullBackGround.setVisibility(View.GONE);
            mHomeworkListView.stopLoadMore();
            isLoadingMore = false;
            isPullRefreshing = true;
            if (isFrist) {
                mLoadingLayout.setVisibility(View.VISIBLE);
                isFrist = false;
            } else {
                mLoadingLayout.setVisibility(View.GONE);
            }
        }

        RequestParams params = new RequestParams();
        // The user id sent is the auth token's open id, which the check above guarantees is
        // non-null.
        params.put("userId", AppContext.getInstance().getAuthToken().getOpenId());
        params.put("classId", app.getClassList().get(0).getClassId());
        // lastId 0 requests the first page; otherwise it is the id of the last item already shown.
        params.put("lastId", lastId);//上次作业Id，第一次Id是0
        // Page size matches the 10-item paging described by the lastId comment above.
        params.put("limit", 10);
        params.put("subjectCode", "");//科目Code，查询全部
        //作业状态
        params.put("commitState", 0);

        app.getClient().get(app, UrlConfig.getStuSpecificHomeworkList, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (type == LOAD_MORE) {
                    mHomeworkListView.stopLoadMore();
                    isLoadingMore = false;
                } else {
                    updateEmptyStatus();
                    isPullRefreshing = false;
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Items are collected into a local list first. A missing field throws, the
                // exception is printed, and the items parsed before it are still applied below. A
                // non-zero code applies an empty page, which on refresh leaves the list empty.
                List<HomeworkListModel> homeworkList = new ArrayList<HomeworkListModel>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        int isOk = dataObject.getInt("statusCode");
                        if (isOk == 0) {
                            JSONArray mJsonArray = dataObject.getJSONArray("result");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                HomeworkListModel mHomeworkListModel = new HomeworkListModel();
                                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                                mHomeworkListModel.setHomeworkId(mJsonObject.getInt("homeworkId"));
                                mHomeworkListModel.setTitle(mJsonObject.getString("title"));
                                mHomeworkListModel.setContent(mJsonObject.getString("content"));
                                mHomeworkListModel.setSubjectCode(mJsonObject.getString("subjectCode"));
                                mHomeworkListModel.setCommitCount(mJsonObject.getInt("commitCount"));
                                mHomeworkListModel.setUserName(mJsonObject.getString("userName"));
                                mHomeworkListModel.setHasNew(mJsonObject.getBoolean("hasNew"));
                                mHomeworkListModel.setUnCommitCount(mJsonObject.getInt("unCommitCount"));
                                mHomeworkListModel.setSubstitute(mJsonObject.getBoolean("substitute"));
                                mHomeworkListModel.setHomeworkType(mJsonObject.getInt("type"));
                                mHomeworkListModel.setUnAppraiseCount(mJsonObject.getInt("unAppraiseCount"));
                                // A JSON null deadline comes back from getString as the text
                                // "null", so it is stored as a real null instead.
                                if (!mJsonObject.getString("deadLine").equals("null")) {
                                    mHomeworkListModel.setDeadLine(mJsonObject.getString("deadLine"));
                                } else {
                                    mHomeworkListModel.setDeadLine(null);
                                }
                                mHomeworkListModel.setIsAssign(mJsonObject.getInt("isAssign"));
                                mHomeworkListModel.setReadCount(mJsonObject.getInt("readCount"));
                                mHomeworkListModel.setCommitType(mJsonObject.getInt("commitType"));
                                mHomeworkListModel.setCreateTime(mJsonObject.getString("createTime"));
                                mHomeworkListModel.setStuCount(mJsonObject.getInt("stuCount"));

                                // optString yields an empty string when extInfo is absent, which
                                // skips the lookup. Otherwise extInfo must be JSON text that
                                // contains evaluateContent.
                                if (mHomeworkListModel.getType() == 6) {
                                    String extInfo = mJsonObject.optString("extInfo");
                                    if (!StringUtils.isEmpty(extInfo)) {
                                        String evalContent = new JSONObject(extInfo).getString("evaluateContent");
                                        mHomeworkListModel.setEvaluateContent(evalContent);
                                    }
                                }
                                homeworkList.add(mHomeworkListModel);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Load-more appends the page and resets its flag. A refresh replaces the whole
                // list, then updateEmptyStatus hides the loading header and stops the refresh
                // animation.
                if (type == LOAD_MORE) {
                    mHomeworkModelList.addAll(homeworkList);
                    mAdapter.notifyDataSetChanged();
                    mHomeworkListView.stopLoadMore();
                    isLoadingMore = false;
                } else {
                    isPullRefreshing = false;
                    mHomeworkModelList.clear();
                    mHomeworkModelList.addAll(homeworkList);
                    mAdapter.notifyDataSetChanged();
                    updateEmptyStatus();
                }
            }

        });
    }

    /**
     * Used by every refresh outcome; the empty background follows the list size after the list has
     * changed.
     */
    private void updateEmptyStatus() {
        mLoadingLayout.setVisibility(View.GONE);
        mHomeworkListView.stopRefresh();
        if (mHomeworkModelList.size() == 0) {
            nullBackGround.setVisibility(View.VISIBLE);
        } else {
            nullBackGround.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this handler on the main thread, so the UI and the list are changed
     * directly here.
     */
    public void onEventMainThread(BaseEvents event) {
        switch (event.getType()) {
            case EventsConfig.DELETE_TASK:
                getData(LOAD_REFREASH, 0);
                break;
            case EventsConfig.GET_HOMEWORK_ASSIGN_STATE_STUDENT://添加作业按钮
                if (!Util.isNetOn()) {
                    NetAlertEnum.NO_NET.showToast();
                    return;
                }
                // Guarded because the request below reads the first class's id.
                if (CollectionUtils.isEmpty(app.getClassList())) {
                    UIhelper.showClassListException(this.getActivity());
                    return;
                }
                // Any subject dialog still open is closed before the assign-state request starts.
                DialogUtil.cancelDialog(mSubjectDialog);
                RequestParams reqParams = new RequestParams();
                reqParams.put("userId", app.getCurrentUser().getUserId());
                reqParams.put("classIds", app.getClassList().get(0).getClassId());
                reqParams.put("roleName", app.getCurrentUser().getRoleName());

                final SubjectModel eventObj = (SubjectModel) event.getData();
                // The subject code defaults to "01" when the event carries no subject model or the
                // model's id is empty.
                reqParams.put("subject", eventObj == null || StringUtils.isEmpty(eventObj.getSubjectId())
                        ? "01" : eventObj.getSubjectId());
                app.getClient().post(app, UrlConfig.getHomeworkAssignState, reqParams, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        NetAlertEnum.showHttpFailureToast(statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // isOk stays -1 if the content does not parse, which falls through to the
                        // final branch with the generic teacher message. If statusCode parses but
                        // result does not, the parsed statusCode is kept.
                        int isOk = -1;
                        String otherName = "";
                        String roleName = "";
                        try {
                            JSONObject jo = new JSONObject(content);
                            isOk = jo.getInt("statusCode");
                            String result = jo.getString("result");
                            JSONObject resultObject = new JSONObject(result);
                            otherName = resultObject.getString("userName");
                            roleName = resultObject.getString("roleName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isOk == 0) {
                            HomeworkRequestAssignState homeworkRequestAssignState = new Gson()
                                    .fromJson(content, HomeworkRequestAssignState.class);
                            // 进入“添加作业”界面
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), HomeworkArrangeView.class);
                            String subject = eventObj == null ? null : eventObj.getSubjectId();
                            intent.putExtra("subject", subject == null || subject.equals("") ? "01" : subject);
                            // The class list is checked again because it is read here, after the
                            // request has returned.
                            if (CollectionUtils.isEmpty(app.getClassList())) {
                                UIhelper.showClassListException(getActivity());
                                return;
                            }
                            ArrayList<String> classIds = new ArrayList<String>();
                            classIds.add(app.getClassList().get(0).getClassId());
                            // classIds is sent as a one-element list holding the first class's id.
                            intent.putExtra("classIds", classIds);
                            intent.putExtra("hangupIds", homeworkRequestAssignState.getResult());
                            intent.putExtra("isStudent", true);
                            intent.putExtra("fromList", true);
                            // Started for a result with request code ADD_HOMEWORK_REQUESTCODE.
                            startActivityForResult(intent, ADD_HOMEWORK_REQUESTCODE);
                        } else if (isOk == -4002) {
                            ToastUtil.showNoticeToast(app, getResources().getString(R.string.homework_allow_subsuite));
                        } else if (isOk == -4031) {
                            ToastUtil.showNoticeToast(app, getResources().getString(R.string.homework_allow_subsuite));
                        } else {
                            String info;
                            // The notice names the other user when one was returned, choosing the
                            // teacher wording when roleName is "teacher" and the classmate wording
                            // for any other role.
                            if (!StringUtils.isEmpty(otherName)) {
                                if (roleName.equals("teacher"))
                                    info = otherName + "老师正在创建作业,稍后就可以直接提交作业!";
                                else
                                    info = otherName + "同学正在代发作业,稍后就可以直接提交作业!";
                            } else {
                                info = "老师正在创建作业,稍后就可以直接提交作业!";
                            }
                            ToastUtil.showNoticeToast(app, info);
                        }
                    }
                });
                break;
            case EventsConfig.DELETE_ASSIGN_HOMEWORK:
                getData(LOAD_REFREASH, 0);
                break;
            case EventsConfig.TASK_REMARK_SUCCESS:
                // The event data must be a map holding all four Integer keys, since unboxing a
                // missing key throws. A commitState of 0 marks the item as having something new.
                HashMap<String, Integer> hashMap = (HashMap<String, Integer>) event.getData();
                int unApprasiCount = hashMap.get("unApprasiCount");
                int homeworkId = hashMap.get("homeworkId");
                int hasCommitStudent = hashMap.get("hasCommitStudent");
                int commitState = hashMap.get("commitState");
                boolean hasNew = commitState == 0;
                for (int i = 0; i < mHomeworkModelList.size(); i++) {
                    // Only the first item with a matching id is updated, and the return exits the
                    // handler right after redrawing.
                    if (mHomeworkModelList.get(i).getHomeworkId() == homeworkId) {
                        mHomeworkModelList.get(i).setUnAppraiseCount(unApprasiCount);
                        mHomeworkModelList.get(i).setCommitCount(hasCommitStudent);
                        mHomeworkModelList.get(i).setHasNew(hasNew);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
            case EventsConfig.HOMEWORK_COMMIT_DONE:
                FeedModel feed = (FeedModel) event.getData();
                for (int index = 0; index < mHomeworkModelList.size(); index += 1) {
                    // A commit matches the list item whose homeworkId equals the feed's assign id;
                    // that item drops its new flag and moves one count from uncommitted to
                    // committed, for example 30/5 becomes 29/6.
                    if (mHomeworkModelList.get(index).getHomeworkId() == feed.getHomeworkAssign().getHomeworkAssignId()) {
                        mHomeworkModelList.get(index).setHasNew(false);
                        HomeworkListModel homework = mHomeworkModelList.get(index);
                        homework.setUnCommitCount(homework.getUnCommitCount() - 1);
                        homework.setCommitCount(homework.getCommitCount() + 1);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            //新的作业反馈到接口的通知
            case EventsConfig.NEW_TASK:
                // Guarded because the new item's student counts come from the first class.
                if (CollectionUtils.isEmpty(app.getClassList())) {
                    UIhelper.showClassListException(getActivity());
                    return;
                }
                FeedModel feedNew = (FeedModel) event.getData();
                HomeworkAssignGetModel homeworkAssign = feedNew.getHomeworkAssignNew();
                HomeworkListModel homework = new HomeworkListModel();
                homework.setFeedId(feedNew.getId());
                homework.setUserId(feedNew.getCurUser().getUserId());
                homework.setHomeworkId(homeworkAssign.getHomeworkAssignId());
                homework.setTitle(homeworkAssign.getTitle());
                homework.setContent(feedNew.getContent());
                homework.setHasNew(true);
                homework.setCommitType(homeworkAssign.getCommitType());
                homework.setType(homeworkAssign.getType());
                // A new homework starts with every student in the first class uncommitted and
                // nothing awaiting appraisal.
                homework.setStuCount(app.getClassList().get(0).getStudentCount());
                homework.setEvaluateContent(homeworkAssign.getEvaluateContent());
                // The feed's creation time is read as epoch milliseconds and formatted in the
                // device's default time zone, for example 2 p.m. local time becomes "yyyy-MM-dd
                // 14:00:00".
                homework.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Timestamp(feedNew.getCreateTime())));
                homework.setUnCommitCount(app.getClassList().get(0).getStudentCount());
                homework.setUnAppraiseCount(0);
                if (!StringUtils.isEmpty(feedNew.getDeadline())) {
                    homework.setDeadLine(feedNew.getDeadline());
                } else {
                    homework.setDeadLine(null);
                }
                homework.setIsAssign(homeworkAssign.getIsAssign());
                // Inserted at the top so the newest homework appears first.
                mHomeworkModelList.add(0, homework);
                mAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.UPDATE_UPLOAD_STATUS:
                // Only a redraw is needed here; no list data changes.
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed, matching the register in onCreate.
        EventBus.getDefault().unregister(this);
        DialogUtil.cancelDialog(mSubjectDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null only if initUI has not run yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // When the user has no class, a tip is shown; the return leaves nothing further to run.
        if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
            CommonUtil.showTipWhileStudentHasNoClass(getContext());
            return;
        }
    }
}
