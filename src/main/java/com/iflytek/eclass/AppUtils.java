/*
 * Static helpers for package data, the signed-in user's role and resource lookups. The package
 * helpers go through the PackageManager, either for the calling context's package or, for version
 * code and name, for the fixed AppConfig.PKG_NAME. The role and resource helpers read from the
 * EClassApplication singleton, so that application must be set up before they are used.
 */
package com.iflytek.eclass;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static final String TAG = "AppUtils";

    /**
     * 获取多渠道打包方式的渠道参数
     * 
     * @param context
     * @return 渠道id
     */
    public static String getChannel(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        // Without a PackageManager the method falls through to the empty string, as it does when
        // the lookup throws or the app has no meta-data.
        if(pm != null) {
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(ai != null && ai.metaData != null) {
                Object obj_channel_id = ai.metaData.get("UMENG_CHANNEL");
                // String.valueOf on a null Object gives the text "null", so meta-data without a
                // channel entry returns "null" rather than the empty string.
                return String.valueOf(obj_channel_id);
            }
        }
        return "";
    }

    /**
     * 获取分享的apk
     * 
     * @param context
     * @return
     */
    public static List<ResolveInfo> getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        // The query result replaces the empty list made above; it holds the activities that accept
        // a plain-text ACTION_SEND in the default category.
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }

    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pi.versionName;
            return String.format(context.getResources().getString(R.string.setting_version_name), version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after the lookup or formatting throws; the format string comes back as
        // stored, placeholder and all.
        return context.getString(R.string.setting_version_name);
    }
    
    /**
     *  eclass 版本号
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
    	// Looks up AppConfig.PKG_NAME, not context.getPackageName(), so the result describes that
    	// package even when the caller's package differs, and it throws if that package is not
    	// installed.
    	return context.getPackageManager().getPackageInfo(AppConfig.PKG_NAME, 0).versionCode;
    }	
    
    /**
     * eclass 版本号字符串
     * @param context
     * @return
     * @throws PackageManager.NameNotFoundException
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
    	return context.getPackageManager().getPackageInfo(AppConfig.PKG_NAME, 0).versionName;
    }
    
    /**
     * 是否是教师版本
     * @return
     */
	public static boolean isTeacher(){
		if (EClassApplication.getApplication().getCurrentUser() != null) {
			// TextUtils.equals returns false for a null role name, so only an exact,
			// case-sensitive "teacher" counts.
			if (TextUtils.equals(EClassApplication.getApplication().getCurrentUser().getRoleName(), "teacher")) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isParent(){
		if (EClassApplication.getApplication().getCurrentUser() != null) {
			if (TextUtils.equals(EClassApplication.getApplication().getCurrentUser().getRoleName(), "parent")) {
				return true;
			}
		}
		return false;
	}
    
    
    /**
     * 根据资源得到字符串
     * @param id
     */
    public static String getString(int id) {
        // Uses the application's resources so callers need no Context of their own.
        Resources res = EClassApplication.getApplication().getResources();
        return res.getString(id);
    }
    
    /**
     * 根据资源得到字符串数组
     * @param id
     */
    public static String[] getStringArray(int id) {
        Resources res = EClassApplication.getApplication().getResources();
        return res.getStringArray(id);
    }
    /**
     * 根据资源得到颜色
     * @param id
     */
    public static int getColor(int id) {
        Resources res = EClassApplication.getApplication().getResources();
        return res.getColor(id);
    }
    /**
     * 根据资源得到大小
     * @param id
     */
    public static float getDimension(int id) {
        Resources res = EClassApplication.getApplication().getResources();
        return res.getDimension(id);
    }
    
    /**
     * 根据资源得到图片
     * @param id
     */
    public static Drawable getDrawable(int id) {
        Resources res = EClassApplication.getApplication().getResources();
        return res.getDrawable(id);
    }
    //==============以下是和服务器交互时，api的问题
    /**
	 * 原样返回传入的url
	 * @param url
	 * @return
	 */
	public static String addToken(String url) {
		// Any string, null included, comes back as the same reference.
		return url;
	}
}
