/*
 * Lets the user pick message recipients from classes and their members, then returns the choice to
 * the caller. ccm is taken from RecipentListModel when a selection was kept, or else loaded from
 * the server. ccmAll feeds the search box, and lastCcm keeps clones for the back button. The class
 * list adapter, the search results and the gallery of picked tags all change selection flags on
 * members. Every change ends in showSelectMembers, which rebuilds the selected ids, the tags and
 * the confirm label.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.adapter.GalleryItemAdapter;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.RecipetAdapter;
import com.iflytek.eclass.adapters.UserListAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.RecipentListModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.widget.UserModelTextFilter;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.widget.SelectorSearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecipentActivity extends InsideActivity implements View.OnClickListener {
    public static final String FROM_WHERE = "from_notice";
    private ExpandableListView all_class_listView;
    private EClassApplication app;
    private LinearLayout back_img;
    /**
     * 确认按钮
     **/
    public TextView ok_tv;
    private ArrayListAdapter<UserModel> listAdapter;
    private GalleryItemAdapter galleryAdapter;
    private List<TagItem> galleryList = new ArrayList<TagItem>();
    private SelectorSearchView mSearchView;
    private static String TAG = RecipentActivity.class.getSimpleName();
    private RecipetAdapter mAdapter;
    /**
     * 没网、服务器错误时的操作
     **/
    private LinearLayout load_fail;
    private ImageView divider;

    ArrayList<ClazzConnectModel> ccm = new ArrayList<ClazzConnectModel>(); //所有班级人员信息
    ArrayList<ClazzConnectModel> ccmAll = new ArrayList<ClazzConnectModel>(); //所有班级人员信息，用于搜索
    ArrayList<ClazzConnectModel> lastCcm = new ArrayList<ClazzConnectModel>(); //保留进来之前已选择的班级人员信息
    /**
     * Summary text returned under the recipent key; set in onClick just before the result is sent.
     */
    public String selectReturn = "";
    /**
     * 已选择的班级id
     **/
    public ArrayList<String> selectClassesId = new ArrayList<>();
    /**
     * 已选择的联系人id
     **/
    public ArrayList<String> selectUsesId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_layout);

        app = (EClassApplication) getApplication();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        initViews();
        // ccm is still the new empty list unless initViews took a kept list. This check chooses
        // between loading from the server and restoring the earlier selection.
        if (ccm.size() == 0) {
            getConnectData();
        } else {
            showSelectMembers();
            //重新初始化ccmAll
            ccmAll = RecipentListModel.getAllList();
            mSearchView.setTextFilter(new UserModelTextFilter(ccmAll));
        }
    }

    /**
     * Wires the search box, the back and confirm buttons and the class list. The kept selection is
     * read before RecipetAdapter is built, because the adapter receives ccm at that point.
     */
    private void initViews() {
        all_class_listView = (ExpandableListView) findViewById(R.id.all_class_members);
        mSearchView = (SelectorSearchView) findViewById(R.id.search_box);
        listAdapter = new UserListAdapter(RecipentActivity.this);
        mSearchView.setListAdapter(listAdapter);
        galleryAdapter = new GalleryItemAdapter(RecipentActivity.this, galleryList);
        mSearchView.setGalleryAdapter(galleryAdapter);
        mSearchView.setTextFilter(new UserModelTextFilter(ccmAll));
        mSearchView.setMainView(all_class_listView);
        // A RecyclerView parent means a tag in the gallery of picked items was tapped, which
        // deselects it. Any other parent is a row in the search results, which toggles that user.
        mSearchView.setOnItemClickListener(new SelectorSearchView.OnItemClickListener() {
            @Override
            public void onListItemClick(ViewGroup parent, View view, int position) {
                if (parent instanceof RecyclerView) {
                    TagItem item = galleryList.get(position);
                    // A whole-class tag is cleared through the adapter. A single member is
                    // unticked directly on its UserModel, after both the group and child indexes
                    // are checked to be in range.
                    if (item.getChildPosition() == -1) {//班级
                        mAdapter.changChildStates(item.getGroupPosition(), false);
                    } else {
                        if (item.getGroupPosition() >= 0 && item.getGroupPosition() < ccm.size()) {
                            ClazzConnectModel clazzConnectModel = ccm.get(item.getGroupPosition());
                            if (clazzConnectModel.getConnector() != null && item.getChildPosition() < clazzConnectModel.getConnector().size()) {
                                UserModel userModel = clazzConnectModel.getConnector().get(item.getChildPosition());
                                userModel.setSelected(false);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The gallery is rebuilt from the flags, so the tapped tag disappears.
                    showSelectMembers();
                } else {
                    UserModel userModel = (UserModel) listAdapter.getItem(position);
                    // The class list and selectAll see this toggle when the search list holds the
                    // same UserModel objects as ccm. They do after a fresh load, where both lists
                    // take the same parsed items.
                    userModel.setSelected(!userModel.isSelected());
                    listAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    //清空搜索词语
                    mSearchView.clearSearch();
                    showSelectMembers();
                }
            }
        });

        load_fail = (LinearLayout) findViewById(R.id.load_fail);
        divider = (ImageView) findViewById(us.zoom.videomeetings.R.id.divider);
        back_img = (LinearLayout) findViewById(R.id.recipient_back);
        ok_tv = (TextView) findViewById(R.id.recipient_ok);
        back_img.setOnClickListener(this);
        ok_tv.setOnClickListener(this);
        /**
         * 进来时保留已选的成员信息
         */
        if (RecipentListModel.getList().size() > 0) {
            ccm = RecipentListModel.getList();
            for(ClazzConnectModel dataModel : ccm){
                // lastCcm gets a clone of each kept class; the back button hands lastCcm back to
                // RecipentListModel.
                ClazzConnectModel m = dataModel.clone();
                lastCcm.add(m);
            }
        }
        mAdapter = new RecipetAdapter(RecipentActivity.this, ccm, app);
        // Ticks in the class list call back here so the tags and the confirm label follow.
        mAdapter.setOnCheckedChangeListener(new RecipetAdapter.OnExpandListCheckedChangeListener() {
            public void onCheckedChange() {
                showSelectMembers();// 选择成员改变后更新选择结果
            }
        });
        all_class_listView.setGroupIndicator(null);
        all_class_listView.setAdapter(mAdapter);
    }

    /**
     * 获取班级成员信息
     **/
    private void getConnectData() {

        RequestParams params = new RequestParams();
        params.add("userId", app.getCurrentUser().getUserId());
        params.add("roleName", app.getCurrentUser().getRoleName());

        String url = UrlConfig.RECIPIENT_URL;

        // A missing token stops the load with an error toast, leaving the list empty.
        String token = app.getToken(url);

        if (token == null) {
            ToastUtil.showErrorToast(RecipentActivity.this,
                    getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(RecipentActivity.this, url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // With no network only a toast is shown. Otherwise the load-failed panel is shown
                // and the divider hidden.
                if (!Util.isNetOn()) {
                    NetAlertEnum.NO_NET.showToast();
                } else {
                    load_fail.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }
                LogUtil.error(TAG, "getConnectData");
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                LogUtil.debug(TAG, "getConnectData");
                Gson gson = new Gson();
                Type allClazzType = new TypeToken<ArrayList<ClazzConnectModel>>() {
                }.getType();
                // The body is a JSON array of classes with their members. The same parsed objects
                // go into ccmAll, also stored as the full list for later visits, and into ccm. A
                // flag set through search or through the class list is therefore one shared value.
                ArrayList<ClazzConnectModel> temp = gson.fromJson(
                        responseString,
                        allClazzType);
                ccmAll.addAll(temp);
                RecipentListModel.setAllList(ccmAll);

                ccm.addAll(temp);
                // setSelect runs before showSelectMembers so the initial ticks are counted into
                // the ids and the label.
                setSelect();
                showSelectMembers();
                //显示数据
                load_fail.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 通过Id查找姓名
     **/
    private String findNameById(String id) {
        // Scans classes in order, skipping any without a member list, and returns the first
        // matching member's name. An empty string means no member matched.
        String name = "";
        for(ClazzConnectModel dataModel : ccm){
            if(dataModel.getConnector() == null){
                continue;
            }
            for (UserModel userModel : dataModel.getConnector()) {
                if (id.equals(userModel.getUserId())) {
                    name = userModel.getUserName();
                    return name;
                }
            }
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back puts lastCcm, the state on entry, into RecipentListModel. When nothing was kept
            // on entry, lastCcm is empty.
            case R.id.recipient_back:
                //退出时重新给ccm赋值
                RecipentListModel.setList(lastCcm);
                finish();
                break;
            case R.id.recipient_ok:
                // Confirm needs a network connection and at least one selected class or user.
                if (!Util.isNetOn()) {
                    NetAlertEnum.NO_NET.showToast();
                    return;
                }
                if (selectUsesId.size() <= 0 && selectClassesId.size() <= 0) {
                    ToastUtil.showNoticeToast(RecipentActivity.this, getResources().getString(R.string.recipent_unselect));
                    return;
                }
                Intent in = new Intent();
                Bundle b = new Bundle();
                String name = "";
                //全部班级
                if (selectClassesId.size() == ccm.size()) {
                    selectReturn = getString(R.string.send_all_classes);
                } else if (selectClassesId.size() == 0) {//个别人员
                    // selectUsesId is not empty here, because the case with nothing selected
                    // returned above.
                    name = findNameById(selectUsesId.get(0));
                    if (selectUsesId.size() == 1) {
                        selectReturn = name;
                    } else {
                        selectReturn = "部分人";
                    }
                } else {//部分班级
                    selectReturn = selectClassesId.size() + "个班级";
                }
                b.putString("recipent", selectReturn);
                b.putStringArrayList("selectClassesId", selectClassesId);
                b.putStringArrayList("selectUsesId", selectUsesId);
                in.putExtras(b);
                // The summary and both id lists go back to the caller with result code 200.
                setResult(200, in);
                //退出时重新给ccm赋值
                RecipentListModel.setList(ccm);
                finish();
                break;
        }
    }

    /**
     * 普通老师进入选择自己所在的班级，其他默认不选。
     **/
    private void setSelect() {
        // With no class_id extra, every class is marked selected, and its members are ticked only
        // in the JXT build. With a class_id, only that class and all its members are ticked and
        // every other class is cleared. Example: class_id B among A, B, C leaves only B's members
        // ticked, so selectAll lists B as a whole class.
        String classId = getIntent().getStringExtra("class_id");
        for (int i = 0; i < ccm.size(); i++) {
            if (StringUtils.isEmpty(classId)) {
                ccm.get(i).setSelected(true);
                for (int j = 0; j < ccm.get(i).getConnector().size(); j++) {
                    if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
                        ccm.get(i).getConnector().get(j).setSelected(true);
                    }else{
                        ccm.get(i).getConnector().get(j).setSelected(false);
                    }
                }
            } else if (ccm.get(i).getClassId().equals(classId)) {
                ccm.get(i).setSelected(true);
                for (int j = 0; j < ccm.get(i).getConnector().size(); j++) {
                    ccm.get(i).getConnector().get(j).setSelected(true);
                }
            } else {
                ccm.get(i).setSelected(false);
                for (int j = 0; j < ccm.get(i).getConnector().size(); j++) {
                    ccm.get(i).getConnector().get(j).setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 统计已选的班级和联系人，刷新已选列表，返回选中人数
     */

    private int selectAll() {
        // The id lists and tags are cleared and rebuilt from the flags on every call, so no stale
        // entries remain.
        selectClassesId.clear();
        selectUsesId.clear();
        galleryList.clear();
        int number = 0;
        Clazz_Data data = null;
        //遍历所有班级
        for (int i = 0; i < ccm.size(); i++) {
            data = selectInGroup(i);//一个班组人员
            number = number + data.number;
            if (data.number > 0) {
                // A class counts as whole only when every member is ticked, and then gets one
                // class tag and one class id. Otherwise each ticked member gets its own tag with
                // group and child positions, which the gallery click handler uses to untick it.
                // Example: 30 of 30 gives one class tag; 3 of 30 gives three user tags. A class
                // with no ticks adds nothing.
                if (data.number == ccm.get(i).getConnector().size()) {
                    ClazzConnectModel model = ccm.get(i);
                    selectClassesId.add(model.getClassId());
                    TagItem item = new TagItem();
                    item.setTitle(model.getClassName());
                    item.setGroupPosition(i);
                    item.setId(model.getClassId());
                    galleryList.add(item);
                } else {
                    for (int n = 0; n < data.userid.size(); n++) {
                        selectUsesId.add(data.userid.get(n));
                        TagItem item = new TagItem();
                        item.setTitle(data.name.get(n));
                        item.setGroupPosition(i);
                        item.setChildPosition(data.indexes.get(n));
                        item.setId(data.userid.get(n));
                        galleryList.add(item);
                    }
                }
            }
        }
        galleryAdapter.notifyDataSetChanged();
        if (galleryList.size() > 0) {
            // Scrolls so the newest tag, the last in the list, is visible.
            mSearchView.getGalleryView().scrollToPosition(galleryList.size() - 1);
        }
        // The search results are refreshed only while they are showing.
        if (mSearchView.getListView().getVisibility() == View.VISIBLE) {
            listAdapter.notifyDataSetChanged();
        }
        mSearchView.updateSearchIcon();
        return number;
    }

    /**
     * 一个班级人员
     *
     * @param groupPosition 班级位置
     * @return 班级中选中联系人的结果
     */
    private Clazz_Data selectInGroup(int groupPosition) {
        List<UserModel> childList = ccm.get(groupPosition).getConnector();
        Clazz_Data data = new Clazz_Data();
        data.userid = new ArrayList<>();
        data.name = new ArrayList<>();
        data.indexes = new ArrayList<>();
        // Walks one class's members in order. For each ticked member it adds the id, name and
        // index at the same position in the three lists. index ends as the last ticked position.
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).isSelected()) {
                data.number++;
                data.userid.add(childList.get(i).getUserId());
                data.index = i;
                data.indexes.add(i);
                data.name.add(childList.get(i).getUserName());
            }
        }
        return data;
    }


    private void showSelectMembers() {
        // The count from selectAll picks the label: a formatted confirm text with the count, or
        // the plain confirm text at zero.
        int selectNumber = selectAll();
        if (selectNumber > 0){
            ok_tv.setText(getString(R.string.hw_homework_add_receiver_comfirm,selectNumber));
        }else{
            ok_tv.setText(R.string.confirm);
        }
    }

    /**
     * Result of selectInGroup for one class. userid, name and indexes hold one entry per ticked
     * member, in list order.
     */
    class Clazz_Data {
        int number;//一个班级中的选中个数
        ArrayList<String> userid;//一个班级中选中的联系人
        int index;//最后一个选中联系人的下标
        ArrayList<Integer> indexes;//每个选中联系人的下标
        ArrayList<String> name;//班级选中人员的名字
    }

}
