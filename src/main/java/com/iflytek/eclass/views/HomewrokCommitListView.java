/*
 * Shows the homework list of the current user's first class and starts the flow for publishing a
 * homework after a subject is chosen. onCreate registers for EventBus events, opens the subject
 * cache, wires the views, and requests the first page of 20. Scrolling to the list's end requests
 * 10 more items after the last loaded id, and isLoadingMore blocks a second request while one is
 * pending. Both add-homework texts open a subject picker, filled from cached JSON or by an
 * asynchronous fetch. onEventMainThread reacts to list events and, for a chosen subject, asks the
 * server whether assignment may start before opening HomeworkArrangeView.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.SpecificHomeworkAdapter;
import com.iflytek.eclass.adapters.SubjectAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.SubjectDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 班级作业列表页
 */
public class HomewrokCommitListView extends InsideActivity {

    /**
     * 发布作业的提示
     */
    private LinearLayout mTipsLayout;

    /**
     * 加载中提示
     */
    private LinearLayout mLoadingLayout;

    /**
     * 发布作业的提示
     */
    private LinearLayout mTipsLayoutTwo;

    /**
     * 作业数据
     */
    private List<HomeworkListModel> mHomeworkModelList;

    /**
     * 作业列表
     */
    private XListView mHomeworkList;

    /**
     * 发布作业TextView
     */
    private TextView mAddHomeworkText;

    /**
     * 发布作业TextView
     */
    private TextView mAddHomeworkTwoTex;

    /**
     * 作业列表适配器
     */
    private SpecificHomeworkAdapter mHomeworkAdapter;

    /**
     * 标志是否正在加载更多数据
     */
    public boolean isLoadingMore = false;
    /**
     * The current subject picker. showSubjectDialog replaces it, the network callback in
     * getSubjectInfo sets its adapter, and it is cancelled when publishing starts and in
     * onDestroy.
     */
    private SubjectDialog mSubjectDialog;

    private static final String TAG = "HomewrokCommitListView";

    /**
     * Supplies the current user, the class list and the HTTP client; every request here uses only
     * the first entry of getClassList().
     */
    private EClassApplication app;

    /**
     * Subject cache. Key isEmpty holds "full" once subjects were fetched, and key result holds the
     * raw response JSON; the -4002 toast also reads it under a subject id.
     */
    SharedPreferences mSubjectSp;

    /**
     * 科目信息的SharedPreferences文件名
     */
    public static final String SUBJECT_NAME = "subjectListInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_commit_list);

        // Paired with the unregister in onDestroy, so this activity receives onEventMainThread
        // calls only while it exists.
        EventBus.getDefault().register(this);
        // The list is created before initUI and the first load, because the load appends to it and
        // onLoadMore reads its size.
        mHomeworkModelList = new ArrayList<HomeworkListModel>();
        app = (EClassApplication) getApplication();
        // Opened before initUI because both click listeners read it as soon as they fire.
        mSubjectSp = getSharedPreferences(SUBJECT_NAME,
                Context.MODE_PRIVATE);
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

