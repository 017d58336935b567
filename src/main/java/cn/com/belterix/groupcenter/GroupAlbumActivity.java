/*
 * Shows the albums of one group forum in a pull-to-refresh grid, pages more in on demand, and lets
 * members open, create, publish to or delete albums. onCreate sets the layout and calls initView,
 * which reads the ForumDTO from the intent, wires the listeners and starts a header refresh. A
 * header refresh runs freshAlbum, and taskFreshListener replaces albumList; a footer refresh runs
 * loadMore, and albumTaskListener appends to it. albumList is the shared state: the adapter gets a
 * copy after each change, and clicks, long clicks and deletion index into it. The activity also
 * observes GroupPicUpdateManager and reloads on its "pic" and "freshalbum" notices until onDestroy
 * unregisters it.
 */
package cn.com.belterix.groupcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.PhotoOperPopup;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.bean.GroupDeleteNoticeModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.groupcenter.task.GroupDelAlbumTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,Observer {

	@Bind(R.id.widget_class_pics_fragement_gridview)
	GridView gridView;
	@Bind(R.id.class_picture_pulltofresh)
	PullToRefreshGridView pullToRefreshGridView;
	@Bind(R.id.gridview_container)
	View gridViewContainer;
	@Bind(R.id.view_load_fail)
	View nodataView;
	@Bind(R.id.view_http_err)
	View erroView;
	@Bind(R.id.refresh_page)
	View errFreshView;

	/**
	 * Holds the latest album-list task and is replaced on every refresh or load-more.
	 */
	private GetGroupAlbumTask mTask;
	private BitmapManager bitmapManager;
	private AppContext appContext;
	private HttpUtils httpUtils;
	private FoxConfirmDialog dialogDeleteWarning;
	private LoadingWindow loadingWindow;

	private HeaderView headerView;
	/**
	 * This is the master list, while the adapter keeps its own copy, so every change here must be
	 * followed by setAdaterNoitify before the grid shows it.
	 */
	private List<GroupAlbumListModel> albumList = new ArrayList<GroupAlbumListModel>();
	ForumDTO forumDTO;
	private GridViewAdapter adapter;
	/**
	 * This is the extra key under which onItemClick hands the tapped album to GroupPicActivity.
	 */
	private final String ALBUM = "album";
	private boolean hasMore;// 是否还有更多数据
	/**
	 * page is the 1-based page last requested and limit is the page size. A returned page shorter
	 * than limit marks the end of the data.
	 */
	private int page = 1, limit = 10;

	/**
	 * onItemLongClick sets this index into albumList before it shows the dialog, and the positive
	 * button reads it.
	 */
	int deletePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_album_view);
		appContext = AppContext.getInstance();
		initView(savedInstanceState);
		// The observer is registered here and removed in onDestroy. Until then, update can start
		// reloads.
		GroupPicUpdateManager.getInstance().addObserver(this);
	}

	/**
	 * 刷新相册列表
	 */
	private void freshAlbum() {
		// If the intent carried no forum, no request is sent.
		if (forumDTO != null) {
			// The error and empty views are hidden before the request, so a retry from the error
			// page shows the grid while it loads.
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			mTask = new GetGroupAlbumTask(this);
			mTask.setTaskListener(taskFreshListener);
			// This always asks for page 1, so a pull-down reloads from the start.
			mTask.execute(forumDTO.getId(), forumDTO.getFieldId(), 1L,
					(long) limit);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Raised before the request. onFailed or a non-success result in albumTaskListener lowers
		// it again, so the next attempt asks for the same page.
		page++;
		mTask = new GetGroupAlbumTask(this);
		mTask.setTaskListener(albumTaskListener);
		mTask.execute(forumDTO.getId(), forumDTO.getFieldId(), (long) page,
				(long) limit);
	}

	private void initView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.group_pic);
		headerView.getRivPlus().setVisibility(View.VISIBLE);
		headerView.getRivPlus().setOnClickListener(pluClickListener);
		// The same key is used to pass the forum on to every activity started from here.
		forumDTO = (ForumDTO) getIntent().getParcelableExtra(
				"key_forum_dto");
		bitmapManager = appContext.getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		// 设置监听
		pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
		// 更多监听器
		pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(onScrollListener);
		// The first load is started through the widget instead of by calling freshAlbum, as the
		// retry button and update also do.
		pullToRefreshGridView.headerRefreshing();
		errFreshView.setOnClickListener(freshClickListener);
		// A single dialog is reused for every delete. Which album it removes is decided by
		// deletePosition at the moment the user confirms.
		dialogDeleteWarning = new FoxConfirmDialog(this,R.string.sys_exit_title,R.string.group_notice_delete_album);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The loading window covers the screen during the delete and is dismissed in both
				// callbacks.
				loadingWindow = new LoadingWindow(GroupAlbumActivity.this, getWindow().getDecorView());
				loadingWindow.show();
				final GroupAlbumListModel album = albumList.get(deletePosition);
				GroupDelAlbumTask task = new GroupDelAlbumTask(GroupAlbumActivity.this);
				task.setTaskListener(new BaseTask.TaskListener<GroupDeleteNoticeModel>() {

					@Override
					public void onFailed(HttpConnectException e) {
						FoxToast.showWarning(GroupAlbumActivity.this, e.getCause()
								.getMessage(), 1000);
						if(loadingWindow!=null)
							loadingWindow.dismiss();
					}

					@Override
					public void onSuccess(GroupDeleteNoticeModel result) {
						if(loadingWindow!=null)
							loadingWindow.dismiss();
						if (result.isSuccess()) {
							// The album is removed by object, not by index, and then the adapter
							// copy is refreshed.
							albumList.remove(album);
							adapter.setAdaterNoitify(albumList);
							FoxToast.showToast(GroupAlbumActivity.this,
									R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
						} else {
							FoxToast.showWarning(GroupAlbumActivity.this,
									result.getMsg(), 1000);
						}
					}
				});
				// The album is read from deletePosition when the user confirms. The same album
				// is removed from albumList on success.
				task.execute(forumDTO.getId(),forumDTO.getFieldId(),album.getId());
			}
		}).setOnNegativeButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.hide();
			}
		});

	}

	// 滚动监听
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		private int visibleItemCount; // 当前窗口可见项总数

		private int totalItemCount; // 总数

		private int firstVisibleItem;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 根据 个数 判断是否滚动到底部
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (hasMore) {
					pullToRefreshGridView.showFootView();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;
		}
	};

	private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshGridView view) {
			freshAlbum();
		}
	};
	// 底部刷新
	private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshGridView view) {
			loadMore();
		}
	};

	private BaseTask.TaskListener<GroupAlbumModel> taskFreshListener = new BaseTask.TaskListener<GroupAlbumModel>() {

		@Override
		public void onFailed(HttpConnectException e) {
			// The header animation ends whether the load failed or succeeded.
			pullToRefreshGridView.onHeaderRefreshComplete();
			FoxToast.showWarning(GroupAlbumActivity.this, e.getCause()
					.getMessage(), Toast.LENGTH_SHORT);
			// The error page appears only when nothing has been loaded yet. Otherwise the old
			// albums stay on screen and only a toast is shown.
			if (albumList.size() == 0) {
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSuccess(GroupAlbumModel result) {
			// The empty view is chosen before isSuccess is checked. It shows only when both the
			// current list and the response are empty.
			if (albumList.size() == 0
					&& CollectionUtils.isEmpty(result.getList())) {
				nodataView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			} else {
				nodataView.setVisibility(View.GONE);
				gridViewContainer.setVisibility(View.VISIBLE);
			}
			if (result.isSuccess()) {
				// An empty successful reply leaves albumList and page unchanged, so the old albums
				// stay shown.
				if (!CollectionUtils.isEmpty(result.getList())) {
					albumList.clear();
					albumList.addAll(result.getList());
					// page is reset so the next load-more asks for page 2.
					page = 1;
					// With limit 10, a reply of 7 albums sets hasMore to false. A reply of 10 sets
					// it to true and attaches the footer listener again.
					if (result.getList().size() < limit) {
						// 没有更多数据
						hasMore = false;
					} else {
						hasMore = true;
						pullToRefreshGridView
								.setOnFooterRefreshListener(footRefreshListener);
					}
				}
				pullToRefreshGridView.onHeaderRefreshComplete();
				adapter.setAdaterNoitify(albumList);
			} else {
				FoxToast.showWarning(GroupAlbumActivity.this, result.getMsg(),
						1000);
				pullToRefreshGridView.onHeaderRefreshComplete();
			}
		}
	};;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Reading albumList by position matches the grid because the adapter copy keeps the same
		// order after each notify.
		intent.putExtra(ALBUM, albumList.get(position));
		intent.putExtra("key_forum_dto", forumDTO);
		intent.setClass(GroupAlbumActivity.this, GroupPicActivity.class);
		startActivity(intent);

	}

	class GridViewAdapter extends BaseAdapter {

		/**
		 * getCount and getView read only this copy, never albumList.
		 */
		List<GroupAlbumListModel> adapterList = new ArrayList<GroupAlbumListModel>();

		public GridViewAdapter() {
			super();
		}

		/**
		 * A null list is ignored and the current rows are kept. Otherwise the copy is replaced and
		 * the grid redraws.
		 */
		public void setAdaterNoitify(List<GroupAlbumListModel> list) {
			if (list != null) {
				adapterList.clear();
				adapterList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		/**
		 * getItem returns null and getItemId returns 0. The code here reads albumList by position
		 * instead of using them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewholder = null;
			// Children are inflated and looked up only for a new view. A recycled view carries its
			// holder in the tag.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_class_pics_fragement, null);
				viewholder.number = (TextView) convertView
						.findViewById(R.id.widget_class_pics_fragement_tv_number);
				viewholder.date = (TextView) convertView
						.findViewById(R.id.widget_class_pics_fragement_tv_creatdate);
				viewholder.name = (TextView) convertView
						.findViewById(R.id.widget_class_pics_fragement_tv_name);
				viewholder.im = (ImageView) convertView
						.findViewById(R.id.widget_class_pics_fragement_iv);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			GroupAlbumListModel ae = adapterList.get(position);
			if (ae != null) {
				viewholder.name.setText(ae.getName());
				viewholder.number.setText(ae.getCount() + "张");
				// The dateline is scaled by 1000 in long arithmetic before DateUtils formats it.
				String time = DateUtils.getDateToStr(ae.getDateline() * 1000L);
				viewholder.date.setText(time);
				// An album with pictures shows a thumbnail URL built from the host and getrId,
				// with class_album_defaul as the placeholder. An empty album gets the placeholder
				// directly, so a recycled view never keeps an old thumbnail.
				if (ae.getCount() > 0) {
					String backgroundUrl = Constants.buildThumbPictureUrl(
							httpUtils.getHost(), "" + adapterList.get(position).getrId());
					bitmapManager.displayImage(backgroundUrl,
							viewholder.im, R.drawable.class_album_defaul);
				} else
					viewholder.im.setImageResource(R.drawable.class_album_defaul);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView number;
			TextView date;
			ImageView im;
		}

	}

	private View.OnClickListener pluClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new popup is anchored to the header's plus button on each tap.
			final PhotoOperPopup popupWindow = new PhotoOperPopup(GroupAlbumActivity.this, headerView.getRivPlus());
			popupWindow.setItemClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Create opens GroupAlbumCreateAcitivity and publish opens
					// GroupPublishPicture, each with the forum. Any other id only closes the
					// popup.
					switch (v.getId()) {
					case R.id.item_pop_create:
						intent.putExtra("key_forum_dto", forumDTO);
						intent.setClass(GroupAlbumActivity.this, GroupAlbumCreateAcitivity.class);
						GroupAlbumActivity.this.startActivity(intent);
						break;
					case R.id.item_pop_publish:
						intent.putExtra("key_forum_dto", forumDTO);
						intent.setClass(GroupAlbumActivity.this, GroupPublishPicture.class);
						GroupAlbumActivity.this.startActivity(intent);
						break;
					default:
						break;
					}
					popupWindow.dismiss();
				}
			});
			popupWindow.show();
		}
	};

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		// Delete is offered when the album's uid is not "-1" and the member type is "1" or "2", or
		// when the uid equals the current host's id. Returning true consumes the long press, so no
		// item click follows.
		if(!"-1".equals(albumList.get(position).getUid())
				&& ("1".equals(forumDTO.getMemberType())||"2".equals(forumDTO.getMemberType()))){
			this.deletePosition = position;
			dialogDeleteWarning.show();
		}else if(appContext.getHost().getId().equals(albumList.get(position).getUid())){
			this.deletePosition = position;
			dialogDeleteWarning.show();
		}
		return true;
	}

	private View.OnClickListener freshClickListener =  new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			pullToRefreshGridView.headerRefreshing();
			
		}
	};

	@Override
	public void update(Observable observable, Object data) {
		// Both notices lead to the same reload, and any other data is ignored.
		if("pic".equals(data)){
			pullToRefreshGridView.headerRefreshing();
		}
		if("freshalbum".equals(data)){
			pullToRefreshGridView.headerRefreshing();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregisters the activity so the manager stops calling it after it is destroyed.
		GroupPicUpdateManager.getInstance().deleteObserver(this);
	}

	private BaseTask.TaskListener<GroupAlbumModel> albumTaskListener = new BaseTask.TaskListener<GroupAlbumModel>() {

		@Override
		public void onSuccess(GroupAlbumModel result) {
			// The footer's loading state is ended before the result is handled.
			pullToRefreshGridView.stopLoadMore();
			if (result.isSuccess()) {
				if (!CollectionUtils.isEmpty(result.getList())) {
					for (GroupAlbumListModel album : result.getList()) {
						// An album already in the list is skipped, so one returned again on a
						// later page is not shown twice.
						if (!albumList.contains(album)) {
							albumList.add(album);
						}
					}
					// A short page means there is no more data, so footer pulling is turned off.
					if (result.getList().size() < limit) {
						hasMore = false;
						pullToRefreshGridView.disPullLoad();
					} else {
						hasMore = true;
					}
					adapter.setAdaterNoitify(albumList);
				} else {
					// An empty successful page also ends paging.
					hasMore = false;
					pullToRefreshGridView.disPullLoad();
				}

			} else {
				FoxToast.showWarning(GroupAlbumActivity.this, result.getMsg(),
						1000);
				page--;
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			// The footer is reset, and the toast uses the application context.
			pullToRefreshGridView.onLoadMoreFailed();
			FoxToast.showWarning(appContext, e.getCause().getMessage(),
					Toast.LENGTH_SHORT);
			page--;
		}
	};

}
