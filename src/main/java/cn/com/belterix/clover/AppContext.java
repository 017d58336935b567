/*
 * Holds process-wide state for the app as its Application object: the logged-in user (host), the
 * auth token, cached tweet and contact lists, the UI language and a media-player facade. onCreate
 * must run first, because it sets the static instance and the preference store that most methods
 * read directly. Login data enters through setDefaultAccount and is read back lazily by getHost.
 * The token enters through setDefaultAuthTokenBean and is served, and refreshed in the background,
 * by getAuthToken. clearAllContextData and clearInChangeUser reset the cached host and caches so
 * the next user starts fresh.
 */
package cn.com.belterix.clover;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import cn.com.belterix.account.Account;
import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.chat.manager.MessageManagerImpl;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.ActivityMonitor;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.ExecutorProxy;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.comment.OnSendMessageListener;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.UpdateData;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.media.MediaplayerListener;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.service.PlayerService;
import cn.com.belterix.clover.utils.MatchHelper;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemoteManagerImpl;
import cn.com.belterix.clover.utils.upload.UploadTweetManager;
import cn.com.belterix.clover.widget.Cloze;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.Members;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.tweet.entity.LikeUser;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetList;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.CrashHandler;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.media.FoxBitmap;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.stat.StatService;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * Implements InitListener so that onInit receives the speech engine's init result;
 * initIdentityVerifier passes this object as that listener.
 */
public class AppContext extends EClassApplication implements InitListener {

	public static final String TAG = "AppContext";

    public BaseActivity baseActivity;

	private ChildThirdBean currentChild;



	public static boolean isForceUpdate = false;

	public TweetItem tempTweetItem;
	
	private String cameraAction;

	private int uploadWeikeState = -1;
	private Bitmap tempBm;

	private ArrayList<ContactItem> contactItems;

    private ExecutorProxy executor;

    /**
     * Lazily loaded set of ids, kept in step with a comma-separated preference string whose key
     * includes the host id, so each user has their own record.
     */
    private Set<String> topNewsList;

    public void setTopNewsList(Set<String> topNewsList) {
        this.topNewsList = topNewsList;
    }

    /**
     * On first call, splits the stored string into a set, e.g. "a,b" gives {a, b}; a missing or
     * empty string gives an empty set. The set stays cached until clearAllContextDataWithoutUserID
     * nulls it, so a new user's record is read on the next call.
     */
    public Set<String> getTopNewsList() {
        if (topNewsList == null) {
            String key =  getHost().getId()+ "_top_news_record";
            String s = sharedPreferenceUtils.getString(key);
            if (!TextUtils.isEmpty(s)) {
                String[] ids = s.split(",");
                topNewsList = new HashSet<>(ids.length);
                topNewsList.addAll(Arrays.asList(ids));
            }else{
                topNewsList = new HashSet<>(1);
            }
        }
        return topNewsList;
    }

    /**
     * Updates the in-memory set first, then the persisted string. When the string is empty, only
     * an add writes anything. An add appends ",id", e.g. "a" plus "b" gives "a,b".
     */
    public void updateTopNewsRecord(String device_id, boolean isTop) {

        if (isTop) {
            getTopNewsList().add(device_id);
        }else{
            getTopNewsList().remove(device_id);
        }
        String key = getHost().getId() + "_top_news_record";
        String pre = sharedPreferenceUtils.getString(key);
        if (TextUtils.isEmpty(pre)) {
            if (isTop) {
                sharedPreferenceUtils.put(key,device_id);
            }
        }else{
            if (isTop) {
                sharedPreferenceUtils.put(key, pre + "," + device_id);
            }else{
                // contains is a substring test; the rebuild below keeps every id that is not an
                // exact match. For example, "a,b,c" minus "b" becomes "a,c". If the stored string
                // is no longer than the id, it must be exactly that id, so the key is removed
                // instead.
                if (pre.contains(device_id)) {
                    if (pre.length() > device_id.length()) {
                        String[] ids = pre.split(",");
                        StringBuilder sb = new StringBuilder();
                        // Puts a comma only between kept ids, so the result has no leading or
                        // trailing comma.
                        boolean isStart = true;
                        for (String id : ids) {
                            if (!id.equals(device_id)) {
                                if (!isStart) sb.append(",");
                                sb.append(id);
                                isStart = false;
                            }
                        }
                        sharedPreferenceUtils.put(key,sb.toString());
                    }else{
                        sharedPreferenceUtils.remove(key);
                    }
                }
            }
        }
    }
	
	/**
	 * Handle of the background token refresh; getAuthToken checks it so it does not start a second
	 * refresh while one is still running.
	 */
	Future<?> future;

    private List<TweetItem> noticeItems;
	private List<ExamCourseDTO> examItems;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Lazily creates the same "account_settings" store that onCreate assigns. It passes the static
	 * instance, which is null until onCreate has run.
	 */
	public static SharedPreferenceUtils getSharedPreferenceUtils(){
		if (sharedPreferenceUtils == null){
			sharedPreferenceUtils = SharedPreferenceUtils.getInstances(
					"account_settings",instance);
		}
		return sharedPreferenceUtils;
	}

	/**
	 * Re-reads the preference on every call and also overwrites the public vfsUrl field with the
	 * result.
	 */
	public String getVfsUrl() {
		vfsUrl = sharedPreferenceUtils.getString("key_vfsUrl");
		return vfsUrl;
	}

	public String getApps() {
		return sharedPreferenceUtils.getString("key_apps", "");
	}

