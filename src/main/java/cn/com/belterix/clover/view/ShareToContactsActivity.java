/*
 * Hosts a contact-picker fragment and returns the chosen users to the caller as parallel id and
 * name lists. onCreate reads the caller's pre-selected ids, then either uses the contact groups
 * already held by AppContext or, when there are none, downloads them in a background task. A
 * download stores the groups globally, in a cache and in a database, and for teachers merges the
 * school's organization into the second group. When the caller passed from as "webview",
 * pre-selected users are flagged once across the whole tree before the second group's fragment is
 * shown.
 */
package cn.com.belterix.clover.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.ContactFragmentManager;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到联系人组
 */
public class ShareToContactsActivity extends BaseActivity{

	private List<ContactGroup> groupList;
	/**
	 * Set by the first markHasStatus call, so the tree is walked at most once per activity.
	 */
	private boolean marked;
	private ArrayList<String> selectIds;
	/**
	 * Pre-selected user ids as Long, compared with each user's id in markeHasStatus(User).
	 */
	private ArrayList<Long> cacheHasMembers = new ArrayList<>();
	private LoadingDialog dialogLoading;
	private BaseTask<Void, ContactGroup> getColleagueTask;
	private View root;
	private String groupName = "";
	private String from = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);

		root = findViewById(R.id.fragment_container);
		root.setBackgroundColor(getResources().getColor(R.color.white));

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			from = extras.getString("from");
			selectIds = extras.getStringArrayList("selectIds");
			if (!CollectionUtils.isEmpty(selectIds)) {
				for (int i = 0; i < selectIds.size(); i++) {
					// Long.valueOf throws NumberFormatException for an id that is not a decimal
					// number.
					cacheHasMembers.add(Long.valueOf(selectIds.get(i)));
				}
			}
		}

		groupName = "选择参会人员";
		dialogLoading = new LoadingDialog(this);
		groupList = AppContext.getInstance().getGroupList();
		// Only an empty or null list starts a download; a held list is shown directly for
		// teachers, and for other roles nothing is shown here. groupList.get(1) needs at least two
		// groups.
		if(CollectionUtils.isEmpty(groupList)){
			loadContacts();
		}
		else if (AppContext.getInstance().getHost().isTeacher()){
			if ("webview".equals(from)) markHasStatus();
			toColleagueFragment(groupList.get(1));
		}
	}

	private void markHasStatus() {
		if (marked) return;

		marked = true;
		// With no pre-selected ids the walk is skipped, though marked stays true.
		if (CollectionUtils.isEmpty(cacheHasMembers))
			return;

		for (ContactGroup contactGroup : groupList) {
			markeHasStatus(contactGroup);
		}
	}

	/**
	 * Depth-first walk: flags this group's own users, then recurses into each child unless the
	 * group is a leaf.
	 */
	private void markeHasStatus(ContactGroup contactGroup) {
		List<User> list = contactGroup.getList();
		if (!CollectionUtils.isEmpty(list)) {
			for (User user: list){
				markeHasStatus(user);
			}
		}

		if (!contactGroup.isLeaf()) {
			List<ContactGroup> childs = contactGroup.getChilds();
			for (ContactGroup group : childs) {
				markeHasStatus(group);
			}
		}
	}

	private void markeHasStatus(User user) {
		if (cacheHasMembers.contains(user.getUserId())) {
			user.setHas(true);
		}
	}

	private void toColleagueFragment(ContactGroup colleagueGroup) {
		ContactFragmentManager.BaseDetailFragment fragment =
				(ContactFragmentManager.BaseDetailFragment) ContactFragmentManager.createFragmentByLevel(colleagueGroup.isLeaf()?1:16, colleagueGroup, null, true);
		// The fragment receives the same extras this activity was started with, including from and
		// selectIds.
		fragment.setArguments(getIntent().getExtras());
		UIhelper.addFragmentToStack(this, fragment);
	}

	/**
	 * Ids and names are added in the sparse array's index order, so position i in both lists is
	 * the same user. A null or empty array still gives RESULT_OK, with no keys in the extras. The
	 * activity is not finished here.
	 */
	public void setChooseResult(LongSparseArray<User> mArray) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (mArray != null && mArray.size() > 0) {
			List<Long> ids = new ArrayList<>();
			List<String> names = new ArrayList<>();
			for (int i = 0; i < mArray.size(); i++) {
				ids.add(mArray.valueAt(i).getUserId());
				names.add(mArray.valueAt(i).getName());
			}
			bundle.putSerializable("ids", (Serializable) ids);
			bundle.putSerializable("names", (Serializable) names);
		}
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
	}

	private void loadContactsFromNet(ContactGroup colleagueGroup) throws Exception {
		ContactApiImpl contactApiImpl = new ContactApiImpl();
		String result = contactApiImpl.loadContacts();
		Gson gson = new Gson();
		List<ContactGroup> groupList = null;
		// The JSON is parsed according to the host's role, and only teachers get the organization
		// merged in; for any other role groupList stays null and nothing is stored.
		if (AppContext.getInstance().getHost().isTeacher()){
			ConversionContact.TeacherContact contact = gson.fromJson(result, ConversionContact.TeacherContact.class);
			groupList = contact.getExGroups();
			loadOrgList(groupList, colleagueGroup);
		}else if (AppContext.getInstance().getHost().isParent()){
			ConversionContact.ParentContact contact = gson.fromJson(result, ConversionContact.ParentContact.class);
			groupList = contact.getExGroups();
		}else if (AppContext.getInstance().getHost().isStudent()){
			ConversionContact.StudentContact contact = gson.fromJson(result, ConversionContact.StudentContact.class);
			groupList = contact.getExGroups();
		}
		// The list is set in AppContext before the contact cache is initialised and the database
		// is written.
		if(groupList != null){
			AppContext.getInstance().setGroupList(groupList);
			//初始化通讯录缓存
			ContactCacheManager.INSTANCE.get().init();
			DBContactsHelper.getInstance().saveAll(groupList);
		}
	}

	private void loadOrgList(List<ContactGroup> groupList, ContactGroup colleagueGroup) throws Exception {
		// Merges into the second top-level group, or into its first child when isHasSchool is
		// true.
		ContactGroup organization = groupList.get(1);
		if(organization.isHasSchool()){
			organization = organization.getChilds().get(0);
		}
		GroupApiImpl groupApiImpl = new GroupApiImpl();
		String result = groupApiImpl.getOrganization();
		Gson gson = new Gson();
		Organization fullOrg = gson.fromJson(result, Organization.class);
		// A null or unsuccessful response leaves the groups unchanged.
		if (fullOrg == null || !fullOrg.isSuccess()) return;

		if (fullOrg.isTree()) {
			String message = fullOrg.getMessage();
			// A tree response is merged only when it carries no message; entries marked as users
			// become User objects, the rest are reparented under organization.
			if (message== null) {
				List<ContactGroup> listGroup = fullOrg.getList();
				List<ContactGroup> groups = new ArrayList<>();
				List<User> users = new ArrayList<>();
				for (ContactGroup g : listGroup) {
					if (g.isUser()) {
						//组条目转为User
						User user = new User();
						user.setName(g.getName());
						user.setUserId(g.getId());
						user.setPlatuserid(g.getPlatuserid());
						users.add(user);
					} else {
						g.setParent(organization);
						g.setParentId(organization.getId());
						groups.add(g);
					}
				}

				List<ContactGroup> groups2 = organization.getChilds();
				if (groups2 == null) {
					groups2 = new ArrayList<>();
					organization.setChilds(groups2);
					groups2.addAll(groups);
				} else {
					// New groups go before any existing children, while new users go after
					// existing ones.
					groups2.addAll(0, groups);
				}
				List<User> list = organization.getList();
				if (list == null) {
					organization.setList(users);
				} else {
					list.addAll(users);
				}
			}
		} else {
			// For a flat response a leaf group has its user list replaced by the teachers, while a
			// non-leaf group gets a new child group, named from a string resource, holding them.
			if (organization.isLeaf()) {
				List<User> teacher = fullOrg.getTeacher();
				organization.setList(teacher);
			} else {
				ContactGroup colleagueClass = new ContactGroup(AppContext.getInstance().getString(R.string.friends_colleagoe));
				List<User> teacher = fullOrg.getTeacher();
				colleagueClass.setList(teacher);
				organization.addChild(colleagueClass);
			}
		}
	}

	private void loadContacts() {

		showLoadingDialog();

		// A still-running earlier task is cancelled before a new one replaces it.
		if(getColleagueTask!=null&&getColleagueTask.getStatus() == AsyncTask.Status.RUNNING){
			getColleagueTask.cancel(true);
		}
		getColleagueTask = new BaseTask<Void, ContactGroup>() {

			@Override
			protected ContactGroup doInBackground(Void... voids) {
				ContactGroup colleagueGroup = new ContactGroup();
				colleagueGroup.setName(groupName);

				try {
					// Any exception is passed on through publishProgress as an
					// HttpConnectException, and the group is returned regardless.
					loadContactsFromNet(colleagueGroup);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return colleagueGroup;
			}
		};

		getColleagueTask.setTaskListener(new BaseTask.TaskListener<ContactGroup>() {

			@Override
			public void onSuccess(ContactGroup colleagueGroup) {
				hideLoadingDialog();
				if ("webview".equals(from)) markHasStatus();
				// Reads the list stored by loadContactsFromNet, which must hold at least two
				// groups; this path shows the second group for every role, unlike the held-list
				// path in onCreate.
				ContactGroup group = AppContext.getInstance().getGroupList().get(1);
				toColleagueFragment(group);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showWarning(getApplicationContext(),
						R.string.ex_login_failed_server_not_response,
						Toast.LENGTH_SHORT);
			}
		});

		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		getColleagueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提示过程的加载框
	 */
	private void showLoadingDialog() {
		if (null != dialogLoading) {
			dialogLoading.show();
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hideLoadingDialog() {
		if (null != dialogLoading) {
			dialogLoading.hide();
		}
	}

}
