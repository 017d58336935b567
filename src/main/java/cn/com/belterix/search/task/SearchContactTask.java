/*
 * Searches contacts by name in the local contact database. If the table is empty, the contacts are
 * first downloaded and saved. Matching users become CONTACT results with a title highlight, group
 * subtitle, avatar and role. For the ALL view, only three users are built for the preview; when
 * three were taken, the rest are built into a separate full list. The download parses the reply by
 * the host's role, and for teachers it also merges organization data into a group before saving.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchContactTask extends BaseTask<String, ResponseValue> {
	private ResultType type;
	private AppContext appContext = AppContext.getInstance();

	public SearchContactTask(ResultType type) {
		super();
		this.type = type;
	}

	@Override
	protected ResponseValue doInBackground(String... params) {
		String key = params[0];
		// The english flag switches matching to pinyin through SearchHelper.indexWord instead of a
		// substring search on the name.
		boolean english = StringUtils.isCharacter(key);
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// The count is checked again inside the lock, so only one task downloads when several
		// start on an empty table. Any load failure returns null.
		if (DBContactsHelper.getInstance().count() == 0) {
			synchronized (DBContactsHelper.getInstance()) {
				try {
					if(DBContactsHelper.getInstance().count() == 0){
						loadContactsFromNet();						
					}
				} catch (Exception e) {
					return null;
				}
			}
		}
		
			List<User> myContacts = DBContactsHelper.getInstance()
					.findUserByName(key, english);
			if (null != myContacts) {
				// For ALL, at most three users are collected for the preview; other types copy
				// every user.
				List<User> momoentContacts = new ArrayList<User>(3);
				for (User user : myContacts) {
					momoentContacts.add(user);
					if (type == ResultType.ALL) {
						if (momoentContacts.size() == 3) {
							break;
						}
					}
				}
				List<SearchResult> results = new ArrayList<SearchResult>(
						momoentContacts.size());
				for (User user : momoentContacts) {
					SearchResult result = new SearchResult(ResultType.CONTACT);
					if (english) {
						result.setLocation(SearchHelper.indexWord(user, key));
					} else {
						int index = user.getName().indexOf(key);
						if (index != -1) {
							result.setLocation(index, index + key.length());
						}
					}
					// Users whose name yields no match location are skipped, so results can hold
					// fewer entries than users collected.
					if (result.getLocation() == null) {
						continue;
					}
					// A contact match is always a title match, whatever the pinyin or substring
					// path returned.
					result.getLocation().level = Location.LEVEL_TITLE;
					result.setTitle(user.getName());
					if (user.getGname() != null) {
						result.setSubTitle(mContext.getString(R.string.tv_file_des,
								user.getGname()));
					}
					result.setKey(key);
					result.setId(String.valueOf(user.getUserId()));
					result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
							String.valueOf(user.getUserId())));
					result.setRole(user.getRole());
					results.add(result);
				}
				// For ALL, once three preview users exist, the rest are built too. For example, 7
				// found users give a preview of up to 3 and a full list of up to 7, preview
				// entries first.
				if (momoentContacts.size() >= 3
						&& type == ResultType.ALL) {
					List<SearchResult> allResults = new ArrayList<SearchResult>(myContacts.size());

					allResults.addAll(results);
					// removeAll edits the list returned by findUserByName, leaving only the users
					// not yet converted.
					myContacts.removeAll(momoentContacts);
					for (User user : myContacts) {
						SearchResult result = new SearchResult(ResultType.CONTACT);
						if (english) {
							result.setLocation(SearchHelper.indexWord(user, key));
						} else {
							int index = user.getName().indexOf(key);
							if (index != -1) {
								result.setLocation(index, index + key.length());
							}
						}
						if (result.getLocation() == null) {
							continue;
						}
						result.getLocation().level = Location.LEVEL_TITLE;
						result.setKey(key);
						result.setTitle(user.getName());
						if (user.getGname() != null) {
							result.setSubTitle(mContext.getString(R.string.tv_file_des,
									user.getGname()));
						}
						result.setId(String.valueOf(user.getUserId()));
						result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
								String.valueOf(user.getUserId())));
						result.setRole(user.getRole());
						allResults.add(result);
					}
					// The two lists are sorted separately, so the preview is ordered only among
					// its own three.
					SearchHelper.sort(allResults);
					SearchHelper.sort(results);
					return new ResponseValue(allResults, results);
				} else {
					// Fewer than three users, or a type other than ALL, returns one list as both
					// full and preview.
					SearchHelper.sort(results);
					return new ResponseValue(results, results);
				}
			
		}
		return null;
	}

	/**
	 * Parses the contact reply with the class for the host's role. A host matching no role leaves
	 * the list null and saves nothing. Any exception goes to the caller's catch, which returns
	 * null.
	 */
	private void loadContactsFromNet() throws Exception {
		ContactApiImpl contactApi = new ContactApiImpl();
		String response;
			response = contactApi.loadContacts();
			List<ContactGroup> list = null;
			Gson gson = new Gson();
			if (appContext.getHost().isTeacher()) {
				ConversionContact.TeacherContact contact = gson.fromJson(
						response, ConversionContact.TeacherContact.class);
				list = contact.getExGroups();
				loadOrgList(list);
			} else if (appContext.getHost().isParent()) {
				list = gson.fromJson(response, ConversionContact.ParentContact.class)
						.getExGroups();
			} else if (appContext.getHost().isStudent()) {
				list = gson.fromJson(response, ConversionContact.StudentContact.class)
						.getExGroups();
			}
			if (null != list) {
				// The list is set on the app context and the cache manager is initialised before
				// saving. Saving is what makes the table count non-zero for later tasks.
				appContext.setGroupList(list);
				ContactCacheManager.INSTANCE.get().init();
				DBContactsHelper.getInstance().saveAll(list);
			}
	}

	/**
	 * Merges organization data into the second group of the teacher's list, or into that group's
	 * first child when it has a school. At least two groups are required.
	 */
	private void loadOrgList(List<ContactGroup> list) throws Exception{
			ContactGroup group = list.get(1);
			if (group.isHasSchool()) {
				group = group.getChilds().get(0);
			}
			final GroupApiImpl api = new GroupApiImpl();
			final String json = api.getOrganization();
			final Organization org = new Gson().fromJson(json, Organization.class);
			if (org != null && org.isSuccess()) {
				// Tree data is used only when it carries no message. Its entries are split into
				// users and subgroups, and each subgroup is linked to the target group.
				if (org.isTree()) {
					if (null == org.getMessage()) {
						List<ContactGroup> groups = new ArrayList<ContactGroup>();
						List<User> users = new ArrayList<User>();
						List<ContactGroup> innerList = org.getList();
						for (ContactGroup item : innerList) {
							if (item.isUser()) {
								User user = new User();
								user.setName(item.getName());
								user.setUserId(item.getId());
								user.setPlatuserid(item.getPlatuserid());
								users.add(user);
							} else {
								item.setParent(group);
								item.setParentId(group.getId());
								groups.add(item);
							}
						}
						// New subgroups go ahead of existing children. The users are appended to
						// the group's list or become its list.
						List<ContactGroup> childs = group.getChilds();
						if (childs == null) {
							childs = new ArrayList<ContactGroup>();
							group.setChilds(childs);
							childs.addAll(groups);
						} else {
							childs.addAll(0, groups);
						}
						List<User> userList = group.getList();
						if (null == userList) {
							group.setList(users);
						} else {
							userList.addAll(users);
						}
					}
				} else {
					// For flat data, a leaf group takes the teacher list directly; otherwise the
					// teachers go into a new colleagues child group.
					if (group.isLeaf()) {
						group.setList(org.getTeacher());
					} else {
						ContactGroup colleagues = new ContactGroup(appContext
								.getString(R.string.friends_colleagoe));
						colleagues.setList(org.getTeacher());
						group.addChild(colleagues);
					}

				}
			}
	}

}
