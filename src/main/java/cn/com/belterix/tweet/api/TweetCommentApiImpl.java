/*
 * Calls the lexin comment endpoints over HTTP to delete a comment, page through a tweet's
 * comments, and post a new comment or reply. Each public method first calls init, which looks up
 * the shared HttpUtils bean once and keeps it. It then builds a URL from the host, sends the
 * request and parses the JSON reply with Gson. Server-reported failures surface as
 * TweetCommentException, carrying either a resource message or the server's own message.
 */
package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ServerResult;
import cn.com.belterix.clover.manager.dto.TweetCommentDTO;
import cn.com.belterix.clover.manager.dto.TweetCommentResultDTO;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.TweetComment;
import cn.com.belterix.tweet.exception.TweetCommentException;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 微评论关系实现
 */
public class TweetCommentApiImpl implements TweetCommentApi {

    public static final String TAG = "Clover-TweetCommentApiImpl";

    private HttpUtils httpUtils;

    private void init(){
        // The lookup happens only while the field is still null, so every public method must call
        // this before touching httpUtils.
        if(httpUtils == null)httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    @Override
    public void deleteTweetComment(String uid, TweetComment comment, Context context) throws HttpException, TweetCommentException {
        init();
        String url = httpUtils.getHost() + "services/lexin/user/" + uid + "/comment/" + comment.getId() + "/delete";
        String result = httpUtils.httpGetForString(context, url);
        // A non-JSON body, a null parse and a false success flag each abort with an exception;
        // returning normally means the server confirmed the delete.
        if (!StringUtils.isJson(result)) {
            throw new TweetCommentException(R.string.ex_response_illegal, context);
        }
        ServerResult r = new Gson().fromJson(result, ServerResult.class);
        if(r == null) throw new TweetCommentException(R.string.ex_response_illegal, context);
        if(!r.getSuccess()) throw new TweetCommentException(r.getMessage());
    }

    /**
     * The anonymous TypeToken subclass below triggers the serial warning; it captures
     * List<TweetCommentDTO> so Gson can build typed elements.
     */
    @SuppressWarnings("serial")
    @Override
    public void loadTweetComments(String uid, String tweetId, Pager<TweetComment> pager, Context context)
            throws HttpException, TweetCommentException {
    	init();
        HashMap<String, Object> params = new HashMap<String, Object>();

        // A record count of zero or less leaves the limit parameter out entirely.
        if(pager.getRecordsNumber() > 0){
            params.put("limit", pager.getRecordsNumber());
        }
        if(!StringUtils.isEmpty(uid)){
            params.put("uid", uid);
        }
        params.put("noHtml", 1);
        params.put("uid", AppContext.getInstance().getHost().getId());
        // The page number goes in the path, with the params map appended as a query; for example,
        // tweet 42 on page 3 requests feed/42/comments/3.
        String url = HttpUtils.formatUrl(httpUtils.getHost() +
                "services/lexin/feed/" + tweetId + "/comments/" + pager.getCurrentPage(), params);
        String result = httpUtils.httpGetForString(context, url);
        List<TweetComment> commentList = new ArrayList<TweetComment>();
        Gson gson = new Gson();
        // Malformed JSON is only printed, and a null parse adds nothing, so in both cases the
        // pager's content is replaced by an empty list instead of an exception.
        try{
            List<TweetCommentDTO> comments = gson.fromJson(result.toString(), new TypeToken<List<TweetCommentDTO>>(){}.getType());
            if (comments != null) {
                for (TweetCommentDTO dto : comments ) {
                    commentList.add(dto.toTweetComment());
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        pager.setContent(commentList);
    }

    @Override
    public String publishComment(String uid, final TweetComment obj) throws HttpException, TweetCommentException {
    	init();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("msg", obj.getContent());
        // replyId is sent only when the comment has a non-empty parent id; otherwise the post
        // carries just msg.
        if(!StringUtils.isEmpty(obj.getParentId())){
            params.put("replyId", obj.getParentId());
        }
        String url = httpUtils.getHost() + "services/lexin/user/" + uid + "/" + obj.getTweetId() + "/feedcomment";
        String res = httpUtils.httpPostForString(url, params, null, null);
        Gson gson = new Gson();
        // A false success flag raises the server's message, and syntax errors in the reply are
        // rewrapped as TweetCommentException. On success, the id of the created comment is
        // returned.
        try{
            TweetCommentResultDTO result = gson.fromJson(res,TweetCommentResultDTO.class);
            if(!result.getSuccess()){
                throw new TweetCommentException(result.getMessage());
            }
            return result.getComment().getId();
        } catch (JsonSyntaxException e) {
            throw new TweetCommentException(e.getMessage());
        }
    }

}
