/*
 * Declares the callbacks a presenter uses to drive the receiver-selection screen: delivering the
 * tree and the selected labels, redrawing rows, showing the checked count and closing with a
 * result.
 */
package cn.com.belterix.sms.sender.inner;

import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.sms.SmsMvpView;

import java.util.List;

public interface InnerRecMvpView extends SmsMvpView {

    void callback(boolean isSendToAll);

    void loadComplete(List<TreeNode> list);

    void filterComplete(List<NameLabel> list);

    void notifyItemChanged(TreeNode node);

    void notifyDataSetChanged();

    void updateCheckedCount(int count);
}
