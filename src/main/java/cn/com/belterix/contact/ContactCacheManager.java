/*
 * Keeps process-wide in-memory lists of contacts built from AppContext's group tree and of forum
 * groups from GroupInfoModel. init walks each top-level group recursively, flattening its users
 * into ContactItems stored both in one flat user list and per top-level group id, and fills the
 * group list through initGroup when it is empty. A call made while a build is in progress returns
 * at once. getCache builds lazily when the user list is empty, and clear resets everything so the
 * next read rebuilds.
 */
package cn.com.belterix.contact;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactCacheManager {

	private ContactCacheManager() {}

	public static final Singleton<ContactCacheManager> INSTANCE = new Singleton<ContactCacheManager>() {
		@Override
		protected ContactCacheManager create() {
			return new ContactCacheManager();
		}
	};

	/**
	 * Selects what getCache returns: forum groups, contact users, or a new list combining both.
	 */
	public static enum FilterType {
		GROUP,
		USER,
		ALL
	}
	
	private AtomicBoolean running = new AtomicBoolean(false);
	
	private AtomicBoolean groupRunning = new AtomicBoolean(false);

	/**
	 * Flat list of users from every group; getCache(USER) returns this same object, so callers see
	 * later clears and rebuilds.
	 */
	private List<ContactItem> userCache = new CopyOnWriteArrayList<>();
	
	private List<ContactItem> groupCache = new ArrayList<>();
	
	/**
	 * Maps each top-level group id to the users under it, nested groups included.
	 */
	private LongSparseArray<List<ContactItem>> subArray = new LongSparseArray<>();
	
	public void init() {
		
		if (running.get())
			return;
		
		// Without a host id the caches are left as they are.
		if (TextUtils.isEmpty(AppContext.getInstance().getHost().getId()))
			return;
		
		try {
			
			running.set(true);
			
			// Both user structures are cleared before rebuilding; groupCache is kept and rebuilt
			// only when empty.
			userCache.clear();
			subArray.clear();
			
			for (ContactGroup group : AppContext.getInstance().getGroupList()) {
				List<ContactItem> list = new ArrayList<>();
				fillContactCache(new StringBuilder(), group, list);
				subArray.append(group.getId(), list);
				userCache.addAll(list);
			}
			
			if (groupCache.size() == 0)
				initGroup();
			
		} catch (Exception e) {
			// A failure is logged and whatever was built so far stays; the finally block always
			// releases the flag.
			LogUtils.d("cache init " + e.getMessage());
		} finally {
			running.set(false);
		}
		
		
	}
	
	public void initGroup(){
		
		if(groupRunning.get()){
			return ;
		}
		
		groupRunning.set(true);
		groupCache.clear();
		List<ForumDTO> groups = GroupInfoModel.sInstance.get().getGroupInfos();
		if (!CollectionUtils.isEmpty(groups)) {
			for (ForumDTO group : groups) {
				// Each forum becomes a ContactItem with no path, and its pinyin forms are copied
				// back onto the ForumDTO.
				ContactItem item = new ContactItem(group.toUser(), SettingManager.getBaseUrl(), null);
				item.setTotal(group.getTotal());
				group.setNameQuanPin(item.getNameQuanPin());
				group.setNamePinYin(item.getNamePinyin());
				groupCache.add(item);
			}
		}
		
		groupRunning.set(false);
		
	}

	/**
	 * Builds a path of group names, with ">" before any group whose id is above 6; each child gets
	 * its own copy so siblings never see each other's names. Example: root "A" (id 1) with child
	 * "B" (id 9) gives B's users the path "A>B". Each user's forumId is set to the group that
	 * directly holds it.
	 */
	private void fillContactCache(StringBuilder path, ContactGroup group, List<ContactItem> list) {
		if (group.getId() > 6) {
			path.append(">");
		}
		path.append(group.getName());
		List<User> users = group.getList();
		if (users != null && users.size() > 0) {
			for (User user : users) {
				user.setForumId(group.getId());
				ContactItem item = new ContactItem(user, SettingManager.getBaseUrl(), path.toString());
				item.setUser(user);
				list.add(item);
			}
		}
		
		if (!group.isLeaf()) {
			List<ContactGroup> childs = group.getChilds();
			for (ContactGroup child : childs) {
				StringBuilder childPath = new StringBuilder(path.toString());
				fillContactCache(childPath, child, list);
			}
		}
	}
	
	public List<ContactItem> getCache(FilterType type) {
		if (userCache.size() == 0) {
			init();
		}
		switch (type) {
		case GROUP:
			return groupCache;
		case USER:
			return userCache;
		}
		// ALL returns a fresh list, users then groups, so changing it leaves the caches untouched.
		List<ContactItem> list = new ArrayList<ContactItem>(userCache.size() + groupCache.size());
		list.addAll(userCache);
		list.addAll(groupCache);
		return list;
	}
	
	public List<ContactItem> getCache(long groupId) {
		// Returns null for an id init did not store.
		return subArray.get(groupId);
	}
	
	public void clear() {
		userCache.clear();
		groupCache.clear();
		subArray.clear();
		running.set(false);
		groupRunning.set(false);
	}

}
