/*
 * Filters users for a SelectorSearchView search: filter(String) walks each ClazzConnectModel's
 * connector list and keeps every UserModel whose user name, full pinyin or pinyin contains the
 * query, ignoring case.
 */
package com.iflytek.eclass.widget;

import android.text.TextUtils;

import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.UserModel;
import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserModelTextFilter implements SelectorSearchView.TextFilter<UserModel>{
	List<ClazzConnectModel> source ;
	
	public UserModelTextFilter(List<ClazzConnectModel> source){
		// A null source becomes an empty list, so filter can loop without null checks and returns
		// an empty result.
		if(source != null){
			this.source = source;
		}else{
			this.source = new ArrayList<ClazzConnectModel>(0);
		}
	}
	
	@Override
	public List<UserModel> filter(String match) {
		List<UserModel> result = new ArrayList<UserModel>();
		// A user listed under two groups is added twice, once per group.
		for (ClazzConnectModel root : source) {
			if(!CollectionUtils.isEmpty(root.getConnector())){
				for(UserModel child : root.getConnector()){
					if(filter(child, match))
						result.add(child);
				}
			}
		}
		return result;
	}

	private boolean filter(UserModel user, String match){
		// Users without a user name never match, and their pinyin fields are not read.
		if(TextUtils.isEmpty(user.getUserName()))
			return false;
		if(!StringUtils.isEmpty(match))
			match = match.toLowerCase(Locale.ENGLISH);
		// Both sides are lowercased with Locale.ENGLISH so matching does not depend on the device
		// locale; an empty match is contained in every string, so it keeps every named user.
		return user.getUserName().toLowerCase(Locale.ENGLISH).contains(match)
				|| user.getNameQuanPin().toLowerCase(Locale.ENGLISH).contains(match)
				|| user.getNamePinYin().toLowerCase(Locale.ENGLISH).contains(match);
	}
}
