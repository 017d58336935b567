/*
 * Shows the top-level announcement categories in a pull-to-refresh list and opens a category
 * screen when a row is tapped. onCreate reads an optional isCloud flag from the intent, sets up
 * the list and starts a refresh. Each refresh runs one background task whose listener replaces the
 * whole list on success, or on failure shows a toast and, if nothing was loaded, the error view.
 * There is no paging: every request fetches the full category list.
 */
package cn.com.belterix.announ;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementMainAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementOneClassify;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnouncementMainActivity extends BaseActivity implements IXListViewRefreshListener{

	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.header_back)
	RotateImageView ivBack;
	@Bind(R.id.listView)
    IXListView mListView;
	@Bind(R.id.view_load_fail)
    View nodataView;
	@Bind(R.id.view_http_err)
    View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;
	
	private AnnouncementMainAdapter mAdapter;
	private AnnouncementApi api = new AnnouncementApiImpl();
	private List<AnnouncementOneClassify> mList = new ArrayList<AnnouncementOneClassify>();
	/**
	 * Passed to the category request; stays false when the intent has no extras or no such key.
	 */
	private boolean isCloud;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_main);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			this.isCloud = bundle.getBoolean("isCloud");
		}
		initView(savedInstanceState);
		setListener();
	}

    private void initView(Bundle savedInstanceState){
        tvTitle.setText(R.string.announcement_title);
        mAdapter = new AnnouncementMainAdapter(this);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(this);
        // The first load begins as a refresh, so the list shows its refresh state until a reply
        // arrives.
        mListView.startRefresh();
    }
    
    private void setListener(){
    	ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnouncementMainActivity.this.finish();
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift list positions; after subtracting their count, positions
                // outside mList are ignored.
                position = position - mListView.getHeaderViewsCount();
                if(position < 0 || mList == null || mList.size() <= position) return;
                Intent intent = new Intent();
                intent.setClass(AnnouncementMainActivity.this, AnnouncementActivity.class);
                // The category is passed to AnnouncementActivity under the key "data", cast to
                // Serializable for the intent.
                intent.putExtra("data", (Serializable) mList.get(position));
                startActivity(intent);
            }
        });
        errFreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Retry from the error view starts a fresh refresh.
				 mListView.startRefresh();
			}
		});
    }

    /**
     * Placeholders are hidden and the list shown before each request, clearing the result of an
     * earlier failure or empty reply.
     */
    private void requestData(){
    	mListView.setVisibility(View.VISIBLE);
    	nodataView.setVisibility(View.GONE);
    	erroView.setVisibility(View.GONE);
        BaseTask<String,List<AnnouncementOneClassify>> task = new BaseTask<String, List<AnnouncementOneClassify>>(){
			@Override
			protected List<AnnouncementOneClassify> doInBackground(String... params) {
				try {
					// A failed call returns null and reports an HttpConnectException as progress
					// instead of throwing.
					return api.getAnnouncementClassify(isCloud);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
        };
        task.setTaskListener(new BaseTask.TaskListener<List<AnnouncementOneClassify>>(){
			@Override
			public void onSuccess(List<AnnouncementOneClassify> result) {
				mListView.stopRefresh();
				// A null or empty result hides the list and shows the no-data view, leaving mList
				// as it was.
				if(result == null || result.size() == 0){
					mListView.setVisibility(View.GONE);
					nodataView.setVisibility(View.VISIBLE);
					return;
				}
				// Successful replies replace the list wholesale, so repeated refreshes never
				// duplicate categories.
				mList.clear();
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				mListView.stopRefresh();
				// The error view replaces the list only when nothing has been loaded; earlier
				// results stay visible otherwise.
				if(CollectionUtils.isEmpty(mList)){
					mListView.setVisibility(View.GONE);
					erroView.setVisibility(View.VISIBLE);
				}
				FoxToast.showWarning(AnnouncementMainActivity.this.getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
			}
        });
        // Runs on the shared thread pool with no parameters, since the request only needs isCloud.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public void onRefresh() {
		requestData();
	}
}
