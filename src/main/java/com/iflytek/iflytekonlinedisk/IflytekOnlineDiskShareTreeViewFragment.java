/*
 * Shows a checkable tree of contacts, either the department-and-teacher structure or the address
 * list, chosen by the PAGE_TYPE argument. onCreateView starts a background fetch, then sets up the
 * adapter over the shared list. On success, buildTree turns the beans into TreeNodes appended to
 * that list, and the adapter is refreshed. Every user bean that getAllUser finds is then cached,
 * with its pinyin, on the host IflytekOnlineDiskShareActivity, which the code casts to and
 * therefore requires. Ticking a group checkbox marks the whole subtree and asks the activity to
 * update its header, while the search box opens a SearchDialog fed from that cache.
 */
package com.iflytek.iflytekonlinedisk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.torrevio.view.BaseFragment;
import com.tools.PinYinUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 讯飞网盘分享页面 树状结构展现
 * 
 */
public class IflytekOnlineDiskShareTreeViewFragment extends BaseFragment {
    /**
     * Only PAGE_TYPE_DEPT is tested explicitly, so any other page_type value, null included, loads
     * the address list.
     */
    public static final String PAGE_TYPE_ADDRESS = "address";
    public static final String PAGE_TYPE_DEPT = "department";
    private AppContext appContext;
    /**
     * One task per source is kept so that a request still running can be cancelled before a new
     * one starts.
     */
    private BaseTask<Void, List<IflytekContactNodeBean>> getAddresslistTask;
    private BaseTask<Void, List<IflytekContactNodeBean>> getDepartmentAndTeacherTask;
    /**
     * Created on the first tap of the search field, together with mDialog.
     */
    private MHandler mHandler;
    private IflytekOnlineDiskApiImpl api = new IflytekOnlineDiskApiImpl();
    private Activity ctx;
    private LoadingDialog dialogLoading;
    private TreeViewAdapter adapter;
    @Bind(android.support.design.R.id.container) RecyclerView rv;
    @Bind(R.id.search) View search;
    /**
     * Built once and reused, so the contact items it computes in getSources are computed at most
     * once after they are first found.
     */
    private SearchDialog mDialog;
    private String page_type;
    /**
     * Root TreeNodes; this same list instance is passed to the adapter and filled by buildTree.
     */
    private List<TreeNode> list;

    private boolean selectionModeEnabled;

    /**
     * The department tree is the default, so a fragment created without arguments still loads it.
     * The list starts empty and is shared with the adapter; buildTree fills it and the adapter
     * is then refreshed from it.
     */
    public IflytekOnlineDiskShareTreeViewFragment() {
        super();
        // Default used when no arguments are supplied; onCreate may overwrite it.
        page_type = PAGE_TYPE_DEPT;
        list = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogLoading = new LoadingDialog(getActivity());

        // If arguments exist but hold no "PAGE_TYPE" key, page_type becomes null and the address
        // list is loaded instead of the department tree.
        Bundle args = getArguments();
        if (args != null) {
            page_type = args.getString("PAGE_TYPE");
        }
        // Kept for checkClickListener, which casts it to IflytekOnlineDiskShareActivity to refresh
        // the header.
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.iflytek_online_disk_share_treeview_fragment, null);

        selectionModeEnabled = true;

