/*
 * Loads the contact group tree in a background task from the database or the network, publishes it
 * as progress with a "-1" marker, and rebuilds ContactCacheManager. The Boolean parameter asks for
 * a network reload; loadAllContact switches to a path that, for teachers, also fetches the
 * organization and merges it into the second top-level group. Where a loaded tree is stored,
 * AppContext's group list is set, progress is published and the cache rebuilt; network results
 * also replace the database copy. Errors are reported as HttpConnectException progress.
 */
package cn.com.belterix.contact;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LoadContactsTask extends BaseTask<Boolean, List<ContactGroup>> {

	private AppContext appContext = AppContext.getInstance();
	
	private boolean loadAllContact = false;
	
	public void setLoadAllContact(boolean loadAllContact) {
		this.loadAllContact = loadAllContact;
	}
	
	private List<ContactGroup> loadContactsFromNet() throws HttpException {
		String data = new ContactApiImpl().loadContacts();
		Gson gson = new Gson();
		List<ContactGroup> groups = null;
		// The response is parsed with a host-specific wrapper; a host that is none of teacher,
		// parent or student gets null.
		if(appContext.getHost().isTeacher()){
			groups = gson.fromJson(data, ConversionContact.TeacherContact.class).getExGroups();
		} else if(appContext.getHost().isParent()){
			groups = gson.fromJson(data, ConversionContact.ParentContact.class).getExGroups();
		} else if(appContext.getHost().isStudent()){
			groups = gson.fromJson(data, ConversionContact.StudentContact.class).getExGroups();
		}
		// Teacher trees are not stored here; loadOrgList stores them on the loadAllContact path.
		if (groups != null && !appContext.getHost().isTeacher()) {
			appContext.setGroupList(groups);
			publishProgress(groups, "-1");
			// The cache reads AppContext's group list, so setGroupList must come first.
			initCache();
			DBContactsHelper.getInstance().deleteAll();
			DBContactsHelper.getInstance().saveAll(groups);
		}
		return groups;
	}
	
	@Override
	protected List<ContactGroup> doInBackground(Boolean... params) {
		// Cleared first so getCache rebuilds from whatever group list this task stores.
		ContactCacheManager.INSTANCE.get().clear();
		if (loadAllContact) {
			try {
				// Any exception is reported and the ordinary load path below runs as a fallback.
				return loadAllContacts(params != null ? params[0] : false);
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
		}
		List<ContactGroup> groups = null;
		// params[0] true forces a network load; false reads the database and goes to the network
		// only when it is empty.
		if (params != null && params[0]) {
			try {
				groups = loadContactsFromNet();
			} catch (Exception e) {
				// When AppContext already holds more than one group the error is reported and null
				// returned; otherwise the database copy is the fallback.
				if(appContext.getGroupList().size() > 1){
					publishProgress(new HttpConnectException(e.getMessage()));
				} else{
					try {
						groups = DBContactsHelper.getInstance().findAll();
						if (!CollectionUtils.isEmpty(groups) && appContext.getHost().isTeacher()) {
							// For teachers the second top-level group is marked loaded, matching
							// what loadOrgList sets before saving.
							groups.get(1).setLoaded(true);
						}
					} catch (Exception e2) {
						publishProgress(new HttpConnectException(e.getMessage()));
					}
				}
			}
		} else {
			try {
				groups = DBContactsHelper.getInstance().findAll();
				if (CollectionUtils.isEmpty(groups)) {
					groups = loadContactsFromNet();
				} else {
					if (appContext.getHost().isTeacher()) {
						groups.get(1).setLoaded(true);
					}
				}
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
		}
		return groups;
	}
	
	/**
	 * reload true goes to the network and, for teachers, merges the organization; false reads the
	 * database and recurses with true when it is empty, so the recursion goes one level at most.
	 */
	private List<ContactGroup> loadAllContacts(boolean reload) {
		List<ContactGroup> groups = null;
		if (reload) {
			try {
				groups = loadContactsFromNet();
				if(appContext.getHost().isTeacher()) {
					loadOrgList(groups);
				}
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
		} else {
			try {
				groups = DBContactsHelper.getInstance().findAll();
				if (CollectionUtils.isEmpty(groups)) {
					groups = loadAllContacts(true);
				} else {
					appContext.setGroupList(groups);
					publishProgress(groups, "-1");
					initCache();
				}
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
		}
		return groups;
	}
	
 	private void loadOrgList(List<ContactGroup> data) throws Exception{
		// Requires at least two top-level groups; the target is the second, or its first child
		// when it has a school.
		ContactGroup myorg = data.get(1);
		if(myorg.isHasSchool()){
			myorg = myorg.getChilds().get(0);
		}
		final ContactGroup orgToUpdate = myorg;
		String responseStr = new GroupApiImpl().getOrganization();
		final Gson gson = new Gson();

			Organization organization = gson.fromJson(responseStr, Organization.class);
			if(organization == null || !organization.isSuccess()){
				return ;
			}
			
			// A tree response splits entries into member users and child groups of the target; new
			// child groups go before existing ones, members after existing members. A tree
			// response carrying a message is ignored.
			if (organization.isTree()) {
				if (organization.getMessage() != null) {
					return; 
				}
				
				List<ContactGroup> childs = new ArrayList<ContactGroup>();
				List<User> members = new ArrayList<User>();
				for (ContactGroup group : organization.getList()) {
					if (group.isUser()) {
						User user = new User();
						user.setName(group.getName());
						user.setUserId(group.getId());
						user.setPlatuserid(group.getPlatuserid());
						members.add(user);
					} else {
						group.setParent(orgToUpdate);
						group.setParentId(orgToUpdate.getId());
						childs.add(group);
					}
				}
				if (orgToUpdate.getChilds() == null) {
					List<ContactGroup> xchilds = new ArrayList<ContactGroup>();
					orgToUpdate.setChilds(xchilds);
					xchilds.addAll(childs);
				} else {
					orgToUpdate.getChilds().addAll(0, childs);
				}
				if (orgToUpdate.getList() == null) {
					orgToUpdate.setList(members);
				} else {
					orgToUpdate.getList().addAll(members);
				}
			} else {
				// A flat response gives a teacher list: a leaf target takes it as its members,
				// otherwise it goes into a new child group named by the friends_colleagoe string.
				if (orgToUpdate.isLeaf()) {
					orgToUpdate.setList(organization.getTeacher());
				} else {
					ContactGroup group = new ContactGroup(appContext.getString(R.string.friends_colleagoe)); 
					group.setList(organization.getTeacher());
					orgToUpdate.addChild(group);
				}
			}
			// The cache must be rebuilt after setGroupList because init reads that list; the
			// database is then replaced with the merged tree.
			orgToUpdate.setLoaded(true);
			publishProgress(data, "-1");
			appContext.setGroupList(data);
			initCache();
			DBContactsHelper dbHelper = DBContactsHelper.getInstance();
			dbHelper.deleteAll();
			dbHelper.saveAll(data);
	}

	private void initCache() {
		ContactCacheManager.INSTANCE.get().init();
	}
}
