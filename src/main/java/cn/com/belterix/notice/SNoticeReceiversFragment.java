/*
 * Lets the user pick notice receivers: grades, shown as expandable groups, and their classes,
 * shown as children, plus teacher, parent and student role checkboxes and a select-all box.
 * Selection state lives on the TagItem and ClassNoticeReceiver objects in gradeList and is
 * mirrored in cacheTagList, which the search view shows as a gallery. A fully selected grade
 * appears there as one group entry, and a partly selected grade as one entry per checked class.
 * setGradeList must run before onCreateView, because building the list reads gradeList. Role boxes
 * are saved to SettingManager in onStop and restored in onResume, and the OK button reports the
 * roles to the listener.
 */
package cn.com.belterix.notice;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.notice.adapter.ClassNoticeReceiverAdapter;
import cn.com.belterix.notice.adapter.SNoticeReceiverAdapter;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.SelectorSearchView;
import com.widget.TagTextFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息接收者
 */
@Deprecated
public class SNoticeReceiversFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NoticeReceiverList {
	
	@Bind(R.id.listview)
	ExpandableListView lvContent;
	private SNoticeReceiverAdapter adapter;
	
	@Bind(R.id.header_back)
	View back;
	@Bind(R.id.header_title)
    TextView titleTv;
	@Bind(R.id.header_operate)
	TextView operateTv;
	@Bind(R.id.search_box)
	SelectorSearchView searchView;
	
	/**
	 * These flags mirror the role checkboxes, and the OK button refuses to finish while all three
	 * are false.
	 */
	private boolean hasTeacher = false, hasParent = false, hasStudent = false;
	/**
	 * The back button clears this so the next onStop skips saving the role boxes, and onStop then
	 * sets it to true again.
	 */
	private boolean needBackupRole = true;
	private GalleryItemAdapter galleryAdapter;
	private ArrayListAdapter<ClassNoticeReceiver> listAdapter;
	
	private SettingManager setting;
	
	/**
	 * Holds the grade groups whose selected and checked flags are the real selection state;
	 * onDestroy sets it to null.
	 */
	private List<TagItem> gradeList;
	//用于gallery显示缓存
	private List<TagItem> cacheTagList = new ArrayList<>();

	private NoticeReceiverList.OnSelectedListener selectedListener;
	
	private LoadingWindow loading;
	
	/**
	 * loadComplete may be called before the view exists; this flag lets initLoading skip showing
	 * the loading window in that case.
	 */
	private boolean loadComplete = false;

    @Override
	public void setGradeList(List<TagItem> list) {
		gradeList = list;
	}

