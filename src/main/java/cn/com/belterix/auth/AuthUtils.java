/*
 * Checks a caller's key and, on a match, reads the stored user from a content provider, decrypts
 * its credentials and returns them in a map. Every failed check returns null.
 */
package cn.com.belterix.auth;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.belterix.auth.utils.KeyCipherUtils;
import cn.com.belterix.auth.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class AuthUtils {
	public static final String KEY_USERNAME="key_username";
	public static final String KEY_PASSWORD="key_password";
	public static final String KEY_USER_USERNAME="key_user_username";
	
	private static final String AUTHORITY = "com.belterix.launcher.data";
	private static final Uri USER_URI = Uri.parse("content://"+AUTHORITY+"/user");
	/**
	 * 返回的Map包含KEY_USERNAME、KEY_PASSWORD和KEY_USER_USERNAME(用户姓名),校验失败返回null
	 */
    public static Map<String, String> checkAuthAccount(Context context,String authKey){
        if(TextUtils.isEmpty(authKey)){
            return null;
        }
        // The key must equal MD5.getMD5Str of the fixed AUTH_KEY. Empty keys are rejected before
        // this comparison.
        String md5Key=MD5.getMD5Str(KeyCipherUtils.AUTH_KEY);
        if(!md5Key.equals(authKey)){
            return null;
        }
        Map<String, String> map=new HashMap<String, String>();
        //query user;
        Cursor cursor=context.getContentResolver().query(USER_URI, new String[]{"userId","authkey","username"}, null, null, null);
        long userId=-1;
        String authUser=null;
        String authPassword=null;
        if(cursor!=null){
            if(cursor.getCount()>0&&cursor.moveToFirst()){
                // Each row overwrites these values, so only the last row of the cursor is kept.
                do {
                    userId=cursor.getLong(cursor.getColumnIndex("userId"));
                    authUser=cursor.getString(cursor.getColumnIndex("authkey"));
                    // The "username" column is read into authPassword and later returned under
                    // KEY_USER_USERNAME.
                    authPassword=cursor.getString(cursor.getColumnIndex("username"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // A null cursor, no rows or an empty authkey leaves these defaults in place, so null is
        // returned.
        if(userId<=-1||TextUtils.isEmpty(authUser)){
            return null;
        }
        String ss=KeyCipherUtils.decrypt(authUser);//userkey$$userpassword$$userid
        // The regex escapes each $, so "a$$b$$7" splits into the three parts a, b and 7.
        String[] sss=ss.split("\\$\\$");
        if(sss.length!=3){
            return null;
        }
        // The third part must match the queried userId as text. With userId 7, the example maps a
        // to KEY_USERNAME and b to KEY_PASSWORD.
        if(sss[2].equals(userId+"")){
            map.put(KEY_USERNAME, sss[0]);
            map.put(KEY_PASSWORD, sss[1]);
            map.put(KEY_USER_USERNAME, authPassword);
            return map;
        }
        return null;
    }
}
