/*
 * Selectable person shown as a leaf in a tree view. The LayoutItemType implementation ties each
 * instance to the contact-child row layout, and checked holds its selection state.
 */
package cn.com.belterix.documentrouting.model;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import java.io.Serializable;

/**
 * 公文流转-可选择的人员（树形结构中的叶子）
 */
public class DocumentChoooseSelectUsersBean implements LayoutItemType, Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String pinyin; //姓名拼音，用于搜索
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Every instance returns the same layout, so all users render with one row type.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.item_conversation_contact_child;
	}
}
