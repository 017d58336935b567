/*
 * Activity that lets the user choose the device default locale, Chinese or English, shown as three
 * rows with radio-style images. onCreate sets the layout, builds a HeaderView and attaches one
 * shared listener to the three rows. It then calls init to mark the row that matches
 * appContext.language. A click applies the chosen locale through AppContext and moves the mark. It
 * then clears the stored context data except the user id, broadcasts a relogin action limited to
 * this package and finishes.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;

import java.util.Locale;

public class SettingLanguage extends BaseActivity {

	HeaderView headerView;
	@Bind(R.id.view_settings_languge_default_ln)
	View lnDefault;
	@Bind(R.id.view_settings_languge_default_tv)
	TextView tvDefault;
	@Bind(R.id.view_settings_languge_default_im)
	ImageView imDefault;

	@Bind(R.id.view_settings_languge_ch_ln)
	View lnCh;
	@Bind(R.id.view_settings_languge_ch_tv)
	TextView tvCh;
	@Bind(R.id.view_settings_languge_ch_im)
	ImageView imCh;

	@Bind(R.id.view_settings_languge_en_ln)
	View lnEn;
	@Bind(R.id.view_settings_languge_en_tv)
	TextView tvEn;
	@Bind(R.id.view_settings_languge_en_im)
	ImageView imEn;

	private AppContext appContext;

	/**
	 * Shared by the three rows and dispatched on the clicked view's id; everything after the
	 * switch runs for every id, including the default branch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.view_settings_languge_default_ln: {
					// The true flag is passed only for the default row; the two fixed locales pass
					// false.
					appContext.UpdateResConfiguration(Locale.getDefault(), true);
					imDefault.setBackgroundResource(R.drawable.ic_radio_text_s);
					imEn.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					imCh.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					break;
				}
				case R.id.view_settings_languge_ch_ln: {
					appContext.UpdateResConfiguration(Locale.CHINESE, false);
					imCh.setBackgroundResource(R.drawable.ic_radio_text_s);
					imDefault.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					imEn.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					break;
				}
				case R.id.view_settings_languge_en_ln: {
					appContext.UpdateResConfiguration(Locale.ENGLISH, false);
					imEn.setBackgroundResource(R.drawable.ic_radio_text_s);
					imDefault.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					imCh.setBackgroundResource(R.drawable.icon_radio_btn_unchecked);
					break;
				}
				default: {
					break;
				}
			}
			// Runs after the locale change so the relogin that follows starts from the new
			// configuration with only the user id kept.
			appContext.clearAllContextDataWithoutUserID();
			Intent data = new Intent("cn.com.belterix.Settings.ACCOUNT_RELOGIN");
			// Setting the package limits delivery of the broadcast to receivers inside this app.
			data.setPackage(getPackageName());
			sendBroadcast(data);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_settings_laguage);
		// Must be set before the listeners and init run, since both read appContext.
		appContext = AppContext.getInstance();
		headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.view_settings_language);

		lnDefault.setOnClickListener(clickListener);
		lnEn.setOnClickListener(clickListener);
		lnCh.setOnClickListener(clickListener);
		init();
	}

	/**
	 * Only sets the checked image; the other two keep whatever background the layout gives them.
	 */
	private void init() {
		// "def" marks the default row, and any value other than the English or Chinese codes falls
		// back to it as well.
		if (appContext.language.equals("def")) {
			imDefault.setBackgroundResource(R.drawable.ic_radio_text_s);
		} else if(appContext.language.equals(Locale.ENGLISH.getLanguage())){
			imEn.setBackgroundResource(R.drawable.ic_radio_text_s);
		} else if(appContext.language.equals(Locale.CHINESE.getLanguage())){
			imCh.setBackgroundResource(R.drawable.ic_radio_text_s);
		} else {
			imDefault.setBackgroundResource(R.drawable.ic_radio_text_s);
		}
	}

}
