/*
 * Picks the contacts to show for a video meeting and fills in the contact store when it is empty.
 * If the local database has entries, onCreate pushes a level-17 fragment for group id 6 from
 * AppContext's group list. Otherwise a background task downloads the contacts JSON and parses it
 * by the host's role. For teachers, loadOrgList then merges organization data into the second
 * group. The list is stored in AppContext, the contact cache is initialised, and the list is saved
 * to the database; a non-empty database afterwards makes the activity recreate itself.
 */
package cn.com.belterix.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.groupcenter.api.GroupApiImpl;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contact group whose id is 6, taken from the group list held by AppContext. When the
 * local contacts store is empty, it first loads the contacts from the network in the background.
 */
public class VideoMeetingChoosePeopleActivity extends BaseActivity {
private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_meeting_choose_people);
		appContext = AppContext.getInstance();
		// Only the database count is checked here; the groups themselves are read from AppContext,
		// so a database with rows but no group with id 6 leaves the layout without a fragment.
		if(DBContactsHelper.getInstance().count() != 0){
			for (int i = 0; i < AppContext.getInstance().getGroupList().size(); i++) {
				if (AppContext.getInstance().getGroupList().get(i).getId() == 6) {
					Fragment fragment = ContactFragmentManager.createFragmentByLevel(17,
							AppContext.getInstance().getGroupList().get(i), null, true);
					UIhelper.addFragmentToStack(this, fragment, fragment.getClass().getSimpleName());
					// Stops at the first match, so at most one fragment is pushed even if several
					// groups share id 6.
					break;
				}
			}
		} else {
			// The network may not be used on the UI thread: the contacts load in the background,
			// and once stored the activity is recreated, so the branch above shows the group.
			new BaseTask<Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
					// Any failure while downloading, parsing or saving is swallowed here. The
					// count below then decides the outcome, so a failed load leaves stored false
					// and the screen stays empty.
					loadContactsFromNet();
					} catch (Exception e) {
					}
					return DBContactsHelper.getInstance().count() != 0;
				}

				@Override
				protected void onPostExecute(Boolean stored) {
					// The isFinishing check keeps an activity that is already closing from being
					// rebuilt when the task ends late.
					if (stored && !isFinishing()) {
						recreate();
					}
				}
			}.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
		}
		
	}
	
	/**
	 * A host that is none of teacher, parent or student leaves list null, so nothing is stored and
	 * the count stays zero.
	 */
	private void loadContactsFromNet() throws Exception{
		String jsonString = new ContactApiImpl().loadContacts();
		List<ContactGroup> list = null;
		Gson gson = new Gson();
		if (appContext.getHost().isTeacher()) {
			ConversionContact.TeacherContact teacher = gson.fromJson(jsonString, ConversionContact.TeacherContact.class);
			list = teacher.getExGroups();
			// Teachers only: the group list is changed in place before it is stored, so the merged
			// organization data is what gets saved.
			loadOrgList(list);
		} else if (appContext.getHost().isParent()) {
			ConversionContact.ParentContact parent = gson.fromJson(jsonString, ConversionContact.ParentContact.class);
			list = parent.getExGroups();
		} else if (appContext.getHost().isStudent()) {
			ConversionContact.StudentContact student = gson.fromJson(jsonString, ConversionContact.StudentContact.class);
			list = student.getExGroups();
		}
		if(list != null){
			appContext.setGroupList(list);
			// The group list is set before the cache is initialised and the database is written;
			// the non-zero count afterwards is what triggers the recreate.
			ContactCacheManager.INSTANCE.get().init();
			DBContactsHelper.getInstance().saveAll(list);
		}
	}
	
	
	private void loadOrgList(List<ContactGroup> list) throws Exception {
		
		// Index 1 is treated as the teacher group, so this needs at least two groups. When that
		// group has a school, the work moves to its first child.
		ContactGroup teacher = list.get(1);
		if(teacher.isHasSchool()){
			teacher = teacher.getChilds().get(0);
		}
		String jsonString = new GroupApiImpl().getOrganization();
		Gson gson = new Gson();
		Organization organization = gson.fromJson(jsonString, Organization.class);
		// A missing or unsuccessful response returns without touching the groups; the contacts are
		// still stored by the caller.
		if(organization == null || !organization.isSuccess()){
			
			return;
		}
		if(organization.isTree()){
			// In tree form, a non-null message also aborts the merge with no changes.
			if(organization.getMessage() != null){
				return;
			}
			List<ContactGroup> leader_list = new ArrayList<ContactGroup>();
			List<User> leader = new ArrayList<User>();
			List<ContactGroup> orgList = organization.getList();
			// Each user entry becomes a User carrying its name, id and platuserid. Every other
			// entry is re-parented under the teacher group.
			for(ContactGroup group: orgList){
				if(group.isUser()){
					User user = new User();
					user.setName(group.getName());
					user.setUserId(group.getId());
					user.setPlatuserid(group.getPlatuserid());
					leader.add(user );
				}else{
					group.setParent(teacher);
					group.setParentId(teacher.getId());
					leader_list.add(group);
				}
			}
			List<ContactGroup> teacher_child = teacher.getChilds();
			if(teacher_child == null){
				teacher_child = new ArrayList<ContactGroup>();
				teacher.setChilds(teacher_child);
				teacher_child.addAll(leader_list);
			}else{
				// Organization groups go in ahead of the existing children in their own order; for
				// example, children [A,B] plus [X,Y] give [X,Y,A,B].
				teacher_child.addAll(0,leader_list);
			}
			List<User> teacher_list = teacher.getList();
			if(teacher_list == null){
				// With no existing list, the collected leader list itself becomes the teacher
				// group's list; otherwise the leaders are appended after the current users.
				teacher.setList(leader);
			}else{
				teacher_list.addAll(leader);
			}
		}else{
			if(teacher.isLeaf()){
				// A leaf group's user list is replaced by the organization's teachers. A non-leaf
				// group instead gains a new child, named from a string resource, holding them.
				teacher.setList(organization.getTeacher());
			}else{
				ContactGroup colleagoe = new ContactGroup(appContext.getString(R.string.friends_colleagoe));
				colleagoe.setList(organization.getTeacher());
				teacher.addChild(colleagoe);
				
			}
			
		}
	}
}
