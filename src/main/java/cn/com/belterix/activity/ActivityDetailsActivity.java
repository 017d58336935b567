/*
 * Shows one activity with its paged comment list, and lets the user join the activity, reply to
 * comments, open comment, opus and detail screens, and delete their own comments. requestComments
 * fetches pages on background tasks. The first page replaces mMainComment and copies several
 * fields into mLastActivityBean, and changeUI then derives the join-button visibility, canReply
 * and the adapter's contents from those two objects. Opus upload, opus delete and activity-edit
 * events arrive through update on the notifying thread and are reposted to MHandler, which adjusts
 * counters and the cached tweet item on the thread that created the activity. Reply text arrives
 * through onSend, because the activity registers itself with AppContext in onCreate and onStart.
 */
package cn.com.belterix.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.adapter.ActivityCommentAdapter;
import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.BriefReplyBean;
import cn.com.belterix.activity.bean.CheckSucceedBean;
import cn.com.belterix.activity.bean.ClassActivity;
import cn.com.belterix.activity.bean.CommentBean;
import cn.com.belterix.activity.bean.CommentListBean;
import cn.com.belterix.activity.bean.ReplyBackBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.comment.OnSendMessageListener;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.tweet.ViewSoftInput;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ActivityDetailsActivity extends BaseActivity implements OnSendMessageListener,Observer {

	/**
	 * Filled by ActivityDetailsActivity$$ViewBinder.bind and set back to null by its unbind.
	 */
	@Bind(R.id.rlv_activity_comments) RefreshListView rlv_activity_comments;
	@Bind(R.id.rl_attend_activity) RelativeLayout rl_attend_activity;
	private ActivityCommentAdapter mCommentAdapter;
	/**
	 * Starts as the bean passed in the intent. First-page responses overwrite several of its
	 * fields, and an edit event replaces it outright.
	 */
	private ActivityListItemBean mLastActivityBean;
	/**
	 * Latest first-page response. It stays null until a first page succeeds, so the handler paths
	 * check it before use.
	 */
	private CommentListBean mMainComment;
	private List<CommentBean> mCommentsList;
	private HeaderView mHeaderView;
	private RotateImageView rivRight;
	private FoxListViewDialog mOperateDialog;
	/**
	 * Captured by onReplyClick and read later by repleyComment once onSend delivers the reply
	 * text.
	 */
	private long mModuleId,mReplyId;
	/**
	 * mPosition is the comment being replied to, currentPager is the 1-based page requested next,
	 * and cacheIndex is this activity's slot in the app's tweet cache (-1 when the intent gave
	 * none).
	 */
	private int mPosition,currentPager,cacheIndex;
    private TagItem deleteTag ;
    private List<TagItem> mOperationsList;
    private String mUid;
    private boolean isAttend;
    private ActivityApiImpl api = new ActivityApiImpl();
    private BaseTask<Void, CommentListBean> requestCommentsTask;
    private BaseTask<Void, CheckSucceedBean> attendActivityTask;
    private BaseTask<Void, ReplyBackBean> replyCommentTask;
    private BaseTask<Void, CheckSucceedBean> deleteCommentTask;
    private AppContext mApplication;
	private HttpUtils httpUtils;
	/**
	 * Recomputed by changeUI each time it runs with a loaded mMainComment, and passed on to the
	 * adapter and the comment-detail screen.
	 */
	boolean canReply = false;
	private final int COMMENT_REQUEST_CODE = 1;
	/**
	 * Page size sent to the server. A page with fewer items than this marks the end of the list.
	 */
	private final int NUM_LIMIT_EVERYPAGER = 10;
	/**
	 * Index into mCommentsList, set by the long-click handler before the delete dialog opens and
	 * read by deleteComment.
	 */
	private int mCommentDeletePosition;
	private Handler mHandler = new MHandler(this);
	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed screen alive.
	 * Messages that arrive after it has been collected are dropped.
	 */
	static class MHandler extends Handler{
		WeakReference<ActivityDetailsActivity> ref;
		
		public MHandler(ActivityDetailsActivity context){
			ref = new WeakReference<ActivityDetailsActivity>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ActivityDetailsActivity activity = ref.get();
			if(activity == null){
				return;
			}
			int what = msg.what;
			switch (what) {
			// An upload adds one result. The attends count also rises only while isAttend is
			// false, because the uploader was not yet counted as attending.
			case MsgObservable.TYPE_ACTIVITY_OPUS_UPLOAD_SUCCESS:
				//活动评论数加1
				if(null != activity.mMainComment){
					activity.mMainComment.setResults(activity.mMainComment.getResults() + 1);
					//用户第一次点评
					if (! activity.isAttend) {
						activity.mMainComment.setAttends(activity.mMainComment.getAttends() + 1);
					}
					activity.changeUI();
				}
				break;
			case MsgObservable.TYPE_ACTIVITY_OPUS_DELETE_SUCCESS:
				//活动评论数减一
				if(null != activity.mMainComment){
					activity.mMainComment.setResults(activity.mMainComment.getResults() - 1);
					activity.changeUI();
				}
				break;
			case MsgObservable.TYPE_ACTIVITY_EDIT_SUCCESS:
				// An edit message carries the new bean in obj. changeUI redraws from it, and
				// updateCache copies the edited fields into the cached tweet item.
				activity.mLastActivityBean = (ActivityListItemBean) msg.obj;
				activity.changeUI();
				activity.updateCache();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Copies the title, start, end, location, description and type, and the cover id when there is
	 * one, from mLastActivityBean into the ClassActivity of the cached tweet item at cacheIndex.
	 * It also sets the item's title and words. The bounds check skips the copy when cacheIndex is
	 * -1 or the cache has become shorter.
	 */
	private void updateCache(){
        if(cacheIndex > -1 && cacheIndex < mApplication.getTweetItems().size()){
            TweetItem item = mApplication.getTweetItems().get(cacheIndex);
            if (null != item.getActivityBean()) {
                ClassActivity cActivity = item.getActivityBean();
                cActivity.setStart(mLastActivityBean.getStart());
                cActivity.setTitle(mLastActivityBean.getTitle());
                cActivity.setEnd(mLastActivityBean.getEnd());
				cActivity.setLocation(mLastActivityBean.getLocation());
                cActivity.setDescription(mLastActivityBean.getDescription());
				cActivity.setType(mLastActivityBean.getType());
                item.setTitle(cActivity.getTitle());
                item.setWords(cActivity.getDescription());
                // Without a cover, the previously cached cover id is left unchanged.
                if (null != mLastActivityBean.getCover()) {
                    cActivity.setCoverId(mLastActivityBean.getCover().getId());
                }
            }
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_main);
		// Built before changeUI can run, because changeUI toggles rivRight, which comes from this
		// header.
		initHeaderView(savedInstanceState);
        mApplication = (AppContext)getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		Intent intent = getIntent();
		mLastActivityBean = (ActivityListItemBean) intent.getSerializableExtra("activity_bean");
        cacheIndex = intent.getIntExtra("index", -1);
		// Nothing can load without the bean, so the screen closes before any listener is
		// registered.
		if (mLastActivityBean == null) {
			finish();
			return;
		}
		AppContext.getInstance().setOnSendMessageListener(this);
		
		mUid = mApplication.getHost().getId();
		initDeleteDialog();
		mCommentsList = new ArrayList<CommentBean>();
		
		// Shows the loading header with no footer until the first page answers.
		rlv_activity_comments.showHeaderView();
		rlv_activity_comments.startLoadingAnimation();
		rlv_activity_comments.removeFooterView();
		rlv_activity_comments.setOnTaskDoingListener(new MyOnTaskDoingListener());
		rlv_activity_comments.setOnItemLongClickListener(new MyOnItemLongClickListener());
		rl_attend_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				attendActivity();
			}
		});
		
		// mMainComment is still null here, so this call only creates the adapter with an empty
		// list. The first response then needs that adapter for setmMainComment.
		changeUI();
		currentPager = 1;
		requestComments();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers again on every start, so this screen is the send listener whenever it is
		// visible.
		AppContext.getInstance().setOnSendMessageListener(this);
		// The flag is cleared before reloading, so one published comment causes exactly one reload
		// from page 1.
		if (ActivityConstant.publishCommentSucceed) {
			ActivityConstant.publishCommentSucceed = false;
			currentPager = 1;
			requestComments();
		}
	}

	private void initHeaderView(Bundle savedInstanceState){
		mHeaderView = new HeaderView(this, ViewType.COMMENT_LIST);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(getString(R.string.activity_details));
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View view) {
				return false;
			}
		});
		// The pen button stays hidden until changeUI finds that replying is allowed. It opens the
		// add-comment screen for a result under COMMENT_REQUEST_CODE.
		rivRight = mHeaderView.getRivPlus();
		rivRight.setImageResource(R.drawable.icon_pen_white);
		rivRight.setVisibility(View.GONE);
		rivRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//创建
				Intent intent = new Intent(ActivityDetailsActivity.this, ActivityAddCommentActivity.class);
				intent.putExtra("id", mLastActivityBean.getId());
				startActivityForResult(intent, COMMENT_REQUEST_CODE);
			}
		});
	}
	
	/**
	 * Builds a dialog with a single delete entry. Choosing that entry dismisses the dialog and
	 * calls deleteComment, which uses the index the long-click stored.
	 */
	private void initDeleteDialog() {
		mOperationsList = new ArrayList<TagItem>();
        deleteTag = new TagItem(getString(R.string.delete));
		mOperationsList.add(deleteTag);
		ListDialogAdapter adapter = new ListDialogAdapter(mOperationsList, false, this, false);
		mOperateDialog = new FoxListViewDialog(this, R.string.operation,
				adapter);
		mOperateDialog.setOnDialogDisplayListener(
				new FoxListViewDialog.OnDialogDisplayListener() {

					@Override
					public void onDialogShow() {
						mOperateDialog.flush();// 刷新
					}

					@Override
					public void onDialogHide() {
					}
				}).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						TagItem selectedItem = mOperationsList.get(position);
						mOperateDialog.dismiss();
                        if(deleteTag.equals(selectedItem)){
							deleteComment();
						}
					}
				});
	}
	
	/**
	 * Puts the new reply in front of the existing ones and adds one to the count. For example,
	 * replies [a, b] with count 2 become [new, a, b] with count 3. It relies on mPosition set by
	 * onReplyClick.
	 */
	private void changeReplyUI(ReplyBackBean bean) {
		CommentBean comBean = mCommentsList.get(mPosition);
		List<BriefReplyBean> replyList = comBean.getComments();
		List<BriefReplyBean> tempReplys = new ArrayList<BriefReplyBean>();
		tempReplys.add(bean.getComment());
		if (replyList != null) {
			for (BriefReplyBean briefReplyBean : replyList) {
				tempReplys.add(briefReplyBean);
			}
		}
		comBean.setCommentCount(comBean.getCommentCount() + 1);
		comBean.setComments(tempReplys);
		mCommentAdapter.setmList(mCommentsList, mLastActivityBean);
		mCommentAdapter.notifyDataSetChanged();
	}
	
	private ActivityCommentAdapter.CommentAdapterBack commentAdapterBackListenner = new ActivityCommentAdapter.CommentAdapterBack() {
		@Override
		public void onReplyClick(int position, long id, long replyId) {
			// Saved here because the reply is sent later, from onSend, after the text has been
			// entered.
			mPosition = position;
			mModuleId = id;
            mReplyId = replyId;
			Intent intent = new Intent(ActivityDetailsActivity.this,ViewSoftInput.class);
			intent.putExtra("id", 0);
			intent.putExtra("sendType", 1);
			intent.putExtra("isPublishButton", true);
			startActivity(intent);

		}

		@Override
		public void onIntoDetailClick() {
			Intent intent = new Intent(ActivityDetailsActivity.this, ActivityBriefInfoActivity.class);
			intent.putExtra("activity_bean_2", mLastActivityBean);
			// The creator check compares the user id string with the bean's numeric uid turned
			// into a string.
			intent.putExtra("isCreator", mUid.equals("" + mLastActivityBean.getUid()));
			startActivity(intent);
		}
		
		@Override
		public void onItemClick(int position) {
			CommentBean commentBean = mCommentsList.get(position);
			// Remembered so that onActivityResult can update or remove this same comment.
			mIntoNextPagerPosition = position;
			//进入评论详情
			Intent intent = new Intent(ActivityDetailsActivity.this, ActivityCommentDetailActivity.class);
			intent.putExtra("activity_bean_comment_detail", commentBean);
			intent.putExtra("activityId", mLastActivityBean.getId());
			intent.putExtra("canReply", canReply);
			// The adapter's tweet item is handed to the detail screen through a static field, not
			// through the intent.
			ActivityConstant.tempTweetItem = mCommentAdapter.getmTweentList().get(position);
			startActivityForResult(intent, COMMENT_REQUEST_CODE);
		}

		@Override
		public void onOpusClick(boolean b) {
				Intent intent = new Intent(ActivityDetailsActivity.this, ActivityOpusActivity.class);
				intent.putExtra("ativityId", mLastActivityBean.getId());
				// opus_status is 1 once the main comment is loaded with a status other than 1. It
				// is 0 otherwise, including before any page has loaded.
				if(mMainComment != null && mMainComment.getStatus() != 1) {
					intent.putExtra("opus_status", 1);
								}else {
									intent.putExtra("opus_status", 0);
				}
				intent.putExtra("isCreator", mUid.equals("" + mLastActivityBean.getUid()));
				intent.putExtra("isAttend", isAttend);
				if (b) {
					intent.putExtra("isOpusResult", true);
				}
				startActivity(intent);
		}
	};
	
	private void changeUI() {
		// Status -1 or 1 hides the join row, and status 0 leaves it to showAttendView. Other
		// statuses leave the row as it is.
		if (mMainComment != null) {
			int isAttentOfActivity = mMainComment.getStatus();
			switch (isAttentOfActivity) {
			case -1:
				//隐藏参加按钮
				rl_attend_activity.setVisibility(View.GONE);
				break;
			case 0:
				//按权限显示参加按钮
				rl_attend_activity.setBackgroundColor(getResources().getColor(R.color.orange_normal));
				showAttendView(rl_attend_activity);
				break;
			case 1:
				//隐藏参加按钮
				rl_attend_activity.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
			// canReply needs status 0 or -1 plus one of: a matching role, being the creator, or
			// type 1. For example, status -1 for the creator gives canReply true and shows the
			// pen, while status 1 always gives false.
			canReply = (isAttentOfActivity != 0 && isAttentOfActivity != -1) ?  false :true;
			canReply = (canReply && ((getRoleAuth() || mUid.equals(mLastActivityBean.getUid() + "") || 1 == mLastActivityBean.getType())));
			if (canReply) {
				rivRight.setVisibility(View.VISIBLE);
				canReply = true;
			}else {
				rivRight.setVisibility(View.GONE);
				canReply = false;
			}
		}
		// The first call creates and wires the adapter. Later calls only push the current list,
		// bean and canReply into it and refresh.
		if (mCommentAdapter == null) {
			mCommentAdapter = new ActivityCommentAdapter(mCommentsList, this,
					httpUtils.getHost(), httpUtils , mLastActivityBean, mMainComment);
			mCommentAdapter.setCanReply(canReply);
			rlv_activity_comments.setAdapter(mCommentAdapter);
			mCommentAdapter.setmRlvList(rlv_activity_comments);
			mCommentAdapter.setCommentAdapterBackListenner(commentAdapterBackListenner);
		}else {
			mCommentAdapter.setCanReply(canReply);
			mCommentAdapter.setmList(mCommentsList, mLastActivityBean);
			mCommentAdapter.notifyDataSetChanged();
		}
	}
	
	private void showAttendView(View v){
		if(getAuth()){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * roles is a comma-separated list compared exactly with the host's role, without trimming. For
	 * example, "a,b" matches role "b", but "a, b" does not, because its second entry is " b". A
	 * missing bean or roles string gives false.
	 */
	private boolean getRoleAuth(){
		if (mLastActivityBean == null || mLastActivityBean.getRoles() == null) {
			return false;
		}
		String[] roles = mLastActivityBean.getRoles().split(",");
		for(int i = 0; i < roles.length ; i++){
			if(mApplication.getHost().getRole().equals(roles[i])){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The join button is offered only to a user who is not the creator, on a type other than 1,
	 * who has not attended yet, and whose role is listed.
	 */
	private boolean getAuth(){ 
		if(mUid.equals(mLastActivityBean.getUid() + "")){
			return false;
		}
		if (1 == mLastActivityBean.getType()) {
			return false;
		}
		if(isAttend){
			return false;
		}
		return getRoleAuth();
	}
	
	private class MyOnTaskDoingListener implements RefreshListView.OnTaskDoingListener{
		@Override
		public void refreshingData(RefreshListView rlv) {
			// A pull-to-refresh restarts from page 1. Load-more advances the page before
			// requesting, so the request asks for the next page.
			currentPager = 1;
			requestComments();
		}
		@Override
		public void loadMoreData(RefreshListView rlv) {
			currentPager++;
			requestComments();
		}
	}
	
	private void requestComments(){
		// Only one comment request runs at a time: a running one is cancelled before a new one
		// starts.
		if(requestCommentsTask != null && requestCommentsTask.getStatus() == AsyncTask.Status.RUNNING){
			requestCommentsTask.cancel(true);
		}
		requestCommentsTask = new BaseTask<Void, CommentListBean>(){

			@Override
			protected CommentListBean doInBackground(Void... params) {
				try {
					return api.requestCommentList(mLastActivityBean.getId(), currentPager, NUM_LIMIT_EVERYPAGER);
				} catch (Exception e) {
					// Errors are not thrown. They are passed to publishProgress as an
					// HttpConnectException, and null is returned.
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		requestCommentsTask.setTaskListener(new BaseTask.TaskListener<CommentListBean>() {

			@Override
			public void onSuccess(CommentListBean bean) {
				ActivityDetailsActivity.this.rlv_activity_comments.refreshingDataComplete();
				// An unsuccessful response is treated as the activity having been deleted. The
				// user is warned, the cached tweet item is removed when this screen has a cache
				// slot, and the screen closes.
				boolean activityDeleted = !bean.isSuccess();
				if (activityDeleted) {
					FoxToast.showWarning(ActivityDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT);
					if (cacheIndex >= 0) {
						//删除保存的活动记录
						AppContext.getInstance().getTweetItems().remove(cacheIndex);
						AppContext.getInstance().flushTweetCache();
					}
					finish();
				}
				mLastActivityBean.setLimitUserCount(bean.getLimitUserCount());
				// Only page 1 refreshes the header data. It replaces mMainComment and copies
				// attachments, attends, and any non-empty roles, description and publisher into
				// the bean.
				if (currentPager == 1) {
					mMainComment = bean;
					if (!CollectionUtils.isEmpty(mMainComment.getAttachments())) {
						// Any old attachment list is emptied before the bean is pointed at the new
						// one.
						if (!CollectionUtils.isEmpty(mLastActivityBean.getAttachLists())) {
							mLastActivityBean.getAttachLists().clear();
						}
						mLastActivityBean.setAttachLists(mMainComment.getAttachments());
					}
					if(bean.getAttends() != mLastActivityBean.getAttends()){
						mLastActivityBean.setAttends(bean.getAttends());
					}
					if (!StringUtils.isEmpty(bean.getRoles())) {
						mLastActivityBean.setRoles(bean.getRoles());
					}
					if (!StringUtils.isEmpty(bean.getDescription())) {
                        mLastActivityBean.setDescription(bean.getDescription());
					}
					if (!StringUtils.isEmpty(bean.getPublisher())) {
						mLastActivityBean.setPublisher(bean.getPublisher());
					}

					mCommentAdapter.setmMainComment(mMainComment);
					isAttend = bean.isAttend();
				}
				List<CommentBean> temps = bean.getList();
				if (temps != null && !temps.isEmpty()) {
					// Page 1 replaces the list object, and later pages append to it. With a page
					// size of 10, a page of 10 items keeps load-more active, while a page of 7
					// ends it.
					if (currentPager == 1) {
						mCommentsList = temps;
					}else {
						mCommentsList.addAll(temps);
					}
					changeUI();
					ActivityDetailsActivity.this.rlv_activity_comments.loadMoreDataComplete();
					if (temps.size() < NUM_LIMIT_EVERYPAGER) {
						ActivityDetailsActivity.this.rlv_activity_comments.noMoreDataToBeLoaded();
					}
				}else {
					ActivityDetailsActivity.this.rlv_activity_comments.loadMoreDataComplete();
					ActivityDetailsActivity.this.rlv_activity_comments.noMoreDataToBeLoaded();
					// An empty first page clears the list, so earlier comments do not remain on
					// screen.
					if (currentPager == 1) {
						mCommentsList = new ArrayList<CommentBean>();
						changeUI();
					}
				}
			}
			
			@Override
			public void onFailed(HttpConnectException ex) {
				ActivityDetailsActivity.this.rlv_activity_comments.loadMoreDataComplete();
				ActivityDetailsActivity.this.rlv_activity_comments.noMoreDataToBeLoaded();
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		requestCommentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Sends a join request; a running join request is cancelled first. On success it adds one
	 * attendee and sets isAttend, so changeUI then hides the join button through getAuth.
	 */
	private void attendActivity(){
		if(attendActivityTask != null && attendActivityTask.getStatus() == AsyncTask.Status.RUNNING){
			attendActivityTask.cancel(true);
		}
		attendActivityTask = new BaseTask<Void, CheckSucceedBean>() {

			@Override
			protected CheckSucceedBean doInBackground(Void... params) {
				try {
					return api.attendActivity(mLastActivityBean.getId());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		attendActivityTask.setTaskListener(new BaseTask.TaskListener<CheckSucceedBean>() {
			
			@Override
			public void onSuccess(CheckSucceedBean b) {
				if(b.isSuccess()){
					FoxToast.showToast(getApplicationContext(),R.string.attend_activity_success,Toast.LENGTH_SHORT);
					mMainComment.setAttends(mMainComment.getAttends() + 1);
					isAttend = true;
					changeUI();
				}else{
					FoxToast.showToast(getApplicationContext(),b.getMsg(),Toast.LENGTH_SHORT);
				}
					
			}
			
			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		attendActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void repleyComment(final String replyWords) {
		if(replyCommentTask != null && replyCommentTask.getStatus() == AsyncTask.Status.RUNNING){
			replyCommentTask.cancel(true);
		}
		replyCommentTask = new BaseTask<Void, ReplyBackBean>(){

			@Override
			protected ReplyBackBean doInBackground(Void... params) {
				try {
                    // An mReplyId of 0 means the reply targets the comment itself, and it is sent
                    // to the server as -1.
                    long replyId = -1;
                    if (mReplyId != 0) {
                        replyId = mReplyId;
                    }
					return api.replyComment(mModuleId, replyWords, replyId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		replyCommentTask.setTaskListener(new BaseTask.TaskListener<ReplyBackBean>() {

			@Override
			public void onSuccess(ReplyBackBean bean) {
				boolean isSuccessed = bean.isSuccess();
				if(isSuccessed){
					FoxToast.showToast(getApplicationContext(),R.string.reply_success,Toast.LENGTH_SHORT);
					changeReplyUI(bean);
				}else{
					if(! StringUtils.isEmpty(bean.getMessage())){
						FoxToast.showToast(getApplicationContext(),bean.getMessage(),Toast.LENGTH_SHORT);
					}else{
						FoxToast.showToast(getApplicationContext(),R.string.reply_fail,Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		replyCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void deleteComment() {
		// A refresh may have shortened the list while the dialog was open.
		if (mCommentDeletePosition >= mCommentsList.size()) {
			FoxToast.showWarning(getApplicationContext(), R.string.delete_comment_fail, Toast.LENGTH_SHORT);
			return;
		}
		if(deleteCommentTask != null && deleteCommentTask.getStatus() == AsyncTask.Status.RUNNING){
			deleteCommentTask.cancel(true);
		}
		final CommentBean deleteTarget = mCommentsList.get(mCommentDeletePosition);
		deleteCommentTask =  new BaseTask<Void, CheckSucceedBean>(){

			@Override
			protected CheckSucceedBean doInBackground(Void... params) {
				try {
					// The comment is taken when the dialog closed, not when the task runs.
					return api.deleteComment(mLastActivityBean.getId(), deleteTarget.getId());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		deleteCommentTask.setTaskListener(new BaseTask.TaskListener<CheckSucceedBean>() {

			@Override
			public void onSuccess(CheckSucceedBean bean) {
				if(bean.isSuccess()){
					// Success lowers the main comment's discussion count before the list is
					// redrawn.
					mMainComment.setDiscuss(mMainComment.getDiscuss() - 1);
					// The list may have been replaced by a refresh while the request ran, so
					// the deleted comment itself is removed rather than an index.
					mCommentsList.remove(deleteTarget);
					changeUI();
					FoxToast.showToast(getApplicationContext(), R.string.delete_comment_success, Toast.LENGTH_SHORT);
				}else{
					if(StringUtils.isEmpty(bean.getMsg())){
						FoxToast.showWarning(getApplicationContext(), R.string.delete_comment_fail, Toast.LENGTH_SHORT);
					}else{
						FoxToast.showToast(getApplicationContext(),bean.getMsg(),Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException ex) {
				FoxToast.showException(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		deleteCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows 0 and 1 are not comments, so comment i sits at row i + 2; for example, row 5 is
			// comment 3. The event is always consumed, and only the user's own comments open the
			// delete dialog.
			if (position == 0 || position == 1 || position - 2 >= mCommentsList.size()) {
				return true;
			}
			if (mCommentsList.get(position - 2).getUid() == Long.parseLong(mUid)) {
				//自己
				mCommentDeletePosition = position - 2;
				mOperateDialog.show();
			}
			return true;
		}
	}
	
	@Override
	protected void onResume() {
		// java.util.Observable ignores an observer that is already registered, so repeated resumes
		// add it only once. It is removed in onDestroy.
		MsgObservable.getInstance().addObserver(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the send listener, detaches the adapter's media player listener and stops
		// observing, so no callback reaches this screen after it is destroyed.
		AppContext.getInstance().setOnSendMessageListener(null);
		if(mCommentAdapter != null){
			AppContext.getInstance().unbindPlayerListener(mCommentAdapter.getmMediaplayerListener());
		}
		MsgObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}
	
	/**
	 * Set by onItemClick and stays -1 until a comment has been opened.
	 */
	private int mIntoNextPagerPosition = -1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMMENT_REQUEST_CODE) {
			// Result 0 means nothing changed. Result 1 replaces the remembered comment's replies
			// with ActivityConstant.tempList and sets its count to that list's size. Result 2
			// removes the comment and lowers the discussion count.
			if (resultCode == 0) {
				return;
			}
			//一级评论
			if (resultCode == 1) {
				if (ActivityConstant.tempList != null) {
					CommentBean bean = mCommentsList.get(mIntoNextPagerPosition);
					bean.setComments(ActivityConstant.tempList);
					bean.setCommentCount(ActivityConstant.tempList.size());
				}
				changeUI();
			}
			//删除一级评论
			if (resultCode == 2) {
				mCommentsList.remove(mIntoNextPagerPosition);
				mMainComment.setDiscuss(mMainComment.getDiscuss() - 1);
				changeUI();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSend(Map<String, Object> params) {
		// The input screen supplies the text under "words" and a send flag under "sendFlag". The
		// reply is sent only when the flag is true.
		final String replyWords = (String)params.get("words");
		boolean b = (Boolean)params.get("sendFlag");
		if (b) {
			repleyComment(replyWords);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen explicitly and is then still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called on the notifying thread. A copy is posted because the same Message goes to every
		// observer and a Message can be queued only once. Messages of other types are ignored.
		if (data instanceof Message) {
			Message msg = (Message)data;
			int what = msg.what;
			switch (what) {
			case MsgObservable.TYPE_ACTIVITY_OPUS_UPLOAD_SUCCESS:
			case MsgObservable.TYPE_ACTIVITY_EDIT_SUCCESS:
			case MsgObservable.TYPE_ACTIVITY_OPUS_DELETE_SUCCESS:
				mHandler.sendMessage(Message.obtain(msg));
				break;
			default:
				break;
			}
		}
	}
}
