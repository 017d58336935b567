/*
 * Shows the current user's classes and their students, and lets the user switch class, sort the
 * students, and send praise or criticism to one student or to a selected group through a bottom
 * dialog of appraisal items. The class list comes from the server or from a per-user
 * SharedPreferences cache. It is parsed into contactList, and the current class's students are
 * copied into studentList, which ContactAdapter displays. Appraisal items load into praiseItems
 * and critismItems, and one of those two lists is copied into appraiseItems for the dialog grid.
 * isEvaluateMuch switches between single and group mode. addEvaluate and addMuchEvaluate send the
 * request, update the counts locally and show a success dialog whose generated text can be passed
 * on to the share screen.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.iflytek.JXTMain;
import com.iflytek.eclass.adapters.ContactAdapter;
import com.iflytek.eclass.adapters.ContactClassAdapter;
import com.iflytek.eclass.adapters.EvaluateAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AppraiseItemModel;
import com.iflytek.eclass.models.ClazzStudentModel;
import com.iflytek.eclass.models.StudentGetModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.EvaluateDefineActivity;
import com.iflytek.eclass.views.HomepageSendShareActivity;
import com.iflytek.eclass.views.dialogs.ContactSuccessDialog;
import com.iflytek.eclass.views.dialogs.EditMultiLineDialog;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jsoup.helper.StringUtil;

public class ContactFragment extends BaseFragment {
    
    private View fragmentview; // 关联到contact_fragment.xml
    private Context context;
    private EClassApplication app;
    /**
     * Also the name of the private SharedPreferences file that holds the cached class and
     * appraisal JSON, so changing it makes the existing caches unreachable.
     */
    private static String TAG = "ContactFragment";
    /**
     * Key in the default SharedPreferences; while it is still true, showDialog shows the free-edit
     * guide tip once and then stores false.
     */
    public static String IS_EVALUATE_FIRST_SHOW = "is_evaluate_first_show";
    /**
     * Intent extra key under which goSendShare passes the share text built by
     * showEvalSuccessDialog.
     */
    public static String SHARE_CONTENT = "share_content";
    
    private XListView contactListView;
    /**
     * Message code posted 500 ms after each successful evaluation; myHandler then clears the
     * praise and criticism flags on every student.
     */
    private static final int REFRESH_ANIMA = 0x0;
    private LinearLayout classSelectionBtn;
    /**
     * Created once in onCreateView and reused. changePopupWindow shows it, and its own item,
     * outside-strip and touch listeners dismiss it.
     */
    public PopupWindow classSelectionWindow;
    public TextView classNameView;
    public ImageView class_img;
    private View headerView;
    
    //班级列表
    private List<ClazzStudentModel> contactList;
    //学生列表
    public List<StudentGetModel> studentList;
    /**
     * Built over the studentList instance. The code keeps that one list and changes it only with
     * clear and addAll, followed by notifyDataSetChanged.
     */
    public ContactAdapter contactAdapter;
    
    private Activity parentActivity;
    private SharedPreferences sp;
    private View evaluateDialogView;
    /**
     * -1 means no appraisal item is chosen. The dialog's confirm button sends only when this is
     * above zero, and showDialog resets it on each opening.
     */
    public int evaluateAppraiseId = -1;
    /**
     * Sent as appraiseItemName and placed in square brackets in the share text.
     */
    public String evaluateAppraiseName = "";
    private Dialog appraiseDialog;
    /**
     * Created inside createClassSelectionWindow. That must run before ContactListFromJson, because
     * ContactListFromJson refreshes this adapter.
     */
    private ContactClassAdapter classAdapter;
    private TextView classOutside;
    /**
     * praiseItems and critismItems hold the loaded items by type. appraiseItems is what the dialog
     * grid shows, and it is refilled from one of them whenever the dialog opens or the custom
     * editor returns.
     */
    private List<AppraiseItemModel> praiseItems;
    private List<AppraiseItemModel> critismItems;
    private List<AppraiseItemModel> appraiseItems;
    private EvaluateAdapter evaluateAdapter;
    private TextView evaluate_no_data;
    private GridView evaluateGridView;
    private LinearLayout evaluateMuchLay;
    private LinearLayout evaluateMuchTemplet;
    private LinearLayout evaluateMuchAppraise;
    private LinearLayout evaluateMuchCriti;
    private TextView evaluateTxt;
    /**
     * Set by the first successful appraisal request; while it is false, every showDialog call asks
     * the server again.
     */
    private boolean hasLoadedEvaluate = false;
    private ContactSuccessDialog mSuccessDialog;
    private EditMultiLineDialog mEditMultiLineDialog;
    
    /**
     * True while the class popup is open; it also picks between the pack-up and the more arrow
     * icons.
     */
    public boolean classesIsShowing;
    /**
     * True in group mode, where rows can be selected and the class switch is locked.
     */
    public boolean isEvaluateMuch;
    /**
     * Second list over the same parsed class objects, cleared and refilled on each parse.
     */
    public List<ClazzStudentModel> initData = new ArrayList<ClazzStudentModel>();
    public int sortIndex = 0;//排序规则----》0是班级自带顺序--》1是赞扬数量--》2是批评数量
    public String className = "";
    public String classId = "";
    /**
     * Index into contactList, reset to 0 when a new list is too short for it. goSendShare and
     * showEvalSuccessDialog also use it to index app.getClassList().
     */
    public int classIndex = 0;//当前班级
    
    /**
     * 1 or 3 means praise and 2 or 4 means criticism, as sent in the "type" request parameter.
     * processEvalReturn picks 3 or 4 when the custom item comes back without an id.
     */
    public int evaluateAppraiseType;
    /**
     * The student for a single evaluation, or the literal "much" when the dialog was opened for
     * the selected group.
     */
    String mStudentId;
    String mStudentName;
    /**
     * Share text built by showEvalSuccessDialog and read by goSendShare.
     */
    String mEvaluateContent;
    /**
     * Comma-joined names from the last group evaluation, shown through its success dialog.
     */
    private String studentNames = "";
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = activity;
        // The lists are created here, before onCreateView builds the adapters on them, and are
        // never reassigned later.
        contactList = new ArrayList<ClazzStudentModel>();
        studentList = new ArrayList<StudentGetModel>();
        praiseItems = new ArrayList<AppraiseItemModel>();
        critismItems = new ArrayList<AppraiseItemModel>();
        appraiseItems = new ArrayList<AppraiseItemModel>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragmentview = inflater.inflate(R.layout.contact_fragment, container, false);
        context = inflater.getContext();
        app = (EClassApplication) context.getApplicationContext();
        // The same private file holds "<userId>_contact_class" and "<userId>_evaluate_data", each
        // storing a raw server response.
        sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        headerView = fragmentview.findViewById(R.id.list_header_view);
        classNameView = (TextView) fragmentview.findViewById(R.id.currClass);//班级名称
        class_img = (ImageView) fragmentview.findViewById(R.id.class_img_tab);//班级切换背景
        classSelectionBtn = (LinearLayout) fragmentview.findViewById(R.id.contactbtn);//班级切换按钮
        contactListView = (XListView) fragmentview.findViewById(R.id.contact_list);
        contactListView.setPullRefreshEnable(true);//设置可下拉刷新
        contactListView.setPullLoadEnable(false);//设置不可上拉加载
        
        evaluateTxt = (TextView) fragmentview.findViewById(R.id.evaluate_much_txt);
        evaluateMuchLay = (LinearLayout) fragmentview.findViewById(R.id.evaluate_much);
        evaluateMuchTemplet = (LinearLayout) fragmentview.findViewById(R.id.evaluate_much_temp);
        evaluateMuchAppraise = (LinearLayout) fragmentview.findViewById(R.id.evaluate_much_appraise);
        evaluateMuchCriti = (LinearLayout) fragmentview.findViewById(R.id.evaluate_much_criti);
        //点评或取消点评
        evaluateMuchLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clicks that arrive while the fragment isn't visible are ignored.
                if(!ContactFragment.this.isVisible()){
                    return;
                }
                if(Util.isNetOn()){
                    // When the flag is false, setEvaluateCancelLay enters group mode; when it is
                    // true, setEvaluateMuchLay leaves it. In both cases refreshContactAdapter then
                    // clears every row's selection.
                    if(!isEvaluateMuch){
                        setEvaluateCancelLay();
                    }else{
                        setEvaluateMuchLay();
                    }
                    refreshContactAdapter();
                }else{
                    NetAlertEnum.NO_NET.showToast();
                }
            }
        });
        //赞扬
        evaluateMuchAppraise.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A group praise needs at least one selected student. The "much" student id makes
                // the dialog's confirm button call addMuchEvaluate.
                if(isHasSelected()){
                    showDialog(true, -1, "much", "");
                }else{
                    ToastUtil.showNoticeToast(context, getResources().getString(R.string.evaluate_much_tip));
                }
            }
        });
        //批评
        evaluateMuchCriti.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same check for group criticism; passing false makes the dialog load the
                // criticism items.
                if(isHasSelected()){
                    showDialog(false, -1, "much", "");
                }else{
                    ToastUtil.showNoticeToast(context, getResources().getString(R.string.evaluate_much_tip));
                }
            }
        });
        // Both start closed and in single mode for every new view.
        classesIsShowing = false;
        isEvaluateMuch = false;

        contactListView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onRefresh() {
                headerView.setVisibility(View.GONE);
                // In group mode a reload would rebuild studentList from freshly parsed objects and
                // lose every selection, so the refresh indicator is just stopped.
                if (!isEvaluateMuch) {
                    getContactListAsync();
                } else {
                    contactListView.stopRefresh();
                }
            }
            
            @Override
            public void onLoadMore() {
            }
        });
        
        // Must be built before the cached JSON below is parsed, because ContactListFromJson
        // notifies classAdapter, which this call creates.
        classSelectionWindow = createClassSelectionWindow(fragmentview,0);//创建班级切换窗体
        
        classSelectionBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(Util.isNetOn()){
                    changePopupWindow(v, classSelectionWindow, true);
                }else{
                    NetAlertEnum.NO_NET.showToast();
                }
            }
            
        });
        // Also has to exist before the cache parse, which calls
        // contactAdapter.notifyDataSetChanged.
        contactAdapter = new ContactAdapter(parentActivity,this,studentList);
        contactListView.setAdapter(contactAdapter);
        // The sentinel default means no cache. With a cache, the list shows at once and the header
        // is hidden. Without one, the header stays visible until the request below returns.
        String contact_class_info = sp.getString(app.getCurrentUser().getUserId() + "_contact_class", "**NO CONTENT**");
        if (!contact_class_info.equals("**NO CONTENT**")) {
            headerView.setVisibility(View.GONE);
            // A malformed cache, or an empty class array, throws inside the parse and is only
            // logged; the network request below still runs.
            try {
                ContactListFromJson(contact_class_info);
                classAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        // Runs even when the cache was used, and its success handler replaces both the list and
        // the cache.
        getContactListAsync();//获取班级
        
        //点评弹窗
        evaluateDialogView = parentActivity.getLayoutInflater().inflate(R.layout.evaluate_dialog, null);
        initEvaluateDialog();
        evaluate_no_data = (TextView) evaluateDialogView.findViewById(R.id.evaluate_no_data);
        evaluateAdapter = new EvaluateAdapter(parentActivity, appraiseItems, this);
        evaluateGridView = (GridView) evaluateDialogView.findViewById(R.id.evaluate_list);
        evaluateGridView.setAdapter(evaluateAdapter);
        // Loads the items up front; showDialog retries while hasLoadedEvaluate is still false.
        getEvaluateAsync();
        //返回上一页面
        fragmentview.findViewById(R.id.backV).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both back controls pop the fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        fragmentview.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                
            }
        });
        
        final TextView byNameView = (TextView) fragmentview.findViewById(R.id.by_name);
        final TextView byPraiseView = (TextView) fragmentview.findViewById(R.id.by_praise);
        final TextView byCritismView = (TextView) fragmentview.findViewById(R.id.by_crtism);
        
        final View leftBL = fragmentview.findViewById(R.id.leftLine);
        final View centerBL = fragmentview.findViewById(R.id.centerLine);
        final View rightBL = fragmentview.findViewById(R.id.rightLine);
        byNameView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each sort tab sets sortIndex, reorders studentList in place, scrolls back to the
                // top and shows the underline only under its own tab: 0 is the class's own order,
                // 1 the praise count, 2 the criticism count.
                sortIndex = 0;
                sortStudentList();
                contactAdapter.notifyDataSetChanged();
                contactListView.scrollTo(0, 0);
                centerBL.setVisibility(View.GONE);
                rightBL.setVisibility(View.GONE);
                leftBL.setVisibility(View.VISIBLE);
            }
        });
        
        byPraiseView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sortIndex = 1;
                sortStudentList();
                contactAdapter.notifyDataSetChanged();
                contactListView.scrollTo(0, 0);
                centerBL.setVisibility(View.VISIBLE);
                rightBL.setVisibility(View.GONE);
                leftBL.setVisibility(View.GONE);
            }
        });
        
        byCritismView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sortIndex = 2;
                sortStudentList();
                contactAdapter.notifyDataSetChanged();
                contactListView.scrollTo(0, 0);
                rightBL.setVisibility(View.VISIBLE);
                centerBL.setVisibility(View.GONE);
                leftBL.setVisibility(View.GONE);
            }
        });
        return fragmentview;
    }
    
    //初始化赞扬批评弹窗
    private void initEvaluateDialog() {
        // The dialog is built once and reused by every showDialog call.
        appraiseDialog = new Dialog(parentActivity, R.style.transparentFrameWindowStyle);
        appraiseDialog.setContentView(evaluateDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = appraiseDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Full-width, wrap-content window with its y offset set to the display height and the
        // main_menu_animstyle animation; touching outside cancels it.
        wl.y = parentActivity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appraiseDialog.onWindowAttributesChanged(wl);
        appraiseDialog.setCanceledOnTouchOutside(true);
    }
    //点评状态
    public void setEvaluateMuchLay() {
        // Leaves group mode. Class switching comes back only when there is more than one class,
        // the same rule ContactListFromJson and addMuchEvaluate apply.
        isEvaluateMuch = false;
        evaluateTxt.setText(getResources().getString(R.string.contact_fragment_evaluate));
        evaluateMuchTemplet.setVisibility(View.GONE);
        if(contactList.size() > 1){
            class_img.setVisibility(View.VISIBLE);
            classSelectionBtn.setClickable(true);
        }else{
            class_img.setVisibility(View.GONE);
            classSelectionBtn.setClickable(false);
        }
    }
    //取消点评
    public void setEvaluateCancelLay() {
        // Enters group mode and locks the class switch, so the selected rows can't be replaced by
        // another class's students.
        isEvaluateMuch = true;
        evaluateTxt.setText("取消");
        evaluateMuchTemplet.setVisibility(View.VISIBLE);
        classSelectionBtn.setClickable(false);
    }
    
    //刷新学生列表数据
    public void refreshContactAdapter() {
        // Clears the selection and both highlight flags on every student, so each mode change
        // starts with no marks.
        for (int y = 0; y < studentList.size(); y++) {
            studentList.get(y).setSelected(false);
            studentList.get(y).setCriticism(false);
            studentList.get(y).setPraise(false);
        }
        contactAdapter.notifyDataSetChanged();
    }
    
    //获取班级列表
    private void getContactListAsync() {
        // Returns with a toast when offline, silently when there is no user id, and with an error
        // toast when no token exists for the address.
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        if(TextUtils.isEmpty(app.getCurrentUser().getUserId())){
            return;
        }
        RequestParams params = new RequestParams();
        params.add("userId", app.getCurrentUser().getUserId());
        params.add("roleName", app.getCurrentUser().getRoleName());
        String address = UrlConfig.CLASSES_STUDENTS_URL;
        if(app.getToken(address) == null) {
            ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get( getActivity(),
                address,
                params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Throwable e) {
                // Both outcomes stop the pull refresh and hide the first-load header.
                contactListView.stopRefresh();
                if (headerView.getVisibility() == View.VISIBLE) {
                    headerView.setVisibility(View.GONE);
                }
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                contactListView.stopRefresh();
                if (headerView.getVisibility() == View.VISIBLE) {
                    headerView.setVisibility(View.GONE);
                }
                try {
                    // The cache is written only after the parse succeeds, so a response that
                    // throws while parsing is never stored.
                    ContactListFromJson(responseString);
                    sp.edit().putString(app.getCurrentUser().getUserId()
                            + "_contact_class", responseString).commit();
                    classAdapter.notifyDataSetChanged();
                    // The adapter's popup is shown only while the fragment is visible.
                    if (isHidden()) {
                        contactAdapter.dismissPop();
                    } else {
                        contactAdapter.showPop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    //初始化班级列表所有数据
    private void ContactListFromJson(String json) {
        // Dates in the class JSON use the "yyyy-MM-dd HH:mm:ss" pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").
                create();
        List<ClazzStudentModel> responseList = gson.fromJson(json,
                new TypeToken<List<ClazzStudentModel>>() {
                }.getType());
        contactList.clear();
        contactList.addAll(responseList);
        // Keeps the current class if it is still in range. For example, classIndex 2 with a new
        // list of two classes falls back to 0.
        if (classIndex >= contactList.size()) {
            classIndex = 0;
        }
        // With more than one class, the current one is marked selected and the switch is enabled;
        // otherwise the arrow is hidden and the switch disabled.
        if(contactList.size() > 1){
            setClassSelectState(classIndex);
            class_img.setVisibility(View.VISIBLE);
            classSelectionBtn.setClickable(true);
        }else{
            class_img.setVisibility(View.GONE);
            classSelectionBtn.setClickable(false);
        }
        initData.clear();
        initData.addAll(responseList);
        //显示班级信息
        ClazzStudentModel clazzStudent = contactList.get(classIndex);
        className = clazzStudent.getClassName();
        classId = clazzStudent.getClassId();
        classNameView.setText(clazzStudent.getClassName());
        // Takes the current class's students and applies the active sort. With sortIndex 0,
        // sortStudentList reloads them from contactList anyway.
        studentList.clear();
        studentList.addAll(clazzStudent.getStudentList());
        sortStudentList();
        contactAdapter.notifyDataSetChanged();
    }

    //创建班级切换窗体
    private PopupWindow createClassSelectionWindow(View parent,final int idx) {
        View popClassSelectionView = parentActivity.getLayoutInflater().inflate(R.layout.class_select_list, null);
        ListView userListView = (ListView) popClassSelectionView.findViewById(R.id.class_list);
        classOutside = (TextView) popClassSelectionView.findViewById(R.id.class_select_outside);
      
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int position,
                    long id) {
                // position indexes contactList directly, since classAdapter is built over that
                // list.
                classNameView.setText((contactList.get(position)).getClassName());
                List<StudentGetModel> mStudentList = new ArrayList<StudentGetModel>();
                // Takes the students of the first class whose id equals the clicked class's id.
                for(ClazzStudentModel classStudent : contactList) {
                    if(classStudent.getClassId().equals(contactList.get(position).getClassId())) {
                        mStudentList.addAll(classStudent.getStudentList());
                        break;
                    }
                }
                // Updates the selection marks, index, id and name before replacing the students,
                // so sortStudentList reads the new class.
                setClassSelectState(position);
                classIndex = position;
                classId = contactList.get(position).getClassId();
                className = contactList.get(position).getClassName();
                class_img.setBackgroundResource(R.drawable.group_ico_more_white);
                classesIsShowing = false;
                studentList.clear();
                studentList.addAll(mStudentList);
                sortStudentList();
                contactAdapter.notifyDataSetChanged();
                classSelectionWindow.dismiss();
                
            }
        });
        classAdapter = new ContactClassAdapter(parentActivity, this,contactList);
        userListView.setAdapter(classAdapter);
        classOutside.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the strip outside the list closes the popup and restores the more arrow.
                classOutside.setVisibility(View.GONE);
                class_img.setBackgroundResource(R.drawable.group_ico_more_white);
                classesIsShowing = false;
                classSelectionWindow.dismiss();
            }
        });
        
        // Focusable full-screen window, so it receives touches until it is dismissed.
        PopupWindow menu = new PopupWindow(popClassSelectionView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        menu.setTouchable(true);
        menu.setTouchInterceptor(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to the popup, so y < 0 is a touch above it. Only such
                // touches in the rightmost quarter of the real screen width close it, e.g. x > 810
                // on a 1080-pixel-wide screen. Every touch resets the icon and flag, and returning
                // false leaves the event to normal handling.
                if (event.getX() > Util.getRealScreenSize()[0] * 0.75
                        && event.getY() < 0) {
                    
                    classSelectionWindow.dismiss();
                }
                class_img.setBackgroundResource(R.drawable.group_ico_more_white);
                classesIsShowing = false;
                return false;
            }
        });
        menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background1));
        return menu;
    }
    
    private void changePopupWindow(View v, PopupWindow menu, boolean yOff) {
        // With yOff true, only the class window is handled and any other menu is left alone; with
        // yOff false, the given menu is simply dismissed.
        if (yOff) {
            if (menu == classSelectionWindow) {
                // Flips classesIsShowing and the arrow icon, then makes the outside strip visible
                // and shows the window anchored below the back view.
                if(!classesIsShowing){
                    class_img.setBackgroundResource(R.drawable.group_ico_packup_white);
                    classesIsShowing = true;
                }else{
                    class_img.setBackgroundResource(R.drawable.group_ico_more_white);
                    classSelectionWindow.dismiss();
                    classesIsShowing = false;
                }
                classOutside.setVisibility(View.VISIBLE);
                menu.showAsDropDown(fragmentview.findViewById(R.id.backV),0, 0);
            }
        } else {
            menu.dismiss();
        }
    }
    
    //列表排序
    public void sortStudentList() {
        // Does nothing when there are no classes or the current class has no students.
        if (contactList.size() > 0) {
            if (contactList.get(classIndex).getStudentList().size() > 0) {
                if (sortIndex == 0) {
                    // Sort 0 restores the class's own order by reloading its student list from
                    // contactList, clearing both highlight flags on the way.
                    List<StudentGetModel> students = contactList.get(classIndex).getStudentList();
                    studentList.clear();
                    for (StudentGetModel student : students) {
                        student.setPraise(false);
                        student.setCriticism(false);
                    }
                    studentList.addAll(students);
                } else {
                    // Selection sort in descending order of the count: each pass takes the unused
                    // student with the largest count, and the strict > keeps the earlier student
                    // first on ties. For example, up counts [2,5,2] give the order of indexes 1,
                    // 0, 2.
                    List<StudentGetModel> sortList = new ArrayList<StudentGetModel>();
                    // Marks indexes already moved into sortList.
                    boolean mList[] = new boolean[studentList.size()];
                    int index = -1;
                    for (int i = 0; i < studentList.size(); i++) {
                        // Starts at -1 so that students with a count of 0 are still picked.
                        long max = -1l;
                        for (int y = 0; y < studentList.size(); y++) {
                            if (sortIndex == 1) {
                                if (!mList[y] && studentList.get(y).getUpCount() > max) {
                                    max = studentList.get(y).getUpCount();
                                    index = y;
                                }
                            } else {
                                if (!mList[y] && studentList.get(y).getDownCount() > max) {
                                    max = studentList.get(y).getDownCount();
                                    index = y;
                                }
                            }
                        }
                        mList[index] = true;
                        sortList.add(studentList.get(index));
                    }
                    studentList.clear();
                    // Highlight flags are cleared in both branches, so re-sorting drops any
                    // pending praise or criticism marks.
                    for(StudentGetModel student : sortList){
                        student.setPraise(false);
                        student.setCriticism(false);
                    }
                    studentList.addAll(sortList);
                }
            }
        }
    }
    
    //显示点评弹窗
    public void showDialog(final boolean isPraise,final int position, final String studentId,String studentName) {
        // Kept in fields for addEvaluate and for the success dialog's text.
        mStudentId = studentId;
        mStudentName = studentName;
        ProgressBar progressbar = (ProgressBar) evaluateDialogView.findViewById(R.id.progress);
        LinearLayout evaluate_sure = (LinearLayout) evaluateDialogView.findViewById(R.id.evaluate_sure);
        TextView evaluate_cancel = (TextView) evaluateDialogView.findViewById(R.id.evaluate_cancel);
        final LinearLayout evaluate_say = (LinearLayout) evaluateDialogView.findViewById(R.id.evaluate_say);
        // The guide tip waits 100 ms, after the dialog below is shown, and appears only while
        // IS_EVALUATE_FIRST_SHOW is still true.
        evaluate_say.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isFirstShow = sf.getBoolean(IS_EVALUATE_FIRST_SHOW, true);
                if(isFirstShow){
                    PopupwindowUtil.showPopupwindow(context, R.drawable.popwindow_up_right, R.string.guide_free_edit, 5, evaluate_say);
                    sf.edit().putBoolean(IS_EVALUATE_FIRST_SHOW, false).commit();
                }
            }
        }, 100);
        
        TextView evaluate_txt = (TextView) evaluateDialogView.findViewById(R.id.evaluate_txt);
        ImageView evaluate_img = (ImageView) evaluateDialogView.findViewById(R.id.evaluate_img);
        
        // appraiseItems holds the same objects as praiseItems or critismItems, so clearing the
        // marks here also unmarks them in those lists before the grid is refilled.
        for (int i = 0; i < appraiseItems.size(); i++) {
            appraiseItems.get(i).setSelected(false);
        }
        // Forces a fresh pick; until the id is positive, confirm only shows the evaluate_empty
        // toast.
        evaluateAppraiseId = -1;
        appraiseItems.clear();
        if (isPraise) {
            appraiseItems.addAll(praiseItems);
            evaluate_txt.setText(getResources().getString(R.string.contact_fragment_praise));
            evaluate_img.setImageResource(R.drawable.comm_title);
        } else {
            appraiseItems.addAll(critismItems);
            evaluate_txt.setText(getResources().getString(R.string.contact_fragment_criti));
            evaluate_img.setImageResource(R.drawable.criti_title);
        }
        // Listeners are set again on every call so they capture this call's isPraise and
        // studentId.
        evaluate_say.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                evaluateEdit(isPraise);
            }
        });
        evaluate_sure.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(Util.isNetOn()){
                    if (evaluateAppraiseId > 0) {
                        // The "much" id sends to the selected group; any other id sends to the
                        // single student stored in mStudentId.
                        if(!studentId.equals("much")) {
                            addEvaluate(evaluateAppraiseType, evaluateAppraiseId);
                        } else {
                            addMuchEvaluate(evaluateAppraiseType,evaluateAppraiseId);
                        }
                    } else {
                        ToastUtil.showNoticeToast(parentActivity, getResources().getString(R.string.evaluate_empty));
                    }
                }else{
                    NetAlertEnum.NO_NET.showToast();
                }
            }
        });
        
        evaluate_cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                appraiseDialog.dismiss();
            }
        });
        appraiseDialog.show();
        // Retries loading the items when no request has succeeded yet.
        if (!hasLoadedEvaluate) {
            getEvaluateAsync();
        }
    }
    /**
     * 自定义点评
     */
    public void evaluateEdit(boolean isIndividual) {
        // Opens the custom appraisal editor: request 1 with type 3 and the praise items, or
        // request 2 with type 4 and the criticism items. Names and ids are passed in list order,
        // and onActivityResult reads the returned removal list as positions in the same list.
        Intent intentE = new Intent(parentActivity,EvaluateDefineActivity.class);
        intentE.putExtra("ownnerId", app.getCurrentUser().getUserId());//点评人ID

        if (isIndividual) {
            intentE.putExtra("type", 3); // 单独添加点评
            String[] appraisItems = new String[praiseItems.size()];
            ArrayList<Integer> appraisItemsId = new ArrayList<Integer>();
            for (int i = 0; i < praiseItems.size(); i++) {
                appraisItems[i] = praiseItems.get(i).getAppraiseName();
                appraisItemsId.add(praiseItems.get(i).getAppraiseId());
            }
            intentE.putExtra("items", appraisItems);
            intentE.putExtra("itemsId", appraisItemsId);
            startActivityForResult(intentE, 1);
        } else {
            intentE.putExtra("type", 4); // 单独添加点评
            String[] appraisItems = new String[critismItems.size()];
            ArrayList<Integer> appraisItemsId = new ArrayList<Integer>();
            for (int i = 0; i < critismItems.size(); i++) {
                appraisItems[i] = critismItems.get(i).getAppraiseName();
                appraisItemsId.add(critismItems.get(i).getAppraiseId());          
            }
            intentE.putExtra("items", appraisItems);
            intentE.putExtra("itemsId", appraisItemsId);
            startActivityForResult(intentE, 2);
        }
    }
    /**
     * 自定义点评添加完成回调
     */
    public void evaluateCallback(int appraiseItemId){
        // Chooses group or single sending from the mode flag, not from the dialog's student id.
        if (!isEvaluateMuch) {
            addEvaluate(evaluateAppraiseType,appraiseItemId);
        } else {
            addMuchEvaluate(evaluateAppraiseType,appraiseItemId);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no Intent is ignored.
        if(data==null){
            return;
        }
        Bundle bundle = data.getExtras();

        boolean hasEvaluate = bundle.getBoolean("has_evaluate", false);
        bundle.getBoolean("has_add_to_templ", false);
        ArrayList<String> addAppraisList =  bundle.getStringArrayList("defined_appraise_item");
        ArrayList<Integer> rmAppraisList = bundle.getIntegerArrayList("defined_appraise_list");
        // The removal positions are sorted ascending as numbers before being logged.
        Collections.sort(rmAppraisList, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                Double t0 = new Double((Integer)o1);
                Double t1 = new Double((Integer)o2);
                
                return t0.compareTo(t1);
            }
        });
        LogUtil.debug("apppraise", rmAppraisList.toString());
        AppraiseItemModel mAppraisItem = null;
        // With nothing added and nothing removed, the item lists stay as they are and only
        // processEvalReturn runs.
        if (addAppraisList.size() > 0 || rmAppraisList.size() > 0) {
            Gson gson =new Gson();
            switch (requestCode) {
                case 1:                             
                    // Walks the original positions. index counts the items removed so far, so i -
                    // index is an item's current position. For example, [a,b,c,d] with positions
                    // {1,3} removes b at 1, then d at 3-1=2, leaving [a,c]. Removing a selected
                    // item resets evaluateAppraiseId to -1.
                    int index = 0;
                    int praiseCount = praiseItems.size();
                    for(int i = 0; i < praiseCount; i++){
                        if(rmAppraisList.contains(i)){
                            if(praiseItems.get(i - index).isSelected()){
                                evaluateAppraiseId = -1;
                            }
                            praiseItems.remove(i - index);
                            index++;
                        }
                    }
                    if(addAppraisList.size() > 0) {
                        // Each new item goes to the front, so adding [x,y] gives a list starting
                        // y, x, and the id, name and type fields hold y's values. The loop below
                        // then marks only the front item as selected, which matches those fields.
                        for (int k = 0; k < addAppraisList.size(); k++) {
                            mAppraisItem = gson.fromJson(addAppraisList.get(k), AppraiseItemModel.class);
                            evaluateAppraiseId = mAppraisItem.getAppraiseId();
                            evaluateAppraiseName = mAppraisItem.getAppraiseName();
                            evaluateAppraiseType = mAppraisItem.getAppraiseType();
                            praiseItems.add(0, mAppraisItem);
                        }
                        for(int j = 0; j < praiseItems.size(); j++){
                            if(j == 0){
                                praiseItems.get(j).setSelected(true);
                            }else{
                                praiseItems.get(j).setSelected(false);
                            }
                        }
                    }
                    // The dialog grid now shows the edited praise list.
                    appraiseItems.clear();
                    appraiseItems.addAll(praiseItems);
                    this.processEvalReturn(hasEvaluate, bundle, requestCode);
                    break;
                    
                case 2:                    
                    // Same removal and insertion as request 1, applied to the criticism list.
                    int index1 = 0;
                    int critismCount = critismItems.size();
                    for(int i = 0; i < critismCount; i++){
                        if(rmAppraisList.contains(i)){
                            if(critismItems.get(i - index1).isSelected()){
                                evaluateAppraiseId = -1;
                            }
                            critismItems.remove(i - index1);
                            index1++;
                        }
                    }
                    if(addAppraisList.size() > 0) {
                        for (int k = 0; k < addAppraisList.size(); k++) {
                            mAppraisItem = gson.fromJson(addAppraisList.get(k), AppraiseItemModel.class);
                            evaluateAppraiseId = mAppraisItem.getAppraiseId();
                            evaluateAppraiseName = mAppraisItem.getAppraiseName();
                            evaluateAppraiseType = mAppraisItem.getAppraiseType();
                            critismItems.add(0, mAppraisItem);
                        }
                        for(int j = 0; j < critismItems.size(); j++){
                            if(j == 0){
                                critismItems.get(j).setSelected(true);
                            }else{
                                critismItems.get(j).setSelected(false);
                            }
                        }
                    }
                    appraiseItems.clear();
                    appraiseItems.addAll(critismItems);
                    this.processEvalReturn(hasEvaluate, bundle, requestCode);
                    break;

                default:
                    break;
            }
        } else {
            this.processEvalReturn(hasEvaluate, bundle, requestCode);
        }

    }

    /**
     * 点评内容处理或滑动到合适位置
     * @param hasEvaluate 是否进入点评
     * @param bundle
     * @param requestCode
     */
    private void processEvalReturn(boolean hasEvaluate, Bundle bundle, int requestCode){
        // When the editor returns without an evaluation, the grid is refreshed and scrolled to the
        // top so a new front item is visible.
        if(!hasEvaluate){
            evaluateAdapter.notifyDataSetChanged();
            evaluateGridView.smoothScrollToPosition(0);
        }else{
            // define_content becomes the item name that is sent and shown in the share text.
            int define_appraiseId = bundle.getInt("define_appraiseId");
            this.evaluateAppraiseName = bundle.getString("define_content");

            //点评状态返回
            appraiseDialog.dismiss();
            switch (requestCode) {
                case 1:
                    // Example: request 2 with define_appraiseId -1 gives type 4 and item id 0;
                    // request 1 with id 7 gives type 1 and item id 7.
                    this.evaluateAppraiseType = define_appraiseId == -1? 3: 1;
                    break;
                case 2:
                    this.evaluateAppraiseType = define_appraiseId == -1? 4: 2;
                    break;
                default:
                    break;
            }
            evaluateCallback(define_appraiseId == -1? 0: define_appraiseId);

        }
    }
    
    /**
     * 获取点评项列表
     */
    private void getEvaluateAsync() {
        // Same guards as getContactListAsync: offline, missing user id, missing token.
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        
        if(TextUtils.isEmpty(app.getCurrentUser().getUserId())){
            return;
        }
        RequestParams params = new RequestParams();
        params.add("userId", app.getCurrentUser().getUserId());
        String address = UrlConfig.APPRAISE_URL;
        if(app.getToken(address) == null) {
            ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(getActivity(), address, params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Throwable e) {
                evaluateGridView.setVisibility(View.VISIBLE);
                String contact_class_info = sp.getString(app.getCurrentUser().getUserId()
                        + "_evaluate_data", "**NO CONTENT**");
                // On failure, falls back to the response cached by an earlier success. With no
                // cache, the grid is replaced by the no-data text.
                if (!contact_class_info.equals("**NO CONTENT**")) {
                    Gson gson = new Gson();
                    Map<Integer, List<AppraiseItemModel>>  responseList = gson.fromJson(
                            contact_class_info,
                            new TypeToken<Map<Integer, List<AppraiseItemModel>>>(){}.getType());
                    // The response is a JSON object keyed by type. Key 1 fills praiseItems, and
                    // any other key fills critismItems.
                    for(Integer keyType: responseList.keySet()){
                        if(keyType == 1) {
                            praiseItems.clear();
                            praiseItems.addAll(responseList.get(keyType));
                        }else {
                            critismItems.clear();
                            critismItems.addAll(responseList.get(keyType));
                        }
                    }
                } else {
                    evaluate_no_data.setVisibility(View.VISIBLE);
                    evaluateGridView.setVisibility(View.GONE);
                }
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                evaluate_no_data.setVisibility(View.GONE);
                evaluateGridView.setVisibility(View.VISIBLE);
                try {
                    // Set before parsing, so a response that fails to parse still stops the
                    // retries from showDialog.
                    hasLoadedEvaluate = true;
                    Gson gson = new Gson();
                    Map<Integer, List<AppraiseItemModel>>  responseList = gson.fromJson(
                            responseString,
                            new TypeToken<Map<Integer, List<AppraiseItemModel>>>(){}.getType());
                    
                    for(Integer keyType: responseList.keySet()){
                        if(keyType == 1) {
                            praiseItems.clear();
                            praiseItems.addAll(responseList.get(keyType));
                        }else {
                            critismItems.clear();
                            critismItems.addAll(responseList.get(keyType));
                        }
                    }
                    // The raw response is cached for the failure fallback above.
                    sp.edit().putString(app.getCurrentUser().getUserId()
                            + "_evaluate_data", responseString).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 点评
     * **/
    private void addEvaluate(final int type,int appraiseItemId) {
        // The dialog closes before the request; on failure the user only gets an error toast.
        appraiseDialog.dismiss();
        RequestParams params = new RequestParams();
        params.add("studentId", mStudentId);
        params.add("teacherId", app.getCurrentUser().getUserId());
        params.add("type", type+"");//评论类型（1、3为赞扬；2、4为批评）
        params.add("appraiseItemId", appraiseItemId+"");
        params.add("appraiseItemName", evaluateAppraiseName);
        String address = UrlConfig.APPRAISE_ADD_URL;
        if(app.getToken(address) == null) {
            ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(getActivity(), address, params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Throwable e) {
                appraiseDialog.dismiss();
                ToastUtil.showErrorToast(context, "点评失败");
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                // Locally adds one to the matching student's total and daily counts and flags it
                // for the adapter's highlight; every other student is unflagged. Types 1 and 3
                // count as praise, 2 and 4 as criticism.
                for (StudentGetModel student : studentList) {
                    if (student.getUserId().equals(mStudentId)) {
                        if(type==1 || type==3){
                            student.setUpCount(student.getUpCount() + 1);
                            student.setDayUp(student.getDayUp() + 1);
                            student.setPraise(true);
                            student.setCriticism(false);
                        }else if(type==2 || type==4){
                            student.setDownCount(student.getDownCount() + 1);
                            student.setDayDown(student.getDayDown() + 1);
                            student.setCriticism(true);
                            student.setPraise(false);
                        }
                    } else {
                        student.setPraise(false);
                        student.setCriticism(false);
                    }
                }
                contactAdapter.notifyDataSetChanged();
                // After 500 ms, REFRESH_ANIMA clears those flags again in the models.
                Message message = new Message();
                message.what = REFRESH_ANIMA;
                myHandler.sendMessageDelayed(message, 500);
                // Cancel only closes the dialog; confirm opens the share screen with
                // mEvaluateContent.
                showEvalSuccessDialog(type, mStudentName,new DialogInterface.OnClickListener() {
                     
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                     
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSendShare();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
    
    /**
     * 多人点评
     * **/
    private void addMuchEvaluate(final int type,int appraiseItemId) {
        // Ids and names of the selected students are joined with commas in list order, e.g. ids a
        // and b become "a,b", and sent as one studentId parameter.
        ArrayList<String> studentId = new ArrayList<String>();
        ArrayList<String> studentName = new ArrayList<String>();
        for(int i = 0; i < studentList.size(); i++) {
            if(studentList.get(i).isSelected()) {
                studentId.add(studentList.get(i).getUserId());
                studentName.add(studentList.get(i).getUserName());
            }
        }
        studentNames = StringUtil.join(studentName, ",");
        String studentIds = StringUtil.join(studentId, ",");
        
        appraiseDialog.dismiss();
        RequestParams params = new RequestParams();
        params.add("studentId", studentIds);
        params.add("teacherId", app.getCurrentUser().getUserId());
        params.add("type", type + "");
        params.add("appraiseItemId", appraiseItemId + "");
        params.add("appraiseItemName", evaluateAppraiseName);
        String address = UrlConfig.APPRAISE_ADD_URL;
        if(app.getToken(address) == null) {
            ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(getActivity(), address, params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Throwable e) {
                appraiseDialog.dismiss();
                ToastUtil.showErrorToast(context, "点评失败");
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                // Same count and flag update as addEvaluate, applied to every selected student.
                for (StudentGetModel student : studentList) {
                    if (student.isSelected()) {
                        if(type==1 || type==3){
                            student.setUpCount(student.getUpCount() + 1);
                            student.setDayUp(student.getDayUp() + 1);
                            student.setPraise(true);
                            student.setCriticism(false);
                        }else if(type==2 || type==4){
                            student.setDownCount(student.getDownCount() + 1);
                            student.setDayDown(student.getDayDown() + 1);
                            student.setCriticism(true);
                            student.setPraise(false);
                        }
                    } else {
                        student.setPraise(false);
                        student.setCriticism(false);
                    }
                }
                
                // Leaves group mode the same way setEvaluateMuchLay does, and also asks the host
                // to show its bottom tab, which needs context to be a JXTMain.
                isEvaluateMuch = false;
                if(contactList.size() > 1){
                    class_img.setVisibility(View.VISIBLE);
                    classSelectionBtn.setClickable(true);
                }else{
                    class_img.setVisibility(View.GONE);
                    classSelectionBtn.setClickable(false);
                }
                evaluateTxt.setText(getResources().getString(R.string.contact_fragment_evaluate));
                evaluateMuchTemplet.setVisibility(View.GONE);
                ((JXTMain)context).showBottomTab();
                contactAdapter.notifyDataSetChanged();
                Message message = new Message();
                message.what = REFRESH_ANIMA;
                myHandler.sendMessageDelayed(message, 500);
                showEvalSuccessDialog(type,studentNames, new DialogInterface.OnClickListener() {
                     
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                     
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goSendShare();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
    
    //跳转到分享发送页
    private void goSendShare(){
        Intent intent = new Intent();
        intent.setClass(context, HomepageSendShareActivity.class);
        // The class id and name come from app.getClassList() at classIndex. An empty class list
        // shows the exception notice, and nothing is started.
        intent.putExtra(SHARE_CONTENT, mEvaluateContent);
        intent.putExtra("from_type", "from_share");
        if(CollectionUtils.isEmpty(app.getClassList())){
            UIhelper.showClassListException(context);
            return;
        }
        intent.putExtra("current_class_id", app.getClassList().get(classIndex).getClassId());
        intent.putExtra("current_class_name", app.getClassList().get(classIndex).getClassName());
        context.startActivity(intent);
    }
    
    //设置班级切换的Item选中状态
    private void setClassSelectState(int n) {
        // Marks only the class at n as selected; an n outside the list leaves every class
        // unselected.
        for (int i = 0; i < contactList.size(); i++) {
            if (i != n) {
                contactList.get(i).setSelected(false);
            } else {
                contactList.get(i).setSelected(true);
            }
        }
    }
    
    //多人点评的有效性验证
    private boolean isHasSelected(){
        // Returns false for an empty list; the loop stops at the first selected student.
        boolean isHas=false;
        for(int i = 0; i < studentList.size(); i++){
            if(studentList.get(i).isSelected()){
                isHas = true;
                break;
            }
        }
        return isHas;
    }
    
    private void showEditMultiLineDialog(String title, String value, String hint, DialogInterface.OnClickListener ensureClick, 
            DialogInterface.OnClickListener cancelClick){
        // Cancels any earlier instance first, so only one edit dialog exists at a time.
        DialogUtil.cancelDialog(mEditMultiLineDialog);
        mEditMultiLineDialog = DialogUtil.createEditMultiLineDialog(getActivity(), title, value, hint, ensureClick, cancelClick, null);
        mEditMultiLineDialog.show();
    }
    
    //显示点评成功弹窗并生成分享内容
    private void showEvalSuccessDialog(int type, String studentName,
                                      DialogInterface.OnClickListener cancelClick, DialogInterface.OnClickListener confirmClick){
        // Makes the window pan, not resize, when a keyboard opens.
        parentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移窗口内容
        // Cancels the previous success dialog so only one is shown.
        DialogUtil.cancelDialog(mSuccessDialog);
        mSuccessDialog = DialogUtil.createContSuccessDialog(getActivity(), cancelClick, confirmClick);
        mSuccessDialog.show();
        // The text is built after the dialog is shown. When the app's class list is empty, the
        // method returns first and mEvaluateContent keeps its previous value.
        String appraiseContent = evaluateAppraiseName;
        if(CollectionUtils.isEmpty(app.getClassList())){
            UIhelper.showClassListException(context);
            return;
        }
        String subject = app.getClassList().get(classIndex).getSubjectName();
        if(subject != null && subject != ""){
            subject = "(" + subject + ")";
        }
        if(type==1 || type==3) {
            String content = context.getResources().getString(R.string.contact_fragment_praise_add_contnet);
            String content2 = context.getResources().getString(R.string.praise_success_perfor_content);
            // The first template is formatted with two empty strings, followed by the name
            // template with the student name or names, then the item name in square brackets and
            // the closing text. ToDBC turns full-width characters in the whole result into ASCII.
            content = String.format(content, "", "") + String.format(content2, studentName);
            mEvaluateContent = ToDBC(content + "[" + appraiseContent + "]" + context.getResources().getString(R.string.contact_fragment_praise_contnet));
        }else{
            String content = context.getResources().getString(R.string.contact_fragment_critism_add_contnet);
            String content2 = context.getResources().getString(R.string.critism_success_perfor_content);
            content = String.format(content, "", "") + String.format(content2, studentName);
            mEvaluateContent = ToDBC(content + "[" + appraiseContent + "]" + context.getResources().getString(R.string.contact_fragment_critism_success));
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter's popup follows the fragment's visibility, just as it does after the class
        // list loads.
        if (hidden) {
            contactAdapter.dismissPop();
        } else {
            contactAdapter.showPop();
        }
    }
    
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The edit, success and evaluation dialogs are closed here.
        DialogUtil.cancelDialog(mEditMultiLineDialog);
        DialogUtil.cancelDialog(mSuccessDialog);
        DialogUtil.cancelDialog(appraiseDialog);
    }


    /**
     * Created with no explicit Looper, so it is bound to the thread that builds the fragment, and
     * handleMessage runs there. Only REFRESH_ANIMA is acted on.
     */
    Handler myHandler=new Handler() {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
            case REFRESH_ANIMA:
                // Clears the highlight flags set by the two success handlers.
                for(int y = 0; y < studentList.size(); y++) {
                    studentList.get(y).setCriticism(false);
                    studentList.get(y).setPraise(false);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    //全角字符转半角
    private String ToDBC(String input) {
        // Maps the ideographic space (12288, U+3000) to an ASCII space, and the full-width forms
        // 65281..65374 (U+FF01..U+FF5E) to ASCII 33..126 by subtracting 65248. For example, a
        // full-width 'Ａ' (65313) becomes 65, 'A'. Other characters stay as they are.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i]== 12288) {//空格
                c[i] = (char) 32; 
                continue;
            }
            if (c[i]> 65280&& c[i]< 65375) {
                c[i] = (char) (c[i] - 65248);
            } 
        }
        return new String(c);
    }

    @Override
    public int onBackKeyPressed() {
        // 多人点评状态下返回键先退出点评状态
        if(this.isEvaluateMuch){
            this.setEvaluateMuchLay();
            refreshContactAdapter();
            return 0;
        }
        return -1;
    }
    
}
