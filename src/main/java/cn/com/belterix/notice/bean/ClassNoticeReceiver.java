/*
 * Receiver bean for selection lists. Only id, name, checked and time are serialized; transient
 * fields hold the parent tag, list positions, the label flag, the list flag and cached derived
 * strings (pure id, full pinyin, initials, sort letter). The cached strings are computed on first
 * use and again after deserialization. Equality and hash use the id alone, so receivers with the
 * same id count as duplicates in sets and lookups. getLayoutId chooses the row layout from the
 * flag.
 */
package cn.com.belterix.notice.bean;

import java.io.Serializable;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.notice.mvp.NoticeReceiverContact;
import cn.com.belterix.util.PinYinUtils;
import cn.com.belterix.util.StringUtils;

/**
 * 通知接收人（班级通知中的学生/家长，或学校通知中的班级、部门）。
 * id 可能带前缀（如 "a:b:42"），pureId 为最后一个冒号后的用户 id，用于取头像。
 */
public class ClassNoticeReceiver implements Serializable, NameLabel, LayoutItemType, BaseSort {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean checked;
	/** 选中时间，用于按选择先后排序 */
	public long time;
	/**
	 * Transient, so the parent, positions and flag must be set again after the object is
	 * deserialized.
	 */
	private transient TagItem parent;
	private transient int groupPos;
	private transient int childPos;
	/** 是否显示字母分组标签（同一字母的第一个） */
	private transient boolean showLabel;
	/** 所属列表：NoticeReceiverContact.FLAG_* */
	private transient int flag;
	/**
	 * Null means not yet computed; setName and setId do not clear these caches, so values computed
	 * earlier are kept.
	 */
	private transient String pureId;
	private transient String nameQuanPin;
	private transient String pinYinHeadChar;
	private transient String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public TagItem getParent() {
		return parent;
	}

	public void setParent(TagItem parent) {
		this.parent = parent;
	}

	public int getGroupPos() {
		return groupPos;
	}

	public void setGroupPos(int groupPos) {
		this.groupPos = groupPos;
	}

	public int getChildPos() {
		return childPos;
	}

	public void setChildPos(int childPos) {
		this.childPos = childPos;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	/** 取 id 最后一个冒号之后的部分 */
	public void initPureId() {
		if (id != null && id.contains(":")) {
			// "a:b:42" gives "42", an id without a colon is used whole, and a null id leaves
			// pureId null, so getPureId recomputes it on each call.
			pureId = id.substring(id.lastIndexOf(":") + 1);
		} else {
			pureId = id;
		}
	}

	public String getPureId() {
		if (pureId == null) {
			initPureId();
		}
		return pureId;
	}

	/** 姓名全拼 */
	public String getNameQuanPin() {
		if (nameQuanPin == null) {
			// A null or empty name gives "", and a null from PinYinUtils also becomes "", so after
			// the first call the cached value is never null.
			nameQuanPin = StringUtils.isEmpty(name) ? "" : PinYinUtils.getPingYin(name);
			if (nameQuanPin == null) {
				nameQuanPin = "";
			}
		}
		return nameQuanPin;
	}

	/** 姓名拼音首字母 */
	public String getPinYinHeadChar() {
		if (pinYinHeadChar == null) {
			pinYinHeadChar = StringUtils.isEmpty(name) ? "" : PinYinUtils.getPinYinHeadChar(name);
			if (pinYinHeadChar == null) {
				pinYinHeadChar = "";
			}
		}
		return pinYinHeadChar;
	}

	/** 全拼首字母（大写），非字母为 "#" */
	public String getSortLetters() {
		if (sortLetters == null) {
			String pinyin = getNameQuanPin();
			// "zhangsan" gives "Z", an empty pinyin gives "#", and a leading digit such as "1"
			// fails [A-Z] and also gives "#".
			String first = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
			sortLetters = first.matches("[A-Z]") ? first : "#";
		}
		return sortLetters;
	}

	/** 转为已选接收人标签 */
	public TagItem convertToTag() {
		return new TagItem(id, name);
	}

	@Override
	public long getTime() {
		// Returns the public time field, set when the receiver is selected, for ordering by
		// selection time.
		return time;
	}

	@Override
	public int getLayoutId() {
		// Only the class-notice flag uses item_class_list; every other flag uses the contact child
		// layout.
		if (flag == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
			return R.layout.item_class_list;
		}
		return R.layout.item_conversation_contact_child;
	}

	/** 同一 id 视为同一接收人 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ClassNoticeReceiver other = (ClassNoticeReceiver) o;
		// Name and checked state are ignored; two receivers with null ids are equal.
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same id gives the same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
