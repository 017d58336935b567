/*
 * Declares the contract between the receiver-picking screen and its presenter. The flag constants
 * say which notice screen a view serves.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.commonlibrary.treeview.TreeNode;

import java.util.List;

public interface NoticeReceiverContact {

    int FLAG_CLASS_NOTICE = 1;
    int FLAG_SCHOOL_NOTICE = 2;
    int FLAG_MULTIPLE_SCHOOL = 4;

    interface Presenter {
        void onAttachView(View view);
        void detachView();

        void performParentNodeClick(TreeNode node);
        void performChildNodeClick(TreeNode node);

        void doSelect();    //对应完成按钮
        void goBack();      //对应返回按钮

        void start();
    }

    interface View {

        void updateCheckedCount(int count);
        void filterComplete(List<NameLabel> data);
        void loadComplete(List<TreeNode> data);
        void setLoadingStatus(boolean isLoading);

        void notifyItemChanged(TreeNode node);
        void notifyDataSetChanged();

        /**
         * Presenters compare this with == against FLAG_CLASS_NOTICE.
         */
        int getViewFlag();
        void onSelected(boolean isDone);
    }
}
