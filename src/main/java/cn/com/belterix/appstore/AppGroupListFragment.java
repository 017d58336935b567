/*
 * Shows the user's apps as a grouped four-column grid and opens whichever app is tapped. Apps come
 * first from a per-host cache plus AppLoader's local entries, and then from LoadAppPresenter
 * through loadComplete. update() splits them into a system group and a "my apps" group, plus an
 * optional store entry group. Taps are routed by terminal type and id to an activity, a fragment,
 * another installed app, or a web view. If a third-party app is not installed, its APK is
 * downloaded through the RemoteManager. The registered observer reports download progress to
 * MHandler, which updates item status, refreshes the grid and opens the finished APK.
 */
package cn.com.belterix.appstore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.activity.ActivityIndexActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.bean.SysType;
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
import cn.com.belterix.clover.view.ChannelActivity;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GrowthRecordActivity;
import cn.com.belterix.clover.view.NewTimeTableView;
import cn.com.belterix.clover.view.RssListView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.course.CourseListFragment;
import cn.com.belterix.course.ParentCourseActivity;
import cn.com.belterix.courseelective.CourseElectiveGuideActivity;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.schoolreport.ExamResultsFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;
import cn.com.belterix.xiaona.BookListFragment;

import com.google.zxing.CaptureActivity;
import com.iflytek.sunflower.FlowerCollector;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.tencent.stat.StatService;
import com.tools.CacheUtils;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Acts as the view side of LoadContract: the presenter calls back into loadComplete, openH5App and
 * finishSwap. The fragment owns the group list that the adapter and the handler both read and
 * change.
 */
public class AppGroupListFragment extends BaseFragment implements LoadContract.View{
	private AppContext appContext;
    private GroupedListAdapter mGridAdapter;
    private BaseActivity mainActivity;
    private LoadContract.Presenter presenter;
    private SettingManager setting;
    private XmppMsgController msgController;
    private CacheUtils cacheUtils;
    /**
     * Holds at most the system group, the "my apps" group and the store group with id "-1", in
     * that order. update() relies on this order and on the count of three.
     */
    List<GroupEntity<ClassApp>> groupEntities = new ArrayList<>(3);

