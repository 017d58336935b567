/*
 * Abstract base for asynchronous submission of homework, comments and shared posts. It holds the
 * context, attachments, request parameters and request tag that subclasses fill in, plus two
 * validation hooks they must supply.
 */
package com.iflytek.eclass.api.asyncupload;

import android.content.Context;

import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.mvc.EClassApplication;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * @function: 异步提交作业、评语、分享图文等
 */
public abstract class AsyncCommit {
    /**
     * Source codes for COMMIT_FROM_TYPE, which starts at the homework value.
     */
    public static final int COMMIT_FROM_HOMEWORK        = 0x0201;
    public static final int COMMIT_FROM_GROUP           = 0x0202;
    public static final int COMMIT_FROM_COMMENT         = 0x0203;
    public        int attch_type                   = 4;
    protected       int      COMMIT_FROM_TYPE     = 0x0201;
    protected       Context  mCtx;
    protected       EClassApplication appContext;
    protected       List<File> attachmentList;
    protected       List<FeedAttachmentModel> feedAttachModelList;
    protected       List<AttachInfoModel>     attachInfoList;
    protected       String       attachmentInfo;
    protected       String       homeworkTitle        = "";
    protected       String       errorRate            = "-1";
    protected Map<String, String> requestParams;
    protected Object tag;              //请求的Tag

    /**
     * 是否需要提交附件
     * @return 需要提交附件，true.反之，false
     */
    protected abstract boolean valideAttachments();

    /**
     * 参数合法性校验
     * @return 合法，true，反之，false
     */
    protected abstract boolean valideParams();

}
