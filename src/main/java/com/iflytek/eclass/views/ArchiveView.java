/*
 * Shows one student's school archive, chosen from a list of students passed in the launching
 * Intent, with a header, a growth timeline tab and a tab for the term's appraisal pie, test-score
 * chart and list, and written remarks. onCreate reads the Intent extras, binds the views and calls
 * getUserInfo. On success that request calls getArchiveData, which picks the term at termNum and
 * sends up to four requests: growth, appraisal, test scores and remarks. Each response sets its
 * own done flag and calls judgeDone, which reveals the middle content only when all four flags are
 * set. When offline, archiveWithoutData clears the lists and shows failure images, and
 * isWithNetWork records that a later tab click must reload. studentNum indexes the parallel
 * student lists, termNum indexes termData, and pageAll tracks growth paging.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.ArchivGrowthAdapter;
import com.iflytek.eclass.adapters.ArchiveClassroomTestsAdapter;
import com.iflytek.eclass.adapters.ArchiveSendWordAdapter;
import com.iflytek.eclass.adapters.ArchiveTestAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.AppraiseGetModel;
import com.iflytek.eclass.models.AppraiseItemGetModel;
import com.iflytek.eclass.models.ArchiveUserModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.GradeInfoModel;
import com.iflytek.eclass.models.RemarkModel;
import com.iflytek.eclass.models.ScoreGetModel;
import com.iflytek.eclass.models.ScoreModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseContactDialog;
import com.iflytek.eclass.widget.ArchiveHeadView;
import com.iflytek.eclass.widget.PieDataView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.ArchiveListView;
import com.iflytek.utilities.ArchivePieView;
import com.iflytek.utilities.ArchiveScrollView;
import com.iflytek.utilities.ContactChartView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.archivepulltorefresh.PullToRefreshBase;
import com.iflytek.utilities.archivepulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ArchiveView extends InsideActivity
{
    /**
     * Tag used when writeSendWord logs a failed remark upload.
     */
    private static String TAG = "ArchiveView";

    private ArchiveHeadView archiveHeadView;
    private Button archive_tab_button1, archive_tab_button2;
    private ImageView archive_tab_bg1, archive_tab_bg2;
    private LinearLayout layout_left, layout_middle, layout_right;

    private String phoneNum;
    private EClassApplication app;
    /**
     * studentIds, studentNames and studentActives are parallel lists from the Intent and are all
     * read at studentNum, so they must have the same length and order.
     */
    private ArrayList<String> studentIds = new ArrayList<String>();
    private ArrayList<String> studentNames = new ArrayList<String>();
    private ArrayList<String> studentActives = new ArrayList<String>();
    /**
     * Index of the shown student; switchToPrevious and switchToNext keep it between 0 and
     * studentIds.size() - 1.
     */
    private int studentNum = 0;
    private String className = "";
    private String classId = "";
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Null until getUserInfo parses a response, and set back to null when that request fails or
     * its parse throws; getGrowthDataAgain and getArchiveData branch on that null.
     */
    ArchiveUserModel usermodel;
    /**
     * Index into termData; getUserInfo sets it to the last grade entry, and the term arrows move
     * it by one within the list bounds.
     */
    private int termNum = 0;
    /**
     * Replaced by the user model's grade list in getArchiveData; it stays empty until a user with
     * at least one term has loaded.
     */
    private ArrayList<GradeInfoModel> termData = new ArrayList<GradeInfoModel>();

    RelativeLayout performance_details;
    /**
     * Last parsed appraisal result; loadmoreClick passes it as an extra to the performance detail
     * screen.
     */
    AppraiseGetModel appraiseGetModel = new AppraiseGetModel();
    /**
     * One entry per subject, in the same order as subjects, testScores, scoreName and scoreTimes,
     * so one columnSelectIndex addresses all five.
     */
    ArrayList<ScoreGetModel> sgm = new ArrayList<ScoreGetModel>();
    /**
     * Shared with sendwordAdapter, so changing this list and then calling notifyDataSetChanged
     * updates the remark list on screen.
     */
    ArrayList<RemarkModel> remarks = new ArrayList<RemarkModel>();

    ArchivePieView pieView;
    PieDataView pieDataView;
    ArchiveListView testscoreList;
    LinearLayout test_loadmore;
    ImageView test_loadmore_img;
    TextView test_loadmore_txt;
    RelativeLayout write_send_word_lay;
    LinearLayout write_send_word_btn;
    MyListView sendwordlist;

    public static final int WRITE_SENDWORD_REQUESTCODE = 10;

    /**
     * True while the score list is expanded; loadmoreClick flips it and a subject click resets it
     * to false.
     */
    private boolean testisShowing = false;
    ArchiveTestAdapter testAdapter;
    ArchiveSendWordAdapter sendwordAdapter;
    ArchiveClassroomTestsAdapter classroomTestAdapter;
    /**
     * Passed to the chart's setParam; a subject click sets it to true before redrawing.
     */
    private boolean isFirst = true;

    TextView archive_term_name;
    ImageView archive_term_pre;
    ImageView archive_term_next;
    public PullToRefreshScrollView archiveScrollView;
    public ArchiveScrollView refreshScrollView;
    /**
     * mYear and mTerm hold the term whose appraisal, score and remark data are requested;
     * getArchiveData and setTermChangeData set them from termData.
     */
    private int mYear;
    private int mTerm;

    private String mStudentId;
    /**
     * One done flag per request, read together by judgeDone. isGrowthGetSuccess records whether
     * the user info load succeeded, which lets a pull-down reload data instead of starting over.
     */
    private boolean isRemarkDone, isAppraiseDone, isGrowthDown, isTestDone,isGrowthGetSuccess;

    /**
     * One inner list per subject: paper names, formatted dates and scores, each stored oldest
     * first.
     */
    ArrayList<ArrayList<String>> scoreName = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> scoreTimes = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Float>> testScores = new ArrayList<ArrayList<Float>>();

    ArrayList<String> subjects = new ArrayList<String>();

    private ContactChartView lineChartView;

    private int screenW;
    private HorizontalScrollView mHorizontalScrollView;
    LinearLayout subjects_content;
    /**
     * Index of the selected subject tab; it is reset to 0 when the term or the student changes.
     */
    private int columnSelectIndex = 0;
    /**
     * When true, getArchiveData requests only test scores and skips growth, appraisal and remarks;
     * the shown code always sets it to false.
     */
    private boolean isChangingArchive = false;

    ImageView performanceNoData, testNoData, sendWordNoData, archiveSsendWordbg;
    LinearLayout growthNoData;
    ImageView growthNoDataImg;
    ImageView performanceFailure, testFailure, sendWordFailure, growthFailure;
    ArchiveListView classroomtestlist;

    private ArchivGrowthAdapter archivGrowthAdapter;
    /**
     * Raw entries of the most recent growth page only; getGrowthData clears it before each
     * request, while growth keeps accumulating across pages.
     */
    private ArrayList<Map<String, Object>> growthData = new ArrayList<Map<String, Object>>();
    private View headerView, middleLoadView, rightLoadView;
    private ListView grothLsitView;
    private LinearLayout middle_lay;
    /**
     * Number of entries from the latest growth page that getGrowthModel accepted.
     */
    int correctNum = 0;
    /**
     * growthType and growth are parallel lists shared with the growth adapter: growth holds the
     * parsed models, and growthType holds type codes "1" to "4" at the same index.
     */
    private ArrayList<String> growthType = new ArrayList<String>();

    private ArrayList growth = new ArrayList();
    /**
     * Next growth page to request; it starts at 1 and advances only after a page of exactly 10
     * entries.
     */
    private int pageAll = 1;
    private int studentGender = 1;// 0 girl, 1 boy, 2 other
    /**
     * True when the last growth page was full, which allows a pull-up to load the next page.
     */
    private boolean getSuccess = false;
    /**
     * Set to false by archiveWithoutData; the tab buttons then reload once the network is back and
     * set it to true again.
     */
    private boolean isWithNetWork = true; // false once the data was cleared for lack of network

    /**
     * Height state passed into and returned by the ListUtils height helper for the growth list; it
     * is reset to 0 when the student changes or the user pulls down.
     */
    private int oldHeight = 0;
    private ChooseContactDialog mChooseContactDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.archive_view);

        // Must run before init, because init indexes studentIds and studentNames at studentNum, so
        // the Intent must supply those lists.
        getIntentData();
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

        // Registers onEventMainThread for record download and playback events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        init();
        if (Util.isNetOn())
        {
            getUserInfo(mStudentId);
        }
        else
        {
            // Offline start: only the student name is shown, everything else gets failure images,
            // and isGrowthGetSuccess stays false so a later pull-down goes through
            // getGrowthDataAgain.
            archiveHeadView.setHeadName(studentNames.get(studentNum));
            NetAlertEnum.NO_NET.showToast();
            archiveWithoutData();
            isGrowthGetSuccess =false;
            // Ends any refresh animation the pull-to-refresh view might show.
            archiveScrollView.onRefreshComplete();
        }
    }

    private void getIntentData()
    {
        Intent archiveIntent = getIntent();
        studentIds = archiveIntent.getStringArrayListExtra("listUid");
        studentNames = archiveIntent.getStringArrayListExtra("listUserName");
        studentNum = archiveIntent.getIntExtra("currPosition", 0);
        className = archiveIntent.getStringExtra("className");
        classId = archiveIntent.getStringExtra("classId");
        studentActives = archiveIntent.getStringArrayListExtra("listActive");
    }

    public void init()
    {
        archive_tab_button1 = (Button) this.findViewById(R.id.archive_tab_button1);
        archive_tab_button2 = (Button) this.findViewById(R.id.archive_tab_button2);
        archive_tab_bg1 = (ImageView) this.findViewById(R.id.archive_tab_bg1);
        archive_tab_bg2 = (ImageView) this.findViewById(R.id.archive_tab_bg2);
        layout_left = (LinearLayout) this.findViewById(R.id.layout_left);
        layout_middle = (LinearLayout) this.findViewById(R.id.layout_middle);
        layout_right = (LinearLayout) this.findViewById(R.id.layout_right);

        archiveHeadView = (ArchiveHeadView) this.findViewById(R.id.archive_head_view);

        archiveHeadView.setClassInfo(className);

        mStudentId = studentIds.get(studentNum);

        archiveScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        grothLsitView = (ListView) findViewById(R.id.growth_listview_all);
        headerView = findViewById(R.id.list_header_view);
        // The three loading views stay visible until growth arrives (headerView) or judgeDone sees
        // all four requests finish (the other two).
        headerView.setVisibility(View.VISIBLE);
        middleLoadView = findViewById(R.id.middle_header_view);
        middleLoadView.setVisibility(View.VISIBLE);
        rightLoadView = findViewById(R.id.right_header_view);
        rightLoadView.setVisibility(View.VISIBLE);

        middle_lay = (LinearLayout) this.findViewById(R.id.archive_middle_lay);
        // Hidden until judgeDone or one of the empty or offline paths shows it.
        middle_lay.setVisibility(View.GONE);

        archive_term_pre = (ImageView) this.findViewById(R.id.archive_term_pre);
        archive_term_next = (ImageView) this.findViewById(R.id.archive_term_next);
        archive_term_name = (TextView) this.findViewById(R.id.archive_term_name);



        performance_details = (RelativeLayout) this.findViewById(R.id.archive_perf_details_rl);
        // performance
        pieView = (ArchivePieView) this.findViewById(R.id.pieView);
        pieDataView = (PieDataView) this.findViewById(R.id.pie_data_view);

        testscoreList = (ArchiveListView) this.findViewById(R.id.test_list);
        test_loadmore = (LinearLayout) this.findViewById(R.id.archive_test_score_more);
        test_loadmore_img = (ImageView) this.findViewById(R.id.archive_test_score_more_img);
        test_loadmore_txt = (TextView) this.findViewById(R.id.archive_test_score_more_txt);

        // sendword
        write_send_word_lay = (RelativeLayout) this.findViewById(R.id.archive_write_send_word);
        write_send_word_btn = (LinearLayout) this.findViewById(R.id.writer_send_word_btn);
        sendwordlist = (MyListView) this.findViewById(R.id.send_word_list);
        // The adapter and this activity share the remarks list.
        sendwordAdapter = new ArchiveSendWordAdapter(this, remarks);
        sendwordlist.setAdapter(sendwordAdapter);

        // Width in pixels of the real screen, used to size the subject columns, to centre the
        // selected one and to lay out the chart.
        screenW = Util.getRealScreenSize()[0];
        isChangingArchive = false;
        testisShowing = false;

        lineChartView = (ContactChartView) findViewById(R.id.lineView);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.subjectsScrollView);
        subjects_content = (LinearLayout) findViewById(R.id.subject_contents);
        performanceNoData = (ImageView) this.findViewById(R.id.performance_no_data);
        testNoData = (ImageView) this.findViewById(R.id.test_no_data);
        sendWordNoData = (ImageView) this.findViewById(R.id.sendword_no_data);
        archiveSsendWordbg = (ImageView) this.findViewById(R.id.archive_send_word_bg);
        growthNoData = (LinearLayout) this.findViewById(R.id.growth_no_data);
        growthNoDataImg = (ImageView) this.findViewById(R.id.growth_no_data_img);
        performanceFailure = (ImageView) this.findViewById(R.id.performance_load_failure);
        testFailure = (ImageView) this.findViewById(R.id.test_load_failure);
        sendWordFailure = (ImageView) this.findViewById(R.id.sendword_load_failure);
        growthFailure = (ImageView) this.findViewById(R.id.growth_load_failure);

        // growthType and growth are handed to the adapter by reference, so later add and clear
        // calls change what it shows.
        archivGrowthAdapter = new ArchivGrowthAdapter(this, growthType, growth, studentNames.get(studentNum), app, classId);
        grothLsitView.setAdapter(archivGrowthAdapter);
        oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, 0);
        // scrollView
        archiveScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ArchiveScrollView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ArchiveScrollView> refreshView)
            {
                // A pull-down reloads only after the first growth response has hidden headerView;
                // while that first load runs, or when offline, it just ends the refresh.
                if (Util.isNetOn() && headerView.getVisibility() == View.GONE)
                {
                    oldHeight = 0;
                    updateArchive();
                }
                else
                {
                    if (!Util.isNetOn())
                    {
                        NetAlertEnum.NO_NET.showToast();
                    }
                    archiveScrollView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ArchiveScrollView> refreshView)
            {
                if (Util.isNetOn())
                {
                    // A pull-up loads the next growth page when entries exist; with none loaded it
                    // retries the whole load instead.
                    if (growth.size() > 0)
                    {
                        growthALLLoadMore();
                    }
                    else
                    {
                        getGrowthDataAgain();
                    }
                }
                else
                {
                    NetAlertEnum.NO_NET.showToast();
                    archiveScrollView.onRefreshComplete();
                }
            }
        });
        // The inner scroll view, used to scroll back to the top after tab, term and data changes.
        refreshScrollView = archiveScrollView.getRefreshableView();
    }

    /**
     * Click handler for the back button, the two tabs and the term arrows, chosen by view id.
     */
    public void buttonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.archive_tab_button1:
                // Disabling the active tab's button stops it from being clicked again while
                // selected; the other button becomes clickable.
                archive_tab_button1.setEnabled(false);
                archive_tab_button2.setEnabled(true);
                archive_tab_button1.setTextColor(ArchiveView.this.getResources().getColor(R.color.archive_tab_color));
                archive_tab_button2.setTextColor(ArchiveView.this.getResources().getColor(R.color.color_999));
                layout_left.setVisibility(View.VISIBLE);
                layout_middle.setVisibility(View.GONE);
                layout_right.setVisibility(View.GONE);
                archive_tab_bg1.setVisibility(View.VISIBLE);
                archive_tab_bg2.setVisibility(View.GONE);

                if (Util.isNetOn())
                {
                    // Content was cleared while offline, so it is loaded again now that the
                    // network is back.
                    if (!isWithNetWork)
                    {
                        // Without the user info (opened offline) its terms are unknown, so it is
                        // requested again first, as a pull-down does.
                        if (usermodel == null)
                        {
                            getGrowthDataAgain();
                        }
                        else
                        {
                            // Requests the growth page at the current pageAll, for the term
                            // already held in mYear and mTerm.
                            getGrowthData(app.getCurrentUser().getUserId(), studentIds.get(studentNum),
                                    mYear, mTerm, pageAll, 10);
                        }
                        isWithNetWork = true;
                    }
                }
                else
                {
                    archiveWithoutData();
                    NetAlertEnum.NO_NET.showToast();
                }
                refreshScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.archive_tab_button2:
                archive_tab_button1.setEnabled(true);
                archive_tab_button2.setEnabled(false);
                archive_tab_button1.setTextColor(ArchiveView.this.getResources().getColor(R.color.color_999));
                archive_tab_button2.setTextColor(ArchiveView.this.getResources().getColor(R.color.archive_tab_color));
                layout_left.setVisibility(View.GONE);
                layout_middle.setVisibility(View.VISIBLE);
                layout_right.setVisibility(View.GONE);
                archive_tab_bg1.setVisibility(View.GONE);
                archive_tab_bg2.setVisibility(View.VISIBLE);
                if (Util.isNetOn())
                {
                    if (!isWithNetWork)
                    {
                        getArchiveData();
                        isWithNetWork = true;
                    }
                }
                else
                {
                    archiveWithoutData();
                    NetAlertEnum.NO_NET.showToast();
                }
                refreshScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.archive_term_pre:
                if (Util.isNetOn())
                {
                    // Moves back one term only when an earlier one exists; with termNum at 0, or
                    // no terms, it shows a notice instead.
                    if (termNum > 0 && termData.size() > 0)
                    {
                        termNum = termNum - 1;
                        setTermChangeData();
                    }
                    else
                    {
                        ToastUtil.showNoticeToast(this, getResources().getString(R.string.archive_no_preterm));
                    }
                }
                else
                {
                    NetAlertEnum.NO_NET.showToast();
                    // Returning here skips the scroll to the top, so the page stays where it was.
                    return;
                }
                refreshScrollView.smoothScrollTo(0, 0);
                break;
            case R.id.archive_term_next:

                if (Util.isNetOn())
                {

                    // With an empty termData, size() - 1 is -1, so 0 < -1 fails and the "no next
                    // term" notice shows rather than an index error.
                    if (termNum < termData.size() - 1)
                    {
                        termNum = termNum + 1;
                        setTermChangeData();
                    }
                    else
                    {
                        ToastUtil.showNoticeToast(this, getResources().getString(R.string.archive_no_nextterm));
                    }
                }
                else
                {
                    NetAlertEnum.NO_NET.showToast();
                    return;
                }
                refreshScrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    /**
     * Loads another student after studentNum has changed: it clears the growth list, brings back
     * the loading views, resets the subject index and paging, then requests the new user's info.
     */
    private void setStuTabSelection()
    {
        growth.clear();
        archivGrowthAdapter.notifyDataSetInvalidated();
        oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, 0);
        headerView.setVisibility(View.VISIBLE);

        middle_lay.setVisibility(View.GONE);
        rightLoadView.setVisibility(View.VISIBLE);
        middleLoadView.setVisibility(View.VISIBLE);
        growthNoData.setVisibility(View.GONE);

        refreshScrollView.smoothScrollTo(0, 0);

        // Keeps mStudentId in step with studentNum, because the refresh paths send mStudentId.
        mStudentId = studentIds.get(studentNum);

        columnSelectIndex = 0;
        pageAll = 1;
        isChangingArchive = false;
        // The request is sent before the network check; when offline, its failure callback and
        // archiveWithoutData both run.
        getUserInfo(studentIds.get(studentNum));

        if (!Util.isNetOn())
        {
            NetAlertEnum.NO_NET.showToast();
            archiveWithoutData();
        }
    }

    /**
     * Applies the term at termNum: it updates mYear and mTerm, shows the term label, and reloads
     * appraisal, test scores and remarks. Growth is not reloaded, because getGrowthData sends no
     * year or term parameter.
     */
    private void setTermChangeData()
    {
        mYear = termData.get(termNum).getYear();
        mTerm = termData.get(termNum).getTerm();
        columnSelectIndex = 0;
        if (Util.isNetOn())
        {
            // Term 1 of year Y is labelled as Y-(Y+1) with the last-semester string; any other
            // term is labelled (Y-1)-Y with the next-semester string. For example, year 5 gives
            // "5-6" for term 1 and "4-5" for term 2.
            if (mTerm == 1)
            {
                String lastSemester = getString(R.string.archive_last_semester, mYear + "-" + (mYear + 1));
                archive_term_name.setText(lastSemester);
            }
            else
            {
                String nextSemester = getString(R.string.archive_next_semester, (mYear - 1) + "-" + (mYear));
                archive_term_name.setText(nextSemester);
            }
            getAppraiseData(mStudentId, mYear, mTerm);
            getTestScoreData(mStudentId, mYear, mTerm);
            getRemarkData(mStudentId, mYear, mTerm);
        }
        else
        {
            NetAlertEnum.NO_NET.showToast();
            archiveWithoutData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The Intent may be null on a cancel, so nothing here may read it.
        if (resultCode == RESULT_CANCELED)
        {
            return;
        }
        // Only the remark editor's result is handled; other request codes fall through.
        switch (requestCode)
        {
            case WRITE_SENDWORD_REQUESTCODE:
                if (Util.isNetOn())
                {
                    String content = intent.getStringExtra("send_word_content");
                    // The remark is sent to the server, and a local copy is put at the top of the
                    // list at once without waiting for the response.
                    writeSendWord(app.getCurrentUser().getUserId(), content, studentIds.get(studentNum));

                    RemarkModel remarkModel = new RemarkModel();
                    remarkModel.setRemarkName(content);
                    remarkModel.setOwnerName(app.getCurrentUser().getUserName());
                    // The local copy takes the device's current time as its creation time.
                    remarkModel.setCreateTime(new Timestamp(System.currentTimeMillis()));
                    remarkModel.setAvatar(app.getCurrentUser().getAvatar());
                    remarks.add(0, remarkModel);
                    // After the insert the list holds at least one remark, so the zero branch is
                    // not taken; for any other count the height helper gets false and 2.
                    int remarkPersentSize = remarks.size();
                    if (remarkPersentSize == 0)
                    {
                        sendwordlist.setVisibility(View.GONE);
                    }
                    else if ((remarkPersentSize > 0) && (remarkPersentSize < 3))
                    {
                        ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);

                        if (remarkPersentSize == 0)
                        {
                            sendwordlist.setVisibility(View.GONE);
                        }
                        else if ((remarkPersentSize > 0) && (remarkPersentSize < 3))
                        {
                            ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);
                        }
                        else if (3 <= remarkPersentSize)
                        {
                            ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);
                        }
                        sendwordlist.setVisibility(View.VISIBLE);
                        sendWordNoData.setVisibility(View.GONE);
                        sendWordFailure.setVisibility(View.GONE);
                        archiveSsendWordbg.setVisibility(View.VISIBLE);
                        sendwordAdapter.notifyDataSetChanged();
                    }
                    else if (3 <= remarkPersentSize)
                    {
                        ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);
                    }
                    sendwordlist.setVisibility(View.VISIBLE);
                    sendWordNoData.setVisibility(View.GONE);
                    sendWordFailure.setVisibility(View.GONE);
                    archiveSsendWordbg.setVisibility(View.VISIBLE);
                    sendwordAdapter.notifyDataSetChanged();
                }
                else
                {
                    NetAlertEnum.NO_NET.showToast();
                }

                break;
        }
    }

    /**
     * Fetches the user model for currid. On success it fills the header, resets the growth lists,
     * selects the latest term and continues with getArchiveData; on failure or a bad response it
     * clears state so the next pull-down starts over with this request.
     */
    private void getUserInfo(String currid)
    {

        // The name comes from the Intent list, so it shows while the request is still running.
        archiveHeadView.setHeadName(studentNames.get(studentNum));

        RequestParams params = new RequestParams();
        params.add("userId", currid);
        params.add("roleName", app.getCurrentUser().getRoleName());
        String reqUrl = UrlConfig.ARCHIVE_GET_USERINFO;
        // With no token, no request is sent and the loading views stay as they are.
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                NetAlertEnum.showHttpFailureToast(statusCode);
                // On failure the growth lists are emptied and usermodel is set to null, so
                // getGrowthDataAgain later calls this method again rather than getArchiveData.
                archiveHeadView.setDefaultData();
                headerView.setVisibility(View.GONE);
                growthData.clear();
                growth.clear();
                growthType.clear();
                usermodel = null;
                isGrowthGetSuccess =false;
                archiveScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
                // Set before parsing and set back to false in the catch, so it stays true only
                // when the whole success path runs.
                isGrowthGetSuccess =true;
                Gson gson = new Gson();
                Type userType = new TypeToken<ArchiveUserModel>()
                {
                }.getType();
                usermodel = new ArchiveUserModel();
                try
                {
                    usermodel = (ArchiveUserModel) gson.fromJson(result, userType);
                    setHeadData();
                    growthData.clear();
                    growth.clear();
                    growthType.clear();
                    // Starts on the last grade entry, the latest term; a null grade list throws
                    // here and is handled by the catch below.
                    termNum = usermodel.getGradeInfoList().size() - 1;
                    setGenderShow();
                    // Continues the load chain; the grade list decides whether any term requests
                    // are sent.
                    getArchiveData();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    usermodel = null;
                    headerView.setVisibility(View.GONE);
                    isGrowthGetSuccess =false;
                    archiveScrollView.onRefreshComplete();
                }
            }
        });
    }

    private void setHeadData()
    {
        // The flag comes from the Intent as a string: only "true" marks the user active, and any
        // other value marks it inactive.
        String isActive = studentActives.get(studentNum);
        if (isActive.equals("true"))
        {
            usermodel.setActive(true);
        }
        else
        {
            usermodel.setActive(false);
        }
        archiveHeadView.initData(app, usermodel);
    }

    /**
     * Picks the empty-state images by gender: 0 uses the girl images, 1 and any other value use
     * the boy images, and studentGender records 0, 1 or 2.
     */
    private void setGenderShow()
    {
        if (usermodel.getGender() == 0)// 女生
        {
            studentGender = 0;
            growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_girl);
            performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_girl);
            testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_girl);
            sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_girl);
        }
        else if (usermodel.getGender() == 1)// 男生
        {
            studentGender = 1;
            growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_boy);
            performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_boy);
            testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_boy);
            sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_boy);
        }
        else
        // any other gender value
        {
            studentGender = 2;
            growthNoDataImg.setBackgroundResource(R.drawable.archive_growth_boy);
            performanceNoData.setBackgroundResource(R.drawable.arvhive_perf_empty_boy);
            testNoData.setBackgroundResource(R.drawable.arvhive_test_empty_boy);
            sendWordNoData.setBackgroundResource(R.drawable.arvhive_send_word_empty_boy);
        }
    }

    /**
     * Requests one page of the growth feed. Each entry is parsed by its type into a model, and the
     * accepted ones are appended to growth and growthType. The method also updates the paging
     * state, sets the growth done flag and calls judgeDone. The year and term arguments are not
     * sent.
     */
    private void getGrowthData(String currid, String id, int year, int term, int page, int limit)
    {
        // Only the new page is kept here; growth still holds every earlier page.
        growthData.clear();
        RequestParams params = new RequestParams();
        params.add("curUserId", currid);
        params.add("studentId", id);
        params.add("page", page + "");
        params.add("limit", limit + "");
        String reqUrl = UrlConfig.ARCHIVE_GET_GROWTH;
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                if (headerView.getVisibility() == View.VISIBLE)
                {
                    headerView.setVisibility(View.GONE);
                }
                growthNoData.setVisibility(View.VISIBLE);
                growthNoDataImg.setVisibility(View.GONE);
                // With earlier pages loaded, the failure only shows a toast and keeps the list;
                // with none loaded, the growth failure image replaces the list.
                if (growth.size() > 0)
                {
                    NetAlertEnum.showHttpFailureToast(statusCode);
                }
                else
                {
                    growthFailure.setVisibility(View.VISIBLE);
                }

                isGrowthDown = true;
                judgeDone();
                archiveScrollView.onRefreshComplete();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, String result)
            {

                if (headerView.getVisibility() == View.VISIBLE)
                {
                    headerView.setVisibility(View.GONE);
                }
                // Counts entries accepted from this page only, for the height calculation below.
                correctNum = 0;
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gsons = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type growthDataType = new TypeToken<ArrayList<Map<String, Object>>>()
                {
                }.getType();
                // Each entry is a JSON object with a "type" string and a "data" object.
                ArrayList<Map<String, Object>> addData2 = gsons.fromJson(result, growthDataType);
                growthData.addAll(addData2);
                for (int x = 0; x < growthData.size(); x++)
                {
                    if (growthData.get(x).size() > 0)
                    {
                        Type objectType = new TypeToken<Object>()
                        {
                        }.getType();
                        // The "data" value comes back from Gson as generic maps, so it is written
                        // back to JSON and parsed again into the model its type calls for.
                        String objJsonStr = gsons.toJson(growthData.get(x).get("data"), objectType).toString();
                        if (growthData.get(x).get("type").equals("1"))
                        {
                            objectType = new TypeToken<AppraiseItemGetModel>()
                            {
                            }.getType();
                            AppraiseItemGetModel appriseItemModelGrowth = gsons.fromJson(objJsonStr, objectType);
                            // getGrowthModel adds the item only when the given text is non-empty,
                            // so appraisals without a name, scores without a subject and remarks
                            // without text are dropped.
                            getGrowthModel(appriseItemModelGrowth, "1", appriseItemModelGrowth.getAppraiseItemName());
                        }
                        else if (growthData.get(x).get("type").equals("2"))
                        {
                            objectType = new TypeToken<ScoreGetModel>()
                            {
                            }.getType();
                            ScoreGetModel testScoreModelGrowth = gsons.fromJson(objJsonStr, objectType);
                            getGrowthModel(testScoreModelGrowth, "2", testScoreModelGrowth.getSubjectName());
                        }
                        else if (growthData.get(x).get("type").equals("3"))
                        {
                            objectType = new TypeToken<RemarkModel>()
                            {
                            }.getType();
                            RemarkModel remarkModelGrowth = gsons.fromJson(objJsonStr, objectType);
                            getGrowthModel(remarkModelGrowth, "3", remarkModelGrowth.getRemarkName());
                        }
                        else if (growthData.get(x).get("type").equals("4"))
                        {
                            objectType = new TypeToken<FeedModel>()
                            {
                            }.getType();
                            FeedModel feedModel = gsons.fromJson(objJsonStr, objectType);
                            // Feeds go through jsonFeedModel, which may drop them by status.
                            jsonFeedModel(feedModel);
                        }
                    }
                }
                if (growthData.size() > 0)
                {
                    growthNoData.setVisibility(View.GONE);
                    archivGrowthAdapter.notifyDataSetChanged();
                    // When earlier pages exist, the helper gets the count of entries loaded before
                    // this page. For example, a first page of 10 accepted entries gives growth 10
                    // and growthData 10, so 0 is passed. A second page of 10 with 8 accepted gives
                    // growth 18, so 18 - 8 = 10 is passed.
                    int listCount = growth.size() - growthData.size() > 0 ? growth.size() - correctNum : 0;
                    oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, listCount);
                    // A full page of 10 means more may follow: pageAll advances and getSuccess
                    // allows the next pull-up. A page of 7 leaves pageAll unchanged and stops
                    // paging.
                    if (growthData.size() == 10)
                    {
                        getSuccess = true;
                        pageAll = (pageAll + 1);
                    }
                    else
                    {
                        getSuccess = false;
                    }
                }
                else
                {
                    // An empty page shows the no-data view only when no earlier page was loaded;
                    // otherwise the list stays and paging stops.
                    if (growth.size() == 0)
                    {
                        growthNoData.setVisibility(View.VISIBLE);
                        archivGrowthAdapter.notifyDataSetChanged();
                        oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, 0);
                    }
                    getSuccess = false;
                }
                isGrowthDown = true;
                judgeDone();
                archivGrowthAdapter.setStudentName(studentNames.get(studentNum));
                archiveScrollView.onRefreshComplete();
            }

        });
    }

    /**
     * Continues the load once a user model exists. With no user or no terms it shows the empty
     * images and stops. Otherwise it selects the term at termNum, sends the four requests, or only
     * the score request when isChangingArchive is set, and labels the term.
     */
    private void getArchiveData()
    {
        if (Util.isNetOn())
        {
            // These are no-data images, not failure images, because the request worked but
            // returned no terms.
            if (usermodel == null || usermodel.getGradeInfoList() == null || usermodel.getGradeInfoList().size() <= 0)
            {
                testScores.clear();
                subjects.clear();
                scoreName.clear();
                scoreTimes.clear();
                remarks.clear();

                testscoreList.setVisibility(View.GONE);
                test_loadmore.setVisibility(View.GONE);
                pieView.setVisibility(View.GONE);
                lineChartView.setVisibility(View.GONE);
                mHorizontalScrollView.setVisibility(View.GONE);
                sendwordlist.setVisibility(View.GONE);
                testNoData.setVisibility(View.VISIBLE);
                testFailure.setVisibility(View.GONE);
                performanceNoData.setVisibility(View.VISIBLE);
                performance_details.setVisibility(View.GONE);
                performanceFailure.setVisibility(View.GONE);
                sendWordNoData.setVisibility(View.VISIBLE);
                sendWordFailure.setVisibility(View.GONE);
                archiveSsendWordbg.setVisibility(View.GONE);
                middle_lay.setVisibility(View.VISIBLE);
                rightLoadView.setVisibility(View.GONE);
                middleLoadView.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                isGrowthGetSuccess = false;
                // termData may still hold the previous student's terms here, so the label keeps
                // showing that term.
                if (termData != null && termData.size() > 0)
                {
                    if (termData.get(termNum).getTerm() == 1)
                    {
                        String lastSemester = getString(R.string.archive_last_semester, termData.get(termNum).getYear() + "-"
                                + (termData.get(termNum).getYear() + 1));
                        archive_term_name.setText(lastSemester);
                    }
                    else
                    {
                        String nextSemester = getString(R.string.archive_next_semester, (termData.get(termNum).getYear() - 1) + "-"
                                + (termData.get(termNum).getYear()));
                        archive_term_name.setText(nextSemester);
                    }
                }
                archiveScrollView.onRefreshComplete();
                return;
            }

            if (usermodel.getGradeInfoList().size() > 0)
            {
                // The cast requires the model's grade list to be an ArrayList; termData then
                // refers to that same list object.
                termData = (ArrayList<GradeInfoModel>) usermodel.getGradeInfoList();
                mYear = usermodel.getGradeInfoList().get(termNum).getYear();
                mTerm = usermodel.getGradeInfoList().get(termNum).getTerm();
                if (!isChangingArchive)
                {
                    getGrowthData(app.getCurrentUser().getUserId(), studentIds.get(studentNum), mYear, mTerm, pageAll, 10);
                    getAppraiseData(studentIds.get(studentNum), mYear, mTerm);
                    getRemarkData(studentIds.get(studentNum), mYear, mTerm);
                }
                // Test scores are requested in both modes of isChangingArchive.
                getTestScoreData(studentIds.get(studentNum), mYear, mTerm);
                if (termData.get(termNum).getTerm() == 1)
                {
                    String lastSemester = getString(R.string.archive_last_semester, termData.get(termNum).getYear() + "-"
                            + (termData.get(termNum).getYear() + 1));
                    archive_term_name.setText(lastSemester);
                }
                else
                {
                    String nextSemester = getString(R.string.archive_next_semester, (termData.get(termNum).getYear() - 1) + "-"
                            + (termData.get(termNum).getYear()));
                    archive_term_name.setText(nextSemester);
                }
            }
        }
        else
        {
            NetAlertEnum.NO_NET.showToast();
            archiveWithoutData();
        }

    }

    /**
     * Offline state for the whole screen: it empties the score and remark data, shows failure
     * images in every section and reveals the middle layout. It also sets isWithNetWork to false
     * so a later tab click reloads. The term label comes from termData, or from the current date
     * when no terms are known.
     */
    private void archiveWithoutData()
    {
        testScores.clear();
        subjects.clear();
        scoreName.clear();
        scoreTimes.clear();
        remarks.clear();
        isWithNetWork = false;
        testscoreList.setVisibility(View.GONE);
        test_loadmore.setVisibility(View.GONE);
        pieView.setVisibility(View.GONE);
        lineChartView.setVisibility(View.GONE);
        mHorizontalScrollView.setVisibility(View.GONE);
        sendwordlist.setVisibility(View.GONE);
        testNoData.setVisibility(View.GONE);
        testFailure.setVisibility(View.VISIBLE);
        performanceNoData.setVisibility(View.GONE);
        performance_details.setVisibility(View.GONE);
        performanceFailure.setVisibility(View.VISIBLE);
        sendWordNoData.setVisibility(View.GONE);
        sendWordFailure.setVisibility(View.VISIBLE);
        archiveSsendWordbg.setVisibility(View.GONE);

        growthNoData.setVisibility(View.VISIBLE);
        growthNoDataImg.setVisibility(View.GONE);
        growthFailure.setVisibility(View.VISIBLE);

        middle_lay.setVisibility(View.VISIBLE);
        rightLoadView.setVisibility(View.GONE);
        middleLoadView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        // Resets the appraisal summary the same way the appraisal failure path does.
        pieDataView.setPosNegVisibility();
        growth.clear();
        growthType.clear();
        archivGrowthAdapter.setStudentName(studentNames.get(studentNum));
        archivGrowthAdapter.notifyDataSetChanged();
        oldHeight = ListUtils.setListViewHeightBasedOnChildren(grothLsitView, oldHeight, 0);
        if (termData.size() > 0 && termData.get(termNum).getTerm() == 1)
        {
            String lastSemester = getString(R.string.archive_last_semester, termData.get(termNum).getYear() + "-" + (termData.get(termNum).getYear() + 1));
            archive_term_name.setText(lastSemester);
        }
        else if (termData.size() > 0)
        {
            String nextSemester = getString(R.string.archive_next_semester, (termData.get(termNum).getYear() - 1) + "-" + (termData.get(termNum).getYear()));
            archive_term_name.setText(nextSemester);
        }
        else
        {
            Date date = new Date(System.currentTimeMillis());
            // Date.getYear() counts from 1900
            int year = date.getYear() + 1900;
            // Date.getMonth is zero-based, so indexes 2 to 8 (March to September) of year Y give
            // the label Y-(Y+1). January, February and October to December give (Y-1)-Y.
            if (date.getMonth() > 1 && date.getMonth() < 9)
            {
                String lastSemester = getString(R.string.archive_last_semester, year + "-" + (year + 1));
                archive_term_name.setText(lastSemester);
            }
            else
            {
                String nextSemester = getString(R.string.archive_next_semester, (year - 1) + "-" + (year));
                archive_term_name.setText(nextSemester);
            }
        }
        archiveScrollView.onRefreshComplete();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the screen directly; other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests the appraisal summary for one term and feeds it to the pie chart through
     * PieDataView. It always sets the appraisal done flag and calls judgeDone, including on
     * failure.
     */
    private void getAppraiseData(String currid, int year, int term)
    {
        RequestParams params = new RequestParams();
        params.add("userId", currid);
        // Year and term are sent with a leading "0", so term 1 becomes "01".
        params.add("year", "0" + year);
        params.add("term", "0" + term);
        String reqUrl = UrlConfig.ARCHIVE_GET_APPRAISE;
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                performanceFailure.setVisibility(View.VISIBLE);
                performanceNoData.setVisibility(View.GONE);
                performance_details.setVisibility(View.GONE);
                pieView.setVisibility(View.GONE);
                pieDataView.setPosNegVisibility();

                isAppraiseDone = true;
                judgeDone();
            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gsons = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type appraiseGetModelType = new TypeToken<AppraiseGetModel>()
                {
                }.getType();
                appraiseGetModel = (AppraiseGetModel) gsons.fromJson(result, appraiseGetModelType);

                // A null result, such as an empty body, changes no views but still marks the
                // request done below.
                if (appraiseGetModel != null)
                {
                    if (appraiseGetModel.getAppraiseList().size() > 0)
                    {
                        // loadPieView reports back through this callback: callBack passes the good
                        // and bad value lists for the pie, and callBackNone means there is nothing
                        // to draw.
                        PieDataView.PieViewCallBack pieCallBack = new PieDataView.PieViewCallBack()
                        {
                            @Override
                            public void callBack(ArrayList<Integer> valuseGeadList, ArrayList<Integer> valuseBadList)
                            {
                                performanceNoData.setVisibility(View.GONE);
                                pieView.setVisibility(View.VISIBLE);
                                performance_details.setVisibility(View.VISIBLE);
                                pieView.setData(valuseGeadList, valuseBadList);
                                performanceFailure.setVisibility(View.GONE);
                            }

                            @Override
                            public void callBackNone()
                            {
                                pieView.setVisibility(View.GONE);
                                performanceNoData.setVisibility(View.VISIBLE);
                                performance_details.setVisibility(View.GONE);
                                performanceFailure.setVisibility(View.GONE);
                            }
                        };
                        pieDataView.loadPieView(appraiseGetModel, pieCallBack);
                    }
                    else
                    {

                        pieView.setVisibility(View.GONE);
                        pieDataView.setPosNegVisibility();
                        performanceNoData.setVisibility(View.VISIBLE);
                        performance_details.setVisibility(View.GONE);
                        performanceFailure.setVisibility(View.GONE);
                    }

                }

                isAppraiseDone = true;
                judgeDone();
            }
        });
    }

    /**
     * Requests every subject's scores for one term and rebuilds the subject tabs, the line chart
     * and the score list for the selected subject. The request's done flag is always set at the
     * end.
     */
    private void getTestScoreData(String currid, int year, int term)
    {
        RequestParams params = new RequestParams();
        params.add("userId", currid);
        params.add("year", "0" + year);
        params.add("term", "0" + term);
        String reqUrl = UrlConfig.ARCHIVE_GET_SCORE;
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                mHorizontalScrollView.setVisibility(View.GONE);
                lineChartView.setVisibility(View.GONE);
                testscoreList.setVisibility(View.GONE);
                test_loadmore.setVisibility(View.GONE);

                testNoData.setVisibility(View.GONE);
                testFailure.setVisibility(View.VISIBLE);
                isTestDone = true;
                judgeDone();

            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gsons = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type scoreGetModelType = new TypeToken<ArrayList<ScoreGetModel>>()
                {
                }.getType();
                // The same ordered per-subject list feeds both the tabs and the per-subject arrays
                // built below.
                sgm = gsons.fromJson(result, scoreGetModelType);
                subjects.clear();
                scoreName.clear();
                scoreTimes.clear();
                testScores.clear();
                if (sgm.size() > 0)
                {
                    testscoreList.setVisibility(View.VISIBLE);
                    test_loadmore.setVisibility(View.VISIBLE);
                    lineChartView.setVisibility(View.VISIBLE);
                    mHorizontalScrollView.setVisibility(View.VISIBLE);
                    testNoData.setVisibility(View.GONE);
                    testFailure.setVisibility(View.GONE);

                    for (int i = 0; i < sgm.size(); i++)
                    {
                        subjects.add(sgm.get(i).getSubjectName());

                        ArrayList<Float> currentSubjectScorePersent = new ArrayList<Float>();
                        ArrayList<String> paperNames = new ArrayList<String>();
                        ArrayList<String> createTimes = new ArrayList<String>();
                        // oldest score first
                        for (int k = sgm.get(i).getScoreList().size() - 1; k >= 0; k--)
                        {
                            currentSubjectScorePersent.add(sgm.get(i).getScoreList().get(k).getScore());
                            paperNames.add(sgm.get(i).getScoreList().get(k).getPaperName());
                            // Dates are turned into display strings by DateUtil for the chart's
                            // axis.
                            createTimes.add(DateUtil.getDate(sgm.get(i).getScoreList().get(k).getCreateTime()));
                        }
                        testScores.add(currentSubjectScorePersent);
                        scoreName.add(paperNames);
                        scoreTimes.add(createTimes);
                    }
                    // selectTab records columnSelectIndex first; initSubjects then rebuilds the
                    // tab row and highlights that index.
                    selectTab(columnSelectIndex);
                    initSubjects();

                    lineChartView.setParam(ArchiveView.this, isFirst, testScores.get(columnSelectIndex), scoreTimes.get(columnSelectIndex),
                            lineChartView.getHeight(), screenW);
                    // The list adapter gets the score list in server order, while the chart gets
                    // the reversed copy built above.
                    testAdapter = new ArchiveTestAdapter(app.getApplicationContext(), (ArrayList<ScoreModel>) sgm.get(columnSelectIndex).getScoreList(), classId);
                    testscoreList.setAdapter(testAdapter);
                    int testScoresSize = testScores.get(columnSelectIndex).size();

                    // No scores hides the list; 1 or 2 scores show it fully with no toggle; 3 or
                    // more start with the true form, which pairs with the down-more label, and
                    // show the toggle.
                    if (testScoresSize == 0)
                    {
                        testscoreList.setVisibility(View.GONE);
                        test_loadmore.setVisibility(View.GONE);
                    }
                    else if ((testScoresSize > 0) && (testScoresSize < 3))
                    {
                        ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
                        test_loadmore.setVisibility(View.GONE);
                    }
                    else if (3 <= testScoresSize)
                    {
                        ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
                        test_loadmore.setVisibility(View.VISIBLE);
                        test_loadmore_img.setImageResource(R.drawable.archive_down_more);
                        test_loadmore_txt.setText(R.string.archive_down_more);
                    }

                }
                else
                {
                    mHorizontalScrollView.setVisibility(View.GONE);
                    lineChartView.setVisibility(View.GONE);
                    testscoreList.setVisibility(View.GONE);
                    test_loadmore.setVisibility(View.GONE);
                    testNoData.setVisibility(View.VISIBLE);
                    testFailure.setVisibility(View.GONE);
                }
                isTestDone = true;
                judgeDone();
            }
        });

    }

    /**
     * Requests the remarks for one term, shows them or the empty state, and shows the write button
     * only for the latest term. Either outcome sets the remark done flag and calls judgeDone.
     */
    private void getRemarkData(String currid, int year, int term)
    {
        RequestParams params = new RequestParams();
        params.add("userId", currid);
        params.add("year", "0" + year);
        params.add("term", "0" + term);
        // Cleared before sending so this term's remarks are not added after the previous ones; the
        // adapter is only notified on success.
        remarks.clear();
        String reqUrl = UrlConfig.ARCHIVE_GET_REMARK;
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                sendWordNoData.setVisibility(View.GONE);
                sendWordFailure.setVisibility(View.VISIBLE);
                // The write button is hidden on failure, so no remark can be written for a list
                // that did not load.
                write_send_word_btn.setVisibility(View.GONE);
                sendwordlist.setVisibility(View.GONE);
                archiveSsendWordbg.setVisibility(View.GONE);
                isRemarkDone = true;
                judgeDone();
            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gsons = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                Type remarkModelType = new TypeToken<ArrayList<RemarkModel>>()
                {
                }.getType();
                ArrayList<RemarkModel> addData1 = gsons.fromJson(result, remarkModelType);
                // A null parse result, such as an empty body, adds nothing and leads to the empty
                // state.
                if (addData1 != null)
                {
                    remarks.addAll(addData1);
                }
                if (remarks.size() > 0)
                {
                    sendwordlist.setVisibility(View.VISIBLE);
                    sendWordNoData.setVisibility(View.GONE);
                    sendWordFailure.setVisibility(View.GONE);
                    archiveSsendWordbg.setVisibility(View.VISIBLE);
                    int remarkPersentSize = remarks.size();
                    if (remarkPersentSize == 0)
                    {
                        sendwordlist.setVisibility(View.GONE);
                    }
                    else if ((remarkPersentSize > 0) && (remarkPersentSize < 3))
                    {
                        ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);
                    }
                    else if (3 <= remarkPersentSize)
                    {
                        ListUtils.setListViewHeightBasedOnChildren(sendwordlist, false, 2);
                    }

                    sendwordlist.setVisibility(View.VISIBLE);
                    refreshScrollView.smoothScrollTo(0, 0);
                    sendwordAdapter.notifyDataSetChanged();

                }
                else
                {
                    sendwordlist.setVisibility(View.GONE);
                    sendWordNoData.setVisibility(View.VISIBLE);
                    sendWordFailure.setVisibility(View.GONE);
                    archiveSsendWordbg.setVisibility(View.GONE);
                }

                // writing is only offered for the latest term
                if (termNum < usermodel.getGradeInfoList().size() - 1)
                {
                    write_send_word_btn.setVisibility(View.GONE);
                }
                else
                {
                    write_send_word_btn.setVisibility(View.VISIBLE);
                }

                isRemarkDone = true;
                judgeDone();
            }
        });

    }

    /**
     * Click handler for the performance details row, the score list toggle and the write button;
     * none of them act while offline.
     */
    public void loadmoreClick(View v)
    {
        if (Util.isNetOn())
        {
            switch (v.getId())
            {
                case R.id.archive_perf_details_rl:
                    Intent intent = new Intent();
                    intent.setClass(app.getApplicationContext(), ArchivePerformanceView.class);
                    intent.putExtra("studentName", studentNames.get(studentNum));
                    intent.putExtra("appraise", appraiseGetModel);
                    startActivity(intent);
                    break;
                case R.id.archive_test_score_more:
                    // toggle between the collapsed and the full score list
                    if (testScores.get(columnSelectIndex).size() > 2)
                    {
                        if (!testisShowing)
                        {
                            ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
                            test_loadmore_img.setImageResource(R.drawable.archive_up_more);
                            test_loadmore_txt.setText(R.string.archive_up_more);
                            testisShowing = true;
                        }
                        else
                        {
                            ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
                            test_loadmore_img.setImageResource(R.drawable.archive_down_more);
                            test_loadmore_txt.setText(R.string.archive_down_more);
                            testisShowing = false;
                        }
                    }
                    break;
                case R.id.writer_send_word_btn:
                    Intent intent1 = new Intent();
                    intent1.setClass(app.getApplicationContext(), ArchiveSendWordView.class);
                    // Writing is allowed only when getRemarkData showed the button; the text comes
                    // back in onActivityResult under WRITE_SENDWORD_REQUESTCODE.
                    if (write_send_word_btn.getVisibility() == View.VISIBLE)
                    {
                        startActivityForResult(intent1, WRITE_SENDWORD_REQUESTCODE);
                    }
                    break;
                default:
                    break;
            }
        }
        else
        {
            NetAlertEnum.NO_NET.showToast();
        }

    }

    /**
     * Rebuilds the subject tab row from subjects. Each tab's id is its index, which the click
     * handler maps back to the per-subject arrays.
     */
    private void initSubjects()
    {
        subjects_content.removeAllViews();
        int count = subjects.size();
        LinearLayout.LayoutParams params = null;
        for (int i = 0; i < count; i++)
        {
            // More than 4 subjects gives each tab a quarter of screenW - 40 and lets the row
            // scroll; fewer share that width equally. With screenW 1080 this is 260 each for 6
            // subjects and 346 each for 3. With no subjects the loop body never runs.
            if (count > 4)
            {
                params = new LinearLayout.LayoutParams((screenW - 40) / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            else
            {
                params = new LinearLayout.LayoutParams((screenW - 40) / subjects.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            TextView col = new TextView(this);

            // The underline is drawn below the selected tab's text, with a fixed width of 60
            // pixels.
            final Drawable drawableUnderline = getResources().getDrawable(R.drawable.archive_subject_underline);
            drawableUnderline.setBounds(0, 0, 60, drawableUnderline.getMinimumHeight());
            col.setTextAppearance(this, R.style.unselctet_scroll_view_item_text);
            if (i == columnSelectIndex)
            {
                col.setTextAppearance(this, R.style.selctet_scroll_view_item_text);
                col.setCompoundDrawables(null, null, null, drawableUnderline);
            }
            col.setGravity(Gravity.CENTER);
            // The id doubles as the subject index read by selectTab(v.getId()).
            col.setId(i);
            col.setText(subjects.get(i));
            col.setPadding(0, 10, 0, 0);
            col.setCompoundDrawablePadding(6);
            if (columnSelectIndex == i)
            {
                col.setSelected(true);
            }
            col.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // A click moves the underline and selection to the clicked tab, then rebuilds
                    // the chart and score list for that subject and resets the toggle to
                    // collapsed.
                    for (int j = 0; j < subjects_content.getChildCount(); j++)
                    {
                        View child = subjects_content.getChildAt(j);
                        if (child != v)
                        {
                            child.setSelected(false);
                            ((TextView) child).setCompoundDrawables(null, null, null, null);
                        }
                        else
                        {
                            child.setSelected(true);
                            ((TextView) child).setCompoundDrawables(null, null, null, drawableUnderline);
                            ((TextView) v).setTextAppearance(app.getApplicationContext(), R.style.selctet_scroll_view_item_text);
                            selectTab(v.getId());
                            isFirst = true;
                            // columnSelectIndex was just set by selectTab, so the chart and the
                            // adapter read the clicked subject.
                            lineChartView.setParam(ArchiveView.this, isFirst, testScores.get(columnSelectIndex), scoreTimes.get(columnSelectIndex),
                                    lineChartView.getHeight(), screenW);
                            testAdapter = new ArchiveTestAdapter(app.getApplicationContext(), (ArrayList<ScoreModel>) sgm.get(columnSelectIndex).getScoreList(), classId);
                            testscoreList.setAdapter(testAdapter);
                            int testScoresSize = testScores.get(columnSelectIndex).size();
                            if (testScoresSize == 0)
                            {
                                testscoreList.setVisibility(View.GONE);
                                test_loadmore.setVisibility(View.GONE);
                            }
                            else if ((testScoresSize > 0) && (testScoresSize < 3))
                            {

                                ListUtils.setListViewHeightBasedOnChildren(testscoreList, false, 2);
                                test_loadmore.setVisibility(View.GONE);
                            }
                            else if (3 <= testScoresSize)
                            {
                                test_loadmore_img.setImageResource(R.drawable.archive_down_more);
                                test_loadmore_txt.setText(R.string.archive_down_more);
                                testisShowing = false;
                                ListUtils.setListViewHeightBasedOnChildren(testscoreList, true, 2);
                                test_loadmore.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            subjects_content.addView(col, i, params);
        }
    }

    // scrolls the selected subject to the centre and marks it as selected
    private void selectTab(int item)
    {
        // The scroll target centres the tab: left + width / 2 - screenW / 2. For example, left
        // 520, width 260 and screen 1080 give 520 + 130 - 540 = 110.
        columnSelectIndex = item;
        for (int j = 0; j < subjects_content.getChildCount(); j++)
        {
            View checkView = subjects_content.getChildAt(item);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - screenW / 2;
            mHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // Sets the selected or unselected text style on every tab, so only the tab at item shows
        // as selected.
        for (int j = 0; j < subjects_content.getChildCount(); j++)
        {
            View checkView = subjects_content.getChildAt(j);
            boolean ischeck;
            if (j == item)
            {
                ((TextView) checkView).setTextAppearance(this, R.style.selctet_scroll_view_item_text);
                ischeck = true;
            }
            else
            {
                ischeck = false;
                ((TextView) checkView).setTextAppearance(this, R.style.unselctet_scroll_view_item_text);
            }
            checkView.setSelected(ischeck);
        }

    }

    /**
     * Sends a new remark as GET parameters. Neither callback changes the remarks list;
     * onActivityResult has already inserted the local copy.
     */
    private void writeSendWord(String userId, String content, String studentId)
    {
        RequestParams params = new RequestParams();
        params.add("ownerId", userId);
        params.add("content", content);
        params.add("studentId", studentId);
        String reqUrl = UrlConfig.ARCHIVE_ADD_REMARK;
        if (app.getToken(reqUrl) == null)
        {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(this, reqUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                LogUtil.error(TAG, "writeSendWord remarkResult failure");

            }

            @Override
            public void onSuccess(int statusCode, String result)
            {
            }

        });

    }

    /**
     * Pull-up paging: clearing getSuccess before the request stops a second pull-up from asking
     * for the same page, and getGrowthData sets it again only after another full page.
     */
    private void growthALLLoadMore()
    {
        if (getSuccess)
        {
            getSuccess = false;
            getGrowthData(app.getCurrentUser().getUserId(), studentIds.get(studentNum), mYear, mTerm, pageAll, 10);
        }
        else
        {
            archiveScrollView.onRefreshComplete();
        }

    }

    /**
     * Called by EventBus on the main thread. Record download events from other screens are ignored
     * by checking ShowFrom.Arch; the finish-play event resets the growth adapter's playback state.
     */
    public void onEventMainThread(BaseEvents event)
    {
        switch (event.getType())
        {
            // record download started
            case EventsConfig.BEGIN_DOWNLOAD_RECORD:
            {
                DataInfoModel dataInfo = (DataInfoModel) event.getData();
                if (dataInfo.getFrom() != ShowFrom.Arch)
                {
                    return;
                }
                LogUtil.error("RECORD", "BEGIN VIEW:" + dataInfo.getView());
                if (dataInfo.getView() != null)
                {
                    dataInfo.getView().beginDownload();
                }
            }
            break;
            // record download finished
            case EventsConfig.END_DOWNLOAD_RECORD:
            {
                DataInfoModel dataInfo = (DataInfoModel) event.getData();
                if (dataInfo.getFrom() != ShowFrom.Arch)
                {
                    return;
                }
                if (dataInfo.getView() != null)
                {
                    dataInfo.getView().downLoadDone();
                }
                if (dataInfo.getPlayFlag())
                {
                    // Playback needs the downloaded file at RECORD_DOWNLOAD_PATH + file name +
                    // ".mp3"; if it is missing, a notice toast shows instead.
                    boolean flag = new File(AppConstants.RECORD_DOWNLOAD_PATH + dataInfo.getFileName() + ".mp3").exists();
                    if (!flag)
                    {
                        ToastUtil.showNoticeToast(this, "文件不存在");
                    }
                    else
                    {
                        LogUtil.error("RECORD", "play record");
                        PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH + dataInfo.getFileName() + ".mp3",
                                dataInfo.getFrom());
                    }
                }
            }
            break;
            // no network
            case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET:
            {
                NetAlertEnum.NO_NET.showToast();
            }
            break;
            // reset the playback state of the growth list
            case EventsConfig.FINISH_PLAY:
            {
                // -1 clears the progress and the playing feed id so no growth row shows as
                // playing.
                archivGrowthAdapter.notifyPercent(-1);
                archivGrowthAdapter.setIsPlayingFeedId(-1);
                archivGrowthAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    // once all four requests are done, show the content and reset the flags
    private void judgeDone()
    {
        if (isAppraiseDone && isTestDone && isGrowthDown && isRemarkDone)
        {
            // Re-enables student switching in the header, and hides the two loaders that init and
            // setStuTabSelection made visible.
            archiveHeadView.setTabEnableStatus(true);
            rightLoadView.setVisibility(View.GONE);
            middleLoadView.setVisibility(View.GONE);
            middle_lay.setVisibility(View.VISIBLE);
            // Resetting all four flags means the next round reveals content only after all four
            // requests answer again.
            isGrowthDown = false;
            isTestDone = false;
            isAppraiseDone = false;
            isRemarkDone = false;
            refreshScrollView.smoothScrollTo(0, 0);
        }
    }

    // 校园档案下拉刷新数据
    private void updateArchive()
    {
        // After a successful user load, growth restarts from page 1 while the other three requests
        // reload the current term; otherwise the whole load is retried.
        if (isGrowthGetSuccess && Util.isNetOn())
        {
            pageAll = 1;
            growth.clear();
            growthType.clear();
            // The first grade entry's year and term are passed, but getGrowthData does not send
            // them.
            getGrowthData(app.getCurrentUser().getUserId(), mStudentId, usermodel.getGradeInfoList().get(0).getYear(),
                    usermodel.getGradeInfoList().get(0).getTerm(), pageAll, 10);
            getAppraiseData(mStudentId, mYear, mTerm);
            getRemarkData(mStudentId, mYear, mTerm);
            getTestScoreData(mStudentId, mYear, mTerm);
        }
        else
        {
            getGrowthDataAgain();
        }
    }

    // 校园档案重新getData
    private void getGrowthDataAgain()
    {
        // Retries only a failed load: with a user model it resumes at getArchiveData, and without
        // one it starts again at getUserInfo. After a successful load it only ends the refresh.
        if (!isGrowthGetSuccess && Util.isNetOn())
        {
            if (usermodel != null)
            {
                getArchiveData();
            }
            else
            {
                getUserInfo(mStudentId);
            }
        }
        else
        {
            if (!Util.isNetOn())
            {
                NetAlertEnum.NO_NET.showToast();
            }
            archiveScrollView.onRefreshComplete();
        }

    }

    private void jsonFeedModel(FeedModel model)
    {
        try
        {
            // Feeds with non-empty extra info are post-processed by GroupUtil according to typeExt
            // 1 or 2; any exception is printed and the feed is still considered below.
            if (!StringUtils.isEmpty(model.getInfoExt()))
            {
                if (model.getTypeExt() == 1)
                {
                    // 处理接口1的数据
                    GroupUtil.peiHeJieKou1(model);
                }
                else if (model.getTypeExt() == 2)
                {
                    // 处理接口2的数据
                    GroupUtil.peiHeJieKou2(model);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Feeds with status 2 or 3 are left out of the growth list; the fixed text "feed" is
        // non-empty, so every other feed is added.
        if (model.getStatus() != 3 && model.getStatus() != 2)
        {
            getGrowthModel(model, "4", "feed");
        }
    }

    // 校园档案条目Model
    private <T> void getGrowthModel(T data, String str, String content)
    {
        // Empty or null text skips the item, so growth, growthType and correctNum change together
        // or not at all.
        if (!TextUtils.isEmpty(content))
        {
            growth.add(data);
            growthType.add(str);
            correctNum++;
        }
    }

    // 切换到上一个学生
    public void switchToPrevious()
    {
        // At the first student a notice shows instead; the header's switching is re-enabled,
        // because no load will reach judgeDone.
        if (studentNum > 0)
        {
            oldHeight = 0;
            studentNum -= 1;
            setStuTabSelection();
        }
        else
        {
            ToastUtil.showNoticeToast(this, getResources().getString(R.string.archive_no_previous));
            archiveHeadView.setTabEnableStatus(true);
        }
    }

    // 切换到下一个学生
    public void switchToNext()
    {
        // At the last student a notice shows instead; otherwise studentNum advances and the new
        // student's load begins.
        if (studentNum < studentIds.size() - 1)
        {
            studentNum += 1;
            oldHeight = 0;
            setStuTabSelection();
        }
        else
        {
            ToastUtil.showNoticeToast(this, getResources().getString(R.string.archive_no_next));
            archiveHeadView.setTabEnableStatus(true);
        }
    }
}
