/*
 * Renders one page of a four-page tips sequence chosen by the position argument. Pages 0 to 2 show
 * a tip image, and page 3 adds a control that leads to the login screen. Any other position yields
 * an empty ImageView. Both that control and the back key start LoginView and finish the host
 * activity.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.views.LoginView;

public class StartPageFragment extends BaseFragment{
	/**
	 * The position is stored in the arguments, which the framework keeps when it re-creates the
	 * fragment. onCreateView reads it from there, so instances must come from this method.
	 */
	public static StartPageFragment newInstance(int position){
		Bundle args = new Bundle();
		args.putInt("position", position);
		StartPageFragment fragment = new StartPageFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		int position = getArguments().getInt("position");
		switch (position) {
		case 0:
		case 1:
		case 2:
			view = inflater.inflate(R.layout.tips_layout_normal, container, false);
			ImageView tipsImage = (ImageView)view.findViewById(R.id.tips_img);
			if(position == 0){
				tipsImage.setImageResource(R.drawable.tips1);
			}else if(position == 1){
				tipsImage.setImageResource(R.drawable.tips2);
			}else{
				tipsImage.setImageResource(R.drawable.tips3);
			}
			break;
		case 3:
			view = inflater.inflate(R.layout.tips_layout_final, container, false);
			tipsImage = (ImageView)view.findViewById(R.id.tips_img);
			TextView tipsGo = (TextView)view.findViewById(R.id.tips_go);
			
			tipsImage.setImageResource(R.drawable.tips4);
			tipsGo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoginActivity();
					// Finishing the host keeps the tips from reappearing when the user goes back
					// from the login screen.
					getActivity().finish();
				}
			});
			break;
		default:
			view = new ImageView(getActivity());
			break;
		}
		return view;
	}
	
	@Override
	public int onBackKeyPressed() {
		startLoginActivity();
		getActivity().finish();
		return 0;
	}

	private void startLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginView.class);
		startActivity(intent);
	}
}
