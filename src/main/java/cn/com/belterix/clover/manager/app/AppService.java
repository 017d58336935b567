package cn.com.belterix.clover.manager.app;

/**
 * 应用服务
 */
public interface AppService {
}
