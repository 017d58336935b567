/*
 * Lets the user pick homework receivers: an expandable list of classes with their non-teacher
 * members, plus a search box whose gallery shows one tag per current pick. Selection is held as
 * flags on the ClazzConnectModel and UserModel objects in data. Every change path (checkboxes,
 * search results, gallery tags) sets those flags and then calls resetSelectedData, which rebuilds
 * the id lists, tags and summary title. The data comes either prebuilt from TransDataManager or
 * from ReceiverGetter, and in the second case the stored ids are re-applied. The done button
 * returns the picks as the activity result.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.adapters.HomeworkReceiverAdapter;
import com.iflytek.eclass.adapters.UserListAdapter;
import com.iflytek.eclass.homework.ReceiverGetter;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.HanZiParser;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.widget.UserModelTextFilter;
import com.iflytek.utilities.TransDataManager;
import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取班级下的全部用户
 */
public class HomeworkReceiverView extends InsideActivity {

    /** 跳转传递参数 数据key
     * 1 -> showSelectedTitle 显示的选中描述
     * 2 -> KEY_SELECTED_CLASS_ID 选中班级ID集合
     * 3 -> KEY_SELECTED_USER_ID 选中用户ID集合*/
    public static final int RESULT_CODE_FOR_RECEIVER = 200;

    /**
     * Read from the extras in onCreate, and written back into the result bundle by the done button
     * along with the two id lists below.
     */
    public static final String KEY_SHOW_SELECTED_TITLE = "key_show_selected_title";

    public static final String KEY_SELECTED_CLASS_ID = "key_selected_class_id";

    public static final String KEY_SELECTED_USER_ID = "key_selected_user_id";

    /** 跳转是从发布作业设置过来*/
    public static final String KEY_FROM_HWASSIGNSETTING = "key_show_from_hw_assign_setting";

    public static final String KEY_SELECTED_CLASS_ID_WITH_USER = "key_selected_class_id_with_user";

    /** 跳转传递参数 数据key*/
    public static final String KEY_SUBJECT_ID = "key_subject_id";

    /**
     * Package-private rather than private so that the generated binder in the same package can
     * assign it.
     */
    @Bind(R.id.back)
    View llBack;
    @Bind(R.id.tv_operate)
    TextView tvOperate;

    @Bind(R.id.lv_receiver)
    ExpandableListView lvReceiver;
    @Bind(R.id.empty_view)
    View emptyView;

    /**
     * Created in initViews, so onCreate must call initViews before anything calls
     * notifyDataSetChanged or expandGroup.
     */
    private HomeworkReceiverAdapter mAdapter;
    private EClassApplication app;
    private Activity ctx;
    private String classId;

    @Bind(R.id.search_box)
    SelectorSearchView searchView;
    @Bind(R.id.mainView)
    View mainView;

    private String showSelectedTitle;
    /**
     * The same list instance is handed to the adapter and to the search filter, so it is cleared
     * and refilled in place, never reassigned.
     */
    private ArrayList<ClazzConnectModel> data = new ArrayList<>();
    /**
     * Rebuilt by resetSelectedData. A class appears here only when the whole class is selected,
     * and its members are then left out of selectedUserIds.
     */
    private ArrayList<String> selectedClassIds = new ArrayList<>();
    private ArrayList<String> selectedUserIds = new ArrayList<>();

