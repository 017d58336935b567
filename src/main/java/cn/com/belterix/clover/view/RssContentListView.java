/*
 * Shows the articles of one RSS feed in a pull-to-refresh list and opens a tapped article in a web
 * view. The feed comes from the id and name in the starting intent. onCreate wires the adapter and
 * listeners and starts the first load. Each load resets the screen and runs a background fetch.
 * Its listener either swaps in the new RssContentDTO and redraws, or, if nothing is on screen yet,
 * shows the no-data or error view instead of the list. The adapter, the click handler and the
 * fetch callbacks all share the one rssContentDTO field.
 */
package cn.com.belterix.clover.view;

import android.graphics.Typeface;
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

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.RssApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.RssContentDTO;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.HashMap;
import java.util.Map;

public class RssContentListView extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListView.OnTaskDoingListener{
	
	@Bind(R.id.view_rss_listview)RefreshListView rssListview;
	@Bind(R.id.view_load_fail)View nodataView;
	@Bind(R.id.view_http_err)View erroView;
	
	private HeaderView headerView;
	private ImageView back;

	/**
	 * Last feed that arrived with a list; null until then, and never replaced by a result whose
	 * list is null.
	 */
	private RssContentDTO rssContentDTO;
	/**
	 * Intent extra keys; they must match the strings RssListView uses when it starts this screen.
	 */
	private String RSS_ID = "id";
	private String RSS_NAME = "name";
	private String id ="";
	private String name ="";
	private int TITLE_MAX_LENGTH = 9;
	
