/*
 * Sets a creator-source label on a TextView from an app id, or from a numeric type when the id is
 * blank. Two fixed app ids map straight to label resources. Any other non-blank id is looked up in
 * the application's app-source map and shown through the app_from format with its short name. The
 * view is hidden instead when that id is unknown or its short name is blank.
 */
package com.iflytek;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.util.HashMap;

public class JXTUIhelper {

	/**
	 * The fixed ids are checked first, then any non-blank id, and fromType only when appId is
	 * blank. The method only hides the view and never makes it visible, so a reused TextView that
	 * was hidden earlier stays hidden.
	 */
	public static void setAppFromName(Context context, TextView tv_creatorFrom, int fromType, String appId) {
		if ("b2f6508fd1b1a010".equals(appId)) {
    		tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_anroid));
    	} else if ("a08d488308dc85e7".equals(appId)) {
    		tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_iOS));
    	} else if(StringUtils.isNotBlank(appId)){
    		HashMap<String, AppSourceModel> source = EClassApplication.getApplication().getAppSourceMap();
    		if (source.containsKey(appId)) {
    			AppSourceModel appSource = source.get(appId);
    			String appShortName = appSource.getShortName();
    			if (StringUtils.isNotBlank(appShortName)) {
    				String content = context.getResources().getString(R.string.app_from,appShortName);
    				tv_creatorFrom.setText(content);
    			} else {
    				tv_creatorFrom.setVisibility(View.GONE);
    			}
    		} else {
				tv_creatorFrom.setVisibility(View.GONE);
			}
    	} else {
    		// fromType 0 hides the view and 1 to 5 each set a label. Any other value leaves the
    		// text and visibility unchanged.
    		switch (fromType) {
    		case 0:
    			tv_creatorFrom.setVisibility(View.GONE);
    			break;
    		case 1:
    			tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_anroid));
    			break;
    		case 2:
    			tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_iOS));
    			break;
    		case 3:
    			tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_pc));
    			break;
    		case 4:
    			tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_jsj));
    			break;
    		case 5:
    			tv_creatorFrom.setText(context.getResources().getString(R.string.group_app_from_cyyun));
    			break;
    		default:
    			break;
    		}
		}
	}

}
