/*
 * Lets the user pick where shared content or a forwarded message goes, from a single list.
 * initData reads shared file paths from the launching intent and, for teachers, adds action rows
 * chosen by setting bits. initAdapter wraps the same data list, and loadRecentMsg later appends
 * recent conversations to it. A search header swaps the list over to filtered contacts while text
 * is present. A tap either starts another screen with the file paths or calls showForwardDialog.
 * Picks that ForwardHelper reports through the Observer callback reach the same dialog via
 * MyHandler.
 */
package cn.com.belterix.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.LoadContactsTask;
import cn.com.belterix.contact.adapter.ContactItemListAdapter;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.educlouddisk.EduDiskChooseFileActivity;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlineDiskChooseFileActivity;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.widget.ContactItemTextFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ForwardViewActivity extends BaseActivity implements Observer {
	/**
	 * Negative ids mark action rows rather than conversations. Both convert in the adapter and the
	 * item click listener switch on these values, to pick an icon or a target screen.
	 */
	private final static int ID_LETTER = -1;
	private final static int ID_DISTRICT_LETTER = -2;
	private final static int ID_CLOUD = -3;
	private final static int ID_DISTRICT_CLOUD = -4;
	private final static int ID_ESSAY = -5;
	private final static int ID_JYYP = -6;
	/**
	 * Message code handled by MyHandler; onDestroy removes any that are still pending.
	 */
	private final static int SHOW_FORWARD = 1;

	@Bind(R.id.class_listview)
	ListView mListView;

	@Bind(R.id.header_title)
	TextView titleTv;
	@Bind(R.id.header_back)
	View backV;
	/**
	 * Not bound by the view binder: it lives in the list header that onCreate inflates.
	 */
	EditText searchInput;

	/**
	 * Backing list of mAdapter: action rows added by initData come first, and recent conversations
	 * are appended after them.
	 */
	private ArrayList<XmppMsg> data = new ArrayList<>();
	/**
	 * Contacts matching the current search text, shown through contactAdapter while the search box
	 * is non-empty.
	 */
	private ArrayList<ContactItem> contactList = new ArrayList<>();
	/**
	 * Message passed in under the "ForwardContent" extra. When it is non-null, confirming the
	 * dialog just shows a success toast and closes this screen. When it is null, confirming opens
	 * a chat screen instead.
	 */
	private XmppMsg forwardContent;
	private QuickAdapter<XmppMsg> mAdapter;
	private ContactItemListAdapter contactAdapter;
	/**
	 * Set by MyTaskListener after a successful contact load and handed to ContactsFragment as its
	 * "isLoaded" argument.
	 */
	private boolean isLoaded;
	private ChatUtils builder = new ChatUtils();
	private ForwardHelper forwardHelper = ForwardHelper.INSTANCE.get();
	/**
	 * Path of a single shared file (ACTION_VIEW or ACTION_SEND); stays null for multi-file shares.
	 */
	private String resPath;
	/**
	 * Paths from ACTION_SEND_MULTIPLE, in URI order; the cloud actions fall back to it when
	 * resPath is null.
	 */
	private ArrayList<String> resPathList;
	private BitmapManager bitmapLoader = AppContext.getInstance().getBitmapManager();

	private MyHandler mHandler = new MyHandler(this);

	/**
	 * Holds the activity weakly and drops messages once the activity has been collected.
	 */
	private static class MyHandler extends WeakReferenceHandler<ForwardViewActivity> {
		public MyHandler(ForwardViewActivity target) {
			super(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (get() == null)
				return;

			switch (msg.what) {
				case SHOW_FORWARD:
					// The object is the XmppMsg that update put in the message.
					XmppMsg forwardMsg = (XmppMsg) msg.obj;
					get().showForwardDialog(forwardMsg);
					break;
			}
		};
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in host this forwards the original intent's data to the login screen
		// and returns. None of the setup below runs in that case.
		if (!checkLoginStatus()) {
			Intent intent = new Intent(this, LoginView.class);
			UIhelper.transmissionIntent(getIntent(), intent);
			startActivity(intent);
			finish();
			return;
		}
		// Paired with deleteObserver in onDestroy so ForwardHelper stops calling update after this
		// screen is gone.
		forwardHelper.addObserver(this);
		setContentView(R.layout.single_listview);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			forwardContent = (XmppMsg) bundle.getSerializable("ForwardContent");
		}
		// Order matters: initData fills data before the adapter wraps it, and loadRecentMsg
		// appends later, so action rows stay at the top.
		initData();
		initAdapter();
		loadRecentMsg();
		loadContacts();

		// Inflated against mListView without attaching, so list layout params apply; it is added
		// as a header further down.
		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.forward_list_header, mListView, false);
		searchInput = (EditText) layout.findViewById(R.id.et_search_keyword);
		searchInput.addTextChangedListener(new TextWatcher() {
			// Built lazily on the first non-empty key from the ALL contact cache. If the cache is
			// still null, this keystroke changes nothing and the next one tries again.
			ContactItemTextFilter filter;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String key = s.toString();
				if(!TextUtils.isEmpty(key)) {
					if(filter == null) {
						List<ContactItem> originData = ContactCacheManager.INSTANCE.get()
								.getCache(ContactCacheManager.FilterType.ALL);
						if(originData != null) {
							filter = new ContactItemTextFilter(originData);
						}
					}
					if(filter != null)  {
						contactList.clear();
						contactList.addAll(filter.filter(key));
						if(contactAdapter == null) {
							contactAdapter = new ContactItemListAdapter(ForwardViewActivity.this, false);
						}
						// Each keystroke re-sets the contact adapter and refills it from
						// contactList. Clearing the text restores the conversation adapter.
						mListView.setAdapter(contactAdapter);
						contactAdapter.setList(contactList);
					}
				} else {
					mListView.setAdapter(mAdapter);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchInput.requestFocus();
			}
		});

		layout.findViewById(R.id.newChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the contact picker fragment in this activity, tagged "forward_view", and
				// tells it whether contacts were already loaded.
				Bundle bundle = new Bundle();
				bundle.putSerializable("ViewFlag", "forward_view");
				bundle.putBoolean("isLoaded", isLoaded);
				ContactsFragment fragment = new ContactsFragment();
				fragment.setArguments(bundle);
				UIhelper.addFragmentToStack(ForwardViewActivity.this, fragment);
			}
		});
		// Added before setAdapter. parent.getAdapter() in the click listener then returns the
		// header-aware wrapper, so positions line up. The header row yields an item that is
		// neither an XmppMsg nor a ContactItem, so tapping it does nothing.
		mListView.addHeaderView(layout);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof XmppMsg) {
					XmppMsg focusMsg = (XmppMsg) item;
					switch ((int) focusMsg.getId()) {
						case ID_LETTER:
							// The global host is switched to the school host before the mail
							// screen starts; the district case below uses the district host.
							Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
							Intent letterIntent = new Intent(ForwardViewActivity.this, MailSendActivity.class);
							letterIntent.putExtra("key_url", resPath);
							startActivity(letterIntent);
							finish();
							break;
						case ID_DISTRICT_LETTER:
							Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
							Intent districtIntent = new Intent(ForwardViewActivity.this, MailSendActivity.class);
							districtIntent.putExtra("key_url", resPath);
							districtIntent.putExtra("isDistrict", true);
							startActivity(districtIntent);
							finish();
							break;
						case ID_CLOUD: {
							// Prefers the single path and otherwise joins the list, e.g.
							// ["/a.jpg", "/b.jpg"] becomes "/a.jpg,/b.jpg". With neither, the tap
							// returns and the screen stays open.
							String resource = resPath;
							if(resource == null && !CollectionUtils.isEmpty(resPathList)) {
								resource = TextUtils.join(",", resPathList.toArray());
							}
							if(resource != null) {
								Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
								Intent cloudIntent = new Intent(ForwardViewActivity.this, OnlineDiskChooseFileActivity.class);
								cloudIntent.putExtra(Intent.EXTRA_STREAM, resource);
								startActivity(cloudIntent);
								ForwardViewActivity.this.finish();
							}
							else {
								return;
							}
						}
							break;
						case ID_DISTRICT_CLOUD: {
							String resource = resPath;
							if(resource == null && !CollectionUtils.isEmpty(resPathList)) {
								resource = TextUtils.join(",", resPathList.toArray());
							}
							if(resource != null) {
								Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
								Intent districtCloudIntent = new Intent(ForwardViewActivity.this, OnlineDiskChooseFileActivity.class);
								districtCloudIntent.putExtra(Intent.EXTRA_STREAM, resource);
								// Same launch as the school cloud case, but with the district host
								// and the extra "isCloud" flag.
								districtCloudIntent.putExtra("isCloud", true);
								startActivity(districtCloudIntent);
								ForwardViewActivity.this.finish();
							}
							else {
								return;
							}
						}
							break;
						case ID_ESSAY: {
							// Unlike the other actions, this one leaves this screen open after
							// starting the editor.
							Uri resUri = Uri.parse(resPath);
							Intent essayIntent = new Intent(ForwardViewActivity.this, NotePubView.class);
							essayIntent.putExtra(Intent.EXTRA_STREAM, resUri);
							startActivity(essayIntent);
						}
							break;
						// Same path selection as the cloud cases, but it leaves
						// Constants.leXueHost unchanged.
						case ID_JYYP: {
							String resource = resPath;
							if(resource == null && !CollectionUtils.isEmpty(resPathList)) {
								resource = TextUtils.join(",", resPathList.toArray());
							}
							if(resource != null) {
								Intent educloudIntent = new Intent(ForwardViewActivity.this, EduDiskChooseFileActivity.class);
								educloudIntent.putExtra(Intent.EXTRA_STREAM, resource);
								startActivity(educloudIntent);
								ForwardViewActivity.this.finish();
							}
							else {
								return;
							}
						}
							break;
						// Recent-conversation rows go straight to the confirmation dialog.
						default:
							showForwardDialog(focusMsg);
							break;
					}
				} else if (item instanceof ContactItem) {
					XmppMsg selectedMsg = new XmppMsg();
					ContactItem item1 = (ContactItem) item;
					if ("forum".equals(item1.getStatus())) {
						String groupId = item1.getId();
						// Forum ids get ":fieldId" appended unless the field id is missing or 3.
						// For example, id "120" with fieldId "1" gives "120:1", while fieldId "3"
						// or null leaves "120". convert and showForwardDialog split on the same
						// colon.
						int groupType = item1.getFieldId() != null ? Integer.parseInt(item1.getFieldId()) : 3;
						if (groupType != 3) {
							groupId = groupId + ":" + item1.getFieldId();
						}
						selectedMsg.setGroupId(groupId);
						selectedMsg.setGroupName(item1.getName());
					} else {
						// Plain contacts become a one-to-one target, with the account built from
						// the contact id.
						selectedMsg.setFriendid(builder.buildFriendAccount(item1.getId()));
						selectedMsg.setUserName(item1.getName());
					}
					showForwardDialog(selectedMsg);
				}
			}
		});
		titleTv.setText(R.string.select_contacts_title);
		backV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private boolean checkLoginStatus() {
		// Logged in means the app's host has a non-null id.
		return AppContext.getInstance().getHost().getId() != null;
	}

	private void loadContacts() {
		// Runs only when the app-wide group list is empty. The loading window is created and shown
		// once, and the task receives whether the network type equals 1.
		if (CollectionUtils.isEmpty(AppContext.getInstance().getGroupList())) {
			mLoadTask = new LoadContactsTask();
			if(mLoading == null) {
				mLoading = new LoadingWindow(this, mListView);
				mLoading.show();
			}
			mLoadTask.setTaskListener(new MyTaskListener(this));
			mLoadTask.setLoadAllContact(true);
			HttpUtils httpUtil = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
			mLoadTask.asyncExecute(new Boolean[] { httpUtil.getNetworkType() == 1});
		}
	}

	LoadContactsTask mLoadTask;
	LoadingWindow mLoading;
	/**
	 * Weak reference so the running task does not keep the activity alive. onSuccess does nothing
	 * if the activity is gone or already marked loaded; otherwise it dismisses the loading window
	 * and sets isLoaded.
	 */
	static class MyTaskListener implements BaseTask.TaskListener<List<ContactGroup>> {
		WeakReference<ForwardViewActivity> ref;
		private MyTaskListener(ForwardViewActivity activity) {
			ref = new WeakReference<>(activity);
		}
		@Override
		public void onSuccess(List<ContactGroup> contacts) {
			LogUtils.d("loadcontact success");
			if (ref.get() == null || ref.get().isLoaded)
				return;
			if (ref.get().mLoading != null) {
				ref.get().mLoading.dismiss();
			}
			ref.get().isLoaded = true;
		}

		@Override
		public void onFailed(HttpConnectException e) {
			LogUtils.d("loadcontact failed " + e.getMessage());
			if(ref.get().mLoading != null) {
				ref.get().mLoading.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back cancels a running contact load. If a fragment sits in fragment_container, that
			// fragment handles the key and its answer is returned; otherwise default handling
			// applies.
			if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING){
				mLoadTask.cancel(true);
			}

			BaseFragment contactsFragment = (BaseFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
			if (contactsFragment != null) {
				return contactsFragment.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// Intents without a MIME type skip path parsing and the action rows entirely.
		if (intent.getType() != null) {
			switch (action) {
				case Intent.ACTION_VIEW: {
					Uri uri = intent.getData();
					if(uri != null) {
						resPath = FileUtils.getAbsolutePathFromUri(this, uri);
					}
				}
					break;
				case Intent.ACTION_SEND: {
					Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					if(uri != null) {
						resPath = FileUtils.getAbsolutePathFromUri(this, uri);
					}
				}
					break;
				case Intent.ACTION_SEND_MULTIPLE:
					ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if(uriList != null) {
						// Each URI is converted separately and order is kept, so index i of
						// resPathList matches index i of the shared list.
						resPathList = new ArrayList<>(uriList.size());
						for(Uri uri: uriList) {
							String path = FileUtils.getAbsolutePathFromUri(this, uri);
							resPathList.add(path);
						}
					}
					break;
				default:
					break;
			}
			// Non-teachers get no action rows; only the shared paths are kept.
			if (!AppContext.getInstance().getHost().isTeacher()) {
				return;
			}
			SettingManager sm = AppContext.getInstance().getSettingManager();
			// Each bit adds rows: 1 school letter, 2 district letter, 4 school cloud, 8 district
			// cloud, 0x100 the ID_JYYP cloud. Branches are checked in order and the first match
			// wins. For example, 0x10C matches 4 and 8, so it adds ID_CLOUD plus ID_DISTRICT_CLOUD
			// and ignores 0x100. 0x104 has no 8 bit, so it reaches the 0x100-only branch and gets
			// just ID_JYYP, ignoring bit 4.
			int forwardFlag = sm.getMsgForwardFlag();
			// When both letter rows are shown they get distinct school and district labels; a
			// single row uses the generic label.
			if ((forwardFlag & 1) != 0 && (forwardFlag & 2) != 0) {
				XmppMsg letterMsg = new XmppMsg();
				letterMsg.setId(ID_LETTER);
				letterMsg.setMessage(getString(R.string.sending_school_letter));
				data.add(letterMsg);

				XmppMsg districtLetterMsg = new XmppMsg();
				districtLetterMsg.setId(ID_DISTRICT_LETTER);
				districtLetterMsg.setMessage(getString(R.string.sending_district_letter));
				data.add(districtLetterMsg);
			} else if ((forwardFlag & 1) != 0) {
				XmppMsg letterMsg = new XmppMsg();
				letterMsg.setId(ID_LETTER);
				letterMsg.setMessage(getString(R.string.sending_letter));
				data.add(letterMsg);
			} else if ((forwardFlag & 2) != 0) {
				XmppMsg districtLetterMsg = new XmppMsg();
				districtLetterMsg.setId(ID_DISTRICT_LETTER);
				districtLetterMsg.setMessage(getString(R.string.sending_letter));
				data.add(districtLetterMsg);
			}

			if((forwardFlag & 4) != 0 && (forwardFlag & 8) != 0) {
				XmppMsg cloudMsg = new XmppMsg();
				cloudMsg.setId(ID_CLOUD);
				cloudMsg.setMessage(getString(R.string.save_to_school_cloud));
				data.add(cloudMsg);

				XmppMsg districtCloudMsg = new XmppMsg();
				districtCloudMsg.setId(ID_DISTRICT_CLOUD);
				districtCloudMsg.setMessage(getString(R.string.save_to_district_cloud));
				data.add(districtCloudMsg);
			} else if ((forwardFlag & 0x100) != 0 && (forwardFlag & 8) != 0) {
				XmppMsg cloudMsg = new XmppMsg();
				cloudMsg.setId(ID_JYYP);
				cloudMsg.setMessage(getString(R.string.save_to_school_cloud));
				data.add(cloudMsg);

				XmppMsg districtCloudMsg = new XmppMsg();
				districtCloudMsg.setId(ID_DISTRICT_CLOUD);
				districtCloudMsg.setMessage(getString(R.string.save_to_district_cloud));
				data.add(districtCloudMsg);
			} else if ((forwardFlag & 0x100) != 0) {
				XmppMsg cloudMsg = new XmppMsg();
				cloudMsg.setId(ID_JYYP);
				cloudMsg.setMessage(getString(R.string.save_to_cloud));
				data.add(cloudMsg);
			} else if ((forwardFlag & 4) != 0) {
				XmppMsg cloudMsg = new XmppMsg();
				cloudMsg.setId(ID_CLOUD);
				cloudMsg.setMessage(getString(R.string.save_to_cloud));
				data.add(cloudMsg);
			} else if ((forwardFlag & 8) != 0) {
				XmppMsg cloudMsg = new XmppMsg();
				cloudMsg.setId(ID_DISTRICT_CLOUD);
				cloudMsg.setMessage(getString(R.string.save_to_cloud));
				data.add(cloudMsg);
			}
		}
	}

	//拉取本地最近会话
	private void loadRecentMsg() {
		// The database query runs off the UI thread for the current account, and onSuccess appends
		// the results on completion.
		BaseTask<Void, List<XmppMsg>> forwardToTask = new BaseTask<Void, List<XmppMsg>>() {
			@Override
			protected List<XmppMsg> doInBackground(Void... params) {
				return XmppDbTool.getInstance(null).selectRecentConversations(builder.getAccountName());
			}
		};
		forwardToTask.setTaskListener(new BaseTask.TaskListener<List<XmppMsg>>() {
			@Override
			public void onSuccess(List<XmppMsg> result) {
				// Results are appended after the action rows; an empty result or a failure leaves
				// the list as it is.
				if(result.size() > 0) {
					data.addAll(result);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {

			}
		});
		forwardToTask.execute();
	}

	private BaseAdapter initAdapter() {
		// The adapter holds the data list itself, so later additions only need
		// notifyDataSetChanged.
		mAdapter = new QuickAdapter<XmppMsg>(this, R.layout.item_contact_list, data) {

			@Override
			protected void convert(BaseAdapterHelper helper, XmppMsg item) {
				ImageView headView = helper.getView(R.id.view_item_contact_group_iv);
				switch ((int) item.getId()) {
					case ID_LETTER:
						// Cancelling any pending avatar load first keeps a recycled row's earlier
						// image request from overwriting the fixed icon.
						bitmapLoader.cancelDisplayTask(headView);
						headView.setImageResource(R.drawable.ic_forward_letter);
						helper.setText(R.id.view_item_contact_group_tv, item.getMessage());
						break;
					case ID_DISTRICT_LETTER:
						bitmapLoader.cancelDisplayTask(headView);
						headView.setImageResource(R.drawable.ic_forward_letter_district);
						helper.setText(R.id.view_item_contact_group_tv, item.getMessage());
						break;
					case ID_CLOUD:
						bitmapLoader.cancelDisplayTask(headView);
						headView.setImageResource(R.drawable.ic_forward_cloud);
						helper.setText(R.id.view_item_contact_group_tv, item.getMessage());
						break;
					case ID_DISTRICT_CLOUD:
						bitmapLoader.cancelDisplayTask(headView);
						headView.setImageResource(R.drawable.ic_forward_cloud_district);
						helper.setText(R.id.view_item_contact_group_tv, item.getMessage());
						break;
					case ID_JYYP:
						bitmapLoader.cancelDisplayTask(headView);
						headView.setImageResource(R.drawable.ic_forward_cloud);
						helper.setText(R.id.view_item_contact_group_tv, item.getMessage());
						break;
					default:
						if (StringUtils.isEmpty(item.getGroupId())) {
							// A one-to-one conversation whose trimmed friend id is "10" gets a
							// fixed name string. Its icon is a fixed drawable for the SHENZHENJXT
							// build and a loaded avatar otherwise.
							if ("10".equals(builder.trimFriendId(item.getFriendid()))) {
								if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
									bitmapLoader.cancelDisplayTask(headView);
									headView.setImageResource(R.drawable.icon_xiaozhushou);
								} else {
									helper.setRoundImageUrl(R.id.view_item_contact_group_iv,
											Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
													builder.trimFriendId(item.getFriendid())), -1);
								}
								helper.setText(R.id.view_item_contact_group_tv, R.string.fleaf_admin_name);
							} else {
								helper.setText(R.id.view_item_contact_group_tv, item.getUserName());
								helper.setRoundImageUrl(R.id.view_item_contact_group_iv,
										Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
												builder.trimFriendId(item.getFriendid())), -1);
							}
						} else {
							String groupNameStr = item.getGroupName();
							helper.setText(R.id.view_item_contact_group_tv, groupNameStr);
							String groupId = item.getGroupId();
							long groupType = 3;
							// Group ids carry an optional ":type" suffix. For example, "120:2"
							// gives id 120 and type 2, which shows the parent-group drawable. Ids
							// with no colon default to type 3 and load the forum avatar from the
							// server.
							if (groupId.contains(":")) {
								String[] objs = groupId.split(":");
								groupId = objs[0];
								groupType = Long.parseLong(objs[1]);
							}
							if (groupType == 3) {
								helper.setForumAvatarImageUrl(R.id.view_item_contact_group_iv,
										Constants.buildGroupAvatarUrl(SettingManager.getBaseUrl(), groupId));
							} else {
								if (groupType == 1) {
									bitmapLoader.cancelDisplayTask(headView);
									headView.setImageResource(R.drawable.ic_class_group);
								} else if (groupType == 2) {
									bitmapLoader.cancelDisplayTask(headView);
									headView.setImageResource(R.drawable.ic_parent_group);
								} else {
									bitmapLoader.cancelDisplayTask(headView);
									headView.setImageResource(R.drawable.interaction_group);
								}
							}
						}
						break;
				}
			}
		};
		return mAdapter;
	}

	/**
	 * Pops the contact picker fragment if one is showing, then opens the dialog. Confirming either
	 * ends with a toast when forwardContent exists, or starts the chat screen with the shared
	 * paths while this screen stays open.
	 */
	private void showForwardDialog(XmppMsg selectedMsg) {
		BaseFragment contactsFragment = (BaseFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if (contactsFragment != null) {
			getSupportFragmentManager().popBackStack();
		}

		UIhelper.showForwardDialog(this, selectedMsg, forwardContent, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (forwardContent != null) {
					FoxToast.showToast(ForwardViewActivity.this, R.string.chat_operate_transmit_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					Intent createChatIntent = new Intent(ForwardViewActivity.this, FleafChatView.class);
					if (selectedMsg.getGroupId() != null) {
						ForumDTO forum = new ForumDTO();
						String groupId = selectedMsg.getGroupId();
						long groupType = 3;
						if (selectedMsg.getGroupId().contains(":")) {
							String[] obj = selectedMsg.getGroupId().split(":");
							groupId = obj[0];
							groupType = Long.parseLong(obj[1]);
						}
						// The id is parsed after the type suffix is stripped, so "120:1" gives
						// forum id 120 with fieldId 1.
						forum.setId(Long.valueOf(groupId));
						forum.setFieldId(groupType);
						forum.setName(selectedMsg.getGroupName());
						forum.setTotal(selectedMsg.getGroupMemberCount());
						forum.setMemberType(builder.getGroupMemberType(groupId));
						createChatIntent.putExtra("key_forum_dto", forum);
						createChatIntent.putExtra("key_url", resPath);
						createChatIntent.putExtra(Intent.EXTRA_STREAM, resPathList);
						startActivity(createChatIntent);
					} else {
						createChatIntent.putExtra("key_contact_id", selectedMsg.getFriendid());
						createChatIntent.putExtra("key_contact_name", selectedMsg.getUserName());
						createChatIntent.putExtra("key_url", resPath);
						createChatIntent.putExtra(Intent.EXTRA_STREAM, resPathList);
						startActivity(createChatIntent);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors the setup: it unregisters the observer, drops queued SHOW_FORWARD
		// messages, cancels a running contact load and hides the loading window.
		super.onDestroy();
		forwardHelper.deleteObserver(this);
		mHandler.removeMessages(SHOW_FORWARD);
		if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		if(mLoading != null && mLoading.isShow()) {
			mLoading.dismiss();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		XmppMsg groupMsg = (XmppMsg) arg;
		if (groupMsg.getGroupId() != null) {
			Message msg = mHandler.obtainMessage(SHOW_FORWARD, groupMsg);
			mHandler.sendMessageDelayed(msg, 500);
		} else {
			mHandler.obtainMessage(SHOW_FORWARD, groupMsg).sendToTarget();
		}
	}
}
