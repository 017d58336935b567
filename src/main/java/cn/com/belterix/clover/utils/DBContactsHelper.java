/*
 * Stores the signed-in account's contact tree in the tb_contact_user table as flat User rows, and
 * rebuilds the tree when read. saveAll flattens each ContactGroup through
 * ContactGroupHelper.unWrap into one title row per group plus its member rows, all stamped with
 * the host id as uid. findAll reads those rows back with raw SQL, and ContactGroupHelper.wrap
 * reattaches members and subgroups by groupId and parentId. Most lookups and deletes filter on
 * uid, and the class is reached through getInstance, which returns one lazily created instance.
 */
package cn.com.belterix.clover.utils;

import android.content.res.Resources;
import android.database.Cursor;
import android.util.SparseArray;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.PinYinUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class DBContactsHelper {

	private DBContactsHelper(){}
	
	/**
	 * The holder class is initialised on the first call, so the JVM's class-initialisation locking
	 * builds the instance exactly once.
	 */
	public static DBContactsHelper getInstance(){
		return DbHolder.INSTANCE;
	}
	
	public void saveAll(List<ContactGroup> nodes){
		AppContext app = AppContext.getInstance();
		DbUtils db = DbManager.getCloverDbUtils(app);
		String uid = app.getHost().getId();
		List<User> list = new ArrayList<User>();
		// Every top-level node appends its title row, members and subtree into the same list, so
		// one saveAll writes the whole tree in a single batch.
		for(ContactGroup node : nodes){
			new ContactGroupHelper().unWrap(list, uid, node, null);
		}
		try {
			db.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<ContactGroup> findAll(){
		AppContext app = AppContext.getInstance();
		DbUtils db = DbManager.getCloverDbUtils(app);
		String uid = app.getHost().getId();
		Cursor cursor = null;
		List<User> results = null;
		try {
			String sql = "select " +
					"id,name,userId,role,isGroupTitle,groupId,gname,parentId,pgname,sortLetters,platuserid" +
					" from tb_contact_user where uid = '" + uid + "'";
			cursor = db.getDatabase().rawQuery(sql, null);
			// Null means either no cursor or no rows for this account, so callers must treat null
			// as an empty tree.
			if(cursor == null || !cursor.moveToFirst()){
				return null;
			}
			results = new ArrayList<User>();
			do {
				User user = new User();
				// Indices follow the order of the select list above; adding or reordering a column
				// there means shifting every index here.
				long id = cursor.getLong(0);
				String name = cursor.getString(1);
				long userId = cursor.getLong(2);
				String role = cursor.getString(3);
				int isGroup = cursor.getInt(4);
				long gid = cursor.getLong(5);
				String gname = cursor.getString(6);
				long pgid = cursor.getLong(7);
				String pgname = cursor.getString(8);
				String sortLetters = cursor.getString(9);
				String platuserid = cursor.getString(10);
				
				user.setId(id);
				user.setName(name);
				user.setUserId(userId);
				user.setRole(role);
				user.setGroupTitle(1 == isGroup ? true : false);
				user.setGroupId(gid);
				user.setGname(gname);
				user.setParentId(pgid);
				user.setPgname(pgname);
				user.setSortLetters(sortLetters);
				user.setPlatuserid(platuserid);
				results.add(user);
				
			} while(cursor.moveToNext());
		} catch(Exception e){
		} finally {
			// Any exception while reading is swallowed, rows read before it stay in results and
			// are still wrapped, and the cursor is closed on every path.
			if(cursor != null)cursor.close();
		}
		if(CollectionUtils.isEmpty(results)){
			return null;
		}
		// A new helper per call, because wrap fills the helper's nodes map and preset groups,
		// which would otherwise still hold members from an earlier call.
		ContactGroupHelper parser = new ContactGroupHelper();
		return parser.wrap(results);
	}
	
	public long count(){
		DbUtils db = DbManager.getCloverDbUtils(null);
		try {
			// Counts title rows and member rows alike for the host; a DbException reports 0.
			return db.count(User.class, WhereBuilder.b("uid","=",AppContext.getInstance().getHost().getId()));
		} catch (DbException e) {
			return 0;
		}
	}
	
	public void save(DbUtils db,User u){
		try {
			// The duplicate check matches userId alone, not uid, so a user already stored under
			// any account is not inserted again.
			if(db.count(User.class, WhereBuilder.b("userId","=",u.getUserId()))==0){
				db.save(u);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isExist(String userId){
		try {
			String uid = AppContext.getInstance().getHost().getId();
			WhereBuilder where = WhereBuilder.b("userId", "=", userId);
			where.and("uid", "=", uid);
			DbUtils db = DbManager.getCloverDbUtils(null);
			User user = db.findFirst(User.class, where);
			if(user != null)return true;
			return false;
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached only after a DbException, so a failed lookup reads as "exists".
		return true;
	}
	
	public User findUserById(String userId){
		try {
			String uid = AppContext.getInstance().getHost().getId();
			WhereBuilder where = WhereBuilder.b("userId", "=", userId);
			where.and("uid", "=", uid);
			DbUtils db = DbManager.getCloverDbUtils(null);
			return db.findFirst(User.class, where);
		} catch (DbException e) {
		}
		return null;
	}
	
	public List<User> findUserByName(String name,boolean isQuery){
		try {
			String uid = AppContext.getInstance().getHost().getId();
			WhereBuilder where = WhereBuilder.b();
			where.and("uid", "=", uid);
		    // With isQuery the keyword is matched against the pinyin columns through a raw
		    // expression; otherwise only name is matched. For example "li" becomes LIKE "%li%" on
		    // each column.
		    if(isQuery){
		    	// double quotes are doubled so the keyword stays inside the quoted pattern
		    	String keyword = name == null ? null : name.replace("\"", "\"\"");
		    	String sql = "AND (headerPinyin LIKE \"%"+ keyword + "%\" OR sortLetters LIKE \"%" + keyword 
				 + "%\" or pinyinList Like \"%"+keyword+"%\")";
		    	where.expr(sql);
		    }else{
		    	where.and("name", "LIKE", "%"+name+"%");
		    }
			DbUtils db = DbManager.getCloverDbUtils(null);
			return db.findAll(User.class, where);
		} catch (DbException e) {
		}
		return null;
	}
	
	public void delete(String userId){
		try {
			String uid = AppContext.getInstance().getHost().getId();
			WhereBuilder where = WhereBuilder.b("userId", "=", userId);
			where.and("uid", "=", uid);
			
			DbUtils db = DbManager.getCloverDbUtils(AppContext.getInstance());
			db.delete(User.class, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除此好友
	 * @param db 根据调用代码中创建的DbUtils对象来执行删除 
	 * @param userId 好友的ID
	 * @throws DbException
	 */
	public void delete(DbUtils db,String userId) throws DbException{
		// Unlike the uid-scoped delete above, this matches the userId within the group named by
		// the friends_friends string, under any uid, and lets DbException reach the caller.
		WhereBuilder where = WhereBuilder.b("userId", "=", userId);
		String gname = AppContext.getInstance().getResources().getString(R.string.friends_friends);
		where.and("gname", "=", gname);
		db.delete(User.class, where);
	}
	
	/** 删除所有联系人 */
	public void deleteAll(){
		AppContext app = AppContext.getInstance();
		DbUtils db = DbManager.getCloverDbUtils(app);
		String uid = app.getHost().getId();
		try {
			db.delete(User.class,WhereBuilder.b("uid", "=", uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts between the ContactGroup tree and flat User rows; nodes maps a group id to its
	 * ContactGroup, and list holds the top-level groups that wrap returns.
	 */
	private class ContactGroupHelper {
		
		private SparseArray<ContactGroup> nodes = new SparseArray<ContactGroup>();
		
		private List<ContactGroup> list = new ArrayList<ContactGroup>();
		
		public ContactGroupHelper() {
			ContactItem host = AppContext.getInstance().getHost();
			Resources res = AppContext.getInstance().getResources();
			// The host type picks which preset groups exist, registered under ids 2 to 6 in both
			// nodes and list. Types 4 and 7 share one set, and any other type starts with no
			// presets, so wrap then returns an empty list.
			switch (host.getType()) {
			case 5:
				ContactGroup group_teacher = new ContactGroup(res.getString(R.string.friends_classteacher),2L);
				ContactGroup group_child = new ContactGroup(res.getString(R.string.friends_mychild),4L);
				ContactGroup groupp_parent = new ContactGroup(res.getString(R.string.friends_stuparents),3L);
				list.add(group_teacher);list.add(group_child);list.add(groupp_parent);
				nodes.put(2, group_teacher);nodes.put(4, group_child);nodes.put(3, groupp_parent);
				break;
			case 6:
				ContactGroup group_teacher_2 = new ContactGroup(res.getString(R.string.friends_myteacher),2L);
				ContactGroup group_parent = new ContactGroup(res.getString(R.string.friends_myparent),3L);
				ContactGroup group_student = new ContactGroup(res.getString(R.string.friends_mystudent),4L);
				ContactGroup group_friend_2 = new ContactGroup(res.getString(R.string.friends_friends),5L);
				list.add(group_friend_2);list.add(group_teacher_2);list.add(group_parent);list.add(group_student);
				nodes.put(5, group_friend_2);nodes.put(2, group_teacher_2);nodes.put(3, group_parent);nodes.put(4, group_student);
			    break;
			case 4:
			case 7:
				ContactGroup group_parent_2 = new ContactGroup(res.getString(R.string.friends_stuparents),3L);
				ContactGroup group_colleagoe = new ContactGroup(res.getString(R.string.friends_colleagoe),6L);
				ContactGroup group_student_2 = new ContactGroup(res.getString(R.string.view_note_publish_teacher_visual_for_my_student),4L);
				ContactGroup group_friend = new ContactGroup(res.getString(R.string.friends_friends),5L);
				list.add(group_friend);list.add(group_colleagoe);list.add(group_student_2);list.add(group_parent_2);
				nodes.put(5, group_friend);nodes.put(6, group_colleagoe);nodes.put(4, group_student_2);nodes.put(3, group_parent_2);
				break;
			}
		}
		
		public void unWrap(List<User> list,String uid,ContactGroup mNode,ContactGroup pNode){
			// A title row carries the group's name and id, plus the parent's name and id when
			// there is one, so wrap can relink the tree. Top-level groups keep the default
			// parentId.
			User unGroupNode = new User();
			unGroupNode.setUid(uid); 
			unGroupNode.setGname(mNode.getName());
			if(pNode != null){
				unGroupNode.setPgname(pNode.getName());
				unGroupNode.setParentId(pNode.getId());
			}
			unGroupNode.setGroupId(mNode.getId());
			unGroupNode.setGroupTitle(true);
			list.add(unGroupNode);
			if(!CollectionUtils.isEmpty(mNode.getList())){
				for(User u : mNode.getList()){
					u.setUid(uid);
					u.setGroupId(mNode.getId());
					if(u.getName()!=null){
						// The spelling is stored so that findUserByName with isQuery can match on
						// pinyinList.
						u.setPinyinList(PinYinUtils.converterToSpell(u.getName()));
					}
					list.add(u);
				}
			}
			// Children are visited after this group's own rows, so a parent's title row always
			// comes before its children's rows.
			if(!mNode.isLeaf()){
				for(ContactGroup n : mNode.getChilds()){
					unWrap(list,uid,n,mNode);
				}
			}
		}

	    public List<ContactGroup> wrap(List<User> results){
	    	for(User user : results){
	    		// Ids 1 to 6 count as preset groups: their members go straight into the preset
	    		// node, and their title rows are skipped because the constructor already built
	    		// those groups.
	    		if(user.getGroupId()>=1&&user.getGroupId()<=6){
	    			if(!user.isGroupTitle()){
	    				ContactGroup group = nodes.get((int)user.getGroupId());
	    				List<User> list = group.getList();
	    				if(list == null){
	    					list = new ArrayList<User>();
	    					group.setList(list);
	    				}
	    				list.add(user);
	    			}
	    			continue;
	    		}
	    		// A title row hangs its group under its parent, creating a placeholder node for
	    		// either one not yet seen. A node first created from a member row is reused when
	    		// its title row arrives, so row order does not matter.
	    		if(user.isGroupTitle()){
	    			ContactGroup mNode = nodes.get((int)user.getGroupId());
	    			ContactGroup pNode = nodes.get((int)user.getParentId());
	    			if(mNode == null){
	    				mNode = new ContactGroup(user.getGname(),user.getGroupId());
	    				nodes.put((int)user.getGroupId(), mNode);
	    			}
	    			if(pNode == null){
	    				pNode = new ContactGroup(user.getPgname(),user.getParentId());
	    				nodes.put((int)user.getParentId(), pNode);
	    			}
	    			// Only presets are in the returned list, so a subgroup reaches the result only
	    			// through a chain of addChild calls that ends at a preset.
	    			pNode.addChild(mNode);
	    		}else {
	    			ContactGroup mNode = nodes.get((int)user.getGroupId());
	    			if(mNode == null){
	    				mNode = new ContactGroup(user.getGname(),user.getGroupId());
	    				nodes.put((int)user.getGroupId(), mNode);
	    			}
					List<User> list = mNode.getList();
					if(list == null){
						list = new ArrayList<User>();
					}
					list.add(user);
					mNode.setList(list);
	    		}
	    	}
	    	return list;
	    }
	    
	}
		
	private static class DbHolder {
		private static final DBContactsHelper INSTANCE = new DBContactsHelper();
	}
}