    @Override
	public void setOnSelectedListener(NoticeReceiverList.OnSelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	/**
	 * Both callbacks keep cacheTagList matching the flags, so a grade is either a single group
	 * entry or is covered by one entry per checked class, never both.
	 */
	private SNoticeReceiverAdapter.SNoticeReceiverOperation operation = new SNoticeReceiverAdapter.SNoticeReceiverOperation() {

		@Override
		public void onGroupSelect(int groupPosition) {
			// Deselecting removes only the group's own entry, because selecting the group had
			// already removed its children's entries.
			TagItem tag = gradeList.get(groupPosition);
			if(tag == null){return;}
			if(tag.isSelected()){
				tag.setSelected(false);
				setChildCheck(tag.getClazzs(), false);
				removeCache(tag.getId());
			}else{
				tag.setSelected(true);
				setChildCheck(tag.getClazzs(), true);
				// Children's own entries are replaced by the single group entry.
				if(tag.getClazzs() != null){
					for(ClassNoticeReceiver chi:tag.getClazzs()){
						removeCache(chi.getId());
					}
				}
				cacheTagList.add(tag);
			}
			galleryAdapter.notifyDataSetChanged();
			checkAllStatus();
		}

		@Override
		public void onChildSelect(int groupPosition, int childPosition) {
			TagItem group = gradeList.get(groupPosition);
			if(group == null){return;}
			// Example: a grade with three classes is fully selected, so the gallery shows one
			// group entry. Unchecking class 1 removes that entry and adds entries for classes 0
			// and 2, keeping their real child positions.
			ClassNoticeReceiver child = group.getClazzs().get(childPosition);
			if(child == null){return;}
			if(child.isChecked()){
				child.setChecked(false);
				removeCache(child.getId());
				if(group.isSelected()){
					group.setSelected(false);
					removeCache(group.getId());
					int index = 0;
					for(ClassNoticeReceiver clazz:group.getClazzs()){
						if(!child.getId().equals(clazz.getId())){
							TagItem ta = new TagItem();
							ta.setGroupPosition(groupPosition);
							ta.setChildPosition(index);
							ta.setId(clazz.getId());
							ta.setTitle(clazz.getName());
							cacheTagList.add(ta);
						}
						// The index also advances for the skipped child, so each new entry's child
						// position still points into getClazzs.
						index++;
					}
				}
				notifyCacheSetChanged();
			}else{
				child.setChecked(true);
				int count = 0;
				for(ClassNoticeReceiver tag:group.getClazzs()){
					if(tag.isChecked()){
						count++;
					}
				}
				// When this check completes the grade, the class entries are swapped for the group
				// item itself. The gallery click handler sends an entry whose child position is -1
				// to onGroupSelect.
				if(count ==  group.getClazzs().size()){
					group.setSelected(true);
					group.setGroupPosition(groupPosition);
					for(ClassNoticeReceiver chi:group.getClazzs()){
						removeCache(chi.getId());
					}
					cacheTagList.add(group);
				}else {//未全选
					TagItem tag = new TagItem();
					tag.setGroupPosition(groupPosition);
					tag.setChildPosition(childPosition);
					tag.setId(child.getId());
					tag.setTitle(child.getName());
					cacheTagList.add(tag);
				}
				notifyCacheSetChanged();
			}
			checkAllStatus();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = AppContext.getInstance().getSettingManager();
	}

	private View root;
	CheckBox allBox;
	CheckBox teacherBox;
	CheckBox parentBox;
	CheckBox studentBox;
	LinearLayout llChooseAll;
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initListView assigns llChooseAll and the checkboxes, so it has to run before the
		// listeners below use them.
		root = inflater.inflate(R.layout.s_notice_receivers, null);
		initListView();
		llChooseAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row clicks the checkbox, so the select-all path goes through this
				// fragment's onClick.
				allBox.performClick();
			}
		});
		initHeader();
		initCheckedListener();
		initLoading();

		return root;
	}
	
	private void initListView(){
		// The adapter and the rebuilt cache both read gradeList directly, so it must already be
		// set here.
		adapter = new SNoticeReceiverAdapter(gradeList, getActivity());
		adapter.setOperation(operation);
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.notice_receiver_header, null);

		teacherBox = (CheckBox) headerView.findViewById(R.id.notifacation_receiver_checkbox_teacher);
		parentBox = (CheckBox) headerView.findViewById(R.id.notifacation_receiver_checkbox_parent);
		studentBox = (CheckBox) headerView.findViewById(R.id.notifacation_receiver_checkbox_student);
		allBox = (CheckBox) headerView.findViewById(R.id.all_receiver_checkbox);
		llChooseAll = (LinearLayout) headerView.findViewById(R.id.ll_choose_all);
		lvContent.addHeaderView(headerView);
		lvContent.setGroupIndicator(null);
		lvContent.setAdapter(adapter);
		lvContent.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                operation.onChildSelect(groupPosition, childPosition);
                // Returning true marks the click handled once onChildSelect has updated the state.
                return true;
            }
        });

        searchView.setMainView(lvContent);
        listAdapter = new ClassNoticeReceiverAdapter(getActivity());
        searchView.setListAdapter(listAdapter);
        galleryAdapter = new GalleryItemAdapter(getActivity(),cacheTagList);
        searchView.setGalleryAdapter(galleryAdapter);

        searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
            @Override
            public void onListItemClick(ViewGroup parent, View view, int position) {
                // A RecyclerView parent means the click came from the selected-items gallery; any
                // other parent is the filtered search list.
                if(parent instanceof RecyclerView){
                    //galleryView
                    Tag tag = cacheTagList.get(position);
                    if(tag.getChildPosition() == -1){
                        operation.onGroupSelect(tag.getGroupPosition());
                    }else {
                        operation.onChildSelect(tag.getGroupPosition(),tag.getChildPosition());
                    }
                }else {
                    //list
                    ClassNoticeReceiver receiver = (ClassNoticeReceiver) listAdapter.getItem(position);
                    receiver.setChecked(!receiver.isChecked());
                    searchView.setText("");
                    listAdapter.notifyDataSetChanged();
                    operation.onChildSelect(receiver.getGroupPos(), receiver.getChildPos());
                }
            }
        });
        searchView.setTextFilter(new TagTextFilter(gradeList));

        // Builds the gallery cache from the selection already present in gradeList. Example: grade
        // 0 selected and grade 1 with classes 0 and 2 checked gives three entries: the grade 0
        // group, then (1,0) and (1,2).
        int i = 0,k=0;
        for (TagItem group : gradeList) {
            // child positions are relative to their own group
            k = 0;
            if(group.isSelected()){
                cacheTagList.add(group);
            }else {
                if(group.getClazzs() != null){
                    for (ClassNoticeReceiver clazz :group.getClazzs()){
                        if(clazz.isChecked()){
                            TagItem tag = new TagItem();
                            tag.setGroupPosition(i);
                            tag.setChildPosition(k);
                            tag.setTitle(clazz.getName());
                            tag.setId(clazz.getId());
                            cacheTagList.add(tag);
                        }
                        k++;
                    }
                }
            }
            i++;
        }
        // The search view starts hidden.
        searchView.setVisibility(View.GONE);
        notifyCacheSetChanged();
	}
	
	/**
	 * The boxes start unchecked and onResume then restores the saved values. All four boxes share
	 * this fragment's onClick.
	 */
	private void initCheckedListener(){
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
	 * If the view has not been created yet, only the flag is set. If the grade list is empty, the
	 * fragment pops itself off the back stack.
	 */
	@Override
	public void loadComplete() {
		loadComplete = true;
		if(root == null){return;}
		if(loading != null){
			loading.dismiss();
		}
		if(adapter == null || gradeList.size() <=0){
			getActivity().getSupportFragmentManager().popBackStack();
		}else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initLoading(){
		loading = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
		if(!loadComplete){
			loading.show();
		}
	}
	
	private void initHeader(){
		titleTv.setText(R.string.view_tweet_publish_receiver_select);
		operateTv.setVisibility(View.VISIBLE);
		operateTv.setText(R.string.tv_ok);
		operateTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//未加载出班级，直接返回
				if(gradeList.size() == 0){
					getActivity().getSupportFragmentManager().popBackStack();
					return;
				}
				// The checks run in order: first at least one role, then at least one grade or
				// class.
				if(!hasParent && !hasStudent && !hasTeacher){
					FoxToast.showWarning(getActivity(), R.string.view_publish_no_roles, Toast.LENGTH_LONG);
					return;
				}
				boolean simple = false;
				for(int i=0; i<gradeList.size(); i++){
					// The inner break only leaves the class loop and the outer loop keeps going,
					// but once simple is true it stays true.
					if(gradeList.get(i).isSelected()){simple = true;break;}
                    if(gradeList.get(i).getClazzs() != null){
                    	for(ClassNoticeReceiver child : gradeList.get(i).getClazzs()){
                    		if(child.isChecked()){
                    			simple = true;break;
                    		}
                    	}
                    }
                }
				if(!simple){
					FoxToast.showWarning(getActivity(), R.string.select_grade, 100);
					return;
				}
				// Each chosen role name is followed by the separator, and the last one is then
				// deleted. Example: teacher and student give "(" + teacher + "、" + student + ")"
				// and the ids "teacher,student".
				StringBuilder roles = new StringBuilder();
				StringBuilder rolesId = new StringBuilder();
				roles.append("(");
				if(hasTeacher){
					roles.append(getString(R.string.role_teacher)+"、");
					rolesId.append("teacher,");
				}
				if(hasParent){
					roles.append(getString(R.string.role_parent)+"、");
					rolesId.append("parent,");
				}
				if(hasStudent){
					roles.append(getString(R.string.role_student)+"、");
					rolesId.append("student,");
				}
				// The role checks above guarantee that at least one role was appended, so both
				// builders have a trailing separator to delete.
				roles.deleteCharAt(roles.length()-1);
                rolesId.deleteCharAt(rolesId.length()-1);
				roles.append(")");
				if(selectedListener != null){
					selectedListener.onFinishSelected(rolesId, roles.toString(),allBox.isChecked());
				}
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				needBackupRole = false;
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}
	
	/**
	 * Acts only on the last group the adapter returns. Disabling it also deselects it, and
	 * enabling it reselects it only while select-all is checked.
	 */
	private void setItemEnabled(boolean enabled){
		if(adapter.getGroupCount() == 0){return;}
		TagItem tag = (TagItem) adapter.getGroup(adapter.getGroupCount()-1);
		if(tag != null){
			tag.setEnabled(enabled);
			if(!enabled){
				tag.setSelected(false);
			}else {
				if(allBox.isChecked()){
					tag.setSelected(true);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		selectedListener = null;
		gradeList = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles a grade's selection unless it is the disabled certified-teacher entry, which
		// shows a warning instead.
		TagItem item = gradeList.get(position);
        if(!item.isEnabled() && "certified_teachers".equals(item.getId())){
            FoxToast.showWarning(getActivity(), R.string.warn_notice_role_select, Toast.LENGTH_SHORT);
            return ;
        }
        if(item.isSelected()){
            item.setSelected(false);
        }else{
            item.setSelected(true);
        }
        checkAllStatus();

        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(needBackupRole){
			// The checkbox resource ids, as strings, serve as the setting keys, and onResume reads
			// them back.
			setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_teacher), teacherBox.isChecked());
			setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_parent), parentBox.isChecked());
			setting.putConfig(String.valueOf(R.id.notifacation_receiver_checkbox_student), studentBox.isChecked());
			setting.putConfig(String.valueOf(R.id.all_receiver_checkbox), allBox.isChecked());
		}
		needBackupRole = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		hasTeacher = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_teacher));
		teacherBox.setChecked(hasTeacher);
		// setItemEnabled runs only when the teacher flag comes back true, so a false value leaves
		// the last group's enabled state untouched.
		if(hasTeacher){
			setItemEnabled(hasTeacher);
		}
		hasParent = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_parent));
		parentBox.setChecked(hasParent);
		hasStudent = setting.getBoolean(String.valueOf(R.id.notifacation_receiver_checkbox_student));
		studentBox.setChecked(hasStudent);
		allBox.setChecked(setting.getBoolean(String.valueOf(R.id.all_receiver_checkbox)));
	}

	/**
	 * Role boxes update only their own flags, while the select-all box pushes its state to all
	 * roles and grades. Every branch ends with checkAllStatus, which recomputes select-all from
	 * the group selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifacation_receiver_checkbox_teacher:
			hasTeacher = teacherBox.isChecked();
			setItemEnabled(hasTeacher);
			break;
		case R.id.notifacation_receiver_checkbox_parent:
			hasParent = parentBox.isChecked();
			break;
		case R.id.notifacation_receiver_checkbox_student:
			hasStudent = studentBox.isChecked();
			break;

		case R.id.all_receiver_checkbox:
			checkRoleCheckBox(allBox.isChecked());
			checkGradeCheckBox(allBox.isChecked());
			break;
		}
		checkAllStatus();
	}

	private void checkRoleCheckBox(boolean check){
		
		teacherBox.setChecked(check);
		parentBox.setChecked(check);
		studentBox.setChecked(check);
		hasStudent = hasParent = hasTeacher = check;
		setItemEnabled(check);
	}

	private void checkGradeCheckBox(boolean check){
		// The cache is rebuilt from scratch: when checking, every enabled grade is added as a
		// whole group entry, and disabled grades are always cleared along with their classes.
		cacheTagList.clear();
		if(adapter != null && !CollectionUtils.isEmpty(gradeList)){
			for(TagItem group : gradeList){
				if(group.isEnabled()){
					if(check){
						group.setSelected(true);
						setChildCheck(group.getClazzs(), true);
						cacheTagList.add(group);
					}else {
                        group.setSelected(false);
                        setChildCheck(group.getClazzs(), false);
                        removeCache(group.getId());
					}
				}else {
					group.setSelected(false);
                    setChildCheck(group.getClazzs(), false);
                    removeCache(group.getId());
				}
			}
			adapter.notifyDataSetChanged();
			notifyCacheSetChanged();
		}
		
	}
	
	//角色和班级状态相联动
	private void checkAllStatus(){
        // Select-all is checked when every enabled group is selected, and disabled groups count as
        // satisfied. Example: 4 groups with 1 disabled and 3 selected gives 3+1=4, so the box is
        // checked. Role boxes play no part here.
        if(adapter != null){
        	List<TagItem> list = adapter.getGroupList();
			if(!CollectionUtils.isEmpty(list)){
				int groupCount = 0, disableCount = 0;
				for(TagItem group : list){
					if(group.isEnabled() && group.isSelected())
						groupCount++;
					else if(!group.isEnabled()){
						disableCount++;
					}
				}
				if(groupCount+disableCount == list.size())
					allBox.setChecked(true);
				else {
					allBox.setChecked(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void setChildCheck(List<ClassNoticeReceiver> childs, boolean check){
		// A group with no class list is skipped.
		if(childs == null){return;}
		for(ClassNoticeReceiver child:childs){
			child.setChecked(check);
		}
	}

	/**
	 * 缓存数据集合已经改变
	 */
	private void notifyCacheSetChanged(){
		galleryAdapter.notifyDataSetChanged();
        // Scrolls the gallery to the last entry, so a newly added selection is visible.
        searchView.getGalleryView().scrollToPosition(cacheTagList.size()-1);
        if(searchView.getListView().getVisibility()== View.VISIBLE){
            //模糊搜索的过滤列表正在显示，需要更新
            listAdapter.notifyDataSetChanged();
        }
        searchView.updateSearchIcon();
	}
	
	private void removeCache(String id){
		// Only the first entry with a matching id is removed. The break also stops the loop at
		// once after a removal, which the for-each iterator requires.
		for(TagItem ta:cacheTagList){
			if(ta.getId().equals(id)){
				cacheTagList.remove(ta);
				break;
			}
		}
	}
}
