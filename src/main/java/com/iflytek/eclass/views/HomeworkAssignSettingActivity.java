/*
 * Screen where a teacher turns on or off whether chosen students may post homework on their behalf
 * for the current class and subject, and saves that choice. Every handler reads and updates shared
 * state held in the MyData instance: the current class, subject, student selection and connection
 * data. getConnectData loads the class contacts, keeps only non-teacher members, stores them in
 * mydata and then asks the server which students are already authorised; that reply sets the
 * switch. Choosing a class or students goes through startActivityForResult, with input passed
 * through TransDataManager. Saving uploads id lists, and after a successful upload the screen
 * locks its controls and finishes a second later.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.SlipButton;

import com.iflytek.eclass.homework.ReceiverGetter;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.HanZiParser;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.views.trendviews.HWAssignSelectClassActivity;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.TransDataManager;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkAssignSettingActivity extends InsideActivity {
	/**
	 * Created in onCreate before initUI, because initUI ends with changeSwitcher, which already
	 * reads student names from it.
	 */
	private MyData mydata;
	/**
	 * Only one loading dialog is tracked; showLoadingDialog cancels the previous one before it
	 * creates another.
	 */
	private LoadingDialog mLoadingDialog;
	EClassApplication app;
	
	@Bind(R.id.header_back)
	RotateImageView header_back;
	@Bind(R.id.header_operate)
	TextView header_operate;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.layout_choose_class)
	RelativeLayout layout_choose_class;
	@Bind(R.id.tv_class)
	TextView tv_class;
	@Bind(R.id.btn_authorization)
	SlipButton btn_authorization;
	@Bind(R.id.layout_choose_student)
	LinearLayout layout_choose_student;
	@Bind(R.id.long_line)
	View long_line;
	@Bind(R.id.tv_students)
	TextView tv_students;
	@Bind(R.id.tv_tip)
	TextView tv_tip;
	@Bind(R.id.arrow_class)
	ImageView arrow_class;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_assign_setting);
		app      = (EClassApplication) getApplication();
		mydata = new MyData(this);
		initUI();
		mydata.init();
	}
	



	/**
	 * A back key press on ACTION_DOWN is consumed and routed to goBack; any other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goBack() {
		finish();
	}
	

	
	

	/**
	 * Asks the server for the students already authorised in this class and subject. When code is
	 * 0 and data is a JSON array, its strings go to mydata under classId, and the switch turns on
	 * only if mydata then reports a selected user. A non-zero code, bad JSON or a network failure
	 * shows a toast, forces the switch off and hides the dialog.
	 */
	void getAssignedStudentData(final String classId, String subjectId){
		showLoadingDialog();
		DataProvider.teacherQueryHWAssignedStudent(app, this, "老师获取被授权代发作业的学生列表", classId, subjectId, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				handleFail();
			}
			private void handleFail(){
				ToastUtil.showNoticeToast(app, "查询数据失败");
				changeSwitcher(false);
				hideLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					
					JSONObject json = new JSONObject(responseString);
					int code = json.getInt("code");
					if(code==0){
						// If data is missing or is not an array, the switch keeps its current
						// state and only the dialog is hidden.
						Object datas = json.opt("data");
						if(datas!=null&&datas instanceof JSONArray){
							JSONArray arrData = (JSONArray)datas;
							List<String> list = new ArrayList<String>();
							for(int i=0;i<arrData.length();i++){
								list.add((String)arrData.get(i));
							}
							mydata.onGetAssignedData(classId, list);
							
							if(mydata.hasUserSelected()){
								changeSwitcher(true);
							}else{
								changeSwitcher(false);
							}
						}
						hideLoadingDialog();
					}else{
						handleFail();
					}
				} catch (JSONException e) {
					handleFail();
				}
				
			}
		});
	}
	
	
	
	/**
	 * Cancelling any dialog that is still open stops overlapping requests from stacking dialogs;
	 * for example, the two uploads on save each call this.
	 */
	private void showLoadingDialog() {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(this, "加载中");
		mLoadingDialog.show();
	}
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			DialogUtil.cancelDialog(mLoadingDialog);
		}
	}
	

	/**
	 * Fetches receiver lists through ReceiverGetter, which shows the loading dialog on start. On
	 * success, each class's connectors are filtered and given full pinyin names. The list is then
	 * stored whenever it is non-empty, even if success is false; only a null or empty list shows
	 * the failure toast and disables the switch.
	 */
	void getConnectData(){
		
		
		ReceiverGetter.getReceiverList(new ReceiverGetter.GetListener() {
			
			@Override
			public void onStart() {
				showLoadingDialog();
			}
			
			@Override
			public void onCompleted(boolean success, final List<ClazzConnectModel> modelList,
					String message) {
				hideLoadingDialog();
				if(success){
					if(modelList!=null&&modelList.size()>0){
						for(ClazzConnectModel ccm : modelList){
							List<UserModel> connectorList = ccm.getConnector();
							if(connectorList!=null&&connectorList.size()>0){
								// keep only non-teacher connectors, with their full pinyin names
								ArrayList<UserModel> list = new ArrayList<UserModel>();
								HanZiParser parser = new HanZiParser();
								for(UserModel um : connectorList){
									String roleName = um.getRoleName();
									// A connector with a null or empty role is dropped as well,
									// not only one whose role is teacher.
									if(roleName!=null&&!"".equals(roleName)&&!"teacher".equals(roleName)){
										String pinyin = parser.getSelling(um.getUserName());
										um.setNameQuanPin(pinyin);
										list.add(um);
									}
								}
								ccm.setConnector(list);
							}
						}
					}
					
				}
				if(modelList!=null&&modelList.size()>0){
					mydata.setConnectData(modelList);
					// The query runs only after the connect data is stored, so it reads the
					// current class and subject from that updated state.
					getAssignedStudentData(mydata.getCurClassId(), mydata.getCurSubjectId());
				}else{
					ToastUtil.showNoticeToast(app, "查询数据失败");
					changeSwitcher(false);
					// With no class data the toggle is disabled, so it cannot be switched on.
					btn_authorization.setEnabled(false);
				}
			}
		});
	}
	
	
	private void initUI() {

		header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		header_operate.setVisibility(View.VISIBLE);
		header_operate.setText("保存");
		// When the switch is on, at least one student name is required, and then two uploads are
		// sent: flag 1 with getCurStudentIds(1) and flag 0 with getCurStudentIds(-1). When the
		// switch is off, a single flag-0 upload sends getCurStudentIds(0).
		header_operate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn_authorization.getCheck()){
					String names = mydata.getCurStudentNames();
					if(names==null||"".equals(names)){
						ToastUtil.showNoticeToast(HomeworkAssignSettingActivity.this, "请至少选择一个学生");
						return;
					}
					uploadAssignedStudentData(1, mydata.getCurStudentIds(1));
					// Both requests are issued back to back without waiting for each other, and
					// the second one's loading dialog replaces the first.
					uploadAssignedStudentData(0, mydata.getCurStudentIds(-1));
				}else{
					uploadAssignedStudentData(0, mydata.getCurStudentIds(0));
				}
			}
		});
		layout_choose_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择班级
				Intent intent = new Intent(
						HomeworkAssignSettingActivity.this,
						HWAssignSelectClassActivity.class);
						// The class list travels through TransDataManager, not intent extras; the
						// result is handled in onActivityResult under REQUEST_CODE_SELECT_CLASS.
						TransDataManager.getInstance().store(TransDataManager.MyKey.HWAssign_CLASS_FOR_SELECT,
								mydata.getClassListFromLogin());
						startActivityForResult(intent, mydata.REQUEST_CODE_SELECT_CLASS);
			}
		});

		headerTitle.setText(getResources().getText(R.string.action_settings));
		tv_class.setText("");
		layout_choose_student.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goChooseStudents();
			}
		});
		
		// Any drag of the switch goes through changeSwitcher, so the tip text and visible rows
		// always follow the new state.
		btn_authorization.setOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				changeSwitcher(CheckState);
			}
		});
		changeSwitcher(false);
	}
	
	/**
	 * Sets the toggle and refreshes the student names on every call. On shows the student row and
	 * hides the full-width divider; off does the reverse, and each state has its own tip.
	 */
	private void changeSwitcher(boolean on){
		btn_authorization.setCheck(on);
		tv_students.setText(mydata.getCurStudentNames());
		if(on){
			tv_tip.setText("当前可由指定学生帮助您发作业");
			long_line.setVisibility(View.GONE);
			layout_choose_student.setVisibility(View.VISIBLE);
		}else{
			tv_tip.setText("打开后，学生将可以帮您发作业");
			long_line.setVisibility(View.VISIBLE);
			layout_choose_student.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Passes the current class's connect model and the subject id to HomeworkReceiverView through
	 * TransDataManager. The boolean extra tells that screen it was opened from here.
	 */
	private void goChooseStudents(){
		TransDataManager.getInstance().store(TransDataManager.MyKey.STUDENTS_CHOSEN_FOR_ASSIGN_HW,
				mydata.getClazzConnectModel(mydata.getCurClassId()));
		TransDataManager.getInstance().store(TransDataManager.MyKey.SUBJECTID_CHOSEN_FOR_ASSIGN_HW,
				mydata.getCurSubjectId());
		Intent intent = new Intent(this,HomeworkReceiverView.class);
		intent.putExtra("key_show_from_hw_assign_setting", true);
		startActivityForResult(intent, mydata.REQUEST_CODE_SELECT_STUDENT);
	}

	/**
	 * Only RESULT_OK applies a class or student choice. A cancelled student picker is reported to
	 * mydata. Every other combination goes to super alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == mydata.REQUEST_CODE_SELECT_CLASS) {
					changeClass();
			}else if(requestCode == mydata.REQUEST_CODE_SELECT_STUDENT){
				changeSelectedUser();
			}
		}else if(resultCode == RESULT_CANCELED){
			if(requestCode == mydata.REQUEST_CODE_SELECT_STUDENT){
				//手动取消
				mydata.onCancelSelectUser();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The switch is reset to off before querying the new class. resetSelectedUser runs after the
	 * request has been issued, and the reply handler later calls onGetAssignedData and
	 * hasUserSelected.
	 */
	private void changeClass(){
		tv_class.setText(mydata.getCurClassName());
		changeSwitcher(false);
		getAssignedStudentData(mydata.getCurClassId(), mydata.getCurSubjectId());
		mydata.resetSelectedUser();
	}
	
	/**
	 * Saves the picker's choice into mydata for the current class, then shows the updated names.
	 */
	private void changeSelectedUser(){
		mydata.storeSelectedUserOfCurClass();
		tv_students.setText(mydata.getCurStudentNames());
	}
	
	
	/**
	 * Sends the id list with optFlg for the current class and subject. Success needs both code 0
	 * and data true; anything else, including a missing data key, which makes getBoolean throw
	 * JSONException, shows the failure toast.
	 */
	private void uploadAssignedStudentData(int optFlg,String list){
		showLoadingDialog();
		DataProvider.teacherSetHWAssignedStudent(app, this, "老师设置被授权代发作业的学生列表", 
				mydata.getCurClassId(), mydata.getCurSubjectId(), list,optFlg, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable error) {
						handleFail();
					}
					private void handleFail(){
						ToastUtil.showNoticeToast(app, "设置失败");
						hideLoadingDialog();
					}
					private void handleSuccess(){
						hideLoadingDialog();
						ToastUtil.showNoticeToast(app, "设置成功");
						final long delayMills =1000;
						// All inputs are disabled so nothing can be changed or saved again during
						// the one-second wait before finish().
						header_operate.setEnabled(false);
						layout_choose_class.setEnabled(false);
						layout_choose_student.setEnabled(false);
						btn_authorization.setEnabled(false);
						final Handler handler = new Handler(){
							
						};
						Runnable runnable = new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						};
						handler.postDelayed(runnable, delayMills);
					}
					@Override
					public void onSuccess(int statusCode, String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							int code = json.getInt("code");
							boolean data = json.getBoolean("data");
							if(code==0&&data){
								handleSuccess();
							}else{
								handleFail();
							}
						} catch (JSONException e) {
							handleFail();
						}
						
					}
				});
	}

	private void updateClassName() {
		tv_class.setText(mydata.getCurClassName());
	}

	private void clearCacheStatus() {
		mydata.clearCache();
	}

	/**
	 * After the activity is torn down, mydata's cached state is cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearCacheStatus();
	}

	/**
	 * With fewer than two classes there is nothing to choose from, so the arrow is hidden, the
	 * class name is aligned to the parent's right edge in the arrow's place, and the row is
	 * disabled. For example, one class hides the arrow, while two or more leave the row unchanged.
	 * The class name is refreshed in every case.
	 */
	public void onLoadClassData() {
		int classNum =mydata.getClassNum();
		if (classNum < 2) {
			arrow_class.setVisibility(View.GONE);
			RelativeLayout.LayoutParams stu_prm = (RelativeLayout.LayoutParams) tv_class.getLayoutParams();  
			stu_prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
			tv_class.setLayoutParams(stu_prm);
			layout_choose_class.setEnabled(false);
		}
		updateClassName();

	}

}
