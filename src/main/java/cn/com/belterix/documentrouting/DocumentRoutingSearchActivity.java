/*
 * Search screen for document routing items, working in one of two modes chosen by the "from"
 * extra, "nw" or "lw". A query starts from either the keyboard search action or a tap on a history
 * entry. Both paths save the keyword in a five-entry history kept in SharedPreferences, switch
 * from the history panel to the result panel, show a loading window and start the task for the
 * current mode. The task's listener rebuilds the parallel lists groupList and iData with one group
 * per non-empty result section, expands every group and toggles the empty view. Tapping a child
 * opens the detail screen with that item and its group's flag and page type.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingSearchAdapter;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchTitleBean;
import cn.com.belterix.documentrouting.task.DocumentRoutingReceiveListSearchTask;
import cn.com.belterix.documentrouting.task.DocumentRoutingWriteListSearchTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingSearchActivity extends BaseActivity {
    @Bind(android.support.design.R.id.search_src_text)
    EditText search_src_text;
    @Bind(R.id.search_clear_button)
    ImageView search_clear_button;
    @Bind(android.support.design.R.id.search_button)
    TextView search_button;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    @Bind(R.id.listview)
    ListView listview;  //最近搜索
    @Bind(R.id.ll_search_history_container)
    LinearLayout llSearchHistoryContainer;
    @Bind(R.id.ll_search_result_container)
    View llSearchResultContainer;

    @Bind(R.id.empty_view)
    View empty_view;
    @Bind(R.id.expand_list_view)
    ExpandableListView expandableListView;
    /**
     * At most one task of each kind is referenced at a time. A new search cancels the previous one
     * if it is still running, and onDestroy cancels both.
     */
    private DocumentRoutingWriteListSearchTask writeListSearchTask;
    private DocumentRoutingReceiveListSearchTask receiveListSearchTask;
    private QuickAdapter<String> searchAdapter;
    private DocumentRoutingSearchAdapter mAdapter;
    //<editor-fold desc="定义变量">
    private Activity ctx;
    private AppContext appContext;
    /**
     * Holds the last submitted query. It is read when a task is built, so it must be set before
     * searchWriteList or searchReceiveList is called.
     */
    private String searchText;
    private InputMethodManager imm;
    private LoadingWindow mLoading;
    /**
     * groupList and iData are parallel: the group at index i owns the child list at index i of
     * iData. The adapter and the child click handler both rely on this alignment.
     */
    private List<DocumentRoutingSearchTitleBean> groupList  = new ArrayList<>();
    private List<List<DocumentRoutingBean>> iData  = new ArrayList<>();
    /**
     * Base preference key, which onCreate extends with the mode and the host id. For mode "lw" and
     * host id 42 it becomes "key_document_routing_search_history_lw42", so each mode and host
     * keeps its own history.
     */
    private String KEY_SEARCH_HISTORY = "key_document_routing_search_history";
    private SharedPreferenceUtils prefer;
    private List<String> historyList = new ArrayList<>();
    /**
     * Set from the intent extras, defaulting to "nw" when that extra is absent. Only "nw" and "lw"
     * start a search.
     */
    private String from;
    //</editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_search);
        // Views must be bound right after setContentView, because initSearch and the adapters
        // below use them.
        ButterKnife.bind(this);
        // Pairs with the unregister call in onDestroy. EventBus delivers BaseEvents to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ctx = this;
        appContext = AppContext.getInstance();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getString("from", "nw");
        }
        // Any other value of from leaves the key without a suffix.
        if (from.equals("nw")){
            KEY_SEARCH_HISTORY = KEY_SEARCH_HISTORY+ "_nw"+appContext.getHost().getId();

        }else if (from.equals("lw")){
            KEY_SEARCH_HISTORY = KEY_SEARCH_HISTORY+"_lw"+appContext.getHost().getId();

        }
        prefer = AppContext.getSharedPreferenceUtils();
        initSearch();
        // History is loaded before the adapter is created. getHistroy may replace historyList with
        // a newly parsed list, and the adapter is built from whatever list the field holds at that
        // point.
        getHistroy();
        searchAdapter = new QuickAdapter<String>(ctx, R.layout.item_document_search_history, historyList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.tv_history, item);
                helper.setOnClickListener(R.id.tv_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping an entry repeats the steps of the keyboard search: save the
                        // keyword, clear the old results, swap panels and run the search for the
                        // current mode.
                        search_src_text.setText(item);
                        searchText = item;
                        //保存搜索
                        saveHistoryKeyword(item);
                        searchAdapter.notifyDataSetChanged();
                        groupList.clear();
                        iData.clear();
                        mAdapter.notifyDataSetChanged();
                        llSearchHistoryContainer.setVisibility(View.GONE);
                        llSearchResultContainer.setVisibility(View.VISIBLE);
                        showLoadingDialog();
                        if ("nw".equals(from)){//搜索拟文
                            searchWriteList();
                        }else if ("lw".equals(from)){
                            searchReceiveList();
                        }
                    }
                });
            }
        };
        listview.setAdapter(searchAdapter);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyList.clear();
                // Stores an empty string, which getHistroy treats as blank, so the history is
                // still empty after the screen is reopened.
                prefer.put(KEY_SEARCH_HISTORY, "");
                searchAdapter.notifyDataSetChanged();
            }
        });
        // Built after initSearch. This works because those listeners touch mAdapter only on user
        // input, which comes after onCreate returns.
        mAdapter = new DocumentRoutingSearchAdapter(groupList,iData,ctx);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(ctx, DocumentRoutingDetailActivity.class);
                Bundle bundle = new Bundle();
                // The positions index the parallel lists directly. For example, groupPosition 1
                // with childPosition 0 opens the first item of the second group that was added.
                DocumentRoutingBean data = iData.get(groupPosition).get(childPosition);
                int flag = groupList.get(groupPosition).getFlag();
                bundle.putString("gwId",data.getGwId());
                bundle.putInt("flag",flag);
                bundle.putInt("pageType", groupList.get(groupPosition).getPageType());
                // Only flags 1 and 5 also pass the user task id.
                if (flag == 1 || flag ==5){
                    bundle.putString("userTaskId",data.getUserTaskId());
                }
                bundle.putSerializable("DocumentRoutingBean",data);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        for (int i = 0; i < groupList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }
    private void initSearch() {
        search_src_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Input that is empty after trimming is
                // ignored, so a query of only spaces leaves the history panel showing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = search_src_text.getText().toString().trim();
                    if (StringUtils.isNotEmpty(searchContent)) {
                        groupList.clear();
                        iData.clear();
                        mAdapter.notifyDataSetChanged();
                        llSearchHistoryContainer.setVisibility(View.GONE);
                        llSearchResultContainer.setVisibility(View.VISIBLE);
                        searchText = searchContent;
                        //保存搜索
                        saveHistoryKeyword(searchContent);
                        searchAdapter.notifyDataSetChanged();
                        showLoadingDialog();
                        if ("nw".equals(from)){//搜索拟文
                            searchWriteList();
                        }else if ("lw".equals(from)){
                            searchReceiveList();
                        }
                    }
                }
                // Returning false means the action is not consumed, so the editor goes on with its
                // default handling.
                return false;
            }
        });

        search_src_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text.
                if (s.length() > 0) {
                    search_clear_button.setVisibility(View.VISIBLE);
                } else {
                    search_clear_button.setVisibility(View.GONE);
                }
            }
        });

        search_clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also returns to the history panel. The previous results stay
                // in the lists until the next search clears them.
                search_src_text.setText("");
                llSearchHistoryContainer.setVisibility(View.VISIBLE);
                llSearchResultContainer.setVisibility(View.GONE);
                search_clear_button.setVisibility(View.GONE);
            }
        });
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button closes the screen instead of starting a search.
                finish();
            }
        });
    }

    /**
     * 保存搜索
     *
     * @param searchKeyword
     */
    private void saveHistoryKeyword(String searchKeyword) {
        // Moves the keyword to the front and caps the list at five. From [a, b, c, d, e],
        // searching c gives [c, a, b, d, e], because removing the duplicate first drops the size
        // to four. Searching f drops e and gives [f, a, b, c, d].
        if (historyList.contains(searchKeyword))
            historyList.remove(searchKeyword);
        if (historyList.size() >= 5)
            historyList.remove(historyList.size() - 1);
        historyList.add(0, searchKeyword);
        // A serialization failure is only logged while the in-memory list is still updated, so the
        // list on screen and the stored history can differ until the next successful save.
        try {
            String json = StringUtils.SceneList2String(historyList);
            prefer.put(KEY_SEARCH_HISTORY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取搜索历史
     */
    private void getHistroy() {
        // Starts empty, so a missing or blank stored value, or a parse failure, leaves no history.
        historyList.clear();
        String history = prefer.getString(KEY_SEARCH_HISTORY);
        if (StringUtils.isNotBlank(history)) {
            try {
                historyList = StringUtils.String2SceneList(history);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideImm() {
        if (imm != null) {
            try {
                // getCurrentFocus returns null when no view has focus. The exception that follows
                // is swallowed, along with any other.
                imm.hideSoftInputFromWindow(DocumentRoutingSearchActivity.this.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 拟文搜索
     */
    private void searchWriteList(){
        // Cancels a still-running earlier search, so that only the task for the current searchText
        // stays referenced.
        if (writeListSearchTask != null && writeListSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
            writeListSearchTask.cancel(true);
        }
        writeListSearchTask = new DocumentRoutingWriteListSearchTask(searchText);
        writeListSearchTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingSearchResult>() {
            @Override
            public void onSuccess(DocumentRoutingSearchResult result) {
                // The loading window is hidden even when the result is null. In that case the
                // lists stay as the caller cleared them and the empty view is left unchanged.
                hideLoadingDialog();
                if (result != null){
                    groupList.clear();
                    iData.clear();
                    // Sections are added in a fixed order and only when they have data. If only
                    // the two notify sections have items, getActionNotify's list becomes group 0
                    // and getDoneNotify's becomes group 1.
                    if (result.getActionFlowMe() != null && !CollectionUtils.isEmpty(result.getActionFlowMe().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(1, 1, "待办流转到我的"));
                        iData.add(result.getActionFlowMe().getData());
                    }
                    if (result.getActionNotify() != null && !CollectionUtils.isEmpty(result.getActionNotify().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(2, 1, "待办知会"));
                        iData.add(result.getActionNotify().getData());
                    }
                    if (result.getDoneFlowMe() != null && !CollectionUtils.isEmpty(result.getDoneFlowMe().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(3, 1, "已办流转到我的"));
                        iData.add(result.getDoneFlowMe().getData());
                    }
                    if (result.getDoneNotify() != null && !CollectionUtils.isEmpty(result.getDoneNotify().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(3, 1, "已办知会"));
                        iData.add(result.getDoneNotify().getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    // Groups are expanded after notifyDataSetChanged, so the adapter already
                    // reports the new group count.
                    for (int i = 0; i < groupList.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    // iData and groupList always grow together, so an empty iData means no section
                    // had items.
                    if (iData.size() ==0){
                        empty_view.setVisibility(View.VISIBLE);
                    }else {
                        empty_view.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other AsyncTasks.
        writeListSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * 来文搜索
     */
    private void searchReceiveList(){
        if (receiveListSearchTask != null && receiveListSearchTask.getStatus() == AsyncTask.Status.RUNNING){
            receiveListSearchTask.cancel(true);
        }
        receiveListSearchTask   = new DocumentRoutingReceiveListSearchTask(searchText);
        receiveListSearchTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingSearchResult>() {
            @Override
            public void onSuccess(DocumentRoutingSearchResult result) {
                hideLoadingDialog();
                if (result != null){
                    groupList.clear();
                    iData.clear();
                    // Follows the same pattern as the write search, with up to six sections added
                    // in this fixed order.
                    if (result.getReceivingRead() != null && !CollectionUtils.isEmpty(result.getReceivingRead().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(6, 3, "待阅"));
                        iData.add(result.getReceivingRead().getData());
                    }
                    if (result.getReceivingRegister() != null && !CollectionUtils.isEmpty(result.getReceivingRegister().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(4, 3, "来文待登记"));
                        iData.add(result.getReceivingRegister().getData());
                    }
                    if (result.getReceivingDoneFlowMe() != null && !CollectionUtils.isEmpty(result.getReceivingDoneFlowMe().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(7, 3, "已办流转到我的"));
                        iData.add(result.getReceivingDoneFlowMe().getData());
                    }
                    if (result.getReceivingActionFlowMe() != null && !CollectionUtils.isEmpty(result.getReceivingActionFlowMe().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(5, 3, "待办流转到我的"));
                        iData.add(result.getReceivingActionFlowMe().getData());
                    }
                    if (result.getReceivingDoneNotify() != null && !CollectionUtils.isEmpty(result.getReceivingDoneNotify().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(7, 3, "已办知会"));
                        iData.add(result.getReceivingDoneNotify().getData());
                    }
                    if (result.getReceivingActionNotify() != null && !CollectionUtils.isEmpty(result.getReceivingActionNotify().getData())) {
                        groupList.add(new DocumentRoutingSearchTitleBean(5, 3, "待办知会"));
                        iData.add(result.getReceivingActionNotify().getData());
                    }
                    mAdapter.notifyDataSetChanged();
                    for (int i = 0; i < groupList.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    if (iData.size() ==0){
                        empty_view.setVisibility(View.VISIBLE);
                    }else {
                        empty_view.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        receiveListSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * show load dialog
     */
    public void showLoadingDialog() {
        // The window is created on first use and reused for later searches.
        if (mLoading == null)
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
    }

    /**
     * hide load dialog
     */
    public void hideLoadingDialog() {
        // Does nothing if no search has shown the window yet, which lets onDestroy call this
        // unconditionally.
        if (mLoading != null)
            mLoading.dismiss();
    }

    /**
     * EventBus finds this handler by its method name. Its body only reads the event's type.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        event.getType();
    }
    @Override
    protected void onDestroy() {
        // Both tasks are cancelled whatever their state. Cancelling a task that has already
        // finished has no effect.
        if (writeListSearchTask != null) {
            writeListSearchTask.cancel(true);
        }
        if (receiveListSearchTask != null) {
            receiveListSearchTask.cancel(true);
        }
        hideLoadingDialog();
        super.onDestroy();
        // Unregisters after super.onDestroy, which ends delivery to onEventMainThread.
        EventBus.getDefault().unregister(this);
    }
}
