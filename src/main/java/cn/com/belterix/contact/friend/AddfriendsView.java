/*
 * Lets the user search for people, list them, send friend applications, and open a profile or a
 * chat. A submitted query runs searchUsers on a background BaseTask. A non-empty result becomes
 * listaddfriends, and the adapter reads that list directly for every row. Each row's buttons
 * follow its entry's friend_status: null shows the add button, true shows the chat button, and
 * false shows the waiting text. Adding goes through a confirm dialog with a note, or straight to
 * postAddfriend when isNoticeVersion holds. A successful application sets isApplyed, which makes
 * back or close return result code 1; returning from a profile updates the matching entry's
 * status.
 */
package cn.com.belterix.contact.friend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.Addfriend;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.util.List;

/**
 * 联系人 - 添加好友activity
 */
public class AddfriendsView extends BaseActivity{
    @Bind(R.id.widget_header_title)
    TextView tvTitle;
    @Bind(R.id.widget_header_back)
    RotateImageView ritBack;
    @Bind(R.id.view_contacts_addfriends_list)
	ListView lvAddfriends;
    @Bind(R.id.search)
    FleafSearchView searchView;
	
	private AppContext appContext;
	private AddFriendAdapter adtAddfriend;
	private ContactApi contactService;
	private BitmapManager bitmapManager;
	/**
	 * Null until the first non-empty search; replaced by each later non-empty result and cleared
	 * in place on an empty one.
	 */
	private List<Addfriend> listaddfriends;
	private FoxConfirmDialog dialogConfirm;
	private LoadingDialog dialogLoading;
	public HttpUtils httpUtils;
	/**
	 * Last submitted query. Its initial value "" means an empty first submit runs no search.
	 */
	private String currentSearchKey = "";
	private InputMethodManager imm;
	/**
	 * Set after any successful application; leaving the screen then calls setResult(1).
	 */
	private boolean isApplyed;
	
	/**
	 * Handles back here instead of by default so the result code can be set before finish; returns
	 * true to consume the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (isApplyed) {
				setResult(1);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The adapter is not created here, only after the first non-empty search, so the list stays
	 * empty until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_contacts_add_friend);
		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		contactService = new ContactApiImpl();
		imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		tvTitle.setText(R.string.addnewfriends);
		bitmapManager = appContext.getBitmapManager();
        dialogLoading = new LoadingDialog(this);
		// Tapping outside cannot dismiss the loading dialog, so it stays until a task listener
		// hides it.
		dialogLoading.setCanceledOnTouchOutside(false);
        ritBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (isApplyed) {
    				setResult(1);
    			}
        		finish();
            }
        });
        searchView.setHintText("联系人姓名/手机号");
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting the same text as the previous submit is ignored; for example,
                // submitting "li" twice runs one search. The key is stored before the search runs,
                // whatever the outcome.
                if (currentSearchKey != null && currentSearchKey.equals(query)) return false;
                currentSearchKey = query;
                loadfriendData(query);
            	return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
	}

	/**
	 * Builds a fresh adapter for each non-empty result and removes the row divider.
	 */
	private void initListview() {
		adtAddfriend = new AddFriendAdapter();
		lvAddfriends.setAdapter(adtAddfriend);
		lvAddfriends.setDivider(null);
	}

