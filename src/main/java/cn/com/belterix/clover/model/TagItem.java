/*
 * Tree node for tag and class selection lists, extending Tag with a parent link, a child list and
 * per-node receiver lists. getSum() counts receivers from the nearest nodes that have a receiver
 * list and caches the total. getCheckedNum() counts checked receivers across the whole subtree.
 * equals and hashCode use the id alone, and every node reports the same group-contact layout.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.classcenter.bean.ClassList;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagItem extends Tag implements LayoutItemType, NameLabel{

	private static final long serialVersionUID = 1L;

	/**
	 * Scratch counter for getCheckedNum(); it is reset on each call and keeps the last result
	 * afterwards.
	 */
	private int lastCheckNum;
	private List<ClassNoticeReceiver> list;
	private TagItem parent;
	private List<TagItem> children;
	private boolean isSelected;
	private boolean enabled = true;
	/**
	 * Takes precedence over list; getClazzs() falls back to list only when this is null.
	 */
	private List<ClassNoticeReceiver> clazzs;
	/**
	 * Cached receiver total, where 0 means not yet computed, so a subtree with no receivers is
	 * recounted on every call.
	 */
	private int sum;
	private String gradeName;
	
	public long time;
	
	public Object obj;
	
	/**
	 * The class code is stored as the level, and the selection flag keeps its default.
	 */
	public TagItem(ClassList.ClassBean item){
		setId(item.getClassId());
		setTitle(item.getClassName());
		setLevel(item.getClassCode());
	}

	public TagItem(Tag tag){
		setId(tag.getId());
		setTitle(tag.getTitle());
		setSelected(false);
	}

	public TagItem(Tag tag , boolean isSelected){
		setId(tag.getId());
		setTitle(tag.getTitle());
		setSelected(isSelected);
		setNum(tag.getNum());
	}

	/**
	 * The id comes from StringUtils.getUUID(), so equality with other items depends on that id,
	 * not on the title.
	 */
	public TagItem(String title) {
		setId(StringUtils.getUUID());
		setTitle(title);
		setSelected(false);
	}

	public TagItem(String title,Object obj) {
		setId(StringUtils.getUUID());
		setTitle(title);
		setSelected(false);
		this.obj = obj;
	}

	public TagItem(String id,String name) {
		setId(id);
		setTitle(name);
		setName(name);
		setSelected(false);
	}

	public TagItem() {}

	/**
	 * Once the total is positive it is cached, so later changes to receivers or children do not
	 * change the result.
	 */
	public int getSum() {
		if (sum > 0) {
			return sum;
		}
		count(this);
		return sum;
	}

	/**
	 * A node with a receiver list adds that list's size and its children are skipped; only nodes
	 * without a list are descended into. For example, a root with no list and two children holding
	 * 3 and 4 receivers gives 7.
	 */
	private void count(TagItem item) {
		List<ClassNoticeReceiver> clazzs = item.getClazzs();
		if (clazzs != null) {
			sum += clazzs.size();
		}else {
			if(item.getChildren() != null) {
				for (TagItem tagItem : item.getChildren()) {
					count(tagItem);
				}
			}
		}
	}

	public int getCheckedNum() {
		lastCheckNum = 0;
		getCheckedNum(this);
		return lastCheckNum;
	}
	
	/**
	 * Unlike count(), this descends into the children even when the node has its own receivers, so
	 * both levels are counted.
	 */
	private void getCheckedNum(TagItem item) {
		List<ClassNoticeReceiver> clazzs = item.getClazzs();
		if (clazzs != null) {
			for (ClassNoticeReceiver clazz : clazzs) {
				if (clazz.isChecked()) {
					lastCheckNum++;
				}
			}
		}
		if(item.getChildren() != null) {
			for (TagItem tagItem : item.getChildren()) {
				getCheckedNum(tagItem);
			}
		}
	}

	public int getLastCheckNum() {
		return lastCheckNum;
	}

	public void setLastCheckNum(int lastCheckNum) {
		this.lastCheckNum = lastCheckNum;
	}

	public List<ClassNoticeReceiver> getList() {
		return list;
	}

	public void setList(List<ClassNoticeReceiver> list) {
		this.list = list;
	}

	public TagItem getParent() {
		return parent;
	}

	public void setParent(TagItem parent) {
		this.parent = parent;
	}

	public List<TagItem> getChildren() {
		return children;
	}

	/**
	 * Sets each child's parent to this node, replacing any earlier parent.
	 */
	public void setChildren(List<TagItem> children) {
		this.children = children;
		if (children != null) {
			for (TagItem tagItem : children) {
				tagItem.setParent(this);
			}
		}
	}

	public void addChild (TagItem child) {
		if (this.children == null) {
			this.children = new ArrayList<TagItem>();
		}
		child.setParent(this);
		this.children.add(child);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Compares ids only and requires exactly the same class, so an instance of a subclass never
	 * equals a plain TagItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TagItem other = (TagItem) obj;
		return getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	/**
	 * Returns list when clazzs was never set, so count() and getCheckedNum() see whichever of the
	 * two fields is filled.
	 */
	public List<ClassNoticeReceiver> getClazzs() {
		if(clazzs == null && list != null) {
			return list;
		}
		return clazzs;
	}

	public void setClazzs(List<ClassNoticeReceiver> list) {
		this.clazzs = list;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_conversation_contact_group;
	}

}
