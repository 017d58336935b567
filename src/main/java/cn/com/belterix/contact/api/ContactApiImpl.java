/*
 * Implements ContactApi by turning each call into one HTTP request against the host taken from the
 * httpUtils bean and mapping the body with Gson. Every public method first calls initBeans, which
 * fills the shared httpUtils, baseUrl and uid fields once and reuses them afterwards. Forum
 * methods mostly turn Gson syntax errors into HttpException, friend methods wrap any failure in
 * HttpConnectException, and several return null or an empty list when the body is not JSON. GET
 * parameters are appended to the URL through HttpUtils.formatUrl, either directly or through
 * doGet.
 */
package cn.com.belterix.contact.api;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.dto.CategoryMembersDTO;
import cn.com.belterix.clover.manager.dto.RelativeContactDto;
import cn.com.belterix.contact.bean.AddGroupMemResult;
import cn.com.belterix.contact.bean.Addfriend;
import cn.com.belterix.contact.bean.ApplyListResult;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.contact.bean.NewFriend;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import http.request.PostRequestBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactApiImpl implements ContactApi{
    
    /**
     * Also acts as the initialised flag for initBeans: it stays null until the first call.
     */
    private HttpUtils httpUtils;
    /**
     * Host plus "services/lexin" with no trailing slash, so every path appended to it starts with
     * "/".
     */
    private String baseUrl;
    /**
     * Host user id captured at first use and not refreshed later; only loadContacts reads it,
     * since the other methods take a uid argument or read it again from AppContext.
     */
    private String uid;
    
    /**
     * Synchronized so two threads making a first call cannot both fill the fields; the null check
     * makes later calls return at once.
     */
    private synchronized void initBeans() {
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            // The host is concatenated directly with "services", so a host ending in "/" gives
            // ".../services/lexin".
            baseUrl = httpUtils.getHost()+ "services/lexin";
            uid = AppContext.getInstance().getHost().getId();
        }
    }
    
    @Override
    public String loadContacts() throws HttpException{
        initBeans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("version", "noTeacher");
        params.put("isAllianceOrg", true);
        // For uid 42 this is baseUrl + "/pm/42/receivers/group/classify"; the two params become
        // query parameters through doGet.
        String url = baseUrl+"/pm/"+uid+"/receivers/group/classify";
        
        return doGet(url, params);
    }

    @Override
    public ForumDTO createGroupChat(String uid, String fuids) throws HttpException, TweetException {
        initBeans();
        String url = baseUrl+"/forum/user/"+uid+"/create";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("fuids", fuids);
        // Sends uid and fuids as a form-encoded POST body; the uid argument shadows the uid field.
        String response = httpUtils.post(url,params,PostRequestBuilder.BodyType.form);
        Gson gson = new Gson();
        ForumDTO dto = null;
        try {
            // Malformed JSON or an empty body is raised as HttpException.
            dto = gson.fromJson(response, ForumDTO.class);
            if (dto == null) {
                throw new HttpException("Empty response");
            }
            // Copies the server's forumId into the bean's id field.
            dto.setId(dto.getForumId());
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
        return dto;
    }

    @Override
    public ForumMemberDTO loadForumInfo(String uid, long forumId, long dataId) throws HttpException {
        initBeans();
        // Built from the host rather than baseUrl with the same prefix: uid "7", forumId 3 and
        // dataId 5 give ".../services/lexin/7/forum/3/5/data".
        String url = httpUtils.getHost()+"services/lexin/"+uid+"/forum/"+forumId+"/"+dataId+"/data";
        String response = httpUtils.httpGetForString(url);
        Gson gson = new Gson();
        try {
            // Gson returns null for an empty body, so callers can receive null here.
            return gson.fromJson(response, ForumMemberDTO.class);
        }catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public AddGroupMemResult forumMemberOperate(String uid, long forumId, String uids, boolean admin, boolean cancel)
            throws Exception {
        initBeans();
        String url = baseUrl+"/forum/"+forumId+"/user/"+uid+"/member/operate";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uids", uids);
        params.put("admin", admin);
        params.put("cancel", cancel);
        // A GET with uids, admin and cancel as query parameters; a JsonSyntaxException from the
        // next line is not caught and propagates as declared.
        String response = doGet(url, params);
        Gson gson = new Gson();
        return gson.fromJson(response, AddGroupMemResult.class);
    }

    @Override
    public ArrayList<Long> loadForumMemberIds(String uid, long forumId) throws HttpException {
        initBeans();
        String url = baseUrl+"/forum/"+forumId+"/user/"+uid+"/member/uid";
        String response = httpUtils.httpGetForString(url);
        ArrayList<Long> members = null;
        // When StringUtils.isJson rejects the body, members stays null and null is returned.
        if (StringUtils.isJson(response)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Long>>(){}.getType();
            members = gson.fromJson(response, type);
        }
        return members;
    }

    @Override
    public CategoryMembersDTO loadForumMembers(long serverId, long id) throws HttpException {
        initBeans();
        // Unlike the other forum paths, this one carries no user id.
        String url = baseUrl+"/forum/"+serverId+"/"+id+"/member";
        String response = httpUtils.httpGetForString(url);
        Gson gson = new Gson();
        try {
            return gson.fromJson(response, CategoryMembersDTO.class);
        }catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public String leaveForum(String uid, long forumId) throws HttpException {
        initBeans();
        String url = baseUrl+"/forum/"+forumId+"/user/"+uid+"/cancel";
        // The body is returned unparsed.
        return httpUtils.httpGetForString(url);
    }

    @Override
    public MsgResult renameForumName(String uid, long forumId, String newName) throws HttpException {
        initBeans();
        String url = baseUrl+"/forum/"+forumId+"/user/"+uid+"/name/update";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", newName);
        // Posts the new name as the only parameter.
        String response = httpUtils.httpPostForString(url, params, null);
        Gson gson = new Gson();
        try {
            return gson.fromJson(response, MsgResult.class);
        }catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    @Override
    public Map<String, String> sendForumSetting(String role, long forumId, long id, int setting) throws HttpException {
        initBeans();
        // role becomes the first path segment: role "u", forumId 3 and id 9 give baseUrl +
        // "/u/forum/3/9/set/update".
        String url = baseUrl+"/"+role+"/forum/"+forumId+"/"+id+"/set/update";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("set", setting);
        String response = null;
        try {
            // Transport failures and malformed JSON are both raised as HttpException.
            response = httpUtils.httpPostForString(url, map, null);
        } catch (Exception e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        Map<String, String> result = null;
        // A null response returns a null map instead of throwing.
        if (response != null) {
            try {
                result = gson.fromJson(response, type);
            }catch (JsonSyntaxException e) {
                throw new HttpException(Exceptions.getMessage(e));
            }
        }
        return result;
    }
    
    @Override
    public boolean changeForumAvatar(String uid, long forumId, String selectedPortrait)
    throws HttpException, TweetException {
        initBeans();
        String url = httpUtils.getHost() + "services/lexin/forum/"+forumId+"/avatar/upload";
        LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
        LinkedList<String> names = new LinkedList<String>();
        // With an empty path nothing is added, and the request is still posted with no file.
        if (!StringUtils.isEmpty(selectedPortrait)) {
            files.put(selectedPortrait, new File(selectedPortrait));
            // names runs parallel to files in insertion order, which LinkedHashMap keeps, so the
            // single upload is sent under the fixed name forum_avatar.png whatever the local file
            // is called.
            names.add("forum_avatar.png");
        }
        String response = httpUtils.httpPostForString(url, null, files, names);
        Gson gson = new Gson();
        return gson.fromJson(response, Boolean.class);
    }
    
    /**
     * Null or empty params leave the URL unchanged; otherwise formatUrl appends them as a query
     * string.
     */
    private String doGet(String url,Map<String,Object> params) throws HttpException{
        if(params!=null && params.size()>0){
               String urlParams = HttpUtils.formatUrl(url,params);
               return httpUtils.httpGetForString(urlParams);
        }else{
               return httpUtils.httpGetForString(url);
        }
    }

    @Override
    public List<ContactItem> loadRelativeContacts(String essayId) throws HttpException {
        // Created before the request, so an empty body or a parse failure returns this empty list
        // and not null.
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        initBeans();
        String url = baseUrl + "/postMessage/essay/" + essayId + "/recipient";
        String response = httpUtils.httpGetForString(url);
        if (!StringUtils.isEmpty(response)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<RelativeContactDto>>() {}.getType();
                List<RelativeContactDto> relatives = gson.fromJson(response, type);
                if (!CollectionUtils.isEmpty(relatives)) {
                    for (RelativeContactDto relative : relatives) {
                        // Each server DTO is converted to the app's ContactItem through toContact.
                        ContactItem contact = relative.toContact();
                        contacts.add(contact);
                    }
                }
            }catch (JsonSyntaxException e) {
                // Parse errors are only printed; fromJson throws before the loop, so the list is
                // still empty.
                e.printStackTrace();
            }
        }
        return contacts;
    }

    @Override
    public Result removeFriend(String id) throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        // Reads the user id from AppContext on each call instead of the cached uid field.
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/" + uid + "/friend/" + id + "/remove";
        Map<String, Object> map = new HashMap<>();
        map.put("fuid", id);
        map.put("uid", uid);
        try {
            // Any failure, including one raised while parsing, is wrapped in HttpConnectException.
            String result = httpUtils.httpPostForString(context, url, map);
            // A body that fails isJson returns null rather than a Result.
            return StringUtils.isJson(result) ? new Gson().<Result>fromJson(result, new TypeToken<Result>() {}.getType()) : null;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public Result postFriendApply(String id, String script)
            throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/" + uid + "/friend/" + id + "/apply";
        Map<String, Object> map = new HashMap<>();
        map.put("fuid", id);
        map.put("uid", uid);
        try {
            // The script is URL-encoded before it goes into the map; UTF-8 is a charset every Java
            // platform must support, so the catch below is not expected to run, and if it did the
            // script key would be absent.
            map.put("script", URLEncoder.encode(script,"utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            String result = httpUtils.httpPostForString(context, url, map);
            return StringUtils.isJson(result) ? new Gson().<Result>fromJson(result, new TypeToken<Result>() {}.getType()) : null;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public List<Addfriend> searchUsers(String keyword)
            throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/" + uid + "/search/users";
        Map<String, Object> map = new HashMap<>();
        map.put("search", keyword);
        map.put("uid", uid);
        try {
            String result = httpUtils.httpPostForString(context, url, map);
            // Returns null when the body is not JSON, so callers must check before iterating.
            return StringUtils.isJson(result) ? new Gson().<List<Addfriend>>fromJson(result, new TypeToken<List<Addfriend>>() {}.getType()) : null;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public ApplyListResult getApplyList(String ids) throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/u/" + uid + "/apply/list";
        Map<String, Object> map = new HashMap<>();
        // With no ids the map stays empty before formatUrl builds the URL.
        if (!TextUtils.isEmpty(ids)) {
            map.put("ids", ids);
        }
        url = HttpUtils.formatUrl(url, map);
        try {
            String result = httpUtils.httpGetForString(context, url);
            return StringUtils.isJson(result) ? new Gson().fromJson(result, ApplyListResult.class) : null;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public String dealFriendApply(String ids, boolean agree) throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/friend/" + uid + "/apply/deel";
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        // ids and agree are sent as query parameters on a GET, and the reply text is returned
        // unparsed.
        map.put("agree", agree);
        url = HttpUtils.formatUrl(url, map);
        try {
            return httpUtils.httpGetForString(context, url);
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public List<NewFriend> getNewFriends(boolean isSucc, String ids)
            throws HttpConnectException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        // Returned instead of null when the body fails isJson.
        List<NewFriend> temp = new ArrayList<>();
        String url = httpUtils.getHost() + "services/lexin/friend/" + uid + "/apply/list";
        Map<String, Object> map = new HashMap<>();
        // The version=1 parameter is added only when isSucc is true.
        if (isSucc) {
            map.put("version", 1);
        }
        if (!TextUtils.isEmpty(ids)) {
            map.put("ids", ids);
        }
        url = HttpUtils.formatUrl(url, map);
        try {
            String result = httpUtils.httpGetForString(context, url);
            return StringUtils.isJson(result) ? new Gson().<List<NewFriend>>fromJson(result, new TypeToken<List<NewFriend>>(){}.getType()) : temp;
        }catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }
    @Override
    public String handleGroupApply(long forumId, String uids, boolean agree) throws HttpException {
        AppContext context = AppContext.getInstance();
        initBeans();
        String uid = context.getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/forum/"+forumId+"/apply/"+uid+"/agree";
        Map<String, Object> map = new HashMap<>();
        map.put("forumId", forumId);
        map.put("uids", uids);
        map.put("agree", agree);
        url = HttpUtils.formatUrl(url, map);
        return httpUtils.httpGetForString(url);
    }

}
