/*
 * Lets the user pick receiving units, shown as schools grouped under headings in an expandable
 * list, and hands the picks back through the event bus. onCreate reads the previous selection from
 * the intent, sets up the list and starts a background fetch, and each pull-to-refresh starts the
 * same fetch again. When results arrive, the schools currently ticked (on the first load, the
 * passed-in selection) are re-ticked on the new data by matching ids, then the adapter is updated
 * and every group is expanded. The header's done action collects every selected school, posts the
 * list and closes the screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.RefreshExpListView;
import cn.com.belterix.document.adapter.DocumentLwSchoolExpLVAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupModel;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.task.GetDocumentSchoolGroupTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DocumentLxChooseSchoolActivity extends BaseActivity implements RefreshExpListView.OnTaskDoingListener {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.listview)
    RefreshExpListView listview;//学校分组列表
    @Bind(R.id.view_empty)
    View view_empty;
    private Activity activity;
    private AppContext appContext;
    private DocumentLwSchoolExpLVAdapter adapter;
    private GetDocumentSchoolGroupTask getDocumentSchoolGroupTask;//获取学校分组需要的异步
    /**
     * Group list shown by the adapter; replaced on each successful fetch and scanned for ticked
     * schools on refresh and on done.
     */
    private List<DocumentSchoolGroupModel> datas = new ArrayList<>();
    /**
     * Filled only in operate, just before it is posted.
     */
    private List<DocumentSchoolChildModel> checkSchoolList = new ArrayList<>();//选中的学校列表
    /**
     * Only the ids of these entries are used, to re-tick schools after a fetch.
     */
    private List<DocumentSchoolChildModel> lastCheckSchoolList = new ArrayList<>();//传过来的上次选择的学校列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_lx_choose_school);
        activity = this;
        appContext = AppContext.getInstance();
        initHeader();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast of the serializable extra stored under the key "checkSchoolListAll".
            lastCheckSchoolList = (List<DocumentSchoolChildModel>) bundle.getSerializable("checkSchoolListAll");
        }
        // Starts with no data; the fetch fills it through adapter.update.
        adapter = new DocumentLwSchoolExpLVAdapter(this, null);
        listview.setAdapter(adapter);
        // The footer is removed, and loadMoreData below is empty, so nothing is paged in.
        listview.removeFooterView();
        listview.setOnTaskDoingListener(this);
        // Passing null hides the standard expand and collapse arrow of the expandable list.
        listview.setGroupIndicator(null);
        listview.setFocusableInTouchMode(true);
        listview.setFocusable(true);
        listview.showHeaderView();

        GetDocumentSchoolGroup();
    }

    private void initHeader() {
        headerTitle.setText("选择收文外单位");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerOperate.setText("完成");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    /**
     * 处理完成的操作
     */
    private void operate() {
        // Walks every group and every child in order and keeps the selected ones, so groups A[a1
        // ticked, a2] and B[b1 ticked] give [a1, b1].
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getSchoolList().size(); j++) {
                if (datas.get(i).getSchoolList().get(j).isSelect()) {//此学校为选中状态
                    checkSchoolList.add(datas.get(i).getSchoolList().get(j));//添加到选中的学校列表中
                }
            }
        }
        // Subscribers of this event receive the list itself, and the screen closes right after
        // posting.
        EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_LW_CHOOSE_OTHER_SCHOOL, checkSchoolList));
        finish();
    }


    @Override
    public void loadMoreData(RefreshExpListView listView) {

    }

    @Override
    public void refreshingData(RefreshExpListView listView) {
        // Reruns the fetch; the success handler carries the current ticks over to the new data.
        GetDocumentSchoolGroup();
    }

    /**
     * 发送获取收件外单位的异步
     */
    private void GetDocumentSchoolGroup() {
        // A fetch still running is cancelled with interruption before its replacement is created;
        // pending or finished tasks are left as they are.
        if (getDocumentSchoolGroupTask != null && getDocumentSchoolGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentSchoolGroupTask.cancel(true);
        }

        getDocumentSchoolGroupTask = new GetDocumentSchoolGroupTask();
        getDocumentSchoolGroupTask.setTaskListener(new BaseTask.TaskListener<DocumentSchoolGroupResult>() {
            @Override
            public void onSuccess(DocumentSchoolGroupResult result) {
                // The refresh indicator is stopped first, whether or not data came back.
                listview.refreshingDataComplete();
                // On a refresh, datas still holds the old list, so the schools ticked there
                // replace lastCheckSchoolList and edits made since opening survive the reload; on
                // the first load datas is empty and the passed-in selection is used.
                if (!CollectionUtils.isEmpty(datas)) {
                    List<DocumentSchoolChildModel> currentCheck = new ArrayList<>();
                    for (int g = 0; g < datas.size(); g++) {
                        for (int c = 0; c < datas.get(g).getSchoolList().size(); c++) {
                            if (datas.get(g).getSchoolList().get(c).isSelect()) {
                                currentCheck.add(datas.get(g).getSchoolList().get(c));
                            }
                        }
                    }
                    lastCheckSchoolList = currentCheck;
                }
                // The server list replaces the old one entirely.
                datas = result.getData();
                if (!CollectionUtils.isEmpty(datas)) {
                    updateEmptyStatus(false);
                    //遍历查看是否有选中的数据
                    for (int j = 0; j < datas.size(); j++) {
                        // A school is ticked when its id equals the id of any remembered entry;
                        // schools with no match keep the select value they arrived with. With
                        // remembered ids {7}, children 7 and 9 leave only 7 newly ticked.
                        for (int k = 0; k < datas.get(j).getSchoolList().size(); k++) {
                            for (int l = 0; l < lastCheckSchoolList.size(); l++) {
                                if (lastCheckSchoolList.get(l).getId().equals(datas.get(j).getSchoolList().get(k).getId())) {
                                    datas.get(j).getSchoolList().get(k).setSelect(true);
                                }
                            }
                        }
                    }
                } else {
                    updateEmptyStatus(true);
                }
                // The adapter is updated in both branches, so an empty result also clears the
                // shown rows.
                adapter.update(datas);
                //全部展开
                for (int i = 0; i < datas.size(); i++) {
                    // Every group is opened; with no groups the loop does nothing.
                    listview.expandGroup(i);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the spinner stops and the error is shown, while datas and the adapter
                // keep the previous list.
                listview.refreshingDataComplete();
                //请求出错
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        // Runs on the shared thread pool instead of the default serial executor.
        getDocumentSchoolGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 更新空窗口
     */
    private void updateEmptyStatus(boolean isEmplty) {
        // Exactly one of the list and the empty placeholder is visible after each call.
        if (isEmplty) {
            listview.setVisibility(View.GONE);
            view_empty.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            view_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running is cancelled when the screen is destroyed.
        if (getDocumentSchoolGroupTask != null && getDocumentSchoolGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentSchoolGroupTask.cancel(true);
        }
    }
}
