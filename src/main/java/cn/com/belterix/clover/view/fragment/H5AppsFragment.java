/*
 * Shows the app grid of a tab screen and launches whichever app a tile stands for. Tiles are
 * rebuilt in the same order each time: built-in local apps, then cached or freshly loaded apps,
 * then an optional store tile, then blank tiles up to a multiple of four. A tap first passes
 * network, expiry and analytics steps, then is dispatched on terminal type or fixed id to an
 * activity, a fragment, a tokenised web page or an external package. When an external package is
 * missing, its APK is queued with the shared RemoteManager; a registered observer turns queue
 * changes into Handler messages that update tile progress and open the finished file for
 * installation.
 */
package cn.com.belterix.clover.view.fragment;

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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.activity.ActivityIndexActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.AppStoreActivity;
import cn.com.belterix.appstore.LoadAppPresenter;
import cn.com.belterix.appstore.LoadContract;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ClassAppAdapter;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.H5AppResult;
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
import cn.com.belterix.contact.bean.ContactItem;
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
 * Gets its list from a LoadContract.Presenter through loadComplete and handles grid taps itself;
 * appItems is the one list that the adapter, the click handler and the progress handler all index
 * into, so positions must stay in step with the adapter.
 */
public class H5AppsFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoadContract.View {

    /** 应用终端类型 android原生  h5*/
    private static final String APP_TERMINAL_TYPE_NATIVE = "android";
    /**
     * Compared with ClassApp.getAppTerminalType() in onItemClick to choose between the
     * native-launch and tokenised-web-page branches.
     */
    private static final String APP_TERMINAL_TYPE_H5 = "h5";

    /**
     * Carries id and progress snapshots from the remote observer; the handler matches them to
     * tiles by id.
     */
    public static final int MSG_NOTIFY_PROGRESSBAR = 5;
    /**
     * Posted by the handler itself 500 ms after a download reaches 100, with the local APK path as
     * msg.obj.
     */
    public static final int MSG_INSTALL_APK = 7;
    /**
     * Sent when the remote manager reports ERRED; resets the status and progress of every tile.
     */
    public static final int MSG_NOTIFY_NET_ERROR = 8;

    private BaseActivity mainActivity;
    private AppContext appContext;
    /**
     * Cache key built in onCreate from the host id, so each signed-in host reads and writes its
     * own cached app list.
     */
    private String APP_CACHE_NAME = "";
    private SettingManager setting;
    private CacheUtils cacheUtils;
    private ClassAppAdapter mGridAdapter;
    private GridView mGrid;
    private List<ClassApp> appItems = new ArrayList<ClassApp>();
    private XmppMsgController msgController;
    private ContactItem contact;
    /**
     * Kept as a field, unlike the download dialog, so the handler can hide it when the download it
     * offers to cancel finishes.
     */
    private FoxConfirmDialog cancleDilaog;
    private BaseTask<Void, H5AppResult> mAppTask;
    private LoadContract.Presenter presenter;

    /**
     * Registered in onCreate and deregistered in onDestroy; every RemoteManager status change is
     * reduced to at most one Handler message, and nothing is sent while no third-party APK job is
     * queued.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {
            ArrayList<RemoteJob> queued = manager.getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
            if(queued.size() == 0 ){
                return;
            }
            Message message = mHandler.obtainMessage();
            // On error the whole APK queue is dropped; the jobs are first copied so the delete
            // loop walks a local list that deleteRemote cannot change.
            if(OperatingStatus.ERRED == type){
                List<RemoteJob> queuedCopy = new ArrayList<RemoteJob>();
                for(RemoteJob job : queued){
                    queuedCopy.add(job);
                }
                for(RemoteJob job : queuedCopy){
                    manager.deleteRemote(job);
                }
                message.what = MSG_NOTIFY_NET_ERROR;
            }else{
                // Only id and progress are copied into fresh ClassApp objects, so the handler gets
                // a snapshot rather than the live jobs.
                ArrayList<ClassApp> queuedCopy = new ArrayList<ClassApp>();
                for(RemoteJob job : queued){
                    ClassApp tmp = new ClassApp();
                    tmp.setProgress(job.getProgress());
                    tmp.setId(job.getClassFile().getId());
                    queuedCopy.add(tmp);
                }
                message.obj = queuedCopy;
                message.what = MSG_NOTIFY_PROGRESSBAR;
            }
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created as a field so the observer above can post to it; MHandler holds the fragment only
     * through a WeakReference.
     */
    private Handler mHandler = new MHandler(this);


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host activity is a BaseActivity; mainActivity is later passed to UIhelper
        // calls that take one.
        mainActivity = (BaseActivity) this.getActivity();
        appContext = AppContext.getInstance();
        APP_CACHE_NAME = "app_cache"+AppContext.getInstance().getHost().getId();
        contact = appContext.getHost();
        setting = appContext.getSettingManager();
        cacheUtils = appContext.getCacheUtils();
        // Must be paired with the deregistration in onDestroy; after that point, progress updates
        // for queued APKs reach this fragment's handler.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        msgController = XmppMsgController.Factory.create(1);

