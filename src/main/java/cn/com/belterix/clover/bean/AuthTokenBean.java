/*
 * Holds the result of a third-party authorization as a Serializable bean: tokens, expiry, app key,
 * school user id, and the class and child lists. Most members are plain accessors. getOpenId
 * consults the global AppContext for the current parent and child selection, and getClazzesJson
 * serializes the class list with Gson.
 */
package cn.com.belterix.clover.bean;

import cn.com.belterix.clover.AppContext;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AuthTokenBean implements Serializable {

	private String access_Token;
	private String openId;
	private boolean success;
	private List<ClassThirdModel> classes;
	private List<ChildThirdBean> childOpenInfo;
	private String appkey;
	private String schoolUserId;
	private String rest_Token;
	private long expires_in;


	public String getAccess_Token() {
		return access_Token;
	}

	public void setAccess_Token(String access_Token) {
		this.access_Token = access_Token;
	}

	/**
	 * For a parent account with a selected child, this getter returns the child's openId; the
	 * stored openId stays the account's own, and is returned again once no child is selected.
	 */
	public String getOpenId() {
	    // Both conditions are read again on every call, so the returned id follows the current
	    // child selection without this bean being reset.
	    if(AppContext.getInstance().getHost().isParent()&&AppContext.getInstance().getCurrentChild()!=null){
	        return AppContext.getInstance().getCurrentChild().getOpenId();
	    }
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<ClassThirdModel> getClasses() {
		return classes;
	}

	public void setClasses(List<ClassThirdModel> classes) {
		this.classes = classes;
	}

	public List<ChildThirdBean> getChildOpenInfo() {
		return childOpenInfo;
	}

	public void setChildOpenInfo(List<ChildThirdBean> childOpenInfo) {
		this.childOpenInfo = childOpenInfo;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	/**
	 * Returns the class list as a JSON array string, or null when no list was set; an empty list
	 * yields "[]".
	 */
	public String getClazzesJson(){
		if(classes == null){
			return null;
		}
		return new Gson().toJson(classes);
	}

	public String getSchoolUserId() {
		return schoolUserId;
	}

	public void setSchoolUserId(String schoolUserId) {
		this.schoolUserId = schoolUserId;
	}

	public String getRest_Token() {
		return rest_Token;
	}

	public void setRest_Token(String rest_Token) {
		this.rest_Token = rest_Token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
