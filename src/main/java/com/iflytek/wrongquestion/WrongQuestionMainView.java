/*
 * Implements the wrong-question entry screen, with separate behaviour for teachers and for
 * students or parents. onCreate reads the user's role. If the first entry of the application's
 * subject list lacks a class ID or phase, it fetches the list from the server. Otherwise it
 * preloads subjects straight away. init then wires the header and entry tiles. Each collection
 * tile checks isNecessaryDataInit on click, so a tap before the data is ready shows a waiting
 * toast instead of opening the next screen.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.wrongquestion.utils.SubjectGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.widget.RotateImageView;

import java.util.ArrayList;

public class WrongQuestionMainView extends InsideActivity{
	
	@Bind(R.id.tv_top_tip) TextView tvTopTip;
	@Bind(R.id.tv_stu) TextView tvStu;
	@Bind(R.id.tv_class) TextView tvClass;
	@Bind(R.id.header_back) RotateImageView headerBack;
	@Bind(R.id.tv_back) TextView tvBack;
	@Bind(R.id.header_title) TextView headerTitle;
	
	@Bind(R.id.rl_takePhoto) RelativeLayout rlTakePhoto;
	@Bind(R.id.ll_classCollection) LinearLayout llClassCollection;
	@Bind(R.id.ll_stuCollection) LinearLayout llStuCollection;
	
	private EClassApplication app;
	private Activity ctx;
	
	private boolean isTeacher = false;
	private boolean isStudent = false;
	LoadingDialog dialogLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_question_main_view);
		app = (EClassApplication)getApplication();
		ctx = this;
		isTeacher = AppContext.getInstance().getHost().isTeacher();
		// Parents take the student path throughout this screen.
		isStudent = AppContext.getInstance().getHost().isStudent() || AppContext.getInstance().getHost().isParent();
		dialogLoading = new LoadingDialog(ctx);
		
		if(!isStudent && !isTeacher){
			// finish() only schedules closing the activity, so the rest of onCreate still runs for
			// a user who has neither role.
			finish();
		}
		if(!isNecessaryDataInit()){//缺少classID或学段，必须重新获取
			initRoleClassInfo();
		}else{
			cacheSubjectList();
		}
		
		init();
	}

	/**
	 * Teachers load subjects by the class ID of the first subject entry, and students by the
	 * school ID of the first class in the auth token. Both calls pass a null callback, and each is
	 * skipped when its source list is empty.
	 */
	private void cacheSubjectList() {
		if(isTeacher) {
			if(!CollectionUtils.isEmpty(app.getUserSubjectList())){
				SubjectGetter.getTeacherSubject(app.getUserSubjectList().get(0).getClassId(), null);
			}
		} else if(isStudent) {
			if( AppContext.getInstance().getAuthToken() != null && !CollectionUtils.isEmpty(AppContext.getInstance().getAuthToken().getClasses())){
				SubjectGetter.getStudentSubject(AppContext.getInstance().getAuthToken().getClasses().get(0).getSchoolId()+"", null);
			}
		}
	}

	private void showLoadingDialog(){
		if(dialogLoading != null)
			dialogLoading.show();
	}
	
	private void hideLoadingDialog(){
		if(dialogLoading != null)
			dialogLoading.hide();
	}
	
	private void init() {

		//头部标题和按钮设置
		headerTitle.setText(R.string.app_wrong);
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The back text view is hidden on this screen, so only the header back icon closes it.
		TextView tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setVisibility(View.GONE);
		tvBack.setText(R.string.widget_apps);

		//老师和学生错题集的入口文案和点击响应设置
		if(isTeacher){
			tvStu.setText(R.string.wq_column_student_wrong_question);
			// For teachers this tile opens the class statistics screen with no extras.
			llStuCollection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isNecessaryDataInit()) {
						Intent intent = new Intent(ctx, ClassStatisticsWrongQuestionView.class);
						startActivity(intent);
					}else {
						showWaitingToast();
					}
				}
			});

		} else if(isStudent){
			tvStu.setText(R.string.wq_column_my_wrong_question);
			// The top tip is hidden for students and parents only.
			tvTopTip.setVisibility(View.GONE);
			llStuCollection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isNecessaryDataInit()) {
						//跳转到学生错题集页面
						String userId = AppContext.getInstance().getAuthToken().getOpenId();
						String classId = app.getUserSubjectList().get(0).getClassId();
						String className = app.getUserSubjectList().get(0).getClassName();
						String phase = app.getUserSubjectList().get(0).getPhase();

						Intent intent = new Intent(ctx, StudentWrongQuestionView.class);
						intent.putExtra("key_user_id", userId);
						intent.putExtra("key_class_id", classId);
						intent.putExtra("key_class_name", className);
						intent.putExtra("key_phase_id", phase);
						intent.putExtra("key_from", 0);
						startActivity(intent);
					}else {
						showWaitingToast();
					}
				}
			});
		}

		//班级错题集入口点击响应设置
		llClassCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isNecessaryDataInit()) {
					Intent intent = new Intent(ctx, ClassWrongQuestionView.class);
					startActivity(intent);
				}else {
					showWaitingToast();
				}
			}
		});

		rlTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taking a photo is not gated by isNecessaryDataInit, so it works before the class
				// data has loaded.
				WrongQuestionHelper.gotoAddQuestionView(ctx,15);
			}
		});
	}

	/**
	 * Only the first entry is checked; it needs a non-empty class ID and phase, and an empty or
	 * missing list returns false.
	 */
	private boolean isNecessaryDataInit(){
		if(CollectionUtils.isEmpty(app.getUserSubjectList())){
			return false;
		}
		UserClazzModel clazzObj = app.getUserSubjectList().get(0);
		if(StringUtils.isEmpty(clazzObj.getClassId())){
			return false;
		}
		if(StringUtils.isEmpty(clazzObj.getPhase())){
			return false;
		}

		return true;
	}
	
	private void showWaitingToast(){
		ToastUtil.showNoticeToast(ctx, "信息获取中，请稍后再试");
	}
	/**
	 * 重新获取班级及学科信息
	 */
	public void initRoleClassInfo() {
		// The loading dialog is shown first, and every path through the callbacks below hides it
		// again.
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
		params.put("roleName", EClassApplication.getApplication().getCurrentUser().getRoleName());
		EClassApplication.getApplication().getClient().post(this, UrlConfig.GET_ROLE_SUBJECT, params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// On failure nothing is stored, so the collection tiles keep showing the waiting
				// toast.
				hideLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					// A JsonSyntaxException is swallowed below, and a null or empty list leaves
					// the application state unchanged.
					ArrayList<UserClazzModel> list = new Gson().fromJson(response, new TypeToken<ArrayList<UserClazzModel>>(){}.getType());
					if(!CollectionUtils.isEmpty(list)){
						// The same parsed list is stored both as the class list and as the subject
						// list.
						EClassApplication.getApplication().setClassList(list);
						EClassApplication.getApplication().setUserSubjectList(list);

						//保存信息到缓存
						String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
						if(StringUtils.isNotBlank(userId)){
							// The raw response is cached under both types only when the user ID is
							// not blank.
							ClazzsInfoManager.saveData("type_clazzs", userId, response) ;
							ClazzsInfoManager.saveData("type_subject", userId, response) ;
						}

					}
				} catch (JsonSyntaxException e1) {
				}

				/** 获取subject*/
				cacheSubjectList();

				hideLoadingDialog();
			}
		});
	}
}
