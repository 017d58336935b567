/*
 * Lists the locally stored accounts with a trailing add-account row and lets the user switch to or
 * delete an account. Stored accounts are read on the shared executor and handed through MyHandler
 * to the main thread, which merges them into accountItems and refreshes AccountAdapter. Tapping
 * another account checks its credentials in a background task, then saves it as default, closes
 * the XMPP connection, restarts the app's base activity and finishes with RESULT_OK. An
 * add-success broadcast reloads the list and switches straight to the new account. Long-pressing
 * an account opens a dialog that deletes its stored rows.
 */
package cn.com.belterix.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsAccountsView extends BaseActivity {

    public static final String TAG = "Clover-SettingsAccountsView";

    /**
     * Message codes handled by MyHandler; the load code carries the merged list in obj, or null
     * when the database had no accounts.
     */
    public static final int VIEW_STATE_LOAD_ACCOUNTS_SUCCESS = 0;
    public static final int SWITCH_ACCOUNTS_SUCCESS          = 10;
    public static final int VIEW_STATE_ERROR                 = -1;

    @Bind(R.id.view_settings_account_listview)
	ListView    lvAccounts;

    /**
     * Set only by the add-success broadcast; while true, every account newly found by the load
     * task triggers changeUser.
     */
    private boolean               isAddAccount;
    /**
     * Row index saved by the last long click; the delete dialog reads it when an operation is
     * picked.
     */
    private int                   deletePosition;
    /**
     * Current user id from the "key_user_id" setting; clicks on this account are ignored and it is
     * marked selected when loaded.
     */
    private String 			      userId;
    private AccountAdapter        adtAccount;
    private HeaderView            headerView;
    private CheckAccountTask      checkTask;
    private AppContext            appContext;
    private DbUtils               db;
    private SettingManager        setting;
    private HttpUtils 			  httpUtils;
    private BitmapManager         bitmapManager;
    private FoxListViewDialog     dialogOperater;
    /**
     * Copy-on-write so the load task can copy it on a worker thread while the main thread adds or
     * removes rows.
     */
    private List<Account>         accountItems;
    
    /**
     * Loading overlay on the window's decor view, shown while credentials are checked.
     */
    LoadingWindow mLoading ;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("cn.com.belterix.Settings.ACCOUNT_ADD_SUCCESS".equals(action)) {
				isAddAccount = true;
				loadAccounts();
			}
		}
    };

    private MyHandler accountHandler = new MyHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep it reachable; messages arriving
     * after it is collected are dropped. Created in a field initializer, it uses the looper of the
     * thread constructing the activity.
     */
    static class MyHandler extends Handler {
		WeakReference<SettingsAccountsView> reference;
		public MyHandler(SettingsAccountsView activity) {
			reference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			SettingsAccountsView view = reference.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
				case VIEW_STATE_LOAD_ACCOUNTS_SUCCESS : {
					if(msg.obj != null) {
						@SuppressWarnings("unchecked")
						List<Account> list = (List<Account>) msg.obj;
						// Only accounts not already contained are appended, so repeated loads add
						// no duplicate rows; with a null obj only the adapter is refreshed.
						for(Account account : list) {
							if(!view.accountItems.contains(account)) {
								view.accountItems.add(account);
							}
						}
					}
					view.onAccountsLoadSuccessful();
					break;
				}
				// Runs on the main thread after the worker closed the XMPP connection: it tears
				// down the session, restarts the base activity and returns RESULT_OK to the
				// caller.
				case SWITCH_ACCOUNTS_SUCCESS : {
					view.mLoading.dismiss();
					MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_EXIT);
					view.setting.resetLoginStatus();
					view.lvAccounts.setClickable(false);
					AppContext.getInstance().getBaseActivity().recreate();
					view.setResult(RESULT_OK);
					view.finish();
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

    /**
     * Runs on the executor. With no stored rows it still sends the load code, so the adapter is
     * created and the add row appears. Otherwise it starts from a copy of accountItems and adds
     * each unseen stored account, marking it selected when its user id matches "key_user_id" or
     * "r_uid". Example: the list holds A, the database holds A and B, and B matches "r_uid", so
     * temp becomes A, B with B selected.
     */
    private Runnable loadAccountsTask = new Runnable() {
		@Override
		public void run() {
			List<Account> items = null;
			try {
				items = db.findAll(Account.class);
			} catch (DbException e) {
				LogUtils.e(e.getMessage());
			}
			if(CollectionUtils.isEmpty(items)) {
				accountHandler.sendEmptyMessage(VIEW_STATE_LOAD_ACCOUNTS_SUCCESS);
				return;
			}
			//同步数据
			List<Account> temp = new ArrayList<Account>();
			temp.addAll(accountItems);
			if(!CollectionUtils.isEmpty(items)) {
				for(Account item : items) {
					if(!temp.contains(item)) {
						if(item.getUserId().equals(userId) || item.getUserId().equals(setting.getString("r_uid"))){
							item.setSelected(true);
						}
						temp.add(item);
						// After an add broadcast each new account switches the user; changeUser
						// then runs its clearing and connection close on this worker thread.
						if(isAddAccount) {
							changeUser(item);
						}
					}
				}
				accountHandler.obtainMessage(VIEW_STATE_LOAD_ACCOUNTS_SUCCESS, temp).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_settings_account);
		//初始化变量
		appContext    = (AppContext) getApplication();
		httpUtils 	= (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		mLoading = new LoadingWindow(this, getWindow().getDecorView());
		mLoading.setLoadingTips(R.string.confriming);
		bitmapManager = appContext.getBitmapManager();
		setting       = appContext.getSettingManager();
		db            = DbManager.getCloverDbUtils(this);
		userId        = setting.getString("key_user_id");
		accountItems  = new CopyOnWriteArrayList<>();
		isAddAccount  = false;
		
		// Must follow the field setup, since the worker reads db, setting, userId and
		// accountItems. Its result is handled on this thread only after onCreate returns, so the
		// adapter is attached after the listeners below are set.
		loadAccounts();
		
		//头部视图
		headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.view_settings_account_manage);

		//账号列表
        lvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last row is the add button, so positions at or past the list size are
				// ignored; the current user's own row does nothing.
				if (position < accountItems.size()) {
					Account clickedItem = accountItems.get(position);
					if (!clickedItem.getUserId().equals(userId)) {
						checkAccount(clickedItem);
					}
				}
			}
		});

        //创建长点击对话框
        List<TagItem> operations = new ArrayList<>();
        operations.add(new TagItem(getString(R.string.view_settings_delete_account)));
        ListDialogAdapter dialogAdapter = new ListDialogAdapter(operations, false, this, false);
        dialogOperater = new FoxListViewDialog(this, R.string.view_conversation_operation, dialogAdapter);
		dialogOperater.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
			@Override
			public void onDialogShow() {
				dialogOperater.flush();
			}

			@Override
			public void onDialogHide() {}

		}).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletes by the user id at deletePosition: every Account row with that id, then
				// the first NativeSetting with it. The list row is removed only when at least one
				// Account row existed; on DbException the error is logged and the dialog still
				// hides.
				WhereBuilder wb = WhereBuilder.b("userId", "=", accountItems.get(deletePosition).getUserId());
                try {
                    NativeSetting nativeSetting = db.findFirst(NativeSetting.class, wb);
                    long count = db.count(Account.class, wb);
                    if (count > 0) {
                        List<Account> temp =  db.findAll(Account.class, wb);
                        for (int i=0;i<count;i++)
                            db.delete(temp.get(i));
                        accountItems.remove(deletePosition);
						adtAccount.notifyDataSetChanged();
                    }
                    if (nativeSetting != null) {
                        db.delete(nativeSetting);
                    }
                } catch (DbException e) {
                    LogUtils.e(e.getMessage());
                }
                dialogOperater.hide();
            }
		});
		lvAccounts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose user id equals the id of appContext.getHost() are not offered for
                // deletion; returning true consumes the long press even on those rows and the add
                // row, so no click follows.
                if (position < accountItems.size()) {
                    Account clickedItem = accountItems.get(position);
                    if (!clickedItem.getUserId().equals(appContext.getHost().getId())) {
						deletePosition = position;
						dialogOperater.show();
                    }
                }
				return true;
			}
		});

		registerReceiver(broadcastReceiver, new IntentFilter("cn.com.belterix.Settings.ACCOUNT_ADD_SUCCESS"));
	}

    /**
     * 跳转到添加账号视图
     */
    private void toAddAccountView() {
        Intent intent = new Intent(this, AddAccountView.class);
        // AddAccountView receives the user ids of all listed accounts under "ids".
        intent.putExtra("ids", getAccountIds(accountItems));
        startActivity(intent);
    }
    
    private ArrayList<String> getAccountIds(List<Account> accounts) {
    	ArrayList<String> ids = new ArrayList<>();
    	for(Account account : accounts) {
    		ids.add(account.getUserId());
    	}
    	return ids;
    }

    /**
     * 检查账号密码是否正确
     * @param account
     */
    private void checkAccount(final Account account) {
    	// On success the overlay stays until SWITCH_ACCOUNTS_SUCCESS dismisses it; both failure
    	// paths dismiss it and re-enable list clicks.
    	mLoading.show();
        checkTask = (CheckAccountTask)TaskFactory.getTaskInstance(this, 9);
		checkTask.setTaskListener(new BaseTask.TaskListener<Boolean>(){
			@Override
			public void onSuccess(Boolean result) {
				// False means the credentials were rejected; the task's message, when present, is
				// shown with a hint to delete and re-add the account, else a generic retry
				// warning.
				if (!result) {//账号密码不正确
					if(StringUtils.isNotBlank(checkTask.getMsg())) {
						FoxToast.showWarning(SettingsAccountsView.this, checkTask.getMsg()+",请删除后重新添加", Toast.LENGTH_SHORT);
					} else {
						FoxToast.showWarning(SettingsAccountsView.this, "验证失败，请重试", Toast.LENGTH_SHORT);
					}
					lvAccounts.setClickable(true);
					mLoading.dismiss();
				} else {
					//清空chang user标志
					appContext.clearInChangeUser();
					//重新保存默认帐号
					setting.setDefaultAccount(account);
					//尝试关闭用户连接
					appContext.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							XmppConnectTool.getInstance(appContext).closeConnection();
							accountHandler.sendEmptyMessage(SWITCH_ACCOUNTS_SUCCESS);
						}
					});
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {//网络异常
				mLoading.dismiss();
				FoxToast.showWarning(SettingsAccountsView.this, e.getMessage(), Toast.LENGTH_SHORT);
				lvAccounts.setClickable(true);
			}
		});
        // Username and password are passed in that order as the task's arguments.
        checkTask.execute(account.getUsername(), account.getPassword());
    }

    /**
     * 加载账号列表
     */
    private void loadAccounts() {
    	appContext.getExecutor().execute(loadAccountsTask);
    }

    /**
     * 切换用户
     * @param account 用户账号信息
     */
    private void changeUser(Account account) {
    	// Unlike checkAccount, it clears all context data and closes the connection on the calling
    	// thread and leaves mLoading untouched; only the UI steps are posted to accountHandler so
    	// they run on its thread.
    	appContext.clearAllContextData();
    	//重新保存默认帐号
    	setting.setDefaultAccount(account);
        //尝试关闭用户连接
        XmppConnectTool.getInstance(appContext).closeConnection();
        accountHandler.post(new Runnable() {
			@Override
			public void run() {
				MsgObservable.getInstance().sendObjectResult(MsgObservable.TYPE_EXIT);
				lvAccounts.setClickable(false);
				setting.resetLoginStatus();
				AppContext.getInstance().getBaseActivity().recreate();
				setResult(RESULT_OK);
				finish();
			}
		});
    }

    /**
     * 账号数据加载完毕
     */
    private void onAccountsLoadSuccessful() {
    	// The first load attaches a new adapter; later loads only notify, since the adapter reads
    	// accountItems directly.
    	if(adtAccount == null) {
			adtAccount = new AccountAdapter();
			lvAccounts.setAdapter(adtAccount);
		} else {
    		adtAccount.notifyDataSetChanged();
    	}
    }

    /**
     * List适配器
     */
    private class AccountAdapter extends BaseAdapter {
        private static final int ACCOUNT = 0;
        private static final int BUTTON  = 1;

		@Override
		public int getCount() {
			return accountItems.size() + 1;
		}
		
		@Override
		public Object getItem(int position) {
			if(position >= accountItems.size()) {
				return null;
			} else {
				return accountItems.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * Two view types make the ListView hand back recycled views only for rows of the same
         * kind, so a recycled view's holder matches its type.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if(position >= accountItems.size()) {
                return BUTTON;
            } else {
                return ACCOUNT;
            }
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountHolder holder           = null;
			View          currentView      = convertView;
			int currentViewType    = getItemViewType(position);

			if(convertView == null) {
                if(currentViewType == BUTTON){
                    currentView = getLayoutInflater().inflate(R.layout.item_icon_text_center, null);
                    holder = new AccountHolder();
                    holder.btnAddAccount = (Button)currentView.findViewById(R.id.view_add_account);
                    currentView.setTag(holder);
                }else if(currentViewType == ACCOUNT){
                    currentView = getLayoutInflater().inflate(R.layout.item_account, null);
                    holder = new AccountHolder();
                    holder.checkBox   = (CheckBox)  currentView.findViewById(R.id.item_account_checkbox);
                    holder.ivPhoto    = (ImageView) currentView.findViewById(R.id.item_account_photo);
                    holder.tvName     = (TextView)  currentView.findViewById(R.id.item_account_title);
                    holder.tvUsername = (TextView) currentView.findViewById(R.id.item_account_content);
                    currentView.setTag(holder);
                }
			} else {
				holder = (AccountHolder) currentView.getTag();
			}
			if(currentViewType == ACCOUNT) {
				// Fallback for a recycled view without a holder tag: a fresh account row is
				// inflated and tagged.
				if(holder == null) {
					holder = new AccountHolder();
					currentView = getLayoutInflater().inflate(R.layout.item_account, null);
					holder.checkBox   = (CheckBox)  currentView.findViewById(R.id.item_account_checkbox);
					holder.ivPhoto    = (ImageView) currentView.findViewById(R.id.item_account_photo);
					holder.tvName     = (TextView)  currentView.findViewById(R.id.item_account_title);
                    holder.tvUsername = (TextView) currentView.findViewById(R.id.item_account_content);
					currentView.setTag(holder);
				}
				Account item = (Account) getItem(position);
				if(item != null) {
					holder.tvName.setText(item.getName());
					holder.tvUsername.setText(item.getUsername());
					String uid = item.getUserId();
					bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), uid), holder.ivPhoto);
					// Only selected accounts show their checkbox, checked; the rest hide it with
					// GONE so it takes no space.
					if(item.isSelected()) {
						holder.checkBox.setChecked(true);
                        holder.checkBox.setVisibility(View.VISIBLE);
					} else {
						holder.checkBox.setChecked(false);
                        holder.checkBox.setVisibility(View.GONE);
					}
				}
			} else if(currentViewType == BUTTON) {
                // The listener is set again on every bind and opens AddAccountView with the
                // current account ids.
                holder.btnAddAccount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toAddAccountView();
					}
				});
			}
			return currentView;
		}

        class AccountHolder {
            public CheckBox checkBox;
            public ImageView ivPhoto;
            public TextView tvName;
            public TextView tvUsername;
            public Button btnAddAccount;
        }
	}

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
