/*
 * Module-wide constants: two event codes and one mutable static string readable and writable from
 * anywhere in the process.
 */
package cn.com.belterix.documentrouting.api;

/** 
 * 公文模块公共常量类
 */
public class DocumentRoutingConstants {
	
	public static final int EVENT_OPERATE_SUCCESS  = 7001;//操作成功
	public static final int EVENT_OPERATE_DENGJI_BACK = 7002;
	
	public static String savedFuyan = ""; //暂存编辑意见

}
