/*
 * Pairs a list of group beans with the root node of the user tree, as one serializable unit that a
 * result object can hold per key.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;
import java.util.List;

public class DocumentChoooseSelectDataBean implements Serializable {

    private List<DocumentChoooseSelectGroupBean> allGroups;
    /**
     * A single root; its getCount covers the whole tree below it.
     */
    private DocumentChoooseSelectAllUserBean allUsers;

    public List<DocumentChoooseSelectGroupBean> getAllGroups() {
        return allGroups;
    }

    public void setAllGroups(List<DocumentChoooseSelectGroupBean> allGroups) {
        this.allGroups = allGroups;
    }

    public DocumentChoooseSelectAllUserBean getAllUsers() {
        return allUsers;
    }

    public void setAllUsers(DocumentChoooseSelectAllUserBean allUsers) {
        this.allUsers = allUsers;
    }
}