    /**
     * Chooses between the two data sources in onCreate, and between the two result forms when the
     * done button is pressed.
     */
    private boolean fromHWAssignSetting = false;

    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_receiver_view);
        app = (EClassApplication) getApplication();
        ctx = this;

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // In this mode one class arrives already built, with its flags set. The selected ids
            // are read back from those flags. Each member is indexed in userIndexMap here because
            // getConnectData, which fills the map otherwise, is not called on this path.
            fromHWAssignSetting = extra.getBoolean(KEY_FROM_HWASSIGNSETTING);
            if (fromHWAssignSetting) {
                subjectId = (String) TransDataManager.getInstance().get(TransDataManager.MyKey.SUBJECTID_CHOSEN_FOR_ASSIGN_HW, true);
                ClazzConnectModel clazzConnectModel = (ClazzConnectModel) TransDataManager.getInstance().get(TransDataManager.MyKey.STUDENTS_CHOSEN_FOR_ASSIGN_HW, true);
                data.add(clazzConnectModel);
                if (clazzConnectModel.isSelected()) {
                    selectedClassIds.add(clazzConnectModel.getClassId());
                }
                List<UserModel> childList = clazzConnectModel.getConnector();
                for (UserModel childModel : childList) {
                    if (childModel.isSelected()) {
                        selectedUserIds.add(childModel.getUserId());
                    }
                    userIndexMap.put(childModel.getUserId(), clazzConnectModel);
                }
            } else {
                // In this mode selections arrive only as id lists. They are turned into model
                // flags after the network load, in initReceiverDataStatus.
                subjectId = extra.getString(KEY_SUBJECT_ID);
                showSelectedTitle = extra.getString(KEY_SHOW_SELECTED_TITLE);
                ArrayList<String> classIds = extra.getStringArrayList(KEY_SELECTED_CLASS_ID);
                if (!CollectionUtils.isEmpty(classIds)) {
                    selectedClassIds.addAll(classIds);
                }
                ArrayList<String> userIds = extra.getStringArrayList(KEY_SELECTED_USER_ID);
                if (!CollectionUtils.isEmpty(userIds)) {
                    selectedUserIds.addAll(userIds);
                }
            }
        }

        initViews();

        // The data is already present, so the list is shown at once. expandGroup(0) relies on the
        // single class added to data above.
        if (fromHWAssignSetting) {
            showEmptyView(false);
            initReceiverDataStatus();
            mAdapter.notifyDataSetChanged();
            lvReceiver.expandGroup(0);
        } else {
            getConnectData();
        }

    }

    /**
     * Any earlier dialog is cancelled first, so repeated loads do not stack dialogs.
     */
    private void showLoadingDialog() {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(HomeworkReceiverView.this, "加载中");
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            DialogUtil.cancelDialog(mLoadingDialog);
        }
    }

    private LoadingDialog mLoadingDialog;

    private void initViews() {
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvOperate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent carries no extras here; the selection exists only as flags changed in
                // place on the model passed in.
                if (fromHWAssignSetting) {
                    Intent intent = new Intent(HomeworkReceiverView.this, HomeworkAssignSettingActivity.class);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_SHOW_SELECTED_TITLE, showSelectedTitle);
                    bundle.putStringArrayList(KEY_SELECTED_CLASS_ID, selectedClassIds);
                    bundle.putStringArrayList(KEY_SELECTED_USER_ID, selectedUserIds);
                    intent.putExtras(bundle);
                    // Uses the custom code 200 instead of RESULT_OK, with the summary title and
                    // both id lists in the bundle.
                    setResult(RESULT_CODE_FOR_RECEIVER, intent);
                }
                finish();
            }
        });

        searchView.setMainView(mainView);
        listAdapter = new UserListAdapter(this);
        searchView.setListAdapter(listAdapter);

        galleryAdapter = new GalleryItemAdapter(this, cacheTagList);
        searchView.setGalleryAdapter(galleryAdapter);
        searchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
            @Override
            public void onListItemClick(ViewGroup list, View v, int position) {
                // Tapping a gallery tag always unselects the pick. A childPosition of -1 marks a
                // whole-class tag, which clears that whole group.
                if (list instanceof RecyclerView) { // change state from recycler
                    Tag tagItem = (Tag) cacheTagList.get(position);
                    if (tagItem.getChildPosition() == -1) {
                        changeGroupChecked(false, tagItem.getGroupPosition());
                    } else {
                        changeChildChecked(false, tagItem.getGroupPosition(), tagItem.getChildPosition());
                    }
                } else { // change state from listview
                    // Toggles the tapped user, then finds its class through userIndexMap to
                    // recompute the class flag. Every user shown in the search results must
                    // therefore be in that map.
                    UserModel userModel = (UserModel) listAdapter.getItem(position);
                    userModel.setSelected(!userModel.isSelected());
                    ClazzConnectModel connectModel = userIndexMap.get(userModel.getUserId());
                    if (mAdapter.getChildSelectedCount(connectModel) == connectModel.getConnector().size()) {
                        connectModel.setSelected(true);
                    } else {
                        connectModel.setSelected(false);
                    }
                    resetSelectedData();
                    searchView.clearSearch();
                    listAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        // Searches over the same data list that the expandable list shows.
        searchView.setTextFilter(new UserModelTextFilter(data));

        mAdapter = new HomeworkReceiverAdapter(ctx, data, app);
        mAdapter.setmRefreshCheckedListener(new HomeworkReceiverAdapter.OnRefreshCheckedListener() {

            @Override
            public void onGroupChecked(boolean isChecked, int groupPosition) {
                changeGroupChecked(isChecked, groupPosition);
            }

            @Override
            public void onChildChecked(boolean isChecked, int groupPosition, int childPosition) {
                changeChildChecked(isChecked, groupPosition, childPosition);
            }
        });

        // A null indicator removes the default expand arrow from each group row.
        lvReceiver.setGroupIndicator(null);
        lvReceiver.setAdapter(mAdapter);
    }

    /**
     * The class flag follows its members. It is set only when every member is selected: 3 of 3
     * gives true, 2 of 3 gives false. A class with no members gives 0 == 0, so it becomes
     * selected.
     */
    private void changeChildChecked(boolean isChecked, int groupPosition, int childPosition) {
        ClazzConnectModel connectModel = data.get(groupPosition);
        connectModel.getConnector().get(childPosition).setSelected(isChecked);
        if (mAdapter.getChildSelectedCount(connectModel) == connectModel.getConnector().size()) {
            connectModel.setSelected(true);
        } else {
            connectModel.setSelected(false);
        }
        resetSelectedData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checking a group pushes the same state to all its members through setChildState.
     */
    private void changeGroupChecked(boolean isChecked, int groupPosition) {
        ClazzConnectModel connectModel = data.get(groupPosition);
        connectModel.setSelected(isChecked);
        mAdapter.setChildState(connectModel, isChecked);
        resetSelectedData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Derives all selection output from the model flags alone, so it can run after any kind of
     * change. A selected class adds its full size to sc and one tag with childPosition -1. Its
     * members get no tags or ids of their own. Otherwise each selected member adds 1 to sc and
     * gets one tag.
     */
    private void resetSelectedData() {
        selectedUserIds.clear();
        selectedClassIds.clear();
        cacheTagList.clear();
        final StringBuilder sb = new StringBuilder();
        List<ClazzConnectModel> clazzConnectModels = new ArrayList<>();
        List<UserModel> userModels = new ArrayList<>();
        int groupSize = data.size();
        int sc = 0;
        for (int i = 0; i < groupSize; i++) {

            ClazzConnectModel model = data.get(i);
            List<UserModel> userModelList = model.getConnector();
            if (model.isSelected()) {
                sc += model.getConnector().size();
                selectedClassIds.add(model.getClassId());
                clazzConnectModels.add(model);

                TagItem tagItem = new TagItem();
                tagItem.setTitle(model.getClassName());
                tagItem.setId(model.getClassId());
                tagItem.setGroupPosition(i);
                tagItem.setChildPosition(-1); // -1 mean select all children
                cacheTagList.add(tagItem);
            } else {
                int cSize = userModelList.size();
                for (int j = 0; j < cSize; j++) {
                    UserModel childModel = userModelList.get(j);
                    if (childModel.isSelected()) {
                        sc+=1;

                        TagItem tagItem = new TagItem();
                        tagItem.setTitle(childModel.getUserName());
                        tagItem.setId(childModel.getUserId());
                        tagItem.setGroupPosition(i);
                        tagItem.setChildPosition(j);
                        cacheTagList.add(tagItem);

                        selectedUserIds.add(childModel.getUserId());
                        userModels.add(childModel);
                    }
                }
            }
        }
        for (ClazzConnectModel model : clazzConnectModels) {
            sb.append(model.getClassName()).append("、");
        }
        for (UserModel userModel : userModels) {
            sb.append(userModel.getUserName()).append("、");
        }
        // Names are joined with 、, the trailing separator is removed, and the count is appended.
        // For example, class A with 30 members plus one user B gives "A、B等31人". With nothing
        // selected the title stays empty and the button reads 完成.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.append("等").append(sc).append("人");
        }

        showSelectedTitle = sb.toString();
        galleryAdapter.notifyDataSetChanged();
        searchView.getGalleryView().scrollToPosition(cacheTagList.size() - 1);
        // The search result list is refreshed only while it is on screen.
        if (searchView.getListView().getVisibility() == View.VISIBLE) {
            listAdapter.notifyDataSetChanged();
        }
        searchView.updateSearchIcon();
        showHeaderOperateTitle(sc);
    }

    /**
     * Loads every class with its members. On failure or an empty result it falls through to the
     * empty view. Otherwise it filters classes by subject, strips teachers, applies the stored
     * selection and indexes users for the search. Teachers must be removed before
     * initReceiverDataStatus runs, so that class sizes and counts exclude them.
     */
    private void getConnectData() {
        ReceiverGetter.getReceiverList(new ReceiverGetter.GetListener() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onCompleted(boolean success, List<ClazzConnectModel> result, String errorMsg) {
                if (!success || result.size()<=0) {
                    result = new ArrayList<>();
                } else {
                    // When a subject is given, only classes that the user's subject list links to
                    // that subject are kept. The order follows result, not userSubjectList.
                    if (!StringUtils.isEmpty(subjectId)) {
                        List<ClazzConnectModel> filterList = new ArrayList<>();
                        List<String> classIds = new ArrayList<>();
                        List<UserClazzModel> userSubjectList = app.getUserSubjectList();
                        for (UserClazzModel item : userSubjectList) {
                            if (item.getSubject().equals(subjectId)) {
                                classIds.add(item.getClassId());
                            }
                        }
                        for (ClazzConnectModel itemConnect : result) {
                            for (String itemId : classIds) {
                                if (itemConnect.getClassId().equals(itemId)) {
                                    filterList.add(itemConnect);
                                }
                            }
                        }
                        result = filterList;
                    }
                }
                if (result.size()>0) {
                    showEmptyView(false);
                    data.clear();
                    data.addAll(result);
                    for (ClazzConnectModel connectModel : result) {
                        ArrayList<UserModel> list = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(connectModel.getConnector())) {
                            for (UserModel userModel : connectModel.getConnector()) {
                                // A member with an empty role or the role "teacher" is dropped.
                                // The class's connector is replaced by the filtered list.
                                String roleName = userModel.getRoleName();
                                if (StringUtils.isEmpty(roleName) || "teacher".equals(roleName)) {
                                    continue;
                                }
                                list.add(userModel);
                            }
                        }
                        connectModel.setConnector(list);
                    }
                    initReceiverDataStatus();
                    // Maps each kept member's id to its class for the search-result toggle. It
                    // also stores a romanized form of the name, produced by mHanziParser, for the
                    // text filter.
                    for (ClazzConnectModel connectModel : result) {
                        if (!CollectionUtils.isEmpty(connectModel.getConnector())) {
                            for (UserModel userModel : connectModel.getConnector()) {
                                userIndexMap.put(userModel.getUserId(), connectModel);
                                userModel.setNameQuanPin(mHanziParser.getSelling(userModel.getUserName()));
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (fromHWAssignSetting) {
                        if (data.size() > 0) {
                            lvReceiver.expandGroup(0);
                        }
                    }
                } else {
                    // Reached both on failure and when the subject filter leaves no class.
                    showEmptyView(true);
                }
                hideLoadingDialog();
            }

        });

    }

    /**
     * Keeps exactly one of the empty view and the list visible.
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            lvReceiver.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            lvReceiver.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the stored id lists into model flags. A class id in the set selects the whole class
     * and all its members. Otherwise its members are matched by user id. Sets give constant-time
     * lookups. Flags are only ever set true here, never cleared. For example, ids {C1} plus {u7},
     * where C1 has 25 members and u7 belongs to another class, select 26 people.
     */
    private void initReceiverDataStatus() {
        Set<String> classIdSet = new HashSet<>();
        classIdSet.addAll(selectedClassIds);
        Set<String> userIdSet = new HashSet<>();
        userIdSet.addAll(selectedUserIds);
        int sc = 0;
        for (ClazzConnectModel model : data) {
            if (classIdSet.contains(model.getClassId())) {
                model.setSelected(true);
                sc += model.getConnector().size();
                for (UserModel userModel : model.getConnector()) {
                    userModel.setSelected(true);
                }
            } else {
                for (UserModel userModel : model.getConnector()) {
                    if (userIdSet.contains(userModel.getUserId())) {
                        sc+=1;
                        userModel.setSelected(true);
                    }
                }
            }
        }
        showHeaderOperateTitle(sc);
        // Recomputes the ids, tags and title from the new flags. The list passed in is cleared and
        // rebuilt in canonical form, with whole classes kept apart from single users.
        resetSelectedData();
    }

    /**
     * sc counts people, not classes. For example, 5 gives 完成(5) and 0 gives just 完成.
     */
    private void showHeaderOperateTitle(int sc) {
        if (sc > 0) {
            tvOperate.setText("完成(" + sc + ")");
        } else {
            tvOperate.setText("完成");
        }
    }


    /** 查询相关操作*/

    private HanZiParser mHanziParser = new HanZiParser();
    /**
     * Shared with galleryAdapter, so it is cleared and refilled in place.
     */
    private ArrayList<TagItem> cacheTagList = new ArrayList<>();
    /**
     * Maps a user id to its class. A user listed in two classes maps to whichever class was put
     * last.
     */
    private Map<String, ClazzConnectModel> userIndexMap = new HashMap<>();
    UserListAdapter listAdapter;
    GalleryItemAdapter galleryAdapter;

    /**
     * Resets every selection flag on the loaded classes and members.
     */
    private void clearCacheStatus() {
        if (!CollectionUtils.isEmpty(data)) {
            for (ClazzConnectModel connectModel : data) {
                connectModel.setSelected(false);
                for (UserModel userModel : connectModel.getConnector()) {
                    userModel.setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In the assign-setting mode the flags are left set, because that mode's result carries no
        // ids and the selection exists only as these flags.
        if (!fromHWAssignSetting) {
            clearCacheStatus();
        }
    }


}
