/*
 * Models one node in a tree of contact groups: a name, a list of users, child groups, a parent
 * link and selection state. The number of distinct users in a node's whole subtree is computed
 * lazily into a set and cached until resetCount drops it; refreshCount can adjust the cache one
 * user at a time. checkedCount is never derived here; ContactGroupModel writes it and compares it
 * with getCount. Equality and hashing use the name alone, and the node supplies a row layout for
 * the tree view.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactGroup implements Serializable, LayoutItemType{
	
	/**
	 * Set from outside; getCheckedCount and getCheckCount both return it.
	 */
	private int checkedCount;

	private String name;
	/**
	 * Starts as an empty list, but the list-taking constructors and setList can store null, which
	 * initCount checks for.
	 */
	private List<User> list = new ArrayList<User>(0);
	private long id;
	private long parentId;
	/**
	 * Null means the node is a leaf (see isLeaf). addChild creates the list on first use.
	 */
	private List<ContactGroup> childs;
	private ContactGroup mParent;
	private boolean isChecked;
	private boolean isLoaded;
	/**
	 * Cache of distinct users across this subtree, with duplicates merged by User's equals and
	 * hashCode. Null means not yet computed.
	 */
	private Set<User> uids;
	/**
	 * Stored as an int, but isUser() is true only for the value 1.
	 */
	private int isUser;
	private String platuserid;
	private boolean hasSchool;//群组中是否存在学校选项

	
	public ContactGroup() {}
	public ContactGroup(String name, List<User> list) {
		this.name = name;
		this.list = list;
	}
	public ContactGroup(String name, List<User> list, long id) {
		this.name = name;
		this.list = list;
		this.id = id;
	}
	public ContactGroup(String name) {
		this.name = name;
	}
	public ContactGroup(String name, long id) {
		this.name = name;
		this.id = id;
	}
	
	
	public boolean isHasSchool() {
		return hasSchool;
	}
	public void setHasSchool(boolean hasSchool) {
		this.hasSchool = hasSchool;
	}
	public String getPlatuserid() {
		return platuserid;
	}
	public void setPlatuserid(String platuserid) {
		this.platuserid = platuserid;
	}
	public boolean isUser() {
		return isUser == 1;
	}
	public void setUser(int isUser) {
		this.isUser = isUser;
	}
	public boolean isLoaded() {
		return isLoaded;
	}
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
	
	/**
	 * Drops the cached set so the next getCount rebuilds it from the current lists. Call this
	 * after membership changes.
	 */
	public void resetCount() {
		if (uids == null) {
			return ;
		}
		uids.clear();
		uids = null;
	}
	
	/**
	 * An existing set returns its size at once, even if that size is 0. Otherwise a new set is
	 * filled under this object's lock. Example: own list {a, b} plus a child list {b, c} counts 3.
	 */
	public int getCount() {
		if (this.uids != null) {
			return this.uids.size();
		}else{
			this.uids = new HashSet<User>();
		}
		synchronized (this) {
			if (this.uids != null && this.uids.size() > 0) {
				return this.uids.size();
			}
			initCount(this);
		}
		return this.uids.size();
	}
	/**
	 * 增减计数中的人员，未初始化时重新统计
	 */
	public void refreshCount(User user, boolean add) {
		// With a cache, only the given user is added or removed. Without one, the set is rebuilt
		// from the current lists and user and add are not applied separately.
		if (uids != null) {
			if (add) {
				uids.add(user);
			}else{
				uids.remove(user);
			}
		}else{
			uids = new HashSet<User>();
			initCount(this);
		}
	}
	
	/**
	 * Recurses through the subtree, always adding into this node's uids rather than each child's
	 * own set.
	 */
	private void initCount(ContactGroup group) {
		if (group.getList() != null) {
			uids.addAll(group.getList());
		}
		if (!group.isLeaf()) {
			for (ContactGroup groupChild : group.getChilds()) {
				initCount(groupChild);
			}
		}
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setChilds(List<ContactGroup> childs) {
		this.childs = childs;
	}
	public List<ContactGroup> getChilds() {
		return childs;
	}
	public boolean isLeaf () {
		if (childs == null) {
			return true;
		}
		else {
			return false;
		}
	}
	public ContactGroup getParent() {
		return mParent;
	}
	public void setParent(ContactGroup parent) {
		this.mParent = parent;
	}
	/**
	 * Links the child to this node and copies the current id as its parentId. Changing id later
	 * does not update children already added.
	 */
	public void addChild (ContactGroup child) {
		if (childs == null)
			childs = new ArrayList<ContactGroup>();
		child.setParent(this);
		child.setParentId(id);
		childs.add(child);
	}
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public int getCheckedCount() {
		return checkedCount;
	}
	
	public void setCheckedCount(int checkedCount) {
		this.checkedCount = checkedCount;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<User> getList() {
		return list;
	}
	public void setList(List<User> list) {
		this.list = list;
	}
	/**
	 * Uses only name, so equally named groups anywhere in the tree collide in sets and maps. A
	 * null name hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = prime * 1 + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactGroup other = (ContactGroup) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	/**
	 * Returns the same value as getCheckedCount.
	 */
	public int getCheckCount() {
		return checkedCount;
	}
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	
	private ContactGroup getOuterType() {
		return ContactGroup.this;
	}
	@Override
	public int getLayoutId() {
		return R.layout.item_conversation_contact_group;
	}
	
}
