/*
 * Builds and drives the apps screen: a grid of app groups (system apps, the user's apps, and an
 * optional app-store group) that is filled first from a per-host disk cache and then from the
 * presenter's loadComplete callback. Tapping a tile routes by terminal type: in-app screens and
 * fragments, H5 pages opened through the presenter, or separate APKs that are launched, or offered
 * for download or upgrade when missing or outdated. APK downloads go through the shared
 * RemoteManager, whose observer posts progress, completion and error messages to a
 * weakly-referencing handler. That handler updates the tiles' progress bars and starts the
 * install. groupEntities is the single list that the cache loader, update(), the handler and the
 * click listeners all read and mutate before calling notifyDataSetChanged.
 */
package com.iflytek;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.GroupLayoutManager;
import cn.com.belterix.appstore.GroupedListAdapter;
import cn.com.belterix.appstore.LoadAppPresenter;
import cn.com.belterix.appstore.LoadContract;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.courseelective.CourseElectiveCourseListActivity;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.google.zxing.CaptureActivity;
import com.iflytek.clouddisk.activity.CloudDiskBeikeActivity;
import com.iflytek.clouddisk.activity.CloudDiskClassRecordActivity;
import com.iflytek.clouddisk.activity.CloudDiskWeikeActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.activity.HomeWorkActivity;
import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ClassRecordView;
import com.iflytek.eclass.views.CloudBeikeView;
import com.iflytek.eclass.views.CloudWeikeView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.iflytekonlinedisk.IflytekOnlineDiskActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.wrongquestion.WrongQuestionMainView;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the View side of LoadContract: the presenter created in onCreate calls back into
 * loadComplete, finishSwap and openH5App.
 */
public class JXTAppFragment extends BaseFragment implements LoadContract.View{
    // 我的应用
    private static final String ID_MY_APP = "2";

    /**
     * Minimum gap between automatic refreshes in onResume, in milliseconds: 2 * 60 * 1000 =
     * 120000, i.e. two minutes.
     */
    private static final int MIN_INTERVAL = 2 * 60 * 1000;

    // 系统应用
    private static final String ID_SYS_APP = "1";

    /**
     * Tiles with this type match none of the checks in onChildClick, so they fall through to the
     * final id-based switch.
     */
    private static final String APP_TERMINAL_TYPE_WEB = "web";

    private static final String APP_TERMINAL_TYPE_NATIVE = "android";

    private static final String APP_TERMINAL_TYPE_H5 = "h5";

    private static final String APP_TERMINAL_TYPE_APK = "install";

    private static final String CLOUD_APP = "cloud";

    /**
     * The three MSG_ codes are the what values MHandler dispatches on; MSG_INSTALL_APK is also
     * passed to getQueuedRemotes when looking up download jobs.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;

    public static final int MSG_INSTALL_APK = 7;

    public static final int MSG_NOTIFY_NET_ERROR = 8;

    private RecyclerView mGrid;

    private GroupedListAdapter mGridAdapter;

    private BaseActivity mainActivity;

    /**
     * Group slots are positional: index 0 holds system apps, index 1 holds the user's apps, and
     * loadCacheApps may append a third group with id "-1" that the header click treats as the
     * app-store entry.
     */
    List<GroupEntity<ClassApp>> groupEntities = new ArrayList<>(3);

    private AppContext appContext = AppContext.getInstance();

    /**
     * Set in onCreate to "app_cache" plus the current host id, so each host reads and writes its
     * own cached app list.
     */
    private String APP_CACHE_NAME = "";

    /**
     * Rebuilt from scratch in loadCacheApps and loadComplete; holds the apps whose isSysApp() is
     * true.
     */
    private ArrayList<ClassApp> sysAppList = new ArrayList<ClassApp>();

    /**
     * Locally defined APK apps keyed by their id; filled once in loadThirdApp and used by init()
     * to replace server entries that carry the matching display name.
     */
    private ArrayMap<String,ClassApp> thirdAppMap = new ArrayMap<>(6);

    private SettingManager setting;

    private CacheUtils cacheUtils;

    /**
     * Hold the installed and listed version strings from the most recent openApkWithCheckUpdate
     * call; empty when the package is not found or no version is listed.
     */
    private String localVersionName = "";
    private String versionName = "";

    /**
     * Kept as a field so MHandler can hide the cancel prompt once the matching download reaches
     * 100 percent.
     */
    private FoxConfirmDialog cancleDilaog;

    private LoadContract.Presenter presenter;

    private XmppMsgController msgController;

