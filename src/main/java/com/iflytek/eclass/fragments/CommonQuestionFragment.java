/*
 * Builds a full-size WebView in code and returns it as the fragment's whole view. It loads
 * UrlConfig.SETTING_QUESTION only when Util.isNetOn() is true and otherwise shows the no-network
 * toast. onDestroyView destroys the WebView and clears the field.
 */
package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;

/**
 * 常见问题：以网页显示常见问题页面，页内链接在本页打开，返回键先回退网页。
 */
public class CommonQuestionFragment extends BaseFragment {

	private WebView mWebView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.getSettings().setSavePassword(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		if (Util.isNetOn()) {
			mWebView.loadUrl(UrlConfig.SETTING_QUESTION);
		} else {
			NetAlertEnum.NO_NET.showToast();
		}
		return mWebView;
	}

	@Override
	public int onBackKeyPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			getActivity().finish();
		}
		return 0;
	}

	@Override
	public void onDestroyView() {
		if (mWebView != null) {
			// With the field nulled, a later back press skips web history and finishes the
			// activity.
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroyView();
	}
}
