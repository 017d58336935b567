/*
 * Shows a user's profile screen and offers the actions allowed for that user: chat, call or SMS,
 * adding or deleting a friend, and editing one's own signature. onCreate checks the user id from
 * the intent and either jumps straight to chat or calls initView, which wires listeners and starts
 * the profile task. taskListener.onSuccess then fills every view and decides which buttons and
 * menus appear, and it may replace suid, name and role, which later handlers read. The add-friend
 * and delete-friend tasks update returnResult, resultCode, extras and contacts_change. doFinish
 * reads those fields when the screen closes, to set the activity result and broadcast a contact
 * refresh.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.BuildOption;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.widget.BottomDeletePopupWindow;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TextProgressBar;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.tweet.entity.ProfileHonourModle;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SimUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.mvc.EClassApplication;
import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SignatureActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Message codes that MHandler.handleMessage switches on; each one picks which toast to show.
	 */
	private static final int VIEW_APPLE_AGREEN_SUCCESS = 3;

	private static final int VIEW_APPLE_AGREEN_FAIL = 4;

	private static final int VIEW_APPLE_AGREEN_EXPCETION = 5;

	@Bind(R.id.honor_new_linearlayout)
	LinearLayout honorLinearLayout;

	@Bind(R.id.view_settings_profiles_room_ll)
	LinearLayout personalRoomLayout;
	
	@Bind(R.id.view_settings_profiles_room_tv)
	TextView personalRoomtTextView;
	
	@Bind(R.id.title_settings_profiles_room_tv)
	TextView titlePersonalRoomtTextView;


	
	@Bind(R.id.setttings_profiles_sign_tv)
	TextView signTextView;

	@Bind(R.id.view_settings_signature_ll)
	LinearLayout llSettingSignature;

	@Bind(R.id.iv_signature_arrow)
	ImageView ivSignature;


	@Bind(R.id.view_settings_telephone_ll)
	LinearLayout telephoneLinearLayout;
	
	@Bind(R.id.setttings_profiles_telephone_tv)
	TextView telephoneTextView;
	
	@Bind(R.id.call_telephone_iv)
	ImageView ivCallTelephone;
	
	@Bind(R.id.telephone_iv)
	ImageView telephoneImg;
	
	@Bind(R.id.send_sms_iv)
	ImageView ivSendSMS;
	
	@Bind(R.id.sms_iv)
	ImageView smsImg;
	
	@Bind(R.id.settings_profiles_user_name)
	TextView userNameTextView;

	@Bind(R.id.settings_profiles_class_tv)
	TextView classNameTextView;
	@Bind(R.id.tv_class_title)
	TextView tvClassTitle;

	@Bind(R.id.school_tv)
	TextView schoolNameTv;
	
	@Bind(R.id.settings_profiles_send_bt)
	Button sendMesbButton;


	
	@Bind(R.id.profile_power_lin)
	LinearLayout powerLinearLayout;
	
	@Bind(R.id.profile_nopower_tv)
	TextView noPowerTextView;
	

	
	@Bind(R.id.profile_im1)
	ImageView imageView1;

	@Bind(R.id.profile_im2)
	ImageView imageView2;

	@Bind(R.id.profile_im3)
	ImageView imageView3;

	@Bind(R.id.profile_im4)
	ImageView imageView4;
	
	@Bind(R.id.profile_im5)
	ImageView imageView5;
	
	@Bind(R.id.user_avatar)
	ImageView userAvatar;
	
	@Bind(R.id.view_background)
	RelativeLayout backgroundView;
	
	@Bind(R.id.loading)
	ImageView loading;
	
	@Bind(R.id.default_honour_text)
	TextView defaultHonourText;

	@Bind(R.id.level_linearlayout)
	LinearLayout level_ll ;
	@Bind(R.id.iv_level)
	ImageView ivLevel;
	@Bind(R.id.level_level)
	TextView levelTextView;
	@Bind(R.id.level_score)
	TextView scoreTextView;
	@Bind(R.id.level_bar)
	TextProgressBar levelBar;

	@Bind(R.id.scrollContainer)
	ScrollView scroller;

	@Bind(R.id.classView)
	View classView;

	@Bind(R.id.spare_telephone_ll)
	View spareLayout;
	@Bind(R.id.spare_telephone_tv)
	TextView spareText;

	@Bind(R.id.depNameL)
	View depNameL;
	@Bind(R.id.depNameTv)
	TextView depNameTv;
	@Bind(R.id.depNameTitle)
	TextView depNameTitle;
	@Bind(R.id.jobNameL)
	View jobNameL;
	@Bind(R.id.jobNameTv)
	TextView jobNameTv;

	/**
	 * Fields from appContext through db are set in onCreate and initView, and the listeners and
	 * tasks below read them later.
	 */
	private AppContext appContext;
	
	private BitmapManager bitmapManager;
	
	private HttpUtils httpUtils;
	
	private DbUtils db;
	
	/**
	 * Both flags start true and are cleared by the profile result; the personal-room and
	 * honour-wall click handlers do nothing while their flag is false.
	 */
	private Boolean hasRoomPower = true;
	
	private Boolean hasHonourPower = true;
	
	LoadingWindow loadingWindow;
	
	private BottomDeletePopupWindow window;

	private BottomPopuWindow addFriendsWindow;
	
	/**
	 * Filled in initView with the five honour icons in order, so index n shows the n-th honour
	 * returned by the profile.
	 */
	List<ImageView> imageViews = new ArrayList<ImageView>();
	
	String role;
	
	/**
	 * suid is the viewed user's id taken from the intent, and the XunFei profile result may
	 * overwrite it. name falls back to an empty string in initView, so the equals checks below
	 * never run on null.
	 */
	String suid, name;

	boolean isFromThird = false;
	
	private Animation animLoading;

	private boolean isContact = false;
	
	/**
	 * Intent extra keys read by this screen; callers must use the same keys.
	 */
	public static String CONTACT = "contact";

	public static String NAME = "name";

	public static String ROLE = "role";
	
	/**
	 * Set by the friend tasks and consumed only by doFinish, which passes resultCode and, when
	 * present, extras back to the caller.
	 */
	private boolean returnResult;
	
	private int resultCode;
	
	private Bundle extras;
	
	private ContactApi contactService;
	
	/**申请好友*/
	public static int ADD_FRIEND_FORRESULT = 0;

	/**同意申请*/
	public static int AGREE_FRIEND_FORRESULT = 1;


	private BaseTask<Void, Result> addFriendTask;
	
	private BaseTask<Void, Result> deleteFriendTask;
	
	/**
	 * MHandler holds the activity only through a weak reference, so a pending message does not
	 * keep a closed screen alive.
	 */
	private MHandler handler = new MHandler(this);

	/**
	 * isFirst stays true until the first successful profile load; in the XunFei version onResume
	 * skips its avatar refresh until then, because the load itself may change suid and redraw the
	 * avatar.
	 */
	private boolean isFirst = true;
	private boolean isJxt = false;

	HeaderView headerView;

	/**
	 * The popup list holds a single add-friend entry, so only position 0 acts. When
	 * isNoticeVersion is true, the request goes out at once with an empty message; otherwise a
	 * dialog first asks for a verification note. The popup is dismissed whichever row is tapped.
	 */
	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (i == 0) {
				if (isNoticeVersion(role)) {
					// 弹出提示
					loadingWindow = new LoadingWindow(SignatureActivity.this, view);
					loadingWindow.show();
					//直接发送请求，无需验证
					postAddfriend(suid, "");
				} else {
					createConfirmDialog(view, suid);
				}
			}
			addFriendsWindow.dismiss();
		}
	};

	/**
	 * Order matters: the id check must run before any task starts. The "system" role must return
	 * before initView, because that path leaves this screen for the chat view straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_signature);
		appContext = AppContext.getInstance();
		contactService = new ContactApiImpl();
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
		isJxt = Constants.isXunFeiVersion();


		suid = getIntent().getStringExtra("key_user_center_id");
		// Ids that are null, "10" or "0" close the screen immediately, so no profile is requested
		// for them.
		if(suid==null || suid.equals("10") || suid.equals("0")){
			finish();
			return;
		}
		role = getIntent().getStringExtra(ROLE);
		if ("system".equals(role)) {
			sendMes();
			return;
		}

		initView(savedInstanceState);
		userAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		// Opens the large avatar in the gallery. The memory cache entry keyed by URL and
	    		// the user_face_size square is cleared first, so the gallery loads the image again
	    		// instead of showing a stale copy; the gallery caches it in memory only.
	    		String url = Constants.buildOriginalBigAvatarUrl(httpUtils.getHost(), suid);
				GalleryParam param = new GalleryParam();
			    param.placeholder = R.drawable.user_default;
			    int size = getResources().getDimensionPixelSize(R.dimen.user_face_size);
			    param.setWidth(size);
			    param.setHeight(size);
			    param.setThumbUrl(url);
			    
			    String key = MemoryCacheUtils.generateKey(url, new ImageSize(size, size));
			    bitmapManager.clearMemoryCache(key);
			    
		        BuildOption gOption = new BuildOption();
			    gOption.setCacheInMemory(true);
			    gOption.setCacheOnDisk(false);
				param.setCacheOption(gOption);
    	    	UIhelper.showPicInGallery(SignatureActivity.this, GalleryType.tweetImages.getType(), 0, param);
			}
		});


		if (Constants.isXFNormal()) {
			llSettingSignature.setVisibility(View.GONE);
		}

		llSettingSignature.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only an authorized user who is viewing their own profile, judged by matching
				// name with the host's name, can edit the signature. An unauthorized user is
				// offered the join-class dialog instead.
				if (isAuth()){
					if (name.equals(appContext.getHost().getName())) {
						Intent intent = new Intent(SignatureActivity.this,PublishSignActivity.class);
						intent.putExtra("def_sign", appContext.getHost().getStatus());
						startActivity(intent);
					}
				}else if (!isAuth()){
					UIhelper.showJoinClassDialog(SignatureActivity.this, null);
				}

			}
		});
	}

	/**
	 * Authorized means either appContext.OperAuthorVerify() or appContext.isAuthTeacherAccount()
	 * returns true.
	 */
	private boolean isAuth(){
		return appContext.OperAuthorVerify() || appContext.isAuthTeacherAccount();
	}

	/**
	 * Every exit path goes through here (the back key and the header back button). It returns the
	 * friend-change result only if a friend task set returnResult. It notifies contact observers,
	 * with suid as the payload, only after a successful delete.
	 */
	private void doFinish() {
		if (returnResult) {
			if (extras != null) {
				Intent intent = getIntent();
				intent.putExtras(extras);
				this.setResult(resultCode, intent);
			}else {
				this.setResult(resultCode);
			}
		}
		if (contacts_change) {
			Message msg = Message.obtain();
			msg.obj = suid;
			// 通知联系人已变更
			msg.what = MsgObservable.TYPE_REFRESH_CONTACT_CACHE;
			MsgObservable.getInstance().notifyMsgObservers(msg);
		}

		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the default handler, so doFinish can attach the
		// result before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			doFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked on every resume so a signature edited in PublishSignActivity shows up on
		// return; the arrow hint appears only on one's own profile.
		if (name.equals(appContext.getHost().getName())) {
			ivSignature.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(appContext.getHost().getStatus())) {
				signTextView.setTextColor(getResources().getColor(R.color.main_text));
				signTextView.setText(appContext.getHost().getStatus());
			}else{
				signTextView.setText(R.string.edit_signature_tips);
			}
		}else {
			ivSignature.setVisibility(View.GONE);
		}
		// The XunFei version refreshes the avatar on every resume except the ones before the first
		// profile load; other versions refresh it on every resume.
		if (isJxt && !isFirst) {
			showAvatar(suid);
		}else if (!isJxt) {
			showAvatar(suid);
		}



	}

	/**
	 * Drops the memory cache entry, keyed by URL and the avatar view's current size, and the disk
	 * cache entry for the URL, then reloads the image. This forces a changed avatar to show
	 * instead of a cached one.
	 */
	private void showAvatar(String suid1){
		String url = Constants.buildAvatarUrl(httpUtils.getHost(), suid1);
		//清除缓存（内存和硬盘）
		String key = MemoryCacheUtils.generateKey(url, new ImageSize(userAvatar.getWidth(), userAvatar.getHeight()));
		bitmapManager.clearMemoryCache(key);
		bitmapManager.removeDiskCache(url);

		bitmapManager.displayAvatarImage(url, userAvatar);
	}

	/**
	 * Set only after a successful friend deletion; doFinish then broadcasts
	 * TYPE_REFRESH_CONTACT_CACHE.
	 */
	private boolean contacts_change = false;
	private void initView(Bundle savedInstanceState) {

		name = getIntent().getStringExtra(NAME);

		isFromThird = getIntent().getBooleanExtra("fromThird", false);

		if (name == null) {
			name = "";
		}else {
			userNameTextView.setText(name);
		}

		// isContact is set only when the caller passed the CONTACT flag and the viewed id differs
		// from the host's own id.
		if (getIntent().getBooleanExtra(CONTACT, false)) {
			if (!appContext.getHost().getId().equals(suid)){
				isContact = true;
			}
		}

		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.settings_profiles_title);
		headerView.getRivBack().setOnClickListener(this);
		
		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		imageViews.add(imageView4);
		imageViews.add(imageView5);
		
		// initTask runs before bitmapManager and httpUtils are assigned, but the profile listener
		// uses both, so they must be set before the task's result is delivered.
		initTask();
		
		bitmapManager = new BitmapManager();
		httpUtils = ((HttpUtils) BeanFactoryProxy.getBean("httpUtils"));
		
		honorLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (hasHonourPower){
					Intent intent = new Intent();
					intent.putExtra("key_user_center_id", suid);
					intent.setClass(SignatureActivity.this, HonourWallActivity.class);
					startActivity(intent);
				}
			}
		});
		
		
		personalRoomLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hasRoomPower)
					UIhelper.toUserCenter(SignatureActivity.this, suid, role, name);
			}
		});


		// The delete-friend popup exists only outside the notice version; the handlers below check
		// window for null for that reason.
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_parent);
		if (!appContext.isNoticeVersion()) {
			window = new BottomDeletePopupWindow(this, layout);
		}

		// Built once, with its single add-friend item wired to popItemClickListener.
		if (addFriendsWindow == null) {
			addFriendsWindow = new BottomPopuWindow(this, layout);
			List<String> list = new ArrayList<>();
			list.add(getString(R.string.addnewfriends));
			addFriendsWindow.setInitAdapter(list);
			addFriendsWindow.setListViewItemListener(popItemClickListener);
		}

		
		db = DbManager.getCloverDbUtils(this);
	}
	
	//给关注人员发送消息
	private void sendMes() {
		try {
			Intent intent = new Intent(SignatureActivity.this,FleafChatView.class);
			intent.putExtra("key_contact_id", suid);
			if("10".equals(suid)){
				intent.putExtra("key_contact_name", appContext.getString(R.string.fleaf_admin_name));
			}else{
				intent.putExtra("key_contact_name", userNameTextView.getText().toString());
			}
			SignatureActivity.this.startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PermissionsDispatcher runs this only after all three permissions are granted. ACTION_DIAL
	 * opens the dialer with the number filled in rather than placing the call; without a usable
	 * SIM a warning is shown instead.
	 */
	@NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
	public void callPhone(String number) {
		if (SimUtils.isCanUseSim(this)){
			Intent intentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
			startActivity(intentDial);
		}else {
			FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Called when the system wants an explanation before asking again; showRationale receives the
	 * request so it can continue or cancel it.
	 */
	@OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
	public void callPhoneRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_callphone));
	}

	/**
	 * Called when the user has permanently denied the permissions; it points them to the app
	 * settings.
	 */
	@OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
	public void callPhoneNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_callphone));
	}

	/**
	 * Opens the messaging app on an smsto: URI, with the number repeated as the "address" extra
	 * and an empty draft body, after a SIM check.
	 */
	@NeedsPermission({Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
	public void sendSms(String number) {
		if (SimUtils.isCanUseSim(this)){
			Intent intentSms = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"+number));
			intentSms.putExtra("address",number);
			intentSms.putExtra("sms_body","");
			startActivity(intentSms);
		}else {
			FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
		}
	}

	@OnShowRationale(
	        {
	                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
	                Manifest.permission.WRITE_CONTACTS
	        }
	)
	public void sendSmsRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_sendsms));
	}

	@OnNeverAskAgain(
	        {
	                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
	                Manifest.permission.WRITE_CONTACTS
	        }
	)
	public void sendSmsPhoneNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_sendsms));
	}



	/**
	 * Only in the XunFei version: hides the honour row, retitles the room row and hides its feed
	 * text. It replaces the room click listener set in initView with one that opens the feed view
	 * for viewUserId, so hasRoomPower no longer gates that row.
	 */
	private void initJXTview(final String viewUserId,final String name ){
		if (Constants.isXunFeiVersion()) {
			honorLinearLayout.setVisibility(View.GONE);
			titlePersonalRoomtTextView.setText("个人空间");
			personalRoomtTextView.setVisibility(View.INVISIBLE);

			//跳转到发言tab
			personalRoomLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String img = Constants.buildAvatarUrl(httpUtils.getHost(), suid);
					EClassApplication.getApplication().toFeedPublishedView(viewUserId,name,img);
				}
			});
		}
	}

	/**
	 * Returns true only when the viewed role is not "teacher", the host is a teacher, and the
	 * stored "fleaf_version" preference equals "notice". In that case an add-friend request is
	 * sent without the verification dialog.
	 */
	private boolean isNoticeVersion(String role){
		if (!"teacher".equals(role) && appContext.getHost().isTeacher()){
			if ("notice".equals(AppContext.getSharedPreferenceUtils().getString("fleaf_version")))
				return true;
		}
		return false;
	}

	/**
	 * 自动将表单下拉到底部
	 */
	private void scrollChild() {

		// The 100 ms delay lets the layout settle before measuring. The offset is content height
		// minus viewport height; for example 1500 minus 1200 gives a scroll of 300, and a zero or
		// negative offset means everything already fits, so no scroll happens.
		if (sendMesbButton.getVisibility() == View.VISIBLE){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int offset = scroller.getChildAt(0).getHeight() - scroller.getHeight();
					if (offset > 0) {
						scroller.scrollTo(0, offset);
					}
				}
			}, 100);
		}
	}
	
	/**
	 * Shows the spinner and starts the profile request with suid and isFromThird as a "true" or
	 * "false" string. It runs again after a friend is deleted, to reload the profile.
	 */
	private void initTask() {
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(animLoading);
		FindProfileTask taskInstance = (FindProfileTask) TaskFactory.getTaskInstance(this, 4);
		taskInstance.setTaskListener(taskListener);
		taskInstance.execute(suid,isFromThird+"");
	}
	
	/**
	 * A still-running earlier request is cancelled first so that only the newest one reports.
	 * Callers must create loadingWindow before calling, because both result callbacks dismiss it.
	 */
	private void postAddfriend(final String frienduid, final String script){

		if (addFriendTask != null && addFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
			addFriendTask.cancel(true);
		}
		addFriendTask = new BaseTask<Void, Result>() {
			protected Result doInBackground(Void... params) {

				Result result = null;
				try {
					result = contactService.postFriendApply(frienduid, script);
				} catch (HttpConnectException e) {
					// An HTTP failure is handed to publishProgress and the method returns null.
					this.publishProgress(e);
				}
				return result;
			}
		};
		
		addFriendTask.setTaskListener(new BaseTask.TaskListener<Result>() {

			@Override
			public void onSuccess(Result result) {
				loadingWindow.dismiss();
				// On success the caller receives RESULT_OK with the user id, the more menu is
				// hidden, and a hidden send button turns into a "waiting for confirmation" label.
				// The toast shows the local success text in the notice version and the server's
				// message otherwise.
				if (result != null && result.isSuccess()) {
					returnResult = true;
					resultCode = RESULT_OK;
					extras = new Bundle();
					extras.putString("key_user_center_id", suid);
					headerView.getRivPlus().setVisibility(View.INVISIBLE);
					if (sendMesbButton.getVisibility() == View.GONE) {
						sendMesbButton.setText(getString(R.string.waitingconfirm));
						sendMesbButton.setVisibility(View.VISIBLE);
					}
					if (isNoticeVersion(role)){
						FoxToast.showToast(getApplicationContext(), R.string.view_contacts_add_success, Toast.LENGTH_SHORT);
					}else {
						FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
					}

				}else {
					// The server's message is shown when one is present; otherwise a generic
					// failure text is shown.
					if (result != null && !StringUtils.isEmpty(result.getMessage())){
						FoxToast.showException(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
					}else {
						FoxToast.showException(getApplicationContext(), R.string.fail_msg, Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				loadingWindow.dismiss();
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		addFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void deleteFriend() {

		// Same single-flight rule as postAddfriend: a running delete is cancelled before a new one
		// starts.
		if (deleteFriendTask != null && deleteFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
			deleteFriendTask.cancel(true);
		}
		deleteFriendTask = new BaseTask<Void, Result>() {
			protected Result doInBackground(Void... params) {

				Result result = null;
				try {
					result = contactService.removeFriend(suid);
					// After the server confirms, the local contact row is deleted and the cached
					// user contact list is emptied, so the next read rebuilds it without this
					// user.
					if (result.isSuccess()){
						DBContactsHelper.getInstance().delete(db, suid);
						List<ContactItem> contactItems = ContactCacheManager.INSTANCE.get().getCache(ContactCacheManager.FilterType.USER);
						if (contactItems != null) {
							contactItems.clear();
						}
					}
				} catch (Exception e) {
					// Any exception, not only HttpConnectException, is wrapped into an
					// HttpConnectException and published, so callers see a single error type.
					if (e instanceof HttpConnectException) {
						HttpConnectException ce = (HttpConnectException) e;
						publishProgress(ce);
					}else {
						publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
					}
				}
				return result;
			}
		};
		
		deleteFriendTask.setTaskListener(new BaseTask.TaskListener<Result>() {

			@Override
			public void onSuccess(Result result) {
				if (result != null && result.isSuccess()) {
					contacts_change = true;
					// A result is returned only when the caller opened this screen with the
					// "requst_result" action; the deleteAction flag tells it that this was a
					// removal.
					if ("requst_result".equals(getIntent().getAction())){
						returnResult = true;
						resultCode = RESULT_OK;
						Bundle bundle = new Bundle();
						bundle.putString("key_user_center_id", suid);
						bundle.putBoolean("deleteAction", true);
						extras = bundle;
					}
					initTask();
				}
			}
			
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);	
			}
		});
		deleteFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Receives the profile on the main thread. The flags and views it sets decide what every later
	 * click handler does.
	 */
	private BaseTask.TaskListener<ProfileModle> taskListener = new BaseTask.TaskListener<ProfileModle>() {

		@Override
		public void onFailed(HttpConnectException e) {
			stopAnimotion();
			FoxToast.showWarning(SignatureActivity.this, e.getCause().getMessage(), Toast.LENGTH_SHORT);
		}
		
		@Override
		public void onSuccess(ProfileModle modle) {
			stopAnimotion();
			if (modle != null) {
				if (modle.isSuccess()) {
					if (modle.getName() != null){
						name = modle.getName();
					}
					// In the XunFei version the id from the profile replaces suid, so later
					// avatar, chat and delete calls use that id.
					if (!StringUtils.isEmpty(modle.getId()) && Constants.isXunFeiVersion()) {
						suid = modle.getId();
						showAvatar(suid);
					}
					// Marks the first load as done; from now on onResume refreshes the avatar in
					// the XunFei version too.
					isFirst = false;
					role = modle.getRole();
					// The honour row becomes visible for every role except "parent".
					if (!"parent".equals(role))
						honorLinearLayout.setVisibility(View.VISIBLE);

					//相关人显示发消息按钮（非通知版或有回复权限，且不是自己）
					if (modle.isRelativeStatus() &&
							(!appContext.isNoticeVersion() || appContext.hasPersonReply()) &&
							!modle.getId().equals(appContext.getHost().getId())) {
						// Related users get a chat button, except on one's own profile or in the
						// notice version without person-reply rights. If a user is related but
						// these checks fail, the button keeps its current state.
						sendMesbButton.setVisibility(View.VISIBLE);
						sendMesbButton.setOnClickListener(new SendClickListener(modle.getFriendStatus(),modle.isRelativeStatus()));
					}else if (!modle.isRelativeStatus() && !appContext.isNoticeVersion()){

						//等待对方确认
						if ("0".equals(modle.getFriendStatus())) {
							sendMesbButton.setVisibility(View.VISIBLE);
							sendMesbButton.setText(R.string.waitingconfirm);
							sendMesbButton.setEnabled(false);
						}else if ("1".equals(modle.getFriendStatus()) &&
								!modle.getId().equals(appContext.getHost().getId()) &&
								!("parent".equals(appContext.getHostRole())) && !appContext.isNoticeVersion()) {
							sendMesbButton.setVisibility(View.VISIBLE);
							sendMesbButton.setOnClickListener(new SendClickListener(modle.getFriendStatus(),modle.isRelativeStatus()));
						}else {
							sendMesbButton.setVisibility(View.GONE);
						}

					}


					//已是好友，显示删除好友菜单
					if ("1".equals(modle.getFriendStatus()) &&
							!modle.getId().equals(appContext.getHost().getId()) &&
							!("parent".equals(appContext.getHostRole())) && !appContext.isNoticeVersion()) {
						// Friends get the more menu wired to the delete popup. Non-friends, with a
						// null status and neither side a parent, get it wired to the add-friend
						// popup instead.
						headerView.getRivPlus().setVisibility(View.VISIBLE);
						headerView.getRivPlus().setImageResource(R.drawable.point_more);
						headerView.getRivPlus().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (window != null) {
									window.show();
								}
							}
						});
					}else if (!"parent".equals(appContext.getHostRole())&&!"parent".equals(role)&&modle.getFriendStatus()==null && !appContext.isNoticeVersion()){
						//非好友，显示加好友菜单
						headerView.getRivPlus().setVisibility(View.VISIBLE);
						headerView.getRivPlus().setImageResource(R.drawable.point_more);
						headerView.getRivPlus().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (addFriendsWindow != null)
									addFriendsWindow.show();
							}
						});
					}

					if ("teacher".equals(modle.getRole())) {// 教师
						Drawable drawable = getResources().getDrawable(R.drawable.icon_role_teacher);
						userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						if (!Constants.isXunFeiVersion()) {
							level_ll.setVisibility(View.VISIBLE);
							scoreTextView.setVisibility(View.VISIBLE);
							ivLevel.setVisibility(View.VISIBLE);
							// The teacher score row and the student level bar both appear only
							// outside the XunFei version.
							scoreTextView.setText(getString(R.string.level_score)+modle.getCreditGet());
						}
						//集团版去掉班级和个人空间
						if (AppContext.getSharedPreferenceUtils().getBoolean("key_org")){
							classView.setVisibility(View.GONE);
							personalRoomLayout.setVisibility(View.GONE);
						}
					} else if ("student".equals(modle.getRole())) {// 学生
						Drawable drawable = getResources().getDrawable(R.drawable.icon_role_student);
						userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						if (!Constants.isXunFeiVersion()) {
							level_ll.setVisibility(View.VISIBLE);
							levelTextView.setVisibility(View.VISIBLE);
							levelTextView.setText("LV."+modle.getCreditLevel());
							levelBar.setVisibility(View.VISIBLE);
							// Both credit fields must be integer strings, because parseInt throws
							// otherwise. The bar maximum is earned plus remaining credit: for
							// example, 120 earned and 80 remaining gives max 200, progress 120 and
							// the label "120/200".
							int now = Integer.parseInt(modle.getCreditGet());
							int max = Integer.parseInt(modle.getCreditLast());
							int last = now+max;//最后一等级分数
							levelBar.setMax(last);
							levelBar.setProgress(now);
							levelBar.setText(now + "" + "/" + last+"",Gravity.CENTER);
						}
					}else if ("parent".equals(modle.getRole())){// 家长
						Drawable drawable = getResources().getDrawable(R.drawable.icon_role_parent);
						userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					}

					if (!StringUtils.isEmpty(modle.getClassNames())) {
						String cn = modle.getClassNames();
						// Several classes arrive comma-separated and are shown one per line; for
						// example, "A,B" becomes two lines.
						if (modle.getClassNames().contains(",")) {
							cn = modle.getClassNames().replace(",", "\n");
						}
						classNameTextView.setText(cn);
					} else {
						classNameTextView.setText(getString(R.string.default_class_name_text));
					}

					if (!StringUtils.isEmpty(modle.getSchoolName())) {
						schoolNameTv.setText(modle.getSchoolName());
					}

					// When the class text wraps to more than one line, its title is aligned to the
					// top of the row.
					int lineCountClass = classNameTextView.getLineCount();
					if (lineCountClass > 1) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.TOP;
						tvClassTitle.setLayoutParams(lp);
					}

					userNameTextView.setText(modle.getName());
					if (StringUtils.isEmpty(modle.getFeed())) {
						personalRoomtTextView.setText("暂无动态");
					}else {
						personalRoomtTextView.setText(modle.getFeed());
					}

					if (!StringUtils.isEmpty(modle.getStatus())) {
						// On one's own profile, the host's cached status is updated too, so
						// onResume and the signature editor see the server value.
						signTextView.setText(modle.getStatus());
						//更新当前用户的签名
						if (name.equals(appContext.getHost().getName())){
							appContext.getHost().setStatus(modle.getStatus());
						}
					}else {
						if (name.equals(appContext.getHost().getName())) {
							signTextView.setText(R.string.edit_signature_tips);
						}else {
							signTextView.setText(R.string.view_settings_signature_nodata);
						}
					}

					// A feed error disables the personal-room click through hasRoomPower and shows
					// the no-permission text.
					if (modle.getFeedError()) {
						personalRoomtTextView.setText(R.string.settings_profiles_nopower);
						hasRoomPower = false;
					}

					if (modle.getDecorationError()) {
						hasHonourPower = false;
						noPowerTextView.setVisibility(View.VISIBLE);
						powerLinearLayout.setVisibility(View.GONE);
					}else {
						List<ProfileHonourModle> honours = modle.getDecoration();
						if (!CollectionUtils.isEmpty(honours)) {
							// Shows at most five honours, one per icon in imageViews; any extra
							// honours are not shown.
							for(int jjj=0;jjj<honours.size() && jjj < 5;jjj++) {
								ProfileHonourModle ph = honours.get(jjj);
								setIcon(ph.getImg() , ph.getImg(), imageViews.get(jjj));
							}
						}else {
							// 荣誉墙（没有荣誉）
							defaultHonourText.setVisibility(View.VISIBLE);
						}
					}

					//相关人且当前用户为教师时显示电话
					if (modle.isRelativeStatus() && appContext.getHost().isTeacher()){
						telephoneLinearLayout.setVisibility(View.VISIBLE);
						final boolean hasTelephone;
						final String telephone;
						if (StringUtils.isEmpty(modle.getMobile())) {
							hasTelephone = false;
							telephone = null;
						}else{
							hasTelephone = true;
							telephone = modle.getMobile();
							telephoneTextView.setText(telephone);
						}
						ivCallTelephone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (hasTelephone) {
									SignatureActivityPermissionsDispatcher.callPhoneWithPermissionCheck(SignatureActivity.this, telephone);
								}else {
									FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
								}
							}
						});

						ivSendSMS.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (hasTelephone) {
									SignatureActivityPermissionsDispatcher.sendSmsWithPermissionCheck(SignatureActivity.this, telephone);
								}else {
									FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
								}
							}
						});
					}

					// The standby number gets its own row. Its icons call or text that number,
					// with the same permission checks as the main phone row.
					if(!TextUtils.isEmpty(modle.getStandbyMobile())){
						final String spareNumber = modle.getStandbyMobile();
						spareLayout.setVisibility(View.VISIBLE);
						spareText.setText(modle.getStandbyMobile());
						telephoneImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SignatureActivityPermissionsDispatcher.callPhoneWithPermissionCheck(SignatureActivity.this, spareNumber);
							}
						});

						smsImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SignatureActivityPermissionsDispatcher.sendSmsWithPermissionCheck(SignatureActivity.this, spareNumber);
							}
						});
					}

					// Set only when the department text contains a comma, meaning it spans several
					// lines, so that the department title is aligned to the top.
					boolean lineCount = false;
					if (!StringUtils.isEmpty(modle.getDepName())) {
						depNameL.setVisibility(View.VISIBLE);
						String cn = modle.getDepName();
						if (modle.getDepName().contains(",")) {
							cn = modle.getDepName().replace(",", "\n");
							lineCount = true;
						}
						depNameTv.setText(cn);
					}else{
						depNameL.setVisibility(View.GONE);
					}
					if (lineCount){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.TOP;
						depNameTitle.setLayoutParams(lp);
					}

					//职务
					if (!StringUtils.isEmpty(modle.getJobName())) {
						jobNameL.setVisibility(View.VISIBLE);
						String cn = modle.getJobName();
						if (modle.getJobName().contains(",")) {
							cn = modle.getJobName().replace(",", "\n");
						}
						jobNameTv.setText(cn);
					}else {
						jobNameL.setVisibility(View.GONE);
					}
					
					// Runs last so that, in the XunFei version, its room click listener replaces
					// the one set in initView.
					initJXTview(modle.getSchoolUserId(),modle.getName());

				}else {
					// A profile the server rejects also disables the room and honour clicks.
					FoxToast.showToast(SignatureActivity.this, modle.getMessage(), Toast.LENGTH_SHORT);
					hasRoomPower = false;
					hasHonourPower = false;
				}


			}
		}
	};
	
	
	/**
	 * Does anything only while the spinner is visible, so repeated calls have no effect.
	 */
	private void stopAnimotion() {
		if (loading.getVisibility() == View.VISIBLE) {
			loading.clearAnimation();
			loading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the honour image bundled in assets under iconName. If none is found, or reading fails,
	 * it loads the image from the host's honour image path under the same name instead.
	 */
	private void setIcon(String iconName, String iconUrl, ImageView ivIcon) {
		try {
			Bitmap bmp = BitmapUtils.loadBitmapFromAssets(appContext, iconName);
			if (bmp == null) {
				String url = httpUtils.getHost() + "/static/images/honor/" + iconName;
				bitmapManager.displayImage(url, ivIcon);
			}else {
				ivIcon.setImageBitmap(bmp);
			}
		} catch (IOException e) {
			String url = httpUtils.getHost() + "/static/images/honor/" + iconName;
			bitmapManager.displayImage(url, ivIcon);
		}
	}

	@Override
	public void onClick(View v) {
		// Besides the header back button, this handles the delete-friend and cancel rows of the
		// delete popup.
		switch (v.getId()) {
		case R.id.widget_header_back:
			doFinish();
			break;
		// Closes the popup and asks for confirmation; only the positive button starts
		// deleteFriend.
		case R.id.ll_delete_friend: {
			if (window != null) {
				window.hide();
			}
			final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, getString(R.string.notice_msg), getString(R.string.delete_friend_confirm));
			foxDialog.setCanceledOnTouchOutside(true);
			foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteFriend();
				}
			});
			foxDialog.setPositiveButtonText(R.string.confirm);
			foxDialog.setNegativeButtonText(R.string.cancel);
			foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					foxDialog.dismiss();
				}
			});
			foxDialog.show();
			}
			break;
		case R.id.ll_cancel:
			//点击删除窗口取消
			if (window != null) {
				window.hide();
			}
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the grant result to the PermissionsDispatcher helper, which then runs callPhone
		// or sendSms, or calls the rationale or never-ask handler.
		SignatureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private void createConfirmDialog(final View anchorView, final String friendUid) {
		final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(this, R.string.confirmapplyTitle, R.string.confirmapplyMessage);
		final EditText et = dialogConfirm.setEditTextVisbile();
		dialogConfirm.setTextViewContentMinLines(2);
		dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed verification note may hold at most 20 characters; for example, a
				// 21-character note shows a warning and keeps the dialog open without sending.
				if (et.getText().toString().trim().length()>20){
					FoxToast.showWarning(SignatureActivity.this, getString(R.string.confirmapplyWarning), 1000);
					dialogConfirm.show();
					return;
				}else {
					dialogConfirm.hide();
					//显示加载框
					loadingWindow = new LoadingWindow(SignatureActivity.this, anchorView);
					loadingWindow.show();
					postAddfriend(friendUid, et.getText().toString().trim());
				}

			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConfirm.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
		dialogConfirm.show();
	}

	/**
	 * Built with the friend and relative status from the profile, but a click only opens chat
	 * through sendMes, which also closes this screen.
	 */
	private class SendClickListener implements OnClickListener {
		
		private String friendStatus;
		
		private boolean relativeStatus;
		
		public SendClickListener(String friendStatus, boolean relativeStatus) {
			this.friendStatus = friendStatus;
			this.relativeStatus = relativeStatus;
		}
		
		@Override
		public void onClick(View v) {
			//打开聊天界面
			sendMes();
		}
	}

	/**
	 * Dispatches the VIEW_APPLE_AGREEN_* codes to toasts on the main thread, and also runs the
	 * delayed scroll posted by scrollChild.
	 */
	private static class MHandler extends Handler{

		WeakReference<SignatureActivity> reference;

		public MHandler(SignatureActivity mActivity) {
			reference = new WeakReference<>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference is read once per message; the switch then updates the button text
			// or shows the matching toast.
			SignatureActivity mActivity = reference.get();
			if (mActivity.loadingWindow != null)
				mActivity.loadingWindow.dismiss();
			// Every message first dismisses loadingWindow if one was created.
			switch (msg.what) {
				// On success the send button gets the regular send text back and a success toast
				// is shown.
				case VIEW_APPLE_AGREEN_SUCCESS: {
					mActivity.sendMesbButton.setText(mActivity.getString(R.string.settings_profiles_send));
					FoxToast.showToast(mActivity, mActivity.getResources().getString(R.string.view_contacts_add_success),
							Toast.LENGTH_SHORT);
				}
					break;
				case VIEW_APPLE_AGREEN_FAIL: {
					FoxToast.showToast(mActivity, mActivity.getResources().getString(R.string.fail_msg),
							Toast.LENGTH_SHORT);
				}
					break;
				case VIEW_APPLE_AGREEN_EXPCETION: {
					FoxToast.showWarning(mActivity, mActivity.getResources().getString(R.string.ex_network_error), Toast.LENGTH_SHORT);
				}
					break;

			}
			super.handleMessage(msg);
		}
	}




}