        // The fetch is started before initListView, but its onSuccess calls adapter.refresh, so
        // the adapter has to exist by the time a result is delivered.
        if (PAGE_TYPE_DEPT.equals(page_type)) {
            // 获取组织架构
            getDepartmentAndTeacher();
        } else {
            // 获取通讯录
            getAddresslist();
        }
        // 初始化列表
        initListView();
        // 搜索框
        initSearchDialog(rootView);
        return rootView;
    }

    private void initListView() {
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The user-row binder and the group-row binder share one adapter, and only the group
        // binder receives checkClickListener, so only group checkboxes change selection.
        adapter =
                new TreeViewAdapter(list, Arrays.asList(new TreeViewBinder[]{new GroupItemViewHolder(),
                        new ContactGroupViewHolder(checkClickListener)}));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.shape_view_line));
        rv.addItemDecoration(dividerItemDecoration);
        // Node clicks return false and expand or collapse toggles are ignored; selection is driven
        // only through the checkbox listener.
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }
        });
        rv.setAdapter(adapter);
    }

    private void initSearchDialog(View rootView) {
        search.setVisibility(View.VISIBLE);
        EditText etSearch = (EditText) rootView.findViewById(R.id.et_search_keyword);
        // Made non-focusable so that a tap only opens the search dialog instead of starting text
        // entry in the inline field.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler and dialog are created only on the first tap; later taps just show
                // the existing dialog again.
                if (null == mDialog) {
                    mHandler = new MHandler(IflytekOnlineDiskShareTreeViewFragment.this);
                    mDialog = new SearchDialog(getActivity(), mHandler) {
                        List<ContactItem> sources;

                        @Override
                        public List<ContactItem> getSources() {
                            // Computed lazily and cached. If the activity's cache is still empty,
                            // for example because the fetch has not finished, sources stays null
                            // and the next call tries again.
                            if (sources == null) {
                                List<ContactItem> items = new ArrayList<>();
                                IflytekOnlineDiskShareActivity activity =
                                        (IflytekOnlineDiskShareActivity) IflytekOnlineDiskShareTreeViewFragment.this.getActivity();
                                List<IflytekContactNodeBean> list = null;
                                // Uses the same page_type split as onCreateView, so the search
                                // covers the users of the tree that is currently shown.
                                if (PAGE_TYPE_DEPT.equals(page_type)) {
                                    if (activity != null) {
                                        list = activity.cacheDeptList;
                                    }
                                } else {
                                    if (activity != null) {
                                        list = activity.cacheAddressList;
                                    }
                                }
                                if (!CollectionUtils.isEmpty(list)) {
                                    // Each cached user bean becomes one ContactItem, carrying its
                                    // checked state, text, id and the pinyin that the fetch's
                                    // onSuccess stored on it.
                                    for (IflytekContactNodeBean bean : list) {
                                        ContactItem item = new ContactItem();
                                        item.setStatus("iflydisk");
                                        item.setSelected(bean.isChecked());
                                        item.setName(bean.getText());
                                        item.setNameFirstPinYin(bean.getPinyin());
                                        item.setNameQuanPin(bean.getPinyin());
                                        item.setNameFirstPinYin(bean.getPinyin());
                                        item.setId(bean.getId());
                                        User user = new User();
                                        // The bean's TreeNode is wrapped in a WeakReference so the
                                        // search item does not keep the node alive.
                                        user.setObject(new WeakReference<>(bean.getTreeNode()));
                                        item.setUser(user);
                                        items.add(item);
                                    }
                                    sources = items;
                                }
                            }
                            return sources;
                        }
                    };
                    // Item clicks return true and trigger nothing further here.
                    mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                            return true;
                        }
                    });
                }
                mDialog.show();
                // The inline search box is hidden while the dialog is open and made visible again
                // when mHandler receives a message with what 0.
                search.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the fragment through a weak reference, so a pending message does not keep the fragment
     * alive.
     */
    static class MHandler extends WeakReferenceHandler<IflytekOnlineDiskShareTreeViewFragment> {

        public MHandler(IflytekOnlineDiskShareTreeViewFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the only code that is acted on; it restores the search box that was hidden
            // when the dialog opened.
            if (msg.what == 0) {
                get().showSearchBox();
            }
        }
    }

    private void showSearchBox() {
        search.setVisibility(View.VISIBLE);
    }

    /**
     * 在ui上创建树结构
     */
    private void buildTree(List<IflytekContactNodeBean> nodes) {
        // A null list, which is what the task returns after an HttpConnectException, leaves the
        // tree unchanged.
        if (nodes == null) {
            return;
        }
        for (IflytekContactNodeBean node : nodes) {
            TreeNode parent;
            // Only user beans get a back-reference to their TreeNode via setNodeRef, while group
            // beans get the same TreeNode wrapper without one.
            if ("user".equals(node.getType())) {
                parent = new TreeNode<>(node);
                node.setNodeRef(parent);
            } else {
                parent = new TreeNode<>(node);
            }
            // The list is not cleared here, so each call appends its roots after any that are
            // already present.
            list.add(parent);
            // User beans are treated as leaves, and their children are never walked. For example,
            // dept A with children [user U, dept B with no children] yields root A with children U
            // and B, and no recursion into B.
            if (!"user".equals(node.getType())) {
                if (!CollectionUtils.isEmpty(node.getChildren())) {
                    buildTree(parent, node.getChildren());
                }
            }
        }
    }

    /**
     * Recursive step that attaches TreeNodes under parent by the same user and group rules, and is
     * reached only with a non-empty nodes list.
     */
    private void buildTree(TreeNode parent, List<IflytekContactNodeBean> nodes) {
        for (IflytekContactNodeBean node : nodes) {
            TreeNode child;
            if ("user".equals(node.getType())) {
                child = new TreeNode<>(node);
                node.setNodeRef(child);
            } else {
                child = new TreeNode<>(node);
            }
            parent.addChild(child);
            if (!"user".equals(node.getType())) {
                if (!CollectionUtils.isEmpty(node.getChildren())) {
                    buildTree(child, node.getChildren());
                }
            }
        }
    }

    // 部门与教师
    private void getDepartmentAndTeacher() {
        // The loading dialog is shown first and hidden in both onSuccess and onFailed.
        showLoadingDialog();
        // An earlier request that is still running is cancelled before the field is replaced by
        // the new task.
        if (getDepartmentAndTeacherTask != null
                && getDepartmentAndTeacherTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDepartmentAndTeacherTask.cancel(true);
        }
        getDepartmentAndTeacherTask = new BaseTask<Void, List<IflytekContactNodeBean>>() {

            @Override
            protected List<IflytekContactNodeBean> doInBackground(Void... params) {
                List<IflytekContactNodeBean> list;
                try {
                    list = api.getDepartmentAndTeacher();
                } catch (HttpConnectException e) {
                    // On a connection failure, null is returned and the exception leaves the
                    // background thread through publishProgress instead.
                    list = null;
                    this.publishProgress(e);
                }
                return list;
            }

        };
        getDepartmentAndTeacherTask
                .setTaskListener(new BaseTask.TaskListener<List<IflytekContactNodeBean>>() {

                    @Override
                    public void onSuccess(List<IflytekContactNodeBean> list) {
                        // 树状图展现在UI上
                        buildTree(list);
                        // this.list is needed because the callback parameter named list shadows
                        // the field; the adapter is refreshed from the TreeNode roots, not from
                        // the beans.
                        adapter.refresh(IflytekOnlineDiskShareTreeViewFragment.this.list);
                        // Flattens the fetched tree into its user beans; getAllUser also fills any
                        // missing openId along the way.
                        List<IflytekContactNodeBean> allUser = new ArrayList<>();
                        getAllUser(allUser, list);
                        IflytekOnlineDiskShareActivity activity =
                                (IflytekOnlineDiskShareActivity) getActivity();
                        // If the fragment has been detached, nothing is cached and no pinyin is
                        // computed, so the search dialog finds no sources.
                        if (activity != null) {
                            activity.cacheDeptList = allUser;
                            // Pinyin is set on the same bean objects that were just cached, so the
                            // cached list and the search items built from it see the values.
                            for (IflytekContactNodeBean bean : allUser) {
                                bean.setPinyin(PinYinUtils.getPingYin(bean.getText()));
                            }
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        hideLoadingDialog();
                        FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
        getDepartmentAndTeacherTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 遍历找出所有用户
    private void getAllUser(List<IflytekContactNodeBean> result,
            List<IflytekContactNodeBean> treeList) {
        // Walks the tree depth-first and adds users to result in the order they are encountered.
        for (IflytekContactNodeBean bean : treeList) {
            if ("user".equals(bean.getType())) {
                // A user with an empty openId and an openUserId of "abc" gets openId "abc". If
                // both are empty, the user is added unchanged.
                if (StringUtils.isEmpty(bean.getAttributes().getOpenId())
                        && !StringUtils.isEmpty(bean.getAttributes().getOpenUserId())) {
                    bean.getAttributes().setOpenId(bean.getAttributes().getOpenUserId());
                }
                result.add(bean);
            } else {
                // Group beans are recursed only when they are not leaves and have children, while
                // user beans are never recursed.
                if (!bean.isLeaf() && !CollectionUtils.isEmpty(bean.getChildren())) {
                    getAllUser(result, bean.getChildren());
                }
            }
        }
    }

    // 通讯录
    private void getAddresslist() {
        // Follows the same flow as getDepartmentAndTeacher, except that users are cached in
        // cacheAddressList and the loading dialog is not used.
        if (getAddresslistTask != null
                && getAddresslistTask.getStatus() == AsyncTask.Status.RUNNING) {
            getAddresslistTask.cancel(true);
        }
        getAddresslistTask = new BaseTask<Void, List<IflytekContactNodeBean>>() {

            @Override
            protected List<IflytekContactNodeBean> doInBackground(Void... params) {
                List<IflytekContactNodeBean> list;
                try {
                    list = api.getAddresslist();
                } catch (HttpConnectException e) {
                    // As in the department task, failure yields null and the exception goes out
                    // through publishProgress.
                    list = null;
                    this.publishProgress(e);
                }
                return list;
            }

        };
        getAddresslistTask
                .setTaskListener(new BaseTask.TaskListener<List<IflytekContactNodeBean>>() {

                    @Override
                    public void onSuccess(List<IflytekContactNodeBean> list) {
                        // 树状图展现在UI上
                        buildTree(list);
                        // Refreshes from the fragment's field, because the parameter list shadows
                        // it.
                        adapter.refresh(IflytekOnlineDiskShareTreeViewFragment.this.list);
                        List<IflytekContactNodeBean> allUser = new ArrayList<>();
                        getAllUser(allUser, list);
                        IflytekOnlineDiskShareActivity activity =
                                (IflytekOnlineDiskShareActivity) getActivity();
                        if (activity != null) {
                            activity.cacheAddressList = allUser;
                            for (IflytekContactNodeBean bean : allUser) {
                                bean.setPinyin(PinYinUtils.getPingYin(bean.getText()));
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
                    }
                });
        getAddresslistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The null checks guard calls made before onCreate has created the dialog.
     */
    private void showLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.hide();
        }
    }

    /**
     * Binds group rows, showing a checked/total count and a checkbox that selects or clears the
     * whole subtree.
     */
    class ContactGroupViewHolder extends TreeViewBinder<ContactGroupViewHolder.ParentViewHolder> {
        private View.OnClickListener listener;

        ContactGroupViewHolder(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public ParentViewHolder provideViewHolder(View itemView) {
            return new ParentViewHolder(itemView);
        }

        @Override
        public void bindView(ParentViewHolder holder, int position, TreeNode node) {
            final IflytekContactNodeBean htTreeNode = (IflytekContactNodeBean) node.getContent();
            // Size counts only direct children. With 5 children and 2 reported by
            // forceRefreshCheckCount, the row shows format_page_index filled with 2 and 5, and
            // with 0 checked it shows just "5".
            int size = htTreeNode.getChildren().size();
            int checked_size = htTreeNode.forceRefreshCheckCount();
            if (checked_size > 0) {
                holder.countText.setText(appContext.getString(R.string.format_page_index,
                        checked_size, size));
            } else {
                holder.countText.setText(String.valueOf(size));
            }
            holder.titleText.setText(htTreeNode.getText());
            holder.nodeSelector
                    .setBackgroundResource(R.drawable.forum_members_selected);
            holder.nodeSelector.setChecked(htTreeNode.isChecked());
            // The bean is stored as the tag so the one shared listener can tell which group was
            // tapped.
            holder.nodeSelector.setTag(htTreeNode);
            holder.nodeSelector.setOnClickListener(listener);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_conversation_contact_group;
        }

        class ParentViewHolder extends TreeViewBinder.ViewHolder {
            TextView titleText;
            ImageView arrowImage;
            TextView countText;
            CheckBox nodeSelector;

            ParentViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.view_item_contact_group_tv);
                arrowImage = (ImageView) itemView.findViewById(R.id.view_item_contact_group_iv);
                countText = (TextView) itemView.findViewById(R.id.view_item_contact_group_nums);
                nodeSelector = (CheckBox) findViewById(R.id.cb_all_selected);
            }
        }
    }

    /**
     * Binds user rows with the name, an avatar image and a read-only checkbox.
     */
    class GroupItemViewHolder extends TreeViewBinder<GroupItemViewHolder.ChildViewHolder> {
        private BitmapManager bmManager = AppContext.getInstance().getBitmapManager();

        @Override
        public ChildViewHolder provideViewHolder(View itemView) {
            return new ChildViewHolder(itemView);
        }

        @Override
        public void bindView(ChildViewHolder holder, int position, TreeNode node) {
            IflytekContactNodeBean iflytekContactNodeBean = (IflytekContactNodeBean) node.getContent();
            holder.nameText.setText(iflytekContactNodeBean.getText());
            // The avatar URL is built from the bean id.
            bmManager.displayAvatarImage(
                    Constants.buildAvatarUrl4LeXue(Constants.leXueHost, iflytekContactNodeBean.getId()),
                    holder.faceImage);
            // User checkboxes cannot be tapped, so their state changes only when an enclosing
            // group is toggled and the rows are redrawn.
            holder.nodeSelector.setClickable(false);
            holder.nodeSelector.setChecked(iflytekContactNodeBean.isChecked());
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_conversation_contact_child;
        }

        class ChildViewHolder extends TreeViewBinder.ViewHolder {
            ImageView faceImage;
            TextView nameText;
            CheckBox nodeSelector;

            ChildViewHolder(View itemView) {
                super(itemView);
                faceImage = (ImageView) findViewById(R.id.view_item_contact_child_icon);
                nameText = (TextView) findViewById(R.id.view_item_contact_child_tv);
                nodeSelector = (CheckBox) findViewById(R.id.cb_user_selected);
            }
        }
    }

    /**
     * Toggles the tapped group and every descendant to the same new state, redraws all rows so the
     * group counts update, then asks the host activity to update its header.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final IflytekContactNodeBean bean = (IflytekContactNodeBean) view.getTag();
            updateNode(bean, !bean.isChecked());
            adapter.notifyDataSetChanged();
            ((IflytekOnlineDiskShareActivity) ctx).updateHeader();
        }

        // Recursively sets checked on node and all descendants, while ancestors are left as they
        // are. For example, ticking unchecked group G with user U1 and dept D containing U2 sets
        // G, U1, D and U2 to true.
        private void updateNode(IflytekContactNodeBean node, boolean checked) {
            node.setChecked(checked);
            if (!CollectionUtils.isEmpty(node.getChildren())) {
                for (IflytekContactNodeBean child : node.getChildren()) {
                    updateNode(child, checked);
                }
            }
        }
    };
}
