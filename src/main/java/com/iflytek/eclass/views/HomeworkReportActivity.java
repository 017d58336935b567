/*
 * Shows a homework report in one of two modes, chosen by the boolean EXTRA_CLASS_FROM extra. The
 * analysis mode shows one analysis card fragment under the homework title and disables the class
 * selector. The class mode reads a serialized class list and an index, shows a report fragment for
 * that class, and offers a popup list for switching class when there is more than one.
 * currentClassIndex is the shared state: it is read from the intent, overridden by saved state,
 * changed by the popup, and saved again in onSaveInstanceState. classesIsShowing keeps the arrow
 * icon in step across buttonClick, the popup's touch interceptor and its item clicks.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.HomeworkClassListAdapter;
import com.iflytek.eclass.homework.HomeworkAnalysisCardReportFragment;
import com.iflytek.eclass.homework.HomeworkCardReportFragment;
import com.iflytek.eclass.models.ClazzListModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

public class HomeworkReportActivity extends InsideActivity {

	public static final String TAG = "HomeworkReportActivity";
	public static final String EXTRA_CLASS_FROM = "EXTRA_CLASS_FROM";
	public static final String EXTRA_CLASS_INFO = "EXTRA_CLASS_INFO";
	public static final String EXTRA_CLASS_INDEX = "EXTRA_CLASS_INDEX";
	public static final String EXTRA_DEAD_TIME = "EXTRA_DEAD_TIME";

	public static final String NAME_CLASS_ID = "class_id";
	public static final String NAME_HOMEWORK_ID = "homework_id";
	public static final String NAME_HOMEWORK_TITLE = "homework_title";

	
	private ClazzListModel classListModel;//the class list information and default class
	private PopupWindow classSelectionWindow;//class selection window
	private ListView classpopListView;//the class list in popup window
	private HomeworkClassListAdapter classpopAdapter;//the adapter of the class list
	private TextView classOutside;//the view outside the class list
	private ImageView class_img;
	private TextView class_name;//the class name showed on the selection button
	private LinearLayout class_button;//class selection button
	/**
	 * True while the arrow shows the "pack up" icon; the button handler, the touch interceptor and
	 * item clicks all set it, so each path must also reset the icon.
	 */
	private boolean classesIsShowing;
	private EClassApplication app;
	private HomeworkCardReportFragment fragment;
	private HomeworkAnalysisCardReportFragment fragmentAnalysis;
	private String classId;
	private String homeworkId;
	/**
	 * Index into classListModel's class list; it survives recreation through onSaveInstanceState.
	 */
	private int currentClassIndex = 0;
	private boolean isFromAnalysis = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homework_report);

		// flower statistics start
		app = (EClassApplication) getApplication();
		// The user id goes to the statistics collector only when a user exists and the id is
		// non-empty.
		if(app.getCurrentUser()!=null && !TextUtils.isEmpty(app.getCurrentUser().getUserId())){
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}

		class_name=(TextView) findViewById(R.id.class_name);
		class_img=(ImageView) findViewById(R.id.class_img_tab);
		class_button = (LinearLayout) findViewById(R.id.class_button);

		Intent intent = getIntent();

		// The fragment is added only on a fresh start. After recreation the fragment manager restores the fragment
		// it already holds, so adding another one here would stack two reports in the container.
		if (intent != null) {
			// get current class index, defaults as first class.
			isFromAnalysis = getIntent().getBooleanExtra(EXTRA_CLASS_FROM, false);
			// Analysis mode takes its ids, title and deadline straight from the intent and never
			// reads classListModel, so the class list stays null here.
			if(isFromAnalysis){
				String clsId = getIntent().getStringExtra(HomeworkReportActivity.NAME_CLASS_ID);
				String hwId = getIntent().getStringExtra(HomeworkReportActivity.NAME_HOMEWORK_ID);
				String hwTitle = getIntent().getStringExtra(HomeworkReportActivity.NAME_HOMEWORK_TITLE);
				String dTime = intent.getStringExtra(HomeworkReportActivity.EXTRA_DEAD_TIME);
				// Hiding the arrow and disabling the button stops the class selector from opening
				// in this mode.
				class_img.setVisibility(View.GONE);
				class_button.setEnabled(false);
				class_name.setText(hwTitle);
				if (savedInstanceState == null) {
					fragmentAnalysis = HomeworkAnalysisCardReportFragment.newInstance(clsId, hwId, hwTitle,dTime);
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentAnalysis).commit();
				}
			}else{
				classListModel = (ClazzListModel) intent.getSerializableExtra(HomeworkReportActivity.EXTRA_CLASS_INFO);
				currentClassIndex = intent.getIntExtra(HomeworkReportActivity.EXTRA_CLASS_INDEX, 0);
				// An index of -1 is mapped to the first class, so -1 gives 0, while 2 stays 2.
				currentClassIndex = currentClassIndex == -1 ? 0 : currentClassIndex;
				if (savedInstanceState != null) {
					// A saved index wins over the intent's index, so after rotation the header
					// shows the class the user last picked.
					currentClassIndex = savedInstanceState.getInt(EXTRA_CLASS_INDEX, currentClassIndex);
				}
				homeworkId = getIntent().getStringExtra(HomeworkReportActivity.NAME_HOMEWORK_ID);
				// This needs a non-null class list in the intent and an index within its bounds,
				// or it throws.
				classId = classListModel.getClassList().get(currentClassIndex).getClassId();
				
				LogUtil.debug(TAG, "class id: " + classId + ", homework id: " + homeworkId);

				initClassSelectionView();
				// center work fragment
				if (savedInstanceState == null) {
					// The first report gets a fixed title argument, while changeFragment later
					// passes an empty one.
					fragment = HomeworkCardReportFragment.newInstance(classId, homeworkId, "作业分析");
					getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This keeps the selected class so that onCreate can restore it over the intent's original
		// index.
		outState.putInt(EXTRA_CLASS_INDEX, currentClassIndex);
	}

	@SuppressWarnings("deprecation")
	private void initClassSelectionView() {
		classesIsShowing = false;
		// The popup is only built for two or more classes; with one class classSelectionWindow
		// stays null and the button is made unclickable.
		if(classListModel.getClassList().size()>1){//more than one classes, need to initialize class selection part
			class_img.setVisibility(View.VISIBLE);
			class_button.setClickable(true);
			View popView = getLayoutInflater().inflate(R.layout.class_select_list, null);
			classpopListView = (ListView) popView.findViewById(R.id.class_list);
			classOutside = (TextView) popView.findViewById(R.id.class_select_outside);
			// The popup fills the parent in both directions and is focusable, so it takes touches
			// while shown.
			classSelectionWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
			classSelectionWindow.setTouchable(true);
			classSelectionWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch above the popup's top edge (negative y) within the left sixth of the
					// screen width finishes the activity; on a 1080-pixel-wide screen that is x
					// below 180.
					if(event.getX()<Util.getRealScreenSize()[0]/6 && event.getY()<0){
						finish();
						return true;
					}
					// Any other touch resets the icon and flag and returns false, so the popup
					// still handles the event itself.
					classesIsShowing = false;
					class_img.setBackgroundResource(R.drawable.group_ico_more_white);
					return false;
				}
			});
			classSelectionWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_background1));
			class_name.setText(classListModel.getClassList().get(currentClassIndex).getClassName());
			classpopAdapter = new HomeworkClassListAdapter(HomeworkReportActivity.this, classListModel.getClassList() , currentClassIndex);
			classpopListView.setAdapter(classpopAdapter);
			classpopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					class_img.setBackgroundResource(R.drawable.group_ico_more_white);
					classesIsShowing = false;
					// Picking the class already shown only closes the list, with no fragment
					// rebuild.
					if(currentClassIndex == position){
						classSelectionWindow.dismiss();
					}else{
						currentClassIndex = position;
						class_name.setText(classListModel.getClassList().get(currentClassIndex).getClassName());
						classSelectionWindow.dismiss();
						// The adapter is told the new position so that the list marks the chosen
						// class next time it opens.
						classpopAdapter.setCurrentPosition(position);
						LogUtil.debug(TAG, "class_id: " + classId + ", homeworkId: " + homeworkId);
						// change center fragment.
						changeFragment(classListModel.getClassList().get(currentClassIndex).getClassId(), homeworkId);
					}	
				}
			});
		}else{// only one class, just initialize text ,don't show button
			class_name.setText(classListModel.getClassList().get(currentClassIndex).getClassName());
			class_img.setVisibility(View.GONE);
			class_button.setClickable(false);
		}
	}

	/**
	 * A new report fragment replaces whatever the container holds, so only one report is shown
	 * after each switch.
	 */
	private void changeFragment(String classId, String workId) {
		fragment = HomeworkCardReportFragment.newInstance(classId, workId, "");
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Flips the arrow icon and flag, then always anchors the popup below the back view; this
		// uses classSelectionWindow and classOutside, which exist only when initClassSelectionView
		// built the popup.
		case R.id.class_button:
			// Change image when clicking button
			if(!classesIsShowing){
				class_img.setBackgroundResource(R.drawable.group_ico_packup_white);
				classesIsShowing = true;
			}
			else{
				class_img.setBackgroundResource(R.drawable.group_ico_more_white);
				classSelectionWindow.dismiss();
				classesIsShowing = false;
			}
			classOutside.setVisibility(View.VISIBLE);
			View backView = findViewById(R.id.back);
			classSelectionWindow.showAsDropDown(backView, 0, 0);
			break;

		// A tap on the area outside the list hides that area and closes the popup, resetting the
		// icon state.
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
}
