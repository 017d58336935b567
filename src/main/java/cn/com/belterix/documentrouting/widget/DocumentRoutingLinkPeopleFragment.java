/*
 * Lets the user pick people from a nested group tree. The tree is shown as a RecyclerView, or
 * during a search as a flat ListView of matching users. setGroupList takes the root group,
 * rebuilds the TreeNode list and fills searchDatas with every user at every depth. Checks made in
 * either view go through the doCheckByUserId overloads, which set user flags and keep each group's
 * count and flag in step. getSelect then walks the beans for checked users. onCreateView must run
 * before setGroupList, searchList or chooseAll.
 */
package cn.com.belterix.documentrouting.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.commonlibrary.treeview.TreeNode;
import cn.com.belterix.commonlibrary.treeview.TreeViewAdapter;
import cn.com.belterix.commonlibrary.treeview.TreeViewBinder;
import cn.com.belterix.documentrouting.adapter.DocumentRountingLinkGroupAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectAllUserBean;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectUsersBean;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentRoutingLinkPeopleFragment extends BaseFragment implements View.OnClickListener {

	private Activity ctx;
	private AppContext appContext;
	/**
	 * buildTreeNode copies this value into every user and group flag each time the tree is
	 * rebuilt.
	 */
	private boolean chooseAll;
	private DocumentRountingLinkGroupAdapter qitaAdapter;
	private TreeViewAdapter adapter;
	@Bind(R.id.listview)
	RecyclerView rv;
	@Bind(R.id.lv_qita)
	ListView lvQita;
	@Bind(R.id.view_empty)
	View view_empty;
	private List<TreeNode> list = new ArrayList<>();
	/**
	 * Holds every user under the current root, at any depth, in tree order; search matches come
	 * from here.
	 */
	List<DocumentChoooseSelectUsersBean> searchDatas = new ArrayList<>();
	/**
	 * Root of the current tree. Per-user checks always start here, so counts are updated along the
	 * whole path.
	 */
	private DocumentChoooseSelectAllUserBean group;
	private int index;

	public void setGroupList(DocumentChoooseSelectAllUserBean group) {
		this.group = group;
		list.clear();
		// This runs before the null check, so the tree is shown and the search list emptied even
		// when the new root is null.
		searchList(false, "");
		if(this.group!=null) {

			buildTreeNode(this.group);
			// When the root is a leaf, its groups are not walked and the list holds only users;
			// each of these nodes then gets root height 1.
			if (this.group.isLeaf()){
				for(TreeNode treeNode:list){
					treeNode.setRootHeight(1);
				}
			}
			adapter.refresh(list);
		}
	}

	public void searchList(boolean isSearch, final String search){
		if(isSearch){
			rv.setVisibility(View.GONE);
			lvQita.setVisibility(View.VISIBLE);
			final List<DocumentChoooseSelectGroupBean> temp = new ArrayList<>();
			if(!CollectionUtils.isEmpty(searchDatas)) {
                for (int i = 0; i < searchDatas.size(); i++) {

                    // The match is a case-sensitive substring test on name or pinyin, and an empty
                    // search string matches every user. Each hit becomes a new bean holding the
                    // id, name and checked flag, so later changes must be applied by id.
                    if (searchDatas.get(i).getName().contains(search) || searchDatas.get(i).getPinyin().contains(search)) {
						DocumentChoooseSelectGroupBean documentChoooseSelectGroupBean=new DocumentChoooseSelectGroupBean(searchDatas.get(i).getId(), searchDatas.get(i).getName(), searchDatas.get(i).isChecked());
                        temp.add(documentChoooseSelectGroupBean);
                    }
                }
            }
			qitaAdapter.setList(temp);
		}else{
			rv.setVisibility(View.VISIBLE);
			lvQita.setVisibility(View.GONE);
			// Leaving search mode empties the flat list, so old matches are gone the next time it
			// is shown.
			qitaAdapter.setList(new ArrayList<DocumentChoooseSelectGroupBean>());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = getActivity();
		this.appContext = AppContext.getInstance();
	}


	@Override
	public View onCreateView(BaseLayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_document_routing_link_people, container, false);
		Bundle bundle = getArguments();

		qitaAdapter = new DocumentRountingLinkGroupAdapter(ctx);
		lvQita.setAdapter(qitaAdapter);
		qitaAdapter.setListener(new DocumentRountingLinkGroupAdapter.Listener() {
			@Override
			public void onChooseClick(DocumentChoooseSelectGroupBean data, boolean choose) {
				// The flat row holds a copy, so the choice is applied by id from the root. The
				// view then returns to the tree and redraws it.
				doCheckByUserId(group,  data.getId(),choose);
				searchList(false,"");
				adapter.notifyDataSetChanged();
			}
		});

		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		// The section binder receives this fragment, which is a View.OnClickListener. onClick
		// below expects check boxes tagged with their group.
		adapter = new TreeViewAdapter(list, Arrays.asList(new TreeViewBinder[]{
				new DocumentRoutingSectionViewBinder(true,this),
				new DocumentRoutingItemViewBinder(true)}));
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_view_line));
		rv.addItemDecoration(dividerItemDecoration);
		adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
			@Override
			public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {
				
				// Only leaf nodes that hold a user are toggled; group rows fall through. The
				// user's flag is inverted and applied by id from the root, then the tree is
				// redrawn.
				if(treeNode.isLeaf()&& treeNode.getContent() instanceof DocumentChoooseSelectUsersBean){
					DocumentChoooseSelectUsersBean documentChoooseSelectUsersBean= (DocumentChoooseSelectUsersBean) treeNode.getContent();
					doCheckByUserId(group,documentChoooseSelectUsersBean.getId(),!documentChoooseSelectUsersBean.isChecked());
					searchList(false, "");
					adapter.notifyDataSetChanged();
				}

				return false;
			}

			@Override
			public void onToggle(boolean b, RecyclerView.ViewHolder viewHolder) {

			}
		});
		rv.setAdapter(adapter);
		return rootView;
	}

	/**
	 * Top-level users and subgroups become root nodes in list. searchDatas is cleared only here,
	 * and the overload below appends users from deeper levels. Each user and group flag is
	 * overwritten with chooseAll. Each subgroup gets its parent link, which the bulk path of
	 * doCheckByUserId follows upward.
	 */
	private void buildTreeNode(DocumentChoooseSelectAllUserBean group) {
		TreeNode<DocumentChoooseSelectUsersBean> node = null;
		searchDatas.clear();
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean userGroup : group.getUsers()) {
				userGroup.setChecked(chooseAll);
				searchDatas.add(userGroup);
				node = new TreeNode<DocumentChoooseSelectUsersBean>(userGroup);
				list.add(node);
			}
		}
		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				g.setChecked(chooseAll);
				g.setParent(group);
				TreeNode<DocumentChoooseSelectAllUserBean> node2 = new TreeNode<DocumentChoooseSelectAllUserBean>(g);
				list.add(node2);
				buildTreeNode(g, node2);
			}
		}
	}



	/**
	 * Same walk one level down: users and subgroups become children of the clound node, recursing
	 * until leaf groups.
	 */
	private void buildTreeNode(DocumentChoooseSelectAllUserBean group, TreeNode<DocumentChoooseSelectAllUserBean> clound) {
		TreeNode<DocumentChoooseSelectUsersBean> node = null;
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean userGroup : group.getUsers()) {
				userGroup.setChecked(chooseAll);
				searchDatas.add(userGroup);
				node = new TreeNode<DocumentChoooseSelectUsersBean>(userGroup);
				clound.addChild(node);
			}
		}
		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				g.setChecked(chooseAll);
				g.setParent(group);
				TreeNode<DocumentChoooseSelectAllUserBean> node2 = new TreeNode<DocumentChoooseSelectAllUserBean>(g);
				clound.addChild(node2);
				buildTreeNode(g, node2);
			}
		}
	}



	/**
	 * 如果包含这个userId的用户，更新其勾选状态及本组的勾选数
	 * @return 本组或下级是否包含该用户
	 */
	private boolean doCheckByUserId(DocumentChoooseSelectAllUserBean group, String userId,final boolean isChecked){
		// Example: a user sits in group C, under B, under root A. Checking that user from A adds
		// one to the counts of C, B and A, and unchecking takes one away from each. A group is
		// counted once, however many times the id appears in it or below it.
		boolean contain = false;

		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean user : group.getUsers()) {
				if(TextUtils.equals(user.getId(),userId)){
					user.setChecked(isChecked);
					contain = true;;
				}
			}
		}

		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				boolean check2 = doCheckByUserId(g, userId, isChecked);
				if(check2){
					contain = true;
				}
			}
		}

		if(contain){
			group.setCheckedCount(group.getCheckedCount() + (isChecked?1:-1));
			if(group.getCount() == group.getCheckCount()) {
				group.setChecked(true);
			}else{
				group.setChecked(false);
			}
		}
		return contain;
	}

	@Override
	public void onClick(View v) {
		if(v instanceof CheckBox) {
			// The check box's tag must be the group it stands for. The whole group is flipped
			// through the bulk overload, and then its own flag is set to the new state directly.
			DocumentChoooseSelectAllUserBean group = (DocumentChoooseSelectAllUserBean) v.getTag();
			boolean checked = group.isChecked();
			doCheckByUserId(group,!checked);
			group.setChecked(!checked);
			DocumentChoooseSelectAllUserBean pt=group.getParent();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets every user and subgroup below group to ischecked, recursing through the overload below.
	 */
	private void markGroupCheck(DocumentChoooseSelectAllUserBean group, boolean ischecked) {
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean userGroup : group.getUsers()) {
				userGroup.setChecked(ischecked);
			}
		}
		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				g.setChecked(ischecked);
				markGroupCheck(g, new TreeNode(g), ischecked);
			}
		}
	}
	/**
	 * Marks users and subgroups like the overload above, and also mirrors the group's shape as
	 * TreeNode children of cloud.
	 */
	private void markGroupCheck(DocumentChoooseSelectAllUserBean group, TreeNode<DocumentChoooseSelectAllUserBean> cloud, boolean ischecked) {
		TreeNode<DocumentChoooseSelectUsersBean> node = null;
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean userGroup : group.getUsers()) {
				userGroup.setChecked(ischecked);
				node = new TreeNode<DocumentChoooseSelectUsersBean>(userGroup);
				cloud.addChild(node);
			}
		}
		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()) {
				g.setChecked(ischecked);
				TreeNode<DocumentChoooseSelectAllUserBean> node2 = new TreeNode<DocumentChoooseSelectAllUserBean>(g);
				cloud.addChild(node2);
				markGroupCheck(g, node2, ischecked);
			}
		}
	}

	/**
	 * Checks or unchecks a whole group. A leaf group with more than 300 users is set in one pass
	 * and returns false. Any other group is handled user by user and returns true, which tells the
	 * calling parent whether its own flag still needs recomputing.
	 */
	public   boolean doCheckByUserId(DocumentChoooseSelectAllUserBean group, final boolean isChecked){
		index =0;
		if(group.isLeaf()&& group.getUsers()!=null&& group.getUsers().size()>300){
			// Only users whose flag actually changes are counted, so ancestor totals move by the
			// real difference. Example: 350 users, 20 already checked, checked as a group: changed
			// is 330, the group's count becomes getCount, and each ancestor gains 330.
			int changed = 0;
			for(DocumentChoooseSelectUsersBean user : group.getUsers()){
				if(user.isChecked()!=isChecked){
					changed++;
				}
				user.setChecked(isChecked);
			}
			if(isChecked){
				group.setCheckedCount(group.getCount());
			}else{
				group.setCheckedCount(0);
			}
			group.setChecked(isChecked);
            index++;
            if (index==1){
				//按本组人数更新各级父目录的勾选数
				DocumentChoooseSelectAllUserBean parent =group.getParent();

				// Walks up to the root; the number of users whose state changed is added to (or
				// taken from) the count of each ancestor.
				while (parent!=null){
					if(isChecked){
						parent.setCheckedCount(parent.getCheckCount() +changed);
					}else{
						parent.setCheckedCount(parent.getCheckCount() -changed);
					}

					parent=parent.getParent();
				}
            }
            return false;
		}else {
			// Each user whose flag differs is changed by id from the fragment's root, not from
			// group, so every enclosing group up to the root moves by one per user.
			if (!CollectionUtils.isEmpty(group.getUsers())) {
				for (DocumentChoooseSelectUsersBean user : group.getUsers()) {
					if (user.isChecked() != isChecked) {
						doCheckByUserId(this.group, user.getId(), isChecked);
					}
				}
			}
			if (!group.isLeaf()) {
				for (DocumentChoooseSelectAllUserBean g : group.getGroups()) {
					boolean rt = doCheckByUserId(g, isChecked);
					if (!rt) {//下级是整组处理的目录时，其勾选数已逐级累加，这里只更新勾选状态
						if (group.getCheckCount() == group.getCount()) {
							group.setChecked(true);
						} else {
							group.setChecked(false);
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * Rebuilds the tree from the current root so every user and group flag is overwritten with
	 * choose. With no root, only the now-empty list is redrawn.
	 */
	public void chooseAll(boolean choose) {
		this.chooseAll = choose;
		list.clear();
		if(this.group!=null) {
			buildTreeNode(this.group);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty when no root is set. Otherwise it holds every checked user, depth first, as a bean
	 * with only id and name. A user listed in two groups and checked in both appears twice.
	 */
	public List<DocumentChoooseSelectGroupBean> getSelect() {
		List<DocumentChoooseSelectGroupBean> select = new ArrayList<>();
		if(group!=null) {
			getChecks(group, select);
		}
		return select;
	}

	private void getChecks(DocumentChoooseSelectAllUserBean group, List<DocumentChoooseSelectGroupBean> select) {
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean user : group.getUsers()) {
				if(user.isChecked()){
					DocumentChoooseSelectGroupBean bean=new DocumentChoooseSelectGroupBean();
					bean.setId(user.getId());
					bean.setName(user.getName());
					select.add(bean);
				}
			}
		}

		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				TreeNode<DocumentChoooseSelectAllUserBean> node2 = new TreeNode<DocumentChoooseSelectAllUserBean>(g);
				getChecks(g, node2, select);
			}
		}
	}

	private void getChecks(DocumentChoooseSelectAllUserBean group, TreeNode<DocumentChoooseSelectAllUserBean> cloud, List<DocumentChoooseSelectGroupBean> select) {
		TreeNode<DocumentChoooseSelectUsersBean> node = null;
		if(!CollectionUtils.isEmpty(group.getUsers())) {
			for (DocumentChoooseSelectUsersBean user : group.getUsers()) {
				if(user.isChecked()){
					DocumentChoooseSelectGroupBean bean=new DocumentChoooseSelectGroupBean();
					bean.setId(user.getId());
					bean.setName(user.getName());
					select.add(bean);
				}
				node = new TreeNode<DocumentChoooseSelectUsersBean>(user);
				cloud.addChild(node);
			}
		}
		if(!group.isLeaf()){
			for(DocumentChoooseSelectAllUserBean g: group.getGroups()){
				TreeNode<DocumentChoooseSelectAllUserBean> node2 = new TreeNode<DocumentChoooseSelectAllUserBean>(g);
				cloud.addChild(node2);
				getChecks(g, node2, select);
			}
		}
	}
}
