/*
 * Shows a homework score report for one class inside a WebView that loads a local HTML asset, and
 * lets the user switch between the classes passed in. onCreate reads the class list, homework id
 * and starting class index from the intent, gets a token, builds the class selector, and then
 * loads the page. When a page load finishes, the WebViewClient calls the page's score_overview
 * function with the base URL, the current class id and the homework id. currentClassIndex is the
 * state shared by the selector and that callback: picking another class changes it and reloads the
 * page, so the next callback sends the new class. Script errors come back through the object
 * exposed to the page as Android.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.HomeworkClassListAdapter;
import com.iflytek.eclass.adapters.HomeworkCompletionAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.models.AnalysisHomeworkModel;
import com.iflytek.eclass.models.ClazzListModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.util.HashMap;

public class HomeworkAnalysisDetailViewNew extends InsideActivity {
	
	public static final String EXTRA_CLASS_INFO = "EXTRA_CLASS_INFO"; 
	public static final String EXTRA_HOMEWORK_ID = "EXTRA_HOMEWORK_ID";
	public static final String EXTRA_CLASS_INDEX = "EXTRA_CLASS_INDEX";
	
	private EClassApplication app;
	private String appToken;

	private ClazzListModel classListModel;
	
	/**
	 * Index into classListModel's class list. It is read by the title, the popup adapter and
	 * onPageFinished, and only a popup selection changes it.
	 */
	private int currentClassIndex = 0;
	
	
    private HomeworkCompletionAdapter completionAdapter;
    
	private LinearLayout class_button;

    private HomeworkClassListAdapter classpopAdapter;
	private PopupWindow classSelectionWindow;
	private ListView classpopListView;

	private TextView class_name;
	
	private TextView classOutside;

	private boolean classesIsShowing;

	private ImageView class_img;


	private AnalysisHomeworkModel.Statistic statstic;
			
	private HashMap<String, AnalysisHomeworkModel.Statistic> statisticDataCache;

	private WebView mWebView;
	/**
	 * Holds -1 when the intent has no homework id, and is then sent to the page as the string
	 * "-1".
	 */
	private int homeworkId;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 17, page script can reach only methods annotated @JavascriptInterface. On older
		// devices the screen shows a notice and closes before any WebView is set up.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ToastUtil.showNoticeToast(this,R.string.JS_SAFETY_NOTICE);
			finish();
		} else {
			setContentView(R.layout.homework_midea_report);
			Intent intent = getIntent();
			classListModel = (ClazzListModel) intent.getSerializableExtra(EXTRA_CLASS_INFO);
			homeworkId = intent.getIntExtra(EXTRA_HOMEWORK_ID, -1);
			currentClassIndex=intent.getIntExtra(EXTRA_CLASS_INDEX, 0);
			// An extra of -1 is turned into 0. Any other value is used as given and must be a
			// valid index into the class list, because both the title and onPageFinished index
			// with it.
			currentClassIndex=currentClassIndex!=-1?currentClassIndex:0;
			
			app = (EClassApplication) getApplicationContext();
			if(app.getCurrentUser()!=null&&!TextUtils.isEmpty(app.getCurrentUser().getUserId())){
				FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
			}
			
			final String scoreUrl = UrlConfig.getUrlPreParams(UrlConfig.HomeWorkBaseConfig, null);
			// The token is requested for the same base URL that is later passed to the page as the
			// first argument of score_overview.
			appToken = app.getToken(scoreUrl);
			
			// Without a token nothing below runs, so neither the class selector nor the page is
			// set up, and the screen closes.
			if (appToken==null||appToken.isEmpty()) {
				ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
				finish();
				return;
			}
			// This must run after classListModel is read, because it indexes the class list
			// straight away.
			initClassSelectionView();
			
			mWebView=(WebView)findViewById(R.id.web_view);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSavePassword(false);
			
			// The page reaches WebAppInterface as Android, and callJavaScript's catch block routes
			// script errors to its onError.
			mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
			
			mWebView.loadUrl("file:///android_asset/workpaper/score.html");
			
			// onPageFinished runs after every completed load, including the reload started by a
			// class switch. The class id is therefore looked up at callback time, not captured
			// here.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
                public void onPageFinished (WebView view, String url){
					String classId=classListModel.getClassList().get(currentClassIndex).getClassId();
					String homeworkId=String.valueOf(HomeworkAnalysisDetailViewNew.this.homeworkId);
					String methodName="score_overview";
                    callJavaScript(methodName,scoreUrl,classId,homeworkId);
				}
			});
		}
	}
    
	/**
	 * 设置班级选择popWindow相关
	 */
	private void initClassSelectionView() {
		class_name = (TextView) findViewById(R.id.class_name);
		class_img = (ImageView) findViewById(R.id.class_img_tab);
		class_button = (LinearLayout) findViewById(R.id.class_button);
		classesIsShowing = false;
		// Only when there is more than one class is the popup built and the title made clickable.
		// With a single class, classSelectionWindow and classOutside stay null.
		if (classListModel.getClassList().size() > 1) {
			class_img.setVisibility(View.VISIBLE);
			class_button.setClickable(true);
			LayoutInflater mLayoutInflater = getLayoutInflater();
			View popchild = mLayoutInflater.inflate(
					R.layout.class_select_list, null);
			classpopListView = (ListView) popchild.findViewById(R.id.class_list);
			classOutside = (TextView) popchild.findViewById(R.id.class_select_outside);
			classSelectionWindow = new PopupWindow(popchild,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			classSelectionWindow.setTouchable(true); // 设置为可点击
			classSelectionWindow
					.setTouchInterceptor(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// A touch left of one sixth of the screen width and above the popup's
							// top closes the whole screen. For example, on a screen 1080 px wide,
							// x < 180 with y < 0 calls finish().
							if (event.getX() < Util.getRealScreenSize()[0] / 6
									&& event.getY() < 0) {
								finish();
								return true;
							}
							// Returning false lets the popup still handle the touch itself; only
							// the arrow icon and the flag are reset here.
							classesIsShowing = false;
							class_img.setBackgroundResource(R.drawable.group_ico_more_white);
							return false;
						}
					}); // 确定外部关闭
			classSelectionWindow.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.item_background1)); // 设置背景
			class_name.setText(classListModel.getClassList()
					.get(currentClassIndex).getClassName()); // 设置最上方的班级名字
			classpopAdapter = new HomeworkClassListAdapter(this, classListModel.getClassList(), currentClassIndex);
			classpopListView.setAdapter(classpopAdapter);
			classpopListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position,
						long id) {
					class_img.setBackgroundResource(R.drawable.group_ico_more_white);
					classesIsShowing=false;
					// Picking the class already shown just closes the popup. Any other pick
					// updates the index, the title and the adapter's marker, then reloads the page
					// so onPageFinished sends the new class id.
					if (currentClassIndex == position) {
						classSelectionWindow.dismiss();
					} else {
						currentClassIndex = position;
						class_name.setText(classListModel.getClassList()
								.get(currentClassIndex).getClassName()); // 更新最上方班级的名字
						classSelectionWindow.dismiss();
						classpopAdapter.setCurrentPosition(position); // 更新popLayout中的班级（加圆点）
						mWebView.reload();
					}

				}
			});
		} else {
			class_name.setText(classListModel.getClassList()
					.get(currentClassIndex).getClassName()); // 设置最上方的班级名字
			class_img.setVisibility(View.GONE);
			class_button.setClickable(false);
		}
	}
	
	/**
	 * button click response
	 * @param view
	 */
	public void buttonClick(View view){
		// Dispatches on the clicked view's id. The class_button case relies on the popup existing,
		// which holds only when the button was made clickable.
		switch (view.getId()) {
		case R.id.back:
			//返回
			finish();
			break;
		case R.id.class_button:
			//选择班级
			if (!classesIsShowing) {
				class_img.setBackgroundResource(R.drawable.group_ico_packup_white);
				classesIsShowing = true;
			} else {
				class_img.setBackgroundResource(R.drawable.group_ico_more_white);
				classSelectionWindow.dismiss();
				classesIsShowing = false;
				break;
			}
			classOutside.setVisibility(View.VISIBLE);
			View parent = findViewById(R.id.back);
			// The popup is anchored below the back view with no offset.
			classSelectionWindow.showAsDropDown(parent, 0, 0);
			break;
		case R.id.class_select_outside:
			classOutside.setVisibility(View.GONE);
			class_img.setBackgroundResource(R.drawable.group_ico_more_white);
			classesIsShowing = false;
			classSelectionWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@JavascriptInterface
	public void callJavaScript(String methodName, Object... params) {
		StringBuilder jsSb = new StringBuilder();
		jsSb.append("javascript:try{");
		jsSb.append(methodName);
		jsSb.append("(");// call javascript methodName
		int len = params.length;
		for (int i = 0; i < len; i++) {
			Object obj = params[i];
			// Only String arguments are written, each wrapped in single quotes. An argument of any
			// other type adds nothing except its separating comma.
			if (obj instanceof String) {
				jsSb.append("'");
				jsSb.append(obj);
				jsSb.append("'");
			}
			if (i < len - 1) {
				jsSb.append(",");
			}
		}
		jsSb.append(")}catch(error){Android.onError(error.message);}");
		mWebView.loadUrl(jsSb.toString());
	}


	@JavascriptInterface
	public void JavacallHtml() {
		// Calls from page script arrive off the UI thread, and WebView calls must be made on the
		// UI thread, so the work is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:score_overview()");
				Toast.makeText(HomeworkAnalysisDetailViewNew.this, "clickBtn", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@JavascriptInterface
	public void showToast(String message) {
		ToastUtil.showNoticeToast(this, message);
	}

	/**
	 * The object exposed to the page as Android. Both of its methods only log the message under
	 * the same tag.
	 */
	public class WebAppInterface {
		Context mContext;
		WebAppInterface(Context c) {
			mContext = c;
		}
		/** Log a message from the web page */
		@JavascriptInterface
		public void log(String message) {
			LogUtil.info("AnswerStatisticsJS", message);
		}

		@JavascriptInterface
		public void onError(String message) {
			LogUtil.info("AnswerStatisticsJS", message);
		}
	}
}
