/*
 * Shows a paged homework list whose filters depend on the user's role, and hands loading and
 * starring to a HomeworkListPresenter that reports back through the IHomeworkListView callbacks.
 * Every load sends the host id, teacherId, homeworkType, page and pageLimit. A refresh resets page
 * to 1, and onRefresh(results) replaces datas; load-more increments page, and onLoadMore(results)
 * appends. Students and parents get type and teacher filter popups plus a star toggle, and picking
 * a new filter calls mListView.startRefresh(). Opening an item records its index and id, so the
 * detail activity's result can remove or patch that same row.
 */
package cn.com.belterix.homework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.homework.adapter.HomeWorkListAdapter;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.homework.presenter.HomeworkListPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkListView;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are HomeWorkDTO items kept in datas, and each presenter result is one page as an
 * ArrayList<HomeWorkDTO>.
 */
public class HomeWorkListFragment extends ListFragment<ArrayList<HomeWorkDTO>, HomeWorkDTO>
        implements IHomeworkListView {

    /**
     * Backs the teacher popup, and index 0 is always the "all teachers" entry added in
     * onGetTeacherListSuccess, so presenter entries sit one position later.
     */
    private List<HWTeacherSiftDTO> teachers = new ArrayList<>();
    private RTListWindow mOptListWindow;
    private HomeworkFilterPopupListWindow mTypeListWindow;
    private HomeworkFilterPopupListWindow mTeacherListWindow;
    private HomeWorkListAdapter mAdapter;
    private View plus, ll_filter;
    private boolean isTeacher, isStudent;
    /**
     * notifyPosition and selectId are set together in onListItemClick and compared in
     * onActivityResult, so a result applies only if the same homework is still at that index.
     */
    private int notifyPosition;
    private String selectId;
    private int HOMEWORK_TYPE_ALL = 0;//作业类型（全部）
    private int HOMEWORK_TYPE_STAR = 3;//作业类型（星标）
    private int typeSelectedPosition = 0;//筛选类型所选取条目位置
    private int teacherSelectedPosition = 0;//筛选老师列表所选取条目位置
    /**
     * Holds only HOMEWORK_TYPE_ALL (0) or HOMEWORK_TYPE_STAR (3), is sent to every loadHomework
     * call, and is passed to the detail screen as "SubmitFlag".
     */
    private int homeworkType = HOMEWORK_TYPE_ALL;
    /**
     * Stays null until a row is picked in the teacher popup.
     */
    private String teacherId = null;//作业筛选list中老师
    private TextView tv_filter_type, tv_filter_teacher;
    /**
     * Defaults to true; newInstance and onCreate can turn it off, which leaves the header hidden.
     */
    private boolean showHeader = true;
    private HomeworkListPresenter mPresenter = new HomeworkListPresenter(this);
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it listens only while the
     * view exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 with the current filters when new homework is announced.
            if ("cn.com.belterix.homework.HAS_NEW".equals(intent.getAction())){
                page = 1;
                mPresenter.loadHomework(app.getHost().getId(), teacherId, homeworkType, page, pageLimit);
            }
        }
    };

    /**
     * The flag travels in the arguments Bundle, so it is still there when the framework re-creates
     * the fragment through its no-arg constructor.
     */
    public static HomeWorkListFragment newInstance(boolean showHeader) {
        HomeWorkListFragment fragment = new HomeWorkListFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("showHeader", showHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key also yields true, matching the field default.
            showHeader = bundle.getBoolean("showHeader", true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_homework;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Created once and reused, so the adapter always wraps the same datas list; the code below
        // mutates datas and calls notifyDataSetChanged instead of replacing the adapter.
        if (mAdapter == null) {
            mAdapter = new HomeWorkListAdapter(app, datas);
        }
        return mAdapter;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View view) {
        super.onCreateView(inflater, view);
        // Roles are read once per view creation. isTeacher controls the plus button and the
        // isAuthor extra, and isStudent decides which result fields onActivityResult applies.
        isTeacher = app.getHost().isTeacher();
        isStudent = app.getHost().isStudent();

        // Filter tabs and the star toggle are set up only for students and parents; for other
        // roles ll_filter, tv_filter_type and tv_filter_teacher are never assigned.
        if (app.getHost().isStudent() || app.getHost().isParent()) {
            ll_filter = view.findViewById(R.id.ll_filter);
            ll_filter.setVisibility(View.VISIBLE);
            tv_filter_type = (TextView) view.findViewById(R.id.tv_filter_type);
            tv_filter_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state highlights the tab while its popup is open, and the
                    // popup's dismiss listener clears it.
                    v.setSelected(true);
                    showTypeListPopup();
                }
            });
            tv_filter_teacher = (TextView) view.findViewById(R.id.tv_filter_teacher);
            tv_filter_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    showTeacherListPopup();
                }
            });

            mAdapter.setStarListener(new HomeWorkListAdapter.OnStarListener() {
                @Override
                public void onStar(View view, HomeWorkDTO dto) {
                    // An unstarred item (0) requests star 1, and any other value requests 0; the
                    // local star value changes in onMarkStarSuccess once the presenter reports
                    // success.
                    if (dto.getStar() == 0){
                        mPresenter.requestMarkStar(app.getHost().getId(), dto, 1);
                    }else{
                        mPresenter.requestMarkStar(app.getHost().getId(), dto, 0);
                    }
                }
            });
        }

        if (showHeader){
            View headView = view.findViewById(R.id.header);
            headView.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) headView.findViewById(R.id.header_title);
            titleView.setText(R.string.appliction_homework);
        }
        // Looked up for every role but shown only to teachers; its click is bound by the generated
        // ViewBinder.
        plus = view.findViewById(R.id.header_plus);
        if (isTeacher) {
            plus.setVisibility(View.VISIBLE);
        }

        // Registered with the activity and paired with the unregister in onDestroyView.
        IntentFilter filter = new IntentFilter("cn.com.belterix.homework.HAS_NEW");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * A user without a class gets the join-class dialog instead of the homework publishing screen.
     */
    @OnClick(R.id.header_plus) public void showOptListPopup(){
        boolean isPublish = AppContext.getInstance().getSettingManager().isHaveClass();
        if (!isPublish) {
            UIhelper.showJoinClassDialog(getActivity(), null);
        } else {
            UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_HOMEWORK, false);
        }
    }

    /**
     * Pops the activity's support fragment back stack rather than finishing the activity.
     */
    @OnClick(R.id.header_back) public void onBackPressed(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes onRefresh(results) replace datas, and the handler
        // message scrolls the list to the top.
        page = 1;
        mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
        updateEmptyStatus(false);
        mPresenter.loadHomework(app.getHost().getId(), teacherId, homeworkType, page, pageLimit);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onLoadError steps it back, so a failed page is asked for
        // again. For example, if page 2 fails, page returns to 1 and the next load-more requests
        // 2.
        page++;
        mPresenter.loadHomework(app.getHost().getId(), teacherId, homeworkType, page, pageLimit);
    }

    public void refreshPageData() {
        // Waits 200 ms, then starts the refresh through mHandler's looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.startRefresh();
            }
        }, 200);
    }

    @Override
    public void onListItemClick(ListView parent, View view, int rawPosition, long id) {
        // Removes header rows to get a datas index. For example, rawPosition 4 with one header
        // gives 3, and if datas holds 3 items, index 3 is the footer and the click is ignored.
        int position = rawPosition - mListView.getHeaderViewsCount();
        if (position == datas.size()) {
            return;//点击Footer直接返回
        }
        HomeWorkDTO selectedWork = datas.get(position);
        // Marks the item read only in the local list, and the adapter redraws at once.
        selectedWork.setReaded(1);//点击后标记已读
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.setClass(app, HomeWorkContentActivity.class);
        Bundle bundle = new Bundle();
        selectId = selectedWork.getId();
        bundle.putString("HomeWorkId", selectId);
        bundle.putInt("Star", selectedWork.getStar());
        bundle.putString("StdCount", selectedWork.getStdCount());
        bundle.putInt("submitCount", selectedWork.getSubmitCount());
        // The current type filter goes to the detail screen as "SubmitFlag"; isAuthor is added
        // only for teachers.
        bundle.putInt("SubmitFlag", homeworkType);
        bundle.putInt("HasCorrected", selectedWork.getHasCorrected());
        if (isTeacher)
            bundle.putBoolean("isAuthor", true);
        intent.putExtras(bundle);
        // Saved with selectId so onActivityResult can find this row again; the request code 0 is
        // not checked on return.
        notifyPosition = position;
        startActivityForResult(intent, 0);
    }

    private void showTypeListPopup(){
        // Built once and reused; on each bind the adapter compares typeSelectedPosition with the
        // row position to color the chosen row and show its check image.
        if (mTypeListWindow == null) {
            final List<String> sorts = new ArrayList<>();
            sorts.add(app.getResources().getString(R.string.homework_type_all));
            sorts.add(app.getResources().getString(R.string.homework_type_star));

            mTypeListWindow = new HomeworkFilterPopupListWindow(getActivity());
            mTypeListWindow.setAdapter(new QuickAdapter<String>(app, R.layout.item_list_popup, sorts) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.text, item);
                    if (typeSelectedPosition == helper.getPosition()) {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            });

            // Screen height minus the navigation bar and two header heights; for example, 1920 −
            // 96 − 2×144 = 1536 px.
            int windowHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() -
                    getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen) * 2;
            mTypeListWindow.setHeight(windowHeight);
            mTypeListWindow.setWidth(UIhelper.getScreenWidth());
            mTypeListWindow.setSelector(R.color.transparent);
            mTypeListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_filter_type.setSelected(false);
                    mTypeListWindow.setWindowAlpha(1f);
                }
            });
            mTypeListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the current type again does nothing and leaves the popup open.
                    // Position 0 maps to HOMEWORK_TYPE_ALL (0), and any other position maps to
                    // HOMEWORK_TYPE_STAR (3).
                    if (typeSelectedPosition != position) {
                        typeSelectedPosition = position;
                        if(position == 0){
                            homeworkType = HOMEWORK_TYPE_ALL;
                        }else {
                            homeworkType = HOMEWORK_TYPE_STAR;
                        }
                        tv_filter_type.setText(sorts.get(position));
                        // The refresh uses the new homeworkType, because every load reads the
                        // field.
                        mListView.startRefresh();
                        mTypeListWindow.dismiss();
                    }
                }
            });
        }

        int[] a = new int[2];
        tv_filter_type.getLocationOnScreen(a);
        // Anchored to the bottom of the window with zero offset.
        mTypeListWindow.showAtLocation(tv_filter_type, Gravity.BOTTOM, 0, 0);
    }

    private void showTeacherListPopup(){
        // The popup is built only in onGetTeacherListSuccess, so each tap fetches the teacher list
        // again.
        mPresenter.getTeacherList();
    }

    @Override
    public void onGetTeacherListSuccess(List<HWTeacherSiftDTO> teacherList) {
        // Each success rebuilds teachers and a new popup. teacherSelectedPosition is kept across
        // rebuilds and indexes the combined list, including the "all" entry.
        teachers.clear();
        HWTeacherSiftDTO allTeacher = new HWTeacherSiftDTO();
        allTeacher.setName(app.getResources().getString(R.string.homework_teacher_filter_all));
        teachers.add(allTeacher);
        mTeacherListWindow = new HomeworkFilterPopupListWindow(getActivity());
        // A null list leaves only the "all" entry.
        if (teacherList != null){
            teachers.addAll(teacherList);
        }
        mTeacherListWindow.setAdapter(new QuickAdapter<HWTeacherSiftDTO>(app, R.layout.item_list_popup, teachers) {
            @Override
            protected void convert(BaseAdapterHelper helper, HWTeacherSiftDTO item) {
                helper.setText(R.id.text, item.getName());
                if (teacherSelectedPosition == helper.getPosition()) {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.img, true);
                } else {
                    helper.setTextColor(R.id.text, getResources().getColor(R.color.black));
                    helper.setVisible(R.id.img, false);
                }
            }
        });
        mTeacherListWindow.setWidth(UIhelper.getScreenWidth());
        mTeacherListWindow.setSelector(R.color.transparent);
        int windowHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() -
                getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen) * 2;
        mTeacherListWindow.setHeight(windowHeight);
        mTeacherListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_filter_teacher.setSelected(false);
                mTeacherListWindow.setWindowAlpha(1f);
            }
        });
        mTeacherListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes teachers, with the "all" entry at 0; the chosen entry's uid
                // becomes teacherId for every later load.
                if (teacherSelectedPosition != position) {
                    teacherSelectedPosition = position;
                    HWTeacherSiftDTO item = teachers.get(position);
                    teacherId = item.getUid();
                    tv_filter_teacher.setText(item.getName());
                    mListView.startRefresh();
                    mTeacherListWindow.dismiss();
                }
            }
        });

        mTeacherListWindow.setWindowAlpha(1f);
        int[] a = new int[2];
        tv_filter_teacher.getLocationOnScreen(a);
        mTeacherListWindow.showAtLocation(tv_filter_teacher, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onRefresh(ArrayList<HomeWorkDTO> results) {
        // An empty result shows the empty state, and the list is replaced rather than merged.
        if (results.size() == 0) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }

        mListView.stopRefresh();
        mListView.stopLoadMore();
        // A short page means there is no more data. With pageLimit 20, 15 results disables pull-up
        // loading, while exactly 20 keeps it enabled.
        if (results.size() < pageLimit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }

        datas.clear();
        datas.addAll(results);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(ArrayList<HomeWorkDTO> results) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (results.size() < pageLimit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }

        // Appends to the existing rows and leaves the empty state as it was.
        datas.addAll(results);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String msg) {
        // The empty state appears only when nothing is loaded, so rows already shown stay visible
        // on failure.
        if (datas.size() == 0) {
            updateEmptyStatus(true);
        }
        // Undoes the increment from onLoadMore, and page never drops below 1 here.
        if (page > 1) {
            page--;
        }
        mListView.setLoadFailed();
        mListView.stopRefresh();
        FoxToast.showWarning(app, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showError(String error) {
        // An empty message falls back to the generic network error string.
        if (StringUtils.isEmpty(error)) {
            FoxToast.showException(app, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
        }else{
            FoxToast.showException(app, error, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onMarkStarSuccess(HomeWorkDTO dto, int star) {
        dto.setStar(star);
        // In the starred filter, an item that loses its star no longer matches and is removed; in
        // the all filter it stays.
        if (HOMEWORK_TYPE_STAR == homeworkType && star == 0){
            datas.remove(dto);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. RESULT_HW_HAD_DELETE removes the row, and
        // RESULT_HW_CONTENT_VIEW patches it.
        // Both act only if the row at notifyPosition still has selectId, which guards against the
        // list having changed meanwhile.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (resultCode) {
                case HomeWorkContentActivity.RESULT_HW_HAD_DELETE:
                    if (notifyPosition < datas.size()) {
                        if (datas.get(notifyPosition).getId().equals(selectId)) {
                            datas.remove(datas.get(notifyPosition));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case HomeWorkContentActivity.RESULT_HW_CONTENT_VIEW:
                    if (notifyPosition < datas.size()) {
                        if (datas.get(notifyPosition).getId().equals(selectId)) {
                            // When the detail screen asks for a page refresh, the whole list
                            // reloads and the per-field patch below is skipped.
                            if (bundle.getBoolean("NeedToRefreshPage")) {
                                mListView.startRefresh();
                                return;
                            }
                            HomeWorkDTO currentDTO = datas.get(notifyPosition);
                            // Students patch the star, teachers patch the count read under
                            // "SubmitCount", and other roles change nothing.
                            if (isStudent){
                                int star = bundle.getInt("Star");
                                if (currentDTO.getStar() != star) {
                                    currentDTO.setStar(star);
                                    // Same rule as onMarkStarSuccess: unstarring inside the star
                                    // filter drops the row.
                                    if (HOMEWORK_TYPE_STAR == homeworkType && star == 0){
                                        datas.remove(datas.get(notifyPosition));
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else if(isTeacher){
                                int count = bundle.getInt("SubmitCount");
                                if (currentDTO.getSubmitCount() != count) {
                                    currentDTO.setSubmitCount(count);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && receiver != null)
            getActivity().unregisterReceiver(receiver);
        // Asks the presenter to clear its tasks once the receiver is removed.
        mPresenter.clearTasks();
    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages do not keep it
     * reachable; once the fragment is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<HomeWorkListFragment> reference;

        public MyHandler(HomeWorkListFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeWorkListFragment fragment = reference.get();
            if (fragment == null)
                return;

            switch (msg.what) {
                // Sent by onRefresh to jump back to the first row.
                case R.id.VIEW_TWEETS_REFRESH_TOP:
                    fragment.mListView.setSelection(0);
                    break;
            }
        }

    }

}
