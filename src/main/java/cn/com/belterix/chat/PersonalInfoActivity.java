/*
 * Shows chat settings for one contact and hosts a paged chat-record list for that conversation.
 * The activity reads key_uid and key_username from its intent and loads the avatar and profile. It
 * lets the user pin the chat as top news, send a friend request and see the roaming period, and it
 * opens record, file and member screens as stacked fragments. ChatListFragment reads messages from
 * the local XMPP database by time, can first merge server history into that database, and plays
 * voice or opens file messages as DownLoaderProxy reports status, passing UI work through its
 * handler. The activity observes MsgObservable until destroyed.
 */
package cn.com.belterix.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.adapter.ChatAdapter;
import cn.com.belterix.chat.bean.ChatListResult;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.TopNewsResult;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.task.TopNewsTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.XmppBeanBuilder;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.InputAcitonListener;
import cn.com.belterix.clover.common.InputAction;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.download.DownLoaderProxy;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.view.fragment.SearchListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.SlipButton;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.contact.group.GroupRoamingSettingActivity;
import cn.com.belterix.groupcenter.GroupFileView;
import cn.com.belterix.groupcenter.GroupNoticeActivity;
import cn.com.belterix.groupcenter.GroupPicActivity;
import cn.com.belterix.groupcenter.bean.GroupAlbumExtra;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.lidroid.xutils.db.DbManager;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.OkRequest;
import http.request.PostRequestBuilder;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity
		implements View.OnClickListener, Observer{
	
	@Bind(R.id.header_back) View vBack;
	@Bind(R.id.header_title) TextView titleTv;
	@Bind(R.id.userAvatarIv) ImageView userAvatarIv;
	@Bind(R.id.personalNameTv) TextView personalNameTv;
	@Bind(R.id.ll) View personalV;
	@Bind(R.id.chatRecordTv) View chatRecordTv;
	@Bind(R.id.addFriendBtn) View addFrBtn;
	@Bind(R.id.chatFilesTv) TextView chatFilesTv;
	@Bind(R.id.addPerson) ImageView addPersonV;
	@Bind(R.id.topNewsSwitch) SlipButton topNewsSwitch;
	@Bind(R.id.tv_roaming)TextView tvSetRoaming;


	/**
	 * Both come from the intent's key_username and key_uid extras and stay null when those are
	 * absent.
	 */
	private String name,uid;
	private TopNewsTask topNewsTask;
	private AppContext appContext = AppContext.getInstance();
	/**
	 * Server id of this chat's top-news record; -1 until loadStatus or a successful pin sets it,
	 * and it is what an unpin request sends.
	 */
	private long chatTopId = -1;
	private ChatUtils chatUtils;
	/**
	 * uid in friend-account form, used to look up the top-news list and as the suffix of the
	 * hostId_userId settings key.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		// Registered early so update can close the screen or relabel roaming; onDestroy removes
		// it.
		MsgObservable.getInstance().addObserver(this);
		vBack.setOnClickListener(this);
		chatRecordTv.setOnClickListener(this);
		chatFilesTv.setOnClickListener(this);
		addPersonV.setOnClickListener(this);
		titleTv.setText(R.string.chat_setting);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			name = bundle.getString("key_username");
			uid = bundle.getString("key_uid");
		}
		if (!TextUtils.isEmpty(name)) {
			personalNameTv.setText(name);
		}
		// Profile loading, the personal row's click and the roaming label all need a uid; without
		// one the screen shows only the name.
		if (!TextUtils.isEmpty(uid)) {
			personalV.setOnClickListener(this);
			// In the SHENZHENJXT build, uid "10" gets a bundled icon and a fixed label instead of
			// a downloaded avatar; every other case loads the avatar from the base URL.
			if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
				if (uid.equals("10")) {
					userAvatarIv.setImageResource(R.drawable.icon_xiaozhushou);
					personalNameTv.setText("应用助手");
				} else {
					AppContext.getInstance().getBitmapManager().displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),uid), userAvatarIv);
				}
			} else {
				AppContext.getInstance().getBitmapManager().displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),uid), userAvatarIv);
			}
			loadStatus();

			// The roaming period is stored per host user under key_roaming_setting& plus the host
			// id, defaulting to "7"; only "7" and "30" change the label, and any other value
			// leaves the layout's text.
			String days = AppContext.getSharedPreferenceUtils().getString("key_roaming_setting&" + AppContext.getInstance().getHost().getId(), "7");
			if ("7".equals(days)) {
				tvSetRoaming.setText(R.string.roaming_for_seven_days);
			} else if ("30".equals(days)) {
				tvSetRoaming.setText(R.string.roaming_for_thirty_days);
			}
		}
		chatUtils = new ChatUtils();
		userId = chatUtils.buildFriendAccount(uid);
		// The switch starts checked when the app's top-news list already holds this account, and
		// each toggle sends a request through updateTopNews.
		topNewsSwitch.setCheck(appContext.getTopNewsList().contains(userId));
		topNewsSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				updateTopNews(checkState);
			}
		});
	}

	/**
	 * Sends a pin or unpin request for this chat. Any running request is cancelled first, so only
	 * the latest toggle is in flight. On success the server's chatTopId is stored under
	 * hostId_userId when pinning, or that entry is removed when unpinning, and the app-wide record
	 * is updated. On a server refusal or network failure, the switch is flipped back and the
	 * message is shown.
	 */
	private void updateTopNews(final boolean add) {
		if (topNewsTask != null) {
			topNewsTask.cancelTask();
		}
		topNewsTask = new TopNewsTask(false, add);
		topNewsTask.setFeedListener(new DefaultFeedListener(getWindow().getDecorView()));
		topNewsTask.setTaskListener(new BaseTask.TaskListener<TopNewsResult>() {
			
			@Override
			public void onSuccess(TopNewsResult result) {
				if (result.isSuccess()) {
					chatTopId = result.getChatTopId();
					String prefix = appContext.getHost().getId() + "_";
					if (add) {
						appContext.getSettingManager().put(prefix + userId, chatTopId);
					} else {
						appContext.getSettingManager().remove(prefix + userId);
					}
					appContext.updateTopNewsRecord(userId, add);

				} else {
					topNewsSwitch.setCheck(!add);
					FoxToast.showToast(appContext, result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				topNewsSwitch.setCheck(!add);
				FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Pinning sends the bare friend id from trimFriendId; unpinning sends chatTopId as text,
		// so 42 is sent as "42".
		topNewsTask.execute(add?chatUtils.trimFriendId(userId):chatTopId+"");
	}

	/**
	 * Fetches the contact's profile to learn its chatTopId and whether to offer the add-friend
	 * button. If TaskFactory returns no task, nothing is loaded and the button keeps its layout
	 * state. Failures are ignored.
	 */
	private void loadStatus(){
		FindProfileTask task = (FindProfileTask) TaskFactory.getTaskInstance(this, 4);
		if (task == null) return;
		task.setTaskListener(new BaseTask.TaskListener<ProfileModle>() {

			@Override
			public void onSuccess(ProfileModle result) {
				chatTopId = result.getChatTopId();
				// The button appears only when all five hold: the host is not a parent, there is
				// no friend status, the build is not the notice version, the contact is not a
				// parent, and uid is not "10".
				if(!"parent".equals(appContext.getHostRole())&&result.getFriendStatus()==null&&!appContext.isNoticeVersion()
						&&!"parent".equals(result.getRole())&&!"10".equals(uid)){
					addFrBtn.setVisibility(View.VISIBLE);
					addFrBtn.setOnClickListener(PersonalInfoActivity.this);
				}
				
			}
			
			@Override
			public void onFailed(
					HttpConnectException e) {
				
			}
		});
		task.execute(uid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with a fragment in fragment_container is handed to that fragment, and its return
		// value is passed through. Back with no fragment, and every other key, runs goBack and
		// reports the key consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseFragment f = (BaseFragment) getSupportFragmentManager()
			.findFragmentById(R.id.fragment_container);
			if (f != null) {
				return f.onKeyDown(keyCode, event);
			}
		}
		goBack();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a late top-news reply from touching this finished activity; removing
		// the observer stops the shared MsgObservable from holding it.
		if (topNewsTask != null) {
			topNewsTask.cancelTask();
		}
		MsgObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void onClick(View v) {

		// addFriendBtn only gets this listener once loadStatus has made it visible.
		switch (v.getId()) {
		case R.id.header_back:
			goBack();
			break;
		case R.id.ll:
			goToSignature();
			break;
		case R.id.chatRecordTv:
			goToChatList();
			break;
		case R.id.addFriendBtn:
			popDialog();
			break;
		case R.id.chatFilesTv:
			gotoChatFiles();
			break;
		case R.id.addPerson:
			addPerson();
			break;
		default:
			break;
		}

	}


	/**
	 * Opens the contact picker in personal_info mode for this chat, passing uid through
	 * setCacheHasMembers as the one member already present. Long.valueOf requires uid to be a
	 * decimal number and throws on null or other text.
	 */
	private void addPerson(){
		ContactsFragment contactsFragment = new ContactsFragment();
		Bundle fragmentBundle = new Bundle();
		fragmentBundle.putString("ViewFlag", "personal_info");
		fragmentBundle.putString("key_uid", uid);
        fragmentBundle.putString("key_name", name);
		contactsFragment.setArguments(fragmentBundle);
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(uid));
		contactsFragment.setCacheHasMembers(ids);
		UIhelper.addFragmentToStack(this,contactsFragment);
	}
	/**
	 * Shows the files exchanged with this contact, passing uid as friendId.
	 */
	private void gotoChatFiles(){
		ChatFilesFragment fragment = new ChatFilesFragment();
		Bundle fragmentBundle = new Bundle();
		fragmentBundle.putString("friendId", uid);
		fragment.setArguments(fragmentBundle);
		UIhelper.addFragmentToStack(this, fragment);
	}
	
	/**
	 * Asks for an optional note before a friend request. The positive button checks the trimmed
	 * note: more than 20 characters, for example 25, shows a warning and keeps the dialog open.
	 * Twenty or fewer hides the dialog and sends the note through postAddFriend. The negative
	 * button only hides the dialog.
	 */
	private void popDialog(){
		final FoxConfirmDialog mDialog = new FoxConfirmDialog(this,R.string.confirmapplyTitle,R.string.confirmapplyMessage);
		 final EditText et = mDialog.setEditTextVisbile();
		 mDialog.setTextViewContentMinLines(2);
		 mDialog.setOnPositiveButtonClickListener(new android.content.
					DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(et.getText().toString().trim().length()>20){
						FoxToast.showWarning(PersonalInfoActivity.this, getString(R.string.confirmapplyWarning),1000);
						mDialog.show();
					}else{
					mDialog.hide();
					postAddFriend(et.getText().toString().trim());}
				}
			}).setOnNegativeButtonClickListener(new android.content.
					DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.hide();
				}
			})
			.setPositiveButtonText(R.string.sys_delete_now)
			.setNegativeButtonText(R.string.sys_delete_cancel);
			mDialog.show();
	}
	
	/**
	 * Posts the request to services/lexin/{hostId}/friend/{uid}/apply with the note, host id and
	 * friend id, and parses the reply with Gson. Any exception in the background yields null. A
	 * successful reply shows the server message and hides the add-friend button. Network failures
	 * are silent.
	 */
	private void postAddFriend(final String script){
		BaseTask<Void,AddfriendsView.ApplyResult> task = new BaseTask<Void,AddfriendsView.ApplyResult>() {
				@Override
				protected AddfriendsView.ApplyResult doInBackground(
						Void... params) {
					Map<String,Object> params1 = new HashMap<String,Object>();
					params1.put("script", script);
					params1.put("uid", appContext.getHost().getId());
					params1.put("fuid", uid);
					try {
						HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy
								.getBean("httpUtils");
						String host = httpUtils.getHost();
						String url = host +"services/lexin/"+appContext.getHost().getId()+"/friend/"+uid+"/apply";
						url = HttpUtils.formatUrl(url, null);
						String rs = httpUtils.httpPostForString(
								PersonalInfoActivity.this, url, params1, null);
						Gson gson = new Gson();
						return gson.fromJson(rs,AddfriendsView.ApplyResult.class);
					} catch (Exception e) {
						return null;
					}
				}
			};
			task.setFeedListener(new DefaultFeedListener(personalNameTv));
			task.setTaskListener(new BaseTask.TaskListener<AddfriendsView.ApplyResult>() {

				@Override
				public void onSuccess(AddfriendsView.ApplyResult result) {
					if (result.isSuccess()) {
						FoxToast.showToast(appContext, result.getMessage(), Toast.LENGTH_SHORT) ;
						addFrBtn.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailed(HttpConnectException e) {
				}
			});
			task.execute();
	}
	
	/**
	 * Passes the activity's own extras unchanged, so the fragment sees key_uid, key_username and
	 * any data or search entries the caller supplied.
	 */
	private void goToChatList() {
		ChatListFragment fragment = new ChatListFragment();
		fragment.setArguments(getIntent().getExtras());
		UIhelper.addFragmentToStack(this, fragment);
	}

	/**
	 * Always reports RESULT_OK to the caller before closing.
	 */
	private void goBack() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to SignatureActivity, so
	 * whatever it returns goes to this activity's caller.
	 */
	private void goToSignature() {
		Intent intent = new Intent(this, SignatureActivity.class);
		intent.putExtra(SignatureActivity.CONTACT, true);
		intent.putExtra("key_user_center_id", uid);
		intent.putExtra(SignatureActivity.NAME, name);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}

	/**
	 * Only Message payloads are handled. TYPE_REFRESH_CONTACT_CACHE recycles the message and closes the screen.
	 * REQUEST_SELECT_ROAMING_SETTING carries the roaming days as a String and updates the label as onCreate does.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Message) {
			Message msg = (Message)data;
			switch (msg.what) {
			case MsgObservable.TYPE_REFRESH_CONTACT_CACHE:
				//关闭界面
				msg.recycle();
				finish();
				break;
			case MsgObservable.REQUEST_SELECT_ROAMING_SETTING:
				// Requires the sender to have put a String in obj; the labels match the ones
				// onCreate chooses.
				String roamingDays = (String) msg.obj;
				if ("7".equals(roamingDays)) {
					tvSetRoaming.setText(R.string.roaming_for_seven_days);
				} else if ("30".equals(roamingDays)) {
					tvSetRoaming.setText(R.string.roaming_for_thirty_days);
				}
				break;
			}
		}
	}


	/**
	 * Chat-record list for one friend (key_uid) or one group (a ForumDTO in data). Refresh queries
	 * XmppDbTool with "<" against the first row's time and puts the rows on top. Load-more queries
	 * with ">" against the last row's time and appends. When opened with a search message, the
	 * list starts around that hit and the search bar is hidden. The sync button merges server
	 * history into the database and then refreshes.
	 */
	public static class ChatListFragment extends ListFragment<ArrayList<XmppMsg>,XmppMsg> implements
			InputAcitonListener,DownLoaderProxy.DownloadObserver{
		private OkRequest<ChatListResult> request;
		private String toId, userName;
		private XmppDbTool db;
		private long myId;
		/**
		 * Cached height of a visible time label, including margins and padding; 0 until
		 * getTimeTextHeight finds one.
		 */
		private int timeVisHeight;
		/**
		 * One header row sits before the data, so data index i is list position i + 1; every
		 * position conversion below adds this.
		 */
		private int headerCount = 1;
		private ChatAdapter mAdapter;
		private MediaPlayer mediaPlayer;
		private XmppMsg preVoice;
		private BaseTask<Void,ArrayList<XmppMsg>> mTask;
		private String groupId;
		private ForumDTO forumDTO;
		private XmppMsg searchMsg;
		/**
		 * True until the first non-search page is shown. It decides whether a refresh replaces or
		 * prepends rows and whether the search hit is inserted. A successful sync sets it back to
		 * true.
		 */
		private boolean frist = true;
		private List<XmppMsg> searchList = new ArrayList<XmppMsg>();
		ChatSearchAdapter searchAdapter;
		public SearchListFragment<XmppMsg> fragment; 
		private ChatUtils chatUtils = new ChatUtils();
		@Bind(R.id.header_back) View backTv;
		@Bind(R.id.header_title) TextView titleTv;
		@Bind(R.id.header_operate) TextView operaTv;
		@Bind(R.id.header_plus)
		RotateImageView headerPlus;
		@Bind(R.id.simple_header) View headerV;
		@Bind(R.id.searchV)View searchV;
		@Bind(R.id.et_search_keyword)EditText etSearch;
		private MHandler handler = new MHandler(this);
		/**
		 * Index in datas of the last file tapped; RUNNING progress falls back to it when the
		 * download id matches no loaded message.
		 */
		private int downLoadindex;
		private WebCallback<ChatListResult> callback;
		private LoadingWindow mLoading;
        private View root;
		
		/**
		 * Uses what -1, so MHandler shows the text as a warning toast.
		 */
		private void sendErrorMessage(String msg) {
			Message message = new Message();
			message.what = -1;
			message.obj = msg;
			handler.sendMessage(message);
		}

		/**
		 * Holds the fragment weakly and drops a message once the fragment is gone or has no
		 * activity. Codes: -1 shows a warning toast, 3 plays the voice at arg1, 7 redraws the
		 * list, 9 sets progress arg2 on row arg1, and 10 reports that obj finished downloading.
		 */
		private static class MHandler extends WeakReferenceHandler<ChatListFragment> {

			public MHandler(ChatListFragment target) {
				super(target);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ChatListFragment fragment = get();
				if (fragment == null) { return; }
				FragmentActivity activity = fragment.getActivity();
				if (fragment.getActivity() == null) { return; }
				switch (msg.what) {
					case -1:
						FoxToast.showWarning(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
						break;
					case 3:
						fragment.playAudio(msg.arg1);
						break;
					case 7:
						fragment.mAdapter.notifyDataSetChanged();
						break;
					case 9:
						fragment.uploadProgress(msg.arg1, msg.arg2);
				         break;
					case 10:
						XmppMsg curMsg = (XmppMsg)msg.obj;
						// Only a message that has a local path gets the success toast.
						if (curMsg.getLocalPath() != null) {
							FoxToast.showToast(fragment.app, fragment.app.getString(R.string.file_download_success,curMsg.getName()), Toast.LENGTH_SHORT);
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// key_uid is the friend, data is a ForumDTO for group chats from which groupId is
			// derived, and search is an optional message to open at.
			Bundle args = getArguments();
			if (args != null) {
				toId = args.getString("key_uid");
				userName = args.getString("key_username");
				forumDTO = args.getParcelable("data");
				if(forumDTO!=null){groupId = chatUtils.getGroupId(forumDTO);}
				searchMsg = (XmppMsg)args.getSerializable("search");
			}
			// The host id must be a decimal number; Long.valueOf throws otherwise.
			myId = Long.valueOf(AppContext.getInstance().getHost().getId());
			chatUtils.getAccountName();
		}

		@Override
		public View onCreateView(BaseFragment.BaseLayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {
			// The root view is kept across view recreation. A kept root is detached from its old
			// parent and returned without rebuilding the header. The download observer is
			// registered before either path returns and is removed in onDestroyView.
			DownLoaderProxy.getDownloader().registerDownloadObserver(this);
			if(root != null){
				if (root.getParent() != null) {
					((ViewGroup) root.getParent()).removeAllViews();
				}
				DownLoaderProxy.getDownloader().registerDownloadObserver(this);
				return root;
			}
			root = super.onCreateView(inflater, container, savedInstanceState);
			DownLoaderProxy.getDownloader().registerDownloadObserver(this);
			titleTv.setText(R.string.chat_record);
			operaTv.setText(R.string.sync);
			operaTv.setVisibility(View.VISIBLE);
			operaTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					roamingForSevenDays();
				}
			});
			backTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			headerPlus.setVisibility(View.VISIBLE);
			headerPlus.setImageDrawable(getResources().getDrawable(R.drawable.icon_attendance_setting_nor));
			headerPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), GroupRoamingSettingActivity.class);
					Bundle bundle = new Bundle();
					if(StringUtils.isNotEmpty(groupId)) {
						intent.putExtra("groupId", groupId);
					}
					if(StringUtils.isNotEmpty(toId)) {
						intent.putExtra("toId", toId);
					}
					startActivity(intent);
				}
			});
			// Moves the sync button from the right edge to the left of the settings icon; a rule
			// value of 0 removes ALIGN_PARENT_RIGHT.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) operaTv.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			lp.addRule(RelativeLayout.LEFT_OF, R.id.header_plus);
			operaTv.setLayoutParams(lp);
			// Without a search hit, load-more starts disabled and the search box opens the search
			// screen instead of taking input. When opened from a hit, the search bar is hidden.
			if(searchMsg==null){
				mListView.disablePullLoad();
				etSearch.setFocusable(false);
				etSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							showDialog();
						}
					}
				});
			}else{
				searchV.setVisibility(View.GONE);
			}
			return root;
		}

		/**
		 * Requests conversation history for the group when groupId is set, otherwise for the
		 * friend, using the matching id. With a stored period of "30" it sends syncTime as now in
		 * seconds minus 2,592,000 (30 × 24 × 60 × 60). With "7" or any other value, sysTime is 0
		 * and syncTime is left out. The loading window stays until the callback dismisses it, and
		 * the request is kept so onDestroyView can cancel it.
		 */
		private void roamingForSevenDays() {
			String roamingType = groupId != null ? "group" : "friend";
			String toId = groupId != null ? this.groupId : this.toId;
			String url = SettingManager.getBaseUrl() + "services/lexin/im/" + app.getHost().getId()
					+ "/" + roamingType + "/" + toId + "/seven/history";
			PostRequestBuilder builder = OkHttpUtils.post();
			String days = AppContext.getSharedPreferenceUtils().getString("key_roaming_setting&" + AppContext.getInstance().getHost().getId(),"7");
			final long sysTime;
			if ("7".equals(days)) {
				sysTime = 0;
			} else if ("30".equals(days)){
				sysTime = System.currentTimeMillis() / 1000 - 30 * 24 * 60 * 60;
			} else {
				sysTime = 0;
			}
			initCallback();
			if (mLoading == null) {
				mLoading = new LoadingWindow(getActivity(), mListView);
			}
			mLoading.show();
			Map<String, String> paramMaps = new HashMap<String, String>();
			if(sysTime > 0) {
				paramMaps.put("syncTime", String.valueOf(sysTime));
			}
			paramMaps.put("uid", AppContext.getInstance().getHost().getId());
			paramMaps.put("type", roamingType);
			paramMaps.put("toId", toId);
			request = builder.url(url)
					.addParams(paramMaps)
					.callback(callback)
					.build()
					.asyncExecute();
		}

		/**
		 * The sync callback is created once and reused by every later sync.
		 */
		private void initCallback() {
			if (callback == null) {
				callback = new WebCallback.SimpleCallback<ChatListResult>() {
					@Override
					public ChatListResult parseNetworkResponse(Response response) throws Exception {
						String json = response.body().source().readUtf8();
						Gson gson = new Gson();
						ChatListResult result = gson.fromJson(json, ChatListResult.class);
						// On success, the server's thisSyncTime is saved under id&hostId, then
						// each server message is merged into the local conversation before the
						// result is returned.
						if (result.isSuccess()) {
							String id = groupId != null ? groupId : toId;
							app.getSettingManager().putConfig(id + "&" + app.getHost().getId(), result.thisSyncTime);
							List<XmppMsg> queried = db.selectConversion(chatUtils.buildFriendAccount(toId), groupId);
							List<XmppMsg> insert = new ArrayList<XmppMsg>();
							List<XmppMsg> update = new ArrayList<XmppMsg>();
							XmppBeanBuilder bbuilder = new XmppBeanBuilder();
							// Server messages containing the marker string are skipped. One whose
							// msg_id matches a local uuid with shieldStatus other than 7 gets
							// shieldStatus 0 and is queued for update, and the labelled continue
							// moves on to the next server message. A match with status 7 does not
							// stop the search and may be built anew.
							loop:for (ChatListResult.ChatBean cb:result.list) {
								if (cb.msg != null && cb.msg.contains("*r*e*m*o*t*e*c*o*n*t*r*o*l*")) {
									continue;
								}
								for (XmppMsg xm:queried) {
									if (xm.getUuid().equals(cb.msg_id) && xm.getShieldStatus() != 7) {
										xm.setShieldStatus(0);
										update.add(xm);
										continue loop;
									}
								}
								// createMsg builds unmatched messages. Null results and withdrawal
								// system messages are dropped, one-to-one messages without a
								// friend id get one from the chat id, and every insert is marked
								// shieldStatus 3.
								XmppMsg msg = chatUtils.createMsg(cb, bbuilder);
								if (msg != null && !SysType.WITHDRAW.getSysTypeValue().equals(msg.getSysType())){
									if (msg.getFriendid() == null && groupId == null) {
										msg.setFriendid(chatUtils.buildFriendAccount(id));
									}
									msg.setShieldStatus(3);
									insert.add(msg);
								}
							}
							// Both writes are batched and skipped when empty; updates touch only
							// the shieldStatus column.
							if (insert.size() > 0) {
								DbManager.getChatDbUtils(app).saveAll(insert);
							}
							if (update.size() > 0) {
								DbManager.getChatDbUtils(app).updateAll(update, "shieldStatus");
							}
						}
						return result;
					}

					@Override
					public void onSuccess(ChatListResult t) {
						mLoading.dismiss();
						// Resetting frist makes the refresh that follows reload the list from
						// scratch instead of prepending.
						if (t.isSuccess()) {
							frist = true;
							mListView.startRefresh();
						} else {
							FoxToast.showToast(app, "没有新的消息记录", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(Exception e) {
						mLoading.dismiss();
					}

					@Override
					public boolean onProgress(long cur, long count) {
						return true;
					}
				};
			}
		}

		/**
		 * Opens the search screen over this fragment and hides the header until it is dismissed. A
		 * submitted keyword runs loadMessages in search mode. Tapping a hit stacks a new
		 * ChatListFragment with these arguments plus the hit as search, re-adding data and key_uid
		 * when known, so it opens at that message.
		 */
		public void showDialog() {
			searchAdapter = new ChatSearchAdapter(getActivity());
			fragment = new SearchListFragment<XmppMsg>();
			fragment.setAdapter(searchAdapter);
			fragment.setActionListener(new SearchListFragment.SearchActionListener() {
				@Override
				public void onQuerySubmit(String keywords) {
					fragment.showNext();
					loadMessages(272, keywords, null);
				}

				@Override
				public void onQueryTextChanged(CharSequence newText, int start, int before, int count) {

				}

				@Override
				public void onDismiss() {
					headerV.setVisibility(View.VISIBLE);
				}
			});
			fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					XmppMsg msg = (XmppMsg) parent.getAdapter().getItem(position);
					FragmentActivity activity = getActivity();
					if (activity != null) {
						ChatListFragment fragment = new ChatListFragment();
						fragment.setTargetFragment(ChatListFragment.this, 1);
						Bundle args = new Bundle(getArguments());
						args.putSerializable("search", msg);
						if (forumDTO != null) {
							args.putParcelable("data", forumDTO);
						}
						if (toId != null) {
							args.putString("key_uid", toId);
						}
						fragment.setArguments(args);
						UIhelper.addFragmentToStack(activity, fragment);
					}
				}
			});
			fragment.setSync(false);
			headerV.setVisibility(View.GONE);
			UIhelper.addFragmentToStack(getActivity(), fragment);
		}
		
		@Override
		public void onDestroyView() {
			// Cancelling the sync request keeps its callback from running after the view is gone.
			super.onDestroyView();
			DownLoaderProxy.getDownloader().deregisterDownloadObserver(this);
			if(request != null) {
				request.cancel();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops and releases any remaining voice player; an exception while doing so is
			// ignored.
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
				} catch (Exception e) {
					//ignored
				}
			}
		}

		/**
		 * Loads one page from the local database in a background task, cancelling an earlier load
		 * that is still running. Type 273 passes "<" as the comparison and every other type passes
		 * ">", with time as the boundary (null is passed as is). groupId selects the group
		 * conversation, otherwise the friend account built from toId. A query exception is
		 * published as an HttpConnectException.
		 */
		private void loadMessages(final int type, final String search,final Date time) {
			if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
				mTask.cancel(true);
			}
			mTask = new BaseTask<Void,ArrayList<XmppMsg>>() {

				@Override
				protected ArrayList<XmppMsg> doInBackground(
						Void... p) {
					if (db == null) {
						db = XmppDbTool.getInstance(app);
					}
					List<XmppMsg>  messages = null;
					try {
						String compare = type == 273 ? "<" : ">";
						if(!TextUtils.isEmpty(groupId)){
						   messages = db.selectMsgRecord(groupId, null, search,compare, time);
						}else{
						   messages = db.selectMsgRecord(null, chatUtils.buildFriendAccount(toId), search, compare, time);}
					} catch (Exception e) {
						publishProgress(new HttpConnectException(e.getMessage()));
					}
					return (ArrayList<XmppMsg>)messages;
				}
			};
			mTask.setTaskListener(new BaseTask.TaskListener<ArrayList<XmppMsg>>() {

				@Override
				public void onSuccess(final ArrayList<XmppMsg> result) {
					// A keyword search refills searchList, shows the empty state when nothing
					// matched, and moves the search screen to its result page.
					if (!TextUtils.isEmpty(search) ) {
						searchList.clear();
						if (result.size() > 0) {
							searchList.addAll(result);
							fragment.updateEmptyStatus(false);
							fragment.setBackgroundColor(app.getResources().getColor(R.color.view_list_bg_color));
						}else {
							fragment.updateEmptyStatus(true);
						}
						searchAdapter.setList(searchList);
						fragment.showNext();
					} else {
						mListView.stopRefresh();
						mListView.stopLoadMore();
						// Type 272 appends. A page shorter than pageLimit disables load-more, and
						// on the first page the search hit itself goes before the rows.
						if (type == 272) {
							if (result.size() < pageLimit) {
								mListView.disablePullLoad();
							}
				            if(frist&&searchMsg!=null){
				            	datas.add(searchMsg);
				            }
				            datas.addAll(result);
							mAdapter.notifyDataSetChanged();
						} else {
							//当前第一页，刷新或者重新进入页面
							if (frist) {
								datas.clear();
								datas.addAll(result);
							} else {
								// Later pages are inserted at index 0, above what is already
								// shown.
								datas.addAll(0,result);
							}
							mAdapter.notifyDataSetChanged();
							// An empty list after the update shows the empty state.
							if(datas.size()==0){
								updateEmptyStatus(true);
							}
							// On a normal first page, the list jumps to list position
							// result.size() - 1 after a 100 ms delay; for 20 rows that is position
							// 19.
							if (frist && searchMsg==null && result.size() > 0) {
								mListView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										mListView.setSelection(result.size() - 1);
									}
								},  100);
							} else {
								// keep the previously visible item in place after prepending older messages
								if (result.size() > 0 && datas.size() > result.size()) {
									// The former first row now sits at data index result.size(),
									// which is list position result.size() + 1 with the header;
									// for 15 prepended rows that is 16. It is placed at the header
									// height, plus one time-label height when adjustNeedUpdateTime
									// returns false.
									int addOffset = getTimeTextHeight();
									if (mAdapter.adjustNeedUpdateTime(result.size())) {
										mListView.setSelectionFromTop(result.size() + 1,
												mListView.getHeaderHeight());
									} else {
										mListView.setSelectionFromTop(result.size() + 1,
												mListView.getHeaderHeight() + addOffset);
									}
								}
							}
						}
						// Cleared only after non-search results, so a keyword search leaves the
						// first-page state untouched.
						frist = false;
					}
				}

				@Override
				public void onFailed(HttpConnectException e) {
					// A failed search returns the search screen to its next page; a failed list
					// load ends the refresh and shows the failed state.
					FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
					if (!TextUtils.isEmpty(search)) {
						fragment.showNext();
					} else {
						mListView.stopRefresh();
						mListView.setLoadFailed();
					}
				}
			});
			mTask.execute();
		}

		/**
		 * Scans the current children for visible time labels; when several are visible, the last
		 * one scanned sets the value. Once positive, the value is cached. A result of 0 means none
		 * was visible, and the next call scans again.
		 */
		private int getTimeTextHeight() {
			if (timeVisHeight > 0) return timeVisHeight;
			for (int i=0;i<mListView.getChildCount();i++) {
				View time = mListView.getChildAt(i).findViewById(R.id.chat_time_mark);
				if (time != null && time.getVisibility() == View.VISIBLE) {
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) time.getLayoutParams();
					timeVisHeight = time.getHeight() + lp.bottomMargin + lp.topMargin
							+ time.getPaddingBottom() + time.getPaddingTop();
				}
			}
			return timeVisHeight;
		}

		@Override
		public void onRefresh() {
			// Without a hit, later refreshes load before the first row's time, while the first
			// page or an empty list loads with no time. With a hit, a refresh loads before the
			// first row; an empty list uses type 272 from the hit's time, which appends and
			// inserts the hit first.
			updateEmptyStatus(false);
			if (searchMsg==null) {
				if(datas.size()>0&&frist != true){
					loadMessages(273,null,datas.get(0).getTranstime());
				}else{
					loadMessages(273,null,null);}
			} else {
				if (datas.size()>0) {
					loadMessages(273, null, datas.get(0).getTranstime());
				} else {
					loadMessages(272, null, searchMsg.getTranstime());
				}
			}
		}

		@Override
		public void onLoadMore() {
			// Appends rows after the last row's time; does nothing on an empty list.
			if(datas.size()>0){
			   loadMessages(272,null,datas.get(datas.size()-1).getTranstime());}
		}

		@Override
		protected BaseAdapter getAdapter() {
			// Created once over datas in record mode, with this fragment receiving its row
			// actions.
			if (mAdapter == null) {
				mAdapter = new ChatAdapter(getActivity(),datas);
				mAdapter.setOnInputListener(this);
				mAdapter.setChatRecord(true);
			}
			return mAdapter;
		}
		
		@Override
		public void onInputListener(InputAction action, Object... params) {
			// ACTION_1 carries the message and its position; ACTION_3 opens or downloads a file
			// message; the jump actions open the group notice, album and file screens with the
			// ForumDTO.
			switch (action) {
			case ACTION_1:
				playVoice((XmppMsg) params[0], (Integer) params[1]);
				break;
			case ACTION_3:
				XmppMsg msg = (XmppMsg) params[0];
				// Remembered so RUNNING progress can still find the row when the downloader's id
				// matches no loaded message.
				downLoadindex = datas.indexOf(msg);
				if (msg.getLocalPath() == null) {
					download(msg);
				} else if (msg.isDirectory()) {
					Intent intent = new Intent(getActivity(), FileExp.class);
					intent.putExtra("root_path", msg.getLocalPath());
					intent.putExtra("model", 2);
					startActivity(intent);
				} else {
					// A file missing on disk triggers a fresh download; any other opening error is
					// reported through the handler.
					try {
						FileUtils.openFile(msg.getLocalPath(), getActivity());
					} catch (FileNotFoundException e) {
						download(msg);
					} catch (Exception e){
						sendErrorMessage(getString(R.string.ex_file_not_open));
					}
				}
				break;
			case ACTION_JUMP_GROUP_FILE:
				jumpToGroupFile();
				break;
			case ACTION_JUMP_GROUP_ALBUM:
				GroupAlbumExtra extra = (GroupAlbumExtra) params[0];
				GroupAlbumListModel model = new GroupAlbumListModel();
				// The album id in the extra must be a decimal number; Long.parseLong throws on
				// anything else.
				model.setId(Long.parseLong(extra.getId()));
				model.setName(extra.getAlbumName());
				model.setUid(extra.getUid());
				jumpToGroupAlbum(model);
				break;
			case ACTION_JUMP_GROUP_NOTICE:
				jumpToGroupNotice();
				break;
				default:break;
			}
		}
		private void jumpToGroupNotice(){    
			Intent intent = new Intent(); 
	        intent.putExtra("key_forum_dto", forumDTO);
	        intent.setClass(getActivity(), GroupNoticeActivity.class);
	        startActivity(intent);
		}
		
		private void jumpToGroupAlbum(GroupAlbumListModel model) {    
			Intent intent = new Intent();    
	        intent.putExtra("album", model);
	        intent.putExtra("key_forum_dto", forumDTO);
	        intent.setClass(getActivity(), GroupPicActivity.class); 
	        startActivity(intent);   
		}
		
		private void jumpToGroupFile() {
			Intent intent = new Intent();    
	        intent.putExtra("key_forum_dto", forumDTO);
	        intent.setClass(getActivity(), GroupFileView.class); 
	        startActivity(intent);   
		}

		private void download(XmppMsg msg) {
			// Progress and completion come back through statusChanged.
			DownLoaderProxy.getDownloader().start(msg);
		}
		
		/**
		 * Converts a data index to a child index by subtracting the first visible position and
		 * adding the header, so index 12 with position 10 first visible is child 3. Below 100 the
		 * bar shows the value; at 100 it is hidden. Off-screen rows have no child and are skipped.
		 */
		private void uploadProgress(int index,int progress){
				int pos=index-mListView.getFirstVisiblePosition() + headerCount;
				View item = mListView.getChildAt(pos);
				if(item!=null){
				   ProgressBar progressbar = (ProgressBar)item.findViewById(R.id.progress);
				   if(progressbar!=null){
				   if(progress<100){
					  progressbar.setVisibility(View.VISIBLE);
					  progressbar.setProgress(progress);
				   }else{progressbar.setVisibility(View.GONE);}}
				}
			
		}

		@Override
		public void statusChanged(Object... params) {
			// Status callback from DownLoaderProxy, with UI changes sent through MHandler. Message
			// type 2 takes the voice path.
			OperatingStatus status = (OperatingStatus) params[0];
			switch (status) {
			// On PENDING, a voice message found in datas is played through code 3. Any other
			// message is opened with ACTION_VIEW when it is a directory with a local path.
			// Otherwise it is opened as a file by its name's extension, with an error toast on
			// failure.
			case PENDING:
				XmppMsg xmppMsg = (XmppMsg)params[1];
				if(2 == xmppMsg.getMessageType()){
					if(xmppMsg != null){
						int index = datas.indexOf(xmppMsg);
						if(index != -1){
							handler.obtainMessage(3, index, 0).sendToTarget();
						}
					}
				}else{
					XmppMsg msg = xmppMsg;
					if (msg.isDirectory() && msg.getLocalPath() != null) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getLocalPath())));
					} else {
						try {
							FileUtils.openFile(msg.getLocalPath(), FileUtils.getExt(msg.getName()),getActivity());
						} catch (Exception e) {
							sendErrorMessage(getString(R.string.ex_file_not_open));
						}
					}
				}
				break;
			// On RUNNING, the row is found by the downloader's current id, else by downLoadindex,
			// and code 9 is posted only while that row is on screen.
			case RUNNING:
				int progress = (Integer) params[1];
				int position;
				XmppMsg downLoadMsg = getCurMsg(DownLoaderProxy.getDownloader().getDownloadId());
				if (downLoadMsg != null) {
					position = datas.indexOf(downLoadMsg);
					downLoadMsg.setProgress(progress);
				} else {
					position = downLoadindex;
				}
				if(needNotify(position)){
					handler.obtainMessage(9, position,progress).sendToTarget();}
				break;
			// On FINISHED, a voice message in datas gets its local path, which is saved to the
			// database; it is then played through code 3 and its play state is broadcast. A
			// directory posts code 10. A file is set to 100 percent with its path, and the list is
			// redrawn through code 7.
			case FINISHED:
				XmppMsg data = (XmppMsg) params[1];
				if(2 == data.getMessageType()){
					int index =datas.indexOf(data);
					if(index != -1){
					   String fileName = data.getName();
					   String path = Constants.buildFilePath() + fileName;
					   data.setLocalPath(path);
					   XmppDbTool.getInstance(AppContext.getInstance()).updateLocalPath(data.getUserid(), data.getUuid(), path);
					   handler.obtainMessage(3,index,0).sendToTarget();
					   MsgObservable.getInstance().sendMessage(MsgObservable.SET_VOICE_PLAY_STATE,data); 
				    }
				}else{
					if(data.isDirectory()){
						handler.obtainMessage(10, data).sendToTarget();
					}else{
						data.setProgress(100);
						data.setLocalPath(Constants.buildFilePath() + data.getName());
						handler.sendEmptyMessage(7);
					}
				}
				break;
			case ERRED:
				// On ERRED, the download-failure text is shown.
				sendErrorMessage(getString(R.string.ex_file_download_fail));
				break;
			default:
				break;
			}
		}
		
		/**
		 * Linear search of datas by uuid; returns null when nothing matches.
		 */
		private XmppMsg getCurMsg(String curId) {
			for(XmppMsg temp : datas) {
				if (temp.getUuid().equals(curId)) {
					return temp;
				}
			}
			return null;
		}
		
		/**
		 * Starting playback goes through the downloader, whose PENDING or FINISHED status later
		 * posts code 3 to play; a message that is playing is stopped directly. position is not
		 * used.
		 */
		private void playVoice(XmppMsg message, int position) {
			if (!message.isPlayAudio()) {//播放
				DownLoaderProxy.getDownloader().start(message);
			} else {//停止
				stopAudio(message);
			}
		}
		
		/**
		 * Stops the previous voice first, so only one player exists, then plays datas[position]
		 * with a completion listener that stops this item. If playback throws, the item stays
		 * marked as not playing and the error is ignored.
		 */
		private void playAudio(int position) {
			final XmppMsg chatMessageItem = datas.get(position);
			stopAudio(preVoice);
			preVoice = chatMessageItem;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopAudio(chatMessageItem);
				}
			});
			try {
				PhoneUtils.playAudio(mediaPlayer, chatMessageItem.getLocalPath());
				chatMessageItem.setPlayAudio(true);
				reloadVoiceItem(position, chatMessageItem);
			} catch (Exception e) {
				//ignored
			}
		}
		
		/**
		 * True when the data index, shifted by the header row, lies between the first and last
		 * visible positions; index 4 with positions 3 to 9 visible gives 5, which is in range.
		 */
		private boolean needNotify(int position) {
			int lastVisiblePosition = mListView.getLastVisiblePosition();
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			return (position + headerCount <= lastVisiblePosition && position + headerCount >= firstVisiblePosition);
		}
		
		/**
		 * For a playing message it starts the voice icon's frame animation; otherwise it stops the
		 * animation and shows frame 0. Either way it hides the new-voice mark. Only rows on screen
		 * are touched.
		 */
		private void reloadVoiceItem(final int position,XmppMsg msg) {
			if (needNotify(position)) {
				int realPos = position - mListView.getFirstVisiblePosition() + headerCount;
				View parentView = mListView.getChildAt(realPos);
				if (parentView != null) {
					ImageView audioIcon = (ImageView) parentView.findViewById(R.id.item_chat_voice_icon);
					View newTipView = parentView.findViewById(R.id.image_new_voice);
					if (audioIcon != null) {
						AnimationDrawable animation = (AnimationDrawable) audioIcon.getBackground();
						if (msg.isPlayAudio()) {
							if (!animation.isRunning())
								animation.start();
						} else {
							if (animation.isRunning()) {
								animation.stop();
								animation.selectDrawable(0);
							}
						}
						if(newTipView != null)
							newTipView.setVisibility(View.GONE);
					}
				}
			}
		}
	    
		/**
		 * Releases any current player and nulls it so the next call starts fresh, then marks the
		 * item stopped and redraws its row while it is still in datas. A null item only releases
		 * the player.
		 */
		private void stopAudio(XmppMsg chatMessageItem) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(0);
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (chatMessageItem != null) {
				chatMessageItem.setPlayAudio(false);
//				声音播放完后，气泡恢复到播放前状态
				int position = datas.indexOf(chatMessageItem);
				if(position >= 0 && position < datas.size()){
					reloadVoiceItem(position, chatMessageItem);
				}
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back pops this fragment off the stack; other keys are left unhandled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				getActivity().getSupportFragmentManager().popBackStack();
				return true;
			}
			return false;
		}

		@Override
		protected int getLayoutResId() {
			return R.layout.view_chat_record;
		}
	}

	/**
	 * Row adapter for keyword search results. Type 1 messages get the widget_footer_me title and
	 * the host's avatar. System messages get the system label and an avatar from the uid in their
	 * extras, or failing that the friend id. Other messages show the sender's name and the
	 * friend's avatar. Every row shows the transfer date and the text with image spans.
	 */
	private static class ChatSearchAdapter extends ArrayListAdapter<XmppMsg> {

        static class ViewHolder {
			TextView titleTv,dataTv,contentTv;
			ImageView avatarImage;
        }

		private BitmapManager bitmapManager;
		private ImageSpanUtils imageSpanUtils;
		private HashMap<String,String> uidMap = new HashMap<String,String>();
		ChatUtils chatUtils = new ChatUtils();

		private ChatSearchAdapter(Activity context) {
			super(context);
			bitmapManager = AppContext.getInstance().getBitmapManager();
			imageSpanUtils = new ImageSpanUtils();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_interaction, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_conversation_title);
				holder.dataTv = (TextView) convertView
						.findViewById(R.id.item_conversation_date);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.item_conversation_content);
				holder.avatarImage = (ImageView) convertView.findViewById(R.id.item_conversation_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			XmppMsg msg = mList.get(position);
			if (msg.getType() == 1) {
				holder.titleTv.setText(R.string.widget_footer_me);
				bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
						AppContext.getInstance().getHost().getId()),
						holder.avatarImage);
			} else if (msg.getSysType() != null){
				holder.titleTv.setText(R.string.sysn_message);
				String uid = getUid(msg.getExtras());
				if (!TextUtils.isEmpty(uid)) {
					bitmapManager.displayAvatarImage(
							Constants.buildAvatarUrl(SettingManager.getBaseUrl(), uid),
							holder.avatarImage);
				} else {
					bitmapManager.displayAvatarImage(
							Constants.buildAvatarUrl(SettingManager.getBaseUrl(), chatUtils.trimFriendId(msg.getFriendid())),
							holder.avatarImage);
				}
			} else {
				holder.titleTv.setText(msg.getUserName());
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl(SettingManager.getBaseUrl(), chatUtils.trimFriendId(msg.getFriendid())),
						holder.avatarImage);
			}
			holder.dataTv.setText(DateUtils.getDateToStr(msg.getTranstime().getTime()));
			imageSpanUtils.setImgTextView(holder.contentTv, msg.getMessage());
			return convertView;
		}
		
		/**
		 * Parses uid from JSON extras and caches it per extras string, so repeated rows skip
		 * parsing. Non-JSON extras or a parse error give null. JSON without uid gives the empty
		 * string from optString, which is cached, and getView treats it like a missing uid.
		 */
		private String getUid(String extras) {
			if (StringUtils.isJson(extras)) {
				String value = uidMap.get(extras);
				if (value == null) {
					try {
						JSONObject jsonObject = new JSONObject(extras);
						value = jsonObject.optString("uid");
						uidMap.put(extras, value);
						return value;
					} catch (JSONException e) {
						//ignored
					}
				} else {
					return value;
				}
			}
			return null;
		}
	}
}
