package cn.com.belterix.clover.album.api;

/**
 * 订阅接口
 */
public interface RssApi {
}
