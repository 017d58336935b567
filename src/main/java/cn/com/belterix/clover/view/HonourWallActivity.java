/*
 * Shows the honour wall of the user whose id comes in the "key_user_center_id" extra, split across
 * two lists. onCreate sets up the header and gives each ListView its own HonourAdapter. initTask
 * then shows a loading window and runs a HonourWallTask with that id. The shared taskListener
 * dismisses the window and fills the lists from getGet and getNo, or otherwise shows the server
 * message or the failure cause. It first returns early if the activity is already destroyed.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.HonourWallTask;
import cn.com.belterix.tweet.adapter.HonourAdapter;
import cn.com.belterix.tweet.entity.HonourWallModle;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

public class HonourWallActivity extends BaseActivity {

    private HeaderView headerView;
    private String suid;
    private LoadingWindow mLoading;

    @Bind(R.id.honours_listview)
    ListView honourListView;
    @Bind(R.id.un_honours_listview)
    ListView unHonourListView;
    /**
     * adapter1 feeds honourListView with the getGet entries; adapter2 feeds unHonourListView with
     * getNo.
     */
    HonourAdapter adapter1,adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_honour_wall);
        suid = getIntent().getStringExtra("key_user_center_id");
        // Without the extra the screen closes. finish() only schedules this, so onCreate
        // returns at once.
        if (suid == null) {
            finish();
            return;
        }
        headerView = new HeaderView(this, ViewType.SETTINGS_SON);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.settings_honour_wall);
        adapter1 = new HonourAdapter(this,honourListView);
        adapter2 = new HonourAdapter(this,unHonourListView);
        honourListView.setAdapter(adapter1);
        unHonourListView.setAdapter(adapter2);
        initTask();
    }

    private void initTask(){
        mLoading = new LoadingWindow(this, getWindow().getDecorView());
        mLoading.show();
        // The cast holds only if the factory returns a HonourWallTask for this argument.
        HonourWallTask task = (HonourWallTask) TaskFactory.getTaskInstance(this, 5);
        task.setTaskListener(taskListener);
        task.execute(suid);
    }

    private void stopAnimotion(){
        mLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        // mLoading is still null if onCreate returned early because the extra was missing.
        if (mLoading != null) mLoading.dismiss();
        super.onDestroy();
    }
    private BaseTask.TaskListener<HonourWallModle> taskListener = new BaseTask.TaskListener<HonourWallModle>() {
        @Override
        public void onSuccess(HonourWallModle modle) {
            // The task can finish after the screen is gone. Returning here keeps it from touching
            // the window or adapters of a destroyed activity.
            if (isDestroyed()) return;
            stopAnimotion();
            if(modle.isSuccess()){
                LogUtils.e(""+modle.getGet().size());
                LogUtils.e(""+modle.getNo().size());
                adapter1.setData(modle.getGet());
                adapter2.setData(modle.getNo());
            }else{
                FoxToast.showToast(HonourWallActivity.this,modle.getMessage(),Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            if (isDestroyed()) return;
            stopAnimotion();
            FoxToast.showWarning(HonourWallActivity.this, exception.getCause().getMessage(), 1000);
        }
    };
}
