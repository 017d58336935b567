/*
 * Lists the available RSS feeds by name in a pull-to-refresh list and opens the article screen for
 * a tapped feed. onCreate sets up the header, the list and its listeners, then starts the first
 * load. Each load hides the empty and error views and runs a background fetch. Its listener either
 * copies the fetched items into rssItemsList and redraws the list, or, when no feeds were shown
 * before, swaps the list for the no-data or error view.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.RssApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.dto.RssItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RssListView extends BaseActivity implements RefreshListView.OnTaskDoingListener,View.OnClickListener,AdapterView.OnItemClickListener{
	
	@Bind(R.id.view_rss_listview) RefreshListView rssListview;
	@Bind(R.id.view_load_fail) View nodataView;
	@Bind(R.id.view_http_err) View erroView;

	private HeaderView headerView;
	private ImageView back;
	private RssAdapter rssAdapter;
	/**
	 * Backing list for the adapter. It stays empty until the first non-empty fetch and is refilled
	 * on each later one.
	 */
	private ArrayList<RssItem> rssItemsList = new ArrayList<RssItem>();
	/**
	 * Keys of the extras sent to RssContentListView, which reads them back with the same strings.
	 */
	private String RSS_ID = "id";
	private String RSS_NAME = "name";
	private View.OnClickListener freshClickListener = new View.OnClickListener() {					
		@Override
		public void onClick(View v) {
			rssListview.showHeaderView();
			initDataFromNet();
		}
	};
	@Bind(R.id.refresh_page)View errFreshView;
	
	/**
	 * Kept so a newer load can cancel one still running.
	 */
	private BaseTask<Void,List<RssItem>> getRssListTask;
	private RssApiImpl api = new RssApiImpl();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_rss_list);
		initHeaderview(savedInstanceState);
		
		rssListview.removeFooterView();
		rssListview.showHeaderView();
		rssListview.startLoadingAnimation();
		
		rssAdapter = new RssAdapter();
		rssListview.setAdapter(rssAdapter);
		rssListview.setOnTaskDoingListener(this);
		rssListview.setOnItemClickListener(this);
		errFreshView.setOnClickListener(freshClickListener);
		
		initDataFromNet();
	}
	
	private void initHeaderview(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.rss_header);
		back = headerView.getRivBack();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initDataFromNet(){
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		rssListview.setVisibility(View.VISIBLE);
		getRssList();
	}

	@Override
	public void refreshingData(RefreshListView rlv) {
		initDataFromNet();	
	}

	@Override
	public void loadMoreData(RefreshListView rlv) {}

	private void freshView() {
		rssListview.refreshingDataComplete();
		rssAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, RssContentListView.class);
		// Positions run one ahead of rssItemsList, so position 1 opens the first feed, passing its
		// id and name.
		intent.putExtra(RSS_ID, rssItemsList.get(position-1).getId());
		intent.putExtra(RSS_NAME, rssItemsList.get(position-1).getName());
		startActivity(intent);
	}
	
	class RssAdapter extends BaseAdapter{
		public RssAdapter() {
			
		}
		@Override
		public int getCount() {
			return rssItemsList == null? 0: rssItemsList.size();
		}

		@Override
		public Object getItem(int position) {
			return rssItemsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(RssListView.this).inflate(R.layout.rss_list_item, null);
				holder.tv=(TextView)convertView.findViewById(R.id.rss_tv);
				convertView.setTag(holder);
				view = convertView;
			}else {
				holder = (ViewHolder)convertView.getTag();
				view = convertView;				
			}
			// Each row shows only the feed name, overwriting whatever the recycled row held.
			holder.tv.setText(rssItemsList.get(position).getName());
			return view;
		}
		
		class ViewHolder{
			TextView tv;
		}
		
	}
	
	
	private void showToast(int freshNum){
		if (freshNum <= 0) {
			FoxToast.showToast(RssListView.this, getString(R.string.item_no_rss_refreshed),Toast.LENGTH_SHORT);
		} else {
			FoxToast.showToast(RssListView.this, getString(R.string.item_rss_refreshed,freshNum), Toast.LENGTH_SHORT);
		} 	
	}

	/** 获取rss频道列表 */
	private void getRssList() {
		// A running fetch is cancelled first, and a new task is built each time because an
		// AsyncTask executes only once.
		if(getRssListTask!=null && getRssListTask.getStatus()==AsyncTask.Status.RUNNING){
			getRssListTask.cancel(true);
		}
		getRssListTask = new BaseTask<Void,List<RssItem>>() {
			@Override
			protected List<RssItem> doInBackground(Void... params) {
				List<RssItem> result = new ArrayList<RssItem>();
				try {
					// Any exception, not only a connection error, is wrapped in an
					// HttpConnectException and published, and the empty list is returned.
					result = api.getRssList();
				} catch (Exception e) {
					this.publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		getRssListTask.setTaskListener(new BaseTask.TaskListener<List<RssItem>>() {
			@Override
			public void onSuccess(List<RssItem> result) {
				// Example: 4 feeds shown and 6 fetched gives 2. The count toast appears only when
				// feeds were shown before, so the first load is silent.
				int freshNum = result.size() - rssItemsList.size();
				if(!CollectionUtils.isEmpty(result)){
					if(!CollectionUtils.isEmpty(rssItemsList)){
						showToast(freshNum);
					}						
					// Old items are dropped, so the list mirrors the latest fetch.
					rssItemsList.clear();
					rssItemsList.addAll(result);
					freshView();
				}else{
					showToast(0);
					rssListview.refreshingDataComplete();
					if (rssItemsList.size() == 0) {
						rssListview.setVisibility(View.GONE);
						nodataView.setVisibility(View.VISIBLE);
					}
				}
				
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
				rssListview.refreshingDataComplete();
				// The error view replaces the list only when no feeds have been loaded yet.
				if(rssItemsList.size() == 0){
					rssListview.setVisibility(View.GONE);
					erroView.setVisibility(View.VISIBLE);
				}
				
			}
		});
		getRssListTask.execute();
	}
	
}
