/*
 * Presenter for the school-wide receiver picker. It loads a tree of TagItem groups whose leaves
 * are ClassNoticeReceiver entries, and keeps checked state consistent between the tree and the
 * selection graph taken from mGraphBak. Group clicks cascade the new state to all descendants and
 * then recompute each ancestor's selected flag; single receiver clicks shift checked counts up the
 * ancestor chain by one. GetSchoolReceivers builds the tree in the background from TagService,
 * choosing its source by the view's flag bits. loadComplete then adds or removes a
 * certified-teachers group in the app-wide grade list.
 */
package cn.com.belterix.notice.mvp;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.tweet.TagService;
import cn.com.belterix.clover.manager.tweet.TagServiceImpl;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

class SchoolReceiverPresenter extends BaseReceiverPresenter {
    private BaseReceiverGraph<TagItem, ClassNoticeReceiver> mGraph;

    SchoolReceiverPresenter(String withoutRole) {
        super(withoutRole);
    }

    @Override
    public void onAttachView(NoticeReceiverContact.View view) {
        super.onAttachView(view);
        // mGraph is set only here, so onAttachView must run before any click handler.
        this.mGraph = mGraphBak;
    }

    @Override
    public void performParentNodeClick(TreeNode node) {
        TagItem content = (TagItem) node.getContent();
        setChecked(content, !content.isSelected());
        // After the cascade, each ancestor is marked selected only when its checked count equals
        // its sum, for example 5 of 5.
        TagItem parent = content.getParent();
        while (parent != null) {
            parent.setSelected(parent.getCheckedNum() == parent.getSum());
            parent = parent.getParent();
        }
        view.notifyDataSetChanged();
    }

    @Override
    public void performChildNodeClick(TreeNode node) {
        Object object = node.getContent();
        if (object instanceof ClassNoticeReceiver) {
            ClassNoticeReceiver receiver = (ClassNoticeReceiver) object;
            TreeNode parentNode = node.getParent();
            // A node wrapped outside the tree has no parent node, so the receiver's own parent
            // group is used instead.
            TagItem parent = parentNode != null ? (TagItem) parentNode.getContent() : receiver.getParent();
            setChecked(parent, receiver, !receiver.isChecked());
            // The receiver row and every ancestor row are redrawn, because their counts and
            // selected marks may have changed.
            view.notifyItemChanged(node);
            while (parentNode != null) {
                view.notifyItemChanged(parentNode);
                parentNode = parentNode.getParent();
            }
        } else {
            TagItem fcb = (TagItem) node.getContent();
            // The certified-teachers group carries no receivers. Toggling it adds or removes it in
            // the graph as a node with an empty list. Any other group content only gets redrawn.
            if ("certified_teachers".equals(fcb.getId())) {
                if (fcb.isSelected()) {
                    mGraph.removeNode(fcb);
                    fcb.setSelected(false);
                } else {
                    mGraph.addNode(fcb, new ArrayList<ClassNoticeReceiver>(0));
                    fcb.setSelected(true);
                }
            }
            view.notifyItemChanged(node);
        }
    }

    @Override
    protected BaseTask getTask() {
        return new GetSchoolReceivers(view.getViewFlag());
    }

    private void setChecked(TagItem content, boolean checked) {
        // A group with sum 0 has nothing to select, and its state is left unchanged.
        if (content.getSum() == 0) {
            return;
        }
        content.setSelected(checked);
        // A group with a receiver list gives every receiver the new state and sets lastCheckNum to
        // the list size or 0. Otherwise the call recurses into the child groups and sums their
        // counts. For example, children with 4 and 6 checked under a sum of 10 leave this group
        // selected.
        List<ClassNoticeReceiver> list = content.getClazzs();
        if (null != list) {
            for (ClassNoticeReceiver receiver : list) {
                receiver.setChecked(checked);
            }
            if (checked) {
                content.time = System.currentTimeMillis();
                mGraph.addNode(content, list);
            } else {
                mGraph.removeNode(content);
            }
            content.setLastCheckNum(checked ? list.size() : 0);
        } else {
            if (null != content.getChildren()) {
                int sum = 0;
                for (TagItem item : content.getChildren()) {
                    setChecked(item, checked);
                    sum += item.getLastCheckNum();
                }
                content.setLastCheckNum(sum);
                content.setSelected(sum == content.getSum());
            }
        }
    }

