package cn.com.belterix.tweet.api;

import android.content.Context;

import cn.com.belterix.clover.manager.dto.ChannelDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.NewSiftDTO;
import cn.com.belterix.clover.manager.dto.PraiseResultDTO;
import cn.com.belterix.clover.manager.dto.RelateMeDTO;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.exam.bean.ExamStds;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.tweet.model.TweetItemDetial;
import cn.com.belterix.tweet.model.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tweet server operations. Methods that take a Pager and return void hand their results back
 * through that Pager instead of a return value.
 */
public interface TweetApi {

    /**
     * @description 微吧单个对象详情获取
     * @return
     */
    TweetItemDetial loadTweetItemDetials(String uid, String object_id, Context context) throws HttpException, TweetException;

    /**
     * 加载频道信息
     * @param uid		用户id
     * @param key   	       搜索关键字
     * @param pageCurrent   当前加载的页数
     * @param pageSize      每页显示数据条数
     * @param context
     * @return
     */
    ArrayList<ChannelDTO> loadChannelItem(String uid, String key, int pageCurrent, int pageSize,
                                          Context context) throws Exception;

    /**
     * 加载正在关注的关注项
     * @param uid		用户id
     * @param key   	       搜索关键字
     * @param pageCurrent   当前加载的页数
     * @param pageSize      每页显示数据条数
     * @param context
     * @return
     */
    ArrayList<RelateMeDTO> loadRelateMeItem(String uid, String key, int pageCurrent, int pageSize,
                                            Context context) throws Exception;

    /**
     * 加载班级文件
     *
     * @param uid
     * @param class_id
     * @param folder_id		文件夹id
     * @param pageNo		页码
     * @param sortField	排序字段
     * @param order		排序规则
     * @param context
     * @param isGetAll		是否获取全部文件
     * @return
     * @throws HttpException
     */
    ArrayList<ClassFileDTO> loadClassFiles(String uid, String class_id, String folder_id, int pageNo,
                                           String sortField, String order, Context context, boolean isGetAll)
            throws HttpException, TweetException;

    /**
     *
     * @param uid
     * @param tweetId
     * @param fromFlag
     * @param context
     * @return
     */
    TweetItem findTweetBy(String uid, String tweetId, String fromFlag, Context context)
            throws HttpException, TweetException;
    /**
     *
     * @param uid
     * @param tweetId
     * @param voteId
     * @param context
     * @return
     */
    Vote vote(String uid, String tweetId, String voteId, Context context)
            throws HttpException, TweetException;

    /**
     * 获取Forum信息
     * @param forumType
     */
    public ForumMemberDTO loadForumInfo(String uid, long forumId, long menberId, Context context, String forumType) throws HttpException;

    /**
     * 删除
     * @param uid
     * @param tweet
     * @param context
     * @return
     */
    boolean deleteTweet(String uid, Tweet tweet, Context context)
            throws HttpException, TweetException;

    /**
     * 发表日志
     * @param uid
     * @param object
     * @param context
     * @return
     */
    String publishNote(String uid, Tweet object, Context context)
            throws HttpException, TweetException;

    /**
     * Returns the PraiseResultDTO for object_id. Failures surface as HttpException or
     * TweetException.
     */
    PraiseResultDTO praise(String uid, String object_id, String object_owenr_id, Context context)
            throws HttpException, TweetException;

    /**
     * Declared to throw plain Exception, so callers must catch Exception, not only HttpException.
     */
    String addGroupById(Context context, String groupId, String classId, String name) throws Exception;

    /**
     * 加载通知公告(注:旧的)
     * @param uid
     * @param key
     * @param context
     */
    @Deprecated
    void loadNotifications(String uid, String key, Pager<TweetItem> pager, Context context)
            throws HttpException, TweetException;

    /**
     * 加载通知公告(新的)
     * @param uid
     * @param key
     * @param context
     */
    void adminLoadNotifications(String uid, String key, Pager<TweetItem> pager, Context context)
            throws HttpException, TweetException;

    /**
     * 作业加载接口
     * @param uid
     * @param pager
     * @param key
     * @param context
     */
    void loadHomeworks(String uid, Pager<TweetItem> pager, String key, Context context)
            throws HttpException, TweetException;

    /**
     * 删除作业
     * @param uid
     * @param context
     */
    void deleteHomework(String uid, Tweet tweet, String key, Context context)
            throws HttpException, TweetException;

    /**
     * 加载微吧广播
     * @param uid
     * @param key
     * @param since
     * @param count
     * @param tweetType
     * @return
     */
    List<TweetItem> loadTweets(String uid, String key, long since, int count, Tweet.TweetType tweetType)
            throws HttpException, TweetException;

    /**
     * 加载微吧缓存
     * @param key
     * @return
     */
    List<TweetItem> loadTweetFromCache(String key);

    /**
     * 加载微吧被赞记录
     * @param uid
     * @param pager
     * @param context
     */
    void loadTweetsOfPraise(String uid, Pager<TweetItem> pager, Context context)
            throws HttpException;

    /**
     * 加载微吧被评论记录
     * @param uid
     * @param pager
     * @param context
     */
    void loadTweetsOfComment(String uid, Pager<TweetItem> pager, Context context)
            throws HttpException;

    /**
     * 加载微吧被At我记录
     * @param uid
     * @param pager
     * @param context
     */
    void loadTweetsOfAtMe(String uid, Pager<TweetItem> pager, Context context)
            throws HttpException;

    /**
     * @description 转发
     * @param uid
     * @return
     */
    String relay(String uid, String classesJson, TweetItem tweet, int maxTimes)
            throws HttpException,TweetException;

    /**
     * 加载考试列表筛选内容
     * @param uid
     * @param context
     * @return
     * @throws HttpException
     */
    HashMap<String, Object> loadSiftOfExam(String uid, Context context)
            throws HttpException;

    /**
     * 加载微课列表筛选内容
     * @param uid
     * @param context
     * @param isOpen
     * @return
     * @throws HttpException
     */
    HashMap<String, Object> loadSiftOfWeike(String uid, Context context, boolean isOpen)
            throws HttpException;

    /**
     * Loads the exam and weike filter options. All filter values are passed as strings, not IDs or
     * enums.
     */
    NewSiftDTO loadNewSiftOfExamAndWeike(String uid,String typeId,String openWkId,
                                         String stageId,String subId,String gradeName,
                                         String termName, Context context)
            throws HttpException;
    /**
     * Loads the open weike filter options. It takes the same filters as loadNewSiftOfExamAndWeike,
     * minus typeId and termName.
     */
    NewSiftDTO loadNewSiftOfOpenWk(String uid,String openWkId,
                   String stageId,String subId,String gradeName,
                                   Context context) throws HttpException;

    /**
     * 考试列表筛选内容
     * @param uid
     * @param examId
     * @param context
     * @return
     */
    ExamStds loadExamStds(String uid, long examId, Context context)
            throws HttpException;
}