	public ExecutorProxy getExecutor() {
        if (executor == null){
            executor = new ExecutorProxy();
        }
		return executor;
	}
	
    private List<TweetItem> tweetItems = new ArrayList<>(0);
	
	private List<TagItem> gradeList = new ArrayList<>(0);
	private List<TagItem> subjectList = new ArrayList<>(0);
	
	/**
	 * As a CopyOnWriteArrayList, iteration works on a snapshot, so setGroupList running during
	 * sortList's loop does not throw ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<ContactGroup> groupList = new CopyOnWriteArrayList<>();
	private ArrayList<ContactItem> groupClassNoticelist = new ArrayList<>();
	
	private static NotificationManager notificationManager;
	private BitmapManager bitmapManager;
	
	private RemoteManager remoteManager;
	private UploadTweetManager mUploadManager;
	private MessageManager<XmppMsg> messageManager;
	
	/**
	 * Assigned in onCreate. Most instance methods use this field directly rather than through
	 * getSharedPreferenceUtils, so they depend on onCreate having run.
	 */
	public static SharedPreferenceUtils sharedPreferenceUtils;
	private CacheUtils cacheUtils;

	private BaseReceiverGraph receiverGraph;
	
	private ContactItem host;
	private AuthTokenBean authToken;
	
	private SettingManager settingManager;

	public String language;

	private PowerManager.WakeLock mWakeLock = null;
	
	public ViewType currViewType = ViewType.TWEET;

	private TweetItem currTweetItem;

	public static SharedPreferenceUtils SpUtilForFile;


	public static boolean isUpdateExist = true;

	public String vfsUrl;

    /**
     * Created lazily inside the synchronized getPraiseIdMap; volatile makes the assignment visible
     * to other threads.
     */
    private volatile HashMap<String, ThreadStatus> praiseIdMap;


	
	
	/**
	 * 60 * 120 * 1000 = 7,200,000 ms, i.e. two hours: the upper bound on how long a token is
	 * cached.
	 */
	private final long ACCESS_TOKEN_CACHE_TIME = 60 * 120 * 1000l;
	/**
	 * 5 minutes (300,000 ms): getAuthToken starts a refresh once the cached token is this close to
	 * its cache lifetime.
	 */
	private final long ACCESS_TOKEN_WILL_INVALID =  1000l * 60*5;
	
	
	
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static AppContext instance;
	
	public static AppContext getInstance() {
		return instance;
	}
	private Map<String,UpdateData> updateDataMaps = new HashMap<String, UpdateData>();
	
	/**
	 * mIntentPlayer is the facade handed out to callers; mMediaPlayer is the concrete player set
	 * through setConcreteMediaPlayer; mTweetItem is the source currently bound; mPlayerListeners
	 * collects listeners registered through the facade.
	 */
	private IntentMediaPlayer mIntentPlayer;
	private FleafMediaPlayer<TweetItem> mMediaPlayer;
	private TweetItem mTweetItem;
	private List<MediaplayerListener<TweetItem>> mPlayerListeners = new ArrayList<MediaplayerListener<TweetItem>>();
	
	private OnSendMessageListener mSendMsgListener;


	private List<String> bookCodeList;

	public List<String> getBookCodeList() {
		if(bookCodeList == null) {
			bookCodeList = new ArrayList<String>();
		}
		return bookCodeList;
	}

	public void setBookCodeList(List<String> bookCodeList) {
		this.bookCodeList = bookCodeList;
	}

	
	public RemoteManager getRemoteManager() {
		return remoteManager;
	}

	public UploadTweetManager getUploadManager() {
		return mUploadManager;
	}

	public MessageManager<XmppMsg> getMessageManager() {
		return messageManager;
	}

	public BitmapManager getBitmapManager() {
		return bitmapManager;
	}

	public SettingManager getSettingManager(){
		return settingManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		DbManager.init(this);
		sharedPreferenceUtils = SharedPreferenceUtils.getInstances("account_settings",this);
		settingManager = new SettingManager(sharedPreferenceUtils);
		notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        CrashHandler.getInstance().start(this);

        cacheUtils = new CacheUtils();
		messageManager = new MessageManagerImpl(this);
		remoteManager = new RemoteManagerImpl(this);
        mUploadManager = new UploadTweetManager(this);
		initResConfig();

		this.registerActivityLifecycleCallbacks(new ActivityMonitor());

		bitmapManager = new BitmapManager();

		SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID_PLACEHOLDER");
		StatService.setContext(this);

		QbSdk.initX5Environment(this, null);
	}

	/**
	 * A separate preference file named "SpUtilForFile", created lazily from the static instance.
	 */
	public static   SharedPreferenceUtils getSpUtilForFile() {
		if (SpUtilForFile == null) {
			SpUtilForFile = new SharedPreferenceUtils("SpUtilForFile",instance);

		}
		return SpUtilForFile;
	}
	
    IdentityVerifier mIdVerifier = null;
    
    /**
     * Destroys any previous verifier before creating a new one, so at most one is held; this
     * object is its InitListener.
     */
    public IdentityVerifier initIdentityVerifier(){
    	if(mIdVerifier != null){
			mIdVerifier.destroy();
    		mIdVerifier = null;
		}
		
		mIdVerifier = IdentityVerifier.createVerifier(this,this);
		return mIdVerifier;
    }

	public void setHost(ContactItem host) {
		this.host = host;
	}


	/**
	 * Rebuilds the host from preferences on first use and caches it until setHost or
	 * clearAllContextDataWithoutUserID. getHost(sp) always constructs an item, so this never
	 * returns null.
	 */
	public ContactItem getHost(){
		if (host == null)
			host = getHost(sharedPreferenceUtils);
		return host;
	}

