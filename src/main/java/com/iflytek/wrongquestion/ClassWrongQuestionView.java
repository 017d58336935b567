/*
 * Shows a paged list of wrong questions collected for a class, narrowed by class (teachers) or
 * subject (students and parents) in the title bar, plus subject, difficulty and knowledge-point
 * filters below it. onCreate builds the class and difficulty filter lists, then initView wires the
 * title bar, filters and list, and requests the subject list; the subject callback picks the first
 * subject and loads page 1. Every filter choice writes the current* fields and restarts the list,
 * and getList turns those fields into query parameters and appends or replaces the rows it
 * receives. Add, delete and collect events only set needToRefresh, which onResume turns into one
 * refresh.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.dialog.DifficultyPopupListWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.iflytek.wrongquestion.adapter.QuestionAdapter;
import com.iflytek.wrongquestion.model.ClassQuestionListModel;
import com.iflytek.wrongquestion.model.FilterBean;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.iflytek.wrongquestion.model.QuestionModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.iflytek.wrongquestion.utils.SubjectGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All list requests read their filters from the current* fields and pageNum. Any new filter must
 * update those fields before the list is restarted, or the request will use stale values.
 */
public class ClassWrongQuestionView extends InsideActivity {

    private static final String TAG = "ClassWrongQuestionView";

    private EClassApplication app;
    private Activity ctx;
    private Resources res;
    /**
     * Both flags are set once in onCreate from the host's role, and parents count as students. If
     * neither flag is set, tapping the title opens nothing.
     */
    private boolean isTeacher = false;
    private boolean isStudent = false;

    private Gson gson;
    @Bind(R.id.header)
    View header;
    @Bind(R.id.list)
    XListView list;
    @Bind(R.id.ll_filter_1)
    View layoutFilter_1;
    @Bind(R.id.tv_filter_1)
    TextView tvFilter1;
    @Bind(R.id.tv_filter_2)
    TextView tvFilter2;
    @Bind(R.id.tv_filter_3)
    TextView tvFilter3;
    @Bind(R.id.ll_filter)
    LinearLayout llFilter;
    @Bind(R.id.null_background)
    View emptyView;
    private HomeworkFilterPopupListWindow headerFilterWindow;//标题栏筛选弹窗（老师：班级；学生：科目）
    /**
     * Created on the first tap and reused afterwards. Its adapter keeps the list object passed on
     * that first call.
     */
    private HomeworkFilterPopupListWindow subjectFilterWindow;
    private PopupListWindow difficultyFilterWindow;

    /**
     * The subject callback clears and refills this list in place. Any popup built from it holds
     * this same object and sees the new items.
     */
    private List<FilterBean> subject = new ArrayList<>();
    private List<FilterBean> classes = new ArrayList<>();
    /**
     * Maps each class id to its phase. Switching class as a teacher reads currentPhase from here,
     * and the knowledge request then uses it.
     */
    private Map<String, String> classPhaseMap = new HashMap<>();
    private List<FilterBean> difficulties = new ArrayList<>();

    /**
     * Collects questions across pages. A successful refresh response clears it, and after each
     * response the whole list is handed to the adapter again.
     */
    private List<QuestionModel> datas = new ArrayList<>();

    HeaderView headerView;
    RotateImageView headerBack;
    TextView headerTitle;
    RotateImageView headerPlus;
    TextView headerOperate;
    TextView tvBack;

    /**
     * Marks "all" or "no filter". getList leaves out any parameter whose current value equals it,
     * and the code "-1" used by addDefaultItem is the same value.
     */
    private final String DEFAULT_CODE = "-1";

    private int from;
    private QuestionAdapter adapter;

    //当前的科目、班级、难度
    private String currentSubject = DEFAULT_CODE;
    /**
     * Stays null when the user subject list is empty, and is passed on to KnowledgeGetter as it
     * is.
     */
    private String currentPhase;
    /**
     * An empty value means no classId parameter is sent, for example when the application has no
     * classes.
     */
    private String currentClass = "";
    private String currentClassName = "";
    private String currentDifficulty = DEFAULT_CODE;

    /**
     * Joins four DEFAULT_CODE parts with "_", giving "-1_-1_-1_-1". It is handed to
     * KnowledgePopupWindow as the selection when no knowledge point is chosen.
     */
    private final String DEFAULT_KNOWLEDGE_POS = DEFAULT_CODE + "_" + DEFAULT_CODE + "_" + DEFAULT_CODE + "_" + DEFAULT_CODE;
    private String currentKnowledgePos = DEFAULT_KNOWLEDGE_POS;
    private KnowledgeInfo currentKnowledgeInfo;

