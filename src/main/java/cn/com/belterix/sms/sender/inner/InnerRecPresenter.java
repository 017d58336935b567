/*
 * Manages which receivers are selected for one role, keeping the selection in a shared graph from
 * SmsConfigs whose keys are groups and whose values are the checked contacts of each group. attach
 * fetches that graph and pushes the sorted selected labels and the count to the view.
 * getReceiverList shows a cached ReceiverGroup tree, or fetches JSON in a background task that
 * pre-checks contacts from the shared selected list and caches the tree. The click handlers flip
 * checked flags on a group subtree or on one contact, keep every ancestor's lastCheckNum in step,
 * update the graph and refresh the view. attach must come before the click handlers,
 * performSelected or a load, since they all dereference mGraph.
 */
package cn.com.belterix.sms.sender.inner;

import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.ReceiverGroup;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InnerRecPresenter<V extends InnerRecMvpView> extends BaseSmsPresenter<V> implements InnerRecMvpPresenter<V> {

    /**
     * Holds the latest load task so that a repeated getReceiverList can cancel the earlier one.
     */
    private GetRecListTask getRecListTask;
    /**
     * Contacts found in the cached tree, filled lazily by getContactsList; being a HashSet, equal
     * contacts collapse to one and order is lost.
     */
    private Set<Contacts> contactsList = new HashSet<>();
    /**
     * Shared selection for this role, set in attach: each key is a group and each value is the
     * list of contacts checked under it.
     */
    private BaseReceiverGraph<ReceiverGroup, Contacts> mGraph;
    private String role;

    /**
     * Orders labels by the time stamped when they were checked, so the oldest selection comes
     * first and the newest last.
     */
    private Comparator<NameLabel> comparator = new Comparator<NameLabel>() {
        @Override
        public int compare(NameLabel o1, NameLabel o2) {
            return Long.compare(o1.getTime(), o2.getTime());
        }
    };

    InnerRecPresenter(String role) {
        this.role = role;
    }

    @Override
    public void attach(V mvpView) {
        super.attach(mvpView);
        // Taking the graph from SmsConfigs per role lets selections made earlier for the same role
        // appear again on a new screen.
        mGraph = SmsConfigs.INSTANCE.getReceiverGraph(role);
        updateFilterResult();
        updateCheckedCount();
    }

    /**
     * Gathers only the contact lists stored as graph values, not the group keys, so a contact
     * listed under two groups appears twice here. The result is sorted by check time and handed
     * over as a new list.
     */
    private void updateFilterResult() {
        int size = mGraph.size();
        List<NameLabel> labels = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ReceiverGroup group = mGraph.keyAt(i);
                labels.addAll(mGraph.valueAt(i));
            }
        }
        Collections.sort(labels, comparator);
        getMvpView().filterComplete(new ArrayList<>(labels));
    }

    /**
     * Counts distinct checked contacts across all groups; for example, groups A={x,y} and B={y}
     * give 2, because the set drops the second y.
     */
    private void updateCheckedCount() {
        Set<Contacts> selected = new HashSet<>();
        for (int i = 0; i < mGraph.size(); i++) {
            ArrayList<Contacts> children = mGraph.valueAt(i);
            if (children != null) {
                selected.addAll(children);
            }
        }
        getMvpView().updateCheckedCount(selected.size());
    }

    @Override
    public void getReceiverList() {
        // A tree already cached for this role is shown at once, with no network call and without
        // applying the shared selected list again.
        ReceiverGroup mGroup = SmsConfigs.INSTANCE.getReceiverGroup(role);
        if (mGroup != null) {
            getMvpView().loadComplete(buildTreeNode(mGroup));
            return;
        }

        // Stops any earlier load still in flight before starting a new one.
        if (getRecListTask != null) {
            getRecListTask.cancelTask();
        }

        getMvpView().showLoading();
        getRecListTask = new GetRecListTask(this);
        getRecListTask.setTaskListener(new BaseTask.TaskListener<ReceiverGroup>() {
            @Override
            public void onSuccess(ReceiverGroup result) {
                // The view may have been detached while the request ran, so the result is dropped
                // rather than sent to a missing view.
                if (!isViewAttached()) return;
                getMvpView().hideLoading();
                getMvpView().loadComplete(buildTreeNode(result));
                // A non-null selected list means link() has just pre-checked matching contacts in
                // the background. Clearing it stops those checks being applied on a later load,
                // and the labels and count are refreshed to show them.
                if (SmsConfigs.INSTANCE.getSelectedList() != null) {
                    SmsConfigs.INSTANCE.setSelectedList(null);
                    updateFilterResult();
                    updateCheckedCount();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (!isViewAttached()) return;
                getMvpView().hideLoading();
                // The message of the exception raised in the background is shown as a short
                // warning.
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getRecListTask.execute(role);
    }

    @Override
    public List<Contacts> getContactsList() {
        // Once filled, the cache is returned as a new list, so callers cannot change the set; if
        // no tree is cached yet, an empty list comes back and filling is tried again on the next
        // call.
        if (contactsList.size() > 0) {
            return new ArrayList<>(contactsList);
        }

        ReceiverGroup mGroup = SmsConfigs.INSTANCE.getReceiverGroup(role);
        if (mGroup != null) {
            fillContactsList(mGroup);
        }
        return new ArrayList<>(contactsList);
    }

    /**
     * Walks the group tree depth first, adding each group's branch contacts to the set.
     */
    private void fillContactsList(ReceiverGroup group) {
        if (group.getBranch() != null) {
            contactsList.addAll(group.getBranch());
        }
        if (group.getChildren() != null) {
            for (ReceiverGroup child : group.getChildren()) {
                fillContactsList(child);
            }
        }
    }

    @Override
    public void performParentNodeClick(TreeNode node) {
        // Toggles a whole group, then adds the change in its lastCheckNum to every ancestor. For
        // example, an unchecked group of 3 contacts goes from 0 to 3, so delta is 3 and a parent
        // at 5 moves to 8. Each ancestor's flag is then recomputed by comparing getCheckedNum with
        // getSum.
        ReceiverGroup group = (ReceiverGroup) node.getContent();
        int before = group.getLastCheckNum();
        setChecked(group, !group.isChecked());
        int delta = group.getLastCheckNum() - before;
        group = group.getParent();
        while (group != null) {
            group.setLastCheckNum(group.getLastCheckNum() + delta);
            group.setChecked(group.getCheckedNum() == group.getSum());
            group = group.getParent();
        }

        // A subtree toggle can change many rows at once, so the whole list is redrawn instead of
        // single items.
        getMvpView().notifyDataSetChanged();
        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    public void performChildNodeClick(TreeNode node) {
        // Only contact nodes change the selection; for any other content, just the count and the
        // labels are refreshed.
        if (node.getContent() instanceof Contacts) {
            Contacts c = (Contacts) node.getContent();
            TreeNode p = node.getParent();
            // Nodes built from search results or the label strip have no tree parent, so the
            // owning group is taken from the contact itself.
            ReceiverGroup group = (p != null) ? (ReceiverGroup) p.getContent() : c.getParent();
            setChecked(group, c, !c.isChecked());

            getMvpView().notifyItemChanged(node);
            // Every ancestor row is redrawn because its checked flag and count may have changed.
            while (p != null) {
                getMvpView().notifyItemChanged(p);
                p = p.getParent();
            }
        }

        updateCheckedCount();
        updateFilterResult();
    }

    @Override
    public void performSelected() {
        // The flag passed on is true when at least one group has an entry in the graph.
        int size = mGraph.size();
        getMvpView().callback(size > 0);
    }

    /**
     * Sets a group and all its descendants to one checked state, skipping any group whose getSum
     * is 0 together with its whole subtree. Afterwards lastCheckNum holds the subtree's count: the
     * group's own branch size when checking, plus each child's count. For example, a branch of 2
     * and one child with 3 contacts gives 5 when checked and 0 when unchecked.
     */
    private void setChecked(ReceiverGroup group, boolean checked) {
        if (group.getSum() == 0) {
            return;
        }

        group.setChecked(checked);
        ArrayList<Contacts> contacts = (ArrayList<Contacts>) group.getBranch();
        if (contacts != null) {
            for (Contacts c : contacts) {
                c.setChecked(checked);
            }

            // Checking stamps the group's time and registers its whole branch in the graph;
            // unchecking removes the group's entry along with all its contacts.
            if (checked) {
                group.time = System.currentTimeMillis();
                mGraph.addNode(group, contacts);
            } else {
                mGraph.removeNode(group);
            }

            if (checked) {
                group.setLastCheckNum(contacts.size());
            } else {
                group.setLastCheckNum(0);
            }
        }

        if (group.getChildren() != null) {
            // Starts from the group's own branch count, or 0 when it has no branch, and then adds
            // each child's count after that child has been set.
            int lastCheckedNum = contacts != null ? group.getLastCheckNum() : 0;
            for (ReceiverGroup g : group.getChildren()) {
                setChecked(g, checked);
                lastCheckedNum += g.getLastCheckNum();
            }
            group.setLastCheckNum(lastCheckedNum);
        }
    }

    /**
     * Toggles one contact under parent by adding or removing its graph edge and moving parent's
     * lastCheckNum by one, then walks up, moving each ancestor by one as well. A group counts as
     * checked only when its count equals getSum, and unchecking always clears the flag. For
     * example, a parent with sum 3 and count 2 reaches 3 when its third contact is checked, so it
     * becomes checked and its time is stamped.
     */
    private void setChecked(ReceiverGroup parent, Contacts c, boolean checked) {
        c.setChecked(checked);
        if (checked) {
            mGraph.addEdge(parent, c);
            // This time stamp places the contact in the label order that the comparator sorts by.
            c.time = System.currentTimeMillis();
            int i = parent.getLastCheckNum() + 1;
            parent.setLastCheckNum(i);
            parent.setChecked(parent.getLastCheckNum() == parent.getSum());
            if (parent.isChecked()) {
                parent.time = System.currentTimeMillis();
            }
        } else {
            mGraph.removeEdge(parent, c);
            int i = parent.getLastCheckNum() - 1;
            parent.setLastCheckNum(i);
            parent.setChecked(false);
        }

        parent = parent.getParent();
        while (parent != null) {
            if (checked) {
                int i = parent.getLastCheckNum() + 1;
                parent.setLastCheckNum(i);
                parent.setChecked(i == parent.getSum());
            } else {
                int i = parent.getLastCheckNum() - 1;
                parent.setLastCheckNum(i);
                parent.setChecked(false);
            }
            parent = parent.getParent();
        }
    }

    /**
     * 将树形结构递归展开成列表
     *
     * @param root 树的根节点
     */
    private List<TreeNode> buildTreeNode(ReceiverGroup root) {
        // The returned list holds only the root; every other group and contact is reached through
        // the root's children.
        List<TreeNode> nodes = new ArrayList<>();
        TreeNode<ReceiverGroup> node = new TreeNode<>(root);
        nodes.add(node);
        expandNode(node, root);
        return nodes;
    }

    /**
     * Under each node, child groups are added before the group's own contacts, and each child
     * group is expanded fully before the next one.
     */
    private void expandNode(TreeNode<ReceiverGroup> n, ReceiverGroup groupOrContacts) {
        if (groupOrContacts.getChildren() != null) {
            for (ReceiverGroup group : groupOrContacts.getChildren()) {
                TreeNode<ReceiverGroup> node = new TreeNode<>(group);
                n.addChild(node);
                expandNode(node, group);
            }
        }
        if (groupOrContacts.getBranch() != null) {
            for (Contacts c : groupOrContacts.getBranch()) {
                n.addChild(new TreeNode<>(c));
            }
        }
    }

    /**
     * Loads the tree for a role off the main thread; the presenter is held through a
     * WeakReference, so the task alone does not keep it reachable.
     */
    private static class GetRecListTask extends BaseTask<String, ReceiverGroup> {
        private SmsApi smsApi;
        private WeakReference<InnerRecPresenter> contextRef;

        private GetRecListTask(InnerRecPresenter context) {
            smsApi = context.getSmsApi();
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected ReceiverGroup doInBackground(String... params) {
            ReceiverGroup mGroup = null;
            try {
                // Parses the JSON into a ReceiverGroup, pre-checks contacts from the shared
                // selected list, tags the tree with the role and caches it in SmsConfigs, so later
                // loads skip the network.
                String json = smsApi.getReceiverList(params[0]);
                Gson gson = new Gson();
                mGroup = gson.fromJson(json, ReceiverGroup.class);
                link(mGroup, SmsConfigs.INSTANCE.getSelectedList());
                mGroup.setRole(params[0]);
                SmsConfigs.INSTANCE.addReceiverGroup(params[0], mGroup);
            } catch (Exception e1) {
                // Any exception is wrapped and passed to publishProgress; mGroup keeps whatever
                // had been assigned before the failure.
                publishProgress(new HttpConnectException(Exceptions.getMessage(e1)));
            }

            return mGroup;
        }

        private void link(ReceiverGroup parent, List<Contacts> selectedList) {
            parent.setChildren(parent.getChildren());

            if (parent.getBranch() != null) {
                parent.setBranch(parent.getBranch());
                for (Contacts c : parent.getBranch()) {
                    // Matching uses contains, so equals on Contacts decides which contacts count
                    // as previously selected; each match is checked and counted into parent and
                    // its ancestors through the presenter.
                    if (selectedList != null && selectedList.contains(c)) {
                        c.setChecked(true);
                        // If the presenter has already been collected, the contact is only flagged
                        // and is not added to the graph or the counts.
                        if (contextRef.get() != null) {
                            contextRef.get().setChecked(parent, c, true);
                        }
                    }
                }
            }

            if (parent.getChildren() != null) {
                for (ReceiverGroup c : parent.getChildren()) {
                    link(c, selectedList);
                }
            }
        }
    }
}
