/*
 * Holds the current account's auth token and server hosts. It stores them in shared preferences
 * under keys scoped to the current host id, and expands them into ready-made URL strings through
 * formatted string resources. The singleton loads the stored values when it is built.
 * putAuthConfig saves new values and rebuilds the public fields, which callers read directly.
 */
package cn.com.belterix.account;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.SharedPreferenceUtils;

public class AccountConfig {
	
	/**
	 * Preference key prefixes; generateKey appends the host id so each host keeps its own token
	 * and hosts.
	 */
	private static final String KEY_AUTH_TOKEN = "auth_token_";
	public static final String KEY_SCHOOL_HOST = "school_host_";
	public static final String KEY_DISTRICT_HOST = "district_host_";
	
	/**
	 * Built when the class is first used, so AppContext and its current host must already be
	 * available at that point.
	 */
	public static AccountConfig INSTANCE = new AccountConfig();
	private SharedPreferenceUtils prefer;
	private AppContext context;
	private AccountConfig() {
		prefer = AppContext.getSharedPreferenceUtils();
		context = AppContext.getInstance();
		init();
	}
	
	/**
	 * Scopes a key to the current host, e.g. auth_token_ with a host id of 3 gives auth_token_3;
	 * the id is read on every call, so keys follow a host switch.
	 */
	private String generateKey(String name){
		return name + AppContext.getInstance().getHost().getId();
	}
	
	/**
	 * Reads a host-scoped stored value for any of the public key prefixes.
	 */
	public String getBaseString(String key) {
		key = generateKey(key);
		return prefer.getString(key);
	}

	/**
	 * Restores the last saved token and hosts for the current host during construction.
	 */
	private void init(){
		String auth_token = prefer.getString(generateKey(KEY_AUTH_TOKEN));
		String school_host = prefer.getString(generateKey(KEY_SCHOOL_HOST));
		String district_host = prefer.getString(generateKey(KEY_DISTRICT_HOST));
		
		init(auth_token, school_host, district_host);
	}
	
	/**
	 * Rebuilds the public fields from raw values. h5Host, baseSchoolHost and baseDistrictHost are
	 * always overwritten, and baseSchoolHost gets the http scheme prefixed. For empty inputs the
	 * guarded branches are skipped, so earlier derived fields keep their old values.
	 */
	public void init(String auth_token, String school_host, String district_host){
		h5Host = school_host;
		baseSchoolHost = "http://"+school_host;
		baseDistrictHost = district_host;
		// The district document hosts are formatted from district_host, but they are only set when
		// school_host is non-empty.
		if(!TextUtils.isEmpty(school_host)){
			schoolHost = context.getString(R.string.schoolHost,school_host);
			schoolJwHost = context.getString(R.string.schoolJwHost,school_host);
			schoolXkHost = context.getString(R.string.schoolXkHost,school_host);
			districtDocumentHost = context.getString(R.string.districtDocumentHost,district_host);
			districtDocumentHostNew = context.getString(R.string.districtDocumentHostNew,district_host);
			kqHost = context.getString(R.string.kqHost,school_host);
			xbzyHost = context.getString(R.string.xbzyHost,school_host);
		}
		
		if(!TextUtils.isEmpty(district_host)){
			districtHost = context.getString(R.string.districtHost,district_host);
		}
		
		// The formatted token is also copied into Constants.leXueToken for code that reads it
		// there.
		if(!TextUtils.isEmpty(auth_token)){
			h5Token = auth_token;
			authToken = context.getString(R.string.token,auth_token);
			Constants.leXueToken = authToken;
		}
	}
	
	public void putAuthConfig(String auth_token, String school_host, String district_host){
		// A null token leaves both stored and in-memory values untouched. An empty token is stored
		// but does not replace the token fields.
		if(auth_token == null)return;
		prefer.put(generateKey(KEY_AUTH_TOKEN), auth_token);
		prefer.put(generateKey(KEY_SCHOOL_HOST), school_host);
		prefer.put(generateKey(KEY_DISTRICT_HOST), district_host);
		
		init(auth_token, school_host, district_host);
	}
	
	
	
	/**
	 * Derived values start empty and stay empty until init receives a non-empty source value.
	 */
	public String h5Host = "";
	public String schoolHost = "";
	public String districtHost = "";
	public String authToken = "";
	
	public String schoolJwHost = "";
	public String schoolXkHost = "";
	
	public String districtDocumentHost = "";
	public String districtDocumentHostNew = "";
	
	public String kqHost = "";
	
	public String xbzyHost = "";
	
	
	
	
	
	public String baseSchoolHost;
	public String baseDistrictHost;
	
	
	public String h5Token;
}
