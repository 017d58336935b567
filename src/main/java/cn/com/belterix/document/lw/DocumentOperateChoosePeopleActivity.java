/*
 * Collects the approvers and forwarding recipients for a registered document, then submits them.
 * Pickers feed three lists: approvers arrive as an EventBus event, other schools arrive the same
 * way, and own-school people come back from a contacts fragment callback. Two of the lists are
 * kept twice. A full list holds every choice, and a short list holds the first 8 people or the
 * first 3 schools for the collapsed grid. An expand bar switches the adapter between the two. On
 * send, operate checks that approvers are present when the flow requires them. It then joins the
 * ids and names with ";" into a parameter object, which gwdjOperate posts on a background task. On
 * success a confirmation dialog broadcasts DOCUMENT_GWDJ_SUCCESS and closes the screen.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.document.adapter.DocumentChooseOtherSchoolListAdapter;
import cn.com.belterix.document.adapter.DocumentChoosePeopleGridAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolChildModel;
import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.task.DocumentGwdjTask;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extras read in onCreate must include a documentSplcModle. Its hasSp, inFw and outFw flags decide
 * which of the three sections are offered and whether approvers are mandatory.
 */
public class DocumentOperateChoosePeopleActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.iv_arrow_1)
    ImageView ivArrow1;
    @Bind(R.id.view_people_title)
    LinearLayout viewPeopleTitle;
    /**
     * Grid of chosen approvers, set to 4 columns in onCreate; tapping a cell removes that
     * approver.
     */
    @Bind(R.id.view_pople_container)
    NoScrollGridView viewPopleContainer;
    @Bind(R.id.tv_modify_people)
    TextView tvModifyPeople;
    @Bind(R.id.view_people)
    LinearLayout viewPeople;
    @Bind(R.id.iv_arrow_2)
    ImageView ivArrow2;
    @Bind(R.id.view_my_school_people_title)
    LinearLayout viewMySchoolPeopleTitle;
    @Bind(R.id.view_my_school_people_container)
    NoScrollGridView viewMySchoolPeopleContainer;
    @Bind(R.id.tv_modify_my_school_people)
    TextView tvModifyMySchoolPeople;
    @Bind(R.id.view_my_school_people)
    LinearLayout viewMySchoolPeople;
    @Bind(R.id.iv_arrow_3)
    ImageView ivArrow3;
    @Bind(R.id.view_other_school_title)
    LinearLayout viewOtherSchoolTitle;
    @Bind(R.id.view_other_school_container)
    NoScrollListView viewOtherSchoolContainer;
    @Bind(R.id.tv_modify_other_school)
    TextView tvModifyOtherSchool;
    @Bind(R.id.view_other_school)
    LinearLayout viewOtherSchool;
    @Bind(R.id.ll_more_my_school)
    LinearLayout ll_more_my_school;
    @Bind(R.id.tv_more_my_school)
    TextView tv_more_my_school;
    @Bind(R.id.iv_more_my_school)
    ImageView iv_more_my_school;

    @Bind(R.id.ll_more_other_school)
    LinearLayout ll_more_other_school;
    @Bind(R.id.tv_more_other_school)
    TextView tv_more_other_school;
    @Bind(R.id.iv_more_other_school)
    ImageView iv_more_other_school;

    /**
     * Keeps a reference to this activity so the anonymous listeners can pass it as a Context
     * without qualifying this.
     */
    private Activity activity;
    private AppContext appContext;
    // 传参
    private String id;
    private String gwId;// 公文ID
    private String splcId;// 流程ID
    /**
     * mjId, jjcdId and publicId are only copied from the extras into the submit parameters;
     * publicId is skipped there when empty.
     */
    private String mjId;
    private String jjcdId;// 紧急程度ID
    private String publicId;
    /**
     * A value of "0" in its hasSp, inFw or outFw flag hides the matching section in onCreate.
     * operate also reads hasSp to decide whether approvers are mandatory.
     */
    private DocumentSplcModle documentSplcModle;// 审批流程

    /**
     * Filled by getPlatUserInfo, both by the prefetch in onCreate and on demand in choosePeople.
     * Once set, the contacts picker opens without another request.
     */
    private PlatUserInfo platUserInfo;
    /**
     * Separate from mLoading: this window only covers the on-demand user-info fetch in
     * choosePeople, while mLoading covers the submit request.
     */
    private LoadingWindow loading;
    /**
     * The reference is replaced wholesale by onEventMainThread. The tap-to-remove listener edits
     * it in place.
     */
    private List<DocumentLwCheckPeopleModel> checkPeoplesList = new ArrayList<DocumentLwCheckPeopleModel>();
    /**
     * Full own-school forwarding list. The Min list below always holds at most its first 8 entries
     * and is rebuilt after every change to the full list.
     */
    private List<DocumentLwCheckPeopleModel> checkSchoolPeoplesListAll = new ArrayList<DocumentLwCheckPeopleModel>();
    private List<DocumentLwCheckPeopleModel> checkSchoolPeoplesListMin = new ArrayList<DocumentLwCheckPeopleModel>();
    /**
     * Full other-school list; checkSchoolListMin mirrors its first 3 entries in the same way.
     */
    private List<DocumentSchoolChildModel> checkSchoolListAll = new ArrayList<DocumentSchoolChildModel>();
    private List<DocumentSchoolChildModel> checkSchoolListMin = new ArrayList<DocumentSchoolChildModel>();
    private DocumentChoosePeopleGridAdapter checkPeopleAdapter;// 审批人员
    private DocumentChoosePeopleGridAdapter checkSchoolPeopleAdapter;// 本校转发人员
    private DocumentChooseOtherSchoolListAdapter checkOtherSchoolAdapter;// 他校转发学校
    /**
     * Starts as true and is never reassigned in this class, so the district branches are the ones
     * that run: the host switch and prefetch in onCreate, the node conversion in onSelected, and
     * the user-info check in choosePeople.
     */
    private boolean isDistrict = true;
    private String schoolId = "";
    /**
     * Tree nodes the contacts fragment asks to keep, keyed by node id. They live as long as the
     * activity, so reopening the picker can reuse nodes loaded earlier.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<String, TreeNodeDTO>();
    /**
     * Current contacts selection, handed back to the fragment through getSelected so it can show
     * what is already ticked. onSelected replaces it, and removing a person from the own-school
     * grid trims it.
     */
    private List<TreeNodeDTO> selectedList = new ArrayList<TreeNodeDTO>();

    /**
     * Last submit task; gwdjOperate and onDestroy cancel it while it is still running.
     */
    private DocumentGwdjTask documentGwdjTask;
    private LoadingWindow mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_operate_choose_people);
        ButterKnife.bind(this);
        activity = this;
        appContext = AppContext.getInstance();
        // Registration lets onEventMainThread receive the picker results; onDestroy unregisters,
        // and the two must stay paired.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras every id stays null, and the documentSplcModle reads below would fail, so
        // callers must always pass that model.
        if (null != bundle) {
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
            splcId = bundle.getString("splcId");
            mjId = bundle.getString("mjId");
            jjcdId = bundle.getString("jjcdId");
            publicId = bundle.getString("publicId");
            documentSplcModle = (DocumentSplcModle) bundle.getSerializable("documentSplcModle");
        }
        initHeader();

        // 无需审批
        if ("0".equals(documentSplcModle.getHasSp())) {
            viewPeopleTitle.setVisibility(View.GONE);
        }
        // 无本校转发
        if ("0".equals(documentSplcModle.getInFw())) {
            viewMySchoolPeopleTitle.setVisibility(View.GONE);
        }
        // 无他校转发
        if ("0".equals(documentSplcModle.getOutFw())) {
            viewOtherSchoolTitle.setVisibility(View.GONE);
        }

        checkPeopleAdapter = new DocumentChoosePeopleGridAdapter(activity);
        viewPopleContainer.setNumColumns(4);
        viewPopleContainer.setAdapter(checkPeopleAdapter);
        // Tapping an approver removes it from the list the adapter displays. Once the list is
        // empty the section collapses and its label goes back to "choose".
        checkPeopleAdapter.setListener(new DocumentChoosePeopleGridAdapter.ClickListener() {

            @Override
            public void onItemShortClick(DocumentLwCheckPeopleModel entity, int position, View v) {
                checkPeoplesList.remove(entity);
                checkPeopleAdapter.notifyDataSetChanged();
                if (checkPeoplesList.size() == 0) {
                    tvModifyPeople.setText("选择");
                    viewPeople.setVisibility(View.GONE);
                }
            }
        });

        checkSchoolPeopleAdapter = new DocumentChoosePeopleGridAdapter(activity);
        viewMySchoolPeopleContainer.setNumColumns(4);
        viewMySchoolPeopleContainer.setAdapter(checkSchoolPeopleAdapter);
        checkSchoolPeopleAdapter.setListener(new DocumentChoosePeopleGridAdapter.ClickListener() {

            @Override
            public void onItemShortClick(DocumentLwCheckPeopleModel entity, int position, View v) {
                // Removes every entry whose id matches the tapped one from the full list, because
                // the tapped entity may come from the short list and is matched by id, not by
                // identity.
                for (int i = 0; i < checkSchoolPeoplesListAll.size(); i++) {
                    if (checkSchoolPeoplesListAll.get(i).getId().equals(entity.getId())) {
                        checkSchoolPeoplesListAll.remove(i);
                    }
                }

                // Rebuilds the short list from the full one. Example: 10 people, tap one, leaving
                // 9; Min gets entries 0 to 7 and the more bar stays. Tap one more, leaving 8; the
                // bar is hidden and its label reset to "see more".
                checkSchoolPeoplesListMin.clear();
                if (checkSchoolPeoplesListAll.size() > 8) {
                    for (int i = 0; i < 8; i++) {
                        checkSchoolPeoplesListMin.add(checkSchoolPeoplesListAll.get(i));
                    }
                } else {
                    checkSchoolPeoplesListMin.addAll(checkSchoolPeoplesListAll);
                }

                if (checkSchoolPeoplesListAll.size() <= 8) {
                    tv_more_my_school.setText("查看更多");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    ll_more_my_school.setVisibility(View.GONE);
                }
                if (checkSchoolPeoplesListAll.size() == 0) {
                    viewMySchoolPeople.setVisibility(View.GONE);
                    tvModifyMySchoolPeople.setText("选择");
                }
                // The adapter shows whichever list setList last received, Min when collapsed or
                // All when expanded, and both were just updated.
                checkSchoolPeopleAdapter.notifyDataSetChanged();

                // Drops the same person from the contacts selection, matched on the node's userId,
                // so reopening the picker does not re-tick someone removed here. It stops at the
                // first match.
                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i).getAttributes().getUserId().equals(entity.getId())) {
                        selectedList.remove(i);
                        break;
                    }
                }
            }
        });

        checkOtherSchoolAdapter = new DocumentChooseOtherSchoolListAdapter(activity);
        viewOtherSchoolContainer.setAdapter(checkOtherSchoolAdapter);
        checkOtherSchoolAdapter.setListener(new DocumentChooseOtherSchoolListAdapter.ClickListener() {

            @Override
            public void onItemShortClick(DocumentSchoolChildModel entity, int position, View v) {

                // Same rebuild as the own-school grid, with 3 schools as the collapsed limit.
                for (int i = 0; i < checkSchoolListAll.size(); i++) {
                    if (checkSchoolListAll.get(i).getId().equals(entity.getId())) {
                        checkSchoolListAll.remove(i);
                    }
                }
                checkSchoolListMin.clear();
                if (checkSchoolListAll.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        checkSchoolListMin.add(checkSchoolListAll.get(i));
                    }
                } else {
                    checkSchoolListMin.addAll(checkSchoolListAll);
                }

                if (checkSchoolListAll.size() <= 3) {
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    ll_more_other_school.setVisibility(View.GONE);
                }
                if (checkSchoolListAll.size() == 0) {
                    viewOtherSchool.setVisibility(View.GONE);
                    tvModifyOtherSchool.setText("选择");
                }
                checkOtherSchoolAdapter.notifyDataSetChanged();
            }
        });


        // Points the shared Constants.leXueHost at the district host before any contacts request.
        // It then prefetches the user info with no listener, so a later tap on the own-school
        // section can usually open the picker at once.
        if (isDistrict) {
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
            getPlatUserInfo(null);
        }


        // Opens the approver picker with the flow id and the current approvers. No activity result
        // is requested; this screen changes checkPeoplesList only in onEventMainThread.
        viewPeopleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, DocumentLwChoosePeopleActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("splcId", splcId);
                mBundle.putSerializable("checkPeoplesList", (Serializable) checkPeoplesList);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        viewMySchoolPeopleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePeople();
            }
        });

        // Sends the full school list, not the short one, so the picker starts from every school
        // chosen so far.
        viewOtherSchoolTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, DocumentLxChooseSchoolActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("checkSchoolListAll", (Serializable) checkSchoolListAll);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // The label text itself stores the toggle state. While it reads "see more", a tap expands
        // the grid to the full list and relabels it "collapse". Otherwise it shows the first 8
        // again.
        ll_more_my_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_more_my_school.getText().equals("查看更多")) {
                    tv_more_my_school.setText("收起");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_up);
                    checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListAll);
                } else {
                    tv_more_my_school.setText("查看更多");
                    iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                }
            }
        });

        // Same toggle for schools, switching between the full list and the first 3.
        ll_more_other_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_more_other_school.getText().equals("查看更多")) {
                    tv_more_other_school.setText("收起");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_up);
                    checkOtherSchoolAdapter.setList(checkSchoolListAll);
                } else {
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);
                }

            }
        });

    }

    /**
     * The back arrow just finishes without sending. The operate text is shown as "send" and starts
     * operate.
     */
    private void initHeader() {
        headerTitle.setText("选择审批和转发人");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerOperate.setText("发送");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
    }

    /**
     * Only approvers are validated, and only when the flow's hasSp is not "0". The forwarding
     * lists are optional, so an empty one simply leaves its parameters unset.
     */
    private void operate() {
        boolean canHandler = true;
        if (!"0".equals(documentSplcModle.getHasSp())) {
            if (CollectionUtils.isEmpty(checkPeoplesList)) {
                canHandler = false;
                FoxToast.showWarning("请选择审批人", Toast.LENGTH_SHORT);
            }
        }

        if (canHandler) {
            DocumentGwdjOperateParams documentGwdjOperateParams = new DocumentGwdjOperateParams();
            documentGwdjOperateParams.setId(id);
            documentGwdjOperateParams.setGwId(gwId);
            documentGwdjOperateParams.setMjId(mjId);
            documentGwdjOperateParams.setJjcdId(jjcdId);
            documentGwdjOperateParams.setSplcId(splcId);
            if (StringUtils.isNotEmpty(publicId)) {
                documentGwdjOperateParams.setPublicId(publicId);
            }

            // Joins ids with ";" and no trailing separator: ids a, b, c give "a;b;c".
            StringBuffer sbPeople = new StringBuffer();
            // 审批人员
            for (int i = 0; i < checkPeoplesList.size(); i++) {
                if (i == (checkPeoplesList.size() - 1)) {
                    sbPeople.append(checkPeoplesList.get(i).getId());
                } else {
                    sbPeople.append(checkPeoplesList.get(i).getId() + ";");
                }
            }
            documentGwdjOperateParams.setSpUserId(sbPeople.toString());

            // 本校转发人员
            if (!CollectionUtils.isEmpty(checkSchoolPeoplesListAll)) {
                StringBuffer sbSchoolPeopleId = new StringBuffer();
                StringBuffer sbSchoolPeopleName = new StringBuffer();
                for (int i = 0; i < checkSchoolPeoplesListAll.size(); i++) {
                    if (i == (checkSchoolPeoplesListAll.size() - 1)) {
                        sbSchoolPeopleId.append(checkSchoolPeoplesListAll.get(i).getId());
                        sbSchoolPeopleName.append(checkSchoolPeoplesListAll.get(i).getName());
                    } else {
                        sbSchoolPeopleId.append(checkSchoolPeoplesListAll.get(i).getId() + ";");
                        sbSchoolPeopleName.append(checkSchoolPeoplesListAll.get(i).getName() + ";");
                    }
                }
                documentGwdjOperateParams.setZfUserId(sbSchoolPeopleId.toString());
                documentGwdjOperateParams.setZfUserName(sbSchoolPeopleName.toString());
            }

            // 他校转发学校
            if (!CollectionUtils.isEmpty(checkSchoolListAll)) {
                StringBuffer sbAllSchoolId = new StringBuffer();
                StringBuffer sbAllSchoolName = new StringBuffer();
                for (int i = 0; i < checkSchoolListAll.size(); i++) {
                    if (i == (checkSchoolListAll.size() - 1)) {
                        sbAllSchoolId.append(checkSchoolListAll.get(i).getId());
                        sbAllSchoolName.append(checkSchoolListAll.get(i).getName());
                    } else {
                        sbAllSchoolId.append(checkSchoolListAll.get(i).getId() + ";");
                        sbAllSchoolName.append(checkSchoolListAll.get(i).getName() + ";");
                    }
                }
                documentGwdjOperateParams.setSchoolId(sbAllSchoolId.toString());
                documentGwdjOperateParams.setSchoolName(sbAllSchoolName.toString());
            }

            // The loading window opens before the task starts; both task callbacks hide it.
            showLoadingDialog();
            gwdjOperate(documentGwdjOperateParams);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted BaseEvents because of the method's
     * name and parameter type. Types not listed in the switch are ignored.
     */
    public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
        switch (event.getType()) {
            case DocumentEventsConfig.DOCUMENT_LW_CHOOSE_PEOPLE:
                // Replaces the approver list with the event payload. The cast is unchecked, so the
                // payload must really be a list of DocumentLwCheckPeopleModel.
                checkPeoplesList = (List<DocumentLwCheckPeopleModel>) (event.getData());
                if (CollectionUtils.isEmpty(checkPeoplesList)) {
                    tvModifyPeople.setText("选择");
                    viewPeople.setVisibility(View.GONE);
                } else {
                    checkPeopleAdapter.setList(checkPeoplesList);
                    viewPeople.setVisibility(View.VISIBLE);
                    tvModifyPeople.setText("修改");
                }
                break;

            case DocumentEventsConfig.DOCUMENT_LW_CHOOSE_OTHER_SCHOOL:
                // Takes the posted schools as the new full list, rebuilds the first-3 short list
                // and resets the toggle to its collapsed state. Example: 5 schools give a short
                // list of 3 and a visible more bar; 2 schools give both in the short list and no
                // bar.
                checkSchoolListAll = (List<DocumentSchoolChildModel>) event.getData();
                checkSchoolListMin.clear();
                if (checkSchoolListAll.size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        checkSchoolListMin.add(checkSchoolListAll.get(i));
                    }
                    ll_more_other_school.setVisibility(View.VISIBLE);
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                } else {
                    checkSchoolListMin.addAll(checkSchoolListAll);
                    ll_more_other_school.setVisibility(View.GONE);
                    tv_more_other_school.setText("查看更多");
                    iv_more_other_school.setImageResource(R.drawable.icon_arrow_down_gray);
                }
                // Both branches hand the short list to the adapter, so a new selection always
                // shows collapsed.
                if (CollectionUtils.isEmpty(checkSchoolListMin)) {
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);
                    viewOtherSchool.setVisibility(View.GONE);
                    tvModifyOtherSchool.setText("选择");
                } else {
                    checkOtherSchoolAdapter.setList(checkSchoolListMin);
                    viewOtherSchool.setVisibility(View.VISIBLE);
                    tvModifyOtherSchool.setText("修改");
                }
                break;
        }
    }

    /**
     * 选择人员
     */
    private void choosePeople() {
        final PlatContactsSelectFragment selectFragment = new PlatContactsSelectFragment();
        selectFragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
            @Override
            public TreeNodeDTO getCacheData(String id) {
                return cacheTreeNode.get(id);
            }

            @Override
            public void cacheData(String id, TreeNodeDTO treeNode) {
                cacheTreeNode.put(id, treeNode);
            }
        });
        selectFragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                return selectedList;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> selectedList) {
                // A null result keeps the previous selection untouched. An empty list clears both
                // own-school lists and collapses the section.
                if (selectedList != null) {
                    // The qualified this is needed because the parameter shadows the field of the
                    // same name.
                    DocumentOperateChoosePeopleActivity.this.selectedList = selectedList;
                    checkSchoolPeoplesListAll.clear();
                    checkSchoolPeoplesListMin.clear();
                    if (selectedList != null && selectedList.size() > 0) {
                        if (isDistrict) {
                            // Each node becomes a forwarding entry: its text is used as the name
                            // and its attributes' userId as the id, the same id the grid's remove
                            // listener matches on.
                            for (int i = 0; i < selectedList.size(); i++) {
                                DocumentLwCheckPeopleModel checkPeoplesModel = new DocumentLwCheckPeopleModel();
                                checkPeoplesModel.setName(selectedList.get(i).getText());
                                checkPeoplesModel.setId(selectedList.get(i).getAttributes().getUserId());
                                checkSchoolPeoplesListAll.add(checkPeoplesModel);
                            }
                        }

                        // Applies the same 8-entry cut as the remove listener, resetting the
                        // toggle to "see more" each time.
                        if (checkSchoolPeoplesListAll.size() <= 8) {
                            checkSchoolPeoplesListMin.addAll(checkSchoolPeoplesListAll);
                            tv_more_my_school.setText("查看更多");
                            iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                            ll_more_my_school.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < 8; i++) {
                                checkSchoolPeoplesListMin.add(checkSchoolPeoplesListAll.get(i));
                            }
                            ll_more_my_school.setVisibility(View.VISIBLE);
                            tv_more_my_school.setText("查看更多");
                            iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                        }
                        if (checkSchoolPeoplesListMin.size() == 0) {
                            checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                            viewMySchoolPeople.setVisibility(View.GONE);
                            tvModifyMySchoolPeople.setText("选择");
                        } else {
                            checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                            viewMySchoolPeople.setVisibility(View.VISIBLE);
                            tvModifyMySchoolPeople.setText("修改");
                        }
                    } else {
                        checkSchoolPeopleAdapter.setList(checkSchoolPeoplesListMin);
                        viewMySchoolPeople.setVisibility(View.GONE);
                        tvModifyMySchoolPeople.setText("选择");
                        tv_more_my_school.setText("查看更多");
                        iv_more_my_school.setImageResource(R.drawable.icon_arrow_down_gray);
                        ll_more_my_school.setVisibility(View.GONE);
                    }
                }
            }
        });

        final Bundle bundle = new Bundle();
        // The fragment arguments carry isfrom and isDistrict, plus platUserInfo in the district
        // path.
        bundle.putInt("isfrom", 3);
        bundle.putBoolean("isDistrict", isDistrict);
        if (isDistrict) {
            // With cached user info the picker opens at once. Otherwise a loading window covers a
            // fresh fetch, and the fragment opens only if that fetch returns non-null data. A
            // failure just closes the window with no message.
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                selectFragment.setArguments(bundle);
                UIhelper.addFragmentToStack(this, selectFragment);
            } else {
                loading = new LoadingWindow(this, this.getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo data) {
                        if (data != null) {
                            // The bundle is final because this callback fills it later, after
                            // choosePeople has returned.
                            bundle.putSerializable("platUserInfo", data);
                            selectFragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(DocumentOperateChoosePeopleActivity.this, selectFragment);
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        loading.dismiss();
                    }
                });
            }
        } else {
            selectFragment.setArguments(bundle);
            UIhelper.addFragmentToStack(this, selectFragment);
        }
    }

    /**
     * Stores the result in platUserInfo before passing it on, so even a listener-less prefetch
     * fills the cache. A null listener means the caller only wants the cache filled.
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> taskListener) {
        PlatGroupAndTeacherGetter userInfoGetter = new PlatGroupAndTeacherGetter();
        userInfoGetter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo userInfo) {
                platUserInfo = userInfo;
                if (taskListener != null) {
                    taskListener.onSuccess(platUserInfo);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (taskListener != null) {
                    taskListener.onFailed(e);
                }
            }
        });
    }

    // 公文登记
    private void gwdjOperate(DocumentGwdjOperateParams mParams) {
        // Only a task still in RUNNING state is cancelled before a new one replaces the reference.
        if (documentGwdjTask != null && documentGwdjTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentGwdjTask.cancel(true);
        }

        documentGwdjTask = new DocumentGwdjTask(mParams);
        documentGwdjTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {

            @Override
            public void onSuccess(DocumentOperateResult data) {
                hideLoadingDialog();
                if (data != null) {
                    // Only status "1" counts as success. Any other status, or null data, just
                    // hides the loading window with no message.
                    if (data.getStatus().equals("1")) {
                        showGwdjSuccessDialog();
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                // Network failures are reported with the exception's message through the app-wide
                // context.
                FoxToast.showException(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so other
        // queued AsyncTasks do not delay it.
        documentGwdjTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showGwdjSuccessDialog() {
        // The screen stays open until the dialog's button is pressed. Dismissing by touching
        // outside leaves the user on this screen.
        FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "公文登记并转发成功", "如需其他操作请前往网页端“我的发文”中查看");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButtonText("我知道了");
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 登记成功，发送事件后关闭页面
                EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Creates the window once and reuses it for later submits.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing when no submit has shown the window yet.
     */
    public void hideLoadingDialog() {
        if (null != mLoading) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (documentGwdjTask != null && documentGwdjTask.getStatus() == AsyncTask.Status.RUNNING) {
            documentGwdjTask.cancel(true);
        }
    }
}
