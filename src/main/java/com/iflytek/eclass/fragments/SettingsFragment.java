/*
 * Builds the profile and settings tab, showing the current user's avatar, user name and login
 * name, and sends taps on each row to another screen through one shared click listener. The share
 * row opens a bottom dialog with a QR code and a horizontal list of apps that can receive a
 * plain-text invitation; the QR code is generated on first use. A guide popup appears the first
 * time the view is created, tracked by a boolean in the default shared preferences. The fragment
 * registers with the default EventBus when its view is built and reloads the avatar on
 * REFRESH_AVATAR events. In onDestroy it unregisters and dismisses the share dialog.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.ShareAdapter;
import com.iflytek.eclass.common.MessageConfig;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.controllers.SettingsController;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.HorizontalListView;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.views.ExperienceEClassActivity;
import com.iflytek.eclass.views.FeedCollectedView;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.SettingsFeedbackView;
import com.iflytek.eclass.views.SettingsHelpView;
import com.iflytek.eclass.views.SettingsUserInfoView;
import com.iflytek.eclass.views.SettingsView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public class SettingsFragment extends BaseFragment {

	/**
	 * The inflater's context, used for intents, dialogs and preferences; onCreateView casts it to
	 * Activity, so it must be one.
	 */
	private Context context;
	private EClassApplication app;
	private Dialog shareDialog;
	private ImageView image, qrcode;
	private Button cancle;
	private RelativeLayout userinfo, mycollect, mysend, feedback, share, help,
			experience;
	private HorizontalListView listview;
	private LinearLayout setup;
	private TextView nametext, phonetext;
	private ShareAdapter adapter;
	private List<ResolveInfo> list;
	/**
	 * Kept so that onHiddenChanged can dismiss the guide popup; it stays null when the guide was
	 * not shown.
	 */
	PopupWindow settingsGuideWin;

	/**
	 * Preference key; true, which is also the value when the key is absent, means the guide popup
	 * has not been shown yet.
	 */
	public static String IS_SETTING_FIRST_SHOW = "is_setting_first_show";

	private static String TAG = "SettingsFragment";

	/**
	 * One listener serves every row and dispatches on the clicked view's id; an unknown id does
	 * nothing.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.userinfo:
				Intent intent6 = new Intent();
				intent6.setClass(context, SettingsUserInfoView.class);
				startActivity(intent6);
				break;
			case R.id.mycollect:
				Intent intent7 = new Intent();
				intent7.setClass(context, FeedCollectedView.class);
				startActivity(intent7);
				break;
			case R.id.mysend:
				Intent intent8 = new Intent();
				intent8.setClass(context, FeedPublishedView.class);
				// Only this row sends an extra: the current user's id under "user_id".
				intent8.putExtra("user_id", app.getCurrentUser().getUserId());
				startActivity(intent8);
				break;
			case R.id.feedback:
				Intent intent3 = new Intent();
				intent3.setClass(context, SettingsFeedbackView.class);
				startActivity(intent3);
				break;
			case R.id.setup:
				// Ignored unless isVisible() is true, for example while the fragment is hidden.
				if (!SettingsFragment.this.isVisible()) {
					return;
				}

				Intent intent4 = new Intent();
				intent4.setClass(context, SettingsView.class);
				startActivity(intent4);
				break;
			case R.id.help:
				Intent intent9 = new Intent();
				intent9.setClass(context, SettingsHelpView.class);
				startActivity(intent9);
				break;
			case R.id.share:
				// The QR code is created lazily. With no drawable yet, the controller builds the
				// bitmap, and the dialog opens only after the bitmap is set. On failure a toast
				// shows and the drawable stays empty, so the next tap tries again. Once the code
				// is set, later taps reuse it.
				if (qrcode.getDrawable() == null) {
					SettingsController.INSTANCE.createQRCode(context,
							new OnControllerResponseHandler<Bitmap>() {
								@Override
								public void onSuccess(MessageModel msg,
										Bitmap obj) {
									qrcode.setImageBitmap(obj);
									shareDialog.show();
								}

								@Override
								public void onFailure(MessageModel msg) {
									MessageConfig.showToast(context, msg);
								}
							});
				} else {
					shareDialog.show();
				}

				break;
			case R.id.experience_eclass:
				Intent intent10 = new Intent();
				intent10.setClass(context, ExperienceEClassActivity.class);
				startActivity(intent10);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_fragment, container,
				false);

		context = inflater.getContext();

		app = (EClassApplication) context.getApplicationContext();
		setup = (LinearLayout) view.findViewById(R.id.setup);

		image = (ImageView) view.findViewById(R.id.image);
		userinfo = (RelativeLayout) view.findViewById(R.id.userinfo);
		mycollect = (RelativeLayout) view.findViewById(R.id.mycollect);
		mysend = (RelativeLayout) view.findViewById(R.id.mysend);
		feedback = (RelativeLayout) view.findViewById(R.id.feedback);
		help = (RelativeLayout) view.findViewById(R.id.help);
		share = (RelativeLayout) view.findViewById(R.id.share);
		experience = (RelativeLayout) view.findViewById(R.id.experience_eclass);
		nametext = (TextView) view.findViewById(R.id.name);
		phonetext = (TextView) view.findViewById(R.id.phone);
		userinfo.setOnClickListener(buttonClickListener);
		mycollect.setOnClickListener(buttonClickListener);
		mysend.setOnClickListener(buttonClickListener);

		feedback.setOnClickListener(buttonClickListener);

		setup.setOnClickListener(buttonClickListener);
		help.setOnClickListener(buttonClickListener);
		share.setOnClickListener(buttonClickListener);
		experience.setOnClickListener(buttonClickListener);
		// Registered here and unregistered in onDestroy; from now on events reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		// A null middle-size avatar URL falls back to the bundled default image, the same rule
		// onEventMainThread applies.
		if (app.getCurrentUser().getAvatar().getMiddle() != null) {
			ImageLoader.getInstance().displayImage(
					app.getCurrentUser().getAvatar().getMiddle(), image);
		} else {
			image.setImageResource(R.drawable.user_default_s);
		}

		nametext.setText(app.getCurrentUser().getUserName());
		phonetext.setText(app.getCurrentUser().getLoginName());
		// 分享对话框
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View shareview = mLayoutInflater.inflate(R.layout.dialog_share, null);
		// The share dialog is built once for each view creation and reused on every share tap.
		shareDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		shareDialog.setContentView(shareview, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = shareDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// An x of 0 and a y equal to the display height, with full width and wrapped height, push
		// the dialog to the bottom edge of the screen. onWindowAttributesChanged applies these
		// values.
		int x = 0;
		int y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.x = x;
		wl.y = y;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		shareDialog.onWindowAttributesChanged(wl);
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setCancelable(true);

		// These views belong to dialog_share, so they are looked up on the dialog after
		// setContentView, not on the fragment's view.
		qrcode = (ImageView) shareDialog.findViewById(R.id.qrcode);
		listview = (HorizontalListView) shareDialog.findViewById(R.id.listview);
		cancle = (Button) shareDialog.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.cancel();
			}
		});

		// The adapter and the item click handler share this list, so a clicked position maps
		// directly to its entry.
		list = AppUtils.getShareApps(context);
		adapter = new ShareAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This local name hides the app field, which is why the share link is read through
				// SettingsFragment.this.app.
				ResolveInfo app = list.get(position);
				Intent it = new Intent(Intent.ACTION_SEND);
				// An explicit component sends ACTION_SEND straight to the tapped app instead of
				// showing a chooser.
				it.setComponent(new ComponentName(app.activityInfo.packageName,
						app.activityInfo.name));
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_TEXT, "我正在使用教学通，推荐你也一起来体验。下载地址："
						+ SettingsFragment.this.app.getShortUrl());
				// The same invitation also goes into sms_body, for messaging apps that read that
				// key.
				it.putExtra("sms_body",
						"我正在使用教学通,推荐你也一起来下载体验:" + SettingsFragment.this.app.getShortUrl());
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				shareDialog.cancel();
			}
		});

		// Runs 10 ms later on the main thread, after onCreateView has returned, rather than while
		// the view is still being built.
		image.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(context);

				// Shown only once: the flag is written as false right after the popup appears, so
				// later view creations skip it.
				if (settings.getBoolean(IS_SETTING_FIRST_SHOW, true)) {
					settingsGuideWin = PopupwindowUtil.showPopupwindow(context,
							R.drawable.popwindow_up_left, R.string.guide_setting,
							6, image);
					settings.edit().putBoolean(IS_SETTING_FIRST_SHOW, false)
							.commit();
				}
			}
		}, 10);
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Dismisses only when hiding; showing the fragment again does not bring the guide back.
		if(hidden && settingsGuideWin != null){
			settingsGuideWin.dismiss();
		}
	}

	/**
	 * Always returns true and does nothing else.
	 */
	public boolean onBackClick() {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering events to a destroyed fragment.
		EventBus.getDefault().unregister(this);
		// Dismissing here keeps the share dialog's window from outliving the fragment.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	/**
	 * REFRESH_AVATAR reloads the avatar; all other types are ignored. Runs on the main thread
	 * because it touches views.
	 */
	public void onEventMainThread(BaseEvents baseEvents) {
		switch (baseEvents.getType()) {
		case EventsConfig.REFRESH_AVATAR:
			if (app.getCurrentUser().getAvatar().getMiddle() != null) {
				ImageLoader.getInstance().displayImage(
						app.getCurrentUser().getAvatar().getMiddle(), image);
			} else {
				image.setImageResource(R.drawable.user_default_s);
			}
			break;
		}
	}

	public void onEventAsync(BaseEvents baseEvents) throws InterruptedException,
			IOException {
		switch (baseEvents.getType()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume, so a user name or login name changed while the fragment was
		// paused is shown.
		nametext.setText(app.getCurrentUser().getUserName());
		phonetext.setText(app.getCurrentUser().getLoginName());
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