        initUI();
        // Index 0 requests the first page; later pages go through loadMoreHomework with a real
        // homework id.
        getHomeworkListData(0);

    }

    /**
     * Does nothing beyond the superclass; the list changes only through the first load, paging and
     * the events handled in onEventMainThread.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 初始化页面控件，设置监听器
     */
    public void initUI() {
        mHomeworkList = (XListView) findViewById(R.id.homework_list);
        mAddHomeworkText = (TextView) findViewById(R.id.add_homework_text);
        mAddHomeworkTwoTex = (TextView) findViewById(R.id.tadd_homework_text);
        mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        mTipsLayoutTwo = (LinearLayout) findViewById(R.id.ttips_layout);
        mLoadingLayout = (LinearLayout) findViewById(R.id.list_header_view);

        // With no cache marker, the picker is shown empty at once and getSubjectInfo fetches in
        // the background. Its success callback then calls setAdapter on that same dialog, so
        // showSubjectDialog must run before the fetch.
        mAddHomeworkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 科目信息尚未缓存
                if (mSubjectSp.getString("isEmpty", "").equals("")) {
                    if (Util.isNetOn()) {
                        // 显示科目对话框
                        showSubjectDialog(null);
                        // The returned list is not used here; the fetched subjects reach the
                        // dialog only through setAdapter in the callback.
                        getSubjectInfo();
                    } else {
                        NetAlertEnum.NO_NET.showToast();
                    }

                } else {
                    // Cached path: getSubjectInfo parses the stored JSON synchronously, so the
                    // adapter is complete before the dialog opens.
                    ArrayList<SubjectModel> subjectArrayList = getSubjectInfo();
                    SubjectAdapter subjectAdapter = new SubjectAdapter(
                            HomewrokCommitListView.this, subjectArrayList);
                    showSubjectDialog(subjectAdapter);
                }
            }

        });

        // Same flow as the first add-homework text, but with no network check before the fetch.
        mAddHomeworkTwoTex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mSubjectSp.getString("isEmpty", "").equals("")) {
                    showSubjectDialog(null);
                    getSubjectInfo();
                } else {
                    ArrayList<SubjectModel> subjectArrayList = getSubjectInfo();
                    SubjectAdapter subjectAdapter = new SubjectAdapter(
                            HomewrokCommitListView.this, subjectArrayList);
                    showSubjectDialog(subjectAdapter);
                }


            }

        });

        // Only the load-more footer is enabled; pull-to-refresh is turned off and onRefresh is
        // left empty.
        mHomeworkList.setPullLoadEnable(true);
        mHomeworkList.setPullRefreshEnable(false);
        mHomeworkList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With an empty list there is no last homework id to page from, so the footer is
                // just stopped.
                if (mHomeworkModelList.size() < 1) {
                    mHomeworkList.stopLoadMore();
                } else {
                    if (Util.isNetOn()) {
                        // Starts a page only when none is pending; loadMoreHomework's callbacks
                        // clear the flag again.
                        if (!isLoadingMore) {
                            loadMoreHomework();
                            isLoadingMore = true;
                        }
                    } else {
                        mHomeworkList.stopLoadMore();
                        NetAlertEnum.NO_NET.showToast();
                    }
                }
            }
        });
    }

    /**
     * 获取当前课程的所有作业消息
     *
     * @param index 0:首次加载;最后一条消息的ID：上滑加载更多
     */
    public void getHomeworkListData(int index) {
        // Offline, the loading header is hidden and the list is left as it is.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            mLoadingLayout.setVisibility(View.GONE);
            return;
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("uid", app.getCurrentUser().getUserId());
        // 取第一个班级
        params.put("classId", app.getClassList().get(0).getClassId());
        // lastId 0 marks the first page, and limit asks for up to 20 items.
        params.put("lastId", index);
        params.put("overDue", 1);
        params.put("limit", 20);
        app.getClient().get(this, UrlConfig.getHomeworkList, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // INVISIBLE here, unlike GONE on the offline path, so the header keeps its
                        // space after a response.
                        mLoadingLayout.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject resultJson = (JSONObject) new JSONTokener(content).nextValue();
                            int status = resultJson.getInt("statusCode");
                            // The message is discarded, but getString throws JSONException if the
                            // key is missing, so the response must carry statusMsg.
                            resultJson.getString("statusMsg");
                            JSONArray results = resultJson
                                    .getJSONArray("result");
                            for (int i = 0; i < results.length(); i++) {
                                HomeworkListModel listModel = new HomeworkListModel();
                                JSONObject result = results.getJSONObject(i);
                                // Only entries whose hasNew is true become list items. For
                                // example, 20 results of which 5 have hasNew false add 15 rows.
                                if (result.getBoolean("hasNew")) {
                                    listModel.setHomeworkId(result
                                            .getInt("homeworkId"));
                                    listModel.setTitle(result
                                            .getString("title"));
                                    listModel.setContent(result
                                            .getString("content"));
                                    listModel.setSubjectCode(result
                                            .getString("subjectCode"));
                                    listModel.setSubUser(result.getString("substituteUserId"));
                                    listModel.setCommitCount(result
                                            .getInt("commitCount"));
                                    listModel.setUserName(result
                                            .getString("creator"));
                                    listModel.setHasNew(result
                                            .getBoolean("hasNew"));
                                    listModel.setSubstitute(result
                                            .getBoolean("substitute"));
                                    listModel.setPubLevel(result
                                            .getInt("pubLevel"));
                                    listModel.setHomeworkType(result
                                            .getInt("type"));
                                    listModel.setUnAppraiseCount(result
                                            .getInt("unAppraiseCount"));
                                    // With org.json, a JSON null read by getString comes back as
                                    // the text "null", which is mapped here to a Java null
                                    // deadline.
                                    if (!(result.getString("deadLine")
                                            .equals("null"))) {
                                        listModel.setDeadLine(result
                                                .getString("deadLine"));
                                    } else {
                                        listModel.setDeadLine(null);
                                    }

                                    // 读取数
                                    listModel.setReadCount(result
                                            .getInt("readCount"));
                                    listModel.setCommitType(result
                                            .getInt("commitType"));
                                    listModel.setCreateTime(result
                                            .getString("createTime"));
                                    listModel
                                            .setStuCount(result
                                                    .getInt("stuCount"));
                                    // Appends rather than replaces, which is why DELETE_TASK
                                    // clears the list before calling this again.
                                    mHomeworkModelList.add(listModel);
                                }
                            }
                            // Items are added before the status is checked, but the adapter is
                            // built and attached only when statusCode is 0; loadMoreHomework later
                            // calls notifyDataSetChanged on this adapter.
                            if (status == 0) {
                                // A new adapter is built from the same list on each first-page
                                // load; the trailing 1 is passed through as the adapter's mode
                                // argument.
                                mHomeworkAdapter = new SpecificHomeworkAdapter(
                                        HomewrokCommitListView.this,
                                        mHomeworkModelList, app, 1);
                                mHomeworkList.setAdapter(mHomeworkAdapter);
                                // An empty first page hides mTipsLayout and shows mTipsLayoutTwo
                                // instead.
                                if (mHomeworkModelList.size() == 0) {
                                    mTipsLayout.setVisibility(View.GONE);
                                    mTipsLayoutTwo.setVisibility(View.VISIBLE);

                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed; the header is already hidden and
                            // the adapter is not set.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // Hides the header and shows a toast chosen by HTTP status; the list is
                        // unchanged.
                        mLoadingLayout.setVisibility(View.INVISIBLE);
                        NetAlertEnum.showHttpFailureToast(statusCode);
                    }
                });

    }

    /**
     * 加载更多的作业
     */
    public void loadMoreHomework() {
        // Precondition: the list is non-empty, because lastId is read from its last element.
        // onLoadMore checks this before calling.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", app.getCurrentUser().getUserId());
        params.put("classId", app.getClassList().get(0).getClassId());
        // Pages by the last loaded id: if the last row has homework id 812, the server is asked
        // for items after 812.
        params.put("lastId", mHomeworkModelList.get(mHomeworkModelList.size() - 1)
                .getHomeworkId());
        // Later pages ask for 10 items, half the first page's 20.
        params.put("limit", 10);
        params.put("overDue", 1);

        app.getClient().get(this, UrlConfig.getHomeworkList, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject resultJson = (JSONObject) new JSONTokener(content).nextValue();
                            int status = resultJson.getInt("statusCode");
                            resultJson.getString("statusMsg");

                            // Unlike the first load, a non-zero status is checked before parsing
                            // and returns without touching the list, after stopping the footer.
                            if (status != 0) {
                                mHomeworkList.stopLoadMore();
                                isLoadingMore = false;
                                return;
                            }
                            JSONArray results = resultJson
                                    .getJSONArray("result");
                            for (int i = 0; i < results.length(); i++) {
                                HomeworkListModel listModel = new HomeworkListModel();
                                JSONObject result = results.getJSONObject(i);
                                // The same hasNew filter as the first load, so a page may add
                                // fewer than 10 rows.
                                if (result.getBoolean("hasNew")) {
                                    listModel.setHomeworkId(result
                                            .getInt("homeworkId"));
                                    listModel.setTitle(result.getString("title"));
                                    listModel.setContent(result.getString("content"));
                                    listModel.setSubjectCode(result.getString("subjectCode"));
                                    listModel.setSubUser(result.getString("substituteUserId"));
                                    listModel.setCommitCount(result.getInt("commitCount"));
                                    listModel.setUserName(result
                                            .getString("creator"));
                                    listModel.setHasNew(result.getBoolean("hasNew"));
                                    listModel.setSubstitute(result.getBoolean("substitute"));
                                    listModel.setPubLevel(result.getInt("pubLevel"));
                                    listModel.setHomeworkType(result.getInt("type"));
                                    listModel.setUnAppraiseCount(result.getInt("unAppraiseCount"));
                                    if (!(result.getString("deadLine").equals("null"))) {
                                        listModel.setDeadLine(result.getString("deadLine"));
                                    } else {
                                        listModel.setDeadLine(null);
                                    }
                                    listModel.setReadCount(result.getInt("readCount"));
                                    listModel.setCommitType(result.getInt("commitType"));
                                    listModel.setCreateTime(result.getString("createTime"));
                                    listModel.setStuCount(result.getInt("stuCount"));
                                    mHomeworkModelList.add(listModel);
                                }
                            }
                            // Redraws through the adapter built by the first load, which was given
                            // this same list.
                            mHomeworkAdapter.notifyDataSetChanged();
                            // Stopping the footer and clearing the flag lets the next scroll to
                            // the end load another page.
                            mHomeworkList.stopLoadMore();
                            isLoadingMore = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The footer and flag are reset on a parse error too, so paging can be
                            // retried.
                            mHomeworkList.stopLoadMore();
                            isLoadingMore = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // Shows a toast chosen by HTTP status; the lines below free the footer so
                        // a new scroll can retry.
                        NetAlertEnum.showHttpFailureToast(statusCode);
                        // 允许再次上滑加载
                        mHomeworkList.stopLoadMore();
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Returns subjects in two ways. Without the cache marker it starts a request and returns the
     * list at once, still empty; the callback fills it, caches the response and hands it to the
     * dialog. With the marker it parses the stored JSON and returns the filled list.
     */
    public ArrayList<SubjectModel> getSubjectInfo() {
        // Final so the asynchronous callback can add to the same instance that was returned.
        final ArrayList<SubjectModel> subjectArrayList = new ArrayList<SubjectModel>();
        if (mSubjectSp.getString("isEmpty", "").equals("")) {
            app.getClient().get(this, UrlConfig.getSubjectListInfo, null,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject resultJson = (JSONObject) new JSONTokener(
                                        content).nextValue();
                                // Only a statusCode of 0 is cached; any other code shows a
                                // response toast and leaves the marker unset, so the next click
                                // fetches again.
                                if (resultJson.getInt("statusCode") == 0) {
                                    SharedPreferences.Editor mEditor = mSubjectSp
                                            .edit();
                                    JSONArray jsonArray = resultJson.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject objectJson = jsonArray.getJSONObject(i);
                                        SubjectModel subjectModel = new SubjectModel();
                                        subjectModel.setSubjectId(objectJson
                                                .getString("code"));
                                        subjectModel.setSubjectName(objectJson
                                                .getString("name"));
                                        subjectArrayList.add(subjectModel);
                                    }

                                    // Once "full" and the raw body are saved, later calls take the
                                    // cached branch and make no request.
                                    mEditor.putString("isEmpty", "full");
                                    mEditor.putString("result", content);
                                    mEditor.commit();
                                    SubjectAdapter subjectAdapter = new SubjectAdapter(
                                            HomewrokCommitListView.this,
                                            subjectArrayList);
                                    // Requires mSubjectDialog to exist; both add-homework texts
                                    // call showSubjectDialog before getSubjectInfo.
                                    mSubjectDialog.setAdapter(subjectAdapter);
                                } else {
                                    NetAlertEnum.RESPONSE_INCORRECT
                                            .showToast();
                                }

                            } catch (Exception e) {
                                // Any exception, such as a missing code or name key, ends with a
                                // response toast, and nothing is cached.
                                e.printStackTrace();
                                NetAlertEnum.RESPONSE_INCORRECT
                                        .showToast();
                            }

                        }

                        // A failed request shows nothing, and the picker keeps the null adapter it
                        // was opened with.
                        @Override
                        public void onFailure(int statusCode, Throwable error) {

                        }

                    });
        } else {
            // Cached path: a parse error is swallowed, and the subjects parsed before it are still
            // returned.
            JSONObject resultJson;
            try {
                resultJson = (JSONObject) new JSONTokener(
                        mSubjectSp.getString("result", "")).nextValue();
                JSONArray jsonArray = resultJson.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectJson = jsonArray.getJSONObject(i);
                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.setSubjectId(objectJson
                            .getString("code"));
                    subjectModel.setSubjectName(objectJson
                            .getString("name"));
                    subjectArrayList.add(subjectModel);
                }
            } catch (Exception e) {
            }

        }
        return subjectArrayList;
    }

    /**
     * 作业相关事件的监听器
     *
     * @param msg 1556：刷新作业列表
     *            1801：刷新列表显示
     *            1586：删除了动态，此处删除相应的作业
     *            2085：删除了作业，此处删除相应的作业
     *            1577：选择科目后发布作业
     */
    public void onEventMainThread(BaseEvents msg) {
        // Each case maps an event type to a change of the list; any other type is ignored.
        switch (msg.getType()) {
            case EventsConfig.DELETE_TASK:
                // Clears the rows and redraws before reloading page one, so the view matches the
                // empty list while the request runs.
                mHomeworkModelList.clear();
                if (mHomeworkAdapter != null) {
                    mHomeworkAdapter.notifyDataSetChanged();
                }
                getHomeworkListData(0);
                break;
            case EventsConfig.UPDATE_UPLOAD_STATUS:
                // Redraws the existing rows without a new request.
                mHomeworkAdapter.notifyDataSetChanged();
                break;
            case EventsConfig.HOMEWORK_COMMIT_DONE:
                // The event carries a FeedModel whose homework-assign id is compared with each
                // row's homework id. Only the first match is removed, and the break also stops the
                // loop before the shifted indexes are read.
                FeedModel deletefeedModel = (FeedModel) msg.getData();
                for (int i = 0; i < mHomeworkModelList.size(); i++) {
                    if (mHomeworkModelList.get(i).getHomeworkId() == deletefeedModel
                            .getHomeworkAssign().getHomeworkAssignId()) {
                        mHomeworkModelList.remove(i);
                        mHomeworkAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case EventsConfig.DELETE_ASSIGN_HOMEWORK:
                // The payload is a boxed Integer homework id; the first row with that id is
                // removed.
                int deleteHomeworkId = (Integer) msg.getData();
                for (int i = 0; i < mHomeworkModelList.size(); i++) {
                    if (mHomeworkModelList.get(i).getHomeworkId() == deleteHomeworkId) {
                        mHomeworkModelList.remove(i);
                        mHomeworkAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            // 发布作业
            case EventsConfig.GET_HOMEWORK_ASSIGN_STATE_STUDENT:
                if (Util.isNetOn()) {
                    // The picker is closed as soon as a subject is chosen, before the server
                    // answers.
                    DialogUtil.cancelDialog(mSubjectDialog);
                    RequestParams params = new RequestParams();
                    params.put("userId", app.getCurrentUser()
                            .getUserId());
                    params.put("classIds", app.getClassList().get(0)
                            .getClassId());
                    params.put("roleName", app.getCurrentUser()
                            .getRoleName());
                    // The chosen subject may be null. The next line then sends subject "01", and
                    // it does the same when the id is empty.
                    final SubjectModel selectModel = (SubjectModel)msg.getData();
                    params.put("subject", selectModel==null||StringUtils.isEmpty(selectModel.getSubjectId())?"01":selectModel.getSubjectId());
                    app.getClient().post(this, UrlConfig.getHomeworkAssignState,
                            params, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, String response) {
                                    // These defaults stay if parsing fails. For example, with no
                                    // statusCode the code remains -1, the names remain empty, and
                                    // the final else branch shows the generic teacher toast.
                                    String responseResult = "";
                                    String responseUserName = "";
                                    String responseUserRole = "";
                                    int resultCode = -1;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        resultCode = jsonObject
                                                .getInt("statusCode");
                                        // When result is an array, as the Gson model expects for
                                        // code 0, parsing it as an object below throws. resultCode
                                        // is already set by then, so the branch chosen is not
                                        // affected.
                                        responseResult = jsonObject.getString("result");
                                        JSONObject jsonResult = new JSONObject(responseResult);
                                        responseUserName = jsonResult
                                                .getString("userName");
                                        responseUserRole = jsonResult.getString("roleName");
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                    if (resultCode == 0) {
                                        // Gson reads the whole response again, mapping result to
                                        // the String array passed on as hangupIds.
                                        HomeworkAssignState assignState
                                                = new Gson()
                                                .fromJson(
                                                        response,
                                                        HomeworkAssignState.class);
                                        Intent intent = new Intent();
                                        intent.setClass(
                                                HomewrokCommitListView.this,
                                                HomeworkArrangeView.class);
                                        // The extra is the selected subject's id. A null
                                        // or empty id falls back to subject "01", as in the
                                        // request above.
                                        String subjectSelect = selectModel == null ? null : selectModel.getSubjectId();
                                        intent.putExtra(
                                                "subject",
                                                subjectSelect == null || subjectSelect.equals("") ? "01"
                                                        : subjectSelect);
                                        // Only the first class is offered to the arrange screen,
                                        // matching the classIds sent in the request.
                                        ArrayList<String> selectedClazzes = new ArrayList<String>();
                                        selectedClazzes.add(app.getClassList().get(0).getClassId());
                                        intent.putExtra("classIds", selectedClazzes);
                                        intent.putExtra("hangupIds",
                                                assignState.result);
                                        intent.putExtra("isStudent", true);
                                        startActivity(intent);
                                        // This list screen is finished after the arrange screen
                                        // starts.
                                        finish();
                                    } else if (resultCode == -4002) {
                                        // The teacher name is looked up in the subject preferences
                                        // under the subject id sent above. If nothing is stored
                                        // there, only the fixed text is shown.
                                        ToastUtil.showNoticeToast(
                                                HomewrokCommitListView.this,
                                                mSubjectSp.getString(selectModel == null || StringUtils.isEmpty(selectModel.getSubjectId()) ? "01"
                                                        : selectModel.getSubjectId(), "")
                                                        + "老师还没加入到咱们的班级圈!");
                                    } else if (resultCode == -4031) {
                                        // 代发权限不足
                                        ToastUtil
                                                .showNoticeToast(
                                                        HomewrokCommitListView.this,
                                                        getResources()
                                                                .getString(
                                                                        R.string.homework_allow_subsuite));
                                    }
                                    // 他人正在发布作业
                                    else {
                                        // Another user holds the assignment. The toast wording
                                        // depends on whether the returned role is "teacher", and a
                                        // generic teacher message is used when no user name was
                                        // parsed.
                                        if (!StringUtils.isEmpty(responseUserName)) {
                                            if (!responseUserRole
                                                    .equals("teacher")) {
                                                ToastUtil
                                                        .showNoticeToast(
                                                                HomewrokCommitListView.this,
                                                                responseUserName
                                                                        + "同学正在代发作业,稍后就可以直接提交作业!");
                                            } else {
                                                ToastUtil
                                                        .showNoticeToast(
                                                                HomewrokCommitListView.this,
                                                                responseUserName
                                                                        + "老师正在创建作业,稍后就可以直接提交作业!");
                                            }
                                        } else {
                                            ToastUtil
                                                    .showNoticeToast(
                                                            HomewrokCommitListView.this,
                                                            "老师正在创建作业,稍后就可以直接提交作业!");
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int i,
                                                      Throwable throwable) {
                                    // Only a toast is shown; the picker was already closed before
                                    // the request.
                                    NetAlertEnum
                                            .showHttpFailureToast(i);
                                }
                            });
                } else {
                    NetAlertEnum.NO_NET.showToast();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so events stop reaching this activity.
        EventBus.getDefault().unregister(this);
        // Closes any open subject picker along with the activity.
        DialogUtil.cancelDialog(mSubjectDialog);
    }

    /**
     * Only the back view is handled here; it closes the screen.
     */
    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Cancels any previous picker first, so at most one picker exists. A null adapter opens an
     * empty dialog that getSubjectInfo fills later.
     */
    private void showSubjectDialog(SubjectAdapter adapter) {
        DialogUtil.cancelDialog(mSubjectDialog);
        mSubjectDialog = DialogUtil.createSubjectDialog(
                HomewrokCommitListView.this, adapter);
        mSubjectDialog.show();
    }
    /**
     * Gson target for the assign-state response. The field names must match the JSON keys, and
     * result is read as an array of strings.
     */
    class HomeworkAssignState {
        String[] result;
        int statusCode;
        String statusMsg;
    }
}
