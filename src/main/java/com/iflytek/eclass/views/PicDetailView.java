/*
 * Shows one month's photo wall for a class: a header with month, text, photo count and cover
 * image, a list of that month's feeds, a like/comment bar and a class-switch popup. The feed model
 * comes in through the shared app.curFeedModel, which must be set before this screen starts; init
 * reads it and getPicWall then requests the month's detail from the server. A successful response
 * replaces feedModel and app.curFeedModel, redraws the header, sorts the feed list by create time
 * and posts PIC_WALL_UPDATE. Likes and comments change the local model first, then notify the
 * server and other screens through EventBus.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.PicDetailsAdapter;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.InfoExt;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.CommentInputDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrazo.multiselectalbum.LoadingWindow;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single photo-wall entry; all network callbacks here end by hiding the loading
 * header or updating the shared feed model.
 */
@SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored", "unused"})
public class PicDetailView extends InsideActivity implements View.OnClickListener {
	private EClassApplication app;
	private XListView feedDetailListView;
	// Id sent with like requests; reset from the server's photoWall after each successful fetch.
	private int feedId;
	private LinearLayout onload;
	private FeedModel feedModel;
	private View footerView;
	private View failedView;
	private PicDetailsAdapter mdapter;
	private CommentInputDialog mDialog;
	private LoadingWindow mLoading;
	private TextView praiseTv;
	private TextView commentTv;
	private String userId;
	private String classId;
	private View etComment;
	// Month and year come from the intent and are -1 when absent; getPicWall fills them from
	// infoExt if either is not positive, and they then stay set for later class switches.
	private int month;
	private int popupYOffset;
	private PopupListWindow mFiterWindow;
	private boolean isSelected;
	private List<Boolean> selectState = null;
	private TextView headerTitle;
	private FilterAdapter adapter;
	private List<FeedModel> data;
	// Picture count for the header; reset to 0 before each fetch, then set from the server's
	// picCount.
	private int picCount;
	private int year;

	UserClazzModel ucm = null;

	TextView titleTv;
	TextView contentTv;
	TextView countTv;
	ImageView img;
	// Position in app.getClassList() of the shown class, used to highlight the row in the filter
	// popup.
	private int classIndex;

