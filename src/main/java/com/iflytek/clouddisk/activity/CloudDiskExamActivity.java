/*
 * Shows a pageable, pull-to-refresh list of exams that can be filtered by class, and remembers
 * each user's last class choice in SharedPreferences. onCreate builds the class filter list (a
 * leading "all classes" entry plus the app's classes) and the subject list, then the list view and
 * header, and then starts a refresh. Refreshes, class changes and load-more all go through
 * getData, which requests one page of the exam list. The callback either replaces mExamModelList
 * (refresh) or appends to it (load more). That list is shared with ExamAdapter, and the flags
 * isPullRefreshing and isLoadingMore stop overlapping requests of the same kind.
 */
package com.iflytek.clouddisk.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.clouddisk.adapter.ExamAdapter;
import com.iflytek.clouddisk.bean.netbean.ExamListBean;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 云教学_云盘_考试列表展示页面
 */
public class CloudDiskExamActivity extends InsideActivity {

    /**
     * Request types passed to getData; a response for LOAD_MORE is appended, while any other type
     * replaces the whole list.
     */
    private final static int LOAD_MORE = 0x110;

    private final static int LOAD_REFREASH = 0x111;

    public static final String TAG = "TeacherHomeworkListView";

    private XListView mExamListView;

    /**
     * The same list instance is given to ExamAdapter in initUI, so it must be changed in place
     * (clear/addAll) and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<ExamListBean.DataBean.ExamModelListBean> mExamModelList       = new ArrayList<ExamListBean.DataBean.ExamModelListBean>();

    public  boolean isLoadingMore  = false;        //正在加载更多

    public  boolean  isPullRefreshing = false;       //正在下拉刷新

    private View emptyView;

    private HeaderView headerView;

    private LinearLayout mLoadingLayout;

    private ExamAdapter mAdapter;

    private SharedPreferences sp;

    private EClassApplication app;

    /**
     * When true, the next refresh shows mLoadingLayout once and then clears the flag; otherwise
     * refreshes keep that layout hidden.
     */
    boolean isFrist = false;

    private PopupWindow classSelectionWindow;

    /**
     * The selected entry of myData.classFilterList. It is non-null once initClazzFilterData has
     * run, and initHeader, getData and getCurrentClassId all read it.
     */
    private UserClazzModel mCurrentClass;

    /**
     * Tracks whether the class popup is treated as open, so a click on the title can toggle it.
     */
    private boolean classesIsShowing = false;

    private TextView title;

    private TextView classOutside;

    private View header;

    private ListView classpopListView;

    private MyData myData = new MyData();

    /**
     * Stays empty until onCreate builds it from the user id, giving each user a separate stored
     * class choice.
     */
    private String SP_KEY_SELECTED_CLASS_ID = "";

    /**
     * Next page number to request: refreshes reset it to 1, and every successful response adds 1.
     */
    private int page = 1;

     /**
      * Holds the class filter entries and the de-duplicated subjects. init fills the classes
      * first, then the subjects.
      */
     private class MyData{

        List<SubjectModel> subjectModels = new ArrayList<>();

        List<UserClazzModel> classFilterList = new ArrayList<>();

         void init() {

             initClazzFilterData();

             initSubject();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: myData.init must set mCurrentClass before initHeader reads its name, and
        // initUI must create mExamListView before startRefresh is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_exam);
        app = (EClassApplication) getApplication();
        // The same preferences file stores both the per-user selected class and the "cache" marker
        // written after each refresh.
        sp = getSharedPreferences("TeacherHomeworkListView", MODE_PRIVATE);
        if (app.getCurrentUser() != null) {
            SP_KEY_SELECTED_CLASS_ID = app.getCurrentUser().getUserId() + "_last_selected_class";
        }
        if(app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
            FlowerCollector.setUserID(this,app.getCurrentUser().getUserId());
        }
        if (CollectionUtils.isEmpty(app.getClassList())) {
            UIhelper.showClassListException(this);
        }
        myData.init();
        initUI();
        initHeader(savedInstanceState);
        mExamListView.startRefresh();
    }