    /**
     * Pages start at 1. Load-more advances pageNum before requesting and steps it back when the
     * request cannot be sent or fails.
     */
    private int pageNum = 1;
    private int limit = 15;

    /**
     * These values are only compared with each other, to tell a refresh from a load-more in
     * getList and its callbacks.
     */
    private static final int LOAD_MORE = 272, LOAD_REFREASH = 273;

    LoadingDialog dialogLoading;

    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;//刷新自动跳转到第一个item
    /**
     * MHandler reaches the activity only through a weak reference, so a queued message does not
     * keep a closed screen alive.
     */
    private Handler mHandler = new MHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_wrong_question_view);
        // Registered here and unregistered in onDestroy. Matching events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        app = (EClassApplication) getApplication();
        ctx = this;
        res = getResources();
        gson = new Gson();

        // Parents are treated like students: they get the subject list in the title and no camera
        // button.
        isStudent = AppContext.getInstance().getHost().isStudent() || AppContext.getInstance().getHost().isParent();
        isTeacher = AppContext.getInstance().getHost().isTeacher();

        dialogLoading = new LoadingDialog(this);

        // Must run before initView. resetSubject there sends currentClass, and the teacher title
        // shows currentClassName, both set by initClazzData.
        initClazzData();
        initDifficultyData();
        initView(savedInstanceState);
        // The subject callback also calls getList once subjects arrive. Because getList cancels
        // earlier requests by TAG, only the later response is applied.
        list.startRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissed rather than hidden, so the dialog window is removed together with the
        // activity.
        if (dialogLoading != null)
            dialogLoading.dismiss();
    }

    private void showLoadingDialog(){
        if (dialogLoading != null)
            dialogLoading.show();
    }

    private void hideLoadingDialog(){
        // hide keeps the dialog object, so the next showLoadingDialog can show it again.
        if (dialogLoading != null)
            dialogLoading.hide();
    }

    //学科科目请求监听回调
    private SubjectGetter.GetListener getListener = new SubjectGetter.GetListener() {
        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onCompleted(boolean success, List<SubjectGetter.ResultBean> results, String msg) {
            hideLoadingDialog();
            if (success) {
                if (!CollectionUtils.isEmpty(results)) {
                    //老师：一个班级可以不同科
                    //学生：切换学科
                    subject.clear();
                    for (SubjectGetter.ResultBean ret : results) {
                        FilterBean item = new FilterBean();
                        item.setSelected(false);
                        item.setCode(ret.getCode());
                        item.setName(ret.getName());
                        subject.add(item);
                    }
                    if (subject.size() > 0) {
                        subject.get(0).setSelected(true);
                        currentSubject = subject.get(0).getCode();
                        pageNum = 1;
                        getList(LOAD_REFREASH);
                    }

                    // A teacher with one subject gets no subject row. With two or more subjects
                    // the row shows the first one. Students see the subject in the title, because
                    // their title opens this list.
                    if (isTeacher && subject.size() == 1) {
                        layoutFilter_1.setVisibility(View.GONE);
                    }else if (isTeacher && subject.size() > 1){
                        layoutFilter_1.setVisibility(View.VISIBLE);
                        tvFilter1.setText(subject.get(0).getName());
                    }
                    else if(!isTeacher && subject.size() > 0){
                        headerTitle.setText(subject.get(0).getName());
                    }
                } else {
                    // An empty subject list hides the subject filter. currentSubject keeps its
                    // previous value, and no load is started from here.
                    layoutFilter_1.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Puts a selected "all" item with code "-1" at index 0. It is only called on the empty
     * difficulty list, so the contains check never finds a match in the shown flow.
     */
    private void addDefaultItem(List<FilterBean> originData, String name) {
        if (originData != null) {
            FilterBean defaultFilterBean = new FilterBean();
            defaultFilterBean.setCode("-1");
            defaultFilterBean.setName(name);
            defaultFilterBean.setSelected(true);
            if (!originData.contains(defaultFilterBean)) {
                originData.add(0, defaultFilterBean);
            }
        }
    }

    /**
     * Runs only while classes is empty, so repeated calls do not duplicate entries. A null class
     * list gives zero classes and leaves currentClass and currentClassName empty.
     */
    private void initClazzData() {
        if (CollectionUtils.isEmpty(classes)) {
            List<UserClazzModel> clazzs = app.getClassList();
            int clazsSize = clazzs == null ? 0 : clazzs.size();
            UserClazzModel temClazz;
            for (int i = 0; i < clazsSize; i++) {
                temClazz = clazzs.get(i);
                FilterBean temFilterBean = new FilterBean();
                temFilterBean.setCode(temClazz.getClassId());
                temFilterBean.setName(temClazz.getClassName());
                // Only the first class is marked selected, matching currentClass below.
                if (i == 0) {//设置默认班级
                    temFilterBean.setSelected(true);
                }
                classes.add(temFilterBean);
                classPhaseMap.put(temClazz.getClassId(), temClazz.getPhase());
            }
            if (clazsSize > 0) {
                currentClass = clazzs.get(0).getClassId();
                currentClassName = clazzs.get(0).getClassName();
            }

            // The first phase comes from the user's first subject, not from the selected class.
            // Later class switches take the phase from classPhaseMap instead.
            if (!CollectionUtils.isEmpty(app.getUserSubjectList()))
                 currentPhase = app.getUserSubjectList().get(0).getPhase();
        }
    }

    /**
     * Builds six entries: the "all" item at index 0, then codes "05" down to "01". resetDifficulty
     * relies on "all" being at index 0.
     */
    private void initDifficultyData() {
        if (CollectionUtils.isEmpty(difficulties)) {
            addDefaultItem(difficulties, getString(R.string.wq_type_all));
            FilterBean item;
            item = new FilterBean();
            item.setName(getString(R.string.question_difficulty_easiest));//最简单
            item.setCode("05");
            difficulties.add(item);
            item = new FilterBean();
            item.setName(getString(R.string.question_difficulty_easier));//简单
            item.setCode("04");
            difficulties.add(item);
            item = new FilterBean();
            item.setName(getString(R.string.question_difficulty_normal));//一般
            item.setCode("03");
            difficulties.add(item);
            item = new FilterBean();
            item.setName(getString(R.string.question_difficulty_harder));//困难
            item.setCode("02");
            difficulties.add(item);
            item = new FilterBean();
            item.setName(getString(R.string.question_difficulty_hardest));//最困难
            item.setCode("01");
            difficulties.add(item);
        }
    }

    private void initView(Bundle savedInstanceState) {
        //titleBar start
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerBack = headerView.getRivBack();
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerTitle = headerView.getTitleTv();
        headerPlus = headerView.getRivPlus();
        headerOperate = headerView.getOperateTextView();
        //右边下拉列表箭头
        Drawable drawableRight = res.getDrawable(R.drawable.action_expand);
        drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(),
                drawableRight.getIntrinsicHeight());
        headerTitle.setCompoundDrawables(null, null, drawableRight, null);

        // The title opens the class list for teachers and the subject list for students. The same
        // window object serves whichever list the role gives.
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果为老师：show class list; 学生：show subject filter list
                if (isTeacher) {
                    showHeaderFilterWindow(classes);
                } else if (isStudent) {
                    showHeaderFilterWindow(subject);
                }
            }
        });

        CommonUtil.restrictedTextViewWidth(this, headerTitle);//限制名字大小
        //titleBar end

        //titleBar content
        if (isTeacher) {
            // At this point the title shows the first class name from initClazzData, which may be
            // empty if there are no classes.
            headerTitle.setText(currentClassName);
        } else if (isStudent) {
            headerTitle.setText(R.string.filter_all_subject);
            layoutFilter_1.setVisibility(View.GONE);
        }

        //加载科目列表数据
        resetSubject();

        if (isTeacher) {
            headerPlus.setVisibility(View.VISIBLE);
            headerPlus.setImageResource(R.drawable.icon_camera);
            headerPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WrongQuestionHelper.gotoAddQuestionView(ctx, 15);
                }
            });
        } else if (isStudent) {
            headerPlus.setVisibility(View.GONE);
        }
        //titleBar content

        tvFilter1.setText(R.string.filter_all_subject);
        tvFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubjectFilterWindow(subject);
            }
        });

        tvFilter2.setText(R.string.question_difficulty);
        tvFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDifficultyFilterWindow(difficulties);
            }
        });

        tvFilter3.setText(R.string.knowledge);
        tvFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getKnowledgeList();
            }
        });

        // 列表 start
        if (isTeacher) {
            from = 3;
        } else {
            from = 4;
        }
        adapter = new QuestionAdapter(this, from);
        adapter.setListener(new QuestionAdapter.Listener() {
            @Override
            public void onItemClick(QuestionModel qs) {
                // 跳转到wrong question详情页面
                Intent intent = new Intent(ctx, WrongQuestionDetailView.class);
                // Students also send currentClass. For them it is always the first class chosen in
                // initClazzData, because only teachers can switch class.
                intent.putExtra("from", from);
                intent.putExtra("question", qs);
                intent.putExtra("class_id", currentClass);
                intent.putExtra("class_name", currentClassName);
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);
        list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and asks the handler to scroll back to the first
                // row.
                pageNum = 1;
                getList(LOAD_REFREASH);
                // The message is queued rather than handled at once, so setSelection(0) runs after
                // this callback has returned.
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                // pageNum is advanced before the request. getList undoes it when offline or when
                // the request fails.
                pageNum++;
                getList(LOAD_MORE);
            }
        });

        // The knowledge result here only triggers adapter.notifyDataSetChanged, once the adapter
        // has been set above.
        getKnowledgeList2RefreshList();
    }

    private void resetSubject(){
        if (isTeacher) {
            SubjectGetter.getTeacherSubject(currentClass, getListener);
        } else if (isStudent) {
            // Students ask for the subjects of the school of the first class in the auth token.
            // The id is turned into a string by concatenation.
            SubjectGetter.getStudentSubject(""+AppContext.getInstance().getAuthToken().getClasses().get(0).getSchoolId(), getListener);
        }
    }

    /**
     * The window, its adapter and the data list are fixed on the first call. This works because
     * each role always passes the same field list, which is refilled in place.
     */
    private void showHeaderFilterWindow(final List<FilterBean> data) {
        if (headerFilterWindow == null) {
            headerFilterWindow = new HomeworkFilterPopupListWindow(ctx);

            QuickAdapter<FilterBean> quickAdapter = new QuickAdapter<FilterBean>(app,
                    R.layout.item_list_popup, data) {
                @Override
                protected void convert(BaseAdapterHelper helper, FilterBean filterBean) {
                    helper.setText(android.support.design.R.id.text, filterBean.getName());//subject name
                    if (filterBean.isSelected()) {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            };
            // Fills the screen below the title bar. For example, a 1920px screen minus a 96px bar
            // minus 50dp converted to 150px gives a list 1674px tall.
            int listHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
                    - MathUtils.dip2px(this, 50);

            headerFilterWindow.setHeight(listHeight);
            headerFilterWindow.setWidth(UIhelper.getScreenWidth());
            headerFilterWindow.setSelector(R.color.transparent);
            headerFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    headerTitle.setSelected(false);
                    headerFilterWindow.setWindowAlpha(1);
                }
            });
            headerFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FilterBean item = data.get(position);
                    // Picking the item that is already selected only closes the window.
                    if (item.isSelected()) {
                        //already selected, do nothing
                    } else {
                        //need refresh listview
                        for (FilterBean fb : data) {
                            fb.setSelected(false);
                        }
                        item.setSelected(true);
                        headerTitle.setText(item.getName());
                        // Switching class changes class, name and phase, and resets difficulty to
                        // "all". It then reloads subjects, whose callback starts another page-1
                        // load. Combined with startRefresh below, two loads run, and cancelling by
                        // TAG keeps only the later one.
                        if (isTeacher) {
                            currentClass = item.getCode();
                            currentClassName = item.getName();
                            currentPhase = classPhaseMap.get(currentClass);
                            resetDifficulty();
                            resetSubject();
                        } else {
                            currentSubject = item.getCode();
                            if (DEFAULT_CODE.equals(currentSubject)) {//"全部"科目
                                headerTitle.setText(R.string.filter_all_subject);
                            }
                        }
                        // Knowledge points are fetched per phase and subject, so a chosen point
                        // may not belong to the new class or subject and is cleared first.
                        resetKnowledgeStatus();//重置知识点
                        list.startRefresh();
                    }
                    headerFilterWindow.dismiss();
                }
            });
            headerFilterWindow.setAdapter(quickAdapter);
        }
        // The title stays marked as selected while the window is open. The dismiss listener clears
        // the mark and restores the window alpha.
        headerTitle.setSelected(true);
        headerFilterWindow.showAsDropDown(header);
    }

    private void showSubjectFilterWindow(final List<FilterBean> data) {
        if (subjectFilterWindow == null) {
            subjectFilterWindow = new HomeworkFilterPopupListWindow(ctx);
            // The window sits 40dp lower than the title window, below the filter bar. With the
            // same numbers as above and 40dp as 120px, it is 1674 - 120 = 1554px tall.
            int listHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
                    - MathUtils.dip2px(this, 50) - MathUtils.dip2px(this, 40);
            subjectFilterWindow.setHeight(listHeight);
            subjectFilterWindow.setWidth(UIhelper.getScreenWidth());
            subjectFilterWindow.setSelector(R.color.transparent);
            subjectFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvFilter1.setSelected(false);
                    subjectFilterWindow.setWindowAlpha(1);
                }
            });
            subjectFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FilterBean item = data.get(position);
                    if (item.isSelected()) {
                        //already selected, do nothing
                    } else {
                        //need refresh listview
                        for (FilterBean fb : data) {
                            fb.setSelected(false);
                        }
                        item.setSelected(true);
                        // The subject code goes straight into the subject parameter of getList and
                        // into the knowledge request. "All" shows the default label instead of a
                        // name.
                        currentSubject = item.getCode();
                        if (DEFAULT_CODE.equals(currentSubject)) {//"全部"科目
                            tvFilter1.setText(R.string.filter_all_subject);
                        } else {
                            tvFilter1.setText(item.getName());
                        }
                        resetKnowledgeStatus();//重置知识点
                        list.startRefresh();
                    }
                    subjectFilterWindow.dismiss();
                }
            });

            QuickAdapter<FilterBean> quickAdapter = new QuickAdapter<FilterBean>(app,
                    R.layout.item_list_popup, data) {
                @Override
                protected void convert(BaseAdapterHelper helper, FilterBean filterBean) {
                    helper.setText(android.support.design.R.id.text, filterBean.getName());//subject name
                    if (filterBean.isSelected()) {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            };
            subjectFilterWindow.setAdapter(quickAdapter);
        }
        tvFilter1.setSelected(true);
        subjectFilterWindow.showAsDropDown(llFilter);
    }

    /**
     * Only the width is set here. The height is left to DifficultyPopupListWindow.
     */
    private void showDifficultyFilterWindow(final List<FilterBean> data) {
        if (difficultyFilterWindow == null) {
            difficultyFilterWindow = new DifficultyPopupListWindow(ctx);
            difficultyFilterWindow.setWidth(UIhelper.getScreenWidth());
            difficultyFilterWindow.setSelector(R.color.transparent);
            QuickAdapter<FilterBean> quickAdapter = new QuickAdapter<FilterBean>(app, R.layout.item_difficulty_popup, data) {
                @Override
                protected void convert(BaseAdapterHelper helper, FilterBean filterBean) {
                    // The "all" row shows just its name with the stars hidden. Every other row
                    // passes its code to WrongQuestionHelper, which fills the five stars and the
                    // text.
                    if (DEFAULT_CODE.equals(filterBean.getCode())) {
                        helper.setText(android.support.design.R.id.text, filterBean.getName());
                        helper.setVisible(R.id.ll_stars, false);
                    } else {
                        ImageView ivStar1 = (ImageView) helper.getView(R.id.iv_star1);
                        ImageView ivStar2 = (ImageView) helper.getView(R.id.iv_star2);
                        ImageView ivStar3 = (ImageView) helper.getView(R.id.iv_star3);
                        ImageView ivStar4 = (ImageView) helper.getView(R.id.iv_star4);
                        ImageView ivStar5 = (ImageView) helper.getView(R.id.iv_star5);
                        WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5,
                                (TextView) helper.getView(android.support.design.R.id.text), filterBean.getCode());
                    }
                    if (filterBean.isSelected()) {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            };
            difficultyFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvFilter2.setSelected(false);
                    difficultyFilterWindow.setWindowAlpha(1);
                }
            });
            difficultyFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FilterBean item = data.get(position);
                    if (item.isSelected()) {
                        //already selected, do nothing
                    } else {
                        //need refresh listview
                        for (FilterBean fb : data) {
                            fb.setSelected(false);
                        }
                        item.setSelected(true);
                        // Unlike a class or subject change, a difficulty change keeps the chosen
                        // knowledge point.
                        currentDifficulty = item.getCode();
                        if (DEFAULT_CODE.equals(currentDifficulty)) {//"全部"类型
                            tvFilter2.setText(R.string.question_difficulty);
                        } else {
                            tvFilter2.setText(item.getName());
                        }
                        list.startRefresh();
                    }
                    difficultyFilterWindow.dismiss();
                }
            });
            difficultyFilterWindow.setAdapter(quickAdapter);
        }
        tvFilter2.setSelected(true);
        difficultyFilterWindow.showAsDropDown(llFilter);
    }

    /**
     * Builds the query from limit, pageNum and the current filters, leaving out "all" values. Each
     * response replaces the rows (refresh) or appends to them (load-more).
     */
    public void getList(final int loadType) {
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            // Offline, a refresh shows the empty view while the list stays visible. A load-more
            // undoes the page increment. Either way, both indicators are stopped.
            if (loadType == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                pageNum--;
            }
            list.stopRefresh();
            list.stopLoadMore();
            return;
        }
        // Kept so the callbacks judge the page this request asked for, even if pageNum has changed
        // before the response arrives.
        final int requestPage = pageNum;

        RequestParams requestParams = new RequestParams();
        requestParams.put("limit", limit);
        requestParams.put("page", pageNum);
        if(!TextUtils.isEmpty(currentClass)){
            requestParams.put("classId", currentClass);
        }
        if (!DEFAULT_CODE.equals(currentSubject)) {
            requestParams.put("subject", currentSubject);
        }
        if (!DEFAULT_CODE.equals(currentDifficulty)) {
            requestParams.put("difficulty", currentDifficulty);
        }
        if(currentKnowledgeInfo != null && !DEFAULT_CODE.equals(currentKnowledgeInfo.getCode())){
            requestParams.put("knowledge", currentKnowledgeInfo.getCode());
        }

        // Any request still pending under this TAG is cancelled first, so quick filter changes
        // apply only the latest response.
        app.getClient().cancelRequestsByTAG(TAG, true);
        app.getClient().get(this, TAG, UrlConfig.CTB_GET_CLASS_COLLECTION_LIST,
                requestParams, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int status, Throwable error) {
                        // Steps back only if nothing changed pageNum meanwhile. For example, if
                        // page 3 fails while pageNum is still 3, it returns to 2. A failed refresh
                        // leaves pageNum at 1.
                        if (loadType == LOAD_MORE && pageNum == requestPage) {
                            pageNum--;
                        }
                        list.stopLoadMore();
                        list.stopRefresh();
                    }

                    @Override
                    public void onSuccess(int status, String response) {
                        LogUtil.debug("x查询科目错题", response + "");
                        // Both indicators stop before parsing, so they end even when the response
                        // is unusable.
                        list.stopLoadMore();
                        list.stopRefresh();
                        try {
                            // A non-JSON body, a nonzero code or null data leaves the rows
                            // unchanged. Any exception while parsing or copying rows is swallowed.
                            if (!StringUtils.isJson(response))
                                return;

                            ClassQuestionListModel temWrongQuestionList = gson.fromJson(response, new TypeToken<ClassQuestionListModel>() {
                            }.getType());
                            if (temWrongQuestionList.getCode() == 0) {
                                ClassQuestionListModel.DataBean tem = temWrongQuestionList.getData();
                                if(tem == null)
                                    return;

                                List<ClassQuestionListModel.DataBean.DataModel>  temList = tem.getData();

                                // The list is made visible first, and is only swapped back for the
                                // empty view when a refresh reports a total of 0.
                                showEmptyView(false);
                                int total = tem.getTotal();
                                // total is the server's count across all pages. Load-more is
                                // turned off once the pages loaded so far cover it: with limit
                                // 15, a total of 12 turns it off on page 1, while a total of 40
                                // turns it off on page 3.
                                if (total <= requestPage * limit) {
                                    list.setPullLoadEnable(false);
                                    // A total of 0 on a load-more leaves the existing rows on
                                    // screen.
                                    if (total == 0) {
                                        if (loadType == LOAD_REFREASH) {
                                            showEmptyView(true);
                                        }
                                    } else {
                                        // This branch and the one below copy rows the same way.
                                        // They differ only in whether load-more stays enabled.
                                        if (loadType == LOAD_REFREASH) {
                                            datas.clear();
                                        }
                                        for (int i = 0; i < temList.size(); i++) {
                                            QuestionModel item = null;
                                            //把createtime 存入到QuestionModel
                                            String createTime = temList.get(i).getCreateTime();
                                            // Each question takes the wrapping row's user id, row
                                            // id and create time. setId replaces whatever id the
                                            // question model carried with the row's id.
                                            item = temList.get(i).getQuestionModel();
                                            item.setUserOpenId(temList.get(i).getUserId());
                                            item.setId(temList.get(i).getId());
                                            item.setCreateTime(createTime);
                                            datas.add(item);
                                        }
                                        adapter.setList(datas);
                                    }
                                } else {
                                    list.setPullLoadEnable(true);
                                    if (loadType == LOAD_REFREASH) {
                                        datas.clear();
                                    }
                                    for (int i = 0; i < temList.size(); i++) {
                                        QuestionModel item = null;
                                        String createTime = temList.get(i).getCreateTime();
                                        item = temList.get(i).getQuestionModel();
                                        item.setUserOpenId(temList.get(i).getUserId());
                                        item.setId(temList.get(i).getId());
                                        item.setCreateTime(createTime);
                                        datas.add(item);
                                    }
                                    // The whole accumulated list is handed to the adapter each
                                    // time, not just the new page.
                                    adapter.setList(datas);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The four lists are filled by level "1" to "4" on each successful fetch and cleared before
     * refilling. Items with any other level are dropped.
     */
    private List<KnowledgeInfo> listKnowledgeInfoAll0 = new ArrayList<>();//知识点单元等级集合
    private List<KnowledgeInfo> listKnowledgeInfoAll1 = new ArrayList<>();//知识点一级知识点集合
    private List<KnowledgeInfo> listKnowledgeInfoAll2 = new ArrayList<>();//知识点二级知识点集合
    private List<KnowledgeInfo> listKnowledgeInfoAll3 = new ArrayList<>();//知识点三级知识点集合

    // 获取知识点数据，展示弹窗
    public void getKnowledgeList() {
        // Uses currentPhase and currentSubject, so the knowledge tree follows the selected class
        // for teachers and the selected subject for everyone.
        KnowledgeGetter.getKnowledgeList(currentPhase, currentSubject, new KnowledgeGetter.GetListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onCompleted(boolean success, KnowledgeListModel list, String desc) {
                hideLoadingDialog();
                // A failure keeps the previous lists and shows no window. The loading dialog is
                // hidden on every path.
                if (!success || list == null || list.getCode() != 0) {
                    return;
                }
                // 数据加载成功,显示知识点弹窗
                listKnowledgeInfoAll0.clear();
                listKnowledgeInfoAll1.clear();
                listKnowledgeInfoAll2.clear();
                listKnowledgeInfoAll3.clear();

                List<KnowledgeInfo> listKnowledgeAllTem = list.getData().getData();
                for (int i = 0; i < listKnowledgeAllTem.size(); i++) {
                    KnowledgeInfo knowledgeInfo = listKnowledgeAllTem.get(i);
                    if (knowledgeInfo.getLevel().equals("1")) {
                        listKnowledgeInfoAll0.add(knowledgeInfo);
                    } else if (knowledgeInfo.getLevel().equals("2")) {
                        listKnowledgeInfoAll1.add(knowledgeInfo);
                    } else if (knowledgeInfo.getLevel().equals("3")) {
                        listKnowledgeInfoAll2.add(knowledgeInfo);
                    } else if (knowledgeInfo.getLevel().equals("4")) {
                        listKnowledgeInfoAll3.add(knowledgeInfo);
                    }
                }

                // Marks, level by level, each item that has at least one child. Level-4 items are
                // never checked, since no deeper list exists.
                childAssess(listKnowledgeInfoAll0, listKnowledgeInfoAll1);
                childAssess(listKnowledgeInfoAll1, listKnowledgeInfoAll2);
                childAssess(listKnowledgeInfoAll2, listKnowledgeInfoAll3);

                showKnowledgeWindow();
            }
        });
    }

    /**
     * Set by the wrong-question events and cleared in onResume.
     */
    boolean needToRefresh = false;
    /**
     * Always uses the phase of the application's first class, not currentPhase. It returns at once
     * when there are no classes, and on success only redraws the list rows.
     */
    private void getKnowledgeList2RefreshList() {
        if (CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList()))
            return;
        KnowledgeGetter.getKnowledgeList(EClassApplication.getApplication().getClassList().get(0).getPhase(), currentSubject, new KnowledgeGetter.GetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean success, KnowledgeListModel list, String desc) {
                if (!success || list == null || list.getCode() != 0)
                    return;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 重置知识点选择状态
     */
    private void resetKnowledgeStatus() {
        // Back to "-1_-1_-1_-1" with no knowledge code, so the next getList sends no knowledge
        // parameter.
        currentKnowledgePos = DEFAULT_KNOWLEDGE_POS;
        currentKnowledgeInfo = null;
        getKnowledgeList2RefreshList();
    }

    /**
     * Selects index 0, the "all" item built first by initDifficultyData, and clears every other
     * item. The label goes back to the plain difficulty text.
     */
    private void resetDifficulty() {
        currentDifficulty = DEFAULT_CODE;
        tvFilter2.setText(R.string.question_difficulty);
        for (int i = 0; i < difficulties.size(); i++) {
            if (i == 0) {
                difficulties.get(i).setSelected(true);
            } else {
                difficulties.get(i).setSelected(false);
            }
        }
    }

    /**
     * 知识点弹窗展示
     */
    private void showKnowledgeWindow() {
        // A new window is built on every open and receives the current selection string, so it can
        // show the earlier choice.
        KnowledgePopupWindow popupWindow = new KnowledgePopupWindow(ctx, currentKnowledgePos,
                listKnowledgeInfoAll0, listKnowledgeInfoAll1, listKnowledgeInfoAll2, listKnowledgeInfoAll3);
        popupWindow.setSelectListener(new KnowledgePopupWindow.SelectListener() {
            @Override
            public void onSelected(String knowledgePos, KnowledgeInfo knowledgeInfo) {
                currentKnowledgePos = knowledgePos;
                currentKnowledgeInfo = knowledgeInfo;
                // The chosen point is stored before the restart, so getList picks up its code
                // unless it is DEFAULT_CODE.
                list.startRefresh();
            }
        });

        int[] location = new int[2];
        llFilter.getLocationOnScreen(location);
        // Fills from the bottom of the filter bar to the bottom of the screen. With the bar's top
        // at 300px, a bar 120px high and a 1920px screen, the height is 1500px.
        popupWindow.setHeight(UIhelper.getScreenHeight() - location[1] - llFilter.getHeight());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvFilter3.setSelected(false);
            }
        });
        tvFilter3.setSelected(true);
        popupWindow.showAsDropDown(llFilter);
    }

    /**
     * For each parent, scans the children until one has a parentCode equal to the parent's code,
     * then sets hasChild. It never sets hasChild to false.
     */
    private void childAssess(List<KnowledgeInfo> parent, List<KnowledgeInfo> child) {
        for (int i = 0; i < parent.size(); i++) {
            KnowledgeInfo pInfo = parent.get(i);
            for (KnowledgeInfo cInfo : child) {
                if (cInfo.getParentCode().equals(pInfo.getCode())) {
                    parent.get(i).setHasChild(true);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so several events received while away lead to a
        // single refresh.
        if (needToRefresh) {
            needToRefresh = false;
            list.startRefresh();
        }
    }

    /**
     * EventBus calls this method on the main thread. The four listed event types only set the
     * flag, and all others are ignored.
     */
    public void onEventMainThread(BaseEvents event) {
        switch (event.getType()) {
            case EventsConfig.WQ_ADD_QUESTION_SUCCESS:
            case EventsConfig.WQ_DELETE_QUESTION_SUCCESS:
            case EventsConfig.WQ_UNDERSTAND_QUESTION_SUCCESS:
            case EventsConfig.STUDENT_COLLECT_CLASS_WQ_SUCCESS:
                needToRefresh = true;
                break;
        }
    }

    private static class MHandler extends Handler {

        WeakReference<ClassWrongQuestionView> ref;

        public MHandler(ClassWrongQuestionView ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns if the activity has already been collected, dropping the message.
            ClassWrongQuestionView self = this.ref.get();
            if (self == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    // Scrolling to row 0 after a refresh keeps the user from landing in the middle
                    // of the reloaded list.
                    self.list.setSelection(0);
                    break;
            }
        }
    }
}
