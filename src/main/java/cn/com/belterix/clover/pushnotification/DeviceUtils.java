package cn.com.belterix.clover.pushnotification;

/**
 * 设备品牌判断
 */
public class DeviceUtils {
}