    private void initHeader(Bundle savedInstanceState) {
        header = findViewById(R.id.header);
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);
        headerView.getTvBack().setText(R.string.back);
        title = headerView.getTitleTv();
        title.setText(mCurrentClass.getClassName());
        // Each tap builds the popup if it does not exist yet, flips the open flag, and then shows
        // the popup below the header view.
        title.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createClassPopwindow();
                        if (!classesIsShowing) {
                            title.setSelected(true);
                            classesIsShowing = true;
                        } else {
                            title.setSelected(false);
                            classSelectionWindow.dismiss();
                            classesIsShowing = false;
                        }
                        classOutside.setVisibility(View.VISIBLE);
                        classSelectionWindow.showAsDropDown(header, 0, 0);
                    }
                });
        Drawable d = getResources().getDrawable(R.drawable.action_expand);
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // intrinsic size first; otherwise the arrow would not show.
        d.setBounds(0, 0,d.getIntrinsicWidth() ,d.getIntrinsicHeight());
        title.setCompoundDrawables(null,null,d,null);
    }

    public void initUI() {

        mExamListView = (XListView) findViewById(R.id.stu_homework_list);
        emptyView = findViewById(R.id.null_background);
        classesIsShowing = false;
        mLoadingLayout = (LinearLayout) findViewById(R.id.list_header_view);
        mAdapter = new ExamAdapter(this, mExamModelList, app);
        mExamListView.setAdapter(mAdapter);
        mExamListView.setPullRefreshEnable(true);
        mExamListView.setPullLoadEnable(true);
        mExamListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Ignores a new pull while a refresh is in progress; getData or its callbacks
                // clear the flag again.
                if (!isPullRefreshing) {
                    isPullRefreshing = true;
                    page = 1;
                    getData(LOAD_REFREASH,page);
                }

            }

            @Override
            public void onLoadMore() {
                // With nothing loaded yet there is no page to follow, so the footer just stops.
                if (mExamModelList.size() < 1) {
                    mExamListView.stopLoadMore();
                } else {
                    if(Util.isNetOn())
                    {
                        if (!isLoadingMore  && !CollectionUtils.isEmpty(mExamModelList)) {
                            getData(LOAD_MORE,page);
                            // The flag is set right after the asynchronous request is sent, so a
                            // second load-more before the response comes back is ignored.
                            isLoadingMore = true;
                        }
                    }
                    else
                    {
                        NetAlertEnum.NO_NET.showToast();
                        mExamListView.stopLoadMore();
                    }

                }
            }
        });

    }

    private void initClazzFilterData() {

        // Sentinel entry with id "all_class". getData leaves out the classId parameter for it, so
        // the request covers every class.
        UserClazzModel everyone = new UserClazzModel();
        everyone.setSelected(false);
        everyone.setClassName("全部班级");
        everyone.setClassId("all_class");
        myData.classFilterList.add(everyone);

        List<UserClazzModel> mClassList = app.getClassList();
        for (int i = 0; i < mClassList.size(); ++i) {
            UserClazzModel model = mClassList.get(i);
            // Each class is copied into a new model, so changing selection flags here does not
            // touch the models held by the application.
            UserClazzModel item = new UserClazzModel();
            item.setSelected(false);
            item.setClassName(model.getClassName());
            item.setClassId(model.getClassId());
            myData.classFilterList.add(item);
        }

        // Restores the stored choice by matching class ids. The first match becomes both selected
        // and current.
        String lastSelected = sp.getString(SP_KEY_SELECTED_CLASS_ID, null);
        if (!StringUtils.isEmpty(lastSelected)) {
            for (UserClazzModel clazz : myData.classFilterList) {
                if (clazz.getClassId().equals(lastSelected)) {
                    clazz.setSelected(true);
                    mCurrentClass = clazz;
                    break;
                }
            }
        }
        if (mCurrentClass == null) {
            // With no stored choice, or one that matches no class, the default is index 0, whose
            // name initHeader shows as the title.
            mCurrentClass = myData.classFilterList.get(0);
            mCurrentClass.setSelected(true);
        }
    }

    private void createClassPopwindow() {
        // 班级过滤的pop弹出
        if (classSelectionWindow == null) {
            // Built once and then reused, so every later tap only shows or dismisses the same
            // window and adapter.
            View popView = getLayoutInflater().inflate(R.layout.class_select_list, null);
            classpopListView = (ListView) popView.findViewById(R.id.class_list);
            classOutside = (TextView) popView.findViewById(R.id.class_select_outside);
            classSelectionWindow = new PopupWindow(popView,
                                                   ViewGroup.LayoutParams.MATCH_PARENT,
                                                   ViewGroup.LayoutParams.MATCH_PARENT, true);
            classSelectionWindow.setTouchable(true);
            classSelectionWindow.setTouchInterceptor(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A touch above the popup's top edge (negative y) and within the left
                            // sixth of the real screen width closes the activity. For example, a
                            // 1080-pixel-wide screen gives 180 pixels. Any other touch clears the
                            // open state and returns false, so the popup handles the touch as
                            // usual.
                            int wLeft = Util.getRealScreenSize()[0] / 6;
                            if (event.getX() < wLeft && event.getY() < 0) {
                                finish();
                                return true;
                            }
                            classesIsShowing = false;
                            title.setSelected(false);
                            return false;
                        }
                    });
            classSelectionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background1));

            QuickAdapter<UserClazzModel> classAdapter = new QuickAdapter<UserClazzModel>(
                    this, R.layout.clazz_select_item, myData.classFilterList) {

                @Override
                protected void convert(BaseAdapterHelper helper, UserClazzModel item) {
                    helper.setText(R.id.className, item.getClassName());
                    if (item.isSelected()) {
                        helper.setTextColor(R.id.className,
                                            getResources().getColor(R.color.orange_txt));
                        helper.setVisible(R.id.select_tick, true);
                    } else {
                        helper.setTextColor(R.id.className,
                                            getResources().getColor(R.color.black));
                        helper.setVisible(R.id.select_tick, false);
                    }
                }
            };

            classpopListView.setAdapter(classAdapter);
            classpopListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            UserClazzModel item = myData.classFilterList.get(position);
                            title.setSelected(false);
                            classesIsShowing = false;
                            // Choosing the class that is already current only closes the popup. A
                            // different class is stored for this user, becomes the only selected
                            // entry, updates the title, and reloads from page 1.
                            if (item.getClassId().equals(mCurrentClass.getClassId())) {
                                classSelectionWindow.dismiss();
                            } else {
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString(SP_KEY_SELECTED_CLASS_ID, item.getClassId());
                                // commit writes synchronously, so the choice is stored before the
                                // reload request goes out.
                                editor.commit();
                                for (UserClazzModel clazz : myData.classFilterList) {
                                    clazz.setSelected(false);
                                }
                                item.setSelected(true);
                                mCurrentClass = item;
                                title.setText(mCurrentClass.getClassName());
                                classSelectionWindow.dismiss();
                                page = 1;
                                getData(LOAD_REFREASH,page);
                            }
                        }
                    });
        }
    }

    /**
     * 刷新数据后需要更新界面状态
     */
    private void updateEmptyStatus() {
        // Called when a refresh ends, whether it succeeded or failed. It hides the loading layout,
        // stops the pull header, and shows the empty view only if the list has no items.
        mLoadingLayout.setVisibility(View.GONE);
        mExamListView.stopRefresh();
        if (mExamModelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * 从网络端获取数据(下拉刷新和加载更多)
     */
    public void getData(final int type, int mpage) {
        // Without a network a refresh shows the empty view and releases its flag; a load-more
        // returns with nothing changed here, since onLoadMore already checks the network.
        if(!Util.isNetOn())
        {
            NetAlertEnum.NO_NET.showToast();
            if (type == LOAD_REFREASH) {
                isPullRefreshing = false;
                emptyView.setVisibility(View.VISIBLE);
                mExamListView.stopRefresh();
            }
            return;
        }

        // A refresh cancels any pending load-more, so a late page is not appended after the list
        // has been replaced.
        if (type == LOAD_REFREASH) {
            isLoadingMore = false;
            mExamListView.stopLoadMore();
            if(isFrist){
                mLoadingLayout.setVisibility(View.VISIBLE);
                isFrist = false;
            }
            else{
                mLoadingLayout.setVisibility(View.GONE);
            }

            emptyView.setVisibility(View.GONE);
        }

        RequestParams params = new RequestParams();
        params.put("page",mpage);
        // The "all_class" sentinel sends only the page. Any real class also sends its classId.
        if(!mCurrentClass.getClassId().equals("all_class")) {
            params.put("classId", mCurrentClass.getClassId());
        }
        app.getClient().get(app, UrlConfig.getExamList, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                handleFail(type);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                List<ExamListBean.DataBean.ExamModelListBean> mList = new ArrayList<ExamListBean.DataBean.ExamModelListBean>();
                try {
                    // page goes up for every successful HTTP response, even when the body code is
                    // not 0 or parsing fails. Example: a refresh asks for page 1 and leaves page
                    // at 2; the next load-more asks for page 2 and leaves it at 3.
                    page++;
                    Gson gson = new Gson();
                    ExamListBean examListBean = gson.fromJson(responseString, ExamListBean.class);
                    if(examListBean!=null){
                        // Items are taken only when the body parses, its code is 0 and data is
                        // present; in every other case mList stays empty.
                        if(examListBean.getCode()==0){
                            if(examListBean.getData()!=null){
                                mList.addAll(examListBean.getData().getExamModelList());
                            }
                        }
                    }
                    // Load-more appends the new page and releases its footer. A refresh replaces
                    // the list, stores the "cache" value under the user id, and updates the empty
                    // view.
                    if (type == LOAD_MORE) {
                        mExamModelList.addAll(mList);
                        mAdapter.notifyDataSetChanged();
                        mExamListView.stopLoadMore();
                        isLoadingMore = false;
                    } else {
                        isPullRefreshing = false;
                        mExamModelList.clear();
                        mExamModelList.addAll(mList);
                        mAdapter.notifyDataSetChanged();
                        sp.edit().putString(app.getCurrentUser().getUserId(),"cache").apply();
                        updateEmptyStatus();
                    }
                }
                catch (Exception e){
                    // If an exception occurs, a load-more just stops its footer. A refresh still
                    // replaces the list with whatever mList held when the exception happened, so
                    // the view is not left mid-refresh.
                    LogUtil.debug("考试报告列表",e.getMessage()+"");
                    if (type == LOAD_MORE) {
                        mExamListView.stopLoadMore();
                        isLoadingMore = false;
                        return;
                    }
                    isPullRefreshing = false;
                    mExamModelList.clear();
                    mExamModelList.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                    sp.edit().putString(app.getCurrentUser().getUserId(),"cache").apply();
                    updateEmptyStatus();
                }
            }
        });
    }

    /**
     * For a failed HTTP request, a load-more keeps the items already shown. A refresh keeps the
     * old list, releases its flag, and writes the same "cache" value as a successful refresh.
     */
    private void handleFail(int type) {
        if (type == LOAD_MORE) {
            mExamListView.stopLoadMore();
            isLoadingMore = false;
        } else {
            updateEmptyStatus();
            isPullRefreshing = false;
            sp.edit().putString(app.getCurrentUser().getUserId(),"cache").apply();
        }
    }


    /**
     * Only a click on the popup's outside area is handled: it hides that area, clears the title's
     * selected state, and closes the popup.
     */
    public void buttonClick(View view)
    {
        if (view.getId() == R.id.class_select_outside)
        {
            classOutside.setVisibility(View.GONE);
            title.setSelected(false);
            classesIsShowing = false;
            classSelectionWindow.dismiss();
        }
    }

    /**
     * Returns "all_class" when the all-classes entry is selected; otherwise it returns the real
     * class id.
     */
    public String getCurrentClassId()
    {
        return mCurrentClass.getClassId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initSubject(){
        // Runs only while the subject list is empty, keeping one model per subject id. The first
        // class seen for a subject is the one kept. For example, entries (math, A), (math, B) and
        // (english, A) give two models: math with class A and english with class A. Entries with
        // an empty subject are skipped.
        if(CollectionUtils.isEmpty(myData.subjectModels)){
            Set<String> idSet = new HashSet<String>();
            List<UserClazzModel> userSubjectList = app.getUserSubjectList();
            Iterator<UserClazzModel> iterator = userSubjectList.iterator();
            for(;iterator.hasNext();){
                UserClazzModel next = iterator.next();
                if(!StringUtils.isEmpty(next.getSubject()) && !idSet.contains(next.getSubject())){
                    idSet.add(next.getSubject());
                    SubjectModel model = new SubjectModel();
                    model.setSubjectId(next.getSubject());
                    model.setSubjectName(next.getSubjectName());
                    model.setClassId(next.getClassId());
                    myData.subjectModels.add(model);
                }
            }
        }
    }
}
