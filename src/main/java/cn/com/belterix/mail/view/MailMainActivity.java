/*
 * Main mailbox screen: a popup opened from the title picks one of seven boxes, and each box is
 * shown by its own MailListFragment subclass in one container. Every box fragment gets the same
 * MailFilterHelper, so choosing a filter updates that helper and asks the current fragment to
 * refresh. Unread counts for the inbox and group box, plus the draft count, are fetched on every
 * resume, kept in fields and pushed to the box popup; reduceUnreadCount adjusts them locally. Edit
 * mode is toggled through the current fragment, and switching box always leaves edit mode.
 */
package cn.com.belterix.mail.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.popupwindow.EmailFilterWindow;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.fragment.MailDraftListFragment;
import cn.com.belterix.mail.view.fragment.MailGarbageListFragment;
import cn.com.belterix.mail.view.fragment.MailGroupboxListFragment;
import cn.com.belterix.mail.view.fragment.MailInboxListFragment;
import cn.com.belterix.mail.view.fragment.MailListFragment;
import cn.com.belterix.mail.view.fragment.MailMyFolderFragment;
import cn.com.belterix.mail.view.fragment.MailSendboxListFragment;
import cn.com.belterix.mail.view.fragment.MailStarListFragment;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱主页面。
 * 点击标题切换邮箱（收件箱、群邮件、星标、已发送、草稿箱、垃圾箱、我的文件夹），
 * 可按未读、紧急、含附件筛选邮件，可编辑（批量删除、标记）和写邮件。
 * 启动参数"isDistrict"：true为区级邮箱，false为校级邮箱
 */