	/**
	 * 查询服务器获取展示数据 
	 * @param SearchKey
	 */
	private void loadfriendData(final String SearchKey) {
		// The dialog opens before the task starts; both listener callbacks hide it.
		showLoadingDialog();
		BaseTask<Void, List<Addfriend>> task = new BaseTask<Void, List<Addfriend>>() {

            @Override
            protected List<Addfriend> doInBackground(Void... params) {
            	List<Addfriend> result = null;
				// Any exception is wrapped as an HttpConnectException and published as progress,
				// and the task then returns null.
				try {
					 result = contactService.searchUsers(SearchKey);
				} catch (Exception e) {
					 publishProgress(new HttpConnectException(e.getMessage()));
				}
                return result;
            }
        };

        task.setTaskListener(new BaseTask.TaskListener<List<Addfriend>>() {
            @Override
            public void onSuccess(List<Addfriend> result) {
                hideLoadingDialog();
                // A non-empty result replaces the list, rebuilds the adapter and hides the
                // keyboard. An empty or null result shows a toast and clears any old rows.
                if (result != null && result.size() > 0) {
                	listaddfriends = result;
                	lvAddfriends.setVisibility(View.VISIBLE);
                	initListview();
                	searchView.setImeVisibility(false);
                } else {
                	FoxToast.showException(getApplicationContext(), R.string.searchNoOne, Toast.LENGTH_SHORT);
                	// A non-empty old list means an earlier success ran initListview, so
                	// adtAddfriend is set when notified here.
                	if (!CollectionUtils.isEmpty(listaddfriends)) {
                		listaddfriends.clear();
        				adtAddfriend.notifyDataSetChanged();
        			}
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        task.execute();
	}
	
	/**
	 * Holder pairing a success flag with a message.
	 */
	public class ApplyResult {
		private boolean success;
		private String message;
		public boolean isSuccess() {
			return success;
		}
		public void setSuccess(boolean success) {
			this.success = success;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	/**  
	 * 功能描述：
	 * 提交好友申请
	 * @param position
	 * @param script 附言
	 */
	private void postAddfriend(final int position,final String script) {
		// The entry is captured by position before the task starts, so the listener updates that
		// same object even if listaddfriends is later replaced.
		final Addfriend target = listaddfriends.get(position);
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
            	Result result = null;
				try {
					String apply_uid =String.valueOf(target.getUid());
					result = contactService.postFriendApply(apply_uid,script);
				} catch (Exception e) {
					 publishProgress(new HttpConnectException(e.getMessage()));
				}
                return result;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                // With isNoticeVersion, the application needs no review: status becomes true and
                // the row shows the chat button. Otherwise status becomes false, the row shows the
                // waiting text, and the server's message is toasted.
                if (result != null && result.isSuccess()) {
                	if (isNoticeVersion(target.getRole())) {
                		FoxToast.showToast(getApplicationContext(), R.string.view_contacts_add_success, Toast.LENGTH_SHORT);
                    	target.setFriend_status(true);
                	} else {
                		FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                		target.setFriend_status(false);
					}
                	adtAddfriend.notifyDataSetChanged();
                	isApplyed = true;
                } else {
                	// On failure, prefers the server's non-empty message and falls back to the
                	// generic fail_msg string.
                	if (result != null && !StringUtils.isEmpty(result.getMessage())) {
						FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
					}else {
						FoxToast.showException(getApplicationContext(), R.string.fail_msg, Toast.LENGTH_SHORT);
					}
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        task.execute();
	}
	
	/**通知版本  添加家长和老师不需要审核
	 * @param role
	 * @return
	 */
	private boolean isNoticeVersion(String role) {
		// Targets with role "teacher" always need review. For other targets, review is skipped
		// only when the current user is a teacher and the stored "fleaf_version" is "notice". For
		// example, a teacher host on "notice" adding a "student" gets true and posts directly;
		// adding a "teacher" gets false and opens the dialog.
		if ("teacher".equals(role)) {
			return false;
		}
		return appContext.getHost().isTeacher()
				&& "notice".equals(AppContext.getSharedPreferenceUtils().getString("fleaf_version"));
	}
	
	/**  
	 * 功能描述：
	 * 是否确认添加好友
	 * @param position
	 */
	private void createConfirmDialog(final int position) {
		// Builds a new dialog on every call and replaces dialogConfirm.
		dialogConfirm = new FoxConfirmDialog(this, R.string.confirmapplyTitle, R.string.confirmapplyMessage);
		final EditText et = dialogConfirm.setEditTextVisbile();
		// Caps the note at 20 characters.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogConfirm.hide();
						// The note is trimmed and may be empty.
						String script = et.getText().toString().trim();
						postAddfriend(position, script);
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogConfirm.hide();
					}
				}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}
	
	/**  
	 * 功能描述：
	 * 1.查看个人信息
	 * 2.用于添加好友操作
	 * @param key 用户id
	 * @param role 角色
	 * @param name 姓名
	 */
	private void seeProfile(String key,String role, String name) {
		Intent intent = new Intent();
		intent.putExtra("key_user_center_id", key);
		intent.putExtra(SignatureActivity.ROLE, role);
		intent.putExtra(SignatureActivity.NAME, name);
		intent.setClass(this, SignatureActivity.class);
		intent.setAction("requst_result");
		startActivityForResult(intent, SignatureActivity.ADD_FRIEND_FORRESULT);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any RESULT_OK is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data is expected to carry
        // "key_user_center_id".
        if(resultCode == RESULT_OK){
        	String key = data.getStringExtra("key_user_center_id");
        	if (!CollectionUtils.isEmpty(listaddfriends)) {
				int size = listaddfriends.size();
				for(int c = 0;c < size;c++){
					// Matches by comparing the returned key with each uid converted to a string.
					if (key.equals(String.valueOf(listaddfriends.get(c).getUid()))) {
						boolean isDelete = data.getBooleanExtra("deleteAction", false);
						// A delete sets status back to null, so the row shows the add button
						// again. Any other result sets status to false, showing the waiting text.
						if (isDelete) {
							listaddfriends.get(c).setFriend_status(null);
							List<ContactGroup> list = appContext.getGroupList();
							if (!CollectionUtils.isEmpty(list)) {
								// Only the first group in the app's group list is searched for the
								// removed user.
								ContactGroup group = list.get(0);
								if (group.getList() != null) {
									// Parses the key to a long so it can be compared with
									// getUserId.
									long partnerid = Long.valueOf(key);
									for (User user2 : group.getList()) {
										if (user2.getUserId() == partnerid) {
											// The loop breaks right after the removal, so
											// iteration never continues over the modified list.
											group.resetCount();
											group.getList().remove(user2);
											break;
										}
									}
								}
							}
						}else {
							listaddfriends.get(c).setFriend_status(false);
						}
						// Stops at the first entry with a matching uid.
						break;
					}
				}
				// Refreshes the list even when no entry matched.
				adtAddfriend.notifyDataSetChanged();
			}
    	}
    }

	/**
	 * Reads listaddfriends directly and reports zero rows while it is null.
	 */
	class AddFriendAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(AddfriendsView.this);

		public AddFriendAdapter() {}

		@Override
		public int getCount() {
			return listaddfriends == null ? 0 : listaddfriends.size();
		}

		@Override
		public Object getItem(int position) {
			return listaddfriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates and caches subviews in a ViewHolder only for new rows; recycled rows reuse
			// the holder stored in their tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_contact_add_friends, null);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.view_contact_add_friend_iv);
				holder.tvName = (TextView) convertView.findViewById(R.id.view_contact_add_friend_name_tv);
				holder.tvMessage = (TextView) convertView.findViewById(R.id.view_contact_add_friend_waiting_tv);
				holder.tvClass = (TextView) convertView.findViewById(R.id.view_contact_add_friend_class_tv);
				holder.tvSchool = (TextView) convertView.findViewById(R.id.view_contact_add_friend_school_tv);
				holder.btnAddfriend = (Button) convertView.findViewById(R.id.view_contact_add_friend_add_btn);
				holder.btnTochat = (Button) convertView.findViewById(R.id.view_contact_add_friend_tochat_btn);
				// The container id comes from the support design library's R class.
				holder.container = convertView.findViewById(android.support.design.R.id.container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Addfriend friend = listaddfriends.get(position);
			holder.tvName.setText(friend.getName());
			// Listeners are reassigned on every bind because recycled views would otherwise keep
			// an earlier entry's handlers.
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					seeProfile(String.valueOf(friend.getUid()), friend.getRole(), friend.getName());
				}
			});
			// Chooses the role icon: "student", "teacher", or the parent icon for any other
			// non-empty role. "teacher" also preloads the class text with role_teacher, and other
			// non-student roles blank it.
			if (!TextUtils.isEmpty(friend.getRole())) {
				if ("student".equals(friend.getRole())) {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_role_student);
					holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				} else if ("teacher".equals(friend.getRole())) {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_role_teacher);
					holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					holder.tvClass.setText(R.string.role_teacher);
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.icon_role_parent);
					holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					holder.tvClass.setText("");
				}
			} else {
				holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// A class name overrides the preloaded text. A teacher without one keeps the
			// role_teacher label visible; otherwise the class line is hidden.
			if (!TextUtils.isEmpty(friend.getClassName())) {
				holder.tvClass.setVisibility(View.VISIBLE);
				holder.tvClass.setText(friend.getClassName());
			}else if ("teacher".equals(friend.getRole())) {
				holder.tvClass.setVisibility(View.VISIBLE);
			}else {
				holder.tvClass.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(friend.getSchool_name())) {
				holder.tvSchool.setVisibility(View.VISIBLE);
				holder.tvSchool.setText(friend.getSchool_name());
			}else {
				holder.tvSchool.setVisibility(View.GONE);
			}
			// Avatar URL is built from the HTTP host and the uid.
			String url = Constants.buildAvatarUrl(httpUtils.getHost(), String.valueOf(friend.getUid()));
			bitmapManager.displayAvatarImage(url, holder.ivIcon);
			// For a null status, the add button is hidden only when the uid equals the logged-in
			// user's id (parsed from the host id), so users cannot add themselves.
			if (listaddfriends.get(position).isFriend_status() == null) {
				holder.btnTochat.setVisibility(View.GONE);
				holder.tvMessage.setVisibility(View.GONE);
				long uid = listaddfriends.get(position).getUid();
				long friend_uid = Long.parseLong(appContext.getHost().getId());
				if (uid == friend_uid) {
					holder.btnAddfriend.setVisibility(View.GONE);
				} else {
					holder.btnAddfriend.setVisibility(View.VISIBLE);
				}
			} else if (listaddfriends.get(position).isFriend_status()) {
				holder.btnAddfriend.setVisibility(View.GONE);
				holder.tvMessage.setVisibility(View.GONE);
				holder.btnTochat.setVisibility(View.VISIBLE);
			} else {
				holder.btnAddfriend.setVisibility(View.GONE);
				holder.btnTochat.setVisibility(View.GONE);
				holder.tvMessage.setVisibility(View.VISIBLE);
			}
			// Reviewed adds open the confirm dialog for a note. Unreviewed adds post immediately
			// with an empty note.
			holder.btnAddfriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isNoticeVersion(listaddfriends.get(position).getRole())) {
						createConfirmDialog(position);
					} else {
						postAddfriend(position,"");
					}	
				}
			});
			// Opens FleafChatView with the contact's id and name, then finishes this screen so
			// back does not return to the search.
			holder.btnTochat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AddfriendsView.this, FleafChatView.class);
					intent.putExtra("key_contact_id", String.valueOf(friend.getUid()));
					intent.putExtra("key_contact_name", friend.getName());
					startActivity(intent);
					finish();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds a row's subviews so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public TextView tvClass;
		public Button btnAddfriend;
		public Button btnTochat;
		public TextView tvMessage;
		public View container;
		public TextView tvSchool;
	}
	/**
	 * Both helpers skip the call while dialogLoading is null.
	 */
	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}
	
	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}
}
