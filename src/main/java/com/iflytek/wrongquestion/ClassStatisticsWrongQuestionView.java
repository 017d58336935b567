/*
 * Shows a teacher's wrong-question statistics for one class in two tabs: one grouped by knowledge
 * point and one grouped by student. onCreate builds the class filter from the application's
 * subject list, wires the views, then opens the current tab. Each tab loads once through getData
 * and getList and sets its loaded flag, so switching back to it does not fetch again. Picking
 * another class in the header popup clears both flags and reloads the visible tab. Tapping a row
 * opens StudentWrongQuestionView with extras for the class, phase and subjects. A from value of 1
 * means a knowledge-point row and 2 means a student row.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.adapter.KnowledgeStasticsAdapter;
import com.iflytek.wrongquestion.adapter.UserStasticsAdapter;
import com.iflytek.wrongquestion.model.FilterBean;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.iflytek.wrongquestion.model.QuestionStatisticsModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.iflytek.wrongquestion.utils.SubjectGetter;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.PinYinUtils;
import com.widget.QuickAlphabeticBar;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：班级公共错题（老师端）
 */
public class ClassStatisticsWrongQuestionView extends InsideActivity {

    @Bind(R.id.header)
    RelativeLayout header;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_plus)
    RotateImageView headerPlus;
    @Bind(R.id.ll_knowledge)
    LinearLayout llKnowledge;
    @Bind(R.id.lv_knowledge)
    ListView lvKnowledge;
    @Bind(R.id.empty_knowledge)
    LinearLayout emptyKnowledge;
    @Bind(R.id.tv_tab_knowledge)
    TextView tvTabKnowledge;
    @Bind(R.id.tv_tab_user)
    TextView tvTabUser;
    @Bind(R.id.lv_user)
    ListView lvUser;
    @Bind(R.id.rl_user)
    RelativeLayout rlUser;
    @Bind(R.id.rl_user_list)
    View rlUserList;
    @Bind(R.id.view_group_fast_scroller)
    QuickAlphabeticBar quickBar;
    @Bind(R.id.view_group_letter_card)
    TextView cardWindow;
    @Bind(R.id.empty_user)
    LinearLayout emptyUser;
    /**
     * Tab keys. The same strings are sent to the server as the type parameter in getList and
     * compared when its response is handled. curTab starts on the knowledge tab.
     */
    private String TYPE_KNOWLEDGE = "knowledge", TYPE_USER = "user", curTab = TYPE_KNOWLEDGE;
    /**
     * The current filter. curClassId and curClassName follow the selected class, and phaseCode is
     * that class's phase. curSubjectIds holds the comma-joined subject codes that getData fills in
     * before every statistics request.
     */
    private String curClassId,curSubjectIds,curClassName,phaseCode;
    /**
     * Created on the first title tap and reused on later taps.
     */
    private HomeworkFilterPopupListWindow headerFilterWindow;
    private UserStasticsAdapter userAdapter;
    private KnowledgeStasticsAdapter knowledgeAdapter;
    /**
     * One FilterBean per entry of the application subject list. The selected flag drives the
     * highlight in the popup and is moved to the clicked class when the class changes.
     */
    private List<FilterBean> classes = new ArrayList<>();
    private Map<String,String> classPhaseMap = new HashMap<>();//班级对应的学段
    /**
     * Maps an upper-case first letter to the index of the first student in listUser with that
     * letter, and is handed to quickBar for jumping. For example, sorted pinyin li, liu, wang
     * gives L=0 and W=2.
     */
    HashMap<String,Integer> alphaIndexer = new HashMap<>();
    /**
     * Backing list shared by the adapter, the click handler and the scroll listener. It is cleared
     * and refilled in place on every load, never replaced.
     */
    List<QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean> listUser = new ArrayList<>();
    List<QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean> listKnowledge = new ArrayList<>();
    /**
     * isLetterCardShowLetter is true while a letter on quickBar is held, and it makes the scroll
     * callbacks leave the card alone. isLetterCardVisible records whether the last scroll state
     * was a fling.
     */
    boolean isLetterCardShowLetter, isLetterCardVisible;
    private Resources res;
    private EClassApplication app;
    private Activity ctx;
    private Gson gson;
    /**
     * Knowledge points keyed by code, taken from every loaded knowledge tree and used to resolve
     * statistics rows into names and full paths. Entries are added on each knowledge load and are
     * never removed.
     */
    private Map<String,KnowledgeInfo> map = new HashMap<>();
    /**
     * Per-tab loaded flags. Each is set after a successful response for its tab and cleared when
     * the class changes.
     */
    private boolean isUserInit = false,isKnowledgeInit = false;
    LoadingDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_wrong_question_view);
        app = (EClassApplication) getApplication();
        ctx = this;
        res = getResources();
        gson = new Gson();
        dialogLoading = new LoadingDialog(this);
        // The order matters: initClazzData fills classes and curClassId, initView then reads
        // classes for the title, and changeTab starts the first load with those values.
        initClazzData();
        initView();
        changeTab(curTab);
    }

    private void showLoadingDialog(){
        if(dialogLoading!=null){
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog(){
        if(dialogLoading!=null){
            dialogLoading.hide();
        }
    }

    /**
     * Updates the tab highlight and which panel is visible. It fetches the tab's data only if that
     * tab has not yet been loaded for the current class. After a class change it is called with
     * the current tab to force a reload.
     */
    private void changeTab(String type){
        curTab = type;
        if(TYPE_KNOWLEDGE.equals(type)){
            tvTabKnowledge.setSelected(true);
            tvTabKnowledge.setTextColor(res.getColor(R.color.theme_color));
            tvTabUser.setSelected(false);
            tvTabUser.setTextColor(res.getColor(R.color.main_text));

            llKnowledge.setVisibility(View.VISIBLE);
            rlUser.setVisibility(View.GONE);
            if(!isKnowledgeInit){
                getData(TYPE_KNOWLEDGE);
            }
        } else {
            tvTabKnowledge.setSelected(false);
            tvTabKnowledge.setTextColor(res.getColor(R.color.main_text));
            tvTabUser.setSelected(true);
            tvTabUser.setTextColor(res.getColor(R.color.theme_color));

            llKnowledge.setVisibility(View.GONE);
            rlUser.setVisibility(View.VISIBLE);
            if(!isUserInit){
                getData(TYPE_USER);
            }
        }
    }

    /**
     * Runs only while classes is empty, so repeated calls keep the existing list. The first entry
     * is preselected and becomes the current filter. With a null or empty subject list nothing is
     * added, and the current class, name and phase stay null.
     */
    private void initClazzData(){
        if(CollectionUtils.isEmpty(classes)){
            List<UserClazzModel> list = app.getUserSubjectList();
            int size = (list == null ? 0 : list.size());
            for(int i=0; i<size; i++){
                UserClazzModel m = list.get(i);
                FilterBean filterBean = new FilterBean();
                filterBean.setCode(m.getClassId());
                filterBean.setName(m.getClassName());
                if(i == 0){
                    filterBean.setSelected(true);
                }
                classes.add(filterBean);
                classPhaseMap.put(m.getClassId(),m.getPhase());
            }
            if(!CollectionUtils.isEmpty(classes)){
                curClassId = classes.get(0).getCode();
                curClassName = classes.get(0).getName();
                // phaseCode comes from the first subject entry, the same entry that supplied
                // curClassId.
                phaseCode = app.getUserSubjectList().get(0).getPhase();
            }
        }
    }

    private void initView(){
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // intrinsic size first. This places the expand arrow to the right of the title.
        Drawable selectDrawable = getResources().getDrawable(R.drawable.action_expand);
        selectDrawable.setBounds(0, 0, selectDrawable.getIntrinsicWidth(), selectDrawable.getIntrinsicHeight());
        headerTitle.setCompoundDrawables(null, null, selectDrawable, null);
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderFilterWindow(classes);
            }
        });
        if(!CollectionUtils.isEmpty(classes)){
            headerTitle.setText(classes.get(0).getName());
        }
        CommonUtil.restrictedTextViewWidth(this, headerTitle);
        tvTabKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(TYPE_KNOWLEDGE);
            }
        });
        tvTabUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(TYPE_USER);
            }
        });
        userAdapter = new UserStasticsAdapter(ctx);
        lvUser.setAdapter(userAdapter);
        lvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Turns the adapter position into a listUser index by removing the header rows.
                int _position = position - lvUser.getHeaderViewsCount();
                if (_position < 0 || _position > listUser.size()) {
                    return;
                }
                String name = listUser.get(_position).getName();
                String id = listUser.get(_position).getId();
                Intent i = new Intent(ctx, StudentWrongQuestionView.class);
                i.putExtra("key_user_name", name);
                i.putExtra("key_user_id",id);
                i.putExtra("key_class_id",curClassId);
                i.putExtra("key_phase_id",phaseCode);
                i.putExtra("key_from",2);
                // Passes the comma-joined subject codes of the current class, filled in by the
                // latest getData call.
                i.putExtra("key_subject_id",curSubjectIds);
                startActivity(i);
            }
        });
        // While no letter is held on quickBar, every scroll-state change hides the letter card.
        // During a fling, the card shows the first character of the student at the top of the
        // list.
        lvUser.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!isLetterCardShowLetter) {
                    cardWindow.setVisibility(View.GONE);
                    // 2 is AbsListView's fling state, so the card appears only while the list is
                    // flinging.
                    isLetterCardVisible = (scrollState == 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLetterCardShowLetter) {
                    if (isLetterCardVisible && !CollectionUtils.isEmpty(listUser)) {
                        int pos = firstVisibleItem;
                        // Shows the first character of the name itself, not the pinyin letter that
                        // the index uses.
                        cardWindow.setText(listUser.get(pos).getName().substring(0, 1));
                        cardWindow.setVisibility(View.VISIBLE);
                    } else if (!isLetterCardVisible) {
                        // Once the fling ends, the card is made invisible rather than gone, so it
                        // keeps its place in the layout.
                        cardWindow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // quickBar scrolls lvUser by means of the alphaIndexer passed in after each student load.
        quickBar.setListView(lvUser);
        quickBar.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {

            @Override
            public void onLetterReleased(String s) {
                isLetterCardShowLetter = false;
                cardWindow.setVisibility(View.GONE);
            }

            @Override
            public void onLetterPressed(String s) {
                // Setting the flag first means that scroll callbacks caused while the letter is
                // held do not hide or overwrite the card.
                isLetterCardShowLetter = true;
                if (StringUtils.isEmpty(s)) {
                    // An empty letter falls back to the index letter of the first student in the
                    // sorted list.
                    s = listUser.get(0).getFirstLetter();
                }
                cardWindow.setText(s);
                cardWindow.setVisibility(View.VISIBLE);
            }
        });

        knowledgeAdapter = new KnowledgeStasticsAdapter(ctx);
        lvKnowledge.setAdapter(knowledgeAdapter);
        lvKnowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                int _position = position - lvKnowledge.getHeaderViewsCount();
                if (_position < 0 || _position > listKnowledge.size()) {
                    return;
                }

                Intent i = new Intent(ctx, StudentWrongQuestionView.class);
                i.putExtra("key_class_id",curClassId);
                i.putExtra("key_class_name",curClassName);
                i.putExtra("key_phase_id",phaseCode);
                String id = listKnowledge.get(_position).getId();
                String name = listKnowledge.get(_position).getName();
                // Falls back to the id when the row has no name, as with rows whose id was not in
                // map and is not "other".
                i.putExtra("key_knowledge_name",StringUtils.isEmpty(name)?id:name);
                i.putExtra("key_knowledge_id",id);
                // 1 marks a knowledge-point entry here; the student list sends 2 instead.
                i.putExtra("key_from",1);
                i.putExtra("key_subject_id",curSubjectIds);
                startActivity(i);
            }
        });
    }

    /**
     * Builds the popup on the first call and only shows it on later calls. The title's selected
     * state marks the popup as open and is cleared again when the popup is dismissed.
     */
    private void showHeaderFilterWindow(final List<FilterBean> classes) {
        if (headerFilterWindow == null) {
            headerFilterWindow = new HomeworkFilterPopupListWindow(ctx);
            headerFilterWindow.setAdapter(new QuickAdapter<FilterBean>(app, R.layout.item_list_popup, classes) {
                @Override
                protected void convert(BaseAdapterHelper helper, FilterBean item) {
                    helper.setText(android.support.design.R.id.text, item.getName());
                    if (item.isSelected()) {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }

                }
            });

            // The popup height is the screen height minus getNativeBarHeight and 50dp. For
            // example, 1920 − 100 − 150 (50dp at density 3) gives 1670 px.
            int screenHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() - MathUtils.dip2px(this, 50);
            headerFilterWindow.setHeight(screenHeight);

            headerFilterWindow.setWidth(UIhelper.getScreenWidth());
            headerFilterWindow.setSelector(R.color.transparent);
            headerFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    headerTitle.setSelected(false);
                    // Restores full window alpha when the popup closes.
                    headerFilterWindow.setWindowAlpha(1.0f);
                }
            });
            headerFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the class that is already selected only closes the popup. Otherwise
                    // the selection moves and the filter values follow. Both tabs are marked
                    // unloaded, so the visible tab reloads now and the other reloads when it is
                    // next opened.
                    FilterBean item = classes.get(position);
                    if (!item.isSelected()) {
                        for (FilterBean bean : classes) {
                            bean.setSelected(false);
                        }
                        item.setSelected(true);
                        curClassId = item.getCode();
                        curClassName = item.getName();
                        // The phase is read from classPhaseMap because a FilterBean carries only a
                        // code and a name.
                        phaseCode = classPhaseMap.get(curClassId);
                        headerTitle.setText(item.getName());
                        isUserInit = false;
                        isKnowledgeInit = false;
                        changeTab(curTab);

                    }
                    headerFilterWindow.dismiss();
                }


            });
        }
        headerTitle.setSelected(true);
        headerFilterWindow.showAsDropDown(header);
    }

    /**
     * 从服务器得到数据
     */
    public void getData(final String type) {
        // Both tabs first fetch the teacher's subjects for curClassId and join their codes into
        // curSubjectIds. The user tab then goes to getList; the knowledge tab first loads the
        // knowledge trees for phaseCode and those subjects into map, and only then requests
        // statistics.
        showLoadingDialog();

        // Every path either reaches getList, which hides the loading dialog, or hides the dialog
        // itself on failure, so the dialog never stays up.
        SubjectGetter.getTeacherSubject(curClassId, new SubjectGetter.GetListener() {
            @Override
            public void onCompleted(boolean result, List<SubjectGetter.ResultBean> o, String errorHint) {
                if(result){
                    List<String> subjectCodes = new ArrayList<>();
                    for(int i  = 0; i<o.size();i++){
                        subjectCodes.add(o.get(i).getCode());
                    }
                    // For example, subject codes 02 and 05 give "02,05", and no subjects give an
                    // empty string.
                    curSubjectIds = listToString(subjectCodes);
                    if(!TYPE_KNOWLEDGE.equals(type)){
                        getList(type);
                        return;
                    }

                    KnowledgeGetter.getAllKnowledgeList(phaseCode, subjectCodes, new KnowledgeGetter.GetAllListener() {
                        @Override
                        public void onAllCompleted(boolean b, List<KnowledgeListModel> knowledgeListModelList, String errorHint) {
                            // Flattens the inner data lists of every tree into one list, then
                            // indexes the result by code. A failed or empty load ends the chain
                            // without requesting statistics.
                            if(b && !CollectionUtils.isEmpty(knowledgeListModelList)){
                                List<KnowledgeInfo> tempTrueData = new ArrayList<KnowledgeInfo>();
                                for(int i=0;i<knowledgeListModelList.size();i++){
                                    tempTrueData.addAll(knowledgeListModelList.get(i).getData().getData());
                                }
                                for(int i=0;i<tempTrueData.size();i++){
                                    KnowledgeInfo item = tempTrueData.get(i);
                                    map.put(item.getCode(), item);
                                }

                                // Statistics are requested only after map is filled, because
                                // getList resolves knowledge rows through it.
                                getList(type);
                            } else {
                                hideLoadingDialog();
                            }

                        }

                        // The per-model callback is left empty; only the combined result drives
                        // loading.
                        @Override
                        public void onCompleted(boolean b, KnowledgeListModel knowledgeListModels, String errorHint) {

                        }

                        @Override
                        public void onStart() {

                        }
                    });
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Requests a single page of up to 900 rows for the current class, subjects and tab type, then
     * fills the list for that type. Exceptions during parsing are caught, and the loading dialog
     * is hidden in every outcome.
     */
    public void getList(final String type){

        // With no network, the user gets a toast and the dialog is hidden. The tab's loaded flag
        // stays false, so the next changeTab tries again.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            hideLoadingDialog();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("classId", curClassId);
        params.put("subject", curSubjectIds);
        params.put("type", type);
        params.put("page",1);
        params.put("limit",900);
        app.getClient().get(ctx, UrlConfig.CTB_GET_STATISTICS_LIST, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                    if(StringUtils.isJson(responseString)){
                        QuestionStatisticsModel questionStatisticsModel = gson.fromJson(responseString,
                                new TypeToken<QuestionStatisticsModel>(){}.getType());
                        // Only code 0 updates a list. Any other code keeps the previous content
                        // and flags.
                        if(questionStatisticsModel.getCode() == 0){
                            if(TYPE_KNOWLEDGE.equals(type)){
                                List<QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean> data = questionStatisticsModel.getData().getKnowledge().getData();
                                int size = data==null?0:data.size();
                                if(size>0){
                                    for(int i=0;i<size;i++){
                                        QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean dataBean = data.get(i);
                                        // Each statistics row is matched to a knowledge point by
                                        // id. The level decides how many parents are walked
                                        // through map to build a path joined with ">". For
                                        // example, a level 3 point C whose parent is B, which sits
                                        // under A, gives A>B>C. Levels outside 1 to 4 keep only
                                        // the name.
                                        KnowledgeInfo knowledgeInfo = map.get(dataBean.getId());
                                        if(knowledgeInfo !=null){
                                            String level = knowledgeInfo.getLevel();
                                            dataBean.setName(knowledgeInfo.getName());
                                            if("1".equals(level)){
                                                dataBean.setFullPathName(knowledgeInfo.getName());
                                            } else if("2".equals(level)){
                                                dataBean.setFullPathName(map.get(knowledgeInfo.getParentCode()).getName()
                                                        + ">" + knowledgeInfo.getName());
                                            } else if("3".equals(level)){
                                                KnowledgeInfo parentK = map.get(knowledgeInfo.getParentCode());
                                                dataBean.setFullPathName(map.get(parentK.getParentCode()).getName()
                                                        + ">" + parentK.getName() + ">" + knowledgeInfo.getName());
                                            } else if("4".equals(level)){
                                                KnowledgeInfo parentK = map.get(knowledgeInfo.getParentCode());
                                                KnowledgeInfo parentK2 = map.get(parentK.getParentCode());
                                                dataBean.setFullPathName(map.get(parentK2.getParentCode()).getName()
                                                        + ">" + parentK2.getName() + ">" + parentK.getName()
                                                        + ">" + knowledgeInfo.getName());
                                            }
                                        } else {
                                            // Rows not found in map keep the name sent by the
                                            // server, except the id "other", which gets a fixed
                                            // label for both name and path.
                                            if("other".equals(dataBean.getId())){
                                                dataBean.setName("其他");
                                                dataBean.setFullPathName("其他");
                                            }
                                        }
                                    }
                                }
                                // The list is cleared and refilled in place because the adapter
                                // and click handler hold this same list.
                                listKnowledge.clear();
                                if(data != null){
                                    listKnowledge.addAll(data);
                                }
                                knowledgeAdapter.setList(listKnowledge);
                                // The empty layout replaces the list when the response has no
                                // rows, including a null data list.
                                if(CollectionUtils.isEmpty(data)){
                                    emptyKnowledge.setVisibility(View.VISIBLE);
                                    lvKnowledge.setVisibility(View.GONE);
                                } else {
                                    emptyKnowledge.setVisibility(View.GONE);
                                    lvKnowledge.setVisibility(View.VISIBLE);
                                }
                                isKnowledgeInit = true;
                            } else {
                                List<QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean> data = questionStatisticsModel.getData().getUser().getData();
                                String firstName;
                                // The letter index is rebuilt from scratch on every student load.
                                alphaIndexer.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean studentScoreListModel = data.get(i);
                                    String name = studentScoreListModel.getName();
                                    // Pinyin is stored on each row first because both the
                                    // comparator and the letter index below read it. A null or
                                    // empty conversion is stored as "".
                                    String pinyin = PinYinUtils.getPingYin(name);
                                    if (StringUtils.isEmpty(pinyin)) {
                                        pinyin = "";
                                    }
                                    studentScoreListModel.setPinyin(pinyin);
                                }
                                try {
                                    Comparator c = new PinyinComparator();
                                    // If sorting throws, the rows stay in server order and the
                                    // letter index is still built from that order.
                                    Collections.sort(data, c);
                                } catch (Exception e) {
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean studentScoreListModel = data.get(i);
                                    String pinyin = studentScoreListModel.getPinyin();
                                    // Empty pinyin gets the letter Z. Those rows sort last, so
                                    // they become the Z entry only when no other student's pinyin
                                    // starts with z.
                                    if (pinyin.length() > 0) {
                                        firstName = pinyin.substring(0, 1).toUpperCase();
                                    } else {
                                        firstName = "Z";
                                    }
                                    studentScoreListModel.setFirstLetter(firstName);
                                    // Only the first index seen for each letter is kept, which
                                    // after sorting is where that letter's block begins.
                                    if (!alphaIndexer.containsKey(firstName))
                                        alphaIndexer.put(firstName, i);

                                }
                                // The index goes to quickBar before listUser is refilled; both
                                // describe the same sorted order.
                                quickBar.setAlphaIndexer(alphaIndexer);
                                listUser.clear();
                                listUser.addAll(data);
                                userAdapter.setList(listUser);
                                if(CollectionUtils.isEmpty(data)){
                                    emptyUser.setVisibility(View.VISIBLE);
                                    rlUserList.setVisibility(View.GONE);
                                } else {
                                    emptyUser.setVisibility(View.GONE);
                                    rlUserList.setVisibility(View.VISIBLE);
                                }
                                isUserInit = true;
                            }
                        }
                    }
                } catch (Exception e){

                }
                hideLoadingDialog();
            }
        });
    }

    /*
  * List 转String
  * @param list
   */
    private String listToString(List<String> list){
        // Joins the items with commas and no trailing comma. For example, a, b, c gives "a,b,c".
        // Null or empty input returns "".
        String result = "";

        StringBuilder sb = new StringBuilder();
        if(list!=null && list.size()>0)
        {
            for(int i=0;i<list.size();i++)
            {
                if (i < list.size() - 1)
                {
                    sb.append(list.get(i) + ",");
                }
                else
                {
                    sb.append(list.get(i));
                }
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * Orders students by their stored pinyin string with String.compareTo. Entries with empty
     * pinyin sort after all others.
     */
    private class PinyinComparator implements Comparator<Object> {

        /**
         * Casts both arguments, so the sorted list has to contain only UserInnerDataBean rows.
         */
        public int compare(Object o1, Object o2) {
            QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean entry1 = (QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean) o1;
            QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean entry2 = (QuestionStatisticsModel.DataBean.UserDataBean.UserInnerDataBean) o2;
            int flag = 0;

            boolean empty1 = StringUtils.isEmpty(entry1.getPinyin());
            boolean empty2 = StringUtils.isEmpty(entry2.getPinyin());
            if (empty1 || empty2) {
                // Two empty values compare equal. If only one is empty, it is the greater one; for
                // example, empty against "li" returns 1.
                flag = empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
            } else {
                // String.compareTo is case-sensitive, so upper-case pinyin sorts before
                // lower-case. For example, "Li" comes before "an".
                flag = entry1.getPinyin().compareTo(entry2.getPinyin());
            }
            return flag;

        }

    }
}
