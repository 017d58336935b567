/*
 * Declares the calls the online-disk feature makes: fetching contact lists, logging in for an auth
 * bean, and listing, deleting, downloading and sharing disk files, plus building avatar URLs.
 * Every method except getAvatarUrl declares HttpConnectException for failed requests.
 */
package com.iflytek.iflytekonlinedisk.api;

import cn.com.belterix.clover.album.HttpConnectException;

import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;

import java.util.List;

public interface IflytekOnlineDiskApi {

    /**
     * Both contact queries return the same node bean type and differ only in which list the server
     * sends back.
     */
    List<IflytekContactNodeBean> getDepartmentAndTeacher() throws HttpConnectException;

    List<IflytekContactNodeBean> getAddresslist() throws HttpConnectException;

    /**
     * Credentials are not parameters; the implementation reads them from saved settings.
     */
    IflytekAuthBean getXunfeiAuth() throws HttpConnectException;

    /**
     * 查询所有文件
     *
     * @param dirId
     * @param page
     * @param limit
     * @throws HttpConnectException
     */
    IflytekBaseResultBean getAllFileList(String dirId, int page, int limit) throws HttpConnectException;

    /**
     * 我接收的文件
     *
     * @param page
     * @param limit
     * @return
     */
    IflytekBaseResultBean getReceiveFileList(int page, int limit) throws HttpConnectException;

    /**
     * 获取详情
     *
     * @param shareId
     * @return
     */
    IflytekBaseResultBean getReceiveDetail(String shareId) throws HttpConnectException;

    /**
     * 从我的接收删除
     *
     * @param receiveIds
     * @return
     */
    IflytekBaseResultBean deleteFileFromMyReceive(String receiveIds) throws HttpConnectException;

    /**
     * isDir tells whether id names a directory or a file, which changes both the server method and
     * the parameter key.
     */
    IflytekBaseResultBean deleteMyFile(boolean isDir, String id) throws HttpConnectException;

    IflytekBaseResultBean getDownloadURL(String fileId) throws HttpConnectException;

    /**
     * cicleIds carries the target circles as one string, and fileInfo may be empty.
     */
    IflytekBaseResultBean shareFile(String fileId, String fileInfo, String cicleIds) throws HttpConnectException;

    /**
     * 根据用户id获取用户头像url
     *
     * @param schoolId
     * @return
     */
    String getAvatarUrl(String schoolId);

}
