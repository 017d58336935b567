/*
 * Fetches the newest version's release notes and shows them under a version title. onCreate sets
 * the layout and header, shows a loading window over the decor view, then calls loadData. loadData
 * runs the version check in a BaseTask on the shared thread pool. The task listener dismisses the
 * loading window and then either fills the two text views from the result or, on failure, falls
 * back to the installed version name. onDestroy cancels a task that is still running.
 */
package cn.com.belterix.clover.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.app.AppService;
import cn.com.belterix.clover.manager.app.AppServiceImpl;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.lechat.core.entity.Update;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

public class UpdateIntroduce extends BaseActivity {

    private LoadingWindow mLoading;
    private AppService appService;
    private HeaderView headerView;
    private BaseTask<Void,Update> mTask;

    @Bind(R.id.info)  TextView tvInfo;
    @Bind(R.id.title) TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_introduce);
        appService = new AppServiceImpl();
        headerView = new HeaderView(this, ViewType.STUDENT_GROUP);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.view_about_update_introduce);
        mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
        loadData();
    }

    private void loadData(){
        // An earlier task that is still running is cancelled so that two results cannot both fill
        // the views.
        if(mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
            mTask.cancel(true);
        }
        mTask = new BaseTask<Void,Update>(){
            @Override
            protected Update doInBackground(Void... params) {
                try {
                    return appService.isExistNewVersion(UpdateIntroduce.this);
                } catch (Exception e) {
                    // An exception is wrapped in HttpConnectException and published as progress,
                    // and the method then returns null.
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        mTask.setTaskListener(new BaseTask.TaskListener<Update>() {
            @Override
            public void onSuccess(Update result) {
                mLoading.dismiss();
                // A null result, or one with no info text, only hides the loading window and
                // leaves both views unchanged.
                if (result != null && result.getInfo() != null) {
                    tvInfo.setText(result.getInfo());
                    String name = result.getShowName();
                    // The name falls back from showName to versionName to version; for example, an
                    // empty showName with versionName 2.1 gives the versions label followed by
                    // 2.1.
                    if (TextUtils.isEmpty(name)) name = result.getVersionName();
                    if (TextUtils.isEmpty(name)) name = result.getVersion();
                    tvTitle.setText(getString(R.string.view_about_versions)+name);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                mLoading.dismiss();
                initEmptyTips();
            }
        });
        // With the thread pool executor, this task runs alongside other AsyncTasks instead of
        // waiting in the serial queue.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the installed package's versionName as the title and the no_function text as the body;
     * if the package lookup fails, that same text appears as a toast instead.
     */
    private void initEmptyTips() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            if (packageInfo != null) {
                tvTitle.setText(getString(R.string.view_about_versions)
                        + packageInfo.versionName);
                tvInfo.setText(R.string.no_function);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FoxToast.showToast(UpdateIntroduce.this.getApplicationContext(), R.string.no_function, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a task still in the RUNNING state is cancelled; clearing its listener and the field
        // detaches it from this activity.
        if(mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
            mTask.cancel(true);
            mTask.setTaskListener(null);
            mTask = null;
        }
    }
}