    /**
     * Order matters here: thirdAppMap is filled before anything can call init(), and the observer
     * registered with the RemoteManager is removed again in onDestroy, so the two calls must stay
     * paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadThirdApp();
        mainActivity = (BaseActivity) getActivity();
        presenter = new LoadAppPresenter(this);
        // Depends on AppContext already holding a logged-in host; the id is part of the cache key
        // used by loadCacheApps.
        APP_CACHE_NAME = "app_cache"+AppContext.getInstance().getHost().getId();
        setting = appContext.getSettingManager();
        cacheUtils = appContext.getCacheUtils();
        appContext.getRemoteManager().registerRemoteObserver(observer);
        msgController = XmppMsgController.Factory.create(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this deregistration the manager would keep calling an observer whose handler
        // points at a destroyed fragment.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    /**
     * Refreshes from the presenter only while the app view is the current view type, and at most
     * once per MIN_INTERVAL.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(appContext.currViewType == ViewType.APP){
            long c = System.currentTimeMillis();
            // lastRefreshTime starts at 0, so the first resume always refreshes; e.g. a resume
            // 90000 ms after the last refresh returns here, while one at 130000 ms proceeds.
            // resetRefreshStatus sets it back to 0 to force the next resume to refresh.
            if(c-lastRefreshTime<MIN_INTERVAL)return;
            lastRefreshTime = c;
            presenter.start();
        }
    }

    /**
     * Builds the fixed entries for five installable APK apps, each with its drawable, name,
     * version, launch package and class, download URL and id, and stores them in thirdAppMap under
     * that id.
     */
    private void loadThirdApp(){
        ClassApp scoreManager = new ClassApp();
        scoreManager.setResId(R.drawable.app_scoremanager);
        // Comma-separated keys later handed to getAppBundle in tryToOpenThirdPartyAPP to build the
        // extras passed to the launched app.
        scoreManager.setRequested_param("buid,brole,bclassIds,bclassNames");
        scoreManager.setName(appContext.getString(R.string.app_score));
        scoreManager.setAppVersion("1.3.2");
        scoreManager.setCompCLS("com.iflytek.scoremanager.views.LoadingView");
        scoreManager.setCompPKG("com.iflytek.scoremanager");
        // The current time in milliseconds is appended as a query parameter, so the URL differs
        // each time the fragment is created.
        scoreManager.setDownload_url("https://downloads.example/apps/ScoreManager.apk?t="+System.currentTimeMillis());
        scoreManager.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        scoreManager.setId("9a0b353b82aa48a1b128d596a9a5ece8");
        // thirdAppMap is keyed by the same id that init() looks up when it swaps in this entry.
        thirdAppMap.put(scoreManager.getId(),scoreManager);

        ClassApp listening = new ClassApp();
        listening.setResId(R.drawable.app_listening);
        listening.setRequested_param("buid");
        listening.setName(appContext.getString(R.string.app_zaowanting));
        listening.setAppVersion("1.0.8");
        listening.setCompCLS("com.iflytek.zaowanting.views.SplashActivity");
        listening.setCompPKG("com.iflytek.zaowanting");
        listening.setDownload_url("https://downloads.example/apps/ZaoWanTing.apk?t="+System.currentTimeMillis());
        listening.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        listening.setId("d36de1e0978842bd848c09f3fec731b9");
        thirdAppMap.put(listening.getId(),listening);

        // This entry sets no requested parameter, unlike the other four.
        ClassApp cn = new ClassApp();
        cn.setResId(R.drawable.app_ipa);
        cn.setName(appContext.getString(R.string.app_ipa));
        cn.setAppVersion("1.0.5");
        cn.setCompCLS("com.iflytek.ipa.views.MainActivity");
        cn.setCompPKG("com.iflytek.ipa");
        cn.setDownload_url("https://downloads.example/apps/IPA.apk?t="+System.currentTimeMillis());
        cn.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        cn.setId("bbe9022469cb4a828b564e7b40e33043");
        thirdAppMap.put(cn.getId(),cn);

        ClassApp book = new ClassApp();
        book.setResId(R.drawable.app_eclickbook);
        book.setRequested_param("buid,bclassIds,bbaseurl,btoken,"
                + "bhomeworkBaseUrl,bmobile");
        book.setName(appContext.getString(R.string.app_bookclick));
        book.setAppVersion("1.1.7");
        book.setCompCLS("com.iflytek.eclickbook.ui.activities.BookShelfActivity");
        book.setCompPKG("com.iflytek.eclickbook");
        book.setDownload_url("https://downloads.example/apps/EClickBook.apk?t="+System.currentTimeMillis());
        book.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        book.setId("661c4652cfeb4f54bb1ca8cf93b39e1e");
        thirdAppMap.put(book.getId(),book);

        ClassApp hz = new ClassApp();
        hz.setResId(R.drawable.app_chinese);
        hz.setRequested_param("buid,bclassIds");
        hz.setName(appContext.getString(R.string.app_chinesestoke));
        hz.setAppVersion("1.0.6");
        hz.setCompCLS("com.iflytek.ChineseStroke.MainActivity");
        hz.setCompPKG("com.iflytek.ChineseStroke");
        hz.setDownload_url("https://downloads.example/apps/ChineseStroke.apk?t="+System.currentTimeMillis());
        hz.setAppTerminalType(APP_TERMINAL_TYPE_APK);
        hz.setId("5cebcf0cccc84df3b795f9cbceeeeb38");
        thirdAppMap.put(hz.getId(),hz);

    }

