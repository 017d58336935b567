/*
 * Handles the login side of the app: it copies login results into the application's global fields,
 * saves the account, and saves per-user JSON for classes, addons and the SMS flag. Later it
 * rebuilds those globals from storage for an offline login. Online, initEClassDatas drives the
 * flow: it sets the globals, saves the account, then saves the class data under the school user
 * id. Offline, loginOffline calls initGlobalVariablesFromDb, which reads the same three JSON
 * entries back by the stored user id and turns them into objects with Gson. The login is accepted
 * only if a user id and at least one class were restored.
 */
package com.iflytek.eclass.controllers;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.cache.SettingsManager;
import com.iflytek.eclass.cache.UserInfoManager;
import com.iflytek.eclass.db.UserInfo;
import com.iflytek.eclass.models.AddonModel;
import com.iflytek.eclass.models.AuthInfoModel;
import com.iflytek.eclass.models.LoginResultModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.tools.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

	public static final String TAG = "LoginController";

	private HttpUtils httpUtils;
	private Context mContext ;
	
	/**
	 * Gets the shared HTTP helper from the bean factory; the context is kept for the statistics
	 * call in loginOffline.
	 */
	public LoginController(Context ctx) {
		this.mContext = ctx ;
		if(httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils") ;
		}
	}

	/**
	 * Saves the login's class data under the school user id, in the three entries
	 * initGlobalVariablesFromDb reads back. The class JSON is saved only when the list is
	 * non-empty, a one-element addon array only for students with classes, and an auth-info entry
	 * that always turns SMS on.
	 */
	public void saveClazzsInfo(AuthTokenBean authTokenBean, ContactDTO user) {
		List<ClassThirdModel> classes = authTokenBean.getClasses() ;
		String schoolUserId = authTokenBean.getSchoolUserId() ;
		if (!CollectionUtils.isEmpty(classes)){
		    ClazzsInfoManager.saveData("type_clazzs", schoolUserId
	                , authTokenBean.getClazzesJson());//json字符串
		}
		if ("student".equals(user.getRole()) && !CollectionUtils.isEmpty(classes)){//学生
				// Builds the addon JSON by hand from the first class only; names go through
				// JSONObject.quote for escaping while the user id is appended as is. Example:
				// class "Class 1", id 42, name "Tom" gives [{ "className": "Class 1", "userId":
				// 42, "userName": "Tom" }].
				StringBuilder addonJson = new StringBuilder("[{ \"className\": ");
				addonJson.append(JSONObject.quote(classes.get(0).getClassName())).append(", \"userId\": ").append(schoolUserId);
				addonJson.append(", \"userName\": ").append(JSONObject.quote(user.getName())).append(" }]");
				ClazzsInfoManager.saveData("type_addons", schoolUserId, addonJson.toString());//json字符串
		}
		ClazzsInfoManager.saveData("type_auth_info", schoolUserId
                , "{ \"sms\": true}");
	}
	
	/**
	 * 保存班级，家长信息
	 * @param accessToken
	 * @param json 要解析的json数据
	 * @throws JSONException
	 */
	public void saveClazzsInfo(String accessToken, String json) throws JSONException {
		// This variant keys by the access token rather than a user id and throws JSONException if
		// the text is not a JSON object. Each section is saved only when present with the expected
		// JSON type, so a missing key skips that saveData call.
		JSONObject o = new JSONObject(json);
		JSONArray clazzsArray = o.optJSONArray("classes");
		if (clazzsArray != null) {
			ClazzsInfoManager.saveData("type_clazzs", accessToken, clazzsArray.toString());
		}
		JSONArray addonArray = o.optJSONArray("addon");
		if (addonArray != null) {
			ClazzsInfoManager.saveData("type_addons", accessToken, addonArray.toString());
		}
		JSONObject authInfoObject = o.optJSONObject("authInfo");
		if (authInfoObject != null) {
			ClazzsInfoManager.saveData("type_auth_info", accessToken, authInfoObject.toString());
		}
	}
	
	/**
	 * 设置全局变量：当前用户，用户班级列表、用户权限列表
	 * @param loginResultModel
	 */
	public void setGlobalVariables(LoginResultModel loginResultModel) {
		//设置用户信息
		EClassApplication.getApplication().setCurrentUser(loginResultModel.getUser());
		//设置用户相关班级
		EClassApplication.getApplication().setClassList(loginResultModel.getClasses());
		//设置用户权限
		EClassApplication.getApplication().setAddonList(loginResultModel.getAddon());
		EClassApplication.getApplication().setAuthInfoSms(loginResultModel.getAuthInfo().isSms());
		//设置用户登录状态
		EClassApplication.getApplication().setOfflineLoginFlag(false);
	}
	
	/**
	 * 设置全局变量
	 * @param user 联系人
	 * @param userModel 当前用户信息
	 * @param authTokenBean
	 */
	public void setGlobalVariables(ContactDTO user, UserModel userModel,AuthTokenBean authTokenBean) {
		// Builds one class entry and one addon entry per class from the token, so both lists have
		// the same length and order; an empty class list leaves both empty. SMS is always turned
		// on here, matching the auth-info entry saveClazzsInfo saves.
		List<UserClazzModel> userClazzList = new ArrayList<UserClazzModel>() ;
		List<AddonModel> addonList = new ArrayList<AddonModel>() ;
		for(ClassThirdModel classBean : authTokenBean.getClasses()) {
			UserClazzModel clazzModel = new UserClazzModel() ;
			clazzModel.setClassName(classBean.getClassName());
			clazzModel.setYear(classBean.getYear());
			clazzModel.setClassId(classBean.getClassId());
			userClazzList.add(clazzModel) ;
			
			AddonModel addonModel = new AddonModel() ;
			addonModel.setClassName(classBean.getClassName());
			addonModel.setUserId(authTokenBean.getSchoolUserId()) ;
			addonModel.setUserName(user.getName());
			addonList.add(addonModel) ;
		}	
		
		//设置用户信息
		EClassApplication.getApplication().setCurrentUser(userModel);
		//设置用户相关班级
		EClassApplication.getApplication().setClassList(userClazzList);
		//设置用户权限
		EClassApplication.getApplication().setAddonList(addonList);
		EClassApplication.getApplication().setAuthInfoSms(true);
		//设置用户登录状态
		EClassApplication.getApplication().setOfflineLoginFlag(false);
	}
	
	/**
	 * 保存登录账号信息，密码，自动登录
	 * @param userModel 当前用户
	 * @param account 当前用户账号 
	 * @param password 当前用户密码
	 * @param isAutoLogin 是否自动登录
	 */
	public void saveLoginAccountData(UserModel userModel, String account,String password, boolean isRememberPassword, boolean isAutoLogin) {
		//设置自动登录
		SettingsManager.setAutoLogin(true);
		//设置最后登录账号
		SettingsManager.setLatestLoginAccount(account);
		//保存登录用户信息
		UserInfoManager.saveUserInfo(new UserInfo(account, password,userModel,isRememberPassword,isAutoLogin));
	}
	
	/**
	 * 保存登录账号信息，密码，自动登录
	 * @param userInfo
	 * @param account
	 * @param password
	 */
	public void saveLoginAccountData(UserInfo userInfo, String account,String password) {
		//设置自动登录
		SettingsManager.setAutoLogin(true);
		//设置最后登录账号
		SettingsManager.setLatestLoginAccount(account);
		//保存登录用户信息
		UserInfoManager.saveUserInfo(userInfo);
	}
	
	/**
	 * 初始化整个课堂的数据
	 * @param user
	 * @param authTokenBean
	 * @param account
	 * @param password
	 */
	public void initEClassDatas(ContactDTO user , AuthTokenBean authTokenBean,String account,String password) {
		// The user id chosen below is the key that offline restores look up later. It must be set
		// before setGlobalVariables and saveLoginAccountData read this UserInfo.
		UserInfo userInfo = new UserInfo(account, password, user);
		
		/** 如果是家长角色登录，获取当前选中的孩子 */
		ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
		// For a parent host with a selected child the stored user id becomes the child's school
		// user id; otherwise it is the token's own school user id.
		if (AppContext.getInstance().getHost().isParent() && currentChild != null) {
			/** 设置userID为当前选中孩子的schoolUserId */
			userInfo.setUserId(AppContext.getInstance().getCurrentChild().getSchoolUserId());
		} else {
			/** 设置userID为当前登录用户的schoolUserId */
			userInfo.setUserId(authTokenBean.getSchoolUserId());
		}
		/** 设置各种全局变量 */
		setGlobalVariables(user, userInfo.getUserModel(),authTokenBean);
		/** 持久化用户的账号密码和userId等信息 */
		saveLoginAccountData(userInfo, account, password);
		/** 持久化所有关于班级、学生信息 */
		saveClazzsInfo(authTokenBean,user);
		/** 家长角色切换到当前选中的孩子 */
		if ("parent".equals(user.getRole()) && currentChild != null) {
			// The app switches to the selected child only when the role string is exactly
			// "parent", and only after the globals and storage are written. The user id choice
			// above uses the host's isParent flag instead.
			EClassApplication.getApplication().switchChildUser(currentChild);
		}
	}
	
	/**
	 * 从本地持久化数据恢复当前用户、班级、权限等全局变量
	 */
	public static void initGlobalVariablesFromDb(String account) {
		/** 获取持久化用户信息表 */
		UserInfo userInfo=UserInfoManager.getUserInfoByAccount(TextUtils.isEmpty(account)? SettingsManager.getLatestLoginAccount():account);
		// An empty account falls back to the last account that logged in; with no stored record
		// the globals stay as they were.
		if (userInfo == null) {
			return;
		}
		/** 当前用户，反序列化后获得离线前最后一次存储的UserModel信息 */
		UserModel userModel = userInfo.getUserModel() ;
		EClassApplication.getApplication().setCurrentUser(userModel);
		/** 班级信息，反序列化后获得离线前最后一次存储的clazzesInfo信息 */
		String clazzesInfoJson = ClazzsInfoManager.getData("type_clazzs",userInfo.getUserId());
		/** 加载必要权限信息 */
		String addonsInfoJson = ClazzsInfoManager.getData("type_addons",userInfo.getUserId());
		/** 加载是否启用短信功能 */
		String authInfoJson = ClazzsInfoManager.getData("type_auth_info",userInfo.getUserId());
		/** 加载教师所有带班科目 */
		String subjectJson = ClazzsInfoManager.getData("type_subject",userInfo.getUserId());
		LogUtil.debug(TAG, "initGlobalVariables", "clazzs: " + clazzesInfoJson);
		LogUtil.debug(TAG, "initGlobalVariables", "addons: " + addonsInfoJson);
		LogUtil.debug(TAG, "initGlobalVariables", "authInfo: " + authInfoJson);
		LogUtil.debug(TAG, "initGlobalVariables", "subjectJosn: " + subjectJson);
		// Gson returns null for a null string, so a missing entry gives a null list or model. The
		// checks below skip those, keeping any earlier global value.
		Gson clazzGson = new Gson() ;
		Gson addonGson = new Gson() ;
		Gson authInfoGson = new Gson() ;
		Type clazzsType = new TypeToken<ArrayList<UserClazzModel>>(){}.getType();
		Type addonsType = new TypeToken<ArrayList<AddonModel>>(){}.getType();
		Type authInfoType = new TypeToken<AuthInfoModel>() {}.getType();
		// All three parses run before any global is set, so malformed JSON in any of them skips
		// every setting below; the exception is only printed and logged.
		try {
			/** 将班级信息JSON字符串反序列化成对应的bean对象 */
			List<UserClazzModel> userClazzModelsList = clazzGson.fromJson(clazzesInfoJson, clazzsType);
			List<AddonModel> addonModelsList = addonGson.fromJson(addonsInfoJson, addonsType) ;
			AuthInfoModel authInfoModel = authInfoGson.fromJson(authInfoJson, authInfoType);
			if(!Util.isEmptyList(userClazzModelsList)) {
			    /** 将班级信息设为全局变量 */
				EClassApplication.getApplication().setClassList(userClazzModelsList) ;
			}
			/** 将必要权限设为全局变量 */
			if(!Util.isEmptyList(addonModelsList)) {
				EClassApplication.getApplication().setAddonList(addonModelsList) ;
			}
			/** 设置是否启用短信功能 */
			if (authInfoModel != null) {
				EClassApplication.getApplication().setAuthInfoSms(authInfoModel.isSms());
			}
			// Teacher subjects reuse the class-list type and replace the subject list only when
			// the parsed list is non-empty.
			if (StringUtils.isNotBlank(subjectJson)) {
				/** 将教师所有带班科目设为全局变量 */
				userClazzModelsList = clazzGson.fromJson(subjectJson, clazzsType);
				if (!Util.isEmptyList(userClazzModelsList)) {
					EClassApplication.getApplication().setUserSubjectList(userClazzModelsList);
				}
			}
			/** 判断当前角色是不是家长 */
			if (AppContext.getInstance().getHost().isParent()) {
				/** 获取最近一个选中的孩子 */
				ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
				// A parent host with a remembered child is switched to that child, as
				// initEClassDatas does after an online login.
				if(currentChild!=null){
	                /** 设置当前孩子信息 */
	                EClassApplication.getApplication().switchChildUser(currentChild);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			LogUtil.error(TAG,"initGlobalVariablesFromDb exception: " + e.getMessage());
		}
	}

	/**
	 * 离线登录
	 * @param account 最后一次保存的账号
	 * @return
	 */
	public boolean loginOffline(String account) {
		/** 初始化全局数据，通过account查询保存到全局变量中 */
		initGlobalVariablesFromDb(account);
		// Success is judged from the globals just restored. An empty user id or empty class list
		// fails without setting the offline flag; otherwise the flag is set and the user id is
		// registered with the statistics collector.
		final String userId = EClassApplication.getApplication().getCurrentUser().getUserId() ;
		final List<UserClazzModel> clazzesList = EClassApplication.getApplication().getClassList();
		/** 离线数据中用户信息为空或者班级信息为空,则离线登录失败 */
		if (TextUtils.isEmpty(userId) || Util.isEmptyList(clazzesList)) {
			return false ;
		}		
		/** 设置离线登录成功 */
		EClassApplication.getApplication().setOfflineLoginFlag(true) ;
		//统计分析
		FlowerCollector.setUserID(mContext,userId);
		return true;
	}
}
