package cn.com.belterix.clover.manager.tweet;

/**
 * 设置服务
 */
public interface SettingService {
}
