/*
 * Looks up stored subject strings for the current user that contain a given text, querying the
 * mail_subject table through the app's shared database helper.
 */
package cn.com.belterix.mail.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.mail.bean.SubjectInfo;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字段过滤
 * */
public class MailPredicate {
	/**
	 * Read once when the instance is created, so every query uses the user id that was current at
	 * that moment.
	 */
	private String uid = AppContext.getInstance().getHost().getId();
	/**
	 * Once a search finds nothing, this stays true, and every later call returns null without
	 * querying, whatever text is passed.
	 */
	private boolean isEmpty;

	public List<String> filteredArray(String content){
		if(isEmpty)return null;
		DbUtils dbUtils = DbManager.getCloverDbUtils(null);
		try{
			dbUtils.createTableIfNotExist(SubjectInfo.class);
		}catch(DbException e){
			return null;
		}
		String table = "mail_subject";
		// The single entry "content,uid" goes into the SELECT list as written, so column 0 of the
		// cursor is content.
		String[] columns = new String[]{"content,uid"};
		String selection = "content like ? and uid = ?";
		// Wraps the text for a substring match, e.g. "abc" becomes "%abc%".
		String[] selectionArgs = new String[]{"%"+content+"%",uid};
		SQLiteDatabase database = dbUtils.getDatabase();
		Cursor cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()){
				List<String> contentList = new ArrayList<>(cursor.getCount());
				do {
					contentList.add(cursor.getString(0));
				} while (cursor.moveToNext());
				return contentList;
			}else{
				isEmpty = true;
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
}
