/*
 * Models one node of a selectable user tree: each node holds its own users and, unless it is a
 * leaf, child groups of the same type. getCount gathers the users of the node and all its
 * descendants into a set and caches it. The select, checked and checkedCount values are plain
 * fields that callers keep in step. parent is set only through setParent, never by setGroups.
 */
package cn.com.belterix.documentrouting.model;

import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentChoooseSelectAllUserBean implements LayoutItemType,Serializable{

    private List<DocumentChoooseSelectAllUserBean> groups;
    private List<DocumentChoooseSelectUsersBean> users;
    private String id;
    private String name;

    private boolean select;

    private boolean checked;
    private int checkedCount;

    /**
     * Filled by the first getCount call and never reset, so later calls reflect the tree as it
     * stood then, and a first result of 0 stays.
     */
    private Set<DocumentChoooseSelectUsersBean> uids;
    private DocumentChoooseSelectAllUserBean parent;

    public List<DocumentChoooseSelectAllUserBean> getGroups() {
        return groups;
    }

    public void setGroups(List<DocumentChoooseSelectAllUserBean> groups) {
        this.groups = groups;
    }

    public List<DocumentChoooseSelectUsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<DocumentChoooseSelectUsersBean> users) {
        this.users = users;
    }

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

    /**
     * Only a null groups list marks a leaf; an empty list counts as a branch with no children.
     */
    public boolean isLeaf(){
        return groups==null;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public synchronized int getCount(){
        if(null != uids){
            return uids.size();
        }
        uids = new HashSet<>();
        synchronized (this){
            if(null != uids && uids.size() > 0){
                return uids.size();
            }
            initCount(this);
        }
        return uids.size();
    }

    /**
     * Adds this bean's users, then recurses into each child group. The set keeps one entry per
     * equal user, so 2 own users plus a child group with 3, one of them equal to an own user, give
     * 4.
     */
    private void initCount(DocumentChoooseSelectAllUserBean bean){
        if (null != bean.getUsers()) {
            uids.addAll(bean.getUsers());
        }

        if (!bean.isLeaf()) {
            for (DocumentChoooseSelectAllUserBean group : bean.getGroups()) {
                initCount(group);
            }
        }
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    /**
     * Returns the same field as getCheckedCount.
     */
    public int getCheckCount() {
        return checkedCount;
    }

    public void setParent(DocumentChoooseSelectAllUserBean parent) {
        this.parent = parent;
    }

    public DocumentChoooseSelectAllUserBean getParent() {
        return parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_conversation_contact_group;
    }
}
