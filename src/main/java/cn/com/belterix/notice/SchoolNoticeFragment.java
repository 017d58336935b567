/*
 * Lets the user pick who receives a notice. The choices are three role check boxes (teacher,
 * parent, student), an all box, and a RecyclerView tree of grades, classes and per-class
 * receivers. A caller hands in grades through setGradeList and then calls loadComplete, which
 * rebuilds and refreshes the tree, or closes the fragment when no grades came. Tree clicks and
 * check-box clicks share the hasTeacher/hasParent/hasStudent flags and the selected/checked flags
 * on the TagItem and ClassNoticeReceiver objects. Those flags are changed in place and pushed up
 * to ancestors. The OK button checks that a role and a receiver are chosen, then passes role ids
 * and a bracketed role-name list to the listener.
 */
package cn.com.belterix.notice;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.viewbinder.GradeViewBinder;
import cn.com.belterix.notice.viewbinder.SchoolNoticeViewBinder;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class SchoolNoticeFragment extends BaseFragment implements OnClickListener, NoticeReceiverList {

    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.recyclerView)
    RecyclerView rv;

    /**
     * These are looked up by id in initListView, not bound. Their clicks go to this fragment's
     * onClick.
     */
    CheckBox teacherBox;
    CheckBox parentBox;
    CheckBox studentBox;
    CheckBox allBox;
    LinearLayout llChooseAll;
    private View root;

    /**
     * These mirror the role boxes and are kept in step by onClick, onResume, checkRoleCheckBox and
     * setChecked. The OK button reads the flags, not the boxes.
     */
    private boolean hasTeacher = false;
    private boolean hasParent = false ;
    private boolean hasStudent = false ;

    private SettingManager setting;
    private OnSelectedListener selectedListener;
    private TreeViewAdapter adapter;
    /**
     * Root nodes, one per grade. This list is given to the adapter when it is created and again on
     * refresh, so buildTreeNode clears and refills the same list object.
     */
    private List<TreeNode> list = new ArrayList<>();
    private List<TagItem> gradeList  = new ArrayList<>();
    private LoadingWindow loading;
    /**
     * loadComplete can set this before the view exists. initLoading then skips the spinner because
     * the data is already there.
     */
    private boolean loadComplete = false;

    @Override
    public void setGradeList(List<TagItem> gradeList) {
        // Rebuilds the nodes but does not notify the adapter. The view is redrawn only in
        // loadComplete.
        this.gradeList = gradeList;
        buildTreeNode();
    }

    @Override
    public void setOnSelectedListener(OnSelectedListener listener){
        this.selectedListener = listener;
    }

    /**
     * 构建树形节点
     */
    private void buildTreeNode() {
        // Builds three levels: grade, then its class TagItems, then ClassNoticeReceiver leaves. A
        // null children or clazzs list ends that branch. Example: one grade with two classes of
        // three receivers each gives 1 root, 2 class nodes and 6 leaves.
        list.clear();
        for (TagItem grade : gradeList) {
            TreeNode tn = new TreeNode<>(grade);
            list.add(tn);
            if (grade.getChildren() != null) {
                for (final TagItem clazzItem : grade.getChildren()) {
                    TreeNode clazz = new TreeNode<>(clazzItem);
                    tn.addChild(clazz);
                    if (clazzItem.getClazzs() != null) {
                        for(ClassNoticeReceiver receiver :clazzItem.getClazzs()){
                            clazz.addChild(new TreeNode<>(receiver));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used by onStop and onResume to save and restore the check-box states.
        setting = AppContext.getInstance().getSettingManager();
    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.school_notice_layout, container, false);
        // Must run before the next line, because it finds llChooseAll and the boxes that are used
        // just below.
        initListView(root);
        llChooseAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and calls its click listener, so tapping the row
                // takes the same onClick path as tapping the box.
                allBox.performClick();
            }
        });
        initHeader();
        initCheckedListener();
        initLoading();
        return root;
    }

    private void initListView(View layout){
        teacherBox = (CheckBox) layout.findViewById(R.id.notifacation_receiver_checkbox_teacher);
        parentBox = (CheckBox) layout.findViewById(R.id.notifacation_receiver_checkbox_parent);
        studentBox = (CheckBox) layout.findViewById(R.id.notifacation_receiver_checkbox_student);
        allBox = (CheckBox) layout.findViewById(R.id.all_receiver_checkbox);
        llChooseAll = (LinearLayout) layout.findViewById(R.id.ll_choose_all);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // GradeViewBinder receives this fragment. The cb_all_selected case in onClick expects the
        // clicked view's tag to be its TreeNode.
        adapter = new TreeViewAdapter(list, Arrays.<TreeViewBinder>asList(
                new GradeViewBinder(this), new SchoolNoticeViewBinder()));
        final DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
        rv.addItemDecoration(divider);
        rv.setAdapter(adapter);
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder holder) {
                // Only leaf clicks change selection here. Clicks on inner nodes do nothing in this
                // listener.
                if(treeNode.isLeaf()){
                    if(treeNode.getContent() instanceof  ClassNoticeReceiver){
                        ClassNoticeReceiver receiver = (ClassNoticeReceiver) treeNode.getContent();
                        receiver.setChecked(!receiver.isChecked());
                        adapter.notifyItemChanged(holder.getLayoutPosition());
                        // Walks up every ancestor and recomputes its selected flag from its
                        // descendants with isChecked. A node whose adapter position is -1 is
                        // skipped, so its flag is left as it was.
                        TreeNode tn = treeNode.getParent();
                        while(tn != null){
                            int parentPosition = adapter.getLayoutPosition(tn);
                            if(parentPosition != -1){
                                TagItem parentItem = ((TagItem)tn.getContent());
                                parentItem.setSelected(isChecked(parentItem));
                                adapter.notifyItemChanged(parentPosition);
                            }
                            tn = tn.getParent();
                        }
                        checkAllStatus();
                    }else{
                        TagItem clazzItem = (TagItem) treeNode.getContent();
                        if(!clazzItem.isEnabled() && "certified_teachers".equals(clazzItem.getId())){
                            FoxToast.showWarning(getActivity(),R.string.warn_notice_role_select,Toast.LENGTH_SHORT);
                        }else {
                            setChecked(clazzItem,!clazzItem.isSelected());
                            adapter.notifyItemChanged(holder.getLayoutPosition());
                            TreeNode tn = treeNode.getParent();
                            while(tn != null){
                                int parentPosition = adapter.getLayoutPosition(tn);
                                if(parentPosition != -1){
                                    TagItem parentItem = ((TagItem)tn.getContent());
                                    parentItem.setSelected(isChecked(parentItem));
                                    adapter.notifyItemChanged(parentPosition);
                                }
                                tn = tn.getParent();
                            }
                            checkAllStatus();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }
        });

    }

    private void initCheckedListener() {
        // Starts all boxes unchecked. onResume later restores the saved states.
        teacherBox.setChecked(false);
        teacherBox.setOnClickListener(this);
        parentBox.setChecked(false);
        parentBox.setOnClickListener(this);
        studentBox.setChecked(false);
        studentBox.setOnClickListener(this);
        allBox.setChecked(false);
        allBox.setOnClickListener(this);
    }

    /**
     * Returns true only when everything under the item is chosen. For each child class, its
     * receivers are checked if the list is non-null, otherwise the class's own selected flag. An
     * item with no children is judged by its own receivers and is false with neither. Example:
     * child A with two checked receivers and child B with null clazzs and unselected gives false
     * at B. A child with an empty receiver list passes.
     */
    private boolean isChecked(TagItem grade){
        boolean selected = true;
        if(!CollectionUtils.isEmpty(grade.getChildren())) {
            for (TagItem clazzItem : grade.getChildren()) {

                List<ClassNoticeReceiver> clazzs = clazzItem.getClazzs();
                if (clazzs != null) {
                    for (ClassNoticeReceiver receiver : clazzs) {
                        if (!receiver.isChecked()) {
                            return false;
                        }
                    }
                }else{
                    if (!clazzItem.isSelected()) {
                        return false;
                    }
                }
            }
        }else{
            if(!CollectionUtils.isEmpty(grade.getClazzs())){
                for(ClassNoticeReceiver receiver : grade.getClazzs()){
                    if(!receiver.isChecked()){
                        return false;
                    }
                }
            }else{
                return false;
            }
        }
        return selected;
    }

    @Override
    public void loadComplete() {
        // Recorded first. With no view yet the method stops here, and the tree built by
        // setGradeList is shown once the view is created.
        loadComplete = true;
        if(root == null) {
            return;
        }
        if(loading != null) {
            loading.dismiss();
        }
        // A null or empty grade list closes the fragment instead of showing a tree.
        if(adapter != null && !CollectionUtils.isEmpty(gradeList)) {
            buildTreeNode();
            adapter.refresh(list);
        }else {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    private void initLoading() {
        // Relies on getActivity being non-null while the view is being created.
        loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
        if(!loadComplete) {
            loading.show();
        }
    }

    private void initHeader() {
        titleTv.setText(R.string.view_tweet_publish_receiver_select);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.tv_ok);
        operateTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no grades, the fragment closes without reporting anything to the listener.
                if (gradeList.size() == 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                if(!(hasParent||hasStudent||hasTeacher)){
                    FoxToast.showWarning(getActivity(), R.string.view_publish_no_roles, Toast.LENGTH_LONG);
                    return ;
                }
                // Looks for a selected grade, a checked receiver, or a selected certified_teachers
                // item. The inner breaks leave only their own loop, so later grades are still
                // scanned, but ischecked stays true.
                boolean ischecked = false;
                for(int i = 0 ; i < gradeList.size(); i++){
                    TagItem tagItem = gradeList.get(i);
                    if(tagItem.isSelected()){
                        ischecked = true;
                        break;
                    }
                    if(tagItem.getChildren() != null){
                        for(TagItem clazzItem : tagItem.getChildren()){
                            if(clazzItem.getClazzs() != null){
                                for(ClassNoticeReceiver receiver : clazzItem.getClazzs()){
                                    if(receiver.isChecked()){
                                        ischecked = true;
                                        break;
                                    }
                                }
                            }else{
                                if("certified_teachers".equals(clazzItem.getId())){
                                    if(clazzItem.isSelected()){
                                        ischecked = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if(!ischecked){
                    FoxToast.showWarning(getActivity(),R.string.select_grade,100);
                    return;
                }

                // Example with teacher and student chosen: ids become "teacher,student,", then
                // "teacher,student". Names become "(T、S、", then "(T、S", then "(T、S)", where T and
                // S are the role strings. At least one role is set by this point, so neither
                // builder is empty when its last character is deleted.
                StringBuilder selectedId = new StringBuilder();
                StringBuilder selectedName = new StringBuilder();
                selectedName.append("(");
                if (hasTeacher){
                        selectedName.append(getString(R.string.role_teacher));
                        selectedName.append("、");
                        selectedId.append("teacher,");
                }
                if (hasParent){
                    selectedName.append(getString(R.string.role_parent));
                    selectedName.append("、");
                    selectedId.append("parent,");
                }
                if (hasStudent){
                    selectedName.append(getString(R.string.role_student));
                    selectedName.append("、");
                    selectedId.append("student,");
                }
                selectedName.deleteCharAt(selectedName.length() - 1);
                selectedId.deleteCharAt(selectedId.length() - 1);
                selectedName.append(")");
                if(selectedListener != null) {
                    // Passes the StringBuilder itself, not a string, together with the all box's
                    // state.
                    selectedListener.onFinishSelected(selectedId, selectedName.toString(),allBox.isChecked());
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Treats the last child of each grade as the item tied to the teacher role. It enables or
     * disables that child, clears it when disabled, and selects it when enabled while the all box
     * is checked. Grades with no children are skipped. needRecalculate re-derives each grade's
     * flag before the whole adapter is redrawn.
     */
    private void setItemEnabled(boolean isEnabled, boolean needRecalculate) {
        for(TagItem grade : gradeList) {
            if (CollectionUtils.isEmpty(grade.getChildren())) {
                continue;
            }
            List<TagItem> childrens = grade.getChildren();
            TagItem itemLast = childrens.get(childrens.size() - 1);
            if (itemLast != null) {
                itemLast.setEnabled(isEnabled);
                if (!isEnabled) {
                    itemLast.setSelected(false);
                }else if(allBox.isChecked()){
                    itemLast.setSelected(true);
                }
            }
            if (needRecalculate) {
                grade.setSelected(isChecked(grade));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedListener = null;
        gradeList = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each box's state is stored under its resource id as text. onResume reads back the same
        // keys.
        setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_teacher), teacherBox.isChecked());
        setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_parent), parentBox.isChecked());
        setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_student), studentBox.isChecked());
        setting.putConfig(String.valueOf(R.id.all_receiver_checkbox), allBox.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the boxes and role flags. setChecked does not fire the click listeners, so item
        // enabled states are not recomputed here.
        hasTeacher = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_teacher));
        teacherBox.setChecked(hasTeacher);
        hasParent = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_parent));
        parentBox.setChecked(hasParent);
        hasStudent = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_student));
        studentBox.setChecked(hasStudent);
        boolean isAllChecked =  setting.getBoolean(String.valueOf(R.id.all_receiver_checkbox));
        allBox.setChecked(isAllChecked);
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()){
            // The box has already toggled when onClick runs. Every grade is set to match it, then
            // all role boxes and flags are set the same way.
            case R.id.all_receiver_checkbox:
                setCheckedAll(allBox.isChecked());
                checkRoleCheckBox(allBox.isChecked());
                break;
            case R.id.notifacation_receiver_checkbox_teacher:
                // The teacher role controls each grade's last child, so toggling it enables or
                // disables that item and recomputes grade flags.
                hasTeacher = teacherBox.isChecked();
                setItemEnabled(hasTeacher, true);
                checkAllStatus();
                break;
            case R.id.notifacation_receiver_checkbox_parent:
                hasParent = parentBox.isChecked();
                // Unchecking parent or student can only clear the all box. Checking it may
                // complete the all state.
                if(!hasParent){
                    allBox.setChecked(false);
                }else{
                    checkAllStatus();
                }
                break;
            case R.id.notifacation_receiver_checkbox_student:
                hasStudent = studentBox.isChecked();
                if(!hasStudent){
                    allBox.setChecked(false);
                }else{
                    checkAllStatus();
                }
                break;
            case R.id.cb_all_selected:
                // The grade row's check box carries its TreeNode as tag. A disabled
                // certified_teachers item is unticked with a warning. Otherwise the item and its
                // descendants toggle, every ancestor is recomputed, and the list is redrawn.
                TreeNode tn = (TreeNode) v.getTag();
                TagItem clazzItem = (TagItem) tn.getContent();
                if(!clazzItem.isEnabled() && "certified_teachers".equals(clazzItem.getId())){
                    ((CheckBox)v).setChecked(false);
                    FoxToast.showWarning(getActivity(),R.string.warn_notice_role_select,Toast.LENGTH_SHORT);
                }else{
                    setChecked(clazzItem,!clazzItem.isSelected());
                    TreeNode pTn = tn.getParent();
                    while(pTn != null){
                        TagItem pClazzItem = (TagItem) pTn.getContent();
                        pClazzItem.setSelected(isChecked(pClazzItem));
                        pTn = pTn.getParent();
                    }
                    adapter.notifyDataSetChanged();
                }
                checkAllStatus();
                break;
        }
	}
    /**
     * Sets all four boxes and all three role flags together, then enables or disables each grade's
     * last child without recomputing grade flags.
     */
    private void checkRoleCheckBox(boolean checked){
        allBox.setChecked(checked);
        teacherBox.setChecked(checked);
        parentBox.setChecked(checked);
        studentBox.setChecked(checked);

        hasStudent = checked;
        hasParent = checked;
        hasTeacher = checked;
        setItemEnabled(checked,false);
    }

    private void checkAllStatus(){
        // The all box is ticked only when all three role boxes are ticked and every grade is
        // selected. Any grade left unselected clears it.
        boolean isAll = teacherBox.isChecked() && studentBox.isChecked() && parentBox.isChecked();
        if(isAll){
            boolean isSelected = true;
            for(TagItem grade : gradeList){
                if(!grade.isSelected()){
                    isSelected = false;
                    break;
                }
            }
            allBox.setChecked(isSelected);
        }else{
            allBox.setChecked(false);
        }
    }

    private void setCheckedAll(boolean checked){
        for(TagItem item : gradeList){
            setChecked(item,checked);
        }
    }
    /**
     * Sets an item and its descendants to checked. A disabled child forces the teacher role on:
     * the box and flag are set, every grade's last child is enabled, and that child is selected
     * whatever checked is. An item with no children sets its own receivers directly.
     */
    private void setChecked(TagItem clazzItem, boolean checked){
        clazzItem.setSelected(checked);
        if(clazzItem.getChildren() != null){
            for(TagItem item : clazzItem.getChildren()){
                if(!item.isEnabled()){
                    teacherBox.setChecked(true);
                    hasTeacher = true;
                    setItemEnabled(true,false);
                    item.setSelected(true);
                }else{
                    item.setSelected(checked);
                    List<ClassNoticeReceiver> clazzs = item.getClazzs();
                    if(clazzs != null){
                        for(ClassNoticeReceiver receiver : clazzs){
                            receiver.setChecked(checked);
                        }
                    }
                }
            }
        }else if(clazzItem.getClazzs() != null){
            for(ClassNoticeReceiver receiver : clazzItem.getClazzs()){
                receiver.setChecked(checked);
            }
        }
    }
}
