/*
 * Shows the answer statistics for one question by loading a bundled error page into a WebView and
 * calling its error_overview function with the base URL, class id, homework id and question id.
 * newInstance stores the four values as arguments. onCreateView reads them, builds the top bar
 * title from the page title, and sets up the WebView and its Android bridge. Once the page
 * finishes loading, callJavaScript turns the call into a javascript: URL wrapped in try/catch, and
 * any caught error comes back to the bridge's onError for logging.
 */
package com.iflytek.eclass.homework;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.TopBar;

/**
 * 作业统计答题情况页面单独一道题的统计结果
 */
public class HomeworkCardAnswerStatisticFragment extends BaseFragment implements View.OnClickListener{
	public static final String TAG = "HomeworkCardAnswerStatisticFragment";
	private TopBar mTopBar;
	private String myTitle;
	private WebView mWebView;
	
	public HomeworkCardAnswerStatisticFragment() {
	}
	
	/**
	 * 创建HomeworkCardAnswerStatisticFragment实例
	 * 
	 * @param classId
	 *            班级id
	 * @param homeworkId
	 *            作业id
	 * @param questionId
	 *            题目id
	 * @param pageTitle
	 *            界面标题
	 * @return 返回HomeworkCardAnswerStatisticFragment实例
	 */
	public static HomeworkCardAnswerStatisticFragment newInstance(String classId, String homeworkId,  
			String questionId, String pageTitle) {
		Bundle args = new Bundle();
		args.putString("class_id", classId);
		args.putString("homework_id", homeworkId);
		args.putString("question_id", questionId);
		// These key names are the same ones the report fragments' bridges put on their Intent when
		// a question is picked.
		args.putString("PAGE_TITLE", pageTitle);

		HomeworkCardAnswerStatisticFragment fragment = new HomeworkCardAnswerStatisticFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
		
		// Read before initTopBar, which formats this value into the title.
		myTitle = getArguments().getString("PAGE_TITLE");
		
		initTopBar(view);

		mWebView = (WebView) view.findViewById(R.id.web_view);
		// On versions below API 17 the page and bridge are skipped, and the user gets a notice and
		// an empty area with only the top bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ToastUtil.showNoticeToast(getContext(), R.string.JS_SAFETY_NOTICE_FRAGMENT);
			mWebView.setVisibility(View.GONE);
			return view;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		// users will not keep their passwords 
		mWebView.getSettings().setSavePassword(false);
		mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		mWebView.loadUrl("file:///android_asset/workpaper/error.html");
		
		// Read into final locals so the anonymous client below can use them. They are read again
		// each time the view is created.
		final String baseUrl = UrlConfig.getUrlPreParams(UrlConfig.HomeWorkBaseConfig,null);
		final String classId = getArguments().getString("class_id");
		final String homeworkId = getArguments().getString("homework_id");
		final String questionId = getArguments().getString("question_id");
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				callJavaScript("error_overview",  baseUrl, classId, homeworkId, questionId);
			}
		});
		
		return view;
	}
	
	/**
	 * Method callJavaScript is used to call Javascript directly by Java, the
	 * parameters will be dealt.
	 * 
	 * @param methodName
	 * @param params
	 */
	private void callJavaScript(String methodName, Object... params) {
		// With arguments (u, c, h, q) the loaded URL is
		// javascript:try{error_overview('u','c','h','q')}catch(error){Android.onError(error.message);}.
		// Commas are added by position, so the page sees the parameters in call order.
		StringBuilder builder = new StringBuilder();
		builder.append("javascript:try{");
		builder.append(methodName);
		builder.append("(");
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof String) {
				builder.append("'").append(params[i]).append("'");
			}
			if (i < params.length - 1) {
	            builder.append(",");
			}
		}
		builder.append(")}catch(error){Android.onError(error.message);}");
		mWebView.loadUrl(builder.toString());
	}

	/**
	 * 上方Title
	 * @param view
	 */
	private void initTopBar(View view) {
		mTopBar = (TopBar) view.findViewById(R.id.top_bar);
		mTopBar.setLeftText(R.string.label_return);
		// The format resource takes one string argument, and the page title is substituted into
		// it.
		String FORMATER = getString(R.string.title_formater);
		String title = String.format(FORMATER, "" + myTitle);
		mTopBar.init(true, title, this);
	}

	@Override
	public void onClick(View view) {
		LogUtil.createEventLog();
		switch (view.getId()) {
		// Return finishes the hosting activity.
		case R.id.left_area:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	/** JavaScript bridge exposed to the page as "Android" */
	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void onError(String args) {
			// Logs a script error caught by callJavaScript.
			LogUtil.error(TAG, "onError:" + args);
		}

		public void log(String msg) {
			LogUtil.info("AnswerStatisticsJS", msg);
		}
	}

}
