package cn.com.belterix.courseelective.bean;

/**
 * 选课-服务器时间
 */
public class ServerTimeResult extends BaseResult {
}
