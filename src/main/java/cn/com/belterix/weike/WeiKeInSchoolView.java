/*
 * A list fragment that loads pages of TweetWeiKeDTO groups from WeikePresenter and shows them
 * through PinnedSectionLvAdapter, with a search box and filter labels above the list.
 * Pull-to-refresh sets page to 1 and load-more increments it; both call loadWeike, which picks the
 * new-structure or old query. The presenter answers through onRefresh, onLoadMore or showError.
 * Tapping any filter label opens NewSiftView or SiftView for a result, and onActivityResult stores
 * the chosen filters and restarts the refresh. MsgObservable messages are re-posted through
 * mHandler to patch click counts, and a pay-success broadcast sets a flag that onResume turns into
 * a refresh.
 */
package cn.com.belterix.weike;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.dto.GradeDTO;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.manager.dto.SubjectDTO;
import cn.com.belterix.clover.manager.dto.TeacherDTO;
import cn.com.belterix.clover.utils.DisplayHeaderViewListener;
import cn.com.belterix.clover.view.NewSiftView;
import cn.com.belterix.clover.view.SiftView;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.weike.adapter.PinnedSectionLvAdapter;
import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.mvp.presenter.WeikePresenter;
import cn.com.belterix.weike.mvp.view.IWeikeView;

import com.torrevio.view.BaseFragment;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 晒微课
 */
