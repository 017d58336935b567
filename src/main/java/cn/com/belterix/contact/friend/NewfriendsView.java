/*
 * Shows friend requests the user has received and sent, and lets the user accept or ignore each
 * received one. onCreate wires the header, then loadNewFriendsData fills listfriends in a
 * background task, and NewFriendAdapter renders it. Received rows get accept and ignore buttons
 * that call postFriendApply with the row position. A successful accept saves a User to the local
 * database, adds it to the USER contact cache if that cache exists, and records the request in
 * newFriends, which back() returns as the "newFriends" extra. onActivityResult either removes a
 * row by user id or reloads the list, depending on the result code.
 */
package cn.com.belterix.contact.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.NotificationUtils;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.NewFriend;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新朋友
 *
 */
public class NewfriendsView extends BaseActivity {

	@Bind(R.id.loading)
	ImageView ivLoading;
	@Bind(R.id.view_contacts_newfriends_list)
	ListView lvNewfriends;
	@Bind(R.id.widget_header_title)
	TextView tvTitle;
	@Bind(R.id.view_contacts_nonew_friends_tv)
	ImageView tvNoData;
	@Bind(R.id.widget_header_back)
	RotateImageView ritBack;
	@Bind(R.id.widget_header_tweet_text_operate)
	TextView tvAddFriend;

