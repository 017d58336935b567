/*
 * Shows a paged list of announcements for one column, with a row of tabs for that column and its
 * child columns. onCreate reads the column from the intent, builds the tabs and list, and
 * subscribes to MsgObservable for read notices. A pull-to-refresh resets the page counter and a
 * load-more advances it; each call to requestData runs a background task and hands the result to a
 * GetNewestDataTaskListener. That listener keeps the column it was made for and drops replies for
 * any other column, so switching tabs mid-request cannot mix lists. The columnId, page and mList
 * fields are shared by the tab clicks, the requests and the replies.
 */
package cn.com.belterix.announ;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.announ.adapter.AnnouncementNewestAdapter;
import cn.com.belterix.announ.api.AnnouncementApi;
import cn.com.belterix.announ.api.AnnouncementApiImpl;
import cn.com.belterix.announ.bean.AnnouncementClassify;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AnnouncementListActivity extends BaseActivity implements IXListViewRefreshListener,IXListViewLoadMore,Observer{

	@Bind(R.id.header_back)
	RotateImageView ivBack;
	@Bind(R.id.header_title)
	TextView tvTitle;
	@Bind(R.id.layout_top_container)
	LinearLayout layoutTopContainer;
	@Bind(R.id.listView)
    IXListView mListView;
	@Bind(R.id.view_load_fail)
    View nodataView;
	@Bind(R.id.view_http_err)
    View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;
	
	private AnnouncementNewestAdapter mAdapter;
	/**
	 * One API instance serves every request this screen makes.
	 */
	private AnnouncementApi api = new AnnouncementApiImpl();
	private AnnouncementClassify data = null;
	/**
	 * Tab entries: index 0 is the column passed in, then its children in order; tab click handlers
	 * look up their column by this index.
	 */
	private List<AnnouncementClassify> topList = new ArrayList<>();
	private List<SchoolAnnouncement> mList = new ArrayList<SchoolAnnouncement>();
	/**
	 * Column whose announcements are shown now; tab clicks change it and each reply is checked
	 * against it.
	 */
	private String columnId = null;
	private final int PAGESIZE = 15;
	/**
	 * Number of the last page requested; requestData increments it before sending, so 0 means
	 * nothing has been requested yet.
	 */
	private int page = 0;
	
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFREASH = 0x111;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_list);
		Bundle bundle = getIntent().getExtras();
		// Without a serialized column in the extras there is nothing to show, so the screen closes
		// before any view setup.
		if(bundle == null || bundle.getSerializable("data") == null){
			this.finish();
			return;
		}
		this.data = (AnnouncementClassify) bundle.getSerializable("data");
		columnId = data.getId();
		initView();
		setListener();
		// Registration here is paired with deleteObserver in onDestroy so the shared observable
		// does not keep this activity after it is gone.
		MsgObservable.getInstance().addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// If onCreate finished early, no observer was added; removing it anyway does nothing.
		MsgObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

    private void initView(){
        tvTitle.setText(data.getText());
    	// Tabs are built before the list so columnId and the first selected tab agree when the
    	// first load starts.
    	initTopLayout();
        mAdapter = new AnnouncementNewestAdapter(this);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(this);
        mListView.setPullLoadEnable(this);
        mListView.startRefresh();
    }
    
    private void setListener(){
    	ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnnouncementListActivity.this.finish();
			}
		});
    	errFreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 mListView.startRefresh();
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows; subtracting the header count turns the
                // position into an index into mList, and indices outside it are ignored.
                position = position - mListView.getHeaderViewsCount();
                if(position < 0 || mList == null || mList.size() <= position) return;
                SchoolAnnouncement ann = mList.get(position);
                // The column id is stamped onto the item before it is put in the intent, so the
                // detail screen receives the column it was opened from.
                ann.setColumnId(columnId);
                Intent intent = new Intent();
                intent.setClass(AnnouncementListActivity.this, AnnouncementDetailActivity.class);
                intent.putExtra("data", ann);
                startActivity(intent);
            }
        });
    }

    /**
     * type is LOAD_REFREASH or LOAD_MORE and decides in the listener whether the reply replaces or
     * extends mList. The list view is shown again and both placeholders hidden before the request,
     * undoing any earlier no-data or error state.
     */
    private void requestData(final int type){
    	mListView.setVisibility(View.VISIBLE);
    	nodataView.setVisibility(View.GONE);
    	erroView.setVisibility(View.GONE);
        BaseTask<String,List<SchoolAnnouncement>> task = new BaseTask<String, List<SchoolAnnouncement>>(){
			@Override
			protected List<SchoolAnnouncement> doInBackground(String... params) {
				try {
					String colId = params[0];
					String pageNo = params[1];
					String pageSize = params[2];
					// Parameters arrive in the order given at execute time: column id, page
					// number, page size. The first API argument is passed as an empty string.
					return api.getSchoolAnnouncement("", colId, pageNo, pageSize);
				} catch (Exception e) {
					// A failed call returns null and reports the error as a progress value
					// carrying an HttpConnectException.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}

        };
        task.setTaskListener(new GetNewestDataTaskListener(type));
        // Page is pre-incremented: after onRefresh sets it to 0 the request asks for page "1", and
        // the next load-more asks for "2", each of size "15".
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{columnId,(++page)+"",PAGESIZE+""});
    }

    private void initTopLayout() {
    	layoutTopContainer.removeAllViews();
    	topList.clear();
    	topList.add(data);
    	if(data.getChildren() != null){
    		topList.addAll(data.getChildren());
    	}
    	int screenWidth = UIhelper.getScreenWidth();
    	// fewer than five tabs share the screen width, otherwise a fixed width is used
    	int minWidth = (topList.size() < 5) ? screenWidth/topList.size() : 100;
    	for (int i = 0; i < topList.size(); i++) {
    		final String text = topList.get(i).getText().trim();
    		final int index = i;
    		View b = View.inflate(this, R.layout.item_announcement_list_top, null);
    		TextView tvName = (TextView) b.findViewById(R.id.tv_name);
    		tvName.setMinWidth(minWidth);
    		tvName.setText(text);
    		// The parent column's tab starts selected, matching the columnId set in onCreate.
    		if(i == 0){
    			tvName.setSelected(true);
    		}
    		tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselects every tab in the row before selecting the tapped one, so exactly
					// one stays highlighted.
					layoutTopContainer.dispatchSetSelected(false);
					v.setSelected(true);
					// Old rows are cleared at once so the previous column's items do not show
					// while the new column loads.
					mList.clear();
		            mAdapter.notifyDataSetChanged();
					// columnId changes before the refresh starts, so the new request's listener
					// captures the new column and older replies are dropped.
					columnId = topList.get(index).getId();
		    		tvTitle.setText(text);
		    		mListView.startRefresh();
				}
			});
			layoutTopContainer.addView(b);
		}
	}

	/**
	 * Marks the first row whose id matches as read by setting its flag to "1"; an empty id does
	 * nothing, and the adapter is told to redraw only when it exists.
	 */
	private void refreshReadAnnouncement(String announceId){
    	if(!TextUtils.isEmpty(announceId)){
			for (SchoolAnnouncement schoolAnnouncement : mList) {
				if(announceId.equals(schoolAnnouncement.getId())){
					schoolAnnouncement.setYdbj("1");
					break;
				}
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
    }
	
	@Override
	public void onLoadMore() {
		requestData(LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the next request fetch the first page.
		page = 0;
		requestData(LOAD_REFREASH);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only Message notices are handled; any other payload, and any message type but a read
		// announcement, is ignored.
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
			// an announcement has been read; mark it in the list
			case MsgObservable.TYPE_READ_ANNOUNCEMENT:
				SchoolAnnouncement ann = (SchoolAnnouncement) msg.obj;
				if(ann == null) return;
				refreshReadAnnouncement(ann.getId());
				break;
			default:
				break;
			}
		}
	}
	
	private class GetNewestDataTaskListener implements BaseTask.TaskListener<List<SchoolAnnouncement>>{
		int type;
		// The column this request was made for, so a reply for an earlier tab can be ignored.
		String requestColumnId = columnId;
		public GetNewestDataTaskListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onSuccess(List<SchoolAnnouncement> result) {
			// A reply for a column other than the one now shown is dropped whole, leaving the list
			// and its refresh state to the newer request.
			if(!TextUtils.equals(requestColumnId, columnId)) return;
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// An empty first page means the column has no announcements: the list is hidden and
			// the no-data view shown, and mList keeps whatever it held.
			if(CollectionUtils.isEmpty(result) && type == LOAD_REFREASH){
				mListView.setVisibility(View.GONE);
				nodataView.setVisibility(View.VISIBLE);
				return ;
			}
			// A short page means no further pages, so load-more is turned off; a full page of 15
			// turns it back on. Example: 15 items keeps paging, 9 items stops it.
			if(result.size() < PAGESIZE){
				mListView.disablePullLoad();
			}else{
				mListView.setPullLoadEnable(AnnouncementListActivity.this);
			}
			// Refresh replaces the list; load-more appends to it.
			if(type == LOAD_REFREASH){
				mList.clear();
			}
			mList.addAll(result);
			mAdapter.setList(mList);
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			if(!TextUtils.equals(requestColumnId, columnId)) return;
			// The failed page was not loaded, so the next load-more asks for it again.
			if(type == LOAD_MORE) page--;
			FoxToast.showException(AnnouncementListActivity.this.getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// The error view only replaces the list when nothing has been loaded; otherwise the
			// toast alone reports the failure and existing rows stay visible.
			if(CollectionUtils.isEmpty(mList)){
				mListView.setVisibility(View.GONE);
				erroView.setVisibility(View.VISIBLE);
			}
		}
	}
}
