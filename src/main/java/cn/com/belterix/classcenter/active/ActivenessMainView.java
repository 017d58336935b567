/*
 * Main class activeness screen: it lists the user's classes with their activeness, links to the
 * rules page and the ranking history, and lets the user power a class. Pull-to-refresh scrolls the
 * list to the top through MyHandler and starts a background load. That load's result replaces the
 * contents of classList, the same list object the adapter draws from. Powering a class runs a
 * second background task and, on success, restarts the refresh half a second later so new ranks
 * and support flags are read back. At most one task of each kind is kept, and a running one is
 * cancelled before a new one starts.
 */
package cn.com.belterix.classcenter.active;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.api.ActivenessApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivenessMainView extends BaseActivity{

    private View emptyView;
    private IXListView rankLv;
    private TextView ruleButton;
    private TextView rankButton;
    private BaseTask<Void, ActivenessMyClassesResult> loadSupportClassTask;
    private BaseTask<Void, ActivenessClassItem> powerSupportTask;
    private ActivenessApiImpl api = new ActivenessApiImpl();
    /**
     * Created here and again in initView; the adapter must be built from the list that later
     * refreshes fill, since they change it in place.
     */
    private List<ActivenessClassItem> classList = new ArrayList<>();
    private ActivenessClassListAdapter classActivenessAdapter;
    /**
     * Handler tied to the looper of the thread that constructs the activity, the main thread. It
     * is used for the scroll-to-top message and for the delayed refresh after powering.
     */
    private MyHandler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activeness_main);
        initHeader();
        initView();
    }

    private void initView(){
        rankLv = (IXListView)findViewById(R.id.myclass_list);
        emptyView = findViewById(R.id.empty_view);
        ruleButton = (TextView) findViewById(R.id.rule_detail_bt);
        rankButton = (TextView) findViewById(R.id.activiness_list_bt);
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivenessMainView.this, ActivenessActivityRulesView.class);
                startActivity(intent);
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivenessMainView.this, ActivenessRankHistoryView.class);
                startActivity(intent);
            }
        });
        classList = new ArrayList<>();
        classActivenessAdapter = new ActivenessClassListAdapter(this, classList);
        // A refresh first queues a scroll to the top of the list, then starts a new load.
        rankLv.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
                refreshClassList();
            }
        });

        rankLv.setAdapter(classActivenessAdapter);
        // Asks the list to start its refresh so data is loaded when the screen opens.
        rankLv.startRefresh();
        classActivenessAdapter.setButtonItemClickListener(new ActivenessClassListAdapter.ButtonItemClickListener() {
            @Override
            public void onSupportButtonClick(long classId) {
                powerSupport(classId);
            }
        });

    }

    private void initHeader(){
        ((TextView) findViewById(R.id.header_title)).setText(R.string.class_activeness);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivenessMainView.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and the delayed refresh runnable so they do not touch the list
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void refreshClassList(){
        // Only a running load is cancelled; a pending or finished one is simply replaced.
        if (loadSupportClassTask != null && loadSupportClassTask.getStatus() == AsyncTask.Status.RUNNING){
            loadSupportClassTask.cancel(true);
        }
        loadSupportClassTask = new BaseTask<Void,ActivenessMyClassesResult>() {

            @Override
            protected ActivenessMyClassesResult doInBackground(Void... params) {
                ActivenessMyClassesResult getsupportResult = new ActivenessMyClassesResult();
                try {
                    getsupportResult = api.getMyClassActvnsInfo();
                } catch (Exception e) {
                    // On failure the error is published as progress, and the empty result created
                    // above is still returned.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return getsupportResult;
            }

        };
        loadSupportClassTask.setTaskListener(new BaseTask.TaskListener<ActivenessMyClassesResult>() {
            @Override
            public void onSuccess(ActivenessMyClassesResult result) {
                rankLv.stopRefresh();
                rankLv.stopLoadMore();
                // An unsuccessful result hides the list behind the empty view and shows a load
                // error.
                if(!result.isSuccess()){
                    updateEmptyStatus(true);
                    UIhelper.showAddonListException(getApplicationContext());
                    return;
                }
                // A successful but empty list leaves the previous rows and visibility untouched.
                // Otherwise classList is cleared and refilled in place and the adapter notified,
                // since the adapter keeps a reference to that same list.
                if(!CollectionUtils.isEmpty(result.getSupportInfo())){
                    updateEmptyStatus(false);
                    classList.clear();
                    classList.addAll(result.getSupportInfo());
                    classActivenessAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // Failures also stop the refresh and load-more indicators, so the list does not
                // stay in the refreshing state.
                rankLv.stopRefresh();
                rankLv.stopLoadMore();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }

        });
        loadSupportClassTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void powerSupport(final long classId){
        if(powerSupportTask != null && powerSupportTask.getStatus() == AsyncTask.Status.RUNNING){
            powerSupportTask.cancel(true);
        }
        powerSupportTask = new BaseTask<Void, ActivenessClassItem>() {
            @Override
            protected ActivenessClassItem doInBackground(Void... params) {
                ActivenessClassItem data = new ActivenessClassItem();
                try {
                    // The class id is sent as a decimal string, so 42 becomes "42".
                    data = api.powerClassActvns(String.valueOf(classId));
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return data;
            }
        };
        powerSupportTask.setTaskListener(new BaseTask.TaskListener<ActivenessClassItem>() {
            @Override
            public void onSuccess(ActivenessClassItem data) {
                // The returned item is not used; instead a refresh is started after 500 ms to
                // reload the whole list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rankLv.startRefresh();
                    }
                },500);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        powerSupportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows exactly one of the list and the empty view.
     */
    private void updateEmptyStatus(boolean isEmtpy) {
        if (isEmtpy){
            rankLv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            rankLv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Static handler holding the activity only through a WeakReference, so queued messages do not
     * keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler{

        WeakReference<ActivenessMainView> reference;

        public MyHandler(ActivenessMainView mainView) {
            reference = new WeakReference<ActivenessMainView>(mainView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivenessMainView mainView = reference.get();

            // The refresh message uses a resource id as its code and scrolls the list back to the
            // first row.
            if(msg.what == R.id.VIEW_TWEETS_REFRESH_TOP){
                mainView.rankLv.setSelection(0);
            }
        }
    }

}