	private final String TAG = "PicDetailView";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_pic_detail_view);
		app = (EClassApplication)getApplicationContext();
		// The input helper is attached only on API 19 and 20, with the list view as its focus
		// target.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){	// KITKAT 4.4
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
				InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget() {
					@Override
					public View getFocusView() {
						return feedDetailListView;
					}
				});
			}
		}
		//sunflower 用户统计
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		// Cached for like requests, where it is sent as the userId parameter.
		userId = app.getCurrentUser().getUserId();
		init();
	}

	@Override
	protected void onDestroy() {
		PlayAudioManager.getInstance().stopAudio();
		DialogUtil.cancelDialog(mDialog);
		// The shared model is cleared on close so a later screen does not read this feed.
		EClassApplication.getApplication().curFeedModel = null;
		// Restores class selection flags only when a saved state exists and still matches the
		// class list length.
		resetSelectState();
		super.onDestroy();
	}

	@Override
	public int onBackKeyPressed() {
		finish();
		return 0;
	}


	// Opens the feed detail screen with the "fromPicWall" action and no extras.
	public void clickComment(){
		Intent intent = new Intent(PicDetailView.this, FeedDetailView.class);
		intent.setAction("fromPicWall");
		startActivity(intent);
	}
	
	// Toggles the like locally first: flips isLiked, changes likeCount by one, swaps the icon and
	// edits the liker list before sending. For example a liked feed with 5 likes shows 4 and sends
	// isDelete=true. ZANED_CHANGE carries +1 or -1, and ZAN_CHANGE is posted too when the current
	// user owns the feed. The local change is not undone if the request fails.
	public void clickZan(){
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.add("feedId", String.valueOf(feedId));
		params.add("userId", userId);
		params.add("operation", "like");
		
		if (feedModel.isLiked()) {
			feedModel.setLiked(false);
			feedModel.setLikeCount(feedModel.getLikeCount() - 1);
			praiseTv.setText(String.valueOf(feedModel.getLikeCount()));
			praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_details_ico_zan_nor, 0, 0, 0);
			params.add("isDelete", "true");
			// 移除赞的人员
			for (int i = 0; i < feedModel.getListUped().size(); i++) {
				if (feedModel.getListUped().get(i).getUserId().equals(app.getCurrentUser().getUserId())) {
					feedModel.getListUped().remove(i);
					break;
				}
			}
			
			EventBus.getDefault().post(new BaseEvents(EventsConfig.ZANED_CHANGE, Integer.valueOf(-1)));
			if (feedModel.getOwner().getUserId().equals(app.getCurrentUser().getUserId())) {
				EventBus.getDefault().post(new BaseEvents(EventsConfig.ZAN_CHANGE, Integer.valueOf(-1)));
			}
		} else {
			feedModel.setLiked(true);
			feedModel.setLikeCount(feedModel.getLikeCount() + 1);
			praiseTv.setText(String.valueOf(feedModel.getLikeCount()));
			praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_details_ico_zan_preesed, 0, 0, 0);
			params.add("isDelete", "false");
			// The current user is put at the front of the liker list.
			feedModel.getListUped().add(0, app.getCurrentUser());
			
			EventBus.getDefault().post(new BaseEvents(EventsConfig.ZANED_CHANGE, Integer.valueOf(1)));
			if (feedModel.getOwner().getUserId().equals(app.getCurrentUser().getUserId())) {
				EventBus.getDefault().post(new BaseEvents(EventsConfig.ZAN_CHANGE, Integer.valueOf(1)));
			}
		}
		
		// send request
		String url = UrlConfig.Operaters;
		urlRequest(url, params);
	}
	
	// Both back views close the screen.
	public void buttonClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.back:
		case R.id.back_text:
			onBackKeyPressed();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the like/comment bar from app.curFeedModel, so changes made to that shared model
		// while this screen was covered show up on return.
		showHandleLayout();
	}

    @SuppressLint("InflateParams")
	private void init() {
		feedDetailListView = (XListView)findViewById(R.id.details);
		onload = (LinearLayout)findViewById(R.id.list_header_view);
		headerTitle = (TextView) findViewById(R.id.title);
		etComment = findViewById(R.id.etComment);
		etComment.setOnClickListener(this);
		praiseTv = (TextView) findViewById(R.id.praise);
		commentTv = (TextView) findViewById(R.id.comment);
		failedView = findViewById(R.id.failed_layout);
		footerView = findViewById(R.id.footer_area);
		// Loading header stays visible until getPicWall finishes or gives up.
		showOnload(true);
		
		Intent intent = getIntent();
		classId = intent.getStringExtra("key_class_id");
		// Called after classId is read, because it looks up the class with that id.
		initRecyclerView();
		month = intent.getIntExtra("month", -1);
		year = intent.getIntExtra("year", -1);
		// Needs app.curFeedModel to be non-null here; feedId is taken from it.
		feedModel = EClassApplication.getApplication().curFeedModel;
		feedId = feedModel.getId();
		
		feedDetailListView.setPullRefreshEnable(false);
		feedDetailListView.setPullLoadEnable(false);
		
		praiseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickZan();
			}
		});
		
		commentTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickComment();
			}
		});
		View headerView = getLayoutInflater().inflate(R.layout.pic_wall_list_item, null);
		titleTv = (TextView) headerView.findViewById(R.id.title);
		contentTv = (TextView) headerView.findViewById(R.id.content);
		countTv = (TextView) headerView.findViewById(R.id.count);
		img = (ImageView) headerView.findViewById(R.id.image);
		// With no month in the intent the title comes from the month key in infoExt, e.g.
		// {"month":3} gives "3月"; any parse error leaves the title blank.
		if(month==-1){
			String infoExt = feedModel.getInfoExt();
			try {

				JSONObject json = new JSONObject(infoExt);
				if(json.has("month"))
					titleTv.setText(json.getInt("month") + "月");
			} catch (Exception e) {
			}
		}else{
			titleTv.setText(month+"月");
		}
		headerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected = !isSelected;
				v.setSelected(isSelected);
				showFilterListPopup(app.getClassList());
			}
		});
		contentTv.setText(feedModel.getContent());
		ArrayList<FeedAttachmentModel> photos = feedModel.getAttachments();
		// Temporary count of every attachment; initHeaderAndFooter later replaces it with the
		// picture count.
		countTv.setText(photos.size() + "张");
		if(!CollectionUtils.isEmpty(photos))
			ImageLoader.getInstance().displayImage(photos.get(photos.size() - 1).getThumbUrl(), img, app.getCoverOptions());
		feedDetailListView.addHeaderView(headerView);
		mdapter = new PicDetailsAdapter(this);
		feedDetailListView.setAdapter(mdapter);
		getPicWall();
	}
    
    // Redraws the header after a fetch. If the server gave no picCount, it counts attachments of
    // type 0; for types 0, 0, 1 that is 2. With a known class it uses the pic_wall_footer_txt
    // format with the class name and count.
    private void initHeaderAndFooter(){
		contentTv.setText(feedModel.getContent());
		if(picCount==0){
			for(FeedAttachmentModel m :feedModel.getAttachments()){
				if(m.getAttachType()==0){
					picCount++;
				}
			}
		}
		if(ucm != null){
			String name = ucm.getClassName();
			countTv.setText(getString(R.string.pic_wall_footer_txt, name, picCount));
		}else{
			countTv.setText(picCount + "张照片");
		}
		String infoExt = feedModel.getInfoExt();
		try {
			JSONObject json = new JSONObject(infoExt);
			if(json.has("month"))
				titleTv.setText(json.getInt("month")+"月");
		} catch (JSONException e) {
		}
		ArrayList<FeedAttachmentModel> photos = feedModel.getAttachments();
		if(!CollectionUtils.isEmpty(photos)) 
			ImageLoader.getInstance().displayImage(photos.get(photos.size() - 1).getThumbUrl(), img, app.getCoverOptions());
		
		// app.curFeedModel was set to this feedModel just before, so the bar shows the fetched
		// counts.
		showHandleLayout();
    }
    
    // Writes saved flags back by position; a changed list length skips the restore so flags do not
    // land on the wrong class.
    private void resetSelectState(){
    	if(selectState != null && selectState.size() == app.getClassList().size()){	//检查是否发生变化
    		int i = 0;
    		for (UserClazzModel clazz : app.getClassList()) {
    			clazz.setSelected(selectState.get(i));
    			i++;
    		}
    	} 
    }
    
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.etComment:
			showInput();
			break;
		}
	}
    
    
	// The dialog is created once and reused; onDestroy cancels it.
	private void showInput(){
		if(mDialog == null){
			mDialog = new CommentInputDialog(PicDetailView.this);
			mDialog.setOnSendListener(new CommentInputDialog.OnSendListener() {
				@Override
				public void onSend(String msg) {
					sendComment(msg);
				}
			});
		}
		mDialog.show();
	}
	
	// Gson target shape: status code plus a list of feeds.
	class PicWallList {
		int code;
		List<FeedModel> data;
	}
	
	// Gson target for the detail response; only the first element of data is read.
	class PicWallDetailList {
		int code;
		List<PicWallDetail> data;
	}
	
	// photoWall replaces the current model, feedList fills the list and picCount feeds the header
	// count.
	class PicWallDetail {
		FeedModel photoWall;
		List<FeedModel> feedList;
		int picCount;
	}
	// Sets the title and whether it opens the class popup. Any list size other than one, including
	// zero, makes the title clickable with an arrow and searches for classId, so the last matching
	// entry sets ucm and classIndex. With exactly one class ucm is that class; with a null list
	// ucm stays null and the title keeps its layout text.
	private void initRecyclerView() {
		List<UserClazzModel> Cancelcc = app.getClassList();
		if(Cancelcc != null && Cancelcc.size() != 1){
			headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_expand, 0);
			headerTitle.setClickable(true);
			for (int i = 0; i < Cancelcc.size(); i++) {
				UserClazzModel ucm = Cancelcc.get(i);
				// A null classId from the intent never matches, leaving ucm null and classIndex 0.
				if (ucm.getClassId().equals(classId)) {
					this.ucm = ucm;
					classIndex=i;
				}
			}
		} else {
			headerTitle.setClickable(false);
			if(Cancelcc != null && Cancelcc.size() == 1) ucm = Cancelcc.get(0);		//仅有一个班级时
		}
		if(this.ucm!=null){
			headerTitle.setText(this.ucm.getClassName());
		}
	}
	
	// Fetches the month's detail for classId. With no network it only toasts and hides loading. If
	// year or month is missing it reads them from infoExt: an empty infoExt shows the empty view,
	// and a malformed one just hides loading.
	private void getPicWall() {
		updateEmptyStatus(false);
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			showOnload(false);
			return;
		}
		// Reset so initHeaderAndFooter recounts if the response leaves picCount at 0.
		picCount = 0;
		RequestParams params = new RequestParams();
		if(year<=0||month<=0){
			// If infoExt is empty, the method returns without sending a request, the loading
			// header is hidden and the empty view shown.
			if(TextUtils.isEmpty(feedModel.getInfoExt())) {
				updateEmptyStatus(true);
				showOnload(false);
				return;
			}
			try {
				InfoExt ext = new Gson().fromJson(feedModel.getInfoExt(), InfoExt.class);
				month = ext.month;
				year = ext.year;
			}catch (JsonSyntaxException e){
				showOnload(false);
				return;
			}
		}
		params.put("year",year);
		params.put("month",month);
		params.put("classIds", classId);

		String url = UrlConfig.PIC_WALL_DETAIL_LIST;
		// A missing token only shows a toast here; the request is still sent.
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
		}
		LogUtil.debug(TAG, url);
		app.getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					// Any parse error, a null result or an empty data list shows the empty view;
					// loading is hidden on every success path.
					PicWallDetailList list = (new Gson().fromJson(responseString, PicWallDetailList.class));
					if(list != null &&! CollectionUtils.isEmpty(list.data)){
						final PicWallDetail picWall = list.data.get(0);
						data = picWall.feedList;
						picCount = picWall.picCount;
						// app.curFeedModel is updated before initHeaderAndFooter because
						// showHandleLayout reads the shared model, not the field.
						if(picWall.photoWall != null){
							feedModel = picWall.photoWall;
							app.curFeedModel = feedModel;
							postUpdateEvents();
							feedId = feedModel.getId();
							initHeaderAndFooter();
						}
						
						if(data != null){
							// oldest first
							Collections.sort(data, new Comparator<FeedModel>() {
								@Override
								public int compare(FeedModel lhs, FeedModel rhs) {
									return Long.compare(lhs.getCreateTime(), rhs.getCreateTime());
								}
							});
							mdapter.setList(data);
						}
					} else {
						updateEmptyStatus(true);
					}
					
				} catch (Exception e) {
					updateEmptyStatus(true);
				}
				showOnload(false);
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.CONNECT_TIMEOUT.showToast();
				showOnload(false);
			}
		});
	}
	
	// Sends a feed operation. A missing token stops the request. The response statusCode stays 0
	// when it cannot be parsed; -3004 shows the group_trend_ever_delete notice. Every success
	// posts PIC_WALL_UPDATE.
	private void urlRequest(String url, RequestParams params){
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
		}
		app.getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				LogUtil.error(TAG, "feed caozuo fail");
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				int result = 0;
				try {
					JSONObject json = new JSONObject(responseString);
					result = json.getInt("statusCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (result == -3004) {
					ToastUtil.showNoticeToast(PicDetailView.this,
							getResources().getString(R.string.group_trend_ever_delete));
				}
				
				postUpdateEvents();
			}
		});
	}

	// Re-reads feedModel from the shared model, so it expects app.curFeedModel to be non-null.
	private void showHandleLayout() {
		feedModel = app.curFeedModel;
		
		praiseTv.setText(String.valueOf(feedModel.getLikeCount()));
		if (feedModel.isLiked()) {
			praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_details_ico_zan_preesed, 0, 0, 0);
		} else {
			praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_details_ico_zan_nor, 0, 0, 0);
		}
		commentTv.setText(String.valueOf(feedModel.getCommentCount()));
	}
	
	private void showOnload(boolean isloading) {
		if (isloading) {
			onload.setVisibility(View.VISIBLE);
		} else {
			onload.setVisibility(View.GONE);
		}
	}
	
	// Shows the loading window before validating. Up to 200 characters are allowed, so 201 is
	// rejected with a toast. The text is escaped, then URL-encoded as UTF-8; if that throws,
	// content keeps whatever was set before the exception. On status_id 0 a CommentModel is built
	// locally with the server id and the current time, appended, and the count raised by one.
	private void sendComment(final String msg) {
		if(mLoading == null){
			mLoading = new LoadingWindow(this, commentTv);
		}
		mLoading.show();
		if (msg.length() > 200) {
			mLoading.dismiss();
			ToastUtil.showNoticeToast(this, AppUtils.getString(R.string.group_comment_too_long));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		params.add("feedId", String.valueOf(feedModel.getId()));

		final String conUrl = UrlConfig.Comment;
		if (EClassApplication.getApplication().getToken(conUrl) == null) {
			mLoading.dismiss();
			ToastUtil.showErrorToast(this, AppUtils.getString(R.string.info_token_fail));
			return;
		}
		String content = "";
		try{
			content = com.iflytek.utilities.Util.escapeJavaString(msg);
			content = URLEncoder.encode(content, "UTF-8");
		}catch (Exception e){
			e.printStackTrace();
		}
		params.put("content", content);
		
		ApiHttpManager.getManager().sendComment(conUrl, params, new TextHttpResponseHandler() {
			private Map<String,Object> resultMap;

			@Override
			public void onSuccess(int statusCode, String responseString) {
				// An empty body counts as a failed send.
				if (TextUtils.isEmpty(responseString)) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mLoading.dismiss();
							ToastUtil.showNoticeToast(PicDetailView.this,
									getResources().getString(R.string.group_fragment_send_fail));
						}
					});
				} else {
					resultMap = ApiHttpManager.getManager().handleResponse(conUrl, responseString, null);
					if (resultMap != null && (Integer)resultMap.get("status_id") == 0) {
						CommentModel mCommentModel = new CommentModel();
						mCommentModel.setCommentId(resultMap.get("id") + "");
						mCommentModel.setContent(msg);
						mCommentModel.setCreateTime(DateUtil.getCurrentDate().getTime());
						mCommentModel.setFeedId(Integer.parseInt(String.valueOf(feedModel.getId())));
						mCommentModel.setFromUser(EClassApplication.getApplication().getCurrentUser());
						feedModel.getComments().add(mCommentModel);
						feedModel.setCommentCount(feedModel.getCommentCount() + 1);
						
						// UI changes and the update event are posted through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								mLoading.dismiss();
								ToastUtil.showHookToast(PicDetailView.this, R.string.info_send_success);
								commentTv.setText(String.valueOf(feedModel.getCommentCount()));
								commentTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_details_ico_comment_preesed, 0, 0, 0);
								postUpdateEvents();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mLoading.dismiss();
								ToastUtil.showNoticeToast(PicDetailView.this,
										getResources().getString(R.string.group_fragment_send_fail));
							}
						});
					}
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mLoading.dismiss();
						ToastUtil.showNoticeToast(PicDetailView.this,
								getResources().getString(R.string.group_fragment_send_fail));
					}
				});
			}
		});
	}
	
	// Shows either the failure view or the list and footer, never both.
	private void updateEmptyStatus(boolean isEmpty){
		if(isEmpty){
			failedView.setVisibility(View.VISIBLE);
			feedDetailListView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		}else{
			failedView.setVisibility(View.GONE);
			feedDetailListView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	// Broadcasts the current feedModel so other views can refresh this photo wall.
	private void postUpdateEvents() {
		BaseEvents event = new BaseEvents(EventsConfig.PIC_WALL_UPDATE, feedModel);
		EventBus.getDefault().post(event);
	}
	// Caches the row's text view for view reuse.
	class ViewHolder {
		TextView textView;
	}
	// Lists class names and colours the selected row with theme_color and the others with
	// main_text; select starts at 0.
	class FilterAdapter extends BaseAdapter {

		List<UserClazzModel> list;
		int select = 0;

		public FilterAdapter(List<UserClazzModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Moves the highlight and redraws the rows.
		 */
		public void setClick(int i) {
			select = i;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			UserClazzModel curClazz = (UserClazzModel) getItem(position);
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(PicDetailView.this).inflate(
						R.layout.textview, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(curClazz.getClassName());
			if (position == select)
				holder.textView.setTextColor(getResources().getColor(
						R.color.theme_color));
			else
				holder.textView.setTextColor(getResources().getColor(
						R.color.main_text));
			return convertView;
		}

	}
	// Builds the popup once with the list passed on the first call; later calls reuse that
	// adapter. Showing dims the window to 0.8, and dismissing restores 1 and clears the title's
	// selected state.
	private void showFilterListPopup(List<UserClazzModel> Cancelcc) {
		if (mFiterWindow == null) {
			popupYOffset = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mFiterWindow = new PopupListWindow(this);
			adapter = new FilterAdapter(Cancelcc);
			adapter.setClick(classIndex);
			mFiterWindow.setAdapter(adapter);
			mFiterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mFiterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mFiterWindow.setWindowAlpha(1F);
					headerTitle.setSelected(false);
				}
			});
			mFiterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Switching class keeps the stored year and month, which are positive after
					// the first fetch, so the same month is loaded for the new class. classId and
					// ucm are read from app.getClassList() at the clicked position.
					classIndex = position;
					mFiterWindow.dismiss();
					adapter.setClick(position);
					classId = app.getClassList().get(position).getClassId();
					showOnload(true);
					getPicWall();
					ucm = app.getClassList().get(position);
					headerTitle.setText(ucm.getClassName());
				}
			});
		}
		mFiterWindow.setWindowAlpha(.8F);
		mFiterWindow.showAsDropDown(headerTitle, 0, popupYOffset);
	}
}
