/*
 * Contact stored by the xUtils ORM in tb_contact_user and also used in memory as a search Word, a
 * BaseSort entry and tree row content. @Column fields are stored, while @Transient fields hold UI
 * and request state and are not written to the table; those also marked with the Java transient
 * keyword are left out of serialization. Pinyin strings are computed lazily from the name and
 * cached. headerPinyin is both a column and the cache for getHeaderPinYin. Equality and hashing
 * use only userId, so two rows for the same person in different groups are equal in sets, lists
 * and maps.
 */
package cn.com.belterix.contact.bean;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 通讯录中的一个联系人，存于 tb_contact_user。uid 为当前登录用户，userId 为联系人本人；
 * groupId/gname 与 parentId/pgname 记下所在分组及其上级分组，便于从表中还原分组树。
 * 同一 userId 视为同一人（ContactGroup 按此去重计数）。
 */
@Table(name = "tb_contact_user")
public class User implements Serializable, Word, BaseSort, LayoutItemType {

	private static final long serialVersionUID = 1L;

	/**
	 * Row key, distinct from userId, because the same person can occupy one row per group.
	 */
	@Id
	private long id;
	/** 当前登录用户 */
	@Column
	private String uid;
	/**
	 * The contact's identity; equals and hashCode depend only on this field.
	 */
	@Column
	private long userId;
	@Column
	private String name;
	@Column
	private String role;
	/** 是否为分组标题行（无分组成员的分组也存一行） */
	@Column
	private boolean isGroupTitle;
	@Column
	private long groupId;
	@Column
	private String gname;
	@Column
	private long parentId;
	@Column
	private String pgname;
	/**
	 * Stored as given; getSortLetters here returns it without computing anything.
	 */
	@Column
	private String sortLetters;
	@Column
	private String platuserid;
	/** 姓名首字母 */
	@Column
	private String headerPinyin;
	/** 姓名的全部拼音，逗号分隔（多音字） */
	@Column
	private String pinyinList;

	/** 手机号，用于拨打电话 */
	@Transient
	private String mobile;
	@Transient
	private long fieldId;
	@Transient
	private long forumId;
	@Transient
	private String msg;
	/** 非空时表示非普通用户，如 "forum"（群组）、"add"（添加按钮） */
	@Transient
	private String type;
	/** 是否有发布学校通知的权限 */
	@Transient
	private boolean authority;
	/** 已在选择列表中，不可再选 */
	@Transient
	private transient boolean has;
	/**
	 * Selection state; transient in both senses, so it is neither stored nor serialized.
	 */
	@Transient
	private transient boolean checked;
	/**
	 * A weak reference, so a User does not keep a TreeNode and its subtree alive; get() may return
	 * null.
	 */
	@Transient
	private transient WeakReference<TreeNode> object;
	/**
	 * Filled lazily by splitPinYin together with splitLin; null means not yet computed.
	 */
	@Transient
	private transient String fullPinYin;
	/**
	 * Filled together with fullPinYin by one splitPinYin call; null means not yet computed.
	 */
	@Transient
	private transient String splitLin;

	public User() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public boolean isGroupTitle() {
		return isGroupTitle;
	}

	public void setGroupTitle(boolean isGroupTitle) {
		this.isGroupTitle = isGroupTitle;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getPgname() {
		return pgname;
	}

	public void setPgname(String pgname) {
		this.pgname = pgname;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getPlatuserid() {
		return platuserid;
	}

	public void setPlatuserid(String platuserid) {
		this.platuserid = platuserid;
	}

	public String getHeaderPinyin() {
		return headerPinyin;
	}

	public void setHeaderPinyin(String headerPinyin) {
		this.headerPinyin = headerPinyin;
	}

	public String getPinyinList() {
		return pinyinList;
	}

	public void setPinyinList(String pinyinList) {
		this.pinyinList = pinyinList;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isAuthority() {
		return authority;
	}

	public void setAuthority(boolean authority) {
		this.authority = authority;
	}

	public boolean isHas() {
		return has;
	}

	public void setHas(boolean has) {
		this.has = has;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public WeakReference<TreeNode> getObject() {
		return object;
	}

	public void setObject(WeakReference<TreeNode> object) {
		this.object = object;
	}

	@Override
	public String getFullPinYin() {
		// Cached value first; otherwise both pinyin strings are computed in one pass.
		if (fullPinYin != null) {
			return fullPinYin;
		}
		splitPinYin();
		return fullPinYin;
	}

	@Override
	public String getHeaderPinYin() {
		// Reuses the stored column when present, so a value loaded from the table skips the pinyin
		// conversion. Otherwise it is computed from the name and kept in the column field, where
		// it is stored if the user is saved later.
		if (headerPinyin != null) {
			return headerPinyin;
		}
		headerPinyin = PinYinUtils.getPinYinHeadChar(getName());
		return headerPinyin;
	}

	@Override
	public String getSplitLin() {
		if (splitLin != null) {
			return splitLin;
		}
		splitPinYin();
		return splitLin;
	}

	/** 全拼与每个字拼音长度一次算出 */
	private void splitPinYin() {
		// A null result stores empty strings in both fields, so later calls do not convert again.
		String[] callback = PinYinUtils.getFullPinResult(getName());
		if (callback == null) {
			fullPinYin = "";
			splitLin = "";
		} else {
			fullPinYin = callback[0];
			splitLin = callback[1];
		}
	}

	/** 在通讯录树中作为人员行显示 */
	@Override
	public int getLayoutId() {
		// Every User row uses this one child layout, which the tree adapter matches to its binder.
		return R.layout.item_conversation_contact_child;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass comparison rather than instanceof keeps equals symmetric when subclasses are
		// involved.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return userId == ((User) o).userId;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing the high half with the low half; for example,
		// userId 4294967297 (2^32+1) gives 1 ^ 1 = 0.
		return (int) (userId ^ (userId >>> 32));
	}

	@Override
	public String toString() {
		return "User [userId=" + userId + ", name=" + name + ", role=" + role + "]";
	}
}