    /**
     * Time of the last presenter refresh in epoch milliseconds; read and written only by onResume
     * and resetRefreshStatus.
     */
    long lastRefreshTime;

    /**
     * 重组分组数据
     * @param list
     * @param groupId
     */
    private void update(List<ClassApp> list,String groupId){
        // If a group with this id already exists, only its children are replaced (an empty list
        // becomes an empty child list) and the method returns; a new group is built only when none
        // matches and the list is non-empty.
        for (GroupEntity<ClassApp> ge:groupEntities){
            if(groupId.equals(ge.getId())){
                if(CollectionUtils.isEmpty(list)){
                    ge.setChildren(new ArrayList<ClassApp>(0));
                }else{
                    ge.setChildren(pretreatmentList(list));
                }
                return;
            }
        }
        if(CollectionUtils.isEmpty(list))return;

        switch (groupId){
            case ID_SYS_APP:
                GroupEntity<ClassApp> g0 = new GroupEntity<>(getString(R.string.system_app),
                        "", pretreatmentList(list));
                g0.setId(ID_SYS_APP);
                // With three groups present, slot 0 is overwritten; otherwise the system group is
                // inserted at the front, shifting the others down by one.
                if(groupEntities.size()==3){
                    groupEntities.set(0,g0);
                }else{
                    groupEntities.add(0, g0);
                }
                break;
            case ID_MY_APP:
                GroupEntity<ClassApp> g1 = new GroupEntity<>(getString(R.string.my_app),
                        "", pretreatmentList(list));
                g1.setId(ID_MY_APP);
                // Uses set, not add, so index 1 must already exist; loadCacheApps guarantees this
                // by adding two empty placeholder groups first.
                groupEntities.set(1, g1);
                break;
            default:break;
        }
    }

    private List<ClassApp> pretreatmentList(List<ClassApp> list){
        // A null list is passed back as null, so the group gets null children.
        if(list==null)return null;
        // pads with empty items until the size is a multiple of 4
        for(int i=0;i<list.size()%4;i++){
            // The bound is recomputed after each add, which is what makes the padding land on a
            // multiple of 4: for 5 items, i=0 < 1 adds (6), i=1 < 2 adds (7), i=2 < 3 adds (8),
            // then i=3 < 0 stops. The caller's list is modified in place, and a size already
            // divisible by 4 adds nothing.
            list.add(new ClassApp());
        }
        return list;
    }

    /**
     * Resets the grid from the cached list saved under APP_CACHE_NAME, so the screen shows content
     * before the presenter answers.
     */
    private void loadCacheApps(){
        List<ClassApp> myAppList = new ArrayList<>();
        groupEntities.clear();
        sysAppList.clear();
        // Two empty placeholder groups keep index 1 valid for update(..., ID_MY_APP), which calls
        // set(1, ...).
        groupEntities.add(new GroupEntity());
        groupEntities.add(new GroupEntity());
        // The cached object is cast straight to a list of ClassApp; the cache must hold that type
        // under this key.
        @SuppressWarnings("unchecked")
		List<ClassApp> list = (ArrayList<ClassApp>)cacheUtils.readObject(APP_CACHE_NAME);
        // The system group is only built when the cache is non-empty, but update for the user's
        // group always runs, which with an empty list leaves the placeholders in place.
        if(!CollectionUtils.isEmpty(list)){
            for(ClassApp ca:list){
                if(ca.isSysApp()){
                    sysAppList.add(ca);
                }else{
                    myAppList.add(ca);
                }
            }
            update(sysAppList,ID_SYS_APP);
        }
        update(myAppList, ID_MY_APP);
        // The extra group with id "-1" carries no children; its header tap opens the app store.
        if(setting.isCloudSchool()){
            GroupEntity<ClassApp> g3 = new GroupEntity<>();
            g3.setId("-1");
            groupEntities.add(g3);
        }
        // The adapter is told to redraw after groupEntities has been changed in place.
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the header, the grid and both click listeners, then fills the grid from the cache
     * before returning the root view.
     */
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.app_group_layout, null);

        HeaderView headerView = new HeaderView(root);
        headerView.onCreate(null);
        headerView.setTitle(R.string.widget_apps);
        headerView.getRivBack().setVisibility(View.GONE);

        mGrid = (RecyclerView) root.findViewById(R.id.view_application_apps_list);

