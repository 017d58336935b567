/*
 * Shows a district's schools as a tree and lets the user pick one school, either by tapping a leaf
 * row or through a search dialog; the choice goes to a SelectSchoolListener and then the fragment
 * pops itself off the back stack. On the first onCreateView, loadSchoolList takes the tree from
 * the cache listener or fetches it in a background task and caches it. onLoadDataSuccess then
 * keeps it in schoolList, turns its children into TreeNode rows and attaches the adapter. The
 * search bar shows only after data has loaded, and the dialog's entries are built lazily from
 * schoolList.
 */
package cn.com.belterix.platcontacts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.SearchDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.platcontacts.ChildNodeViewBinder;
import cn.com.belterix.platcontacts.ParentNodeViewBinder;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.PinYinUtils;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DistrictSchoolListFragment extends BaseFragment {

    @Bind(R.id.header_back)
    View viewBack;
    @Bind(R.id.header_title)
    TextView titleTv;

    @Bind(R.id.search)
    View search;
    @Bind(R.id.et_search_keyword)
    EditText etSearch;

    @Bind(R.id.recyclerView)
    RecyclerView rv;

    private View mView;

    private PlatGroupAndTeacherGetter api = new PlatGroupAndTeacherGetter();
    /**
     * loadSchoolList reads this only on the first onCreateView, so it must be set before the view
     * is created, or that load skips the cache.
     */
    private PlatContactsSelectFragment.CacheListener cacheListener;
    /**
     * Assigned before buildTree runs, so it is already set by the time the search bar becomes
     * visible and can be tapped.
     */
    private TreeNodeDTO schoolList;
    /**
     * Holds only the top-level rows given to the adapter; deeper nodes hang off them as children.
     * It is appended to and never cleared.
     */
    private List<TreeNode> nodeList = new ArrayList<>();
    private SelectSchoolListener selectSchoolListener;

    public void setCacheListener(PlatContactsSelectFragment.CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public void setSelectSchoolListener(SelectSchoolListener selectSchoolListener) {
        this.selectSchoolListener = selectSchoolListener;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, for example when the fragment comes back from
        // the back stack, so inflation and loading happen once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_district_school_list, container);
            // The search bar stays hidden until data arrives; initSearchView makes it visible.
            search.setVisibility(View.GONE);
            initViews();
            loadSchoolList();
        } else if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeAllViews();
        }
        return mView;
    }

    private void initViews() {
        titleTv.setText(R.string.select_district_school);
    }

    @OnClick(R.id.header_back)
    public void goBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * A null school is ignored. Otherwise the listener gets it while this fragment is still on the
     * back stack, and only then is the fragment popped.
     */
    private void onSelectedSchool(TreeNodeDTO treeNodeDTO) {
        if (treeNodeDTO == null) {
            return;
        }
        if (selectSchoolListener != null) {
            selectSchoolListener.onSelectSchool(treeNodeDTO);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private BaseTask<String, TreeNodeDTO> loadSchoolListTask;
    private void cancelLoadSchoolTask() {
        // Only a task in RUNNING status is cancelled; a pending or finished one is left alone.
        if (loadSchoolListTask != null && loadSchoolListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadSchoolListTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        // A request still loading when the user leaves must not build the list on the detached
        // fragment.
        cancelLoadSchoolTask();
        super.onDestroy();
    }
    private static final String CACHE_KEY = "district_school_list";
    private void loadSchoolList() {
        TreeNodeDTO nodeDTO;
        // On a cache hit, the list is built at once, with no loading window and no network task.
        if (cacheListener != null && (nodeDTO = cacheListener.getCacheData(CACHE_KEY)) != null) {
            onLoadDataSuccess(nodeDTO);
            return;
        }
        // Cancels an earlier task still running, so a stale result can't fill the list as well.
        cancelLoadSchoolTask();
        final LoadingWindow loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
        loading.show();
        // The loading window is dismissed on both success and failure. A null result builds
        // nothing and is not cached.
        loadSchoolListTask = api.getDistrictSchool(new BaseTask.TaskListener<TreeNodeDTO>() {
            @Override
            public void onSuccess(TreeNodeDTO treeNodeDTO) {
                if (treeNodeDTO != null) {
                    onLoadDataSuccess(treeNodeDTO);
                    if (cacheListener != null) {
                        cacheListener.cacheData(CACHE_KEY, treeNodeDTO);
                    }
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // The toast uses the application context, so it does not need this fragment's
                // activity.
                FoxToast.showWarning(AppContext.getInstance(), e.getMessage(), Toast.LENGTH_SHORT);
                loading.dismiss();
            }
        });
    }

    private void onLoadDataSuccess(TreeNodeDTO treeNodeDTO) {
        schoolList = treeNodeDTO;
        buildTree();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ParentNodeViewBinder rootViewBinder = new ParentNodeViewBinder();
        ChildNodeViewBinder leafViewBinder = new ChildNodeViewBinder();
        // Checkable mode is turned off on both row binders, because the list picks one school
        // rather than checking several.
        rootViewBinder.setCheckAble(false);
        leafViewBinder.setCheckAble(false);
        List<TreeViewBinder> viewBinders = Arrays.asList(rootViewBinder, leafViewBinder);
        final TreeViewAdapter adapter = new TreeViewAdapter(nodeList, viewBinders);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
        rv.addItemDecoration(itemDecoration);
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder holder) {
                // Only a leaf row selects a school; a tap on any other row does nothing here.
                if (treeNode.isLeaf()) {
                    TreeNodeDTO treeNodeDTO = (TreeNodeDTO) treeNode.getContent();
                    onSelectedSchool(treeNodeDTO);
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                // Nothing to do.
            }
        });
        rv.setAdapter(adapter);
    }

    private void buildTree() {
        initSearchView();

        buildTreeNode();
    }

    private void buildTreeNode() {
        // The children of schoolList become the top-level rows, so the root itself is never shown.
        // A root without children (a district with no schools) gives no rows.
        if (schoolList.getChildren() == null) {
            return;
        }
        // Example: a root with children Area1 (holding S1 and S2) and S3 gives nodeList [Area1,
        // S3], with S1 and S2 added as children of Area1.
        for (TreeNodeDTO dto : schoolList.getChildren()) {
            TreeNode node = new TreeNode(dto);
            nodeList.add(node);
            if (!CollectionUtils.isEmpty(dto.getChildren())) {
                buildTreeNode(node, dto.getChildren());
            }
        }
    }

    /**
     * Recursion attaches each level under its parent node, so the whole depth of the tree ends up
     * below the top-level rows.
     */
    private void buildTreeNode(TreeNode parent, List<TreeNodeDTO> dtoList) {
        if (dtoList == null) {
            return;
        }
        for (TreeNodeDTO dto : dtoList) {
            TreeNode node = new TreeNode(dto);
            parent.addChild(node);
            if (!CollectionUtils.isEmpty(dto.getChildren())) {
                buildTreeNode(node, dto.getChildren());
            }
        }
    }

    private SearchDialog mDialog;
    private MHandler mHandler;
    private void initSearchView() {
        search.setVisibility(View.VISIBLE);
        // Not focusable, so a tap opens the search dialog instead of the keyboard.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its handler are created on the first tap and reused; later taps
                // only show the dialog again.
                if (mDialog == null) {
                    mHandler = new MHandler(DistrictSchoolListFragment.this);
                    mDialog = new SearchDialog(getActivity(), mHandler) {
                        List<ContactItem> sources;
                        @Override
                        public List<ContactItem> getSources() {
                            // The entries are built once per dialog, from the schoolList present
                            // at the first call.
                            if (sources == null) {
                                StringBuilder sb = new StringBuilder();
                                fillSources(schoolList, sb);
                            }
                            return sources;
                        }

                        // Walks the tree, building a ">"-joined path as the group name of each leaf school
                        private void fillSources(TreeNodeDTO schoolList, StringBuilder sb) {
                            // Example: with sb "District" and a node "Area1", the path becomes
                            // "District>Area1".
                            if (sb.length() > 0) {
                                sb.append(">");
                                sb.append(schoolList.getText());
                            } else {
                                sb.append(schoolList.getText());
                            }
                            if (!CollectionUtils.isEmpty(schoolList.getChildren())) {
                                for (TreeNodeDTO dto : schoolList.getChildren()) {
                                    // This overload adds only the leaf children, grouped under the
                                    // current path; non-leaf children are skipped here.
                                    fillSources(dto, sb.toString());
                                }
                            }

                            // Each non-leaf child gets its own copy of the path, so sibling
                            // branches don't append to each other. With root "D", child "A" and
                            // leaves S1 and S2, both leaves are grouped as "D>A".
                            if (!schoolList.isLeaf() && schoolList.getChildren() != null) {
                                for (TreeNodeDTO dto : schoolList.getChildren()) {
                                    fillSources(dto, new StringBuilder(sb.toString()));
                                }
                            }
                        }

                        private void fillSources(TreeNodeDTO dto, String groupName) {
                            if (sources == null) {
                                sources = new ArrayList<>();
                            }
                            if (dto == null) {
                                return;
                            }
                            // Only leaves become search entries; the group name is the path of
                            // their parent.
                            if (dto.isLeaf()) {
                                ContactItem ci = new ContactItem();
                                ci.setStatus("select_plat_school");

                                ci.setSelected(dto.isChecked());
                                ci.setName(dto.getText());
                                // The same pinyin string of the school name is stored as both the
                                // first-letter and the full pinyin value.
                                String py = PinYinUtils.getPingYin(dto.getText());
                                ci.setNameFirstPinYin(py);
                                ci.setNameQuanPin(py);
                                ci.setNameFirstPinYin(py);
                                ci.setId(dto.getId());
                                ci.setGroupName(groupName);
                                // The DTO rides along on the item so the click listener can hand
                                // it to onSelectedSchool.
                                ci.obj = dto;
                                sources.add(ci);
                            }
                        }
                    };
                    mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                            TreeNodeDTO dto = (TreeNodeDTO) item.obj;
                            if (dto != null) {
                                onSelectedSchool(dto);
                            }
                            return true;
                        }
                    });
                }
                mDialog.show();
                // The search bar is hidden while the dialog is shown; MHandler shows it again.
                search.setVisibility(View.GONE);
            }
        });
    }

    private void showSearchBox() {
        search.setVisibility(View.VISIBLE);
    }

    interface SelectSchoolListener {
        void onSelectSchool(TreeNodeDTO schoolNode);
    }

    /**
     * Holds the fragment through WeakReferenceHandler, so the handler passed to the dialog does
     * not keep the fragment itself alive.
     */
    static class MHandler extends WeakReferenceHandler<DistrictSchoolListFragment> {

        public MHandler(DistrictSchoolListFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 0 makes the search bar visible again, undoing the hide done when
            // the dialog opened.
            if (msg.what == 0) {
                get().showSearchBox();
            }
        }
    }
}
