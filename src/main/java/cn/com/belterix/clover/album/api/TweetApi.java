package cn.com.belterix.clover.album.api;

/**
 * 微吧接口
 */
public interface TweetApi {
}
