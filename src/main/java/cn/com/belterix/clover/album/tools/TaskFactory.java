/*
 * Maps an integer action code to a new background task, so callers can start a job by its code
 * alone. Each call builds a fresh instance, and the caller supplies the parameters and starts it.
 * The return type is BaseTask<?, ?>, so callers must match the concrete task's parameter types
 * themselves.
 */
package cn.com.belterix.clover.album.tools;

import android.content.Context;

import cn.com.belterix.account.CheckAccountTask;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.album.task.LoadAdInfoTask;
import cn.com.belterix.clover.album.task.SearchSchoolTask;
import cn.com.belterix.clover.album.task.UpdateSignTask;
import cn.com.belterix.tweet.FindUserListTask;
import cn.com.belterix.tweet.FindUserLiveTask;
import cn.com.belterix.tweet.HonourWallTask;
import cn.com.belterix.tweet.RefreshVoteTask;

public class TaskFactory {

    /**
     * The codes are not contiguous: 2 has no entry, and the declaration order here differs from
     * the numeric order.
     */
    public static final int ACTION_FIND_USER       = 1 ;
    public static final int ACTION_FIND_FROFILE    = 4 ;
    public static final int ACTION_FIND_USER_LIVE  = 3 ;
    public static final int ACTION_FIND_HONOUR_WALL= 5 ;
    public static final int ACTION_UPDATE_SIGN= 6 ;
    public static final int ACTION_REFRESH_VOTE= 7 ;
    public static final int ACTION_LOAD_AD  = 8 ;
    public static final int ACTION_CHECK_ACCOUNT = 9 ;
    public static final int ACTION_SEARCH_SCHOOL  = 10 ;
    
    /**
     * Returns null for any code without a case, such as 0 or 2, so check the result before
     * executing it.
     */
    public static BaseTask<?, ?> getTaskInstance(Context context, int action) {
        BaseTask<?, ?> task = null;
        switch (action) {
            case ACTION_FIND_USER:
                task = new FindUserListTask(context);
                break;
            case ACTION_FIND_FROFILE:
                task = new FindProfileTask(context);
                break;
            case ACTION_FIND_USER_LIVE:
                task = new FindUserLiveTask(context);
                break;
            case ACTION_FIND_HONOUR_WALL:
                task = new HonourWallTask(context);
                break;
            case ACTION_UPDATE_SIGN:
                task = new UpdateSignTask(context);
                break;
            case ACTION_REFRESH_VOTE:
                task = new RefreshVoteTask(context);
                break;
            // The ad-loading and account-check tasks are built without the context argument.
            case ACTION_LOAD_AD:
                task = new LoadAdInfoTask();
                break;
            case ACTION_CHECK_ACCOUNT:
                task = new CheckAccountTask();
                break;
                
            case ACTION_SEARCH_SCHOOL:
                task = new SearchSchoolTask(context);
                break;
        }
        return task;
    }
}
