/*
 * Plain data holder for one group of a grouped list. Private fields behind getters and setters
 * describe the group itself, while the public fields carry paging and display state that callers
 * read and write directly. Nothing here keeps the fields consistent with each other.
 */
package cn.com.belterix.widget.groupview;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表中的一组：组头、组尾、子项列表和附加信息。
 * <p>
 * 分页显示时 pageList 存放已加载的各页子项，page 为当前页（从 1 开始），total 为总条数，
 * isLast 表示已到最后一页；subTitle、isExpand、isPlaying、operated 是组的显示状态。
 */
public class GroupEntity<T> {

	public int page;
	/**
	 * Starts as an empty list so pages can be appended without a null check; children, by
	 * contrast, stays null until a constructor or setChildren supplies it.
	 */
	public List<Object> pageList = new ArrayList<Object>();
	public int total;
	public boolean isLast;
	public String subTitle;
	public boolean isExpand;
	public boolean isPlaying;
	public boolean operated;

	private String id;
	private CharSequence header;
	private CharSequence footer;
	private List<T> children;
	private Object extra;
	private Object tag;
	private String role;
	private int resId;

	/**
	 * Leaves id, header, footer and children null.
	 */
	public GroupEntity() {
	}

	public GroupEntity(String id) {
		this.id = id;
	}

	/**
	 * Keeps the given list itself as children, so later changes to that list show through
	 * getChildren.
	 */
	public GroupEntity(CharSequence header, CharSequence footer, List<T> children) {
		this.header = header;
		this.footer = footer;
		this.children = children;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CharSequence getHeader() {
		return header;
	}

	public void setHeader(CharSequence header) {
		this.header = header;
	}

	public CharSequence getFooter() {
		return footer;
	}

	public void setFooter(CharSequence footer) {
		this.footer = footer;
	}

	public List<T> getChildren() {
		return children;
	}

	public void setChildren(List<T> children) {
		this.children = children;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}
}
