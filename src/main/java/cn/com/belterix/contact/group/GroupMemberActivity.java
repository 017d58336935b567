/*
 * Lists a forum group's members as one flat list where a header row precedes each role's members,
 * and lets a permitted user remove members or change admin rights. Started with the ACTION_AT
 * action it is a picker instead: the current user is dropped and the tapped member is returned
 * through setResult. requestDatas builds the rows on a worker thread, then on the UI thread
 * refills datas and the admin and ordinary caches. Popup menu items set the mode flags and refill
 * datas from those caches; confirming calls operateMembers with the admin and cancel pair, and
 * success resets the modes and reloads.
 */
package cn.com.belterix.contact.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.InputAction;
import cn.com.belterix.clover.common.sort.SortHelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.manager.dto.CategoryMembersDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.GroupMemberManagePopupWindow;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.AddGroupMemResult;
import cn.com.belterix.contact.bean.ForumAdminDTO;
import cn.com.belterix.contact.bean.ForumCreaterDTO;
import cn.com.belterix.contact.bean.ForumUserDTO;
import cn.com.belterix.contact.bean.Members;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity implements RefreshListView.OnTaskDoingListener,
		AdapterView.OnItemClickListener, View.OnClickListener, ContactsFragment.FCallback {

	@Bind(R.id.listView) RefreshListView mListView;

	private HeaderView headerView;
	private MembersAdapter adapter;

	private Resources res;
	private AppContext appContext;
	private BitmapManager bitmapManager;
	private LoadingDialog dialogLoading;
	private LayoutInflater inflater;
	private ContactApi service;
	private FoxConfirmDialog dialogDeleteAdmin;
	private FoxConfirmDialog dialogDeleteMembers;
	
	private SearchDialog searchDialog;
	
	private String role_teacher;
	private String role_student;	
	private String role_parent;

	private String role_creater;
	private String role_admin;
	private String role_ordinary;

	private String action;
	private String uid;

	private CategoryMembersDTO categoryMembers;

	/**
	 * Rows the adapter shows; header rows (isCateGory true) and member rows share this list, so
	 * every position indexes either kind.
	 */
	private ArrayList<Members> datas = new ArrayList<Members>();
	/**
	 * Members ticked in the current mode; operateMembers sends exactly these uids. It is cleared
	 * in operateMembersSuccess and replaced by the single row of a per-row admin cancel.
	 */
	private ArrayList<Members> checkedCacheMembers = new ArrayList<Members>();
	/**
	 * Admin rows and the ordinary section, with its header row first, from the last non-system
	 * load; the modes refill datas from these instead of reloading.
	 */
	private ArrayList<Members> cacheAdminMembers = new ArrayList<Members>();
	private ArrayList<Members> cacheOrdinaryMembers = new ArrayList<Members>();
	public HttpUtils httpUtils;

	/**
	 * Compared with the ForumRole extra: "2" may delete admins and ordinary members, "1" only
	 * ordinary members.
	 */
	private static final String FORUM_ROLE_CREATER = "2";
	private static final String FORUM_ROLE_ADMIN = "1";
	private GroupMemberManagePopupWindow window;
	@Bind(R.id.fragment_container) View layout_parent;

	/**
	 * Handed to SearchDialog; it holds this activity only through a WeakReference.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private long id;
	private long fieldId;
	private String forumRole;
	private String groupName;
	private boolean isSystemForum;
	/**
	 * Mode flags: the popup sets at most one of the three isDeltetMembers/isAddAdmin/isDeltetAdmin
	 * flags, and isOperate decides whether a row tap toggles its box or opens the profile.
	 */
	private boolean isDeltetMembers = false;
	private boolean isAddAdmin = false;
	private boolean isDeltetAdmin = false;
	private boolean isOperate = false;
	/**
	 * Arguments for the next operateMembers call, set just before it: cancel true with admin false
	 * is member removal, admin true with cancel true is a row's admin cancel, admin true with
	 * cancel false is sent by add-admin and by the delete-admin dialog.
	 */
	private boolean admin;
	private boolean cancel;
	private TextView operateTextView;
	
	
	/**
	 * The WeakReference lets a queued message not keep a finished activity reachable.
	 */
	static class MyHandler extends Handler {

		WeakReference<GroupMemberActivity> reference;

		public MyHandler(GroupMemberActivity activity) {
			reference = new WeakReference<GroupMemberActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupMemberActivity activity = reference.get();
			int what = msg.what;
			super.handleMessage(msg);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_layout);

		res = getResources();
		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		service = new ContactApiImpl();
		role_teacher = res.getString(R.string.role_teacher);
		role_student = res.getString(R.string.role_student);
		role_parent = res.getString(R.string.role_parent);
		role_creater = res.getString(R.string.role_creater);
		role_admin = res.getString(R.string.role_admin);
		role_ordinary = res.getString(R.string.role_ordinary);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapManager = appContext.getBitmapManager();
		dialogLoading = new LoadingDialog(this);
		dialogLoading.setCanceledOnTouchOutside(false);
		// Id and FieldId select the forum, ForumFlag marks a system forum with teacher, parent and
		// student sections, and ForumRole decides which management actions are offered.
		Bundle bundle = getIntent().getExtras();
		action = getIntent().getAction();
		if (bundle != null) {
			id = bundle.getLong("Id");
			fieldId = bundle.getLong("FieldId");
			isSystemForum = bundle.getBoolean("ForumFlag");
			forumRole = bundle.getString("ForumRole");
			groupName = bundle.getString("groupName");
		}
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		// Picker mode: uid is set only here, and its non-null value later makes onSuccess drop the
		// current user and pass the rows to AppContext.
		if (InputAction.ACTION_AT.getActionValue().equals(action)) {
			uid = appContext.getHost().getId();
			headerView.setTitle(res.getString(R.string.view_title_select_replay));
			View headView = getLayoutInflater().inflate(R.layout.widget_search, null);
			EditText searchEt = (EditText)headView.findViewById(R.id.et_search_keyword);
			// The search box is not editable; a tap opens one SearchDialog, created on first use
			// and reused, whose pick is returned the same way as a list tap.
			searchEt.setFocusable(false);
			searchEt.setOnClickListener(new View.OnClickListener() {
				
				private SearchDialog.onCheckedContactListener monCheckedContactListener = new SearchDialog.onCheckedContactListener() {
					
					@Override
					public void onChecked(String name, String userId) {
						Intent intent = getIntent();
						Members members = new Members();
						members.setUid(userId);
						members.setName(name);
						intent.putExtra("member",members);
						setResult(RESULT_OK, intent);
						finish();
					}
				};

				public void onClick(View v) {
					if(searchDialog == null) {
						searchDialog = new SearchDialog(GroupMemberActivity.this, mHandler, appContext,"group_member_contancts",null);
						searchDialog.setOnCheckedContactListener(monCheckedContactListener);
					}
					searchDialog.show();
				}
			});
			// This extra header shifts list positions by one, which onItemClick undoes with
			// getHeaderViewsCount.
			mListView.addHeaderView(headView);
		} else {
			headerView.setTitle(res.getString(R.string.view_title_group_member));
			operateTextView = headerView.getOperateTextView();
			operateTextView.setText(res.getString(R.string.album_plus));
			// The button is hidden for system forums and for ForumRole "0", so no management mode
			// can start there.
			if (isSystemForum || "0".equals(forumRole)) {
				operateTextView.setVisibility(View.GONE);
			} else {
				operateTextView.setVisibility(View.VISIBLE);
			}
			operateTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Inside a mode the button acts as confirm: removal needs at least one tick
					// and asks first, add-admin needs a tick and sends at once; outside a mode it
					// opens the popup.
					if (isDeltetMembers) {
						if (checkedCacheMembers.size() == 0) {
							FoxToast.showWarning(appContext,
									R.string.delete_group_member_info, Toast.LENGTH_SHORT);
							return;
						}
						showDelMembersDialog();
						return;
					} else if (isDeltetAdmin) {
						showDelAdminDialog();
						return;
					} else if (isAddAdmin) {
						if (checkedCacheMembers.size() == 0) {
							FoxToast.showWarning(appContext,
									R.string.add_group_member_info, Toast.LENGTH_SHORT);
							return;
						}
						showLoadingDialog();
						cancel = false;
						admin = true;
						operateMembers();
						return;
					} 
					if(window != null) {
						window.show();
					}
				}
			});
			window = new GroupMemberManagePopupWindow(this,layout_parent,forumRole);
		}
		adapter = new MembersAdapter();
		mListView.setAdapter(adapter);
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		// No footer and loadMoreData does nothing, so the list has no paging.
		mListView.removeFooterView();
		mListView.setOnItemClickListener(this);
		mListView.setOnTaskDoingListener(this);
		requestDatas();
	}

	/**
	 * request data async
	 */
	private void requestDatas() {
		// Filled on the worker thread but copied into the caches only in onSuccess, so the caches
		// change only on the UI thread.
		final ArrayList<Members> loadedAdmins = new ArrayList<Members>();
		final ArrayList<Members> loadedOrdinaries = new ArrayList<Members>();
		BaseTask<Void, ArrayList<Members>> task = new BaseTask<Void, ArrayList<Members>>() {
			@Override
			protected ArrayList<Members> doInBackground(Void... params) {
				ArrayList<Members> result = new ArrayList<Members>();
				try {
					// Assigned on the worker thread and read again in onSuccess to decide whether
					// the caches are refreshed.
					categoryMembers = service.loadForumMembers(id, fieldId);
					if (categoryMembers != null) {
						if (isSystemForum) {
							ArrayList<ForumUserDTO> teachers = categoryMembers
									.getTeacher();
							ArrayList<ForumUserDTO> parents = categoryMembers
									.getParent();
							ArrayList<ForumUserDTO> students = categoryMembers
									.getStudent();
							SortHelper.sortList(teachers);
							SortHelper.sortList(parents);
							SortHelper.sortList(students);
							// Each non-empty role gets one header row followed by its members; a
							// null or empty role adds nothing, so a forum without parents shows
							// only teacher and student sections.
							if (teachers != null && teachers.size() > 0) {
								Members category = new Members();
								category.setName(role_teacher);
								category.setCateGory(true);
								result.add(category);
								for (int i = 0; i < teachers.size(); i++) {
									Members bean = new Members();
									bean.setUid(teachers.get(i).getUid());
									bean.setName(teachers.get(i).getName());
									bean.setCateGory(false);
									bean.setRole("teacher");
									result.add(bean);
								}
							}
							if (parents != null && parents.size() > 0) {
								Members category = new Members();
								category.setName(role_parent);
								category.setCateGory(true);
								result.add(category);
								for (int i = 0; i < parents.size(); i++) {
									Members bean = new Members();
									bean.setUid(parents.get(i).getUid());
									bean.setName(parents.get(i).getName());
									bean.setCateGory(false);
									bean.setRole("parent");
									result.add(bean);
								}
							}
							if (students != null && students.size() > 0) {
								Members category = new Members();
								category.setName(role_student);
								category.setCateGory(true);
								result.add(category);
								for (int i = 0; i < students.size(); i++) {
									Members bean = new Members();
									bean.setUid(students.get(i).getUid());
									bean.setName(students.get(i).getName());
									bean.setCateGory(false);
									bean.setRole("student");
									result.add(bean);
								}
							}
						} else {
							// The caches are rebuilt on the UI thread after every load. Any
							// selection made from the old caches refers to objects that are no
							// longer listed.
							ForumCreaterDTO creater = categoryMembers
									.getCreater();
							ArrayList<ForumAdminDTO> admins = categoryMembers
									.getAdmin();
							ArrayList<ForumAdminDTO> ordinaries = categoryMembers
									.getOrdinary();
							SortHelper.sortList(admins);
							SortHelper.sortList(ordinaries);
							// When a creator exists its header and row take positions 0 and 1,
							// which onSuccess relies on when it removes index 0.
							if (creater != null) {
								Members category = new Members();
								category.setName(role_creater);
								category.setCateGory(true);
								result.add(category);

								Members bean = new Members();
								bean.setUid(creater.getUid());
								bean.setName(creater.getName());
								bean.setCateGory(false);
								bean.setRole("creater");
								result.add(bean);
							}
							if (admins != null && admins.size() > 0) {
								Members category = new Members();
								category.setName(role_admin);
								category.setCateGory(true);
								result.add(category);
								for (int i = 0; i < admins.size(); i++) {
									Members bean = new Members();
									bean.setUid(admins.get(i).getUid());
									bean.setName(admins.get(i).getName());
									bean.setCateGory(false);
									bean.setRole("admin");
									result.add(bean);
									// Admins are cached without their header row, unlike
									// ordinaries below.
									loadedAdmins.add(bean);
								}
							}
							if (ordinaries != null && ordinaries.size() > 0) {
								Members category = new Members();
								category.setName(role_ordinary);
								category.setCateGory(true);
								result.add(category);
								// The ordinary header row goes into the cache too, so a mode built
								// from cacheOrdinaryMembers shows that header as its first
								// ordinary row.
								loadedOrdinaries.add(category);
								for (int i = 0; i < ordinaries.size(); i++) {
									Members bean = new Members();
									bean.setUid(ordinaries.get(i).getUid());
									bean.setName(ordinaries.get(i).getName());
									bean.setCateGory(false);
									bean.setRole("ordinary");
									result.add(bean);
									loadedOrdinaries.add(bean);
								}
							}
						}
					}
				} catch (Exception e) {
					// The error is published as progress and the rows built before it are still
					// returned.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<ArrayList<Members>>() {

			@Override
			public void onSuccess(ArrayList<Members> result) {
				if (!isSystemForum && categoryMembers != null) {
					cacheAdminMembers.clear();
					cacheOrdinaryMembers.clear();
					cacheAdminMembers.addAll(loadedAdmins);
					cacheOrdinaryMembers.addAll(loadedOrdinaries);
				}
				// An empty result leaves the rows already shown in place and only shows the
				// no-data toast.
				if(result != null && result.size() > 0 ) {
					datas.clear();
					datas.addAll(result);
					// Example with me as creator: rows [creator header, me, admin header, A];
					// remove(0) drops the header while temp is still found by object, then
					// remove(temp) leaves [admin header, A].
					if (uid != null) {
						Members temp = null;
						for (Members members : datas) {
							if (uid.equals(members.getUid())) {
								temp = members;
								break;
							}
						}
						if (temp != null) {
							if ("creater".equals(temp.getRole())) {
								datas.remove(0);
							}
							datas.remove(temp);
						}
					   // Picker rows are shared through AppContext; onDestroy clears AppContext's
					   // group member list.
					   appContext.initGroupMembers(datas);
					}
					adapter.notifyDataSetChanged();
					mListView.refreshingDataComplete();
				}else {
					FoxToast.showToast(appContext, getResources().getString(R.string.no_data_msg), Toast.LENGTH_SHORT);
					hideLoadingDialog();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

	/**
	 * operate members add&&delete
	 */
	private void operateMembers() {
		// Required below: with no ticks sb would be empty and substring(0, -1) would throw.
		if (checkedCacheMembers.size() == 0) {
			return;
		}
		BaseTask<Void, AddGroupMemResult> uploadTask = new BaseTask<Void, AddGroupMemResult>() {
			@Override
			protected AddGroupMemResult doInBackground(Void... params) {
				AddGroupMemResult result = new AddGroupMemResult();
				StringBuffer sb = new StringBuffer();
				StringBuffer sbName = new StringBuffer();
				for (Members members : checkedCacheMembers) {
					sb.append(members.getUid());
					sb.append(",");
					sbName.append(members.getName());
					sbName.append(",");
				}
				// Drops the trailing comma: uids 12 and 34 build "12,34," and become "12,34".
				String uids = sb.substring(0,sb.length() - 1).toString();
				try {
					String uid = appContext.getHost().getId();
					result = service.forumMemberOperate(uid,id, uids, admin,cancel);
					// Only a successful member removal records a local system message naming the
					// removed members, joined the same way as the uids.
					if(result.isSuccess() && cancel && !admin){
						String names = sbName.substring(0,sbName.length() - 1).toString();
						XmppDbTool.getInstance(appContext).groupOperateMembers("" + id,groupName,
								appContext.getString(R.string.sys_group_mem_remove,names),
								SysType.GROUP_MEM_REMOVE,result.getDateline() );
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(Exceptions
							.getMessage(e)));
				}
				return result;
			}
		};
		uploadTask.setTaskListener(new BaseTask.TaskListener<AddGroupMemResult>() {

			// On a failed result the mode flags and ticks stay as they were, so the same selection
			// can be sent again.
			public void onSuccess(AddGroupMemResult result) {
				// The modes are reset only through operateMembersSuccess.
				if(result.isSuccess()) {
					operateMembersSuccess();
				} else {
					hideLoadingDialog();
					FoxToast.showException(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT);
			}

		});
		uploadTask.execute();
	}

	@Override
	public void refreshingData(RefreshListView listView) {
		mListView.refreshingDataComplete();
	}

	@Override
	public void loadMoreData(RefreshListView listView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views such as the picker's search box count as list positions, so they are
		// subtracted before indexing datas.
		position = position - mListView.getHeaderViewsCount();
		if(position < 0) return;
		// Header rows are disabled through isEnabled, so the row returned here is a member.
		if (InputAction.ACTION_AT.getActionValue().equals(action)) {
			Intent intent = getIntent();
			Members member = datas.get(position);
			intent.putExtra("member", member);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// System forums have no management modes, so a tap always opens the profile.
			if(isSystemForum){
				seeProfile(datas.get(position).getUid(),datas.get(position).getRole(),datas.get(position).getName());
				return;
			}
			// isOperate is set by the delete-members and add-admin modes but not by delete-admin,
			// so in that mode a tap opens the profile.
			if(isOperate) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if(holder == null) return;
				invalidateItemView(holder.cb_checked, position);
			}else {
				seeProfile(datas.get(position).getUid(),datas.get(position).getRole(),datas.get(position).getName());
			}
		}
	}

	/**
	 * Opens SignatureActivity for the member with its role, name and the CONTACT flag set to true.
	 */
	private void seeProfile(String userId,String role,String name) {
		Intent intent = new Intent();
		intent.putExtra("key_user_center_id", userId);
		intent.putExtra(SignatureActivity.ROLE, role);
		intent.putExtra(SignatureActivity.NAME, name);
		intent.putExtra(SignatureActivity.CONTACT, true);
		intent.setClass(GroupMemberActivity.this, SignatureActivity.class);
		startActivity(intent);
	}

	/**
	 * item Checkbox's event
	 * 
	 * @param checkBox
	 * @param position
	 *            index
	 */
	private void invalidateItemView(View checkBox, int position) {
		// The cap counts current admins plus ticks: with 3 admins and 2 ticks count is 5, so
		// another tick gives 5 + 1 > 5 and is refused.
		int count = cacheAdminMembers.size() + checkedCacheMembers.size();
		if (datas.get(position).isChecked()) {
			datas.get(position).setChecked(false);
			// Removes the same row object that was added, since both come from
			// datas.get(position).
			checkedCacheMembers.remove(datas.get(position));
		} else {
			// 最多添加5个管理员
			if (isAddAdmin && count + 1 > 5) {
				FoxToast.showToast(appContext, getResources().getString(
						R.string.forum_add_admin_over), Toast.LENGTH_SHORT);
				((CompoundButton) checkBox).setChecked(false);
				// The box is unticked again because a CheckBox click has already toggled it before
				// this listener runs.
				adapter.notifyDataSetChanged();
				return;
			}
			datas.get(position).setChecked(true);
			checkedCacheMembers.add(datas.get(position));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_add_group_members:
			gotoAddGroupMembers();
			if(window != null) {
				window.hide();
			}
			break;
		case R.id.ll_delete_group_members:
			isDeltetMembers = true;
			isDeltetAdmin = false;
			isAddAdmin = false;
			isOperate = true;
			datas.clear();
			// A creator may remove admins and ordinary members, an admin only ordinary members;
			// any other role gets an empty list.
			if (FORUM_ROLE_CREATER.equals(forumRole)) {
				datas.addAll(cacheAdminMembers);
				datas.addAll(cacheOrdinaryMembers);
			} else if (FORUM_ROLE_ADMIN.equals(forumRole)) {
				datas.addAll(cacheOrdinaryMembers);
			}
			adapter.notifyDataSetChanged();
			operateTextView.setText(res.getString(R.string.confirm));
			headerView.setTitle(res.getString(R.string.popup_delete_group_member));
			if(window != null) {
				window.hide();
			}
			break;
		case R.id.ll_add_admin_setting:
			isDeltetMembers = false;
			isDeltetAdmin = false;
			isAddAdmin = true;
			isOperate = true;
			datas.clear();
			// Only ordinary members can be promoted; the admin cap is checked per tick in
			// invalidateItemView.
			datas.addAll(cacheOrdinaryMembers);
			operateAdminMembers(res.getString(R.string.popup_add_admin));
			break;
		case R.id.ll_delete_admin_setting:
			isDeltetMembers = false;
			isDeltetAdmin = true;
			isAddAdmin = false;
			// Delete-admin uses the per-row cancel labels instead of ticks, so isOperate stays
			// false and operateAdminMembers hides the confirm button.
			isOperate = false;
			datas.clear();
			datas.addAll(cacheAdminMembers);
			operateAdminMembers(res.getString(R.string.popup_delete_admin));
			break;
		case R.id.ll_cancel:
			// Only tick handling is turned off; the other mode flags and the rows in datas are
			// left as they are.
			isOperate = false;
			if(window != null) {
				window.hide();
			}
			break;
		}
	}

	/**
	 * Shared tail of both admin modes: redraws rows, turns the header button into confirm (hidden
	 * while deleting admins), sets the title and closes the popup.
	 */
	private void operateAdminMembers(String title) {
		adapter.notifyDataSetChanged();
		operateTextView.setText(res.getString(R.string.confirm));
		if (isDeltetAdmin) {
			operateTextView.setVisibility(View.GONE);
		} else {
			operateTextView.setVisibility(View.VISIBLE);
		}
		headerView.setTitle(title);
		if(window != null) {
			window.hide();
		}
	}

	/**
	 * Puts ContactsFragment on the back stack with the uids now in datas as its existing members;
	 * its FCallback call reloads this list.
	 */
	private void gotoAddGroupMembers() {
		Bundle args = new Bundle();
		args.putString("ViewFlag", "group_info_view");
		args.putLong("ForumId", id);
		args.putString("groupName", groupName);
		ContactsFragment contact = new ContactsFragment();
		contact.setCacheHasMembers(getCacheMembers());
		contact.setArguments(args);
		UIhelper.addFragmentToStack(this, contact);
	}

	private ArrayList<Long> getCacheMembers() {
		ArrayList<Long> result = new ArrayList<Long>();
		// Rows with an empty uid, such as header rows which never get one here, are skipped; any
		// other uid must be numeric or Long.valueOf throws NumberFormatException.
		for(Members member : datas){
			if(!TextUtils.isEmpty(member.getUid())) {
				result.add(Long.valueOf(member.getUid()));
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its request and result codes, reloads the list.
		requestDatas();
	}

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

	/**
	 * render UI
	 */
	private void operateMembersSuccess() {
		// Returns to browsing: clears the mode flags and ticks, restores the title and the plus
		// button, then reloads so rows and caches show the change.
		hideLoadingDialog();
		isDeltetMembers = false;
		isDeltetAdmin = false;
		isAddAdmin = false;
		isOperate = false;
		checkedCacheMembers.clear();
		headerView.setTitle(res.getString(R.string.view_title_group_member));
		operateTextView.setText(res.getString(R.string.album_plus));
		operateTextView.setVisibility(View.VISIBLE);
		requestDatas();
	}

	private void showDelMembersDialog() {
		// A new dialog is built on every call; its cancel listener drops the field's reference.
		dialogDeleteMembers = new FoxConfirmDialog(this,
				R.string.popup_delete_group_member,
				R.string.dialog_delete_group_member);
		dialogDeleteMembers.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog();
						// This pair marks member removal, which also writes the local removal
						// message in operateMembers.
						cancel = true;
						admin = false;
						operateMembers();
						dialogDeleteMembers.hide();
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteMembers.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogDeleteMembers.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogDeleteMembers != null) {
					dialogDeleteMembers = null;
				}
			}
		});
		dialogDeleteMembers.show();
	}

	private void showDelAdminDialog() {
		dialogDeleteAdmin = new FoxConfirmDialog(this,
				R.string.popup_delete_admin,
				R.string.dialog_delete_admin);
		dialogDeleteAdmin.setOnPositiveButtonClickListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog();
						// Same loading and send path as member removal, but with admin true and
						// cancel false.
						cancel = false;
						admin = true;
						operateMembers();
						dialogDeleteAdmin.hide();
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogDeleteAdmin.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now)
				.setNegativeButtonText(R.string.sys_delete_cancel);
		dialogDeleteAdmin.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialogDeleteAdmin != null) {
					dialogDeleteAdmin = null;
				}
			}
		});
		dialogDeleteAdmin.show();		
	}

	/**
	 * Reads datas directly, so each change to datas must be followed by notifyDataSetChanged.
	 */
	class MembersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_member_category,null);
				holder = new ViewHolder();
				holder.tv_group_header = (TextView) convertView.findViewById(R.id.tv_group_header);
				holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
				holder.icon_photo = (ImageView) convertView.findViewById(R.id.icon_photo);
				holder.cb_checked = (CheckBox) convertView.findViewById(R.id.cb_checked);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_admin_cancel = (TextView) convertView.findViewById(R.id.tv_admin_cancel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both row kinds share one layout: header rows show only the title text, member rows
			// only the item layout.
			if (datas.get(position).isCateGory()) {
				holder.tv_group_header.setVisibility(View.VISIBLE);
				holder.item_layout.setVisibility(View.GONE);
				holder.tv_group_header.setText(datas.get(position).getName());
			} else {
				holder.tv_group_header.setVisibility(View.GONE);
				holder.item_layout.setVisibility(View.VISIBLE);
				holder.tv_name.setText(datas.get(position).getName());
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl(httpUtils.getHost(), 
								datas.get(position).getUid()),holder.icon_photo);
				if (isDeltetMembers || isAddAdmin) {
					holder.cb_checked.setVisibility(View.VISIBLE);
					// Listeners are set again on each bind because a recycled view would otherwise
					// call back with an old position.
					holder.cb_checked.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invalidateItemView(v, position);
						}
					});
					// The tick is drawn through the background drawable from the row's isChecked
					// flag.
					if (datas.get(position).isChecked()) {
						holder.cb_checked
								.setBackgroundResource(R.drawable.forum_members_checked);
					} else {
						holder.cb_checked
								.setBackgroundResource(R.drawable.forum_members_normal);
					}
				} else {
					holder.cb_checked.setVisibility(View.GONE);
				}
				if (isDeltetAdmin) {
					holder.tv_admin_cancel.setVisibility(View.VISIBLE);
					// Cancelling one admin replaces any ticks with this single row and sends at
					// once, with no confirm dialog.
					holder.tv_admin_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog();
							checkedCacheMembers.clear();
							checkedCacheMembers.add(datas.get(position));
							cancel = true;
							admin = true;
							operateMembers();
						}
					});
				} else {
					holder.tv_admin_cancel.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return !datas.get(position).isCateGory();
		}

	}

	/**
	 * Child views of item_member_category, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	static	class ViewHolder {
		private TextView tv_group_header;
		private RelativeLayout item_layout;
		private ImageView icon_photo;
		private CheckBox cb_checked;
		private TextView tv_name;
		private TextView tv_admin_cancel;
	}

	@Override
	public void call(Object arg) {
		requestDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears AppContext's group member list when this screen is destroyed.
		appContext.getGroupMembers().clear();
	}
}
