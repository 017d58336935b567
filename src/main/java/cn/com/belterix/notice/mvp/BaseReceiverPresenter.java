/*
 * Drives a receiver-picking screen over a tree of TagItem groups whose leaves are
 * ClassNoticeReceiver entries. On attach it takes the graph that AppContext holds for the view's
 * flag and works on a copy, mGraphBak. doSelect stores that copy back into AppContext. goBack
 * keeps the stored graph and resets the TagItem and receiver check state to match it. start loads
 * the tag tree, through a subclass task when a reload is needed, and gives the view the tree built
 * from AppContext's grade list.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseReceiverPresenter implements NoticeReceiverContact.Presenter {

    /**
     * Shared by every instance; it holds the role passed to the most recent construction, which
     * the next construction compares against.
     */
    static String withoutRole = "";

    NoticeReceiverContact.View view;

    private AppContext appContext = AppContext.getInstance();
    BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraphBak;
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph;
    private BaseTask<Void, ArrayList<TagItem>> mTask;
    private boolean needUpdate;


    BaseReceiverPresenter(String withoutRole) {
        // needUpdate is true only when the role differs from the one stored by the previous
        // construction. For class notices it clears the stored graph on attach and forces a reload
        // in start.
        needUpdate = !withoutRole.equals(BaseReceiverPresenter.withoutRole);
        BaseReceiverPresenter.withoutRole = withoutRole;
    }


    @Override
    public void onAttachView(NoticeReceiverContact.View view) {
        this.view = view;
        graph = appContext.getReceiverGraph(view.getViewFlag());
        if (needUpdate && view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
            graph.clear();
        }
        // Selections made on this screen go into the copy, so the graph held by AppContext stays
        // unchanged until doSelect.
        mGraphBak = graph.copy();
    }

    @Override
    public void detachView() {
        view = null;
        if (mTask != null) {
            mTask.cancelTask();
        }
    }

    @Override
    public void doSelect() {
        appContext.setReceiverGraph(mGraphBak);
        view.onSelected(true);
    }

    @Override
    public void goBack() {
        //check current checked status, dismiss these who is not in graph
        for (int i=0; i<mGraphBak.size(); i++) {
            // First pass: each tag in the edited copy, all its ancestors and every receiver under
            // it are unchecked, which wipes the selections made on this screen.
            TagItem tag = mGraphBak.keyAt(i);
            tag.setSelected(false);
            tag.setLastCheckNum(0);
            tag = tag.getParent();
            while (tag != null) {
                tag.setLastCheckNum(0);
                tag.setSelected(false);
                tag = tag.getParent();
            }
            ArrayList<ClassNoticeReceiver> clazzs = mGraphBak.valueAt(i);
            if (clazzs != null) {
                for (ClassNoticeReceiver clazz : clazzs) {
                    clazz.setChecked(false);
                }
            }
        }
        //add checked status, corresponding to graph
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> tempGraph = graph;
        for (int i=0; i<tempGraph.size(); i++) {
            ArrayList<ClassNoticeReceiver> clazzs = tempGraph.valueAt(i);
            if (clazzs != null) {
                for (ClassNoticeReceiver clazz : clazzs) {
                    clazz.setChecked(true);
                }
                TagItem tag = tempGraph.keyAt(i);
                tag.setLastCheckNum(clazzs.size());
                // Second pass re-checks from the stored graph. Example: a tag with getSum() 5 and
                // 3 stored receivers gets lastCheckNum 3 and is not selected; with 5 it is
                // selected. Each ancestor is then selected when its getCheckedNum() equals its
                // getSum().
                tag.setSelected(tag.getSum() == clazzs.size());
                tag = tag.getParent();
                while (tag != null) {
                    tag.setSelected(tag.getCheckedNum() == tag.getSum());
                    tag = tag.getParent();
                }
            }
        }
        view.onSelected(false);
    }

    protected void loadComplete() {
        //do nothing
    }

    @Override
    public void start() {
        // Reloads when the role changed on a class-notice screen or when no grade list is cached;
        // otherwise the cached list is shown at once. Any running task is cancelled before a new
        // one replaces it.
        if ((needUpdate && view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE)
                || CollectionUtils.isEmpty(appContext.getGradeList())) {
            if (mTask != null) {
                mTask.cancelTask();
            }
            view.setLoadingStatus(true);
            mTask = getTask();
            mTask.setTaskListener(new BaseTask.TaskListener<ArrayList<TagItem>>() {
                @Override
                public void onSuccess(ArrayList<TagItem> tags) {
                    // The view may have been detached while the task ran; in that case the result
                    // is dropped.
                    if (view == null) {
                        return;
                    }
                    view.setLoadingStatus(false);
                    loadComplete();

                    // The tree is built from AppContext's grade list, not from the tags argument,
                    // so the task has to fill that list itself.
                    buildTreeNode(appContext.getGradeList());
                }

                @Override
                public void onFailed(HttpConnectException e) {
                    if (view != null) {
                        view.setLoadingStatus(false);
                    }
                }
            });
            mTask.execute();

        } else {
            loadComplete();

            buildTreeNode(appContext.getGradeList());
        }
    }

    protected abstract BaseTask<Void, ArrayList<TagItem>> getTask();


    /**
     * Each top-level tag becomes a root node. Tags with children recurse, and only tags without
     * children add their receivers as leaves. On class-notice screens, leaf nodes get height 0.
     */
    private void buildTreeNode(List<TagItem> data) {
        ArrayList<TreeNode> nodes = new ArrayList<>();
        for (TagItem tag : data) {
            TreeNode nTag = new TreeNode<>(tag);
            nodes.add(nTag);
            if (tag.getChildren() != null) {
                for (TagItem subTag : tag.getChildren()) {
                    buildTreeNode(subTag, nTag);
                }
            } else if (tag.getClazzs() != null) {
                for (ClassNoticeReceiver clazz : tag.getClazzs()) {
                    TreeNode tag1 = new TreeNode<>(clazz);
                    if (view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
                        tag1.setHeight(0);
                    }
                    nTag.addChild(tag1);
                }
            }
        }
        view.loadComplete(nodes);
    }

    private void buildTreeNode(TagItem tag, TreeNode nTag) {
        TreeNode sub = new TreeNode<>(tag);
        nTag.addChild(sub);
        if (tag.getChildren() != null) {
            for (TagItem subTag : tag.getChildren()) {
                buildTreeNode(subTag, sub);
            }
        } else if (tag.getClazzs() != null) {
            for (ClassNoticeReceiver clazz : tag.getClazzs()) {
                TreeNode tag1 = new TreeNode<>(clazz);
                if (view.getViewFlag() == NoticeReceiverContact.FLAG_CLASS_NOTICE) {
                    tag1.setHeight(0);
                }
                sub.addChild(tag1);
            }
        }
    }

    void updateCheckedCount() {
        //update current checked num
        Set<ClassNoticeReceiver> receivers = new HashSet<>();
        // Receivers are gathered into a set, so equal receivers listed under several tags are
        // counted once.
        BaseReceiverGraph<TagItem, ClassNoticeReceiver> sureGraph = mGraphBak;
        for (int i=0; i<sureGraph.size(); i++) {
            ArrayList<ClassNoticeReceiver> receiverList = sureGraph.valueAt(i);
            if (receiverList != null) {
                receivers.addAll(receiverList);
            }
        }
        int result = receivers.size();
        view.updateCheckedCount(result);
    }

}
