package cn.com.belterix.clover.album.api;

/**
 * 设置接口
 */
public interface SettingApi {
}
