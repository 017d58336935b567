package cn.com.belterix.clover.view.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.contact.friend.AddfriendsView;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.notice.NoticeFragment;
import cn.com.belterix.search.SearchActivity;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.tweet.TweetView;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.ReceiverUtils;
import cn.com.belterix.weike.WeikeUploadActivity;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

import java.lang.ref.WeakReference;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeSchoolFragment extends BaseFragment {

	private static final int VIEW_STATE_CONVERSATION_REFRESH_SUCCESS = 1;
	@Bind(R.id.tv_tweet_count)
	TextView tvTweetCount;
	@Bind(R.id.view_tweet)
	RelativeLayout viewTweet;
	@Bind(R.id.iv_tweet)
	ImageView ivTweet;
	@Bind(R.id.tv_notice_count)
	TextView tvNoticeCount;
	@Bind(R.id.view_notice)
	RelativeLayout viewNotice;
	@Bind(R.id.iv_notice)
	ImageView ivNotice;
	@Bind(R.id.tv_homework_count)
	TextView tvHomeworkCount;
	@Bind(R.id.view_homework)
	RelativeLayout viewHomework;
	@Bind(R.id.iv_homework)
	ImageView ivHomework;
	@Bind(R.id.search)
	View search;
	@Bind(R.id.voiceImg)
	View voiceImg;
	@Bind(R.id.header_view_line)
	View header_view_line;

	private XmppMsgController msgController = XmppMsgController.Factory.create(4);
	private AppContext appContext;
	private RecentChatBroadcastReceiver recentChatBroaadcastReceiver;
	private HeaderView headerView;
	private MyHandler mHandler = new MyHandler(this);
	private View view;
	private SettingManager setting;
	private BaseActivity activity;
	private boolean needInit = true;
	private PathMenuWindow mMenuWindow;
	private ImageView plus;

	private PathMenuWindow.OnMenuClickListener mMenuListener = new PathMenuWindow.OnMenuClickListener() {
		@Override
		public void onMenuClick(PathMenuBean bean) {
			if (bean == null) {
				return;
			}

			if (bean.getAction().equals(PathMenuWindow.MenuAction.SCHOOL_NOTICE) && setting.isHaveSchoolNotice()) {
				// 跳转到发布
				UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_NOTIFACATION, true);
				return;
			}

			switch (bean.getAction()) {
				case CALL:
					startActivity(new Intent(getActivity(), CallAct.class));
					break;
				case ADD:
					startActivity(new Intent(getActivity(), AddfriendsView.class));
					break;
				case EMOTION:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					if (!DateUtils.formatDay(new Date()).equals(setting.getString(appContext.getHost().getId()))) {
						Intent it = new Intent(getActivity(), NotePubView.class);
						it.putExtra("key_main_menu_id", R.id.view_main_menu_note_emotion);
						startActivity(it);
					} else {
						FoxToast.showToast(appContext, R.string.view_emotion_tweet_publish_failer,
								Toast.LENGTH_SHORT);
					}
					break;
				case CLASS_NOTICE:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					if (!setting.isHaveClass()) {
						// 没有班级
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_NOTIFACATION, false);
					break;
				case HOMEWORK:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					if (!setting.isHaveClass()) {
						// 没有班级
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					UIUtils.toTweetPubView(getActivity(), ViewType.TWEET_PUB_HOMEWORK, false);
					break;
				case WEIKE:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					if (!setting.isHaveClass()) {
						// 没有班级
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					startActivity(new Intent(getActivity(), WeikeUploadActivity.class).setAction("upload"));
					break;
				case EASSY:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					Intent talkIntent = new Intent(getActivity(), NotePubView.class);
					talkIntent.putExtra("key_main_menu_id", 11);
					startActivity(talkIntent);
					break;
				case DO_HOMEWORK:
					if (!appContext.OperAuthorVerify() && !appContext.isAuthTeacherAccount()) {
						UIhelper.showJoinClassDialog(getActivity(), null);
						return;
					}
					jumpToHomework();
					break;
				case SCAN:
					HomeSchoolFragmentPermissionsDispatcher.LeftScanClickWithPermissionCheck(HomeSchoolFragment.this
							, getActivity());
					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		appContext = (AppContext) activity.getApplication();
		setting = appContext.getSettingManager();
		recentChatBroaadcastReceiver = new RecentChatBroadcastReceiver();
		registReceiver();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_school, null);
			initHeader(view);
			viewTweet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Constants.isXFNormal()) {
						HomeSchoolFragmentPermissionsDispatcher.
								jumpToXFTweetWithPermissionCheck(HomeSchoolFragment.this);
					} else  {
						jumpToTweet();
					}
				}
			});
			viewNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToNotice();
				}
			});
			viewHomework.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToHomework();
				}
			});
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SearchActivity.class));
				}
			});
			voiceImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SearchActivity.class).
							setAction("cn.com.belterix.voice_search"));
				}
			});

			view.setTag("tag2");
			XmppMsgController.Factory.create(4).attachView(view);
		} else {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof ViewGroup) {
				((ViewGroup) viewParent).removeView(view);
			}
		}
		return view;
	}

	private void initHeader(View mView) {
		if (!needInit) return;

		needInit = false;
		headerView = new HeaderView(mView);
		headerView.onCreate(null);
		headerView.setTitle(R.string.st_classroom);

		headerView.getRivBack().setVisibility(View.GONE);
		header_view_line.setBackgroundColor(getResources().getColor(R.color.white));
		// 加号
		plus = (ImageView) mView.findViewById(R.id.widget_header_plus);
		plus.setImageResource(R.drawable.ic_right_plus);
		if (Constants.isXunFeiVersion()) {
			UIhelper.headerRivPlusPermission(getActivity(), headerView.getRivPlus(), true);
		} else {
			plus.setVisibility(View.VISIBLE);
			ObjectAnimator objectAnimator = ObjectAnimator.
				ofFloat(headerView.getRivPlus(), "rotation", 0, -45).setDuration(300);
			headerView.getRivPlus().setAnim(objectAnimator);
			headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mMenuWindow != null && mMenuWindow.isShowing()) {
						mMenuWindow.dismiss();
					} else {
						mMenuWindow = new PathMenuWindow(getActivity(), view);
						mMenuWindow.setOnMenuClickListener(mMenuListener);
						mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								ObjectAnimator.ofFloat(headerView.getRivPlus(),
										"rotation", -45, 0).setDuration(300).start();
							}
						});
						int height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()
								- getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen);
						mMenuWindow.setHeight(height);
						mMenuWindow.show();
					}
				}
			});

		}
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.belterix.clover.xm.newMessage");
		filter.addAction("cn.com.belterix.Message.MESSAGE_RECEIVED");
		ReceiverUtils.registerAppReceiver(getActivity(), recentChatBroaadcastReceiver, filter);
	}

	private void refreshData() {
		msgController.refresh();
	}

	void jumpToTweet() {
		boolean result = false;
		if (!Constants.isXFNormal()) {
			if (XmppMsgController.tweetCounter.get() > 0) {
				msgController.reset(SysType.NEW_FEED);
				result = true;
			}
		} else  {
			if (XmppMsgController.jxTweetCounter.get() > 0) {
				msgController.reset(SysType.JX_TEACHER_FEED);
				result = true;
			}
		}

		if (Constants.isXFNormal()) {
			com.iflytek.utilities.UIUtils.showTweet(getActivity());
		} else {
			TweetView tweetView = new TweetView();
			tweetView.setForceRefresh(result);
			UIhelper.addFragmentToStack(activity, tweetView);
		}

		refreshData();
	}

	@NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
	void jumpToXFTweet() {
		boolean result = false;
		if (!Constants.isXFNormal()) {
			if (XmppMsgController.tweetCounter.get() > 0) {
				msgController.reset(SysType.NEW_FEED);
				result = true;
			}
		} else  {
			if (XmppMsgController.jxTweetCounter.get() > 0) {
				msgController.reset(SysType.JX_TEACHER_FEED);
				result = true;
			}
		}

		if (Constants.isXFNormal()) {
			com.iflytek.utilities.UIUtils.showTweet(getActivity());
		} else {
			TweetView tweetView = new TweetView();
			tweetView.setForceRefresh(result);
			UIhelper.addFragmentToStack(activity, tweetView);
		}

		refreshData();
	}

	private void jumpToNotice() {
		boolean forceFresh = false;
		if (XmppMsgController.noticeCounter.get() > 0) {
			msgController.reset(SysType.NEW_NOTICE);
			forceFresh = true;
		} else if ((setting.getRefreshTag() & SettingManager.FR_NOTICE) != 0) {
			setting.setRefreshTag(setting.getRefreshTag() & ~SettingManager.FR_NOTICE);
			forceFresh = true;
		} else {
			forceFresh = setting.isRefreshNoticeList();
		}
		NoticeFragment noticeFragment = new NoticeFragment();
		noticeFragment.setForceRefresh(forceFresh);
		UIhelper.addFragmentToStack(activity, noticeFragment);
		refreshData();
	}

	void jumpToHomework() {
		if (Constants.isXFNormal()) {
			if ((setting.getMsgForwardFlag() & 0x20) == 0) {
				FoxToast.showToast(getContext(), R.string.auth_tips, Toast.LENGTH_SHORT);
				return;
			}
			com.iflytek.utilities.UIUtils.showHomework(getActivity());
			if (XmppMsgController.jxHomeworkCounter.get() > 0) {
				msgController.reset(SysType.JX_HOMEWORK);
			}
			if (XmppMsgController.jxHomeworkAppraiseCounter.get() > 0) {
				msgController.reset(SysType.JX_HOMEWORK_APPRAISE);
			}
		} else {
			String homeworkName = appContext.getHost().isTeacher() ? SysType.HOMEWORK_REMIND.getSysTypeValue()
					: SysType.NEW_HOMEWORK.getSysTypeValue();
			UIhelper.addFragmentToStack(getActivity(), new HomeWorkListFragment());
			if (XmppMsgController.zuoyCounter.get() > 0) {
				msgController.reset(SysType.getByName(homeworkName));
				msgController.refresh();
			}
			refreshData();
		}
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
	void showDeniedForStorage() {
		FoxToast.showWarning("读取内存权限被禁止", Toast.LENGTH_SHORT);
	}

	@OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE})
	void showRationale(PermissionRequest request) {
		UIhelper.showRationale(getActivity(), request
				, appContext.getString(R.string.permission_for_storage));
	}

	@OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
	void showNeverAskForStorage() {
		UIhelper.showLauncherSetting(getActivity()
				, appContext.getString(R.string.permission_for_storage));
	}
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void LeftScanClick(Activity activity){
		UIhelper.StartActionForScanQR(activity);
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void StorageNeverAsk() {
		UIhelper.showLauncherSetting(getActivity()
				, appContext.getString(R.string.permission_for_camera));
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void SsstorageRationale(PermissionRequest request) {
		UIhelper.showRationale(getActivity(), request
				, appContext.getString(R.string.permission_for_camera));
	}

	private boolean operAuthorVerify() {
		if (!appContext.OperAuthorVerify()) {
			UIhelper.showJoinClassDialog(activity, null);
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		msgController.refresh();
		refreshData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(recentChatBroaadcastReceiver);
	}
	class RecentChatBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.com.belterix.clover.xm.newMessage".equals(intent.getAction()) 
					|| "cn.com.belterix.Message.MESSAGE_RECEIVED".equals(intent.getAction())
					|| "cn.com.belterix.conversation_refresh_success".equals(intent.getAction())) {
				mHandler.sendEmptyMessage(VIEW_STATE_CONVERSATION_REFRESH_SUCCESS);
			}
		}
	}
	private static class MyHandler extends Handler {

		WeakReference<HomeSchoolFragment> reference;

		public MyHandler(HomeSchoolFragment fragment) {
			this.reference = new WeakReference<HomeSchoolFragment>(fragment);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			HomeSchoolFragment homeSchoolFragment = reference.get();
			if (homeSchoolFragment == null || homeSchoolFragment.getView() == null) {
				return;
			}
			if (msg.what == VIEW_STATE_CONVERSATION_REFRESH_SUCCESS) {
				homeSchoolFragment.refreshData();
			}
			super.handleMessage(msg);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// NOTE: delegate the permission handling to generated function
		HomeSchoolFragmentPermissionsDispatcher.onRequestPermissionsResult(
				HomeSchoolFragment.this,
				requestCode, grantResults);
	}
}
