/*
 * Shows a timetable web page for today's date in a WebView. onCreate must run before onCreateView,
 * because it sets the application object, the HTTP helper, the user id, the teacher flag and the
 * class id that the view setup uses. The URL is built from the HTTP host, user id, date and an
 * optional class id. The WebViewClient shows the loading overlay while a page loads and hides it
 * when the page finishes. startRefresh reloads the page for a given class id.
 */
package com.iflytek.eclass.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.MDatePickerPop;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.schoolreport.ClassModel;

import com.tools.HttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeTableFragment extends BaseFragment {

	@Bind(R.id.webview)
	WebView mWebView;


	/** 班级ID */
	private long classId;


	/**
	 * Zero-based month, as Calendar returns it; all three values are rewritten on each getDate()
	 * call.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;

	private String uid;

	AppContext app;
	@Bind(R.id.loading_box)
	View vLoading;
	@Bind(R.id.loading)
	ImageView ivLoading;
	private Animation animCircle;
	ViewGroup view;

	String url;
	private boolean isTeacherTimeTable;

	private HttpUtils httpUtils;

	private PopupListWindow mWindow;

	private MDatePickerPop mDatePickerDiaolg;
	
	private List<ClassModel> listClass = new ArrayList<ClassModel>();

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		view = (ViewGroup) inflater.inflate(R.layout.time_table, null);
		view.removeViewAt(0);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.getSettings().setSavePassword(false);
		// app is set in onCreate, which the fragment lifecycle runs before onCreateView.
		animCircle = AnimationUtils.loadAnimation(app, R.anim.circle);
		ivLoading.setAnimation(animCircle);
		vLoading.setVisibility(View.VISIBLE);
		// Teachers load with no class id. A non-teacher viewer whose host role is "teacher" loads
		// nothing here and keeps the spinner visible until startRefresh is called.
		if (isTeacherTimeTable) {
			mWebView.loadUrl(getUrl(getDate(), null));
		}else{
			if(!"teacher".equals(AppContext.getInstance().getHostRole()))
				mWebView.loadUrl(getUrl(getDate(), app.getHost().getClassId()));
		}
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		uid = app.getHost().getId();
		isTeacherTimeTable = app.getHost().isTeacher();
		// getArguments() must be non-null, or this call throws.
		classId = getArguments().getLong("key_class_id");
	}
	
	public void startRefresh(String classId){
		if(mWebView!=null){
			// Before the view exists, mWebView is null and the reload is skipped.
			mWebView.loadUrl(getUrl(getDate(), ""+classId));
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		 // On back, the WebView's public onPause is called by reflection, any reflection failure
		 // is only printed, and the activity finishes. super.onKeyDown is still called, and its
		 // result is returned.
		 if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
		            try {
		                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
		            } catch (IllegalArgumentException e) {
		                e.printStackTrace();
		            } catch (SecurityException e) {
		                e.printStackTrace();
		            } catch (IllegalAccessException e) {
		                e.printStackTrace();
		            } catch (InvocationTargetException e) {
		                e.printStackTrace();
		            } catch (NoSuchMethodException e) {
		                e.printStackTrace();
		            } catch (ClassNotFoundException e) {
		                e.printStackTrace();
		            }
		            getActivity().finish();
		        }
		  return super.onKeyDown(keyCode, event);
		}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageStarted and onPageFinished pair up, so each navigation shows and then hides
			// the overlay.
			vLoading.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			vLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * classJid may be null when the teacher timetable is loaded.
	 */
	private String getUrl(String curDay, String classJid) {
		return Constants.buildLoadTimeWebUrl(httpUtils.getHost(),uid,curDay,classJid);
	}

	/**
	 * Calendar months start at 0, so one is added, and month and day are padded to two digits. For
	 * example, getDate(y, 0, 5) returns y + "-01-05".
	 */
	private String getDate(int year, int month, int day) {
		month = month + 1;
		String m = "" + month;
		String d = "" + day;
		if (month < 10) {
			m = "0" + month;
		}
		if (day < 10) {
			d = "0" + day;
		}
		return year + "-" + m + "-" + d;
	}

	/* 获取当前日期 */
	private String getDate() {
		// Calendar.getInstance uses the device's default time zone, so "today" follows the device
		// clock.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		return getDate(mYear, mMonth, mDay);
	}
}