	/**
	 * Starts as an empty list so getCount and clear() work before any load; a non-empty load
	 * replaces it with the returned list itself.
	 */
	private List<NewFriend> listfriends = new ArrayList<NewFriend>();
	private NewFriendAdapter adtNewfriend;
	private Animation animCircle;
	private BitmapManager bitmapManager;
	private AppContext appContext;
	/**
	 * Supplies the host used to build avatar URLs in getView.
	 */
	public HttpUtils httpUtils;
	/**
	 * Database handle passed to DBContactsHelper when an accepted friend is saved.
	 */
	private DbUtils db;
	private ContactApi contactService;
	/**
	 * Holds the requests accepted on this screen; it stays null until the first accept, and back()
	 * sets a result only when it is non-null.
	 */
	private ArrayList<NewFriend> newFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_contacts_newfriend);
		appContext = (AppContext) getApplication();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		contactService = new ContactApiImpl();
		tvTitle.setText(R.string.newfriends);
		animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);

		ritBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// Cancels the new-apply notification when this screen opens.
		NotificationUtils.cancel(new int[]{Constants.VALUE_NOTIFICATION_NEW_APPLY});

        appContext.getHost().getId();
		db = DbManager.getCloverDbUtils(this);

        getResources().getString(R.string.friends_friends);
        tvAddFriend.setVisibility(View.VISIBLE);
		tvAddFriend.setText(R.string.addnewfriends);
		tvAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-friends screen opens only if OperAuthorVerify passes, with request code
				// 1; otherwise a join-class dialog is shown.
				if(appContext.OperAuthorVerify()){
					startActivityForResult(new Intent(NewfriendsView.this, AddfriendsView.class), 1);
				}else{

					UIhelper.showJoinClassDialog(NewfriendsView.this,null);
				}
			}



		});
		// bitmapManager is assigned before the load starts, and getView uses it for every avatar.
		bitmapManager = appContext.getBitmapManager();
		loadNewFriendsData();
	}

	/**
	 * Both the header back button and the hardware back key end here. Without any accept, finish()
	 * runs with no result set, so Android reports RESULT_CANCELED to the caller.
	 */
	private void back(){
		if(newFriends != null){
			Intent data = new Intent();
			data.putExtra("newFriends", newFriends);
			setResult(RESULT_OK, data);
		}
		finish();
	}
	
	/**
	 * Builds a new adapter on each non-empty load, so the list binds to the current listfriends
	 * reference.
	 */
	private void initListview() {
		adtNewfriend = new NewFriendAdapter();
		lvNewfriends.setAdapter(adtNewfriend);
		lvNewfriends.setDivider(null);
	}

	private void showLoading() {
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animCircle);
	}

	private void hideLoading() {
		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
	}

	/**
	 * Fetches pending requests off the UI thread. A null or empty result clears listfriends, hides
	 * the list and shows the no-data image. Only a non-empty result fills listfriends and creates
	 * the adapter, so adtNewfriend stays null until the first non-empty load.
	 */
	private void loadNewFriendsData() {
		showLoading();
		BaseTask<Void, List<NewFriend>> task = new BaseTask<Void, List<NewFriend>>() {

			@Override
			protected List<NewFriend> doInBackground(Void... params) {
				// An exception leaves this null; it is wrapped in an HttpConnectException and
				// passed to publishProgress, and null is still returned.
				List<NewFriend> newFriends = null;
				try {
					newFriends = contactService.getNewFriends(true, null);

				} catch (Exception e) {
					publishProgress(new HttpConnectException(e
							.getMessage()));
				}
				return newFriends;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<NewFriend>>() {

			@Override
			public void onSuccess(List<NewFriend> result) {
				hideLoading();
				if (result != null && result.size() > 0) {
					// listfriends now refers to the result list itself, so later removals change
					// that list.
					listfriends = result;
					tvNoData.setVisibility(View.GONE);
					lvNewfriends.setVisibility(View.VISIBLE);
					initListview();

				} else {
					// Clears and refreshes an adapter from an earlier load, so stale rows are not
					// left behind.
					listfriends.clear();
					if (adtNewfriend != null) {
						adtNewfriend.notifyDataSetChanged();
					}
					lvNewfriends.setVisibility(View.GONE);
					tvNoData.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoading();
				tvNoData.setVisibility(View.VISIBLE);
				FoxToast.showException(getApplicationContext(),
						e.getMessage(), Toast.LENGTH_SHORT);

			}

		});
		task.execute();
	}

	/**
	 * Sends an accept (isAgreen true) or an ignore for the request at position, on a background
	 * thread. Local changes happen only when the response is exactly "true" and position is still
	 * inside listfriends. isSuccess stays false on any other response or any exception.
	 */
	private void postFriendApply(final int position, final boolean isAgreen) {

		BaseTask<Void, Boolean> task = new BaseTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					NewFriend newFriend = listfriends.get(position);
					String response = contactService.dealFriendApply(
							newFriend.getFriend_id(), isAgreen);
					if (!TextUtils.isEmpty(response)
							&& "true".equals(response)
							&& listfriends.size() > position) {
						// Apply result stored by updateApplyRes: 1 for accept, 2 for ignore. An
						// ignore skips the block below and writes 2.
						int confirm = 2;
						if (isAgreen) {
							confirm = 1;
							if (newFriends == null) {
								newFriends = new ArrayList<NewFriend>();
							}
							newFriends.add(listfriends.get(position));
							User user = new User();
							user.setName(newFriend.getName());
							// A non-numeric uid makes Long.valueOf throw, which lands in the catch
							// and leaves isSuccess false.
							user.setUserId(Long.valueOf(newFriend.getUid()));
							user.setUid(AppContext.getInstance().getHost().getId());
							// The saved User takes the request's name, the request's uid as
							// userId, the host id as uid, and group id 5.
							user.setGroupId(5L);
							DBContactsHelper.getInstance().save(db, user);
							// The USER cache list can be null; then the new contact is only in the
							// database.
							List<ContactItem> metas = ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.USER);
							if(metas!=null){
								metas.add(new ContactItem(user , SettingManager.getBaseUrl() , appContext.getString(R.string.friends_friends)));
							}
						}
						XmppDbTool.getInstance(appContext).updateApplyRes(newFriend.getFriend_id(), confirm);
						isSuccess = true;
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e
							.getMessage()));
				}
				return isSuccess;
			}
		};

		task.setTaskListener(new BaseTask.TaskListener<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				// The failure toast depends on isAgreen: add_fail for accept, ignore_fail for
				// ignore.
				if (!result) {
					int message;
					if (isAgreen) {
						message = R.string.view_contacts_add_fail;
					} else {
						message = R.string.view_contacts_ignore_fail;
					}
					FoxToast.showException(getApplicationContext(), message,
							Toast.LENGTH_SHORT);

				} else if(result){
					// Removes the handled row at the same position the request used, then redraws
					// the list.
					listfriends.remove(position);
					adtNewfriend.notifyDataSetChanged();
					if (isAgreen) {
						FoxToast.showToast(getApplicationContext(),
								R.string.view_contacts_add_success,
								Toast.LENGTH_SHORT);

					} else {
						FoxToast.showToast(getApplicationContext(),
								R.string.view_contacts_ignore_success,
								Toast.LENGTH_SHORT);
					}
					
				}

			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(),
						e.getMessage(), Toast.LENGTH_SHORT);

			}

		});
		task.execute();
	}

	/**
	 * The back key is consumed and sent through back(), so accepted requests are returned. Other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}




    /**
     * Renders listfriends rows. Requests whose getMy() equals ID_SELF show a status label; the
     * others show accept and ignore buttons.
     */
    class NewFriendAdapter extends BaseAdapter {
        private static final String ID_SELF = "1";
		private LayoutInflater inflater = LayoutInflater
				.from(NewfriendsView.this);

		@Override
		public int getCount() {
			// Guards against a null list and reports zero rows.
			return listfriends == null ? 0 : listfriends.size();
		}

		@Override
		public Object getItem(int position) {
			return listfriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;

			// Only new rows are inflated and their subviews looked up; a recycled view reuses the
			// ViewHolder stored in its tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_friend_apply, null);

				viewHolder = new ViewHolder();
				viewHolder.ivIcon = (ImageView) view
						.findViewById(R.id.view_contact_new_friend_iv);
				viewHolder.tvName = (TextView) view
						.findViewById(R.id.view_contact_new_friend_name_tv);
                viewHolder.tvDate = (TextView) view.findViewById(R.id.date);
				viewHolder.tvScript = (TextView) view
						.findViewById(R.id.view_contact_new_friend_script_tv);
				viewHolder.btnAgreen = (Button) view
						.findViewById(R.id.view_contact_new_friend_agreen_btn);
				viewHolder.btnCancel = (Button) view
						.findViewById(R.id.view_contact_new_friend_ignore_btn);
				viewHolder.tvConfirm = (TextView) view.findViewById(R.id.new_apply_result);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			NewFriend friend = listfriends.get(position);
			viewHolder.tvName.setText(friend.getName());

			bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(
					httpUtils.getHost(), friend.getUid()), viewHolder.ivIcon);

			// Listeners are set to null so that a recycled view that last showed a received
			// request does not keep its accept or ignore handlers.
			if (ID_SELF.equals(friend.getMy())) {
				viewHolder.btnAgreen.setVisibility(View.GONE);
				viewHolder.btnCancel.setVisibility(View.GONE);
				viewHolder.tvConfirm.setVisibility(View.VISIBLE);
				viewHolder.btnAgreen.setOnClickListener(null);
				viewHolder.btnCancel.setOnClickListener(null);
				// Only the exact string "true" shows the agreened label in the brief color. Any
				// other status, null included, shows waitingconfirm in orange.
				if ("true".equals(friend.getFriend_status())) {
					viewHolder.tvConfirm.setText(R.string.agreened);
					viewHolder.tvConfirm.setTextColor(getResources().getColor(R.color.brief));
				} else {
					viewHolder.tvConfirm.setText(R.string.waitingconfirm);
					viewHolder.tvConfirm.setTextColor(getResources().getColor(R.color.orange_normal));
				}
				// With an empty post script, sent requests use the m_friend_apply text and
				// received ones use f_friend_apply, each formatted with the friend's name.
				if(TextUtils.isEmpty(friend.getPost_script())){
			        viewHolder.tvScript.setText(getString(R.string.m_friend_apply,friend.getName()));
				}else{
					viewHolder.tvScript.setText(friend.getPost_script());
				}
			} else {
				viewHolder.btnAgreen.setVisibility(View.VISIBLE);
				viewHolder.btnCancel.setVisibility(View.VISIBLE);
				viewHolder.tvConfirm.setVisibility(View.GONE);
				// Each listener captures this row's position and passes it to postFriendApply.
				viewHolder.btnAgreen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postFriendApply(position, true);
					}
				});
				viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						postFriendApply(position, false);
					}
				});
				if(TextUtils.isEmpty(friend.getPost_script())){
			        viewHolder.tvScript.setText(getString(R.string.f_friend_apply,friend.getName()));
				}else{
					viewHolder.tvScript.setText(friend.getPost_script());
				}
			}
            // Tapping the avatar opens the profile of the request's sender, using the uid, role
            // and name read at the captured position.
            viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seeProfile(listfriends.get(position).getUid(),listfriends.get(position).getRole(),listfriends.get(position).getName());
                }
            });
            // Multiplies the dateline by 1000 before formatting, so 1500000000 becomes
            // 1500000000000. The long literal keeps the product in long arithmetic.
            viewHolder.tvDate.setText(DateUtils.getDateToStr(friend.getDateline() * 1000L));
			
			return view;
		}
	}

    /**
     * Opens the profile screen for a result with request code ADD_FRIEND_FORRESULT. That result
     * comes back through onActivityResult.
     */
    private void seeProfile(String id,String role,String name) {
        Intent intent = new Intent();
        intent.putExtra("key_user_center_id", id);
        intent.putExtra(SignatureActivity.ROLE, role);
        intent.putExtra(SignatureActivity.NAME, name);
        intent.setClass(NewfriendsView.this, SignatureActivity.class);
        startActivityForResult(intent, SignatureActivity.ADD_FRIEND_FORRESULT);
    }

    /**
     * Only resultCode decides the branch; the request code is not checked. RESULT_OK (-1) removes
     * the row whose uid matches the returned "key_user_center_id", and the value 1 reloads the
     * whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            String id = data.getStringExtra("key_user_center_id");
            if(!CollectionUtils.isEmpty(listfriends)){
                // The loop breaks on the first match, so at most one row is removed.
                for (int i = 0; i < listfriends.size(); i++) {
                    if(id.equals(String.valueOf(listfriends.get(i).getUid()))){
                        listfriends.remove(i);
                        break;
                    }
                }
                adtNewfriend.notifyDataSetChanged();
            }
        }else if(resultCode == 1){
            loadNewFriendsData();
        }
    }

    /**
     * Keeps a row's subviews so getView does not call findViewById again on recycled rows.
     */
    static class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvScript;
		public Button btnAgreen;
		public Button btnCancel;
        TextView tvDate;
        TextView tvConfirm;
    }
}
