/*
 * Shows a class's albums in a pull-to-refresh grid and keeps that list in step with server
 * replies, broadcasts and the detail screen. albumList is the shared model. Refreshes rebuild it
 * with the CommonUtil.getCreateAlbum entry at index 0 and, once known, a wonderful-wall entry with
 * id -1 at index 1. GridViewAdapter then shows a copy of it, while clicks and long presses index
 * albumList directly, so the two must stay aligned. Constants.SCHOOL_TYPE picks the back end: JXT
 * goes through DataProvider and handleData, the others through FindAlbumTask and its listeners.
 * page and hasMore carry paging state across refresh and load-more.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.DeleteClassAlbumTask;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.PullToRefreshGridView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.PicWallList;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.torrevio.view.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import http.OkHttpUtils;
import http.WebCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPicturesFragement extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Intent extra key used both for sending an album to PictureAlbumView and for reading albums
	 * back from broadcasts and results.
	 */
	private static final String ALBUM = "album";

	/**
	 * Action codes read from the BRODCAST int extra by broadcastReceiver.
	 */
	public static final int FRESH = 0;
	public static final int EDIT = 1;
	public static final int DELETE = 2;
	public static final int UPLOAD = 3;
	public static final String BRODCAST = "broadCast";

	
	private static final int REQ_SHOW_DETAIL = 1;

	@Bind(R.id.widget_class_pics_fragement_gridview)
	GridView gridView;

	@Bind(R.id.class_picture_pulltofresh)
	PullToRefreshGridView pullToRefreshGridView;

	@Bind(R.id.loading)
	ImageView loading;

	@Bind(R.id.gridview_container)
	View gridViewContainer;

	@Bind(R.id.view_load_fail)
	View nodataView;

	@Bind(R.id.view_http_err)
	View erroView;

	@Bind(R.id.refresh_page)
	View errFreshView;

	private HttpUtils httpUtils;

	private GridViewAdapter adapter;

	private BitmapManager bitmapManager;

	private Activity activity;

	private AppContext appContext = AppContext.getInstance();

	private List<AlbumModel> albumList = new ArrayList<AlbumModel>();

	private Animation animLoading;

	private FindAlbumTask mTask;

	/**
	 * page is the last page merged into albumList. limit is the page size: a reply shorter than
	 * limit means there are no further pages.
	 */
	private int page = 1;
	private int limit = 10;

	private boolean hasMore;
	/**
	 * Cached special entries, reused on every refresh so they are built or fetched only once.
	 */
	AlbumModel addAlbumModel;
	AlbumModel jingCaiAlbumModel;
	
	String classId;
	String xjClassId;
	String className;

	/**
	 * Set by onItemLongClick just before the delete dialog opens; both delete paths remove
	 * albumList at this index.
	 */
	int deletePosition = 0;
	private LoadingWindow loadingWindow;
	private FoxConfirmDialog dialogDeleteWarning;

	private EClassApplication app;
	
	/**
	 * Built only on JXT builds, and read only in getView's JXT branch.
	 */
	DisplayImageOptions options;

	private final class ViewHolder {
		TextView classFullName;
		TextView number;
		TextView date;
		TextView name;
		ImageView im;
		View date_separator;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments carry the class id, XJ class id and class name. Without them only classId is
		// filled, from the logged-in host, and xjClassId and className stay null until
		// setXjClassId or startRefresh set them.
		Bundle bundle = getArguments();
		if (bundle != null) {
			classId = bundle.getString("key_class_id");
			xjClassId = bundle.getString("XJ_CLASS_ID");
			className = bundle.getString("className");
		}else{
			classId = AppContext.getInstance().getHost().getClassId();
		}
	}

	@Nullable
	@Override
	public View onCreateView(BaseLayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_class_pics_fragement, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity and app must be set before initView, because initView starts the first load,
		// and its task, request and callbacks use both.
		activity = getActivity();
		app = EClassApplication.getApplication();
		initView();

		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			options = new DisplayImageOptions.Builder()//
					.showImageOnLoading(R.drawable.class_album_defaul) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.class_album_defaul)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.class_album_defaul) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565)//
					.build();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBraodCast, which initView calls.
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Used on XF normal builds for the create-album intent, the wall request and the wall click.
	 */
	public void setXjClassId(String classId){
		this.xjClassId = classId;
	}
	
	
	private void freshAlbum() {
		
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			getAlbumList(true);
		} else {
			// Hides any earlier error or no-data page so the grid is shown while the new request
			// runs.
			erroView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			gridViewContainer.setVisibility(View.VISIBLE);
			mTask = new FindAlbumTask(activity);
			mTask.setTaskListener(taskFreshListener);
			// Always requests page "1"; taskFreshListener resets page to 1 on success so loadMore
			// continues from there.
			mTask.execute(new String[] { "1", limit + "", classId });
		}
		
	}
	
	private void getAlbumList(final boolean isRefrsh) {
		// Refresh asks for page 1. Load-more asks for page+1 without changing page; handleData
		// advances page only when that request succeeds. For example, page 3 requests page 4 and
		// becomes 4 on success.
		int index_refresh = 1;
		int index_load_more = page + 1;
		int curPage = (isRefrsh) ? index_refresh : index_load_more;
		
		DataProvider.queryClassAlbumList(app, getActivity(),"获取班级相册列表", classId, curPage, limit, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String body) {
				LogUtil.info("获取班级相册列表", body);
				try {
					JSONObject jsonObject = new JSONObject(body);
					int code = jsonObject.getInt("code");
					// Code 0 means success. Any other code, unparsable JSON or a network failure
					// is passed to handleData as a failure, which on refresh shows the error view.
					if (0 == code) {
						Gson gson = new Gson();
						Object dataObject =  jsonObject.get("data");
						ClassAlbumResp classAlbumResp = gson.fromJson(dataObject.toString(), ClassAlbumResp.class);
						
						if (classAlbumResp == null) {
							handleData(isRefrsh, false, null);
							return;
						}
						if (classAlbumResp.getData() == null) {
							// An empty page on load-more still counts as success when the list,
							// less the create and wall entries at its front, already equals the
							// server total. For example, 12 held and a total of 10 lets handleData
							// mark the list as finished.
							if (!isRefrsh && albumList.size()-2 == classAlbumResp.getTotal()) {
								handleData(isRefrsh, true, classAlbumResp);
							}else {
								handleData(isRefrsh, false, null);
							}
							return;
						}
						handleData(isRefrsh, true, classAlbumResp);
					}else {
						handleData(isRefrsh, false, null);
					}
				} catch (JSONException e) {
					LogUtil.info("获取班级相册列表", e.getMessage());
					handleData(isRefrsh, false, null);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				handleData(isRefrsh, false, null);
			}
		});
		
	}

	public void startRefresh(String classId, String name) {
		// pullToRefreshGridView is null until the layout is bound, so an early call is ignored and
		// classId and className keep their old values.
		if (pullToRefreshGridView == null){
			return;
		}
		
		this.classId = classId;
		this.className = name;
		// Hands off to the same headerRefreshing call that the error-page button uses.
		pullToRefreshGridView.headerRefreshing();
	}

	/**
	 * Matches albums by id and copies fields onto the existing AlbumModel objects. The adapter's
	 * list holds the same references, so notifyDataSetChanged is enough without recopying.
	 */
	synchronized private void eidtAlbum(AlbumModel ad, int type) {
		switch (type) {
		case EDIT:
			for (int i = 0; i < albumList.size(); i++) {
				if (albumList.get(i).getId() == ad.getId()) {
					albumList.get(i).setName(ad.getName());
					albumList.get(i).setDescription(ad.getDescription());
					albumList.get(i).setCount(ad.getCount());
					albumList.get(i).setPower(ad.getPower());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		// DELETE copies only the photo count; UPLOAD also copies the cover resource id that
		// getView builds the thumbnail URL from.
		case DELETE:
			for (int i = 0; i < albumList.size(); i++) {
				if (albumList.get(i).getId() == ad.getId()) {
					albumList.get(i).setCount(ad.getCount());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case UPLOAD:
			for (int i = 0; i < albumList.size(); i++) {
				if (albumList.get(i).getId() == ad.getId()) {
					albumList.get(i).setCount(ad.getCount());
					albumList.get(i).setResourceId(ad.getResourceId());
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void registerBraodCast() {
		IntentFilter filter = new IntentFilter();
		// The sender must use exactly this action string for any update to reach the fragment.
		filter.addAction("cn.com.belterix.Album_create");
		getActivity().registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type extra defaults to EDIT, which then reads an album from the ALBUM
			// extra.
			int type = intent.getIntExtra(BRODCAST, EDIT);
			AlbumModel ad;
			switch (type) {
			case FRESH:
				freshAlbum();
				break;
			case EDIT:
				ad = (AlbumModel) intent.getSerializableExtra(ALBUM);
				eidtAlbum(ad, EDIT);
				break;
			// DELETE has no break, so after updating the count it runs on into UPLOAD and reloads
			// the list.
			case DELETE:
				ad = (AlbumModel) intent.getSerializableExtra(ALBUM);
				eidtAlbum(ad, DELETE);
			case UPLOAD:
				freshAlbum();
				break;
			default:
				break;

			}

		}
	};

	private void loadMore() {
		// page is advanced before the request. albumTaskListener.onFailed steps it back, so the
		// next attempt asks for the same page again.
		++page;
		mTask = new FindAlbumTask(activity);
		mTask.setTaskListener(albumTaskListener);
		mTask.execute(new String[] { page + "", limit + "", classId });
	}

	private void initView() {
		bitmapManager = appContext.getBitmapManager();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		pullToRefreshGridView.setOnHeaderRefreshListener(headerRefreshListener);
		pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnScrollListener(onScrollListener);
		// Registered here and released in onDestroy.
		registerBraodCast();
		// Starts the first load. The spinning loading image started below is stopped by
		// stopAnimotion when taskFreshListener or handleData finishes.
		freshAlbum();
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		loading.startAnimation(animLoading);
		errFreshView.setOnClickListener(freshClickListener);
		dialogDeleteWarning = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, R.string.group_notice_delete_album);
		dialogDeleteWarning.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadingWindow = new LoadingWindow(getActivity(), getActivity().getWindow()
						.getDecorView());
				loadingWindow.show();
				// deletePosition was fixed by the long press that opened this dialog.
				if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
					deleteAlbum(albumList.get(deletePosition));
				}else {
					DeleteClassAlbumTask task = new DeleteClassAlbumTask(getActivity());
					task.setTaskListener(new BaseTask.TaskListener<String>() {
						
						@Override
						public void onFailed(HttpConnectException e) {
							FoxToast.showWarning(getActivity(), e.getCause().getMessage(), 1000);
							if (loadingWindow != null)
								loadingWindow.dismiss();
						}
						
						@Override
						public void onSuccess(String model) {
							if (loadingWindow != null)
								loadingWindow.dismiss();
							// The non-JXT task signals success with a body that contains "true".
							// The album is then removed by position and the adapter recopied.
							if(model.contains("true")){
								albumList.remove(deletePosition);
								adapter.setAdaterNoitify(albumList);
								FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
							}else{
								FoxToast.showWarning(getActivity(), R.string.class_picture_delete_fail, 1000);
							}
						}
					});
					task.execute(new String[]{String.valueOf(albumList.get(deletePosition).getId())});
				}
				
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteWarning.hide();
			}
		});
	}
	
	private void deleteAlbum(final AlbumModel model){
		// The album id is narrowed to int for DataProvider.
		DataProvider.deleteClassAlbum(app, activity, "删除相册", (int) model.getId(), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String body) {
				LogUtil.info("删除相册", ""+body);
				try {
					JSONObject jsonObject = new JSONObject(body);
					int code = jsonObject.getInt("code");
					boolean data = jsonObject.getBoolean("data");

					// Needs both code 0 and a true data flag. A missing data field throws
					// JSONException and is treated as failure.
					if (0 == code && data) {
						postDelete(true);
					}else {
						postDelete(false);
					}
				} catch (JSONException e) {
					LogUtil.info("删除相册", e.getMessage());
					postDelete(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				postDelete(false);
			}
		});
	}
	
	/**
	 * Shared ending for the JXT delete. It always closes the loading window; only on success does
	 * it remove the album at deletePosition.
	 */
	private void postDelete(boolean isSuccess){
		if (loadingWindow != null)
			loadingWindow.dismiss();
		
		if (isSuccess) {
			FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
			albumList.remove(deletePosition);
			adapter.setAdaterNoitify(albumList);
		} else {
			FoxToast.showWarning(getActivity(), R.string.class_picture_delete_fail, 1000);
		}
	}

	private void stopAnimotion() {
		// After the first call the image is GONE, so later calls do nothing; each load path can
		// call it safely.
		if (loading.getVisibility() == View.VISIBLE) {
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
		}
	}

	// -----------------------适配器--------------------------------
	class GridViewAdapter extends BaseAdapter {

		/**
		 * A copy of albumList made by setAdaterNoitify; getCount and getView read only this copy.
		 */
		List<AlbumModel> adapterList = new ArrayList<AlbumModel>();

		public void setAdaterNoitify(List<AlbumModel> list) {

			// An empty list is ignored, so the previous contents stay on screen.
			if (!CollectionUtils.isEmpty(list)) {
				adapterList.clear();
				adapterList.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}
		
		private final int VIEW_TYPE_ADD = 0;
		private final int VIEW_TYPE_COMMON = 1;
		
		@Override
		public int getItemViewType(int position) {
			AlbumModel am =  adapterList.get(position);
			// The create entry is recognised only by id -2 together with its exact name. Every
			// other entry, the wall included, uses the common layout.
			if (am.getId() == -2 && "创建相册".equals(am.getName())) {
				return VIEW_TYPE_ADD;
			}
			return VIEW_TYPE_COMMON;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns, so the grid
			// recycles each layout only into its own type.
			return 2;
		}

		/**
		 * getItem returns null and getItemId returns 0, so click handlers read albumList by
		 * position instead.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if (viewType == VIEW_TYPE_ADD) {
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(
							R.layout.item_class_pics_fragement_create, null);
					// The listener is attached once, when the view is inflated. It reads
					// className, classId and xjClassId when clicked, so later changes to them
					// still apply.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(activity, ClassPictureCreate.class);
							if(Constants.isXFNormal()){
								intent.putExtra("className", className);
								intent.putExtra("classId", classId);   
								intent.putExtra("xjClassId", xjClassId);   
									
							}else{
								intent.putExtra("className", className);
								intent.putExtra("classId", classId);
							}
							startActivity(intent);
						}
					});
				}
			}else{
				ViewHolder holder=null;
				// A recycled view keeps its ViewHolder in its tag, so findViewById runs only when
				// a view is first inflated.
				if (convertView == null) {
					holder=new ViewHolder();
					convertView = activity.getLayoutInflater().inflate(
							R.layout.item_class_pics_fragement, null);
					holder.classFullName = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_desc);
					holder.number = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_number);
					holder.date = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_creatdate);
					holder.name = (TextView) convertView.findViewById(R.id.widget_class_pics_fragement_tv_name);
					holder.im = (ImageView) convertView.findViewById(R.id.widget_class_pics_fragement_iv);
					holder.date_separator = convertView.findViewById(R.id.date_separator);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				AlbumModel am =  adapterList.get(position);
				if (am != null) {
					// The class name is shown only on non-XunFei builds that have no classId,
					// where albums from several classes can appear together.
					if (Constants.isXunFeiVersion()) {
						holder.classFullName.setVisibility(View.GONE);
					}else{
						if(classId != null){
							holder.classFullName.setVisibility(View.GONE);
						}else{
							holder.classFullName.setVisibility(View.VISIBLE);
							holder.classFullName.setText(am.getClassFullName());
						}
					}
					holder.name.setText(am.getName());
					
					// The wall entry shows its photo-wall and attachment counts in place of a
					// photo count; when both are 0 the same text is built with 0 and 0.
					if (am.getId() == -1) {
						if (am.getAttachCount() > 0 || am.getPhotoWallCount() > 0) {
							holder.number.setText(appContext.getString(R.string.pic_wall_des, am.getPhotoWallCount(), am.getAttachCount()));
						}else {
							holder.number.setText(appContext.getString(R.string.pic_wall_des, 0, 0));
						}
					}else {
						holder.number.setText(am.getCount() + "张");
						
					}
					
					if (am.getDateline() != null) {
						// A dateline containing "-" is shown as it is. Otherwise it is read as
						// seconds and multiplied by 1000 for DateUtils, so "1500000000" becomes
						// 1500000000000 ms.
						if (am.getDateline().contains("-")) {
							holder.date.setText(am.getDateline());
						} else {
							String cacum = Long.valueOf(am.getDateline())*1000+"";
							String t = DateUtils.getDateToStr(Long.valueOf(cacum));
							holder.date.setText(t);
						}
					} else {
						holder.date.setText("");
					}
					
					// JXT sets the default cover first, then loads thumbUrl over it if one exists.
					if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
						holder.im.setImageResource(R.drawable.class_album_defaul);
						if (am.getThumbUrl() != null) {
							bitmapManager.displayImage(am.getThumbUrl(), holder.im,options);
						}
					} else {
						// Cancels any pending load for this recycled ImageView before choosing a
						// new source. Albums with photos use a thumbnail URL built from the host
						// and resourceId; empty albums fall back to thumbUrl, then to the default
						// cover.
						bitmapManager.cancelDisplayTask(holder.im);
						if (am.getCount() != null && Integer.parseInt(am.getCount()) > 0) {
							String url = Constants.buildThumbPictureUrl(httpUtils.getHost(), am.getResourceId());
							bitmapManager.displayImage(url, holder.im, R.drawable.class_album_defaul);
						} else {
							if (!TextUtils.isEmpty(am.getThumbUrl())) {
								bitmapManager.displayImage(am.getThumbUrl(), holder.im, R.drawable.class_album_defaul);
							} else {
								holder.im.setImageResource(R.drawable.class_album_defaul);
							}
						}
					}
					
					String dateline = am.getDateline();
					// The separator is shown only when a non-empty dateline exists.
					if (dateline != null && !"".equals(dateline)) {
						holder.date_separator.setVisibility(View.VISIBLE);
					} else {
						holder.date_separator.setVisibility(View.GONE);
					}

				}	 
			}
			return convertView;
		}

	};

	// ---------------------监听-------------------------
	private BaseTask.TaskListener<List<AlbumModel>> taskFreshListener = new BaseTask.TaskListener<List<AlbumModel>>() {
		// Handles the non-JXT refresh. On failure the error page replaces the grid only when
		// nothing is held yet; otherwise the old albums stay visible with a warning.
		@Override
		public void onFailed(HttpConnectException e) {
			stopAnimotion();
			pullToRefreshGridView.onHeaderRefreshComplete();
			FoxToast.showWarning(activity, R.string.ex_request_error, Toast.LENGTH_SHORT);
			if (albumList.size() == 0) {
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSuccess(List<AlbumModel> list) {
			// A successful refresh always restarts paging from page 1.
			page = 1;
			stopAnimotion();

			// XF normal builds rebuild the list even when the reply is empty, so the create entry
			// and the wall remain.
			if (Constants.isXFNormal()) {
				pullToRefreshGridView.onHeaderRefreshComplete();
				albumList.clear();
				if (addAlbumModel == null) {
					addAlbumModel = CommonUtil.getCreateAlbum(classId);
				}
				albumList.add(0, addAlbumModel);
				// The wall is inserted at index 1 straight away when cached. Otherwise
				// getPicWallStatistics inserts it there later, when its reply arrives.
				if (jingCaiAlbumModel == null) {
					getPicWallStatistics();
				}else{
					albumList.add(1, jingCaiAlbumModel);
				}
				albumList.addAll(list);
				pullToRefreshGridView.onHeaderRefreshComplete();
				// A short page, for example 7 albums with limit 10, clears hasMore. A full page
				// keeps footer loading enabled.
				if (list.size() < limit) {
					hasMore = false;
				} else {
					hasMore = true;
					pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
				}

				adapter.setAdaterNoitify(albumList);
			} else {
				// Other builds keep the old list when the reply is empty.
				if (!CollectionUtils.isEmpty(list)) {
					List<AlbumModel> oldList = new ArrayList<AlbumModel>(albumList);
					albumList.clear();
					// Reuses a wall entry from the previous list only when it belongs to the
					// current classId, so after switching class the other class's wall is not
					// carried over.
					if (Constants.isXunFeiVersion()) {
						AlbumModel jingCaiModel = null;
						if(!CollectionUtils.isEmpty(oldList)){
							for (AlbumModel am : oldList) {
								if(-1 == am.getId() && TextUtils.equals(classId, am.getClassId())){
									jingCaiModel = am;
								}
							}
						}
					
						// The wall is added first and the create entry is then inserted at 0,
						// which shifts the wall to index 1.
						if(jingCaiModel != null)
							albumList.add(jingCaiModel);
						else
							getPicWallStatistics();
					}
					
					if (addAlbumModel == null)
						addAlbumModel = CommonUtil.getCreateAlbum(classId);
					
					albumList.add(0, addAlbumModel);
					
					albumList.addAll(list);
					pullToRefreshGridView.onHeaderRefreshComplete();
					if (list.size() < limit) {
						hasMore = false;
					} else {
						hasMore = true;
						pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
					}
				}
				adapter.setAdaterNoitify(albumList);
			}
			
		}
	};

	// 加载图片相册回调
	private BaseTask.TaskListener<List<AlbumModel>> albumTaskListener = new BaseTask.TaskListener<List<AlbumModel>>() {
		// Merges a non-JXT load-more page. contains relies on AlbumModel.equals to skip albums
		// already present when pages overlap.
		@Override
		public void onSuccess(List<AlbumModel> data) {
			pullToRefreshGridView.stopLoadMore();
			if (!CollectionUtils.isEmpty(data)) {
				for (AlbumModel am : data) {
					if(!albumList.contains(am))
						albumList.add(am);
				}

				// A short page ends paging and turns off pull-up loading.
				if (data.size() < limit) {
					hasMore = false;
					pullToRefreshGridView.disPullLoad();
				} else {
					hasMore = true;
				}
				adapter.setAdaterNoitify(albumList);
			} else {
				hasMore = false;
				pullToRefreshGridView.disPullLoad();
			}
		}

		@Override
		public void onFailed(HttpConnectException exception) {
			pullToRefreshGridView.onLoadMoreFailed();
			FoxToast.showWarning(activity, exception.getCause().getMessage(), Toast.LENGTH_SHORT);
			// Undoes the increment made in loadMore.
			page--;
		}
	};

	// 滚动监听
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		// The last values from onScroll; onScrollStateChanged only receives the state, so it reads
		// them here.
		private int visibleItemCount;
		private int firstVisibleItem;
		private int totalItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The footer appears when the last item is in view and more pages exist. For example,
			// first 8 plus 6 visible equals a total of 14.
			if ((firstVisibleItem + visibleItemCount == totalItemCount) && hasMore) {
				// 显示底部加载更多控件
				pullToRefreshGridView.showFootView();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			this.totalItemCount = totalItemCount;

		}
	};

	// 下拉刷新
	private PullToRefreshGridView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshGridView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshGridView view) {
			freshAlbum();
		}
	};

	// 上拉加载
	private PullToRefreshGridView.OnFooterRefreshListener footRefreshListener = new PullToRefreshGridView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshGridView view) {
			// JXT requests page+1 through getAlbumList; other builds advance page in loadMore.
			if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
				getAlbumList(false);
			}else {
				loadMore();
			}
			
		}
	};

	// 错误页面刷新监听
	private View.OnClickListener freshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pullToRefreshGridView.headerRefreshing();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes albumList directly, relying on it matching the adapter's copy. The wall
		// (id -1) opens PicWallList with xjClassId on XF normal builds; any other album opens
		// PictureAlbumView for a result.
		AlbumModel am = albumList.get(position);
		if (am.getId() == -1) { // 精采墙
			Intent intent = new Intent();
			if(Constants.isXFNormal()){
				intent.putExtra("key_class_id", xjClassId);
			}else{
				intent.putExtra("key_class_id", classId);
			}
			intent.setClass(activity, PicWallList.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra(ALBUM, am);
			intent.setClass(activity, PictureAlbumView.class);
			startActivityForResult(intent, REQ_SHOW_DETAIL);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Albums whose uid is "-1" only show a tip. Managers and owners get the delete dialog.
		// Returning true on every path consumes the long press, so no item click follows it.
		if ("-1".equals(albumList.get(position).getUid())) {
			UIhelper.showDialog(getActivity(), R.string.sys_album_delete_tip);
			return true;
		} else if (albumList.get(position).getIsmanager() == 1 || appContext.getHost().getId().equals(albumList.get(position).getUid())) {
			deletePosition = position;
			dialogDeleteWarning.show();
			return true;
		}
		return true;
	}

	/**
	 * Shape of the statistics reply: a code and data holding the counts and the latest attachment,
	 * whose thumbnail becomes the wall cover.
	 */
	public class StatisticsResult {
		int code;
		Data data;
	}
	public class Data{
		FeedAttachmentModel latestAttach;
		int photoWallCount;
		int attachCount;
	}
	
	private void getPicWallStatistics(){
		
		// Without a class id, or on XF normal builds without an XJ class id, no request is made
		// and the wall entry stays absent.
		if(TextUtils.isEmpty(classId))
			return;
		if(Constants.isXFNormal() && TextUtils.isEmpty(xjClassId))
			return;
		
		if (!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return ;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		if(Constants.isXFNormal())
			params.put("classId", xjClassId);
		else
			params.put("classId", classId);
		String url = UrlConfig.PIC_WALL_STATISTICS;
		// A missing token only shows a toast; the request is still sent.
		if (appContext.getToken(url) == null) {
			ToastUtil.showErrorToast(appContext,appContext.getResources().getString(R.string.info_token_fail));
		}
		Map<String, String> properties = UrlConfig.preRequestParams(url, params);
		
		OkHttpUtils
			.get()
			.url(url)
			.addParams(properties)
			.callback(new WebCallback.SimpleCallback<StatisticsResult>(StatisticsResult.class) {

				@Override
				public void onSuccess(StatisticsResult result) {

					// An empty reply leaves albumList unchanged.
					if(result == null || result.data == null)
						return;
					
					jingCaiAlbumModel = new AlbumModel();
					jingCaiAlbumModel.setId(-1);
					jingCaiAlbumModel.setName(appContext.getString(R.string.the_wonderful_wall));
					jingCaiAlbumModel.setAttachCount(result.data.attachCount);
					jingCaiAlbumModel.setPhotoWallCount(result.data.photoWallCount);
					if (result.data.latestAttach != null)
						jingCaiAlbumModel.setThumbUrl(result.data.latestAttach.getThumbUrl());
					
					if(Constants.isXFNormal())
						jingCaiAlbumModel.setClassId(xjClassId);
					else
						jingCaiAlbumModel.setClassId(classId);
					
					// Replaces an existing wall rather than adding a second one, assuming the
					// create entry sits at index 0. For example, [create, wall, a] becomes
					// [create, newWall, a].
					if(albumList.size() > 1){
						AlbumModel am = albumList.get(1);
						if(am.getId() == -1){
							albumList.remove(1);
						}
					}
					
					albumList.add(1, jingCaiAlbumModel);
					adapter.setAdaterNoitify(albumList);
				}

				@Override
				public void onFailure(Exception e) {
				}
			})
			.build()
			.asyncExecute();
	
	}

	
	/**
	 * Handles the JXT results. On refresh it resets page, stops the spinner and clears albumList
	 * before rebuilding or showing the error page. On load-more a success advances page, matching
	 * the page+1 request made by getAlbumList.
	 */
	private void handleData(boolean isRefrsh, boolean isSuccess, ClassAlbumResp resp) {
		if (isRefrsh) {
			page = 1;
			stopAnimotion();
			pullToRefreshGridView.onHeaderRefreshComplete();
			albumList.clear();
			if (isSuccess) {
				// 在第一的位置加上创建相册的项和精彩互动墙相册
				if (addAlbumModel == null) {
					addAlbumModel = CommonUtil.getCreateAlbum(classId);
				}
				albumList.add(0, addAlbumModel);
				if (jingCaiAlbumModel == null) {
					getPicWallStatistics();
				}else{
					albumList.add(1, jingCaiAlbumModel);
				}
				
				// When the first page is empty, hasMore keeps its previous value.
				if (resp.getData().size() > 0) {
					for (ClassAlbum classAlbum : resp.getData()) {
						AlbumModel model = classAlbum.toAlbumModel();
						albumList.add(model);
					}
					if (resp.getData().size() < limit) {
						hasMore = false;
					} else {
						hasMore = true;
						pullToRefreshGridView.setOnFooterRefreshListener(footRefreshListener);
					}
				}
				adapter.setAdaterNoitify(albumList);
			}else {
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
				erroView.setVisibility(View.VISIBLE);
				gridViewContainer.setVisibility(View.GONE);
			}
		}else {
			if (isSuccess) {
				++page;
				pullToRefreshGridView.stopLoadMore();
				// A null data list here is the finished-list case allowed through by
				// getAlbumList's total check, and it stops further loading.
				if (resp.getData() != null && resp.getData().size() > 0) {
					for (ClassAlbum classAlbum : resp.getData()) {
						AlbumModel model = classAlbum.toAlbumModel();
						// Skips albums already held, judged by AlbumModel.equals.
						if(!albumList.contains(model))
							albumList.add(model);
					}

					if (resp.getData().size() < limit) {
						hasMore = false;
						pullToRefreshGridView.disPullLoad();
					} else {
						hasMore = true;
					}
					adapter.setAdaterNoitify(albumList);
				} else {
					hasMore = false;
					pullToRefreshGridView.disPullLoad();
				}
			}else {
				// A failed load-more leaves page unchanged, so the next pull asks for the same
				// page.
				pullToRefreshGridView.onLoadMoreFailed();
				FoxToast.showWarning(activity, getResources().getString(R.string.load_data_fail_try_again), Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An album returned with RESULT_OK is treated as deleted. remove(Object) finds it through
		// AlbumModel.equals, since the returned object is not the one held in the list.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_SHOW_DETAIL) {
			AlbumModel album = (AlbumModel) data.getSerializableExtra(ALBUM);
			if (album != null) {
				albumList.remove(album);
				adapter.setAdaterNoitify(albumList);
				FoxToast.showToast(getActivity(), R.string.del_weike_comment_success, Toast.LENGTH_SHORT);
			}
		}
	}
}
