package com.iflytek.clouddisk;

import com.iflytek.eclass.common.UrlConfig;

/**
 * 云课堂模块相关的url
*/
public class UrlConst {

	/**
	 * isTestEnvironment matches this same literal, so change both together.
	 */
	public static String product_address = "http://prod.cloud.example/service/";
	public static String test_address = "http://test.cloud.example/service/";

	/**
	 * This is read once, when the class loads. The URLs below keep the host they were built with,
	 * and a later assignment to FULL_IP does not reach them.
	 */
	public static String FULL_IP = UrlConfig.CyhLHost;

	/**********学情中心的链接 开始*************/
	/**
	 * 获取学生的某一个场景下数据
	 */
	public static String GET_SCENE_VIEW_DATA = FULL_IP + "pan/getYunInfoByScene.do";
	/**
	 * 获取试题报告的URL
	 */
	public static String GET_EXAM_REPORT_URL = FULL_IP + "pan/examGet.do";

	/**
	 * 获取作业报告的URL
	 */
	public static String GET_HOMEWORK_REPORT_URL = FULL_IP+ "pan/homeworkCenterUrlGet.do";
	/**********学情中心的链接 结束*************/

	/**********发送消息 开始*************/
	public static String SEND_MSG = FULL_IP + "notice/sendMessage.do";
	/**********发送消息 结束*************/

	/********** 查询 消息发送范围 开始**************/
	public static String QUERY_MSG_SET = FULL_IP +"notice/checkArea.do";
	/********** 查询 消息发送范围 结束**************/

	/********** 查询 圈子 动态的 权限开始 *****************/
	public static String QUERY_CIRCLE_DYNAMIC_PRIVILEGE_DATA = UrlConfig.BaseConfig + "&method=jx.circle.auth.list";
	/********** 查询 圈子动态的 权限 结束 *****************/

	/********** 查询 班级群视频的 权限开始 *****************/
	public static String QUERY_VIDEO_PRIVILEGE_DATA = UrlConfig.BaseConfig + "&method=jx.classes.authority.list";
	/********** 查询 班级群视频的 权限 结束 *****************/


	/********** 设置 班级群视频的发布权限 开始 *****************/
	public static String SET_VIDEO_PRIVILEGE = UrlConfig.BaseConfig + "&method=jx.class.authority.update";
	/********** 设置 班级群视频的发布权限 结束 *****************/

	/********** 设置 圈子动态的发布权限 开始 *****************/
	public static String SET_CIRCLE_DYNAMIC_PRIVILEGE = UrlConfig.BaseConfig + "&method=jx.circle.auth";
	/********** 设置 圈子动态的发布权限 结束 *****************/


	/********** 获取 班级群视频的发布权限 开始 *****************/
	public static String GET_VIDEO_PRIVILEGE = UrlConfig.BaseConfig + "&method=jx.class.authority.list";
	/********** 获取班级群视频的发布权限 结束 *****************/

	public static boolean isTestEnvironment(){

		// Any host that does not contain the production literal counts as test.
		return !FULL_IP.contains("http://prod.cloud.example/service/");
	}
}
