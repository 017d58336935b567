/*
 * Shows friend and group join requests in a pull-to-refresh list and lets the user accept or
 * ignore the ones sent to them. A background task fetches the request list into the shared datas
 * list, and the inner adapter renders that list. Each row's buttons start another task that calls
 * the contact API, updates the local contacts or the group cache, and redraws the list. Opening
 * the screen, pressing the header button, or leaving with Back marks the stored friend and group
 * request messages as read and resets their unread counters. Errors caught in background steps are
 * wrapped as HttpConnectException and passed to publishProgress.
 */
package cn.com.belterix.contact.friend;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.HeaderView.OnButtonClickListener;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ApplyListResult;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.NewApply;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

public class FriendsApplyView extends BaseActivity{
	
	/**
	 * Filled by FriendsApplyView$$ViewBinder from R.id.listView, and cleared again on unbind.
	 */
	@Bind(R.id.listView)IXListView mListView;
	
	private AppContext mAppContext;
	private HeaderView header;
	private LayoutInflater inflater;
	public static final int APPLY_SUCCESSED = 1;
	public static final int APPLY_FAILED = 2;
	private DbUtils dbUtils;
	
	private HttpUtils httpUtils;
	private ContactApi contactService;
	/**
	 * Holds the latest list-loading task so a load still running can be cancelled when a refresh
	 * starts or the activity is destroyed.
	 */
	private BaseTask<Void, List<NewApply>> loadMsgTask;
	
	private FriendsApplyAdapter adapter;
	/**
	 * Backing list for the adapter. It is replaced wholesale after each successful load, edited in
	 * place when a friend request is handled, and shrunk when a group request is handled.
	 */
	private ArrayList<NewApply> datas = new ArrayList<NewApply>();
	/**
	 * Created by the first accept or ignore action and then reused by both request handlers.
	 */
	private LoadingWindow mLoading;
	
	/**
	 * Obtained lazily on the first call to updateAllHistoryReadState.
	 */
	private XmppDbTool db;
	
	@Override
	protected void onDestroy() {
		if (loadMsgTask != null) {
			loadMsgTask.cancel(true);
		}
		if (mLoading != null) {
			mLoading.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_messages_layout);
		mAppContext = (AppContext)getApplication();
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		// contactService and inflater must be set before loadRecentMsg and the adapter's getView
		// run, because both use them.
		contactService = new ContactApiImpl();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clears the pending new-apply notification when this screen opens.
		NotificationUtils.cancel(new int[]{Constants.VALUE_NOTIFICATION_NEW_APPLY});
		
		header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.view_title_exam_message);
		header.setOnButtonClickListener(new OnButtonClickListener(){
			public boolean onClick(View v) {
				// The header button marks request messages as read. It returns false, so the click
				// is not reported as consumed here.
				updateAllHistoryReadState();
				return false;
			}
		});
		
		dbUtils = DbManager.getCloverDbUtils(this);
		
		// Puts the list into its refreshing state at once. loadMsgListener ends that state on both
		// success and failure.
		mListView.startRefresh();
		mListView.disablePullLoad();
		mListView.setPullRefreshEnable(new IXListViewRefreshListener() {

			@Override
			public void onRefresh() {
				loadRecentMsg();
			}
		});
		adapter = new FriendsApplyAdapter();
		mListView.setAdapter(adapter);
		
