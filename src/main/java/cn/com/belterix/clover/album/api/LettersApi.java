package cn.com.belterix.clover.album.api;

/**
 * 私信接口
 */
public interface LettersApi {
}
