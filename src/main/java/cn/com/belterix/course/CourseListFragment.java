/*
 * Shows a paged, searchable list of courses that the user can narrow through filter screens, whose
 * picks come back as activity results. The search keyword, the filter ids and the page number live
 * in fields. Each refresh or load-more reads them in loadCourse, which cancels a still-running
 * query before starting a background one. app.isNewStructCourse() picks both the query and the
 * filter screen: the new scheme uses level, subject, version and grade ids, and the old one uses
 * grade, level and subject ids. Header buttons appear only when showHeader is set.
 */
package cn.com.belterix.course;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.manager.dto.GradeDTO;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.manager.dto.SubjectDTO;
import cn.com.belterix.clover.view.NewSiftView;
import cn.com.belterix.clover.view.SiftView;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.weike.WeikeUploadActivity;

import com.torrevio.view.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * mListView, page, pageLimit, datas and app are not declared in this class, so they are inherited
 * from ListFragment or one of its ancestors.
 */
public class CourseListFragment extends ListFragment<ArrayList<CourseDTO>, CourseDTO> {

    private CourseListAdapter mAdapter;
    private AppContext appContext;
    private View plus;
    private SubjectDTO subjectDTO;
    private GradeDTO gradeDTO;
    /**
     * Old-style filter ids, filled from the GradeDTO and SubjectDTO results and read only by the
     * old-structure query.
     */
    private String gradeId;
    private String subjectId;
    private String levelId;
    private boolean showHeader;
    private boolean finishAct;
    private InputMethodManager imm;
    private EditText etSearch;//课程搜索
    private ImageView img_delete;//删除搜索关键字
    private TextView btn_search;//搜索按钮
    private LoadingDialog dialogLoading;//加载中提示框
    /**
     * Keyword sent with every query. It starts empty and becomes null once the search box is
     * cleared. It is copied from the box only when a search is fired, so typing alone does not
     * change the listed results.
     */
    private String searchParam = "";
    private RTListWindow mOptListWindow;
    private CourseApi api;
    /**
     * Latest course query, kept so that the next load can cancel it if it is still running.
     */
    private BaseTask<Integer, ArrayList<CourseDTO>> loadCourseTask;

    //列表滚动到指顶置部
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;

    //筛选
    // 年纪
    private SiftDTO curGrade;
    // 学段
    private SiftDTO curLevel;
    // 版本
    private SiftDTO curVersion;
    // 科目
    private SiftDTO curSubject;
    private int curLevelPos = 0;
    private int curSubjectPos = 0;
    private int curVersionPos = 0;
    private int curGradePos = 0;
    /**
     * Option lists the new-style filter screen returned last time. They are sent back with the
     * cur*Pos indices when that screen is opened again.
     */
    private ArrayList<SiftDTO> tempLevelList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempSubjectList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempVersionList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempGradeList = new ArrayList<SiftDTO>();

    /**
     * Ids of the new-style filter picks, read only by the new-structure query. Each is null when
     * nothing is picked for that dimension.
     */
    private String newGradeId;
    private String newLevelId;
    private String newSubjectId;
    private String newVersionId;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the fragment only weakly, so a queued scroll message cannot keep a discarded fragment
     * alive. If the fragment is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<CourseListFragment> reference;