	/**
	 * Parent is checked before student; any other host type is reported as "teacher".
	 */
	public String getHostRole(){
		if (getHost() .isParent()){
			return "parent";
		} else if (getHost().isStudent()){
			return "student";
		} else {
			return "teacher";
		}
	}


	public boolean OperAuthorVerify(){
		return settingManager.operAuthorVerify();
	}

	public boolean isHostTeacher(){
		return getHost().isTeacher();
	}
	
	/**
	 * A network that is still connecting counts as connected.
	 */
	public boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	public List<ContactGroup> getGroupList() {
		return groupList;
	}
	
	/**
	 * Copies into the existing list instead of replacing it, so references already obtained from
	 * getGroupList see the new contents.
	 */
	public void setGroupList(List<ContactGroup> groupList) {
		this.groupList.clear();
		this.groupList.addAll(groupList);
	}

	/**
	 * Sorts every top-level group by PinyinComparator except the one with id 6, which is skipped
	 * together with its subgroups.
	 */
	public void sortList() {
		PinyinComparator comparator = new PinyinComparator();
		for(ContactGroup group : groupList){
			if(group.getId() == 6){
				continue;
			}
			sortList(group,comparator);
		}
	}

	/**
	 * Sorts the group's own list when it is non-empty, then recurses into each child unless the
	 * group is a leaf, sharing one comparator.
	 */
	public void sortList(ContactGroup group, PinyinComparator comparator) {
		if(!CollectionUtils.isEmpty(group.getList())){
			Collections.sort(group.getList(), comparator);
		}
		if(!group.isLeaf()){
			for(ContactGroup subGroup : group.getChilds()){
				sortList(subGroup,comparator);
			}
		}
	}

