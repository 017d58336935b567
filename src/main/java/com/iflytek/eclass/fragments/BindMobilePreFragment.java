/*
 * Shows an introduction before a mobile number is bound, with wording chosen by the role passed to
 * newInstance. Its button opens BindMobileActivity and carries over the current activity's intent
 * extras. The top-bar return area and the back key both go back to the login screen with
 * auto-login turned off.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.views.BindMobileActivity;
import com.iflytek.eclass.views.LoginView;
import com.iflytek.utilities.TopBar;

public class BindMobilePreFragment extends BaseFragment implements View.OnClickListener {

	private TopBar mTopBar;

	/**
	 * Stores the role in the arguments, which initView reads; a fragment made without this factory
	 * has no arguments there.
	 */
	public static BindMobilePreFragment newInstance(String roleName) {
		BindMobilePreFragment fragment = new BindMobilePreFragment();
		Bundle bundle = new Bundle();
		bundle.putString("role", roleName);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bind_mobile_pre, container, false);
		initTopBar(rootView);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		String role = getArguments().getString("role");
		// A teacher sees two lines with the third hidden, and a parent sees all three; any other
		// role, including null, keeps the layout's default texts and visibility.
		if ("teacher".equals(role)) {
			((TextView)rootView.findViewById(R.id.sub_text_1)).setText(R.string.bind_teacher_text1);
			((TextView)rootView.findViewById(R.id.sub_text_2)).setText(R.string.bind_teacher_text2);
			((TextView)rootView.findViewById(R.id.sub_text_3)).setVisibility(View.GONE);
		}else if ("parent".equals(role)) {
			((TextView)rootView.findViewById(R.id.sub_text_1)).setText(R.string.bind_student_text1);
			((TextView)rootView.findViewById(R.id.sub_text_2)).setText(R.string.bind_student_text2);
			((TextView)rootView.findViewById(R.id.sub_text_3)).setText(R.string.bind_student_text3);
			((TextView)rootView.findViewById(R.id.sub_text_3)).setVisibility(View.VISIBLE);
		}
		((Button)rootView.findViewById(R.id.binding_now_btn)).setOnClickListener(this);
	}

	private void initTopBar(View rootView) {
		mTopBar = (TopBar) rootView.findViewById(R.id.top_bar);
		mTopBar.init(true, R.string.binding_mobile, this);
		mTopBar.setLeftText(R.string.label_return);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_now_btn:
			startBindMobileActivity();
			break;
		case R.id.left_area:
			startLoginView();
			break;
			
		}
	}
	
	/**
	 * Back behaves like the return area and returns 0.
	 */
	@Override
	public int onBackKeyPressed() {
		startLoginView();
		return 0;
	}

	private void startBindMobileActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BindMobileActivity.class);
		// Copies every extra of the current activity's intent, so data passed to this screen also
		// reaches the binding screen.
		intent.putExtras(getActivity().getIntent());
		startActivity(intent);
	}

	/**
	 * Turns off auto-login before opening the login screen with a settings action, then finishes
	 * this activity so it is not left behind.
	 */
	private void startLoginView() {
		Intent intent = new Intent(getActivity(), LoginView.class);
		intent.setAction("com.eclass.views.loginview:settings");
		SettingsManager.setAutoLogin(false);
		startActivity(intent);
		getActivity().finish();
	}
}
