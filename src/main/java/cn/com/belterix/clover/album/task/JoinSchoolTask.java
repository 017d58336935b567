/*
 * Asks the server to join a school by passing every parameter, then parses the reply into a
 * JoinSchoolResult. When the reply reports success, the first parameter is saved as the school id
 * on the current host's local Account row, so the stored account matches the server. Connection
 * errors are published as failures and null is returned.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.account.Account;
import cn.com.belterix.account.api.RegisterApi;
import cn.com.belterix.account.api.RegisterApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JoinSchoolResultBuilder;
import cn.com.belterix.clover.entity.JoinSchoolResult;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class JoinSchoolTask extends BaseTask<String, JoinSchoolResult> {

	public JoinSchoolTask(Context context) {
		super(context);
	}

	@Override
    protected JoinSchoolResult doInBackground(String... params) {
		RegisterApi api = new RegisterApiImpl();
		try {
			String result = api.joinSchoolById(mContext,params);
			JoinSchoolResult entity =new JoinSchoolResultBuilder().build(result);
			if(entity.isSuccess())
				saveSchoolId(params[0]);
			return entity;
		} catch (HttpConnectException e) {
			publishProgress(e);
			return null;
		}
	}
    
	/**
	 * Only updates an existing row found by userId; with no host id or no matching row nothing is
	 * written. A database error is printed and dropped, and the result handed to the listener is
	 * unchanged.
	 */
	private void saveSchoolId(String schoolId){
		String uid = AppContext.getInstance().getHost().getId();
		if(uid!=null){
			DbUtils cloverDbUtils=DbManager.getCloverDbUtils(mContext);
    		WhereBuilder builder = WhereBuilder.b("userId", "=", uid);
    		try {
    			 Account a = cloverDbUtils.findFirst(Account.class, builder);
    			 if(a!=null){
    				a.setSchoolId(schoolId);
     	            cloverDbUtils.update(a);
     	            
    			 }
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
