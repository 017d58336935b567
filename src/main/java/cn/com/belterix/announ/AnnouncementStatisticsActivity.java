/*
 * Shows read statistics for one school announcement passed in through the launching intent.
 * onCreate reads the announcement, sets the title and tips, wires the back and retry clicks, then
 * calls requestData. requestData shows a loading window and fetches statistics by the announcement
 * id on a background thread pool. The task listener fills the read-count text and list adapter on
 * success, switches to the no-data view on a null result, or to the error view with a warning
 * toast in onFailed. The retry view reruns requestData, which first resets all three views.
 */
package cn.com.belterix.announ;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementStatisticsAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementStatistics;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

public class AnnouncementStatisticsActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView ivBack;
    @Bind(R.id.header_title)
    TextView tvTitle;
    @Bind(R.id.layout_content)
    View container;
    @Bind(R.id.listview)
    ListView mListView;
    @Bind(R.id.tv_read_count_format)
    TextView tvReadCount;
    @Bind(R.id.tv_statistics_tips)
    TextView tvStatisticsTips;

    @Bind(R.id.view_load_fail)
    View nodataView;
    @Bind(R.id.view_http_err)
    View erroView;
    @Bind(R.id.refresh_page)
    View errFreshView;

    /**
     * Each activity instance creates its own API client, and only doInBackground calls it.
     */
    private AnnouncementApi api = new AnnouncementApiImpl();
    /**
     * Set only in onCreate from the intent extra; it stays null when the activity finishes early.
     */
    private SchoolAnnouncement data = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_statistics);

        Bundle bundle = getIntent().getExtras();
        // Without a "data" extra there is no id to query, so the activity closes and returns
        // before requestData, which would otherwise dereference a null data.
        if(bundle == null || bundle.getSerializable("data") == null){
            finish();
            return;
        }
        // The extra has to be a SchoolAnnouncement; any other Serializable type fails this cast.
        data = (SchoolAnnouncement) bundle.getSerializable("data");
        initView();
        setListener();
        requestData();
    }

    private void initView(){
        tvTitle.setText(R.string.read_statistics);
        tvStatisticsTips.setText(Html.fromHtml(getString(R.string.announcement_statistics_tips)));
    }

    private void setListener(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    private void requestData(){
        // Resets visibility so a retry after a no-data or error result shows the content area
        // again.
        container.setVisibility(View.VISIBLE);
        nodataView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        // A fresh loading window is made for each request, and both listener callbacks dismiss it.
        final LoadingWindow loading = new LoadingWindow(this, getWindow().getDecorView());
        loading.show();

        BaseTask<String, AnnouncementStatistics> task = new BaseTask<String, AnnouncementStatistics>(){

            @Override
            protected AnnouncementStatistics doInBackground(String... params) {
                try {
                    String id = params[0];
                    AnnouncementStatistics result = api.getAnnouncementStatistics(id);
                    return result;
                } catch (Exception e) {
                    // An exception from the API is wrapped and passed to publishProgress, and the
                    // method returns null; how BaseTask turns these into onSuccess or onFailed is
                    // decided in BaseTask.
                    publishProgress(new HttpConnectException(e.getMessage()));
                    return null;
                }
            }
        };

        task.setTaskListener(new BaseTask.TaskListener<AnnouncementStatistics>(){
            @Override
            public void onSuccess(AnnouncementStatistics result) {
                if(result != null){
                    // The format string receives the read count first and the unread count second,
                    // and the result is rendered as HTML.
                    tvReadCount.setText(Html.fromHtml(getString(R.string.announcement_read_count, result.getReadCount(), result.getNotreadCount())));
                    AnnouncementStatisticsAdapter adapter = new AnnouncementStatisticsAdapter(AnnouncementStatisticsActivity.this, result.getKeyList(), result.getGyMap());
                    mListView.setAdapter(adapter);
                } else {
                    // A null result swaps the content area for the no-data view; the list keeps
                    // whatever adapter it had.
                    container.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }

                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                loading.dismiss();
                // Failure hides the content and shows the error view, whose refresh child calls
                // requestData again.
                container.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
                FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing on the serial default executor; the id is the task's only parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getId());
    }
}