    //应用类别：native(内置android)、h5（链接到第三方h5）
    private static final String APP_TERMINAL_TYPE_NATIVE = "android";
    private static final String APP_TERMINAL_TYPE_H5 = "h5";
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    public static final int MSG_INSTALL_APK = 7;
    public static final int MSG_NOTIFY_NET_ERROR = 8;
    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000). onResume will not ask the presenter to
     * reload again within this interval of the last reload.
     */
    private static final int MIN_INTERVAL = 2 * 60 * 1000;// 最少刷新间隔2分钟
    /**
     * Starts at 0, so the first onResume always passes the interval check. resetRefreshStatus sets
     * it back to 0 to force a reload on the next resume.
     */
    long lastRefreshTime ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainActivity = (BaseActivity) getActivity();
		this.presenter = new LoadAppPresenter(this);
        appContext = AppContext.getInstance();
        // The cache key includes the host id, so cached apps read in loadCacheApps are kept apart
        // for each host.
        APP_CACHE_NAME = "app_cache" +AppContext.getInstance().getHost().getId();
		setting = this.appContext.getSettingManager();
		cacheUtils = appContext.getCacheUtils();
        // The observer is registered here and removed in onDestroy, so download updates reach this
        // fragment only while it exists.
        appContext.getRemoteManager().registerRemoteObserver(observer);
		// msgController is used only by the micro-lesson branch of the click handler, to reset
		// that type's counter.
		msgController = XmppMsgController.Factory.create(1);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    @Override
    public void onResume() {
    	super.onResume();
        // Reloads only when the app view is the current view and at least MIN_INTERVAL has passed.
        // Example: resuming 90000 ms after the last reload skips it, while 120000 ms or more
        // triggers presenter.start().
        if(appContext.currViewType == ViewType.APP){
            if(System.currentTimeMillis() - lastRefreshTime >= MIN_INTERVAL){
                lastRefreshTime = System.currentTimeMillis();
                presenter.start();
            }
        }
    }

    private static final String ID_SYS_APP = "1";
    private static final String ID_MY_APP = "2";
    /**
     * Appends list.size() % 4 blank ClassApp entries to the same list and returns it; a null list
     * stays null. Example: 6 apps gives 2 blanks and 8 entries in all.
     */
    private List<ClassApp> pretreatmentList(List<ClassApp> list){
        if(list == null) return null;
        for (int i = 0;i<list.size() % 4 ;i++){
            list.add(new ClassApp());
        }
        return list;
    }
    private String APP_CACHE_NAME = "";
    private ArrayList<ClassApp> sysAppList = new ArrayList<>();
    /**
     * Rebuilds every group from the cache, so it must run after mGridAdapter exists because it
     * ends with notifyDataSetChanged. The "my apps" group is still built from AppLoader's local
     * data when the cache is empty or missing. For a cloud school, a childless group with id "-1"
     * is added last as the store entry.
     */
    private void loadCacheApps(){
        groupEntities.clear();
        sysAppList.clear();
        List<ClassApp> myAppList = new ArrayList<>();
        // The cast assumes the cached object is a list of ClassApp. readObject may return nothing,
        // and the isEmpty check below covers that case.
        List<ClassApp> cacheApps = (ArrayList<ClassApp>)cacheUtils.readObject(APP_CACHE_NAME);
        if(!CollectionUtils.isEmpty(cacheApps)) {
            for(ClassApp app:cacheApps){
                if(app.isSysApp()) sysAppList.add(app);
                else myAppList.add(app);
            }
            update(sysAppList,ID_SYS_APP);
        }
        // Local entries are inserted at the front, so they appear before the cached non-system
        // apps.
        myAppList.addAll(0, AppLoader.getInstance().localData);
        update(myAppList,ID_MY_APP);
        if(setting.isCloudSchool()){
            GroupEntity<ClassApp> appStoreGroup = new GroupEntity<>();
            appStoreGroup.setId("-1");
            groupEntities.add(appStoreGroup);
        }
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_group_layout, null);
        HeaderView headerView = new HeaderView(view);
        // The back button is hidden, which suggests this view is a top-level tab rather than a
        // pushed screen.
        headerView.onCreate(null);
        headerView.setTitle(R.string.widget_apps);
        headerView.getRivBack().setVisibility(View.GONE);
        mGrid = (RecyclerView) view.findViewById(R.id.view_application_apps_list);
        mGridAdapter = new GroupedListAdapter(getActivity(), groupEntities);
        mGridAdapter.setOnChildClickListener(itemClickListener);
        mGridAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                 // The store opens only when a network is available. Resetting the refresh time
                 // first makes the next onResume reload the apps that were changed there.
                 if(!appContext.isNetworkConnected())
			         UIhelper.showConnectError(getActivity());
                 else {
                     resetRefreshStatus();
                     Intent intent = new Intent();
                     intent.setClass(getActivity(), AppStoreActivity.class);
                     startActivity(intent);
                 }
            }
        });
        // Four spans per row. The adapter is passed in so the layout manager can size header rows
        // apart from app cells.
        GroupLayoutManager layoutManager = new GroupLayoutManager(getActivity(),4,mGridAdapter);
        mGrid.setLayoutManager(layoutManager);
        mGrid.setAdapter(mGridAdapter);
        // Called last because loadCacheApps needs the adapter created above.
        loadCacheApps();
        return view;
    }

    private  boolean checkAuth(){
        // Auth means only that a non-empty token is present in Constants. Native apps check this
        // before they open.
        return !TextUtils.isEmpty(Constants.leXueToken);
    }

    private void resetRefreshStatus(){
        lastRefreshTime = 0 ;
    }
    /**
     * Checks the network first, then expiry, then records analytics. After that the tap is routed
     * in this order: native apps by id, h5 apps through the presenter's token request, then fixed
     * numeric ids, and finally any app with a URL opens in a web view. An item that matches none
     * of these does nothing.
     */
    GroupedRecyclerViewAdapter.OnChildClickListener itemClickListener = new GroupedRecyclerViewAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, final int childPosition) {
        
            if(!appContext.isNetworkConnected())
                UIhelper.showConnectError(getActivity());
            else{
                // The item is taken from the shared groupEntities list. Its id may be shortened in
                // place by checkAppId before any id is compared.
                final ClassApp item = groupEntities.get(groupPosition).getChildren().get(childPosition);
                checkAppId(item);
                if(item.isExpire()){
                    UIhelper.showDialog(getActivity(), R.string.app_expired);
                }else {
                    //mta用户点击数据统计
                    if(!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
                        // The analytics properties go to two collectors. One needs a String map,
                        // so the Properties object is copied into a HashMap. Any exception is
                        // swallowed so that tracking can never stop the app from opening.
                        try {
                            Properties props = new Properties();
                            props.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
                            props.put("app_name", item.getName());
                            FlowerCollector.onEvent(appContext, "event_app_click_mta", new HashMap<String,String>((Map) props));
                            StatService.trackCustomKVEvent(appContext, "event_app_click_mta", props);
                        }catch (Exception e){

                        }
                    }
                    // Native apps are dispatched only when a token exists. The host is chosen
                    // first from the item's type, and some branches below replace it based on
                    // which of their two ids was tapped.
                    if(APP_TERMINAL_TYPE_NATIVE.equals(item.getAppTerminalType())){
						if(checkAuth()){
							Intent intent = null;
							boolean isSchool = ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType());
							if(isSchool){
								// Constants.leXueHost is a static shared by every screen opened
								// from here, so the screens launched below read this choice.
								Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
							}else {
								Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
							}
							//日历
                            if("cc8df4a31af140fdb0168ba682faa67e".equals(item.getId()) ||
                                    "61c0ebcb685f45cd82f8d7c2bae86e50".equals(item.getId())){
                                // Each of the paired ids picks the school or the district variant.
                                // This recomputes isSchool from the id rather than from the item's
                                // type before setHost.
                                isSchool = "cc8df4a31af140fdb0168ba682faa67e".equals(item.getId());
                                setHost(isSchool);
								BaseFragment fragment;
									// The calendar starts on a week or month fragment, depending
									// on a stored setting.
									if(setting.isWeekCalendar()){
										fragment = new WeekFragment();
									}else {
										fragment = new MonthFragment();
									}
								UIhelper.addFragmentToStack(getActivity(), fragment);
                        }//云盘

                            else if("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(item.getId())
                                    ||
                                    "00dd286646df4307977e728fb61cbe4f".equals(item.getId())){

                            isSchool = "00dd286646df4307977e728fb61cbe4f".equals(item.getId());
                            setHost(isSchool);
                            intent = new Intent();
                            intent.setClass(getActivity(), OnlinediskIndexActivity.class);
                            // The disk screen gets the opposite flag: the school id sends false
                            // and the other id sends true.
                            intent.putExtra("isCloud", !isSchool);
                            startActivity(intent);

                        } else if("cf2a632f5a9e48088bb6419159ba1f60".equals(item.getId())){
                            if(checkAuth()){
							// Course election reads its own static host, so the school host is set
							// right before that screen starts.
							Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
                            intent = new Intent();
                            intent.setClass(getActivity(), CourseElectiveGuideActivity.class);
                            startActivity(intent);
                        }
                        }//扫一扫
                            else if("56bd366e279947a8aa2288f381a55b44".equals(item.getId())){

                            intent = new Intent();
                            intent.setClass(getActivity(), CaptureActivity.class);
                            // The scan screen is told which page type to use through key_page_type
                            // set to 1.
                            intent.putExtra("key_page_type", 1);
                            startActivity(intent);
                        } //校园广播
                            else if("3a388f0ed6c7456188866e4eedfe6fa8".equals(item.getId())){
							if(checkAuth()){
							intent = new Intent();
							intent.setClass(getActivity(), AnnouncementMainActivity.class);
							// The announcements screen receives true unless the item's type is the
							// school property.
							intent.putExtra("isCloud",!ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType()));
							startActivity(intent);
						}}
                            else if("79977098440f4bf4bff9d0978efb522c".equals(item.getId())){
								intent = new Intent();
								intent.setClass(getActivity(), FleafWebView.class);
								// Opens a page bundled in the app's assets, not a remote URL.
								intent.putExtra("key_url", "file:///android_asset/repair/index.html");
								startActivity(intent);
							}//校内邮
							else if(("ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId()) ||
									"9f24993a1401400f8302e857189b0b7d".equals(item.getId()))){
							if(checkAuth()){
                                isSchool = "ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId());
								setHost(isSchool);
								intent = new Intent(getActivity(), MailMainActivity.class);
                                // Mail receives the district flag as the inverse of the school id
                                // match.
                                intent.putExtra("isDistrict",!isSchool);
								startActivity(intent);
							}}
                        }

                    }else if(APP_TERMINAL_TYPE_H5.equals(item.getAppTerminalType())){
                        // Nothing happens for an h5 app without a URL. Otherwise the presenter
                        // fetches a token and later calls openH5App with the parameters to add to
                        // the URL.
                        if(!TextUtils.isEmpty(item.getUrl()))
							presenter.getToken(item);
                    }//课表
                    else if("1009".equals(item.getId())){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), NewTimeTableView.class);
                        startActivity(intent);
                    }else if("1002".equals(item.getId())){
                        BookListFragment f = new BookListFragment();
                        UIhelper.addFragmentToStack(getActivity(), f);
                    } //成绩查询
                    else if("1022".equals(item.getId())){
					ExamResultsFragment f = new ExamResultsFragment();
                        f.setTarget(AppGroupListFragment.this);
                        UIhelper.toAddFragmentToStack(AppGroupListFragment.this.mainActivity, f);}
                    //成长档案
                    else if("1021".equals(item.getId())){
                        Intent intent = new Intent(getActivity(), GrowthRecordActivity.class);
                        startActivity(intent);}
                    //早晚听讯飞apk
                    else if("1023".equals(item.getId())){
                        String url = "https://yun.changyan.com/ejx/ZaoWanTing.apk";
                        // The item's URL is replaced with the APK address before the launch is
                        // tried. If the app is missing, the download dialog reads this URL.
                        item.setUrl(url);
                        Intent i = new Intent();
                        // An explicit component is used, so a missing app throws
                        // ActivityNotFoundException, which tryToOpenThirdPartyAPP catches and uses
                        // to offer a download.
                        i.setComponent(new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity"));
                        i.putExtra("baseurl", "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
                        i.putExtra("token", "YOUR_TOKEN");
                        Bundle b = new Bundle();
                        b.putString("uid", appContext.getHost().getUid());
                        i.putExtras(b);
                        tryToOpenThirdPartyAPP(item, i);
                    }//小学生识字讯飞apk
                    else if("1024".equals(item.getId())){
                        String url = "https://yun.changyan.com/ejx/ChineseStroke.apk";
                        item.setUrl(url);
                        Intent i = new Intent();
                        i.setComponent(new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity"));
                        i.putExtra("baseurl", "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
                        i.putExtra("token", "YOUR_TOKEN");
                        Bundle b = new Bundle();
                        b.putString("uid", appContext.getHost().getUid());
                        //classIds  班级ID 数组
                        ArrayList<String> classIds = new ArrayList<>();
                        // The class id list is always sent. It is empty when the host has no class
                        // id, so the receiver never gets a null list.
                        String classId = appContext.getHost().getClassId();
                        if(!TextUtils.isEmpty(classId)) classIds.add(classId);
                        b.putStringArrayList("classIds", classIds);
                        i.putExtras(b);
                        tryToOpenThirdPartyAPP(item, i);
                    }//作文批改讯飞apk
                    else if("1025".equals(item.getId())){
						String url = "https://d.changyan.com/jxt/composition.apk";
                        item.setUrl(url);
                        Intent i = new Intent();
                        i.setComponent(new ComponentName("com.iflytek.composition", "com.iflytek.composition.views.HomepageView"));
                        i.putExtra("baseurl", "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
                        i.putExtra("token", "YOUR_TOKEN");
                        Bundle b = new Bundle();
                        b.putString("uid", appContext.getHost().getUid());
                        i.putExtras(b);
                        tryToOpenThirdPartyAPP(item, i);
                    }
					else if("1030".equals(item.getId())){
						PackageInfo packageInfo = null;
						try {
							// If the package is missing, getPackageInfo throws
							// NameNotFoundException. That is caught and leaves packageInfo null,
							// so the else branch opens a download page instead of the app's
							// scheme.
							packageInfo = getActivity().getPackageManager().getPackageInfo("com.JoyReading.shutuschool", 0);
						} catch (PackageManager.NameNotFoundException e) {
						}
						if (packageInfo != null) {
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri content_url = Uri.parse("wxReader://");
							intent.setData(content_url);
							startActivity(intent);
						} else {
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool");
							intent.setData(content_url);
							startActivity(intent);
						}
					}
					//微课
					else if("10012".equals(item.getId())){
						Intent intent = new Intent(getActivity(), WeikeIndexActivity.class);
						intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
						startActivity(intent);
						// Clears the pending counter for this message type once the screen is
						// opened.
						msgController.reset(SysType.NEW_MICRO);
					}
                    //活动
                    else if("1026".equals(item.getId())){
                        Intent intent = new Intent(getActivity(), ActivityIndexActivity.class);
                        startActivity(intent);
                    }//rss新闻
                    else if("1004".equals(item.getId())){
                        Intent intent = new Intent(getActivity(), RssListView.class);
                        startActivity(intent);
                    }//教师圈
                    else if("1007".equals(item.getId())){
                        Intent intent = new Intent(getActivity(), ChannelActivity.class);
                        intent.putExtra("channel_type", "teacher");
                        startActivity(intent);
                    }//家长圈
                    else if("1008".equals(item.getId())){
                        Intent intent = new Intent(getActivity(), ChannelActivity.class);
                        intent.putExtra("channel_type", "parent");
                        startActivity(intent);
                    }
                    //墨路课堂
					else if("1015".equals(item.getId())){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("mlopen://"));
						// NEW_TASK is added because the target is another app. If no app handles
						// the scheme, a toast asks the user to install one and nothing crashes.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							FoxToast.showToast(appContext, R.string.please_install_chaoxing, Toast.LENGTH_SHORT);
						}
					}
                    //云超市
					else if("-1".equals(item.getId())){
						Intent intent = new Intent();
						intent.setClass(getActivity(), AppStoreActivity.class) ;
						startActivity(intent);
					}
					//家长在校
					else if("1027".equals(item.getId())){
						Intent intent = new Intent() ;
						intent.setClass(getActivity(), ParentCourseActivity.class);
						startActivity(intent);
					}
					//家庭作业
					else if("1000".equals(item.getId())){
						UIhelper.addFragmentToStack(getActivity(),new HomeWorkListFragment());
					}else if("10013".equals(item.getId())){
						UIhelper.addFragmentToStack(getActivity(),new CourseListFragment());
                    }else if(!TextUtils.isEmpty(item.getUrl())){
                        UIhelper.goToWebView(mainActivity, item.getUrl(), item.getName(), false);
                    }
                }
            }
        }
    };

    private void checkAppId(ClassApp item){
	    // When Constants.isXFNormal() is true, ids longer than 32 characters are cut to their
	    // first 32 in place. Example: a 40-character id keeps characters 0 to 31, so later id
	    // comparisons use the shortened value.
	    if(Constants.isXFNormal()){
            if(item.getId().length() > 32){
                item.setId(item.getId().substring(0,32));
            }
        }
    }

    /**
     * Tries the launch first. If no activity matches, the item's status decides the dialog: status
     * 1 means a download is already running, so cancelling is offered; any other status offers a
     * download.
     */
    private void tryToOpenThirdPartyAPP(ClassApp item, Intent i) {
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            if(item.getStatus() == 1)  showCancleDownloadAPKDialog(item);
            else showDownloadAPKDialog(item);
        }
    }
	/**
	 * Kept as a field so MHandler can hide this dialog when the download it would cancel reaches
	 * 100 percent.
	 */
	private FoxConfirmDialog cancleDilaog;

    private void showDownloadAPKDialog(final ClassApp item) {
        FoxConfirmDialog foxDialog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title,R.string.app_not_install_tip);
        foxDialog.setCanceledOnTouchOutside(true);
        foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the item as downloading before queueing it, so a second tap shows the
                // cancel dialog instead of starting another download.
                item.setStatus(1);
                ClassFileDTO classFileDTO = new ClassFileDTO();
                classFileDTO.setId(item.getId());
                classFileDTO.setSuffix("apk");
                classFileDTO.setNotityStatus(2);
                classFileDTO.setUrl(item.getUrl());
                classFileDTO.setSavePath(Constants.buildFilePath());
                // The save path and name form buildFilePath() + id + ".apk". MHandler builds the
                // same path to install the finished file, so the two must stay in step.
                classFileDTO.setSaveName(classFileDTO.getId() + "." + classFileDTO.getSuffix());
                classFileDTO.setAction("download");
                classFileDTO.setModelId(RemoteJob.THIRD_PARTY_APK);
                appContext.getRemoteManager().remoteLoad(classFileDTO);
            }
        });
        foxDialog.setOnNegativeButtonClickListener(null);
        foxDialog.show();
    }


    private void showCancleDownloadAPKDialog(final ClassApp item) {
        cancleDilaog = new FoxConfirmDialog(getActivity(), R.string.sys_exit_title,R.string.app_download_cancle);
        cancleDilaog.setCanceledOnTouchOutside(true);
        cancleDilaog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Looks for the queued job whose class file id matches the item and deletes only
                // the first match. The item is reset to status 0 even when no job is found.
                ArrayList<RemoteJob> queued =  appContext.getRemoteManager().getQueuedRemotes(MSG_INSTALL_APK);
                RemoteJob needToCancleJob = null;
                for (RemoteJob job:queued){
                    if(item.getId().equals(job.getClassFile().getId())){
                        needToCancleJob = job;
                        break;
                    }
                }
                if(needToCancleJob != null){
                    appContext.getRemoteManager().deleteRemote(needToCancleJob);
                }
                item.setStatus(0);
                mGridAdapter.notifyDataSetChanged();
            }
        });
        cancleDilaog.setOnNegativeButtonClickListener(null);
        cancleDilaog.show();
    }

    /**
     * For an existing group with this id, it replaces the children, or removes the group when the
     * list is empty. It returns right after removing, so the for-each loop never continues over
     * the changed list. With no match and a non-empty list, it creates the group.
     */
    private void update(List<ClassApp> list,String id){
       for (GroupEntity<ClassApp> group:groupEntities){
           if(!id.equals(group.getId())) continue;
           if(CollectionUtils.isEmpty(list)) groupEntities.remove(group);
           else group.setChildren(pretreatmentList(list));
           return;
       }
        if(CollectionUtils.isEmpty(list)) return;
        switch (id){
            case ID_SYS_APP:
                GroupEntity<ClassApp> sysAppGroup = new GroupEntity<ClassApp>(getString(R.string.system_app), "", pretreatmentList(list));
                sysAppGroup.setId(ID_SYS_APP);
                // With three groups present, the new system group takes index 0 by replacement;
                // otherwise it is inserted at the front. A new "my apps" group is always appended.
                if(groupEntities.size() == 3) groupEntities.set(0,sysAppGroup);
                else groupEntities.add(0,sysAppGroup);
                break;
            case ID_MY_APP:
                GroupEntity<ClassApp> myAppGroup = new GroupEntity<ClassApp>(getString(R.string.my_app), "", pretreatmentList(list));
                myAppGroup.setId(ID_MY_APP);
                groupEntities.add(myAppGroup);
                break;
        }
    }

    @Override
	public void loadComplete(List<ClassApp> result) {
		if(!CollectionUtils.isEmpty(result)){
            List<ClassApp> myAppList = new ArrayList<>();
            sysAppList.clear();
			for (ClassApp app : result){
                if(app.isSysApp()) sysAppList.add(app);
                else myAppList.add(app);
            }
			myAppList.addAll(0, AppLoader.getInstance().localData);
			update(myAppList,ID_MY_APP);
            update(sysAppList, ID_SYS_APP);
		}else if(sysAppList.size() > 0) {
            sysAppList.clear();
            update(sysAppList,ID_SYS_APP);
        }
        mGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void finishSwap(boolean success) {

	}

	@Override
	public void openH5App(ClassApp item, Map<String, Object> params){
        // Called after the presenter's token request. The parameters are merged into the item URL
        // by HttpUtils.formatUrl before the web view opens.
        UIhelper.goToWebView(getActivity(), HttpUtils.formatUrl(item.getUrl(), params), item.getName(), false);
    }

	/**
	 * Sets the shared static host to the school or district value, the same choice the click
	 * handler makes from an item's type.
	 */
	public void setHost(boolean isSchool) {
		if(isSchool){
            Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        }else {
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
        }
	}

	/**
	 * MHandler's default constructor binds to the Looper of the thread that creates this fragment,
	 * so observer messages are handled on that thread.
	 */
	private Handler mHandler = new MHandler(this);

    private RecyclerView mGrid;

    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {
            // Does nothing unless jobs are queued. On an error it deletes every queued job and
            // posts a network-error message. Otherwise it posts a snapshot of each job's id and
            // progress, so the handler does not read the live jobs.
            ArrayList<RemoteJob> queued = manager.getQueuedRemotes(MSG_INSTALL_APK);
            if (queued.size() != 0){
                Message message = mHandler.obtainMessage();
                if(OperatingStatus.ERRED == type){
                    // Deletes from a copy, so the loop does not walk a list that deleteRemote may
                    // change.
                    List<RemoteJob> queuedCopy = new ArrayList<RemoteJob>();
                    for (RemoteJob job : queued){
                        queuedCopy.add(job);
                    }
                    for (RemoteJob job:queuedCopy){
                        manager.deleteRemote(job);
                    }
                    message.what = MSG_NOTIFY_NET_ERROR;
                }else{
                    ArrayList<ClassApp> queuedCopy = new ArrayList<>();
                    ClassApp tmp = null;
                    for (RemoteJob job : queued){
                        tmp = new ClassApp();
                        tmp.setProgress(job.getProgress());
                        tmp.setId(job.getClassFile().getId());
                        queuedCopy.add(tmp);
                    }
                    message.obj = queuedCopy;
                    message.what = MSG_NOTIFY_PROGRESSBAR;
                }
                mHandler.sendMessage(message);
            }
        }
    };
    // 静态Handler内部类，其持有对外部类对象的弱引用
    private static class MHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still pending. Each
         * message is dropped once the fragment is gone.
         */
        WeakReference<AppGroupListFragment> ref;
        public MHandler(AppGroupListFragment a){
            ref=new WeakReference<AppGroupListFragment>(a);
        }
        @Override
        public void handleMessage(Message msg) {
            final AppGroupListFragment activity=ref.get();
            if(activity != null){
                switch (msg.what){
                    case MSG_NOTIFY_PROGRESSBAR:
                        ArrayList<ClassApp> queuedCopy = (ArrayList<ClassApp>) msg.obj;
                            for (ClassApp job : queuedCopy) {
                                // Each snapshot entry is matched to grid items by id across all
                                // groups. Groups with no children, such as the store group, are
                                // skipped, and so are entries with empty ids.
                                for(int i = 0;i<activity.groupEntities.size();i++){
                                    GroupEntity<ClassApp> child = activity.groupEntities.get(i);
                                    if(child.getChildren() == null) continue;
                                    for (final ClassApp item : child.getChildren()) {
                                    if(TextUtils.isEmpty(item.getId())) continue;
                                    if(item.getId().equals(job.getId())) {
                                        int progress = job.getProgress();
                                        // At 100 the item is marked 2 and any open cancel dialog
                                        // is hidden. Installation is posted 500 ms later with the
                                        // path used when the download was queued. Below 100 the
                                        // item is marked 1.
                                        if(progress == 100){
                                            if(activity.cancleDilaog != null && activity.cancleDilaog.isShowing())
                                                activity.cancleDilaog.hide();
                                            Message ss =  obtainMessage();
                                            String apkPath = Constants.buildFilePath()+job.getId()+".apk";
                                            ss.obj = apkPath;
                                            ss.what = MSG_INSTALL_APK;
                                            sendMessageDelayed(ss,500);
                                            item.setStatus(2);
                                        }else {
                                            item.setStatus(1);
                                        }
                                        item.setProgress(progress);
                                    }
                                    }
                                }
                            }
                        activity.mGridAdapter.notifyDataSetChanged();
                        break;
                    case MSG_INSTALL_APK:
                        String apkPath = (String) msg.obj;
                        // Opens the downloaded APK through FileUtils, using the fragment's hosting
                        // activity as context.
                        FileUtils.openLocalFile(apkPath,null, activity.getActivity());
                        break;
                    case MSG_NOTIFY_NET_ERROR:
                        // A network error resets every item in every group to status 0 and
                        // progress 0, not just the ones that were downloading, then warns the
                        // user.
                        for(int i = 0;i<activity.groupEntities.size();i++){
                            GroupEntity<ClassApp> child = activity.groupEntities.get(i);
                            if(child.getChildren() == null) continue;
                            for (final ClassApp item : child.getChildren()){
                                item.setStatus(0);
                                item.setProgress(0);
                            }
                        }
                        activity.mGridAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(activity.getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                        break;
                }
            }
        }
    }

}