        // The adapter is built over the fragment's groupEntities list, which update(),
        // loadComplete and MHandler then change before each notifyDataSetChanged.
        mGridAdapter = new GroupedListAdapter(getActivity(), groupEntities);
        mGridAdapter.setOnChildClickListener(itemClickListener);
        // A header tap needs a network connection; it clears the refresh throttle so the next
        // onResume reloads, and opens the app store only for the group whose id is "-1".
        mGridAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                if (!appContext.isNetworkConnected()) {
                    UIhelper.showConnectError(getActivity());
                    return;
                }
                resetRefreshStatus();
                if(groupEntities.get(groupPosition).getId().equals("-1")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AppStoreActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 4 is passed to the layout manager here, the same group size that pretreatmentList pads
        // each child list to.
        GroupLayoutManager layoutManager = new GroupLayoutManager(getActivity(),4,mGridAdapter);
        mGrid.setLayoutManager(layoutManager);
        mGrid.setAdapter(mGridAdapter);

        // Must run after mGridAdapter is assigned, because loadCacheApps calls
        // notifyDataSetChanged on it.
        loadCacheApps();
        return root;
    }

    /**
     * Setting 0 makes the next onResume pass the MIN_INTERVAL check.
     */
    private void resetRefreshStatus() {
        lastRefreshTime = 0;
    }

    /**
     * Routes a tile tap. It first needs a network connection, then logs a click event, then
     * dispatches on the terminal type: "android" goes to built-in screens, "h5" to the presenter,
     * "install" to the APK flow, and anything else to the id switch at the end.
     */
    GroupedRecyclerViewAdapter.OnChildClickListener itemClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {

        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
            if (!appContext.isNetworkConnected()) {
                UIhelper.showConnectError(getActivity());
                return;
            }

            // Padding tiles from pretreatmentList are blank ClassApp objects; they reach the
            // dispatch below with empty fields.
            ClassApp item = groupEntities.get(groupPosition).getChildren().get(childPosition);
            // The analytics event is sent only for tiles with both id and name; any exception from
            // it is swallowed so that logging can never block opening the app.
            if(!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())){
                try{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("schoolName",appContext.getSettingManager().getString("key_school_name"));
                    map.put("app_name",item.getName());
                    FlowerCollector.onEvent(appContext,"event_app_click_mta",map);
                }catch (Exception e){}
            }

