/*
 * Registers an account and, when the server returns a user id, signs the new user in locally. The
 * reply is parsed with Gson into a ContactDTO. Its profile values go to shared preferences and its
 * contact becomes the app host. An Account built from the reply and the submitted credentials is
 * then saved to the database and made the default. params[1] is used as the username and params[2]
 * as the password, and all parameters are also sent to the server.
 */
package cn.com.belterix.clover.album.task;

import cn.com.belterix.account.Account;
import cn.com.belterix.account.api.RegisterApi;
import cn.com.belterix.account.api.RegisterApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

/**
 * <p>Title: 注册账号的异步任务</p>
 */
public class RegistAccountTask extends BaseTask<String, ContactDTO> {
	/**
	 * Sent to registerAccout along with the parameters.
	 */
	private boolean registParent;

	public boolean isRegistParent() {
		return registParent;
	}
	@Override
    protected ContactDTO doInBackground(String... params) {
    	RegisterApi api = new RegisterApiImpl();
    	try {
    		String result = api.registerAccout(mContext, registParent,params);

			ContactDTO entity = new Gson().fromJson(result, ContactDTO.class);
            
            // With no user id, the entity is returned as parsed and nothing is stored; success
            // keeps whatever value the reply carried.
            if(StringUtils.isEmpty(entity.getUserId())){
                return entity;
            }

            SharedPreferenceUtils settings = AppContext.getSharedPreferenceUtils();
            settings.put("key_vfsUrl", entity.getVfsUrl());
            settings.put("key_creditGet", entity.getCreditGet());
            settings.put("key_creditLast", entity.getCreditLast());
            settings.put("key_creditLevel", entity.getCreditLevel());
            settings.put("key_mobile", entity.getMobile());
            settings.put("key_email", entity.getEmail());
            settings.put("confirmEmail", entity.getNeedConfirmEmail());

            ContactItem contact = entity.toContact();
            AppContext appContext = AppContext.getInstance();
            // The contact takes the submitted username from params[1], not a value from the reply.
            contact.setUserName(params[1]);
            appContext.setHost(contact);

            Account account = new Account();
            account.setUserId(contact.getId());
            account.setPassword(params[2]);
            account.setUsername(params[1]);
            account.setName(contact.getName());
            account.setRole(contact.getType());
            account.setOwenerId(contact.getId());
            account.setDirector(contact.isDirector() ? 1 : 0);
            account.setSchoolId(contact.getSchoolId());
            account.setStatus(contact.getStatus());
            account.setEcampus(contact.isEcampus() ? 1 : 0);
            account.setApps(entity.getApps());
            account.setClassId(contact.getClassId());
            account.setServerUsername(entity.getUsername());
            account.setCurrDate(entity.getCurrDate());

            DbUtils cloverDbUtils=DbManager.getCloverDbUtils(mContext);
            // save inserts a new row; a database error falls into the catch below and is reported
            // like a network failure.
            cloverDbUtils.save(account);

            appContext.setDefaultAccount(settings, account);

            // Set only after every local step has finished, so a true flag means the account is
            // saved and active.
            entity.setSuccess(true);

			return entity;
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
		}
    	return null;
	}
}
