/*
 * Process-wide Observable that passes an updated TweetItem to every registered observer through
 * fresh.
 */
package cn.com.belterix.clover.album.task;

import cn.com.belterix.tweet.entity.TweetItem;

import java.util.Observable;

public class UpdatePicTweetManager extends Observable{
    private static UpdatePicTweetManager instance=new UpdatePicTweetManager();
    public static UpdatePicTweetManager getInstance(){
        return instance;
    }
    private UpdatePicTweetManager(){}
    public void fresh(TweetItem item){
        // notifyObservers does nothing unless the changed flag has been set first.
        setChanged();
        notifyObservers(item);
    }
}