            if (APP_TERMINAL_TYPE_NATIVE.equals(item.getAppTerminalType())) {
                String id = item.getId();
                // Ids longer than 32 characters are cut to their first 32, so the id checks below
                // compare only that prefix.
                if(StringUtils.isNotBlank(id) && id.length()>32){
                    id = id.substring(0,32);
                }

                // The static Constants.leXueHost is switched before any screen opens: cloud-typed
                // items use the district host and all others use the school host.
                if(ClassApp.APP_PROPERTY_CLOUD.equals(item.getType())||ClassApp.APP_PROPERTY_CLOUD_XIAN.equals(item.getType())){
                    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                }else{
                    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                }

                // For the two ids checked here, the setting picks whether a week or a month
                // calendar fragment is pushed onto the activity's stack.
                if("cc8df4a31af140fdb0168ba682faa67e".equals(id) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(id)){
                        BaseFragment fragment;
                        if(setting.isWeekCalendar()){
                            fragment = new WeekFragment();
                        }else {
                            fragment = new MonthFragment();
                        }
                        UIhelper.addFragmentToStack(getActivity(),fragment);
                }else if(item.getName().equals("云盘")){
                	Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                	Intent intent = new Intent();
                    intent.setClass(getActivity(), HallActivity.class);
                    startActivity(intent);
                }else if("56bd366e279947a8aa2288f381a55b44".equals(id)) {
                	Intent intent = new Intent();
                	intent.setClass(getActivity(),CaptureActivity.class);
                    intent.putExtra("key_page_type", 1);
                    startActivity(intent);
				}else if(item.getName().equals("课堂实录")){
                    // Class-bound screens first check that the user has a class and show the
                    // class-list error instead of opening when there is none.
                    if(!appContext.getSettingManager().isHaveClass()){
                        UIhelper.showClassListException(getActivity());
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CloudDiskClassRecordActivity.class);
                        startActivity(intent);
                    }
                }else if(item.getName().equals("微课") || item.getName().equals("云微课")){
                	Intent intent = new Intent();
                    intent.setClass(getActivity(), CloudDiskWeikeActivity.class);
                    startActivity(intent);
				}else if(item.getName().equals("备课") || item.getName().equals("云备课")){
					Intent intent = new Intent();
                    intent.setClass(getActivity(), CloudDiskBeikeActivity.class);
                    startActivity(intent);
				}else if("作业".equals(item.getName())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomeWorkActivity.class);
                    startActivity(intent);
                }else if("在线选课".equals(item.getName())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CourseElectiveCourseListActivity.class);
                    startActivity(intent);
                }else if(item.getName().equals("错题本")){
                    Intent intent = new Intent();
                    if(!appContext.getSettingManager().isHaveClass()){
                        UIhelper.showClassListException(getActivity());
                    }else{
                        intent.setClass(getActivity(), WrongQuestionMainView.class);
                        startActivity(intent);
                    }
                }else if (item.getName().equals("课程表")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewTimeTableView.class);
                    startActivity(intent);
                }else if(item.getName().equals("畅言作业")) {//畅言作业
                    if(appContext.getHost().isTeacher()){
                        Intent intent = new Intent();
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            intent.setClass(appContext, TeacherHomeworkListView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    }else{
                        StuHomeworkListView shlv = new StuHomeworkListView();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromHomeSchool", true);
                        shlv.setArguments(bundle);

                        UIhelper.addFragmentToStack(mainActivity, shlv);
                    }
                }else if (item.getName().equals("花名册")) {
                    if(!appContext.getSettingManager().isHaveClass()){
                        UIhelper.showClassListException(getActivity());
                    }else{
                        ContactFragment cf = new ContactFragment();
                        UIhelper.addFragmentToStack(mainActivity, cf);
                    }
                }

            } else if (APP_TERMINAL_TYPE_H5.equals(item.getAppTerminalType())) {
                // The presenter is handed the item here; openH5App is the View callback that later
                // builds the URL from the item's URL and a parameter map.
                presenter.getToken(item);
            } else if(APP_TERMINAL_TYPE_APK.equals(item.getAppTerminalType())) {
                // Installable apps go through the version check and launch-or-download flow.
                openApkWithCheckUpdate(item);
            } else {
                // Fallback dispatch on the item id; an empty id, or an id not listed below, shows
                // the same failure notice.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if(com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getId())){
                    ToastUtil.showNoticeToast(mainActivity,"应用打开失败，请联系管理员查看");
                    return;
                }
                switch (item.getId()){
                    case "b926485553ee4a66a5a2384f7a6d3c72": //作业
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            intent.setClass(appContext, TeacherHomeworkListView.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                        break;
                    // Requires the hosting activity to be JXTMain, since it is cast to that type
                    // to open the score view.
                    case "9a0b353b82aa48a1b128d596a9a5ece8": //成绩管理
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            ((JXTMain)getActivity()).toScoreManagerView();
                        }
                        break;
                    case "352ee48ace3144f79ee6c910f9251bfb": //课堂实录
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            intent.setClass(getActivity(), ClassRecordView.class);
                            startActivity(intent);
                        }
                        break;
                    case "08712ada65994bf19589f97edff7a862":
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            ContactFragment cf = new ContactFragment();
                            UIhelper.addFragmentToStack(mainActivity, cf);
                        }
                        break;
                    case "917338bd76ab47e0b176f3c2d8f7a52d":
                        if(!appContext.getSettingManager().isHaveClass()){
                            UIhelper.showClassListException(getActivity());
                        }else{
                            intent.setClass(getActivity(), WrongQuestionMainView.class);
                            startActivity(intent);
                        }
                        break;
                    // Rewriting the terminal type and type on the item means a later tap on the
                    // same object takes the "android" branch instead of this switch.
                    case "e696e65d96934d3aa76d4d918dd4ef41": //云盘
                        item.setAppTerminalType(APP_TERMINAL_TYPE_NATIVE);
                        item.setType(CLOUD_APP);
                        intent.setClass(getActivity(), IflytekOnlineDiskActivity.class);
                        startActivity(intent);
                        break;
                    case "15b377838ded480e9e2da5ff4c5c9faa":
                        intent.setClass(getActivity(), CloudBeikeView.class);
                        startActivity(intent);
                        break;
                    case "90b20ecd582a4ff1bb1dc26012c4b045":
                        intent.setClass(getActivity(), CloudWeikeView.class);
                        startActivity(intent);
                        break;
                    case "ca5f5bc3bf6a43ba894da822a51ffaa6":
                        intent.setClass(getActivity(), NewTimeTableView.class);
                        startActivity(intent);
                        break;
                    // "-1" is the same id given to the app-store group in loadCacheApps.
                    case "-1":
                        intent.setClass(getActivity(), AppStoreActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        ToastUtil.showNoticeToast(mainActivity,"应用打开失败，请联系管理员查看");
                        break;
                }
            }
        }
    };

    /**
     * Static handler holding only a WeakReference to the fragment, so queued or delayed messages
     * do not keep it alive; handleMessage drops every message once the fragment has been
     * collected.
     */
    private static class MHandler extends Handler{
        WeakReference<JXTAppFragment> ref;
        /**
         * Caches each tile's ProgressBar by app id, so the view holder lookup runs only on the
         * first progress update of a download; entries are removed when a download reaches 100.
         */
        private ConcurrentHashMap<String,ProgressBar> progressBarMap = new ConcurrentHashMap<>();

        public MHandler(JXTAppFragment jxtAppFragment){
            ref = new WeakReference<JXTAppFragment>(jxtAppFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JXTAppFragment jxtAppFragment = ref.get();
            if(jxtAppFragment==null)return;
            // PROGRESSBAR carries a list of (id, progress) pairs built by the observer,
            // INSTALL_APK carries a file path, and NET_ERROR carries nothing.
            switch (msg.what){
                case MSG_NOTIFY_PROGRESSBAR:
                    @SuppressWarnings("unchecked")
					ArrayList<ClassApp> list = (ArrayList<ClassApp>)msg.obj;
                    for(ClassApp o:list){
                        // groupIndex and childIndex count every group and every child, including
                        // padding children without an id, so they match the positions
                        // getPositionForChild expects.
                        int groupIndex = 0;
                        for (GroupEntity<ClassApp> ge:jxtAppFragment.groupEntities){
                            List<ClassApp> children = ge.getChildren();
                            if(!CollectionUtils.isEmpty(children)){
                                int childIndex = 0;
                                for(int i=0;i<children.size();i++){
                                    ClassApp ca = children.get(i);
                                    if(TextUtils.isEmpty(ca.getId())){
                                        childIndex++;
                                        continue;
                                    }
                                    if(ca.getId().equals(o.getId())){
                                        ProgressBar pb = progressBarMap.get(ca.getId());
                                        if(pb==null){
                                            // The holder is null when the tile is scrolled off
                                            // screen; that child is skipped and the lookup is
                                            // retried on the next update.
                                            int holderPosition = jxtAppFragment.mGridAdapter.getPositionForChild(groupIndex, childIndex);
                                            RecyclerView.ViewHolder holder = jxtAppFragment.mGrid.findViewHolderForAdapterPosition(holderPosition);
                                            if(holder==null)continue;
                                            pb = (ProgressBar) holder.itemView.findViewById(R.id.progressbar);
                                            if(pb==null)continue;
                                            progressBarMap.put(ca.getId(),pb);
                                        }
                                        int progress = o.getProgress();
                                        // At 100 the install is scheduled 500 ms later using the
                                        // same path the download was saved to,
                                        // Constants.buildFilePath() plus id plus ".apk", and the
                                        // tile is marked with status 2.
                                        if(progress == 100){
                                            if(jxtAppFragment.cancleDilaog != null && jxtAppFragment.cancleDilaog.isShowing()){
                                                jxtAppFragment.cancleDilaog.hide();
                                            }
                                            Message msg1 = obtainMessage();
                                            msg1.obj = Constants.buildFilePath() + o.getId() + ".apk";
                                            msg1.what = MSG_INSTALL_APK;
                                            sendMessageDelayed(msg1, 500);
                                            // Status values used here: 1 while a download is
                                            // requested or in progress, 2 once it reaches 100, and
                                            // 0 after a cancel or a network error.
                                            ca.setStatus(2);
                                            pb.setVisibility(View.GONE);
                                            progressBarMap.remove(ca.getId());
                                        }else{
                                            ca.setStatus(1);
                                            ca.setProgress(o.getProgress());
                                            pb.setVisibility(View.VISIBLE);
                                            pb.setProgress(progress);
                                        }
                                    }
                                    // Incremented for every child with an id whether or not it
                                    // matched, keeping the index aligned with the adapter.
                                    childIndex++;
                                }
                            }
                            groupIndex++;
                        }

                    }
                    break;
                case MSG_INSTALL_APK:
                    String pathDir = (String) msg.obj;
                    FileUtils.openLocalFile(pathDir, null, jxtAppFragment.getActivity());
                    break;
                case MSG_NOTIFY_NET_ERROR:
                    // Resets status and progress of every entry in AppLoader's webCache list, then
                    // redraws the grid and shows a network-error warning.
                    List<ClassApp> webCache = AppLoader.getInstance().webCache;
                    for(int i=0;i<webCache.size();i++){
                        ClassApp c = webCache.get(i);
                        c.setStatus(0);
                        c.setProgress(0);
                    }
                    jxtAppFragment.mGridAdapter.notifyDataSetChanged();
                    FoxToast.showWarning(jxtAppFragment.getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Created in the field initializer with the no-argument Handler constructor, so it uses the
     * Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Translates RemoteManager status changes into handler messages; it does nothing when the job
     * queue keyed by MSG_INSTALL_APK is empty.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus status) {
            ArrayList<RemoteJob> queuedRemotes = manager.getQueuedRemotes(MSG_INSTALL_APK);
            if(queuedRemotes.size() == 0)return;
            Message msg = mHandler.obtainMessage();
            // On ERRED every queued job is deleted and a single NET_ERROR message is posted;
            // otherwise each job's id and progress are copied into ClassApp objects for the
            // progress update.
            if (OperatingStatus.ERRED == status) {
                // Deletion walks a separate copy, so removing jobs cannot alter the list being
                // iterated even if getQueuedRemotes returns the manager's own list.
                List<RemoteJob> rlist = new ArrayList<>();
                for(RemoteJob job:queuedRemotes){
                    rlist.add(job);
                }
                for(RemoteJob job:rlist){
                    manager.deleteRemote(job);
                }
                msg.what = MSG_NOTIFY_NET_ERROR;
            }else {
                ArrayList<ClassApp> cachelist = new ArrayList<ClassApp>();
                for(RemoteJob job:queuedRemotes){
                    ClassApp app = new ClassApp();
                    app.setProgress(job.getProgress());
                    app.setId(job.getClassFile().getId());
                    cachelist.add(app);
                }
                msg.obj = cachelist;
                msg.what = MSG_NOTIFY_PROGRESSBAR;
            }
            // The message was obtained before the branch, so exactly one message is sent per
            // status change that has queued jobs.
            mHandler.sendMessage(msg);
        }
    };

    /**
     * An app with no download URL only shows a notice. An installed app is compared with the
     * listed version: a newer listed version prompts a download, or a cancel prompt if one is
     * already running (status 1). Otherwise, or when the app is not installed,
     * tryToOpenThirdPartyAPP is called.
     */
    public void openApkWithCheckUpdate(ClassApp item){
        if(com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getDownload_url())){
             ToastUtil.showNoticeToast(mainActivity, "暂未上线，敬请期待");
            return;
        }
        if(UIhelper.isAvilible(mainActivity, item.getCompPKG())){
            PackageInfo pi;
            // If the package lookup fails, the installed version is treated as an empty string for
            // the comparison.
            try {
                pi = AppContext.getInstance().getPackageManager().getPackageInfo(
                        item.getCompPKG(), 0);

                localVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                localVersionName = "";
            }

            versionName = item.getAppVersion();
            if(versionName == null)versionName = "";

            // A positive compareVersion result is what selects the upgrade path; a null listed
            // version was replaced by "" just above.
            if(StringUtils.compareVersion(versionName, localVersionName)>0){//upgrade
                if(item.getStatus() == 1){
                    showCancleDownloadAPKDialog(item);
                }else{
                    showDownloadAPKDialog(item,R.string.app_upgrade_alert);
                }
            }else{
                tryToOpenThirdPartyAPP(item);
            }

        }else{
            // For an app that isn't installed, the launch attempt fails with
            // ActivityNotFoundException, and that failure is what leads to the download dialog.
            tryToOpenThirdPartyAPP(item);
        }
    }

    /**
     * Builds an explicit component intent, applies the class check for the score-manager package,
     * attaches the extras named by requested_param and starts the app; if no activity is found, it
     * offers to download the app or to cancel a running download.
     */
    private void tryToOpenThirdPartyAPP(ClassApp item) {
        Intent intent = new Intent();
        handPropertyLossOfCertainApp(item, intent);
        // An item with no component and no fallback id gets a null component; it returns here
        // without any message.
        if(intent.getComponent()==null)return;
        if(intent.getComponent().getPackageName().equals("com.iflytek.scoremanager")){
            if(!AppContext.getInstance().getSettingManager().isHaveClass()){
                UIhelper.showClassListException(getActivity());
                return;
            }
        }
        intent.putExtras(EClassApplication.getApplication().getAppBundle(item.getRequested_param()));
        try {
            // here will throw ActivityNotFoundException if there is no that activity
            startActivity(intent);
        } catch(ActivityNotFoundException anfe) {
            if(item.getStatus() == 1){
                showCancleDownloadAPKDialog(item);
            }else{
                showDownloadAPKDialog(item, R.string.app_not_install_tip);
            }
        }
    }

    private void handPropertyLossOfCertainApp(ClassApp item, Intent intent) {
        // Server entries may lack a package or class; for the five ids below the component is
        // filled in from fixed values, and any other id leaves the intent without a component.
        if(com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getCompCLS())
                || com.iflytek.eclass.utilities.StringUtils.isEmpty(item.getCompPKG())) {
            if ("xf_1006".equals(item.getId())) {
                intent.setComponent(new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity"));
            } else if ("xf_1007".equals(item.getId())) {
                intent.setComponent(new ComponentName("com.iflytek.ipa", "com.iflytek.ipa.views.MainActivity"));
            } else if ("xf_1008".equals(item.getId())) {
                intent.setComponent(new ComponentName("com.iflytek.eclickbook", "com.iflytek.eclickbook.ui.activities.BookShelfActivity"));
            } else if ("xf_1010".equals(item.getId())) {
                intent.setComponent(new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity"));
            } else if ("xf_1002".equals(item.getId())) {
                intent.setComponent(new ComponentName("com.iflytek.scoremanager", "com.iflytek.scoremanager.views.LoadingView"));
            }
        } else {
            intent.setComponent(new ComponentName(item.getCompPKG(), item.getCompCLS()));
        }
    }

    /**
     * Any non-positive message resource falls back to the not-installed text; the confirm button
     * queues the APK download through the RemoteManager and marks the item with status 1.
     */
    private void showDownloadAPKDialog(final ClassApp item, int app_not_install_tip){
        if(app_not_install_tip <= 0)app_not_install_tip = R.string.app_not_install_tip;
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, app_not_install_tip);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                item.setStatus(1);
                ClassFileDTO f = new ClassFileDTO();
                f.setId(item.getId());
                f.setSuffix("apk");
                f.setNotityStatus(2);
                f.setUrl(item.getDownload_url());
                f.setSavePath(Constants.buildFilePath());
                // The file name is the id plus ".apk", the same name MHandler builds when it opens
                // the finished file.
                f.setSaveName(f.getId()+"."+f.getSuffix());
                f.setAction("download");
                f.setModelId(RemoteJob.THIRD_PARTY_APK);
                appContext.getRemoteManager().remoteLoad(f);
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining sets the listed version to "0", so for the rest of this session the
                // next tap compares "0" with the installed version instead of the listed one.
                item.setAppVersion("0");
            }
        });
        dialog.show();
    }

    /**
     * The dialog is stored in cancleDilaog so MHandler can hide it when the download completes;
     * confirming removes the first queued job with the item's id, resets the item to status 0 and
     * redraws.
     */
    private void showCancleDownloadAPKDialog(final ClassApp item) {
        cancleDilaog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title, R.string.app_download_cancle);
        cancleDilaog.setCanceledOnTouchOutside(true);
        cancleDilaog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArrayList<RemoteJob> queuedRemotes = appContext.getRemoteManager().getQueuedRemotes(MSG_INSTALL_APK);
                RemoteJob toDelete = null;
                for(RemoteJob job:queuedRemotes){
                    if(item.getId().equals(job.getClassFile().getId())){
                        toDelete = job;
                        break;
                    }
                }
                if(toDelete != null){
                    appContext.getRemoteManager().deleteRemote(toDelete);
                }
                item.setStatus(0);
                mGridAdapter.notifyDataSetChanged();
            }
        });
        // Passing null leaves the negative button without a handler.
        cancleDilaog.setOnNegativeButtonClickListener(null);
        cancleDilaog.show();
    }

    /**
     * Prepares presenter results in place: entries whose display name matches one of the five
     * built-in apps are swapped for the thirdAppMap entry, and other install-type entries take
     * their package and class from appStartup and their URL from downloadAddr.
     */
    private void init(List<ClassApp> apps) {
        for (int i = 0; i < apps.size(); i++) {
            ClassApp item = apps.get(i);
            if(item.getName().equals("成绩管理")){
                apps.set(i, thirdAppMap.get("9a0b353b82aa48a1b128d596a9a5ece8"));
            }else if(item.getName().equals("英语早晚听")){
                apps.set(i, thirdAppMap.get("d36de1e0978842bd848c09f3fec731b9"));
            }else if(item.getName().equals("国际音标")){
                apps.set(i, thirdAppMap.get("bbe9022469cb4a828b564e7b40e33043"));
            }else if(item.getName().equals("课本点读")){
                apps.set(i, thirdAppMap.get("661c4652cfeb4f54bb1ca8cf93b39e1e"));
            }else if(item.getName().equals("汉字笔顺")){
                apps.set(i, thirdAppMap.get("5cebcf0cccc84df3b795f9cbceeeeb38"));
            }else if(item.getAppTerminalType().equals(APP_TERMINAL_TYPE_APK)){
                // appStartup is read as "package&class"; e.g. "a.b&a.b.Main" sets package a.b and
                // class a.b.Main, and any text after a second "&" is dropped.
                if(item.getAppStartup() != null && item.getAppStartup().contains("&")){
                    String[] split = item.getAppStartup().split("&");
                    item.setCompPKG(split[0]);
                    item.setCompCLS(split[1]);
                }
                if(item.getDownloadAddr() != null){
                    item.setDownload_url(item.getDownloadAddr());
                }
            }
        }
    }

    @Override
    public void finishSwap(boolean succes) {}

    /**
     * Non-empty results are normalized by init(), split into system and user apps, with
     * AppLoader's localData placed at the front of the user list, and then written into the
     * groups; an empty result clears every group's children.
     */
    @Override
    public void loadComplete(List<ClassApp> apps) {

        if(!CollectionUtils.isEmpty(apps)){
            init(apps);
            List<ClassApp> myAppList = new ArrayList<ClassApp>();
            sysAppList.clear();
            for (ClassApp app : apps) {
                if (app.isSysApp()) {
                    sysAppList.add(app);
                } else {
                    myAppList.add(app);
                }
            }
            // localData is inserted before the server apps, so local tiles appear first in the
            // user's group.
            myAppList.addAll(0,AppLoader.getInstance().localData);
            update(myAppList, ID_MY_APP);
            update(sysAppList,ID_SYS_APP);
        }else{
            // Only groups that currently have children are reset, to an empty list.
            for (GroupEntity<ClassApp> ge:groupEntities){
                if(!CollectionUtils.isEmpty(ge.getChildren()))
                    ge.setChildren(new ArrayList<ClassApp>(0));
            }
        }
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * The item URL is formatted with the parameter map supplied by the presenter and opened in the
     * web view under the app's name.
     */
    @Override
    public void openH5App(ClassApp classApp, Map<String, Object> map) {
        UIhelper.goToWebView(getActivity(), HttpUtils.formatUrl(classApp.getUrl(), map), classApp.getName(), false);
    }

    /**
     * true selects the school host and false the district host, writing the same static
     * Constants.leXueHost that onChildClick switches.
     */
    public void setHost(boolean flag){
        if(flag){//学校
            Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        }else{//区域
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
        }
    }
}