	/**
	 * Flattens the tag items into one list: each receiver becomes a ContactItem carrying the tag's
	 * name and the value of SettingManager.getBaseUrl(). For example, tags with 3 and 0 receivers
	 * give 3 items. A null argument just leaves the list cleared.
	 */
	public void setClassNoticeGroupList(List<TagItem> groupList) {
		groupClassNoticelist.clear();
		String schoolId = SettingManager.getBaseUrl();
		if(groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				String name = groupList.get(i).getName();
				List<ClassNoticeReceiver> icNoticeRes = groupList.get(i).getList();
				if(icNoticeRes != null && icNoticeRes.size() > 0){
					for (int j = 0; j < icNoticeRes.size(); j++) {
						ContactItem item = new ContactItem(icNoticeRes.get(j),schoolId,name);
						groupClassNoticelist.add(item);
					}

				}
			}
		}
	}


	/**
	 * Finds the cached copy by indexOf, i.e. by equals, and copies the counts, like flag and
	 * comments onto it. It then adds the host's LikeUser at position 0 (newest first, with no
	 * duplicate) or removes it. This changes memory only; frushPraiseCache also writes to disk.
	 */
	public void flushTweetCache(TweetItem tweetItem) {
		int index = getTweetItems().indexOf(tweetItem);
		if (index != -1){
			TweetItem cache = getTweetItems().get(index);
			cache.setPraiseCount(tweetItem.getPraiseCount());
			cache.setLove(tweetItem.isLove());
			cache.setCommentsCount(tweetItem.getCommentsCount());
			cache.setTweetCommentItems(tweetItem.getTweetCommentItems());
			LikeUser user = new LikeUser(getHost().getId(), getHost().getName(), getHost().getRole());
			if (tweetItem.isLove()){
				if (!cache.getLikeUsers().contains(user))
					cache.getLikeUsers().add(0,user);
			} else {
				cache.getLikeUsers().remove(user);
			}
		}
	}
	/**
	 * Updates the in-memory item, then saves the whole tweet list to the cache file.
	 */
	public void frushPraiseCache(TweetItem tItem){
		flushTweetCache(tItem);
		flushTweetCache();
	}

	public ArrayList<ContactItem> getClassNoticeReceiverList(){
		return groupClassNoticelist;
	}

	/**
	 * Replaces the member list, skipping members whose name equals either of the two role label
	 * strings.
	 */
	public void initGroupMembers(List<Members> membersList){
		contactItems = new ArrayList<>();
		for(Members member : membersList){
			if (member.getName().equals(getString(R.string.role_creater))
					|| member.getName().equals(getString(R.string.role_ordinary))){
				continue;
			}
			ContactItem contactItem = new ContactItem(member);
			contactItems.add(contactItem);
		}
	}

	public ArrayList<ContactItem> getGroupMembers(){
		if (contactItems == null)
			contactItems = new ArrayList<>();
		return contactItems;
	}

	/**
	 * Empties the group info model, the contact cache singleton and groupList.
	 */
	private void clearAllGroupList(){
		GroupInfoModel.sInstance.get().getGroupInfos().clear();
		ContactCacheManager.INSTANCE.get().clear();
		if(groupList != null) {
			this.groupList.clear();
		}
	}

	/**
	 * Synchronized on this object, like flushTweetCache, so the list is not swapped while it is
	 * being written out.
	 */
	public synchronized List<TweetItem> getTweetItems() {
		if(tweetItems == null) {
			tweetItems = new ArrayList<TweetItem>(0);
		}
		return tweetItems;
	}

	/**
	 * Removes by equals and reports whether it was found; the file cache changes only when
	 * flushTweetCache runs.
	 */
	public boolean refreshDeletedCache(TweetItem tweetItem) {
		return getTweetItems().remove(tweetItem);
	}

	public List<TagItem> getGradeList() {
		return gradeList;
	}
	public List<TagItem> getSubjectList() {
		return subjectList;
	}

	/**
	 * Cache file names include the host id, e.g. id "42" gives "cache_tweet_42.data", so users do
	 * not share files.
	 */
	public String getTweetCacheName(){
		return "cache_tweet_" + getHost().getId() +".data";
	}
	public String getContactCacheName(){
		return "cache_contact_" + getHost().getId() +".data";
	}
	public String getNotificationTweetCacheName(){
		return "cache_tweet_notification_" + getHost().getId() +".data";
	}
	public String getPrivacySettingCacheName(){
		return "cache_settings_privacy_" + getHost().getId() +".data";
	}

	/**
	 * Ends the whole process immediately with status 0.
	 */
	public void Exit() {
		System.exit(0);
	}

	/**
	 * Writes the account under the keys that getHost(sp) reads back; role, director and ecampus
	 * are stored as Integers. The cached host field is not touched here.
	 */
	public void setDefaultAccount(SharedPreferenceUtils sp, Account account) {
		sp.put("key_user_id", account.getUserId());
		sp.put("key_username", account.getUsername());
		sp.put("key_name", account.getName());
		sp.put("key_password", account.getPassword());
		sp.put("key_role", Integer.valueOf(account.getRole()));
		sp.put("key_user_director", Integer.valueOf(account.getDirector()));
		sp.put("key_user_school_id", account.getSchoolId());
		sp.put("key_user_status", account.getStatus());
		sp.put("key_user_ecampus", Integer.valueOf(account.getEcampus()));
		sp.put("key_class_id", account.getClassId());
		sp.put("key_apps", account.getApps());
		sp.put("key_server_username",account.getServerUsername());
		sp.put("key_server_time", account.getCurrDate());
	}
	
	
	/**
	 * expires_in is in seconds, so it is multiplied by 1000. Values that are zero, negative or at
	 * least two hours are clamped to 7,200,000 ms; for example, 3600 stays 3,600,000, while 86400
	 * becomes 7,200,000. The lifetime is stored for getAuthToken, and the token fields are
	 * published through the Constants statics.
	 */
	public void setDefaultAuthTokenBean(AuthTokenBean authToken){
		this.authToken = authToken;
		CacheUtils cacheUtils = new CacheUtils();
		long cacheTime = authToken.getExpires_in() * 1000l;

		if (cacheTime <= 0 || cacheTime >= ACCESS_TOKEN_CACHE_TIME) {
			cacheTime = ACCESS_TOKEN_CACHE_TIME;
		}
		cacheUtils.setCacheTime(cacheTime);
		cacheUtils.saveObject(authToken, "cache_key_token_bean");

		sharedPreferenceUtils.put("key_authtoken_cache_time", Long.valueOf(cacheTime));
		Constants.access_token = authToken.getAccess_Token();
		Constants.appkey = authToken.getAppkey();
		Constants.openId = authToken.getOpenId();
	}
	
	/**
	 * Status 401, code 106, or status 400 with code 117 marks the token invalid. The in-memory and
	 * cached token are dropped, and getAuthToken is called, which can then start a background
	 * refresh. Returns false in that case and true otherwise.
	 */
	public boolean checkHttpResponseStatus(int status,int code) {
		if (status == 401 ||
				code == 106
				|| (status == 400 && code == 117)) {
			LogUtils.e("checkHttpResponseStatus: status=" + status + ";code=" + code);
			authToken = null;
			cacheUtils.deleteCache("cache_key_token_bean");
			getAuthToken();
			return false;
		}
		return true;
	}
	
	/**
	 * With no usable token, returns a fresh random UUID string, so the result is never null. For
	 * URIs containing UrlConfig.AppBaseHost, a non-blank rest token is preferred over the access
	 * token.
	 */
	public String getAccess_Token(String uri){
		String token = UUID.randomUUID().toString();
		AuthTokenBean authTokenBean = getAuthToken();
		if (authTokenBean != null && StringUtils.isNotBlank(authTokenBean.getAccess_Token())){
			token = authTokenBean.getAccess_Token();
            if (uri.contains(UrlConfig.AppBaseHost) && StringUtils.isNotBlank(authTokenBean.getRest_Token())){
                token = authTokenBean.getRest_Token();
            }
		}
		return token;
	}

	/**
	 * All checks run only while the in-memory token is null; once set, it is returned as is. The
	 * cache lifetime comes from preferences (default and cap 7,200,000 ms). A cached token still
	 * valid under that lifetime is loaded. A refresh starts once the cache fails the lifetime
	 * minus five minutes, e.g. 6,900,000 ms. The method returns at once without waiting for the
	 * refresh.
	 */
	public AuthTokenBean getAuthToken(){
		if (authToken == null){
			long cacheTime = sharedPreferenceUtils.getLong("key_authtoken_cache_time", ACCESS_TOKEN_CACHE_TIME);
			if (cacheTime > ACCESS_TOKEN_CACHE_TIME){
				cacheTime = ACCESS_TOKEN_CACHE_TIME;
			}
			if (!cacheUtils.isCacheDataFailure("cache_key_token_bean", cacheTime)) {
				authToken = (AuthTokenBean) cacheUtils.readObject("cache_key_token_bean");
			}
			
			// refresh in the background shortly before the cached token expires
			if (cacheUtils.isCacheDataFailure("cache_key_token_bean", cacheTime - ACCESS_TOKEN_WILL_INVALID)){  
			    LogUtils.e("authToken过期");
			    // A refresh is still running, so return whatever is held now, possibly null.
			    if (future != null && !future.isDone()) {
			    	LogUtils.e("正在获取token");
					return authToken;
				}
			    // The task signs in again with the stored username and password plus the host's
			    // fields; it does nothing when either credential is blank, and any exception is
			    // only logged.
			    future = getExecutor().subit(new Runnable() {
					
					@Override
					public void run() {
						 AccountApi accountApi = new AccountApiImpl();
				            String username = getSharedPreferenceUtils().getString("key_username");
				            String password = getSharedPreferenceUtils().getString("key_password");
				            if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password) && getHost() != null) {
				                ContactDTO dto = new ContactDTO();
				                dto.setUserId(getHost().getId());
				                dto.setUsername(getHost().getUserName());
				                dto.setMobile(getSharedPreferenceUtils().getString("key_mobile", ""));
				                dto.setEmail(getSharedPreferenceUtils().getString("key_email", ""));
				                dto.setName(getHost().getName());
				                dto.setRole(getHost().getRole());
				                try {
				                    accountApi.initJXTData(username, password, getInstance(), dto);
				                    LogUtils.e("authToken 获取成功："+dto.getName());			                   
				                } catch (Exception e) {
				                	LogUtils.e("authToken获取失败");
				                }
				            }
					}
				});
					
			}
		}
		return authToken;
	}
	
	/**
	 * Removes the login keys and related settings in one call; dropAllTable calls this after
	 * dropping its tables.
	 */
	public void removeDefaultAccount(){
		sharedPreferenceUtils.remove("key_user_id","key_username","key_password","key_role","key_is_free",
				"key_user_photo","key_user_director","key_user_school_id","key_user_status","key_user_ecampus",
				"key_class_id","key_apps","key_mobile","key_email","key_school_name","i_s_r","r_uid",
				"key_server_username","key_server_time","key_authtoken_cache_time","key_show_bean",
				"key_org","key_alter_name", "key_show_fcb", "auth_type","xIp", "xPort", "xServer","jwtToken","short_id");
	}

	
	
	/**
	 * Builds a new ContactItem from the keys written by setDefaultAccount on every call; director
	 * and ecampus are true when the stored int is non-zero. An avatar URL is set only when the
	 * "httpUtils" bean exists; otherwise the photo carries just the id.
	 */
	public ContactItem getHost(SharedPreferenceUtils sp){
		ContactItem host = new ContactItem();

		host.setId(sp.getString("key_user_id"));
		host.setName(sp.getString("key_name"));
		host.setUserName(sp.getString("key_username"));
		host.setType(sp.getInt("key_role"));
		host.setDirector(sp.getInt("key_user_director",0) != 0);
		host.setSchoolId(sp.getString("key_user_school_id"));
		host.setStatus(sp.getString("key_user_status"));
		host.setEcampus(sp.getInt("key_user_ecampus",0) != 0);
		host.setClassId(sp.getString("key_class_id"));
		host.setApps(sp.getString("key_apps"));
		host.setCanAlterAccount(sp.getBoolean("key_alter_name"));

		FoxBitmap photo = new FoxBitmap();
		photo.setId(host.getId());
		HttpUtils http = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		if(http != null) {
			String url = Constants.buildAvatarUrl(
					http.getHost(), host.getId());
			photo.setUrl(url);
		}
		host.setPhoto(photo);

		return host;
	}
	
	public String getDevicesInfo(){
		return android.os.Build.MODEL;
	}

	/**
	 * Passes the current time to clearCacheFolder and logs the number of files it reports deleted;
	 * a null argument does nothing.
	 */
	public void clearAllCaches(CacheUtils cacheUtil) {
		if(cacheUtil == null) return;
		int delSum = cacheUtil.clearCacheFolder(getCacheDir(), new Date().getTime());
		LogUtils.d("删除了" + delSum + "个文件。");
	}
	
	/**
	 * These three credit values are stored as strings and default to "0".
	 */
	public String creditGet(){
		return sharedPreferenceUtils.getString("key_creditGet","0");
	}
	public String creditLevel(){
		return sharedPreferenceUtils.getString("key_creditLevel","0");
	}
	public String creditLast(){
		return sharedPreferenceUtils.getString("key_creditLast","0");
	}

	public void dismissMsgState(int id) {
		getNotificationManager().cancel(id);
	}

	public NotificationManager getNotificationManager() {
		if(notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	/**
	 * Reads preferences directly instead of the cached host, so login state changes as soon as
	 * key_user_id is removed; a null id means not logged in.
	 */
	@Override
	public boolean isLogin() {
		ContactItem item = getHost(sharedPreferenceUtils);
		return item != null && item.getId() != null;
	}

	/**
	 * Removes key_user_id first, so isLogin turns false before the rest of the cleanup. The JXT
	 * account is cleared only when Constants.isXunFeiVersion() holds.
	 */
	public synchronized void clearAllContextData() {
		getSharedPreferenceUtils().remove("key_user_id");
		clearAllContextDataWithoutUserID();
		if (Constants.isXunFeiVersion()){
			EClassApplication.getApplication().clearJXTCurrentAccout();
		}
		bitmapManager.clearMemoryCache();
		remoteManager.deleteObservers();
		AppLoader.clearInstance();
	}

	/**
	 * Same cleanup as a logout but keeps key_user_id and the JXT account.
	 */
	public void clearInChangeUser() {
		clearAllContextDataWithoutUserID();
		bitmapManager.clearMemoryCache();
		remoteManager.deleteObservers();
		AppLoader.clearInstance();
	}

	/**
	 * The cache names come from getContactCacheName, which uses the current host id, so they must
	 * be deleted before host is nulled. Nulling topNewsList makes the next getTopNewsList read the
	 * new host's record.
	 */
	public synchronized void clearAllContextDataWithoutUserID() {

		getCacheUtils().deleteCache("friend_" + getContactCacheName());
		getCacheUtils().deleteCache("clazz_" + getContactCacheName());
		clearAllGroupList();
        topNewsList = null;
		host = null;

	}

	/**
	 * Lazy getter; getAuthToken, checkHttpResponseStatus and flushTweetCache use the field
	 * directly and depend on onCreate having set it.
	 */
	public CacheUtils getCacheUtils() {
		if(cacheUtils == null){
			cacheUtils = new CacheUtils();
		}
		return cacheUtils;
	}

	/**
	 * Creates a FULL_WAKE_LOCK tagged with TAG once; this getter never acquires it.
	 */
	public PowerManager.WakeLock getmWakeLock() {
		if(mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock =  pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, 
					TAG);
		}
		return mWakeLock;
	}
	
	public synchronized void flushTweetCache() {
		flushTweetCache(-1);
	}

	/**
	 * A positive count saves only the first min(count, size) items; otherwise the whole list is
	 * saved. For example, with 50 items, count 20 saves 20, and count 0 or -1 saves all 50.
	 */
	public synchronized void flushTweetCache(int count) {
		List<TweetItem> temp = null;
		if (count > 0) {
			temp = new ArrayList<TweetItem>();
			int max = Math.min(count, getTweetItems().size());
			List<TweetItem> tempTweet = getTweetItems();
			for (int i = 0; i < max; i++) {
				TweetItem tweetItem = tempTweet.get(i);
				temp.add(tweetItem);
			}
		}else{
			temp = getTweetItems();
		}
		TweetList items = new TweetList(temp);
		cacheUtils.saveObject(items, getTweetCacheName());
	}

	public String getCameraAction() {
		return cameraAction;
	}
	
	public void setCameraAction(String cameraAction) {
		this.cameraAction = cameraAction;
	}
	

	public TweetItem getCurrTweetComment() {
		return currTweetItem;
	}

	public void setCurrTweetComment(TweetItem tweet) {
		this.currTweetItem = tweet;
	}
	public int getUploadWeikeState() {
		return uploadWeikeState;
	}

	public void setUploadWeikeState(int uploadWeikeState) {
		this.uploadWeikeState = uploadWeikeState;
	}
	
	public Bitmap getTempBm() {
		return tempBm;
	}

	public void setTempBm(Bitmap currentBm) {
		this.tempBm = currentBm;
	}
	/**
	 * Following the system, a null locale or any language other than English or Chinese all store
	 * "def" and apply the default locale. English and Chinese are stored by language code, which
	 * initResConfig maps back on start.
	 */
	public void UpdateResConfiguration(Locale l, boolean followSystem) {
		if (followSystem) {
			sharedPreferenceUtils.put("key_setting_language", "def");
			language = "def";
			setResConfiguration(Locale.getDefault());
		} else if (l == null) {
			sharedPreferenceUtils.put("key_setting_language", "def");
			language = "def";
			setResConfiguration(Locale.getDefault());
		} else if (Locale.ENGLISH.getLanguage().equals(l.getLanguage())) {
			this.language = l.getLanguage();
			sharedPreferenceUtils.put("key_setting_language", l.getLanguage());
			setResConfiguration(l);
		} else if (Locale.CHINESE.getLanguage().equals(l.getLanguage())) {
			this.language = l.getLanguage();
			sharedPreferenceUtils.put("key_setting_language", l.getLanguage());
			setResConfiguration(l);
		} else {
			sharedPreferenceUtils.put("key_setting_language", "def");
			language = "def";
			setResConfiguration(Locale.getDefault());
		}
	}

	/**
	 * Changes the current Configuration in place; any language other than English or Chinese is
	 * shown in English, e.g. a French system locale gives English resources.
	 */
	private void setResConfiguration(Locale local) {
		LogUtils.e(local.getLanguage());
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = local;
		if (!Locale.ENGLISH.getLanguage().equals(local.getLanguage())
				&& !Locale.CHINESE.getLanguage().equals(local.getLanguage())) {
			config.locale = Locale.ENGLISH;
		}
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Maps the stored value back to a locale; "def" or an unrecognized value means following the
	 * system locale.
	 */
	private void initResConfig() {
		String key_setting_language = sharedPreferenceUtils.getString(
				"key_setting_language", "def");
		if (key_setting_language.equals("def")) {
			UpdateResConfiguration(Locale.getDefault(), true);
		} else if (key_setting_language.equals(Locale.CHINESE.getLanguage())) {
			UpdateResConfiguration(Locale.CHINESE, false);
		} else if (key_setting_language.equals(Locale.ENGLISH.getLanguage())) {
			UpdateResConfiguration(Locale.ENGLISH, false);
		} else {
			UpdateResConfiguration(Locale.getDefault(), true);
		}
	}

	public TweetItem getTempTweetItem() {
		return tempTweetItem;
	}
	public void setTempTweetItem(TweetItem tempTweetItem) {
		this.tempTweetItem = tempTweetItem;
	}

	public Map<String, UpdateData> getUpdataMaps() {
		return updateDataMaps;
	}

	public TweetItem getCurrentAudioSource(){
		return mTweetItem;
	}

	/**
	 * Creates the facade lazily; the outer class can use its private constructor.
	 */
	public IntentMediaPlayer getOpenMediaPlayer() {
		if(mIntentPlayer == null){
		mIntentPlayer = new IntentMediaPlayer();
		}
		return mIntentPlayer;
	}

	public List<MediaplayerListener<TweetItem>> getBindPlayerListener() {
		return mPlayerListeners;
	}

	/**
	 * Registration goes through the facade into mPlayerListeners, where a listener already present
	 * is not added again.
	 */
	public void bindPlayerListener(MediaplayerListener<TweetItem> listener) {
		 getOpenMediaPlayer().registMediaListener(listener);
	}

	public void unbindPlayerListener(MediaplayerListener<TweetItem> listener) {
		getOpenMediaPlayer().unregistMediaListener(listener);
	}
	
	/**
	 * Forwards each control to the concrete player once setConcreteMediaPlayer has supplied one.
	 * Without it, play starts PlayerService and the other controls do nothing; isPlaying reports
	 * false.
	 */
	public class IntentMediaPlayer implements FleafMediaPlayer<TweetItem> {

	    private IntentMediaPlayer() {
	    }

	    /**
	     * Builds an explicit Intent for PlayerService with the given action and starts that
	     * service.
	     */
	    private void startAction(String action) {
		Intent intent = new Intent(AppContext.this, PlayerService.class);
		intent.setAction(action);
		startService(intent);
	    }

	    @Override
	    public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.play();
		} else {
			startAction("play");
		}
	    }

	    @Override
	    public boolean isPlaying() {
		if (mMediaPlayer == null) {
			return false;
		} else {
			return mMediaPlayer.isPlaying();
		}
	    }

	    @Override
	    public void stop() {
		if (mMediaPlayer != null){
			mMediaPlayer.stop();
		}
	    }

	    @Override
	    public void pause() {
		if (mMediaPlayer != null){
			mMediaPlayer.pause();
		}
	    }

	    @Override
	    public void forward(int seekPosition) {
		if (mMediaPlayer != null){
			mMediaPlayer.forward(seekPosition);
		}
	    }

	    @Override
	    public void rewind(int seekPosition) {
		if (mMediaPlayer != null){
			mMediaPlayer.rewind(seekPosition);
		}
	    }

	    /**
	     * Records the source in the outer mTweetItem even when no concrete player exists, so
	     * getCurrentAudioSource and getBindedAudioSource still report it.
	     */
	    @Override
	    public void bindAudioSource(TweetItem albumItem) {
			mTweetItem = albumItem;
		if (mMediaPlayer != null) {
			mMediaPlayer.bindAudioSource(albumItem);
		}
	    }

	    @Override
	    public TweetItem getBindedAudioSource() {
		return AppContext.this.mTweetItem;
	    }

	    @Override
	    public void setListener(MediaplayerListener<TweetItem> listener) {
			
	    }
	    
		public void registMediaListener(MediaplayerListener<TweetItem> listener) {
			if (!mPlayerListeners.contains(listener)){
				mPlayerListeners.add(listener);
			}
		}
		
		/**
		 * Removes the listener only when present; both methods share mPlayerListeners with
		 * getBindPlayerListener.
		 */
		public void unregistMediaListener(MediaplayerListener<TweetItem> listener) {
			if (mPlayerListeners.contains(listener)) {
				mPlayerListeners.remove(listener);
			}
		}

		@Override
		public void next() {
			
		}

		@Override
		public void prev() {
			
		}
	}

	public void setConcreteMediaPlayer(FleafMediaPlayer<TweetItem> mp) {
		this.mMediaPlayer =  mp;
	}


	public void stopPlayOtherVoice(){

	}




	
	/**
	 * Error code 0 means the engine started; any other code is logged.
	 */
	@Override
	public void onInit(int errorCode) {
		if (errorCode == 0) {
			LogUtils.d("引擎初始化成功");
		} else {
			LogUtils.d("引擎初始化失败，错误码："+errorCode);
		}
	}
	/**
	 * Built once and then reused. The format fills in the OS release with
	 * package/versionName_versionCode, the device model and the build id. Characters outside 32 to
	 * 126 are then dropped, so the result is printable ASCII; for example, non-ASCII letters in a
	 * model name vanish. If the package lookup throws, nothing is cached and the next call tries
	 * again.
	 */
	public String getUserAgent() {
		if (StringUtils.isEmpty(userAgent)) {
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				userAgent = "Mozilla/5.0 (Linux; U; Android %s; zh-cn; %s Build/%s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
				userAgent = String.format(userAgent, android.os.Build.VERSION.RELEASE + "/" + info.packageName + "/" + info.versionName + "_" + info.versionCode, android.os.Build.MODEL, android.os.Build.ID);
				// keep printable ASCII only
				StringBuilder buf = new StringBuilder();
				for (int i = 0, length = userAgent.length(); i < length; i++) {
					char b = userAgent.charAt(i);
					if (b > 31 && b < 127) {
						buf.append(b);
					}
				}
				userAgent = buf.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return userAgent;
	}
	private String userAgent;


    /**
     * Synchronized lazy creation, so two threads cannot create separate maps.
     */
    public synchronized HashMap<String, ThreadStatus> getPraiseIdMap() {

        if (praiseIdMap == null){
            praiseIdMap = new HashMap<>();
        }
        return praiseIdMap;
    }

	public void setOnSendMessageListener(OnSendMessageListener mSendMsgListener) {
		this.mSendMsgListener = mSendMsgListener;
	}

	/**
	 * Only one listener is held; setOnSendMessageListener replaces it, and without one the map is
	 * dropped.
	 */
	public void notiySend(Map<String,Object> map) {
		if (mSendMsgListener != null){
			mSendMsgListener.onSend(map);
		}
	}

    /**
     * Drops four tables, then clears the account preferences; a DbException from any drop stops
     * the method before the preferences are removed.
     */
    public void dropAllTable(DbUtils dbUtils) throws DbException{
		dbUtils.dropTable(Account.class);
		dbUtils.dropTable(Tweet.class);
		dbUtils.dropTable(ClassFileDTO.class);
		dbUtils.dropTable(User.class);
		removeDefaultAccount();
	}

    public boolean isCreateForum() {
        return sharedPreferenceUtils.getBoolean("key_createForum", false);
    }

	public boolean isSchoolNotice() {
		return sharedPreferenceUtils.getBoolean("hasSchoolNotice", false);
	}
	
	public boolean isPublishEssay() {
		return sharedPreferenceUtils.getBoolean("key_publishEssay", false);
	}
	
	public boolean isNewStructCourse() {
		return sharedPreferenceUtils.getBoolean("newStructCourse", false);
	}

	public String getUserMobile() {
		return sharedPreferenceUtils.getString("key_mobile");
	}

	public void setUserMobile(String phone){
		sharedPreferenceUtils.put("key_mobile",phone);
	}

	public String getUserEmail(){
		return sharedPreferenceUtils.getString("key_email");
	}

	public String getNoticeSmsUser(){
		return sharedPreferenceUtils.getString("key_is_free");
	}
	
	/**
	 * Joins up to five liker names with a full-width comma and appends the think_praise string
	 * right after the fifth. The leading separator is then cut off. For example, likers A and B
	 * give "A，B"; seven likers give "A，B，C，D，E" plus the suffix; no likers give "".
	 */
	public String getPraiseString(TweetItem tweetItem){
		String string = "";
        int count = 0;
        for(LikeUser user : tweetItem.getLikeUsers()){
            string += "，" + user.getName();
            if(++count == 5){
                string += getString(R.string.think_praise);
                break;
            }
        }
        string = string.isEmpty() ? string : string.substring(1);
        return string;
	}

	/**
	 * Teachers always get false; other users get true only when the "fleaf_version" preference
	 * equals "notice".
	 */
	public boolean isNoticeVersion(){
		if (getHost().isTeacher())
			return false;
		else return "notice".equals(sharedPreferenceUtils.getString("fleaf_version"));
	}

	/**
	 * Teachers always get true; for others, the result is false when the apps string contains
	 * "personReply" anywhere as a substring.
	 */
	public boolean hasPersonReply(){
		if (getHost().isTeacher())
			return true;
		else
			return !getApps().contains("personReply");
	}

	/**
	 * Teachers always get false; for others, the result is false when the apps string contains
	 * "groupReply".
	 */
	public boolean hasGroupReply(){
		if (getHost().isTeacher())
			return false;
		else
			return !getApps().contains("groupReply");
	}

	/**
	 * Returns -1 when no permission has been stored.
	 */
	public int getEssayDefaultPerm(){
		return  sharedPreferenceUtils.getInt("key_perm",-1);
	}

	public boolean isAuthTeacherAccount(){
		return settingManager.isAuthTeacherAccount();
	}

	public boolean isAdminAccount(String username){
		return settingManager.isAdminAccount(username);
	}
	
	 public List<TweetItem> getNoticeItems() {
		 return noticeItems;
	 }
    
	 public void setNoticeItems(List<TweetItem> noticeItems) {
		 this.noticeItems = noticeItems;
	 }


	public List<ExamCourseDTO> getExamItems(){
		return examItems;
	}

	public void setExamItems(List<ExamCourseDTO> items){examItems = items;}

	private ArrayList<Cloze> listblank = new ArrayList<Cloze>();
	private ArrayList<MatchHelper> listmatch = new ArrayList<MatchHelper>();
	public  ArrayList<Cloze> getListblank(){
		return listblank;
	}

	public  ArrayList<MatchHelper> getListmatcher(){
		return listmatch;
	}


	private SparseArray<View> mViews;
	public SparseArray<View> getExamViews(){
		if(mViews == null)
			mViews = new SparseArray<View>();
		return mViews;
	}

	/**
	 * Only the two exact levels act: TRIM_MEMORY_BACKGROUND clears the bitmap memory cache and
	 * TRIM_MEMORY_COMPLETE empties the group lists. Other levels do nothing beyond super.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		switch (level) {
			case TRIM_MEMORY_BACKGROUND:
				if (bitmapManager != null)
					bitmapManager.clearMemoryCache();
				break;
			case TRIM_MEMORY_COMPLETE:
				clearAllGroupList();
				break;
		}
	}


	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}


    public ChildThirdBean getCurrentChild() {
        return currentChild;
    }

    public void setCurrentChild(ChildThirdBean currentChild) {
        this.currentChild = currentChild;
    }


	/**
	 * moduleId is not used: every caller gets the same lazily created graph, unless
	 * setReceiverGraph replaces it.
	 */
	public BaseReceiverGraph getReceiverGraph(int moduleId) {
		if (receiverGraph != null){
			return receiverGraph;
		} else {
			receiverGraph = new BaseReceiverGraph<>();
		}
		return receiverGraph;

	}

	public void setReceiverGraph(BaseReceiverGraph receiverGraph) {
		this.receiverGraph = receiverGraph;
	}


}