        // The presenter calls back into this fragment through the LoadContract.View methods such
        // as loadComplete and openH5App.
        presenter = new LoadAppPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Apps are only reloaded when the app tab is the current view, so resuming while another
        // tab is shown keeps the cached list.
        if(appContext.currViewType == ViewType.APP){
            presenter.start();
        }
    }

    /**
     * Gives the grid content before the presenter returns, using the app list saved under
     * APP_CACHE_NAME; the build order matches loadComplete, so tile positions do not jump when
     * fresh data arrives.
     */
    private void loadCacheApps() {
        ArrayList<ClassApp> list = new ArrayList<ClassApp>();

        //先加载本地appItems
        list.addAll(AppLoader.getInstance().localData);

        //加载本地缓存数据
        @SuppressWarnings("unchecked")
        List<ClassApp> cacheApps = (ArrayList<ClassApp>) cacheUtils.readObject(APP_CACHE_NAME);
        // A missing or empty cache just leaves the local apps and the optional store tile.
        if (!CollectionUtils.isEmpty(cacheApps)) {
            list.addAll(cacheApps);
        }

        //云校游加载商店
        ClassApp appStore = createAppStoreIfNeed();
        if(appStore != null){
            list.add(appStore);
        }

        //填充空格
        for(int i=0;i<list.size()%4;i++){
            list.add(new ClassApp());
        }

        appItems.clear();
        appItems.addAll(list);
        // Relies on initGridView having already created mGridAdapter, which is why onCreateView
        // calls initGridView before this method.
        mGridAdapter.setList(appItems);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h5_apps, null);
        // Must run before loadCacheApps further down, which fills the adapter created here.
        initGridView(view);

        HeaderView headerView = new HeaderView(view);
        headerView.onCreate(null);
        headerView.setTitle(R.string.widget_apps);
        headerView.getRivBack().setVisibility(View.GONE);

        // The controller is given the same appItems list and the grid view, tagged before
        // attachment, so it works on whatever the list holds at refresh time.
        msgController.attachData(appItems);
        mGrid.setTag("tag2");
        msgController.attachView(mGrid);
        msgController.refresh();

        loadCacheApps();

        return view;
    }

    private void initGridView(View v) {
        mGridAdapter = new ClassAppAdapter(getActivity());
        mGridAdapter.setBgResid(R.drawable.bg_h5_app_item);
        mGridAdapter.setImageSize(getResources().getDimensionPixelSize(R.dimen.chat_file_image_size));

        mGrid = (GridView) v.findViewById(R.id.view_application_apps_list);
        mGrid.setAdapter(mGridAdapter);
        mGrid.setOnItemClickListener(this);
    }

    private ClassApp createAppStoreIfNeed() {

        // The store tile only exists for the cloud-school setting; its id "-1" is matched in
        // onItemClick to open AppStoreActivity.
        return setting.isCloudSchool() ? createApp(appContext.getString(R.string.opmore), "-1", R.drawable.ic_addapp) : null;
    }

    private ClassApp createApp(String appName, String id,int resId) {
        ClassApp app = new ClassApp();
        app.setName(appName);
        app.setId(id);
        app.setResId(resId);
        return app;
    }

    private boolean checkAuth() {
        // A non-empty leXueToken is the only auth test; native-type apps do nothing on tap while
        // it is empty.
        return !TextUtils.isEmpty(Constants.leXueToken);
    }

    /**
     * Only when isXunFeiVersion() is true, ids longer than 32 characters are cut to their first
     * 32, for example a 40-character id keeps characters 0 to 31; the tile in appItems itself is
     * changed, so the trimmed id is used by every later id match and download.
     */
    private void checkAppId(ClassApp item) {
        if (Constants.isXunFeiVersion() && item.getId() != null && item.getId().length() > 32) {
            item.setId(item.getId().substring(0, 32));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Without a network connection no tile does anything beyond the connection error,
        // including local native apps.
        if (!appContext.isNetworkConnected()) {
            UIhelper.showConnectError(getActivity());
        } else {
            ClassApp item = appItems.get(position);
            checkAppId(item);
            // Expired apps only show a dialog and are never launched.
            if (item.isExpire()) {
                UIhelper.showDialog(getActivity(), R.string.app_expired);
            } else {

                // Analytics are sent only for tiles with both an id and a name; any exception from
                // building or sending the event is swallowed so the launch below still runs.
                if(!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getName())) {
                    try{
                        Properties props = new Properties();
                        props.put("schoolName", appContext.getSettingManager().getString("key_school_name"));
                        props.put("app_name", item.getName());

                        // The same Properties object is copied into a String map for one collector
                        // and passed as-is to the other.
                        FlowerCollector.onEvent(appContext, "event_app_click_mta", new HashMap<String, String>((Map) props));
                        StatService.trackCustomKVEvent(appContext, "event_app_click_mta", props);
                    }catch (Exception e){}
                }

                // Native apps first set the global host from the app's type; several id branches
                // below then set it again from the id, and that later call wins.
                if (APP_TERMINAL_TYPE_NATIVE.equals(item.getAppTerminalType())) {
                    if(checkAuth()){
                        if(ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType())){
                            setHost(true);
                        } else {
                            setHost(false);
                        }
                        // For this id pair, the id picks the school or the other host, and the
                        // calendar screen opened is the week or month fragment depending on the
                        // setting.
                        if("cc8df4a31af140fdb0168ba682faa67e".equals(item.getId()) || "61c0ebcb685f45cd82f8d7c2bae86e50".equals(item.getId())){
                            if(checkAuth()){
                                boolean isSchool = "cc8df4a31af140fdb0168ba682faa67e".equals(item.getId());
                                setHost(isSchool);

                                BaseFragment fragment;
                                if (setting.isWeekCalendar()) {
                                    fragment = new WeekFragment();
                                } else {
                                    fragment = new MonthFragment();
                                }
                                UIhelper.addFragmentToStack(getActivity(), fragment);
                            }

                        } else if("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(item.getId()) || "00dd286646df4307977e728fb61cbe4f".equals(item.getId())){
                            if(checkAuth()){
                                boolean isSchool = "00dd286646df4307977e728fb61cbe4f".equals(item.getId());
                                setHost(isSchool);
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), OnlinediskIndexActivity.class);
                                intent.putExtra("isCloud", !isSchool);
                                startActivity(intent);
                            }
                        } else if("cf2a632f5a9e48088bb6419159ba1f60".equals(item.getId())){
                            if(checkAuth()){
                                // The course-elective host is copied from the account config into
                                // a global before the activity starts, so that screen reads the
                                // school value.
                                Constants.xkHost = AccountConfig.INSTANCE.schoolXkHost;
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CourseElectiveGuideActivity.class);
                                startActivity(intent);
                            }

                        } else if("56bd366e279947a8aa2288f381a55b44".equals(item.getId())){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), CaptureActivity.class);
                            intent.putExtra("key_page_type", 1);
                            startActivity(intent);
                        } else if("3a388f0ed6c7456188866e4eedfe6fa8".equals(item.getId())){
                            if(checkAuth()){
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), AnnouncementMainActivity.class);
                                intent.putExtra("isCloud", !ClassApp.APP_PROPERTY_SCHOOL.equals(item.getType()));
                                startActivity(intent);
                            }
                        } else if("79977098440f4bf4bff9d0978efb522c".equals(item.getId())){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FleafWebView.class);
                            intent.putExtra("key_url", "file:///android_asset/repair/index.html");
                            startActivity(intent);
                        } else if("ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId()) || "9f24993a1401400f8302e857189b0b7d".equals(item.getId())){

                            if(checkAuth()){
                                boolean isSchool = "ca88c0a6ba1040bdb16fa71241b72beb".equals(item.getId());
                                setHost(isSchool);

                                Intent intent = new Intent(getActivity(), MailMainActivity.class);
                                intent.putExtra("isDistrict", !isSchool);
                                startActivity(intent);
                            }
                        }
                    }
                } else if (APP_TERMINAL_TYPE_H5.equals(item.getAppTerminalType())) {
                    if(!TextUtils.isEmpty(item.getUrl())){
                        presenter.getToken(item);
                    }
                } else if("1009".equals(item.getId())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NewTimeTableView.class);
                    startActivity(intent);
                } else if("1002".equals(item.getId())){
                    BookListFragment fragment = new BookListFragment();
                    UIhelper.addFragmentToStack(getActivity(), fragment);
                } else if("1022".equals(item.getId())) {
                    ExamResultsFragment f = new ExamResultsFragment();
                    f.setTarget(this);
                    UIhelper.toAddFragmentToStack(mainActivity, f);
                } else if("1021".equals(item.getId())) {
                    Intent intent = new Intent(getActivity(), GrowthRecordActivity.class);
                    startActivity(intent);
                } else if("1023".equals(item.getId())) {

                    // Storing the download URL on the tile before launching means
                    // showDownloadAPKDialog can queue it if the target package turns out not to be
                    // installed.
                    String url = "https://yun.changyan.com/ejx/ZaoWanTing.apk";
                    item.setUrl(url);

                    Intent i = new Intent();
                    // An explicit component is used, so a missing package raises
                    // ActivityNotFoundException, which tryToOpenThirdPartyAPP turns into a
                    // download or cancel dialog.
                    i.setComponent(new ComponentName("com.iflytek.zaowanting",
                            "com.iflytek.zaowanting.views.SplashActivity"));
                    String baseurl = "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55";
                    i.putExtra("baseurl", baseurl);
                    String token = "YOUR_TOKEN";
                    i.putExtra("token", token);
                    Bundle b = new Bundle();
                    // The host uid is sent in a separate Bundle merged into the intent extras.
                    b.putString("uid", appContext.getHost().getUid());
                    i.putExtras(b);

                    tryToOpenThirdPartyAPP(item, i);

                } else if("1024".equals(item.getId())){

                    String url = "https://yun.changyan.com/ejx/ChineseStroke.apk";
                    item.setUrl(url);

                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.iflytek.ChineseStroke",
                            "com.iflytek.ChineseStroke.MainActivity"));
                    String baseurl = "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55";
                    i.putExtra("baseurl", baseurl);
                    String token = "YOUR_TOKEN";
                    i.putExtra("token", token);
                    Bundle b = new Bundle();
                    b.putString("uid", appContext.getHost().getUid());

                    // classIds is always present in the extras; it is empty when the host has no
                    // class id and holds one entry otherwise.
                    ArrayList<String> classIds = new ArrayList<String>();
                    String classId = appContext.getHost().getClassId();
                    if(!TextUtils.isEmpty(classId)){
                        classIds.add(classId);
                    }
                    b.putStringArrayList("classIds", classIds);

                    i.putExtras(b);

                    tryToOpenThirdPartyAPP(item, i);

                } else if("1025".equals(item.getId())){

                    String url = "https://d.changyan.com/jxt/composition.apk";
                    item.setUrl(url);

                    Intent i = new Intent();
                    i.setComponent(new ComponentName("com.iflytek.composition",
                            "com.iflytek.composition.views.HomepageView"));
                    String baseurl = "http://rest.changyan.com/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55";
                    i.putExtra("baseurl", baseurl);
                    String token = "YOUR_TOKEN";
                    i.putExtra("token", token);
                    Bundle b = new Bundle();
                    b.putString("uid", appContext.getHost().getUid());

                    i.putExtras(b);

                    tryToOpenThirdPartyAPP(item, i);

                } else if("1030".equals(item.getId())){

                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so a null packageInfo means not installed.
                    boolean isInstall = false;
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = getActivity().getPackageManager().getPackageInfo("com.JoyReading.shutuschool", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    if (packageInfo != null){
                        isInstall = true;
                    }

                    // When installed, a VIEW intent on the custom scheme opens the app; otherwise
                    // a VIEW intent opens a web page for getting it.
                    if (isInstall) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("wxReader://"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool"));
                        startActivity(intent);
                    }
                } else if("10012".equals(item.getId())) {
                    Intent intent = new Intent(getActivity(), WeikeIndexActivity.class);
                    intent.putExtra("key_view_type", ViewType.TWEET_WEIKE);
                    startActivity(intent);

                    // After opening the activity, the controller is reset for SysType.NEW_MICRO
                    // and refreshed so the grid shows the change.
                    msgController.reset(SysType.NEW_MICRO);
                    msgController.refresh();
                } else if("1026".equals(item.getId())) {

                    Intent intent = new Intent(getActivity(), ActivityIndexActivity.class);
                    startActivity(intent);

                } else if("1004".equals(item.getId())) {

                    Intent intent = new Intent(getActivity(), RssListView.class);
                    startActivity(intent);

                }else if("1007".equals(item.getId())) {
                    Intent intent = new Intent(getActivity(), ChannelActivity.class);
                    intent.putExtra("channel_type", "teacher");
                    startActivity(intent);

                } else if("1008".equals(item.getId())) {
                    Intent intent = new Intent(getActivity(), ChannelActivity.class);
                    intent.putExtra("channel_type", "parent");
                    startActivity(intent);

                } else if("1015".equals(item.getId())) {

                    // Launched as a new task; if nothing can handle the scheme, a toast asks the
                    // user to install the app instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mlopen://"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    }catch (ActivityNotFoundException e){
                        FoxToast.showToast(appContext,R.string.please_install_chaoxing,Toast.LENGTH_SHORT);
                    }

                } else if ("-1".equals(item.getId())){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AppStoreActivity.class);
                    startActivity(intent);

                } else if("1027".equals(item.getId())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ParentCourseActivity.class);
                    startActivity(intent);
                }else if ("1000".equals(item.getId())){
                    UIhelper.addFragmentToStack(getActivity(), new HomeWorkListFragment());
                }else if ("10013".equals(item.getId())){
                    UIhelper.addFragmentToStack(getActivity(), new CourseListFragment());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    UIhelper.goToWebView(mainActivity, item.getUrl(), item.getName(), false);
                }
            }
        }
    }

    /**
     * A tile with status 1 has a download already running, so the user is offered to cancel it;
     * any other status offers to start one.
     */
    private void tryToOpenThirdPartyAPP(ClassApp item, Intent i) {
        try{

            startActivity(i);
        } catch (ActivityNotFoundException e){
            if(item.getStatus() == 1){
                showCancleDownloadAPKDialog(item);
            } else {
                showDownloadAPKDialog(item);
            }
        }
    }

    /**
     * Static with a WeakReference so queued or delayed messages do not keep the fragment alive;
     * messages arriving after it has been collected are dropped.
     */
    private  static class MHandler extends Handler {
        WeakReference<H5AppsFragment> ref;
        public MHandler(H5AppsFragment fragment){
            ref = new WeakReference<H5AppsFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {

            H5AppsFragment activity=ref.get();
            if(activity!=null){
                switch (msg.what) {
                    case MSG_NOTIFY_PROGRESSBAR:
                        // Each snapshot is matched by id against every tile; tiles with an empty
                        // id, such as the padding tiles, are skipped.
                        ArrayList<ClassApp> queuedCopy = (ArrayList<ClassApp>)msg.obj;
                        for (ClassApp job : queuedCopy){
                            for (int i = 0; i < activity.appItems.size(); i++) {
                                ClassApp item = activity.appItems.get(i);
                                if(TextUtils.isEmpty(item.getId())){
                                    continue;
                                }
                                if(item.getId().equals(job.getId())){
                                    int progress = job.getProgress();
                                    // At 100 the cancel dialog is hidden and the install is posted
                                    // 500 ms later; the path is built the same way as the save
                                    // path and name in showDownloadAPKDialog, so it points at the
                                    // downloaded file. Status becomes 2 for finished, otherwise 1
                                    // for in progress.
                                    if(progress == 100){
                                        if(activity.cancleDilaog != null && activity.cancleDilaog.isShowing()){
                                            activity.cancleDilaog.hide();
                                        }
                                        Message ss = obtainMessage();
                                        String apkPath = Constants.buildFilePath() + job.getId() + ".apk";
                                        ss.obj = apkPath;
                                        ss.what = MSG_INSTALL_APK;
                                        this.sendMessageDelayed(ss, 500);
                                        item.setStatus(2);
                                    } else {
                                        item.setStatus(1);
                                    }
                                    item.setProgress(progress);
                                }
                            }
                        }
                        // Runs once per message after all snapshots are applied, not once per
                        // matching tile.
                        activity.mGridAdapter.notifyDataSetChanged();
                        break;
                    case MSG_INSTALL_APK:
                        String apkPath = (String)msg.obj;
                        // Opens the downloaded APK through FileUtils with the host activity as
                        // context.
                        FileUtils.openLocalFile( apkPath, null , activity.getActivity());
                        break;

                    case MSG_NOTIFY_NET_ERROR:
                        // The observer has already removed every queued APK job on error, so every
                        // tile goes back to status 0 and progress 0.
                        for (int i = 0; i < activity.appItems.size(); i++) {
                            ClassApp item = activity.appItems.get(i);
                            item.setStatus(0);
                            item.setProgress(0);
                        }
                        activity.mGridAdapter.notifyDataSetChanged();
                        FoxToast.showWarning(activity.getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                        break;

                    default:
                }
            }

        }

    }

    /**
     * The positive button marks the tile as downloading (status 1) and queues a download job;
     * cancelling or touching outside leaves the tile unchanged.
     */
    private void showDownloadAPKDialog(final ClassApp item) {
        FoxConfirmDialog foxDialog = new FoxConfirmDialog(getActivity(),R.string.sys_exit_title,
                R.string.app_not_install_tip);
        foxDialog.setCanceledOnTouchOutside(true);
        foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                item.setStatus(1);

                ClassFileDTO classFileDTO = new ClassFileDTO();
                classFileDTO.setId(item.getId());
                classFileDTO.setSuffix("apk");
                // The save name is id plus ".apk" in Constants.buildFilePath(), which is the path
                // MHandler later opens when progress reaches 100.
                classFileDTO.setNotityStatus(2);
                classFileDTO.setUrl(item.getUrl());
                classFileDTO.setSavePath(Constants.buildFilePath());
                classFileDTO.setSaveName(classFileDTO.getId() + "." + classFileDTO.getSuffix());
                classFileDTO.setAction("download");

                // This model id is what the observer and the cancel dialog filter queued jobs by,
                // so without it no progress updates would arrive for this download.
                classFileDTO.setModelId(RemoteJob.THIRD_PARTY_APK);
                appContext.getRemoteManager().remoteLoad(classFileDTO);
            }
        });
        foxDialog.setOnNegativeButtonClickListener(null);
        foxDialog.show();
    }

    /**
     * Stored in cancleDilaog so MHandler can hide it when the same download finishes while it is
     * showing.
     */
    private void showCancleDownloadAPKDialog(final ClassApp item) {
        cancleDilaog = new FoxConfirmDialog(getActivity(),R.string.sys_exit_title,R.string.app_download_cancle);
        cancleDilaog.setCanceledOnTouchOutside(true);
        cancleDilaog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //是否要删除包裹着的那一层文件？
                ArrayList<RemoteJob> queued = appContext.getRemoteManager().getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
                RemoteJob needToCancleJob = null;
                // Only the first queued APK job whose file id equals the tile id is cancelled; if
                // the job already left the queue, only the tile is reset.
                for(RemoteJob job : queued){
                    if(item.getId().equals(job.getClassFile().getId())){
                        needToCancleJob = job;
                        break;
                    }
                }
                if(needToCancleJob != null){
                    appContext.getRemoteManager().deleteRemote(needToCancleJob);
                }
                // The tile is reset to status 0 at once so the next tap offers a fresh download.
                item.setStatus(0);
                mGridAdapter.notifyDataSetChanged();
            }
        });
        cancleDilaog.setOnNegativeButtonClickListener(null);
        cancleDilaog.show();
    }

    @Override
    public void loadComplete(List<ClassApp> result) {

        appItems.clear();
        appItems.addAll(AppLoader.getInstance().localData);
        if (!CollectionUtils.isEmpty(result)) {
            appItems.addAll(result);
        }

        ClassApp appStore = createAppStoreIfNeed();
        if (appStore != null) {
            appItems.add(appStore);
        }

        // Same self-adjusting padding as in loadCacheApps: a size of 9 gets one, two then three
        // blanks, ending at 12.
        for(int i=0;i<appItems.size()%4;i++){
            appItems.add(new ClassApp());
        }

        mGridAdapter.setList(appItems);
    }

    @Override
    public void finishSwap(boolean success) {

    }

    @Override
    public void openH5App(ClassApp item, Map<String, Object> params) {
        // Merges the presenter's params into the app URL through HttpUtils.formatUrl before
        // opening it in the web view under the app's name.
        UIhelper.goToWebView(getActivity(), HttpUtils.formatUrl(item.getUrl(), params), item.getName(), false);
    }

    /**
     * Writes the global LeXue host read by the screens launched afterwards, so it must be called
     * before starting them; true picks the school host from AccountConfig, false the district
     * host.
     */
    public void setHost(boolean isSchool){
        if(isSchool) {
            Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
        } else {
            Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
        }
    }
}
