/*
 * Shows the class activeness ranking as a paged list inside an activity. onCreate builds the list
 * with a footer row and starts the first load. refreshRankData calls
 * ActivenessApiImpl.getActvnsRank off the main thread for curPage and limit, and its listener
 * appends each page to the shared list, which the adapter then ranks. Footer taps recompute
 * curPage from list and start the next load. The screen switches between the list and no-data
 * containers depending on whether any rows have arrived.
 */
package cn.com.belterix.classcenter.active;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.api.ActivenessApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivenessRankHistoryView extends BaseActivity {

	@Bind(R.id.rank_list_container) View rank_list_container;
	@Bind(R.id.rank_no_data_container) View rank_no_data_container;
	@Bind(R.id.enter_activeness_tv) TextView enter_activeness_tv;
	
	private ActivenessApiImpl api = new ActivenessApiImpl();
	
	private HeaderView headerView;
	private TextView tv_more;
	private ImageView more_loading;
	private View footerView;
	private ListView rankLv;
	private ActivenessRankItemAdapter adapter;
	
	private BaseTask<Void, ActivenessRankResult> loadRankTask;
	/**
	 * One-based page number, set by each footer tap to the page after those already loaded. Loaded
	 * pages pile up in list rather than replacing it.
	 */
	private int curPage = 1;
	private int limit = 10;
	
	private List<ActivenessClassItem> list = new ArrayList<ActivenessClassItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_activeness_history);
		initHeader(savedInstanceState);
		
		rankLv = (ListView)findViewById(R.id.activeness_rank_lv);
		enter_activeness_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		footerView = LayoutInflater.from(this).inflate(R.layout.activeness_rank_list_footerview_layout, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page follows from the rows already loaded, so each tap asks for the next page
				// of limit items, and a failed or cancelled load is asked for again.
				curPage = list.size() / limit + 1;
				tv_more.setVisibility(View.GONE);
				more_loading.setVisibility(View.VISIBLE);
				refreshRankData();
			}
		});
		rankLv.addFooterView(footerView);
		// The footer stays hidden until a load returns rows, so an empty first response never
		// shows a load-more row.
		footerView.setVisibility(View.GONE);
		
		adapter = new ActivenessRankItemAdapter(this, ActivenessRankItemAdapter.VIEW_ACTIVITY);
		rankLv.setAdapter(adapter);
		
		// These two views are looked up after the click listener is set; the listener only reads
		// them on a tap, and by then both are assigned.
		more_loading = (ImageView)footerView.findViewById(R.id.more_loading);
		tv_more = (TextView)footerView.findViewById(R.id.tv_more);
		
		refreshRankData();
	}
	
	private void initHeader(Bundle savedInstanceState){
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.activeness_list);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity and still passes the key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the worker thread if the request is still in flight when the
		// activity goes away.
		if(loadRankTask != null){
			loadRankTask.cancel(true);
		}
		super.onDestroy();
	}

	private void refreshRankData(){
		// Only a task that is still running gets cancelled, so a second footer tap abandons the
		// earlier request and the newer page request takes over.
		if(loadRankTask != null && loadRankTask.getStatus() == AsyncTask.Status.RUNNING){
			loadRankTask.cancel(true);
		}
		loadRankTask = new BaseTask<Void, ActivenessRankResult>() {
			@Override
			protected ActivenessRankResult doInBackground(Void... params) {
				// A fresh empty result is the fallback: on an exception the error goes out through
				// publishProgress and this empty object is still returned.
				ActivenessRankResult rankInfo = new ActivenessRankResult();
				try {
					rankInfo = api.getActvnsRank(curPage, limit);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return rankInfo;
			}
		};
		
		loadRankTask.setTaskListener(new BaseTask.TaskListener<ActivenessRankResult>() {
			
			@Override
			public void onSuccess(ActivenessRankResult obj) {
				if(obj == null){
					return;
				}
				List<ActivenessClassItem> lastWeekRoll = obj.getLastWeekRoll();
				// The no-data view appears only when nothing has loaded yet. If page 2 comes back
				// empty while ten rows exist, the else branch keeps those rows and marks the end.
				if (list.size() == 0 && lastWeekRoll.size() == 0) {
					rank_list_container.setVisibility(View.GONE);
					rank_no_data_container.setVisibility(View.VISIBLE);
				} else {
					rank_list_container.setVisibility(View.VISIBLE);
					rank_no_data_container.setVisibility(View.GONE);
					list.addAll(lastWeekRoll);
					adapter.setList(list);
					
					// A short page is taken as the last one: with limit 10, a page of 7 rows
					// changes the footer text to no more data and makes the footer unclickable, so
					// taps stop loading.
					if(lastWeekRoll.size() < limit){
						tv_more.setText(getResources().getString(R.string.activeness_view_no_more_data));
						footerView.setClickable(false);
					}
					tv_more.setVisibility(View.VISIBLE);
					more_loading.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				
	
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// The thread-pool executor lets this load run without waiting behind other AsyncTasks on
		// the default serial executor.
		loadRankTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
