/*
 * Class activeness requests, each returning a parsed reply and raising HttpConnectException on
 * network failure.
 */
package cn.com.belterix.classcenter.api;

import cn.com.belterix.classcenter.active.ActivenessClassItem;
import cn.com.belterix.classcenter.active.ActivenessMyClassesResult;
import cn.com.belterix.classcenter.active.ActivenessPowerResult;
import cn.com.belterix.classcenter.active.ActivenessRankResult;
import cn.com.belterix.clover.album.HttpConnectException;

/**
 * 班级活跃度接口：我的班级活跃度、为班级助力、助力明细、排行榜。
 */
public interface ActivenessApi {

	ActivenessMyClassesResult getMyClassActvnsInfo() throws HttpConnectException;

	/**
	 * classId is a String here while getClassPowerDetail takes a long, so convert at the call
	 * site.
	 */
	ActivenessClassItem powerClassActvns(String classId) throws HttpConnectException;

	ActivenessPowerResult getClassPowerDetail(long classId, long dayTime) throws HttpConnectException;

	/**
	 * Boxed paging values, so callers may pass null.
	 */
	ActivenessRankResult getActvnsRank(Integer page, Integer limit) throws HttpConnectException;

}
