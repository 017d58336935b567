package cn.com.belterix.sms.api;

import cn.com.belterix.exception.HttpException;

import java.util.Map;

/**
 * Each call blocks until the server answers, returns the raw response text, and throws
 * HttpException on failure.
 */
public interface SmsApi {

    String grantCheck() throws HttpException;

    String getAdminInfo() throws HttpException;

    String getFleafIdByUserId(String userId) throws HttpException;

    /**
     * page and rows set paging. An empty keyword means no search filter.
     */
    String getSmsList(int page, int rows, String keyword) throws HttpException;

    String getSmsDetail(String smsId) throws HttpException;

    /**
     * 终端审核获取短信详情
     *
     * @param smsId      短信id
     * @param role       角色
     * @param edusysId   教育体Id
     * @param gradeId    年级id
     * @param claasId    班级id
     * @return 返回终端的短信详情
     * @throws HttpException 异常
     */
    String getTerminalSmsDetail(String smsId, String role, String edusysId, String gradeId, String claasId) throws HttpException;
    /**
     * 获取年级或者班级列表
     *
     * @param smsId      短信id
     * @param role       角色
     * @throws HttpException 异常
     */
    String getSelectedSection(String smsId, String role) throws HttpException;

    String getReceiverList(String userId) throws HttpException;

    /**
     * The map is sent as-is as the form body, so the caller supplies every field.
     */
    String sendSms(Map<String, Object> stringObjectMap) throws HttpException;
    /**
     * 判断信息中是否有包含敏感词汇
     */
    String checkBlackWords(String message) throws HttpException;

    String accountSignature() throws HttpException;

}
