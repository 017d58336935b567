/*
 * Shared state for selecting users across every group tree returned by AppContext.getGroupList().
 * A sparse array keyed by user id holds the checked users and is built lazily from the users'
 * flags; null means it must be rebuilt. The check methods set user flags and adjust checkedCount
 * on each affected group and its ancestors. A group's checked flag is set when its count equals
 * getCount. resetAllStatus clears the flags and drops the array.
 */
package cn.com.belterix.contact.bean;

import android.support.v4.util.LongSparseArray;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.CollectionUtils;

import java.util.List;

public class ContactGroupModel {
	
	/**
	 * Single shared instance; all selection state below lives in it.
	 */
	public static ContactGroupModel INSTANCE = new ContactGroupModel();
	
	/**
	 * Leaves with more users than this are toggled in bulk by doCheckByUserId.
	 */
	private static final int MAX = 300;
	/**
	 * Reset to 0 at the start of each doCheckByUserId(group, flag) call and raised to 1 in the
	 * bulk branch, so that branch's ancestor walk runs.
	 */
	private int index;
	
	/**
	 * Keyed by user id; null means not built.
	 */
	private LongSparseArray<User> array;
	
	private ContactGroupModel(){};
	/**
	 *	清除群组选中全部未选中
	 */
	public void resetAllStatus() {
		// The trees are reset only while the array exists; with a null array, user and group flags
		// are left as they are.
		if(array != null) {
			List<ContactGroup> list = AppContext.getInstance().getGroupList();
			for(ContactGroup group : list){
				resetGroupStatus(group);
			}
			array.clear();
			array = null;
		}
	}
	/**
	 *	重置所有群选中状态为未选中
	 * @param group
	 */
	private void resetGroupStatus(ContactGroup group) {
		group.setCheckedCount(0);
		group.setChecked(false);
		if(!CollectionUtils.isEmpty(group.getList())){
			// Users in the list lose both their checked and has flags.
			group.setCheckedCount(0);
			for(User user : group.getList()){
				resetUserStatus(user);
		    }
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				resetGroupStatus(child);
			}
		}
	}
	
	private void resetUserStatus(User user) {
		user.setChecked(false);
		user.setHas(false);
	}
	
	/**
	 * Replaces any existing array with one rebuilt from the current user flags across all root
	 * groups.
	 */
	public void initArray(){
		List<ContactGroup> list = AppContext.getInstance().getGroupList();
		array = new LongSparseArray<User>();
		for(ContactGroup group : list){
			getCheckedArray(group,array);
		}
	}
	
	/**
	 * Returns {ids, names} joined by commas in ascending id order, since LongSparseArray keeps its
	 * keys sorted. Example: users 7 "A" and 3 "B" give {"3,7", "B,A"}.
	 */
	public String[] getSelectedUidsAndNames(){
		if(array == null) {
			initArray();
		}
		if(array != null) {
			StringBuilder uids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			boolean first = true;
			for(int i = 0;i<array.size();i++) {
				User user = array.valueAt(i);
				if(first)
					first = false ;
				else{
					uids.append(",");
					names.append(",");
				}
				uids.append(user.getUserId());
				names.append(user.getName());
			}
			return new String[]{uids.toString(),names.toString()};
		}
		return null;
		
	}
	/**
	 * 增减人员
	 */
	public int getCheckedCount(User user) {
		// Applies this user's current flag to the array. When the array is not built, it is built
		// from all flags instead, which already reflect this user.
		if(array != null){
			if(user.isChecked()) {
				// append keeps keys sorted, and an existing key has its value replaced, so a user
				// is never listed twice.
				array.append(user.getUserId(), user);
			}else{
				array.remove(user.getUserId());
			}
			
		}else{
			initArray();
		}
		return array.size();
	}
	/**
	 * 增减群组
	 * @param group
	 * @return
	 */
	public int getCheckedCount(ContactGroup group) {
		// Adds or removes the group's whole subtree according to the group's own checked flag.
		if(array != null) {
			addOrRemove(group, array, group.isChecked());
		}else{
			initArray();
		}
		return array.size();
	}
	
	public LongSparseArray<User> getCheckedArray() {
		if(array == null) {
			initArray();
		}
		return array;
	}
	
	/**
	 * 计算所有的选中的人员
	 * @param group
	 */
	private void getCheckedArray(ContactGroup group, LongSparseArray<User> array) {
		// Users flagged has are skipped, and the first occurrence of a user id wins.
		if(!CollectionUtils.isEmpty(group.getList())){
			for(User user : group.getList()){
				if(user.isChecked() && !user.isHas() && array.indexOfKey(user.getUserId()) < 0) {
					array.append(user.getUserId(), user);
				}
		    }
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				getCheckedArray(child,array);
			}
		}
	}
	
	private void addOrRemove(ContactGroup group, LongSparseArray<User> array, boolean force) {
		if(!CollectionUtils.isEmpty(group.getList())){
			for(User user : group.getList()){
				// Adding skips has users. Removing takes out every listed id, which leaves has
				// users absent as before.
				if(force) {
					if(!user.isHas() && array.indexOfKey(user.getUserId()) < 0) {
						array.append(user.getUserId(), user);
					}
				}else{
					array.remove(user.getUserId());
				}
			}
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				addOrRemove(child,array,force);
			}
		}
	}
	/**
	 * 大于300人的群组全选的时候，整组直接选择
	 * @param group
	 * @param flag 全选状态
	 * @return true:逐个处理完成， false:整组直接处理
	 */
	public boolean doCheckByUserId(ContactGroup group, boolean flag) {
		// A leaf with more than MAX users is toggled in bulk: its flags are set directly and every
		// ancestor's count shifts by the change in the group's count. The per-user path below is
		// skipped, and false is returned.
		index = 0;
		// The count includes has users whose flag was already checked. Example: 400 users, old
		// count 50, flag true gives checked 400, so every ancestor gains 350.
		if(isBulkLeaf(group)) {
			int old = group.getCheckedCount();
			int checked = 0;
			for(User user : group.getList()){
				if(!user.isHas()) {
					user.setChecked(flag);
				}
				if(user.isChecked()) {
					checked ++;
				}
		    }
			group.setCheckedCount(checked);
			group.setChecked(flag);
			index ++;
			if(index == 1) {
				ContactGroup parent = group.getParent();
				while(parent != null) {
					parent.setCheckedCount(parent.getCheckCount() + checked - old);
					parent = parent.getParent();
				}
			}
			return false;
		}else if(group.getId() == 60000){
			doGroupCheck(group,flag);
			return false;
		}
		// Each user whose flag differs goes through the global lookup, which updates every group
		// containing that user by one, including this group and its ancestors.
		if(!CollectionUtils.isEmpty(group.getList())){
			for(User user : group.getList()){
				if(user.isChecked() !=flag) 
					doCheckByUserId(user.getUserId(),flag);
		    }
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				boolean end = doCheckByUserId(child,flag);
				// Only whole-group children (false, id 60000, not a bulk leaf) add their count here;
				// bulk leaves and per-user children already updated ancestors.
				if(!end) {
					if(!isBulkLeaf(child)) {
						group.setCheckedCount(group.getCheckedCount() + child.getCheckCount());
					}
					// After a whole-group child is folded in, the checked flag is recomputed by
					// comparing the count with the distinct-user total.
					if(group.getCheckCount() == group.getCount()) {
						group.setChecked(true);
					}else{
						group.setChecked(false);
					}
				}
			}
		}
		return true;
	}
	/** A leaf with more than MAX users, which doCheckByUserId toggles in bulk. */
	private boolean isBulkLeaf(ContactGroup group) {
		return group.isLeaf() && group.getList() != null && group.getList().size() > MAX;
	}
	/**
	 * 整组及其子群全部选中或取消
	 * @param group
	 * @param flag
	 */
	private void doGroupCheck(ContactGroup group, boolean flag) {
		
		// Unlike the other paths, this sets the flags of has users too.
		if(!CollectionUtils.isEmpty(group.getList())){
			for(User user : group.getList()){
				user.setChecked(flag);
		    }
		}
		
		group.setChecked(flag);
		if(flag) {
			// The count becomes the distinct-user total of the subtree; ancestors are not
			// adjusted.
			group.setCheckedCount(group.getCount());
		}else{
			group.setCheckedCount(0);
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				doGroupCheck(child,flag);
			}
		}
	}
	
	/**
	 * Searches every root group, so each tree holding this id is updated.
	 */
	public void doCheckByUserId(long id,boolean flag) {
		List<ContactGroup> list = AppContext.getInstance().getGroupList();
		for(ContactGroup group : list){
			doCheckByUserId(group,id,flag);
	    }
	}
	
	/**
	 * Returns whether the user was found as non-has in this subtree. A list stops at its first
	 * matching non-has user.
	 */
	private boolean doCheckByUserId(ContactGroup group, long id, boolean flag) {
		boolean has = false;
		if(!CollectionUtils.isEmpty(group.getList())){
			for(User user : group.getList()){
				if(user.getUserId() == id) {
				if(!user.isHas()) {
					user.setChecked(flag);
					has = true;
					break;
				}}
		    }
		}
		if(!group.isLeaf()) {
			for(ContactGroup child : group.getChilds()){
				if(doCheckByUserId(child,id,flag)){
					has = true;
				}
			}
		}
		if(has) {
			// Each group on the path moves by exactly one, even when the user sits in two of its
			// children; the children each move by one as well. The step is applied without
			// checking the user's previous flag.
			group.setCheckedCount(group.getCheckedCount() + (flag? 1 : -1));
			if(group.getCount() == group.getCheckCount()) {
				group.setChecked(true);
			}else{
				group.setChecked(false);
			}
		}
		return has;
	}
}
