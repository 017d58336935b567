package cn.com.belterix.account.api;

/**
 * 注册相关接口：注册、校验、搜索学校、加入学校
 */
public interface RegisterApi {
}
