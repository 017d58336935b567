/*
 * Base for the app's fragments: onCreate creates a handler that passes each message to
 * handleMessage, which subclasses override, and the handler holds the fragment only through a weak
 * reference. onPause releases all AudioPlay audio, and onDestroy cancels the activity's pending
 * client requests and drops any queued messages.
 */
package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.eclass.common.IResult;
import com.iflytek.eclass.media.AudioPlay;
import com.iflytek.eclass.mvc.EClassApplication;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends com.torrevio.view.BaseFragment implements IResult {
	private FragmentHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new FragmentHandler(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlay.getInstance(getActivity()).releaseAll();
	}

	@Override
	public void onDestroy() {
		if(EClassApplication.getApplication().getClient() != null) {
			EClassApplication.getApplication().getClient().cancelRequests(getActivity(), true);
		}
		// Queued messages are removed before the handler is dropped; from then on, as before
		// onCreate, getHandler returns null.
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void handleMessage(Message msg) {}

	public static class FragmentHandler extends Handler {

		WeakReference<BaseFragment> reference;

		public FragmentHandler(BaseFragment fragment) {
			reference = new WeakReference<BaseFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseFragment fragment = reference.get();
			if (fragment != null) {
				fragment.handleMessage(msg);
			}
		}

	}

	public int onBackKeyPressed(){
		return -1;
	}

}
