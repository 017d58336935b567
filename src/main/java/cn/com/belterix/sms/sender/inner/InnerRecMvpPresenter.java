/*
 * Declares the operations the receiver-selection screen asks of its presenter: loading the
 * receiver tree, toggling group or contact nodes, finishing the selection and supplying contacts
 * for search.
 */
package cn.com.belterix.sms.sender.inner;

import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.sms.SmsMvpPresenter;
import cn.com.belterix.sms.bean.Contacts;

import java.util.List;

public interface InnerRecMvpPresenter<V extends InnerRecMvpView> extends SmsMvpPresenter<V> {

    void getReceiverList();

    void performParentNodeClick(TreeNode node);

    void performChildNodeClick(TreeNode node);

    void performSelected();

    List<Contacts> getContactsList();
}
