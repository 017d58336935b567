package cn.com.belterix.clover.common;

/**
 * 带认证的图片下载器
 */
public class AuthImageDownloader {
}
