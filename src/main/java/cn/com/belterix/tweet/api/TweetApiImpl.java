/*
 * Implements TweetApi over HTTP for feeds, mentions, comments, praise, notices, homework, votes,
 * class files, forums and filter structures. Each public method calls init first, then builds a
 * URL from httpUtils.getHost() and a service path, adds optional query parameters through
 * HttpUtils.formatUrl, and fetches the body with httpUtils. The JSON is then parsed with Gson into
 * DTOs, often converted to TweetItem. Pager-based methods return nothing and write their list into
 * the pager with setContent. Malformed responses are mostly turned into TweetException or
 * HttpException. loadTweets also writes shared state: a refresh timestamp in shared preferences
 * and the application-wide update-data map.
 */
package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.ChannelDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.HomeworkDTO;
import cn.com.belterix.clover.manager.dto.NewSiftDTO;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.dto.RelateMeDTO;
import cn.com.belterix.clover.manager.dto.RelayResultDto;
import cn.com.belterix.clover.manager.dto.ServerResult;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.manager.dto.TweetSiftDTO;
import cn.com.belterix.clover.manager.dto.UpdateData;
import cn.com.belterix.clover.manager.dto.VoteResultDTO;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.exam.bean.ExamStds;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetList;
import cn.com.belterix.tweet.entity.TweetResult;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.TweetItemDetial;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TweetApiImpl implements TweetApi {
    public static final String TAG = "Clover-TweetApiImpl";
    /**
     * Shared Gson instance used by the feed, list and relay parsers; several other methods create
     * their own Gson per call instead.
     */
    private Gson gsonNormal  = new Gson();

    /**
     * Both fields start null and are filled lazily by init, so any method that reads them must
     * call init first.
     */
    private HttpUtils httpUtils;
    private CacheUtils cacheUtilsForTweet;

    /**
     * Sets both fields together, only while httpUtils is still null, so later calls do nothing.
     * The context argument is not read, which is why callers can pass null.
     */
    private void init(Context context) {
        if (httpUtils == null) {
            httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            cacheUtilsForTweet = AppContext.getInstance().getCacheUtils();
        }
    }

    /**
     * Two modes, chosen by tweetType. A non-null type calls the filtered endpoint and expects a
     * bare JSON array. A null type calls the ".../new/v" endpoint and expects a TweetResult
     * wrapper with data and version. lastId and firstId page around known items and are left out
     * when empty. Example: lastId "120", firstId empty and refreshDate -1 send only limit,
     * minIdNotIncludeSelf=120 and noHtml=1.
     */
    @Override
    public List<TweetItem> loadTweets(String lastId, String firstId,
                                      long refreshDate,int limit,Tweet.TweetType tweetType)
            throws HttpException, TweetException {
        TweetResult dto = null;
        init(null);
        AppContext appContext = AppContext.getInstance();
        String userId = appContext.getHost().getId();
        List<TweetItem> items = new ArrayList<TweetItem>();
        String url = "";
        // The two URLs differ only by the "/new/v" suffix. The same null check later picks the
        // matching parser, so the two checks must stay in step.
        if(tweetType != null){
            url = httpUtils.getHost() + "services/lexin/feed/" + userId + "/list/1";
        }else {
            url = httpUtils.getHost() + "services/lexin/feed/" + userId + "/list/1" + "/new/v";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", limit);
        if (!StringUtils.isEmpty(lastId)) {
            params.put("minIdNotIncludeSelf", lastId);
        }
        if (!StringUtils.isEmpty(firstId)) {
            params.put("maxIdNotIncludeSelf", firstId);
        }
        if(tweetType!=null){
            params.put("filter", tweetType.getTypeParam());
        }
        // -1 is the sentinel for "no date": any other value, including 0, is sent as dateline.
        if(refreshDate!=-1){
            params.put("dateline", refreshDate);
        }
        params.put("noHtml", 1);
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(appContext, url);
        // Anything that is not JSON is rejected before parsing, with the same error used for parse
        // failures below.
        if (!StringUtils.isJson(json)) {
            throw new TweetException(R.string.ex_response_illegal, appContext);
        }
        try {
            List<TweetDTO> dtos = null;
            List<UpdateData> updateDatas = null;
            // Only the wrapper form carries a version, and that version is handed to the setting
            // manager for comparison. The bare-array form skips that check.
            if (tweetType != null) {
                dtos = gsonNormal.fromJson(json,
                        new TypeToken<List<TweetDTO>>() {
                        }.getType());
            } else {
                dto = gsonNormal.fromJson(json, TweetResult.class);
                dtos = dto.data;
                AppContext.getInstance().getSettingManager().compareVersion(dto.version);
            }
            Map<String,UpdateData> updateDataMap =AppContext.getInstance().getUpdataMaps();
            // The application-wide update-data map is cleared on every successful fetch, before
            // the empty check. An empty response therefore still leaves the map empty.
            updateDataMap.clear();
            if (CollectionUtils.isEmpty(dtos)) {
                return  items;
            }

            for(TweetDTO tDto : dtos){
                if(!StringUtils.isEmpty(tDto.getId())){//去除空异常数据
                    items.add(tDto.toTweetItem());
                }
            }

            // The saved timestamp and the update data both come from the first DTO of the response
            // only, not from a scan of the whole list.
            long maxDate = -1;
            if (dtos.size() > 0) {
                maxDate = dtos.get(0).getUpdateTime();
                updateDatas = dtos.get(0).getUpdateData();
            }

            // The timestamp is stored per user under "<userId>_refresh_date". It is skipped only
            // when there is no first DTO, so an updateTime of 0 would still be written.
            if (maxDate != -1) {
                getSharedPreferences().put(userId+"_refresh_date", maxDate);
            }

            // Update entries are keyed by their id, so a repeated id keeps the last entry.
            if (!CollectionUtils.isEmpty(updateDatas)) {
                for(UpdateData updateData : updateDatas) {
                    updateDataMap.put(updateData.getId(), updateData);
                }
            }
        } catch (Exception e) {
            // Any failure in this block, including a null wrapper or a runtime error in
            // conversion, surfaces as the same illegal-response TweetException.
            throw new TweetException(R.string.ex_response_illegal, appContext);
        }
        return items;
    }

    /**
     * Fetches the page of items that mention the user, with the page number taken from the pager.
     * A null parse result, such as from an empty body, becomes an empty list. Each item's title is
     * cleared before it is added.
     */
    @Override
    public void loadTweetsOfAtMe(String userId, Pager<TweetItem> dataTool,Context mContext) throws HttpException{
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/relative/" + userId + "/message/" + dataTool.getCurrentPage();
        String json = httpUtils.httpGetForString(mContext, url);
        List<TweetDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<TweetDTO>>() {}.getType());
            if (dtos == null) {
                dtos = new ArrayList<TweetDTO>();
            }
            for(TweetDTO t :dtos){
                TweetItem item = t.toTweetItem();
                item.setTitle("");
                dts.add(item);
            }
        } catch (JsonSyntaxException e) {
            // Parse errors are reported as HttpException carrying the parser's message, not as
            // TweetException.
            throw new HttpException(Exceptions.getMessage(e));
        }
        // A parse failure throws above, so this runs only after a successful parse.
        dataTool.setContent(dts);

    }

    /**
     * Same flow as the mention list but against the comment endpoint: titles are cleared and a
     * null parse result gives an empty page.
     */
    @Override
    public void loadTweetsOfComment(String userId, Pager<TweetItem> dataTool,Context mContext) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/comment/" + userId + "/message/" + dataTool.getCurrentPage();
        String json = httpUtils.httpGetForString(mContext, url);
        List<TweetDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<TweetDTO>>() {}.getType());
            if (dtos == null) {
                dtos = new ArrayList<TweetDTO>();
            }
            for(TweetDTO t :dtos){
                TweetItem item = t.toTweetItem();
                item.setTitle("");
                dts.add(item);
            }
            // This runs inside the try, so a parse failure throws before the pager's content is
            // touched.
            dataTool.setContent(dts);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }


    /**
     * Class notice page. The limit comes from the pager's records-per-page value. Each item's
     * owner name gets a space and the DTO's limit title appended, so an owner "A" with limit title
     * "B" is shown as "A B".
     */
    @Override
    @Deprecated
    public void loadNotifications(String userId,String classId, Pager<TweetItem> dataTool,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + userId + "/class/" + classId + "/notice/"
                + dataTool.getCurrentPage();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", dataTool.getRecordsNumber());
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        List<TweetDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<TweetDTO>>() {}.getType());
            if (dtos == null) {
                dtos = new ArrayList<TweetDTO>();
            }
            for(TweetDTO t :dtos){
                TweetItem item = t.toTweetItem();
                item.setOwenerName(item.getOwenerName()+ " " + t.getLimitTitle());
                dts.add(item);
            }
        } catch (JsonSyntaxException e) {
            // Unlike the mention and comment lists, a parse error here becomes a TweetException
            // with the illegal-response message.
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }

        // A parse failure throws above, so this runs only after a successful parse.
        dataTool.setContent(dts);
    }

    /**
     * Grade-wide notices for an admin user. Paging and owner-name decoration are the same as in
     * loadNotifications, with the grade id in place of the class id.
     */
    @Override
    public void adminLoadNotifications(String userId,String gradeId, Pager<TweetItem> dataTool,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/admin/" + userId + "/grade/" + gradeId + "/notice/"
                + dataTool.getCurrentPage();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", dataTool.getRecordsNumber());
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        List<TweetDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<TweetDTO>>() {}.getType());
            if (dtos == null) {
                dtos = new ArrayList<TweetDTO>();
            }
            for(TweetDTO t :dtos){
                TweetItem item = t.toTweetItem();
                item.setOwenerName(item.getOwenerName()+ " " + t.getLimitTitle());
                dts.add(item);
            }
        } catch (JsonSyntaxException e) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }

        // A parse failure throws above, so this runs only after a successful parse.
        dataTool.setContent(dts);
    }

    /**
     * Homework list for one course and user. The page number and page size are sent as query
     * parameters rather than in the path, and the response is checked for JSON before parsing.
     */
    @Override
    public void loadHomeworks(String userId,Pager<TweetItem> dataTool, String courseId,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/course/" + courseId + "/homework/" + userId + "/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", dataTool.getCurrentPage());
        params.put("limit", dataTool.getRecordsNumber());

        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        if (!StringUtils.isJson(json)) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }
        List<HomeworkDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<HomeworkDTO>>() {}.getType());
            for(HomeworkDTO t :dtos){
                // Homework DTOs convert through toTweet, which is given the server host, unlike
                // the TweetDTO lists, which use toTweetItem.
                TweetItem item = t.toTweet(httpUtils.getHost());
                dts.add(item);
            }
            // A parse failure throws before the pager's content is touched.
            dataTool.setContent(dts);
        } catch (JsonSyntaxException e) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }
    }

    /**
     * Items the user has praised. A non-JSON body is rejected as HttpException before parsing, and
     * items are added without changing their titles.
     */
    @Override
    public void loadTweetsOfPraise(String userId, Pager<TweetItem> dataTool,Context mContext) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/praise/" + userId + "/user/" + dataTool.getCurrentPage();
        String json = httpUtils.httpGetForString(mContext, url);
        if (!StringUtils.isJson(json)) {
            throw new HttpException(R.string.ex_response_illegal, mContext);
        }
        List<TweetDTO> dtos = null;
        List<TweetItem> dts = new ArrayList<TweetItem>();
        try {
            dtos = gsonNormal.fromJson(json, new TypeToken<List<TweetDTO>>() {}.getType());
            for(TweetDTO t :dtos){
                TweetItem item = t.toTweetItem();
                dts.add(item);
            }
            // A parse failure throws before the pager's content is touched.
            dataTool.setContent(dts);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * Publishes a note as a multipart POST. Text fields go in params, local files go in files
     * keyed by their path, and each file's server-side source string goes in serverSources. A
     * fresh UUID is sent with every call. The mood is sent only for a positive emotion id, and
     * relative only when it is non-empty.
     */
    @Override
    public String publishNote(String userId, Tweet tweet, Context mContext) throws HttpException, TweetException {
        init(mContext);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", tweet.getEditorWords());
        params.put("permission", tweet.getVisual());
        params.put("uuid",StringUtils.getUUID());
        if (tweet.getEmotionId()>0) {
            params.put("mood", tweet.getEmotionId());
        }
        if (!StringUtils.isEmpty(tweet.getRelative())) {
            params.put("relative", tweet.getRelative());
        }
        // A LinkedHashMap keeps insertion order, so the voice file, when present, comes before the
        // pictures. This matches the order in which their entries are added to serverSources.
        Map<String, File> files = new LinkedHashMap<String, File>();

        FoxAudio foxVoice = null;
        List<FoxBitmap> pics = null;
        List<String> serverSources = new LinkedList<String>();
        String voiceJson = tweet.getVoiceJson();
        try {
            foxVoice = gsonNormal.fromJson(voiceJson, FoxAudio.class);

            if (foxVoice != null) {
                params.put("duration", foxVoice.getLength());
                files.put(foxVoice.getUri(), new File(foxVoice.getUri()));
                // The server source is the object's string form with every space removed.
                serverSources.add(foxVoice.obj.toString().replaceAll(" ", ""));
            }
            String picJson = tweet.getPicturesJson();
            // A null or empty picture JSON parses to null or an empty list, and then no pictures
            // are attached.
            pics = gsonNormal.fromJson(picJson, new TypeToken<List<FoxBitmap>>(){}.getType());
            if(!CollectionUtils.isEmpty(pics)) {
                for (int i=0, len=pics.size(); i<len; i++) {
                    FoxBitmap fBitmap = pics.get(i);
                    files.put(fBitmap.getUri(), new File(fBitmap.getUri()));
                    serverSources.add(fBitmap.obj.toString().replaceAll(" ", ""));
                }
            }
            String url = httpUtils.getHost() + "services/lexin/postMessage/essay/" + userId + "/publish";
            // Returns the raw response body; this method does not interpret it.
            return httpUtils.httpPostForString(mContext, url, params, files, serverSources);

        } catch (JsonSyntaxException e) {
            // A malformed voice or picture JSON is logged and yields null instead of an exception,
            // so callers must treat null as "not published".
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Deletes a feed message via GET. Returns true only when the server reports success. A server
     * failure throws with the server's own message, and a non-JSON or null result throws the
     * illegal-response error.
     */
    @Override
    public boolean deleteTweet(String itemId, Tweet tweet,Context mContext) throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + itemId + "/feed/" + tweet.getId() + "/message/delete";
        String json = httpUtils.httpGetForString(mContext, url);
        try {
            if (StringUtils.isJson(json)) {
                Gson gson = new Gson();
                ServerResult s = gson.fromJson(json, ServerResult.class);
                if (s != null) {
                    if (s.getSuccess()) {
                        return true;
                    } else {
                        throw new TweetException(s.getMessage());
                    }
                } else {
                    throw new TweetException(R.string.ex_response_illegal, mContext);
                }
            } else {
                throw new TweetException(R.string.ex_response_illegal, mContext);
            }
        } catch (JsonSyntaxException e) {
            // Only a JsonSyntaxException reaches this catch. It is logged, and the method then
            // falls through to return false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same result checks as deleteTweet, but returns nothing on success, and a malformed JSON body
     * also throws instead of being swallowed.
     */
    @Override
    public void deleteHomework(String userId, Tweet tweet, String courseId,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        // The course id sent to the server comes from the tweet itself; the courseId argument is
        // not used in the request.
        String url = httpUtils.getHost() + "services/lexin/course/homework/" + tweet.getId() + "/delete";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseId", tweet.getCourseId());
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        try {
            if (StringUtils.isJson(json)) {
                Gson gson = new Gson();
                ServerResult s = gson.fromJson(json, ServerResult.class);
                if (s != null) {
                    if (s.getSuccess()) {
                        return;
                    } else {
                        throw new TweetException(s.getMessage());
                    }
                } else {
                    throw new TweetException(R.string.ex_response_illegal, mContext);
                }
            } else {
                throw new TweetException(R.string.ex_response_illegal, mContext);
            }
        } catch (JsonSyntaxException e) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }

    }

    /**
     * Loads one message by its id and a neighbouring id in the path, with HTML stripped. Returns
     * the converted item when the DTO reports success. An empty body returns null without parsing.
     */
    @Override
    public TweetItem findTweetBy(String userId,String id, String lastId,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + userId + "/" + lastId + "/" + id + "/message";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noHtml", 1);
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        try{
            if(!StringUtils.isEmpty(json)) {
                TweetDTO result = gsonNormal.fromJson(json,TweetDTO.class);
                if(result != null && result.isSuccess()){
                    return result.toTweetItem();
                }else {
                    throw new TweetException(result != null ? result.getMessage() : null);
                }
            }
        }catch(Exception e){
            // This catch also takes the TweetException thrown just above, so every failure leaves
            // as a new TweetException carrying only the message text.
            throw new TweetException(e.getMessage());
        }
        return null;
    }

    /**
     * Sends a praise of the given type via GET and returns the parsed result. A non-JSON body or a
     * result without success throws a TweetException, the latter with the server's message.
     */
    @Override
    public PraiseResultDTO praise(String noteId,String userId, String likeType,Context mContext)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + noteId + "/" + userId + "/" + likeType + "/praise";
        String json = httpUtils.httpGetForString(mContext, url);
        if(!StringUtils.isJson(json)) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }

        try{
            Gson gson = new Gson();
            PraiseResultDTO result = gson.fromJson(json,PraiseResultDTO.class);
            if(!result.getSuccess()){
                throw new TweetException(result.getMessage());
            }
            return result;
        }catch(JsonSyntaxException e){
            throw new TweetException(e.getMessage());
        }
    }

    /**
     * Reads the cached TweetList stored under the user id. Returns null when nothing is cached or
     * the cached list has no tweets; it never makes a network call.
     */
    @Override
    public List<TweetItem> loadTweetFromCache(String userId) {
        init(null);
        TweetList tweetList = (TweetList) cacheUtilsForTweet.readObject(userId);
        if(tweetList != null && tweetList.getTweets()!=null){
            return tweetList.getTweets();
        }else {
            return null;
        }
    }

    /**
     * Submits vote answers and returns the updated Vote from the result. Empty answerIds are left
     * out entirely, and a null or unsuccessful result throws.
     */
    @Override
    public Vote vote(String id, String voteId, String answerIds,Context mContext) throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + id + "/save/vote/" + voteId + "/answer";
        Map<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(answerIds)) {
            params.put("answerIds", answerIds);
        }
        url = HttpUtils.formatUrl(url, params);
        // The same params map goes both into the query string, through formatUrl above, and into
        // the POST body, so answerIds is sent twice.
        String json = httpUtils.httpPostForString(mContext, url, params, null);
        if (!StringUtils.isJson(json)) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }
        try {
            Gson gson = new Gson();
            VoteResultDTO result = gson.fromJson(json, VoteResultDTO.class);
            if (result == null) {
                throw new TweetException(R.string.ex_response_illegal, mContext);
            } else if(!result.getSuccess()) {
                throw new TweetException(result.getMessage());
            }

            return result.getVote();
        } catch (JsonSyntaxException e) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }
    }

    /**
     * Fetches state counts for one feed item, with HTML stripped, and maps them straight onto
     * TweetItemDetial.
     */
    @Override
    public TweetItemDetial loadTweetItemDetials(String userId,
                                                String tweetId,Context mContext) throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + userId + "/feed/" + tweetId + "/stateCount";
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("noHtml", 1);//去HTML
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        if (!StringUtils.isJson(json)) {
            throw new TweetException(R.string.ex_response_illegal, mContext);
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, TweetItemDetial.class);
        } catch (JsonSyntaxException e) {
            // A malformed body is logged and the method returns null, so a null result means "not
            // parsed", not "no counts".
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares an item with the given visibility and an optional message, which is sent only when
     * non-empty. Returns the new feed id on success, or null when the server reports failure. This
     * POST overload is called without a Context.
     */
    @Override
    public String relay(String userId,String itemId,TweetItem content, int visual) throws HttpException, TweetException {
        init(null);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("permission", visual);
        if(!StringUtils.isEmpty(content.getEditorWords())){
            params.put("message", content.getEditorWords());
        }
        String url = httpUtils.getHost() + "services/lexin/user/" + userId + "/share/" + itemId;
        String feedId = "";
        String json = httpUtils.httpPostForString(url, params,null);
        try {
            RelayResultDto result = gsonNormal.fromJson(json,RelayResultDto.class);
            // A null result here (for example, from an empty body) is not guarded.
            if(!result.getSuccess()){
                return null;
            }
           feedId = result.getFeedId();
        }catch(JsonSyntaxException e){
            throw new TweetException(e.getMessage());
        }
        return feedId;
    }

    /**
     * Fetches micro-lesson subjects for a course and lets TweetSiftDTO turn the JSON into a map.
     */
    @Override
    public HashMap<String, Object> loadSiftOfWeike(String courseId, Context mContext,boolean preview) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/course/micro/" + courseId + "/subject/";
        // Only a teacher in preview mode adds teacherId, and its value is the course id.
        if (AppContext.getInstance().getHost().isTeacher() && preview) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("teacherId", courseId);
            url = HttpUtils.formatUrl(url, params);
        }
        String json = httpUtils.httpGetForString(mContext, url);
        TweetSiftDTO dto = new TweetSiftDTO();
        return dto.getData(json);
    }

    /**
     * Same parsing path as loadSiftOfWeike, against the course-subject list endpoint, with no
     * extra parameters.
     */
    @Override
    public HashMap<String, Object> loadSiftOfExam(String courseId, Context mContext) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/courseSubject/" + courseId + "/list";
        String json = httpUtils.httpGetForString(mContext, url);
        TweetSiftDTO dto = new TweetSiftDTO();
        return dto.getData(json);
    }

    /**
     * Builds the filter-structure query for a course. Each id is added only when non-empty. The
     * "action_custum" action adds teacherId set to the course id. The result is parsed into
     * NewSiftDTO, and parse errors become HttpException.
     */
    @Override
    public NewSiftDTO loadNewSiftOfExamAndWeike(String actionSift, String courseId, String levelId,
                String subjectId,String versionId, String gradeId,String semesterId, Context mContext) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/course/" + courseId + "/struct/filter/list";
        Map<String, Object> params = new HashMap<String, Object>();
        if("action_custum".equals(actionSift)){
            params.put("teacherId", courseId);
        }
        if (!StringUtils.isEmpty(levelId)) { //学段
            params.put("levelId", levelId);
        }
        if (!StringUtils.isEmpty(subjectId)) { //科目
            params.put("subjectId", subjectId);
        }
        if (!StringUtils.isEmpty(versionId)) { //版本
            params.put("versionId", versionId);
        }
        if (!StringUtils.isEmpty(gradeId)) { //年级
            params.put("gradeId", gradeId);
        }
        // The semesterId argument is sent under the "schoolId" key.
        if (!StringUtils.isEmpty(semesterId)) {
            params.put("schoolId", semesterId);
        }
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, NewSiftDTO.class);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * Global micro-lesson category filter. It takes the same optional level, subject, version and
     * grade ids as loadNewSiftOfExamAndWeike, but has no course, teacher or school parameter.
     */
    @Override
    public NewSiftDTO loadNewSiftOfOpenWk(String actionSift, String levelId,String subjectId,
                        String versionId, String gradeId, Context mContext) throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/global/micro/category/get";
        Map<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(levelId)) { //学段
            params.put("levelId", levelId);
        }
        if (!StringUtils.isEmpty(subjectId)) { //科目
            params.put("subjectId", subjectId);
        }
        if (!StringUtils.isEmpty(versionId)) { //版本
            params.put("versionId", versionId);
        }
        if (!StringUtils.isEmpty(gradeId)) { //年级
            params.put("gradeId", gradeId);
        }
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, NewSiftDTO.class);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * Lists class library files with keyword search and id-based paging. The optional ids are
     * checked only for null, so an empty string is still sent. canManage is added only when true,
     * and limit is always sent.
     */
    @Override
    public ArrayList<ClassFileDTO> loadClassFiles(String classId, String userId, String keyword,
                        int limit, String lastId, String firstId, Context mContext,boolean canManage)
            throws HttpException, TweetException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/user/" + userId + "/class/lib/list";
        Map<String, Object> params = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(keyword)) { //搜索
            // The keyword is URL-encoded here, before formatUrl builds the query string.
            params.put("name", StringUtils.encodeURL(keyword));
        }
        if (lastId != null) {
            params.put("minIdNotIncludeSelf", lastId);
        }
        if (firstId != null) {
            params.put("maxIdNotIncludeSelf", firstId);
        }
        if (classId != null) {
            params.put("classId", classId);
        }
        if (canManage) {
            params.put("canManage", canManage);
        }
        params.put("limit", limit);
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        Type type = new TypeToken<ArrayList<ClassFileDTO>>(){}.getType();
        Gson gson = new Gson();
        try {
           return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }

    }



    /**
     * Loads exam results for one note in a class. The user id comes from the host user in the
     * application context.
     */
    @Override
    public ExamStds loadExamStds(String classId, long noteId, Context mContext) throws HttpException {
        init(mContext);
        // The application context is cast to AppContext, so this depends on mContext belonging to
        // that application.
        String id =((AppContext)mContext.getApplicationContext()).getHost().getId();
        String url = httpUtils.getHost() + "services/lexin/course/" + id + "/examStds/" + noteId + "/class/" + classId;
        String json = httpUtils.httpGetForString(mContext, url);
        Type type = new TypeToken<ExamStds>(){}.getType();
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * The forum type is placed directly in the path between the service prefix and "/forum/".
     * curUid is added as a query parameter only when non-empty.
     */
    @Override
    public ForumMemberDTO loadForumInfo(String type, long levelId, long schoolId,Context mContext,String curUid)
        throws HttpException {
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/" + type + "/forum/" + levelId + "/" + schoolId + "/data";
        Map<String, Object> params = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(curUid)) {
            params.put("curUid", curUid);
            url = HttpUtils.formatUrl(url, params);
        }
        String json = httpUtils.httpGetForString(mContext, url);
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, ForumMemberDTO.class);
        } catch (JsonSyntaxException e) {
            throw new HttpException(Exceptions.getMessage(e));
        }
    }

    /**
     * Fetches one page of forum threads. The user id appears both in the path and as uid. Because
     * the method declares Exception, parse errors propagate unwrapped.
     */
    @Override
    public ArrayList<ChannelDTO> loadChannelItem(String type, String userId,int currpage,int pagesize, Context mContext)
            throws Exception{
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/" + userId + "/bbs/thread/list";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("page", currpage);
        params.put("limit", pagesize);
        params.put("uid", userId);
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        return new Gson().fromJson(json, new TypeToken<ArrayList<ChannelDTO>>(){}.getType());
    }

    /**
     * 获取SharedPreferences
     *
     * @return SharedPreferenceUtils
     */
    private SharedPreferenceUtils getSharedPreferences() {
        // Returns the application-wide preferences helper; loadTweets stores the per-user refresh
        // timestamp here.
        return AppContext.getSharedPreferenceUtils();
    }

    /**
     * Fetches related-to-me entries. The page number appears both in the path and as page. type is
     * optional, and noHtml is always set. As in loadChannelItem, parse errors are not wrapped.
     */
    @Override
    public ArrayList<RelateMeDTO> loadRelateMeItem(String type, String userId, int currpage,
                        int pagesize, Context mContext) throws Exception{
        init(mContext);
        String url = httpUtils.getHost() + "services/lexin/" + userId + "/relative/" + currpage + "/list";
        Map<String, Object> params = new HashMap<String, Object>();
        if (type != null) {
            params.put("type", type);
        }
        params.put("page", currpage);
        params.put("uid", userId);
        params.put("noHtml", 1);
        url = HttpUtils.formatUrl(url, params);
        String json = httpUtils.httpGetForString(mContext, url);
        return new Gson().fromJson(json, new TypeToken<ArrayList<RelateMeDTO>>(){}.getType());
    }

    /**
     * Joins a forum group via GET and returns the raw response body unparsed, leaving the caller
     * to read the result.
     */
    @Override
    public String addGroupById(Context context, String tag, String id, String userId) throws Exception {
        init(context);
        String url = httpUtils.getHost() + "services/lexin/forum/" + tag + "/join/" + id + "/by/" + userId;
        return httpUtils.httpGetForString(context, url);
    }

}