        public MyHandler(CourseListFragment fragment) {
            this.reference = new WeakReference<CourseListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CourseListFragment fragment = reference.get();
            if (fragment == null)
                return;
            if (msg.what == MSG_LIST_ITEM_REFRESH_TO_TOP) {
                fragment.mListView.setSelection(0);
            }
        }
    }

    /**
     * onCreate reads these arguments back under the same keys. showHeader decides whether the
     * header bar is shown, and needFinishAct decides whether back finishes the activity or pops
     * the back stack.
     */
    public static CourseListFragment newInstance(boolean showHeader, boolean needFinishAct) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("showHeader", showHeader);
        bundle.putBoolean("finishAct", needFinishAct);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
        // When arguments exist, a missing showHeader key defaults to true. When there are no
        // arguments at all, both flags keep their field default of false, so the header stays
        // hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showHeader = bundle.getBoolean("showHeader", true);
            finishAct = bundle.getBoolean("finishAct", false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_course;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View contentView) {
        super.onCreateView(inflater, contentView);

        // imm is set only here, so hideSoftInput does nothing if it is called before the view is
        // created.
        imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        etSearch = (EditText) contentView.findViewById(R.id.et_search_keyword);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key commits the typed text as the keyword and refreshes
                // the list. Other editor actions return false, so their default handling still
                // applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchParam = etSearch.getText().toString();
                    mListView.startRefresh();
                    return true;
                }
                return false;
            }
        });
        // Limits the keyword to 20 characters, whether it is typed or pasted.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        etSearch.setFilters(filters);
        img_delete = (ImageView) contentView.findViewById(R.id.ib_clear_text);
        btn_search = (TextView) contentView.findViewById(R.id.btn_cancel_search);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text hides the clear and search buttons and sets the keyword to null. Any
                // other text shows both buttons and resets the button label to the search string,
                // which the search button's click handler checks.
                if ("".equals(editable.toString())) {
                    clearETSearch();
                } else {
                    img_delete.setVisibility(View.VISIBLE);
                    btn_search.setVisibility(View.VISIBLE);
                    btn_search.setText(R.string.search);
                }
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged synchronously, so clearETSearch has already set
                // searchParam to null before the refresh below starts. The list therefore reloads
                // without a keyword.
                etSearch.setText("");
                mListView.startRefresh();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                // Starts a search only while the button shows the search label. With any other
                // label, a tap just hides the keyboard.
                if (btn_search.getText().toString().equals(getString(R.string.search))) {
                    searchParam = etSearch.getText().toString();
                    mListView.startRefresh();
                }
            }
        });

        dialogLoading = new LoadingDialog(getActivity());
        dialogLoading.setCanceledOnTouchOutside(false);
        if (showHeader) {
            View header = contentView.findViewById(R.id.header);
            header.setVisibility(View.VISIBLE);
            TextView headerTitle = (TextView) header.findViewById(R.id.header_title);
            headerTitle.setText(R.string.header_course_student);
            // Teachers get the plus button that opens the publish menu, and everyone else gets a
            // sort button that opens the filter screen. plus stays null unless this branch runs.
            if (app.getHost().isTeacher()) {
                plus = header.findViewById(R.id.header_plus);
                plus.setVisibility(View.VISIBLE);
            } else {
                TextView headerOperate = (TextView) header.findViewById(R.id.header_operate);
                headerOperate.setText(R.string.tv_sort);
                headerOperate.setVisibility(View.VISIBLE);
                headerOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterCourse();
                    }
                });
            }
        }
    }

    @OnClick(R.id.header_back)
    public void onBackPressed() {
        // finishAct comes from the arguments. True closes the whole host activity, and false pops
        // only the top back-stack entry.
        if (finishAct)
            getActivity().finish();
        else
            getActivity().getSupportFragmentManager().popBackStack();
    }


    @OnClick(R.id.header_plus)
    public void showOptListPopup() {
        // The popup is built on first use and reused after that. Its single item opens
        // WeikeUploadActivity with action upload and then dismisses the popup.
        if (mOptListWindow == null) {
            mOptListWindow = new RTListWindow(getActivity());
            List<OperItem> list = new ArrayList<OperItem>();
            list.add(new OperItem(R.string.publish_weike, R.drawable.ic_popup_publish_weike));
            mOptListWindow.setList(list);
            mOptListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(getActivity(), WeikeUploadActivity.class).setAction("upload"));
                    mOptListWindow.dismiss();
                }
            });
        }
        // The popup is anchored at plus, which is assigned only for teachers when the header is
        // shown.
        mOptListWindow.show(plus);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard whenever the fragment is marked as not visible to the user.
        if (!isVisibleToUser) {
            hideSoftInput(etSearch);
        }
    }

    /**
     * Sets the keyword to null rather than empty, so later queries pass null until a new search is
     * fired.
     */
    private void clearETSearch() {
        img_delete.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        searchParam = null;
    }

    /**
     * page must be reset before loadCourse, because the background query reads the page field when
     * it runs. The scroll to the top is queued through mHandler, so it runs after this callback
     * returns rather than inline.
     */
    @Override
    public void onRefresh() {
        page = 1;
        updateEmptyStatus(false);
        mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
        loadCourse(273);
    }

    /**
     * Advances page before loading so the query asks for the next page. After a refresh page is 1,
     * so the first load-more requests page 2. The load type differs from the one onRefresh passes.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadCourse(272);
    }

    /**
     * The adapter is created once around datas, so it and the base class work on the same list
     * instance.
     */
    @Override
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new CourseListAdapter(app, datas);
        }
        return mAdapter;
    }

    private void loadCourse(int taskType) {
        // Only a task in the RUNNING state is cancelled. With cancel(true) the worker is
        // interrupted, and AsyncTask skips onPostExecute for a cancelled task.
        if (loadCourseTask != null && loadCourseTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadCourseTask.cancel(true);
        }
        loadCourseTask = new BaseTask<Integer, ArrayList<CourseDTO>>() {
            @Override
            protected ArrayList<CourseDTO> doInBackground(Integer... params) {
                ArrayList<CourseDTO> courseList = new ArrayList<CourseDTO>();
                try {
                    // The API client is created lazily on the worker thread during the first load
                    // and reused afterwards.
                    if (api == null) {
                        api = new CourseApiImpl();
                    }
                    CourseResult rs = null;
                    // The structure flag picks the query. The new one takes the four new*Id values
                    // and the old one takes levelId, subjectId and gradeId; both also take the
                    // keyword, page and pageLimit.
                    if (app.isNewStructCourse()) {
                        rs = api.getNewStructCourseList(newLevelId, newSubjectId, newVersionId, newGradeId, searchParam, page, pageLimit);
                    } else {
                        rs = api.getOldStructCourseList(levelId, subjectId, gradeId, searchParam, page, pageLimit);
                    }
                    // A failed result or a null list leaves courseList as the empty list, so this
                    // method never returns null.
                    if (rs.isSuccess() && rs.getList() != null) {
                        courseList = rs.getList();
                    }
                } catch (Exception e) {
                    // Any exception is reported through publishProgress, wrapped in an
                    // HttpConnectException, and the empty list is still returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return courseList;
            }
        };
        // The load type reaches only this listener; loadCourse itself does not use it.
        loadCourseTask.setTaskListener(new TaskListenerAdapter(taskType));
        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        loadCourseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        // Converts the list-view position into an index in datas by subtracting the header rows.
        // For example, with one header and 10 courses, tapping position 11 gives 10, which equals
        // datas.size(), so the tap is ignored.
        position = position - mListView.getHeaderViewsCount();
        if (position == datas.size()) return;
        CourseDTO course = datas.get(position);
        Intent intent = new Intent();
        intent.setClass(app, CourseDetailActivity.class);
        intent.putExtra("item", course);
        startActivity(intent);
    }

    private void hideSoftInput(View view) {
        if (imm != null) {
            // Any exception while hiding the keyboard, such as one from a null view, is caught and
            // only printed, so it does not reach the caller.
            try {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry point to the same filter screen that the header sort button opens.
     */
    public void onFilterBtnClick() {
        filterCourse();
    }

    private void filterCourse() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The new scheme opens NewSiftView with the last picked indices and option lists, and the
        // old one opens SiftView with the current GradeDTO and SubjectDTO. Both use request code 0
        // and report back through onActivityResult.
        if (app.isNewStructCourse()) {
            intent.setAction("action_custum");
            intent.setClass(getActivity(), NewSiftView.class);
            bundle.putInt("curLevelIndex", curLevelPos);
            bundle.putInt("curSubjectIndex", curSubjectPos);
            bundle.putInt("curVersionIndex", curVersionPos);
            bundle.putInt("curGradeIndex", curGradePos);
            bundle.putSerializable("tempLevel", tempLevelList);
            bundle.putSerializable("tempSubject", tempSubjectList);
            bundle.putSerializable("tempVersion", tempVersionList);
            bundle.putSerializable("tempGrade", tempGradeList);
        } else {
            intent.setClass(getActivity(), SiftView.class);
            bundle.putInt("ClassFlag", 1001);
            bundle.putParcelable("GradeDTO", gradeDTO);
            bundle.putParcelable("SubjectDTO", subjectDTO);
            bundle.putBoolean("isMyWeik", true);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data change nothing. Result code 0 is read as old-style GradeDTO and
        // SubjectDTO extras, and 10001 as new-style picks. Any other code is ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (resultCode == 0) {
                gradeDTO = (GradeDTO) bundle.get("GradeDTO");
                subjectDTO = (SubjectDTO) bundle.get("SubjectDTO");
                // A picked grade supplies both gradeId and levelId. No grade clears both ids and
                // hides the grade label.
                if (null != gradeDTO) {
                    tvGradeSort.setVisibility(View.VISIBLE);
                    tvGradeSort.setText(gradeDTO.getLevelGradeName());
                    gradeId = gradeDTO.getGrade();
                    levelId = gradeDTO.getLevelId();
                } else {
                    tvGradeSort.setVisibility(View.GONE);
                    gradeId = null;
                    levelId = null;
                }
                if (null != subjectDTO) {
                    tvSubjectSort.setVisibility(View.VISIBLE);
                    tvSubjectSort.setText(subjectDTO.getSubjectName());
                    subjectId = subjectDTO.getSubjectId();
                } else {
                    tvSubjectSort.setVisibility(View.GONE);
                    subjectId = null;
                }
                // The refresh runs loadCourse again, which reads the ids just updated.
                mListView.startRefresh();
            } else if (resultCode == 10001) {
                // 新的筛选
                curLevelPos = bundle.getInt("curLevelIndex");
                curLevel = (SiftDTO) bundle.getSerializable("curLevel");
                // The list is cleared and refilled instead of replaced, so filterCourse sends this
                // same object next time. If the extra is missing, the list is left empty. Subject,
                // version and grade below follow the same steps: restore the index, keep the pick,
                // copy its option list, then set the label and id.
                tempLevelList.clear();
                if (bundle.getSerializable("tempLevel") != null) {
                    tempLevelList.addAll((ArrayList<SiftDTO>) bundle.getSerializable("tempLevel"));
                }
                // A pick shows its name in the label and sets the id used by the new-structure
                // query. No pick hides the label and sets the id to null.
                if (null != curLevel) {
                    tvLevelSort.setVisibility(View.VISIBLE);
                    tvLevelSort.setText(curLevel.getName());
                    newLevelId = curLevel.getId();
                } else {
                    tvLevelSort.setVisibility(View.GONE);
                    newLevelId = null;
                }

                curSubjectPos = bundle.getInt("curSubjectIndex");
                curSubject = (SiftDTO) bundle.getSerializable("curSubject");
                tempSubjectList.clear();
                if (bundle.getSerializable("tempSubject") != null) {
                    tempSubjectList.addAll((ArrayList<SiftDTO>) bundle.getSerializable("tempSubject"));
                }
                if (null != curSubject) {
                    tvSubjectSort.setVisibility(View.VISIBLE);
                    tvSubjectSort.setText(curSubject.getName());
                    newSubjectId = curSubject.getId();
                } else {
                    tvSubjectSort.setVisibility(View.GONE);
                    newSubjectId = null;
                }

                curVersionPos = bundle.getInt("curVersionIndex");
                curVersion = (SiftDTO) bundle.getSerializable("curVersion");
                tempVersionList.clear();
                if (bundle.getSerializable("tempVersion") != null) {
                    tempVersionList.addAll((ArrayList<SiftDTO>) bundle.getSerializable("tempVersion"));
                }
                if (null != curVersion) {
                    tvVersionSort.setVisibility(View.VISIBLE);
                    tvVersionSort.setText(curVersion.getName());
                    newVersionId = curVersion.getId();
                } else {
                    tvVersionSort.setVisibility(View.GONE);
                    newVersionId = null;
                }

                curGradePos = bundle.getInt("curGradeIndex");
                curGrade = (SiftDTO) bundle.getSerializable("curGrade");
                tempGradeList.clear();
                if (bundle.getSerializable("tempGrade") != null) {
                    tempGradeList.addAll((ArrayList<SiftDTO>) bundle.getSerializable("tempGrade"));
                }
                // Grade shares tvGradeSort with the old-style branch, so whichever result arrived
                // last decides that label.
                if (null != curGrade) {
                    tvGradeSort.setVisibility(View.VISIBLE);
                    tvGradeSort.setText(curGrade.getName());
                    newGradeId = curGrade.getId();
                } else {
                    tvGradeSort.setVisibility(View.GONE);
                    newGradeId = null;
                }
                mListView.startRefresh();
            }
        }
    }

    /**
     * The generated ViewBinder fills these fields when the view is bound and sets them back to
     * null on unbind.
     */
    @Bind(R.id.tvLevelSort)
    TextView tvLevelSort;
    @Bind(R.id.tvGradeSort)
    TextView tvGradeSort;
    @Bind(R.id.tvSubjectSort)
    TextView tvSubjectSort;
    @Bind(R.id.tvVersionSort)
    TextView tvVersionSort;

}