public class MailMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 邮件筛选条件
	 */
	public enum EmailFilter {
		/**
		 * Declaration order must match the filter popup's item order, because the chosen row is
		 * turned into a filter with EmailFilter.values()[position].
		 */
		ALL, //全部邮件
		UNREAD, //未读邮件
		URGENT, //紧急邮件
		ATTACHMENT //含附件的邮件
	}

	private boolean isDistrict;
	private TextView titleTv;
	private TextView operateTv;
	private View toolbar;
	private TextView filterTv;
	private EmailFilterWindow boxWindow;
	private PopupListWindow filterWindow;
	private MailListFragment currentFragment;
	/**
	 * 当前邮箱：inbox、groupbox、star、sendbox、draftbox、garbage、myfolder
	 */
	private String currentBox = "inbox";
	/**
	 * Mirrors whether the current fragment is in edit mode; showBox resets it to false.
	 */
	private boolean isEditing;
	/**
	 * One instance is handed to every box fragment via setHelper, so a filter chosen here reaches
	 * whichever box is shown.
	 */
	private MailFilterHelper helper = new MailFilterHelper();
	private EmailFilter filter = EmailFilter.ALL;
	/**
	 * Counts shown in the box popup; they start at 0 and keep their last values when a load fails.
	 */
	private int inboxUnread, groupboxUnread, draftboxCount;
	private MailApi api = new MailApiImpl();
	/**
	 * Held so a load that is still running is not started twice and can be cancelled in onDestroy.
	 */
	private BaseTask<Void, List<FolderUnread>> unreadTask;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_main);
		isDistrict = getIntent().getBooleanExtra("isDistrict", false);

		findViewById(R.id.header_back).setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setOnClickListener(this);
		operateTv = (TextView) findViewById(R.id.header_operate);
		operateTv.setVisibility(View.VISIBLE);
		operateTv.setText(R.string.edit_hint);
		operateTv.setOnClickListener(this);
		toolbar = findViewById(R.id.toolbar);
		findViewById(R.id.iv_mail_write).setOnClickListener(this);
		filterTv = (TextView) findViewById(R.id.tv_mail_filter);
		filterTv.setOnClickListener(this);

		// The activity is passed as the popup's click listener, so clicks on its layout_* rows
		// arrive in onClick.
		boxWindow = new EmailFilterWindow(this, findViewById(R.id.header_title), this);
		boxWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the window alpha to 1 whenever the popup closes, however it was
				// dismissed.
				boxWindow.setWindowAlpha(1f);
			}
		});

		// Starts the helper with no request builder and the ALL filter before the first box
		// fragment receives it.
		helper.injection(null, filter);
		// Runs on every creation, including recreation, so the inbox fragment is always put in
		// place here.
		showBox("inbox");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads counts on every resume, so they are fetched again each time the user comes back
		// to this screen.
		loadUnreadCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a RUNNING task is cancelled; cancel(true) also interrupts its worker thread.
		if (unreadTask != null && unreadTask.getStatus() == AsyncTask.Status.RUNNING) {
			unreadTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.header_back) {
			finish();
		} else if (id == R.id.header_title) {
			// The popup is given the current box and the cached counts right before it is shown.
			boxWindow.stepSelect(currentBox);
			boxWindow.stepCount(inboxUnread, groupboxUnread, draftboxCount);
			boxWindow.show();
		} else if (id == R.id.header_operate) {
			// setEditing reports whether the fragment accepted the change; only then is the flag
			// flipped, and the toolbar is hidden while editing.
			if (currentFragment != null && currentFragment.setEditing(operateTv, !isEditing)) {
				isEditing = !isEditing;
				toolbar.setVisibility(isEditing ? View.GONE : View.VISIBLE);
			}
		} else if (id == R.id.iv_mail_write) {
			Intent intent = new Intent(this, MailSendActivity.class);
			intent.putExtra("isDistrict", isDistrict);
			startActivity(intent);
		} else if (id == R.id.tv_mail_filter) {
			showFilterWindow();
		} else if (id == R.id.layout_inbox) {
			onBoxSelected("inbox");
		} else if (id == R.id.layout_groupbox) {
			onBoxSelected("groupbox");
		} else if (id == R.id.layout_star) {
			onBoxSelected("star");
		} else if (id == R.id.layout_sendbox) {
			onBoxSelected("sendbox");
		} else if (id == R.id.layout_draftbox) {
			onBoxSelected("draftbox");
		} else if (id == R.id.layout_garbagebox) {
			onBoxSelected("garbage");
		} else if (id == R.id.layout_folder) {
			onBoxSelected("myfolder");
		}
	}

	private void onBoxSelected(String box) {
		boxWindow.dismiss();
		// Picking the box already shown just closes the popup and keeps the existing fragment.
		if (!box.equals(currentBox)) {
			showBox(box);
		}
	}

	/**
	 * 切换邮箱
	 */
	private void showBox(String box) {
		MailListFragment fragment;
		int title;
		// Any key not listed, including "inbox", falls to default and shows the inbox.
		switch (box) {
			case "groupbox":
				fragment = new MailGroupboxListFragment();
				title = R.string.mail_groupbox;
				break;
			case "star":
				fragment = new MailStarListFragment();
				title = R.string.mail_star;
				break;
			case "sendbox":
				fragment = new MailSendboxListFragment();
				title = R.string.mail_sendbox;
				break;
			case "draftbox":
				fragment = new MailDraftListFragment();
				title = R.string.mail_draftbox;
				break;
			case "garbage":
				fragment = new MailGarbageListFragment();
				title = R.string.mail_garbagebox;
				break;
			case "myfolder":
				fragment = new MailMyFolderFragment();
				title = R.string.mail_folder;
				break;
			default:
				fragment = new MailInboxListFragment();
				title = R.string.mail_inbox;
				break;
		}
		currentBox = box;
		// The new fragment is a fresh instance, so edit state, header text and toolbar are reset
		// to match it.
		isEditing = false;
		operateTv.setText(R.string.edit_hint);
		toolbar.setVisibility(View.VISIBLE);
		titleTv.setText(title);
		fragment.setDistrict(isDistrict);
		fragment.setHelper(helper);
		fragment.setTitleTv(titleTv);
		currentFragment = fragment;
		// commitAllowingStateLoss lets the switch go ahead even after the activity's state has
		// been saved; such a change may be lost if the activity is restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment)
				.commitAllowingStateLoss();
	}

	private void showFilterWindow() {
		// The popup and its adapter are built once and reused on later calls.
		if (filterWindow == null) {
			final List<String> items = new ArrayList<>();
			items.add("全部邮件");
			items.add("未读邮件");
			items.add("紧急邮件");
			items.add("含附件的邮件");
			filterWindow = new PopupListWindow(this);
			filterWindow.setAdapter(new QuickAdapter<String>(this, R.layout.item_popup_mail_list_mark, items) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.text, item);
				}
			});
			filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					filterWindow.dismiss();
					// Position maps straight to the enum: 0 ALL, 1 UNREAD, 2 URGENT, 3 ATTACHMENT;
					// the row text becomes the filter label.
					onFilterSelected(EmailFilter.values()[position], items.get(position));
				}
			});
			filterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					filterWindow.setWindowAlpha(1f);
				}
			});
		}
		// Keeps a second tap from showing the already open popup again.
		if (filterWindow.isShowing()) {
			return;
		}
		// Dims the window to 0.6 while the popup is open; its dismiss listener restores 1.
		filterWindow.setWindowAlpha(0.6f);
		filterWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 按条件筛选当前邮箱的邮件
	 */
	private void onFilterSelected(EmailFilter newFilter, String label) {
		filter = newFilter;
		MailFilterHelper.RequestBuilder builder = null;
		// ALL leaves the builder null; any other filter sets exactly one flag, e.g. URGENT gives
		// unread false, urgent true, attachment false.
		if (filter != EmailFilter.ALL) {
			builder = new MailFilterHelper.RequestBuilder();
			builder.setUnread(filter == EmailFilter.UNREAD);
			builder.setUrgent(filter == EmailFilter.URGENT);
			builder.setAttachment(filter == EmailFilter.ATTACHMENT);
		}
		helper.injection(builder, filter);
		filterTv.setText(label);
		// The refresh is skipped when the fragment is not attached to the activity.
		if (currentFragment != null && currentFragment.isAdded()) {
			currentFragment.startRefresh();
		}
	}

	/**
	 * 读取收件箱、群邮件未读数和草稿数
	 */
	private void loadUnreadCount() {
		// A running load is left to finish; a finished task is replaced by a new one because an
		// AsyncTask instance can execute only once.
		if (unreadTask != null && unreadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		unreadTask = new BaseTask<Void, List<FolderUnread>>() {
			@Override
			protected List<FolderUnread> doInBackground(Void... params) {
				try {
					return api.getMailFolderUnreadNum();
				} catch (HttpException e) {
					// On an HTTP error the wrapped exception goes to publishProgress and null is
					// returned, which onSuccess ignores.
					publishProgress(new HttpConnectException(e));
					return null;
				}
			}
		};
		unreadTask.setTaskListener(new BaseTask.TaskListener<List<FolderUnread>>() {
			@Override
			public void onSuccess(List<FolderUnread> result) {
				if (result == null) {
					return;
				}
				// Only the three named folders are read; other entries are ignored, and a folder
				// missing from the result keeps its previous count.
				for (FolderUnread item : result) {
					if ("inbox".equals(item.getFolder())) {
						inboxUnread = item.getCount();
					} else if ("groupbox".equals(item.getFolder())) {
						groupboxUnread = item.getCount();
					} else if ("draftbox".equals(item.getFolder())) {
						draftboxCount = item.getCount();
					}
				}
				boxWindow.stepCount(inboxUnread, groupboxUnread, draftboxCount);
			}

			@Override
			public void onFailed(HttpConnectException couse) {
				// 未读数读取失败时保留原来的数字
			}
		});
		// Runs on the thread-pool executor, so it is not queued behind tasks on a serial executor.
		unreadTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 邮件被阅读、删除或标记后减少对应邮箱的未读数（count为负数时增加）
	 * @param mailTypeFlag 邮箱：inbox、groupbox、draftbox
	 */
	public void reduceUnreadCount(String mailTypeFlag, int count) {
		// Clamped at 0: an inbox count of 3 minus 5 gives 0, while a count of -2 raises 3 to 5.
		// Other keys change nothing but still refresh the popup.
		if ("inbox".equals(mailTypeFlag)) {
			inboxUnread = Math.max(0, inboxUnread - count);
		} else if ("groupbox".equals(mailTypeFlag)) {
			groupboxUnread = Math.max(0, groupboxUnread - count);
		} else if ("draftbox".equals(mailTypeFlag)) {
			draftboxCount = Math.max(0, draftboxCount - count);
		}
		boxWindow.stepCount(inboxUnread, groupboxUnread, draftboxCount);
	}
}