    /**
     * Toggles one receiver and moves the group's count by one, then applies the same +1 or -1 to
     * every ancestor. Unchecking clears selected on the group and all ancestors, since one member
     * is now off. Checking marks each level selected once its count reaches its sum, for example 9
     * of 10 plus one.
     */
    private void setChecked(TagItem tag, ClassNoticeReceiver receiver, boolean checked) {
        receiver.setChecked(checked);
        if (checked) {
            mGraph.addEdge(tag, receiver);
            receiver.time = System.currentTimeMillis();
            tag.setLastCheckNum(tag.getLastCheckNum() + 1);
            tag.setSelected(tag.getLastCheckNum() == tag.getSum());
            if (tag.isSelected()) {
                tag.time = System.currentTimeMillis();
            }
        } else {
            mGraph.removeEdge(tag, receiver);
            tag.setLastCheckNum(tag.getLastCheckNum() - 1);
            tag.setSelected(false);
        }
        TagItem parent = tag.getParent();
        while (parent != null) {
            if (checked) {
                parent.setLastCheckNum(parent.getLastCheckNum() + 1);
                parent.setSelected(parent.getLastCheckNum() == parent.getSum());
            } else {
                parent.setLastCheckNum(parent.getLastCheckNum() - 1);
                parent.setSelected(false);
            }
            parent = parent.getParent();
        }
    }

    @Override
    protected void loadComplete() {
        super.loadComplete();
        AppContext context = AppContext.getInstance();
        // contains and remove rely on TagItem equality to match this new instance against an entry
        // added earlier.
        TagItem fcb = new TagItem("certified_teachers", context.getString(R.string.all_certified_teachers));
        // This applies only when the 2 bit is set and the 4 bit is clear. The group is then added
        // unless withoutRole contains "teacher", in which case it is removed.
        if ((view.getViewFlag() & 2) != 0
                && (view.getViewFlag() & 4) == 0) {
            if (!withoutRole.contains("teacher")) {
                if (!context.getGradeList().contains(fcb)) {
                    context.getGradeList().add(fcb);
                }
            } else {
                context.getGradeList().remove(fcb);
            }
        }
    }

    /**
     * Runs as a background task. Errors are published as progress instead of thrown, and whatever
     * items were gathered before the failure are still returned.
     */
    private static class GetSchoolReceivers extends BaseTask<Void, List<TagItem>> {
        private int flag;

        private GetSchoolReceivers(int flag) {
            this.flag = flag;
        }

        @Override
        protected List<TagItem> doInBackground(Void... params) {
            TagService tagService = new TagServiceImpl();
            List<TagItem> items = new ArrayList<>(2);
            AppContext context = AppContext.getInstance();
            try {
                // With the 4 bit set, the tree is the schools list. Otherwise it is the host's
                // notification tags, wrapped under two new groups for administrative and teaching
                // classes when key_show_fcb is on and key_campus_notice is off.
                if ((flag & 4) > 0) {
                    List<TagItem> schoolsReceivers = tagService.getSchoolsReceivers();
                    items.addAll(schoolsReceivers);
                } else {
                    List<TagItem> classes = tagService.adiminLoadNotifacationTags(
                            context.getHost().getId(), null, 1);
                    if (AppContext.getSharedPreferenceUtils().getBoolean("key_show_fcb")
                            && !AppContext.getSharedPreferenceUtils().getBoolean("key_campus_notice")) {
                        TagItem tagItem0 = new TagItem();
                        // Random UUID ids keep these wrapper groups distinct from real tag ids.
                        tagItem0.setId(StringUtils.getUUID());
                        tagItem0.setName(context.getString(R.string.administration_class));
                        tagItem0.setChildren(classes);
                        items.add(tagItem0);

                        List<TagItem> schoolFcbReceiver = tagService.getSchoolFcbReceiver();
                        TagItem tagItem2 = new TagItem();
                        tagItem2.setId(StringUtils.getUUID());
                        tagItem2.setName(context.getString(R.string.teaching_class));
                        tagItem2.setChildren(schoolFcbReceiver);
                        items.add(tagItem2);
                    } else {
                        items.addAll(classes);
                    }
                }
                // The loaded groups are also appended to the app-wide grade list that loadComplete
                // edits afterwards.
                context.getGradeList().addAll(items);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return items;
        }
    }

}
