/*
 * Shows a feed filtered by one label and switches to another label when a label click arrives over
 * EventBus. The intent extras go unchanged to the first TrendsFilteredByTagFragment, and class_id
 * and type are also kept in fields so later fragments can be built with the same values.
 * lastRecord holds the label id currently shown and decides whether a click triggers a switch.
 * Registration in onCreate and unregistration in onDestroy bound the time events are delivered.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.events.LabelEvents;
import com.iflytek.eclass.fragments.TrendsFilteredByTagFragment;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

import de.greenrobot.event.EventBus;

public class TrendsFilteredByTagActivity extends InsideActivity {

	private static final String TAG = TrendsFilteredByTagActivity.class
			.getSimpleName();
	private EClassApplication app;
	private int mType;
	private String classId;
	private int lastRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any fragment is added, so a label click can be received as soon as the
		// activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_blank_container);

		app = (EClassApplication) getApplicationContext();
		try {
			if(null != app.getCurrentUser() && !TextUtils.isEmpty(app.getCurrentUser().getUserId()))
			FlowerCollector.setUserID(TrendsFilteredByTagActivity.this, app.getCurrentUser().getUserId());
		} catch (Exception e) {}
		
		// classId and mType are read from the intent on every creation; lastRecord only on first
		// creation, so after recreation it keeps its default 0.
		classId = getIntent().getStringExtra("class_id");
		mType = getIntent().getIntExtra("type", -1);
		if (null == savedInstanceState) {
			Fragment fragment = new TrendsFilteredByTagFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragment.setArguments(getIntent().getExtras());
			fragmentTransaction.replace(R.id.fragment_container, fragment);
			// Each label fragment goes on the back stack, so Back returns to the previously shown
			// label's fragment.
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
			// Falls back to -1 when the intent carries no label_id.
			lastRecord = getIntent().getExtras().getInt("label_id", -1);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread because of the MainThread suffix, so the fragment
	 * transaction runs on the UI thread; event types other than GROUP_LABEL_CLICKED are ignored.
	 */
	public void onEventMainThread(LabelEvents labelEvents) {
		switch (labelEvents.getType()) {
		// a label was picked: show the feed filtered by it, unless it is already shown
		case EventsConfig.GROUP_LABEL_CLICKED:
			FeedLabelModel mFeedLabelModel = (FeedLabelModel) labelEvents
					.getData();
			Bundle bundle;
			Fragment fragment;
			FragmentTransaction fragmentTransaction;
			// Example: with lastRecord 3, a click on label 5 builds a new fragment and sets
			// lastRecord to 5; a second click on 5 then does nothing.
			if (lastRecord == mFeedLabelModel.getLabelId()) {
			} else {
				// The new arguments repeat the class id and type from the intent, so only the
				// label differs from the first fragment.
				bundle = new Bundle();
				bundle.putInt("label_id", mFeedLabelModel.getLabelId());
				bundle.putString("label_name", mFeedLabelModel.getLabelName());
				bundle.putString("class_id", classId);
				
				bundle.putInt("type", mType);
				fragment = new TrendsFilteredByTagFragment();
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragment.setArguments(bundle);
				fragmentTransaction.replace(R.id.fragment_container, fragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commitAllowingStateLoss();
				lastRecord = mFeedLabelModel.getLabelId();
			}
			break;
		}

	}

}
