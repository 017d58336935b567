/*
 * Profile screen showing the current user's avatar, name, first school and class list, all taken
 * from the application object. It registers with the default EventBus in onCreate and unregisters
 * in onDestroy, so onEventMainThread can reload the avatar on REFRESH_AVATAR while the screen is
 * open. Tapping the avatar opens AlbumView.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.UserInfoClassAdapter;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class SettingsUserInfoView extends InsideActivity {

	private static String TAG = SettingsUserInfoView.class.getSimpleName();
	private EClassApplication app;
	private ImageView image;
	private MyListView listview;
	private UserInfoClassAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_userinfo_view);
		EventBus.getDefault().register(this);

		// Must run before the avatar code below, which draws into image.
		init();

		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		// A null middle-size avatar URL falls back to the bundled default image; the event handler
		// below repeats the same rule.
		if (app.getCurrentUser().getAvatar().getMiddle() != null) {
			ImageLoader.getInstance().displayImage(app.getCurrentUser().getAvatar().getMiddle(), image);
		} else {
			image.setImageResource(R.drawable.user_default_s);
		}

		((TextView) findViewById(us.zoom.videomeetings.R.id.name)).setText(app.getCurrentUser().getUserName());

		// The school name comes from the first class only; with an empty class list the school
		// text and the list are left unset.
		if (app.getClassList().size() > 0) {
			((TextView) findViewById(R.id.school_text))
					.setText(app.getClassList().get(0).getSchoolName());

			adapter = new UserInfoClassAdapter(this, app.getClassList());
			listview.setAdapter(adapter);
			// The list is made non-focusable in both modes, so it never takes focus itself.
			listview.setFocusableInTouchMode(false);
			listview.setFocusable(false);
		}
	}

	public void init() {
		image = (ImageView) findViewById(R.id.image);
		listview = (MyListView) findViewById(R.id.listview);
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image:
			Intent intent = new Intent(this, AlbumView.class);
			// Passes from=3 and maxnum=1 to AlbumView.
			intent.putExtra("from", 3);
			intent.putExtra("maxnum", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus calls this on the main thread, so it may update image directly.
	 */
	public void onEventMainThread(BaseEvents event) {
		// type 4: the user's avatar changed
		if (event.getType() == EventsConfig.REFRESH_AVATAR) {
			if (app.getCurrentUser().getAvatar().getMiddle() != null) {
				ImageLoader.getInstance().displayImage(app.getCurrentUser().getAvatar().getMiddle(), image);
			} else {
				image.setImageResource(R.drawable.user_default_s);
			}
		}
	}
}