		// The first load is started directly, without waiting for a pull. The read state is reset
		// right after, so the counters are zero while the list loads.
		loadRecentMsg();
		updateAllHistoryReadState();
	}
	private void loadRecentMsg() {
		// Cancels a load that is still running so that only the newest request's result reaches
		// loadMsgListener.
		if (loadMsgTask != null && loadMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadMsgTask.cancel(true);
		}
		loadMsgTask = new BaseTask<Void, List<NewApply>>() {

			@Override
			protected List<NewApply> doInBackground(Void... params) {
				try {
					// Asks the contact API for the request list with a null argument. A null reply
					// or one not marked as success makes the task return null.
					ApplyListResult result = contactService.getApplyList(null);
					if (result != null && result.isSuccess()) {
						return result.getList();
					}
				} catch (HttpConnectException e) {
					this.publishProgress(e);
				}
				return null;
			}
		};
		loadMsgTask.setTaskListener(loadMsgListener);
		loadMsgTask.execute();
	}
	
	/**
	 * Receives the outcome of every load started by loadRecentMsg.
	 */
	private BaseTask.TaskListener<List<NewApply>> loadMsgListener = new BaseTask.TaskListener<List<NewApply>>() {

		@Override
		public void onSuccess(List<NewApply> result) {
			// Ends the refreshing state started at creation or by a pull before the list contents
			// are replaced.
			mListView.stopRefresh();
			// The list is cleared and refilled in place rather than swapped, because the adapter
			// reads the same datas object.
			datas.clear();
			datas.addAll(result);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailed(HttpConnectException e) {
			mListView.stopRefresh();
			FoxToast.showToast(FriendsApplyView.this,e.getMessage(), Toast.LENGTH_SHORT);
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, the read state is updated only when the list holds entries, and then the
		// activity finishes. Every key, including Back, returns false here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!CollectionUtils.isEmpty(datas)){
				updateAllHistoryReadState();
			}
			finish();
		}
		return false;
	}
	
	/**
	 * Caches a row's child views. It is stored as the tag of each inflated row so that recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder{
		public TextView tvName;
		public ImageView ivIcon;
		public TextView tvDate;
		TextView tvScript;
		Button btnAgreen;
		Button btnCancel;
		TextView tvApply;
	}
	
	/**
	 * Reads datas directly, and uses each row's position as its item id.
	 */
	class FriendsApplyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder is
			// taken from the recycled view's tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_friend_apply, null);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.view_contact_new_friend_iv);
				holder.tvName = (TextView) convertView.findViewById(R.id.view_contact_new_friend_name_tv);
				holder.tvScript = (TextView) convertView.findViewById(R.id.view_contact_new_friend_script_tv);
				holder.btnAgreen = (Button) convertView.findViewById(R.id.view_contact_new_friend_agreen_btn);
				holder.btnCancel = (Button) convertView.findViewById(R.id.view_contact_new_friend_ignore_btn);
				holder.tvApply = (TextView) convertView.findViewById(R.id.new_apply_result);
				holder.tvDate = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final NewApply msg = datas.get(position);
			// A request counts as a group request when its forum_id is above zero. For example,
			// forum_id 12 with isMy false and status 0 shows the group text with the requester's
			// and forum's names, shows Agree and Ignore buttons wired to handleGroupApply, and
			// loads forum 12's avatar.
			final boolean isGroup = msg.getForum_id()>0 ? true : false;
			// Status 0 shows the buttons for incoming requests and a waiting text for the user's
			// own requests. Status 1 shows "agreed", and any other value, such as 2, shows
			// "ignored". Each branch sets the visibility of all three status views because a
			// recycled row may still show another row's state.
			switch (msg.getFriend_status()) {
			case TO_BE_CERTIFIED:
				if(msg.isMy()){
					holder.tvApply.setVisibility(View.VISIBLE);
					holder.tvApply.setText(R.string.waitingconfirm);
					holder.btnAgreen.setVisibility(View.GONE);
					holder.btnCancel.setVisibility(View.GONE);
				}else{
					holder.tvApply.setVisibility(View.GONE);
					holder.btnAgreen.setVisibility(View.VISIBLE);
					holder.btnCancel.setVisibility(View.VISIBLE);
					holder.btnAgreen.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isGroup){
								postFriendApply(msg, true);
							}else{
								handleGroupApply(msg, true);
							}
						}
					});
					holder.btnCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!isGroup){
								postFriendApply(msg, false);
							}else{
								handleGroupApply(msg, false);
							}
						}
					});
				}
				break;
			case APPLY_AGREED:
				holder.btnAgreen.setVisibility(View.GONE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.tvApply.setVisibility(View.VISIBLE);
				holder.tvApply.setText(R.string.agreened);
				break;
			default:
				holder.btnAgreen.setVisibility(View.GONE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.tvApply.setVisibility(View.VISIBLE);
				holder.tvApply.setText(R.string.ignored);
				break;
			}
			// dateline is multiplied by 1000L in long arithmetic, from seconds to milliseconds.
			// For example, 3,000,000 becomes 3,000,000,000, which is larger than the int maximum
			// of 2,147,483,647.
			holder.tvDate.setText(DateUtils.getDateToStr(datas.get(position).getDateline() * 1000L));
			if(isGroup){
				if(msg.isMy()){
					holder.tvName.setText(getString(R.string.m_group_apply, msg.getForum_name()));	
				}else{
					holder.tvName.setText(getString(R.string.f_group_apply, msg.getName(), msg.getForum_name()));
				}
			}else{
				if(msg.isMy()){
					holder.tvName.setText(getString(R.string.m_friend_apply, msg.getName()));
				}else{
					holder.tvName.setText(getString(R.string.f_friend_apply, msg.getName()));
				}
			}
			
			// An empty postscript clears the text, so a recycled row does not keep the previous
			// row's note.
			if(!StringUtils.isEmpty(msg.getPost_script())){
				holder.tvScript.setText(msg.getPost_script());
			}else{
				holder.tvScript.setText("");
			}
			
			// Group rows load the forum's avatar. For the user's own friend requests the host's
			// avatar is loaded, and otherwise the requester's avatar is loaded by uid.
			if(isGroup){
				mAppContext.getBitmapManager().displayForumAvatarImage(
	            		Constants.buildGroupAvatarUrl(httpUtils.getHost(), String.valueOf(msg.getForum_id())),
	            		holder.ivIcon);
			}else{
				if(msg.isMy()){
					mAppContext.getBitmapManager().displayAvatarImage(
							Constants.buildAvatarUrl(httpUtils.getHost(), AppContext.getInstance().getHost().getId()),
							holder.ivIcon);
				}else{
					mAppContext.getBitmapManager().displayAvatarImage(
							Constants.buildAvatarUrl(httpUtils.getHost(), msg.getUid()),
							holder.ivIcon);
				}
			}
			
			holder.ivIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a group row's icon opens the chat screen for that forum, with
					// fieldId set to 3 and the forum's id and name. Tapping a friend row's icon
					// opens the profile of the host or of the requester.
					if(isGroup){
						Intent intent = new Intent(FriendsApplyView.this, FleafChatView.class);
						ForumDTO forum = new ForumDTO();
						forum.setFieldId(3L);
						forum.setForumId(msg.getForum_id());
						forum.setName(msg.getForum_name());
						intent.putExtra("key_forum_dto", forum);
						startActivity(intent);
					}else{
						if(msg.isMy()){
							seeProfile(mAppContext.getHost().getId(), mAppContext.getHost().getName());
						}else{
							seeProfile(msg.getUid(), msg.getName());
						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	private void seeProfile(String id, String mName) {
		Intent intent = new Intent();
		intent.putExtra("key_user_center_id", id);
		intent.putExtra(SignatureActivity.NAME, mName);
		intent.setClass(this, SignatureActivity.class);
		// Opens the profile screen with the user id and display name, passing the request code
		// AGREE_FRIEND_FORRESULT.
		startActivityForResult(intent, SignatureActivity.AGREE_FRIEND_FORRESULT);
	}
	
	/**同意或忽略添加好友*/
	private void postFriendApply(final NewApply newApply, final boolean isAgreen){
		// Shows the shared loading window, then sends the accept or ignore decision for newApply's
		// friend_id in the background. Only a reply of exactly "true" counts as success; any other
		// reply leaves success false.
		if (mLoading == null) {
	        mLoading = new LoadingWindow(this, mListView);
	    }
	    mLoading.show();
		BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean success = false;
				try {
					String result = contactService.dealFriendApply(newApply.getFriend_id(), isAgreen);
					if(!TextUtils.isEmpty(result) && "true".equals(result)){
						if (isAgreen) {
							// Status 1 equals APPLY_AGREED, so the row redraws as agreed when the
							// success callback calls notifyDataSetChanged.
							newApply.setFriend_status(1);
							//更新user表，两人成为好友
							User user = new User();
							user.setName(newApply.getName());
							user.setUserId(Long.valueOf(newApply.getUid()));
							user.setUid(AppContext.getInstance().getHost().getId());
							// The same id 5 is used below to find the matching entries in the
							// app's group list.
							user.setGroupId(5L);
							DBContactsHelper.getInstance().save(dbUtils, user);
							//更新联系人缓存
							List<ContactItem> userslist = ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.USER);
							// The cached user list can be null, and then that cache is left as it
							// is.
							if(userslist!=null){
								userslist.add(new ContactItem(user, SettingManager.getBaseUrl(), AppContext.getInstance().getString(R.string.friends_friends)));
							}
							//更新COLLECTION
							List<ContactGroup> list = AppContext.getInstance().getGroupList();
							if(!CollectionUtils.isEmpty(list)){
								// The loop does not stop at the first match: every group with id 5
								// gets the user added and its count reset.
								for (int i = 0; i < list.size(); i++) {
									ContactGroup group = list.get(i);
									if(5==group.getId()){
										group.getList().add(user);
										group.resetCount();
									}
								}
							}
						}
						else {
							// Status 2 equals APPLY_REFUSED, which getView shows through its
							// default "ignored" branch.
							newApply.setFriend_status(2);
						}
						success = true;
					}
				} catch (Exception e) {
					// Any exception, including database or number-parsing errors, is published
					// with its message, and success stays false.
					this.publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
				}
				return success;
			}
		};
		task.setTaskListener(new TaskListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				mLoading.dismiss();
				// true shows the success toast for the chosen action and redraws the list with the
				// new status. false means the server did not reply "true", and shows the matching
				// failure message.
				if (result) {
					if (isAgreen) {
						FoxToast.showToast(getApplicationContext(), R.string.view_contacts_add_success, Toast.LENGTH_SHORT);						
					}else {
						FoxToast.showToast(getApplicationContext(), R.string.view_contacts_ignore_success, Toast.LENGTH_SHORT);	
					}
					adapter.notifyDataSetChanged();
				}
				else {
					int id = (isAgreen) ? R.string.view_contacts_add_fail : R.string.view_contacts_ignore_fail;
					FoxToast.showException(getApplicationContext(), id, Toast.LENGTH_SHORT);	
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				mLoading.dismiss();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		
		task.execute();
	}
	
	/**
	 * Set from the request in the background step of handleGroupApply and read by that task's
	 * success callback to build the toast text.
	 */
	String name;
	/**同意或拒绝加入群组*/
	private void handleGroupApply(final NewApply newApply, final boolean isAgreen){
		// Shows the loading window, then sends the decision for the request's forum_id and uid.
		// The JSON reply is parsed into a MsgResult with Gson. Any exception is published, and the
		// result stays null.
		if (mLoading == null) {
	        mLoading = new LoadingWindow(this, mListView);
	    }
	    mLoading.show();
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			
			@Override
			protected MsgResult doInBackground(Void... params) {
				MsgResult result = null;
				try {
					name = newApply.getName();
					String resultStr = contactService.handleGroupApply(newApply.getForum_id(), newApply.getUid(), isAgreen);
					Gson gson = new Gson();
					result = gson.fromJson(resultStr, MsgResult.class);
				} catch (Exception e) {
					this.publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
				}
				return result;
			}
		};
		task.setTaskListener(new TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				mLoading.dismiss();
				if (result.isSuccess()) {
					if(isAgreen){
						// Only an accepted request adds one member to the cached forum, looked up
						// with fieldId 3.
						updateForumsCache(newApply.getForum_id(), 3);
					}
					String apply_info;
					if(isAgreen){
						apply_info = FriendsApplyView.this.getString(R.string.group_apply_true,name);
					}else{
						apply_info = FriendsApplyView.this.getString(R.string.group_apply_false,name);
					}
					FoxToast.showToast(getApplicationContext(), apply_info, Toast.LENGTH_SHORT);
					// Handled group requests are removed from the list, whereas friend requests
					// stay in it with their changed status. remove(Object) drops the first element
					// equal to newApply.
					datas.remove(newApply);
					adapter.notifyDataSetChanged();
				}
				else {
					// On an unsuccessful reply, the server's own message is shown.
					FoxToast.showException(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);	
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				mLoading.dismiss();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);	
			}
		});
		
		task.execute();
	}
	
	private void updateForumsCache(long forumId, int fieldId) {
		// Adds one to the total of the first cached forum whose id and fieldId both match, then
		// returns. For example, forum 12 with fieldId 3 and total 4 becomes 5. A null list or no
		// match leaves the cache unchanged.
		List<ForumDTO> infos = GroupInfoModel.sInstance.get().getGroupInfos();
		if(infos!=null){
			for (ForumDTO dto : infos) {
				if ((dto.getId()==forumId)&&(dto.getFieldId()==fieldId)) {
					int total = dto.getTotal()+1;
					dto.setTotal(total);
					return;
				}
			}
		}
    }
	
	private void updateAllHistoryReadState() {
		// Marks the stored messages of the new-friend-request and new-group-request system types
		// with read state 1, then sets both shared unread counters to zero.
		if(db == null) db = XmppDbTool.getInstance(this);
		db.updateAllHistoryReadState(null, null, SysType.NEW_APPLY.getSysTypeValue(), 1);
		db.updateAllHistoryReadState(null, null, SysType.NEW_GROUP_APPLY.getSysTypeValue(), 1);
		XmppMsgController.newFriendCounter.set(0);
		XmppMsgController.groupApplyCounter.set(0);
	}
	
	/**
	 * Status codes compared in getView's switch. postFriendApply writes 1 and 2 directly when a
	 * request is accepted or ignored.
	 */
	static final int TO_BE_CERTIFIED = 0;
	static final int APPLY_AGREED = 1;
	static final int APPLY_REFUSED = 2;
}
