package cn.com.belterix.account.api;

import android.content.Context;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.exception.ContactLoginException;

/**
 * Account calls to the lexin services: password, mobile, email, captcha, login and ticket
 * requests. Methods that return Result or PasscodeRetrieve wrap network failures in
 * HttpConnectException.
 */
public interface AccountApi {

	/**
	 * 修改密码
	 * @param oldPwd  原始密码
	 * @param newPwd  新密码
	 * @return
	 */
	public Result updatePassword(String oldPwd, String newPwd) throws HttpConnectException;

	/**
	 * 请求验证码
	 * @param type   操作类型
	 * @param mobile 手机号
	 * @return
	 */
	public Result requestCaptcha(String type, String userId, String mobile) throws HttpConnectException;

	/**
	 * 修改手机号
	 * @param mobile 手机号
	 * @param captcha 验证码
	 * @param type 操作类型
	 * @return
	 */
	public Result updateMobile(String mobile, String captcha, String type) throws HttpConnectException;

	/**
	 * 通过短信验证码重置密码
	 * @param userId 用户id
	 * @param mobile 手机号
	 * @param captcha 验证码
	 * @return
	 */
	public Result retrievePasswordBySms(String userId, String mobile, String captcha) throws HttpConnectException;


    /**
     * Asks for a password reset by email for the user. An empty userId or mail is left out of the
     * request.
     */
    public Result retrievePasswordByMail(String userId, String mail) throws HttpConnectException;

	/**
	 * 更新邮箱
	 * @param mail 邮箱
	 * @return
	 */
	public Result updateEmail(String mail) throws HttpConnectException;

	/**
	 * 发送重置密码信息
	 * @param account
	 * @param typeName
	 * @return
	 * @throws HttpConnectException
	 */
	public PasscodeRetrieve getRetrieveInfo(String account, String typeName)  throws HttpConnectException;

	/**
	 * 推送注销
	 * @param regId
	 * @return
	 */
	public Result logoutPush(String regId) throws HttpConnectException;

	/**
	 * Logs in and returns the account. Returns null when the server replies with nothing; every
	 * failure is a ContactLoginException.
	 */
	public Account login(String username, String password, Context context) throws ContactLoginException;

	/**
	 * Loads the third-party token for dto's user and sets up that session.
	 */
	public void initJXTData(String username, String password, Context context, ContactDTO dto) throws HttpException;

	/**
	 * Posts url as the service for the stored tgt. Returns null when no tgt is stored.
	 */
	public String getTicket(String url) throws HttpException;


}
