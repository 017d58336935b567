/*
 * Logs in in the background and returns the account after saving it to the local database and
 * making it the default account. A null login yields null at once. When Constants.isMatching is
 * false, the account's role is published as an HttpConnectException message and null is returned.
 * Any exception is published the same way, and whatever account was obtained so far is still
 * returned.
 */
package cn.com.belterix.account;

import cn.com.belterix.account.api.AccountApi;
import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;

import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class LoginTask extends BaseTask<String, Account> {

    @Override
    protected Account doInBackground(String... params) {
        AccountApi api = new AccountApiImpl();
        AppContext appContext = AppContext.getInstance();
        Account account = null;
        try {
            account = api.login(params[0], params[1], appContext);
            if (null == account) {
                return null;
            }
            if (!Constants.isMatching) {
                publishProgress(new HttpConnectException(String.valueOf(account.getRole())));
                return null;
            }

            appContext.setHost(null);

            account.setUsername(params[0]);
            account.setPassword(params[1]);

            // Rows are matched by userId. An existing row keeps its stored fields except the
            // password and class id, which are refreshed; otherwise the whole account is inserted.
            WhereBuilder where = WhereBuilder.b("userId", "=", account.getUserId());
            DbUtils dbUtils = DbManager.getCloverDbUtils(appContext);
            if (dbUtils.count(Account.class, where) > 0) {
                Account mAccount = dbUtils.findFirst(Account.class, where);
                mAccount.setPassword(params[1]);
                mAccount.setClassId(account.getClassId());
                dbUtils.update(mAccount);
            } else {
                dbUtils.save(account);
            }

            appContext.setDefaultAccount(AppContext.getSharedPreferenceUtils(), account);

            // 保存登录名
            appContext.getSettingManager().saveLoginName(account.getUserId(), params[0]);

        } catch (Exception e) {
            publishProgress(new HttpConnectException(e.getMessage()));
        }
        return account;
    }

}
