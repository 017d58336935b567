/*
 * Each mail operation builds a URL by joining a server path onto the configured host, posts a
 * parameter map through the shared HttpUtils helper along with the token, and either returns the
 * raw response text or parses it with Gson into the mail beans. The list endpoints for the fixed
 * folders all go through one requestMailList helper that sends only the page number. Fields that
 * can be null are read again on use: buildUrl reloads the host and postForString reloads the
 * helper. Failures are caught and rethrown as HttpException, except in getFolderList, which throws
 * HttpConnectException, and getTeachers, which lets the helper's exception pass through.
 */
package cn.com.belterix.mail.api;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.bean.FolderUnread;
import cn.com.belterix.mail.bean.GroupAndTeacherTree;
import cn.com.belterix.mail.bean.LevelWithSchool;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.bean.MailListInfo;
import cn.com.belterix.mail.bean.PlatUserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.WebCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MailApiImpl implements MailApi {

	/**
	 * Read from Constants.leXueHost at construction. buildUrl reloads it only while it is null, so
	 * a non-null value stays even if the constant changes later.
	 */
	private String baseUrl;
	/**
	 * Read once at construction and sent with every request. Unlike baseUrl, it is never reloaded.
	 */
	private String token;
	private HttpUtils httpUtils;

	public MailApiImpl() {
		baseUrl = Constants.leXueHost;
		token = Constants.leXueToken;
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}
	
	/**
	 * Plain concatenation with no separator added, which is why every path passed in starts with
	 * "/". For example, the host plus "/mail/star.do" gives the host followed by /mail/star.do.
	 */
	private String buildUrl(String url){
    	if(baseUrl==null){
    		baseUrl = Constants.leXueHost;
    	}
		url = baseUrl+url;
		return url;
	}
	
	/**
	 * Overload for ordinary requests that carry no upload files, file list or progress callback.
	 */
	private String postForString(String url, Map<String,Object> params) throws HttpException {
		return postForString(url, params,null, null, null);
	}

    /**
     * Passes the token and the application context to the helper on every call. Only sendMail
     * supplies non-null files, fileList and callback.
     */
    private String postForString(String url, Map<String,Object> params,LinkedHashMap<String, File> files, LinkedList<String> fileList, WebCallback.SimpleCallback<Object> callback) throws HttpException {
        if(httpUtils==null){
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        }
        return httpUtils.httpPostForString(token, AppContext.getInstance(), url, params,files,fileList,callback);
    }

    @Override
    public List<FolderUnread> getMailFolderUnreadNum() throws HttpException {
        String url = buildUrl("/mail/statAllEmails.do");
		try {
			// No body parameters are sent, so null is passed instead of an empty map.
			String result= postForString(url, null);
			// A TypeToken is needed because a List element type cannot be read from a Class
			// object, since generics are erased at runtime.
			return new Gson().fromJson(result, new TypeToken<List<FolderUnread>>(){}.getType());
		} catch (Exception e) {
			// Wraps the whole exception as its cause. requestMailList, by contrast, keeps only the
			// message text.
			throw new HttpException(e);
		}
    }

    /**
     * Used by every fixed-folder list and by the two-argument getMailInFolder. The reply is parsed
     * as a MailListInfo wrapper and only its mail list is returned. Any failure, including a parse
     * error, becomes an HttpException carrying just the message.
     */
    private ArrayList<MailInfo> requestMailList(String url, int page) throws HttpException{
		Map<String, Object> params=new HashMap<>();
		params.put("page",page);
        try {
            String result= postForString(url, params);
            return new Gson().fromJson(result, MailListInfo.class).getMailList();
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * Each flag is added only when true, so false means the key is left out rather than sent as
     * false. The parameter order here is unread, urgent, attachment. getMailList uses unread,
     * attachment, urgent, so positional calls must not be swapped.
     */
    private ArrayList<MailInfo> requestMailList(String url, int page,boolean unread, boolean urgent,boolean attachment) throws HttpException{
		Map<String, Object> params=new HashMap<>();
		params.put("page",page);
        if(unread){
            params.put("unread",true);
        }
        if(attachment){
            params.put("attachment",true);
        }
        if(urgent){
            params.put("urgent",true);
        }
		try {
			String result= postForString(url, params);
			return new Gson().fromJson(result, MailListInfo.class).getMailList();
		} catch (Exception e) {
			throw new HttpException(Exceptions.getMessage(e));
		}
	}

	@Override
	public ArrayList<MailInfo> getMailInboxList(int page) throws HttpException {
		String url = buildUrl("/mail/inbox/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailList(boolean unread, boolean attachment, boolean urgent,
										   String attachName, String folderId, String fsearch, String sender, String receiver, int page) throws HttpException {
		// The folder id becomes a path segment, so a special folder name works the same way as a
		// custom folder id. For example, "star" gives /mail/star/queryMailList.do, which is the
		// URL getMailStarList builds.
		String url = buildUrl("/mail/"+folderId+"/queryMailList.do");
		Map<String, Object> params=new HashMap<>();
        params.put("page",page);
        if(unread){
			params.put("unread",true);
		}
        if(attachment){
			params.put("attachment",true);
		}
        if(urgent){
			params.put("urgent",true);
		}
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the filter out of the
        // request entirely.
        if(!TextUtils.isEmpty(attachName)){
			params.put("attachName",attachName);
		}
        if(!TextUtils.isEmpty(fsearch)){
			params.put("fsearch",fsearch);
		}
        if(!TextUtils.isEmpty(sender)) {
			params.put("sender",sender);
		}
        if(!TextUtils.isEmpty(receiver)) {
			params.put("receiver",receiver);
		}
		try {
			String result= postForString(url, params);
			return new Gson().fromJson(result, MailListInfo.class).getMailList();
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public ArrayList<MailInfo> getMailGroupboxList(int page) throws HttpException {
		String url = buildUrl("/mail/groupbox/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailStarList(int page) throws HttpException {
		String url = buildUrl("/mail/star/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailSendboxList(int page) throws HttpException {
		String url = buildUrl("/mail/sendbox/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailDraftboxList(int page) throws HttpException {
		String url = buildUrl("/mail/draftbox/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailGarbageboxList(int page) throws HttpException {
		String url = buildUrl("/mail/garbage/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailInFolder(String folderId, int page)
			throws HttpException {
		// Same path form as getMailList, but only the page number is sent.
		String url = buildUrl("/mail/"+folderId+"/queryMailList.do");
		return this.requestMailList(url,page);
	}

	@Override
	public ArrayList<MailInfo> getMailInFolder(String folderId, int page,boolean unread,
											   boolean urgent, boolean attachment) throws HttpException {
		String url = buildUrl("/mail/"+folderId+"/queryMailList.do");
		return this.requestMailList(url,page, unread, urgent, attachment);
	}

	@Override
	public String markMailStar(String ids, boolean isCancel) throws HttpException {
		String url = buildUrl("/mail/star.do");
		Map<String, Object> params=new HashMap<>();
		params.put("ids",ids);
		// Both keys are always sent, whatever the value of isCancel.
		params.put("isCancel",isCancel);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String removeMail2Garbage(String ids) throws HttpException {
		String url = buildUrl("/mail/updateMail2Delete.do");
		Map<String, Object> params=new HashMap<>();
		params.put("ids",ids);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String deleteMail(String ids) throws HttpException {
		String url = buildUrl("/mail/delete.do");
		Map<String, Object> params=new HashMap<>();
		params.put("ids",ids);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String markRead(String ids, boolean readed) throws HttpException {
		String url = buildUrl("/mail/updateMailReadInfo.do");
		Map<String, Object> params=new HashMap<>();
		params.put("ids",ids);
		params.put("readed",readed);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public MailInfo getMailDetail(String id, String mailId) throws HttpException {
		String url = this.buildUrl("/mail/view.do");
		Map<String, Object> params=new HashMap<>();
		// When both ids are given, mailId wins and id is not sent. When both are empty, the
		// request goes out with an empty map.
		if(!TextUtils.isEmpty(mailId)){
			params.put("mailId",mailId);
		}
		else if(!TextUtils.isEmpty(id)){
            params.put("id",id);
		}
        try {
			return new Gson().fromJson(this.postForString(url, params), MailInfo.class);
		} catch (Exception e) {
            // A reply that is not valid mail JSON is reported with a fixed user-facing message
            // saying the mail was deleted or could not be fetched. All other failures keep the
            // original message.
            if (e instanceof JsonSyntaxException) {
                throw new HttpException("邮件已删除或数据获取失败");
            }
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	@Override
	public String sendMailReceipt(String mailFolderId, boolean isSend) throws HttpException {
		String url = this.buildUrl("/mail/sendReceipt.do");
		Map<String, Object> params=new HashMap<>();
		params.put("mailFolderId",mailFolderId);
		params.put("isSend",isSend);
		try {
			return postForString(url, params);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

	@Override
	public String sendMail(String fileIds, String receiver, String senderType, String subject, String message,String id,String status,String attachment,LinkedHashMap<String, File> files, LinkedList<String> fileList, WebCallback.SimpleCallback<Object> callback)
                           throws HttpException {
		String url = this.buildUrl("/mail/sendMail.do");

		// Every optional field is skipped when null or empty, except subject, which is always put
		// in the map even when null.
		Map<String, Object> params=new HashMap<>();
		if(!TextUtils.isEmpty(receiver)){
			params.put("receiver",receiver);
		}
		if(!TextUtils.isEmpty(senderType)){
			params.put("senderType",senderType);
		}
		if(!TextUtils.isEmpty(id)){
			params.put("id",id);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status",status);
		}
		if(!TextUtils.isEmpty(attachment)){
			params.put("attachment",attachment);
		}
		if(!TextUtils.isEmpty(fileIds)){
			params.put("fileIds",fileIds);
		}
		params.put("subject",subject);
		if(!TextUtils.isEmpty(message)){
			params.put("message",message);
		}
		try {
			// The only request that passes upload files, the file list and the callback through to
			// the HTTP helper.
			return postForString(url, params,files,fileList,callback);
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}

    /**
     * 获取区域内师生通讯录
     * @param schoolId
     * @return
     * @throws HttpException
     */
    public LevelWithSchool getDistrictReceiverList(String schoolId) throws HttpException {
        String url = this.buildUrl("/department/list.do");
        Map<String, Object> params = new HashMap<>();
        // Without a schoolId the request is sent with no parameters.
        if (!TextUtils.isEmpty(schoolId)) {
            params.put("schoolId", schoolId);
        }
        try {
			return new Gson().fromJson(this.postForString(url, params), LevelWithSchool.class);
		} catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

	public PlatUserInfo getPlatUserInfo() throws HttpException {
		String url = this.buildUrl("/authentication/who.do");
        try {
			return new Gson().fromJson(this.postForString(url, null), PlatUserInfo.class);
		} catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	public LevelWithSchool getDistrictSchoolList() throws HttpException {
		String url = this.buildUrl("/department/school.do");
        try {
			return new Gson().fromJson(this.postForString(url, null), LevelWithSchool.class);
		} catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	public GroupAndTeacherTree getSchoolReceiverList() throws HttpException {
        String url = this.buildUrl("/lexue/common/getGroupAndTeacherTree.do");
		// For the DAXING version the URL is built from Constants.leXueHost rather than baseUrl.
		// The "/cloudlexueserver" or "/lexueserver" segment is removed and "/cloudrs" is added in
		// its place. For example, "host/lexueserver" becomes
		// "host/cloudrs/lexue/common/getGroupAndTeacherTreeToCloud.do".
		if(Constants.SCHOOL_TYPE == CustomVersion.DAXING){
			url = Constants.leXueHost.replace("/cloudlexueserver","").replace("/lexueserver","") +"/cloudrs"+ "/lexue/common/getGroupAndTeacherTreeToCloud.do";
		}
        try {
			return new Gson().fromJson(this.postForString(url, null), GroupAndTeacherTree.class);
		} catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
	}

	@Override
	public String getTeachers(String searchParm, int interval,int onlySchool) throws HttpException {
		String url = buildUrl("/mail/getTeachers.do");
		// The initial capacity of 3 matches the three keys put below.
		Map<String, Object> params = new HashMap<>(3);
		params.put("searchParm", searchParm);
		// Zero is taken as unset and replaced with 100. Any other value, negative ones included,
		// is sent unchanged.
		params.put("interval", interval == 0 ? 100 : interval);
		params.put("onlySchool", onlySchool);
		// There is no try block here, so an HttpException from the helper reaches the caller as it
		// is.
		return postForString(url, params);
	}

	@Override
	public ArrayList<MailInfo> getFolderList() throws HttpConnectException {
		String url = this.buildUrl("/mail/myFolders.do");
        String result;
		try {
		    result = this.postForString(url, null);
            // A body of exactly "null" plus a newline is treated as having no folders and returns
            // an empty list. Any other text, even "null" without the newline, goes to Gson.
            if ("null\n".equals(result)) {
                return new ArrayList<>();
            }
            return new Gson().fromJson(result, new TypeToken<ArrayList<MailInfo>>(){}.getType());
		} catch (Exception e) {
            // Throws HttpConnectException instead of HttpException, matching this method's
            // signature in the interface.
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
	}
}
