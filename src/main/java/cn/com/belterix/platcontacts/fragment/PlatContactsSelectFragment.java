/*
 * Lets the user pick contacts from the teacher tree of a school or a district unit, and hands the
 * picks back through listeners. Fragment arguments set the mode (isfrom), whether a unit picker is
 * shown, a selection cap and the starting unit. requestData then takes a tree from the
 * CacheListener or loads it with PlatGroupAndTeacherGetter, and buildTree turns it into TreeNode
 * rows for a TreeViewAdapter. Check flags live on the TreeNodeDTO objects in data, while nodeSet
 * holds the checked leaves that get reported. Each tap path (leaf row, group row, search result)
 * updates both and then refreshes the count on the operate button. When the operate button accepts
 * the selection, it passes nodeSet to SelectListener.onSelected and pops the back stack.
 */
package cn.com.belterix.platcontacts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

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
import cn.com.belterix.educlouddisk.EduCloudDiskMainActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.platcontacts.ChildNodeViewBinder;
import cn.com.belterix.platcontacts.ParentNodeViewBinder;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.SchoolTeacherTree;
import cn.com.belterix.platcontacts.bean.TeacherListDTO;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.PinYinUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlatContactsSelectFragment extends BaseFragment implements View.OnClickListener{

    /**
     * isfrom value that titles the screen 选择人员 and labels the operate button 确定, with the pick
     * count once there are picks.
     */
    public static final int FROM_JYYP_PERSON_SHARE = 5;

    @Bind(R.id.header_back)
    View viewBack;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView tvOperate;

    @Bind(R.id.search)
    View search;
    @Bind(R.id.et_search_keyword)
    EditText etSearch;
    @Bind(R.id.layout_select_school)
    View layoutSelectSchool;
    @Bind(R.id.layout_school_name)
    View layoutSchoolName;
    @Bind(R.id.tv_school)
    TextView tvSchoolName;

    @Bind(R.id.recyclerView)
    RecyclerView rv;

    private ClickListener listener;//返回和完成的回调

    private BaseActivity baseActivity;

    private BaseTask<String, SchoolTeacherTree> getSchoolTeacherTreeTask;
    private BaseTask<String, TreeNodeDTO> getDistrictTeacherTreeTask;

    /**
     * Unit whose tree is shown, also used as the cache key. It stays "-1" unless the platUserInfo
     * argument or the unit picker supplies another id.
     */
    private String schoolId = "-1";//当前请求接口的单位id(学校或教育局)
    private String schoolName = "";

    private View mView;

    private SearchDialog mDialog;

    private PlatGroupAndTeacherGetter api = new PlatGroupAndTeacherGetter();

    private TreeViewAdapter adapter;
    /**
     * 接口返回转换之后的数据
     */
    private TreeNodeDTO data;
    /**
     * 用于添加到adapter
     */
    private List<TreeNode> nodeList = new ArrayList<>();
    /**
     * Read from the isDistrict argument. It chooses the district tree request over the school one
     * and shows the unit picker rows.
     */
    private boolean isDistrict;

    /**
     * Mode read from the isfrom argument. Modes 1 and 4 title the screen 分享到 and cast the host to
     * a disk activity on back and destroy. Mode 2 refuses to complete with no picks and shows a
     * send count. Mode 3 sets the recipient title. Other values keep the defaults.
     */
    private int isfrom;

    /**
     * Checked only when the operate button is tapped, and only when above zero. The default -1, or
     * an argument of 0, means no cap.
     */
    private int maxSelectCount = -1;//选择人的最大值

    /**
     * Checked leaves to report. It is seeded from SelectListener.getSelected in buildTree and kept
     * in step with every tap. Membership depends on TreeNodeDTO's equals and hashCode.
     */
    private Set<TreeNodeDTO> nodeSet = new HashSet<>();

    private SelectListener selectListener;

    private CacheListener cacheListener;

    private MHandler mHandler;

    /**
     * Maps teacherId to teacher entries from the school response. setUserId reads it to copy user
     * ids onto leaves.
     */
    private Map<String, TeacherListDTO> teacherIdMap = new HashMap<>();

    /**
     * Handles taps on group rows: the fragment is passed to ParentNodeViewBinder as a listener,
     * and the tapped view's tag must be that row's TreeNodeDTO. The new state is the inverse of
     * the tapped node's own flag. So tapping a checked group unchecks every descendant, even ones
     * that were already unchecked.
     */
    @Override
    public void onClick(View v) {
        TreeNodeDTO dataChild = (TreeNodeDTO) v.getTag();
        if (dataChild != null) {
            boolean checked = !dataChild.isChecked();
            //在全部数据源中将相同id的节点都设置一下
            selectAllChildItem(dataChild, checked);
            adapter.notifyDataSetChanged();
            // Runs after the flags are set. addGroup adds or removes leaves only, so group nodes
            // never enter nodeSet.
            addGroup(dataChild, checked);
            updateCheckedNum();
        }
    }

    /**
     * 将节点下的所有leaf加入或移出已选集合
     */
    private void addGroup(TreeNodeDTO treeNodeDTO, boolean checked) {
        // Recursion stops at leaves, and a group with no children adds nothing. For example,
        // checking a group that holds two leaves and one empty subgroup adds exactly two entries.
        if (treeNodeDTO.isLeaf()) {
            if (checked) {
                nodeSet.add(treeNodeDTO);
            } else {
                nodeSet.remove(treeNodeDTO);
            }
        } else {
            if (CollectionUtils.isEmpty(treeNodeDTO.getChildren())) {
                return;
            }
            for (TreeNodeDTO dto : treeNodeDTO.getChildren()) {
                addGroup(dto, checked);
            }
        }
    }

    /**
     * 更新选择的值
     */
    private void updateCheckedNum() {
        // The count is nodeSet.size(). For example, three picks in mode 2 show 发送(3) in the header
        // colour. Zero picks in mode 2 grey the label with the hint colour, which matches the
        // operate button ignoring taps while nothing is picked.
        if (nodeSet.size() > 0) {
            if (isfrom == 2) {
                tvOperate.setText("发送(" + nodeSet.size() + ")");
                tvOperate.setTextColor(getResources().getColor(R.color.header_back_text_color));
            } else if (isfrom == FROM_JYYP_PERSON_SHARE) {
                tvOperate.setText("确定(" + nodeSet.size() + ")");
            } else {
                tvOperate.setText(getString(R.string.completed_num, nodeSet.size()));
            }
        } else {
            if (isfrom == 2) {
                tvOperate.setText("发送");
                tvOperate.setTextColor(getResources().getColor(R.color.hint));
            } else if (isfrom == FROM_JYYP_PERSON_SHARE) {
                tvOperate.setText("确定");
            } else {
                tvOperate.setText(R.string.tv_ok);
            }
        }
    }

    /**
     * Consulted by requestData and passed on to the unit picker. Set it before the view is created
     * if the first load should use the cache.
     */
    public void setCacheListener(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    /**
     * getSelected pre-checks rows whenever the tree is built, and onSelected receives the result.
     * Set it before the view is created so the first build sees it.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for fragment transactions, loading windows and the search dialog. The host must be
        // a BaseActivity, or this cast fails.
        this.baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Only tasks in RUNNING state are cancelled. Pending or finished tasks are left as they
        // are.
        if (getSchoolTeacherTreeTask != null
                && getSchoolTeacherTreeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getSchoolTeacherTreeTask.cancel(true);
        }
        if (getDistrictTeacherTreeTask != null
                && getDistrictTeacherTreeTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDistrictTeacherTreeTask.cancel(true);
        }

        // Modes 1 and 4 require the host to be OnlinediskIndexActivity or EduCloudDiskMainActivity
        // respectively, or the cast fails.
        if (isfrom == 1) {
            ((OnlinediskIndexActivity) getActivity()).cancelEditModel();
        }
        if (isfrom == 4) {
            ((EduCloudDiskMainActivity) getActivity()).hideBottomView(false);
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime. Coming back from the back stack
        // reuses it, with its tree and selection, instead of setting up and loading again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_plat_contacts_select, null);

            search.setVisibility(View.GONE);
            titleTv.setText(R.string.select_contacts_title);
            tvOperate.setVisibility(View.VISIBLE);
            tvOperate.setText(R.string.completed);
            Bundle bundle = getArguments();
            if (bundle != null) {
                isDistrict = bundle.getBoolean("isDistrict", false);
                isfrom = bundle.getInt("isfrom");
                // When the argument is absent, maxSelectCount stays -1, which means no cap.
                maxSelectCount = bundle.getInt("maxSelectCount", -1);
                PlatUserInfo userInfo = (PlatUserInfo) bundle.getSerializable("platUserInfo");
                // Without platUserInfo, schoolId stays "-1" and schoolName stays empty.
                if (userInfo != null) {
                    schoolId = userInfo.getSchoolId();
                    schoolName = userInfo.getSchoolName();
                }
            }

            // Mode titles override the default title and button text set above. Modes 3 and 5 also
            // replace the button text, and mode 2 switches it to 发送.
            if (isfrom == 1 || isfrom == 4) {
                titleTv.setText("分享到");
            } else if (isfrom == 2) {
                titleTv.setText("选择转发人");
                tvOperate.setText("发送");
            } else if (isfrom == 3) {
                titleTv.setText("选择本单位收文人");
                tvOperate.setText("完成");
            } else if (isfrom == FROM_JYYP_PERSON_SHARE) {
                titleTv.setText("选择人员");
                tvOperate.setText("确定");
            }

            if (isDistrict) {
                layoutSelectSchool.setVisibility(View.VISIBLE);
                layoutSchoolName.setVisibility(View.VISIBLE);
                tvSchoolName.setText(schoolName);
            } else {
                layoutSelectSchool.setVisibility(View.GONE);
                layoutSchoolName.setVisibility(View.GONE);
            }

            // Runs only on first inflation. requestData may build the tree immediately from the
            // cache, before this method returns.
            setListeners();
            requestData();
        } else {
            //需要将上次的内容先清除
            if (mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeAllViews();
            }
        }
        return mView;
    }

    /**
     * Wires the back, operate and unit picker taps. It is called once per inflated view.
     */
    private void setListeners() {
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ClickListener replaces the default back behaviour entirely. Without one, the
                // fragment pops itself and tidies the host in modes 1 and 4.
                if (PlatContactsSelectFragment.this.listener != null) {
                    PlatContactsSelectFragment.this.listener.onBackClick(v);
                } else {
                    baseActivity.getSupportFragmentManager().popBackStack();
                    if (isfrom == 1) {
                        ((OnlinediskIndexActivity) getActivity()).dismissBottom();
                    }
                    if (isfrom == 4) {
                        ((EduCloudDiskMainActivity) getActivity()).hideBottomView(false);
                        ((EduCloudDiskMainActivity) getActivity()).hidePersonHeaderChoose();
                    }
                }
            }
        });

        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a cap, too many picks show a warning and keep the screen open. For example,
                // a cap of 5 with 6 picks warns, while 5 or fewer proceed exactly as the uncapped
                // branch does.
                if (maxSelectCount > 0) {
                    if (nodeSet.size() > maxSelectCount) {
                        FoxToast.showWarning(getActivity(), "最多可以选择" + maxSelectCount + "人", Toast.LENGTH_SHORT);
                    } else {
                        if (selectListener != null) {
                            // A new list copied from nodeSet is passed. Its order follows HashSet
                            // iteration and is not defined.
                            selectListener.onSelected(new ArrayList<>(nodeSet));
                        }
                        // The pop comes before onCompleteClick, so the listener runs after this
                        // fragment is queued to leave.
                        baseActivity.getSupportFragmentManager().popBackStack();
                        if (PlatContactsSelectFragment.this.listener != null) {
                            PlatContactsSelectFragment.this.listener.onCompleteClick(v);
                        }
                    }
                } else {
                    // Mode 2 ignores the tap while nothing is picked. The other modes complete
                    // with an empty list.
                    if (isfrom == 2 && nodeSet.size() == 0) {
                        return;
                    }
                    if (selectListener != null) {
                        selectListener.onSelected(new ArrayList<>(nodeSet));
                    }
                    baseActivity.getSupportFragmentManager().popBackStack();
                    if (PlatContactsSelectFragment.this.listener != null) {
                        PlatContactsSelectFragment.this.listener.onCompleteClick(v);
                    }
                }
            }
        });

        //选择单位
        layoutSelectSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamps checked leaves that have an empty school id or name with the current
                // unit, before the unit can change.
                addSelected();
                DistrictSchoolListFragment schoolListFragment = new DistrictSchoolListFragment();
                schoolListFragment.setCacheListener(cacheListener);
                schoolListFragment.setSelectSchoolListener(new DistrictSchoolListFragment.SelectSchoolListener() {
                    @Override
                    public void onSelectSchool(TreeNodeDTO treeNodeDTO) {
                        // Picking the current unit again does nothing. A different unit replaces
                        // schoolId and schoolName and reloads, and the cache is consulted first.
                        if (treeNodeDTO != null && schoolId != null && !schoolId.equals(treeNodeDTO.getId())) {
                            schoolId = treeNodeDTO.getId();
                            schoolName = treeNodeDTO.getText();
                            tvSchoolName.setText(schoolName);
                            mDialog = null;//外面单位变化，清空搜索框
                            requestData();
                        }
                    }
                });
                FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.frag_container, schoolListFragment);
                transaction.addToBackStack(null);
                // The picker is added over this fragment in frag_container and pushed on the back
                // stack. Back returns here with this fragment's view intact.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void requestData() {
        // A cached tree for schoolId is built with no request. Otherwise the district or school
        // request runs, and it caches its own result.
        if (cacheListener != null) {
            TreeNodeDTO cacheData = cacheListener.getCacheData(schoolId);
            if (cacheData != null) {
                onLoadDataSuccess(cacheData);
                return;
            }
        }
        // The school request takes no id, so in school mode schoolId serves only as the cache key.
        if (isDistrict) {
            loadDistrictTeacherTree(schoolId);
        } else {
            loadSchoolTeacherTree();
        }
    }

    /**
     * 加载区县单位的教师树
     */
    private void loadDistrictTeacherTree(final String schoolId) {
        // The loading window covers the activity's decor view and is dismissed on both success and
        // failure.
        final LoadingWindow loading = new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();

        getDistrictTeacherTreeTask = api.getDistrictTeacherTree(schoolId, new BaseTask.TaskListener<TreeNodeDTO>() {
            @Override
            public void onSuccess(TreeNodeDTO treeNodeDTO) {
                // A null result is neither cached nor shown, so the previous tree stays on screen.
                if (treeNodeDTO != null) {
                    if (cacheListener != null) {
                        cacheListener.cacheData(schoolId, treeNodeDTO);
                    }
                    onLoadDataSuccess(treeNodeDTO);
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // Shows the request error's message through the application context. Nothing is
                // retried.
                FoxToast.showWarning(AppContext.getInstance(), e.getMessage(), Toast.LENGTH_SHORT);
                loading.dismiss();
            }
        });
    }

    /**
     * 加载本校的教师树
     */
    private void loadSchoolTeacherTree() {
        final LoadingWindow loading = new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();

        getSchoolTeacherTreeTask = api.getSchoolTeacherTree(new BaseTask.TaskListener<SchoolTeacherTree>() {

            @Override
            public void onSuccess(SchoolTeacherTree result) {
                if (result != null) {
                    // The tree is merged before caching, so a cached entry always has the
                    // single-root shape that buildTree reads.
                    TreeNodeDTO dto = getSchoolTeacherTree(result);
                    if (cacheListener != null) {
                        cacheListener.cacheData(schoolId, dto);
                    }
                    onLoadDataSuccess(dto);
                }
                loading.dismiss();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(AppContext.getInstance(), e.getMessage(), Toast.LENGTH_SHORT);
                loading.dismiss();
            }
        });
    }

    /**
     * 将接口返回的好友和组织树合并到一个根节点下
     */
    private TreeNodeDTO getSchoolTeacherTree(SchoolTeacherTree schoolTeacherTree) {
        // The root has no text, so search group paths start at its children. Those children are
        // the friends list followed by the organisation tree.
        TreeNodeDTO dto = new TreeNodeDTO();
        List<TreeNodeDTO> cuteChildList = new ArrayList<>();
        if (schoolTeacherTree != null) {
            // Teachers are indexed before setUserId runs, because it reads this map.
            if (!CollectionUtils.isEmpty(schoolTeacherTree.getTeacherList())) {
                for (TeacherListDTO teacher : schoolTeacherTree.getTeacherList()) {
                    teacherIdMap.put(teacher.getTeacherId(), teacher);
                }
            }
            if (schoolTeacherTree.getFriend() != null) {
                cuteChildList.addAll(schoolTeacherTree.getFriend());
            }
            if (schoolTeacherTree.getTreeList() != null) {
                setUserId(schoolTeacherTree.getTreeList());
                cuteChildList.addAll(schoolTeacherTree.getTreeList());
            }
        }
        dto.setChildren(cuteChildList);
        return dto;
    }

    /**
     * Walks the organisation tree and copies userId onto each leaf whose id matches a teacherId.
     * For example, leaf id t1 paired with teacher t1 whose userId is u9 gets u9. Unmatched leaves
     * keep their current value.
     */
    private void setUserId(List<TreeNodeDTO> treeList) {
        if (CollectionUtils.isEmpty(treeList)) {
            return;
        }
        for (TreeNodeDTO dto : treeList) {
            if (dto.isLeaf()) {
                String id = dto.getId();
                if (teacherIdMap.containsKey(id)) {
                    dto.setUserId(teacherIdMap.get(id).getUserId());
                }
            } else {
                setUserId(dto.getChildren());
            }
        }
    }

    /**
     * Every load path ends here. The new tree replaces data wholesale, and the rows are rebuilt
     * from it.
     */
    private void onLoadDataSuccess(TreeNodeDTO children) {
        data = children;
        buildTree();
    }

    //判断是否在已选列表中，用于回显勾选图标
    private boolean inSelectedList(TreeNodeDTO entDto) {
        // Compares against the list from SelectListener.getSelected using TreeNodeDTO equality.
        // With no listener, or a null list, nothing counts as selected.
        if (selectListener != null) {
            List<TreeNodeDTO> selectedList = selectListener.getSelected();
            return selectedList != null && selectedList.contains(entDto);
        }
        return false;
    }

    //需要返回之前收集已勾选的item
    private List<TreeNodeDTO> addSelected() {
        // Starts a fresh list on each call, so repeated calls don't accumulate.
        List<TreeNodeDTO> addCuteList = new ArrayList<>();
        collectSelectNode(addCuteList);
        return addCuteList;
    }

    /**
     * Walks from the children of data's root, so data must already be loaded. Checked leaves get
     * an empty school id or name filled from the current unit, and the contains check adds each
     * one only once. Any other node with children is descended.
     */
    private void collectSelectNode(List<TreeNodeDTO> selected) {
        for (TreeNodeDTO dto : data.getChildren()) {
            if (dto.isLeaf() && dto.isChecked()) {
                if (TextUtils.isEmpty(dto.getSchoolId())) {
                    dto.setSchoolId(schoolId);
                }
                if (TextUtils.isEmpty(dto.getSchoolName())) {
                    dto.setSchoolName(schoolName);
                }
                if (!selected.contains(dto)) {
                    selected.add(dto);
                }
            } else if (!CollectionUtils.isEmpty(dto.getChildren())) {
                collectSelectNode(selected, dto.getChildren());
            }
        }
    }

    /**
     * Same rules as the root walk, applied to a given child list.
     */
    private void collectSelectNode(List<TreeNodeDTO> selected, List<TreeNodeDTO> children) {
        for (TreeNodeDTO dto : children) {
            if (dto.isLeaf() && dto.isChecked()) {
                if (TextUtils.isEmpty(dto.getSchoolId())) {
                    dto.setSchoolId(schoolId);
                }
                if (TextUtils.isEmpty(dto.getSchoolName())) {
                    dto.setSchoolName(schoolName);
                }
                if (!selected.contains(dto)) {
                    selected.add(dto);
                }
            } else if (!CollectionUtils.isEmpty(dto.getChildren())) {
                collectSelectNode(selected, dto.getChildren());
            }
        }
    }

    /**
     * Rebuilds the rows from data. Externally selected items are merged into nodeSet and leaf
     * flags are reset from getSelected. The adapter is created once and refreshed on later builds.
     */
    private void buildTree() {
        initSearchView();
        // Cleared so that a reload replaces the rows instead of appending to them.
        nodeList.clear();
        List<TreeNodeDTO> selectedList = selectListener != null ? selectListener.getSelected() : null;
        if (selectedList != null) {
            // nodeSet is not cleared here, so picks made under an earlier unit stay in the result
            // after switching units.
            nodeSet.addAll(selectedList);
        }
        for (TreeNodeDTO dto : data.getChildren()) {
            TreeNode parentNode = new TreeNode<>(dto);
            nodeList.add(parentNode);
            if (dto.isLeaf()) {
                // Flags already on the DTO are overwritten. Only items returned by getSelected
                // start checked.
                if (inSelectedList(dto)) {
                    dto.setChecked(true);
                    nodeSet.add(dto);
                } else {
                    dto.setChecked(false);
                }
            } else {
                if (!CollectionUtils.isEmpty(dto.getChildren())) {
                    buildTreeNode(parentNode, dto.getChildren());
                }
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(manager);
        // The divider and the tree listener are attached only along with the first adapter, so
        // reloads don't stack dividers.
        if (adapter == null) {
            adapter = new TreeViewAdapter(nodeList, Arrays.asList(new TreeViewBinder[]{new ParentNodeViewBinder(this)
                    , new ChildNodeViewBinder()}));
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
            rv.addItemDecoration(itemDecoration);
            adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
                @Override
                public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                    // Taps on non-leaf nodes change nothing in this listener.
                    if (node.isLeaf()) {
                        TreeNodeDTO entDto = (TreeNodeDTO) node.getContent();
                        boolean checked = !entDto.isChecked();//本次点击为选中
                        entDto.setChecked(checked);
                        //在全部数据源中将相同id的节点都设置一下
                        selectAllSameId(data, entDto.getId(), entDto.isChecked());
                        adapter.notifyDataSetChanged();
                        // nodeSet receives only the tapped instance. Other nodes with the same id
                        // are only flagged for display.
                        if (entDto.isLeaf()) {
                            if (checked) {
                                nodeSet.add(entDto);
                            } else {
                                nodeSet.remove(entDto);
                            }
                            updateCheckedNum();
                        }
                    }
                    return false;
                }

                @Override
                public void onToggle(boolean expand, RecyclerView.ViewHolder holder) {

                }
            });
            rv.setAdapter(adapter);
        } else {
            adapter.refresh(nodeList);
        }
        updateCheckedNum();
    }

    /**
     * Adds TreeNode children under parentNode depth first, mirroring the DTO tree. Leaves take
     * their flag from the external selection and join nodeSet when selected. A null list adds
     * nothing.
     */
    private void buildTreeNode(TreeNode parentNode, List<TreeNodeDTO> children) {
        if (children == null) {
            return;
        }
        for (TreeNodeDTO dto : children) {
            TreeNode currentNode;
            if (dto.isLeaf()) {
                currentNode = new TreeNode<>(dto);
                if (inSelectedList(dto)) {
                    dto.setChecked(true);
                    nodeSet.add(dto);
                } else {
                    dto.setChecked(false);
                }
            } else {
                currentNode = new TreeNode<>(dto);
            }
            parentNode.addChild(currentNode);
            if (!dto.isLeaf()) {
                if (!CollectionUtils.isEmpty(dto.getChildren())) {
                    buildTreeNode(currentNode, dto.getChildren());
                }
            }
        }
    }

    //在全部数据源中，相同id的节点都要设置
    private void selectAllSameId(TreeNodeDTO dto, String id, boolean checked) {
        // Only childless nodes are compared by id, and nodes with children are descended. So a
        // teacher who appears in several places, such as id t1 under both a department and the
        // friends list, is flagged everywhere at once.
        for (TreeNodeDTO child : dto.getChildren()) {
            if (!CollectionUtils.isEmpty(child.getChildren())) {
                selectAllSameId(child, id, checked);
            } else {
                if (id.equals(child.getId())) {
                    child.setChecked(checked);
                }
            }
        }
    }

    //点击父节点需要将子节点全部选中
    private void selectAllChildItem(TreeNodeDTO dataChild, boolean checked) {
        // Every node in the subtree, groups included, takes the new state. At each childless node,
        // the state also spreads to same-id nodes anywhere in data.
        dataChild.setChecked(checked);
        if (!CollectionUtils.isEmpty(dataChild.getChildren())) {
            for (TreeNodeDTO dto : dataChild.getChildren()) {
                selectAllChildItem(dto, checked);
            }
        } else {
            selectAllSameId(data, dataChild.getId(), checked);
        }
    }

    private void initSearchView() {
        // Called from every buildTree, so each reload shows the search box again and replaces this
        // click listener. The dialog itself survives until mDialog is reset.
        search.setVisibility(View.VISIBLE);
        etSearch.setHint("请输入联系人姓名");
        // Not focusable, so a tap opens the search dialog instead of a keyboard.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its items are built once per loaded unit, because the unit picker
                // resets mDialog to null.
                if (mDialog == null) {
                    mHandler = new MHandler(PlatContactsSelectFragment.this);
                    mDialog = new SearchDialog(baseActivity, mHandler) {
                        List<ContactItem> sources;

                        @Override
                        public List<ContactItem> getSources() {
                            // Items are built on the first request from the tree in data at that
                            // moment and then reused. Their selected flags therefore reflect the
                            // checks as they stood on first opening.
                            if (sources == null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                fillSources(data, stringBuilder);
                            }
                            return sources;
                        }

                        // Builds each node's group path by joining texts with >. The first loop
                        // hands a node's direct children to the item builder with the path so far.
                        // The second loop descends into each child with its own copy of the path,
                        // so sibling branches don't share names. For example, root without text,
                        // then group Grade 1, then subgroup Math, then leaf T gives T the group
                        // Grade 1>Math.
                        private void fillSources(TreeNodeDTO treeNodeDTO, StringBuilder groupBuilder) {
                            if (treeNodeDTO.getText() != null) {
                                if (groupBuilder.length() > 0) {
                                    groupBuilder.append(">" + treeNodeDTO.getText());
                                } else {
                                    groupBuilder.append(treeNodeDTO.getText());
                                }
                            }
                            if (!CollectionUtils.isEmpty(treeNodeDTO.getChildren())) {
                                for (TreeNodeDTO dto : treeNodeDTO.getChildren()) {
                                    fillSources(dto, groupBuilder.toString());
                                }
                            }
                            if (!treeNodeDTO.isLeaf() && treeNodeDTO.getChildren() != null) {
                                for (TreeNodeDTO dto : treeNodeDTO.getChildren()) {
                                    fillSources(dto, new StringBuilder(groupBuilder.toString()));
                                }
                            }
                        }

                        private void fillSources(TreeNodeDTO treeNodeDTO, String groupStr) {
                            // sources is created on the first call so items can be added. Null and
                            // non-leaf nodes are skipped after that.
                            if (sources == null) {
                                sources = new ArrayList<>();
                            }
                            if (treeNodeDTO == null || !treeNodeDTO.isLeaf()) {
                                return;
                            }
                            // The item carries the node itself in obj, plus its check state and
                            // group path. The PinYinUtils result is stored as both the
                            // first-letter and full pinyin.
                            ContactItem contactItem = new ContactItem();
                            contactItem.setStatus("select_plat_contacts");
                            contactItem.setSelected(treeNodeDTO.isChecked());
                            contactItem.setName(treeNodeDTO.getText());
                            String NameFirst = PinYinUtils.getPingYin(treeNodeDTO.getText());
                            contactItem.setNameFirstPinYin(NameFirst);
                            contactItem.setNameQuanPin(NameFirst);
                            contactItem.setNameFirstPinYin(NameFirst);
                            contactItem.setId(treeNodeDTO.getId());
                            contactItem.setGroupName(groupStr);
                            contactItem.obj = treeNodeDTO;
                            sources.add(contactItem);
                        }
                    };

                    // Choosing an unchecked result flags every node with its id and adds it to
                    // nodeSet. Choosing one that is already checked changes nothing, so the dialog
                    // cannot uncheck anyone.
                    mDialog.setOnItemClickListener(new SearchDialog.DialogItemClickListener() {
                        @Override
                        public boolean onItemClickListener(AdapterView<?> parent, ContactItem item) {
                            TreeNodeDTO entDto = (TreeNodeDTO) item.obj;
                            if (entDto != null && !entDto.isChecked()) {
                                selectAllSameId(data, entDto.getId(), true);
                                adapter.notifyDataSetChanged();
                                nodeSet.add(entDto);
                                updateCheckedNum();
                            }
                            return true;
                        }
                    });
                }
                mDialog.show();
                // Hidden while the dialog is up. MHandler shows it again when it receives a what-0
                // message.
                search.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handed to SearchDialog. A message with what 0 calls showSearchBox on the fragment, and other
     * values are ignored.
     */
    static class MHandler extends WeakReferenceHandler<PlatContactsSelectFragment> {

        public MHandler(PlatContactsSelectFragment attachedObject) {
            super(attachedObject);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                get().showSearchBox();
            }
        }
    }

    private void showSearchBox() {
        search.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        baseActivity.getSupportFragmentManager().popBackStack();
        if (isfrom == 1) {
            ((OnlinediskIndexActivity) getActivity()).dismissBottom();
        }
        if (isfrom == 4) {
            ((EduCloudDiskMainActivity) getActivity()).hideBottomView(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置返回和完成按钮监听
     */
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * 返回和完成按钮监听
     */
    public interface ClickListener {
        /**
         * 返回按钮监听
         */
        void onBackClick(View view);

        /**
         * 完成按钮监听
         */
        void onCompleteClick(View view);
    }

    /**
     * 设置选择之前的值
     */
    public interface SelectListener {
        //获取回显示数据
        List<TreeNodeDTO> getSelected();

        /**
         * Receives a list copied from nodeSet when the operate button completes.
         */
        void onSelected(List<TreeNodeDTO> selected);
    }

    /**
     * Stores converted trees per unit id, keyed by schoolId, so returning to a unit skips the
     * request.
     */
    public interface CacheListener {
        /**
         * A null return means nothing is cached, and requestData starts a request.
         */
        TreeNodeDTO getCacheData(String cacheKey);

        void cacheData(String cacheKey, TreeNodeDTO data);
    }
}