	private ImageSpanUtils imageSpanUtils;
	private RssContentAdapter adapter ;
	/**
	 * Bound to the retry control in the error view: shows the list header again and reloads.
	 */
	private View.OnClickListener freshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rssListview.showHeaderView();
			initDataFromNet();
		}
	};
	@Bind(R.id.refresh_page)View errFreshView;
	
	/**
	 * Holds the latest fetch so a new request can cancel one still running.
	 */
	private BaseTask<Void,RssContentDTO> getRssContentTask;
	private RssApiImpl api = new RssApiImpl();
	
	private BitmapManager bitmapManager;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_rss_list);
		appContext = (AppContext) getApplication();
		// The extras are read before the header is built, because the header title is the feed
		// name.
		name = getIntent().getStringExtra(RSS_NAME);
		id = getIntent().getStringExtra(RSS_ID);
		initHeaderview(savedInstanceState);
		// The bitmap manager, and imageSpanUtils set in the adapter constructor, must exist before
		// the list draws a row, since getView uses both.
		bitmapManager = appContext.getBitmapManager();

		adapter = new RssContentAdapter();
		rssListview.setAdapter(adapter);
		rssListview.showHeaderView();
		rssListview.startLoadingAnimation();
		rssListview.removeFooterView();
		
		rssListview.setOnItemClickListener(this);
		rssListview.setOnTaskDoingListener(this);
		errFreshView.setOnClickListener(freshClickListener);
		
		
		initDataFromNet();
	}
	
	private void initHeaderview(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(name);
		back = headerView.getRivBack();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Puts the screen back in list mode before every fetch, so a retry after an error or empty
	 * result shows the list again while loading.
	 */
	public void initDataFromNet(){
		erroView.setVisibility(View.GONE);
		nodataView.setVisibility(View.GONE);
		rssListview.setVisibility(View.VISIBLE);
		getRssContent();
	}
	
	private void freshView(){
		rssListview.refreshingDataComplete();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url = "";
		String image = "";
		Map<String, Object> extraData = new HashMap<String, Object>();
		String title;
		String link;
		String description;
		boolean hasShare = true;
		// Clicked positions run one ahead of the data list, so position 1 reads item 0. A null
		// link leaves the url empty.
		if(rssContentDTO.getList().get(position-1).getLink()!=null){
			link = rssContentDTO.getList().get(position-1).getLink();
			url =link;
		}
		
		if(rssContentDTO.getList().get(position-1).getTitle()!=null){
			title = rssContentDTO.getList().get(position-1).getTitle();
			// Example: a 12-character title becomes its first 9 characters plus "..."; a
			// 9-character title stays whole.
			if(title.length() > TITLE_MAX_LENGTH){
				title = title.substring(0, TITLE_MAX_LENGTH)+"...";
			}
		}else {
			title = getString(R.string.rss_title);
		}
		
		// The description is taken from the clicked row as displayed after imageSpanUtils has
		// processed it, not from the data item.
		description = ((TextView)view.findViewById(R.id.item_rss_content_description)).getText().toString();
		
		// A null or empty image path leaves image as an empty string.
		if(!StringUtils.isEmpty(rssContentDTO.getList().get(position-1).getImage())){
			image = rssContentDTO.getList().get(position-1).getImage();
		}
		extraData.put("key_url",url);
		extraData.put("key_title",title);
		extraData.put("key_content",description);
		extraData.put("key_share",hasShare+"");
		extraData.put("key_imagepath",image);
		UIhelper.goToWebView(this,extraData);
	}

	@Override
	public void refreshingData(RefreshListView refreshListView) {
		initDataFromNet();
	}
	@Override
	public void loadMoreData(RefreshListView refreshListView) {}
	
	class RssContentAdapter extends BaseAdapter {
		public RssContentAdapter() {
			imageSpanUtils = new ImageSpanUtils();
		}

		@Override
		public int getCount() {
			if (rssContentDTO==null || rssContentDTO.getList()==null) {
				return 0;
			}else {
				return rssContentDTO.getList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return rssContentDTO.getList();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RssContentListView.this).inflate(R.layout.item_rss_content, null);			
				viewHolder.imageView=(ImageView)convertView.findViewById(R.id.item_rss_content_photo);
				viewHolder.title = (TextView)convertView.findViewById(R.id.item_rss_content_title);
				viewHolder.description = (TextView)convertView.findViewById(R.id.item_rss_content_description);
				convertView.setTag(viewHolder);
				view = convertView;
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
				view = convertView;				
			}
			// Rows are recycled, so text is cleared first. Otherwise a row whose new item has no
			// title or description would keep showing the previous item's.
			viewHolder.title.setText("");
			viewHolder.description.setText("");
			viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			//加载title
			if(rssContentDTO!=null && rssContentDTO.getList()!=null && rssContentDTO.getList().get(position).getTitle()!=null){
				viewHolder.title.setText(rssContentDTO.getList().get(position).getTitle());			
			}
			//加载description
			if(rssContentDTO!=null && rssContentDTO.getList()!=null && rssContentDTO.getList().get(position).getDescription()!=null){
				imageSpanUtils.setImgTextView(viewHolder.description,rssContentDTO.getList().get(position).getDescription());
			}
			// 加载图片
			if(rssContentDTO!=null && rssContentDTO.getList()!=null && rssContentDTO.getList().get(position).getImage()!=null){
				bitmapManager.displayImage(rssContentDTO.getList().get(position).getImage(), viewHolder.imageView);
		
			}else {
				// Clearing the image keeps a recycled row from showing the previous item's
				// picture.
				viewHolder.imageView.setImageDrawable(null);
			}
			return view;
		}

		class ViewHolder {
			ImageView imageView;
			TextView title;
			TextView description;
		}
	}
	
	/**
	 * Example: 5 items before and 8 after gives 3 and the counted message. A zero or negative
	 * difference gives the no-new-items message.
	 */
	private void showToast(int freshNum){
		if (freshNum <= 0) {
			FoxToast.showToast(RssContentListView.this, getString(R.string.item_no_rss_refreshed),Toast.LENGTH_SHORT);
		} else {
			FoxToast.showToast(RssContentListView.this, getString(R.string.item_rss_refreshed,freshNum), Toast.LENGTH_SHORT);
		} 	
	}
	
	/**获取rss内容列表*/
	private void getRssContent() {
		// Only one fetch runs at a time. A running one is cancelled, and a fresh task is built
		// each time because an AsyncTask can execute only once.
		if(getRssContentTask!=null && getRssContentTask.getStatus()==AsyncTask.Status.RUNNING){
			getRssContentTask.cancel(true);
		}
		getRssContentTask = new BaseTask<Void,RssContentDTO>() {
			@Override
			protected RssContentDTO doInBackground(Void... params) {
				RssContentDTO rssContentDTO = new RssContentDTO();
				try {
					// A connection failure is handed to publishProgress instead of being thrown,
					// and the task still returns the empty DTO created above.
					rssContentDTO = api.getRssContentList(id);
				} catch (HttpConnectException ce) {
					this.publishProgress(ce);
				}
				return rssContentDTO;
			}
		};
		getRssContentTask.setTaskListener(new BaseTask.TaskListener<RssContentDTO>() {
			@Override
			public void onSuccess(RssContentDTO result) {
				// A missing result or list counts as zero new items. The no-data view replaces the
				// list only when nothing was loaded before, so an older list stays visible.
				if (result == null || result.getList() == null) {
					showToast(0);
					if (rssContentDTO == null|| rssContentDTO.getList() == null || rssContentDTO.getList().size() == 0) {
						nodataView.setVisibility(View.VISIBLE);
						rssListview.setVisibility(View.GONE);
					}
				}else {
					// The count toast is skipped on the first load, when there is no earlier list
					// to compare with.
					if (rssContentDTO != null && rssContentDTO.getList() != null) {
						showToast(result.getList().size() - rssContentDTO.getList().size());
					}
				}
				
				if (result != null && result.getList() != null) {
					rssContentDTO = result;
					freshView();
				}
				// Ends the refresh state on every path, including those that skip freshView.
				rssListview.refreshingDataComplete();
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
				rssListview.refreshingDataComplete();
				// The error view appears only when no earlier data exists; otherwise the old list
				// stays and the toast alone reports the failure.
				if (rssContentDTO == null|| rssContentDTO.getList() == null || rssContentDTO.getList().size() == 0) {
					erroView.setVisibility(View.VISIBLE);
					rssListview.setVisibility(View.GONE);
				}
			}
		});
		getRssContentTask.execute();
	}

}
