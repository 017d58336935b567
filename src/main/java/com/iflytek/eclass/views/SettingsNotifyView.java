/*
 * Settings screen for push notifications, backed by the "SettingInfo" shared preferences. It has
 * three toggles for new, system and related messages and a fourth that limits receipt to a time
 * window. Each toggle is read at startup with its default, and every change is written back at
 * once with commit. The new-message toggle shows or hides the message_push_setting section, and
 * the time-limit toggle shows or hides the time range rows. Tapping the start or end row opens a
 * wheel dialog through mShowDialog, which saves the chosen hh:mm under startTime or endTime.
 */
package com.iflytek.eclass.views;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.SlipButton;
import com.iflytek.utilities.WheelView;

import java.util.Arrays;

public class SettingsNotifyView extends InsideActivity {

	private static String TAG = "SettingNotifyView";

	private EClassApplication app;
	private SlipButton new_message_push_setting;
	private LinearLayout new_message_layout;

	private SlipButton related_message_push_setting;

	private SlipButton system_message_push_setting;

	private SharedPreferences preference;

	private SlipButton message_receive_time_btn;
	private LinearLayout message_receive_time_layout;

	private RelativeLayout start_time_layout;
	private RelativeLayout end_time_layout;

	private TextView notifyStartTextView;
	private TextView notifyEndTextView;
	private String[] hours;
	private String[] minites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_message_push);

		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		// Defaults when nothing is stored: the three message toggles on, the time limit off, and a
		// window from 22:00 to 08:00.
		preference = getSharedPreferences("SettingInfo", MODE_PRIVATE);
		boolean newmessageselection = preference.getBoolean("isNewMessagePush", true);
		boolean systemmessageselection = preference.getBoolean("isSystemMessagePush", true);
		boolean relatedmessageselection = preference.getBoolean("isRelatedMessagePush", true);
		boolean limtedmessageselection = preference.getBoolean("isLimitedMessagePush", false);
		String notifyStartTime = preference.getString("startTime", "22:00");
		String notifyEndTime = preference.getString("endTime", "08:00");

		new_message_layout = (LinearLayout) findViewById(R.id.message_push_setting);
		new_message_push_setting = (SlipButton) findViewById(R.id.new_message_push_btn);
		new_message_push_setting.setCheck(newmessageselection);
		// The starting visibility follows the stored value, matching what the listener below
		// applies on each change.
		if (newmessageselection) {
			new_message_layout.setVisibility(View.VISIBLE);
		} else {
			new_message_layout.setVisibility(View.GONE);
		}

		new_message_push_setting.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					new_message_layout.setVisibility(View.VISIBLE);
				} else {
					new_message_layout.setVisibility(View.GONE);
				}
				// commit writes synchronously, so the value is saved before the listener returns.
				preference.edit().putBoolean("isNewMessagePush", CheckState).commit();
			}
		});

		system_message_push_setting = (SlipButton) findViewById(R.id.system_message_push);
		system_message_push_setting.setCheck(systemmessageselection);

		system_message_push_setting.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				preference.edit().putBoolean("isSystemMessagePush", CheckState).commit();
			}
		});

		related_message_push_setting = (SlipButton) findViewById(R.id.related_message_push);
		related_message_push_setting.setCheck(relatedmessageselection);
		related_message_push_setting.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				preference.edit().putBoolean("isRelatedMessagePush", CheckState).commit();
			}
		});

		message_receive_time_layout = (LinearLayout) findViewById(R.id.message_receive_time_setting);
		message_receive_time_btn = (SlipButton) findViewById(R.id.message_receive_time_btn);

		message_receive_time_btn.setCheck(limtedmessageselection);
		if (limtedmessageselection) {
			message_receive_time_layout.setVisibility(View.VISIBLE);
		} else {
			message_receive_time_layout.setVisibility(View.GONE);
		}
		message_receive_time_btn.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					message_receive_time_layout.setVisibility(View.VISIBLE);
				} else {
					message_receive_time_layout.setVisibility(View.GONE);
				}
				preference.edit().putBoolean("isLimitedMessagePush", CheckState).commit();
			}
		});

		notifyStartTextView = (TextView) findViewById(R.id.notify_start_time);
		notifyEndTextView = (TextView) findViewById(R.id.notify_end_time);

		notifyStartTextView.setText(notifyStartTime);
		notifyEndTextView.setText(notifyEndTime);

		start_time_layout = (RelativeLayout) findViewById(R.id.start_time_layout);
		start_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The current label text sets the wheels' starting position, so it must be in
				// hh:mm form; 1 selects the start time, and 2 (or any value other than 1) the end
				// time.
				mShowDialog(1, notifyStartTextView.getText().toString());
			}
		});

		end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
		end_time_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mShowDialog(2, notifyEndTextView.getText().toString());
			}
		});
	}

	/**
	 * Builds a dialog with hour and minute wheels set to date; OK writes the picked time to the
	 * matching label and preference, while cancel closes the dialog without saving. The hours and
	 * minites arrays are rebuilt on every call.
	 */
	private void mShowDialog(final int i, String date) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// Example: "08:00" splits into ["08","00"], and parseInt gives 8 and 0, which are the
		// indexes of "08" and "00" in the arrays built below. A string without a colon would make
		// times[1] throw.
		String[] times = date.split(":");
		hours = new String[24];
		minites = new String[60];
		for (int j = 0; j < 24; j++) {
			// Zero-pads to two digits: 0 becomes "00", 9 becomes "09" and 10 stays "10", so every
			// saved time has the form hh:mm and parses back the same way.
			hours[j] = (j < 10 ? "0" : "") + j + "";
		}
		for (int k = 0; k < 60; k++) {
			minites[k] = (k < 10 ? "0" : "") + k + "";
		}
		// i also chooses the layout, so the start and end dialogs can look different.
		int idRes = i == 1 ? R.layout.setting_start_time_dialog : R.layout.setting_end_time_dialog;
		LayoutInflater inflater = LayoutInflater.from(SettingsNotifyView.this);
		View view = inflater.inflate(idRes, null);
		final WheelView hourPickView = (WheelView) view.findViewById(R.id.hour);
		hourPickView.setSeletion(Integer.parseInt(times[0]));
		hourPickView.setItems(Arrays.asList(hours));
		final WheelView minPickView = (WheelView) view.findViewById(R.id.min);
		minPickView.setSeletion(Integer.parseInt(times[1]));
		minPickView.setItems(Arrays.asList(minites));
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);
		Button ok = (Button) view.findViewById(R.id.ok_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempHour = hourPickView.getSeletedItem();
				String tempMin = minPickView.getSeletedItem();
				// Example: hour "07" and minute "30" give "07:30", which is shown in the label and
				// stored under startTime or endTime.
				String tempDate = tempHour + ":" + tempMin;
				if (i == 1) {
					notifyStartTextView.setText(tempDate);
					preference.edit().putString("startTime", tempDate).commit();
				} else {
					notifyEndTextView.setText(tempDate);
					preference.edit().putString("endTime", tempDate).commit();
				}
				alertDialog.dismiss();
			}
		});
		// Zero spacing on all four sides lets the inflated layout fill the dialog.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