public class WeiKeInSchoolView extends ListFragment<ArrayList<TweetWeiKeDTO>, TweetWeiKeDTO>
        implements View.OnClickListener, Observer, IWeikeView {
    /**
     * Activity captured in onCreate; startActivity returns early while it is null, and it is the
     * context for the adapter and for the sift screen intents.
     */
    private Activity act;
    private BitmapManager bitmapManager;
    private PinnedSectionLvAdapter adapter;
    /**
     * Page size sent with every query; a response shorter than this is taken as the last page and
     * turns load-more off.
     */
    private static final int limit = 15;
    /**
     * Old-structure filter choices returned by SiftView in a resultCode 0 result, and sent back to
     * it as extras on the next open.
     */
    private GradeDTO gradeDTO;
    private SubjectDTO subjectDTO;
    private TeacherDTO teacherDTO;
    /**
     * Query ids copied out of the DTOs above in onActivityResult; each is set to null when its DTO
     * comes back null.
     */
    private String subjectId = null;
    private String grade = null;
    private String levelId = null;
    private String teacherId = null;
    /**
     * Built with this fragment as its IWeikeView, so its results arrive in onRefresh(ArrayList),
     * onLoadMore(ArrayList) and showError.
     */
    private WeikePresenter mPresenter = new WeikePresenter(this);
    private AppContext appContext;

    @Bind(R.id.search)
    FleafSearchView searchView;
    /**
     * Last submitted query text, sent with every load; it becomes null when cancel is tapped on an
     * empty box, or when an old-structure filter result arrives.
     */
    private String searchParam;

    private DisplayHeaderViewListener mDisplayHeaderViewListener;

    public DisplayHeaderViewListener getDisplayHeaderViewListener() {
        return mDisplayHeaderViewListener;
    }

    public void setDisplayHeaderViewListener(DisplayHeaderViewListener mDisplayHeaderViewListener) {
        this.mDisplayHeaderViewListener = mDisplayHeaderViewListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act and appContext are set here, before onCreateView reads appContext for the teacher
        // and structure checks.
        act = getActivity();
        appContext = (AppContext) act.getApplication();
        bitmapManager = appContext.getBitmapManager();
        // Added here and removed in onDestroy, so update keeps receiving messages even while the
        // view is torn down; onDestroyView only clears the handler queue.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending scroll-to-top and click-count messages, both of which touch list views.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        MsgObservable.getInstance().deleteObserver(this);
        super.onDestroy();
        // The receiver is registered in onCreateView, which may not have run, and
        // unregisterReceiver throws for a receiver that is not registered; the catch absorbs that.
        try {
            getActivity().unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }

    private LoadingDialog dialogLoading;
    /**
     * Only records the payment; the reload itself waits for onResume.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pay_success".equals(action)) {
                refreshDataAfterPay = true;
            }
        }
    };
    private boolean refreshDataAfterPay = false;

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View contentView) {
        super.onCreateView(inflater, contentView);
        // setCanceledOnTouchOutside(false) keeps taps outside the dialog from closing it.
        dialogLoading = new LoadingDialog(getActivity());
        dialogLoading.setCanceledOnTouchOutside(false);

        View view = contentView.findViewById(R.id.id_upload_weike);
        // Only teachers see the upload entry; for everyone else it is GONE, so it takes no space.
        if (appContext.getHost().isTeacher()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new onUploadListener());
        } else {
            view.setVisibility(View.GONE);
        }
        // The hint text is chosen by the same new-structure flag on appContext that decides which
        // sift screen startActivity opens.
        if (appContext.isNewStructCourse()) {
            searchView.setHintText(R.string.et_new_weike_search_hint);
        } else {
            searchView.setHintText(R.string.et_pubweike_search_hint);
        }
        // Submitting stores the query for loadWeike and starts a list refresh; returning false
        // leaves further handling to the search view.
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchParam = query;
                mListView.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Shows the cancel button once any text is typed; clearing the text by hand does
                // not hide it again.
                if (!"".equals(newText)) {
                    searchView.getmSearchButton().setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // The search button is relabelled and acts as a cancel button.
        searchView.getmSearchButton().setText("取消");
        searchView.supportCancelNoStart(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.getmSearchButton().setVisibility(View.GONE);
                // Cancel on an empty box drops the search and reloads. Cancel with text present
                // only clears the box and keeps searchParam, so the list stays filtered by the
                // last submitted query.
                if (searchView.getSearchText().equals("")) {
                    searchParam = null;
                    mListView.startRefresh();
                }
                searchView.clearSearchText();
            }
        });
        // init wires the five filter labels after the upload, dialog and search setup.
        init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pay_success");
        // Registered here and unregistered in onDestroy.
        getActivity().registerReceiver(payReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void init() {
        appContext.dismissMsgState(6);

        // All five labels go to onClick, which opens the same sift screen whichever label is
        // tapped.
        tvGradeSort.setOnClickListener(this);
        tvSubjectSort.setOnClickListener(this);
        tvTeacherSort.setOnClickListener(this);
        tvNewSort.setOnClickListener(this);
        tvSchoolSort.setOnClickListener(this);
    }

    private void loadWeike() {
        // Sends page, limit and searchParam with either query; the flag picks the five
        // new-structure ids or the four old ones.
        if (app.isNewStructCourse()) {
            mPresenter.loadNewTweetOfWeike(page, limit, newLevelId, newSubjectId, newVersionId, newGradeId, newSchoolId, searchParam);
        } else {
            mPresenter.loadTweetOfWeike(page, limit, subjectId, grade, levelId, teacherId, searchParam);
        }
    }

    @Override
    public void onRefresh(ArrayList<TweetWeiKeDTO> newDatas) {
        // The empty view follows only this response: zero items shows it, and any items hide it.
        if (newDatas.size() == 0) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // With limit 15, a page of 15 keeps load-more on and a page of 14 disables it. For 30
        // items in total, page 2 returns 15, and page 3 returns 0 and then disables load-more.
        if (newDatas.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        // Clears and refills datas in place, since that list is the one given to the adapter in
        // getAdapter.
        datas.clear();
        datas.addAll(newDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(ArrayList<TweetWeiKeDTO> newDatas) {
        // Unlike onRefresh, this appends and leaves the empty status as it was.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (newDatas.size() < limit) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        datas.addAll(newDatas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        // The empty view appears only when nothing is shown; rows that are already loaded stay
        // after a failed load.
        if (datas.size() == 0) {
            updateEmptyStatus(true);
        }
        // Undoes the increment from onLoadMore so the next load-more asks for the same page.
        // Example: a failed load of page 3 sets page back to 2, and the next load-more asks for 3
        // again; page 1 stays 1.
        if (page > 1) {
            page--;
        }
        mListView.setLoadFailed();
        mListView.stopRefresh();
        FoxToast.showWarning(getActivity(), errorMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onRefresh() {
        // Resets paging before the load, and hides the empty view while the request runs.
        page = 1;
        updateEmptyStatus(false);
        // The scroll to the top is queued, so it runs later from MyHandler rather than inside this
        // call.
        mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
        loadWeike();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; showError rolls it back if the request fails.
        page++;
        loadWeike();
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Created once and then reused, always backed by the same datas list.
        if (adapter == null) {
            adapter = new PinnedSectionLvAdapter(act, bitmapManager, datas);
        }
        return adapter;
    }

    private class onUploadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Upload opens only after OperAuthorVerify passes; otherwise the join-class dialog is
            // shown.
            if (appContext.OperAuthorVerify()) {
                startActivity(new Intent(getActivity(), WeikeUploadActivity.class).setAction("upload"));
            } else {
                UIhelper.showJoinClassDialog(getActivity(), null);
            }
        }
    }

    /**
     * Shows the grade name for old-structure filters, or the level name for new-structure filters.
     */
    @Bind(R.id.tvGradeSort)
    TextView tvGradeSort;

    /**
     * Shows the chosen subject name in both modes.
     */
    @Bind(R.id.tvSubjectSort)
    TextView tvSubjectSort;

    /**
     * For old-structure filters this label shows the teacher's author name.
     */
    @Bind(R.id.tvTeacherSort)
    TextView tvTeacherSort;    //教材版本

    /**
     * Set only from new-structure results, with the chosen grade.
     */
    @Bind(R.id.tvNewSort)
    TextView tvNewSort;     //新课改年级

    /**
     * Set only from new-structure results.
     */
    @Bind(R.id.tvSchoolSort)
    TextView tvSchoolSort;  //学校

    @Override
    public void onClick(View v) {
        // Every listed id leads to the same startActivity call; any other id is ignored.
        switch (v.getId()) {
            case R.id.tvGradeSort:
            case R.id.tvSubjectSort:
            case R.id.tvTeacherSort:
            case R.id.widget_header_tweet_text_operate:
            case R.id.tvNewSort:
            case R.id.tvSchoolSort:
                startActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Uses request code 0 for both screens; onActivityResult tells the replies apart by resultCode
     * 0 or 10001, not by the request code.
     */
    public void startActivity() {
        if (act == null) return;
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        if (appContext.isNewStructCourse()) {
            intent.setClass(act, NewSiftView.class);

            // Sends the current positions and cached option lists back to NewSiftView.
            extras.putInt("curLevelIndex", curLevelPos);
            extras.putInt("curSubjectIndex", curSubjectPos);
            extras.putInt("curVersionIndex", curVersionPos);
            extras.putInt("curGradeIndex", curGradePos);
            extras.putInt("curSchoolIndex", curSchoolPos);

            // These lists are the option lists from the last 10001 result, and are empty before
            // the first one.
            extras.putSerializable("tempLevel", tempLevelList);
            extras.putSerializable("tempSubject", tempSubjectList);
            extras.putSerializable("tempVersion", tempVersionList);
            extras.putSerializable("tempGrade", tempGradeList);
            extras.putSerializable("tempSchool", tempSchoolList);
        } else {
            intent.setClass(act, SiftView.class);
            extras.putInt("ClassFlag", 1001);
            extras.putParcelable("GradeDTO", gradeDTO);
            extras.putParcelable("SubjectDTO", subjectDTO);
            extras.putParcelable("TeacherDTO", teacherDTO);
        }
        intent.putExtras(extras);
        startActivityForResult(intent, 0);
    }

    /**
     * Called when an old-structure filter result arrives, so the new filter starts without a
     * search term.
     */
    void clearETSearch() {
        searchParam = null;
        searchView.clearSearchText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent leaves every filter and the list unchanged.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // resultCode 0 carries the old-structure DTOs and 10001 the new-structure selections;
            // any other code is ignored.
            switch (resultCode) {
                case 0:
                    clearETSearch();
                    gradeDTO = (GradeDTO) extras.get("GradeDTO");
                    subjectDTO = (SubjectDTO) extras.get("SubjectDTO");
                    teacherDTO = (TeacherDTO) extras.get("TeacherDTO");
                    // A null DTO hides its label and clears its ids, so that filter is removed.
                    if (gradeDTO != null) {
                        tvGradeSort.setVisibility(View.VISIBLE);
                        tvGradeSort.setText(gradeDTO.getLevelGradeName());
                        grade = gradeDTO.getGrade();
                        levelId = gradeDTO.getLevelId();
                    } else {
                        tvGradeSort.setVisibility(View.GONE);
                        grade = null;
                        levelId = null;
                    }
                    if (subjectDTO != null) {
                        tvSubjectSort.setVisibility(View.VISIBLE);
                        tvSubjectSort.setText(subjectDTO.getSubjectName());
                        subjectId = subjectDTO.getSubjectId();
                    } else {
                        tvSubjectSort.setVisibility(View.GONE);
                        subjectId = null;
                    }
                    if (teacherDTO != null) {
                        tvTeacherSort.setVisibility(View.VISIBLE);
                        tvTeacherSort.setText(teacherDTO.getAuthorName());
                        teacherId = teacherDTO.getTeacherId();
                    } else {
                        tvTeacherSort.setVisibility(View.GONE);
                        teacherId = null;
                    }
                    // Reloads page 1 with the new filters.
                    mListView.startRefresh();
                    break;
                case 10001:
                    // Bundle.getInt returns 0 for a missing key, which matches the fields'
                    // starting index.
                    curLevelPos = extras.getInt("curLevelIndex");
                    curLevel = (SiftDTO) extras.getSerializable("curLevel");
                    // Cleared before addAll, so an absent list leaves the cache empty rather than
                    // keeping old entries.
                    tempLevelList.clear();
                    if (extras.getSerializable("tempLevel") != null) {
                        tempLevelList.addAll(((ArrayList<SiftDTO>) extras.getSerializable("tempLevel")));
                    }
                    if (curLevel != null) {
                        tvGradeSort.setVisibility(View.VISIBLE);
                        tvGradeSort.setText(curLevel.getName());
                        newLevelId = curLevel.getId();
                    } else {
                        tvGradeSort.setVisibility(View.GONE);
                        newLevelId = null;
                    }
                    {
                        curSubjectPos = extras.getInt("curSubjectIndex");
                        curSubject = (SiftDTO) extras.getSerializable("curSubject");
                        tempSubjectList.clear();
                        if (extras.getSerializable("tempSubject") != null) {
                            tempSubjectList.addAll(((ArrayList<SiftDTO>) extras.getSerializable("tempSubject")));
                        }
                        if (curSubject != null) {
                            tvSubjectSort.setVisibility(View.VISIBLE);
                            tvSubjectSort.setText(curSubject.getName());
                            newSubjectId = curSubject.getId();
                        } else {
                            tvSubjectSort.setVisibility(View.GONE);
                            newSubjectId = null;
                        }
                        curVersionPos = extras.getInt("curVersionIndex");
                        curVersion = (SiftDTO) extras.getSerializable("curVersion");
                        tempVersionList.clear();
                        if (extras.getSerializable("tempVersion") != null) {
                            tempVersionList.addAll(((ArrayList<SiftDTO>) extras.getSerializable("tempVersion")));
                        }
                        if (curVersion != null) {
                            tvTeacherSort.setVisibility(View.VISIBLE);
                            tvTeacherSort.setText(curVersion.getName());
                            newVersionId = curVersion.getId();
                        } else {
                            tvTeacherSort.setVisibility(View.GONE);
                            newVersionId = null;
                        }
                        curGradePos = extras.getInt("curGradeIndex");
                        curGrade = (SiftDTO) extras.getSerializable("curGrade");
                        tempGradeList.clear();
                        if (extras.getSerializable("tempGrade") != null) {
                            tempGradeList.addAll(((ArrayList<SiftDTO>) extras.getSerializable("tempGrade")));
                        }
                        if (curGrade != null) {
                            tvNewSort.setVisibility(View.VISIBLE);
                            tvNewSort.setText(curGrade.getName());
                            newGradeId = curGrade.getId();
                        } else {
                            tvNewSort.setVisibility(View.GONE);
                            newGradeId = null;
                        }
                        curSchoolPos = extras.getInt("curSchoolIndex");
                        curSchool = (SiftDTO) extras.getSerializable("curSchool");
                        tempSchoolList.clear();
                        if (extras.getSerializable("tempSchool") != null) {
                            tempSchoolList.addAll(((ArrayList<SiftDTO>) extras.getSerializable("tempSchool")));
                        }
                        if (curSchool != null) {
                            tvSchoolSort.setVisibility(View.VISIBLE);
                            tvSchoolSort.setText(curSchool.getName());
                            newSchoolId = curSchool.getId();
                        } else {
                            tvSchoolSort.setVisibility(View.GONE);
                            newSchoolId = null;
                        }
                        // A single refresh runs after all five filters are applied.
                        mListView.startRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are forwarded; any other data is ignored.
        if (data instanceof Message) {
            Message m = (Message) data;
            // removeMessages first, so repeated notifications with the same what collapse into the
            // latest one. obtainMessage copies what and obj into a new message instead of
            // re-sending the observable's own Message.
            mHandler.removeMessages(m.what);
            mHandler.obtainMessage(m.what, m.obj).sendToTarget();
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive; once the fragment is
     * collected, a message does nothing.
     */
    static class MyHandler extends Handler {
        WeakReference<WeiKeInSchoolView> reference;

        public MyHandler(WeiKeInSchoolView fragment) {
            reference = new WeakReference<WeiKeInSchoolView>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WeiKeInSchoolView fragment = reference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case R.id.VIEW_TWEETS_REFRESH_TOP:
                    fragment.mListView.setSelection(0);
                    break;
                case MsgObservable.TYPE_WEIKE_PLAY:
                    // a weike's click count changed elsewhere; update the shown item
                    WeiKeDTO receiverWeiKe = (WeiKeDTO) msg.obj;
                    // indexOf matches through WeiKeDTO.equals, so the received object need not be
                    // the stored instance; only the first group that holds it is updated.
                    if (fragment.datas != null) {
                        for (TweetWeiKeDTO tweetWeiKeDTO : fragment.datas) {
                            if (tweetWeiKeDTO.datas == null) {
                                continue;
                            }
                            int position = tweetWeiKeDTO.datas.indexOf(receiverWeiKe);
                            if (-1 != position) {
                                // Only the click count is copied onto the stored item.
                                tweetWeiKeDTO.datas.get(position).setClicks(receiverWeiKe.getClicks());
                                fragment.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created with the fragment; onDestroyView empties its queue.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.tweet_weike_layout;
    }

    /**
     * New-structure query ids set from 10001 results; each is null while its label is hidden.
     */
    private String newLevelId = null;
    private String newSubjectId = null;
    private String newVersionId = null;
    private String newGradeId = null;
    private String newSchoolId = null;

    /**
     * Positions returned by NewSiftView and sent back to it on the next open; all start at 0.
     */
    private int curLevelPos = 0;
    private int curSubjectPos = 0;
    private int curVersionPos = 0;
    private int curGradePos = 0;
    private int curSchoolPos = 0;

    /**
     * Items last chosen in NewSiftView; only their name and id are read here.
     */
    private SiftDTO curLevel = null;
    private SiftDTO curSubject = null;
    private SiftDTO curVersion = null;
    private SiftDTO curGrade = null;
    private SiftDTO curSchool = null;

    /**
     * Option lists from NewSiftView, cleared and refilled on every 10001 result.
     */
    private ArrayList<SiftDTO> tempLevelList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempSubjectList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempVersionList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempGradeList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempSchoolList = new ArrayList<SiftDTO>();

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset after starting the refresh, so one pay-success broadcast causes one
        // reload.
        if (refreshDataAfterPay) {
            mListView.startRefresh();
            refreshDataAfterPay = false;
        }
    }
}
